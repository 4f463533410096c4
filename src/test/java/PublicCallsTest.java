/*
 * Calls ItemRef and MathUtil directly. ItemRef describes an item by type and id, and
 * MathUtil.angle turns a vector into whole degrees. Each ItemType is named "Rương #", and for id
 * 100 describe gives "Rương 100" for every type.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Public calls of classes nothing else uses compute what their comments say.
 */
public class PublicCallsTest {
    @Test
    public void itemRefsNameTheirSlotAndTheSpanEndingThere() throws Exception {
        Emulator.start();
        GameScreen state = GameScreen.getInstance();
        // The type decides the span shown for id 100: type 0 gives 51-100, 6 gives 91-100, 16
        // gives 98-100, 2 gives 96-100 and 27 gives no span.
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

    @Test
    public void anglesAreWorkedOutWithoutTheAtanCldcLacks() throws Exception {
        // Each vector lies on an axis or a diagonal, and (100, 1) still rounds to 0 degrees.
        int[] dx = {5, 3, 0, -4, -7, -2, 0, 6, 100}, dy = {0, 3, 9, 4, 0, -2, -2, -6, 1};
        int[] degrees = {0, 45, 90, 135, 180, 225, 270, 315, 0};
        for (int i = 0; i < dx.length; i++) {
            assertEquals(degrees[i], MathUtil.angle(dx[i], dy[i]));
        }
        // ISO-8859-1 maps every byte to one char, so searching the compiled class for "atan"
        // checks the raw bytes exactly.
        byte[] code = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/classes/MathUtil.class"));
        assertFalse(new String(code, "ISO-8859-1").contains("atan"));
    }
}
