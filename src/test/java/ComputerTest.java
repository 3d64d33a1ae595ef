import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ComputerTest {

	@Test
	public void theComputerShootsOnItsTurn() throws Exception {
		Phone.start(0);
		PoolCanvas game = Phone.newGame(2, 0, 0);
		Phone.dismissMessages(game);
		Phone.key(game, Canvas.KEY_NUM5);
		Phone.shoot(game, 10);
		assertEquals(1, Phone.get(game, "turn"));

		Particle cue = ((Particle[]) Phone.get(game, "balls"))[0];
		int x = cue.posX, y = cue.posY;
		// Its prompt dismissed, the computer aims and shoots by itself; keys do not play for it.
		Phone.dismissMessages(game);
		Phone.key(game, Canvas.KEY_NUM4);
		assertEquals(0, Phone.get(game, "aimDelta"));
		Phone.waitFor(game, "shots", 2, 60);
		Phone.waitFor(game, "moving", Boolean.FALSE, 30);
		assertTrue(cue.posX != x || cue.posY != y);
	}
}
