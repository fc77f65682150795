import java.util.Random;
import java.util.Vector;

/**
 * The deck, the hand shapes and the computer seats' play. One int carries a card as
 * suit * 100 + rank.
 */
public final class CardRules {
	private static Random random = new Random();
	private static Vector deck = new Vector();

	/**
	 * Shuffles a new 54-card deck, puts the three bottom cards in LandlordCanvas.bottomCards and
	 * gives the player 17 cards.
	 */
	public static void resetDeck() {
		Vector cards = new Vector();
		for (int rank = 3; rank <= 15; rank++) {
			for (int suit = 0; suit < 4; suit++) {
				cards.addElement(new Integer(suit * 100 + rank));
			}
		}
		// The jokers are suit 4, ranks 16 and 17, making 13 * 4 + 2 = 54 cards.
		cards.addElement(new Integer(416));
		cards.addElement(new Integer(417));
		deck.removeAllElements();
		// Moves a random remaining card into deck until none are left.
		while (cards.size() > 0) {
			int i = randomBetween(0, cards.size() - 1);
			deck.addElement(cards.elementAt(i));
			cards.removeElementAt(i);
		}
		// The bottom cards come off the shuffled deck first. Then the player gets 17 here and
		// seats 1 and 2 get 17 each in deal: 3 + 3 * 17 = 54.
		for (int i = 0; i < 3; i++) {
			LandlordCanvas.bottomCards[i] = takeCard();
		}
		give(LandlordCanvas.players[0]);
	}

	/**
	 * Gives computer seat 17 cards, sorts them and makes its bid.
	 */
	public static void deal(int seat) {
		PlayerSeat player = LandlordCanvas.players[seat];
		give(player);
		sortCards(player);
		// Twos, jokers, aces and bombs make a hand strong enough to bid on.
		int[] count = counts(player.cards);
		// For example, one ace, two twos and the big joker give 1 + 2 * 2 + 4 = 9, so the seat
		// bids 2; -1 means no bid.
		int points = count[14] + count[15] * 2 + count[16] * 3 + count[17] * 4;
		for (int rank = 3; rank <= 15; rank++) {
			if (count[rank] == 4) {
				points += 4;
			}
		}
		player.bid = points >= 12 ? 3 : points >= 9 ? 2 : points >= 6 ? 1 : -1;
	}

	private static void give(PlayerSeat player) {
		for (int i = 0; i < 17; i++) {
			int card = takeCard();
			// The rank goes in cards and the suit in values: 416 gives rank 16, suit 4.
			player.cards.addElement(new Integer(card % 100));
			player.values.addElement(new Integer(card / 100));
		}
	}

	private static int takeCard() {
		// The deck must not be empty, since elementAt(0) throws on an empty Vector.
		int card = valueAt(deck, 0);
		deck.removeElementAt(0);
		return card;
	}

	/**
	 * Sorts the seat's cards, highest rank first (and highest suit first within a rank).
	 */
	public static void sortCards(PlayerSeat player) {
		int[] packed = new int[player.cards.size()];
		for (int i = 0; i < packed.length; i++) {
			packed[i] = valueAt(player.values, i) * 100
					+ valueAt(player.cards, i);
		}
		player.cards.removeAllElements();
		player.values.removeAllElements();
		for (int i = 0; i < packed.length; i++) {
			addCard(player, packed[i]);
		}
	}

	/**
	 * Puts a packed card into the seat's sorted hand at its place.
	 */
	public static void addCard(PlayerSeat player, int card) {
		int rank = card % 100;
		int suit = card / 100;
		int i = 0;
		// Skips higher ranks, and the same rank with a higher suit, so the hand stays highest
		// first.
		while (i < player.cards.size()
				&& (valueAt(player.cards, i) > rank || (valueAt(player.cards,
						i) == rank && valueAt(player.values, i) > suit))) {
			i++;
		}
		player.cards.insertElementAt(new Integer(rank), i);
		player.values.insertElementAt(new Integer(suit), i);
	}

	public static int valueAt(Vector v, int i) {
		return ((Integer) v.elementAt(i)).intValue();
	}

	public static int randomBetween(int a, int b) {
		return a + random.nextInt(b - a + 1);
	}

	private static int[] counts(Vector cards) {
		// Indexed directly by rank 3..17; slots 0..2 stay 0.
		int[] count = new int[18];
		for (int i = 0; i < cards.size(); i++) {
			count[valueAt(cards, i)]++;
		}
		return count;
	}

	/**
	 * Whether every rank from low to high has at least width cards; a run of more than one rank
	 * holds no 2 and no joker.
	 */
	private static boolean run(int[] count, int low, int high, int width) {
		// A single rank may be anything, but a run of several ranks must stop at the ace (14).
		if (high > low && high > 14) {
			return false;
		}
		for (int rank = low; rank <= high; rank++) {
			if (count[rank] < width) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The hand that these ranks form, or null when they form none.
	 */
	public static Hand bestHand(Vector cards) {
		int n = cards.size();
		int[] count = counts(cards);
		// Starting low at 17 and high at 3 makes an empty Vector fail every test below, so it
		// gives null.
		int low = 17;
		int high = 3;
		int four = 0;
		// Scanning downward leaves low at the lowest rank present and four at the lowest rank
		// holding 4.
		for (int rank = 17; rank >= 3; rank--) {
			if (count[rank] > 0) {
				low = rank;
				high = Math.max(high, rank);
			}
			if (count[rank] == 4) {
				four = rank;
			}
		}
		if (n == 2 && count[16] == 1 && count[17] == 1) {
			return hand(6, 17, 1, cards);
		}
		if (four != 0 && n == 4) {
			return hand(5, four, 1, cards);
		}
		// Four of a kind plus any two cards.
		if (four != 0 && n == 6) {
			return hand(4, four, 1, cards);
		}
		// Needs exactly two ranks holding 2 each. Eight cards without them go on to the triple
		// test.
		if (four != 0 && n == 8) {
			int pairs = 0;
			for (int rank = 3; rank <= 17; rank++) {
				pairs += count[rank] == 2 ? 1 : 0;
			}
			if (pairs == 2) {
				return hand(4, four, 1, cards);
			}
		}
		// A triple or a run of triples, bare, with one single each or with one pair each.
		for (int chain = n / 3; chain >= 1; chain--) {
			for (int top = high; top - chain + 1 >= low; top--) {
				if (!run(count, top - chain + 1, top, 3)) {
					continue;
				}
				int wings = n - 3 * chain;
				boolean pairs = wings == 2 * chain;
				for (int rank = 3; rank <= 17; rank++) {
					// Cards left over once the run's triples are taken; a run rank with 4 cards
					// leaves 1.
					int left = count[rank]
							- (rank > top - chain && rank <= top ? 3 : 0);
					pairs = pairs && left % 2 == 0;
				}
				if (wings == 0 || wings == chain || pairs) {
					return hand(3, top, chain, cards);
				}
			}
		}
		// A single or a straight of 5 or more, a pair or a chain of 3 or more pairs.
		int length = high - low + 1;
		for (int width = 1; width <= 2; width++) {
			if (length * width == n && run(count, low, high, width)
					&& (length == 1 || length >= 7 - 2 * width)) {
				return hand(width, high, length, cards);
			}
		}
		return null;
	}

	private static Hand hand(int rank, int value, int chain, Vector cards) {
		Hand hand = new Hand(rank, value, cards.size());
		hand.chain = chain;
		for (int i = 0; i < cards.size(); i++) {
			hand.cards.addElement(cards.elementAt(i));
		}
		return hand;
	}

	/**
	 * Whether hand may be played on last.
	 */
	public static boolean beats(Hand last, Hand hand) {
		// Rank 0 marks an empty table, so any hand may lead; the rocket beats everything.
		if (last.rank == 0 || hand.rank == 6) {
			return true;
		}
		// A bomb beats every lower class; two bombs are compared by value below.
		if (hand.rank == 5 && last.rank < 5) {
			return true;
		}
		// length counts kicks too, so a triple with a single never beats a triple with a pair.
		return hand.rank == last.rank && hand.length == last.length
				&& hand.value > last.value;
	}

	/**
	 * The hand the seat leads with: all its cards when they form one hand, else a straight from
	 * its lowest card, else all the cards of its lowest rank.
	 */
	public static Hand handOf(PlayerSeat player) {
		Vector ranks = new Vector();
		if (bestHand(player.cards) != null) {
			ranks = player.cards;
		} else {
			int[] count = counts(player.cards);
			// The cards must not be empty. The lowest card is last because the hand is kept
			// highest first.
			int low = valueAt(player.cards, player.cards.size() - 1);
			int high = low;
			while (run(count, low, high + 1, 1)) {
				high++;
			}
			// Five or more ranks in a row: 4..8 gives high - low = 4.
			if (high - low >= 4) {
				addRanks(ranks, low, high, 1);
			} else {
				addRanks(ranks, low, low, count[low]);
			}
		}
		return cardsOf(player, ranks);
	}

	/**
	 * The seat's answer to last, played by lastPlayer: its lowest hand of the same class and
	 * length that beats last, else its lowest bomb, else the rocket; null passes. A farmer lets
	 * the other farmer's hand stand.
	 */
	public static ScoreResult findBeat(Hand last, PlayerSeat player,
			int lastPlayer) {
		int landlord = LandlordCanvas.instance.landlordPlayer;
		// Only two farmers fail this test, so the landlord always tries to answer.
		if (player.player != landlord && lastPlayer != landlord) {
			return null;
		}
		int[] count = counts(player.cards);
		Vector ranks = null;
		if (last.rank >= 1 && last.rank <= 5) {
			// Main cards per rank: 1 single, 2 pair, 3 triple, and 4 for both four with two and
			// bomb.
			int width = Math.min(last.rank, 4);
			int kicks = last.rank == 3 ? last.chain : last.rank == 4 ? 2 : 0;
			// For 8,8,8,9,9,9,3,15: (8 - 3 * 2) / 2 = 1 card per kick. For four with two pairs: (8
			// - 4) / 2 = 2.
			int kickWidth = kicks == 0 ? 0 : (last.length - width
					* last.chain)
					/ kicks;
			ranks = pick(count, width, last.chain, last.value, kickWidth, kicks);
		}
		if (ranks == null && last.rank < 5) {
			ranks = pick(count, 4, 1, 0, 0, 0);
		}
		if (ranks == null && last.rank < 6 && count[16] == 1
				&& count[17] == 1) {
			ranks = new Vector();
			addRanks(ranks, 16, 17, 1);
		}
		return ranks == null ? null : new ScoreResult(cardsOf(player, ranks));
	}

	/**
	 * The ranks of the lowest run of chain ranks, width cards each, topped above above, with
	 * kicks of the lowest other ranks, kickWidth cards each; null when the counts hold none.
	 */
	private static Vector pick(int[] count, int width, int chain, int above,
			int kickWidth, int kicks) {
		// Starting at chain + 2 keeps low at 3 or more: a 5-card straight starts its top at 7.
		for (int top = Math.max(above + 1, chain + 2); top <= 17; top++) {
			int low = top - chain + 1;
			if (!run(count, low, top, width)) {
				continue;
			}
			Vector ranks = new Vector();
			addRanks(ranks, low, top, width);
			int found = 0;
			for (int rank = 3; rank <= 17 && found < kicks; rank++) {
				// Kicks take the lowest other ranks and may break up a pair or a bomb.
				if ((rank < low || rank > top) && count[rank] >= kickWidth) {
					addRanks(ranks, rank, rank, kickWidth);
					found++;
				}
			}
			if (found == kicks) {
				return ranks;
			}
		}
		return null;
	}

	private static void addRanks(Vector ranks, int low, int high, int width) {
		for (int rank = low; rank <= high; rank++) {
			for (int i = 0; i < width; i++) {
				ranks.addElement(new Integer(rank));
			}
		}
	}

	/**
	 * The hand these ranks form, with the suits of matching cards of the seat.
	 */
	private static Hand cardsOf(PlayerSeat player, Vector ranks) {
		// The ranks must form a hand. used keeps two cards of one rank from taking the same suit.
		Hand hand = bestHand(ranks);
		boolean[] used = new boolean[player.cards.size()];
		for (int i = 0; i < hand.cards.size(); i++) {
			for (int j = 0; j < used.length; j++) {
				if (!used[j]
						&& player.cards.elementAt(j).equals(
								hand.cards.elementAt(i))) {
					used[j] = true;
					hand.values.addElement(player.values.elementAt(j));
					break;
				}
			}
		}
		return hand;
	}

	/**
	 * Moves the hand's cards from the seat's hand to its cleared table cards.
	 */
	public static void applyHand(Hand hand, PlayerSeat player) {
		// The previous table cards are dropped first. Rank and suit must both match, so exactly
		// the played cards leave the hand.
		player.played.removeAllElements();
		player.playedValues.removeAllElements();
		for (int i = 0; i < hand.cards.size(); i++) {
			for (int j = 0; j < player.cards.size(); j++) {
				if (player.cards.elementAt(j).equals(hand.cards.elementAt(i))
						&& player.values.elementAt(j).equals(
								hand.values.elementAt(i))) {
					player.played.addElement(player.cards.elementAt(j));
					player.playedValues.addElement(player.values.elementAt(j));
					player.cards.removeElementAt(j);
					player.values.removeElementAt(j);
					break;
				}
			}
		}
	}
}
