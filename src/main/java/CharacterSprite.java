/**
 * How a character is put together from its parts: for each pose, for head, body, legs and the
 * fourth part, the frame to draw, its x shift and how far above the feet it sits.
 */
public final class CharacterSprite {
    /**
     * animFrame in Char cycles from 0 up to one less than this count.
     */
    public static final int FRAMES = 8;
    /**
     * Indexed as [pose][part][frame, x shift, height above feet]; two poses are defined here.
     */
    public static int[][][] partOffsets = {
        {{0, 0, 34}, {0, 0, 22}, {0, 0, 10}, {0, 0, 22}},
        {{1, 0, 35}, {1, 0, 23}, {1, 0, 10}, {1, 0, 23}},
    };
}
