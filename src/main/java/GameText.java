/**
 * GameText.java
 *
 * Colours and text used throughout the game. Most of the strings
 * are replaced at start-up by ResourceLoader.
 */

public class GameText {

  // Colors are stored in integer format
  public static int COLOR_RED        = 0x00FF0000;
  /**
   * Colours are 0x00RRGGBB values for Graphics.setColor. ResourceLoader never reassigns them, so
   * they keep these values. HighScoreCanvas masks COLOR_RED to shade the title bar, e.g.
   * 0x00FF0000 & 0x00555555 gives 0x00550000.
   */
  public static int COLOR_WHITE      = 0x00FFFFFF;
  /**
   * Fills the whole high score canvas before the bars and rows are drawn over it.
   */
  public static int COLOR_BACKGROUND = 0x00A1EDFB;
  /**
   * HighScoreCanvas uses this for the highlighted row, or for every row when no new rank is set.
   */
  public static int COLOR_BLUE          = 0x000000FF;

  // Command labels for CommandListener
  public static String PAUSE_LABEL   = "Pause";
  /**
   * ResourceLoader overwrites the seven command labels first, in this order from PAUSE_LABEL to
   * CANCEL_LABEL, so the first seven lines of its resource file must follow the same order.
   */
  public static String SELECT_LABEL  = "Select";
  public static String OK_LABEL      = "OK";
  public static String EXIT_LABEL    = "Exit";
  public static String HELP_LABEL    = "Help";
  public static String BACK_LABEL    = "Back";
  public static String CANCEL_LABEL  = "Cancel";

  // Loading message
  public static String LOADING_MESSAGE      = "Loading...";

  // Main and Options Menu labels
  public static String GAME_TITLE           = "Billiards";
  /**
   * Menu items are joined into one string with a newline between items. ResourceLoader ends an
   * entry at a newline, so its file writes each break as '&'; e.g. the line Start&Exit becomes the
   * two items Start and Exit.
   */
  public static String MAIN_MENU_ITEMS      =    "Start"           +"\n"+

  	                                        "Load Game"       +"\n"+
                                            "High Scores"     +"\n"+
                                            "Credits"         +"\n"+
                                            "Help"            +"\n"+
                                            "About"           +"\n"+
                                            "Exit";
  public static String SELECT_GAME_TITLE    = "Select Game";
  /**
   * Three modes in one newline-separated string. The rows of TURN_MESSAGES line up with this
   * order: empty for single player, numbered players for a duel, and you and the CPU for play
   * against the computer.
   */
  public static String GAME_MODE_ITEMS      =    "Single Player"   +"\n"+
                                            "Duel"            +"\n"+
                                            "VS. Computer";
  public static String SELECT_SKILL_TITLE   = "Select Skill";
  /**
   * Skill names use the same newline-separated format and are replaced as one resource entry.
   */
  public static String SKILL_ITEMS          =    "Regular"         +"\n"+
                                            "Advanced"        +"\n"+
                                            "Expert";

  // Error prompts
  public static String ERROR_TITLE          = "Error";
  public static String LOAD_RESOURCES_ERROR = "Unable to load resources.";
  /**
   * The embedded newline splits the message over two lines; in the resource file that break is
   * written as '&'.
   */
  public static String LOAD_SCORES_ERROR    = "Unable to load scores."+
                                          "\nScores will be lost.";
  public static String SAVE_SCORES_ERROR    = "Unable to save scores."+
                                          "\nYour current score will be lost.";
  // HighScore form
  public static String PLAYER_NAME_DEFAULT  = "Player";

  /** Default high score names, one row per match length. **/

  public static String[][]      DEFAULT_NAMES     =
    { { "Alex",  "Kathy", "John", "July", "David", "Sabine", "Kelly", "Jason" },
      { "Sarah", "Stuart", "Jenny", "Thomas", "Sharon", "Sabine", "Kelly", "Jason" },
      { "Andrew", "Sonya", "Eugene", "April", "Joe", "Sabine", "Kelly", "Jason" } };

  // High scores screen
  public static String HIGH_SCORES_TITLE    = "HIGH SCORES";
  public static String HELP_TITLE           = "Help";
  /**
   * The whole help text is a single resource entry, so the file keeps it on one line with '&' at
   * each break. ResourceLoader also drops every carriage return.
   */
  public static String HELP_TEXT            = "In this traditional game of billiards you must sink the 15 object balls into any of the 6 pockets. To do this, you must strike the white cue ball with the cue stick. You can play alone, compete against a friend (Duel), or compete against a computer opponent.\nPress <4> and <6> or use joystick  to select the angle of the cue.\nHold <3> or <5> or push joystick to pull back the cue stick. The longer you hold the stronger the shot. Release to shoot. Release and press quickly any Key to cancel the shot.\nIn either multi-player game, your turn continues as long as you sink at least one object ball. If you miss, or SCRATCH (sink the cue ball), your opponent takes over.\nOn a scratch, the cue ball is placed anywhere along a line near the bottom of the table. If any object ball was sunk, it goes back out on the table at the \"break spot\" (the dot directly below the center on the front ball when in break formation). The next player must shoot the cue ball across the line before hitting an object ball. The first player to sink 8 balls wins the game. In a single player game, you hone your skills by trying to sink all 15 object balls in as few strokes as possible.\n" +
                                            "Contact Acmeplay Mobile Support at: support@acmeplay.example";


  public static String ABOUT_LABEL          = "About";
  /**
   * Ends with a space and carries no version number of its own.
   */
  public static String ABOUT_VERSION_PREFIX = "Billiards" +
                                          "\nVersion ";
  /**
   * Begins with a line break, so when it follows other text it starts on a new line.
   */
  public static String COPYRIGHT_TEXT       = "\n\u00a92002" +
                                          " Exclusively licensed to" +
                                          " and published by Acmeplay Corp." +
                                          " Acmeplay, Acmeplay Mobile and" +
                                          " the respective logos are" +
                                          " trademarks and/or registered trademarks of" +
                                          " Acmeplay Corp." +
                                          " All Rights Reserved." + "\n"+
                                          "\n" + "7-19575-73044-0";
  public static String APP_NAME             = "Billiards";

  // Game labels
  public static String GAME_MENU_ITEMS      =    "Continue"        +"\n"+
                                            "Start"           +"\n"+
                                            "Save Game"       +"\n"+
                                            "Load Game"       +"\n"+
                                            "High Scores"     +"\n"+
                                            "Credits"         +"\n"+
                                            "About"           +"\n"+
                                            "Main Menu";

  // Game results messages
  public static String[]        RESULT_MESSAGES   =
    { "", "", "You" +" WIN", "CPU Player"+" WINS",
      "Player 1" +" WINS", "Player 2" +" WINS",
       "Score"+" - " };

  // Game action prompts
  public static String OVERWRITE_PROMPT     = "Do you want to overwrite"+
                                          " the saved game?";

  /**
   * Ends in a space, which separates it from any text joined after it.
   */
  public static String SCORE_PREFIX         = "Score: ";
  public static String GAME_OVER_TEXT       = "GAME OVER";
  public static String NO_SAVED_GAME_TEXT   = "No game was saved.";
  public static String SAVE_FAILED_TEXT     = "Cannot save the game.";
  public static String GAME_SAVED_TEXT      = "Game saved.";
  public static String SAVE_GAME_LABEL      = "Save Game";
  public static String CREDITS_LABEL        = "Credits";

  // Options menu labels
  public static String SCRATCH_LABEL        = "Scratch";
  public static String OPTIONS_LABEL        = "Options";

  // High Scores form labels
  public static String ENTER_NAME_PROMPT    = "Enter your name";

  // Rules screen text
  public static String SCRATCH_RULE_LINES[] =  {
                                           "You must shoot past",
                                           "the line on a scratch.",
                                           ""
                                             };

  /**
   * Like SCRATCH_RULE_LINES, this holds three lines with the third empty. ResourceLoader still
   * reads an entry for the empty line, so the file needs a blank line there.
   */
  public static String BREAK_RULE_LINES[] =  {
                                           "You must shoot past",
                                           "the line on a break.",
                                           ""
                                             };
  // Misc text
  public static String MATCH_LENGTH_LABEL   = "Length of match";
  /**
   * ResourceLoader replaces each option list below as one entry. The unlimited list only adds a
   * fourth item after the same three.
   */
  public static String MATCH_LENGTH_OPTIONS =               "1 Rack"  +"\n"+
                                            "2 Racks" +"\n"+
                                            "3 Racks";
  public static String MATCH_LENGTH_OPTIONS_UNLIMITED =     "1 Rack"  +"\n"+
                                            "2 Racks" +"\n"+
                                            "3 Racks" +"\n"+
                                            "Unlimited";
  /**
   * Two choices, newline-separated, read as one entry.
   */
  public static String MATCH_FORMAT_OPTIONS =               "1 Rack"  +"\n"+
                                            "Best 2 of 3";
  /**
   * Eight labels, one more than the seven rows HighScoreCanvas draws. ResourceLoader does not
   * reassign them, so they stay as written.
   */
  public static String RANK_LABELS[]        =
                                            { "HIGHEST", "#2", "#3", "#4",
                                            	  "#5", "#6", "#7", "#8" };

  /**
   * Five entries, the last three identical. ResourceLoader reads all five, so the file needs five
   * lines even where they repeat.
   */
  public static String[] PRAISE_MESSAGES =  {
    "Excellent!",
    "Great Game!",
    "Good Game!",
    "Good Game!",
    "Good Game!"
                                            };

  /**
   * Rows have different lengths (five, six and three), and ResourceLoader fills exactly those 14
   * cells by fixed index. Adding or removing a line here needs a matching change to its readEntry
   * calls.
   */
  public static String[][] TUTORIAL_LINES = {
                                      { "Press <4> <6> or use",
                                        "joystick to set",
                                        "the cue's direction.", "", "" },
                                      { "HOLD <3> or <5> or push",
                                        "joystick to pull",
                                        "back the cue stick,", "RELEASE to shoot.", "Hold longer for", "more power." },
                                      { "First player to sink",
                                        "8 balls wins.",
                                        "" },
                                              };


  /**
   * Indexed [casing][row][player]: the first index picks mixed-case or upper-case wording, the row
   * at index 0 is empty, and rows 1 and 2 hold two labels each. ResourceLoader replaces all eight
   * non-empty cells.
   */
  public static String[][][] PLAYER_LABELS =
    {
       { {}, {"Player 1", "Player 2"}, { "Wait...", "CPU Player"}},
       { {}, {"PLAYER 1", "PLAYER 2"}, {"YOU", "CPU PLAYER"}}
    };

  /**
   * Row 0 is empty, so any index into it throws ArrayIndexOutOfBoundsException. Rows 1 and 2 are
   * each filled by two resource entries.
   */
  public static String[][] TURN_MESSAGES = {
       {},                         // NO TURN MESSAGE FOR SINGLE PLAYER!
       {"Player 1's turn.", "Player 2's turn."},
       {"Your turn.", "CPU Player's turn."}
                                                 };
  /**
   * Three ordinal labels, each replaced by its own resource entry.
   */
  public static String[] PLACE_LABELS = {"1st", "2nd", "3rd"};

  /**
   * A one-element array; the last entry ResourceLoader reads fills its only cell.
   */
  public static String[] RACK_MESSAGE = {"Rack 'em up!"};

  /**
   * ResourceLoader does not reassign these. The second row splits its text over two cells and has
   * four entries, while the others have three.
   */
  public static String[][] WIN_MESSAGES =
                                        { { "You" +" WIN", "", "" },
                                          { "CPU Player", "WINS", "", "" },
                                          { "Player 1" +" WINS", "", "" },
                                          { "Player 2" +" WINS", "", "" }
                                        };

}
