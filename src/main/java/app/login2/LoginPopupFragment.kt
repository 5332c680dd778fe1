/*
 * Hosts a login screen in a popup and picks its form from the shared view-model state. On first
 * view creation it adds a child login fragment to the container. Free, customer and domain types
 * get the username/password form with the stored domain, and local gets the legacy form. Back
 * presses clear deep-link data unless the type is local.
 */
package app.login2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.commitNow
import app.auth.LoginType
import app.base.BaseFragment
import app.deeplink.DeepLinker
import login.LoginFragment
import app.ui.callbacks.CloseClickListener
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.FragmentLoginPopupBinding
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginPopupFragment :
    BaseFragment(R.layout.fragment_login_popup) {

    companion object

    val viewModel: LoginPopupViewModel by viewModel()
    private val deepLinker: DeepLinker by inject()
    /**
     * Delegates to the base class, then always reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        if (viewModel.state.loginType != LoginType.LOCAL) {
            deepLinker.clear()
        }
        super.onBackPressed()
        return true
    }

    private val binding: FragmentLoginPopupBinding by viewBinding(FragmentLoginPopupBinding::bind)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonExit.setOnClickListener(CloseClickListener(this, 3))

        binding.loginContainer.apply { visibility = View.VISIBLE }

        // The tag lookup keeps a recreated view from adding a second login fragment, because the
        // child fragment manager restores earlier children.
        if (childFragmentManager.findFragmentByTag("LoginFragment") == null) {
            val fragment = when (viewModel.state.loginType) {
                LoginType.FREE, LoginType.CUSTOMER, LoginType.DOMAIN -> LoginFragment.create(
                    types.LoginType.USERNAME_PASSWORD,
                    viewModel.state.domain
                )
                LoginType.LOCAL -> LoginFragment.create(types.LoginType.LEGACY_LOGIN)
            }
            childFragmentManager.commitNow {
                add(R.id.login_container, fragment, "LoginFragment")
                setReorderingAllowed(true)
            }
        }
    }
}
