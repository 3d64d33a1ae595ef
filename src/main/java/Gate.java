/**
 * A gate that threads can wait on until it is opened.
 */
public class Gate {

	private boolean open = false;

	/**
	 * Set the open status of the gate
	 * 
	 * @param b true if open
	 */
	public synchronized void setOpen(boolean b) {
		open = b;
		notifyAll();
	}

	/**
	 * Wait for the gate to open
	 */
	public synchronized void awaitOpen() {
		// The loop re-checks open after each wakeup, so a gate closed again before the waiter runs
		// keeps it waiting. Interrupts are swallowed.
		while (!open) {
			try {
				wait();
			} catch (InterruptedException ex) {
			}
		}
	}
}
