final class PredictionSentAction implements Action {

    public final void perform() {
        Game.showMessage("Chúc mừng bạn đã gởi tin nhắn dự đoán thành công.");
    }
}
