/*
 * Drives one lees MIDlet through each of its screens in MicroEmulator's headless phone, with a
 * local LessonWebServer answering its HTTP requests through the JVM proxy settings. All tests
 * share the one MIDlet and server and run in method-name order, so questions filed by one test are
 * still on the server for later ones. Each test starts from a fresh main form via mainForm(),
 * presses commands by calling the app's commandAction directly, and polls the Display through
 * shown() until the next screen appears. Counting "Timer-" threads before and after a fetch checks
 * that the loading gauges stop their timers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * One test a job, run in order on one real lees MIDlet in MicroEmulator's headless phone, with the
 * web server stand-in in this JVM. The exit job ends the MIDlet, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MTeacherJobsTest {

    private static LessonWebServer server;
    private static lees app;

    @BeforeClass
    public static void startPhone() throws Exception {
        // Port 0 lets the OS pick a free port, and the proxy properties then send the app's HTTP
        // traffic to it whatever host the app names. The server only looks at the last path
        // segment, such as lee.php.
        server = LessonWebServer.start(0);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Loading lees with the system class loader makes it the same class the test sees, so the
        // cast below does not throw ClassCastException.
        Headless.main(new String[] {"--usesystemclassloader", "lees"});
        app = (lees) MIDletBridge.getCurrentMIDlet();
        // Passing null as the previous screen lets any Form count, so this waits only until the
        // MIDlet's first form is up.
        shown(Form.class, null);
    }

    /** Waits (bounded) until the display shows a new screen of the given type. */
    private static <T> T shown(Class<T> type, Displayable before) throws InterruptedException {
        Displayable now = null;
        // At most 500 polls of 20 ms, about ten seconds, before failing with whatever screen was
        // last seen.
        for (int i = 0; i < 500; i++) {
            now = Display.getDisplay(app).getCurrent();
            // Screens are compared by identity, so showing the same object again does not count as
            // a new screen.
            if (now != before && type.isInstance(now)) {
                return type.cast(now);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("expected a new " + type.getSimpleName() + " on screen, saw " + now);
    }

    /** Goes back to the main form as every screen's back command does. */
    private static Form mainForm() throws InterruptedException {
        Displayable before = Display.getDisplay(app).getCurrent();
        app.startApp();
        // Passing the current screen makes the wait end only on a different Form object.
        return shown(Form.class, before);
    }

    private static List<String> texts(Form form) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                // Only StringItems are read, and trimmed, so the TextField and other items are
                // skipped.
                texts.add(((StringItem) form.get(i)).getText().trim());
            }
        }
        return texts;
    }

    /** Texts of the labelled buttons and links: the hits and titles that the app numbers. */
    private static List<String> links(Form form) {
        List<String> links = new ArrayList<String>();
        for (int i = 0; i < form.size(); i++) {
            // Only labelled StringItems are kept, which leaves out the plain menu texts.
            if (form.get(i) instanceof StringItem && form.get(i).getLabel() != null) {
                links.add(((StringItem) form.get(i)).getText().trim());
            }
        }
        return links;
    }

    private static Item item(Form form, String text) {
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (item instanceof StringItem && ((StringItem) item).getText().trim().equals(text)) {
                return item;
            }
        }
        throw new AssertionError("no item " + text + " in " + texts(form));
    }

    private static Form search(Form form, String words) throws InterruptedException {
        ((TextField) form.get(0)).setString(words);
        // Item 0 must be the search TextField, as it is on the main form and on every result form.
        app.commandAction(lees.sendCommand, form);
        return shown(Form.class, form);
    }

    private static TextBox ask(String question) throws InterruptedException {
        Form main = mainForm();
        app.commandAction(lees.konsultasi, main);
        TextBox box = shown(TextBox.class, main);
        box.setString(question);
        // No wait follows, so callers read the reply straight from the returned box.
        app.kons.commandAction(app.kons.send, box);
        return box;
    }

    /** Presses a command on another thread while the server holds its replies; true if it returned. */
    private static boolean returnsWhileServerWaits(Runnable press) throws InterruptedException {
        Thread thread = new Thread(press);
        // LessonWebServer.handle synchronizes on this same object, so while this lock is held no
        // request the press makes can be answered. A handler that fetched on the calling thread
        // would still be blocked when the 3000 ms join ends, and this returns false. The reply
        // only goes out once the lock is released on return.
        synchronized (server) {
            thread.start();
            thread.join(3000);
            return !thread.isAlive();
        }
    }

    private static int timers() {
        int count = 0;
        // java.util.Timer threads are named "Timer-" plus a number by default.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread.getName().startsWith("Timer-") ? 1 : 0;
        }
        return count;
    }

    /** Waits (bounded) until no more timer threads run than before the loading gauges were shown. */
    private static void timersBackTo(int count) throws InterruptedException {
        // At most 100 polls of 20 ms, about two seconds, for the gauge timers to end.
        for (int i = 0; i < 100 && timers() > count; i++) {
            Thread.sleep(20);
        }
        assertEquals("timer threads", count, timers());
    }

    private static void fire(simbol canvas, String commandField) throws Exception {
        // The command fields are read by reflection, and a misspelled name throws
        // NoSuchFieldException.
        Field field = simbol.class.getDeclaredField(commandField);
        field.setAccessible(true);
        canvas.commandAction((Command) field.get(canvas), canvas);
    }

    @Test
    public void job01StartShowsMainForm() throws Exception {
        Form main = mainForm();
        assertEquals("Search / cari", main.get(0).getLabel());
        assertTrue(texts(main).containsAll(Arrays.asList("Kirim/Send",
                "- Konsultasi/Consultancy", "- Materi/mBook", "- Jawaban/Answer")));
        assertTrue(main.getTicker().getString().contains("continue developing"));
    }

    @Test
    public void job02SearchListsEveryHitAndEmptySearchNone() throws Exception {
        Form main = mainForm();
        // Counted before the search starts, so any timer a loading gauge starts has to be gone
        // again by the end.
        int timers = timers();
        ((TextField) main.get(0)).setString("Water");
        assertTrue("search held the command handler",
                returnsWhileServerWaits(() -> app.commandAction(lees.sendCommand, main)));
        // The result form can only appear after returnsWhileServerWaits has released the server.
        Form result = shown(Form.class, main);
        // The server lists hits in the order of its lessons file, and a hit needs every search
        // word in its title or text, ignoring case.
        assertEquals(Arrays.asList("Bagian Tumbuhan / Parts of a Plant", "Siklus Air / The Water Cycle",
                "Fotosintesis / Photosynthesis", "Asam dan Basa / Acids and Bases"), links(result));
        // The server matches nothing for an empty search, so the new result form has no links.
        assertEquals(Arrays.asList(), links(search(result, "")));
        timersBackTo(timers);
    }

    /** The Newton lesson is longer than the 900 characters that the lesson field starts with. */
    @Test
    public void job03SearchHitShowsLessonText() throws Exception {
        Form result = search(mainForm(), "newton");
        app.commandAction(lees.detil, item(result, "Hukum Newton / Newton Laws"));
        Form lesson = shown(Form.class, result);
        String text = ((TextField) lesson.get(0)).getString();
        assertTrue(text.startsWith("A body stays at rest"));
        // Checking the end of the text as well as the start catches a lesson cut off at the
        // field's starting size.
        assertTrue(text.endsWith("so they never cancel each other out."));
    }

    @Test
    public void job04LessonsBySmaSubject() throws Exception {
        Form main = mainForm();
        app.commandAction(lees.materi, main);
        Form levels = shown(Form.class, main);
        materi lessons = app.mate;
        // Pressing SMA adds the SMA subjects to the same levels form, so the KIMIA SMA item is
        // looked up there.
        lessons.commandAction(lessons.sma, item(levels, "SMA"));
        Item kimia = item(levels, "KIMIA SMA");
        int timers = timers();
        assertTrue("subject fetch held the command handler",
                returnsWhileServerWaits(() -> lessons.commandAction(lessons.send, kimia)));
        Form titles = shown(Form.class, levels);
        // materisma.php returns only the lessons whose subject label equals the sent text exactly,
        // in file order.
        assertEquals(Arrays.asList("Struktur Atom / Atomic Structure", "Asam dan Basa / Acids and Bases"),
                links(titles));

        // Opening and then closing a socket gives a port with nothing listening, so the detail
        // fetch through that proxy fails.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        Form failed;
        try {
            lessons.commandAction(lessons.detil, item(titles, "Struktur Atom / Atomic Structure"));
            failed = shown(Form.class, titles);
        } finally {
            // Restored in finally so that a failed wait does not leave later tests without the
            // server.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // The app shows the failure text in the lesson field instead of hanging, and the later
        // timer check shows the gauge stopped.
        assertTrue(((TextField) failed.get(0)).getString().contains("Exception"));
        timersBackTo(timers);

        lessons.commandAction(lessons.send, kimia);
        // The wait is for a Form other than the failed one, since the new titles list replaces it.
        titles = shown(Form.class, failed);
        lessons.commandAction(lessons.detil, item(titles, "Asam dan Basa / Acids and Bases"));
        Form lesson = shown(Form.class, titles);
        assertTrue(((TextField) lesson.get(0)).getString().startsWith("Acids have a pH below 7"));
    }

    /** konsultasi's encoding must bring '&', '=', '+' and spaces to the server as they were typed. */
    @Test
    public void job05ConsultationFilesQuestionUnderBluetoothAddress() throws Exception {
        String address = LocalDevice.getLocalDevice().getBluetoothAddress();
        // The number of questions already filed, used as the index of the one this test adds.
        int filed = server.questions().size();
        TextBox box = ask("Is 1 + 1 = 2 & why?");
        assertTrue(box.getString(), box.getString().contains("received from " + address));
        assertEquals("Is 1 + 1 = 2 & why?", server.questions().get(filed).text);
        // konfirmasi.php stores the form's "password" value as the address, so this checks that
        // the app sends its Bluetooth address in that field.
        assertEquals(address, server.questions().get(filed).address);

        box.setString("");
        app.kons.commandAction(app.kons.send, box);
        assertTrue(box.getString(), box.getString().startsWith("Empty question"));
        // An empty question is answered with a message and not stored, so only the first question
        // adds to the count.
        assertEquals(filed + 1, server.questions().size());
    }

    @Test
    public void job06AnswersShowAnsweredQuestion() throws Exception {
        // Both questions are filed just before reading the answers, so they are the newest ones
        // and come first. Older ones are the first to be dropped once the reply would pass 300
        // characters.
        ask("What is 12 times 12?");
        ask("Is *x a root?");
        Form main = mainForm();
        app.commandAction(lees.jawaban, main);
        TextBox answers = shown(TextBox.class, main);
        assertTrue(answers.getString(), answers.getString().contains("Q: What is 12 times 12? A: 144."));
        assertTrue(answers.getString(), answers.getString().contains("Q: Is \u03b1x a root? A: not answered yet"));
    }

    /** The cursor stays on the cells that hold a symbol, and each cell sends the symbol drawn there. */
    @Test
    public void job07SymbolsInSearch() throws Exception {
        Form main = mainForm();
        TextField field = (TextField) main.get(0);
        field.setString("x");
        app.commandAction(lees.simbol, main);
        simbol canvas = shown(simbol.class, main);
        // Each key sequence ends with -5, after which the canvas returns to the form with the
        // chosen symbol added after the text already there.
        press(canvas, -3, -1, -4, -4, -4, -4, -4, -4, -2, -5);
        assertEquals("x\u0394", ((TextField) shown(Form.class, canvas).get(0)).getString());

        app.commandAction(lees.simbol, main);
        canvas = shown(simbol.class, main);
        // A second visit adds its symbol after the first one, so the field keeps growing.
        press(canvas, -4, -4, -4, -4, -4, -4, -4, -4, -4, -2, -5);
        assertEquals("x\u0394\u0474", ((TextField) shown(Form.class, canvas).get(0)).getString());

        app.commandAction(lees.simbol, main);
        canvas = shown(simbol.class, main);
        // Leaving by the back command adds nothing, so the text stays as it was.
        fire(canvas, "backCommand");
        assertEquals("x\u0394\u0474", ((TextField) shown(Form.class, canvas).get(0)).getString());
    }

    private static void press(simbol canvas, int... keys) {
        for (int key : keys) {
            // Keys go straight to the canvas on the test thread, with no key events from the
            // emulator.
            canvas.keyPressed(key);
        }
    }

    @Test
    public void job08SymbolsInQuestion() throws Exception {
        Form main = mainForm();
        app.commandAction(lees.konsultasi, main);
        TextBox box = shown(TextBox.class, main);
        box.setString("Area is ");
        // konsultasi.simbol is reached through the class, while send is reached through the
        // instance.
        app.kons.commandAction(konsultasi.simbol, box);
        simbol canvas = shown(simbol.class, box);
        press(canvas, -4, -4, -4, -4, -4, -4);
        // Here the symbol is confirmed with the canvas's send command instead of a key, and it
        // lands in the question box.
        fire(canvas, "sendCommand");
        assertEquals("Area is \u03c0", shown(TextBox.class, canvas).getString());
    }

    @Test
    public void job09HelpAndBack() throws Exception {
        Form main = mainForm();
        app.commandAction(lees.help, main);
        Form help = shown(Form.class, main);
        assertTrue(texts(help).get(0).startsWith("mTeacher is software"));
        // The help screen's kembali command leads back to a new main form.
        app.hp.commandAction(app.hp.kembali, help);
        assertEquals("Search / cari", shown(Form.class, help).get(0).getLabel());
    }

    /**
     * The zero-padded numbers keep name order right: "job10" sorts after "job09", where "job10"
     * would sort before "job9".
     */
    @Test
    public void job10ExitRunsThroughAdStandIn() throws Exception {
        // destroyApp goes through MicroEmulator's MIDletAccess, the way the emulator ends a
        // MIDlet. Afterwards this MIDlet is no longer the current one.
        MIDletBridge.getMIDletAccess(app).destroyApp(true);
        assertNotSame(app, MIDletBridge.getCurrentMIDlet());
    }
}
