import javax.microedition.midlet.MIDlet;

final class UpdateAction implements Action {

    UpdateAction(LoginScreen s) {
    }

    public final void run() {
        GameMidlet.setSettings(GameCanvas.current());
        ((MIDlet) GameMidlet.instance).notifyDestroyed();
    }
}
