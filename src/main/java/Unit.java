/**
 * A slot of a SlotGroup; it holds nothing yet.
 */
public final class Unit {
}
