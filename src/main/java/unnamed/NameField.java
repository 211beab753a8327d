/*
 * Holds the name being typed, one to eight capital letters that start as a single A, and draws it
 * in the menu font with the last letter underlined. The game canvas passes it key actions on the
 * name screen and reads getText when the game starts. width is recomputed after every key so that
 * draw can place the underline.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Name entry: UP and DOWN change the last letter, RIGHT adds a letter, LEFT removes one.
 */
public final class NameField {
	public int width;
	private StringBuffer text = new StringBuffer("A");
	private SceneRenderer renderer;

	public NameField(SceneRenderer renderer) {
		this.renderer = renderer;
		width = renderer.menuFont.textWidth(text.toString().toCharArray());
	}

	public final void keyPressed(int action) {
		int last = text.length() - 1;
		if (action == Canvas.UP || action == Canvas.DOWN) {
			// Adding 25 instead of subtracting 1 keeps the value non-negative: A with DOWN gives
			// (0 + 25) % 26 = 25, which is Z, and Z with UP wraps to A.
			int letter = text.charAt(last) - 'A' + (action == Canvas.UP ? 1 : 25);
			text.setCharAt(last, (char) ('A' + letter % 26));
		} else if (action == Canvas.RIGHT && text.length() < 8) {
			text.append('A');
		} else if (action == Canvas.LEFT && text.length() > 1) {
			text.setLength(last);
		}
		width = renderer.menuFont.textWidth(text.toString().toCharArray());
	}

	public final String getText() {
		return text.toString();
	}

	/**
	 * Underlines the letter under the cursor, the last one.
	 */
	public final void draw(Graphics g, int x, int y) {
		BitmapFont font = renderer.menuFont;
		char[] chars = text.toString().toCharArray();
		int cursorWidth = font.textWidth(new char[] { chars[chars.length - 1] });
		g.setClip(0, 0, 176, 208);
		g.setColor(0xFFFFFF);
		g.fillRect(x + width - cursorWidth, y + font.height + 1, cursorWidth, 2);
		font.drawText(g, chars, x, y, Graphics.LEFT | Graphics.TOP);
	}
}
