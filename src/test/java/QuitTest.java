import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** 游戏退出, 是, then 退出 on the exit screen: the game ends without opening anything. */
public class QuitTest extends GameDriver {
	@Test
	public void quitEndsTheMidlet() throws Exception {
		start();
		choose(4);
		// The first right soft key answers 是, and the second is 退出 on the exit screen.
		press(SOFT_RIGHT);
		press(SOFT_RIGHT);
		Thread.sleep(300);
		assertEquals(0, get("running"));
		assertFalse(midletRunning());
		// No message came, so nothing was opened.
		assertNull(requested);
	}
}
