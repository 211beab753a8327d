/*
 * Checks the shop tabs opened from the action wheel: buying, refusals, selling and unlocking
 * skills. A purchase goes through a confirm card, whose confirmEnabled says whether FIRE will act.
 * Points and inventory counts show the result.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

public class ShopTest {
	@Test
	public void buyPaysAndFillsTheBag() throws Exception {
		GameCanvas canvas = scene();
		// The seventh wheel action opens tab 6 in a band of nine tabs.
		act(canvas, 6);
		assertEquals(6, canvas.cursor);
		assertEquals(9, canvas.tabCount);
		press(canvas, DOWN, FIRE);
		assertEquals(3, canvas.state);
		assertTrue(canvas.confirmEnabled);
		paint(canvas);
		press(canvas, RIGHT, LEFT, FIRE);
		assertEquals(1, canvas.state);
		// The item cost 8: 50 points became 42, and the two held of item 1 became three.
		assertEquals(42, canvas.points);
		assertEquals(3, canvas.inventory.getCount(canvas.inventory.find(0, 1)));
		paint(canvas);
		press(canvas, LEFT);
		assertEquals(6, canvas.cursor);
		press(canvas, RIGHT);
		assertEquals(7, canvas.cursor);
	}

	@Test
	public void buyIsRefusedWithTooFewPointsOrAFullBag() throws Exception {
		GameCanvas canvas = scene();
		act(canvas, 6);
		// 7 points is below that cost of 8, so the card is disabled and FIRE stays on it.
		canvas.points = 7;
		press(canvas, DOWN, FIRE);
		assertFalse(canvas.confirmEnabled);
		paint(canvas);
		press(canvas, FIRE);
		assertEquals(3, canvas.state);
		assertEquals(7, canvas.points);
		press(canvas, BACK);
		canvas.points = 100;
		// The 19 new kinds fill slots 2 to 20, which with the two starting kinds takes all 21
		// slots.
		for (int slot = 2; slot < 21; slot++) {
			canvas.inventory.add(1, 10 + slot, 1);
		}
		press(canvas, DOWN, FIRE);
		assertFalse(canvas.confirmEnabled);
		press(canvas, BACK, UP, FIRE);
		assertTrue(canvas.confirmEnabled);
	}

	@Test
	public void sellingTheLastItemEmptiesTheSlot() throws Exception {
		GameCanvas canvas = scene();
		act(canvas, 6);
		press(canvas, RIGHT, FIRE);
		assertEquals(1, canvas.state);
		press(canvas, UP, RIGHT, FIRE);
		assertEquals(4, canvas.state);
		paint(canvas);
		press(canvas, FIRE, FIRE, FIRE);
		// Selling raised points by 8 and emptied slot 1, leaving one used slot.
		assertEquals(58, canvas.points);
		assertEquals(0, canvas.inventory.getCount(1));
		assertEquals(1, canvas.inventory.getUsedSlots());
		press(canvas, FIRE);
		assertEquals(1, canvas.state);
		press(canvas, DOWN, DOWN, DOWN, LEFT);
		assertEquals(6, canvas.cursor);
	}

	@Test
	public void skillsUnlockWithEnoughPoints() throws Exception {
		GameCanvas canvas = scene();
		act(canvas, 7);
		assertEquals(8, canvas.cursor);
		press(canvas, LEFT, RIGHT);
		assertEquals(8, canvas.cursor);
		press(canvas, DOWN, DOWN, DOWN, DOWN, FIRE);
		assertFalse(canvas.confirmEnabled);
		press(canvas, BACK, UP, UP, UP, UP, FIRE);
		assertTrue(canvas.confirmEnabled);
		paint(canvas);
		press(canvas, FIRE);
		// The first skill cost 20 of the 50 points. Its value of 0 afterwards marks it as bought,
		// and its card stays disabled.
		assertEquals(30, canvas.points);
		assertEquals(0, canvas.skillValues[0]);
		paint(canvas);
		// An unlocked skill's card can't be bought again.
		press(canvas, FIRE);
		assertFalse(canvas.confirmEnabled);
		paint(canvas);
		press(canvas, FIRE);
		assertEquals(30, canvas.points);
	}
}
