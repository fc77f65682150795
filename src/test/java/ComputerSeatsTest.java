import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The computer seats' play and the end of the round, played by keys. */
public class ComputerSeatsTest extends GameDriver {
	private static final int[] NONE = {};

	@BeforeClass
	public static void startMidlet() throws Exception {
		start();
	}

	/** 4 to 2 of one suit and 4 to 8 of another: 17 cards. */
	private static int[] seventeen(int suit, int other) {
		int[] cards = new int[17];
		for (int i = 0; i < 17; i++) {
			// seventeen(0, 3) gives 4 to 15 of suit 0 (i 0..11), then 304 to 308 (i 12..16).
			cards[i] = i < 12 ? suit * 100 + 4 + i : other * 100 + i - 8;
		}
		return cards;
	}

	@Test
	public void seatsBeatOrPassAndTheTurnComesBack() throws Exception {
		// Seat 1 is landlord with 6 5 4 3 and leads the 3; seat 2 beats it with an 8.
		play(new int[] { 11, 111 }, new int[] { 3 }, new int[] { 13, 8, 108 },
				new int[] { 104, 105, 106 }, 3, 2, -1);
		assertEquals(1, canvas.landlordPlayer);
		waitFor("cardState", 1);
		assertArrayEquals(new int[] { 3 }, ranks(LandlordCanvas.players[1].played));
		assertArrayEquals(new int[] { 8 }, ranks(LandlordCanvas.players[2].played));
		// The player and seat 1 pass, so seat 2 leads again.
		pass();
		waitFor("cardState", 3);
		// Seat 1's pass leaves it no table cards.
		assertEquals(0, LandlordCanvas.players[1].played.size());
		waitFor("cardState", 1);
		assertArrayEquals(new int[] { 8 }, ranks(LandlordCanvas.players[2].played));
		assertArrayEquals(new int[] { 13 }, ranks(LandlordCanvas.players[2].cards));
	}

	@Test
	public void anEmptyHandEndsTheRoundInItsResult() throws Exception {
		int coins = new CoinStore().load();
		// Seat 1 is landlord at 2 and plays out its triple.
		play(NONE, NONE, new int[] { 5 }, new int[] { 3, 103, 203 }, 3, 2, -1);
		waitFor("cardState", 13);
		press(SELECT);
		assertEquals(11, get("cardState"));
		assertEquals(0, get("resultType"));
		// The landlord at 2 wins: each farmer pays 2 and the landlord takes 4.
		assertEquals(-2, LandlordCanvas.players[0].payout);
		assertEquals(4, LandlordCanvas.players[1].payout);
		assertEquals(-2, LandlordCanvas.players[2].payout);
		assertEquals(coins - 2, get("coins"));
		// The new total is saved, not only shown.
		assertEquals(coins - 2, new CoinStore().load());
		// After a loss the left soft key deals a new game.
		press(SOFT_LEFT);
		waitFor("cardState", 2);
		assertEquals(17, LandlordCanvas.players[0].cards.size());
	}

	@Test
	public void aWinPaysDoubleOnSpringAndAnyKeyDealsAgain() throws Exception {
		// The player is landlord at 3 and plays out while both seats hold 17 cards.
		play(NONE, seventeen(0, 3), seventeen(1, 2), new int[] { 3, 103, 203 },
				0, -1, -1);
		playCards(new int[] { 0, 1, 2 });
		assertEquals(13, get("cardState"));
		press(SELECT);
		assertEquals(1, get("resultType"));
		// On a spring the bid of 3 doubles to 6 from each seat: 12 to the landlord.
		assertEquals(12, LandlordCanvas.players[0].payout);
		assertEquals(-6, LandlordCanvas.players[1].payout);
		press(DOWN);
		waitFor("cardState", 2);
		assertEquals(3, get("gameState"));
	}
}
