/*
 * Checks the help, about, tips and credits screens reached from the main menu. Help and about wrap
 * their text at 140 px and scroll one line at a time, between the first line and the last full
 * page. Tips also turn pages with LEFT and RIGHT. Credits ignore FIRE and leave only on BACK.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

public class MenuScreensTest {
	@Test
	public void helpAndAboutScrollBetweenTheFirstLineAndTheLastPage() throws Exception {
		// Each entry holds the DOWNs needed from the top of the menu, the screen's menuState, and
		// the index of its text.
		int[][] entries = { { 1, 5, 9 }, { 3, 6, 10 } };
		for (int[] entry : entries) {
			GameCanvas canvas = menu();
			for (int i = 0; i < entry[0]; i++) {
				press(canvas, DOWN);
			}
			press(canvas, FIRE);
			assertEquals(entry[1], canvas.menuState);
			assertEquals(canvas.renderer.gameFont.wrapLines(canvas.texts[entry[2]].toCharArray(), 140).length,
					canvas.wrappedLines.length);
			// The thumb starts at the top of the track (y 80).
			assertEquals(0x27801F, rgb(paint(canvas), 170, 81));
			press(canvas, UP);
			assertEquals(0, canvas.firstLine);
			for (int i = 0; i < 100; i++) {
				press(canvas, DOWN);
			}
			assertTrue(canvas.firstLine > 0);
			// Scrolling stops when the last page fills the box, at the wrapped line count minus
			// the visible lines.
			assertEquals(canvas.wrappedLines.length - canvas.lineCount, canvas.firstLine);
			assertNotEquals(0x27801F, rgb(paint(canvas), 170, 81));
			press(canvas, BACK);
			assertEquals(4, canvas.menuState);
			// A text two lines shorter than the box paints whole, with nothing to scroll.
			StringBuilder text = new StringBuilder("line");
			// Counting from 3 adds lineCount minus 3 more lines, lineCount minus 2 in all.
			for (int i = 3; i < canvas.lineCount; i++) {
				text.append("\nline");
			}
			canvas.texts[entry[2]] = text.toString();
			press(canvas, FIRE);
			paint(canvas);
			press(canvas, DOWN);
			assertEquals(0, canvas.firstLine);
		}
	}

	@Test
	public void tipsTurnPagesAndScrollOnlyALongPage() throws Exception {
		GameCanvas canvas = menu();
		press(canvas, DOWN, DOWN, FIRE);
		assertEquals(7, canvas.menuState);
		paint(canvas);
		for (int i = 0; i < 50; i++) {
			press(canvas, DOWN);
		}
		assertTrue(canvas.firstLine > 0);
		assertEquals(canvas.wrappedLines.length - canvas.lineCount, canvas.firstLine);
		press(canvas, RIGHT);
		assertEquals(1, canvas.hintPage);
		assertEquals(0, canvas.firstLine);
		// Page 1 is shorter than the box: nothing to scroll.
		paint(canvas);
		press(canvas, DOWN, DOWN);
		assertEquals(0, canvas.firstLine);
		// From page 1, two LEFTs wrap past page 0 to page 6.
		press(canvas, LEFT, LEFT);
		assertEquals(6, canvas.hintPage);
		press(canvas, BACK);
		assertEquals(4, canvas.menuState);
	}

	@Test
	public void creditsFromTheMenuAndBack() throws Exception {
		GameCanvas canvas = menu();
		press(canvas, DOWN, DOWN, DOWN, DOWN, FIRE);
		assertEquals(11, canvas.menuState);
		paint(canvas);
		press(canvas, FIRE);
		assertEquals(11, canvas.menuState);
		press(canvas, BACK);
		assertEquals(4, canvas.menuState);
	}
}
