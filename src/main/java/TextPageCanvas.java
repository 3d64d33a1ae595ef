/*
 * Shows a title bar over a scrollable page of word-wrapped text. wrapText fills lines and resets
 * scrolling and selection; paint draws pageSize lines starting at firstLine, plus arrows when
 * lines are hidden above or below. keyPressed either scrolls the view or, when selectable, moves
 * the highlighted line while keeping it on screen, and passes FIRE to Main's command handler.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class TextPageCanvas extends Canvas {
  public String title;
  public String[] lines;
  public int lineCount = 0;
  int pageSize = 0;
  int firstLine = 0;
  public int selected = 0;
  public boolean selectable;

  int titleColor, barColor, textColor, bgColor;
  Font titleFont, bodyFont;
  int width, height;
  Displayable host;

  TextPageCanvas(String title, boolean selectable) {
    this.title = title;
    titleColor = GameText.COLOR_WHITE;
    barColor = GameText.COLOR_RED;
    textColor = GameText.COLOR_BLUE;
    bgColor = GameText.COLOR_BACKGROUND;
    titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    // Selectable lists reuse the bold medium title font, so their rows are larger.
    bodyFont = selectable ? titleFont :
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    this.selectable = selectable;
    width = getWidth();
    height = getHeight();
    // Number of lines that fit between the title bar and the 6-pixel indicator strip; e.g. height
    // 160, title font 16 and body font 14 give 138/14 = 9.
    pageSize = (height - titleFont.getHeight() - 6) / bodyFont.getHeight();
  }

  // Splits the text into lines at newlines and wraps words to the screen width
  public void wrapText(String input) {
    lineCount = 0;
    firstLine = 0;
    selected = 0;
    Vector v = new Vector();
    int lineStart = 0;
    // Each pass emits one newline-delimited paragraph; a trailing newline adds no empty line,
    // while two newlines in a row add one.
    while (lineStart < input.length()) {
      int nextBreak = input.indexOf('\n', lineStart);
      if (nextBreak < 0) nextBreak = input.length();
      int wordStart = lineStart;
      while (wordStart < nextBreak) {
        int word = input.indexOf(' ', wordStart);
        if (word < 0) word = input.length();
        if (nextBreak < word) word = nextBreak;
        // Width of the candidate line from lineStart through the end of the current word.
        int lineWidth = bodyFont.stringWidth(input.substring(lineStart, word));
        // Line plus this word overflows the 4-pixel margins, so the line breaks before the word
        // and the word starts the next line. A line's first word always stays on it.
        if (lineWidth > width - 8 && wordStart > lineStart) {
          v.addElement(input.substring(lineStart, wordStart));
          lineStart = wordStart;
        }
        // Skips the single space after the word.
        wordStart = word + 1;
      }
      v.addElement(input.substring(lineStart, nextBreak));
      lineStart = nextBreak + 1;
    }
    lineCount = v.size();
    lines = new String[lineCount];
    for (int i = 0; i < lineCount; i++)
      lines[i] = (String)v.elementAt(i);
  }

  public void paint(Graphics gc) {
    int y = titleFont.getHeight() + 1;

    gc.setColor(bgColor);
    gc.fillRect(0, 0, width, height);

    gc.setColor(barColor);
    gc.fillRect(0, 0, width, y);
    // A lighter outline and darker bottom and right edges give the bar a bevel.
    gc.setColor(barColor | 0xAAAAAA);
    gc.drawRect(0, 0, width, y - 1);
    gc.setColor(barColor & 0x555555);
    gc.drawLine(0, y - 1, width, y - 1);
    gc.drawLine(width - 1, y - 1, width - 1, 0);

    gc.setFont(titleFont);
    gc.setColor(titleColor);
    gc.drawString(title, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
    // Leaves a one-pixel gap under the bar.
    y++;

    gc.setFont(bodyFont);
    for (int i = 0; (i < pageSize) && (i < lineCount); i++) {
      if (selectable && (firstLine + i == selected)) {
        gc.setColor(0x400000);
        gc.fillRect(0, y, width, bodyFont.getHeight());
        gc.setColor(0xFFFFFF);
      } else gc.setColor(textColor);
      gc.drawString(lines[firstLine + i], 4, y,
              Graphics.TOP | Graphics.LEFT);
      y += bodyFont.getHeight();
    }

    // scroll indicators at the bottom of the screen
    gc.setColor(0xFFFFFF);
    gc.fillRect(0, height - 6, width, 6);
    gc.setColor(0);
    // Each arrow is four lines shrinking by a pixel, forming a small triangle pointing up here and
    // down below.
    if (firstLine > 0) {
      for (int i = 0; i < 4; i++)
        gc.drawLine(width / 2 - 7 + i, height - 1 - i,
                width / 2 - i, height - 1 - i);
    }
    if (firstLine + pageSize < lineCount) {
      for (int i = 0; i < 4; i++)
        gc.drawLine(width / 2 + i, height - 5 + i,
                width / 2 + 7 - i, height - 5 + i);
    }
  }

  public void keyPressed(int keyCode) {
    int action;
    try {
      // Unknown key codes raise IllegalArgumentException and are ignored.
      action = getGameAction(keyCode);
    } catch (IllegalArgumentException e) {
      return;
    }
    switch (action) {
      case UP:
        if (selectable) {
          if (selected > 0) selected--;
          // Moving above the view makes the selected line the new top row.
          firstLine = (firstLine > selected) ? selected : firstLine;
        } else if (firstLine > 0) firstLine--;
        break;
      case DOWN:
        if (selectable) {
          if (selected < lineCount - 1) selected++;
          // Example: pageSize 9, firstLine 0 and selected becoming 9 give firstLine 1, so the
          // selection sits on the bottom row.
          firstLine = (firstLine + pageSize <= selected) ?
                  selected - pageSize + 1 : firstLine;
        } else if (firstLine + pageSize < lineCount)
          firstLine++;
        break;
      case FIRE:
        if (selectable)
          Main.instance.commandAction(Main.selectCommand, this);
        break;
      default:
        // Other keys leave the page unchanged and skip repainting.
        return;
    }
    repaint();
    // Forces the repaint to finish before the key handler returns.
    serviceRepaints();
  }
}
