import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One seat at the table: 0 the player, 1 and 2 the computer seats. A card is its rank in cards
 * (3..10, J 11, Q 12, K 13, A 14, 2 15, jokers 16 and 17) and its suit at the same index in
 * values (0..3, jokers 4), highest rank first.
 */
public class PlayerSeat {
	/**
	 * Indexed by rank - 3: rank 16 shows 小 and 17 shows 大. SUIT_LABELS is indexed by suit.
	 */
	private static final String[] RANK_LABELS = { "3", "4", "5", "6", "7",
			"8", "9", "10", "J", "Q", "K", "A", "2", "小", "大" };
	private static final String[] SUIT_LABELS = { "♠", "♥", "♣", "♦", "王" };
	private static final int MARGIN = 8;
	private static Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	int player;
	Vector cards = new Vector();
	Vector values = new Vector();
	Vector played = new Vector();
	Vector playedValues = new Vector();
	// Indices into cards of the picked cards, ascending.
	Vector selected = new Vector();
	Vector discarded = new Vector();
	// resetGame empties these; the rules count ranks afresh each time and keep nothing in them.
	Vector[] groups1 = new Vector[1];
	Vector[] groups2 = new Vector[1];
	Vector[] groups3 = new Vector[1];
	Vector[] groups4 = new Vector[1];
	int bid = -1;
	// 1-based; cards.size() + 1 is the pass slot.
	int cursor;
	int payout;

	public PlayerSeat(int player) {
		this.player = player;
	}

	public void drawHand(Graphics g) {
		drawHandCard(g, cards.size() - 1);
	}

	/**
	 * Draws the first last + 1 cards of the hand along the bottom, the picked ones raised, with
	 * the cursor mark and, when the cursor is on it, the pass slot.
	 */
	public void drawHandCard(Graphics g, int last) {
		Image card = LandlordCanvas.cardImage;
		int n = cards.size();
		// n + 1 slots leave room for the pass slot; the last card is drawn at full width. With a
		// 240 wide canvas and 30 wide cards, 17 cards get 194 / 17 = 11 pixels.
		int step = step(n + 1, LandlordCanvas.canvasWidth - (MARGIN << 1)
				- card.getWidth(), 16);
		int y = LandlordCanvas.canvasHeight - 16 - card.getHeight();
		g.setClip(0, 0, LandlordCanvas.canvasWidth, LandlordCanvas.canvasHeight);
		// drawHand passes n - 1 to draw the whole hand; a smaller last draws only the first cards.
		for (int i = 0; i <= last && i < n; i++) {
			// Integer equality is by value, so a new Integer finds the stored index.
			boolean picked = selected.contains(new Integer(i));
			drawCard(g, picked ? LandlordCanvas.highlightCardImage : card,
					CardRules.valueAt(cards, i), CardRules.valueAt(values, i),
					MARGIN + i * step, picked ? y - 10 : y);
		}
		// Only seat 0 has a cursor; a cursor outside 1..n + 1 draws no mark.
		if (player != 0 || cursor < 1 || cursor > n + 1) {
			return;
		}
		if (cursor == n + 1) {
			g.drawImage(LandlordCanvas.giveUpImage, MARGIN + n * step, y,
					Graphics.TOP | Graphics.LEFT);
		}
		// 12 pixels above the unraised cards clears a picked card raised by 10.
		g.drawImage(LandlordCanvas.markImage, MARGIN + (cursor - 1) * step, y
				- 12 - LandlordCanvas.markImage.getHeight(), Graphics.TOP
				| Graphics.LEFT);
	}

	/**
	 * Draws the cards this seat played last at its place on the table: the player's above the
	 * hand, seat 1's on the left, seat 2's on the right.
	 */
	public void drawPlayed(Graphics g) {
		Image card = LandlordCanvas.cardImage;
		int n = played.size();
		// Leaves a card width plus 6 on each side for the seats' count cards.
		int room = LandlordCanvas.canvasWidth - 2 * (card.getWidth() + 6)
				- card.getWidth();
		int step = step(n, room, 12);
		// With n = 0 nothing is drawn, whatever width comes out.
		int width = (n - 1) * step + card.getWidth();
		int x = (LandlordCanvas.canvasWidth - width) / 2;
		int y = LandlordCanvas.canvasHeight - 56 - 2 * card.getHeight();
		if (player == 1) {
			x = card.getWidth() + 6;
			y = 70;
		} else if (player == 2) {
			x = LandlordCanvas.canvasWidth - card.getWidth() - 6 - width;
			// Seat 2's cards sit one card height plus 20 pixels below seat 1's.
			y = 70 + card.getHeight() + 20;
		}
		g.setClip(0, 0, LandlordCanvas.canvasWidth, LandlordCanvas.canvasHeight);
		for (int i = 0; i < n; i++) {
			drawCard(g, card, CardRules.valueAt(played, i), CardRules.valueAt(
					playedValues, i), x + i * step, y);
		}
	}

	public void drawSeatLeft(Graphics g) {
		drawCount(g, 2);
	}

	public void drawSeatRight(Graphics g) {
		drawCount(g, LandlordCanvas.canvasWidth - 2
				- LandlordCanvas.cardImage.getWidth());
	}

	private void drawCount(Graphics g, int x) {
		int y = 70 + LandlordCanvas.cardImage.getHeight() / 2;
		g.setClip(0, 0, LandlordCanvas.canvasWidth, LandlordCanvas.canvasHeight);
		g.drawImage(LandlordCanvas.cardImage, x, y, Graphics.TOP
				| Graphics.LEFT);
		g.setFont(font);
		g.setColor(0x000000);
		g.drawString(String.valueOf(cards.size()), x
				+ LandlordCanvas.cardImage.getWidth() / 2, y + 4, Graphics.TOP
				| Graphics.HCENTER);
	}

	private static void drawCard(Graphics g, Image image, int rank, int suit,
			int x, int y) {
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		g.setFont(font);
		// Hearts (1), diamonds (3) and the big joker are red.
		g.setColor(suit == 1 || suit == 3 || rank == 17 ? 0xCC0000 : 0x000000);
		g.drawString(RANK_LABELS[rank - 3], x + 2, y + 1, Graphics.TOP
				| Graphics.LEFT);
		g.drawString(SUIT_LABELS[suit], x + 2, y + 1 + font.getHeight(),
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The distance between n cards laid over room pixels, at most most.
	 */
	private static int step(int n, int room, int most) {
		// Rounds down so the spread never passes room: 5 cards over 40 pixels at most 16 gives
		// min(16, 10) = 10.
		return n > 1 ? Math.min(most, room / (n - 1)) : most;
	}
}
