import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 更多游戏, then its left soft key: the portal address goes to the host and the MIDlet exits. */
public class MoreGamesTest extends GameDriver {
	@Test
	public void leftSoftKeyOpensThePortalAndExits() throws Exception {
		// Starts here rather than in @BeforeClass, because this test ends the MIDlet.
		start();
		choose(1);
		press(SOFT_LEFT);
		// Time for the request and the exit to happen.
		Thread.sleep(300);
		assertTrue(requested, requested.endsWith("http://portal.example"));
		assertFalse(midletRunning());
	}
}
