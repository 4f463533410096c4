/**
 * Turns remembering off through the static LoginScreen.setRemember, then hides the dialog unless
 * the menu is open.
 */
final class RememberOffAction implements Action {

    private LoginScreen screen;

    RememberOffAction(LoginScreen s) {
        screen = s;
    }

    public final void run() {
        LoginScreen.setRemember(false);
        GameCanvas.hideDialog();
    }
}
