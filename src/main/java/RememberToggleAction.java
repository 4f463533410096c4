/**
 * Flips this screen's rememberMe flag, which LoginSubmitAction reads to store or clear the saved
 * account.
 */
final class RememberToggleAction implements Action {

    private LoginScreen screen;

    RememberToggleAction(LoginScreen s) {
        screen = s;
    }

    public final void run() {
        if (screen.rememberMe) screen.rememberMe = false;
        else screen.rememberMe = true;
    }
}
