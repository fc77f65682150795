/*
 * Drives the tool keys, the shop after a lost game, the pause menu and a host pause, with one
 * MIDlet start shared by all tests. Each test sets the state it needs directly: tool counts by
 * writing into the canvas's reflected toolCounts array, coins by a reflected setInt, and hands and
 * bids through play. BuyDialog's private fields are read through the object the canvas holds in
 * buyDialog.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Tools, shop, pause menu and interruption, played by keys. */
public class ToolsShopTest extends GameDriver {
	private static final int[] NONE = {};

	@BeforeClass
	public static void startMidlet() throws Exception {
		start();
	}

	/**
	 * Each tool key must enter cardState 17 at once; waiting for 1 lets the tool finish before the
	 * caller checks hands or hint text.
	 */
	private static void useTool(int key) throws Exception {
		press(key);
		assertEquals(17, get("cardState"));
		waitFor("cardState", 1);
	}

	/**
	 * Writes straight into the canvas's own array, so the new counts apply to the next key press.
	 */
	private static void tools(int steal, int swap, int bomb) throws Exception {
		int[] counts = (int[]) field("toolCounts");
		counts[0] = steal;
		counts[1] = swap;
		counts[2] = bomb;
	}

	/**
	 * Adds each card's values entry times 100 plus its cards entry, so a values entry of 2 with a
	 * card of 9 adds 209.
	 */
	private static int sum(PlayerSeat seat) {
		int sum = 0;
		for (int i = 0; i < seat.cards.size(); i++) {
			sum += CardRules.valueAt(seat.values, i) * 100
					+ CardRules.valueAt(seat.cards, i);
		}
		return sum;
	}

	/**
	 * Looks the field up on each call, so it reads whichever dialog the canvas holds at that
	 * moment.
	 */
	private static Object dialog(String name) throws Exception {
		Field f = BuyDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(field("buyDialog"));
	}

	@Test
	public void bombStealAndSwapInThePlayersTurn() throws Exception {
		tools(1, 1, 1);
		// Seat 1 leads its 3, seat 2 cannot beat it.
		play(new int[] { 6, 7, 8, 9 }, new int[] { 3 },
				new int[] { 103, 203 }, new int[] { 104, 105, 14 }, 3, 2, -1);
		waitFor("cardState", 1);
		// Seat 1's lone 3 is on the table; the bomb clears it, leaving seat 1 with no played cards
		// and the lead with the player.
		useTool(Canvas.KEY_POUND);
		assertEquals("玩家使用的<炸弹>道具", field("hintText"));
		assertEquals(0, LandlordCanvas.players[1].played.size());
		assertEquals(0, get("lastPlayer"));

		// The steal keeps each seat's count of cards (four, three, two) and changes only which
		// cards each seat holds.
		useTool(Canvas.KEY_STAR);
		assertArrayEquals(new int[] { 14, 9, 8, 3 },
				ranks(LandlordCanvas.players[0].cards));
		assertArrayEquals(new int[] { 6, 5, 4 },
				ranks(LandlordCanvas.players[1].cards));
		assertArrayEquals(new int[] { 7, 3 },
				ranks(LandlordCanvas.players[2].cards));

		// Taken before the swap; equal totals and unchanged hand sizes afterwards show the swap
		// only moved cards between seats.
		int all = sum(LandlordCanvas.players[0]) + sum(LandlordCanvas.players[1])
				+ sum(LandlordCanvas.players[2]);
		useTool(Canvas.KEY_NUM0);
		assertEquals("玩家使用的<换牌>道具", field("hintText"));
		assertEquals(4, LandlordCanvas.players[0].cards.size());
		assertEquals(3, LandlordCanvas.players[1].cards.size());
		assertEquals(2, LandlordCanvas.players[2].cards.size());
		assertEquals(all, sum(LandlordCanvas.players[0])
				+ sum(LandlordCanvas.players[1]) + sum(LandlordCanvas.players[2]));
		assertArrayEquals(new int[] { 0, 0, 0 }, (int[]) field("toolCounts"));
	}

	@Test
	public void toolsAreRefusedWithNoneLeftAndTheBombWhileLeading()
			throws Exception {
		tools(0, 0, 1);
		// Bidding 3分 makes the player landlord and leader with two cards plus three bottom cards,
		// so five remain after all three refusals.
		play(new int[] { 6, 7 }, NONE, NONE, new int[] { 3, 4, 5 }, 0, -1, -1);
		useTool(Canvas.KEY_POUND);
		assertEquals("无法使用<炸弹>道具", field("hintText"));
		useTool(Canvas.KEY_STAR);
		assertEquals("无法使用<偷牌>道具", field("hintText"));
		useTool(Canvas.KEY_NUM0);
		assertEquals("无法使用<换牌>道具", field("hintText"));
		assertArrayEquals(new int[] { 0, 0, 1 }, (int[]) field("toolCounts"));
		assertEquals(5, LandlordCanvas.players[0].cards.size());
	}

	@Test
	public void shopAfterALossSellsWhatIsMissingAndAffordable()
			throws Exception {
		// 不叫 against seat 1's 2 makes seat 1 landlord holding only the three bottom 3s, which it
		// can play out in one turn.
		play(NONE, NONE, NONE, new int[] { 3, 103, 203 }, 3, 2, -1);
		waitFor("cardState", 13);
		press(SELECT);
		tools(1, 0, 0);
		Field coins = LandlordCanvas.class.getDeclaredField("coins");
		coins.setAccessible(true);
		// With 22 coins and tools 1, 0, 0, the balance after the purchase is 2, so the bought tool
		// costs 20.
		coins.setInt(canvas, 22);
		press(SOFT_RIGHT);
		assertEquals(14, get("cardState"));
		while (get("shopSelect") != 0) {
			press(RIGHT);
		}
		// From item 0, left wraps to item 2, and right below wraps back to 0.
		press(LEFT);
		assertEquals(2, get("shopSelect"));
		int offset = ((Integer) dialog("offset")).intValue();
		Thread.sleep(300);
		// While item 2 stays picked, the dialog's offset falls within 300 ms.
		assertTrue(((Integer) dialog("offset")).intValue() < offset);
		press(RIGHT);
		assertEquals(0, get("shopSelect"));
		String[] tips = (String[]) field("tipTexts");
		assertEquals(tips[0], dialog("message"));

		// Held already, then too dear.
		press(SELECT);
		press(SELECT);
		assertEquals("已存在,无法购买", field("dialogMessage"));
		press(SELECT);
		press(RIGHT);
		press(SELECT);
		press(SELECT);
		assertEquals("金币不够", field("dialogMessage"));
		press(SELECT);
		// 否 goes back to the list; 是 buys.
		press(RIGHT);
		press(SELECT);
		press(RIGHT);
		press(SELECT);
		assertEquals(true, field("buyDialogOpen"));
		press(SELECT);
		press(SELECT);
		assertEquals("购买成功", field("dialogMessage"));
		assertArrayEquals(new int[] { 1, 0, 1 }, (int[]) field("toolCounts"));
		assertEquals(2, get("coins"));
		// A fresh CoinStore loading 2 shows the new balance reached storage, not only the field.
		assertEquals(2, new CoinStore().load());

		press(SOFT_RIGHT);
		assertEquals(11, get("cardState"));
		// Opened again, the shop shows the picked tool's text and asks again.
		press(SOFT_RIGHT);
		assertEquals(tips[2], dialog("message"));
		press(SELECT);
		assertEquals(false, field("purchaseDone"));
	}

	@Test
	public void pauseMenuResumesShowsHelpAndGoesToTheMainMenu()
			throws Exception {
		newGame();
		press(SOFT_LEFT);
		assertEquals(7, get("cardState"));
		press(SELECT);
		assertEquals(16, get("cardState"));
		press(SOFT_LEFT);
		press(DOWN);
		press(SELECT);
		assertEquals(4, get("gameState"));
		press(SOFT_RIGHT);
		assertEquals(3, get("gameState"));
		assertEquals(7, get("cardState"));
		press(DOWN);
		press(DOWN);
		press(SELECT);
		// Both visits reach gameState 110 from the pause menu's third item; its right soft key
		// returns to play at cardState 7, its left to the main menu.
		waitFor("gameState", 110);
		press(SOFT_RIGHT);
		waitFor("gameState", 3);
		assertEquals(7, get("cardState"));
		press(DOWN);
		press(DOWN);
		press(SELECT);
		waitFor("gameState", 110);
		press(SOFT_LEFT);
		waitFor("gameState", 2);
	}

	@Test
	public void interruptionPausesAndLeftSoftKeyReturns() throws Exception {
		newGame();
		// The host pauses the MIDlet, then hides the canvas as well.
		MIDletBridge.getMIDletAccess(SK_MIDlet.midlet).pauseApp();
		canvas.hideNotify();
		// After pauseApp and hideNotify the canvas shows gameState 116, and the left soft key
		// restores the bid panel at cardState 16.
		assertEquals(116, get("gameState"));
		press(SOFT_LEFT);
		waitFor("gameState", 3);
		assertEquals(16, get("cardState"));
	}
}
