/**
 * Closes the text input panel it was built with.
 */
final class PanelAction implements Action {

    private TextInputPanel panel;

    PanelAction(TextInputPanel p) {
        panel = p;
    }

    public final void run() {
        panel.close();
    }
}
