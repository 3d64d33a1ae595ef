/*
 * Shows a titled page of word-wrapped text that scrolls one line at a time, optionally with one
 * highlighted, selectable line. wrapText splits the text into lines and resets scrolling. paint
 * draws the title bar, the visible window of lines starting at firstLine, and scroll markers.
 * keyPressed moves firstLine or selectedLine and repaints at once. Fire on a selectable page
 * passes Main.selectCommand to Main.instance.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class TextPage extends Canvas {
  int titleColor, barColor, textColor, backgroundColor;
  Font titleFont, bodyFont;
  public boolean selectable;
  public String title;
  public String[] lines;
  public int lineCount = 0;
  int linesPerPage = 0;
  int firstLine = 0;
  public int selectedLine = 0;
  int width, height;
  Displayable listener;
  TextPage(String t, boolean s) {
    title = t;
    titleColor = GameText.COLOR_WHITE;
    barColor = GameText.COLOR_RED;
    textColor = GameText.COLOR_BLUE;
    backgroundColor = GameText.COLOR_BACKGROUND;
    titleFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,
                             Font.SIZE_MEDIUM);
    bodyFont = s
        ? titleFont
        : Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,
                       Font.SIZE_SMALL);
    selectable = s;
    // The size is read once here; wrapping and painting use these values, not the live canvas
    // size.
    width = this.getWidth(); height = this.getHeight();
    // Six pixels are kept for the marker strip; with height 160, a 16-pixel title and a 14-pixel
    // body font, (160-16-6)/14 = 9 lines fit.
    linesPerPage = (height-titleFont.getHeight()-6)/bodyFont.getHeight();
  }

  public void wrapText(String txt) {
    int pos = 0, end, limit;
    lineCount = 0;
    firstLine = 0;
    selectedLine = 0;
    int start = 0;
    Vector out = new Vector();
    while (pos < txt.length()) {
      // Each newline ends a line even when the segment is empty, so blank lines survive; a newline
      // at the very end adds no line, and empty text gives zero lines.
      limit = txt.indexOf('\n',pos); if (limit < 0) { limit = txt.length(); }
      while (pos < limit) {
        end = txt.indexOf(' ',pos); if (end < 0) { end = txt.length(); }
        if (limit < end) { end = limit; }
        // The candidate line runs from start to the next space or newline. If it does not fit, the
        // line ends before the current word, and that word starts the next line. A line's first
        // word always stays on it.
        if (pos == start || bodyFont.stringWidth(txt.substring(start,end)) <= width - 8) {
          // end+1 skips the space or newline that ended the word.
          pos = end+1;
        } else {
          out.addElement(txt.substring(start,pos));
          start = pos;
          pos = end+1;
        }
      }
      out.addElement(txt.substring(start,limit));
      pos = limit+1; start = pos;
    }
    lineCount = out.size();
    lines = new String[lineCount];
    for (int i = 0; i < lineCount; ++i) { lines[i] = (String)(out.elementAt(i)); }
  }

  public void paint(Graphics gc) {
    int ypos = titleFont.getHeight()+1;
    gc.setColor(backgroundColor);
    gc.fillRect(0,0,width,height);
    gc.setColor(barColor);
    gc.fillRect(0,0,width,ypos);
    // OR-ing lightens and AND-ing darkens the bar colour, giving light top and left edges against
    // dark bottom and right edges.
    gc.setColor(barColor | 0xaaaaaa);
    gc.drawRect(0,0,width,ypos-1);
    gc.setColor(barColor & 0x555555);
    gc.drawLine(0,ypos-1,width,ypos-1);
    gc.drawLine(width-1,ypos-1,width-1,0);
    gc.setFont(titleFont);
    gc.setColor(titleColor);
    gc.drawString(title,width/2,2,Graphics.HCENTER | Graphics.TOP);
    ++ypos;
    gc.setFont(bodyFont);
    // Lines are drawn at x 4, which is why wrapping allows width - 8.
    for (int i = 0; i < linesPerPage && i < lineCount; ++i) {
      if (selectable && firstLine+i == selectedLine) {
        gc.setColor(0x400000);
        gc.fillRect(0,ypos,width,bodyFont.getHeight());
        gc.setColor(0xffffff);
      } else {
        gc.setColor(textColor);
      }
      gc.drawString(lines[firstLine+i],4,ypos,Graphics.LEFT | Graphics.TOP);
      ypos += bodyFont.getHeight();
    }
    gc.setColor(0xffffff);
    gc.fillRect(0,height-6,width,6);
    gc.setColor(0x000000);
    // A marker left of centre shows that lines are hidden above the window; one right of centre
    // shows that lines are hidden below.
    if (firstLine > 0) {
      for (int i = 0; i < 4; ++i) {
        gc.drawLine(width/2-7+i,height-1-i,width/2-i,height-1-i);
      }
    }
    if (firstLine+linesPerPage < lineCount) {
      for (int i = 0; i < 4; ++i) {
        gc.drawLine(width/2+i,height-5+i,width/2+7-i,height-5+i);
      }
    }
  }

  public void keyPressed(int code) {
    try {
      switch (getGameAction(code)) {
      case Canvas.UP:
        if (selectable){
          if (selectedLine > 0) { --selectedLine; }
          firstLine = firstLine > selectedLine ? selectedLine : firstLine;
        } else {
          if (firstLine > 0) { --firstLine; }
        }
        break;
      case Canvas.DOWN:
        if (selectable){
          if (selectedLine < lineCount-1) { ++selectedLine; }
          // Scrolls just enough to keep the selection as the last visible line: with 9 lines per
          // page, firstLine 0 and selectedLine moving to 9, firstLine becomes 1.
          firstLine = (firstLine+linesPerPage) <= selectedLine ?
                      selectedLine-linesPerPage+1 : firstLine;
        } else {
          if (firstLine+linesPerPage < lineCount) { ++firstLine; }
        }
        break;
      case Canvas.FIRE:
        if (selectable) {
          Main.instance.commandAction(Main.selectCommand,this);
        }
        break;
      // Other actions return before the repaint below.
      default:
        return;
      } } catch (IllegalArgumentException ex) {
        return;
      }
      // serviceRepaints makes the paint finish before keyPressed returns.
      repaint(); serviceRepaints();
    }
}
