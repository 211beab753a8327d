/*
 * Paints the pet's current place on the 176 by 208 screen: a blue fill, then both trees, the grass
 * and the sign, with the player drawn last so it sits on top. Everything is placed against one
 * ground line and left edge. Both add the static origin shared by all scenes to this scene's own x
 * and y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The place the pet is at: sky, trees, grass, the sign and the pet.
 */
public final class Scene {
	public static int originX = 0;
	public static int originY = 0;
	public int x = 0;
	public int y = 0;
	private GameCanvas canvas;

	public Scene(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final void draw(Graphics g) {
		SceneRenderer renderer = canvas.renderer;
		Character player = canvas.player;
		int left = originX + x;
		int ground = originY + y + player.offsetY;
		g.setClip(0, 0, 176, 208);
		g.setColor(0x4A80D5);
		g.fillRect(0, 0, 176, 208);
		g.drawImage(renderer.treeBigImage, left, ground, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(renderer.treeSmallImage, left + 176, ground, Graphics.RIGHT | Graphics.BOTTOM);
		g.drawImage(renderer.grassImage, left, ground, Graphics.LEFT | Graphics.VCENTER);
		g.drawImage(renderer.signImage, left + 140, ground, Graphics.HCENTER | Graphics.BOTTOM);
		player.draw(g, left + player.offsetX, ground, 0, canvas.now, true);
	}

	public final void drawPortrait(Graphics g, int x, int y) {
		// The portrait is lowered by half the pet animation's height.
		canvas.player.draw(g, x, y + canvas.renderer.furbyAnim.height / 2, 0, canvas.now, true);
	}
}
