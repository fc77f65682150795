import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 开始游戏: the tool help the first time, the deal, the bid panel; a later game skips the help. */
public class DealTest extends GameDriver {
	@Test
	public void firstGameShowsToolHelpThenDealsThenBids() throws Exception {
		start();
		choose(0);
		// The first game opens on the tool help.
		assertEquals(19, get("cardState"));
		int y = get("helpScrollY");
		Thread.sleep(300);
		// The help scrolls up without keys.
		assertTrue(get("helpScrollY") < y);
		press(DOWN);
		waitFor("cardState", 2);
		int dealt = get("animCounter");
		Thread.sleep(300);
		// The deal animation advances without keys.
		assertTrue(get("animCounter") > dealt);
		waitFor("cardState", 16);
		assertEquals(17, LandlordCanvas.players[0].cards.size());

		toMenu();
		choose(0);
		// No help: 8 goes on to 9 the next frame, and the deal follows.
		assertEquals(9, get("cardState"));
	}
}
