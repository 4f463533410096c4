public final class InventorySlot {

    public int index;
    public ItemDef def;
    public Actor owner;
    public Inventory inventory;
    public boolean equipped;

    public final int getSpriteIndex() {
        return inventory.items[index].spriteIndex;
    }
}
