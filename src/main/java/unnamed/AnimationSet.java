package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet from an .lqa file: short frameWidth, short frameHeight, short frameMillis, then a
 * PNG whose rows are animations and whose columns are frames.
 */
public final class AnimationSet {
	public int width;
	public int height;
	private int frameMillis;
	private Image sheet;

	public AnimationSet(byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			width = in.readShort();
			height = in.readShort();
			frameMillis = in.readShort();
			sheet = Image.createImage(data, 6, data.length - 6);
		} catch (IOException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	/**
	 * Draws frame time / frameMillis of row anim centred on x, y: wrapped when loop is set, else
	 * held on the last frame. The clip is set to the frame, not kept from the caller.
	 */
	public final void draw(Graphics g, int anim, long time, int x, int y, boolean loop, int transform) {
		int frames = sheet.getWidth() / width;
		long frame = time / frameMillis;
		frame = loop ? frame % frames : Math.min(frame, frames - 1);
		g.setClip(x - width / 2, y - height / 2, width, height);
		g.drawRegion(sheet, (int) frame * width, anim * height, width, height, transform, x, y,
				Graphics.HCENTER | Graphics.VCENTER);
	}
}
