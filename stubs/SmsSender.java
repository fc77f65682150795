/**
 * Stand-in for the SMS billing sender: SMS billing cannot be had here. It sends nothing, counts
 * no message as sent (the purchase stays unpaid) and ends the sending state.
 */
public class SmsSender implements Runnable {
	private LandlordCanvas canvas;

	public SmsSender(LandlordCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		canvas.sendState = 0;
	}
}
