/*
 * Walks the setup lists. Start leads to game type, then difficulty, then rack count for solo or
 * match format for a duel, and Back steps back one list. The chosen duel starts with its mode,
 * level and variant set.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SetupTest {

	@Test
	public void eachListLeadsOnAndBackStepsBack() throws Exception {
		Phone.start(0);
		Phone.choose("mainMenu", 0);
		Phone.command(Main.backCommand);
		Phone.choose("mainMenu", 0);
		Phone.choose("optionsMenu", 0);
		Phone.command(Main.backCommand);
		Phone.choose("optionsMenu", 0);
		Phone.choose("difficultyMenu", 1);
		TextPageCanvas solo = (TextPageCanvas) Phone.show("soloLengthMenu");
		assertArrayEquals(new String[] { "1 Rack", "2 Racks", "3 Racks", "Unlimited" }, solo.lines);
		Phone.command(Main.backCommand);
		Phone.show("difficultyMenu");
		Phone.command(Main.backCommand);
		Phone.choose("optionsMenu", 1);
		Phone.choose("difficultyMenu", 2);
		TextPageCanvas duel = (TextPageCanvas) Phone.show("matchFormatMenu");
		assertArrayEquals(new String[] { "1 Rack", "Best 2 of 3" }, duel.lines);
		Phone.choose("matchFormatMenu", 1);
		PoolCanvas game = (PoolCanvas) Phone.show("gameView");
		assertEquals(1, game.mode);
		assertEquals(2, game.level);
		assertEquals(1, game.variant);
		// Best 2 of 3 sets variant 1, and the table holds 16 balls, the cue ball among them.
		assertEquals(16, ((Particle[]) Phone.get(game, "balls")).length);
	}
}
