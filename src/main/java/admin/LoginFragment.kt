package admin

import android.os.Handler
import android.os.Looper
import org.koin.android.ext.android.get
import usecases.UsersUseCase

/** After the admin view's log out has closed the screens, signs the user out (the login screen follows). */
class LoginFragment(private val fragment: AdminViewFragment) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        val users = fragment.get<UsersUseCase>()
        Handler(Looper.getMainLooper()).post { users.logOut() }
    }
}
