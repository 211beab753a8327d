/*
 * Drives the front screens by key presses and paints: the loading strip, the logo to cover to
 * intro to menu sequence, menu scrolling and exit. Screens are told apart by menuState and by
 * sampling pixels of a painted 176 by 208 image.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FrontScreensTest {
	@Test
	public void loadingFillsTheStripUnderTheSplash() throws Exception {
		GameCanvas canvas = game();
		// Forcing menuState to -1 makes paint draw the loading screen.
		canvas.menuState = -1;
		Image image = paint(canvas);
		// All 24 steps done (plus the first logo): the strip is full.
		assertEquals(0x95A65D, rgb(image, 170, 204));
		assertEquals(0x5D6938, rgb(image, 2, 2));
		assertNotNull(canvas.renderer.menuFont);
		assertEquals(24, canvas.renderer.furbyAnim.width);
		// Half way, the strip's fill stops at 12 * 174 / 24 = 87 px.
		canvas.renderer.setProgress(24);
		for (int i = 0; i < 12; i++) {
			canvas.renderer.repaintCanvas();
		}
		image = paint(canvas);
		assertEquals(0x95A65D, rgb(image, 86, 204));
		assertNotEquals(0x95A65D, rgb(image, 90, 204));
	}

	@Test
	public void logosThenCoverThenIntroThenMenu() throws Exception {
		GameCanvas canvas = game();
		assertEquals(0xFFFFFF, rgb(paint(canvas), 1, 1));
		press(canvas, FIRE);
		assertEquals(1, canvas.menuState);
		assertEquals(0, rgb(paint(canvas), 1, 1));
		// A zero deadline makes the next update treat the timed logo as expired, so it moves on
		// and drops the logo image.
		canvas.deadline = 0;
		canvas.update();
		assertEquals(2, canvas.menuState);
		assertNull(canvas.renderer.logoImage);
		assertEquals(0, rgb(paint(canvas), 1, 1));
		press(canvas, FIRE);
		assertEquals(3, canvas.menuState);
		press(canvas, FIRE);
		assertEquals(4, canvas.menuState);
	}

	@Test
	public void menuScrollsWithTheCursor() throws Exception {
		GameCanvas canvas = menu();
		// Seven DOWNs end on the last of the six entries, index 5, whatever UP did at the top.
		press(canvas, UP, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
		assertEquals(5, canvas.cursor);
		Image image = paint(canvas);
		// Five rows fit: the highlight stays on the last one (y 80 + 4 * 22).
		assertEquals(0x27801F, rgb(image, 2, 170));
		assertNotEquals(0x27801F, rgb(image, 2, 82));
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		GameCanvas canvas = menu();
		destroyed = false;
		// Five DOWNs reach that last entry, and firing it must call notifyDestroyed, which the
		// emulator proxy records.
		press(canvas, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		assertTrue(destroyed);
	}
}
