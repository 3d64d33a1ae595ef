import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SoloPlayTest {

	@Test
	public void placeAimShootAndScratch() throws Exception {
		Phone.start(0);
		PoolCanvas game = Phone.newGame(0, 0, 0);
		// The intro starts at its first page.
		assertEquals(0, Phone.get(game, "introIndex"));
		Phone.dismissMessages(game);
		Particle cue = ((Particle[]) Phone.get(game, "balls"))[0];

		// Ball in hand: 8 moves it down, 5 places it.
		Phone.press(game, Canvas.KEY_NUM8);
		// Holding 8 for 300 ms moves the placed cue ball below y 0.
		Thread.sleep(300);
		Phone.release(game, Canvas.KEY_NUM8);
		assertTrue(cue.posY > 0);
		Phone.key(game, Canvas.KEY_NUM5);
		assertEquals(Boolean.FALSE, Phone.get(game, "ballInHand"));

		// 4 turns the cue; a key during the swing-back cancels the shot.
		Phone.press(game, Canvas.KEY_NUM4);
		Thread.sleep(300);
		Phone.release(game, Canvas.KEY_NUM4);
		int angle = (Integer) Phone.get(game, "aimAngle");
		// From angle 0, holding 4 for 300 ms turns the cue by less than 90 degrees.
		assertTrue(angle > 0 && angle < 90);
		Phone.press(game, Canvas.KEY_NUM5);
		Thread.sleep(500);
		Phone.release(game, Canvas.KEY_NUM5);
		// A key while the cue swings back cancels the shot, so no shot is counted.
		Phone.key(game, Canvas.KEY_NUM0);
		Thread.sleep(300);
		assertEquals(0, Phone.get(game, "shots"));

		// Drawn and released, the cue strikes: the shot counts and the rack breaks up.
		int cueX = cue.posX;
		// An 800 ms draw breaks the rack and drives the cue ball left.
		Phone.shoot(game, 800);
		assertTrue(cue.posX < cueX);
		int moved = 0;
		Particle[] balls = (Particle[]) Phone.get(game, "balls");
		for (int i = 1; i < balls.length; i++)
			if (balls[i].posX != -7680 && balls[i].posX > -15000 && balls[i].velX == 0)
				moved++;
		assertTrue(moved > 0);

		// The cue ball, rolled into a corner pocket: a scratch.
		Phone.table(game, new int[][] { { -17000, 8000, 0 }, { 0, 0, 1 } });
		Phone.set(game, "aimAngle", 315);
		// Cleared so 5 shoots rather than placing the ball.
		Phone.set(game, "ballInHand", Boolean.FALSE);
		Phone.shoot(game, 300);
		assertEquals(Boolean.TRUE, Phone.get(game, "ballInHand"));
		assertEquals(Boolean.TRUE, Phone.get(game, "breakShot"));
		// The pocketed cue ball has mass 0, and the next shot is a break with ball in hand.
		assertEquals(0, ((Particle[]) Phone.get(game, "balls"))[0].mass);
		// The cancelled attempt is not counted.
		assertEquals(2, Phone.get(game, "shots"));
	}
}
