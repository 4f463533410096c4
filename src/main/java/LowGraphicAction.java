/**
 * "Giảm đồ họa": saves lowGraphic and applies it (the game screen leaves out effects).
 */
final class LowGraphicAction implements Action {
    LowGraphicAction(LoginScreen screen) {
    }

    public final void run() {
        // The static flag applies the choice at once; the setting keeps it under "lowGraphic" as
        // 1.
        Settings.put("lowGraphic", 1);
        GameCanvas.lowGraphic = true;
    }
}
