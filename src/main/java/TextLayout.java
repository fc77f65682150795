import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Splits text into lines that fit a width, and draws them.
 */
public final class TextLayout {
	/**
	 * Breaks text at '\n' and wherever the next character would pass width. A line that has
	 * one of breakChars in it breaks after the last such character, so a word is not split;
	 * a line with none of them (Chinese text) breaks at the width.
	 */
	public static Vector wrap(String text, Font font, int width,
			String breakChars) {
		Vector lines = new Vector();
		int start = 0;
		int lastBreak = -1;
		int lineWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
				lastBreak = -1;
				lineWidth = 0;
				continue;
			}
			lineWidth += font.charWidth(c);
			// i > start keeps at least one character on a line, so a character wider than width
			// still moves on.
			if (lineWidth > width && i > start) {
				// Breaks after the last break character on this line; with none, breaks before c.
				int end = lastBreak >= start ? lastBreak + 1 : i;
				lines.addElement(text.substring(start, end));
				start = end;
				lastBreak = -1;
				// The carried-over characters start..i begin the new line's width.
				lineWidth = font.substringWidth(text, start, i + 1 - start);
			}
			if (breakChars.indexOf(c) >= 0) {
				lastBreak = i;
			}
		}
		// The last line is always added: empty text gives one empty line, and a trailing '\n'
		// gives an empty last line.
		lines.addElement(text.substring(start));
		return lines;
	}

	/**
	 * Draws text wrapped to width, one line under the other from (x, y).
	 */
	public static void drawWrapped(Graphics g, String text, int x, int y,
			int width, int anchor, int color, Font font) {
		Vector lines = wrap(text, font, width, " ,?!");
		g.setColor(color);
		g.setFont(font);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), x, y + i
					* font.getHeight(), anchor);
		}
	}
}
