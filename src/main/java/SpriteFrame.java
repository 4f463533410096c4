/**
 * One frame: an offset from the anchor point and the sprite index to draw.
 */
public final class SpriteFrame {
    public short offsetX;
    public byte offsetY;
    public byte spriteIndex;
}
