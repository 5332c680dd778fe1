/*
 * Shows a file from a FileSource in a web view, with its name as the toolbar title and a back
 * button that goes through the navigator. The caller sets source before the view is created.
 */
package viewer

import android.os.Bundle
import android.view.View
import app.base.BaseFragment
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentFileViewerBinding
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

/** The unified file viewer: shows a remote file under its name. */
class FileViewerFragment : BaseFragment(R.layout.fragment_file_viewer) {
    val binding by viewBinding(FragmentFileViewerBinding::bind)
    var source: FileSource? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbarTop.leftButton.setOnClickListener { navigator.back() }
        when (val file = source) {
            is FileSource.Remote -> {
                binding.toolbarTop.title = file.fileName
                binding.webViewFile.loadUrl(file.url)
            }
            // A null source leaves the title and web view untouched.
            null -> Unit
        }
    }
}
