package unnamed;

/**
 * Item data. Type 0 are the six ingredients, type 1 the four recipes. Item k (k = id, or 6 + id
 * for a recipe) is shop entry k, row k of items.lqa, name text 60 + k and description 70 + k.
 */
public final class ItemCatalog {
	private static final int[] PRICES = { 5, 8, 12, 10, 6, 15, 40, 50, 60, 90 };
	/** Per recipe, pairs of ingredient id and amount. */
	private static final int[][] RECIPES = { { 0, 3, 3, 1 }, { 1, 2, 3, 1, 2, 1 }, { 2, 2, 4, 1 },
			{ 0, 1, 1, 1, 2, 1, 3, 1, 5, 1 } };
	private String[] texts;

	public ItemCatalog(String[] texts) {
		this.texts = texts;
	}

	public static int getType(int entry) {
		return entry < 6 ? 0 : 1;
	}

	public final int getItemId(int entry) {
		return entry < 6 ? entry : entry - 6;
	}

	public final int getSlotValue(int entry) {
		return PRICES[entry];
	}

	public final int getItemValue(int type, int id) {
		return PRICES[getIconFrame(type, id)] / 2;
	}

	public final int getIconFrame(int type, int id) {
		return type == 0 ? id : 6 + id;
	}

	public final String getName(int type, int id) {
		return texts[60 + getIconFrame(type, id)];
	}

	public final String getDescription(int type, int id) {
		return texts[70 + getIconFrame(type, id)];
	}

	public final int getIngredientCount(int recipe) {
		return RECIPES[recipe].length / 2;
	}

	public final int getIngredientId(int recipe, int n) {
		return RECIPES[recipe][n * 2];
	}

	public final int getIngredientAmount(int recipe, int n) {
		return RECIPES[recipe][n * 2 + 1];
	}
}
