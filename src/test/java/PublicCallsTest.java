import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Public calls of classes nothing else uses compute what their comments say.
 */
public class PublicCallsTest {
    @Test
    public void itemRefsNameTheirSlotAndTheSpanEndingThere() throws Exception {
        Emulator.start();
        GameScreen state = GameScreen.getInstance();
        int[] kinds = {0, 6, 16, 2, 27};
        String[] shown = {"Rương # (51-100)", "Rương # (91-100)", "Rương # (98-100)", "Rương # (96-100)", "Rương #"};
        state.itemTypes = new ItemType[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            state.itemTypes[i] = new ItemType();
            state.itemTypes[i].name = "Rương #";
            state.itemTypes[i].type = (byte) kinds[i];
            ItemRef ref = new ItemRef((byte) i, (short) 100);
            assertEquals("Rương 100", ref.describe());
            assertEquals(shown[i].replace("#", "100"), ref.describeRange());
        }
    }
}
