package login

/** A login request: the latest credentials, kept as the screen's login info. */
class LoginRequestCombiner(private val vm: LoginViewModel) : (Boolean, LoginViewModel.LoginInfo) -> LoginViewModel.LoginInfo {
    override fun invoke(valid: Boolean, info: LoginViewModel.LoginInfo): LoginViewModel.LoginInfo {
        vm.state.loginInfo.username = info.username
        vm.state.loginInfo.password = info.password
        return info
    }
}
