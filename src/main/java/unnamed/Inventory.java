package unnamed;

/**
 * The bag: 21 slots of type, item id and count. A slot is empty when its count is 0.
 */
public final class Inventory {
	private int[] types = new int[21];
	private int[] ids = new int[21];
	private int[] counts = new int[21];

	public final int getType(int slot) {
		return types[slot];
	}

	public final int getItemId(int slot) {
		return ids[slot];
	}

	public final int getCount(int slot) {
		return counts[slot];
	}

	public final int getUsedSlots() {
		int used = 0;
		for (int i = 0; i < 21; i++) {
			if (counts[i] > 0) {
				used++;
			}
		}
		return used;
	}

	/**
	 * The slot holding the item, or -1.
	 */
	public final int find(int type, int id) {
		for (int i = 0; i < 21; i++) {
			if (counts[i] > 0 && types[i] == type && ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Stacks onto the slot holding the item, else takes the first empty slot; false when full.
	 */
	public final boolean add(int type, int id, int count) {
		int slot = find(type, id);
		for (int i = 0; slot < 0 && i < 21; i++) {
			if (counts[i] == 0) {
				slot = i;
			}
		}
		if (slot < 0) {
			return false;
		}
		types[slot] = type;
		ids[slot] = id;
		counts[slot] += count;
		return true;
	}

	public final void remove(int slot, int count) {
		counts[slot] -= count;
	}

	public final void clear() {
		for (int i = 0; i < 21; i++) {
			counts[i] = 0;
		}
	}
}
