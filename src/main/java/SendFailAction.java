/**
 * Shows a fixed text in the shared message dialog with one OK key.
 */
final class SendFailAction implements Action {

    public final void run() {
        GameCanvas.showMessage("Tin nhắn gửi không thành công.");
    }
}
