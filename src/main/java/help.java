/*
 * Shows a fixed help screen listing the application's features, and returns to the lees midlet
 * when the user picks back. The constructor builds the form, registers this object as its listener
 * and makes the form current, so creating an instance is enough to display it. promptAndSend only
 * shows the same form again. Only the back command is added to the form, so back is the only label
 * commandAction can receive.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class help implements CommandListener, Runnable {

    private lees midlet;
    private javax.microedition.lcdui.StringItem tx1;
    private javax.microedition.lcdui.StringItem tx2;
    private javax.microedition.lcdui.StringItem tx3;
    private javax.microedition.lcdui.StringItem tx4;
    private javax.microedition.lcdui.StringItem tx5;
    private javax.microedition.lcdui.StringItem atx1;
    private javax.microedition.lcdui.StringItem atx2;
    private javax.microedition.lcdui.StringItem atx3;
    private javax.microedition.lcdui.StringItem atx4;
    private javax.microedition.lcdui.StringItem atx5;
    private Form f;
    Command send = new Command("send_question", Command.OK, 1);
    Command tambah = new Command("Save", Command.OK, 1);
    Command ok = new Command("OK", Command.OK, 1);
    Command kembali = new Command("back", Command.OK, 1);
    Display display;

    /**
     * Keeps the Display, used to show the form, and the lees instance, whose startApp() the back
     * command calls.
     */
    public help(lees aThis, Display d) {
        display = d;
        midlet = aThis;

        f = new Form("mTeacher");

        tx1 = new javax.microedition.lcdui.StringItem(null, "mTeacher is software for elementry until high school(SD-SMA) to consultancy/search/ask homework ");
        tx2 = new javax.microedition.lcdui.StringItem(null, "You can use English or Indonesian language ");
        tx3 = new javax.microedition.lcdui.StringItem(null, "Search  : to search lesson like search enggine but special for school subyek");
        tx4 = new javax.microedition.lcdui.StringItem(null, "Counsultancy  : to ask question like Math, Chemistry or Physic");
        tx5 = new javax.microedition.lcdui.StringItem(null, "Answer  : to see answer which you ask/counsult to us");
        
        atx4 = new javax.microedition.lcdui.StringItem(null, "eBook : to download book/teory");
       
       
        // Items and " \n" strings are appended in display order, and each extra " \n" adds an
        // empty line between entries. The eBook entry sits between Consultancy and Answer.
        f.append(tx1);
        f.append(" \n");
        f.append(tx2);
        f.append(" \n");
        f.append(" \n");
        f.append(tx3);
        f.append(" \n");
        f.append(" \n");
        f.append(tx4);
        f.append(" \n");
        f.append(" \n"); 
        f.append(atx4);
            f.append(" \n"); 
        f.append(" \n");
        f.append(tx5);
        f.append(" \n");
         f.addCommand(kembali);

        f.setCommandListener(this);
        display.setCurrent(f);
    }

    /**
     * Ignores addr and makes the prebuilt form current again.
     */
    public void promptAndSend(String addr) {
        display.setCurrent(f);
    }

    public void destroyApp(boolean unconditional) {

    }

    public void tambahkan() {

    };

    public void nyari() {

    };

    public void hapus() {

    };

    public void mbaca() {

    };

    /**
     * Matches on the label text rather than on the Command object, so any command labelled "back"
     * hands control to midlet.startApp().
     */
    public void commandAction(Command command, Displayable d) {
        if (command.getLabel().equals("back")) {
            midlet.startApp();
        }
    }

   

    public void run() {
    }
}
