import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Bidding and the player's turn, played by keys. */
public class GameTest extends GameDriver {
	private static final int[] NONE = {};

	@BeforeClass
	public static void startMidlet() throws Exception {
		start();
	}

	@Test
	public void arrowsPickTheBidAndSelectConfirms() throws Exception {
		newGame();
		press(RIGHT);
		assertEquals(1, get("selectIndex"));
		// Two lefts from 1 wrap past 0 to 3.
		press(LEFT);
		press(LEFT);
		assertEquals(3, get("selectIndex"));
		// Down moves like right and wraps 3 to 0.
		press(DOWN);
		assertEquals(0, get("selectIndex"));
		// Up moves back to 3, which is 不叫.
		press(UP);
		// Seat bids set after the deal still count, because they are taken when the player
		// selects.
		LandlordCanvas.players[1].bid = 1;
		LandlordCanvas.players[2].bid = 2;
		// 不叫 against 1 and 2: the higher seat bid wins.
		press(SELECT);
		assertEquals(2, canvas.landlordPlayer);
		assertEquals(2, get("baseScore"));
		// 17 dealt cards plus the 3 bottom cards.
		assertEquals(20, LandlordCanvas.players[2].cards.size());
		assertEquals(12, get("cardState"));
	}

	@Test
	public void aBidOfThreeWinsAtOnce() throws Exception {
		// Option 0 bids 3, which ends the bidding even though both seats would bid 3 as well.
		play(NONE, NONE, NONE, new int[] { 3, 4, 5 }, 0, 3, 3);
		assertEquals(0, canvas.landlordPlayer);
		assertEquals(3, get("baseScore"));
		// The hands were emptied, so the landlord holds only the bottom cards, high to low.
		assertArrayEquals(new int[] { 5, 4, 3 },
				ranks(LandlordCanvas.players[0].cards));
		assertEquals(1, get("cardState"));
	}

	@Test
	public void nobodyBiddingMakesTheNextSeatLandlordAtOne() throws Exception {
		play(NONE, NONE, NONE, new int[] { 3, 4, 5 }, 3, -1, -1);
		assertEquals(1, canvas.landlordPlayer);
		assertEquals(1, get("baseScore"));
		assertEquals(3, LandlordCanvas.players[1].cards.size());
	}

	@Test
	public void playerPicksPlaysAndPasses() throws Exception {
		// K 9999 7 6 5 4 3 as landlord; seat 1 beats a single 3 with its 8, seat 2 lets it stand,
		// then leads a pair of J when the player passes.
		play(new int[] { 3, 9, 109, 209, 309, 13 },
				new int[] { 8, 11, 111, 14 }, new int[] { 10 }, new int[] { 4,
						6, 7 }, 0, -1, -1);
		PlayerSeat me = LandlordCanvas.players[0];
		// K and a 9 form no hand: nothing is played and the picks are dropped.
		playCards(new int[] { 0, 1 });
		assertEquals(9, me.cards.size());
		assertEquals(0, me.selected.size());
		// Up picks, down puts back.
		press(UP);
		assertEquals(1, me.selected.size());
		press(DOWN);
		assertEquals(0, me.selected.size());

		// Place 8 is the 3, the last card of K 9 9 9 9 7 6 4 3.
		playCards(new int[] { 8 });
		assertArrayEquals(new int[] { 3 }, ranks(me.played));
		assertEquals(8, me.cards.size());
		waitFor("cardState", 1);
		assertArrayEquals(new int[] { 8 },
				ranks(LandlordCanvas.players[1].played));

		// Up on the pass slot picks nothing, so select from the last card then plays nothing.
		while (me.cursor != me.cards.size() + 1) {
			press(RIGHT);
		}
		press(UP);
		press(LEFT);
		press(SELECT);
		assertEquals(0, me.selected.size());
		assertEquals(8, me.cards.size());
		pass();
		// 10 holds right after the pass, before the seats play.
		assertEquals(10, get("cardState"));
		assertEquals(0, me.played.size());
		waitFor("cardState", 1);
		assertArrayEquals(new int[] { 11, 11 },
				ranks(LandlordCanvas.players[1].played));

		// A bomb beats the pair and doubles the multiplier.
		playCards(new int[] { 1, 2, 3, 4 });
		assertArrayEquals(new int[] { 9, 9, 9, 9 }, ranks(me.played));
		// The multiplier was 1, and one bomb doubles it to 2.
		assertEquals(2, get("multiplier"));
	}
}
