package unnamed;

/**
 * The island's places for the map tab.
 */
public final class MenuScene {
	/** Eight pairs of place and the friend who lives there. */
	public static String[] names = { "Treehouse", "Nana", "Meadow", "Bun", "Pond", "Croaky",
			"Orchard", "Pip", "Beach", "Shelly", "Cave", "Echo", "Hill", "Breeze", "Volcano",
			"Ember" };

	/** Eight triples of x, y on screen inside the island image, and 1 when the place is open. */
	public int[] spots = { 88, 76, 1, 40, 50, 0, 30, 100, 0, 80, 32, 0, 136, 122, 0, 150, 80, 0,
			130, 38, 0, 88, 116, 0 };

	public MenuScene(SceneRenderer renderer) {
	}
}
