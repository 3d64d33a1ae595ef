/*
 * Scrolls a fixed list of credit lines upward beneath a title bar, animated on the UI thread
 * through Display.callSerially. showNotify sets running and queues run. Each run moves
 * scrollOffset by scrollStep once at least 50 ms have passed, repaints, and queues itself again
 * until hideNotify clears running. When the text has fully scrolled away, run sends Main the OK
 * command for this canvas, and holding up/down or 2/8 reverses or speeds up the scroll.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CreditsCanvas extends Canvas implements Runnable
{
	// REFERENCES =============================================================
	private Main midlet;

	// OBJECTS/VARIABLES

	private int scrollOffset = 10;
	private int scrollStep = 1;
	private final int screenWidth = getWidth();
	private final int screenHeight = getHeight();
	private boolean running = false;

	public static final Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static final Font bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	String[] creditLines = {
		"PUBLISHER TEAM",
		"",
		"Executive Producer:",
		"Morgan Reed",
		"",
		"Producer:",
		"Taylor Brooks",
		"",
		"Associate Producer:",
		"Casey Lane",
		"",
		"Assistant Producer:",
		"Robin Hale",
		"",
		"Senior Tester:",
		"Jamie Cole",
		"",
		"Testers:",
		"Avery Stone",
		"Riley Quinn",
		"Drew Parker",
		"Kendall Hayes",
		"",
		"",
		"DEVELOPMENT TEAM",
		"",
		"Programmer:",
		"Pat Ellis",
		"",
		"Designers:",
		"Sam Foster",
		"Pat Ellis",
		"",
		"Artist:",
		"Dana Price",
		"",
		"Technical Writer:",
		"Jesse Grant",
		"",
		"QA and Testing:",
		"Cameron Blake",
		"Jordan Wells",
		"Logan Hart",
		"Reese Holt",
		"",
		"Producers:",
		"Sam Foster",
		"Blair Nolan",
		"",
		"Exec Producer:",
		"Shawn Tate"};

	long lastFrameTime = System.currentTimeMillis();

	public void run()
	{
		if(!running) { return; }

		if(System.currentTimeMillis() - lastFrameTime > 50)
		{
			lastFrameTime = System.currentTimeMillis();

			scrollOffset += scrollStep;

			// Ends once the last line has passed the top: for the 51 lines with a 12-pixel font on
			// a 208-pixel screen, the limit is 51 * 12 + 208 = 820.
			if(scrollOffset > creditLines.length * bodyFont.getHeight() + screenHeight)
			{
				midlet.commandAction(Main.okCommand, this);
				return;
			}
			else
			{
				// Scrolling back with step -4 stops at 10, the offset resetScroll restores, so the
				// list never goes lower than where it started.
				if(scrollOffset < 10) { scrollOffset = 10; }
			}

			repaint();
			serviceRepaints();
		}

		// Queued again even when no frame was due, so the loop keeps polling the clock until
		// running is false.
		midlet.display.callSerially(this);
	}

	protected void paint(Graphics g)
	{
		int screenWidth = getWidth();
		int screenHeight = getHeight();
		int titleHeight = titleFont.getHeight() - 1;

		g.setColor(GameText.COLOR_BACKGROUND);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(GameText.COLOR_RED);
		g.fillRect(0, 0, screenWidth, titleHeight);
		g.setGrayScale(0);
		g.drawLine(0, 145, screenWidth, 145);

		g.setFont(titleFont);

		g.setColor(GameText.COLOR_RED | 0xaaaaaa);
		g.drawRect(0, 0, screenWidth, titleHeight);
		g.setColor(GameText.COLOR_RED & 0x555555);
		g.drawLine(0, titleHeight, screenWidth, titleHeight);
		g.drawLine(screenWidth - 1, titleHeight, screenWidth - 1, 0);

		g.setColor(GameText.COLOR_WHITE);
		g.drawString(GameText.CREDITS_LABEL, screenWidth / 2, 1, Graphics.TOP | Graphics.HCENTER);

		g.setFont(bodyFont);
		g.setClip(0, titleHeight + 2, screenWidth, 140 - titleHeight);

		int i = screenHeight - scrollOffset;
		int pos = 0;

		// Skips whole lines lying above the title bar, leaving i at the first line that may still
		// show and pos at its index.
		while(i + bodyFont.getHeight() < titleHeight)
		{
			i += bodyFont.getHeight();
			pos++;
		}

		g.setColor(GameText.COLOR_BLUE);

		for(int j = pos; j < creditLines.length; j++)
		{
			if(i >= screenHeight) { break; }
			g.drawString(creditLines[j], screenWidth / 2, i, Graphics.TOP | Graphics.HCENTER);
			i += bodyFont.getHeight();
		}

		g.setGrayScale(255);
	}

	protected final void keyPressed(int i)
	{
		// FIRE matches neither branch below, so a key that getGameAction rejects keeps the steady
		// 1-pixel scroll.
		int action = FIRE;
		scrollStep = 1;

		try
		{
			action = getGameAction(i);
		}
		catch (Throwable e) {}

		if(i == KEY_NUM2 || action == UP) { scrollStep = -4; }
		else if(i == KEY_NUM8 || action == DOWN) { scrollStep = 4; }
	}

	protected final void keyReleased(int i)
	{
		scrollStep = 1;
	}

	public void resetScroll()
	{
		scrollOffset = 10;
	}

	protected void showNotify()
	{
		scrollStep = 1;
		running = true;
		midlet.display.callSerially(this);
	}

	protected void hideNotify()
	{
		// Stops the callSerially loop at its next run, and Main may then send the user back to
		// creditsReturn.
		running = false;
		midlet.onScreenHidden(this);
	}

	public CreditsCanvas(Main passMidlet)
	{
		midlet = passMidlet;
	}
}
