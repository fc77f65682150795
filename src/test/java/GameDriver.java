import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts SK_MIDlet in this JVM, as MicroEmulator starts it, and plays it through the canvas's
 * keys. One start per JVM.
 */
abstract class GameDriver {
	/**
	 * Negative key codes as the canvas receives them for the arrows, select and the two soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5,
			SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static LandlordCanvas canvas;
	// The last address the MIDlet handed to platformRequest.
	static String requested;

	static void start() throws Exception {
		// The host reports the platformRequest address as a message, and the text of any message
		// overwrites requested.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text,
					Throwable t) {
				requested = text;
			}
		});
		// canvas is read only after the start, so instance must be set by then.
		Headless.main(new String[] { "--usesystemclassloader", "SK_MIDlet" });
		canvas = LandlordCanvas.instance;
		// State 2 is the main menu, and loading gets the 15 s that waitFor allows.
		waitFor("gameState", 2);
	}

	static void press(int key) throws InterruptedException {
		// The sleeps let the game handle the press and the release before the next key or read.
		canvas.keyPressed(key);
		Thread.sleep(150);
		canvas.keyReleased(key);
		Thread.sleep(80);
	}

	static Object field(String name) throws Exception {
		// Reads a private field by name and throws if the canvas declares no such field.
		Field f = LandlordCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(canvas);
	}

	static int get(String name) throws Exception {
		// Only for int fields, since any other type fails the cast.
		return ((Integer) field(name)).intValue();
	}

	static void waitFor(String name, int value) throws Exception {
		// Polls every 10 ms for up to 15 s, then fails with the last value seen.
		long end = System.currentTimeMillis() + 15000;
		while (get(name) != value) {
			if (System.currentTimeMillis() > end) {
				fail(name + " stayed " + get(name) + ", not " + value);
			}
			Thread.sleep(10);
		}
	}

	/** Moves the main menu to item and selects it. */
	static void choose(int item) throws Exception {
		// Five presses go round all five items, so an item that is never reached selects the
		// starting one.
		for (int i = 0; i < 5 && get("menuIndex") != item; i++) {
			press(DOWN);
		}
		press(SELECT);
	}

	static boolean midletRunning() {
		return MIDletBridge.getCurrentMIDlet() == SK_MIDlet.midlet;
	}

	/** Gives the seat these packed cards (suit * 100 + rank), sorted. */
	static void hand(int seat, int[] cards) {
		PlayerSeat p = LandlordCanvas.players[seat];
		// Both lists are emptied so the seat holds only the given cards; 309, for one, is suit 3,
		// rank 9.
		p.cards.removeAllElements();
		p.values.removeAllElements();
		for (int i = 0; i < cards.length; i++) {
			CardRules.addCard(p, cards[i]);
		}
	}

	/** From play, through the pause menu's 回主菜单. */
	static void toMenu() throws Exception {
		// The left soft key opens the pause menu, and two downs reach its third item.
		press(SOFT_LEFT);
		press(DOWN);
		press(DOWN);
		press(SELECT);
		// Confirms on the question screen (110) that leads back to the menu.
		press(SOFT_LEFT);
		waitFor("gameState", 2);
	}

	/** From the main menu or from play: deals a new game and waits for the bid panel. */
	static void newGame() throws Exception {
		// cardState 14 is the shop, and its right soft key closes it first.
		if (get("cardState") == 14) {
			press(SOFT_RIGHT);
		}
		if (get("gameState") == 3 && get("cardState") == 11) {
			// The result: the left soft key deals again after a win or a loss.
			press(SOFT_LEFT);
		} else {
			if (get("gameState") == 3) {
				toMenu();
			}
			choose(0);
			// In cardState 19 one select is needed before the deal goes on.
			if (get("cardState") == 19) {
				press(SELECT);
			}
		}
		waitFor("cardState", 16);
	}

	/**
	 * Deals a new game with these hands (packed cards) and bottom cards, then bids option (0
	 * 3分, 1 2分, 2 1分, 3 不叫) against the seats' bids, and waits out the announcement.
	 */
	static void play(int[] mine, int[] seat1, int[] seat2, int[] bottom,
			int option, int bid1, int bid2) throws Exception {
		newGame();
		// The host's hide stops drawing while the hands change.
		canvas.hideNotify();
		hand(0, mine);
		hand(1, seat1);
		hand(2, seat2);
		LandlordCanvas.bottomCards = bottom;
		// -1 is used as no bid; the bids are set before the player's bid decides.
		LandlordCanvas.players[1].bid = bid1;
		LandlordCanvas.players[2].bid = bid2;
		// The left soft key brings play back after the hide; play is gameState 3.
		press(SOFT_LEFT);
		waitFor("gameState", 3);
		// option must be 0 to 3, because this loop has no time limit.
		while (get("selectIndex") != option) {
			press(RIGHT);
		}
		press(SELECT);
		waitFor("cardState", 12);
		// 12 is the bid announcement, so this returns once it is over.
		while (get("cardState") == 12) {
			Thread.sleep(10);
		}
	}

	/** Picks the cards at these 0-based places of the player's hand, then selects. */
	static void playCards(int[] places) throws Exception {
		for (int i = 0; i < places.length; i++) {
			// The cursor counts from 1, so place p is cursor p + 1; up then picks that card.
			while (LandlordCanvas.players[0].cursor != places[i] + 1) {
				press(RIGHT);
			}
			press(UP);
		}
		press(SELECT);
	}

	/** Moves the cursor to the pass slot and selects. */
	static void pass() throws Exception {
		PlayerSeat me = LandlordCanvas.players[0];
		// The pass slot sits one past the last card, at cursor size + 1.
		while (me.cursor != me.cards.size() + 1) {
			press(RIGHT);
		}
		press(SELECT);
	}

	static int[] ranks(java.util.Vector cards) {
		int[] ranks = new int[cards.size()];
		for (int i = 0; i < ranks.length; i++) {
			// Gives ranks only, since the suits are kept in values.
			ranks[i] = CardRules.valueAt(cards, i);
		}
		return ranks;
	}
}
