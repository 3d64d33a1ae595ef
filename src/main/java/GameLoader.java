/*
 * Shows the startup splash with a progress bar while a background thread prepares the game. run
 * first shows a language menu and polls it until done, loads the chosen string file and rebuilds
 * Main's shared commands. It then loads the background image and has Main build its screens, with
 * each step reporting through advanceProgress. Main drives the thread through startLoading,
 * pauseLoading and stopLoading; a cleared loaderThread makes the next advanceProgress throw
 * cancelSignal, which ends run and the app. On success the background shows for about two seconds
 * before OK goes to Main.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLoader extends Canvas implements Runnable, LoadListener
{

	// REFERENCES =============================================================
	private Main midlet;

	// VARIABLES / OBJECTS
	public LanguageMenu languageMenu;

	public ResourceLoader strings = new ResourceLoader();

	private Image logoImage;
	private Image backgroundImage;
	private Image progressImage;

	private Thread loaderThread;

	private int progress;

	private boolean loaded = false;
	/**
	 * Thrown only by advanceProgress; run tells it apart from real failures by identity.
	 */
	private final Exception cancelSignal = new Exception();

	private Alert errorAlert;
	private ReadyFlag notPaused = new ReadyFlag();
	

	//// Paint //////////////////////////////////////////////////////////////////////////
	protected void paint(Graphics g)
	{
		int screenWidth = getWidth();
		int screenHeight = getHeight();

		g.setGrayScale(255);
		g.fillRect(0, 0, screenWidth, screenHeight);

		if(loaded)
		{
			g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
		else
		{
			g.drawImage(logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.setClip(18, 150, 144, progressImage.getHeight());
			// The bar image slides right as progress grows and is seen through a 144-pixel window
			// at x 18: progress 0 puts it at -75, and progress 13 puts it at -75 + 93 = 18.
			g.drawImage(progressImage, -75 + progress * 93 / 13, 150, Graphics.LEFT
					| Graphics.TOP);

			
			
		}
	}

	public void run()
	{
		if(!loaded)
		{
			languageMenu = new LanguageMenu();
			languageMenu.setCommandListener(languageMenu);
			midlet.display.setCurrent(languageMenu);

			
			while(!languageMenu.done)
			{
				try { Thread.sleep(50); } catch(Exception ignore) {}
				
			}
			// A selection of 0 or any value not listed loads no file.
			switch(languageMenu.selected)
			{
			
			case 1: //French
				strings.load("/fr.txt");	
				break;
			case 2: //Italian
				strings.load("/it.txt");
				break;
			case 3: //German
				strings.load("/de.txt");
				break;
			case 4: //Spanish
				strings.load("/sp.txt");
				break;
			}

			Main.pauseCommand = null;
			 
			Main.selectCommand = null;
			Main.okCommand = null;
			Main.exitCommand = null;
			Main.helpCommand = null;
			Main.backCommand = null;
			Main.cancelCommand = null;
			
			// New commands are made after the strings load and before initScreens attaches them;
			// Main compares commands with ==, so the screens and the OK sent at the end must all
			// use these objects.
			Main.pauseCommand = new Command(GameText.PAUSE_LABEL, Command.ITEM, 1);
			Main.selectCommand = new Command(GameText.SELECT_LABEL, Command.ITEM, 1);
			Main.okCommand = new Command(GameText.OK_LABEL, Command.ITEM, 1);
			Main.exitCommand = new Command(GameText.EXIT_LABEL, Command.EXIT, 2);
			Main.helpCommand = new Command(GameText.HELP_LABEL, Command.HELP, 2);
			Main.backCommand = new Command(GameText.BACK_LABEL, Command.BACK, 2);
			Main.cancelCommand = new Command(GameText.CANCEL_LABEL, Command.CANCEL, 2);
			
			
			
			midlet.display.setCurrent(this);

			progress = 0;

			try 
			{
				// Load logo
				backgroundImage = Image.createImage("/f.png");
				advanceProgress();

				// Build the screens
				midlet.initScreens(this);

			}
			catch(Throwable t)
			{
				// A cancellation from stopLoading ends the app quietly. Any other failure shows an
				// error alert that returns to this canvas, whose showNotify then exits.
				if(t != cancelSignal)
				{
					t.printStackTrace();
					errorAlert = new Alert(GameText.ERROR_TITLE, GameText.LOAD_RESOURCES_ERROR, null, AlertType.ERROR);
					errorAlert.setTimeout(Alert.FOREVER);
					midlet.showAlert(errorAlert, this);
				}
				else
				{
					midlet.notifyDestroyed();
				}

				return;
			}
		}

		repaint();
			
		
		try
		{
			Thread.sleep(400);
		} catch (InterruptedException ex)
		{
		}

		// Once loaded is true, paint shows the background image instead of the logo and bar.
		loaded = true;
		repaint();

		try
		{
			Thread.sleep(2000);
		} catch (InterruptedException ex)
		{
		}

		stopLoading();

		midlet.commandAction(Main.okCommand, this);
		
	}

	public void advanceProgress() throws Throwable
	{
		notPaused.awaitReady();

		progress++;

		repaint();
		serviceRepaints();

		// stopLoading nulls loaderThread, so the next step of a stopped load throws instead of
		// continuing.
		if(loaderThread != Thread.currentThread())
		{
			throw cancelSignal;
		}
	}

	//// Start Loading //////////////////////////////////////////////////////////////////////////
	public void startLoading()
	{
		// After a load failure the loader is never restarted.
		if(errorAlert != null) { return; }

		if(loaderThread == null)
		{
			loaderThread = new Thread(this);
			loaderThread.start();
		}

		notPaused.setReady(true);
	}

	//// Pause Loading //////////////////////////////////////////////////////////////////////////
	public void pauseLoading()
	{
		notPaused.setReady(false);
	}

	//// Destroy Loading //////////////////////////////////////////////////////////////////////////
	public void stopLoading()
	{
		loaderThread = null;

		notPaused.setReady(true);
	}

	protected void showNotify()
	{
		if(errorAlert != null) { midlet.commandAction(Main.exitCommand, this); }
	}

	protected void keyPressed(int keyCode)
	{
		// Key code 21 exits only while loading is unfinished.
		if(keyCode == 21 && !loaded)
		{
			midlet.commandAction(Main.exitCommand, this);
		}
	}

	public GameLoader(Main mMidlet)
	{
		System.out.println("public GameLoader(Main main)");
		midlet = mMidlet;

		try
		{
			logoImage = Image.createImage("/g.png");
			progressImage = Image.createImage("/h.png");
		} catch (IOException ignore)
		{
		}
	}

}
