/**
 * Opens the connection of a session on its own thread; a failure tells the session's listener.
 */
final class SessionConnector implements Runnable {
    final Session session;

    SessionConnector(Session session) {
        this.session = session;
    }

    public final void run() {
        try {
            // When isConnecting is no longer set, the exception is dropped: there is no close and
            // no callback.
            session.open();
        } catch (Exception e) {
            if (session.isConnecting) {
                session.close();
                // The callback runs on this connector thread, so GameLoop.lock keeps it apart from
                // other holders of that lock.
                synchronized (GameLoop.lock) {
                    session.listener.onDisconnected();
                }
            }
        }
    }
}
