/*
 * Exit from the language list ends the MIDlet. Exit from the main menu does too, but first stores
 * a pending score of 20.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitEndsTheMidletAndStoresAQualifyingScore() throws Exception {
		LanguageMenu list = Phone.boot();
		Main first = Main.instance;
		list.commandAction(list.exitCommands[0], list);
		assertTrue(MIDletBridge.getCurrentMIDlet() != first);

		Main main = Phone.start(0);
		main.highScoreCanvas.setPendingScore(20);
		TextPageCanvas menu = (TextPageCanvas) Phone.show("mainMenu");
		// Exit is item 6.
		while (menu.selected < 6)
			Phone.key(menu, Phone.DOWN);
		Phone.command(Main.selectCommand);
		assertTrue(MIDletBridge.getCurrentMIDlet() != main);
		// A new HighScoreCanvas reads the saved table back, so row 0 shows what the exit stored.
		int[][] stored = (int[][]) Phone.get(new HighScoreCanvas(main), "scores");
		assertEquals(20, stored[0][0]);
		assertEquals(22, stored[0][1]);
	}
}
