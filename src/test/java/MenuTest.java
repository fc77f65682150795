/*
 * Starts the MIDlet once for the whole class and checks, through GameDriver's key presses and
 * reflected canvas fields, that loading ends in the main menu, that the arrows cycle its five
 * items, and that each screen the menu opens leads back to gameState 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start, the main menu and the screens it opens that lead back to it. */
public class MenuTest extends GameDriver {
	private static int firstItem;

	@BeforeClass
	public static void startMidlet() throws Exception {
		start();
		// Read right after start, before any test moves the cursor, since all tests share one
		// canvas and JUnit does not fix their order.
		firstItem = get("menuIndex");
	}

	@Test
	public void loadingEndsInTheMenuOverTheCover() throws Exception {
		assertEquals(21, get("loadStep"));
		assertEquals(2, get("gameState"));
		assertEquals(0, firstItem);
	}

	@Test
	public void arrowsCycleTheFiveItems() throws Exception {
		int item = get("menuIndex");
		for (int i = 0; i < 5; i++) {
			press(DOWN);
			item = (item + 1) % 5;
			assertEquals(item, get("menuIndex"));
		}
		for (int i = 0; i < 5; i++) {
			press(UP);
			// Adding 4 modulo 5 steps back one item without a negative remainder: from 0, (0 + 4)
			// % 5 = 4.
			item = (item + 4) % 5;
			assertEquals(item, get("menuIndex"));
		}
		press(RIGHT);
		assertEquals((item + 1) % 5, get("menuIndex"));
		press(LEFT);
		assertEquals(item, get("menuIndex"));
	}

	@Test
	public void helpOpensAndRightSoftKeyGoesBack() throws Exception {
		choose(2);
		assertEquals(5, get("gameState"));
		press(SOFT_RIGHT);
		assertEquals(2, get("gameState"));
	}

	@Test
	public void aboutOpensAndRightSoftKeyGoesBack() throws Exception {
		choose(3);
		assertEquals(44, get("gameState"));
		press(SOFT_RIGHT);
		assertEquals(2, get("gameState"));
	}

	@Test
	public void moreGamesAsksAndRightSoftKeyGoesBack() throws Exception {
		choose(1);
		assertEquals(115, get("gameState"));
		press(SOFT_RIGHT);
		// Polls for up to 15 seconds instead of asserting at once, so the return may take longer
		// than one press.
		waitFor("gameState", 2);
	}

	@Test
	public void exitAsksAndNoGoesBack() throws Exception {
		choose(4);
		assertEquals(111, get("gameState"));
		press(SOFT_LEFT);
		waitFor("gameState", 2);
	}
}
