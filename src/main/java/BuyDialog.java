import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The shop's item text: one line that scrolls from right to left through a box, over and over.
 * layout holds the box's x, y, width and height, the text's start x and its y inside the box,
 * and the scroll step: layout[7] pixels every layout[6] draws.
 */
public class BuyDialog {
	private static Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private Graphics graphics;
	private String message;
	private int[] layout;
	private int offset;
	private int draws;

	public BuyDialog(Graphics graphics, String message, int[] layout) {
		this.graphics = graphics;
		this.layout = layout;
		setMessage(message);
	}

	public void setMessage(String message) {
		this.message = message;
		// Each new message starts at the text's start x and waits a full layout[6] draws before
		// its first step.
		offset = layout[4];
		draws = 0;
	}

	public void draw() {
		graphics.setClip(layout[0], layout[1], layout[2], layout[3]);
		graphics.setFont(font);
		graphics.setColor(0xFFF1BD);
		graphics.drawString(message, layout[0] + offset, layout[1] + layout[5],
				Graphics.TOP | Graphics.LEFT);
		// The line moves only every layout[6] draws; with layout[6] = 3 and layout[7] = 2 it moves
		// 2 pixels on every third draw.
		if (++draws >= layout[6]) {
			draws = 0;
			offset -= layout[7];
			// Once the whole line has left the box it comes in again from the right edge.
			if (offset + font.stringWidth(message) < 0) {
				offset = layout[2];
			}
		}
	}
}
