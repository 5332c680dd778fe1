/*
 * Builds the password reset screen from RxJava streams. Email edits hide the error label and are
 * saved to the view model. Each send click is paired with the current email and becomes a reset
 * request, and each result drives navigation, the snackbar or the error label.
 */
package passwordreset

import android.os.Bundle
import android.view.View
import app.base.BaseFragment
import com.jakewharton.rxbinding4.view.clicks
import com.ixnolor.android.application.R
import com.zhuinden.fragmentviewbindingdelegatekt.FragmentViewBindingDelegate
import core.ErrorMapper
import usecases.SessionUseCase as SessionManager
import core.SnackbarHelper
import com.ixnolor.android.application.databinding.FragmentPasswordResetBinding
import io.reactivex.rxjava3.core.Observable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.rx.state.TextViewTextChangesObservable
import app.rx.state.toState
import app.rx.state.toStateWithInitial
import app.util2.AppUtils

class PasswordResetFragment : BaseFragment(R.layout.fragment_password_reset) {

    val sessionManager: SessionManager by inject()
    val errorMapper: ErrorMapper by inject()
    val resetState: SnackbarHelper by inject()
    val viewModel by viewModel<PasswordResetViewModel>()
    val binding by FragmentViewBindingDelegate(this, FragmentPasswordResetBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Guest mode is on exactly when the session reports no logged-in user.
        setGuestMode(!sessionManager.isLoggedIn())
    }

    override fun onResume() {
        super.onResume()

        binding.buttonBack.setOnClickListener {
            viewModel.router.back()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val textChanges = TextViewTextChangesObservable(binding.editEmail).doOnNext {
            binding.textError.visibility = View.GONE
        }
        // Emits one Unit, so the field is refilled once per view creation from the stored email,
        // which lives on in the view model.
        val emailInitial = Observable.just(Unit).toState()
        val emailChanges = textChanges.toState()
        // Clicks of the send button
        val sendClicks = binding.buttonSend.clicks()

        // concatMap runs one reset request at a time, so quick repeated clicks queue in order.
        // SuccessNavigator runs in doOnNext before ResetResultHandler gets the same result.
        val attempts = sendClicks
            .combineWith(emailChanges.doOnNext(EmailSetter(viewModel)), EmailCombiner)
            .concatMap(EmailValidationMapper(viewModel))
            .doOnNext(SuccessNavigator(viewModel))

        // Uses the same counted flag the request is tracked with in EmailValidationMapper; it
        // starts false, so loading stays hidden before any request.
        val loading = viewModel.emailRelay.toStateWithInitial(false)

        // Each subscription is kept in the fragment's disposables
        AppUtils.addDisposable(emailInitial.map(EmailGetter(viewModel)).subscribeWithNext(EmailTextUpdater(this)), disposables)
        AppUtils.addDisposable(loading.subscribeWithNext(LoadingVisibilityHandler(this)), disposables)
        AppUtils.addDisposable(attempts.subscribeWithNext(ResetResultHandler(this)), disposables)
    }
}
