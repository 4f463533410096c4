/**
 * An area of the map that leads to another map.
 */
public final class Waypoint {
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;

    /**
     * TileMap.paint() outlines it from (minX, minY), maxX - minX wide and maxY - minY high, in map
     * pixels.
     */
    public Waypoint(short minX, short minY, short maxX, short maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }
}
