import javax.microedition.io.Connection;

final class ConnectionWatchdog implements Runnable {
    private SessionConnector client;

    ConnectionWatchdog(SessionConnector client) {
        this.client = client;
    }

    public final void run() {
        try {
            // Allows 20 seconds to connect. An interrupt ends the wait early, and the check still
            // runs.
            Thread.sleep(20000L);
        } catch (InterruptedException ex) {
        }
        SessionConnector target;
        // A still-pending attempt counts as timed out: the connection is closed, both flags are
        // cleared, and the listener is told.
        if ((target = this.client).session.isConnecting) {
            try {
                SessionConnector target1;
                ((Connection) Session.getConnection((target1 = this.client).session)).close();
            } catch (Exception ex) {
            }
            Session.timedOut = true;
            SessionConnector target2;
            (target2 = this.client).session.isConnecting = false;
            SessionConnector target3;
            (target3 = this.client).session.isConnected = false;
            SessionConnector target4;
            (target4 = this.client).session.listener.onDisconnected();
        }
    }
}
