/*
 * Shared per-kind mob data; Mob reads type, name and images from it.
 */
import javax.microedition.lcdui.Image;

public final class MobTemplate {
    public byte type;
    public String name;
    public int hp;
    public byte rangeMove;
    public byte speed;
    public byte typeFly;
    public Image[] images;
}
