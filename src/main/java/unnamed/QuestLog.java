package unnamed;

/**
 * The 49 quests. A quest is done by talking at its place. Each holds its place, then triples of
 * reward type, id and amount: type 0 raises rating id by amount (listed first), type 2 and up give
 * amount of item id of type (type - 2), type 1 makes friend id, opening that place (listed last:
 * the quest tab draws a friend's name after the item rewards).
 */
public final class QuestLog {
	private static final byte[][] QUESTS = {
			{ 0, 0, 0, 1, 1, 1, 0 },
			{ 1, 0, 1, 1, 2, 0, 2 },
			{ 1, 0, 2, 1, 2, 1, 2 },
			{ 1, 0, 0, 1, 1, 2, 0 },
			{ 2, 0, 3, 1, 2, 2, 1 },
			{ 2, 0, 4, 1, 2, 3, 2 },
			{ 0, 0, 5, 1, 3, 0, 1 },
			{ 2, 0, 6, 1, 2, 1, 1, 2, 5, 1, 1, 3, 0 },
			{ 3, 0, 7, 1, 2, 1, 3 },
			{ 3, 0, 2, 1, 2, 2, 2 },
			{ 1, 0, 1, 1, 3, 1, 1 },
			{ 3, 0, 3, 1, 1, 4, 0 },
			{ 4, 0, 4, 1, 2, 5, 2 },
			{ 4, 0, 0, 1, 2, 0, 3 },
			{ 2, 0, 6, 1, 3, 2, 1 },
			{ 4, 0, 5, 1, 2, 4, 2, 2, 2, 1, 1, 5, 0 },
			{ 0 },
			{ 5, 0, 7, 1, 2, 5, 1 },
			{ 5, 0, 1, 1, 2, 3, 2 },
			{ 3, 0, 2, 1, 3, 3, 1 },
			{ 5, 0, 3, 1, 2, 0, 2, 2, 4, 1, 1, 6, 0 },
			{ 6, 0, 4, 1, 2, 1, 2 },
			{ 6, 0, 6, 1, 2, 4, 3 },
			{ 4, 0, 0, 1, 3, 1, 1 },
			{ 6, 0, 5, 1, 2, 2, 2 },
			{ 6, 0, 7, 1, 2, 3, 1, 2, 5, 1, 1, 7, 0 },
			{ 2, 0, 2, 1, 2, 2, 3 },
			{ 5, 0, 3, 1, 2, 3, 1 },
			{ 1, 0, 4, 1, 2, 4, 2 },
			{ 4, 0, 5, 1, 2, 5, 3 },
			{ 7, 0, 6, 1, 2, 0, 1, 2, 1, 2, 2, 3, 1, 3, 2, 1 },
			{ 3, 0, 7, 1, 2, 1, 2 },
			{ 6, 0, 0, 1, 2, 2, 3 },
			{ 2, 0, 1, 1, 2, 3, 1 },
			{ 5, 0, 2, 1, 2, 4, 2 },
			{ 1, 0, 3, 1, 2, 5, 3, 3, 3, 1 },
			{ 4, 0, 4, 1, 2, 0, 1 },
			{ 7, 0, 5, 1, 2, 1, 2 },
			{ 3, 0, 6, 1, 2, 2, 3 },
			{ 6, 0, 7, 1, 2, 3, 1 },
			{ 2, 0, 0, 1, 2, 4, 2, 3, 0, 1 },
			{ 5, 0, 1, 1, 2, 5, 3 },
			{ 1, 0, 2, 1, 2, 0, 1 },
			{ 4, 0, 3, 1, 2, 1, 2 },
			{ 7, 0, 4, 1, 2, 2, 3 },
			{ 3, 0, 5, 1, 2, 3, 1, 3, 1, 1 },
			{ 6, 0, 6, 1, 2, 4, 2 },
			{ 2, 0, 7, 1, 2, 5, 3 },
			{ 5, 0, 0, 2, 0, 7, 2, 3, 3, 1 } };

	/** The quest in hand; 49 when all are done. */
	public int current;
	private String[] texts;

	public QuestLog(String[] texts) {
		this.texts = texts;
	}

	public final String getTitle(int quest) {
		return texts[403 + 2 * quest];
	}

	public final String getText(int quest) {
		return texts[404 + 2 * quest];
	}

	public final int getPlace(int quest) {
		return QUESTS[quest][0];
	}

	public final int getRewardCount(int quest) {
		return QUESTS[quest].length / 3;
	}

	public final int getRewardType(int quest, int n) {
		return QUESTS[quest][1 + n * 3];
	}

	public final int getRewardId(int quest, int n) {
		return QUESTS[quest][2 + n * 3];
	}

	public final int getRewardAmount(int quest, int n) {
		return QUESTS[quest][3 + n * 3];
	}
}
