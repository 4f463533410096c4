/**
 * The one entry of a server's notice menu: tells the server it was read.
 */
final class NoticeAction implements Action {
    NoticeAction(NetworkManager manager) {
    }

    public final void run() {
        // Hides the dialog before sending the read notice to the server.
        GameCanvas.hideDialog();
        GameService.getInstance().noticeOk();
    }
}
