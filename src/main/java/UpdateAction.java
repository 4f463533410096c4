/**
 * Opens the update address through the midlet, then ends the application.
 */
final class UpdateAction implements Action {

    UpdateAction(LoginScreen s) {
    }

    public final void run() {
        GameMidlet.openUpdateUrl(GameCanvas.current());
        GameMidlet.instance.notifyDestroyed();
    }
}
