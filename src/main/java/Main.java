/*
 * Runs the application as a MIDlet whose single commandAction routes every command by the
 * Displayable it came from. The constructor makes a GameLoader, and startApp shows and resumes it.
 * The loader's thread calls initScreens before sending OK, which drops the loader and opens the
 * main menu. Shared screens return through fields such as creditsReturn, versionReturn,
 * scoresReturn, loadFailTarget, returnScreen and helpScreen.host, each set just before the screen
 * is shown. Leaving a game goes through showScreen, which may record a score or show the game-over
 * form first. Saved games live in the RMS store "Save".
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class Main extends MIDlet implements CommandListener, ItemStateListener {

	Display display;

	public static Main instance;

	/**
	 * All of these except emptyCommand are replaced by GameLoader with new objects once a language
	 * is chosen; handlers compare commands with ==, so only the current objects match.
	 */
	public static Command pauseCommand = new Command("Pause", Command.ITEM, 1);
	public static Command selectCommand = new Command("Select", Command.ITEM, 1);
	public static Command okCommand = new Command("OK", Command.ITEM, 1);
	public static Command emptyCommand = new Command("", Command.ITEM, 1);
	public static Command exitCommand = new Command("Exit", Command.EXIT, 2);
	public static Command helpCommand = new Command("Help", Command.HELP, 2);
	public static Command backCommand = new Command("Back", Command.BACK, 2);
	public static Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);

	// Screens
	private GameLoader loader;
	private TextPageCanvas mainMenu;
	private TextPageCanvas pauseMenu;
	private TextPageCanvas optionsMenu;
	private TextPageCanvas difficultyMenu;
	private TextPageCanvas scoresMenu;
	private TextPageCanvas soloLengthMenu;
	private TextPageCanvas matchFormatMenu;
	private CreditsCanvas creditsCanvas;
	public HighScoreCanvas highScoreCanvas;
	public PoolCanvas gameView;
	private Form scoreForm;
	private TextField nameField;
	private TextPageCanvas helpScreen;
	private TextPageCanvas versionScreen;
	private TextPageCanvas noSavedGameScreen;
	private TextPageCanvas confirmScreen;
	/**
	 * Target of OK on the scores screen; when it is gameView, the saved game is reloaded instead.
	 */
	private Displayable returnScreen;
	private Displayable creditsReturn;
	private Displayable versionReturn;
	private Displayable scoresReturn;
	/**
	 * Null after a successful load, and after a failed one the screen that OK on noSavedGameScreen
	 * leads to, so it doubles as the load result.
	 */
	private Displayable loadFailTarget;

	private int state = 0;
	/**
	 * Index chosen in optionsMenu; mode 0 leads to soloLengthMenu and any other mode to
	 * matchFormatMenu.
	 */
	private int gameMode;
	private int levelIndex;
	/**
	 * Name prefilled in the score form, kept until the first edit so itemStateChanged can judge
	 * that edit.
	 */
	private String originalName;
	/**
	 * True only while gameView or creditsCanvas was the last screen passed to setScreen;
	 * onScreenHidden acts only then.
	 */
	private boolean redirectOnHide;

	/**
	 * Runs on the loader thread. Each advanceProgress call may throw the loader's cancel signal,
	 * which aborts the build partway. highScoreCanvas and gameView are built first because showScreen
	 * does nothing while either is null. Screens take the Command objects current at this moment,
	 * so the localized commands must already exist.
	 */
	public void initScreens(LoadListener lb) throws Throwable {
		highScoreCanvas = new HighScoreCanvas(this);
		lb.advanceProgress();
		gameView = new PoolCanvas(this);
		PoolCanvas.loadResources(lb);

		mainMenu = new TextPageCanvas(GameText.APP_NAME, true);
		mainMenu.wrapText(GameText.MAIN_MENU_ITEMS);
		mainMenu.addCommand(Main.selectCommand);
		mainMenu.addCommand(Main.exitCommand);
		mainMenu.setCommandListener(this);

		optionsMenu = new TextPageCanvas(GameText.SELECT_GAME_TITLE, true);
		optionsMenu.wrapText(GameText.GAME_MODE_ITEMS);
		optionsMenu.addCommand(Main.selectCommand);
		optionsMenu.addCommand(Main.backCommand);
		optionsMenu.setCommandListener(this);
		lb.advanceProgress();

		pauseMenu = new TextPageCanvas(GameText.GAME_TITLE, true);
		pauseMenu.wrapText(GameText.GAME_MENU_ITEMS);
		pauseMenu.addCommand(Main.selectCommand);
		pauseMenu.addCommand(Main.backCommand);
		pauseMenu.setCommandListener(this);

		difficultyMenu = new TextPageCanvas(GameText.SELECT_SKILL_TITLE, true);
		difficultyMenu.wrapText(GameText.SKILL_ITEMS);
		difficultyMenu.addCommand(Main.selectCommand);
		difficultyMenu.addCommand(Main.backCommand);
		difficultyMenu.setCommandListener(this);
		lb.advanceProgress();

		helpScreen = new TextPageCanvas(GameText.HELP_TITLE, false);
		helpScreen.wrapText(GameText.HELP_TEXT);
		helpScreen.addCommand(Main.okCommand);
		helpScreen.setCommandListener(this);

		versionScreen = new TextPageCanvas(GameText.ABOUT_LABEL, false);
		// Reads MIDlet-Version from the application descriptor or manifest.
		versionScreen
				.wrapText(GameText.ABOUT_VERSION_PREFIX + getAppProperty("MIDlet-Version") + GameText.COPYRIGHT_TEXT);
		versionScreen.addCommand(Main.okCommand);
		versionScreen.setCommandListener(this);

		confirmScreen = new TextPageCanvas(GameText.SAVE_GAME_LABEL, false);
		confirmScreen.wrapText(GameText.OVERWRITE_PROMPT);
		confirmScreen.addCommand(Main.okCommand);
		confirmScreen.addCommand(Main.cancelCommand);
		confirmScreen.setCommandListener(this);

		// creditsCanvas gets only OK, which its run method also sends when scrolling ends.
		creditsCanvas = new CreditsCanvas(this);
		creditsCanvas.addCommand(Main.okCommand);
		creditsCanvas.setCommandListener(this);
		lb.advanceProgress();

		scoresMenu = new TextPageCanvas(GameText.MATCH_LENGTH_LABEL, true);
		scoresMenu.wrapText(GameText.MATCH_LENGTH_OPTIONS);
		scoresMenu.addCommand(Main.selectCommand);
		scoresMenu.addCommand(Main.backCommand);
		scoresMenu.setCommandListener(this);

		soloLengthMenu = new TextPageCanvas(GameText.MATCH_LENGTH_LABEL, true);
		soloLengthMenu.wrapText(GameText.MATCH_LENGTH_OPTIONS_UNLIMITED);
		soloLengthMenu.addCommand(Main.selectCommand);
		soloLengthMenu.addCommand(Main.backCommand);
		soloLengthMenu.setCommandListener(this);
		lb.advanceProgress();

		matchFormatMenu = new TextPageCanvas(GameText.MATCH_LENGTH_LABEL, true);
		matchFormatMenu.wrapText(GameText.MATCH_FORMAT_OPTIONS);
		matchFormatMenu.addCommand(Main.selectCommand);
		matchFormatMenu.addCommand(Main.backCommand);
		matchFormatMenu.setCommandListener(this);

		noSavedGameScreen = new TextPageCanvas("SAVED GAME", false);
		noSavedGameScreen.wrapText(GameText.NO_SAVED_GAME_TEXT);
		noSavedGameScreen.addCommand(Main.okCommand);
		noSavedGameScreen.setCommandListener(this);
	}


	public void showMenu(int mode) {
		showScreen(mainMenu, mode);
	}

	// When a score qualifies, show the game over form and let the user
	// enter a name. Otherwise, return to the intended screen.

	void showScreen(Displayable screen, int state) {
		// Until initScreens has built these, nothing happens; this covers destroyApp called during
		// loading.
		if (gameView == null || highScoreCanvas == null)
			return;

			returnScreen = screen;

			// The Unlimited variant (3) never offers a score and goes straight to the OK handling
			// of the score screen.
			if (gameView.variant == 3) {
				commandAction(Main.okCommand, highScoreCanvas);
				return;
			}

			// Selects the score table that matches the match length (1, 2 or 3 racks) of the game
			// being left.
			highScoreCanvas.rackCount = gameView.variant;

			// State 1, from destroyApp, records a qualifying score without showing anything.
			if (state == 1) {
				if (highScoreCanvas.isHighScore())
					highScoreCanvas.insertScore();
			} else if ((state == 0 && highScoreCanvas.isHighScore()) || state == 6) {
				int w = 176;
				int h = 58;

				// The form's heading is drawn into a 176 by 58 off-screen image: a red title bar
				// styled like the credits bar but two pixels taller, then the score and rank
				// lines.
				Image img = Image.createImage(w, h);
				Graphics ig = img.getGraphics();

				final int TITLE_HEIGHT = CreditsCanvas.titleFont.getHeight() + 1;

				ig.setColor(0xffffff);
				ig.fillRect(0, 0, w, h);

				ig.setColor(GameText.COLOR_RED);
				ig.fillRect(0, 0, w, TITLE_HEIGHT);
				ig.setColor(GameText.COLOR_RED | 0xaaaaaa);
				ig.drawRect(0, 0, w, TITLE_HEIGHT - 1);
				ig.setColor(GameText.COLOR_RED & 0x555555);
				ig.drawLine(0, TITLE_HEIGHT - 1, w, TITLE_HEIGHT - 1);
				ig.drawLine(w - 1, TITLE_HEIGHT - 1, w - 1, 0);

				ig.setFont(CreditsCanvas.titleFont);
				ig.setColor(GameText.COLOR_WHITE);
				ig.drawString(GameText.GAME_OVER_TEXT, w / 2, 2, Graphics.TOP | Graphics.HCENTER);

				ig.setColor(GameText.COLOR_BLUE);
				int y = TITLE_HEIGHT + 1;

				ig.setFont(CreditsCanvas.bodyFont);
				String scoreLine = GameText.RESULT_MESSAGES[6];
				// For example, a pending score of 42 gives the result message followed by "42
				// shots".
				scoreLine += highScoreCanvas.getPendingScore() + " shots";
				ig.drawString(scoreLine, 1, y, Graphics.TOP | Graphics.LEFT);

				y = y + CreditsCanvas.bodyFont.getHeight();

				if (highScoreCanvas.isHighScore()) {
					ig.drawString("" + GameText.RANK_LABELS[highScoreCanvas.findRank()] + " score!", 1, y, Graphics.TOP
							| Graphics.LEFT);
					y = y + CreditsCanvas.bodyFont.getHeight();
					ig.drawString(GameText.ENTER_NAME_PROMPT, 1, y, Graphics.TOP | Graphics.LEFT);
				} else {
					ig.drawString("Try again!", 1, y, Graphics.TOP | Graphics.LEFT);
				}

				scoreForm = new Form(null);
				scoreForm.addCommand(Main.okCommand);
				scoreForm.setCommandListener(this);
				// Appends an immutable copy of the drawn image.
				scoreForm.append(Image.createImage(img));
				scoreForm.setItemStateListener(this);

				if (highScoreCanvas.isHighScore()) {
					scoreForm.addCommand(cancelCommand);
					// The maximum size is the fixed width in which names are stored.
					nameField = new TextField(null, highScoreCanvas.getName(), HighScoreCanvas.nameLength, TextField.ANY);
					scoreForm.append(nameField);
					originalName = nameField.getString();
				} else {
					nameField = null;
				}

				setScreen(scoreForm);
			} else {
				// Any other case skips the form and behaves as OK on the scores screen.
				commandAction(Main.okCommand, highScoreCanvas);
			}
	}

	/**
	 * The "Save" store holds at most one record, the serialized game. An empty store counts as a
	 * failure. On failure, noSavedGameScreen is shown and its OK leads back to the main menu.
	 */
	void loadGame() {
		RecordEnumeration recs = null;
		RecordStore rs = null;
		byte[] state = null;

		loadFailTarget = null;

		try {
			// Because create is true, a missing store opens empty instead of failing, and the
			// empty case is then thrown as a failure.
			rs = RecordStore.openRecordStore("Save", true);
			recs = rs.enumerateRecords(null, null, false);

			if (recs.hasNextElement()) {
				state = recs.nextRecord();
			} else {
				throw new Exception();
			}

			gameView.loadState(state);
		} catch (Exception e) {
			loadFailTarget = mainMenu;
			setScreen(noSavedGameScreen);
		}

		try {
			// If opening failed, rs is null and this call throws, which is ignored.
			rs.closeRecordStore();
		} catch (Exception ignore) {
		}

		// The game is shown only after the store is closed.
		if (loadFailTarget == null)
			setScreen(gameView);
	}

	void saveGame() {
		RecordStore rs = null;
		Alert a = null;

		try {
			rs = RecordStore.openRecordStore("Save", true);
			RecordEnumeration recs = rs.enumerateRecords(null, null, false);
			byte[] state = gameView.saveState();

			// Overwrites the first existing record so the store keeps one saved game; otherwise
			// adds it.
			if (recs.hasNextElement()) {
				rs.setRecord(recs.nextRecordId(), state, 0, state.length);
			} else {
				rs.addRecord(state, 0, state.length);
			}
		} catch (Exception e) {
			a = new Alert(GameText.ERROR_TITLE, GameText.SAVE_FAILED_TEXT, null, AlertType.ERROR);
			a.setTimeout(Alert.FOREVER);
			showAlert(a, pauseMenu);
		}

		try {
			rs.closeRecordStore();
		} catch (Exception ignore) {
		}

		// The success alert appears only when the error alert wasn't shown, and both return to
		// pauseMenu.
		if (a == null) {
			a = new Alert(GameText.SAVE_GAME_LABEL, GameText.GAME_SAVED_TEXT, null, AlertType.INFO);
			a.setTimeout(Alert.FOREVER);
			showAlert(a, pauseMenu);
		}
	}

	/**
	 * Loads like loadGame but leaves the current screen alone on success and reports the result;
	 * on failure, OK on noSavedGameScreen leads back to pauseMenu.
	 */
	boolean tryLoadGame() {
		loadFailTarget = null;

		RecordStore rs = null;

		try {
			rs = RecordStore.openRecordStore("Save", true);
			RecordEnumeration recs = rs.enumerateRecords(null, null, false);

			byte[] state = null;

			if (recs.hasNextElement()) {
				state = recs.nextRecord();
			} else {
				throw new Exception();
			}

			gameView.loadState(state);
		} catch (Exception e) {
			loadFailTarget = pauseMenu;
			setScreen(noSavedGameScreen);
		}

		try {
			rs.closeRecordStore();
		} catch (Exception ignore) {
		}

		return loadFailTarget == null;
	}

	/**
	 * True when the store holds any record; any error counts as no save.
	 */
	boolean hasSavedGame() {
		RecordStore rs = null;
		boolean f = false;

		try {
			rs = RecordStore.openRecordStore("Save", true);

			if (rs.enumerateRecords(null, null, false).hasNextElement())
				f = true;
		} catch (Exception e) {
		}
		try {
			rs.closeRecordStore();
		} catch (Exception ignore) {
		}
		return f;
	}

	public void itemStateChanged(Item item) {
		if (item instanceof TextField && originalName != null) {
			TextField field = (TextField) item;
			int length = field.getString().length();

			// A first edit that removes exactly the last character clears the field: prefilled
			// "ABCDE" shortened to "ABCD" with the caret at 4 gives 4 + 1 == 5, so the user starts
			// on an empty name.
			if (length + 1 == originalName.length() && field.getCaretPosition() == length) {
				// Clear the field on the first input...
				field.setString("");
			}

			// Any first change ends the check, so later edits stay as typed.
			originalName = null;
		}
	}

	public void commandAction(Command c, Displayable s) {
		// Branches test the source screen by identity, and a command from an unlisted screen does
		// nothing.
		if (s == loader) {
			if (c == exitCommand) {
				destroyApp(true);
				notifyDestroyed();
			} else if (c == okCommand) {
				// Dropping the loader stops startApp, pauseApp and destroyApp from driving it
				// again.
				loader = null;

				// Ask HighScoreCanvas... if it couldn't
				// load the scores, pop up an alert saying so.
				if (highScoreCanvas.takeSaveFailed()) {
					Alert a = new Alert(GameText.ERROR_TITLE, GameText.LOAD_SCORES_ERROR, null, AlertType.ERROR);
					a.setTimeout(Alert.FOREVER);
					showAlert(a, mainMenu);
				} else {
					setScreen(mainMenu);
				}
			}
		} else if (s == mainMenu) {
			if (c == exitCommand) {
				destroyApp(true);
				notifyDestroyed();
			} else if (c == selectCommand) {
				switch (mainMenu.selected) {
				case 0: // PLAY GAME
					setScreen(optionsMenu);
					break;

				case 1: // LOAD GAME
					loadGame();
					break;

				case 2: // SCORES
					scoresReturn = mainMenu;
					setScreen(scoresMenu);
					break;

				case 3: // CREDITS
					creditsReturn = mainMenu;
					creditsCanvas.resetScroll();
					setScreen(creditsCanvas);
					break;

				case 4: // HELP
					helpScreen.host = mainMenu;
					setScreen(helpScreen);
					break;

				case 5: // ABOUT
					versionReturn = mainMenu;
					setScreen(versionScreen);
					break;

				case 6: // EXIT
					destroyApp(true);
					notifyDestroyed();
					break;
				}
			}
		} else if (s == optionsMenu) {

			if (c == backCommand) {
				setScreen(mainMenu);
			} else if (c == selectCommand) {
				// The selected row becomes gameMode directly.
				switch (optionsMenu.selected) {
				case 0:
					gameMode = 0;
					setScreen(difficultyMenu);
					break;

				case 1:
					gameMode = 1;

					setScreen(difficultyMenu);
					break;

				case 2:
					gameMode = 2;

					setScreen(difficultyMenu);
					break;
				}
			}
		} else if (s == scoresMenu) {

			if (c == backCommand) {
				setScreen(scoresReturn);
			} else if (c == selectCommand) {
				// The chosen row picks the score table, and returnScreen brings OK back to this
				// menu.
				highScoreCanvas.rackCount = scoresMenu.selected;
				returnScreen = scoresMenu;
				setScreen(highScoreCanvas);
			}
		} else if (s == soloLengthMenu) {
			if (c == backCommand) {
				setScreen(difficultyMenu);
			} else if (c == selectCommand) {
				// Resets the main menu highlight to its first entry for the next visit.
				mainMenu.selected = 0;
				// Mode, level and the chosen length index start the game, and the score table
				// index is set to 0.
				gameView.startGame(gameMode, levelIndex, soloLengthMenu.selected);
				highScoreCanvas.rackCount = 0;
				setScreen(gameView);
			}
		} else if (s == matchFormatMenu) {
			if (c == backCommand) {
				setScreen(difficultyMenu);
			} else if (c == selectCommand) {
				mainMenu.selected = 0;
				gameView.startGame(gameMode, levelIndex, matchFormatMenu.selected);
				highScoreCanvas.rackCount = 0;
				setScreen(gameView);
			}
		} else if (s == creditsCanvas) {
			if (c == okCommand) {
				setScreen(creditsReturn);
			}
		} else if (s == difficultyMenu) {
			if (c == backCommand) {
				setScreen(optionsMenu);
			} else if (c == selectCommand) {
				// Kept for startGame once a length is chosen.
				levelIndex = difficultyMenu.selected;
				// Single player (mode 0) offers the match length list with the unlimited option, while the
				// other modes offer the match format list.
				if (gameMode == 0) {
					setScreen(soloLengthMenu);
				} else {
					setScreen(matchFormatMenu);
				}
			}
		} else if (s == highScoreCanvas) {
			if (c == okCommand) {
				highScoreCanvas.clearNewRank();
				// returnScreen is gameView only after LOAD GAME from the pause menu, so the saved
				// game is read again and shown here.
				if (returnScreen == gameView)
					loadGame();
				else
					setScreen(returnScreen);
			}
		} else if (s == gameView) {
			if (c == pauseCommand) {
				// Opening the pause menu always highlights its first entry.
				pauseMenu.selected = 0;
				setScreen(pauseMenu);
			} else if (c == helpCommand) {
				helpScreen.host = gameView;
				setScreen(helpScreen);
			}
		} else if (s == confirmScreen) {
			if (c == okCommand) {
				saveGame();
			} else {
				// Any command other than OK, such as Cancel, goes back to the pause menu.
				setScreen(pauseMenu);
			}
		} else if (s == pauseMenu) {
			if (c == selectCommand) {
				switch (pauseMenu.selected) {
				case 0: // CONTINUE GAME
					setScreen(gameView);
					break;

				case 1: // RESTART
					// Leaving the game passes through showScreen, which checks the score before
					// opening the options menu.
					showScreen(optionsMenu, 0);
					break;

				case 2: // SAVE GAME
					// Asks before overwriting only when a save already exists.
					if (hasSavedGame()) {
						setScreen(confirmScreen);
					} else {
						saveGame();
					}
					break;

				case 3: // LOAD GAME
					// showScreen runs only after the saved state is known to load. A failed load
					// has already shown noSavedGameScreen. The load has replaced the mode and match
					// length, so those of the game being left are put back to judge its score;
					// loadGame reads the saved game again after the score screen.
					int leftMode = gameView.mode, leftVariant = gameView.variant;
					if (tryLoadGame()) {
						gameView.mode = leftMode;
						gameView.variant = leftVariant;
						showScreen(gameView, 0);
					}
					break;

				case 4: // SCORES
					scoresReturn = pauseMenu;
					setScreen(scoresMenu);
					break;

				case 5: // CREDITS
					creditsCanvas.resetScroll();
					creditsReturn = pauseMenu;
					setScreen(creditsCanvas);
					break;

				case 6: // ABOUT
					versionReturn = pauseMenu;
					setScreen(versionScreen);
					break;

				case 7: // MAIN MENU
					showScreen(mainMenu, 0);
					break;
				}
			} else if (c == backCommand) {
				setScreen(gameView);
			}
		} else if (s == scoreForm) {

			if (c == okCommand) {

				if (nameField != null) {

					String nameStr;

					// A name made only of spaces or line breaks is rejected by returning, which
					// keeps the form up.
					nameStr = nameField.getString().replace('\n', ' ');
					nameStr = nameStr.trim();

					if (nameStr.length() == 0) {
						return;
					}

					highScoreCanvas.setName(nameField.getString());
					highScoreCanvas.insertScore();

					// If the save fails, tell the user that the score could
					// not be saved, but still return to the ranking screen.
					if (highScoreCanvas.takeSaveFailed()) {
						Alert a = new Alert(GameText.ERROR_TITLE, GameText.SAVE_SCORES_ERROR, null, AlertType.ERROR);
						a.setTimeout(Alert.FOREVER);
						showAlert(a, highScoreCanvas);
						return;
					}

				} else {
					// With no name field the score didn't qualify, so it is discarded.
					highScoreCanvas.clearPendingScore();
				}

				// A single player game shows the scores screen. Otherwise skip it and act as if
				// OK had been pressed on it.
				if (gameView.mode == 0) {
					setScreen(highScoreCanvas);
				} else {
					highScoreCanvas.clearPendingScore();
					commandAction(Main.okCommand, highScoreCanvas);
				}

			} else if ((c == cancelCommand)) {
				// Cancel drops the pending score and continues as OK on the scores screen.
				highScoreCanvas.clearPendingScore();
				commandAction(Main.okCommand, highScoreCanvas);

			}
		} else if (s == helpScreen) {
			if (c == okCommand) {
				setScreen(helpScreen.host);
			}
		} else if (s == versionScreen) {
			if (c == okCommand) {
				setScreen(versionReturn);
			}
		} else if (s == noSavedGameScreen) {
			if (c == okCommand) {
				// The failed load set loadFailTarget to mainMenu or pauseMenu.
				setScreen(loadFailTarget);
			}
		}

	}

	void setScreen(Displayable d) {
		// Set before setCurrent, so by the time the old screen is hidden the flag already
		// describes the new one, and a deliberate move off the game or credits doesn't redirect.
		redirectOnHide = d == gameView || d == creditsCanvas;
		display.setCurrent(d);
	}

	void showAlert(Alert a, Displayable d) {
		// Alerts never redirect, so an error shown over a screen isn't undone by the hide it
		// causes.
		redirectOnHide = false;
		display.setCurrent(a, d);
	}

	/**
	 * Called by canvases when hidden, as CreditsCanvas does from hideNotify. It acts only when the
	 * game or credits was the last screen set, such as when something outside these calls covers
	 * it, and sends the user to creditsReturn or the pause menu.
	 */
	void onScreenHidden(Displayable d) {
		if (redirectOnHide) {
			if (d == creditsCanvas) {
				setScreen(creditsReturn);
			} else if (d == gameView) {
				pauseMenu.selected = 0;
				setScreen(pauseMenu);
			}
		}
	}

	public void startApp() {
		try {
			// loader stays set until its OK arrives, so each start or resume during loading shows
			// it and resumes its thread.
			if (loader != null) {
				setScreen(loader);
				loader.startLoading();
			}
			// Restart the credits scrolling when the credits screen
			// is current again.
			if (display.getCurrent() == creditsCanvas)
				creditsCanvas.showNotify();
		} catch (Exception ignore) {
		}
	}

	public void pauseApp() {
		// Holds the loader's next progress step until startApp resumes it.
		if (loader != null)
			loader.pauseLoading();
	}

	public void destroyApp(boolean unconditional) {
		// State 1 quietly records a qualifying score from the game in progress before exit, and
		// stopLoading makes a running load throw at its next step.
		showScreen(null, 1);
		if (loader != null)
			loader.stopLoading();
	}

	public Main() {
		instance = this;
		display = Display.getDisplay(this);

		loader = new GameLoader(this);
	}
}
