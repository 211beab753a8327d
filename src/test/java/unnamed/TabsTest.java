/*
 * Checks the tab screens opened by the sixth wheel action: the tab band's wrapping, the bag grid
 * and focus, map travel, the quest tab, recipes and the game menu. Inventory and list scrolling
 * are also checked on their own. Tab screens run in state 1, and LEFT and RIGHT move between six
 * tabs that wrap at both ends.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

public class TabsTest {
	@Test
	public void petTabAndTheTabWrap() throws Exception {
		GameCanvas canvas = scene();
		act(canvas, 5);
		assertEquals(1, canvas.state);
		assertEquals(0, canvas.cursor);
		assertEquals(6, canvas.tabCount);
		paint(canvas);
		press(canvas, LEFT);
		assertEquals(5, canvas.cursor);
		press(canvas, RIGHT);
		assertEquals(0, canvas.cursor);
		// The band's neighbours wrap too; tabs 6 to 8 count over nine.
		assertEquals(canvas.texts[48], canvas.getTabTitle(-1, 6));
		assertEquals(canvas.texts[43], canvas.getTabTitle(6, 6));
		assertEquals(canvas.texts[51], canvas.getTabTitle(8, 9));
		press(canvas, BACK);
		assertEquals(0, canvas.state);
	}

	@Test
	public void bagSlotsTakeAndGiveBackTheFocus() throws Exception {
		GameCanvas canvas = scene();
		act(canvas, 5);
		press(canvas, RIGHT, DOWN);
		assertEquals(0, canvas.focus);
		press(canvas, UP);
		assertEquals(1, canvas.focus);
		paint(canvas);
		// Slots run seven to a row: RIGHT goes to 1, two DOWNs to 8 and 15, and LEFT to 14.
		press(canvas, RIGHT, DOWN, DOWN, LEFT);
		assertEquals(14, canvas.slot);
		press(canvas, UP, UP, UP, LEFT, LEFT);
		assertEquals(0, canvas.slot);
		press(canvas, DOWN, DOWN, DOWN);
		assertEquals(0, canvas.focus);
		assertEquals(1, canvas.cursor);
	}

	@Test
	public void mapTravelsOnlyToAnOpenPlace() throws Exception {
		GameCanvas canvas = scene();
		act(canvas, 5);
		// Place 1 is selected but still closed (spots[5] is 0), so FIRE does not leave the tab.
		press(canvas, RIGHT, RIGHT, UP, RIGHT, FIRE);
		assertEquals(1, canvas.slot);
		assertEquals(1, canvas.state);
		paint(canvas);
		canvas.renderer.sceneOverlay.spots[5] = 1;
		press(canvas, FIRE);
		assertEquals(2, canvas.state);
		paint(canvas);
		// Travel runs in state 2 and ends within ten updates at the Meadow, spot 3.
		for (int i = 0; i < 10; i++) {
			canvas.update();
		}
		assertEquals(0, canvas.state);
		assertEquals("Meadow", canvas.statusText);
		assertEquals(3, canvas.playerSpot);
		paint(canvas);
		act(canvas, 5);
		press(canvas, RIGHT, RIGHT, UP, DOWN);
		assertEquals(0, canvas.focus);
		assertEquals(1, canvas.slot);
	}

	@Test
	public void questTabShowsTheQuestAndNothingOnceAllAreDone() throws Exception {
		GameCanvas canvas = scene();
		act(canvas, 5);
		press(canvas, LEFT, LEFT, LEFT);
		assertEquals(3, canvas.cursor);
		canvas.quests.current = 15;
		canvas.now = System.currentTimeMillis();
		paint(canvas);
		// A clock 1600 ms later paints the tab again for quest 15, which has four rewards.
		canvas.now += 1600;
		paint(canvas);
		canvas.quests.current = 49;
		paint(canvas);
	}

	@Test
	public void recipesMakeOnlyWithEveryIngredient() throws Exception {
		GameCanvas canvas = scene();
		act(canvas, 5);
		press(canvas, LEFT, LEFT);
		assertEquals(4, canvas.cursor);
		press(canvas, FIRE);
		assertEquals(5, canvas.state);
		assertFalse(canvas.confirmEnabled);
		paint(canvas);
		press(canvas, FIRE);
		assertEquals(5, canvas.state);
		assertEquals(-1, canvas.inventory.find(1, 0));
		press(canvas, BACK);
		assertEquals(1, canvas.state);
		// Adding item 3 supplies the missing ingredient, and RIGHT then FIRE backs out without
		// making anything.
		canvas.inventory.add(0, 3, 1);
		press(canvas, FIRE);
		assertTrue(canvas.confirmEnabled);
		press(canvas, RIGHT, FIRE);
		assertEquals(1, canvas.state);
		assertEquals(-1, canvas.inventory.find(1, 0));
		press(canvas, FIRE, FIRE);
		// Making used up all of item 0 and item 3 and gave one item of type 1, id 0.
		assertEquals(1, canvas.inventory.getCount(canvas.inventory.find(1, 0)));
		assertEquals(-1, canvas.inventory.find(0, 0));
		assertEquals(-1, canvas.inventory.find(0, 3));
		// The feast needs five ingredients: its card pages them.
		press(canvas, DOWN, DOWN, DOWN, FIRE);
		paint(canvas);
	}

	@Test
	public void gameMenuContinuesOpensTipsAndLeaves() throws Exception {
		GameCanvas canvas = scene();
		act(canvas, 5);
		press(canvas, LEFT, FIRE);
		assertEquals(0, canvas.state);
		act(canvas, 5);
		press(canvas, LEFT, DOWN, FIRE);
		assertEquals(7, canvas.menuState);
		paint(canvas);
		press(canvas, BACK);
		assertEquals(10, canvas.menuState);
		// BACK from tips opened in game returns to the game menu with the cursor on tab 5.
		assertEquals(5, canvas.cursor);
		paint(canvas);
		press(canvas, DOWN, FIRE);
		assertEquals(4, canvas.menuState);
		assertEquals(6, canvas.menuItems.length);
	}

	@Test
	public void bagStacksAndRefusesWhenFull() throws Exception {
		Inventory bag = new Inventory();
		assertTrue(bag.add(0, 2, 1));
		assertTrue(bag.add(0, 2, 2));
		assertEquals(1, bag.getUsedSlots());
		assertEquals(3, bag.getCount(0));
		// Twenty more kinds fill all 21 slots. A new kind is then refused, but the kind already
		// stacked still adds.
		for (int id = 0; id < 20; id++) {
			assertTrue(bag.add(1, id, 1));
		}
		assertFalse(bag.add(0, 5, 1));
		assertTrue(bag.add(0, 2, 1));
		bag.remove(3, 1);
		// Removing the one item in slot 3 frees it, and the next new kind takes that slot.
		assertTrue(bag.add(0, 5, 1));
		assertEquals(3, bag.find(0, 5));
	}

	@Test
	public void listTopFollowsTheSelection() throws Exception {
		GameCanvas canvas = scene();
		act(canvas, 6);
		paint(canvas);
		int size = canvas.listSize;
		assertTrue(size > 0 && size < 10);
		for (int i = 0; i < 12; i++) {
			press(canvas, DOWN);
		}
		assertEquals(9, canvas.selected);
		// There are ten entries, 0 to 9. With the last one selected, the top keeps it on the
		// bottom visible row.
		assertEquals(10 - size, canvas.listTop);
		paint(canvas);
		press(canvas, UP);
		assertEquals(10 - size, canvas.listTop);
		for (int i = 0; i < 9; i++) {
			press(canvas, UP);
		}
		assertEquals(0, canvas.listTop);
	}
}
