/*
 * A queue of info-line messages held entirely in static state. show and showStyled add entries and
 * start one at once only when none is on screen. update runs once a tick: it advances the scroll
 * offset and counts down the message's ticks, moving to the next entry when they run out. paint
 * draws a black strip and the text, centred when it fits and scrolled when it overflows. For
 * example, a text 20 px too wide gets 10 extra ticks, because the offset grows by 2 each tick.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The info line at the top of the game screen: messages are shown one after another, each for its
 * number of ticks in its style. A text wider than the screen runs left, 2 px a tick, as a ticker
 * does, till its end shows; it gets those ticks on top of its own.
 */
public final class InfoMessage {
    /**
     * Each entry is an Object[] of {String, Integer ticks, Fonts}, taken in first-in, first-out
     * order.
     */
    private static Vector queue = new Vector();
    public static String text;
    public static Fonts style;
    public static int ticks;
    /**
     * Pixels scrolled so far; reset to 0 for each new message.
     */
    private static int run;

    public static void show(String text) {
        // Plain messages last 30 ticks in the normal font.
        showStyled(text, 30, Fonts.normal);
    }

    public static void showStyled(String text, int ticks, Fonts style) {
        queue.addElement(new Object[] {text, new Integer(ticks), style});
        // If a message is already showing, the new one waits in the queue until next takes it.
        if (InfoMessage.text == null) {
            next();
        }
    }

    private static void next() {
        // text is left null when the queue is empty, and that null is what keeps update and paint
        // idle.
        text = null;
        if (queue.size() > 0) {
            Object[] message = (Object[]) queue.elementAt(0);
            queue.removeElementAt(0);
            text = (String) message[0];
            ticks = ((Integer) message[1]).intValue();
            style = (Fonts) message[2];
            run = 0;
            // Computed only after text and style are set, because overflow measures them. An
            // overflow of 50 adds 25 ticks, and a negative one adds none.
            ticks += Math.max(0, overflow()) / 2;
        }
    }

    // How much wider than the screen (less 2 px at each edge) the text is.
    private static int overflow() {
        // Example: a 250 px text on a 240 px screen gives 250 + 4 - 240 = 14.
        return style.getWidth(text) + 4 - GameCanvas.screenWidth;
    }

    public static void update() {
        // The offset grows even when nothing is shown; next resets it before any text uses it.
        run += 2;
        // A message set with 1 tick drops to 0 on its first update, and the next message takes its
        // place.
        if (text != null && --ticks <= 0) {
            next();
        }
    }

    public static void paint(Graphics g) {
        if (text != null) {
            g.setColor(0);
            // The strip is one font line plus 2 px tall.
            g.fillRect(0, 0, GameCanvas.screenWidth, style.getHeight() + 2);
            if (overflow() > 0) {
                // The text starts 2 px from the left and shifts until the shift equals the
                // overflow, leaving its end 2 px from the right edge; it then holds there until
                // its ticks run out.
                style.drawString(g, text, 2 - Math.min(run, overflow()), 1, 0);
            } else {
                style.drawString(g, text, GameCanvas.halfScreenWidth, 1, 2);
            }
        }
    }
}
