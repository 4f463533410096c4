import java.util.concurrent.Callable;

/**
 * The game server stand-in, started once in this JVM on its own port, and the client pointed at
 * it. The stand-in is the counterpart of the tests, not their subject.
 */
final class StandIn {
    /**
     * Passed both as the server.port property and as the server's argument.
     */
    static final String PORT = "14777";
    /**
     * Guarded by the synchronized start, so a second test class in the same JVM reuses the running
     * server.
     */
    private static boolean started;
    // The character the last enterWorld logged in with.
    static String character;

    static synchronized void start() throws Exception {
        // Emulator.start runs on every call, outside the started check.
        Emulator.start();
        if (!started) {
            System.setProperty("server.port", PORT);
            // the test JVM's standard input carries surefire's commands: the stand-in's console reads none
            System.setIn(new java.io.ByteArrayInputStream(new byte[0]));
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        server.GameServer.main(new String[] {PORT});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // A daemon thread does not keep the JVM alive once the tests end.
            thread.setDaemon(true);
            thread.start();
            // A fixed half-second pause gives the server time to open its port before the client
            // connects; nothing checks that it has.
            Thread.sleep(500);
            started = true;
        }
    }

    // Waits up to five seconds for the condition, running frames meanwhile, and one after it.
    static boolean await(Callable<Boolean> condition) throws Exception {
        // Each try runs a frame and checks the condition inside the lock, so the check sees a
        // finished frame; the sleep is outside the lock.
        for (int i = 0; i < 100; i++) {
            synchronized (GameLoop.lock) {
                GameLoop.update();
                if (condition.call()) {
                    // The extra frame lets the client act on whatever made the condition true.
                    GameLoop.update();
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    static boolean got(final String message) throws Exception {
        return await(new Callable<Boolean>() {
            public Boolean call() {
                // toArray copies the list before the scan, since the server thread may add to it
                // meanwhile.
                for (Object line : server.GameServer.received.toArray()) {
                    // A substring match, so a short expectation such as "z:false" also matches a
                    // line with more fields.
                    if (((String) line).contains(message)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    static boolean showing(final Object screen) throws Exception {
        return await(new Callable<Boolean>() {
            public Boolean call() {
                // Compares by identity with the active bar.
                return GameCanvas.activeBar == screen;
            }
        });
    }

    // Test map 7 (its file is in the test resources): mob 0 (template 1) at 120 and mob 1
    // (template 0) at 200, landmarks "Cổng" at 24 and "Chợ" at 260, NPC 0 (template 0) at 96,
    // ground item 5 (template 16) at 150; the floor at y 72.
    static void map7() throws Exception {
        Byte b0 = Net.b(0), b1 = Net.b(1), b2 = Net.b(2);
        Net.handle(-24, Net.b(7), b0, b0, b0, "Bến cảng", Net.b(3), Net.s(48), Net.s(72), b0,
            b2, false, false, false, false, false, b1, b2, 80, 80, Net.s(120), Net.s(72), Net.b(5), b0, false,
            false, false, false, false, false, b0, b1, 50, 50, Net.s(200), Net.s(72), Net.b(5), b0, false,
            b2, "Cổng", Net.s(24), Net.s(72), "Chợ", Net.s(260), Net.s(72),
            b1, b1, Net.s(96), Net.s(72), b0,
            b1, Net.s(5), Net.s(16), Net.s(150), Net.s(72));
    }

    // Runs the info line until it has shown everything queued.
    static void drainInfo() {
        synchronized (GameLoop.lock) {
            // Loops until the queue is empty, relying on InfoMessage.update to clear text in the
            // end.
            while (InfoMessage.text != null) {
                InfoMessage.update();
            }
        }
    }

    // A new account with one character, logged in and in the map.
    static void enterWorld(String account) throws Exception {
        start();
        synchronized (GameLoop.lock) {
            GameCanvas.mainBar.activate();
        }
        GameService service = GameService.getInstance();
        NetworkManager.getInstance().connect();
        // Login follows registration without waiting; showing then waits for the character menu.
        service.register(account, "secret", "0.5.1");
        service.login(account, "secret", "0.5.1");
        showing(LoginMenu.getInstance());
        service.createCharacter(account + "x", (byte) 1);
        // got and the sleep let creation finish before the character is selected.
        got("CREATE_CHARACTER u:\"" + account + "x\"");
        Thread.sleep(300);
        // Stored so that tests can select this character again by name.
        character = account + "x";
        service.selectCharacter(character);
        showing(GameScreen.getInstance());
    }
}
