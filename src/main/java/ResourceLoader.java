/*
 * Replaces GameText's strings with text read from a resource. load opens the named resource, then
 * calls readEntry once per field in a fixed order, so the Nth line of the file becomes the Nth
 * assignment. readEntry reads characters up to the next newline through the shared reader and c
 * fields. It drops carriage returns and turns each '&' into a line break, so multi-line text fits
 * on one line of the file. An exception in load stops the remaining assignments and is printed,
 * leaving later fields with their built-in values.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * ResourceLoader.java
 *
 * Reads the game's text from a resource file, one entry per line,
 * and stores each entry in the matching GameText field.
 */

public class ResourceLoader {

  String text = "";
  InputStream stream;
  InputStreamReader reader;
  int c;

    private String readEntry() {
    	
    	// Drops the previous entry's string and asks for a collection before the next one is built
    	// character by character.
    	text = null; System.gc();
        text = "";
        // Resetting c lets the loop start. After the end of the stream, each call therefore reads
        // -1 at once and returns an empty string.
        c = 0;

        try {
            // Stops after the newline that ends the entry or at the end of the stream, keeping
            // neither. Example: the characters Go&On followed by a newline give Go, a line break,
            // then On.
            while (c != '\n' && c != -1) {
            	c = reader.read();
             	if (c == '&') text += '\n';      // convert ampresands to newlines
            	else if (c == '\r' || c == '\n' || c == -1)
                    ;    // strip out \r \n and the end of the stream
                else text = text + (char)c;
            }
        }
        catch (Exception ouch) { ouch.printStackTrace(); }
        // On a read error, the text read so far is returned.
        return text;
    }

    public void load(String f) {
    try {
      // The reader decodes with the platform's default encoding.
      stream = getClass().getResourceAsStream(f);
      reader = new InputStreamReader(stream);
      // The order of these calls is the line order of the resource file. A missing line shifts
      // every later field, and a short file leaves the remaining fields as empty strings.
      GameText.PAUSE_LABEL =    readEntry();
      GameText.SELECT_LABEL =    readEntry();
      GameText.OK_LABEL =    readEntry();
      GameText.EXIT_LABEL =    readEntry();
      GameText.HELP_LABEL =    readEntry();
      GameText.BACK_LABEL =    readEntry();
      GameText.CANCEL_LABEL =    readEntry();
      GameText.LOADING_MESSAGE =    readEntry();
      GameText.GAME_TITLE = readEntry();
      GameText.MAIN_MENU_ITEMS = readEntry();
      GameText.SELECT_GAME_TITLE = readEntry();
      GameText.GAME_MODE_ITEMS = readEntry();
      GameText.SELECT_SKILL_TITLE = readEntry();
      GameText.SKILL_ITEMS = readEntry();
      GameText.ERROR_TITLE = readEntry();
      GameText.LOAD_RESOURCES_ERROR = readEntry();
      GameText.LOAD_SCORES_ERROR = readEntry();
      GameText.SAVE_SCORES_ERROR = readEntry();
      GameText.PLAYER_NAME_DEFAULT = readEntry();
      GameText.HIGH_SCORES_TITLE =    readEntry();
      GameText.HELP_TITLE =    readEntry();
      GameText.HELP_TEXT =    readEntry();
      GameText.ABOUT_LABEL =    readEntry();
      GameText.ABOUT_VERSION_PREFIX =    readEntry();
      GameText.COPYRIGHT_TEXT =    readEntry();
      GameText.APP_NAME =    readEntry();
      GameText.GAME_MENU_ITEMS =    readEntry();
      // Elements 0 and 1 keep their empty strings.
      GameText.RESULT_MESSAGES[2] =    readEntry();
      GameText.RESULT_MESSAGES[3] =    readEntry();
      GameText.RESULT_MESSAGES[4] =    readEntry();
      GameText.RESULT_MESSAGES[5] =    readEntry();
      GameText.RESULT_MESSAGES[6] =    readEntry();
      GameText.OVERWRITE_PROMPT =    readEntry();
      GameText.SCORE_PREFIX =    readEntry();
      GameText.GAME_OVER_TEXT =    readEntry();
      GameText.NO_SAVED_GAME_TEXT =    readEntry();
      GameText.SAVE_FAILED_TEXT =    readEntry();
      GameText.GAME_SAVED_TEXT =    readEntry();
      GameText.SAVE_GAME_LABEL =    readEntry();
      GameText.CREDITS_LABEL =    readEntry();
      GameText.SCRATCH_LABEL =    readEntry();
      GameText.OPTIONS_LABEL =    readEntry();
      GameText.ENTER_NAME_PROMPT =    readEntry();
      // The empty third rule line still consumes one line of the file.
      GameText.SCRATCH_RULE_LINES[0] =    readEntry();
      GameText.SCRATCH_RULE_LINES[1] =    readEntry();
      GameText.SCRATCH_RULE_LINES[2] =    readEntry();
      GameText.BREAK_RULE_LINES[0] =    readEntry();
      GameText.BREAK_RULE_LINES[1] =    readEntry();
      GameText.BREAK_RULE_LINES[2] =    readEntry();
      GameText.MATCH_LENGTH_LABEL =    readEntry();
      GameText.MATCH_LENGTH_OPTIONS =    readEntry();
      GameText.MATCH_LENGTH_OPTIONS_UNLIMITED =    readEntry();
      GameText.MATCH_FORMAT_OPTIONS =    readEntry();
      GameText.PRAISE_MESSAGES[0] =    readEntry();
      GameText.PRAISE_MESSAGES[1] =    readEntry();
      GameText.PRAISE_MESSAGES[2] =    readEntry();
      GameText.PRAISE_MESSAGES[3] =    readEntry();
      GameText.PRAISE_MESSAGES[4] =    readEntry();
      System.gc();
      GameText.TUTORIAL_LINES[0][0] =    readEntry();
      GameText.TUTORIAL_LINES[0][1] =    readEntry();
      GameText.TUTORIAL_LINES[0][2] =    readEntry();
      GameText.TUTORIAL_LINES[0][3] =    readEntry();
      GameText.TUTORIAL_LINES[0][4] =    readEntry();
      GameText.TUTORIAL_LINES[1][0] =    readEntry();
      GameText.TUTORIAL_LINES[1][1] =    readEntry();
      GameText.TUTORIAL_LINES[1][2] =    readEntry();
      GameText.TUTORIAL_LINES[1][3] =    readEntry();
      GameText.TUTORIAL_LINES[1][4] =    readEntry();
      GameText.TUTORIAL_LINES[1][5] =    readEntry();
      GameText.TUTORIAL_LINES[2][0] =    readEntry();
      GameText.TUTORIAL_LINES[2][1] =    readEntry();
      GameText.TUTORIAL_LINES[2][2] =    readEntry();
      GameText.PLAYER_LABELS[0][1][0] =    readEntry();
      GameText.PLAYER_LABELS[0][1][1] =    readEntry();
      GameText.PLAYER_LABELS[0][2][0] =    readEntry();
      GameText.PLAYER_LABELS[0][2][1] =    readEntry();
      GameText.PLAYER_LABELS[1][1][0] =    readEntry();
      GameText.PLAYER_LABELS[1][1][1] =    readEntry();
      GameText.PLAYER_LABELS[1][2][0] =    readEntry();
      GameText.PLAYER_LABELS[1][2][1] =    readEntry();
      GameText.TURN_MESSAGES[1][0] =    readEntry();
      GameText.TURN_MESSAGES[1][1] =    readEntry();
      GameText.TURN_MESSAGES[2][0] =    readEntry();
      GameText.TURN_MESSAGES[2][1] =    readEntry();
      GameText.PLACE_LABELS[0] =    readEntry();
      GameText.PLACE_LABELS[1] =    readEntry();
      GameText.PLACE_LABELS[2] =    readEntry();
      GameText.RACK_MESSAGE[0] =    readEntry();
      // The stream is closed and both references dropped after the last entry, so they can be
      // collected.
      stream.close();
      reader = null;
      stream = null;
      System.gc();
    }
    catch (Exception ouch) { ouch.printStackTrace(); }
  }
}
