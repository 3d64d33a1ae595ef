import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

	static Main main;

	@BeforeClass
	public static void start() throws Exception {
		main = Phone.start(0);
	}

	@Test
	public void trigTablesAgreeInEveryQuadrant() {
		// Values scale 1 to 254: sin 30 is 127 and cos 0 is 254.
		assertEquals(127, TrigTable.sin(30));
		// 91 to 179 mirror onto entries 89 to 1; 180 to 359 are the negatives of 0 to 179.
		assertEquals(TrigTable.sin(30), TrigTable.sin(150));
		assertEquals(-127, TrigTable.sin(210));
		assertEquals(-TrigTable.sin(150), TrigTable.sin(-30));
		assertEquals(254, TrigTable.cos(0));
		assertEquals(-254, TrigTable.cos(180));
		// The computer aims with PoolCanvas's table, the cue strikes with TrigTable.
		for (int angle = -360; angle < 360; angle++)
			assertEquals("sin " + angle, TrigTable.sin(angle), main.gameView.sin(angle));
	}

	@Test
	public void ballsCollideAndBounceOffCushionsAndJaws() throws Exception {
		PoolCanvas game = main.gameView;
		game.startGame(0, 0, 0);
		// Ball 1 lies just ahead of the cue ball, ball 2 near a cushion.
		Phone.table(game, new int[][] { { 0, 0, 0 }, { 2600, 0, 1 }, { 19000, -5000, 2 } });
		Particle[] balls = (Particle[]) Phone.get(game, "balls");
		balls[0].velX = 1000;
		balls[2].velX = 1000;
		// One movement step: the cue ball hands nearly all its speed to ball 1, and ball 2
		// rebounds.
		Phone.call(game, "moveBalls");
		assertTrue(balls[0].velX < 100 && balls[1].velX > 900);
		assertTrue(balls[2].velX < 0);

		// A jaw reflects a ball moving towards it and lets one moving away pass.
		Particle p = new Particle(0, -1280, 1);
		p.velY = 500;
		// The ball is moving towards the jaw, so its vertical speed flips.
		assertTrue(p.bounceOff(0, 0));
		assertEquals(-500, p.velY);
		// Now moving away, it passes untouched.
		assertFalse(p.bounceOff(0, 0));
		// So does a jaw that the ball has closed to within 16 units of.
		p = new Particle(0, -10, 1);
		p.velY = 500;
		assertTrue(p.bounceOff(0, 0));
		assertEquals(-500, p.velY);

		// The computer's simulator: a straight pot succeeds, a cue ball into a pocket does not.
		ShotSimulator sim = new ShotSimulator();
		sim.clock.setReady(true);
		Particle[] table = { new Particle(-7000, 2400, 0), new Particle(-9000, 4400, 1) };
		// The object ball lies 2000 by 2000 along 315 degrees from the cue ball; 2048 is the
		// power.
		assertTrue(sim.simulateShot(table, 315, 2048));
		// With only the cue ball, it runs into the pocket and the shot fails.
		assertFalse(sim.simulateShot(new Particle[] { table[0] }, 315, 2048));
	}

	@Test
	public void scoresRankBelowEqualOnesAndShiftTheTableDown() throws Exception {
		HighScoreCanvas scores = main.highScoreCanvas;
		// Rack count 2 selects table index 2.
		scores.rackCount = 2;
		scores.setPendingScore(151);
		assertFalse(scores.isHighScore());
		scores.setPendingScore(89);
		// Equal scores rank after the one already held: 89 goes to index 2, behind the 89 at 1.
		assertEquals(2, scores.findRank());
		scores.insertScore();
		// Later entries shift down one place and the last drops off.
		assertArrayEquals(new int[] { 65, 89, 89, 107, 125, 140, 146, 155 }, ((int[][]) Phone.get(scores, "scores"))[2]);
		// Inserting clears the pending score back to Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, scores.getPendingScore());
	}

	@Test
	public void savedStateReadsBackFieldForField() throws Exception {
		PoolCanvas game = main.gameView;
		game.startGame(1, 2, 1);
		Phone.table(game, new int[][] { { 100, -200, 0 }, { 3000, 4000, 7 } });
		Phone.set(game, "pocketedBalls", new Particle[] { new Particle(5, 6, 3) });
		// The accented string checks that text beyond ASCII survives the round trip.
		Phone.set(game, "rackLines", new String[] { "Player 2 WINS", "\u00e9" });
		Phone.set(game, "turn", 1);
		Phone.set(game, "introIndex", -1);
		byte[] saved = game.saveState();
		// A different game overwrites every field before loading.
		game.startGame(0, 0, 0);
		game.loadState(saved);
		// A reload then save must give the same bytes.
		assertArrayEquals(saved, game.saveState());
		assertEquals(1, game.mode);
		assertEquals(2, game.level);
		assertEquals(7, ((Particle[]) Phone.get(game, "balls"))[1].mass);
		assertEquals("\u00e9", ((String[]) Phone.get(game, "rackLines"))[1]);
	}
}
