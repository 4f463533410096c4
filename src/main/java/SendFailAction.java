final class SendFailAction implements Action {

    public final void perform() {
        Game.showMessage("Tin nhắn gửi không thành công.");
    }
}
