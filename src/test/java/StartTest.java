/*
 * Checks that starting the emulator shows the login screen as the first bar and that its first
 * frame has over 2000 white pixels.
 */
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void theMidletStartsOnThePaintedLoginScreen() throws Exception {
        Emulator.start();
        assertTrue(GameCanvas.mainBar instanceof LoginScreen);
        assertSame(GameCanvas.mainBar, Emulator.startScreen);
        // the white text fields are painted
        assertTrue(Emulator.count(Emulator.startFrame, 0xffffff) > 2000);
    }
}
