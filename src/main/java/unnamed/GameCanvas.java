/*
 * Runs the game: run loads the assets, then repeats update, repaint and a 50 ms sleep until the
 * quit item clears running. keyPressed turns key codes into actions and hands them, by menuState,
 * to the current screen's handler. The handlers and update only change fields, and paint draws
 * from those fields through the SceneRenderer. On screen 10, state selects idle, the action wheel,
 * tabs, cards, the slider, timed waits, talk and messages. Timed states end when update finds now
 * past deadline. Inventory, ItemCatalog and QuestLog hold the bag, prices, recipes and quests that
 * the handlers change.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game: its state, its keys and its loop. menuState picks the screen, state the part of the
 * game on screen 10. The left soft key works as FIRE, the right soft key as back.
 */
public final class GameCanvas extends Canvas implements Runnable {
	/**
	 * -7 is both the raw key code tested in keyPressed and the action value that handlers compare
	 * against; no game action constant is negative, so it cannot clash with one.
	 */
	private static final int BACK = -7;
	/**
	 * One entry per wheel position, passed together with wheelAngles and wheelTurn to
	 * drawOrbitIcons.
	 */
	private static final byte[] WHEEL_ICONS = { 0, 1, 2, 3, 4, 5, 6, 7 };
	/**
	 * Starting price of each of the eight skills. newGame copies these into skillValues, and
	 * buying a skill sets its value to 0, which listFire treats as already bought.
	 */
	private static final int[] SKILL_PRICES = { 20, 30, 40, 50, 60, 80, 100, 150 };

	public String[] texts;
	public String[] menuItems;
	/**
	 * Stays -1 until load reaches setMenuState(0), so paint shows the progress strip and keys fall
	 * to keyPressed's default case while assets load.
	 */
	public int menuState = -1;
	public int state;
	public int cursor;
	public int focus;
	public int slot;
	public int selected;
	public int listTop;
	public int listSize;
	public int choice;
	public boolean confirmEnabled;
	public int tabCount;
	public int hintPage;
	public int[] wrappedLines;
	public int firstLine;
	public int lineCount;
	public int pageLines;
	public int speaker;
	public String statusText;
	public String subtitle;
	public int leftIcon = -1;
	public int rightIcon = -1;
	/**
	 * now is refreshed at the start of every update and every key press; deadline is an absolute
	 * time on the same millisecond clock.
	 */
	public long now;
	public long deadline;
	public int transition;
	public int zoneAStart;
	/**
	 * Percent widths of the slider zones on a 0..99 track. Zone B is placed inside zone A, so
	 * zoneBWidth above zoneAWidth would give nextInt a non-positive bound in act.
	 */
	public int zoneAWidth = 30;
	public int zoneBStart;
	public int zoneBWidth = 10;
	public int sliderValue;
	public long sliderStartTime;
	public int points;
	public int bonusPoints;
	/**
	 * Three needs, each kept at 100 or below by raise: feeding raises 0, the slider raises 1 and
	 * the state 12 wait raises 2.
	 */
	public int[] stats = new int[3];
	/**
	 * Eight ratings raised by type 0 quest rewards and capped at 5.
	 */
	public int[] ratings = new int[8];
	public int[] skillValues = new int[8];
	/**
	 * place * 3, the index of the current place's triple in sceneOverlay.spots.
	 */
	public int playerSpot;
	public Character player;
	public NameField nameField;
	public ItemCatalog itemDb;
	public Inventory inventory = new Inventory();
	public QuestLog quests;

	SceneRenderer renderer;
	private GameMidlet midlet;
	private Scene scene;
	private boolean running = true;
	private Random random = new Random();
	/**
	 * Index 0..7 of the current place, used both for MenuScene.names (at place * 2) and for the
	 * map spots.
	 */
	private int place;
	String talkText;
	private boolean questTalk;
	private String message;
	private boolean messagePortrait;
	/**
	 * The screen that BACK from the tips returns to: 4 when they were opened from the main menu,
	 * 10 when opened from the in-game options tab.
	 */
	private int tipsReturn;
	/**
	 * wheelAngle is the wheel's current rotation in 0..359; wheelAngles are the eight icons' base
	 * angles 45 apart, and wheelTurn receives the current rotation on each update.
	 */
	private int wheelAngle;
	private short[] wheelAngles = { 90, 135, 180, 225, 270, 315, 360, 405 };
	private short[] wheelTurn = new short[8];

	public GameCanvas(GameMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		renderer = new SceneRenderer(this);
		// Every loadAsset of run is one step; the strip divides by this from its first paint.
		renderer.setProgress(24);
		scene = new Scene(this);
	}

	/**
	 * An interrupt only ends the sleep early; the loop carries on as usual.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public final String getTabTitle(int index, int count) {
		// Adding count before the modulo wraps -1 to the last title: index -1 with count 6 gives
		// texts[43 + 5] = texts[48].
		return texts[43 + (index + count) % count];
	}

	public final void run() {
		// load must finish first, because update and the key handlers read the texts, fonts and
		// quests that it creates.
		load();
		while (running) {
			update();
			repaint();
			sleep(50);
		}
	}

	/**
	 * The texts, the menu font so the splash is painted with its label, then every other asset
	 * but the grown pet (6), the second logo (24) and the ending (26), fonts first; then the first
	 * logo.
	 */
	final void load() {
		texts = loadTexts(renderer.assets.loadData("texts.txt"));
		itemDb = new ItemCatalog(texts);
		quests = new QuestLog(texts);
		renderer.loadAsset(1);
		renderer.showSplash();
		for (int type = 2; type < 26; type++) {
			if (type != 6 && type != 24) {
				renderer.loadAsset(type);
			}
		}
		renderer.loadAsset(0);
		setMenuState(0);
		// The first logo's two seconds count from the end of loading, not from the start of the
		// program.
		deadline = System.currentTimeMillis() + 2000;
	}

	/**
	 * One text a line; a backslash and n stand for a line break.
	 */
	static String[] loadTexts(byte[] data) {
		String all;
		try {
			// Falls back to the platform's default encoding when UTF-8 is not supported.
			all = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			all = new String(data);
		}
		// n line feeds split the text into n + 1 lines, so a trailing line feed yields a final
		// empty text.
		int count = 1;
		for (int i = 0; i < all.length(); i++) {
			if (all.charAt(i) == '\n') {
				count++;
			}
		}
		String[] lines = new String[count];
		StringBuffer line = new StringBuffer();
		count = 0;
		for (int i = 0; i < all.length(); i++) {
			char c = all.charAt(i);
			if (c == '\n') {
				lines[count++] = line.toString();
				line.setLength(0);
			} else if (c == '\\' && i + 1 < all.length() && all.charAt(i + 1) == 'n') {
				line.append('\n');
				i++;
			} else if (c != '\r') {
				line.append(c);
			}
		}
		// The text after the last line feed is always stored, which fills the final entry of
		// lines.
		lines[count] = line.toString();
		return lines;
	}

	/**
	 * One frame of the game's clock: logos, timers, the travel, the wheel and the popups.
	 */
	final void update() {
		now = System.currentTimeMillis();
		// Each logo advances by itself after two seconds; a key press calls nextLogo sooner.
		if ((menuState == 0 || menuState == 1) && now >= deadline) {
			nextLogo();
		} else if (menuState == 10) {
			// transition grows by 10 per update, so the travel ends on the tenth update and the
			// map's chosen slot becomes the place.
			if (state == 2 && (transition += 10) >= 100) {
				place = slot;
				playerSpot = place * 3;
				showScene();
			} else if (state == 7 && now >= deadline) {
				showScene();
			} else if ((state == 11 || state == 12) && now >= deadline) {
				if (state == 12) {
					raise(2, 30);
				} else {
					int id = random.nextInt(6);
					if (inventory.add(0, id, 1)) {
						popup(0, id, 1);
					}
				}
				showScene();
			}
			// turn is the shortest signed way from wheelAngle to the cursor's angle, in -180..179,
			// and the +540 keeps Java's % from going negative. Example: cursor 7 from angle 0
			// gives (315 + 540) % 360 - 180 = -45, so the wheel turns back 45 degrees instead of
			// forward 315.
			int turn = ((cursor * 45 - wheelAngle) % 360 + 540) % 360 - 180;
			// At most 15 degrees per update; adding 360 keeps the result in 0..359.
			wheelAngle = (wheelAngle + Math.max(-15, Math.min(15, turn)) + 360) % 360;
			for (int i = 0; i < 8; i++) {
				wheelTurn[i] = (short) wheelAngle;
			}
		}
		// Popups advance on every frame, on any screen.
		renderer.tickPopups();
	}

	private void nextLogo() {
		// deadline is reset first so that the second logo also gets two seconds; each logo's image
		// is unloaded as soon as the game leaves it.
		deadline = now + 2000;
		if (menuState == 0) {
			renderer.unloadAsset(0);
			setMenuState(1);
			renderer.loadAsset(24);
		} else {
			renderer.unloadAsset(24);
			setMenuState(2);
		}
	}

	private void setMenuState(int menuState) {
		// All screen changes go through here, so the soft key icons are reset on each one; paint
		// then overrides rightIcon on screen 10.
		this.menuState = menuState;
		leftIcon = menuState == 11 ? -1 : 0;
		rightIcon = menuState == 11 ? 1 : -1;
	}

	protected final void paint(Graphics g) {
		// BitmapFont and AnimationSet set their own clips and leave them in place, so the full
		// 176x208 screen is restored before anything else draws.
		g.setClip(0, 0, 176, 208);
		switch (menuState) {
		case -1:
			renderer.drawProgressStrip(g);
			break;
		case 0:
		case 1:
			renderer.drawLogo(g);
			break;
		case 2:
			SceneRenderer.fillBlack(g);
			renderer.drawCover(g);
			break;
		case 5:
			renderer.drawHelpScreen(g);
			break;
		case 6:
			renderer.drawAboutScreen(g);
			break;
		case 7:
			renderer.drawTipsScreen(g);
			break;
		case 8:
			renderer.drawNameEntry(g);
			break;
		case 9:
			renderer.drawCharacterScreen(g, player);
			break;
		case 10:
			paintGame(g);
			// Only the wheel leaves the corner free of the renderer's arrow and Back label.
			rightIcon = state == 8 ? 1 : -1;
			renderer.drawHudIcons(g);
			break;
		case 12:
			renderer.drawEndScreen(g);
			break;
		case 13:
			renderer.drawCredits(g);
			break;
		// Screens 3, 4 and 11 share the menu backdrop.
		default:
			renderer.drawMenuBackdrop(g);
			renderer.drawHudIcons(g);
			break;
		}
	}

	private void paintGame(Graphics g) {
		if (state == 2) {
			renderer.drawTiledRects(g);
		} else if (state == 1 || state == 3 || state == 4 || state == 5) {
			renderer.drawGameScreen(g, cursor);
		} else {
			renderer.drawScene(g, scene);
			if (state == 8) {
				// The wheel is centred 30 pixels above the pet's anchor point in the scene.
				renderer.drawOrbitIcons(g, Scene.originX + scene.x + player.offsetX,
						Scene.originY + scene.y + player.offsetY - 30, 40, WHEEL_ICONS, wheelAngles,
						wheelTurn);
			} else if (state == 6 || state == 7) {
				renderer.drawStatusBars(g);
			} else if (state == 9) {
				renderer.drawTextPanel(g, talkText);
			} else if (state == 10 && messagePortrait) {
				renderer.drawMessageBox(g, message, scene);
			} else if (state == 10) {
				renderer.drawMessageBox(g, message);
			}
		}
	}

	protected final void keyPressed(int keyCode) {
		// Both soft key codes are tested before getGameAction, so they map the same way on every
		// screen.
		int action = keyCode == BACK ? BACK : keyCode == -6 ? FIRE : getGameAction(keyCode);
		// Refreshed here as well, because act and stopSlider use now for deadlines and slider
		// timing between updates.
		now = System.currentTimeMillis();
		switch (menuState) {
		case 0:
		case 1:
			nextLogo();
			break;
		case 2:
			setMenuState(3);
			break;
		case 3:
			if (action == FIRE) {
				openMainMenu();
			}
			break;
		case 4:
			mainMenuKey(action);
			break;
		case 5:
		case 6:
		case 7:
			scrollKey(action);
			break;
		case 8:
			if (action == FIRE) {
				newGame();
			} else if (action == BACK) {
				setMenuState(4);
			} else {
				nameField.keyPressed(action);
			}
			break;
		case 9:
			setMenuState(10);
			break;
		case 10:
			gameKey(action);
			break;
		case 11:
			if (action == BACK) {
				setMenuState(4);
			}
			break;
		case 12:
			setMenuState(13);
			break;
		case 13:
			// Restores asset 4, which completeQuest unloaded when it loaded the ending.
			renderer.unloadAsset(26);
			renderer.loadAsset(4);
			openMainMenu();
			break;
		default:
			break;
		}
	}

	private void openMainMenu() {
		menuItems = new String[] { texts[1], texts[2], texts[3], texts[4], texts[5], texts[6] };
		cursor = 0;
		setMenuState(4);
	}

	private void mainMenuKey(int action) {
		if (action == UP && cursor > 0) {
			cursor--;
		} else if (action == DOWN && cursor < menuItems.length - 1) {
			cursor++;
		} else if (action == FIRE) {
			switch (cursor) {
			case 0:
				nameField = new NameField(renderer);
				setMenuState(8);
				break;
			case 1:
				openText(5, 9);
				break;
			case 2:
				openTips(4);
				break;
			case 3:
				openText(6, 10);
				break;
			case 4:
				setMenuState(11);
				break;
			// The last item quits. running is cleared before notifyDestroyed so that run's loop
			// stops.
			default:
				running = false;
				midlet.notifyDestroyed();
				break;
			}
		}
	}

	private void openText(int menuState, int text) {
		// The text is wrapped once here at 140 pixels, and scrollKey then moves firstLine through
		// the result.
		wrappedLines = renderer.gameFont.wrapLines(texts[text].toCharArray(), 140);
		firstLine = 0;
		setMenuState(menuState);
	}

	private void openTips(int returnState) {
		tipsReturn = returnState;
		hintPage = 0;
		firstLine = 0;
		setMenuState(7);
	}

	/**
	 * Help, About and Tips: UP and DOWN scroll between the first line and the last page.
	 */
	private void scrollKey(int action) {
		if (action == UP && firstLine > 0) {
			firstLine--;
		} else if (action == DOWN && firstLine < wrappedLines.length - lineCount) {
			firstLine++;
		} else if (menuState == 7 && (action == LEFT || action == RIGHT)) {
			// LEFT adds 6 instead of subtracting 1 so the modulo stays non-negative: page 0 with
			// LEFT becomes (0 + 6) % 7 = 6.
			hintPage = (hintPage + (action == LEFT ? 6 : 1)) % 7;
			firstLine = 0;
		} else if (action == BACK) {
			// Help and About always return to the main menu; the tips return to whichever screen
			// opened them.
			setMenuState(menuState == 7 ? tipsReturn : 4);
		}
	}

	private void newGame() {
		player = new Character(renderer, nameField.getText());
		points = 50;
		bonusPoints = 0;
		for (int i = 0; i < 8; i++) {
			ratings[i] = 0;
			skillValues[i] = SKILL_PRICES[i];
			// Only place 0 starts open, so the map allows travel only to places that a quest
			// reward opens later.
			renderer.sceneOverlay.spots[i * 3 + 2] = i == 0 ? 1 : 0;
		}
		stats[0] = stats[1] = stats[2] = 50;
		inventory.clear();
		inventory.add(0, 0, 3);
		inventory.add(0, 1, 2);
		quests.current = 0;
		place = 0;
		playerSpot = 0;
		renderer.clearPopups();
		// Swaps the grown sheet for asset 15, so the pet starts small; completeQuest swaps them
		// back after quest 16.
		renderer.unloadAsset(6);
		renderer.loadAsset(15);
		// The screen and showScene come before openTalk, because showScene sets state 0 and would
		// otherwise replace the talk state 9.
		setMenuState(10);
		showScene();
		speaker = -2;
		questTalk = false;
		openTalk(texts[91]);
	}

	private void showScene() {
		state = 0;
		statusText = subtitle = MenuScene.names[place * 2];
	}

	private void popup(int type, int id, int count) {
		renderer.addPopup(player.offsetX, player.offsetY - 24, type, id, count, 40);
	}

	private void raise(int need, int amount) {
		// The popup shows the full amount even when the cap cuts part of it off: a need at 90
		// raised by 25 ends at 100 but the popup shows 25.
		stats[need] = Math.min(100, stats[need] + amount);
		popup(2, need, amount);
	}

	private void gameKey(int action) {
		switch (state) {
		case 0:
			if (action == FIRE) {
				cursor = 0;
				statusText = texts[52];
				state = 8;
			}
			break;
		case 1:
			tabKey(action);
			break;
		case 3:
		case 4:
		case 5:
			cardKey(action);
			break;
		case 6:
			if (action == FIRE) {
				stopSlider();
			}
			break;
		case 8:
			if (action == LEFT || action == RIGHT) {
				// LEFT adds 7 instead of subtracting 1, keeping the modulo non-negative; texts 52
				// to 59 label the eight positions.
				cursor = (cursor + (action == LEFT ? 7 : 1)) % 8;
				statusText = texts[52 + cursor];
			} else if (action == BACK) {
				showScene();
			} else if (action == FIRE) {
				act();
			}
			break;
		case 9:
			// FIRE pages through the talk first, and only on the last page does it finish a quest
			// or return to the scene. Example: with 7 lines and pageLines 3, the pages start at 0,
			// 3 and 6, then 6 + 3 is not below 7.
			if (action == FIRE && firstLine + pageLines < lineCount) {
				firstLine += pageLines;
			} else if (action == FIRE && questTalk) {
				completeQuest();
			} else if (action == FIRE) {
				showScene();
			}
			break;
		case 10:
			if (action == FIRE || action == BACK) {
				showScene();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does the action under the wheel's cursor.
	 */
	private void act() {
		switch (cursor) {
		case 0:
			feed();
			break;
		case 1:
			// Zone A fits in 0..99: with width 30 it starts at 0..70. Zone B starts 0..20 into A,
			// so with width 10 it always lies inside A.
			zoneAStart = random.nextInt(100 - zoneAWidth + 1);
			zoneBStart = zoneAStart + random.nextInt(zoneAWidth - zoneBWidth + 1);
			sliderStartTime = now;
			state = 6;
			break;
		case 2:
			deadline = now + 5000;
			state = 12;
			break;
		case 3:
			// A quest is told only while one remains (indices below 49) and it belongs to this
			// place; otherwise the place's own text, 80 + place, is shown.
			questTalk = quests.current < 49 && quests.getPlace(quests.current) == place;
			speaker = place == 0 ? -1 : place;
			openTalk(questTalk ? quests.getText(quests.current) : texts[80 + place]);
			break;
		case 4:
			deadline = now + 10000;
			state = 11;
			break;
		case 5:
			// Tabs 0 to 5 cycle among themselves, tab 6 switches only with 7, and tab 8 stands
			// alone (see tabKey).
			openTabs(0, 6);
			break;
		case 6:
			openTabs(6, 9);
			break;
		default:
			openTabs(8, 9);
			break;
		}
	}

	private void feed() {
		int bagSlot = 0;
		// Feeding uses the first non-empty slot of the bag, whatever its type.
		while (bagSlot < 21 && inventory.getCount(bagSlot) == 0) {
			bagSlot++;
		}
		if (bagSlot == 21) {
			message = texts[88];
			messagePortrait = true;
			state = 10;
			return;
		}
		int type = inventory.getType(bagSlot);
		int id = inventory.getItemId(bagSlot);
		inventory.remove(bagSlot, 1);
		popup(type, id, -1);
		raise(0, 25);
		showScene();
	}

	/**
	 * Stops the marker where the renderer draws it: zone B gives 20, the rest of zone A 10.
	 */
	private void stopSlider() {
		// The marker crosses 0..99 every 750 ms and wraps back to 0: 600 ms after the start gives
		// 600 * 100 / 750 = 80. Zone B is tested first because it lies inside A, so a hit there
		// earns 20, not 10.
		sliderValue = (int) ((now - sliderStartTime) * 100L / 750L) % 100;
		int gain = 0;
		if (sliderValue >= zoneBStart && sliderValue < zoneBStart + zoneBWidth) {
			gain = 20;
		} else if (sliderValue >= zoneAStart && sliderValue < zoneAStart + zoneAWidth) {
			gain = 10;
		}
		if (gain > 0) {
			points += gain;
			raise(1, gain);
		}
		// State 7 keeps the result on screen for one second before update returns to the scene.
		deadline = now + 1000;
		state = 7;
	}

	private void openTalk(String text) {
		talkText = text;
		// The wrap width is the 176 pixel screen minus SceneRenderer.itemSize and three font
		// heights.
		wrappedLines = renderer.gameFont.wrapLines(text.toCharArray(), 176 - SceneRenderer.itemSize
				- renderer.gameFont.height * 3);
		lineCount = wrappedLines.length;
		firstLine = 0;
		state = 9;
	}

	private void completeQuest() {
		int quest = quests.current;
		// Reward types: 0 raises rating id by amount up to 5, 1 opens place id on the map, and 2
		// or more add item type - 2 to the bag, with a popup only when the bag took the item.
		for (int n = 0; n < quests.getRewardCount(quest); n++) {
			int type = quests.getRewardType(quest, n);
			int id = quests.getRewardId(quest, n);
			int amount = quests.getRewardAmount(quest, n);
			if (type == 0) {
				ratings[id] = Math.min(5, ratings[id] + amount);
			} else if (type == 1) {
				renderer.sceneOverlay.spots[id * 3 + 2] = 1;
			} else if (inventory.add(type - 2, id, amount)) {
				popup(type - 2, id, amount);
			}
		}
		bonusPoints += 10;
		quests.current++;
		message = texts[89];
		messagePortrait = false;
		// state 10 is set before any screen change, so the reward message is waiting when play
		// returns to screen 10 from screen 9.
		state = 10;
		// After quest 16 the grown sheet replaces the small one. When the last quest, index 48, is
		// done, current becomes 49 and the ending loads instead.
		if (quest == 16) {
			renderer.unloadAsset(15);
			renderer.loadAsset(6);
			setMenuState(9);
		} else if (quests.current == 49) {
			renderer.unloadAsset(4);
			renderer.loadAsset(26);
			setMenuState(12);
		}
	}

	private void openTabs(int tab, int count) {
		tabCount = count;
		focus = 0;
		state = 1;
		enterTab(tab);
	}

	private void enterTab(int tab) {
		cursor = tab;
		selected = 0;
		listTop = 0;
		// The map tab (2) starts its slot at the current place; every other tab starts at slot 0.
		slot = tab == 2 ? place : 0;
		if (tab == 5) {
			// The first entry of tab 5 resumes the game, the second reuses menu text 3 and opens
			// the tips, and the third returns to the main menu.
			menuItems = new String[] { texts[11], texts[3], texts[12] };
		}
	}

	private void tabKey(int action) {
		if (action == BACK) {
			showScene();
		} else if (focus == 1 && cursor == 2) {
			mapKey(action);
		} else if (focus == 1) {
			bagKey(action);
		} else if (action == LEFT || action == RIGHT) {
			int step = action == LEFT ? -1 : 1;
			// LEFT on tab 0 goes to (0 - 1 + 6) % 6 = 5. From tab 6, LEFT would give 5, which is
			// neither 6 nor 7, so nothing happens.
			if (cursor < 6) {
				enterTab((cursor + step + 6) % 6);
			} else if (cursor != 8 && (cursor + step == 6 || cursor + step == 7)) {
				enterTab(cursor + step);
			}
		} else if (action == UP && (cursor == 1 || cursor == 2 || cursor == 7)) {
			focus = 1;
		} else if (cursor == 4 || cursor == 5 || cursor == 6 || cursor == 8) {
			listKey(action);
		}
	}

	private void mapKey(int action) {
		if (action == LEFT || action == RIGHT) {
			slot = (slot + (action == LEFT ? 7 : 1)) % 8;
		} else if (action == DOWN) {
			focus = 0;
		} else if (action == FIRE && slot != place && renderer.sceneOverlay.spots[slot * 3 + 2] != 0) {
			transition = 0;
			state = 2;
		}
	}

	/**
	 * The 21 bag slots, seven a row.
	 */
	private void bagKey(int action) {
		if (action == LEFT && slot > 0) {
			slot--;
		} else if (action == RIGHT && slot < 20) {
			slot++;
		} else if (action == UP && slot >= 7) {
			slot -= 7;
		} else if (action == DOWN && slot >= 14) {
			focus = 0;
		} else if (action == DOWN) {
			slot += 7;
		} else if (action == FIRE && cursor == 7 && inventory.getCount(slot) > 0) {
			openCard(4, true);
		}
	}

	private void listKey(int action) {
		// List lengths: four recipes on tab 4, the options menu on tab 5, ten shop entries on tab
		// 6 and eight skills on tab 8.
		int count = cursor == 4 ? 4 : cursor == 5 ? menuItems.length : cursor == 6 ? 10 : 8;
		if (action == UP && selected > 0) {
			selected--;
		} else if (action == DOWN && selected < count - 1) {
			selected++;
		} else if (action == FIRE) {
			listFire();
		}
		// Keeps selected inside the visible window of listSize rows: with listSize 4, selecting 5
		// moves listTop to 5 - 4 + 1 = 2.
		if (selected < listTop) {
			listTop = selected;
		} else if (selected >= listTop + listSize) {
			listTop = selected - listSize + 1;
		}
	}

	private void listFire() {
		if (cursor == 4) {
			openCard(5, hasIngredients(selected));
		} else if (cursor == 5 && selected == 0) {
			showScene();
		} else if (cursor == 5 && selected == 1) {
			openTips(10);
		} else if (cursor == 5) {
			openMainMenu();
		} else if (cursor == 6) {
			int type = ItemCatalog.getType(selected);
			int id = itemDb.getItemId(selected);
			// Buying needs enough points and room: either a stack of the item already exists or
			// fewer than 21 slots are in use.
			openCard(3, points >= itemDb.getSlotValue(selected)
					&& (inventory.find(type, id) >= 0 || inventory.getUsedSlots() < 21));
		} else {
			openCard(3, skillValues[selected] != 0 && points >= skillValues[selected]);
		}
	}

	private boolean hasIngredients(int recipe) {
		for (int n = 0; n < itemDb.getIngredientCount(recipe); n++) {
			// find matches only non-empty slots of type 0, so a missing ingredient gives -1 and
			// fails the check.
			int bagSlot = inventory.find(0, itemDb.getIngredientId(recipe, n));
			if (bagSlot < 0 || inventory.getCount(bagSlot) < itemDb.getIngredientAmount(recipe, n)) {
				return false;
			}
		}
		return true;
	}

	private void openCard(int card, boolean enabled) {
		choice = 0;
		confirmEnabled = enabled;
		state = card;
	}

	/**
	 * The buy (3), sell (4), make (5) and skill (3 on tab 8) cards.
	 */
	private void cardKey(int action) {
		if (action == LEFT || action == RIGHT) {
			// LEFT picks confirm (0) and RIGHT picks cancel (1).
			choice = action == LEFT ? 0 : 1;
		} else if (action == BACK || action == FIRE && choice == 1) {
			state = 1;
		} else if (action == FIRE && confirmEnabled) {
			if (state == 5) {
				for (int n = 0; n < itemDb.getIngredientCount(selected); n++) {
					int id = itemDb.getIngredientId(selected, n);
					int amount = itemDb.getIngredientAmount(selected, n);
					// Each amount is subtracted from its stack, and a slot that reaches 0 counts
					// as empty again.
					inventory.remove(inventory.find(0, id), amount);
					popup(0, id, -amount);
				}
				inventory.add(1, selected, 1);
				popup(1, selected, 1);
			} else if (state == 4) {
				int type = inventory.getType(slot);
				int id = inventory.getItemId(slot);
				// Selling pays half the catalog price, rounded down: a price of 15 pays 7.
				points += itemDb.getItemValue(type, id);
				inventory.remove(slot, 1);
				popup(type, id, -1);
			} else if (cursor == 6) {
				int type = ItemCatalog.getType(selected);
				int id = itemDb.getItemId(selected);
				points -= itemDb.getSlotValue(selected);
				inventory.add(type, id, 1);
				popup(type, id, 1);
			} else {
				points -= skillValues[selected];
				skillValues[selected] = 0;
			}
			// Every confirmed action returns to the tab screen with the list selection unchanged.
			state = 1;
		}
	}
}
