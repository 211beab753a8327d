/*
 * Checks the bitmap font inside a window-less emulator: how text wraps into line starts, where
 * anchors put the drawn ink, and that a second palette changes glyph colour. The drawing checks
 * paint on a black 100 by 100 image and measure the bounding box of every non-black pixel. That
 * way the assertions work in pixels without knowing glyph shapes.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BitmapFontTest {
	private static BitmapFont font() throws Exception {
		Emulator.game();
		return new BitmapFont(new AssetLoader().loadData("fontGame.ssf"), new int[][] { { 0xDEFB13 } });
	}

	@Test
	public void wrapsAtLineBreaksThenSpacesThenInsideLongWords() throws Exception {
		BitmapFont font = font();
		char[] text = "ab cd\nef".toCharArray();
		// A wide limit breaks only at the newline, so lines start at indices 0 and 6.
		assertArrayEquals(new int[] { 0, 6 }, font.wrapLines(text, 500));
		int twoWords = font.textWidth("ab cd".toCharArray());
		// One pixel narrower than "ab cd", the first line also breaks at the space, giving starts
		// 0, 3 and 6.
		assertArrayEquals(new int[] { 0, 3, 6 }, font.wrapLines(text, twoWords - 1));
		char[] word = "mmmmmmmm".toCharArray();
		int[] lines = font.wrapLines(word, font.textWidth("mmm".toCharArray()));
		// A word wider than the limit is cut inside itself, every three letters.
		assertArrayEquals(new int[] { 0, 3, 6 }, lines);
	}

	/** Bounds of the non-black pixels of an image. */
	private static int[] inked(Image image) {
		int w = image.getWidth(), h = image.getHeight();
		int[] argb = new int[w * h];
		image.getRGB(argb, 0, w, 0, 0, w, h);
		// The box starts inverted, so an image with no ink comes back with its minimum above its
		// maximum.
		int[] box = { w, h, -1, -1 };
		for (int i = 0; i < argb.length; i++) {
			if ((argb[i] & 0xFFFFFF) != 0) {
				box[0] = Math.min(box[0], i % w);
				box[1] = Math.min(box[1], i / w);
				box[2] = Math.max(box[2], i % w);
				box[3] = Math.max(box[3], i / w);
			}
		}
		return box;
	}

	private static Image blank() {
		Image image = Image.createImage(100, 100);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 100, 100);
		return image;
	}

	@Test
	public void anchorsPlaceTextAndBoxes() throws Exception {
		BitmapFont font = font();
		char[] text = "HH".toCharArray();
		int width = font.textWidth(text);
		Image image = blank();
		font.drawText(image.getGraphics(), text, 50, 50, Graphics.RIGHT | Graphics.BOTTOM);
		int[] box = inked(image);
		assertTrue(box[2] < 50 && box[2] >= 50 - 2 && box[0] >= 50 - width);
		assertTrue(box[3] < 50 && box[1] >= 50 - font.height);

		// A centred block of two lines sits in the middle of the box, whatever clip was left.
		image = blank();
		Graphics g = image.getGraphics();
		// drawTextBox must draw past this 1 by 1 clip for the box check below to find any ink.
		g.setClip(0, 0, 1, 1);
		font.drawTextBox(g, "HH\nHH".toCharArray(), 0, 0, 100, 100, Graphics.HCENTER | Graphics.VCENTER);
		box = inked(image);
		// Left edge plus right edge plus one equals 100, within 3 px, when the ink is centred
		// horizontally.
		assertEquals(100, box[0] + box[2] + 1, 3);
		int block = 2 * font.height + font.lineSpacing;
		assertTrue(box[1] >= (100 - block) / 2 && box[3] < (100 + block) / 2);

		// The second palette recolours the glyphs.
		image = blank();
		font.setPalette(1);
		font.drawText(image.getGraphics(), text, 0, 0, Graphics.LEFT | Graphics.TOP);
		box = inked(image);
		int[] pixel = new int[1];
		boolean yellow = false;
		for (int x = box[0]; x <= box[2]; x++) {
			image.getRGB(pixel, 0, 1, x, box[1] + 1, 1, 1);
			yellow |= (pixel[0] & 0xFFFFFF) == 0xDEFB13;
		}
		assertTrue(yellow);
	}
}
