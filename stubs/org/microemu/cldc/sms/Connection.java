// A plain stand-in for the SMS service, written for running and testing this client.
// MicroEmulator's Connector.open("sms://...") loads org.microemu.cldc.<scheme>.Connection and, as
// it is a ConnectionImplementation, calls openConnection(name, mode, timeouts). Nothing is sent
// anywhere: each text message is printed and kept in sent, as "address: text", where a test can
// read it. An address that is not a phone number fails, as a real send would.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    public static final Vector<String> sent = new Vector<String>();

    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        if (!"text".equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        SmsTextMessage message = new SmsTextMessage();
        message.setAddress(address);
        return message;
    }

    public void send(Message message) throws IOException {
        // A null message also fails here with IllegalArgumentException, where JSR 120 specifies
        // NullPointerException.
        if (!(message instanceof SmsTextMessage)) {
            throw new IllegalArgumentException("not a message of this connection");
        }
        SmsTextMessage text = (SmsTextMessage) message;
        String number = text.address == null ? "" : text.address.substring(text.address.indexOf("://") + 3);
        if (number.length() == 0 || !number.replace("+", "").matches("[0-9]+")) {
            throw new IOException("not a phone number: " + text.address);
        }
        String record = text.address + ": " + text.text;
        System.out.println("sms: " + record);
        sent.addElement(record);
    }

    /**
     * Does nothing, so a send still works after close, while a closed GCF connection throws
     * IOException for any I/O.
     */
    public void close() {
    }
}
