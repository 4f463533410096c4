/**
 * One image of a character part, drawn at its offset.
 */
public final class PartFrame {
    /**
     * Starts at -1 for a frame that has no image set.
     */
    public int image = -1;
    public int offsetX;
    public int offsetY;
}
