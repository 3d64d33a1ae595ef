/*
 * Saves and loads through the pause menu. A load restores the state from before a later shot. A
 * second save asks for confirmation. Loading during a solo game first takes that game's score into
 * the high score table for its rack count, and then shows the loaded duel.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest {

	@Test
	public void saveAndLoadFromThePauseMenu() throws Exception {
		Phone.start(0);
		Phone.choose("mainMenu", 1);
		assertArrayEquals(new String[] { "No game was saved." }, ((TextPageCanvas) Phone.show("noSavedGameScreen")).lines);
		Phone.command(Main.okCommand);

		PoolCanvas game = Phone.newGame(1, 0, 0);
		Phone.dismissMessages(game);
		Phone.key(game, Canvas.KEY_NUM5);
		Phone.command(Main.pauseCommand);
		// Item 2 saves, after 5 has placed the ball in hand.
		Phone.choose("pauseMenu", 2);
		Phone.dismiss("Game saved.");
		Phone.choose("pauseMenu", 0);
		Phone.show("gameView");
		Phone.shoot(game, 10);
		assertEquals(1, Phone.get(game, "turn"));

		// The system covering the game opens the pause menu too.
		Phone.call(game, "hideNotify");
		// Item 3 loads the earlier save, so shots, turn, ball in hand and the placed cue ball's x
		// of 10368 come back as they were before the shot.
		Phone.choose("pauseMenu", 3);
		Phone.show("gameView");
		assertEquals(0, Phone.get(game, "shots"));
		assertEquals(0, Phone.get(game, "turn"));
		assertEquals(Boolean.FALSE, Phone.get(game, "ballInHand"));
		assertEquals(10368, ((Particle[]) Phone.get(game, "balls"))[0].posX);

		Phone.command(Main.pauseCommand);
		Phone.choose("pauseMenu", 2);
		// With a save already stored, saving again first shows the confirm screen, and OK goes on
		// to save.
		Phone.show("confirmScreen");
		Phone.command(Main.okCommand);
		Phone.dismiss("Game saved.");
		// Item 7 quits to the main menu.
		Phone.choose("pauseMenu", 7);
		Phone.show("mainMenu");

		// Loading from a solo game first takes that game's score, into its own table.
		PoolCanvas solo = Phone.newGame(0, 0, 0);
		Phone.dismissMessages(solo);
		Phone.key(solo, Canvas.KEY_NUM5);
		Phone.shoot(solo, 10);
		Phone.command(Main.pauseCommand);
		Phone.choose("pauseMenu", 3);
		Phone.show("scoreForm");
		Phone.command(Main.okCommand);
		assertEquals(0, ((HighScoreCanvas) Phone.show("highScoreCanvas")).rackCount);
		Phone.command(Main.okCommand);
		Phone.show("gameView");
		// The loaded game is the saved duel, mode 1.
		assertEquals(1, game.mode);
	}
}
