import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ComputerTest {

	@Test
	public void theComputerShootsOnItsTurn() throws Exception {
		Phone.start(0);
		// Mode item 2 gives the second turn, turn 1, to the computer.
		PoolCanvas game = Phone.newGame(2, 0, 0);
		Phone.dismissMessages(game);
		// 5 places the cue ball in hand where it lies.
		Phone.key(game, Canvas.KEY_NUM5);
		Phone.shoot(game, 10);
		assertEquals(1, Phone.get(game, "turn"));

		Particle cue = ((Particle[]) Phone.get(game, "balls"))[0];
		int x = cue.posX, y = cue.posY;
		// Its prompt dismissed, the computer aims and shoots by itself; keys do not play for it.
		Phone.dismissMessages(game);
		Phone.key(game, Canvas.KEY_NUM4);
		// On the computer's turn the 4 key does not change the aim.
		assertEquals(0, Phone.get(game, "aimDelta"));
		Phone.waitFor(game, "shots", 2, 60);
		Phone.waitFor(game, "moving", Boolean.FALSE, 30);
		assertTrue(cue.posX != x || cue.posY != y);

		// A straight pot along angle 0, with the aim landing one degree short, turns the cue to 359.
		Phone.command(Main.pauseCommand);
		// Pause item 7 quits to the main menu.
		Phone.choose("pauseMenu", 7);
		game = Phone.newGame(2, 0, 0);
		Phone.dismissMessages(game);
		Phone.key(game, Canvas.KEY_NUM5);
		Phone.shoot(game, 10);
		// Cue ball and ball 1 lie on one horizontal line.
		Phone.table(game, new int[][] { { -3000, 6200, 0 }, { -8000, 6200, 1 } });
		// A seeded generator makes the aim's random error repeatable, so the angle is always 359.
		Phone.set(game, "random", new Random(0));
		Phone.dismissMessages(game);
		Phone.waitFor(game, "shots", 2, 20);
		assertEquals(359, Phone.get(game, "aimAngle"));
	}
}
