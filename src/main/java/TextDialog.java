public final class TextDialog extends Screen {

    private String[] lines;
    public TextInputPanel panel;
    private Action submitAction;
    private Action closeAction;
    private int margin;

    public TextDialog() {
        margin = 40;
        if (Game.width <= 176) {
            margin = 10;
        }
        panel = new TextInputPanel();
        panel.x = margin + 10;
        panel.y = (Game.height - SoftKeyBar.BAR_HEIGHT) - 43;
        panel.width = Game.width - (2 * (margin + 10));
        panel.height = SoftKeyBar.BAR_HEIGHT + 2;
        panel.visible = true;
        extraAction = panel.actionItem;
    }

    public final void open(String title, Action positiveAction, int inputType) {
        panel.setText("");
        panel.setInputType(3);
        lines = Fonts.main.wrap(title, Game.width - (margin << 1));
        submitAction = positiveAction;
        closeAction = new CloseDialogAction(this);
        okAction = new MenuItem("Đóng", closeAction);
        cancelAction = new MenuItem("OK", submitAction);
        Game.screen = this;
    }

    public final void open(String title, MenuItem okItem, int inputType) {
        panel.setText("");
        panel.setInputType(inputType);
        lines = Fonts.main.wrap(title, Game.width - (margin << 1));
        submitAction = okItem.action;
        closeAction = new DismissDialogAction(this);
        okAction = new MenuItem("Đóng", closeAction);
        cancelAction = okItem;
        Game.screen = this;
    }

    public final void paint(GfxContext g) {
        Game.font.drawWrapped(g, margin, (Game.height - 77) - SoftKeyBar.keyHeight, Game.width - (margin << 1), 69, lines);
        panel.paint(g);
        super.paint(g);
    }

    public final void handleKey(int keyCode) {
        panel.handleKey(keyCode);
        super.handleKey(keyCode);
    }

    public final void update() {
        panel.clear();
        super.update();
    }
}
