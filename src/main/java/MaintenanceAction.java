/**
 * "OK" of the alert shown when the server is down for maintenance: closes it.
 */
final class MaintenanceAction implements Action {
    MaintenanceAction(NetworkManager manager) {
    }

    public final void run() {
        // Only the dialog closes; nothing is sent to the server.
        GameCanvas.hideDialog();
    }
}
