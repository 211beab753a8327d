/*
 * Plays the scene's actions through the emulator: name entry, starting a new game, the eight-entry
 * action wheel, feeding, the play slider, sleeping, searching, talking and the popup queue. Each
 * test uses act to turn the wheel and fire, then checks canvas fields such as state, stats, points
 * and the inventory. Timed states are ended early by zeroing deadline before update.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class SceneTest {
	@Test
	public void nameEntryKeysAndBack() throws Exception {
		GameCanvas canvas = menu();
		press(canvas, FIRE);
		assertEquals(8, canvas.menuState);
		press(canvas, UP, UP, RIGHT, DOWN, LEFT, LEFT);
		assertEquals("C", canvas.nameField.getText());
		// Ten RIGHTs leave the name at eight letters, so entry stops growing at eight.
		for (int i = 0; i < 10; i++) {
			press(canvas, RIGHT);
		}
		assertEquals("CAAAAAAA", canvas.nameField.getText());
		paint(canvas);
		press(canvas, BACK);
		assertEquals(4, canvas.menuState);
		press(canvas, FIRE, DOWN, FIRE);
		assertEquals("Z", canvas.player.name);
	}

	@Test
	public void newGameSetsTheStartThenTheNarratorThenTheScene() throws Exception {
		GameCanvas canvas = menu();
		canvas.renderer.loadAsset(6);
		press(canvas, FIRE, FIRE);
		assertEquals(24, canvas.renderer.furbyAnim.width);
		assertEquals(50, canvas.points);
		assertArrayEquals(new int[] { 50, 50, 50 }, canvas.stats);
		assertArrayEquals(new int[] { 20, 30, 40, 50, 60, 80, 100, 150 }, canvas.skillValues);
		assertEquals(3, canvas.inventory.getCount(canvas.inventory.find(0, 0)));
		assertEquals(2, canvas.inventory.getCount(canvas.inventory.find(0, 1)));
		assertEquals(1, canvas.renderer.sceneOverlay.spots[2]);
		assertEquals(0, canvas.renderer.sceneOverlay.spots[5]);
		assertEquals(9, canvas.state);
		assertEquals(-2, canvas.speaker);
		paint(canvas);
		assertTrue(canvas.lineCount > canvas.pageLines);
		press(canvas, FIRE);
		assertEquals(4, canvas.firstLine);
		paint(canvas);
		press(canvas, FIRE);
		assertEquals(0, canvas.state);
		assertEquals("Treehouse", canvas.statusText);
		paint(canvas);
	}

	@Test
	public void wheelTurnsAndCloses() throws Exception {
		GameCanvas canvas = scene();
		press(canvas, FIRE, RIGHT);
		assertEquals(8, canvas.state);
		assertEquals(canvas.texts[53], canvas.statusText);
		// From entry 1, two LEFTs land on 7, because the wheel wraps over eight entries.
		press(canvas, LEFT, LEFT);
		assertEquals(7, canvas.cursor);
		canvas.update();
		paint(canvas);
		press(canvas, BACK);
		assertEquals(0, canvas.state);
	}

	@Test
	public void feedingUsesFoodAndCapsTheNeed() throws Exception {
		GameCanvas canvas = scene();
		// 90 plus the feed would pass 100, so the need is capped at 100, and one of the three
		// starting foods is used.
		canvas.stats[0] = 90;
		act(canvas, 0);
		assertEquals(100, canvas.stats[0]);
		assertEquals(2, canvas.inventory.getCount(0));
		paint(canvas);
		// With no food, the action leaves a message state that only FIRE closes.
		canvas.inventory.clear();
		act(canvas, 0);
		assertEquals(10, canvas.state);
		paint(canvas);
		press(canvas, FIRE);
		assertEquals(0, canvas.state);
	}

	@Test
	public void playStopsTheMarkerAndShowsItForASecond() throws Exception {
		GameCanvas canvas = scene();
		act(canvas, 1);
		assertEquals(6, canvas.state);
		assertTrue(canvas.zoneBStart >= canvas.zoneAStart
				&& canvas.zoneBStart + canvas.zoneBWidth <= canvas.zoneAStart + canvas.zoneAWidth);
		paint(canvas);
		press(canvas, FIRE);
		assertEquals(7, canvas.state);
		paint(canvas);
		canvas.update();
		assertEquals(7, canvas.state);
		canvas.deadline = 0;
		canvas.update();
		assertEquals(0, canvas.state);
	}

	@Test
	public void sliderZonesGiveTheirPoints() throws Exception {
		// Marker at 50 to 54: in zone B, in zone A only, outside both.
		int[][] zones = { { 30, 45, 20 }, { 30, 55, 10 }, { 60, 70, 0 } };
		for (int[] zone : zones) {
			GameCanvas canvas = scene();
			act(canvas, 1);
			canvas.zoneAStart = zone[0];
			canvas.zoneBStart = zone[1];
			// A start time 376 ms back makes FIRE stop the marker at 50 to 54, so the chosen zones
			// decide the score.
			canvas.sliderStartTime = System.currentTimeMillis() - 376;
			press(canvas, FIRE);
			assertTrue(canvas.sliderValue >= 50 && canvas.sliderValue < 55);
			// Zone B inside A gives 20, zone A alone gives 10, and neither gives 0, added both to
			// points and to stats[1].
			assertEquals(50 + zone[2], canvas.points);
			assertEquals(50 + zone[2], canvas.stats[1]);
		}
	}

	@Test
	public void sleepAndSearchEndWithTheirTimers() throws Exception {
		GameCanvas canvas = scene();
		act(canvas, 2);
		assertEquals(12, canvas.state);
		paint(canvas);
		canvas.deadline = 0;
		canvas.update();
		assertEquals(0, canvas.state);
		// Sleep raised stats[2] from its starting 50 to 80.
		assertEquals(80, canvas.stats[2]);
		act(canvas, 4);
		assertEquals(11, canvas.state);
		paint(canvas);
		canvas.update();
		assertEquals(11, canvas.state);
		canvas.deadline = 0;
		canvas.update();
		assertEquals(0, canvas.state);
		int held = 0;
		for (int slot = 0; slot < 21; slot++) {
			held += canvas.inventory.getCount(slot);
		}
		// The five starting items plus one found make six.
		assertEquals(6, held);
	}

	@Test
	public void talkPagesThenCloses() throws Exception {
		GameCanvas canvas = scene();
		canvas.quests.current = 1;
		act(canvas, 3);
		// Away from quest 1's place the talk has no speaker (-1). At place 2 the speaker is 2, and
		// the quest stays open.
		assertEquals(-1, canvas.speaker);
		paint(canvas);
		press(canvas, FIRE);
		assertEquals(0, canvas.state);
		travel(canvas, 2);
		act(canvas, 3);
		assertEquals(2, canvas.speaker);
		assertEquals(canvas.texts[82], canvas.talkText);
		paint(canvas);
		while (canvas.state == 9) {
			press(canvas, FIRE);
		}
		assertEquals(1, canvas.quests.current);
	}

	private static int[] popups(GameCanvas canvas) throws Exception {
		// The popup array is private, so the test reads it by reflection.
		Field field = SceneRenderer.class.getDeclaredField("popups");
		field.setAccessible(true);
		return (int[]) field.get(canvas.renderer);
	}

	@Test
	public void popupsPackQueueAndDropWhenAllSlotsAreBusy() throws Exception {
		GameCanvas canvas = scene();
		SceneRenderer renderer = canvas.renderer;
		renderer.clearPopups();
		// Each popup takes four ints: index 1 holds the second argument (50) and index 3 the last
		// (22).
		renderer.addPopup(10, 50, 1, 5, -3, 22);
		renderer.addPopup(0, 0, 0, 0, 300, 5);
		int[] popups = popups(canvas);
		assertEquals(0xC0030105, popups[2]);
		assertEquals(44, popups[6] >> 16 & 0xFF);
		for (int i = 0; i < 6; i++) {
			renderer.addPopup(0, 0, 0, 0, 1, 9);
		}
		// The six further popups fill through index 27, the last field of the seventh group of
		// four.
		assertEquals(9, popups[27]);
		assertEquals(5, popups[7]);
		// Only the first busy slot moves: up while over 20 ticks are left, then still.
		renderer.tickPopups();
		renderer.tickPopups();
		renderer.tickPopups();
		// Ticks 22 and 21 each move it up one, so 50 becomes 48, and at 20 it stays.
		assertEquals(48, popups[1]);
		assertEquals(19, popups[3]);
		assertEquals(5, popups[7]);
	}
}
