/*
 * Abstract base for things drawn over the world: each overlay supplies tick and paint. Both lists
 * are static and shared.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Something drawn over the world and its objects, such as a speech bubble. visibleOverlays holds
 * those the game screen found on screen this frame.
 */
public abstract class Overlay {
    public static Vector overlays = new Vector();
    public static Vector visibleOverlays = new Vector();

    public abstract void tick();

    public abstract void paint(Graphics g);
}
