import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Runs the MIDlet in MicroEmulator's Headless emulator (memory record stores), once per test JVM:
 * each test class forks its own. Drives it through the screens' key handlers and Main's
 * commandAction, as a user's keys and soft keys do.
 */
class Phone {

	/** Joystick keys, below any key code: JOYSTICK less the game action. */
	static final int JOYSTICK = -100, FIRE = JOYSTICK - Canvas.FIRE, UP = JOYSTICK - Canvas.UP,
			DOWN = JOYSTICK - Canvas.DOWN;

	/** Starts the emulator and waits for the language list. */
	static LanguageMenu boot() throws Exception {
		// The emulator reads the MIDlet's name and version from this descriptor.
		String jad = "target/test.jad";
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-Name: Billiards\nMIDlet-Version: " + System.getProperty("project.version") + "\n");
		w.close();
		// The system class loader lets the test see the same classes and statics, such as
		// Main.instance.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "Main", "--propertiesjad", jad });
		// Polls up to 400 times at 50 ms, about 20 seconds.
		return (LanguageMenu) waitFor(LanguageMenu.class);
	}

	/** Picks a language (0 English to 4 Spanish) and waits for the main menu. */
	static Main start(int language) throws Exception {
		LanguageMenu list = boot();
		// Each DOWN moves one language down the list.
		for (int i = 0; i < language; i++)
			key(list, DOWN);
		key(list, FIRE);
		show("mainMenu");
		return Main.instance;
	}

	static Displayable current() {
		return Main.instance.display.getCurrent();
	}

	static Displayable waitFor(Class<?> type) throws Exception {
		for (int i = 0; i < 400; i++) {
			if (type.isInstance(current()))
				return current();
			Thread.sleep(50);
		}
		fail("no " + type.getName() + " shown, current is " + current());
		return null;
	}

	/** Waits until Main shows the screen it holds in the named field, and returns that screen. */
	static Displayable show(String screen) throws Exception {
		// Needs a non-null screen, since Main's field is null until the screen exists and null
		// equals null.
		for (int i = 0; i < 400 && (current() == null || current() != get(Main.instance, screen)); i++)
			Thread.sleep(50);
		assertTrue(screen + " is not shown, current is " + current(), current() == get(Main.instance, screen));
		return current();
	}

	/** Waits until a field of the object holds the value. */
	static void waitFor(Object o, String field, Object value, int seconds) throws Exception {
		// value must not be null; int fields need an Integer to compare equal.
		until(field + " to be " + value, () -> value.equals(get(o, field)), seconds);
	}

	static void until(String what, Callable<Boolean> condition, int seconds) throws Exception {
		// Polls 20 times a second, then checks once more so the final state decides.
		for (int i = 0; i < seconds * 20 && !condition.call(); i++)
			Thread.sleep(50);
		assertTrue("waited for " + what, condition.call());
	}

	/** Presses and releases a key; FIRE, UP and DOWN stand for the joystick. */
	static void key(Canvas c, int key) throws Exception {
		press(c, key);
		release(c, key);
	}

	static void press(Canvas c, int key) throws Exception {
		call(c, "keyPressed", code(c, key));
	}

	static void release(Canvas c, int key) throws Exception {
		call(c, "keyReleased", code(c, key));
	}

	private static int code(Canvas c, int key) {
		return key < JOYSTICK ? c.getKeyCode(JOYSTICK - key) : key;
	}

	static void call(Canvas c, String name, Object... args) throws Exception {
		// Walks up the class tree so inherited and private handlers are found; only no-argument or
		// single int methods are looked up.
		for (Class<?> type = c.getClass();; type = type.getSuperclass()) {
			try {
				java.lang.reflect.Method m = type.getDeclaredMethod(name,
						args.length == 0 ? new Class[0] : new Class[] { int.class });
				m.setAccessible(true);
				m.invoke(c, args);
				return;
			} catch (NoSuchMethodException e) {
				// Only a missing method in the topmost class is an error.
				if (type.getSuperclass() == null)
					throw e;
			}
		}
	}

	/** Waits for Main's menu of that name, moves its selection to the item and presses FIRE. */
	static void choose(String screen, int item) throws Exception {
		TextPageCanvas menu = (TextPageCanvas) show(screen);
		// item must be in the menu; the loop ends only on reaching it.
		while (menu.selected != item)
			key(menu, menu.selected < item ? DOWN : UP);
		key(menu, FIRE);
	}

	/** Sends a soft key command to the screen on display. */
	static void command(javax.microedition.lcdui.Command c) {
		// Runs commandAction on the test thread, not the emulator's event thread.
		Main.instance.commandAction(c, current());
	}

	static Object get(Object o, String name) throws Exception {
		return field(o, name).get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		field(o, name).set(o, value);
	}

	private static Field field(Object o, String name) throws Exception {
		// Walks up the class tree so fields declared in superclasses are found.
		for (Class<?> type = o.getClass();; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				if (type.getSuperclass() == null)
					throw e;
			}
		}
	}

	/** Checks the alert on display and presses its Done key. */
	static void dismiss(String text) throws Exception {
		Alert alert = (Alert) waitFor(Alert.class);
		assertEquals(text, alert.getString());
		((CommandListener) get(alert, "listener")).commandAction(Alert.DISMISS_COMMAND, alert);
	}

	/** Starts a game from the main menu: mode, skill and match length items. */
	static PoolCanvas newGame(int mode, int skill, int length) throws Exception {
		choose("mainMenu", 0);
		choose("optionsMenu", mode);
		choose("difficultyMenu", skill);
		// Solo games pick a rack count, other modes a match format.
		choose(mode == 0 ? "soloLengthMenu" : "matchFormatMenu", length);
		PoolCanvas game = (PoolCanvas) show("gameView");
		// Waits until the canvas reports itself shown before keys are sent.
		waitFor(game, "shown", Boolean.TRUE, 5);
		return game;
	}

	/** Dismisses the intro pages and turn prompts with a key each, as a player does. */
	static void dismissMessages(PoolCanvas game) throws Exception {
		// introIndex becomes -1 once the intro pages are done.
		while (((Integer) get(game, "introIndex")) >= 0 || (Boolean) get(game, "promptShown")
				|| (Boolean) get(game, "rackMessageShown"))
			key(game, Canvas.KEY_NUM0);
	}

	/** Lays out the table: each row is x, y and ball number, the cue ball (0) first. */
	static void table(PoolCanvas game, int[][] balls) throws Exception {
		Particle[] p = new Particle[balls.length];
		for (int i = 0; i < p.length; i++)
			p[i] = new Particle(balls[i][0], balls[i][1], balls[i][2]);
		set(game, "balls", p);
	}

	/**
	 * Pots ball 1 in the near left corner from a cue ball at rest behind it, for the player on turn
	 * after their score is set; messages are dismissed and a ball in hand placed first.
	 */
	static void pot(PoolCanvas game, int scoreBefore) throws Exception {
		dismissMessages(game);
		// A ball in hand must be placed before the table is replaced, or 5 would place it instead
		// of shooting.
		if ((Boolean) get(game, "ballInHand"))
			key(game, Canvas.KEY_NUM5);
		// Ball 1 lies one step of 3000 by 3000 from the cue ball, on the 315 degree line to the
		// pocket.
		table(game, new int[][] { { -14000, 5000, 0 }, { -17000, 8000, 1 } });
		((int[]) get(game, "score"))[(Integer) get(game, "turn")] = scoreBefore;
		set(game, "aimAngle", 315);
		shoot(game, 400);
	}

	/** Holds 5 for the given time, releases it and waits for the balls to stop. */
	static void shoot(PoolCanvas game, int holdMillis) throws Exception {
		// Read before the press so the wait is for this shot's count.
		int shots = (Integer) get(game, "shots");
		press(game, Canvas.KEY_NUM5);
		Thread.sleep(holdMillis);
		release(game, Canvas.KEY_NUM5);
		waitFor(game, "shots", shots + 1, 10);
		waitFor(game, "moving", Boolean.FALSE, 30);
	}
}
