// Stand-in for the ad SDK's VservManager: it shows no ad. It only hands control back to the
// MIDlet the way the SDK does once its opening ad is over, and ends the MIDlet at exit.
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

    public static boolean startMainApp;

    private final MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        ((lees) midlet).constructorMainApp();
        ((lees) midlet).startApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
