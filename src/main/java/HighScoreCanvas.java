/*
 * Keeps three tables of the seven lowest scores with six-character names, one table per match
 * length chosen by rackCount. It stores them in the "Scores" record store and draws them on a
 * canvas. The constructor opens the store and calls loadScores. A caller then sets rackCount and
 * the pending score, can test isHighScore or findRank, and calls insertScore, which places the
 * entry, clears the pending score and saves. showNotify starts a thread that blinks the
 * first-place banner through run and repaint, and hideNotify stops it. Load and save failures set
 * saveFailed, which takeSaveFailed reports once.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class HighScoreCanvas extends Canvas implements Runnable {

  private static int maxEntries = 7;
  /**
   * Characters stored per name in the record; saveScores pads shorter names with spaces.
   */
  public static int nameLength = 6;
  private String currentName = GameText.PLAYER_NAME_DEFAULT;
  /**
   * One ascending row per match length, indexed by rackCount from 0 to 2; a lower score ranks
   * higher.
   */
  private int[][] scores =
    { { 22, 31, 39, 44, 50, 52, 59, 62 },
      { 42, 56, 71, 93, 109,114,121,125 },
      { 65,89,107,125,140,146,151,155 } };
  /**
   * Refers to the same arrays as GameText.DEFAULT_NAMES, so insertScore and loadScores change
   * those defaults as well.
   */
  private String[][] names = GameText.DEFAULT_NAMES;
  /**
   * Integer.MAX_VALUE means no pending score: no int is less than it, so isHighScore returns false
   * and insertScore does nothing.
   */
  private int pendingScore = Integer.MAX_VALUE;
  public int newRank = -1;
  private RecordStore store;
  private boolean saveFailed = false;
  public int rackCount = 0;
  private Main main;
  
  private int blinkCount = 0;
  private Thread blinkThread;

  public void setName(String name) {
      // Newlines become spaces and the result is trimmed. A name that is empty after that is
      // ignored and the previous name is kept.
      if (name.replace('\n', ' ').trim().length() != 0)
          currentName = name.replace('\n', ' ').trim();
  }
  public String getName() {
      return currentName;
  }
  public boolean takeSaveFailed() { boolean f = saveFailed; saveFailed = false; return f; }

  public void clearPendingScore() { pendingScore = Integer.MAX_VALUE; }
  public void clearNewRank() { newRank = -1; }
  
  public int getPendingScore() {
      return pendingScore;
  }
  
  public void setPendingScore(int s) {
      pendingScore = s;
  }
  
  /**
   * A tie does not count: the pending score must be strictly lower than one of the first
   * maxEntries entries.
   */
  public boolean isHighScore() {
      for (int i = 0; i < maxEntries; i++)
      if (pendingScore < scores[rackCount][i])
        return true;
      return false;
  }
  
  public int findRank() {
      for (int i = 0; i < maxEntries; i++) {
          if (pendingScore < scores[rackCount][i]) {
              return i;
          }
      }
      return -1;
  }
  
  /**
   * Example with rackCount 0 and pending 35: the first larger entry is 39 at index 2. Indices 6
   * down to 3 take the values from 5 down to 2, so 59 drops out of the shown rows and they read
   * 22, 31, 35, 39, 44, 50, 52.
   */
  public void insertScore() {
      newRank = -1;
      for (int i = 0; i < maxEntries; i++) {
          if (pendingScore < scores[rackCount][i]) {
              newRank = i;
              break;
          }
      }
      if (newRank == -1) return;
      for (int i = maxEntries-1; i > newRank; i--) {
          scores[rackCount][i] = scores[rackCount][i-1];
          names[rackCount][i] = names[rackCount][i-1];
      }
      scores[rackCount][newRank] = pendingScore;
      names[rackCount][newRank] = currentName;
      clearPendingScore();
      // The pending score is already cleared, so a failed save keeps the new entry in memory and
      // only sets saveFailed.
      try { saveScores(); }
      catch (Exception ouch) { saveFailed = true; }
  }
  
  public void run() {
      // Stops after six half-second ticks, when the rank is no longer first, or when showNotify or
      // hideNotify replaces blinkThread.
      while (newRank == 0 && blinkCount < 6 && blinkThread == Thread.currentThread()) {
          try { Thread.sleep(500); }
          catch (Exception zzz) { }
          blinkCount++;
          repaint();
      }
  }

  public void paint(Graphics g) {
    int w = getWidth();
    int h = getHeight();
    // title format data
    int tshadow = 0x00AAAAAA;
    int bshadow = GameText.COLOR_RED & 0x00555555;
    
    // draw background
    g.setColor(GameText.COLOR_BACKGROUND);
    g.fillRect(0, 0, w, h);
    // draw red bar at top
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE));
    int offset = g.getFont().getHeight();
    int y = offset-1;
    g.setColor(GameText.COLOR_RED);
    g.fillRect(0, 0, w, y);
    g.setColor(tshadow | GameText.COLOR_RED);
    g.drawRect(0, 0, w, offset-1);
    g.setColor(bshadow & GameText.COLOR_RED);
    g.drawLine(w-1, offset-1, w-1, 0);
    // draw "top players" / "new score!" badge
    g.setColor(GameText.COLOR_WHITE);
    if (newRank == 0) {
        // The banner shows on ticks 0, 2 and 4 and is hidden on odd ticks, so it flashes three
        // times before settling on FIRST PLACE!.
        if (blinkCount < 6) {
            if ((blinkCount & 1) == 0) g.drawString("NEW CHAMPION!", w / 2, 2, Graphics.HCENTER | Graphics.TOP);
        } else g.drawString("FIRST PLACE!", w / 2, 2, Graphics.HCENTER | Graphics.TOP);
    } else if (newRank > 0) g.drawString("NEW #"+(newRank+1)+" Score!", w/2, 2, Graphics.HCENTER | Graphics.TOP);
    else g.drawString(GameText.HIGH_SCORES_TITLE, w / 2, 2, Graphics.HCENTER | Graphics.TOP);
    // draw scores
    // setup font
    g.setColor(0x0);
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
    int textOffset = g.getFont().getHeight(); // advance down by 1 line per score
    g.drawLine(0, y, w, y);
    g.drawLine(0, y+textOffset*maxEntries, 0, y);
    // calculate width of name box based on current font and widest character
    int nw = g.getFont().stringWidth("@@@@@@") + 4;
    g.drawLine(nw, y+textOffset*maxEntries, nw, y);
    g.drawLine(w-1, y+textOffset*maxEntries, w-1, 0);
    for (int i=0; i<maxEntries; i++, y+=textOffset) {
      // set numbers and separators
      if (newRank >= 0 && newRank != i) {
        // When a new rank exists, the other rows are drawn lighter and plain, leaving the new row
        // bold blue.
        g.setColor(0x4040ff);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
      }
      else {
        g.setColor(GameText.COLOR_BLUE);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
      }
      g.drawString(Integer.toString(scores[rackCount][i]), w-2, y+2, Graphics.TOP | Graphics.RIGHT);
      g.drawString(names[rackCount][i], 2, y+2, Graphics.TOP | Graphics.LEFT);
      g.setColor(0);
      g.drawLine(0, y, w, y);
    }
    // draw red bar at bottom
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE));
    g.setColor(GameText.COLOR_RED);
    g.fillRect(0, y, w, offset);
    // print counter
    g.setColor(GameText.COLOR_WHITE);
    String rm = ""+(rackCount+1)+" racks";
    if (rackCount == 0) rm = "1 rack";
    g.drawString(rm, w/2, y+2, Graphics.HCENTER | Graphics.TOP);
  }
  
  public void loadScores() throws Exception {
    ByteArrayInputStream source = null;
    DataInputStream pipe;
    int j, i;
    // Only the first record is read; if the store has none, the built-in tables stay.
    RecordEnumeration records = store.enumerateRecords(null, null, false);
    if (records.hasNextElement()) {
    	pipe = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
    	// Reads the layout saveScores writes: per table and entry, an int then six chars, 3 x 7 x
    	// (4 + 12) = 336 bytes. Names keep their padding spaces.
    	for (int s=0; s<3; s++) {
    		for (j = 0; j<maxEntries; j++) {
    			scores[s][j] = pipe.readInt();
    			
    			names[s][j] = "";
    			for (i = 0; i < nameLength; i++)
    				names[s][j] = names[s][j] + pipe.readChar();
    		}
    	}
    	pipe.close();
    }
  }

  public void saveScores() throws Exception {
	ByteArrayOutputStream bufStream = new ByteArrayOutputStream();
    DataOutputStream stream = new DataOutputStream(bufStream);
    int s, i;

    for (s=0; s<3; s++) {
    	for (i = 0; i < maxEntries; i++) {
    	        stream.writeInt(scores[s][i]);
    	        for (int j = 0; j < names[s][i].length(); j++)
    	        	stream.writeChar(names[s][i].charAt(j));
    	        for (int j = names[s][i].length(); j < nameLength; j++)
    	        	stream.writeChar(' ');
    	}
    }
    byte [] rec = bufStream.toByteArray();
    stream.close(); // Also closes bufStream.
    // Overwrites the first record found, or adds one when the store is empty.
    RecordEnumeration records = store.enumerateRecords(null, null, false);
    if (records.hasNextElement()) {
        store.setRecord(records.nextRecordId(), rec, 0, rec.length);
    } else {
        store.addRecord(rec, 0, rec.length);
    }
  }

  protected void showNotify() {
      // Restarts the blink each time the canvas is shown, but only for a new first place.
      blinkCount = 0;
      blinkThread = null;
      if (newRank == 0) {
          blinkThread = new Thread(this);
          blinkThread.start();
      }
  }
  
  protected void hideNotify() {
      blinkThread = null;
  }
  
  public HighScoreCanvas(Main main) throws Exception {
      this.main = main;
      addCommand(Main.okCommand);
      setCommandListener(main);
      try {
    	  // Creates the Scores store if it is missing; any failure here sets saveFailed and leaves
    	  // the built-in tables in place.
    	  store = RecordStore.openRecordStore("Scores", true);
    	  loadScores();
      } catch (Exception ouch) {
    	  saveFailed = true;
      }
  }

}
