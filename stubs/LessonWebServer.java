// Stand-in for the app's web server and its six PHP endpoints (lee.php, leedetil.php,
// materisma.php, materidetil.php, konfirmasi.php, jawaban.php). Lessons come from
// stubs/lessons.txt, teachers' answers from stubs/answers.txt (read on each request); filed
// questions live in memory. Run: java -cp target/classes LessonWebServer PORT
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LessonWebServer {

    static final String LESSONS = "stubs/lessons.txt";
    static final String ANSWERS = "stubs/answers.txt";

    /** A question filed through konfirmasi.php: its text and the phone's Bluetooth address. */
    public static class Question {
        public final String text;
        public final String address;

        Question(String text, String address) {
            this.text = text;
            this.address = address;
        }
    }

    private final HttpServer server;
    private final List<Question> questions = new ArrayList<Question>();

    private LessonWebServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the given port (0 picks a free one). */
    public static LessonWebServer start(int port) throws IOException {
        return new LessonWebServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized List<Question> questions() {
        return new ArrayList<Question>(questions);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = decodeForm(readAll(ex.getRequestBody()));
        String user = form.containsKey("user") ? form.get("user") : "";
        List<String> msgs = new ArrayList<String>();
        if (file.equals("lee.php")) {
            for (String[] lesson : lessons()) {
                if (matches(lesson, user)) {
                    msgs.add(lesson[1]);
                }
            }
        } else if (file.equals("leedetil.php") || file.equals("materidetil.php")) {
            msgs.add(lessonText(user.trim()));
        } else if (file.equals("materisma.php")) {
            for (String[] lesson : lessons()) {
                if (lesson[0].equals(user.trim())) {
                    msgs.add(lesson[1]);
                }
            }
        } else if (file.equals("konfirmasi.php")) {
            msgs.add(fileQuestion(user, form.get("password")));
        } else if (file.equals("jawaban.php")) {
            msgs = answers();
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        StringBuilder reply = new StringBuilder("<code>" + msgs.size() + "</code>");
        for (String msg : msgs) {
            reply.append("<msg>").append(ascii(msg)).append("</msg>");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.US_ASCII);
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Each lesson is {subject label, title, text}, one line "label|title|text" in the data file. */
    static List<String[]> lessons() throws IOException {
        List<String[]> lessons = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get(LESSONS), StandardCharsets.US_ASCII)) {
            String[] parts = line.split("\\|", 3);
            if (parts.length == 3) {
                lessons.add(new String[] {parts[0].trim(), parts[1].trim(), parts[2].trim()});
            }
        }
        return lessons;
    }

    /** True when every search word is in the lesson's title or text, case aside. */
    static boolean matches(String[] lesson, String search) {
        String words = search.trim().toLowerCase(Locale.ROOT);
        if (words.isEmpty()) {
            return false;
        }
        String hay = (lesson[1] + " " + lesson[2]).toLowerCase(Locale.ROOT);
        for (String word : words.split("\\s+")) {
            if (!hay.contains(word)) {
                return false;
            }
        }
        return true;
    }

    static String lessonText(String title) throws IOException {
        for (String[] lesson : lessons()) {
            if (lesson[1].equalsIgnoreCase(title)) {
                return lesson[2];
            }
        }
        return "No lesson titled " + title;
    }

    private synchronized String fileQuestion(String question, String address) {
        if (question.trim().isEmpty()) {
            return "Empty question: nothing was sent. Please write your question first.";
        }
        address = address == null ? "" : address;
        questions.add(new Question(question, address));
        return "Question no. " + questions.size() + " received from " + address
                + ". A teacher will answer it soon: see Jawaban/Answer.";
    }

    /** Newest question first, with its answer; stops before the reply passes 300 characters. */
    private synchronized List<String> answers() throws IOException {
        Map<String, String> answered = new HashMap<String, String>();
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(Paths.get(ANSWERS), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        for (int i = 0; i + 1 < lines.size(); i += 2) {
            answered.put(lines.get(i).toLowerCase(Locale.ROOT), lines.get(i + 1));
        }
        List<String> msgs = new ArrayList<String>();
        int length = ("<code>" + questions.size() + "</code>").length();
        for (int i = questions.size() - 1; i >= 0; i--) {
            String question = questions.get(i).text.trim();
            String answer = answered.get(question.toLowerCase(Locale.ROOT));
            String msg = "Q: " + question + " A: " + (answer == null ? "not answered yet" : answer);
            length += ("<msg>" + msg + "</msg>").length();
            if (length > 300) {
                break;
            }
            msgs.add(msg);
        }
        return msgs;
    }

    /** Keeps a reply plain ASCII with no '<', which would end a msg early in the app. */
    static String ascii(String text) {
        StringBuilder out = new StringBuilder();
        for (char ch : text.toCharArray()) {
            out.append(ch < 32 || ch > 126 || ch == '<' ? '?' : ch);
        }
        return out.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes a form body leniently: '+' is a space, and a '%' not followed by two hex digits stays. */
    static Map<String, String> decodeForm(byte[] body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    static String decode(String value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '%' && i + 2 < value.length() && isHex(value.charAt(i + 1)) && isHex(value.charAt(i + 2))) {
                out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(ch == '+' ? ' ' : ch);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char ch) {
        return Character.digit(ch, 16) >= 0;
    }
}
