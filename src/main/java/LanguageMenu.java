/*
 * Draws a full-screen list of five language names, highlights the row at index selected, and
 * records a choice in done. Up and down keys move selected between 0 and lastIndex and swap the
 * Select and Exit commands to the pair at that index, so the soft-key labels follow the
 * highlighted language. Fire, key code 8 on release, or the current Select command sets done. The
 * current Exit command ends the MIDlet through Main.instance. run only requests a repaint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LanguageMenu extends javax.microedition.lcdui.Canvas
                          implements Runnable, javax.microedition.lcdui.CommandListener {
  /**
   * When false, the constructor sets titleHeight to 0 and top to 2, so rows start nearer the top
   * and paint skips the title.
   */
  boolean showTitle = false;
  String titleText = "Language";
  String englishLabel = "English";
  String frenchLabel = "Fran\u00e7ais";
  String italianLabel = "L'italiano";
  String germanLabel = "Deutsch";
  String spanishLabel = "El espa\u00f1ol";
  /**
   * Index of the highlighted row, 0 to lastIndex, in paint's order English, French, Italian,
   * German, Spanish; it also indexes both command arrays.
   */
  public int selected = 0;
  /**
   * Highest index DOWN may reach; it matches the five rows and the five-entry command arrays.
   */
  int lastIndex=4;
  int top = 4;
  int gap = 2;
  /**
   * Vertical pixels before each row; the top of row i is top + titleHeight + (i+1)*spacing +
   * i*font height.
   */
  int spacing = 1;
  int titleHeight;
  /**
   * Set when a choice is made and never cleared in this class; it is public so other code can read
   * it.
   */
  public boolean done = false;
  Font titleFont = Font.getFont(Font.FACE_SYSTEM,
                                Font.STYLE_PLAIN,
                                Font.SIZE_MEDIUM);
  Font labelFont = Font.getFont(Font.FACE_SYSTEM,
                                Font.STYLE_PLAIN,
                                Font.SIZE_SMALL);
  /**
   * Both arrays run parallel to the rows: entry i holds the labels for language i, and one Select
   * and one Exit command are attached at a time.
   */
  Command[] selectCommands = new Command[5];
  Command[] exitCommands = new Command[5];

  public LanguageMenu() {
    selectCommands[0]=
        new Command("Select", Command.OK,1);
    selectCommands[1]=
        new Command("Select", Command.OK,1);
    selectCommands[2]=
        new Command("Selez.", Command.OK,1);
    selectCommands[3]=
            new Command("Auswa.", Command.OK,1);
    selectCommands[4] =
            new Command("Selec.", Command.OK,1);
    // Only the pair for row 0 is added here, matching the initial selected value; keyPressed swaps
    // pairs later.
    addCommand(selectCommands[0]);
    exitCommands[0]=
        new Command("Exit", Command.EXIT,2);
    exitCommands[1]=
        new Command("Quitt.", Command.EXIT,2);
    exitCommands[2]=
        new Command("Uscire", Command.EXIT,2);
    exitCommands[3]=
            new Command("Verla.", Command.EXIT,2);
    exitCommands[4] =
            new Command("Salir", Command.EXIT,2);
    addCommand(exitCommands[0]);
    if (showTitle) {
      titleHeight = titleFont.getHeight();
    } else {
      titleHeight=0;
      top=2;
    }
  }

  public void run() {
    this.repaint();
  }

  /**
   * Each call clears to white and draws all five labels in black, then overdraws the selected row
   * with a blue bar, two short white dashes and the label again in white so it stays readable.
   */
  public void paint(Graphics gc) {
    gc.setColor(0xffffff);
    gc.fillRect(0,0,getWidth(),getHeight());
    if (showTitle) {
      gc.setColor(0x0000ff);
      gc.setFont(titleFont);
      gc.drawString(titleText,getWidth()/2,2,
                    Graphics.HCENTER | Graphics.TOP);
    }
    gc.setColor(0x000000);
    gc.setFont(labelFont);
    // With top 2, no title, spacing 1 and a 12-pixel font, the rows start at y = 3, 16, 29, 42 and
    // 55.
    gc.drawString(englishLabel,getWidth()/2,top+titleHeight+spacing,
                Graphics.HCENTER | Graphics.TOP);
    gc.drawString(frenchLabel,getWidth()/2,
                  top+titleHeight+2*spacing+labelFont.getHeight(),
                  Graphics.HCENTER | Graphics.TOP);
    gc.drawString(italianLabel,getWidth()/2,
                  top+titleHeight+3*spacing+2*labelFont.getHeight(),
                  Graphics.HCENTER | Graphics.TOP);
    gc.drawString(germanLabel,getWidth()/2,
                  top+titleHeight+4*spacing+3*labelFont.getHeight(),
                  Graphics.HCENTER | Graphics.TOP);
    gc.drawString(spanishLabel,getWidth()/2,
                  top+titleHeight+5*spacing+4*labelFont.getHeight(),
                  Graphics.HCENTER | Graphics.TOP);
    switch (selected) {
    case 0:
      gc.setColor(0x0000ff);
      // The bar starts one pixel above the row and is one pixel taller than the font, so it covers
      // the whole label.
      gc.fillRect(0,top+titleHeight+spacing-1,getWidth(),labelFont.getHeight()+1);
      gc.setColor(0xffffff);
      // The dashes are 5 pixels long at the row's middle height, inset a fifth of the width from
      // each side; at width 120 they span x 24 to 29 and 91 to 96.
      gc.drawLine(getWidth()/5,top+titleHeight+spacing+labelFont.getHeight()/2,
                  getWidth()/5+5,top+titleHeight+spacing+labelFont.getHeight()/2);
      gc.drawLine(getWidth()-getWidth()/5-5,top+titleHeight+spacing+labelFont.getHeight()/2,
                  getWidth()-getWidth()/5,top+titleHeight+spacing+labelFont.getHeight()/2);
      gc.drawString(englishLabel,getWidth()/2,
                    top+titleHeight+spacing,
                    Graphics.HCENTER | Graphics.TOP);
      break;
    // Cases 1 to 4 repeat case 0 using that row's offset from the same formula.
    case 1:
      gc.setColor(0x0000ff);
      gc.fillRect(0,top+titleHeight+2*spacing+labelFont.getHeight()-1,getWidth(),labelFont.getHeight()+1);
      gc.setColor(0xffffff);
      gc.drawLine(getWidth()/5,
                  top+titleHeight+2*spacing+labelFont.getHeight()+labelFont.getHeight()/2,
                  getWidth()/5+5,
                  top+titleHeight+2*spacing+labelFont.getHeight()+labelFont.getHeight()/2);
      gc.drawLine(getWidth()-getWidth()/5-5,
                  top+titleHeight+2*spacing+labelFont.getHeight()+labelFont.getHeight()/2,
                  getWidth()-getWidth()/5,
                  top+titleHeight+2*spacing+labelFont.getHeight()+labelFont.getHeight()/2);
      gc.drawString(frenchLabel,getWidth()/2,
                    top+titleHeight+2*spacing+labelFont.getHeight(),
                  Graphics.HCENTER | Graphics.TOP);
      break;
    case 2:
      gc.setColor(0x0000ff);
      gc.fillRect(0,top+titleHeight+3*spacing+2*labelFont.getHeight()-1,
                  getWidth(),labelFont.getHeight()+1);
      gc.setColor(0xffffff);
      gc.drawLine(getWidth()/5,
                  top+titleHeight+3*spacing+2*labelFont.getHeight()+labelFont.getHeight()/2,
                  getWidth()/5+5,
                  top+titleHeight+3*spacing+2*labelFont.getHeight()+labelFont.getHeight()/2);
      gc.drawLine(getWidth()-getWidth()/5-5,
                  top+titleHeight+3*spacing+2*labelFont.getHeight()+labelFont.getHeight()/2,
                  getWidth()-getWidth()/5,
                  top+titleHeight+3*spacing+2*labelFont.getHeight()+labelFont.getHeight()/2);
      gc.drawString(italianLabel,getWidth()/2,
                    top+titleHeight+3*spacing+2*labelFont.getHeight(),
                  Graphics.HCENTER | Graphics.TOP);
      break;
    case 3:
      gc.setColor(0x0000ff);
      gc.fillRect(0,top+titleHeight+4*spacing+3*labelFont.getHeight()-1,
                  getWidth(),labelFont.getHeight()+1);
      gc.setColor(0xffffff);
      gc.drawLine(getWidth()/5,
                  top+titleHeight+4*spacing+3*labelFont.getHeight()+labelFont.getHeight()/2,
                  getWidth()/5+5,
                  top+titleHeight+4*spacing+3*labelFont.getHeight()+labelFont.getHeight()/2);
      gc.drawLine(getWidth()-getWidth()/5-5,
                  top+titleHeight+4*spacing+3*labelFont.getHeight()+labelFont.getHeight()/2,
                  getWidth()-getWidth()/5,
                  top+titleHeight+4*spacing+3*labelFont.getHeight()+labelFont.getHeight()/2);
      gc.drawString(germanLabel,getWidth()/2,
                    top+titleHeight+4*spacing+3*labelFont.getHeight(),
                  Graphics.HCENTER | Graphics.TOP);
      break;
    case 4:
      gc.setColor(0x0000ff);
      gc.fillRect(0,top+titleHeight+5*spacing+4*labelFont.getHeight()-1,
                  getWidth(),labelFont.getHeight()+1);
      gc.setColor(0xffffff);
      gc.drawLine(getWidth()/5,
                  top+titleHeight+5*spacing+4*labelFont.getHeight()+labelFont.getHeight()/2,
                  getWidth()/5+5,
                  top+titleHeight+5*spacing+4*labelFont.getHeight()+labelFont.getHeight()/2);
      gc.drawLine(getWidth()-getWidth()/5-5,
                  top+titleHeight+5*spacing+4*labelFont.getHeight()+labelFont.getHeight()/2,
                  getWidth()-getWidth()/5,
                  top+titleHeight+5*spacing+4*labelFont.getHeight()+labelFont.getHeight()/2);
      gc.drawString(spanishLabel,getWidth()/2,
                    top+titleHeight+5*spacing+4*labelFont.getHeight(),
                  Graphics.HCENTER | Graphics.TOP);
      break;
    }
  }

  /**
   * Only key code 8 is acted on, on release rather than press; other codes are ignored.
   */
  public void keyReleased(int code) {
    switch (code) {
    case 8:
      done=true;
      break;
    }
  }

  /**
   * getGameAction can throw IllegalArgumentException for a code that is not a valid key; the catch
   * leaves the menu unchanged in that case.
   */
  public void keyPressed(int code) {
    try {
      switch (getGameAction(code)) {
      case Canvas.UP:
        if (selected > 0) {
          // The old pair is removed before selected changes because the arrays are indexed by it;
          // removing afterwards would detach the wrong pair.
          removeCommand(selectCommands[selected]);
          removeCommand(exitCommands[selected]);
          selected--;
          addCommand(selectCommands[selected]);
          addCommand(exitCommands[selected]);
          this.repaint();
        }
        break;
      case Canvas.DOWN:
        // The bounds checks make UP at row 0 and DOWN at lastIndex do nothing; the selection does
        // not wrap.
        if (selected < lastIndex) {
          removeCommand(selectCommands[selected]);
          removeCommand(exitCommands[selected]);
          selected++;
          addCommand(selectCommands[selected]);
          addCommand(exitCommands[selected]);
          this.repaint();
        }
        break;
        // Fire only sets done; it neither repaints nor changes commands.
        case Canvas.FIRE:
          done=true;
          break;
      }
    } catch (IllegalArgumentException ex) {
    }

  }

  /**
   * Only the pair attached for the current row is matched. Exit ends the MIDlet, Select sets done.
   */
  public void commandAction(Command c, Displayable d) {
    if (c == exitCommands[selected]) {
      // destroyApp(true) runs the MIDlet's cleanup before notifyDestroyed tells the platform the
      // MIDlet has ended; both calls go through the shared Main.instance.
      Main.instance.destroyApp(true);
      Main.instance.notifyDestroyed();
    }
    if (c == selectCommands[selected]) {
      done=true;
    }
  }
}
