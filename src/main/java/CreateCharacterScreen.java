/*
 * One shared screen with a name field and a gender toggle; its soft keys hand codes 1 to 3 to
 * runCommand. Each frame, update reads left and right to flip the gender, runs the soft-key bar,
 * then clears pressed keys and pointer events so that each press acts once. paint lays out the
 * title, the field with its label, and the chosen gender beneath it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Character creation, opened from an empty selection slot: a name and a gender (left and right
 * change it), sent to the server; its new character list shows the selection again.
 */
public final class CreateCharacterScreen extends SoftKeyBar {
    private static CreateCharacterScreen instance;
    public TextInputPanel nameField = new TextInputPanel();
    /**
     * Starts at 1; the toggle keeps it at 0 or 1, each an index into genderOptions.
     */
    public byte gender = 1;

    public static CreateCharacterScreen getInstance() {
        if (instance == null) {
            instance = new CreateCharacterScreen();
        }
        return instance;
    }

    private CreateCharacterScreen() {
        nameField.x = 20;
        nameField.y = 50;
        // Leaves a 20 px margin on each side; the height fits one line of the main font plus 6.
        nameField.width = GameCanvas.screenWidth - 40;
        nameField.height = Fonts.main.getHeight() + 6;
        nameField.title = "Tên nhân vật";
        nameField.visible = true;
        nameField.active = true;
        leftKey = new MenuItem("Tạo", 1);
        centerKey = new MenuItem("Sửa", 2);
        rightKey = new MenuItem("Trở về", 3);
    }

    // Each creation starts with an empty name.
    public final void activate() {
        super.activate();
        nameField.setText("");
    }

    // 1 sends the new character, 2 edits the name in the phone's TextBox, 3 goes back.
    public final void runCommand(int code) {
        if (code == 1) {
            // An empty name never reaches the server; only a message is shown.
            if (nameField.getText().equals("")) {
                GameCanvas.showMessage(GameTextStrings.notEnteredNameMessage);
            } else {
                GameService.getInstance().createCharacter(nameField.getText(), gender);
                // A wait dialog covers the screen once the request is sent.
                GameCanvas.showWaitDialog("Xin chờ");
            }
        } else if (code == 2) {
            nameField.openTextBox();
        } else {
            // Code 3, or any other code, goes back to the login menu.
            LoginMenu.getInstance().activate();
        }
    }

    public final void handleKey(int keyCode) {
        // Every key goes to the name field, so typed characters edit the name.
        nameField.handleKey(keyCode);
    }

    public final void update() {
        // Ignored while a dialog is open; left and right in the same frame still flip only once,
        // e.g. 1 becomes 0.
        if (GameCanvas.currentDialog == null && (GameCanvas.keyPressed[4] || GameCanvas.keyPressed[6])) {
            gender = (byte) (1 - gender);
        }
        super.update();
        nameField.clear();
        GameCanvas.clearKeyPressed();
        GameCanvas.clearPointerEvents();
    }

    public final void paint(Graphics g) {
        Fonts.titleFont.drawString(g, "Tạo nhân vật", GameCanvas.halfScreenWidth, 10, 2);
        Fonts.small.drawString(g, nameField.title, nameField.x, nameField.y - Fonts.small.getHeight(), 0);
        nameField.paint(g);
        // The gender text comes from genderOptions[gender] and is drawn between arrows, 10 px
        // below the field.
        Fonts.main.drawString(g, "< " + GameTextStrings.genderOptions[gender] + " >", GameCanvas.halfScreenWidth, nameField.y + nameField.height + 10, 2);
        super.paint(g);
    }
}
