/**
 * Told of each finished loading step; GameLoader moves its progress bar and may cancel the load by
 * throwing.
 */
public interface LoadListener {
	/**
	 * Called once per finished step; GameLoader's progress reaches thirteen for an English load.
	 */
	void advanceProgress() throws Throwable;
}
