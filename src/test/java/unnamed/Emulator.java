package unnamed;

import java.io.InputStream;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Test helper: the emulator's device without a window, and the game loaded in it. */
final class Emulator {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7;
	static boolean destroyed;
	private static GameMidlet midlet;

	static synchronized GameCanvas game() throws Exception {
		if (midlet == null) {
			EmulatorContext context = new EmulatorContext() {
				private final DisplayComponent displayComponent = new NoUiDisplayComponent();
				private final InputMethod inputMethod = new J2SEInputMethod();
				private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
				private final FontManager fontManager = new J2SEFontManager();
				public DisplayComponent getDisplayComponent() { return displayComponent; }
				public InputMethod getDeviceInputMethod() { return inputMethod; }
				public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
				public FontManager getDeviceFontManager() { return fontManager; }
				public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
				public boolean platformRequest(String url) { return false; }
			};
			DeviceFactory.setDevice(DeviceImpl.create(context, Emulator.class.getClassLoader(),
					DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
			// Stands in for the emulator's launcher: resources from the class path, exit recorded.
			MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Emulator.class.getClassLoader(),
					new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
						if (method.getName().equals("notifyDestroyed")) {
							destroyed = true;
						}
						return method.getName().equals("getResourceAsStream")
								? Emulator.class.getResourceAsStream((String) args[0]) : null;
					}));
			midlet = new GameMidlet();
			MIDletBridge.setCurrentMIDlet(midlet);
		}
		GameCanvas canvas = new GameCanvas(midlet);
		canvas.load();
		return canvas;
	}

	/** A loaded game past the logos and cover, on the main menu. */
	static GameCanvas menu() throws Exception {
		GameCanvas canvas = game();
		press(canvas, FIRE, FIRE, FIRE, FIRE);
		return canvas;
	}

	/** A new game of a pet named A, past the narrator, on the scene. */
	static GameCanvas scene() throws Exception {
		GameCanvas canvas = menu();
		press(canvas, FIRE, FIRE);
		paint(canvas);
		while (canvas.state == 9) {
			press(canvas, FIRE);
			paint(canvas);
		}
		return canvas;
	}

	/** Opens the action wheel on the scene and does the action at the given place of it. */
	static void act(GameCanvas canvas, int action) {
		press(canvas, FIRE);
		for (int i = 0; i < action; i++) {
			press(canvas, RIGHT);
		}
		press(canvas, FIRE);
	}

	/** Opens the place and goes there through the map tab. */
	static void travel(GameCanvas canvas, int place) {
		canvas.renderer.sceneOverlay.spots[place * 3 + 2] = 1;
		act(canvas, 5);
		press(canvas, RIGHT, RIGHT, UP);
		while (canvas.slot != place) {
			press(canvas, RIGHT);
		}
		press(canvas, FIRE);
		while (canvas.state == 2) {
			canvas.update();
		}
	}

	static void press(GameCanvas canvas, int... keys) {
		for (int key : keys) {
			canvas.keyPressed(key);
		}
	}

	static Image paint(GameCanvas canvas) {
		Image image = Image.createImage(176, 208);
		canvas.paint(image.getGraphics());
		return image;
	}

	static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}
}
