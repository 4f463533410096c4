/**
 * "Đăng ký tài khoản mới" of the login menu: opens the register form.
 */
final class RegisterMenuAction implements Action {
    private final LoginScreen screen;

    RegisterMenuAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Opens form 2 on the login screen that built this action.
        screen.showForm(2);
    }
}
