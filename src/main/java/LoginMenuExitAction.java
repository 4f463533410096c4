/**
 * "Thoát" of the character selection: the session ends and the login screen shows again.
 */
final class LoginMenuExitAction implements Action {
    LoginMenuExitAction(LoginMenu menu) {
    }

    public final void run() {
        // The connection is closed first, and only then is mainBar, the login screen, shown again.
        Session.getInstance().close();
        GameCanvas.mainBar.activate();
    }
}
