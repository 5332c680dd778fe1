package app.di

import app.support.CommonUtils
import nr.ParametersHolder
import ok.HtmlConfig
import qr.Scope
import app.html.HtmlRenderer

/**
 * Builds an HtmlRenderer from the scope's resolved context and its registered HtmlConfig.
 */
object ServiceFactory : (Scope, ParametersHolder) -> HtmlRenderer {
    override fun invoke(scope: Scope, params: ParametersHolder): HtmlRenderer {
        val resolveContext = CommonUtils.resolveContext(scope)
        return HtmlRenderer(resolveContext, scope.get(HtmlConfig::class, null, null))
    }
}
