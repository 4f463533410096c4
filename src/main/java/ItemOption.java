/**
 * One option of an item: which option and its value.
 */
public final class ItemOption {
    public byte id;
    public short param;

    /**
     * Both values are stored exactly as given; nothing is checked.
     */
    public ItemOption(byte id, short param) {
        this.id = id;
        this.param = param;
    }
}
