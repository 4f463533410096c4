/*
 * Sends one text message through the Wireless Messaging API and reports the outcome by running one
 * of two actions. All four values are fixed at construction, so each instance sends one message
 * per run call. run blocks for the whole send, and the outcome action runs on whichever thread
 * calls run.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {
   private final String address;
   private final String text;
   private final Action onSuccess;
   private final Action onFailure;

   SmsSender(String address, String text, Action onSuccess, Action onFailure) {
      this.address = address;
      this.text = text;
      this.onSuccess = onSuccess;
      this.onFailure = onFailure;
   }

   /**
    * Blocks until the send returns or fails. Any exception, including one thrown by onSuccess,
    * runs onFailure. The same address opens the connection and addresses the message; the
    * connection is closed after either.
    */
   public final void run() {
      MessageConnection connection = null;
      try {
         TextMessage message;
         ((Message)(message = (TextMessage)(connection = (MessageConnection)Connector.open(this.address)).newMessage("text"))).setAddress(this.address);
         message.setPayloadText(this.text);
         connection.send(message);
         this.onSuccess.run();
      } catch (Exception e) {
         this.onFailure.run();
      }
      // The close happens after the outcome action has already run; an error while closing is
      // ignored.
      if (connection != null) {
         try {
            connection.close();
         } catch (Exception e) {
         }
      }
   }
}
