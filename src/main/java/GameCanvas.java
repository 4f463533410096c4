import javak.microedition.lcdui.Kalvaz;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Kalvaz {

    public static GameCanvas instance;
    public GameLoop game;
    private int scale = 1;

    public GameCanvas() {
        setFullScreenMode(true);
    }

    protected final void paint(Graphics g) {
        game.paint(g);
    }

    protected final void KeyPressed(int keyCode) {
        game.keyPressed(keyCode);
    }

    protected final void KeyReleased(int keyCode) {
        game.keyReleased(keyCode);
    }

    protected final void pointerDragged(int x, int y) {
        int scaledX = x / scale;
        int scaledY = y / scale;
        game.pointerDragged(scaledX, scaledY);
    }

    protected final void pointerPressed(int x, int y) {
        int scaledX = x / scale;
        int scaledY = y / scale;
        game.pointerPressed(scaledX, scaledY);
    }

    protected final void pointerReleased(int x, int y) {
        int scaledX = x / scale;
        int scaledY = y / scale;
        game.pointerReleased(scaledX, scaledY);
    }

    public final int getGameHeight() {
        return scale == 1 ? getHeight() : 0;
    }

    public final int getGameWidth() {
        return scale == 1 ? getWidth() : 0;
    }
}
