/*
 * Lays out the account, password and repeat-password fields and fills in the saved account when
 * remembering is on. showForm switches forms through state and rebuilds the soft keys. Focus is a
 * single MenuItem, either a field's actionItem or rememberItem; focusOrder lists what can be
 * focused in the current state, and focusedField maps the focus back to its field. Each update may
 * open the remember dialog on a click, runs the base bar, marks the focused field active and then
 * clears the input. process links the account-name dialog back into the form and submits it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * The login screen, the first thing a player sees. state 0 is the login form, 1 the password step,
 * 2 the register form. Up and down move the focus over the fields and the remember mark; typed
 * keys go into the focused field and fire edits it in the phone's own TextBox (or flips the mark).
 */
public final class LoginScreen extends SoftKeyBar {
    /**
     * While true, paint shows tipLines near the bottom of the screen.
     */
    public static boolean connecting;
    public TextInputPanel userField = new TextInputPanel();
    public TextInputPanel passField = new TextInputPanel();
    public TextInputPanel repassField = new TextInputPanel();
    public int state;
    public MenuItem focusedItem;
    public boolean rememberMe;
    /**
     * runCommand runs this item when the focus is on the mark and not on a field.
     */
    public MenuItem rememberItem = new MenuItem("Ghi nhớ", new RememberToggleAction(this));
    public String[] tips = {
        "Mẹo: nhấn phím giữa để sửa ô đang chọn.",
        "Mẹo: lên cấp để có thêm điểm tiềm năng và điểm kỹ năng.",
        "Mẹo: mở Menu trong game để xem hành trang và kỹ năng."
    };
    public int tipIndex;
    /**
     * Starts empty, so painting while connecting draws nothing until lines are set.
     */
    public String[] tipLines = new String[0];

    public LoginScreen() {
        // A 20 px margin is left on each side, and each field is one main-font line tall plus 6
        // px.
        int width = GameCanvas.screenWidth - 40;
        int height = Fonts.main.getHeight() + 6;
        TextInputPanel[] fields = {userField, passField, repassField};
        String[] titles = {"Tài khoản", "Mật khẩu", "Nhập lại mật khẩu"};
        for (int i = 0; i < fields.length; i++) {
            fields[i].x = 20;
            // Consecutive fields are 2 * height + 4 apart, which leaves room for the title line
            // above each one; with a 12 px font, height is 18 and the fields sit 40 px apart.
            fields[i].y = 40 + i * (2 * height + 4) + Fonts.small.getHeight();
            fields[i].width = width;
            fields[i].height = height;
            fields[i].title = titles[i];
        }
        passField.setInputType(TextField.PASSWORD);
        repassField.setInputType(TextField.PASSWORD);
        // A stored "check" of 1 means remember, and only then are "acc" and "pass" loaded into the
        // fields.
        rememberMe = Settings.getInt("check") == 1;
        if (rememberMe) {
            userField.setText(Settings.getString("acc"));
            passField.setText(Settings.getString("pass"));
        }
        MenuItem accountButton = new MenuItem("...", new LoginButtonAction(this));
        // A 24 px button at the right end of the account field and just as tall; it is placed in
        // subItems[0] for the base bar.
        accountButton.x = userField.x + userField.width - 24;
        accountButton.y = userField.y;
        accountButton.width = 24;
        accountButton.height = userField.height;
        subItems[0] = accountButton;
        // The screen starts on the login form with the focus on the account field.
        showForm(0);
    }

    // Back on the login screen, the login form shows again.
    public final void activate() {
        // showForm resets the state, the soft keys and the focus but leaves the typed text in the
        // fields.
        super.activate();
        showForm(0);
    }

    // Remember me, as the remember dialog's answers set it.
    public static void setRemember(boolean on) {
        ((LoginScreen) GameCanvas.mainBar).rememberMe = on;
    }

    // The login form (0 and 1) or the register form (2), with their soft keys.
    public final void showForm(int form) {
        // The account field stays visible even in state 1; paint and focusOrder leave it out
        // there.
        state = form;
        userField.visible = true;
        passField.visible = true;
        repassField.visible = form == 2;
        if (form == 2) {
            leftKey = new MenuItem("Đăng ký", new RegisterAction(this));
            rightKey = new MenuItem("Trở về", 2);
        } else {
            leftKey = new MenuItem("Đăng nhập", new LoginSubmitAction(this));
            rightKey = new MenuItem("Menu", new LoginMenuAction(this));
        }
        // The focus always returns to the account field. In state 1 that field is not in
        // focusOrder, so focusedField finds nothing and the fire key flips the mark until the
        // focus is moved.
        centerKey = new MenuItem("Sửa", 1);
        focusedItem = userField.actionItem;
    }

    // 1, the fire key: edits the focused field in the phone's own TextBox, or flips the remember
    // mark; 2, "Trở về" of the register form: back to the login form.
    public final void runCommand(int code) {
        // The field is looked up first, but code 2 is handled before it whatever has the focus.
        TextInputPanel field = focusedField();
        if (code == 2) {
            showForm(0);
        } else if (field != null) {
            field.openTextBox();
        } else {
            rememberItem.run();
        }
    }

    // The name typed in the account-name dialog goes into the form, which is then sent.
    public final void process() {
        String name = GameCanvas.textDialog.panel.getText();
        // An empty name leaves the field as it was; any other name replaces it.
        if (!name.equals("")) {
            userField.setText(name);
        }
        GameCanvas.hideDialog();
        // Switching back through activate resets the login screen to form 0 before the submit.
        if (GameCanvas.activeBar != this) {
            activate();
        }
        // The submit always runs, even when the dialog was empty, with whatever the field holds.
        new LoginSubmitAction(this).run();
    }

    private Object[] focusOrder() {
        if (state == 2) {
            return new Object[] {userField, passField, repassField};
        }
        return state == 1 ? new Object[] {passField, rememberItem} : new Object[] {userField, passField, rememberItem};
    }

    public final TextInputPanel focusedField() {
        Object[] order = focusOrder();
        for (int i = 0; i < order.length; i++) {
            if (order[i] instanceof TextInputPanel && ((TextInputPanel) order[i]).actionItem == focusedItem) {
                return (TextInputPanel) order[i];
            }
        }
        return null;
    }

    private void moveFocus(int step) {
        Object[] order = focusOrder();
        int at = 0;
        for (int i = 0; i < order.length; i++) {
            // The focus matches either the item itself or a field's actionItem; if nothing
            // matches, at stays 0.
            if (order[i] == focusedItem || order[i] instanceof TextInputPanel && ((TextInputPanel) order[i]).actionItem == focusedItem) {
                at = i;
            }
        }
        // Adding the length keeps the operand non-negative, because Java's % can return a negative
        // result. For example, with 3 entries, at 0 and step -1, (0 - 1 + 3) % 3 = 2 wraps to the
        // last entry.
        Object next = order[(at + step + order.length) % order.length];
        focusedItem = next instanceof TextInputPanel ? ((TextInputPanel) next).actionItem : (MenuItem) next;
    }

    // Up and down move the focus at once, so the keys typed next go to the new field.
    public final void handleKey(int keyCode) {
        TextInputPanel field = focusedField();
        // -1 moves up and -2 moves down. When the focus is on the remember mark, typed keys go
        // nowhere.
        if (keyCode == -1 || keyCode == -2) {
            moveFocus(keyCode == -1 ? -1 : 1);
        } else if (field != null) {
            field.handleKey(keyCode);
        }
    }

    public final void update() {
        if (GameCanvas.currentDialog == null) {
            // A click on the remember row opens a yes/no dialog, only in forms 0 and 1 and only
            // when no dialog is already open.
            if (GameCanvas.isPointerClicked && state != 2 && GameCanvas.isPointerInside(20, rememberY(), GameCanvas.screenWidth - 40, Fonts.main.getHeight())) {
                GameCanvas.dialog.show("Ghi nhớ tài khoản và mật khẩu?", new MenuItem("Có", new RememberOnAction(this)), null, new MenuItem("Không", new RememberOffAction(this)));
                GameCanvas.currentDialog = GameCanvas.dialog;
                // The click is cleared so that super.update does not handle it again.
                GameCanvas.clearPointerEvents();
            }
        }
        super.update();
        TextInputPanel field = focusedField();
        // This runs after super.update, because the base bar may have moved the focus.
        userField.active = field == userField;
        passField.active = field == passField;
        repassField.active = field == repassField;
        // While a dialog is open, its input is left alone for the dialog to use.
        if (GameCanvas.currentDialog == null) {
            GameCanvas.clearKeyPressed();
            GameCanvas.clearPointerEvents();
        }
    }

    private int rememberY() {
        // Used both by update's hit box and by paint, so the click area lines up with the drawn
        // row.
        return passField.y + passField.height + 6;
    }

    public final void paint(Graphics g) {
        Fonts.titleFont.drawString(g, state == 2 ? "Đăng ký tài khoản" : "Đăng nhập", GameCanvas.halfScreenWidth, 10, 2);
        TextInputPanel[] fields = {userField, passField, repassField};
        for (int i = 0; i < fields.length; i++) {
            // Hidden fields and the account field in state 1 are skipped; each title sits one
            // small-font line above its field.
            if (fields[i].visible && !(state == 1 && i == 0)) {
                Fonts.small.drawString(g, fields[i].title, fields[i].x, fields[i].y - Fonts.small.getHeight(), 0);
                fields[i].paint(g);
            }
        }
        if (state != 2) {
            int y = rememberY();
            g.setColor(0xffffff);
            // A 10 px box, with a two-stroke tick drawn inside it when rememberMe is set.
            g.drawRect(20, y + 2, 10, 10);
            if (rememberMe) {
                g.drawLine(22, y + 7, 25, y + 10);
                g.drawLine(25, y + 10, 29, y + 3);
            }
            Fonts.main.drawString(g, rememberItem.caption, 36, y, 0, focusedItem == rememberItem ? Fonts.highlight : Fonts.main);
        }
        if (connecting) {
            // The tips wrap into three small-font lines whose block ends one line above the
            // soft-key bar.
            Fonts.small.drawWrapped(g, 20, GameCanvas.screenHeight - BAR_HEIGHT - 4 * Fonts.small.getHeight(), GameCanvas.screenWidth - 40, 3 * Fonts.small.getHeight(), tipLines);
        }
        // The base bar is painted last, so the soft keys are drawn over the form.
        super.paint(g);
    }
}
