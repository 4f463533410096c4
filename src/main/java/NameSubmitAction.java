final class NameSubmitAction implements Action {

    private LoginButtonAction owner;

    NameSubmitAction(LoginButtonAction b) {
        owner = b;
    }

    public final void perform() {
        String text = Game.textDialog.panel.getText();
        if (text.equals("")) {
            return;
        }
        owner.screen.process();
    }
}
