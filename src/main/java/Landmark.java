/**
 * A named place on the map.
 */
public final class Landmark {
    public String name;
    public short x;
    public short y;

    /**
     * The coordinates are shorts, so callers must keep them within the short range.
     */
    public Landmark(String name, short x, short y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }
}
