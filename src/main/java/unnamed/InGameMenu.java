/*
 * Pause menu with four stacked items that activateSelected handles by index: resume, sound toggle,
 * save, and return to the menu. load builds the images once, until unload clears them. It also
 * resets the focus, stops all sound and lays the items out. paint and tap handling both read the
 * positions that layout computes. Saving starts a short blinking notice, which tick counts down.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameCanvas;
import Core.GameState;
import Core.SoundManager;

public final class InGameMenu extends GameState {
	/**
	 * Stems of the item image names; their order must match the cases in activateSelected.
	 */
	private String[] menuItems;
	private Image soundOnImage;
	private Image soundOffImage;
	private Image focusImage;
	private Image[] itemImages;
	private Image textImage;
	private Image sloganImage;

	private int selectedIndex;
	private int itemHeight;
	private int itemWidth;
	/**
	 * Top-left corner of each item, set by layout; while it is null, taps do nothing.
	 */
	private int[][] itemPositions;

	private boolean showingMessage;
	private int messageTimer;

	public InGameMenu() {
		menuItems = new String[] { "m_choitiep", "m_amthanh", "m_luugame", "m_vemenu" };
		itemImages = new Image[menuItems.length];
		selectedIndex = 0;
		itemHeight = 20;
		itemWidth = 90;
		showingMessage = false;
	}
	
	public final void load() {
		try {
			// focusImage serves as the loaded flag: it is null on the first load and after unload,
			// and images are rebuilt only then.
			if (focusImage == null) {
				System.out.println("InGameMenu Init");
				itemImages = new Image[menuItems.length];
				soundOnImage = Image.createImage("/soundOn.png");
				soundOffImage = Image.createImage("/soundOff.png");
				focusImage = Image.createImage("/focus.png");

				for (int i = 0; i < menuItems.length; i++) {
					itemImages[i] = Image.createImage(
							new StringBuffer().append('/').append(menuItems[i]).append('_').append(GameCanvas.language)
									.append(".png").toString());
				}

				textImage = Image.createImage("/bgText.png");
				sloganImage = Image.createImage(
						new StringBuffer().append("/slogan_pause_").append(GameCanvas.language).append(".png")
								.toString());
			}
			this.selectedIndex = 0;
			SoundManager.instance.stopAll();
			this.layout();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears itemImages as well; load makes the array anew because focusImage was cleared too.
	 */
	public final void unload() {
		soundOnImage = null;
		focusImage = null;
		if (itemImages != null) {
			for (int i = 0; i < menuItems.length; i++) {
				if (itemImages[i] != null) {
					itemImages[i] = null;
				}
			}
		}
		itemImages = null;
		soundOffImage = null;
		textImage = null;
		sloganImage = null;
	}

	public final void onPointerPressed(int type, int x, int y) {
		if (itemPositions != null) {
			// Taps to the side of the item column, above the first item or below the last are
			// ignored.
			if (x < itemPositions[0][0] || x > itemPositions[0][0] + itemWidth) {
				return;
			}
			if (y < itemPositions[0][1] || y > itemPositions[menuItems.length - 1][1] + itemHeight) {
				return;
			}
			// Rows come from integer division: with the top at 150 and height 20, a tap at y 195
			// gives 45 / 20 = 2.
			int itemIndex = (y - itemPositions[0][1]) / itemHeight;

			// A tap exactly on the bottom edge of the last item gives index 4 and is dropped here.
			if (itemIndex > menuItems.length - 1 || itemIndex < 0) {
				return;
			}
			// A first tap only moves the focus; tapping the focused item runs it.
			if (itemIndex == selectedIndex) {
				this.activateSelected();
			} else {
				this.selectedIndex = itemIndex;
			}
		}
	}

	public final void layout() {
		itemPositions = new int[menuItems.length][2];

		int len = itemPositions.length;

		for (int i = 0; i < len; i++) {
			itemPositions[i][0] = GameCanvas.screenWidth / 2 - itemWidth / 2;
			// The block is centred vertically and then moved 30 pixels down; on a 320-pixel screen
			// the tops are at 150, 170, 190 and 210.
			itemPositions[i][1] = GameCanvas.screenHeight / 2 - itemHeight * menuItems.length / 2 + itemHeight * i + 30;
		}
	}

	public final void paint(Graphics g) {

		for (int i = 0; i < menuItems.length; i++) {
			g.drawImage(textImage, itemPositions[i][0], itemPositions[i][1], Graphics.TOP | Graphics.LEFT);
			g.drawImage(itemImages[i], itemPositions[i][0], itemPositions[i][1], Graphics.TOP | Graphics.LEFT);
		}

		if (!SoundManager.instance.isEnabled()) {
			g.drawImage(soundOffImage, itemPositions[1][0], itemPositions[1][1], Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawImage(soundOnImage, itemPositions[1][0], itemPositions[1][1], Graphics.TOP | Graphics.LEFT);
		}

		// The HCENTER anchor centres the focus image on the item's left edge.
		g.drawImage(focusImage, itemPositions[selectedIndex][0], itemPositions[selectedIndex][1],
				Graphics.TOP | Graphics.HCENTER);

		int sloganX = GameCanvas.screenWidth / 2 + 10;
		int sloganY = itemPositions[0][1] - 20;
		g.drawImage(sloganImage, sloganX, sloganY, Graphics.VCENTER | Graphics.HCENTER);

		// blink the saved message
		if (showingMessage) {
			// The timer starts at 20, so the text is hidden at 20 and at 10 and shown on the other
			// counts. That gives one blink before tick ends the notice at 0.
			if (messageTimer % 10 != 0) {
				int x = GameCanvas.screenWidth / 2;
				int y = itemPositions[menuItems.length - 1][1] + itemHeight;
				this.drawLabel(g, GameCanvas.texts[4], x, y, 2, 0);
			}
		}
	}

	public final void tick() {
		if (showingMessage) {
			if (--messageTimer <= 0) {
				showingMessage = false;
			}
		}
	}

	public final void handleKey(int key) {
		switch (key) {
		case 12:
			if(selectedIndex > 0){
				selectedIndex--;
			}
			break;
		case 13:
			if(selectedIndex < menuItems.length -1){
				selectedIndex++;
			}
			break;
		// Key 17 resets the focus to the first item and runs it, whatever item had focus.
		case 17:
			selectedIndex = 0;
			this.activateSelected();
			break;
		case 18:
			if (selectedIndex >= 0) {
				this.activateSelected();
			}
			break;
		}
	}

	private void activateSelected() {
		switch (selectedIndex) {
		case 0:
			// Resuming hides the menu and restarts the background sound that load stopped.
			hideMenu();
			SoundManager.instance.resumeBackground();
			break;
		case 1:
			// The sound item flips sound on or off (toggleEnabled ignores its argument), then
			// plays a click only if sound is now on.
			SoundManager.instance.toggleEnabled(false);
			if (SoundManager.instance.isEnabled()) {
				SoundManager.instance.startSound(1);
			}
			break;
		// Saving goes through the parent state, which must be a GameScreen, and then shows the
		// notice for 20 ticks.
		case 2:
			((GameScreen) parentState).saveGame();
			showingMessage = true;
			messageTimer = 20;
			break;
		// Returning reloads the current state as a GameScreen and sets menu stage 2.
		case 3:
			hideMenu();
			((GameScreen) GameCanvas.instance.currentState).load();
			GameScreen.menuStage = 2;
			break;
		}
	}
}
