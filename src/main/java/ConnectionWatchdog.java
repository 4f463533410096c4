/*
 * Waits twenty seconds on whatever thread runs it, then, if the client's session is still
 * connecting, closes its connection, flags the session as timed out and disconnected, and notifies
 * the session listener.
 */
import javax.microedition.io.Connection;

final class ConnectionWatchdog implements Runnable {
    private SessionConnector client;

    ConnectionWatchdog(SessionConnector client) {
        this.client = client;
    }

    public final void run() {
        try {
            // An interrupt only ends the wait early; the connecting check still runs afterwards.
            Thread.sleep(20000L);
        } catch (InterruptedException ex) {
        }
        if (this.client.session.isConnecting) {
            try {
                ((Connection) Session.getConnection(this.client.session)).close();
            } catch (Exception ex) {
            }
            Session.timedOut = true;
            this.client.session.isConnecting = false;
            this.client.session.isConnected = false;
            this.client.session.listener.onDisconnected();
        }
    }
}
