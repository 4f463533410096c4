// A plain stand-in for the SMS service, written for running and testing this client: the text
// message sms.Connection.newMessage("text") returns.
package org.microemu.cldc.sms;

import javax.wireless.messaging.TextMessage;

public class SmsTextMessage implements TextMessage {
    String address;
    String text;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPayloadText(String text) {
        this.text = text;
    }

    public String getAddress() {
        return address;
    }

    public String getPayloadText() {
        return text;
    }
}
