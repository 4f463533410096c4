/**
 * "Tăng đồ họa": saves lowGraphic off and applies it.
 */
final class HighGraphicAction implements Action {
    HighGraphicAction(LoginScreen screen) {
    }

    public final void run() {
        // Storing 0 keeps the choice for later runs; clearing the flag applies it now.
        Settings.put("lowGraphic", 0);
        GameCanvas.lowGraphic = false;
    }
}
