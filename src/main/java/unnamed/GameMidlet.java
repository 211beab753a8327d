/*
 * Starts the game once: the first startApp creates the canvas, shows it and runs its loop on a new
 * thread; later calls do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
	private GameCanvas canvas;

	public final void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
		}
	}

	public final void pauseApp() {
	}

	public final void destroyApp(boolean unconditional) {
	}
}
