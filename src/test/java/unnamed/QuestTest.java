/*
 * Checks quest completion through the talk action, using QuestLog's table of places and reward
 * triples. A quest is completed only when talking at its own place. The tests set quests.current
 * directly and use travel to reach that place first.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

public class QuestTest {
	/**
	 * Talk is the wheel's fourth action, and FIRE pages the talk until state 9 ends.
	 */
	private static void talkThrough(GameCanvas canvas) {
		act(canvas, 3);
		paint(canvas);
		while (canvas.state == 9) {
			press(canvas, FIRE);
		}
	}

	@Test
	public void talkingAtTheQuestsPlaceCompletesIt() throws Exception {
		GameCanvas canvas = scene();
		act(canvas, 3);
		assertEquals(canvas.quests.getText(0), canvas.talkText);
		while (canvas.state == 9) {
			press(canvas, FIRE);
		}
		// Quest 0 gives rating 0 one point and opens friend place 1, whose open flag is spots[1 *
		// 3 + 2], that is spots[5].
		assertEquals(1, canvas.quests.current);
		assertEquals(1, canvas.ratings[0]);
		assertEquals(1, canvas.renderer.sceneOverlay.spots[5]);
		assertEquals(10, canvas.bonusPoints);
		assertEquals(10, canvas.state);
		paint(canvas);
		press(canvas, FIRE);
		assertEquals(0, canvas.state);
	}

	@Test
	public void everyRewardTypeIsAppliedAndRatingsStopAtFive() throws Exception {
		GameCanvas canvas = scene();
		// Quest 15 is at place 4. Its rewards: rating 5 would rise to 6 but stays at 5, two of
		// item 4, one of item 2, and place 5 opens.
		canvas.quests.current = 15;
		canvas.ratings[5] = 5;
		travel(canvas, 4);
		talkThrough(canvas);
		assertEquals(16, canvas.quests.current);
		assertEquals(5, canvas.ratings[5]);
		assertEquals(1, canvas.renderer.sceneOverlay.spots[5 * 3 + 2]);
		assertEquals(2, canvas.inventory.getCount(canvas.inventory.find(0, 4)));
		assertEquals(1, canvas.inventory.getCount(canvas.inventory.find(0, 2)));
		paint(canvas);
	}

	@Test
	public void quest16GrowsThePetUp() throws Exception {
		GameCanvas canvas = scene();
		// Quest 16 has no rewards, and its place is 0, where the pet already is.
		canvas.quests.current = 16;
		talkThrough(canvas);
		assertEquals(9, canvas.menuState);
		assertEquals(32, canvas.renderer.furbyAnim.width);
		paint(canvas);
		press(canvas, FIRE);
		assertEquals(10, canvas.menuState);
		assertEquals(17, canvas.quests.current);
	}

	@Test
	public void theLastQuestEndsTheGameThenANewOneStartsAsABaby() throws Exception {
		GameCanvas canvas = scene();
		canvas.renderer.loadAsset(6);
		canvas.quests.current = 48;
		travel(canvas, 5);
		talkThrough(canvas);
		assertEquals(49, canvas.quests.current);
		assertEquals(12, canvas.menuState);
		int ending = rgb(paint(canvas), 88, 116);
		press(canvas, FIRE);
		assertEquals(13, canvas.menuState);
		paint(canvas);
		press(canvas, FIRE);
		assertEquals(4, canvas.menuState);
		canvas.menuState = 12;
		assertNotEquals(ending, rgb(paint(canvas), 88, 116));
		canvas.menuState = 4;
		// A new game after the ending starts the pet small again, 24 px wide, at quest 0.
		press(canvas, FIRE, FIRE);
		assertEquals(24, canvas.renderer.furbyAnim.width);
		assertEquals(0, canvas.quests.current);
	}

	@Test
	public void noQuestIsCompletedElsewhereOrOnceAllAreDone() throws Exception {
		GameCanvas canvas = scene();
		// Quest 1's place is 1, so talking at place 0 completes nothing.
		canvas.quests.current = 1;
		talkThrough(canvas);
		assertEquals(canvas.texts[80], canvas.talkText);
		assertEquals(1, canvas.quests.current);
		// 49 is past the last quest index, 48.
		canvas.quests.current = 49;
		talkThrough(canvas);
		assertEquals(canvas.texts[80], canvas.talkText);
		assertEquals(49, canvas.quests.current);
		assertEquals(0, canvas.bonusPoints);
	}
}
