/*
 * Lets the user type a question, add symbols through a separate simbol screen, and send it to a
 * web server, then shows the reply in the same box. The constructor builds the box with send, back
 * and Symbol_Science commands and makes it current. On send, buka posts the box text as user and
 * the device's Bluetooth address as password, both percent-encoded. It reads the whole reply and
 * replaces the question with the <msg> texts that Parsing extracts. appendText adds text after the
 * current content and shows the box again.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class konsultasi implements CommandListener, Runnable {

    private lees midlet;
    private simbol simb;
    Command send = new Command("send_question", Command.OK, 1);
    Command tambah = new Command("Save", Command.OK, 1);
    Command ok = new Command("OK", Command.OK, 1);
    Command kembali = new Command("back", Command.OK, 1);
    static final Command simbol = new Command("Symbol_Science", Command.OK, 1);
    Display display;
    javax.microedition.lcdui.TextBox messageBox;
    private String m_s = "\u039a\u03b1\u03bb\u03b7\u03bc\u03ad\u03c1\u03b1";
    private byte[] data;

    public konsultasi(lees aThis, Display d) {
        display = d;
        midlet = aThis;
        messageBox = new TextBox("Pertanyaan/Question", "", 300, TextField.ANY);

        messageBox.addCommand(send);
        messageBox.addCommand(kembali);
        messageBox.addCommand(simbol);

        messageBox.setCommandListener(this);
        display.setCurrent(messageBox);



    }

    public void promptAndSend(String addr) {

        display.setCurrent(messageBox);
    }

    public void destroyApp(boolean unconditional) {

    }

    public void tambahkan() {

    }

    public void nyari() {

    }

    public void hapus() {

    }

    public void mbaca() {
    }

    /**
     * Always adds symb at the end of the existing text, not at the caret.
     */
    public void appendText(String symb) {
        String temp = messageBox.getString() + symb;
        messageBox.setString(temp);
        display.setCurrent(messageBox);

    }

    // Percent-encodes a form value so characters like '&', '=' and '+' stay part of it
    static String encode(String value) {
        String hex = "0123456789ABCDEF";
        byte[] bytes = value.getBytes();
        StringBuffer out = new StringBuffer();
        for (int k = 0; k < bytes.length; k++) {
            // Masking with 0xff turns negative bytes into 128..255, so b >> 4 stays within 0..15.
            // For example, byte -50 becomes 206, which is written as "%CE".
            int b = bytes[k] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '*') {
                out.append((char) b);
            } else {
                // Worked example: "a b&" becomes "a%20b%26". A space is 0x20, giving digits 2 and
                // 0, and '&' is 0x26, giving digits 2 and 6.
                out.append('%').append(hex.charAt(b >> 4)).append(hex.charAt(b & 0xf));
            }
        }
        return out.toString();
    }

    public void buka() {
        String user = messageBox.getString();
        String pass = "";
        try {
            // getLocalDevice throws when Bluetooth is unavailable. The catch then sends an empty
            // password instead of aborting the send.
            pass = LocalDevice.getLocalDevice().getBluetoothAddress();
        } catch (Exception ex) {
            pass = "";
        }
        String url = "http://www.mteacher.example:80/konfirmasi.php";
        HttpConnection conn = null;
        String postData = "user=" + encode(user) + "&password=" + encode(pass);

        try {

            conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);

            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            conn.setRequestProperty("Content-Language", "en-US");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            DataOutputStream out = conn.openDataOutputStream();
            byte data[] = postData.getBytes();
            for (int ii = 0; ii < data.length; ii++) {
                out.writeByte(data[ii]);
            }
            // Opening the input stream sends the request. Until read() returns -1, each byte
            // becomes one char of m.
            java.io.DataInputStream i = new DataInputStream(conn.openInputStream());

            String m = "";

            int ch;
            while ((ch = i.read()) != -1) {
                m += (char) ch;

            }

            i.close();
            Parsing parsing = new Parsing();
            parsing.process(m);
            String confirmation = parsing.getMsg();
            // On success the reply replaces the typed question. A reply over 300 characters makes
            // setString throw, which leads to the alert below.
            messageBox.setString(confirmation);
            display.setCurrent(messageBox);

        } catch (Exception ex) {
            ex.printStackTrace();
            // the question stays in the box, so it can be sent again
            display.setCurrent(new javax.microedition.lcdui.Alert("Not sent", ex + "", null, javax.microedition.lcdui.AlertType.ERROR), messageBox);
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The labels differ from one another, so at most one of the three independent ifs matches a
     * given command.
     */
    public void commandAction(Command command, Displayable d) {


        String label = command.getLabel();

        if (label.equals("send_question")) {

            buka();
        }
        if (command.getLabel().equals("back")) {
            midlet.startApp();
        }
        if (label.equals("Symbol_Science")) {
            // Each press builds a new simbol screen from the lees midlet and the display and makes
            // it current. It then passes the current question text and the value 1 to
            // showSymbolsFor.
            simb = new simbol(midlet, display);
            display.setCurrent(simb);

            simb.showSymbolsFor(messageBox.getString(), 1);
        }
    }

    public void run() {
    }
}
