/*
 * Starts the game once: it builds the canvas and its GameLoop, stores them where other classes
 * look them up, shows the login screen, and then starts the loop thread. It also wraps platform
 * requests and sends SMS on a separate thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone (or MicroEmulator) starts: it creates the canvas and its frame loop and
 * shows the login screen.
 */
public final class GameMidlet extends MIDlet {
    public static GameMidlet instance;
    public static Thread loop;

    public GameMidlet() {
        instance = this;
    }

    protected final void startApp() {
        // startApp can run again after a pause; the existing canvas and loop are kept.
        if (GameCanvas.instance != null) {
            return;
        }
        GameCanvas canvas = new GameCanvas();
        GameCanvas.instance = canvas;
        canvas.game = new GameLoop();
        TextInputPanel.midlet = this;
        TextInputPanel.canvas = canvas;
        Display.getDisplay(this).setCurrent(canvas);
        GameCanvas.init();
        GameCanvas.mainBar = new LoginScreen();
        GameCanvas.mainBar.activate();
        // The thread starts last, so its first frame already has the login screen.
        loop = new Thread(canvas.game);
        loop.start();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        // Only stops the loop; the thread ends after its current sleep.
        GameCanvas.instance.game.running = false;
    }

    // Before the MIDlet ends for an update, asks the platform to open the update address (the
    // "Update-URL" application property) and stops the frame loop of the canvas.
    public static void openUpdateUrl(GameCanvas canvas) {
        openUrl(instance.getAppProperty("Update-URL"));
        canvas.game.running = false;
    }

    public static void openUrl(String url) {
        try {
            if (url != null) {
                instance.platformRequest(url);
            }
        } catch (Exception e) {
            // If the platform refuses the request, the address is shown as a message instead.
            GameCanvas.showMessage(url);
        }
    }

    public static void sendSms(String text, String address, Action onSuccess, Action onFailure) {
        // A new thread per message keeps the frame loop running while it is sent.
        new Thread(new SmsSender(address, text, onSuccess, onFailure)).start();
    }
}
