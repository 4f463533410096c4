/**
 * Closes its bound screen only while it is the current dialog; otherwise does nothing.
 */
final class DismissDialogAction implements Action {
    private final Screen dialog;

    DismissDialogAction(Screen dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        if (GameCanvas.currentDialog == dialog) {
            GameCanvas.currentDialog = null;
        }
    }
}
