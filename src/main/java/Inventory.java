/**
 * Wraps a single public array of sprite frames, null until assigned.
 */
public final class Inventory {
   public SpriteFrame[] items;
}
