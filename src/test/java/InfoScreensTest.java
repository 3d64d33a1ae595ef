/*
 * Opens credits, help and about from the main menu and checks that each returns there. Then opens
 * help from a running game and credits and about from the pause menu, and checks that each goes
 * back to the screen it came from.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InfoScreensTest {

	@Test
	public void creditsHelpAndAboutReturnToTheirCaller() throws Exception {
		Phone.start(0);
		Phone.choose("mainMenu", 3);
		CreditsCanvas credits = (CreditsCanvas) Phone.show("creditsCanvas");
		// Holding 8 scrolls the credits down 4 per step, and holding up scrolls by -4. Releasing
		// either key stops the scroll.
		Phone.press(credits, Canvas.KEY_NUM8);
		assertEquals(4, Phone.get(credits, "scrollStep"));
		Phone.release(credits, Canvas.KEY_NUM8);
		Phone.press(credits, Phone.UP);
		assertEquals(-4, Phone.get(credits, "scrollStep"));
		Phone.release(credits, Phone.UP);
		Phone.until("the credits to scroll", () -> (Integer) Phone.get(credits, "scrollOffset") > 10, 5);
		// With the offset pushed far past the text, the credits end on their own and return to the
		// main menu.
		Phone.set(credits, "scrollOffset", 10000);
		Phone.show("mainMenu");

		Phone.choose("mainMenu", 4);
		TextPageCanvas help = (TextPageCanvas) Phone.show("helpScreen");
		Phone.key(help, Phone.DOWN);
		assertEquals(1, Phone.get(help, "firstLine"));
		Phone.command(Main.okCommand);

		Phone.choose("mainMenu", 5);
		TextPageCanvas about = (TextPageCanvas) Phone.show("versionScreen");
		String text = String.join(" ", about.lines);
		assertTrue(text, text.startsWith("Billiards Version 1.0.0 \u00a92002 Exclusively licensed"));
		Phone.command(Main.okCommand);

		PoolCanvas game = Phone.newGame(1, 0, 0);
		// Help opened from the game returns to the game view with OK.
		Phone.command(Main.helpCommand);
		Phone.show("helpScreen");
		Phone.command(Main.okCommand);
		Phone.show("gameView");
		Phone.command(Main.pauseCommand);
		// Pause items 5 and 6 open credits and about, and OK on each returns to the pause menu.
		Phone.choose("pauseMenu", 5);
		Phone.show("creditsCanvas");
		Phone.command(Main.okCommand);
		Phone.choose("pauseMenu", 6);
		Phone.show("versionScreen");
		Phone.command(Main.okCommand);
		Phone.show("pauseMenu");
	}
}
