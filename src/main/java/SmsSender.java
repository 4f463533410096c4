import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {

    private final String address;
    private final String payload;
    private final Action onSuccess;
    private final Action onFailure;

    SmsSender(String addr, String text, Action success, Action failure) {
        address = addr;
        payload = text;
        onSuccess = success;
        onFailure = failure;
    }

    public final void run() {
        try {
            Object conn = Connector.open(address);
            TextMessage msg = (TextMessage) ((MessageConnection) conn).newMessage("text");
            ((Message) msg).setAddress(address);
            msg.setPayloadText(payload);
            ((MessageConnection) conn).send(msg);
            onSuccess.perform();
            return;
        } catch (Exception e) {
            onFailure.perform();
        }
    }
}
