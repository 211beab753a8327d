package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A glyph-sheet font from an .ssf file: byte height, byte lineSpacing, a UTF string of the
 * characters, one width byte per character, then a PNG of the glyphs side by side. Glyphs set
 * their own clip, so text shows whatever clip the caller left.
 */
public final class BitmapFont {
	public int height;
	public int lineSpacing;
	private String chars;
	private int[] widths;
	private int[] offsets;
	// Sheet 0 keeps the glyph colours, sheet n is recoloured with palettes[n - 1].
	private Image[] sheets;
	private Image sheet;

	public BitmapFont(byte[] data, int[][] palettes) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			height = in.readByte();
			lineSpacing = in.readByte();
			chars = in.readUTF();
			widths = new int[chars.length()];
			offsets = new int[chars.length()];
			int x = 0;
			for (int i = 0; i < widths.length; i++) {
				widths[i] = in.readUnsignedByte();
				offsets[i] = x;
				x += widths[i];
			}
			int start = data.length - in.available();
			sheets = new Image[palettes == null ? 1 : palettes.length + 1];
			sheets[0] = Image.createImage(data, start, data.length - start);
		} catch (IOException e) {
			throw new IllegalArgumentException(e.toString());
		}
		int w = sheets[0].getWidth();
		int h = sheets[0].getHeight();
		for (int p = 1; p < sheets.length; p++) {
			int[] argb = new int[w * h];
			sheets[0].getRGB(argb, 0, w, 0, 0, w, h);
			for (int i = 0; i < argb.length; i++) {
				argb[i] = argb[i] & 0xFF000000 | palettes[p - 1][0];
			}
			sheets[p] = Image.createRGBImage(argb, w, h, true);
		}
		sheet = sheets[0];
	}

	public final void setPalette(int palette) {
		sheet = sheets[palette];
	}

	public final int textWidth(char[] text) {
		return textWidth(text, 0, text.length);
	}

	private int textWidth(char[] text, int from, int to) {
		int width = 0;
		for (int i = from; i < to; i++) {
			int index = chars.indexOf(text[i]);
			if (index >= 0) {
				width += widths[index];
			}
		}
		return width;
	}

	/**
	 * One line placed by a Graphics anchor; BASELINE is taken as BOTTOM.
	 */
	public final void drawText(Graphics g, char[] text, int x, int y, int anchor) {
		drawLine(g, text, 0, text.length, x, y, anchor);
	}

	private void drawLine(Graphics g, char[] text, int from, int to, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= textWidth(text, from, to) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= textWidth(text, from, to);
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= height / 2;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= height;
		}
		for (int i = from; i < to; i++) {
			int index = chars.indexOf(text[i]);
			if (index >= 0) {
				g.setClip(x, y, widths[index], height);
				g.drawImage(sheet, x - offsets[index], y, Graphics.LEFT | Graphics.TOP);
				x += widths[index];
			}
		}
	}

	/**
	 * Starts of the lines the text wraps into at width: breaks at line breaks, then at the last
	 * space that fits, else inside a word too long for the width.
	 */
	public final int[] wrapLines(char[] text, int width) {
		int[] starts = new int[text.length + 1];
		int count = 0;
		int start = 0;
		while (true) {
			starts[count++] = start;
			int end = start;
			int lineWidth = 0;
			int breakAt = -1;
			while (end < text.length && text[end] != '\n') {
				lineWidth += textWidth(text, end, end + 1);
				if (text[end] == ' ') {
					breakAt = end;
				} else if (lineWidth > width && end > start) {
					break;
				}
				end++;
			}
			if (end >= text.length) {
				break;
			}
			if (text[end] == '\n') {
				start = end + 1;
			} else if (breakAt > start) {
				start = breakAt + 1;
			} else {
				start = end;
			}
		}
		int[] lines = new int[count];
		System.arraycopy(starts, 0, lines, 0, count);
		return lines;
	}

	private static int lineEnd(char[] text, int[] lines, int line) {
		int end = line + 1 < lines.length ? lines[line + 1] : text.length;
		while (end > lines[line] && (text[end - 1] == ' ' || text[end - 1] == '\n')) {
			end--;
		}
		return end;
	}

	/**
	 * Draws lines firstLine to firstLine + count - 1 of the wrapped text from y down, each placed
	 * across the width by the anchor's horizontal part.
	 */
	public final void drawWrappedPage(Graphics g, char[] text, int[] lines, int x, int y, int width,
			int anchor, int firstLine, int count) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x += width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x += width;
		}
		anchor = anchor & (Graphics.HCENTER | Graphics.RIGHT | Graphics.LEFT) | Graphics.TOP;
		for (int i = firstLine; i < firstLine + count && i < lines.length; i++) {
			drawLine(g, text, lines[i], lineEnd(text, lines, i), x, y, anchor);
			y += height + lineSpacing;
		}
	}

	public final void drawTextPage(Graphics g, char[] text, int x, int y, int width, int boxHeight,
			int anchor, int firstLine, int count) {
		drawWrappedPage(g, text, wrapLines(text, width), x, y, width, anchor, firstLine, count);
	}

	/**
	 * Wraps the text in the box and places the whole block in it by the anchor.
	 */
	public final void drawTextBox(Graphics g, char[] text, int x, int y, int width, int boxHeight,
			int anchor) {
		int[] lines = wrapLines(text, width);
		int blockHeight = lines.length * (height + lineSpacing) - lineSpacing;
		if ((anchor & Graphics.VCENTER) != 0) {
			y += (boxHeight - blockHeight) / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y += boxHeight - blockHeight;
		}
		drawWrappedPage(g, text, lines, x, y, width, anchor, 0, lines.length);
	}
}
