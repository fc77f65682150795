/*
 * Checks the card rules on small hands of ranks: the hand classes bestHand names or rejects, when
 * beats lets one hand follow another, the sorted order of a seat's hand, the deal, the computer
 * seats' answers and leads, and that CoinStore keeps a total across opens. The deal and answer
 * tests work on the shared LandlordCanvas seats, so the game is started once before them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The card rules the jobs rest on, and the coin store. */
public class CardRulesTest extends GameDriver {
	/**
	 * Runs once for the class; the deal, findBeat and handOf tests then change the shared seats
	 * and landlordPlayer.
	 */
	@BeforeClass
	public static void startMidlet() throws Exception {
		start();
	}

	/**
	 * bestHand only counts ranks, so the suits are left out here.
	 */
	private static Vector cards(int[] ranks) {
		Vector v = new Vector();
		for (int i = 0; i < ranks.length; i++) {
			v.addElement(new Integer(ranks[i]));
		}
		return v;
	}

	/**
	 * A set that forms no hand makes bestHand return null, and this fails on it.
	 */
	private static void assertHand(int rank, int value, int[] ranks) {
		Hand hand = CardRules.bestHand(cards(ranks));
		assertEquals(rank, hand.rank);
		assertEquals(value, hand.value);
		assertEquals(ranks.length, hand.length);
	}

	private static Hand hand(int[] ranks) {
		return CardRules.bestHand(cards(ranks));
	}

	@Test
	public void bestHandNamesEachShape() {
		assertHand(1, 16, new int[] { 16 });
		assertHand(1, 9, new int[] { 5, 6, 7, 8, 9 });
		assertHand(2, 15, new int[] { 15, 15 });
		assertHand(2, 6, new int[] { 4, 4, 5, 5, 6, 6 });
		assertHand(3, 7, new int[] { 7, 7, 7 });
		assertHand(3, 7, new int[] { 3, 7, 7, 7 });
		assertHand(3, 7, new int[] { 7, 7, 7, 9, 9 });
		assertHand(3, 9, new int[] { 8, 8, 8, 9, 9, 9 });
		// Two triples with kicks 3 and 15: chain 2 and two wings equal chain, so it is an airplane
		// topped at 9.
		assertHand(3, 9, new int[] { 8, 8, 8, 9, 9, 9, 3, 15 });
		assertHand(3, 9, new int[] { 8, 8, 8, 9, 9, 9, 3, 3, 5, 5 });
		assertHand(4, 6, new int[] { 6, 6, 6, 6, 3, 4 });
		assertHand(4, 6, new int[] { 6, 6, 6, 6, 3, 3, 4, 4 });
		assertHand(5, 12, new int[] { 12, 12, 12, 12 });
		assertHand(6, 17, new int[] { 16, 17 });
	}

	@Test
	public void bestHandRejectsSetsThatFormNone() {
		// The run stops at 15, and run refuses any run of more than one rank that reaches past 14.
		assertNull(hand(new int[] { 11, 12, 13, 14, 15 }));
		assertNull(hand(new int[] { 3, 4 }));
		assertNull(hand(new int[] { 3, 4, 5, 6 }));
		assertNull(hand(new int[] { 4, 4, 5, 5 }));
		assertNull(hand(new int[] { 14, 14, 15, 15, 16, 16 }));
		// With one triple the two singles are two wings, neither 0 nor 1, and the odd counts rule
		// out a pair.
		assertNull(hand(new int[] { 7, 7, 7, 3, 4 }));
		// 15 may not top a run of two triples, and a single triple leaves three cards of the other
		// rank: no single, no pairs.
		assertNull(hand(new int[] { 14, 14, 14, 15, 15, 15 }));
	}

	@Test
	public void beatsTakesClassLengthAndValue() {
		Hand seven = hand(new int[] { 7 });
		Hand bomb = hand(new int[] { 5, 5, 5, 5 });
		Hand rocket = hand(new int[] { 16, 17 });
		assertTrue(CardRules.beats(new Hand(0, 0, 0), seven));
		assertTrue(CardRules.beats(seven, hand(new int[] { 8 })));
		assertFalse(CardRules.beats(seven, hand(new int[] { 7 })));
		assertFalse(CardRules.beats(seven, hand(new int[] { 6 })));
		assertFalse(CardRules.beats(seven, hand(new int[] { 9, 9 })));
		// Straights of 5 and 6 cards have different lengths, so neither beats the other.
		assertFalse(CardRules.beats(hand(new int[] { 3, 4, 5, 6, 7 }), hand(new int[] {
				4, 5, 6, 7, 8, 9 })));
		// A bomb beats every class below 5, here a triple with a single.
		assertTrue(CardRules.beats(hand(new int[] { 15, 15, 15, 3 }), bomb));
		assertTrue(CardRules.beats(bomb, hand(new int[] { 6, 6, 6, 6 })));
		assertFalse(CardRules.beats(bomb, hand(new int[] { 4, 4, 4, 4 })));
		assertFalse(CardRules.beats(bomb, hand(new int[] { 15 })));
		assertTrue(CardRules.beats(bomb, rocket));
		assertTrue(CardRules.beats(hand(new int[] { 15, 15 }), rocket));
	}

	@Test
	public void handsStayHighestRankFirst() {
		PlayerSeat seat = new PlayerSeat(0);
		// Each value is suit * 100 + rank: 105 is the 5 of suit 1 and 305 the 5 of suit 3, so
		// after sorting the 5s come suit 3 first.
		int[] packed = { 105, 17, 3, 305, 14, 16 };
		for (int i = 0; i < packed.length; i++) {
			seat.cards.addElement(new Integer(packed[i] % 100));
			seat.values.addElement(new Integer(packed[i] / 100));
		}
		CardRules.sortCards(seat);
		assertArrayEquals(new int[] { 17, 16, 14, 5, 5, 3 }, ranks(seat.cards));
		assertArrayEquals(new int[] { 0, 0, 0, 3, 1, 0 }, ranks(seat.values));
		// 210 goes between 14 and 5, and 203 goes before the 3 of suit 0.
		CardRules.addCard(seat, 210);
		CardRules.addCard(seat, 203);
		assertArrayEquals(new int[] { 17, 16, 14, 10, 5, 5, 3, 3 },
				ranks(seat.cards));
		assertArrayEquals(new int[] { 0, 0, 0, 2, 3, 1, 2, 0 },
				ranks(seat.values));
	}

	@Test
	public void theDealLeavesSeventeenEachAndThreeBottomCards() {
		// give appends, so old cards are cleared first.
		for (int i = 0; i < 3; i++) {
			LandlordCanvas.players[i].cards.removeAllElements();
			LandlordCanvas.players[i].values.removeAllElements();
		}
		CardRules.resetDeck();
		CardRules.deal(1);
		CardRules.deal(2);
		// Indexed by packed card, whose highest value is 417; count starts at 3 and expects 54
		// different cards, so no card is dealt twice.
		boolean[] seen = new boolean[500];
		for (int i = 0; i < 3; i++) {
			seen[LandlordCanvas.bottomCards[i]] = true;
		}
		int count = 3;
		for (int i = 0; i < 3; i++) {
			PlayerSeat seat = LandlordCanvas.players[i];
			assertEquals(17, seat.cards.size());
			for (int j = 0; j < 17; j++) {
				seen[CardRules.valueAt(seat.values, j) * 100
						+ CardRules.valueAt(seat.cards, j)] = true;
				// The player's 17 cards are skipped because resetDeck does not sort them.
				assertTrue(i == 0 || j == 0
						|| CardRules.valueAt(seat.cards, j - 1) >= CardRules
								.valueAt(seat.cards, j));
			}
			assertTrue(i == 0 || seat.bid == -1 || seat.bid >= 1
					&& seat.bid <= 3);
		}
		for (int i = 0; i < seen.length; i++) {
			count += seen[i] ? 1 : 0;
		}
		assertEquals(54 + 3, count);
	}

	@Test
	public void findBeatPlaysTheLowestAnswerOrPasses() {
		// With seat 1 as landlord, it answers whichever seat played.
		canvas.landlordPlayer = 1;
		PlayerSeat seat = LandlordCanvas.players[1];
		hand(1, new int[] { 5, 9, 13, 8, 108, 208, 308, 16, 17 });
		// The lowest single above 7 is the 8 of the bomb's rank.
		assertArrayEquals(new int[] { 8 }, ranks(CardRules.findBeat(
				hand(new int[] { 7 }), seat, 0).hand.cards));
		// No pair: the bomb, then, above a bomb, the rocket.
		assertArrayEquals(new int[] { 8, 8, 8, 8 }, ranks(CardRules.findBeat(
				hand(new int[] { 10, 10 }), seat, 0).hand.cards));
		// No bomb above 9999 in this hand, and a bomb is no answer to a bomb, so the rocket is
		// played.
		assertArrayEquals(new int[] { 16, 17 }, ranks(CardRules.findBeat(
				hand(new int[] { 9, 9, 9, 9 }), seat, 0).hand.cards));
		// Nothing answers the rocket.
		assertNull(CardRules.findBeat(hand(new int[] { 16, 17 }), seat, 0));
		// A triple with a single is answered by a triple with the lowest other card.
		hand(1, new int[] { 5, 9, 109, 209 });
		assertArrayEquals(new int[] { 9, 9, 9, 5 }, ranks(CardRules.findBeat(
				hand(new int[] { 6, 6, 6, 3 }), seat, 0).hand.cards));
		// No run of five above 7, no bomb and no rocket: the seat passes.
		assertNull(CardRules.findBeat(hand(new int[] { 3, 4, 5, 6, 7 }), seat,
				0));
		// A farmer lets the other farmer's hand stand.
		canvas.landlordPlayer = 0;
		assertNull(CardRules.findBeat(hand(new int[] { 3 }), seat, 2));
		// lastPlayer 0 is the landlord now, so the farmer answers with one card.
		assertEquals(1, CardRules.findBeat(hand(new int[] { 3 }), seat, 0).hand.length);
	}

	@Test
	public void handOfLeadsWithAHandOfTheSeatsCards() {
		PlayerSeat seat = LandlordCanvas.players[2];
		// One card forms a hand, so it leads with all of it.
		hand(2, new int[] { 7 });
		assertArrayEquals(new int[] { 7 }, ranks(CardRules.handOf(seat).cards));
		// No hand of all five and no run from 3 (4 is missing), so it leads both 3s.
		hand(2, new int[] { 3, 103, 5, 9, 14 });
		Hand lead = CardRules.handOf(seat);
		assertArrayEquals(new int[] { 3, 3 }, ranks(lead.cards));
		CardRules.applyHand(lead, seat);
		// The 3s leave the hand, and the rest keep their order.
		assertArrayEquals(new int[] { 14, 9, 5 }, ranks(seat.cards));
		assertArrayEquals(new int[] { 3, 3 }, ranks(seat.played));
		assertEquals(2, seat.playedValues.size());
		// 4 to 8 is a run of five from the lowest card, so it leads that straight and keeps the 2.
		hand(2, new int[] { 4, 5, 6, 107, 8, 15 });
		assertArrayEquals(new int[] { 4, 5, 6, 7, 8 }, ranks(CardRules
				.handOf(seat).cards));
	}

	@Test
	public void coinStoreKeepsTheTotalBetweenOpens() {
		// Writes to the real coins store and leaves 57 as the total.
		CoinStore store = new CoinStore();
		store.save(57);
		store.flush();
		store = new CoinStore();
		assertEquals(57, store.load());
		store.flush();
	}
}
