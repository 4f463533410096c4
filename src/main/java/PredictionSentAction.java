/**
 * Shows a fixed text in the shared message dialog with one OK key.
 */
final class PredictionSentAction implements Action {

    public final void run() {
        GameCanvas.showMessage("Chúc mừng bạn đã gởi tin nhắn dự đoán thành công.");
    }
}
