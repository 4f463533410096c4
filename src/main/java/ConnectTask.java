/**
 * The thread NetworkManager.connect() starts: it opens the session.
 */
final class ConnectTask implements Runnable {
    private final NetworkManager manager;

    ConnectTask(NetworkManager manager) {
        this.manager = manager;
    }

    public final void run() {
        // Runs on its own thread, so the connect call does not hold up the frame loop.
        GameService.getInstance().session.connect();
    }
}
