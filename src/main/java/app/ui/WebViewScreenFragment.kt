/*
 * Opens the uri from args in a web view with JavaScript on and a plain WebViewClient, and titles
 * the toolbar with the uri's host, or with the whole uri when it has no host, as an opaque mailto:
 * uri has none.
 */
package app.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import app.base.BaseFragment
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentFileViewerBinding
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import destinations.UriArgs

/** The in-app web view: a page opened from a link, under its host's name; links in it stay in it. */
class WebViewScreenFragment : BaseFragment(R.layout.fragment_file_viewer) {
    val binding by viewBinding(FragmentFileViewerBinding::bind)
    var args: UriArgs? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbarTop.leftButton.setOnClickListener { navigator.back() }
        // The back listener is set first, so the screen can still be left when there are no args
        // or no uri; then nothing loads and the title stays the layout's own.
        val uri = args?.uri ?: return
        binding.toolbarTop.title = uri.host ?: uri.toString()
        binding.webViewFile.settings.javaScriptEnabled = true
        binding.webViewFile.webViewClient = WebViewClient()
        binding.webViewFile.loadUrl(uri.toString())
    }
}
