/*
 * Paces frames at about 50 ms, runs the static update under the shared lock, then asks the canvas
 * to repaint and waits for it to finish. Input callbacks only record key and pointer state in
 * GameCanvas fields for the next update to read. Key presses are also handed at once to the open
 * dialog, or else to the active screen.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The object GameCanvas forwards paint, keys and pointer to. Its thread runs the frame loop: the
 * open dialog and the active full screen are updated, then painted, the dialog over the screen.
 * Server messages are handled under the same lock, so a frame never sees half a message.
 */
public final class GameLoop implements Runnable {
    /**
     * Held here by update, paint and keyPressed.
     */
    public static final Object lock = new Object();
    /**
     * Cleared by destroyApp, openUpdateUrl or an interrupt; the loop ends after its current frame.
     */
    public boolean running = true;

    public final void run() {
        while (running) {
            long start = System.currentTimeMillis();
            synchronized (lock) {
                update();
            }
            // These run outside the lock; paint takes it itself, and serviceRepaints waits until
            // painting is done.
            GameCanvas.instance.repaint();
            GameCanvas.instance.serviceRepaints();
            // A 30 ms frame sleeps 20 ms, and a 48 ms frame still sleeps 5 ms, so the thread
            // always yields.
            long wait = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

    public static void update() {
        GameCanvas.frame++;
        // The dialog is updated before the screen under it, and the screen gets update and then
        // tick.
        if (GameCanvas.currentDialog != null) {
            GameCanvas.currentDialog.update();
        }
        if (GameCanvas.activeBar != null) {
            GameCanvas.activeBar.update();
            GameCanvas.activeBar.tick();
        }
    }

    public final void paint(Graphics g) {
        synchronized (lock) {
            // Undoes any translation left over and clips to the whole screen before clearing it to
            // black.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (GameCanvas.activeBar != null) {
                GameCanvas.activeBar.paint(g);
            }
            if (GameCanvas.currentDialog != null) {
                GameCanvas.currentDialog.paint(g);
            }
        }
    }

    // Phone key codes to the slots of GameCanvas.keyPressed: digits 0-9, arrows as 2/4/6/8, fire
    // as 5, left and right soft keys as 12 and 13; -1 for other keys.
    static int slotOf(int keyCode) {
        // Key codes for '0' to '9' map straight to slots 0 to 9.
        if (keyCode >= '0' && keyCode <= '9') {
            return keyCode - '0';
        }
        switch (keyCode) {
        case -1: return 2;
        case -2: return 8;
        case -3: return 4;
        case -4: return 6;
        // Fire and code 10 both count as slot 5.
        case -5: case 10: return 5;
        // Each soft key has two codes that map to the same slot.
        case -6: case -21: return 12;
        case -7: case -22: return 13;
        default: return -1;
        }
    }

    public final void keyPressed(int keyCode) {
        synchronized (lock) {
            int slot = slotOf(keyCode);
            if (slot >= 0) {
                // keyPressed stays set until something clears it, while keyHeld stays set until
                // the key is released.
                GameCanvas.keyPressed[slot] = true;
                GameCanvas.keyHeld[slot] = true;
            }
            // Only one receiver: while a dialog is open, the screen below gets no key.
            if (GameCanvas.currentDialog != null) {
                GameCanvas.currentDialog.handleKey(keyCode);
            } else if (GameCanvas.activeBar != null) {
                GameCanvas.activeBar.handleKey(keyCode);
            }
        }
    }

    public final void keyReleased(int keyCode) {
        int slot = slotOf(keyCode);
        if (slot >= 0) {
            // A release only clears the held flag; the pressed flag is left for the frame to use.
            GameCanvas.keyHeld[slot] = false;
        }
    }

    public final void pointerPressed(int x, int y) {
        // The pointer callbacks only store coordinates and flags for the next update to read.
        GameCanvas.pointerX = x;
        GameCanvas.pointerY = y;
        GameCanvas.isPointerDown = true;
        GameCanvas.pointerActive = true;
    }

    public final void pointerDragged(int x, int y) {
        GameCanvas.pointerX = x;
        GameCanvas.pointerY = y;
        GameCanvas.dragging = true;
    }

    public final void pointerReleased(int x, int y) {
        GameCanvas.pointerX = x;
        GameCanvas.pointerY = y;
        GameCanvas.isPointerDown = false;
        GameCanvas.dragging = false;
        // A release counts as a click: both isPointerClicked and pointerPressed become true.
        GameCanvas.isPointerClicked = true;
        GameCanvas.pointerPressed = true;
    }
}
