package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The pet, drawn with whichever sheet the renderer holds: the baby's or the grown one's.
 */
public final class Character {
	public String name;
	public int offsetX = 88;
	public int offsetY = 150;
	private SceneRenderer renderer;

	public Character(SceneRenderer renderer, String name) {
		this.renderer = renderer;
		this.name = name;
	}

	public final int getWidth() {
		return renderer.furbyAnim.width;
	}

	public final void draw(Graphics g, int x, int y, int anim, long time, boolean loop) {
		renderer.furbyAnim.draw(g, anim, time, x, y, loop, 0);
	}
}
