/**
 * Bound to one text dialog; currentDialog is cleared only if that dialog is still shown, so a
 * newer dialog stays open.
 */
final class CloseDialogAction implements Action {
    private final TextDialog dialog;

    CloseDialogAction(TextDialog dialog) {
        this.dialog = dialog;
    }

    // Closes the text dialog and drops what was typed.
    public final void run() {
        dialog.panel.setText("");
        if (GameCanvas.currentDialog == dialog) {
            GameCanvas.currentDialog = null;
        }
    }
}
