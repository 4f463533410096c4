/**
 * "Thoát": the MIDlet ends.
 */
final class ExitMenuAction implements Action {
    ExitMenuAction(LoginScreen screen) {
    }

    public final void run() {
        // destroyApp stops the frame loop, then notifyDestroyed tells the platform the MIDlet has
        // ended.
        GameMidlet.instance.destroyApp(true);
        GameMidlet.instance.notifyDestroyed();
    }
}
