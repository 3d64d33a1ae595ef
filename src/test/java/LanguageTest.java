/*
 * Starts in the language from the system property "language", which defaults to 3, Deutsch. Checks
 * the German main menu, the select label and the item count of each menu. Also checks that a
 * language file cut short by one byte still loads its final line.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

public class LanguageTest {

	static final String[] MENUS = { "mainMenu", "optionsMenu", "difficultyMenu", "pauseMenu", "scoresMenu",
			"soloLengthMenu", "matchFormatMenu" };

	@Test
	public void deutschGivesAGermanMainMenu() throws Exception {
		// The expected texts are German, so any other value of the property fails the asserts.
		Main main = Phone.start(Integer.getInteger("language", 3));
		TextPageCanvas menu = (TextPageCanvas) Phone.show("mainMenu");
		assertEquals("Billard", menu.title);
		assertArrayEquals(new String[] { "Start", "Spiel laden", "Bestenliste", "Mitwirkende", "Hilfe", "Info", "Ende" },
				menu.lines);
		assertEquals("W\u00e4hlen", Main.selectCommand.getLabel());
		// Every menu keeps one item a line, as its indices expect.
		int[] items = { 7, 3, 3, 8, 3, 4, 2 };
		for (int i = 0; i < MENUS.length; i++)
			assertEquals(MENUS[i], items[i], ((TextPageCanvas) Phone.get(main, MENUS[i])).lineCount);
		// Load Game with nothing saved shows the German no-save page.
		Phone.choose("mainMenu", 1);
		assertArrayEquals(new String[] { "Kein Spiel gespeichert." },
				((TextPageCanvas) Phone.show("noSavedGameScreen")).lines);

		// A language file whose last line has no line break still loads to its end.
		byte[] german = Files.readAllBytes(Paths.get("src/main/resources/de.txt"));
		// Written under target/test-classes, so it loads as the classpath resource
		// /unterminated.txt.
		Files.write(Paths.get("target/test-classes/unterminated.txt"), Arrays.copyOf(german, german.length - 1));
		// Blanked first, so the later assert passes only if the load sets this message again.
		GameText.RACK_MESSAGE[0] = "";
		// A daemon thread joined for at most 10 seconds turns a load that never ends into a failed
		// assert instead of a hung JVM.
		Thread load = new Thread(() -> new ResourceLoader().load("/unterminated.txt"));
		load.setDaemon(true);
		load.start();
		load.join(10000);
		assertFalse("the load has not ended", load.isAlive());
		assertEquals("Aufbauen!", GameText.RACK_MESSAGE[0]);
	}
}
