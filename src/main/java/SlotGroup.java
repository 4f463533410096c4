/**
 * Holds an index with two arrays of Unit slots.
 */
public final class SlotGroup {

    public int index;
    public Unit[] slots;
    public Unit[] extraSlots;
}
