/*
 * Live world objects sit in the shared static objects vector, which the game screen updates back
 * to front and paints front to back.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Something the game screen updates and paints over the world every frame, such as an effect.
 */
public abstract class GameObject {
    public static Vector objects = new Vector();

    public abstract void update();

    public abstract void paint(Graphics g);
}
