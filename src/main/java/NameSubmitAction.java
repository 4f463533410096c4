/**
 * Ignores an empty entry in the shared text dialog; otherwise processes the login screen through
 * its owning button action.
 */
final class NameSubmitAction implements Action {

    private LoginButtonAction owner;

    NameSubmitAction(LoginButtonAction b) {
        owner = b;
    }

    public final void run() {
        String text = GameCanvas.textDialog.panel.getText();
        if (text.equals("")) {
            return;
        }
        owner.screen.process();
    }
}
