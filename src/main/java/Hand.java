import java.util.Vector;

/**
 * A hand of cards played at once. rank is its class: 0 none, 1 single or straight, 2 pair or
 * pair chain, 3 triple (bare, with a single, with a pair) or airplane, 4 four with two, 5 bomb,
 * 6 rocket. value is the rank of the main part's highest card, length the number of cards.
 */
public class Hand {
	int rank;
	int value;
	/**
	 * length counts every card, kicks included, so beats keeps hands of different sizes apart.
	 */
	int length;
	// The number of runs in the main part: cards in a straight, pairs in a chain, triples in an
	// airplane; 1 for the other hands.
	int chain = 1;
	// The hand's cards: rank in cards, suit in values, as in PlayerSeat.
	Vector cards = new Vector();
	Vector values = new Vector();

	public Hand(int rank, int value, int length) {
		this.rank = rank;
		this.value = value;
		this.length = length;
	}
}
