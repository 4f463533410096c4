/*
 * Covers connection failures and the caching of game data. The cases are a port with no listener,
 * the maintenance flag, the connection watchdog, and data that is downloaded on the first login
 * and loaded from RMS on the next. told polls through StandIn.await until the login bar shows the
 * shared dialog containing the given text. count tallies the lines in server.GameServer.received
 * that contain a message name. Settings changed by a test are restored in finally blocks so that
 * later tests connect normally.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class NetworkTest {
    private static int count(String message) {
        int n = 0;
        for (Object line : server.GameServer.received.toArray()) {
            // Each line counts at most once, however often the name appears in it.
            n += ((String) line).contains(message) ? 1 : 0;
        }
        return n;
    }

    private static boolean told(final String text) throws Exception {
        return StandIn.await(new Callable<Boolean>() {
            public Boolean call() {
                return GameCanvas.activeBar == GameCanvas.mainBar && GameCanvas.currentDialog == GameCanvas.dialog && GameCanvas.dialog.text.contains(text);
            }
        });
    }

    @Test
    public void withNoServerThePlayerIsToldWhy() throws Exception {
        StandIn.start();
        Session.getInstance().close();
        // Nothing is expected to listen on this port. The finally block puts back StandIn.PORT.
        System.setProperty("server.port", "14998");
        try {
            NetworkManager.getInstance().connect();
            assertTrue(told("Không thể kết nối"));
            assertFalse(Session.getInstance().isConnecting);
        } finally {
            System.setProperty("server.port", StandIn.PORT);
        }
    }

    @Test
    public void aServerDownForMaintenanceGetsTheAlert() throws Exception {
        StandIn.start();
        NetworkManager.serverMaintenance = true;
        try {
            NetworkManager.getInstance().connect();
            assertEquals("Không thể kết nối hoặc máy chủ đang bảo trì", GameCanvas.dialog.text);
            // Running the dialog's center key closes it.
            GameCanvas.dialog.centerKey.run();
            assertEquals(null, GameCanvas.currentDialog);
        } finally {
            NetworkManager.serverMaintenance = false;
        }
    }

    @Test
    public void aPendingAttemptIsEndedByTheWatchdog() throws Exception {
        StandIn.start();
        Session session = new Session();
        // A separate Session already marked as connecting gives the watchdog an attempt to end.
        // The thread is interrupted right after starting, and join makes the asserts see the state
        // it left.
        session.isConnecting = true;
        Thread watchdog = new Thread(new ConnectionWatchdog(new SessionConnector(session)));
        watchdog.start();
        watchdog.interrupt();
        watchdog.join();
        assertTrue(Session.timedOut);
        assertFalse(session.isConnecting || session.isConnected);
        assertTrue(told("Hết thời gian kết nối"));
    }

    @Test
    public void dataIsDownloadedSavedAndAtTheNextLoginLoadedFromRms() throws Exception {
        // no data in RMS, as on a new phone
        for (String name : new String[] {"data", "map", "skill", "item"}) {
            try {
                RecordStore.deleteRecordStore(name);
            } catch (RecordStoreNotFoundException e) {
            }
        }
        // With the stores deleted and every version at -1, all the tables have to be requested.
        GameScreen.dataVersion = GameScreen.mapVersion = GameScreen.skillVersion = GameScreen.itemVersion = -1;
        server.GameServer.received.clear();
        StandIn.enterWorld("datauser");
        assertTrue(StandIn.got("REQUEST_ITEM"));
        assertNotNull(Rms.load("item"));
        assertEquals(GameScreen.serverItemVersion, GameScreen.itemVersion);
        // Counts taken after the first entry serve as the baseline. Switching character must bring
        // new MAP_TILES but no new REQUEST_DATA, which shows the data now comes from RMS.
        int downloads = count("REQUEST_DATA");
        int tiles = count("MAP_TILES");
        GameService.getInstance().selectCharacter("datauserx");
        // ready again, and in the map again
        assertTrue(StandIn.await(new Callable<Boolean>() {
            public Boolean call() {
                return count("MAP_TILES") > tiles && !GameCanvas.isLoadingMap;
            }
        }));
        assertEquals(downloads, count("REQUEST_DATA"));
        assertNotNull(ItemTemplates.get((short) 0));
    }
}
