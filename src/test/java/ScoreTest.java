/*
 * Plays solo games to their end and enters the results into the high score form. Checks that a
 * named score lands in the table for its rack count and is kept in storage. Checks that cancelling
 * the form drops the score, and that the scores menu opens the same table.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreTest {

	static Main main;

	@BeforeClass
	public static void start() throws Exception {
		main = Phone.start(0);
	}

	/** Plays a solo game of one or two racks to its end and dismisses the final score. */
	static void finishGame(int racks) throws Exception {
		// Solo length item racks - 1 picks the 1 or 2 rack game.
		PoolCanvas game = Phone.newGame(0, 0, racks - 1);
		for (int rack = 0; rack < racks; rack++) {
			Phone.waitFor(game, "animStep", -1, 5);
			// Each rack ends with one pot taken from a score of 14.
			Phone.pot(game, 14);
		}
		Phone.until("the final score", () -> Phone.get(game, "endLines") != null, 5);
		assertEquals("Final score: " + racks, ((String[]) Phone.get(game, "endLines"))[0]);
		// Dismissing the final score leads on to the score form.
		Phone.key(game, Canvas.KEY_NUM0);
	}

	@Test
	public void aNamedScoreGoesIntoItsTableAndIsSaved() throws Exception {
		finishGame(2);
		Phone.show("scoreForm");
		TextField name = (TextField) Phone.get(main, "nameField");
		// A blank name is refused, so the form is still shown after OK.
		name.setString(" ");
		Phone.command(Main.okCommand);
		Thread.sleep(300);
		Phone.show("scoreForm");
		name.setString("Ann");
		Phone.command(Main.okCommand);
		HighScoreCanvas table = (HighScoreCanvas) Phone.show("highScoreCanvas");
		// A two-rack game uses table 1, and the new score ranks first in it.
		assertEquals(1, table.rackCount);
		assertEquals(0, table.newRank);
		Phone.waitFor(table, "blinkCount", 6, 5);
		// A new HighScoreCanvas reads the stored table back: score 2 at the top of table 1, and
		// the name padded to six characters.
		HighScoreCanvas reread = new HighScoreCanvas(main);
		int[][] scores = (int[][]) Phone.get(reread, "scores");
		assertEquals(2, scores[1][0]);
		assertEquals(42, scores[1][1]);
		assertEquals("Ann   ", GameText.DEFAULT_NAMES[1][0]);
		Phone.command(Main.okCommand);
		Phone.show("mainMenu");

		finishGame(1);
		Phone.show("scoreForm");
		// Cancel discards the pending score, so the one-rack table keeps 22 at its top.
		Phone.command(Main.cancelCommand);
		Phone.show("mainMenu");
		assertEquals(Integer.MAX_VALUE, main.highScoreCanvas.getPendingScore());
		assertEquals(22, ((int[][]) Phone.get(main.highScoreCanvas, "scores"))[0][0]);

		Phone.choose("mainMenu", 2);
		// Item 1 of the scores menu opens the table for one-rack games.
		Phone.choose("scoresMenu", 1);
		assertEquals(1, ((HighScoreCanvas) Phone.show("highScoreCanvas")).rackCount);
		Phone.command(Main.okCommand);
		Phone.show("scoresMenu");
		Phone.command(Main.backCommand);
		Phone.show("mainMenu");
	}
}
