/*
 * Draws a grid of symbols on a canvas with a red square cursor, moves the cursor with the arrow
 * keys, and hands on the chosen symbol when select is pressed. The table dd and the cursor pixel
 * position posi/posu move in step, one column at 15 px and one row at 20 px, from a start of (14,
 * 15). With target 1, select opens a konsultasi screen given the question plus the symbol;
 * otherwise the symbol goes to the midlet's appendText.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class simbol extends Canvas implements CommandListener {

    private Command sendCommand;
    private Command backCommand;
    private Command stt;
    private Font f;
    /**
     * The table is indexed [column][row], each symbol in the cell where paint draws it. Rows 0 and
     * 1 are filled up to columns 8 and 7; row 2 holds only "⌡", under "⌠".
     */
    private String[][] dd = new String[10][10];
    private Display display;
    private lees midlet;
    private konsultasi kons;
    /**
     * Top-left pixel of the cursor square; xx and zz are the matching cell in dd.
     */
    private int posi = 14;
    /**
     * Stays 0 until showSymbolsFor runs, so select sends to the midlet by default.
     */
    private int target = 0;
    private int posu = 15;
    private int xx, zz;
    private String question;

    public simbol(lees midlet, Display display) {

        this.midlet = midlet;
        this.display = display;


        xx = 0;
        zz = 0;
        dd[0][0] = "Κ";
        dd[1][0] = "α";
        dd[2][0] = "λ";
        dd[3][0] = "η";
        dd[4][0] = "μ";
        dd[5][0] = "έ";
        dd[6][0] = "π";
        dd[7][0] = "θ";
        dd[8][0] = "\u0474";
        dd[0][1] = "Σ";
        dd[1][1] = "γ";
        dd[2][1] = "σ";
        dd[3][1] = "β";
        dd[4][1] = "π";
        dd[5][1] = "⌠";
        dd[5][2] = "⌡";
        dd[6][1] = "Δ";
        dd[7][1] = "Ω";

        sendCommand = new Command("ON", Command.OK, 1);
        backCommand = new Command("EXIT", Command.BACK, 2);
        stt = new Command("Setting", Command.BACK, 2);
        addCommand(sendCommand);
        addCommand(backCommand);
        addCommand(stt);
        setCommandListener(this);

        repaint();

    }

    /**
     * Symbols are drawn at fixed coordinates, not read from dd, so a change to dd must be mirrored
     * here. Column c is drawn at x = 15 + 15c and row r at y = 10 + 20r; column 8 gives x = 135,
     * and row 2 gives y = 50.
     */
    public void paint(Graphics g) {

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 0, 0);
        g.fillRect(posi, posu, 15, 15);
        g.setColor(0, 0, 0);

        g.drawString("Κ", 15, 10, Graphics.LEFT | Graphics.TOP);
        g.drawString("α", 30, 10, Graphics.LEFT | Graphics.TOP);
        g.drawString("λ", 45, 10, Graphics.LEFT | Graphics.TOP);
        g.drawString("η", 60, 10, Graphics.LEFT | Graphics.TOP);
        g.drawString("μ", 75, 10, Graphics.LEFT | Graphics.TOP);
        g.drawString("έ", 90, 10, Graphics.LEFT | Graphics.TOP);
        g.drawString("π", 105, 10, Graphics.LEFT | Graphics.TOP);
        g.drawString("θ", 120, 10, Graphics.LEFT | Graphics.TOP);
        g.drawString("\u0474", 135, 10, Graphics.LEFT | Graphics.TOP);


        g.drawString("Σ", 15, 30, Graphics.LEFT | Graphics.TOP);
        g.drawString("γ", 30, 30, Graphics.LEFT | Graphics.TOP);
        g.drawString("σ", 45, 30, Graphics.LEFT | Graphics.TOP);
        g.drawString("β", 60, 30, Graphics.LEFT | Graphics.TOP);
        g.drawString("π", 75, 30, Graphics.LEFT | Graphics.TOP);
        g.drawString("⌠", 90, 30, Graphics.LEFT | Graphics.TOP);
        g.drawString("⌡", 90, 50, Graphics.LEFT | Graphics.TOP);
        g.drawString("Δ", 105, 30, Graphics.LEFT | Graphics.TOP);
        g.drawString("Ω", 120, 30, Graphics.LEFT | Graphics.TOP);

    }

    public void showSymbols() {
        repaint();
    }

    /**
     * With target 1, select opens a consultation screen with the question plus the symbol. Any
     * other target sends only the symbol to the midlet.
     */
    public void showSymbolsFor(String question, int target) {
        this.question = question;
        this.target = target;
        repaint();
    }

    public void commandAction(Command c, Displayable d) {

        // ON behaves exactly like the select key.
        if (c == sendCommand) {
            keyPressed(-5);
        }
        // EXIT sends no symbol: target 1 passes only the question, and any other target passes an
        // empty string.
        if (c == backCommand) {
            if (target == 1) {
                kons = new konsultasi(midlet, display);
                kons.appendText(question);
            } else {
                midlet.appendText("");
            }
        }
    }

    protected void keyPressed(int keyCode) {

        // raw device key codes: -4 right, -3 left, -2 down, -1 up, -5 select
        // The cursor moves only onto a cell that holds a symbol, one glyph step (15 px, 20 px) at a time.
        if (keyCode == -4 && xx + 1 < dd.length && dd[xx + 1][zz] != null) {
            // Example: at column 7, row 1, a right press finds dd[8][1] empty and the cursor stays
            // put. Only column 5 allows a move down to row 2.
            xx++;
            posi += 15;
            repaint();
        }

        if (keyCode == -3 && xx > 0 && dd[xx - 1][zz] != null) {

            xx--;
            posi -= 15;
            repaint();
        }

        if (keyCode == -2 && zz + 1 < dd[xx].length && dd[xx][zz + 1] != null) {
            zz++;
            posu += 20;
            repaint();
        }

        if (keyCode == -1 && zz > 0 && dd[xx][zz - 1] != null) {
            zz--;
            posu -= 20;
            repaint();
        }

        // Reads the cell under the cursor. At the start (0, 0) this gives the first symbol of row
        // 0.
        if (keyCode == -5) {
            if (target == 1) {
                kons = new konsultasi(midlet, display);
                kons.appendText(question + dd[xx][zz]);
            } else if (target != 1) {
                midlet.appendText(dd[xx][zz]);
            }
        }
    }
}
