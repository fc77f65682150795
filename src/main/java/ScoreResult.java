/**
 * What CardRules.findBeat returns: the hand a seat plays to beat the table.
 */
public class ScoreResult {
	/**
	 * Never null: findBeat returns null instead when the seat passes.
	 */
	Hand hand;

	ScoreResult(Hand hand) {
		this.hand = hand;
	}
}
