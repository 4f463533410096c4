/**
 * On the main bar, asks for the account name in the shared text dialog with input type 3; on any
 * other bar, processes the login screen directly.
 */
final class LoginButtonAction implements Action {

    final LoginScreen screen;

    LoginButtonAction(LoginScreen s) {
        screen = s;
    }

    public final void run() {
        if (GameCanvas.activeBar == GameCanvas.mainBar) {
            GameCanvas.textDialog.open("Tên tài khoản", new NameSubmitAction(this), 3);
        } else {
            screen.process();
        }
    }
}
