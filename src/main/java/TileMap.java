/*
 * Static state of the current map. loadMapFile() reads the grid into tiles and allocates tileTypes
 * as zeros, then loadTileset() must run to mark ground, and tileTypeAt() and paint() read both
 * arrays. Tiles are kept row by row, at index row * tileCols + col. After cleanup(), tileTypeAt()
 * gives 0 everywhere and paint() draws nothing, waypoints included.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The map the player is in: its tiles (read from the resource /map/<id>, or sent by the server
 * when that file is missing) and the waypoints out of it. Tile type bit 2 marks ground.
 */
public final class TileMap {
    public static final int TILE_SIZE = 24;
    public static byte mapId;
    public static byte tileId;
    public static byte bgId;
    public static byte mapType;
    public static byte zoneId;
    public static String mapName;
    public static String[] mapNames;
    public static int tileCols;
    public static int tileRows;
    public static char[] tiles;
    public static int[] tileTypes;
    public static Vector waypoints = new Vector();

    public static void cleanup() {
        tiles = null;
        tileTypes = null;
    }

    // The map file: columns and rows as bytes, then one byte per tile. Throws when it is missing.
    public static void loadMapFile() throws IOException {
        // getResourceAsStream gives null for a missing resource, and that null becomes an
        // IOException for the caller.
        InputStream file = TileMap.class.getResourceAsStream("/map/" + mapId);
        if (file == null) {
            throw new IOException("no map file " + mapId);
        }
        DataInputStream in = new DataInputStream(file);
        // Unsigned bytes cap a map at 255 by 255 tiles. A file shorter than the grid throws
        // EOFException partway through the loop.
        tileCols = in.readUnsignedByte();
        tileRows = in.readUnsignedByte();
        tiles = new char[tileCols * tileRows];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = (char) in.readUnsignedByte();
        }
        tileTypes = new int[tiles.length];
        in.close();
    }

    // Every tile of the tileset but the empty one (0) is ground.
    public static void loadTileset(int id) {
        for (int i = 0; i < tiles.length; i++) {
            tileTypes[i] = tiles[i] != 0 ? 2 : 0;
        }
    }

    public static int tileTypeAt(int x, int y) {
        // Converts pixels to tiles: x 50 is column 2. An x from -23 to -1 also divides to 0 in
        // Java, so it reads column 0.
        int col = x / TILE_SIZE;
        int row = y / TILE_SIZE;
        if (tileTypes == null || col < 0 || row < 0 || col >= tileCols || row >= tileRows) {
            return 0;
        }
        return tileTypes[row * tileCols + col];
    }

    public static void paint(Graphics g) {
        if (tiles == null) {
            return;
        }
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != 0) {
                // The shade follows the tile value mod 4: value 5 gives 0x405020 + 0x101008 =
                // 0x506028.
                g.setColor(0x405020 + (tiles[i] % 4) * 0x101008);
                // Tiles are drawn in map pixels, at column i % tileCols and row i / tileCols, each
                // times 24. With 30 columns, tile 65 lands at (120, 48).
                g.fillRect(i % tileCols * TILE_SIZE, i / tileCols * TILE_SIZE, TILE_SIZE, TILE_SIZE);
            }
        }
        g.setColor(0x8080ff);
        for (int i = 0; i < waypoints.size(); i++) {
            Waypoint w = (Waypoint) waypoints.elementAt(i);
            g.drawRect(w.minX, w.minY, w.maxX - w.minX, w.maxY - w.minY);
        }
    }
}
