import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DuelTest {

	/** Pots ball 1 in the near left corner from a cue ball at rest behind it. */
	static void pot(PoolCanvas game, int scoreBefore) throws Exception {
		Phone.dismissMessages(game);
		if ((Boolean) Phone.get(game, "ballInHand"))
			Phone.key(game, Canvas.KEY_NUM5);
		Phone.table(game, new int[][] { { -14000, 5000, 0 }, { -17000, 8000, 1 } });
		((int[]) Phone.get(game, "score"))[1] = scoreBefore;
		Phone.set(game, "aimAngle", 315);
		Phone.shoot(game, 400);
	}

	@Test
	public void turnsPassOnAMissAndEightBallsWinARack() throws Exception {
		Phone.start(0);
		PoolCanvas game = Phone.newGame(1, 0, 1);
		Phone.dismissMessages(game);
		Phone.key(game, Canvas.KEY_NUM5);
		Phone.table(game, new int[][] { { 10000, 0, 0 }, { -15000, 5000, 1 } });
		Phone.shoot(game, 10);
		assertEquals(1, Phone.get(game, "turn"));
		assertEquals(Boolean.TRUE, Phone.get(game, "promptShown"));

		pot(game, 0);
		assertEquals(1, Phone.get(game, "turn"));
		assertEquals("0:1", game.scoreText());

		pot(game, 7);
		assertArrayEquals(new int[] { 0, 1 }, game.rackWins);
		assertArrayEquals(new String[] { "Player 2 WINS", "the 1st rack!", "0:8" },
				(String[]) Phone.get(game, "rackLines"));
		Phone.key(game, Canvas.KEY_NUM0);
		assertEquals("0:0", game.scoreText());

		pot(game, 7);
		Phone.key(game, Canvas.KEY_NUM0);
		assertArrayEquals(new String[] { "Player 2 WINS", "the match!", "0:2" },
				(String[]) Phone.get(game, "endLines"));
		Phone.key(game, Canvas.KEY_NUM0);
		Phone.show("mainMenu");
	}
}
