/*
 * Reads resources from the root of the classpath: loadImage decodes an image in one call, and
 * loadData copies a stream into a byte array 1024 bytes at a time and returns null for a missing
 * resource or a failed read.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class AssetLoader {
	/**
	 * Returns null when the resource is missing or cannot be decoded.
	 */
	public static Image loadImage(String name) {
		try {
			return Image.createImage("/" + name);
		} catch (IOException e) {
			return null;
		}
	}

	public final byte[] loadData(String name) {
		InputStream in = getClass().getResourceAsStream("/" + name);
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}
}
