/*
 * Drives the login screen as a player would: characters and key codes go into the game's key
 * handler under GameLoop.lock, and one GameLoop.update runs after each argument. The tests then
 * check the screen's state, its fields, the dialogs on GameCanvas, the Settings store and what
 * StandIn reports having received. Each test starts from the form that onTheLoginForm prepares.
 * That method relies on StandIn.start leaving a LoginScreen in GameCanvas.mainBar. The tests cover
 * the login and registration requests, remember-me, the login menu, the account-name text dialog
 * and the field's character filter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

public class LoginScreenTest {
    private LoginScreen screen;

    @Before
    public void onTheLoginForm() throws Exception {
        StandIn.start();
        // Everything is changed inside GameLoop.lock, the lock that press also takes, so no game
        // frame can run halfway through the reset.
        synchronized (GameLoop.lock) {
            screen = (LoginScreen) GameCanvas.mainBar;
            screen.activate();
            // The fields are emptied after activate so that text typed by an earlier test cannot
            // carry into this one.
            screen.userField.setText("");
            screen.passField.setText("");
            screen.repassField.setText("");
        }
    }

    // Keys as the phone sends them, a frame after each.
    private static void press(Object... keys) {
        synchronized (GameLoop.lock) {
            for (Object key : keys) {
                // A String is split into chars that are passed one after another with no frame
                // between them. An Integer is passed as a raw key code. So press("ab", -6) gives
                // 'a', 'b', a frame, then -6 and a second frame.
                if (key instanceof String) {
                    for (char c : ((String) key).toCharArray()) {
                        GameCanvas.instance.game.keyPressed(c);
                    }
                } else {
                    // Any argument that is neither a String nor an Integer fails this cast.
                    GameCanvas.instance.game.keyPressed((Integer) key);
                }
                GameLoop.update();
            }
        }
    }

    private static String message() {
        // This returns the text only while the shared message dialog is the one on screen. It
        // gives null when a menu, the text dialog or nothing is showing, so an old message is
        // never reported.
        return GameCanvas.currentDialog == GameCanvas.dialog ? GameCanvas.dialog.text : null;
    }

    @Test
    public void aLoginTypedOnTheScreenReachesTheServerAndOpensTheCharacterList() throws Exception {
        // The account is registered first, with the version string that the LOGIN request is then
        // expected to carry.
        GameService.getInstance().register("keyuser", "pass1", "0.5.1");
        // Key -6 after the name moves on to the password step, as the next test shows. The second
        // -6 submits.
        press("keyuser", -6, "pass1", -6);
        assertTrue(StandIn.got("LOGIN u:\"keyuser\" u:\"pass1\" u:\"0.5.1\""));
        // The name field is visible again after the login, although the password step had hidden
        // it.
        assertTrue(screen.userField.visible);
        assertTrue(StandIn.showing(LoginMenu.getInstance()));
    }

    @Test
    public void anEmptyNameDoesNothingAndAnEmptyPasswordMovesTheFocus() {
        // With an empty name, -6 changes nothing: the state stays 0 and focus stays on the name
        // field.
        press(-6);
        assertEquals(0, screen.state);
        assertSame(screen.userField.actionItem, screen.focusedItem);
        press("someone", -6);
        assertEquals(1, screen.state);
        assertFalse(screen.userField.visible);
        assertSame(screen.passField.actionItem, screen.focusedItem);
    }

    @Test
    public void rememberMeSavesTheAccountOrClearsIt() {
        // rememberMe is forced off first so that RememberToggleAction can be seen turning it on.
        screen.rememberMe = false;
        new RememberToggleAction(screen).run();
        assertTrue(screen.rememberMe);
        // Here -2 carries the typed name on to the password field, and -6 after the password
        // submits. With rememberMe on, the submit stores check 1 and the account and password in
        // Settings.
        press("keeper", -2, "pw", -6);
        assertEquals(1, Settings.getInt("check"));
        assertEquals("keeper", Settings.getString("acc"));
        assertEquals("pw", Settings.getString("pass"));
        // A freshly built LoginScreen reads the saved account back into its name field.
        assertEquals("keeper", new LoginScreen().userField.getText());

        // A dialog is put up by hand so that RememberOffAction can be seen closing it.
        GameCanvas.currentDialog = GameCanvas.dialog;
        new RememberOffAction(screen).run();
        assertFalse(screen.rememberMe);
        assertNull(GameCanvas.currentDialog);
        // With rememberMe off, the next submit stores check 2 and blanks the saved account.
        press(-6);
        assertEquals(2, Settings.getInt("check"));
        assertEquals("", Settings.getString("acc"));
        new RememberOnAction(screen).run();
        assertTrue(screen.rememberMe);
    }

    @Test
    public void eachRegisterCheckGivesItsMessageAndTheAgreementSendsTheRegistration() throws Exception {
        // Each row holds a name, a password, the repeated password and the message expected.
        // Exactly one check fails per row. For example, "abcd" with matching passwords gets past
        // the character check and then fails a length check that "abcdef" passes.
        String[][] cases = {
            {"", "a", "a", "Bạn chưa nhập tên tài khoản"},
            {"ab-cd", "a", "a", "Tài khoản không được có ký tự đặt biệt."},
            {"abcdef", "", "a", "Bạn chưa nhập mật khẩu lần một."},
            {"abcdef", "a", "", "Bạn chưa nhập mật khẩu lần hai."},
            {"abcd", "a", "a", "Tên tài khoản phải nhiều hơn 5 ký tự"},
            {"abcdef", "a", "b", "Mật khẩu không chính xác."},
        };
        // RegisterMenuAction switches the screen to state 2, where -6 runs the registration
        // checks.
        new RegisterMenuAction(screen).run();
        assertEquals(2, screen.state);
        for (String[] c : cases) {
            screen.userField.setText(c[0]);
            screen.passField.setText(c[1]);
            screen.repassField.setText(c[2]);
            press(-6);
            assertEquals(c[3], message());
            // The dialog is hidden between rows so that message() cannot return the previous row's
            // text.
            GameCanvas.hideDialog();
        }
        screen.userField.setText("newbie");
        screen.passField.setText("pw");
        screen.repassField.setText("pw");
        // Valid input first shows a confirmation that names the account. Only the second -6 sends
        // REGISTER.
        press(-6);
        assertTrue(message().startsWith("Để đăng ký với tên newbie"));
        press(-6);
        assertTrue(StandIn.got("REGISTER u:\"newbie\" u:\"pw\""));
        new RegisterAction(screen).run();
        new CancelAction(screen).run();
        assertNull(GameCanvas.currentDialog);
    }

    @Test
    public void theLoginMenuOffersItsEntriesAndSavesTheirSettings() {
        // Key -7 makes GameCanvas.menu the current dialog. Its five captions are compared in
        // order, each followed by "|".
        press(-7);
        assertSame(GameCanvas.menu, GameCanvas.currentDialog);
        String captions = "";
        for (Object item : GameCanvas.menu.items) {
            captions += ((MenuItem) item).caption + "|";
        }
        assertEquals("Đăng ký tài khoản mới|Website / Diễn đàn|Giảm đồ họa (cho máy yếu)|Chọn tốc độ mạng|Thoát|", captions);
        // Key -6 with this menu open leads to the registration form, state 2.
        press(-6);
        assertEquals(2, screen.state);
        // Turning low graphics on saves lowGraphic as 1. Reopening the menu shows that the third
        // entry now offers the opposite setting.
        new LowGraphicAction(screen).run();
        assertEquals(1, Settings.getInt("lowGraphic"));
        assertTrue(GameCanvas.lowGraphic);
        new LoginMenuAction(screen).run();
        assertEquals("Tăng đồ họa (cho máy mạnh)", ((MenuItem) GameCanvas.menu.items.elementAt(2)).caption);
        new HighGraphicAction(screen).run();
        assertFalse(GameCanvas.lowGraphic);
        // NetworkSelectAction opens a menu. Choosing index 1 stores 1 under "network".
        new NetworkSelectAction(screen).run();
        GameCanvas.menu.selected = 1;
        GameCanvas.menu.run();
        assertEquals(1, Settings.getInt("network"));
    }

    @Test
    public void theAccountNameDialogFillsTheForm() {
        // LoginButtonAction opens the text dialog. Key -5 on empty text leaves it open, while a
        // typed name followed by -5 fills userField and moves to state 1.
        new LoginButtonAction(screen).run();
        assertSame(GameCanvas.textDialog, GameCanvas.currentDialog);
        press(-5);
        assertSame(GameCanvas.textDialog, GameCanvas.currentDialog);
        press("named", -5);
        assertEquals("named", screen.userField.getText());
        assertEquals(1, screen.state);
        new LoginButtonAction(screen).run();
        // Key -7 closes the dialog without filling anything.
        press(-7);
        assertNull(GameCanvas.currentDialog);
    }

    @Test
    public void aFieldTakesLettersDigitsAndDeleteAndTheTextBoxAnswer() {
        // '-' is filtered out and -8 deletes the last character: "ab-1" gives "ab1", -8 leaves
        // "ab", and "c" makes "abc".
        TextInputPanel field = screen.userField;
        press("ab-1", -8, "c");
        assertEquals("abc", field.getText());
        assertTrue(TextInputPanel.isValidChar('Z') && TextInputPanel.isValidChar('7'));
        assertFalse(TextInputPanel.isValidChar('_') || TextInputPanel.isValidChar(' '));
        // The TextBox holds the text an editor would hand back. A CANCEL command keeps the field's
        // text, while an OK command copies "typed" into the field and leaves it active.
        TextBox box = new TextBox("", "typed", 20, 0);
        new TextBoxListener(field, box).commandAction(new Command("Hủy", Command.CANCEL, 1), box);
        assertEquals("abc", field.getText());
        new TextBoxListener(field, box).commandAction(new Command("OK", Command.OK, 1), box);
        assertEquals("typed", field.getText());
        assertTrue(field.active);
        // PanelAction on the active field turns it off.
        new PanelAction(field).run();
        assertFalse(field.active);
    }
}
