/*
 * Picks English, the first language, then waits on GameLoader until the main menu appears. Checks
 * that loading took 13 progress steps and that the menus show English titles and items.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void englishLoadsInThirteenStepsToTheMainMenu() throws Exception {
		LanguageMenu list = Phone.boot();
		Phone.key(list, Phone.FIRE);
		GameLoader loader = (GameLoader) Phone.waitFor(GameLoader.class);
		TextPageCanvas menu = (TextPageCanvas) Phone.show("mainMenu");
		assertEquals(13, Phone.get(loader, "progress"));
		assertEquals("Billiards", menu.title);
		assertArrayEquals(new String[] { "Start", "Load Game", "High Scores", "Credits", "Help", "About", "Exit" },
				menu.lines);
		Phone.choose("mainMenu", 0);
		assertEquals("Select Game", ((TextPageCanvas) Phone.show("optionsMenu")).title);
	}
}
