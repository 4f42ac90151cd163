/*
 * A J2ME MIDlet that shows a search form, posts the query to a web script and lists each tagged
 * entry of the reply as a hyperlink. Choosing a hyperlink posts that entry to a second script and
 * shows the returned text. Startup goes through VservManager: startApp builds the main form only
 * once VservManager.startMainApp is set, and otherwise requests a start ad. While a request runs,
 * a timer-driven gauge animates, and close cancels the timer. process fills hsear and js from each
 * reply, buka and the detil handler read them, and fb holds the form currently on screen.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class lees extends MIDlet implements ItemCommandListener, CommandListener, Runnable 
{
	/**
	 * f is the main search form built by startMainApp; fb is whichever result or detail form is
	 * current.
	 */
	private Form f,fb,ff;
	/**
	 * A new gauge is made for each request; GaugeTask reads this field on every tick, so it
	 * animates the gauge created last.
	 */
	private Gauge gNon;  
	private TextField t,t2;

	/**
	 * hs and hsear are parallel: hsear[k] holds the k-th <msg> text of the last search reply and
	 * hs[k] its hyperlink; both get 50 slots in constructorMainApp.
	 */
	private StringItem[] hs; 
	private String[] hsear; 
	/**
	 * close cancels this timer, so every path that ends in close must have created one first.
	 */
	private Timer tm2;
	private GaugeTask gaugeTask;

	/**
	 * code holds the number from the last <code> tag that process read.
	 */
	private int code,an;
	private String msg,ccc,c1,datadetil,xxxp;
	/**
	 * js counts the entries stored in hsear; process only raises it, and buka and bukadetil set it
	 * back to 0.
	 */
	private int js;
	
	private Ticker tik;
	private StringItem buto,konsul,mater,jawab;
	private StringItem has1,has2,has3,has4,has5,has6,has7,has8,has9,has10;
	Display display;
	konsultasi kons;
	simbol simb;
	materi mate;
	jawaban jaw;
	help hp;
	/**
	 * Set once the start ad is requested, so a repeated startApp during the ad flow returns
	 * without requesting another.
	 */
	static boolean isStartInstanceRunning;
	static Hashtable configHashTable;
	
	static final Command sendCommand = new Command("Send", Command.BACK, 0);

	static final Command materi = new Command("materi", Command.SCREEN , 1);
	static final Command simbol = new Command("Symbol_Science", Command.OK , 1);

	static final Command bukaweb = new Command("Jawaban", Command.OK , 2);

	static final Command konsultasi = new Command("Konsultasi", Command.STOP , 3);
	static final Command jawaban = new Command("Answer", Command.STOP , 3);		
	static final Command detil = new Command("detil", Command.STOP , 3);	
	static final Command back = new Command("back", Command.STOP , 3);
	static final Command help = new Command("help", Command.STOP , 3);
	/**
	 * Called from startApp whenever VservManager.startMainApp is set, including after a pause and
	 * on "back"; it replaces f, t and the items, so text typed earlier in the search field is not
	 * kept.
	 */
	public void startMainApp() 
	{
		display = Display.getDisplay(this);
		f = new Form("mTeacher");
		// appendText returns to fb: this form until a search builds the result form
		fb = f;

		t = new TextField("Search / cari", "", 300, TextField.ANY);
		buto = new StringItem(null,  "Kirim/Send", StringItem.BUTTON);

		konsul = new StringItem(null,  "- Konsultasi/Consultancy      ", StringItem.HYPERLINK);

		mater = new StringItem(null,  "- Materi/mBook      ", StringItem.HYPERLINK);
		
		jawab = new StringItem(null,  "- Jawaban/Answer      ", StringItem.HYPERLINK);
		
		tik = new Ticker("mteacher-host.example continue developing this software & database English/Indonesia version");
	

		buto.setDefaultCommand(sendCommand);       
		buto.setItemCommandListener(this);
		 
		konsul.setDefaultCommand(konsultasi);       
		konsul.setItemCommandListener(this);

		mater.setDefaultCommand(materi);       
		mater.setItemCommandListener(this);
		
		jawab.setDefaultCommand(jawaban);       
		jawab.setItemCommandListener(this);
		
		f.append(t);
		f.append(" \n");	
		f.append("                        ");	
		f.append(buto);
		f.append(" \n");
		f.append(" \n");	
		f.append(konsul);
		f.append(" \n");	
		f.append(mater);
		f.append(" \n");
		f.append(jawab);
		f.setTicker(tik);
		f.addCommand(sendCommand);
		f.addCommand(materi);
		f.addCommand(simbol);
		f.addCommand(help);
		f.addCommand(konsultasi);
		f.addCommand(jawaban);
		f.setCommandListener(this);
		
		display.setCurrent(f);
	}
   
	/**
	 * startApp recreates the display and field through startMainApp when the app resumes.
	 */
	public void pauseMainApp() {
		display = null;
		t = null;
	}
	
	/**
	 * Builds a fresh ad configuration and hands it to VservManager to show the closing ad.
	 */
	public void destroyApp(boolean unconditional) {
		configHashTable = new Hashtable();
		configHashTable.put("cache","YOUR_ZONE_ID");
		configHashTable.put("staticAdOnlyOnFailure","false");
		configHashTable.put("zoneId","YOUR_ZONE_ID");
		configHashTable.put("viewMandatory","false");
		configHashTable.put("showAt","both");
		configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition","0");
		configHashTable.put("showAds","true");
		new VservManager(this, configHashTable).showAtEnd();
	}
	
	/**
	 * Adds tes to the end of the search field's text, e.g. "ab" and "α" give "abα", then shows fb
	 * again.
	 */
	public void appendText(String tes)
	{
		String str = t.getString() + tes;	
		t.setString(str);
		display.setCurrent(f);
		display.setCurrent(fb);
	}	

	/**
	 * Runs on the thread started by Send. Posts the field's text to lee.php, reads the whole
	 * reply, lets process split it into hsear entries, then builds a new fb with a fresh search
	 * field and one hyperlink per entry.
	 */
	public void buka() {
		String str,str2;
		str = t.getString();
		String urlStr2 = null;
		// The text goes in unchanged, so the body is exactly "user=" + text +
		// "&password=YOUR_PASSWORD".
		str2 = "user="+str+"&password=YOUR_PASSWORD";
		HttpConnection c = null;                          
		DataInputStream is2=null;
		DataOutputStream os2 = null;

		try  
		{
			// New items are needed because a MIDP Item can belong to only one Form at a time, and
			// the old ones still sit on the previous form.
			t = new TextField("Search / cari", str, 250, TextField.ANY);
			buto = new StringItem(null,  "Kirim/Send", StringItem.BUTTON);

			fb = new Form("mTeacher");
			urlStr2 = "http://www.mteacher-host.example:80/lee.php"; 
			c = (HttpConnection) Connector.open(urlStr2,Connector.READ_WRITE);
			c.setRequestMethod(HttpConnection.POST);
			c.setRequestProperty("User-Agent","Profile/MIDP-1.0 Configuration/CLDC-1.0");
			c.setRequestProperty("Content-Language", "en-US");
			c.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			os2 = c.openDataOutputStream();
			byte [] vp = str2.getBytes();
			for(int i=0;i<vp.length;i++)
			{
				os2.writeByte(vp[i]);

			}
			is2 = new DataInputStream(c.openInputStream());

			int jk=0;
			String res="";
			// Each byte becomes one char, so a multi-byte character in the reply comes out as
			// several chars.
			while ((jk = is2.read()) != -1) {  


				res = res + (char) jk;

			}
			
			is2.close();
			String tev = "";
			try
			{
				// Any failure in the Bluetooth lookup is ignored and tev stays empty.
				LocalDevice localDevice = LocalDevice.getLocalDevice();
				tev = localDevice.getBluetoothAddress();
			}
			catch(Exception e)
			{
			}
			
			process(res);

			t.setString(str) ;    
			fb.append(t);
			fb.append(" \n");	
			fb.append("          ");
			fb.append(buto);
			fb.append(" \n");
			fb.append("result  :\' "+str+" \'");	
			fb.append(" \n");	
			// one hyperlink per search hit, from entry 0
			for (jk=0;jk<js;jk++)
			{
				// jk+"".trim() evaluates as jk + "", so the label is the bare index, e.g. "2"; the
				// detil handler parses it back to select hsear[2].
				hs[jk] = new StringItem(jk+"".trim(), hsear[jk] +""  , StringItem.HYPERLINK);
				hs[jk].setLayout(Item.LAYOUT_LEFT);
				fb.append(hs[jk]);
				fb.append(" \n");	
				hs[jk].setDefaultCommand(detil);
				hs[jk].setItemCommandListener(this);
			}

			buto.setDefaultCommand(sendCommand);       
			buto.setItemCommandListener(this);

			fb.addCommand(jawaban);
			fb.addCommand(sendCommand);
			fb.addCommand(materi);
			fb.addCommand(simbol);
			fb.addCommand(konsultasi);
			fb.setCommandListener(this);

			display.setCurrent(fb);
             // Clearing js here makes the next reply's entries start again at slot 0.
             js=0;             
		}  
		catch(IOException e)
		{
			// The exception text replaces the placeholder, and the field holds at least 100
			// characters, or all of a longer text.
			t = new TextField("", "2222", Math.max(100, (e+"").length()), TextField.ANY);
			fb = new Form("Hasil Pencarian");
			t.setString(e+"") ;           
			fb.append(t);

			display.setCurrent(fb);
		}
		finally
		{
			close(is2, os2, c);
		}

	}
/**
 * Posts datadetil, the chosen entry's text, to leedetil.php and shows the concatenated <msg> text
 * of the reply in a single field. The command handlers call it directly, not on a separate thread.
 */
public void bukadetil() {
		String str2;
		String urlStr2 = null;
		str2 = "user="+datadetil+"&password=YOUR_PASSWORD";
		HttpConnection c = null;                          
		DataInputStream is2=null;
		DataOutputStream os2 = null;

		try  
		{
			t = new TextField("Result / hasil", "", 900, TextField.ANY);

			fb = new Form("mTeacher");
			urlStr2 = "http://www.mteacher-host.example:80/leedetil.php"; 
			c = (HttpConnection) Connector.open(urlStr2,Connector.READ_WRITE);
			c.setRequestMethod(HttpConnection.POST);
			c.setRequestProperty("User-Agent","Profile/MIDP-1.0 Configuration/CLDC-1.0");
			c.setRequestProperty("Content-Language", "en-US");
			c.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			os2 = c.openDataOutputStream();
			byte [] vp = str2.getBytes();
			for(int i=0;i<vp.length;i++)
			{
				os2.writeByte(vp[i]);

			}
			is2 = new DataInputStream(c.openInputStream());

			int jk=0;
			String res="";
			while ((jk = is2.read()) != -1) {  


				res = res + (char) jk;

			}
			is2.close();
			
			process(res);

			t.setString(" ") ;
			// The field holds at least 900 characters, and all of a longer text.
			t.setMaxSize(Math.max(900, msg.length()));
			t.setString(msg) ;
			    
			fb.append(t);
			fb.append(" \n");	
			fb.append("          ");
			
			fb.addCommand(jawaban);
			fb.addCommand(back);
			fb.addCommand(materi);
			fb.addCommand(konsultasi);
			fb.setCommandListener(this);

			display.setCurrent(fb);
            js=0;             
		}  
		catch(IOException e)
		{
			t = new TextField("", "2222", Math.max(100, (e+"").length()), TextField.ANY);
			fb = new Form("Hasil Pencarian");
			t.setString(e+"") ;           
			fb.append(t);

			display.setCurrent(fb);
		}
		finally
		{
			close(is2, os2, c);
		}

	}

	/**
	 * Ends a fetch: closes its streams and connection, and stops the loading gauge's timer.
	 */
	private void close(DataInputStream is2, DataOutputStream os2, HttpConnection c)
	{
		try
		{
			if (is2 != null) is2.close();
			if (os2 != null) os2.close();
			if (c != null) c.close();
		}
		catch(IOException e)
		{
		}
		// This comes after the close attempts even if one threw, so the gauge stops on both the
		// success and the error path.
		tm2.cancel();
	}

   // Parses <code>...</code> and <msg>...</msg> entries from the server reply
   public void process(String hsl) 	{
	   		int i=0,jk,s;
			msg="";
			s=hsl.length();
			String p="";
			while (i < s) {
				// The strict test means a "<code>" must be followed by at least one more character
				// to be recognised; "<msg>" below has the same rule.
				if (i+6 < s)
				{
				p = hsl.substring(i,i+6);
				if (p.equals("<code>")) 
				{ 
					i = i+6;
					jk=i;
					p="";
					// A body cannot contain '<'; it ends at the first one or at the end of the
					// reply.
					while (jk < s && hsl.charAt(jk) != '<') 
					{
						jk++;
						p=p+hsl.charAt(jk-1);
					} 
					i = jk;
					// An empty or non-numeric body makes Integer.parseInt throw
					// NumberFormatException, which is not an IOException.
					code = Integer.parseInt(p);
					i=jk;
					continue;
				}
				}
				if (i+5 < s)
				{
				p = hsl.substring(i,i+5);
				if (p.equals("<msg>")) 
				{ 
					i = i+5;
					jk=i;
					p="";
					while (jk < s && hsl.charAt(jk) != '<') 
					{
						jk++;
						p=p+hsl.charAt(jk-1);
						// c1 collects each message character, with "*" turned into "α".
						ccc = hsl.substring(jk-1,jk);
						xxxp = ccc;
						String dq="α";
						if (xxxp.equals("*")) xxxp = dq;
						if (xxxp.equals("*")) xxxp = xxxp.substring(2,5);
						c1=c1+xxxp;
					} 
					i = jk;
					// Entries after the 50th still go into msg but are not stored, so js never
					// exceeds the size of hs.
					if (js < hsear.length)
					{
						hsear[js] = p;
						js++;
					}
					msg=msg+p + "";
					p = "";
					continue;
				} 
				}
				i++;
		}}	
	   
	public void itemStateChange(Item item){
	}

    public void commandAction(Command c, Item item){
    	 // Shows the looping gauge at the top of the main form, then runs the search on its own
    	 // thread, so this handler returns before the HTTP reply arrives.
    	 if (c == sendCommand) {
    		 		gNon = new Gauge("load...", false, 20, 0);
    				f.insert(0, gNon);  
    			tm2 = new Timer();
    			gaugeTask = new GaugeTask(this);
    			tm2.schedule(gaugeTask, 500,1000);
        		new Thread(this).start();
           } 
        
    	 // Unlike Send, this runs on the event thread: the gauge is shown first, and its timer is
    	 // cancelled once the konsultasi constructor returns.
    	 if (c == konsultasi) {
			 	f.deleteAll();
				gNon = new Gauge("load...", false, 20, 0);
				f.append(gNon);
				tm2 = new Timer();
				gaugeTask = new GaugeTask(this);
				tm2.schedule(gaugeTask, 500,1000);
				display.setCurrent(f);
        		kons = new konsultasi(this,display);
        		tm2.cancel();
			}
    	 
    	 if (c == materi) {
    		 mate = new materi(this,display);
			}
         if (c == jawaban) {
			 	f.deleteAll();
				gNon = new Gauge("load...", false, 20, 0);
				f.append(gNon);
				tm2 = new Timer();
				gaugeTask = new GaugeTask(this);
				tm2.schedule(gaugeTask, 500,1000);
				display.setCurrent(f);
        	jaw = new jawaban(this,display);
    		jaw.buka();
    		tm2.cancel();
         }
         if (c == detil) {
			 	// fb is cleared and reused as the loading screen until bukadetil replaces it with
			 	// a new form.
			 	fb.deleteAll();
			 	fb.append("LOAD....");
				gNon = new Gauge("load...", false, 20, 0);
				String dd = item.getLabel() ;
				// The label is the entry's index set in buka, e.g. "1" selects hsear[1].
				int jj = Integer.parseInt(dd.trim());
				fb.append(gNon);
				tm2 = new Timer();
				gaugeTask = new GaugeTask(this);
				tm2.schedule(gaugeTask, 500,1000);
				display.setCurrent(fb);
				datadetil = hsear[jj];
			
				bukadetil();
         }
	}
    /**
     * Screen commands are matched by label text, so the labels here must match the Command labels
     * exactly. "Send" matches sendCommand, "Answer" matches jawaban, and so on.
     */
    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        
        // Same steps as the Send item command.
        if (label.equals("Send")) {
				gNon = new Gauge("load...", false, 20, 0);
			f.insert(0, gNon);  
			tm2 = new Timer();
			gaugeTask = new GaugeTask(this);
			tm2.schedule(gaugeTask, 500,1000);
			new Thread(this).start();
        }
        if (label.equals("Konsultasi")) {
        	kons = new konsultasi(this,display);
        }   
        if (label.equals("Symbol_Science")) {
        	simb = new simbol(this,display);
    		 	display.setCurrent(simb);
    		 simb.showSymbols();
        } 
        if (label.equals("materi")) {
       	 mate = new materi(this,display);
       	 
        } 
        if (label.equals("Answer")) {
        	jaw = new jawaban(this,display);
    		jaw.buka();
        } 
        if (label.equals("help")) {
        	hp = new help(this,display);
        } 
        // Reuses datadetil from the entry last chosen through a hyperlink.
        if (label.equals("detil")) {
        	fb.deleteAll();
    		
        	fb.append("LOAD....");
			gNon = new Gauge("load...", false, 20, 0);
			fb.append(gNon);
			tm2 = new Timer();
			gaugeTask = new GaugeTask(this);
			tm2.schedule(gaugeTask, 500,1000);
			display.setCurrent(fb);
			bukadetil();
        } 
        if (label.equals("back")) {
        	// startApp rebuilds the main form only when VservManager.startMainApp is set;
        	// otherwise it returns or starts the ad flow.
        	startApp();
        } 
	}
    /** Runs the search started by the Send command. */
    public void run() {
    	buka();
    }

    /**
     * References are released only once the main app has started; during the ad flow nothing is
     * cleared.
     */
    public void pauseApp() {
    	if (VservManager.startMainApp)
    		pauseMainApp();
    }
	
	/**
	 * Allocates the 50-slot arrays and empty strings that process and buka rely on; it must run
	 * before the first search, since process reads hsear.length and appends to c1.
	 */
	public void constructorMainApp() {
		hs = new StringItem[50];
		hsear = new String[50];
		code=0;
		an=0;
		msg="";
		ccc="";
		c1="";
		datadetil="";
		js=0;
		display = null;
	}

	/**
	 * Until VservManager.startMainApp is set, startApp only requests the start ad, at most once.
	 */
	protected void startApp() {
		if (VservManager.startMainApp) {
			startMainApp();
			return;
		}
		if (isStartInstanceRunning) {
			return;
		}
		isStartInstanceRunning = true;
		configHashTable = new Hashtable();

		configHashTable.put("cache","YOUR_ZONE_ID");
		configHashTable.put("staticAdOnlyOnFailure","false");
		configHashTable.put("zoneId","YOUR_ZONE_ID");
		configHashTable.put("viewMandatory","false");
		configHashTable.put("staticAdPosition","0");
		configHashTable.put("showAt","both");
		configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("showAds","true");
		new VservManager(this,configHashTable).showAtStart();
	}
	/**
	 * Adds 5 to the gauge on each tick and wraps 20 back to 0, so the gauge shows 5, 10, 15, 0 in
	 * turn. Each run reads owner.gNon afresh, so it follows the latest gauge.
	 */
	private static class GaugeTask extends TimerTask 
	{
		private final lees owner;

		private GaugeTask(lees owner)
		{
			this.owner = owner;
		}

		public final void run() 
		{
			owner.gNon.setValue(owner.gNon.getValue()+5);
			if (owner.gNon.getValue() == 20) owner.gNon.setValue(0);

		}
	}
	
}
