/*
 * Decides from a domain-submit result whether SSO can start. It stores the result's domain info on
 * the view model. It then returns an immediate one-item failure stream, unless the SSO settings
 * hold a usable type and a valid URL. In that case it opens the SSO web view for that URL and
 * hands back the shared SSO flow given at construction.
 */
package app.login

import android.webkit.URLUtil
import app.rx.state.SharedObservable
import app.util2.AppUtils
import com.ixnolor.android.core.domain.usecases.LoginResult
import domain.SsoType
import navigation.CacheKey
import navigation.destinations.CacheKeyType
import navigation.destinations.UID
import sso.LoginSsoError
import sso.LoginSsoResult

internal class ResolveSsoIntegration(
    private val viewModel: LoginViewModel,
    private val ssoFlow: SharedObservable<AppUtils, LoginSsoResult>,
) : (LoginResult) -> SharedObservable<AppUtils, LoginSsoResult> {

    override fun invoke(domainSubmitResult: LoginResult): SharedObservable<AppUtils, LoginSsoResult> {
        val integration = when (domainSubmitResult) {
            is LoginResult.Success -> domainSubmitResult.domainInfo
            is LoginResult.SsoInfo -> domainSubmitResult.domainInfo
            else -> null
        }
        // The info is stored even when null, so later SSO handling, such as the cookie lookup in
        // LoginSsoResultHandler, sees this submit's domain info.
        viewModel.domainInfo = integration
        return if (integration?.ssoSettings == null) {
            SharedObservable(cm.y_2(LoginSsoResult.Failure(LoginSsoError.unknown)), AppUtils.DEFAULT)
        } else {
            when (integration.ssoSettings?.type) {
                // A NONE or missing type is reported as an unknown integration type, which is a
                // different failure from having no SSO settings at all.
                SsoType.NONE, null -> SharedObservable(
                    cm.y_2(LoginSsoResult.Failure(LoginSsoError.com_ixnolor_android_unknown_integration_type)),
                    AppUtils.DEFAULT,
                )
                else -> {
                    val url = integration.ssoSettings?.url
                    // A null URL, or one that URLUtil rejects, gives the no-integration-URL
                    // failure instead of navigating.
                    when (url != null && URLUtil.isValidUrl(url)) {
                        true -> {
                            viewModel.navigator.navigate(
                                CacheKey(
                                    CacheKeyType.SSO_WEBVIEW,
                                    UID(url),
                                ),
                            )
                            // The SSO session is reset after navigating and before the shared flow
                            // is returned.
                            viewModel.ssoSession.reset()
                            ssoFlow
                        }
                        else -> SharedObservable(
                            cm.y_2(LoginSsoResult.Failure(LoginSsoError.com_ixnolor_android_no_integration_url)),
                            AppUtils.DEFAULT,
                        )
                    }
                }
            }
        }
    }
}
