/*
 * Boots the MIDlet once per run through MicroEmulator's headless runner, with RMS kept in memory.
 * It waits for the first active screen, clears the game's running flag, and records that screen
 * and one frame. Tests then advance the client with frame(), which runs one GameLoop.update() and
 * paints into an offscreen image, and count() tallies the pixels of one colour in that image.
 */
import javax.microedition.lcdui.Image;

/**
 * Starts the client once per test run, as the phone does: MicroEmulator (headless, records in
 * memory) loads GameMidlet.
 */
final class Emulator {
    private static boolean started;
    // The screen active once the MIDlet has started, and its first frame.
    static SoftKeyBar startScreen;
    static int[] startFrame;

    static synchronized void start() throws Exception {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMidlet"});
            // Polls at most 100 times, 50 ms apart, for about 5 seconds in all; if no screen
            // comes, startScreen stays null.
            for (int i = 0; i < 100 && GameCanvas.activeBar == null; i++) {
                Thread.sleep(50);
            }
            GameCanvas.instance.game.running = false;
            startScreen = GameCanvas.activeBar;
            startFrame = frame();
            started = true;
        }
    }

    // One frame, as the frame loop runs it, painted into an image whose pixels are returned.
    static int[] frame() {
        GameLoop.update();
        Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.instance.game.paint(image.getGraphics());
        int[] pixels = new int[GameCanvas.screenWidth * GameCanvas.screenHeight];
        image.getRGB(pixels, 0, GameCanvas.screenWidth, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        return pixels;
    }

    static int count(int[] pixels, int rgb) {
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is masked off, so 0xff808080 counts for rgb 0x808080.
            if ((pixels[i] & 0xffffff) == rgb) {
                n++;
            }
        }
        return n;
    }
}
