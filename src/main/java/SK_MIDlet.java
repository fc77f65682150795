import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it shows LandlordCanvas and starts its game thread.
 */
public class SK_MIDlet extends MIDlet {
	static SK_MIDlet midlet;

	private LandlordCanvas canvas;

	public SK_MIDlet() {
		// exit() reaches the running instance through this field.
		midlet = this;
	}

	protected void startApp() {
		// startApp runs again after every pause; the check makes the canvas and its thread only
		// once.
		if (canvas == null) {
			canvas = new LandlordCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			canvas.startGame();
		}
	}

	/**
	 * The host pauses the MIDlet when it puts something in front of it, as a call does: the
	 * canvas is hidden and shows its pause screen.
	 */
	protected void pauseApp() {
		canvas.hideNotify();
	}

	protected void destroyApp(boolean unconditional) {
	}

	static void exit() {
		// notifyDestroyed does not call destroyApp, so exit calls it first.
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}
}
