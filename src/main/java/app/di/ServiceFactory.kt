/*
 * Builds an HtmlRenderer for Koin from the context that CommonUtils resolves from the scope and
 * the scope's HtmlConfig; the parameters are ignored.
 */
package app.di

import app.support.CommonUtils
import org.koin.core.parameter.ParametersHolder
import ok.HtmlConfig
import org.koin.core.scope.Scope
import app.html.HtmlRenderer

object ServiceFactory : (Scope, ParametersHolder) -> HtmlRenderer {
    override fun invoke(scope: Scope, params: ParametersHolder): HtmlRenderer {
        val resolveContext = CommonUtils.resolveContext(scope)
        return HtmlRenderer(resolveContext, scope.get(HtmlConfig::class, null, null))
    }
}
