package login

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BaseFragment
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentSsoWebviewBinding
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import result.LoginResult
import unit.UserSession

/**
 * The single sign-on web view: shows the identity provider's page; when it sends the browser back
 * with a token and username, the token and the page's PHPSESSID cookie go to the login.
 */
class SsoWebViewFragment : BaseFragment(R.layout.fragment_sso_webview) {

    /** The page to open, how its session cookie is read and who is told the outcome. */
    class Request(val url: String, val readSessionCookie: (String) -> String?, val onResult: (LoginResult) -> Unit)

    var request: Request? = null

    private val binding: FragmentSsoWebviewBinding by viewBinding(FragmentSsoWebviewBinding::bind)

    val client = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            handle(request.url)

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handle(Uri.parse(url))
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = client
        request?.let { binding.webView.loadUrl(it.url) }
    }

    private fun handle(uri: Uri): Boolean {
        val request = request ?: return false
        val token = uri.getQueryParameter("token") ?: return false
        val username = uri.getQueryParameter("username").orEmpty()
        val cookie = request.readSessionCookie(request.url)
        this.request = null
        request.onResult(LoginResult.SsoToken(token + UserSession.TOKEN_SEPARATOR + username, cookie))
        return true
    }
}
