/**
 * Turns remembering on through the static LoginScreen.setRemember, then hides the dialog unless
 * the menu is open.
 */
final class RememberOnAction implements Action {

    private LoginScreen screen;

    RememberOnAction(LoginScreen loginScreen) {
        screen = loginScreen;
    }

    public final void run() {
        LoginScreen.setRemember(true);
        GameCanvas.hideDialog();
    }
}
