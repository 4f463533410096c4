/**
 * "Nạp" of the top-up dialog: sends the typed code and closes the dialog.
 */
final class TopUpAction implements Action {
    private final TextDialog dialog;

    TopUpAction(NetworkManager manager, TextDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        String code = dialog.panel.getText();
        GameCanvas.hideDialog();
        // An empty code only closes the dialog; any other text goes to topUp() exactly as typed.
        if (!code.equals("")) {
            GameService.getInstance().topUp(code);
        }
    }
}
