/*
 * Shows a menu of three school levels, each revealing three subject buttons, and fetches teaching
 * material for a chosen subject with HTTP POST requests. Choosing a subject stores its button
 * label in lba and starts run on a new thread, which calls bukamateri. The reply is scanned by
 * process for <code> and <msg> tags, and each msg value fills hsear from slot 1 while js counts
 * the entries. bukamateri lists the entries as numbered buttons; choosing one posts its text from
 * bukadetil and shows the joined msg text. The form f, the field t, js, hsear, msg and the gauge
 * timer tm2 are shared state, and both fetches cancel tm2, so it must be set before either runs.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Acts as listener for both item and screen commands, and as the Runnable whose run starts
 * bukamateri on a worker thread.
 */
public class materi implements ItemCommandListener, CommandListener, Runnable {

    /**
     * The one screen reference used throughout: it is cleared and rebuilt as the level menu and
     * the loading screen. bukamateri and bukadetil replace it with new Form objects, so later
     * commands act on whichever form is current.
     */
    private Form f;
    private Form f1;
    private Form f2;
    private Form f3;
    private lees midlet;
    /**
     * The three level buttons, whose default commands are sd, smp and sma.
     */
    private StringItem buto, buto2, buto3;
    /**
     * The labels of the nine subject buttons (a, b, c for SD; i, ii, iii for SMP; 1, 2, 3 for SMA)
     * are what the send branch stores in lba and posts as the user field. The shown text is not
     * sent.
     */
    private StringItem Matematika_SD;
    private StringItem Science_SD;
    private StringItem English_SD;
    private StringItem Matematika_SMP;
    private StringItem Science_SMP;
    private StringItem English_SMP;
    private StringItem Matematika_SMA;
    private StringItem Science_SMA;
    private StringItem English_SMA;
    /**
     * Reused for results and errors; bukadetil replaces it with a larger field.
     */
    private TextField t;
    /**
     * All <msg> values of the last reply, joined with no separator; process clears it at the start
     * of each call.
     */
    private String msg = "";
    /**
     * Last value parsed from a <code> tag; it keeps its old value when a reply has no such tag.
     */
    private int code = 0;
    private String ccc = "";
    private String xxxp;
    private String c1 = "";
    /**
     * Slots 1 to 49 hold entries, and slot 0 is never written. js is the highest filled slot and
     * is set back to 0 only at the end of a successful bukadetil.
     */
    private String[] hsear = new String[50];
    private int js = 0;
    /**
     * Buttons built from hsear, with the same index as their label.
     */
    private StringItem[] hs = new StringItem[50];
    /**
     * Text of the chosen listing entry, which bukadetil posts.
     */
    private String datadetil = "";
    private String lba = "";
    /**
     * Range 0 to 20, advanced by GaugeTask on each timer tick.
     */
    private javax.microedition.lcdui.Gauge gNon;
    private Timer tm2;
    private GaugeTask gaugeTask;
    /**
     * commandAction(Command, Displayable) matches screen commands by label, so the labels
     * Lihat_Materi, back and detil must stay as they are.
     */
    Command send = new Command("Lihat_Materi", Command.OK, 1);
    Command tambah = new Command("Save", Command.OK, 1);
    Command ok = new Command("OK", Command.OK, 1);
    Command kembali = new Command("back", Command.OK, 1);
    Command sd = new Command("sd", Command.OK, 1);
    Command smp = new Command("smp", Command.OK, 1);
    Command sma = new Command("smad", Command.OK, 1);
    /**
     * Attached as the default command of every listing button that bukamateri builds.
     */
    Command detil = new Command("detil", Command.ITEM, 3);
    Display display;
    private String m_s = "Καλημέρα";
    private byte[] data;

    /**
     * Subject buttons get their commands here but are appended to f only once a level is chosen.
     */
    public materi(lees midlet, Display display) {
        this.display = display;
        this.midlet = midlet;
        f = new Form("Pilih Materi");
        buto = new StringItem(null, "SD       ", Item.BUTTON);
        buto2 = new StringItem(null, "SMP      ", Item.BUTTON);
        buto3 = new StringItem(null, "SMA      ", Item.BUTTON);
        Matematika_SD = new StringItem("a", "Matematika SD       ", Item.BUTTON);
        Science_SD = new StringItem("b", "Science SD      ", Item.BUTTON);
        English_SD = new StringItem("c", "English SD      ", Item.BUTTON);
        Matematika_SMP = new StringItem("i", "Matematika SMP       ", Item.BUTTON);
        Science_SMP = new StringItem("ii", "Science SMP      ", Item.BUTTON);
        English_SMP = new StringItem("iii", "English SMP      ", Item.BUTTON);
        Matematika_SMA = new StringItem("1", "Matematika SMA       ", Item.BUTTON);
        Science_SMA = new StringItem("2", "FISIKA SMA      ", Item.BUTTON);
        English_SMA = new StringItem("3", "KIMIA SMA      ", Item.BUTTON);
        t = new TextField("Materi", "", 300, TextField.ANY);
        buto.setDefaultCommand(sd);
        buto.setItemCommandListener(this);
        buto2.setDefaultCommand(smp);
        buto2.setItemCommandListener(this);
        buto3.setDefaultCommand(sma);
        buto3.setItemCommandListener(this);
        Matematika_SD.setDefaultCommand(send);
        Matematika_SD.setItemCommandListener(this);
        Science_SD.setDefaultCommand(send);
        Science_SD.setItemCommandListener(this);
        English_SD.setDefaultCommand(send);
        English_SD.setItemCommandListener(this);
        Matematika_SMP.setDefaultCommand(send);
        Matematika_SMP.setItemCommandListener(this);
        Science_SMP.setDefaultCommand(send);
        Science_SMP.setItemCommandListener(this);
        English_SMP.setDefaultCommand(send);
        English_SMP.setItemCommandListener(this);
        Matematika_SMA.setDefaultCommand(send);
        Matematika_SMA.setItemCommandListener(this);
        Science_SMA.setDefaultCommand(send);
        Science_SMA.setItemCommandListener(this);
        English_SMA.setDefaultCommand(send);
        English_SMA.setItemCommandListener(this);
        f.append(buto);
        f.append(buto2);
        f.append(buto3);
        // Screen commands go to commandAction(Command, Displayable). There, send calls buka, not
        // bukamateri.
        f.addCommand(kembali);
        f.addCommand(send);
        f.setCommandListener(this);
        display.setCurrent(f);

    }

    public void destroyApp(boolean b) {
    }

    public void tambahkan() {
    }

    public void promptAndSend(String laporan) {
    }

    public void nyari() {
    }

    public void hapus() {
    }

    public void mbaca() {
    }

    /**
     * Posts a fixed form body to konfirmasi.php and then shows t with fixed text. No reply is
     * read. An exception skips the display and is only printed, and the connection is closed in
     * finally in every case.
     */
    public void buka() {

        HttpConnection c = null;

        String txt = "user=sample userdffssdfsΚαλημέρα sfs fdgd fgdfs dfdfdg fdgdfg dgdfg dgdgfdg fghfghgf fhfhfh fdff dfgdfg dfgdg dgdg dgd dgdg dfgdg dgdgdgd dgdgd dgdgdgd fdfgdgdgd dgdgdgdg dgdgdgdg  fghfhfh fghfhf fgfgfdg dgdgdfg dgdggdgd dgdgd &password=PASSWORD_PLACEHOLDER";

        try {

            c = (HttpConnection) Connector.open("http://materi.example:80/konfirmasi.php", Connector.READ_WRITE);
            c.setRequestMethod(HttpConnection.POST);

            c.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            c.setRequestProperty("Content-Language", "en-US");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            DataOutputStream outs = c.openDataOutputStream();

            // getBytes uses the platform default encoding, so how non-ASCII characters are sent
            // depends on the device.
            byte[] b = txt.getBytes();

            for (int i = 0; i < b.length; ++i) {

                outs.writeByte(b[i]);
            }

            t.setString("hasil materi");
            f.append(t);
            display.setCurrent(f);

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            try {

                if (c != null) {
                    c.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Runs on the worker thread started by the send branch. It posts user=lba, reads the whole
     * reply, lets process fill hsear and js, then builds a new Content form with one button per
     * entry.
     */
    public void bukamateri() {

        HttpConnection c = null;

        String txt = "user=" + lba + "&password=PASSWORD_PLACEHOLDER";

        try {

            c = (HttpConnection) Connector.open("http://materi.example:80/materisma.php", Connector.READ_WRITE);
            c.setRequestMethod(HttpConnection.POST);

            c.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            c.setRequestProperty("Content-Language", "en-US");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            DataOutputStream outs = c.openDataOutputStream();

            byte[] b = txt.getBytes();

            for (int i = 0; i < b.length; ++i) {

                outs.writeByte(b[i]);
            }

            DataInputStream ins = new DataInputStream(c.openInputStream());

            String str = "";

            int chh;
            // Each byte becomes one char in the range 0 to 255, so a character encoded in several
            // bytes arrives as several chars.
            while ((chh = ins.read()) != -1) {
                str = str + (char) chh;
            }

            ins.close();
            process(str);

            f = new Form("Content");

            f.append("Daftar Isi");
            f.append(" \n");

            // Runs from 1 to js inclusive. For example, js = 3 builds buttons labelled 1, 2 and 3
            // for hsear[1] to hsear[3].
            for (int u = 1; u < js + 1; u++) {
                // "".trim() binds before the +, so the label is just u as decimal text. The detil
                // branch parses it back with parseInt.
                hs[u] = new StringItem(u + "".trim(), (hsear[u] + ""), Item.BUTTON);
                hs[u].setLayout(Item.LAYOUT_LEFT);
                f.append(hs[u]);
                f.append(" \n");
                hs[u].setDefaultCommand(detil);
                hs[u].setItemCommandListener(this);
            }

            f.addCommand(kembali);
            f.setCommandListener(this);
            display.setCurrent(f);

        } catch (Exception e) {

            // If the failure came before the Content form was built, the error is appended to the
            // loading form still in f.
            e.printStackTrace();
            t.setString(e + "");
            f.append(t);

        } finally {

            try {

                if (c != null) {
                    c.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Cancels the gauge timer whatever happened; tm2 must not be null here.
            tm2.cancel();

        }
    }

    /**
     * Called directly from the detil branch rather than through run. It posts the chosen entry,
     * runs process on the reply and shows msg in a text field sized to fit.
     */
    public void bukadetil() {
        String txt = "user=" + konsultasi.encode(datadetil) + "&password=PASSWORD_PLACEHOLDER";

        HttpConnection c = null;

        try {

            // f and t are replaced before the connection opens, so an error is shown on this new
            // form, with back.
            t = new TextField("Result / hasil", "", 900, TextField.ANY);
            f = new Form("mTeacher");
            c = (HttpConnection) Connector.open("http://materi.example:80/materidetil.php", Connector.READ_WRITE);
            c.setRequestMethod(HttpConnection.POST);

            c.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            c.setRequestProperty("Content-Language", "en-US");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            DataOutputStream outs = c.openDataOutputStream();

            byte[] b = txt.getBytes();

            for (int i = 0; i < b.length; ++i) {

                outs.writeByte(b[i]);
            }

            DataInputStream ins = new DataInputStream(c.openInputStream());

            String str = "";
            int chh;
            while ((chh = ins.read()) != -1) {
                str = str + (char) chh;
            }
            ins.close();
            process(str);
            t.setString(" ");
            // setString throws when the text is longer than the maximum size, so the limit is
            // raised first. For example, a 1200-character msg gives a maximum of 1200, and a
            // 300-character msg keeps 900.
            t.setMaxSize(Math.max(900, msg.length()));
            t.setString(msg);
            f.addCommand(kembali);
            f.setCommandListener(this);
            f.append(t);
            display.setCurrent(f);
            // Lets the next listing number its entries from 1 again.
            js = 0;

        } catch (Exception ex) {
            t.setString(ex + "");
            f.addCommand(kembali);
            f.setCommandListener(this);
            f.append(t);
            display.setCurrent(f);
        }
        tm2.cancel();
    }

    public void itemStateChange(Item item) {
    }

    /**
     * Compares by command identity. Only one branch matches, since each command object is
     * distinct.
     */
    public void commandAction(Command c, Item item) {

        if (c == sd) {

            // Deletes index 0 as many times as the form has items, which empties it, and then
            // rebuilds the level buttons followed by this level's three subjects.
            int si = f.size();
            for (int x = 0; x < si; x++) {
                f.delete(0);
            }

            f.append(buto);
            f.append(buto2);
            f.append(buto3);
            f.append("\n");
            f.append(Matematika_SD);
            f.append("\n");
            f.append(Science_SD);
            f.append("\n");
            f.append(English_SD);
            f.setCommandListener(this);
            display.setCurrent(f);

        }
        if (c == smp) {

            int si = f.size();
            for (int x = 0; x < si; x++) {
                f.delete(0);
            }
            f.append(buto);
            f.append(buto2);
            f.append(buto3);
            f.append("\n");
            f.append(Matematika_SMP);
            f.append("\n");
            f.append(Science_SMP);
            f.append("\n");
            f.append(English_SMP);
            f.setCommandListener(this);
            display.setCurrent(f);

        }
        if (c == sma) {

            int si = f.size();
            for (int x = 0; x < si; x++) {
                f.delete(0);
            }
            f.append(buto);
            f.append(buto2);
            f.append(buto3);
            f.append("\n");
            f.append(Matematika_SMA);
            f.append("\n");
            f.append(Science_SMA);
            f.append("\n");
            f.append(English_SMA);
            f.setCommandListener(this);
            display.setCurrent(f);

        }
        // The loading gauge and its timer start, then bukamateri runs on its own thread (run), so
        // the screen repaints while it waits. The fetch cancels the timer when it ends.
        if (c == send) {
            int ukr = f.size();
            for (int w = 0; w < ukr; w++) {
                f.delete(0);
            }
            // The label identifies the subject: pressing FISIKA SMA sets lba to 2, which is posted
            // as user=2.
            lba = item.getLabel();

            f.deleteAll();
            f.append("LOAD....");
            gNon = new javax.microedition.lcdui.Gauge("load...", false, 20, 0);
            f.append(gNon);
            tm2 = new Timer();
            gaugeTask = new GaugeTask(this);
            // First tick after 500 ms, then one every 1000 ms.
            tm2.schedule(gaugeTask, 500, 1000);
            display.setCurrent(f);

            // Each send starts a fresh thread.
            new Thread(this).start();
        }

        if (c == detil) {
            int u = Integer.parseInt(item.getLabel().trim());
            // Labels run from 1 to at most 49, within hsear's 50 slots.
            datadetil = hsear[u];


            f.deleteAll();
            f.append("LOAD....");
            gNon = new javax.microedition.lcdui.Gauge("load...", false, 20, 0);
            f.append(gNon);
            tm2 = new Timer();
            gaugeTask = new GaugeTask(this);
            tm2.schedule(gaugeTask, 500, 1000);
            display.setCurrent(f);

            bukadetil();
        }
        if (c == kembali) {
            // Back in either handler hands control to midlet.startApp.
            midlet.startApp();
        }
    }

    /**
     * Reads owner.gNon on every tick, so it advances whichever gauge is current. The value steps
     * 0, 5, 10, 15; reaching 20 resets it to 0 at once.
     */
    private static class GaugeTask extends java.util.TimerTask {

        private final materi owner;

        private GaugeTask(materi owner) {
            this.owner = owner;
        }

        public final void run() {
            owner.gNon.setValue(owner.gNon.getValue() + 5);

            if (owner.gNon.getValue() == 20) {
                owner.gNon.setValue(0);
            }


        }
    }

    /**
     * Clears f before looking at the label, for every screen command. Lihat_Materi calls buka,
     * back calls startApp, and detil leaves the form empty.
     */
    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        int k = f.size();
        for (int u = 0; u < k; u++) {
            f.delete(0);
        }
        if (label.equals("Lihat_Materi")) {
            buka();
        }
        if (label.equals("back")) {
            midlet.startApp();
        }


        if (label.equals("detil")) {
        }

    }

    public void run() {
        bukamateri();
    }

    /**
     * Scans the reply one character at a time and skips anything outside the two tags. For
     * example, "<code>1</code><msg>A</msg><msg>B</msg>" sets code to 1, puts A and B in the next
     * two hsear slots, raises js by 2 and sets msg to "AB". A tag starting in the last few
     * characters fails the length test and is not read.
     */
    public void process(String line) {
        String tmp = "";
        int i = 0;

        msg = "";
        while (i < line.length()) {
            if ((i + 6 < line.length()) && (line.substring(i, i + 6).equals("<code>"))) {
                i += 6;
                tmp = "";

                // A reply cut off after the tag ends the value at the end of the reply.
                while (i < line.length() && line.charAt(i) != '<') {
                    tmp = tmp + line.charAt(i);
                    i += 1;
                }

                // A value that is not a whole number, empty included, throws
                // NumberFormatException, which reaches the caller's catch.
                code = Integer.parseInt(tmp);
                continue;
            }
            if ((i + 5 < line.length()) && (line.substring(i, i + 5).equals("<msg>"))) {
                i += 5;
                tmp = "";

                while (i < line.length() && line.charAt(i) != '<') {
                    tmp = tmp + line.charAt(i);
                    // c1 gathers every msg character across all calls, with '*' replaced; tmp, not
                    // c1, feeds hsear and msg.
                    ccc = line.substring(i, i + 1);
                    xxxp = ccc;
                    String xxx = "α";

                    // A '*' becomes α. The second '*' test below can then no longer be true.
                    if (xxxp.equals("*")) {
                        xxxp = xxx;
                    }

                    if (xxxp.equals("*")) {
                        xxxp = xxxp.substring(2, 5);
                    }
                    c1 = c1 + xxxp;

                    i += 1;
                }

                // Entries past the last of the 50 slots go into msg but are not listed.
                if (js + 1 < hsear.length) {
                    js++;
                    hsear[js] = tmp;
                }

                // msg is built from the whole value even when hsear has no free slot left.
                msg = msg + tmp;

                continue;
            }
            i += 1;
        }
    }
}
