/**
 * Points at one frame of an inventory by index, with its type, owner and equipped flag.
 */
public final class InventorySlot {

    public int index;
    public ItemType def;
    public Char owner;
    public Inventory inventory;
    public boolean equipped;

    public final int getSpriteIndex() {
        return inventory.items[index].spriteIndex;
    }
}
