import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 游戏退出, 是, then 确定 on the exit screen: the portal address goes to the host, and it exits. */
public class ExitTest extends GameDriver {
	@Test
	public void confirmOpensThePortalAndExits() throws Exception {
		start();
		choose(4);
		// On the exit question (111) the right soft key answers 是, which brings up the exit
		// screen.
		press(SOFT_RIGHT);
		assertEquals(112, get("gameState"));
		press(SOFT_LEFT);
		// Gives the portal request and the exit time to happen before the checks.
		Thread.sleep(300);
		assertTrue(requested, requested.endsWith("http://portal.example"));
		assertFalse(midletRunning());
	}
}
