/**
 * Callers of awaitReady block until setReady(true); interrupts are swallowed and waiting simply
 * resumes.
 */
public class ReadyFlag {

  private boolean ready = false;

  synchronized public void setReady(boolean value) {
    ready = value;
    notifyAll();
  }

  synchronized public void awaitReady() {
    while (!ready)
      try {
        wait();
      } catch (InterruptedException ex) {
      }
  }
}
