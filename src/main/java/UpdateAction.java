import javak.microedition.midlet.MiDlet;

final class UpdateAction implements Action {

    UpdateAction(LoginScreen s) {
    }

    public final void perform() {
        GameMidlet.setSettings(Renderer.current());
        ((MiDlet) GameMidlet.instance).notifyDestroyed();
    }
}
