/*
 * Plays a two-player match in English over best two of three racks. A missed shot passes the turn.
 * Phone.pot sets the score of the player on turn just before potting, so one more ball makes eight
 * and wins the rack, and two racks win the match.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DuelTest {

	@Test
	public void turnsPassOnAMissAndEightBallsWinARack() throws Exception {
		Phone.start(0);
		PoolCanvas game = Phone.newGame(1, 0, 1);
		Phone.dismissMessages(game);
		Phone.key(game, Canvas.KEY_NUM5);
		// With the cue ball far from ball 1 and a 10 ms stroke, the shot misses, so player 2 takes
		// the turn and gets its prompt.
		Phone.table(game, new int[][] { { 10000, 0, 0 }, { -15000, 5000, 1 } });
		Phone.shoot(game, 10);
		assertEquals(1, Phone.get(game, "turn"));
		assertEquals(Boolean.TRUE, Phone.get(game, "promptShown"));

		Phone.pot(game, 0);
		assertEquals(1, Phone.get(game, "turn"));
		assertEquals("0:1", game.scoreText());

		// From seven, this pot makes eight, so player 2 wins the first rack.
		Phone.pot(game, 7);
		assertArrayEquals(new int[] { 0, 1 }, game.rackWins);
		assertArrayEquals(new String[] { "Player 2 WINS", "the 1st rack!", "0:8" },
				(String[]) Phone.get(game, "rackLines"));
		Phone.key(game, Canvas.KEY_NUM0);
		assertEquals("0:0", game.scoreText());

		Phone.pot(game, 7);
		Phone.key(game, Canvas.KEY_NUM0);
		assertArrayEquals(new String[] { "Player 2 WINS", "the match!", "0:2" },
				(String[]) Phone.get(game, "endLines"));
		Phone.key(game, Canvas.KEY_NUM0);
		Phone.show("mainMenu");
	}
}
