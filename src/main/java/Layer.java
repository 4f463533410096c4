/*
 * Holds one anchor that centres a drawing both horizontally and vertically on its point.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Anchors for SpriteRenderer.draw.
 */
public final class Layer {
    public static final int EFFECT = Graphics.HCENTER | Graphics.VCENTER;
}
