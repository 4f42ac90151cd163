/*
 * Fetches consultation answers from a web server and shows them in a text box. The constructor
 * builds the box with send and back commands and makes it current. Choosing send_question runs
 * buka on the thread that delivered the command. buka POSTs a fixed form body, reads the whole
 * reply, lets Parsing extract the <msg> texts and writes them into the box. Any failure shows an
 * error alert and then returns to the box, and back hands control to the lees midlet's startApp().
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class jawaban implements CommandListener, Runnable {

    private lees midlet;
    Command send = new Command("send_question", Command.OK, 1);
    Command tambah = new Command("Save", Command.OK, 1);
    Command ok = new Command("OK", Command.OK, 1);
    Command kembali = new Command("back", Command.OK, 1);
    Display display;
    javax.microedition.lcdui.TextBox messageBox;
    private String m_s = "\u039a\u03b1\u03bb\u03b7\u03bc\u03ad\u03c1\u03b1";
    private byte[] data;

    public jawaban(lees aThis, Display d) {
        display = d;
        midlet = aThis;
          messageBox = new TextBox("Jawaban Konsultasi", "", 300, TextField.ANY);

        messageBox.addCommand(send);
        messageBox.addCommand(kembali);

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

    public void buka() {
        String url = "http://www.mteacher.example:80/jawaban.php";
        HttpConnection conn = null;
        String postData = "user=jane doedffssdfs\u039a\u03b1\u03bb\u03b7\u03bc\u03ad\u03c1\u03b1 sfs fdgd fgdfs dfdfdg fdgdfg dgdfg dgdgfdg fghfghgf fhfhfh fdff dfgdfg dfgdg dgdg dgd dgdg dfgdg dgdgdgd dgdgd dgdgdgd fdfgdgdgd dgdgdgdg dgdgdgdg  fghfhfh fghfhf fgfgfdg dgdgdfg dgdggdgd dgdgd &password=PASSWORD_PLACEHOLDER";

        try {

            // READ_WRITE is needed because the request body is written before the reply is read.
            conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);

            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            conn.setRequestProperty("Content-Language", "en-US");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            java.io.DataOutputStream out = conn.openDataOutputStream();
            byte[] body = postData.getBytes();
            for (int ii = 0; ii < body.length; ii++) {
                out.writeByte(body[ii]);
            }
            // Opening the input stream sends the request. The loop then reads until read() returns
            // -1 at end of stream, and each byte becomes one char of m.
            java.io.DataInputStream i = new DataInputStream(conn.openInputStream());

            String m = "";

            int ch;

            while ((ch = i.read()) != -1) {
                m += (char) ch;
            }
            i.close();
            Parsing parsing = new Parsing();
            parsing.process(m);
            String answers = "  " + parsing.getMsg();

            // TextBox.setString throws IllegalArgumentException when the text exceeds the box's
            // 300-character maximum. That exception reaches the catch below, which shows the alert
            // instead.
            messageBox.setString(answers);
            display.setCurrent(messageBox);


        } catch (Exception ex) {
            ex.printStackTrace();
            // The two-argument setCurrent shows the alert first and returns to messageBox once the
            // alert is dismissed.
            display.setCurrent(new javax.microedition.lcdui.Alert("Jawaban", ex + "", null, javax.microedition.lcdui.AlertType.ERROR), messageBox);
        } finally {
            try {
                // conn is still null if Connector.open threw, hence the check before closing.
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void commandAction(Command command, Displayable d) {


        String label = command.getLabel();
        if (label.equals("send_question")) {
            buka();
        }
        if (command.getLabel().equals("back")) {
            midlet.startApp();
        }
    }

    public void run() {
    }
}
