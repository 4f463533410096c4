/*
 * Static state for one centred notice. showTitle starts a countdown that update decrements, while
 * showText sets -1, which update never counts down. hide clears the text but leaves ticks as it
 * is. paint draws the title with titleFont at half of halfScreenHeight, and the subtitle one
 * title-height below it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A notice in the middle of the game screen: a map's title for a while, or a text until hidden.
 */
public final class ScreenNotifier {
    public static String title;
    public static String subtitle;
    // Ticks left to show; -1 shows until hide().
    public static int ticks;

    public static void hide() {
        title = null;
        subtitle = null;
    }

    public static void showText(String text) {
        title = text;
        subtitle = null;
        ticks = -1;
    }

    public static void showTitle(String title, String subtitle, int ticks) {
        ScreenNotifier.title = title;
        ScreenNotifier.subtitle = subtitle;
        ScreenNotifier.ticks = ticks;
    }

    public static void showTradeDone() {
        showText("Giao dịch thành công");
    }

    public static void update() {
        // ticks > 0 keeps -1 and 0 from counting down; with ticks 3 the notice hides on the third
        // update.
        if (title != null && ticks > 0 && --ticks == 0) {
            hide();
        }
    }

    public static void paint(Graphics g) {
        if (title != null) {
            int y = GameCanvas.halfScreenHeight / 2;
            Fonts.titleFont.drawString(g, title, GameCanvas.halfScreenWidth, y, 2);
            Fonts.main.drawString(g, subtitle, GameCanvas.halfScreenWidth, y + Fonts.titleFont.getHeight(), 2);
        }
    }
}
