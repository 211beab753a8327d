/*
 * Renders the game's menus, loading strip, dialogue panels, tabbed pet screens, item and skill
 * cards and the timing slider onto a 176 by 208 drawing area. It reads most of its input from the
 * shared GameCanvas (state, cursor, focus, texts, stats, inventory) and writes a few layout values
 * back to it, such as listSize, lineCount, wrappedLines and pageLines. Images, fonts and
 * animations live in nullable fields that loadAsset and unloadAsset fill and clear by numeric id,
 * so a screen can only be drawn while its assets are loaded. Each loadAsset call also advances the
 * loading bar by one step and forces a synchronous repaint. Floating reward popups sit in a small
 * packed int table that addPopup fills, tickPopups ages and the scene and game screens draw.
 * Several helpers narrow the clip rectangle and leave it narrowed, which is why so many drawing
 * steps begin with resetClip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Owns every image, font and animation the screens use; each field stays null until loadAsset
 * fills it and returns to null when unloadAsset clears it.
 */
public final class SceneRenderer {
	private GameCanvas canvas;

	/**
	 * Left indent used by drawTextPanel for both the speaker name and the page text; it is static,
	 * so a change affects every renderer instance.
	 */
	public static int itemSize = 32;

	public BitmapFont menuFont = null;
	public BitmapFont gameFont = null;
	public BitmapFont smallFont = null;

	private Image coverImage = null;
	private Image islandImage = null;
	private Image splashImage = null;
	private Image buttonsImage = null;
	private Image downImage = null;
	private Image pointsImage = null;
	private Image barsImage = null;
	private Image arrowsImage = null;
	private Image popupImage = null;
	private Image trameImage = null;
	private Image iconsImage = null;

	public Image signImage = null;
	public Image logoImage = null;

	public AnimationSet furbyAnim = null;
	public AnimationSet itemsAnim = null;
	public AnimationSet polvoAnim = null;

	public MenuScene sceneOverlay;
	/**
	 * Shared frame count for the scrolling tree backdrop. drawMenuBackdrop, drawNameEntry,
	 * drawHelpScreen, drawAboutScreen and drawTipsScreen each add one per call, so the scroll
	 * speed follows the repaint rate rather than the clock.
	 */
	private int frameCounter = 0;

	public Image treeBigImage = null;
	public Image treeSmallImage = null;
	public Image grassImage = null;
	public Image titleImage = null;

	/**
	 * Extra vertical offset added to the player position when drawBannerBar places its countdown
	 * bar; this class only reads it.
	 */
	public int bannerOffset;

	/**
	 * Loading bar position: setProgress resets it to zero, repaintCanvas adds one per call, and
	 * drawProgressStrip fills progress/maxProgress of 174 px.
	 */
	private int progress = 0;
	private int maxProgress = 0;
	/**
	 * While false, drawProgressStrip repaints the whole loading background; it turns true once a
	 * splash image has been drawn, after which only the bar strip is repainted.
	 */
	public boolean needsRedraw;
	/**
	 * Size of one cell in ibuttons.png, set in loadAsset case 7 from a grid of 10 columns by 2
	 * rows.
	 */
	private int buttonWidth;
	private int buttonHeight;

	public AssetLoader assets;
	/**
	 * Seven popup slots of four ints each: x, y, packed content and remaining ticks. A slot counts
	 * as free when its tick count is exactly zero.
	 */
	private int[] popups;
	/**
	 * Page-flip clock shared by drawIngredientList and drawQuestRewards; both compare it with
	 * canvas.now, so their long lists switch pages together.
	 */
	public long lastUpdate = 0L;

	public SceneRenderer(GameCanvas canvas) {
		this.canvas = canvas;
		// Seven slots times four fields; clearPopups and findFreePopup walk this array in steps of
		// four.
		popups = new int[7 * 4];
		assets = new AssetLoader();
	}

	/**
	 * Zeroing all 28 ints frees every slot, because findFreePopup treats a zero tick count as
	 * free.
	 */
	public final void clearPopups() {
		int i;
		int length = popups.length;
		for (i = 0; i < length; i++) {
			popups[i] = 0;
		}
	}

	/**
	 * Returns the base index (0, 4, ..., 24) of the first slot whose tick count is zero, or -1
	 * when all seven slots are busy.
	 */
	private int findFreePopup() {
		int i;
		int length = popups.length;
		for (i = 0; i < length; i += 4) {
			if (popups[i + 3] == 0) {
				return i;
			}
		}
		return -1;
	}

	public final void addPopup(int x, int y, int type, int item, int count, int duration) {
		int index;
		// When every slot is busy the popup is dropped without any signal to the caller.
		if ((index = findFreePopup()) != -1) {
			popups[index + 0] = x;
			popups[index + 1] = y;
			// item popup flag, sign, amount, item type and item index packed into one int
			popups[index + 2] = 0x80000000
					| ((count < 0 ? 1 : 0) << 30)
					| ((Math.abs(count) & 0xFF) << 16)
					| ((type & 0xFF) << 8)
					| (item & 0xFF);
			// duration is the tick count: tickPopups lifts the popup one pixel per tick while more
			// than 20 remain, then holds it still for the last 20. For the packed word above,
			// count -3, type 0 and item 5 give 0xC0030005; an amount of 300 keeps only its low
			// byte and shows as 44.
			popups[index + 3] = duration;
		}
	}

	/**
	 * Ages only the first live slot and then stops, so queued popups play one after another in
	 * slot order rather than all at once; drawPopups makes the same choice and shows just that
	 * slot.
	 */
	public final void tickPopups() {
		int i;
		int length = popups.length;

		for (i = 0; i < length; i += 4) {
			if (popups[i + 3] > 0) {
				// A popup added with duration 50 climbs 30 px over its first 30 ticks, then stays
				// put for the remaining 20.
				if (popups[i + 3] > 20) {
					popups[i + 1]--;
				}
				popups[i + 3]--;
				break;
			}
		}
	}

	/**
	 * offsetX and offsetY turn popup coordinates into screen coordinates: drawScene passes the
	 * scene origin plus scene position, while drawGameScreen passes zero.
	 */
	private void drawPopups(Graphics graphics, int offsetX, int offsetY) {
		int i;
		int length = popups.length;
		for (i = 0; i < length; i += 4) {
			if (popups[i + 3] > 0) {
				drawPopup(graphics, offsetX + popups[i + 0], offsetY
						+ popups[i + 1], popups[i + 2]);
				break;
			}
		}
	}

	private void drawPopup(Graphics graphics, int x, int y, int packedData) {
		// The right shift on an int is sign-extending, so the mask with 0x1 is what reduces bit 31
		// to 0 or 1; a set bit marks the item form built by addPopup.
		if ((packedData >> 31 & 0x1) > 0) {
			int negative = (packedData >> 30 & 0x1) == 1 ? 1 : 0;
			int type = packedData >> 8 & 0xFF;
			int item = packedData & 0xFF;
			int count = packedData >> 16 & 0xFF;

			// The stored amount has no sign, so the sign flag alone chooses between the leading
			// '-' and '+'.
			String text = negative != 0 ? new StringBuffer().append("-")
					.append(count).append(" X").toString()
					: new StringBuffer().append("+").append(count).append(" X").toString();
			// The text is anchored 8 px left of x with anchor 10 (RIGHT and VCENTER in Graphics
			// terms), which places the label to the left of the icon drawn at x.
			smallFont.drawText(graphics, text.toCharArray(), x - 8, y, 10);

			// Type 2 is drawn from iconBars.png instead of the item animation, shifting left by
			// half of one of its three columns and up by half its height so the icon centres on
			// (x, y).
			if (type != 2) {
				itemsAnim.draw(graphics, canvas.itemDb.getIconFrame(type, item), 0L, x, y, true, 0);
			} else {
				drawBarsIcon(graphics, x - barsImage.getWidth() / 3 / 2, y
						- barsImage.getHeight() / 2, item);
			}
		} else {
			StringBuffer builder = new StringBuffer();
			// Plain numbers: positive values get a leading '+', while zero and negatives print
			// unchanged, negatives already carrying their '-'.
			if (packedData > 0) {
				builder.append("+");
			}
			builder.append(packedData);
			smallFont.drawText(graphics, builder.toString().toCharArray(), x, y, 33);
		}
	}

	/**
	 * Call before a loading sequence: drawProgressStrip divides by maxProgress, so a zero total
	 * throws ArithmeticException when the strip is drawn. For the bar to end full, total must
	 * match the number of loadAsset and repaintCanvas calls that follow.
	 */
	public final void setProgress(int total) {
		maxProgress = total;
		progress = 0;
	}

	/**
	 * Keeps splashImage only for one forced, synchronous paint (repaint followed by
	 * serviceRepaints), then drops it and requests garbage collection. needsRedraw is cleared
	 * first so that drawProgressStrip, if it runs in that paint, redraws the full background and
	 * the splash.
	 */
	public final void showSplash() {
		needsRedraw = false;
		splashImage = AssetLoader.loadImage("p1.png");

		canvas.repaint();
		canvas.serviceRepaints();

		splashImage = null;
		System.gc();
		GameCanvas.sleep(150);
	}

	/**
	 * Loads one asset by numeric id into its field and then calls repaintCanvas. Every call
	 * therefore counts as one loading step, including unknown ids that fall to default. Ids 0 and
	 * 24 both fill logoImage, 4 and 26 both fill coverImage, and 6 and 15 both fill furbyAnim, so
	 * loading the second id of a pair replaces the first.
	 */
	public final void loadAsset(int type) {
		switch (type) {
		case 0:
			logoImage = AssetLoader.loadImage("lq.png");

			break;
		case 1:
			menuFont = new BitmapFont(
					assets.loadData("fontMenu.ssf"),
					null);

			break;
		case 2:
			gameFont = new BitmapFont(assets.loadData("fontGame.ssf"), 
					new int[][] { { 0xDEFB13 } });
			break;
		case 3:
			smallFont = new BitmapFont(assets.loadData("fontGameSmall.ssf"), 
					null);
			break;
		case 4:
			coverImage = AssetLoader.loadImage("cover.png");

			break;
		case 5:
			// MenuScene receives this renderer; its spots array is read later by drawHeader and
			// drawMenuIcons.
			sceneOverlay = new MenuScene(this);
			break;
		case 6:
			furbyAnim = new AnimationSet(assets.loadData("furby.lqa"));
			break;
		case 7:
			buttonsImage = AssetLoader.loadImage("ibuttons.png");
			// ibuttons.png is cut into 10 columns and 2 rows: drawButtonIcon picks the column by
			// icon index and the second row for the pressed look.
			buttonWidth = buttonsImage.getWidth() / 10;
			buttonHeight = buttonsImage.getHeight() / 2;
			break;
		case 8:
			islandImage = AssetLoader.loadImage("island.png");

			break;
		case 9:
			downImage = AssetLoader.loadImage("idown.png");
			break;
		case 10:
			pointsImage = AssetLoader.loadImage("points.png");
			break;
		case 11:
			barsImage = AssetLoader.loadImage("iconBars.png");
			break;
		case 12:
			AssetLoader.loadImage("feather.png");
			break;
		case 13:
			itemsAnim = new AnimationSet(assets.loadData("items.lqa"));
			break;
		case 14:
			arrowsImage = AssetLoader.loadImage("arrows.png");
			break;
		case 15:
			furbyAnim = new AnimationSet(assets.loadData("bebe.lqa"));
			break;
		case 16:
			popupImage = AssetLoader.loadImage("popup.png");
			break;
		case 17:
			signImage = AssetLoader.loadImage("sign.png");

			break;
		case 18:
			trameImage = AssetLoader.loadImage("trame.png");
			break;
		case 19:
			polvoAnim = new AnimationSet(assets.loadData("polvo.lqa"));
			break;
		case 20:
			titleImage = AssetLoader.loadImage("menuTitle.png");
			break;
		case 21:
			grassImage = AssetLoader.loadImage("menuGrass.png");
			break;
		case 22:
			treeBigImage = AssetLoader.loadImage("menuTreeBig.png");
			break;
		case 23:
			treeSmallImage = AssetLoader.loadImage("menuTreeSmall.png");
			break;
		case 24:
			logoImage = AssetLoader.loadImage("logohasbro.png");
			break;
		case 25:
			iconsImage = AssetLoader.loadImage("iconsMenu.png");
			break;
		case 26:
			coverImage = AssetLoader.loadImage("ending.png");
			break;
		default:
			break;
		}
		// Runs after every branch, default included, so the bar moves even when the id matched
		// nothing.
		repaintCanvas();
	}

	/**
	 * progress is raised before the repaint so the frame drawn now already shows this step.
	 */
	public final void repaintCanvas() {
		progress++;

		canvas.repaint();
		canvas.serviceRepaints();
	}

	/**
	 * Clears the field for an id so its image can be collected, then forces gc and a synchronous
	 * repaint; unlike loadAsset it does not advance progress. Paired ids (0 and 24, 4 and 26, 6
	 * and 15) clear the same field, so unloading either drops whichever was loaded. Apart from the
	 * null checks in drawLogo and drawProgressStrip, the drawing methods use these fields
	 * unchecked, so unload only after leaving the screens that need them.
	 */
	public final void unloadAsset(int type) {
		switch (type) {
		case 0:
		case 24:
			logoImage = null;
			break;
		case 1:
			menuFont = null;
			break;
		case 2:
			gameFont = null;
			break;
		case 3:
			smallFont = null;
			break;
		case 4:
		case 26:
			coverImage = null;
			break;
		case 5:
			sceneOverlay = null;
			break;
		case 6:
		case 15:
			furbyAnim = null;
			break;
		case 7:
			buttonsImage = null;
			break;
		case 8:
			islandImage = null;
			break;
		case 9:
			downImage = null;
			break;
		case 10:
			pointsImage = null;
			break;
		case 11:
			barsImage = null;
			break;
		case 13:
			itemsAnim = null;
			break;
		case 14:
			arrowsImage = null;
			break;
		case 16:
			popupImage = null;
			break;
		case 17:
			signImage = null;
			break;
		case 18:
			trameImage = null;
			break;
		case 19:
			polvoAnim = null;
			break;
		case 20:
			titleImage = null;
			break;
		case 21:
			grassImage = null;
			break;
		case 22:
			treeBigImage = null;
			break;
		case 23:
			treeSmallImage = null;
			break;
		case 25:
			iconsImage = null;
			break;
		default:
			break;
		}

		System.gc();
		canvas.repaint();
		canvas.serviceRepaints();
	}

	public final void drawCover(Graphics graphics) {
		// The clip is reset first because earlier helpers may have left a narrow clip that would
		// hide parts of the image.
		resetClip(graphics);
		// Anchor 3 is HCENTER|VCENTER, and (88, 104) is the middle of the 176 by 208 area.
		graphics.drawImage(coverImage, 88, 104, 3);
	}

	private void drawBannerBar(Graphics graphics, Scene scene) {
		// Starts 22 px left of the player, half of the 44 px bar width, so the bar centres over
		// the player's sprite position.
		int x = Scene.originX + scene.x
				+ canvas.player.offsetX - 22;
		int y = Scene.originY + scene.y
				+ canvas.player.offsetY + bannerOffset;

		// Percent of the period already used: with a 5000 ms period and 2000 ms left, (2000 * 100)
		// / 5000 = 40, so remaining is 60. State 11 doubles the period to 10000 ms.
		int remaining = 100 - (int) ((canvas.deadline - canvas.now) * 100L
				/ (canvas.state == 11 ? 10000 : 5000));
		// Drawn twice: a full pink bar as the track, then the orange share on top. If more than
		// one period remains before the deadline, remaining is negative and drawBar draws no fill.
		drawBar(graphics, x, y, 44, 6, 100, 0xE18BA3, 0xCA265A, 0x66132E);
		drawBar(graphics, x, y, 44, 6, remaining, 0xFCB584, 0xFA7B0F, 0x7B4006);
	}

	public static void fillBlack(Graphics graphics) {
		graphics.setColor(0);
		// Covers the full 176 by 208 area in black.
		graphics.fillRect(0, 0, 176, 208);
	}

	/**
	 * Order matters: the scene first, then state overlays, then popups and the counter bar, so the
	 * HUD always sits on top of the scene.
	 */
	public final void drawScene(Graphics graphics, Scene scene) {
		scene.draw(graphics);
		if (canvas.state == 12) {
			drawBannerBar(graphics, scene);
		}
		// State 11 also passes 0 and the current time to polvoAnim at the player position, so
		// polvoAnim (id 19) must be loaded while in that state.
		if (canvas.state == 11) {
			drawBannerBar(graphics, scene);
			polvoAnim.draw(graphics, 0, System.currentTimeMillis(), Scene.originX + scene.x
					+ canvas.player.offsetX, Scene.originY
					+ scene.y + canvas.player.offsetY, true, 0);
		}

		drawPopups(graphics, Scene.originX + scene.x, Scene.originY + scene.y);
		drawCounterBar(graphics, canvas.points, canvas.statusText);

		// The animated down arrow near the bottom-right corner is hidden only in state 8.
		if (canvas.state != 8) {
			drawArrow(graphics, 176 - 16, 208 - 14, 3, true);
		}
	}

	/**
	 * Covers the rectangle with trameImage tiles starting at its top-left corner. The clip set
	 * here trims the last row and column and stays set afterwards. drawInfoCard and drawSkillCard
	 * use it to cover the confirm button when it is disabled.
	 */
	private void tileBackground(Graphics graphics, int x, int y, int width, int height) {
		graphics.setClip(x, y, width, height);
		for (int ty = y; ty < y + height; ty += trameImage.getHeight()) {
            for (int tx = x; tx < x + width; tx += trameImage.getWidth()) {
				graphics.drawImage(trameImage, tx, ty, 20);
            }
        }
    }

	public final void drawMessageBox(Graphics graphics, String text) {
		// Eleven font heights plus 28 for the two 14 px borders; with a 10 px font that is 138 px,
		// and panelY becomes (208 - 138) / 2 = 35.
		int panelHeight = gameFont.height * 11 + 28;
        int panelY = (208 - panelHeight) / 2;

		drawFramePanel(graphics, 22, panelY, 132, panelHeight);

		// The text box is inset 14 px on both sides and starts one font height below the top
		// border; its height gives back the border and one line at each end.
		gameFont.drawTextBox(graphics, text.toCharArray(), 22 + 14, panelY + 14
                + gameFont.height, 132 - 28, panelHeight
				- (14 + gameFont.height) * 2, 3);
        // x 135 and the y 21 px above the panel bottom put the down arrow inside the bottom-right
        // border.
        drawArrow(graphics, 135, panelY + panelHeight - 14
                - 7, 3, true);
	}

	public final void drawMessageBox(Graphics graphics, String text, Scene scene) {
		int panelHeight = gameFont.height * 11 + 28;
        int panelY = (208 - panelHeight) / 2;

		drawFramePanel(graphics, 22, panelY, 132, panelHeight);

		// The portrait sits at the top centre, 2 px below the panel edge, and the text starts
		// three line pitches lower to clear it.
		scene.drawPortrait(graphics, 176 / 2, panelY + 2);

		gameFont.drawTextBox(graphics, text.toCharArray(), 22 + 14, panelY + 14
                + (gameFont.height + gameFont.lineSpacing) * 3, 132 - 28, panelHeight
				- (14 + gameFont.height) * 2, 17);
        drawArrow(graphics, 135, panelY + panelHeight - 14
                - 7, 3, true);
	}

	/**
	 * Draws a resizable frame from popupImage, split into 14 px borders and a centre piece: the
	 * top and bottom edges and the left and right edges are repeated centre strips, the four
	 * corners are 14 by 14 cuts, and the middle is tiled with the centre piece. Each piece is
	 * drawn by clipping to its destination and offsetting the whole image so the wanted part lands
	 * there.
	 */
	private void drawFramePanel(Graphics graphics, int x, int y, int width, int height) {
		int innerWidth = width - 28;
        int innerHeight = height - 28;
        int cellWidth = popupImage.getWidth() - 28;
        int cellHeight = popupImage.getHeight() - 28;
        int ix;

		int startX = x + 14;
		int bottomY = y + height - 14;
        int row;
        // Runs innerWidth / cellWidth + 1 times and clips the last chunk to what remains. If the
        // centre piece were 20 px wide and the panel 132 px, innerWidth is 104: five full chunks
        // cover 100 px and the sixth is 4 px wide.
        for (row = 0; row <= innerWidth / cellWidth; ++row) {
            int chunkWidth;
            if (startX + cellWidth >= x + width - 14) {
                chunkWidth = x + width - 14 - startX;
            } else {
                chunkWidth = cellWidth;
            }

			graphics.setClip(startX, y, chunkWidth, 14);
			// Drawing the image 14 px left of startX puts its top strip, from image column 14
			// onward, at startX.
			graphics.drawImage(popupImage, startX - 14, y, 20);

			graphics.setClip(startX, bottomY, chunkWidth, 14);
			// Shifts the image up by its height minus 14 so its bottom 14 rows land on bottomY.
			graphics.drawImage(popupImage, startX - 14, bottomY
                    - (popupImage.getHeight() - 14), 20);
            startX += cellWidth;
        }

		int rightX = x + width - 14;
        // startX is reused from here on as the running y coordinate for the side edges.
        startX = y + 14;
        for (row = 0; row <= innerHeight / cellHeight; ++row) {
            int chunkHeight;
            if (startX + cellHeight >= y + height - 14) {
                chunkHeight = y + height - 14 - startX;
            } else {
                chunkHeight = cellHeight;
            }

			graphics.setClip(x, startX, 14, chunkHeight);
			graphics.drawImage(popupImage, x, startX - 14, 20);

			graphics.setClip(rightX, startX, 14, chunkHeight);
			graphics.drawImage(popupImage, rightX
                            - (popupImage.getWidth() - 14),
                    startX - 14, 20);
            startX += cellHeight;
        }

		// startX now holds the y of the bottom 14 px row; each corner clip admits only 14 by 14
		// pixels of the matching corner of popupImage.
		startX = y + height - 14;
		graphics.setClip(x, y, 14, 14);
		graphics.drawImage(popupImage, x, y, 20);

		graphics.setClip(x, startX, 14, 14);
		graphics.drawImage(popupImage, x, startX
                - (popupImage.getWidth() - 14), 20);

		ix = x + width - 14;
		graphics.setClip(ix, y, 14, 14);
		graphics.drawImage(popupImage, ix
                - (popupImage.getWidth() - 14), y, 20);

		graphics.setClip(ix, startX, 14, 14);
		graphics.drawImage(popupImage, ix
                - (popupImage.getWidth() - 14), startX
                - (popupImage.getWidth() - 14), 20);
		// For the centre fill startX runs down the rows and bottomY is reused as the running x
		// within each row; cells at the right and bottom are clipped to the space left inside the
		// border.
		startX = y + 14;

		for (row = 0; row <= innerHeight / cellHeight; ++row) {
			bottomY = x + 14;

            for (int col = 0; col <= innerWidth / cellWidth; ++col) {
                int cellW;
                if (bottomY + cellWidth >= x + width - 14) {
                    cellW = x + width - 14 - bottomY;
                } else {
                    cellW = cellWidth;
                }

                int cellH;
                if (startX + cellHeight >= y + height - 14) {
                    cellH = y + height - 14 - startX;
                } else {
                    cellH = cellHeight;
                }

				graphics.setClip(bottomY, startX, cellW, cellH);
				graphics.drawImage(popupImage, bottomY - 14, startX
                        - 14, 20);
                bottomY += cellWidth;
            }

            startX += cellHeight;
		}
	}

	/**
	 * Draws the bottom-anchored dialogue panel with the speaker's name and one page of wrapped
	 * text. It reads canvas.wrappedLines, firstLine and lineCount, and sets canvas.pageLines to 4
	 * before drawing.
	 */
	public final void drawTextPanel(Graphics graphics, String text) {
		String name;
        int startY;
        // Two font heights plus 8 px for the name row, plus five line pitches for the page text.
        int panelH = gameFont.height * 2 + 8 + (gameFont.height + gameFont.lineSpacing)
                * 5;
		int panelY = 208 - panelH;

		resetClip(graphics);

		graphics.setColor(0xFFFFFF);
		// The rounded white panel gets square bottom corners from the fillRect over its last 15
		// px, so only the top corners stay round.
		graphics.fillRoundRect(0, panelY, 176 + 1,
                panelH - 1, 15, 15);
		graphics.fillRect(0, panelY + panelH - 15, 176, 15);

		graphics.setColor(0x888888);
		graphics.fillRoundRect(4, panelY + 4, 176 - 9, panelH
                - 9, 15, 15);

		graphics.setColor(0x66475E);
		graphics.drawRoundRect(4, panelY + 4, 176 - 10, panelH
                - 10, 15, 15);

		// A speaker of 0 or more picks MenuScene.names[speaker * 2 + 1] in upper case, -2 uses
		// texts[141], and any other negative value shows the player's own name.
		if (canvas.speaker >= 0) {
			name = MenuScene.names[(canvas.speaker << 1) + 1].toUpperCase();
		} else {
			if (canvas.speaker == -2) {
				name = canvas.texts[141];
			} else {
				name = canvas.player.name;
			}
		}

        startY = panelY + 4;
		// pageLines is written here before use, so the arrow test below works with 4 lines per
		// page.
		canvas.pageLines = 4;
		// Palette 1 is set only around the name; setting 0 afterwards returns the body text and
		// later gameFont users to the default palette.
		gameFont.setPalette(1);

		gameFont.drawText(graphics, name.toCharArray(), itemSize
                + gameFont.height, startY + gameFont.height - gameFont.lineSpacing
						+ 2, 20
		);
		gameFont.setPalette(0);

		gameFont.drawWrappedPage(graphics,
                text.toCharArray(),
                canvas.wrappedLines,
                itemSize
                        + gameFont.height,
                startY + gameFont.height + (gameFont.height + gameFont.lineSpacing),
                176 - itemSize
                        - gameFont.height * 3,
                20,
                canvas.firstLine,
                canvas.pageLines);
		// The arrow appears only when lines remain past this page: with firstLine 4, pageLines 4
		// and lineCount 10, 8 < 10 shows it.
		if (canvas.firstLine + canvas.pageLines < canvas.lineCount) {
			drawArrow(graphics, 176 - 8 - 1, panelY
                            + panelH - 4 - 7 - 3, 3,
					true);
		}
	}

	/**
	 * Restores the full-area clip that many helpers narrow and leave narrowed.
	 */
	private static void resetClip(Graphics graphics) {
		graphics.setClip(0, 0, 176, 208);
	}

	/**
	 * Draws nothing when no logo is loaded. The background is white while menuState is 0 and black
	 * otherwise, with the logo centred.
	 */
	public final void drawLogo(Graphics graphics) {
		if (logoImage != null) {
			graphics.setColor(canvas.menuState == 0 ? 0xFFFFFF
                    : 0);
			graphics.fillRect(0, 0, 176, 208);
			graphics.drawImage(logoImage, 176 / 2,
					208 / 2, 3);
		}
	}

	public final void drawCredits(Graphics graphics) {
		graphics.setColor(0x29301D);
		graphics.fillRect(0, 0, 176, 208);
		// Margins of two font heights on each side: x is 2h and the width is 176 - 4h.
		menuFont.drawTextBox(graphics, canvas.texts[402].toCharArray(), menuFont.height
				<< 1, 20, 176 - (menuFont.height << 1) * 2,
				168, 3);
	}

	/**
	 * Draws the scrolling two-layer tree backdrop, the title and the grass, then either the menu
	 * list (menuState 4) or a text page (menuState 3 or 11). Each call advances frameCounter by
	 * one.
	 */
	public final void drawMenuBackdrop(Graphics graphics) {
		++frameCounter;

		int bg_offsetA = 0;
		int bg_offsetB = 0;

		int scrollY = 0;

		graphics.setColor(0x29301D);
		graphics.fillRect(0, 0, 176, 208);

		// frameCounter % width stays between 0 and width - 1, so the negated value scrolls the
		// small trees one pixel left per frame and wraps at the image width. The min keeps the
		// offset at or below zero.
		bg_offsetA = Math.min(
                -(frameCounter % treeSmallImage.getWidth()), 0);

		// Draws 176 / width + 2 tiles: a 64 px wide small-tree image gives 4 tiles spanning 256
		// px, enough for 176 px plus the largest 63 px shift. Both tree loops take their tile
		// count from the small-tree width.
		for (int i = 0; i <= 176 / treeSmallImage.getWidth() + 1; ++i) {
			graphics.drawImage(treeSmallImage, bg_offsetA
                    + i * treeSmallImage.getWidth(), 0, 20);
		}

		// The offset wraps at half the big image's width and is doubled when drawn, so this layer
		// moves two pixels per frame and still wraps at its full width. At frameCounter 70 with a
		// 128 px image, 70 % 64 = 6 and the layer sits at x -12.
		bg_offsetB = Math.min(
                -(frameCounter % (treeBigImage.getWidth() / 2)), 0);

		for (int i = 0; i <= 176 / treeSmallImage.getWidth() + 1; ++i) {
			graphics.drawImage(treeBigImage, (bg_offsetB << 1)
                    + i * treeBigImage.getWidth(), 0, 20);
		}

		// The title centres on the middle of the big-tree band; the grass uses anchor 6,
		// LEFT|VCENTER, so it straddles the band's bottom edge.
		graphics.drawImage(titleImage, 176 / 2, treeBigImage
                .getHeight() / 2, 3);

		graphics.drawImage(grassImage, 0, treeBigImage.getHeight(),
				6);

		if (canvas.menuState == 4) {
			// The list starts halfway down the grass, and each row is two menu font heights tall.
			int list_postStart = treeBigImage.getHeight()
                    + grassImage.getHeight() / 2;
			int list_visibleCount = (208 - list_postStart)
                    / (2 * menuFont.height);
			graphics.setColor(0x27801F);
			// The highlight row is the cursor clamped to the last visible row, so a cursor past
			// the screen keeps the bar at the bottom while the list scrolls.
			graphics.fillRect(0, list_postStart + Math.min(
							canvas.cursor, list_visibleCount - 1)
							* 2 * menuFont.height,
					176, 2 * menuFont.height);

			// With 5 visible rows and cursor 7, scrollY is 3 and items 3 to 7 are shown, so the
			// cursor item is the highlighted last row. The cursor must stay below menuItems.length
			// or the shifted index runs past the array.
			if (canvas.cursor >= list_visibleCount) {
				scrollY = canvas.cursor - list_visibleCount
                        + 1;
			}

			// Moving down one font height puts the centred text in the middle of the first
			// two-height row.
			list_postStart += menuFont.height;
			for (int i = 0; i < list_visibleCount
					&& i
					< canvas.menuItems.length; i++) {
				menuFont.drawText(graphics, canvas.menuItems[i + scrollY]
						.toCharArray(), 176 / 2, list_postStart, 3);

				list_postStart += 2 * menuFont.height;
			}
		} else {
			if (canvas.menuState == 3 || canvas.menuState == 11) {
				int credits_postStart = treeBigImage.getHeight()
                        + (menuFont.height << 1);
				// menuState 3 shows texts[8] and menuState 11 shows texts[402] in a box below the
				// trees with margins of two font heights.
				String credits = canvas.menuState == 3 ? canvas.texts[8]
						: canvas.texts[402];

				menuFont.drawTextBox(graphics, credits.toCharArray(), menuFont.height << 1,
						credits_postStart,
						176 - (menuFont.height << 1) * 2,
						208 - treeBigImage.getHeight()
                                - (menuFont.height << 1) * 2, 3);
			}
		}
	}

	public final void drawHudIcons(Graphics graphics) {
		// An icon value of -1 means that side has no icon.
		if (canvas.leftIcon != -1) {
			drawHudIcon(graphics, 2, 192, canvas.leftIcon);
		}
		if (canvas.rightIcon != -1) {
			drawHudIcon(graphics, 176 - 16, 192, canvas.rightIcon);
		}
	}

	/**
	 * iconsMenu.png is a strip of 14 px icons; the clip admits one 14 by 14 cell and the image is
	 * shifted left by icon * 14 to bring that cell into it.
	 */
	private void drawHudIcon(Graphics graphics, int x, int y, int icon) {
		graphics.setClip(x, y, 14, 14);
		graphics.drawImage(iconsImage, x - icon * 14, y, 20);
	}

	/**
	 * Draws the loading screen: on a full redraw it paints the background, the splash if set, and
	 * the texts[0] caption; then it always draws the progress bar along the bottom edge. A missing
	 * menuFont makes the bar zero high and hides the caption.
	 */
	public final void drawProgressStrip(Graphics graphics) {
		int pbHeight = 0;
		if (menuFont != null) {
			pbHeight = menuFont.height;
		}
		int pbY;
		// The bar sits one pixel above the bottom edge; textBaseY starts there so the caption sits
		// just above the bar when no splash is shown.
		int textBaseY = pbY = 208 - pbHeight - 1;

		if (!needsRedraw) {
			resetClip(graphics);
			graphics.setColor(0x5D6938);
			graphics.fillRect(0, 0, 176, 208);

			// A drawn splash sets needsRedraw, so later paints skip the background and only
			// refresh the bar. Without a splash, every paint redraws the full background.
			if (splashImage != null) {
				int splashX = (176 - splashImage.getWidth()) / 2;
				needsRedraw = true;
				textBaseY = (208 - splashImage.getHeight()) / 2;
				graphics.setColor(0);
				// A one-pixel black frame drawn just outside the splash image.
				graphics.drawRect(splashX - 1, (208
						- splashImage.getHeight()) / 2 - 1,
						splashImage.getWidth() + 2, splashImage.getHeight()
								+ 1);
				graphics.drawImage(splashImage, splashX,
						(208 - splashImage.getHeight()) / 2, 20);

			}

			// The caption is placed one font height plus 4 px above textBaseY, which is the splash
			// top when a splash is shown and the bar top otherwise.
			if ((menuFont != null) && (canvas.texts != null)) {
				menuFont.drawText(graphics, 
						canvas.texts[0].toCharArray(), 176 / 2, textBaseY
						- menuFont.height - 4, 17);
			}
		}

		resetClip(graphics);
		graphics.setColor(0);
		graphics.drawRect(0, pbY, 175, pbHeight - 1);
		// The fill runs up to 174 px inside the 175 px outline: at 13 of 26 steps it is 13 * 174 /
		// 26 = 87 px wide.
		graphics.setColor(0x95A65D);
		graphics.fillRect(1, pbY + 1, (progress * 174)
				/ maxProgress, pbHeight - 2);
	}

	/**
	 * Same tree backdrop as drawMenuBackdrop, then the texts[15] prompt centred under the grass
	 * with canvas.nameField centred horizontally one font height lower.
	 */
	public final void drawNameEntry(Graphics graphics) {
		++frameCounter;

		int bg_offsetA = 0;
		int bg_offsetB = 0;

		graphics.setColor(0x29301D);
		graphics.fillRect(0, 0, 176, 208);

		bg_offsetA = Math.min(
                -(frameCounter % treeSmallImage.getWidth()), 0);

		for (int i = 0; i <= 176 / treeSmallImage.getWidth() + 1; ++i) {
			graphics.drawImage(treeSmallImage, bg_offsetA
                    + i * treeSmallImage.getWidth(), 0, 20);
		}

		bg_offsetB = Math.min(
                -(frameCounter % (treeBigImage.getWidth() / 2)), 0);

		for (int i = 0; i <= 176 / treeSmallImage.getWidth() + 1; ++i) {
			graphics.drawImage(treeBigImage, (bg_offsetB << 1)
                    + i * treeBigImage.getWidth(), 0, 20);
		}

		graphics.drawImage(titleImage, 176 / 2, treeBigImage
                .getHeight() / 2, 3);

		graphics.drawImage(grassImage, 0, treeBigImage.getHeight(),
				6);

		int posStart = treeBigImage.getHeight()
                + grassImage.getHeight() / 2 + menuFont.height;

		menuFont.drawText(graphics, canvas.texts[15].toCharArray(),
				176 / 2, posStart, 3);

		posStart += menuFont.height;
		canvas.nameField.draw(graphics, (176 - canvas.nameField.width) / 2, posStart);
	}

	/**
	 * Same tree backdrop, then texts[9] as a scrollable page with a scrollbar on the right. It
	 * uses canvas.wrappedLines as it stands and does not wrap the text itself, unlike
	 * drawTipsScreen, and it writes canvas.lineCount for the page size.
	 */
	public final void drawHelpScreen(Graphics graphics) {
		++frameCounter;

		int bg_offsetA = 0;
		int bg_offsetB = 0;

		graphics.setColor(0x29301D);
		graphics.fillRect(0, 0, 176, 208);

		bg_offsetA = Math.min(
                -(frameCounter % treeSmallImage.getWidth()), 0);

		for (int i = 0; i <= 176 / treeSmallImage.getWidth() + 1; ++i) {
			graphics.drawImage(treeSmallImage, bg_offsetA
                    + i * treeSmallImage.getWidth(), 0, 20);
		}

		bg_offsetB = Math.min(
                -(frameCounter % (treeBigImage.getWidth() / 2)), 0);

		for (int i = 0; i <= 176 / treeSmallImage.getWidth() + 1; ++i) {
			graphics.drawImage(treeBigImage, (bg_offsetB << 1)
                    + i * treeBigImage.getWidth(), 0, 20);
		}

		graphics.drawImage(titleImage, 176 / 2, treeBigImage
                .getHeight() / 2, 3);

		graphics.drawImage(grassImage, 0, treeBigImage.getHeight(),
				6);

		int posStart = treeBigImage.getHeight()
                + grassImage.getHeight() / 2;
		// The page runs from below the grass to 5 px above y 194.
		int textHeight = 194 - posStart - 5;
		// Number of whole lines that fit, capped at the number of wrapped lines so a short text
		// shows all of its lines.
		canvas.lineCount = textHeight
                / (gameFont.height + gameFont.lineSpacing);
		if (canvas.wrappedLines.length < canvas.lineCount) {
			canvas.lineCount = canvas.wrappedLines.length;
		}
		// The thumb height and position share the divisor total - visible + 2, which stays at
		// least 2, so it never divides by zero. With a 100 px track, 12 lines and 8 visible the
		// divisor is 6: the thumb is 16 px tall and at firstLine 2 it starts 33 px down.
		int scrolledHeight = textHeight
				/ (canvas.wrappedLines.length - canvas.lineCount + 2);
		int scrolledY = posStart
                + textHeight * canvas.firstLine
                / (canvas.wrappedLines.length - canvas.lineCount + 2);

		graphics.setColor(0x27801F);
		graphics.setClip(165, posStart, 11,
				textHeight);
		// The clip set just above keeps the thumb inside the 11 px scrollbar column.
		graphics.fillRect(167, scrolledY, 7, scrolledHeight);

		graphics.drawRect(165, posStart, 10,
				textHeight - 1);

		gameFont.drawTextPage(graphics, canvas.texts[9].toCharArray(),
                18, posStart, 140, textHeight, 17,
				canvas.firstLine, canvas.lineCount);
	}

	/**
	 * Same layout as drawHelpScreen, showing texts[10], with a thumb height of at least one pixel.
	 */
	public final void drawAboutScreen(Graphics graphics) {
		++frameCounter;

		int bg_offsetA = 0;
		int bg_offsetB = 0;

		graphics.setColor(0x29301D);
		graphics.fillRect(0, 0, 176, 208);

		bg_offsetA = Math.min(
                -(frameCounter % treeSmallImage.getWidth()), 0);

		for (int i = 0; i <= 176 / treeSmallImage.getWidth() + 1; ++i) {
			graphics.drawImage(treeSmallImage, bg_offsetA
                    + i * treeSmallImage.getWidth(), 0, 20);
		}

		bg_offsetB = Math.min(
                -(frameCounter % (treeBigImage.getWidth() / 2)), 0);

		for (int i = 0; i <= 176 / treeSmallImage.getWidth() + 1; ++i) {
			graphics.drawImage(treeBigImage, (bg_offsetB << 1)
                    + i * treeBigImage.getWidth(), 0, 20);
		}

		graphics.drawImage(titleImage, 176 / 2, treeBigImage
                .getHeight() / 2, 3);

		graphics.drawImage(grassImage, 0, treeBigImage.getHeight(),
				6);

		int posStart = treeBigImage.getHeight()
                + grassImage.getHeight() / 2;
		int textHeight = 194 - posStart - 5;
		canvas.lineCount = textHeight
                / (gameFont.height + gameFont.lineSpacing);
		if (canvas.wrappedLines.length < canvas.lineCount) {
			canvas.lineCount = canvas.wrappedLines.length;
		}
		int scrolledHeight = textHeight
				/ (canvas.wrappedLines.length - canvas.lineCount + 2);
		int scrolledY = posStart
                + textHeight * canvas.firstLine
                / (canvas.wrappedLines.length - canvas.lineCount + 2);

		// A long text can round the thumb to zero: a 100 px track with 150 surplus lines gives 100
		// / 152 = 0, so it is raised to 1.
		if (scrolledHeight <= 0) {
			scrolledHeight = 1;
		}
		graphics.setColor(0x27801F);
		graphics.setClip(165, posStart, 11,
				textHeight);
		graphics.fillRect(167, scrolledY, 7, scrolledHeight);

		graphics.drawRect(165, posStart, 10,
				textHeight - 1);

		gameFont.drawTextPage(graphics, canvas.texts[10].toCharArray(),
                18, posStart, 140, textHeight, 17,
				canvas.firstLine, canvas.lineCount);
	}

	/**
	 * Places button icons around a circle centred on (orbitX, orbitY). Each icon's angle is
	 * targetAngles[i] minus turnAngles[i], so lowering turnAngles toward zero moves it to its
	 * target spot. Entries of -1 in icons are skipped, and the icon whose index equals
	 * canvas.cursor is drawn pressed.
	 */
	public final void drawOrbitIcons(Graphics graphics, int orbitX, int orbitY,
			int orbitRadius, byte[] icons, short[] targetAngles, short[] turnAngles) {
		int i;
		int length = icons.length;

		for (i = 0; i < length; i++) {
			if (icons[i] != -1) {
				// The products are divided by 10000, the fixed-point scale the code takes for
				// MathUtil.cos and MathUtil.sin. The y term is negated because screen y grows
				// downward, so a positive angle goes up.
				int curX = MathUtil.cos(targetAngles[i] - turnAngles[i])
						* orbitRadius / 10000;
				int curY = -(MathUtil.sin(targetAngles[i] - turnAngles[i])
						* orbitRadius)
						/ 10000;

				// Subtracting half a cell centres each button on its point on the circle.
				drawButtonIcon(graphics, orbitX + curX - buttonWidth / 2, orbitY + curY
						- buttonHeight / 2, icons[i], i == canvas.cursor);
			}
		}

		// The status text goes below the circle, one button height past its lowest point.
		gameFont.drawText(graphics, canvas.statusText.toCharArray(), orbitX, orbitY
				+ orbitRadius + buttonHeight, 17);
	}

	private void drawButtonIcon(Graphics graphics, int x, int y, int index, boolean pressed) {
		// The clip admits one cell; shifting the image left by index cells and up by one row when
		// pressed brings the wanted cell under it.
		graphics.setClip(x, y, buttonWidth, buttonHeight);
		graphics.drawImage(buttonsImage, x - index * buttonWidth, y
				- (pressed ? buttonHeight : 0), 20);
	}

	/**
	 * Fills the area above the bottom bar with blue, centres the island image vertically, marks
	 * the spots and draws the player on its current spot.
	 */
	private void drawHeader(Graphics graphics, int height) {
		resetClip(graphics);

		graphics.setColor(0x4A80D5);
		graphics.fillRect(0, 0, 176, height);

		graphics.drawImage(islandImage, 0, (height - islandImage
                .getHeight()) / 2, 20);

		drawMenuIcons(graphics, canvas.slot, height);

		// playerSpot is an index into sceneOverlay.spots, reading the x at playerSpot and the y at
		// the next entry, so sceneOverlay (id 5) must be loaded.
		canvas.player.draw(graphics,
                sceneOverlay.spots[canvas.playerSpot
						+ 0],
                sceneOverlay.spots[canvas.playerSpot
                        + 1],
                0, System.currentTimeMillis(),
                true);
	}

	/**
	 * spots holds eight entries of three ints each (24 values); only the first two of each, x and
	 * y, are used here, and the dot whose entry number i / 3 equals currentIndex is drawn active.
	 */
	private void drawMenuIcons(Graphics graphics, int currentIndex, int height) {
		int posX;
		int posY;

		resetClip(graphics);
		for (int i = 0; i < 24; i += 3) {
			// The 7 px shift centres the 14 px dot on the spot.
			posX = sceneOverlay.spots[i + 0] - 7;
			posY = sceneOverlay.spots[i + 1] - 7;

			drawSelectDot(graphics, posX, posY, i / 3 == currentIndex);
		}
	}

	/**
	 * Draws a 14 px white disc with a smaller coloured disc 2 px inside it, red when active and
	 * grey otherwise.
	 */
	private void drawSelectDot(Graphics graphics, int x, int y, boolean isActive) {
		int offsetY = 0;
		// Only the active dot pulses, and only while focus is 1. With the same 10000 scale as
		// drawOrbitIcons, offsetY swings between -2 and 2 px, and half of it is taken off x and y
		// so the disc grows around its centre.
		if (isActive && canvas.focus == 1) {
			// pulsing size of the active dot
			offsetY = MathUtil.sin((int) (System
                    .currentTimeMillis() >> 1)) * 2 / 10000;
		}

		graphics.setColor(0xFFFFFF);
		graphics.fillArc(x - offsetY / 2, y - offsetY / 2, 14
                + offsetY, 14 + offsetY, 0, 360);

		if (isActive) {
			graphics.setColor(0xD41412);
		} else {
			graphics.setColor(0x737373);
		}

		graphics.fillArc(x - offsetY / 2 + 2, y - offsetY / 2
                + 2, 14 + offsetY - 4, 14 + offsetY - 4, 0,
				360);
	}

	private void drawCounterBar(Graphics graphics, int points, String text) {
		resetClip(graphics);
		// downImage hangs from the bottom-left corner (LEFT|BOTTOM), and the point count is drawn
		// at x 25 near its lower edge.
		graphics.drawImage(downImage, 0, 208,
				Graphics.LEFT | Graphics.BOTTOM);
		gameFont.drawText(graphics, String.valueOf(points).toCharArray(), 25,
					208 - 3, 33);

		// A null status text leaves the top line empty.
		if (text != null) {
			gameFont.drawText(graphics, text.toCharArray(), 176 / 2, 5, 17);
		}

		drawStatLabels(graphics);
	}

	private void drawStatLabels(Graphics graphics) {
		// The bars start 20 px below the top of downImage, because 228 - height equals (208 -
		// height) + 20.
		int y = 228 - downImage.getHeight();

		// Three 24 by 3 px bars 10 px apart, each filled with one of stats[0] to stats[2] read as
		// a percent.
		drawBar(graphics, 83, y, 24, 3, canvas.stats[0],
				0xFFE48E, 0xFFD02D, 0x7E6816);
		drawBar(graphics, 83, y + 10, 24, 3, canvas.stats[1],
				0xFCB584, 0xFA7B0F, 0x7B4006);
		drawBar(graphics, 83, y + 20, 24, 3, canvas.stats[2],
				0xD8EBFF, 0xBBDCFF, 0x5E6D7E);
	}

	/**
	 * Draws one tab of the pet screen: top bar, bottom bar, the body for the given state, then
	 * overlays. The parameter chooses the body, while canvas.state decides whether an info card
	 * covers it. State 2 has no top bar, so its header fills everything above the bottom bar.
	 */
	public final void drawGameScreen(Graphics graphics, int state) {
		int bottomHeight;
		int topHeight = 0;
		if (state != 2) {
			topHeight = drawTopBar(graphics);
		}
		bottomHeight = drawBottomBar(graphics);

		switch (state) {
		case 0:
			// Each body gets the space between the bars, 208 - bottomHeight - topHeight.
			drawPetTab(graphics, topHeight, 208 - bottomHeight - topHeight);
			break;
		case 1:
			drawBagTab(graphics, topHeight, 208 - bottomHeight - topHeight);
			break;
		case 2:
			drawHeader(graphics, 208 - bottomHeight);
			break;
		case 3:
			drawQuestTab(graphics, topHeight, 208 - bottomHeight - topHeight);
			break;
		case 4:
			drawListTab(graphics, topHeight, 208 - bottomHeight - topHeight);
			if (canvas.state == 5) {
				// The recipe card grows with the ingredient count up to three rows: 5 ingredients
				// give (3 + 5) * 20 = 160 px. drawIngredientList pages longer lists.
				drawInfoCard(graphics, 176 - (gameFont.height << 1),
						(Math.min(3, canvas.itemDb.getIngredientCount(canvas.selected)) + 5) * 20);
			}
			break;
		case 5:
			drawListScreen(graphics, topHeight, 208 - bottomHeight - topHeight);
			break;
		case 6:
			drawListTab(graphics, topHeight, 208 - bottomHeight - topHeight);
			break;
		case 7:
			drawBagTab(graphics, topHeight, 208 - bottomHeight - topHeight);
			if (canvas.state == 4) {
				drawInfoCard(graphics, 176 - (gameFont.height << 2),
						138);
			}
			break;
		case 8:
			drawSkillScreen(graphics, topHeight, 208 - bottomHeight - topHeight);
			break;
		default:
			break;
		}
		if (state != 2) {
			drawHintBar(graphics, topHeight);
		}
		// The arrow under the body points up (direction 2) while focus is 0 and down (direction 3)
		// otherwise, and it appears only on cursors 1, 2 and 7.
		if (canvas.cursor == 1
				|| canvas.cursor == 2
				|| canvas.cursor == 7) {
			drawArrow(graphics, 83, 208 - bottomHeight - 3,
					canvas.focus == 0 ? 2 : 3, true);
		}
		// Popups come last with no offset, so on this screen their coordinates are screen
		// coordinates.
		drawPopups(graphics, 0, 0);
	}

	/**
	 * Lays out the current quest in three stacked blocks under a title: its name, its description
	 * over two thirds of the space left, and a reward list in the rest. Quest numbers of 49 or
	 * more get empty blocks, and quest 16 gets no reward list.
	 */
	private void drawQuestTab(Graphics graphics, int startY, int height) {
		resetClip(graphics);
		graphics.setColor(0x738049);
		graphics.fillRect(0, startY, 176, height);

		int innerY = smallFont.height << 1;

		drawTitleBar(graphics, canvas.texts[40], startY, innerY);

		int quest = canvas.quests.current;
		int innerX = gameFont.height * 2;
		int blockW = 176 - innerX * 2;
		int infoBlockY = startY + innerY + 2;
		int infoNameHeight = gameFont.height * 3;

		resetClip(graphics);
		graphics.setColor(0x5D6938);
		graphics.fillRoundRect(innerX, infoBlockY, blockW,
                infoNameHeight, 5, 5);

		if (canvas.quests.current < 49) {
			gameFont.drawText(graphics,
                    canvas.quests.getTitle(quest)
                            .toCharArray(),
                    innerX + gameFont.height,
                    infoBlockY + infoNameHeight / 2, 6);
		}

		int cellPadding = infoBlockY + infoNameHeight + 2;
		// Two thirds of the height left below the name block: with 60 px left, the description
		// block is 40 px.
		int infoDescHeight = (height - (cellPadding - startY)) * 2 / 3;

		resetClip(graphics);
		graphics.setColor(0x5D6938);
		graphics.fillRoundRect(innerX, cellPadding, blockW,
				infoDescHeight, 5, 5);

		if (canvas.quests.current < 49) {
			smallFont.drawTextBox(graphics,
                    canvas.quests.getText(quest)
                            .toCharArray(),
                    innerX + gameFont.height, cellPadding
                            + gameFont.height, blockW
							- gameFont.height * 3, infoDescHeight
							- gameFont.height * 2, 20);
		}

		int infoListY = cellPadding + infoDescHeight + 2;
		// The reward block takes the rest, minus a 2 px bottom margin.
		int infoListHeight = height
				- (infoListY - startY) - 2;

		resetClip(graphics);
		graphics.setColor(0x5D6938);
		graphics.fillRoundRect(innerX, infoListY, blockW,
				infoListHeight, 5, 5);

		smallFont.drawText(graphics, canvas.texts[41]
				.toCharArray(), innerX
						+ gameFont.height, infoListY + smallFont.height / 2,
				Graphics.BOTTOM | Graphics.LEFT);

		// The rewards start one font height lower to clear the texts[41] label, and lose two font
		// heights of room.
		infoListY += gameFont.height;
		infoListHeight -= gameFont.height * 2;

		if ((canvas.quests.current < 49)
				&& (canvas.quests.current != 16)) {
			drawQuestRewards(graphics, innerX, infoListY, blockW,
					infoListHeight, quest);
		}
	}

	/**
	 * Draws a recipe's ingredients, one 20 px row each: the amount and " X ", the ingredient's
	 * icon, then its name. Recipes with more than four ingredients alternate between the first
	 * four rows and the rest, starting each page at startY.
	 */
	private void drawIngredientList(Graphics graphics, int startX, int startY, int width,
			int totalHeight, int recipe) {
		StringBuffer itemText = new StringBuffer();
		int rowY = startY;

		int rowStart;
		int rowEnd;

		// long lists alternate between the first four rows and the rest every 1.5 s
		if (canvas.itemDb.getIngredientCount(recipe) > 4) {
			// lastUpdate is shared with drawQuestRewards, so both lists flip together. The first
			// page shows while lastUpdate is behind canvas.now. Once it falls more than 1500 ms
			// behind, it is moved 1500 ms into the future, and the second page shows until the
			// clock catches up. Each page therefore stays about 1.5 s.
			if (lastUpdate < canvas.now) {
				rowStart = 0;
				rowEnd = 4;

				if (lastUpdate + 1500L < canvas.now) {
					lastUpdate = canvas.now + 1500L;
				}
			} else {
				rowStart = 4;
				rowEnd = canvas.itemDb.getIngredientCount(recipe);
			}
		} else {
			rowStart = 0;
			rowEnd = canvas.itemDb.getIngredientCount(recipe);
		}

		for (int i = rowStart; i < rowEnd; ++i) {
			// Each row rebuilds its x from startX, so the widths of earlier rows do not carry
			// over.
			int textStart = startX + gameFont.height;
			int itemIdx = canvas.itemDb.getIngredientId(recipe, i);
			itemText.append(canvas.itemDb.getIngredientAmount(recipe, i));
			itemText.append(" X ");

			gameFont.drawTextBox(graphics, itemText.toString().toCharArray(),
					textStart, rowY, width, totalHeight, 20);

			// The icon goes after the amount text; its x is offset by 8, half of a 16 px icon, and
			// the y shift lines it up with the text row. Ingredient icons are looked up under item
			// type 0.
			textStart += gameFont.textWidth(itemText.toString().toCharArray());
			itemsAnim.draw(graphics,
                canvas.itemDb.getIconFrame(0, itemIdx), 0L,
                textStart + 8, rowY - (gameFont.height - 16) / 2,
                true, 0);
			textStart += 16 + gameFont.textWidth(" ".toCharArray());
			textStart += 4;

			gameFont.drawText(graphics, canvas.itemDb.getName(0, itemIdx).toCharArray(),
					textStart, rowY, 20);

			// itemText is emptied so the next row's amount does not append to this one.
			itemText.delete(0, itemText.length());
			rowY += 20;
		}
	}

	/**
	 * Draws a quest's rewards: item rewards (type 2 and above) as an inline "amount X icon" run
	 * across one line, and type 1 rewards as text collected in details and drawn at the end. With
	 * more than one reward, entry 0 is skipped. Lists of more than three rewards are paged on the
	 * lastUpdate clock shared with drawIngredientList.
	 */
	private void drawQuestRewards(Graphics graphics, int startX, int startY, int width,
			int totalHeight, int quest) {
		StringBuffer details = new StringBuffer();
		int indentX = startX + gameFont.height;
		int currentY = startY;

		int triggerType;
		int i;
		int n;

		// triggerType holds the first index and i one past the last. With 5 rewards, the first
		// page covers entries 1 and 2 and the second covers 3 and 4.
		if (canvas.quests.getRewardCount(quest) > 3) {
			if (lastUpdate < canvas.now) {
				triggerType = canvas.quests.getRewardCount(quest) > 1 ? 1 : 0;
				i = 3;

				if (lastUpdate + 1500L < canvas.now) {
					lastUpdate = canvas.now + 1500L;
				}
			} else {
				triggerType = 3;
				i = canvas.quests.getRewardCount(quest);
			}
		} else {
			triggerType = canvas.quests.getRewardCount(quest) > 1 ? 1 : 0;
			i = canvas.quests.getRewardCount(quest);
		}

		for (n = triggerType; n < i; n++) {
			int itemType = canvas.quests.getRewardType(quest, n);
			int itemValue = canvas.quests.getRewardId(quest, n);

			// Type 1 adds texts[42], a space and MenuScene.names[id * 2 + 1] to details; nothing
			// for it is drawn until the loop ends.
			if (itemType == 1) {
				details.append(canvas.texts[42]);
				details.append(' ');
				details.append(MenuScene.names[itemValue * 2 + 1]);

			} else if (itemType >= 2) {
				// The amount is appended and later removed from amountStart on, so details ends up
				// holding only the type 1 text.
				int amountStart = details.length();
				details.append(canvas.quests.getRewardAmount(quest, n));
				details.append(" X ");
				char[] amountText = details.toString().substring(amountStart).toCharArray();

				gameFont.drawTextBox(graphics, amountText,
						indentX, currentY, width,
						totalHeight, 20);

				indentX += gameFont.textWidth(amountText);
				// Icon frames are looked up under item type itemType - 2; indentX then moves past
				// the 16 px icon plus an 8 px gap for the next reward.
				itemsAnim.draw(graphics, canvas.itemDb.getIconFrame(
						itemType - 2, itemValue),
						0L, indentX + 8, currentY - (gameFont.height - 16) / 2, true, 0);
				
				indentX += 16 + 8;
				details.delete(amountStart, details.length());
			}
		}

		// Only type 1 rewards leave text in details, so this box is skipped when none exist.
		if (details.length() > 0) {
			smallFont.drawTextBox(graphics, details.toString().toCharArray(),
                    startX + gameFont.height, startY, width,
					totalHeight - gameFont.height * 2, 20);
		}

	}

	/**
	 * Draws a centred modal card with a title, an item name row, an info block, a price row and
	 * two buttons. canvas.state picks the source: 3 reads the catalog entry at canvas.selected, 4
	 * reads the inventory slot at canvas.slot, and any other state shows item type 1 with id
	 * canvas.selected, a zero value and the ingredient list instead of a description.
	 */
	private void drawInfoCard(Graphics graphics, int cardWidth, int cardHeight) {
		// Subtraction binds tighter than the shift, so this is (176 - cardWidth) / 2: a 136 px
		// card starts at x 20.
		int posX = 176 - cardWidth >> 1;
		int posY = 208 - cardHeight >> 1;
		int innerX = posX + 4;
		int nameY = posY + smallFont.height * 2;
		int nameHeight = 16 + smallFont.height;
		int innerWidth = cardWidth - 8;

		int itemType;
		int itemId;
		int value;
		String title;
		String buttonTextA;

		if (canvas.state == 3) {
			itemType = ItemCatalog.getType(canvas.selected);
			itemId = canvas.itemDb.getItemId(canvas.selected);
			value = canvas.itemDb.getSlotValue(canvas.selected);

			title = canvas.texts[24];
			buttonTextA = canvas.texts[24];
		} else if (canvas.state == 4) {
			itemType = canvas.inventory.getType(canvas.slot);
			itemId = canvas.inventory.getItemId(canvas.slot);
			value = canvas.itemDb.getItemValue(itemType, itemId);

			title = canvas.texts[25];
			buttonTextA = canvas.texts[25];
		} else {
			itemType = 1;
			itemId = canvas.selected;
			value = 0;
			title = canvas.texts[32];
			buttonTextA = canvas.texts[130];
		}

		resetClip(graphics);
		graphics.setColor(0x738049);
		graphics.fillRoundRect(posX, posY, cardWidth,
                cardHeight, 10, 10);
		graphics.setColor(0xCCCCCC);
		graphics.drawRoundRect(posX, posY, cardWidth,
                cardHeight, 10, 10);

		smallFont.drawText(
				graphics,
                title.toCharArray(),
                posX + (cardWidth >> 1),
                posY + smallFont.height / 2, 17);

		resetClip(graphics);
		graphics.setColor(0x5D6938);
		graphics.fillRoundRect(innerX, nameY,
                innerWidth, nameHeight, 5, 5);

		// The 24 px icon cell sits at the left of the name row, and the name starts 2 px to its
		// right.
		drawItemCard(graphics, innerX, nameY, 24,
                nameHeight, false, itemType, itemId, 0);

		gameFont.drawText(
				graphics,
                canvas.itemDb.getName(itemType, itemId)
                        .toCharArray(),
                innerX + 24 + 2, nameY + nameHeight / 2, 6);

		int itemInfoY = nameY + nameHeight + 2;
		int itemInfoHeight;

		// Outside state 5 the info block leaves room for the price row below it; in state 5 there
		// is no price row, so the block takes that space as well.
		if (canvas.state != 5) {
			itemInfoHeight = cardHeight + posY
                    - itemInfoY - gameFont.height * 2 - smallFont.height * 2
                    - nameHeight - 2;
		} else {
			itemInfoHeight = cardHeight + posY
                    - itemInfoY - gameFont.height * 2 - smallFont.height * 2;
		}

		resetClip(graphics);
		graphics.setColor(0x5D6938);
		graphics.fillRoundRect(innerX, itemInfoY,
                innerWidth, itemInfoHeight, 10, 10);

		if (canvas.state != 5) {
			smallFont.drawTextBox(graphics, canvas.itemDb.getDescription(itemType, itemId).toCharArray(),
                    innerX + 2, itemInfoY + 2,
                    innerWidth - 4, itemInfoHeight - 4, 20);
		} else {
			drawIngredientList(graphics, innerX, itemInfoY + gameFont.height,
                    innerWidth, itemInfoHeight, canvas.selected);
		}

		// The price row puts the texts[129] label and the value in one box: anchor 6 keeps the
		// label at the left edge and anchor 10 keeps the value at the right edge.
		if (canvas.state != 5) {
			itemInfoY = itemInfoY + 2 + itemInfoHeight;
			itemInfoHeight = 16 + smallFont.height;

			resetClip(graphics);
			graphics.setColor(0x5D6938);
			graphics.fillRoundRect(innerX, itemInfoY,
                    innerWidth, itemInfoHeight, 10, 10);

			gameFont.drawTextBox(graphics,
                    canvas.texts[129].toCharArray(),
                    innerX + 4, itemInfoY + 2, innerWidth - 8, itemInfoHeight - 4, 6);

			gameFont.drawTextBox(graphics,
                    String.valueOf(value)
                            .toCharArray(),
                    innerX + 4, itemInfoY + 2, innerWidth - 8, itemInfoHeight - 4, 10);
		}

		// The two buttons share the width left after a two-font-height gap and fill the height
		// down to 2 px above the card's bottom edge.
		int buttonAreaY = itemInfoY + 2 + itemInfoHeight;
		int buttonW = (innerWidth - gameFont.height * 2) / 2;
		int buttonH = cardHeight + posY - buttonAreaY - 2;

		resetClip(graphics);
		// choice 0 highlights the left button and choice 1 the right one; any other value leaves
		// both dark.
		if (canvas.choice == 0) {
			graphics.setColor(0x95A65D);
		} else {
			graphics.setColor(0x5D6938);
		}

		graphics.fillRoundRect(innerX, buttonAreaY, buttonW,
				buttonH, 10, 10);

		if (canvas.choice == 1) {
			graphics.setColor(0x95A65D);
		} else {
			graphics.setColor(0x5D6938);
		}
		graphics.fillRoundRect(innerX + buttonW + gameFont.height * 2, buttonAreaY, buttonW,
				buttonH, 10, 10);

		gameFont.drawText(
				graphics,
                buttonTextA.toCharArray(),
                innerX + buttonW / 2, buttonAreaY
						+ buttonH / 2, 3);

		gameFont.drawText(
				graphics,
                canvas.texts[128].toCharArray(),
                innerX + buttonW + gameFont.height * 2 + buttonW / 2, buttonAreaY
						+ buttonH / 2, 3);

		// When confirm is disabled the left button is covered with the tiled pattern.
		if (!canvas.confirmEnabled) {
			tileBackground(graphics, innerX, buttonAreaY, buttonW, buttonH);
		}
	}

	private void drawListScreen(Graphics graphics, int startY, int height) {
		// Draws the same view as the list tab; state 5 in drawGameScreen therefore looks like
		// state 6.
		drawListTab(graphics, startY, height);
	}

	/**
	 * Draws the level header, a title bar (texts[23] when the cursor is 5, texts[19] otherwise),
	 * the scrolling rows, and for canvas.state 3 or 4 an info card over them.
	 */
	private void drawListTab(Graphics graphics, int startY, int height) {
		resetClip(graphics);
		graphics.setColor(0x738049);
		graphics.fillRect(0, startY, 176, height);

		int levelHeaderHeight = drawLevelHeader(graphics, startY);

		int titleHeight = smallFont.height << 1;

		if (canvas.cursor == 5) {
			drawTitleBar(graphics, canvas.texts[23],
                    levelHeaderHeight, titleHeight);
		} else {
			drawTitleBar(graphics, canvas.texts[19],
                    levelHeaderHeight, titleHeight);
		}

		int inventoryStartY = levelHeaderHeight + titleHeight;
		// The row area runs from below the title to the body's bottom edge, startY + height;
		// drawLevelHeader returns an absolute y, which is why startY is added back.
		int inventoryHeight = height
                + startY - levelHeaderHeight
                - titleHeight;

		drawListRows(graphics, inventoryStartY, inventoryHeight);

		if (canvas.state == 3
                || canvas.state == 4) {
			// The card is 138 px plus one line pitch and one pixel tall, four font heights
			// narrower than the screen.
			drawInfoCard(graphics,
                    176 - (gameFont.height << 2),
                    138 + (gameFont.height + gameFont.lineSpacing + 1));
		}
	}

	/**
	 * Draws canvas.listSize rows from canvas.listTop. The cursor chooses the mode: 4 shows item
	 * type 1 entries by row number, 5 shows text-only canvas.menuItems without icons and skips
	 * rows past the end of that array, and other cursors show catalog entries with a value column.
	 * It writes canvas.listSize from the height it gets.
	 */
	private void drawListRows(Graphics graphics, int startY, int height) {
		int iconWidth = 24;
		int cellHeight = 16 + smallFont.height
                + smallFont.height * 2 / 3;

		// The +1 reserves at least a pixel per row for gaps. With 120 px and 30 px rows, listSize
		// is 3 and gap is (120 - 90) / 4 = 7, so the spare space is split evenly above, between
		// and below the rows.
		canvas.listSize = height / (cellHeight + 1);

		int gap = (height - canvas.listSize * cellHeight)
				/ (canvas.listSize + 1);
		int currentY = startY + gap;

		for (int i = canvas.listTop; i < canvas.listTop + canvas.listSize; i++) {
			int cellType;
			int cellIndex;

			if (canvas.cursor == 4) {
				cellType = 1;
				cellIndex = i;
			} else if (canvas.cursor == 5) {
				cellIndex = -1;
				cellType = -1;
				// Setting iconWidth to 0 in menu mode carries over to later rows, which is
				// harmless because the mode cannot change within one call.
				iconWidth = 0;
				if (i >= canvas.menuItems.length) {
					continue;
				}
			} else {
				cellType = ItemCatalog.getType(i);
				cellIndex = canvas.itemDb.getItemId(i);
			}

			boolean isSelected = canvas.selected == i;

			int nameX = 1 + iconWidth + 1;

			int valueWidth;
			if (canvas.cursor != 4 && canvas.cursor != 5) {
				// The value column is twice the icon width only in catalog mode.
				valueWidth = iconWidth * 2;
			} else {
				valueWidth = 0;
			}

			// In catalog mode 176 - 24 - 48 - 4 leaves a 100 px name box, and the value box starts
			// at 1 + 24 + 100 + 2 = 127 and ends at 175.
			int nameWidth = 176 - iconWidth - valueWidth - 4;
			int valueX = 1 + iconWidth + nameWidth + 2;

			if (canvas.cursor != 5) {
				drawItemCard(graphics, 1, currentY,
						iconWidth, cellHeight, isSelected,
						cellType, cellIndex, 0);
			}

			resetClip(graphics);
			if (isSelected) {
				graphics.setColor(0x95A65D);
			} else {
				graphics.setColor(0x5D6938);
			}

			graphics.fillRoundRect(nameX, currentY,
					nameWidth, cellHeight, 5, 5);

			graphics.fillRoundRect(valueX, currentY,
					valueWidth, cellHeight, 5, 5);

			if (canvas.cursor == 5) {
				gameFont.drawTextBox(
						graphics,
                        canvas.menuItems[i].toCharArray(),
                        nameX + gameFont.height,
                        currentY, nameWidth
								- gameFont.height * 2, cellHeight,
						3);
			} else {
				gameFont.drawTextBox(graphics,
                        canvas.itemDb.getName(cellType, cellIndex).toCharArray(),
                        nameX + gameFont.height,
                        currentY, nameWidth
                        - gameFont.height * 2,
                        cellHeight, 6
                );
			}

			if (canvas.cursor != 4
					&& canvas.cursor != 5) {
				// In catalog mode the value comes from getSlotValue(i), indexed by row rather than
				// by item id.
				gameFont.drawTextBox(
						graphics,
						String.valueOf(canvas.itemDb.getSlotValue(i))
								.toCharArray(),
						valueX + gameFont.height, currentY,
						valueWidth - gameFont.height * 2, cellHeight,
						3);
			}

			currentY += cellHeight + gap;
		}
	}

	/**
	 * Draws the level header, a texts[19] title bar and the inventory grid that fills the rest of
	 * the body.
	 */
	private void drawBagTab(Graphics graphics, int startY, int height) {
		resetClip(graphics);
		graphics.setColor(0x738049);
		graphics.fillRect(0, startY, 176, height);

		int titleY = drawLevelHeader(graphics, startY);

		// Subtraction binds tighter than the shift, so this is (smallFont.height - 1) * 2: an 8 px
		// small font gives a 14 px title.
		int inventoryTitleH = -1 + smallFont.height << 1;

		drawTitleBar(graphics, canvas.texts[19], titleY,
                inventoryTitleH);

		int inventoryStartY = titleY + inventoryTitleH;
		int inventoryHeight = height + startY
				- titleY - inventoryTitleH;

		drawBagGrid(graphics, inventoryStartY, inventoryHeight);
	}

	/**
	 * Draws the 21 inventory slots as 3 rows of 7 cells, each 24 px wide with a 1 px gap (7 * 25 =
	 * 175 px), then a panel below the grid. While focus is 1 the panel shows details of the
	 * selected slot when it holds any items.
	 */
	private void drawBagGrid(Graphics graphics, int startY, int height) {
		int cellH = 16 + smallFont.height;

		int currentY = startY + gameFont.height - 3;

		int i = 0;
		for (int row = 0; row < 3; ++row) {
			int currentX = 1;
			for (int column = 0; column < 7; ++column) {
					int cellType = canvas.inventory
                            .getType(i);
					int cellIndex = canvas.inventory
							.getItemId(i);
					int cellCount = canvas.inventory
							.getCount(i);

					// The highlight needs focus 1 as well as a matching slot, so the grid shows no
					// selection while focus is elsewhere.
					drawItemCard(graphics, currentX, currentY,
                            24, cellH, (canvas.focus == 1)
                            && canvas.slot
                            == row * 7
                                    + column,
                            cellType, cellIndex, cellCount
                    );

					i++;
				currentX += 24 + 1;
			}
			currentY += cellH + 1;
		}

		resetClip(graphics);
		graphics.setColor(0x5D6938);
		// The panel fills from just below the grid to one font height above the body's bottom
		// edge.
		graphics.fillRoundRect(1, currentY + 1, 176 - 2,
                height - (currentY - startY) - 1
                        - gameFont.height,
				5, 5);

		if (canvas.focus == 1) {
			int cellType = canvas.inventory.getType(canvas.slot);
					int cellIndex = canvas.inventory.getItemId(canvas.slot);
					int cellCount = canvas.inventory.getCount(canvas.slot);

					if (cellCount > 0) {
						drawCellInfo(graphics, 1, currentY + 1, 176 - 2,
                                height - (currentY - startY)
                                        - 1 - gameFont.height, cellType,
								cellIndex);
					}
		}
	}

	/**
	 * Puts the item icon at the left, the name to its right, and the wrapped description one line
	 * pitch below the name within the remaining width.
	 */
	private void drawCellInfo(Graphics graphics, int x, int y, int width, int height,
			int itemType, int itemIndex) {
		String name = canvas.itemDb.getName(itemType, itemIndex);
		String description = canvas.itemDb.getDescription(itemType, itemIndex);
		itemsAnim.draw(graphics, canvas.itemDb.getIconFrame(itemType, itemIndex), 0L,
				x + smallFont.height + 8, y + 8, true, 0);
		int textX = x + smallFont.height * 2 + 16;
		int nameY = y + 2;
		gameFont.drawText(graphics, name.toCharArray(), textX, nameY, 20);
		int descY = nameY + (gameFont.height + gameFont.lineSpacing);
		smallFont.drawTextBox(graphics, description.toCharArray(), textX, descY,
				width - (textX - x) - smallFont.height, height - (descY - y) + 2, 20);
	}

	/**
	 * Draws one rounded cell with an item icon and, when itemCount is positive, an "X count" label
	 * at its bottom centre. The clip set to the cell keeps the icon and label inside it and stays
	 * set afterwards. Empty slots still show their icon on cursors 4 and 6.
	 */
	private void drawItemCard(Graphics graphics, int cardX, int cardY, int cardW, int cardH,
			boolean isSelected, int itemType, int itemIndex, int itemCount) {
		int cardIconOffsetY = 8;
		graphics.setClip(cardX, cardY, cardW, cardH);

		if (isSelected) {
			graphics.setColor(0x95A65D);
		} else {
			graphics.setColor(0x5D6938);
		}
		graphics.fillRoundRect(cardX, cardY, cardW, cardH, 5, 5);

		if ((itemCount > 0) || (canvas.cursor == 6)
                || (canvas.cursor == 4)
				|| ((canvas.state == 4) && (itemCount > 0))) {
			itemsAnim.draw(graphics,
                    canvas.itemDb.getIconFrame(itemType,
                            itemIndex), 0L,
                    cardX + cardW / 2, cardY + cardIconOffsetY + smallFont.height / 2 - 1, true, 0);
		}

		if (itemCount > 0) {
			String countText = new StringBuffer().append("X").append(itemCount).toString();
			smallFont.drawText(graphics, countText.toCharArray(),
                    cardX + cardW / 2, cardY + cardH, 33);
		}
	}

	/**
	 * Draws the band with the texts[38] and texts[39] labels centred at x 44 and 132, the quarter
	 * points of the width, and under it two boxes: the score (points plus bonusPoints) in the left
	 * half and the used-slot count out of 21 in the right. It returns the absolute y just below
	 * the boxes plus half a small-font height.
	 */
	private int drawLevelHeader(Graphics graphics, int startY) {
		StringBuffer stringbuffer = new StringBuffer();

		int height = gameFont.height * 2;
		resetClip(graphics);
		graphics.setColor(0x5D6938);
		graphics.fillRect(0, startY, 176, height);

		smallFont.drawText(graphics, canvas.texts[38].toCharArray(),
				44, startY + height / 2, 3);
		smallFont.drawText(graphics, canvas.texts[39].toCharArray(),
				132, startY + height / 2, 3);

		int boxHeight = 2 + 3 * gameFont.height / 2;
		int scoreWidth = smallFont.height * 3 + 16
				+ gameFont.textWidth(String.valueOf(canvas.points + canvas.bonusPoints).toCharArray());

		resetClip(graphics);
		// Centres the score box in the left 88 px half; the score text is right-aligned one font
		// height inside the box.
		int scoreX = (88 - scoreWidth) / 2;
		int boxY = startY + height + smallFont.height / 2;
		graphics.setColor(0x5D6938);
		graphics.fillRoundRect(scoreX, boxY, scoreWidth, boxHeight, 5, 5);
		gameFont.drawText(
				graphics,
                String.valueOf(canvas.points
                        + canvas.bonusPoints)
                        .toCharArray(),
                scoreX + scoreWidth - gameFont.height,
                boxY + boxHeight / 2, 10);

		resetClip(graphics);
		// The count box is sized for "999/999" so it keeps one width as the count changes, and
		// centres on x 132.
		int countWidth = gameFont.height * 2 + gameFont.textWidth("999/999".toCharArray());
		int countX = 132 - countWidth / 2;
		graphics.setColor(0x5D6938);
		graphics.fillRoundRect(countX, boxY, countWidth, boxHeight, 5, 5);

		stringbuffer.append(canvas.inventory.getUsedSlots());
		stringbuffer.append("/21");

		gameFont.drawText(graphics,
                stringbuffer.toString().toCharArray(),
                countX + countWidth / 2, boxY + boxHeight / 2, 3);

		return boxY + boxHeight + smallFont.height / 2;
	}

	/**
	 * The nested calls build the tab from the bottom up: drawStatRows anchors to the body's bottom
	 * and returns its top, drawStatBarsGroup sits above that and returns its own top, and
	 * drawCharHeader fills what is left from startY down to it.
	 */
	private void drawPetTab(Graphics graphics, int startY, int height) {
		resetClip(graphics);
		graphics.setColor(0x738049);
		graphics.fillRect(0, startY, 176, height);

		drawCharHeader(graphics, startY,
				drawStatBarsGroup(graphics, drawStatRows(graphics, startY, height)) - startY);
	}

	/**
	 * The label band holds texts[15] and texts[16]; the player's name and canvas.subtitle are
	 * centred in the space below it, in the same two columns.
	 */
	private void drawCharHeader(Graphics graphics, int startY, int height) {
		int indentY = gameFont.height * 2;
		resetClip(graphics);
		graphics.setColor(0x5D6938);
		graphics.fillRect(0, startY, 176, indentY);

		smallFont.drawText(graphics,
                canvas.texts[15].toCharArray(),
                44, startY + indentY / 2, 3);

		smallFont.drawText(graphics,
                canvas.texts[16].toCharArray(),
                132, startY + indentY / 2, 3);

		gameFont.drawText(graphics,
                canvas.player.name.toCharArray(),
                44, startY + indentY + (height - indentY) / 2, 3);

		gameFont.drawText(graphics, canvas.subtitle.toCharArray(),
				132, startY + indentY + (height - indentY) / 2, 3);
	}

	/**
	 * Draws three stat rows above bottomY, each with an icon, a label, a bar and a "value/100"
	 * text. The group spans seven font heights plus a title, and the method returns its top y.
	 */
	private int drawStatBarsGroup(Graphics graphics, int bottomY) {
		int rowHeight = gameFont.height * 2;
		int titleHeight = smallFont.height * 2;
		int startY = bottomY - gameFont.height * 7 - titleHeight;

		drawTitleBar(graphics, canvas.texts[14], startY, titleHeight);

		int iconW = barsImage.getWidth() / 3;
		int rowY = startY + titleHeight + rowHeight / 2;
		int labelX = gameFont.height * 2 + iconW;
		int labelWidth = maxTextWidth(35, 3);
		int valueWidth = gameFont.textWidth("100/100".toCharArray());
		// The bar takes the width left after the icon, the widest label, the "100/100" space and
		// four font-height gaps. valueX is the right edge of that value space, where the value
		// text is right-aligned.
		int barWidth = 176 - labelX - labelWidth - gameFont.height * 4 - valueWidth;
		int barX;
		int valueX = (barX = labelX + labelWidth + gameFont.height) + barWidth + valueWidth + gameFont.height;

		drawBarsIcon(graphics, labelX - gameFont.height - iconW, rowY - 1, 0);
		gameFont.drawText(graphics, canvas.texts[35].toCharArray(), labelX, rowY, 20);
		// Each bar is drawn twice: a full pink track at 100, then the stat's own colour for its
		// value.
		drawBar(graphics, barX, rowY + 1, barWidth, gameFont.height - 2, 100,
				0xE18BA3, 0xCA265A, 0x66132E);
		drawBar(graphics, barX, rowY + 1, barWidth, gameFont.height - 2, canvas.stats[0],
				0xFFE48E, 0xFFD02D, 0x7E6816);
		smallFont.drawText(graphics, new StringBuffer().append(canvas.stats[0]).append("/100")
				.toString().toCharArray(), valueX, rowY + gameFont.height / 2, 10);

		rowY += rowHeight;
		drawBarsIcon(graphics, labelX - gameFont.height - iconW, rowY, 1);
		gameFont.drawText(graphics, canvas.texts[36].toCharArray(), labelX, rowY, 20);
		drawBar(graphics, barX, rowY + 1, barWidth, gameFont.height - 2, 100,
				0xE18BA3, 0xCA265A, 0x66132E);
		drawBar(graphics, barX, rowY + 1, barWidth, gameFont.height - 2, canvas.stats[1],
				0xFCB584, 0xFA7B0F, 0x7B4006);
		smallFont.drawText(graphics, new StringBuffer().append(canvas.stats[1]).append("/100")
				.toString().toCharArray(), valueX, rowY + gameFont.height / 2, 10);

		rowY += rowHeight;
		drawBarsIcon(graphics, labelX - gameFont.height - iconW, rowY, 2);
		gameFont.drawText(graphics, canvas.texts[37].toCharArray(), labelX, rowY, 20);
		drawBar(graphics, barX, rowY + 1, barWidth, gameFont.height - 2, 100,
				0xE18BA3, 0xCA265A, 0x66132E);
		drawBar(graphics, barX, rowY + 1, barWidth, gameFont.height - 2, canvas.stats[2],
				0xD8EBFF, 0xBBDCFF, 0x5E6D7E);
		smallFont.drawText(graphics, new StringBuffer().append(canvas.stats[2]).append("/100")
				.toString().toCharArray(), valueX, rowY + gameFont.height / 2, 10);

		return startY;
	}

	/**
	 * iconBars.png holds three icons side by side; the clip and the left shift by icon * width
	 * select one.
	 */
	private void drawBarsIcon(Graphics graphics, int x, int y, int icon) {
		int iconW = barsImage.getWidth() / 3;
		graphics.setClip(x, y, iconW, barsImage.getHeight());
		graphics.drawImage(barsImage, x - iconW * icon, y, 20);
	}

	/**
	 * Draws a horizontal bar of width * percent / 100 px with a light top line and left edge, a
	 * fill colour and a dark bottom line. The dark right edge is added only at 100 percent or
	 * more. Zero or negative percents draw nothing.
	 */
	private void drawBar(Graphics graphics, int x, int y, int width, int height, int percent,
			int topColor, int fillColor, int bottomColor) {
		// A 44 px bar at 60 percent fills 44 * 60 / 100 = 26 px.
		int filled = width * percent / 100;
		if (percent > 0) {
			// The clip is reset because callers may have left a narrow clip from an icon draw.
			resetClip(graphics);
			graphics.setColor(topColor);
			graphics.drawLine(x, y, x + filled - 1, y);
			graphics.setColor(fillColor);
			graphics.fillRect(x, y + 1, filled, height - 2);
			graphics.setColor(bottomColor);
			graphics.drawLine(x, y + height - 1, x + filled - 1, y + height - 1);
			graphics.setColor(topColor);
			graphics.drawLine(x, y, x, y + height - 1);
			if (percent >= 100) {
				graphics.setColor(bottomColor);
				graphics.drawLine(x + filled - 1, y, x + filled - 1, y + height - 1);
			}
		}
	}

	/**
	 * Returns the widest of count consecutive texts starting at firstText; with a count of 0 it
	 * returns Integer.MIN_VALUE.
	 */
	private int maxTextWidth(int firstText, int count) {
		int width = Integer.MIN_VALUE;
		for (int i = 0; i < count; i++) {
			width = Math.max(width, gameFont.textWidth(canvas.texts[firstText + i].toCharArray()));
		}
		return width;
	}

	private void drawRatedLabel(Graphics graphics, int x, int y, int pointsX, String label, int rating) {
		gameFont.drawText(graphics, label.toCharArray(), x, y, 20);
		drawPoints(graphics, pointsX, y, rating);
	}

	/**
	 * Draws five pips from a two-column image: the right column for the first rating pips and the
	 * left column for the rest. A rating of 3 gives three of each side's look, filled first;
	 * ratings above 5 fill all five and those of 0 or less fill none. Each step is one pixel less
	 * than a pip, so neighbours overlap by a pixel.
	 */
	private void drawPoints(Graphics graphics, int x, int y, int rating) {
		int pointW = pointsImage.getWidth() / 2;
		int height = pointsImage.getHeight();
		for (int i = 0; i < 5; i++) {
			int srcX = i <= rating - 1 ? pointW : 0;
			graphics.setClip(x, y, pointW, height);
			graphics.drawImage(pointsImage, x - srcX, y, 20);
			x += pointW - 1;
		}
	}

	/**
	 * Draws a title bar and four rows of two rated labels above the body's bottom edge, nine font
	 * heights plus the title tall, and returns the title's y. The left column uses texts[27] to
	 * texts[30] with ratings 0 to 3, and the right column, 88 px over, uses texts[31] to texts[34]
	 * with ratings 4 to 7.
	 */
	private int drawStatRows(Graphics graphics, int startY, int height) {
		final int rowHeight = gameFont.height * 2;
		final int titleHeight = smallFont.height * 2;
		final int titleY = startY + height - gameFont.height * 9 - titleHeight;

		drawTitleBar(graphics, canvas.texts[13], titleY, titleHeight);

		int posStartStatRow = titleY + titleHeight
                + rowHeight / 2;

		final int statRowTitleX = gameFont.height;
		// The pips in both columns line up after the widest of all eight labels plus half a font
		// height.
		final int statRowValueX = statRowTitleX
                + maxTextWidth(27, 8)
                + gameFont.height / 2;

		for (int i = 0; i < 4; ++i) {
			drawRatedLabel(
				graphics,
                statRowTitleX,
                posStartStatRow,
                statRowValueX,
                canvas.texts[27 + i],
                canvas.ratings[i]
				);

			drawRatedLabel(
				graphics,
                88
						+ statRowTitleX,
                posStartStatRow,
                88 + statRowValueX,
                canvas.texts[27 + i + 4],
                canvas.ratings[4
                        + i]
				);

			posStartStatRow += rowHeight;
		}

		return titleY;
	}

	/**
	 * A full-width band with its title centred in small font; it resets the clip itself, so it can
	 * follow any helper.
	 */
	private void drawTitleBar(Graphics graphics, String title, int startY, int height) {
		graphics.setClip(0, 0, 176, 208);
		graphics.setColor(0x5D6938);
		graphics.fillRect(0, startY, 176, height);
		smallFont.drawText(graphics, title.toCharArray(), 176 / 2,
                startY + height / 2, 3);
	}

	/**
	 * Draws the bottom two bands, a hint band and a status strip with texts[17] right-aligned, and
	 * returns their combined height for drawGameScreen's layout. The hint band is lighter while
	 * focus is 0.
	 */
	private int drawBottomBar(Graphics graphics) {
		int barHeight = (gameFont.height * 2 + smallFont.height)
                + 4;
		final int hintBarHeight = (gameFont.height * 3) + 4;

		resetClip(graphics);

		if (canvas.focus == 0) {
			graphics.setColor(0x738049);
		} else {
			graphics.setColor(0x5D6938);
		}

		graphics.fillRect(0, 208 - barHeight
                - hintBarHeight, 176, hintBarHeight);

		drawSeparator(
				graphics,
                208 - barHeight
                        - hintBarHeight);

		graphics.setColor(0x6F7362);
		graphics.fillRect(0, 208 - barHeight, 176, barHeight);

		drawSeparator(graphics, 208 - barHeight);

		smallFont.drawText(graphics,
                canvas.texts[17].toCharArray(),
                171, 208
						- barHeight / 2, 10);

		int y = 208 - barHeight - hintBarHeight / 2;

		// The left arrow and the previous tab's title are hidden on cursors 6 and 8, the right
		// arrow and the next tab's title on cursors 7 and 8. The arrows move only while focus is
		// 0.
		if (canvas.cursor != 6
				&& canvas.cursor != 8) {
			drawArrow(
				graphics,
                5,
                208 - barHeight - hintBarHeight
                        / 2 - 5,
                0, canvas.focus == 0);

			gameFont.drawText(
				graphics,
                canvas.getTabTitle(canvas.cursor - 1,
                        canvas.tabCount).toCharArray(),
                15,
                y, 6);
		}

		if (canvas.cursor != 7
				&& canvas.cursor != 8) {
			drawArrow(
				graphics,
                164,
                208 - barHeight - hintBarHeight
                        / 2 - 5,
                1, canvas.focus == 0);

			gameFont.drawText(
				graphics,
                canvas.getTabTitle(canvas.cursor + 1,
                        canvas.tabCount).toCharArray(),
                161,
                y, 10);
		}

		return barHeight + hintBarHeight;
	}

	/**
	 * Draws the current tab title beside the player's sprite position and, for cursors below 6,
	 * the player's sprite itself. drawGameScreen calls it after the body, so these sit on top of
	 * the body drawing.
	 */
	private void drawHintBar(Graphics graphics, int sizeY) {
		int petX = canvas.player.getWidth() / 2;

		gameFont.drawText(
				graphics,
                canvas.getTabTitle(canvas.cursor,
                        canvas.tabCount).toCharArray(),
                petX + canvas.player.getWidth() + canvas.player.getWidth() / 2,
                (sizeY - 4) / 2, 6);

		if (canvas.cursor < 6) {
			canvas.player.draw(graphics, petX,
					sizeY - 4, 0, System
							.currentTimeMillis(), true);
		}
	}

	/**
	 * Draws the purple top band with a separator along its last 4 px, the current tab title, and
	 * for cursors below 6 a page count: cursor 2 with tabCount 6 reads "3/6". It returns the
	 * band's height.
	 */
	private int drawTopBar(Graphics graphics) {
		final int barHeight = (gameFont.height * 3) + 4;

		resetClip(graphics);
		graphics.setColor(0x8C4E6F);
		graphics.fillRect(0, 0, 176, barHeight);
		drawSeparator(graphics, barHeight - 4);

		int petX = canvas.player.getWidth() / 2;

		gameFont.drawText(
				graphics,
                canvas.getTabTitle(canvas.cursor,
                        canvas.tabCount).toCharArray(),
                petX + canvas.player.getWidth() + canvas.player.getWidth() / 2,
                (barHeight - 4) / 2, 6);

		if (canvas.cursor < 6) {
			String pageText = new StringBuffer().append(canvas.cursor + 1).append("/")
					.append(canvas.tabCount).toString();

			gameFont.drawText(graphics,
					pageText.toCharArray(), 176
							- gameFont.height, (barHeight - 4) / 2, 10);
		}

		return barHeight;
	}

	/**
	 * Four one-pixel lines from position to position + 3: black, light, dark, black.
	 */
	private static void drawSeparator(Graphics graphics, int position) {
		graphics.setColor(0);
		graphics.drawLine(0, position, 176, position);

		graphics.setColor(0x95A76F);
		graphics.drawLine(0, position + 1, 176, position
                + 1);

		graphics.setColor(0x2D3F07);
		graphics.drawLine(0, position + 2, 176, position
                + 2);

		graphics.setColor(0);
		graphics.drawLine(0, position + 3, 176, position
                + 3);
	}

	/**
	 * Cuts one arrow from arrowsImage: direction 0 is left (7 by 11 at 0,0), 1 is right (7 by 11
	 * at 7,0), 2 is up (11 by 7 at 0,11), and any other value is down (11 by 7 at 0,18). When
	 * animated, the arrow moves up to 3 px in the way it points, and the clip moves with it.
	 */
	private void drawArrow(Graphics graphics, int x, int y, int direction, 
			boolean isAnimated) {
		int offsetX = 0;
		int offsetY = 0;
		int srcX;
		int srcY;
		int width;
		int height;

		// Steps 0 to 3 every 150 ms over a 600 ms cycle: at 1000 ms on the clock, 400 / 150 gives
		// 2.
		int offset = (int) (System.currentTimeMillis() % 600L) / 150;

		switch (direction) {
		case 0:
			srcX = 0;
			srcY = 0;
			width = 7;
			height = 11;
			if (isAnimated)
				offsetX = -offset;
			break;
		case 1:
			srcX = 7;
			srcY = 0;
			width = 7;
			height = 11;
			if (isAnimated)
				offsetX = offset;
			break;
		case 2:
			srcX = 0;
			srcY = 11;
			width = 11;
			height = 7;
			if (isAnimated)
				offsetY = -offset;
			break;
		default:
			srcX = 0;
			srcY = 18;
			width = 11;
			height = 7;
			if (isAnimated)
				offsetY = offset;
			break;
		}

		graphics.setClip(x + offsetX, y + offsetY, width, height);
		graphics.drawImage(arrowsImage, x - srcX + offsetX, y - srcY
				+ offsetY, 20);
	}

	/**
	 * Draws the timing slider: a 140 px track from x 18 with two coloured zones and a marker. Zone
	 * starts and widths come in percent and are scaled to the track, so zoneAStart 25 puts zone A
	 * at x 18 + 35. Zone B is drawn after zone A and covers it where they overlap.
	 */
	public final void drawStatusBars(Graphics graphics) {
		int barHeight = 10 + gameFont.height * 3;
		// Centres the 5 px bar in the band, which starts at y 4 under the top separator.
		int barY = 4 + (barHeight - 5) / 2;
		int zoneAX = canvas.zoneAStart * 140 / 100;
		int zoneBX = canvas.zoneBStart * 140 / 100;
		int barALength = 140 * canvas.zoneAWidth / 100;
		int barBLength = 140 * canvas.zoneBWidth / 100;

		resetClip(graphics);

		graphics.setColor(0x454234);
		graphics.fillRect(0, 4, 176, barHeight);

		drawSeparator(graphics, 0);
		drawSeparator(graphics, 4 + barHeight);

		drawTwoToneBar(graphics, 18, barY, 140, 0x838383,
				0x666666);
		graphics.setColor(0xFFFFFF);
		graphics.drawRect(17, barY - 1, 140, 5 + 1);

		drawTwoToneBar(graphics, 18 + zoneAX, barY, barALength,
				0xF1A623, 0xBC821B);
		drawTwoToneBar(graphics, 18 + zoneBX, barY, barBLength,
				0xF13622, 0xBC2A1B);

		graphics.setColor(0xFFFFFF);
		graphics.drawLine(17, barY - 3 - 1, 17, barY + 5 + 2 + 1);
		graphics.drawLine(157, barY - 3 - 1, 157, barY + 5 + 2 + 1);
		graphics.drawLine(18 + zoneAX, barY - 3 - 1, 18 + zoneAX, barY - 1);
		graphics.drawLine(18 + zoneAX + barALength - 1, barY - 3 - 1, 18 + zoneAX
				+ barALength - 1, barY - 1);
		graphics.drawLine(18 + zoneBX, barY - 3 - 1, 18 + zoneBX, barY - 1);
		graphics.drawLine(18 + zoneBX + barBLength - 1, barY - 3 - 1, 18 + zoneBX
				+ barBLength - 1, barY - 1);

		int markerX;
		if (canvas.state == 6) {
			// In state 6 the marker sweeps the track every 750 ms and wraps: 1000 ms after the
			// start gives 133 % 100 = 33, drawn at x 18 + 46 = 64. Otherwise it stays at
			// canvas.sliderValue.
			markerX = (int) ((System.currentTimeMillis() - canvas.sliderStartTime) * 100L / 750L) % 100;
		} else {
			markerX = canvas.sliderValue;
		}
		markerX = 18 + markerX * 140 / 100;

		graphics.setColor(0xAEC636);
		graphics.fillRect(markerX - 2, barY - 3, 4, 11);
		graphics.setColor(0xFFFFFF);
		graphics.drawRect(markerX - 2, barY - 3, 4, 11);
	}

	/**
	 * A 5 px bar, three rows in the top colour over two in the bottom colour.
	 */
	private static void drawTwoToneBar(Graphics graphics, int x, int y, int width, int topColor,
			int bottomColor) {
		graphics.setColor(topColor);
		graphics.fillRect(x, y, width, 3);
		graphics.setColor(bottomColor);
		graphics.fillRect(x, y + 3, width, 2);
	}

	/**
	 * Draws coverImage centred a tenth of its height below the middle of the area, with texts[391]
	 * in a box above it. For a 100 px image the image top is at y 64 and the box runs from y 5
	 * with a height of 104 - 50 + 10 - 10 = 54, ending 5 px above the image.
	 */
	public final void drawEndScreen(Graphics graphics) {
		final int deltaPos = 10;
		resetClip(graphics);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 208);
		graphics.drawImage(coverImage, 176 / 2,
				208 / 2 + coverImage.getHeight()
						/ deltaPos, 3);

		gameFont.setPalette(0);
		gameFont.drawTextBox(graphics, canvas.texts[391].toCharArray(),
				5, 5, 154 + 12, 208 / 2 - coverImage.getHeight()
						/ 2
						+ coverImage.getHeight()
						/ deltaPos - deltaPos, 3);
	}

	public final void drawCharacterScreen(Graphics graphics,
			Character characterSprite) {
		resetClip(graphics);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 208);

		// The sprite is drawn at the centre of the area, with 6 and the current time as its other
		// arguments; texts[147] is drawn over it from the top.
		characterSprite.draw(graphics, 176 / 2, 208 / 2,
				6, System.currentTimeMillis(), true);

		gameFont.drawTextBox(graphics, canvas.texts[147].toCharArray(),
				gameFont.height, gameFont.height, 176 - gameFont.height
						* 2, 208, 17);
	}

	/**
	 * Four rectangles grow from the top-left corners of the four quadrants as canvas.transition
	 * goes from 0 to 100; at 100 they cover the area, and at 50 each is 44 by 52 px.
	 */
	public final void drawTiledRects(Graphics graphics) {
		resetClip(graphics);
		graphics.setColor(0x5D6938);
		graphics.fillRect(0, 0,
                (176 / 2) * canvas.transition / 100,
                (208 / 2)
                * canvas.transition / 100);
		graphics.fillRect(176 / 2, 0,
                (176 / 2) * canvas.transition / 100,
                (208 / 2)
                * canvas.transition / 100);
		graphics.fillRect(0, 208 / 2,
                (176 / 2) * canvas.transition / 100,
                (208 / 2)
                * canvas.transition / 100);
		graphics.fillRect(176 / 2, 208 / 2,
                (176 / 2) * canvas.transition / 100,
                (208 / 2)
                * canvas.transition / 100);
	}

	/**
	 * Draws the level header, a texts[157] title bar and the skill rows; in canvas.state 3 it adds
	 * the skill card, four font heights narrower than the area and 104 px tall.
	 */
	private void drawSkillScreen(Graphics graphics, int startY, int height) {
		resetClip(graphics);
		graphics.setColor(0x738049);
		graphics.fillRect(0, startY, 176, height);

		int levelHeight = drawLevelHeader(graphics, startY);

		int titleHeight = smallFont.height << 1;

		drawTitleBar(graphics, canvas.texts[157], levelHeight,
                titleHeight);

		int inventoryStartY = levelHeight + titleHeight;
		int inventoryHeight = height + startY - levelHeight
				- titleHeight;

		drawSkillGrid(graphics, inventoryStartY, inventoryHeight);

		if (canvas.state == 3) {
			drawSkillCard(graphics,
                    176 - (gameFont.height << 2),
                    108 - 4);
		}
	}

	private void drawSkillGrid(Graphics graphics, int startY, int height) {
		int cellH = 16 + smallFont.height;
		// One row per 25 px of height, with leftover space shared out as gaps like
		// drawListRows.
		canvas.listSize = height / 25;

		// As in drawListRows: with 100 px of height, 4 rows of 24 px leave 4 px, shared as 0 px
		// gaps because 4 / 5 rounds down.
		int gap = (height - canvas.listSize * cellH)
				/ (canvas.listSize + 1);
		int currentY = startY + gap;

		for (int i = canvas.listTop; i < canvas.listTop + canvas.listSize; ++i) {
			boolean isSelected = canvas.selected == i;

			resetClip(graphics);

			if (isSelected) {
				graphics.setColor(0x95A65D);
			} else {
				graphics.setColor(0x5D6938);
			}

			graphics.fillRoundRect(2, currentY, 176 - 48 - 3,
                    cellH, 5, 5);
			graphics
                    .fillRoundRect(
                            128,
                            currentY,
                            48,
                            cellH,
                            5,
                            5);

			// Row i shows texts[266 + i] in the wide left box; the 48 px box at x 128 shows the
			// skill's value only when it is non-zero.
			gameFont.drawTextBox(
                    graphics,
                    canvas.texts[266
                            + i]
                            .toCharArray(),
                    2 + gameFont.height,
                    currentY, 176 - 48
                            - 3 - gameFont.height
                            * 2,
                    cellH, 6);

			if (canvas.skillValues[i] != 0) {
				gameFont.drawTextBox(
                        graphics,
                        String.valueOf(canvas.skillValues[i]).toCharArray(),
                        128 + gameFont.height,
                        currentY,
                        48 - gameFont.height
                                * 2, cellH, 3);
			}

			currentY += cellH + gap;
		}
	}

	/**
	 * Draws the skill card for canvas.selected with the same layout and button handling as
	 * drawInfoCard. The name is texts[selected + 266], the same text as the skill's row, and the
	 * description is texts[selected + 158].
	 */
	private void drawSkillCard(Graphics graphics, int cardWidth, int cardHeight) {
		int cardX = 176 - cardWidth >> 1;
		int cardY = 208 - cardHeight >> 1;

		int startX = cardX + 4;
		int startY = cardY + smallFont.height * 2;

		int value = canvas.skillValues[canvas.selected];
		String title = canvas.texts[24];
		String buttonTextA = canvas.texts[24];

		int titleBarHeight = 16 + smallFont.height;
		int titleBarWidth = cardWidth - 8;

		resetClip(graphics);
		graphics.setColor(0x738049);
		graphics.fillRoundRect(cardX, cardY, cardWidth, cardHeight, 10,
				10);

		graphics.setColor(0xCCCCCC);
		graphics.drawRoundRect(cardX, cardY, cardWidth, cardHeight, 10,
				10);

		smallFont.drawText(graphics, title.toCharArray(), cardX
                + (cardWidth >> 1), cardY
                + smallFont.height / 2, 17);

		resetClip(graphics);
		graphics.setColor(0x5D6938);
		graphics.fillRoundRect(startX, startY, titleBarWidth,
				titleBarHeight, 5, 5);

		gameFont.drawText(
                graphics,
                canvas.texts[canvas.selected + 158 + 108].toCharArray(),
                startX + 24 + 2,
                startY + titleBarHeight / 2, 6
				);

		int descY = startY + titleBarHeight + 2;
		int descHeight = cardHeight + cardY - descY
                - gameFont.height * 2 - smallFont.height * 2
                - titleBarHeight - 2;

		resetClip(graphics);
		graphics.setColor(0x5D6938);
		graphics.fillRoundRect(startX, descY, titleBarWidth,
				descHeight, 10, 10);

		String instructionText = canvas.texts[canvas.selected + 158];

		// A skill with a non-zero value shows "?????" instead of its description, and only such a
		// skill shows the value row below.
		if (value != 0) {
			instructionText = "?????";
		}

		gameFont.drawTextBox(graphics, instructionText.toCharArray(), startX + 2,
				descY + 2,
				titleBarWidth - 4,
				descHeight - 4, 20);

		int valueY = descY + 2 + descHeight;
		int valueHeight = 16 + smallFont.height;

		resetClip(graphics);
		graphics.setColor(0x5D6938);
		graphics.fillRoundRect(startX, valueY, titleBarWidth,
				valueHeight, 10, 10);

		if (value != 0) {
			gameFont.drawTextBox(
					graphics,
                    canvas.texts[129].toCharArray(),
                    startX + 4, valueY + 2, titleBarWidth - 8, valueHeight - 4, 6);

			gameFont.drawTextBox(
					graphics,
                    String.valueOf(value)
							.toCharArray(), startX + 4, valueY + 2,
							titleBarWidth - 8, valueHeight - 4, 10);
		}

		final int buttonAreaY = valueY + 2 + valueHeight;
		final int buttonW = (titleBarWidth - gameFont.height * 2) / 2;
		final int buttonH = cardHeight + cardY
				- buttonAreaY - 2;

		resetClip(graphics);
		if (canvas.choice == 0) {
			graphics.setColor(0x95A65D);
		} else {
			graphics.setColor(0x5D6938);
		}

		graphics.fillRoundRect(startX, buttonAreaY, buttonW,
				buttonH, 10, 10);

		if (canvas.choice == 1) {
			graphics.setColor(0x95A65D);
		} else {
			graphics.setColor(0x5D6938);
		}

		graphics.fillRoundRect(startX + buttonW
                + gameFont.height * 2, buttonAreaY, buttonW,
				buttonH, 10, 10);

		gameFont.drawText(
                graphics,
                buttonTextA.toCharArray(),
                startX + buttonW / 2, buttonAreaY
                        + buttonH / 2, 3);

		gameFont.drawText(
                graphics,
                canvas.texts[128].toCharArray(),
                startX + buttonW
                        + gameFont.height * 2
                        + buttonW / 2,
                buttonAreaY
                        + buttonH / 2, 3);

		if (!canvas.confirmEnabled) {
			tileBackground(graphics, startX, buttonAreaY, buttonW, buttonH);
		}
	}

	/**
	 * Tip titles start at texts[374]; their bodies start seven entries later, at texts[381], under
	 * the same hintPage.
	 */
	private String currentHintText() {
		return canvas.texts[374 + canvas.hintPage];
	}

	/**
	 * Same tree backdrop, then a tip page: a header band with the tip title between left and right
	 * arrows, and below it the tip body as a scrollable page with the same scrollbar arithmetic as
	 * drawAboutScreen. Unlike the help and about screens it wraps its own text, at 140 px.
	 */
	public final void drawTipsScreen(Graphics graphics) {
		++frameCounter;

		int bg_offsetA = 0;
		int bg_offsetB = 0;

		graphics.setColor(0x29301D);
		graphics.fillRect(0, 0, 176, 208);

		bg_offsetA = Math.min(
                -(frameCounter % treeSmallImage.getWidth()), 0);

		for (int i = 0; i <= 176 / treeSmallImage.getWidth() + 1; ++i) {
			graphics.drawImage(treeSmallImage, bg_offsetA
                    + i * treeSmallImage.getWidth(), 0, 20);
		}

		bg_offsetB = Math.min(
                -(frameCounter % (treeBigImage.getWidth() / 2)), 0);

		for (int i = 0; i <= 176 / treeSmallImage.getWidth() + 1; ++i) {
			graphics.drawImage(treeBigImage, (bg_offsetB << 1)
                    + i * treeBigImage.getWidth(), 0, 20);
		}

		graphics.drawImage(titleImage, 176 / 2, treeBigImage
                .getHeight() / 2, 3);

		graphics.drawImage(grassImage, 0, treeBigImage.getHeight(),
				6);

		graphics.setColor(0x27801F);

		int posStart = treeBigImage.getHeight()
                + grassImage.getHeight() / 2;

		graphics.fillRoundRect(0, posStart - 1, 176, gameFont.height + 3,
                5, 5);

		gameFont.drawText(graphics,
                currentHintText().toCharArray(),
                176 / 2, posStart, 17);

		drawArrow(graphics, 5, posStart - 1, 0, true);
		drawArrow(graphics, 164, posStart - 1, 1, true);

		posStart += gameFont.height + gameFont.lineSpacing;

		int postEnd = 194 - posStart - 5;
		// The body is rewrapped on every call and stored in canvas.wrappedLines, so a hintPage
		// change shows up on the next frame with no separate wrap step.
		canvas.wrappedLines = gameFont.wrapLines(
				canvas.texts[381 + canvas.hintPage].toCharArray(),
                140);

		// Writes canvas.lineCount from the lines that fit below the header, capped at the body's
		// wrapped line count.
		canvas.lineCount = postEnd / (gameFont.height + gameFont.lineSpacing);

		if (canvas.wrappedLines.length < canvas.lineCount) {
			canvas.lineCount = canvas.wrappedLines.length;
		}

		int scrolledHeight = postEnd
                / (canvas.wrappedLines.length - canvas.lineCount + 2);

		int scrolledY = posStart
                + postEnd * canvas.firstLine
                / (canvas.wrappedLines.length - canvas.lineCount + 2);
		if (scrolledHeight <= 0) {
			scrolledHeight = 1;
		}

		graphics.setClip(165, posStart, 11, postEnd);
		graphics.fillRect(167, scrolledY, 7, scrolledHeight);
		graphics.drawRect(165, posStart, 10, postEnd - 1);

		gameFont.drawTextPage(
				graphics,
                canvas.texts[381 + canvas.hintPage]
                        .toCharArray(), 18, posStart, 140, postEnd,
				17, canvas.firstLine, canvas.lineCount);
	}
}
