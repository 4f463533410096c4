/*
 * Returns from the platform's native text box to the game canvas once the user picks a command.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextBoxListener implements CommandListener {

    private TextInputPanel panel;
    private final TextBox textBox;

    TextBoxListener(TextInputPanel owner, TextBox tb) {
        panel = owner;
        textBox = tb;
    }

    public final void commandAction(Command cmd, Displayable d) {
        // Only a command labelled OK copies the typed text; any other command discards it, but
        // every command restores the canvas, full screen mode and the panel.
        if (cmd.getLabel().equals("OK")) panel.setText(textBox.getString());
        Display.getDisplay(TextInputPanel.midlet).setCurrent(TextInputPanel.canvas);
        TextInputPanel.canvas.setFullScreenMode(true);
        panel.active = true;
    }
}
