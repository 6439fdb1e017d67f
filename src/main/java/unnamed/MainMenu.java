/*
 * A menu of three image items stacked in a centered column, selected by keys or touch. load
 * fetches the images once and then calls reload, which lays out itemBounds from the screen size.
 * paint and onPointerPressed both read those bounds, so reload must have run before either one.
 * Activating an item stops sound 3 and passes control to the game screen or to state 12.
 */
package unnamed;

import java.io.IOException;

import Core.GameCanvas;
import Core.GameState;
import Core.SoundManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends GameState {
   private String[] itemNames;
   private Image focusImage;
   private Image[] itemImages;
   private int selectedIndex = 0;
   private int itemHeight = 26;
   private int itemWidth = 90;
   private Image textBackground;
   private int[][] itemBounds;
   private Image sloganImage;

   public final void load() {
      try {
         // focusImage serves as the loaded flag, so images load only on the first load call or
         // after unload has cleared them.
         if(this.focusImage == null) {
            this.itemNames = new String[]{"m_choilai", "m_luudiem", "m_thoat"};
            this.itemImages = new Image[this.itemNames.length];

            for(int i = 0; i < this.itemNames.length; ++i) {
               this.itemImages[i] = Image.createImage('/' + this.itemNames[i] + '_' + GameCanvas.language + ".png");
            }

            this.focusImage = Image.createImage("/focus.png");
            this.textBackground = Image.createImage("/bgText.png");
            this.sloganImage = Image.createImage("/slogan_over_" + GameCanvas.language + ".png");
         }

         this.selectedIndex = 0;
         SoundManager.instance.stopAll();
         if(SoundManager.instance.isEnabled()) {
            SoundManager.instance.playBackground(3, -1);
         }

         // reload runs only when every image loaded; an IOException skips it, and the sound calls
         // above, and leaves itemBounds as it was.
         this.reload();
      } catch (IOException e) {
         ;
      }
   }

   /**
    * After this, paint and reload would fail until load runs again, since images and bounds
    * are null while itemNames is kept.
    */
   public final void unload() {
      this.focusImage = null;
      this.focusImage = null;
      int i;
      if(this.itemImages != null) {
         for(i = 0; i < this.itemNames.length; ++i) {
            if(this.itemImages[i] != null) {
               this.itemImages[i] = null;
            }
         }
      }

      this.itemImages = null;
      this.sloganImage = null;
      SoundManager.instance.stopAll();
      this.textBackground = null;
      this.itemBounds = null;
   }

   public final void onPointerPressed(int pointerType, int x, int y) {
      if(this.itemBounds != null) {
         // A tap counts only inside the column's x range and between the top of the first row and
         // the bottom of the last row.
         if(x >= this.itemBounds[0][0] && x <= this.itemBounds[0][0] + this.itemWidth) {
            if(y >= this.itemBounds[0][1] && y <= this.itemBounds[this.itemNames.length - 1][1] + this.itemHeight) {
               // row under the pointer; a tap on the selected row activates it
               int index = (y - this.itemBounds[0][1]) / this.itemHeight;
               // With rows at y=121, 147 and 173 and a height of 26, a tap at y=150 gives
               // (150-121)/26 = 1. A tap at y=199, the inclusive bottom edge, gives 3 and is
               // rejected here.
               if(index <= this.itemNames.length - 1 && index >= 0) {
                  if(index == this.selectedIndex) {
                     this.activateItem();
                  } else {
                     this.selectedIndex = index;
                  }
               }
            }
         }
      }
   }

   public final void reload() {
      // All rows share one x, and the block of rows is centered on the screen. On a 240x320
      // screen, x = 120-45 = 75 and the first y = 160-26*3/2 = 121, then 147 and 173.
      this.itemBounds = new int[this.itemNames.length][2];
      int count = this.itemBounds.length;

      for(int i = 0; i < count; ++i) {
         this.itemBounds[i][0] = GameCanvas.screenWidth / 2 - this.itemWidth / 2;
         this.itemBounds[i][1] = GameCanvas.screenHeight / 2 - this.itemHeight * this.itemNames.length / 2 + this.itemHeight * i;
      }

   }

   public final void paint(Graphics g) {
      int count = this.itemNames.length;

      for(int i = 0; i < count; ++i) {
         // The background is drawn under each item image at the same top-left corner (anchor 20 =
         // TOP|LEFT).
         g.drawImage(this.textBackground, this.itemBounds[i][0], this.itemBounds[i][1], 20);
         g.drawImage(this.itemImages[i], this.itemBounds[i][0], this.itemBounds[i][1], 20);
      }

      g.drawImage(this.focusImage, this.itemBounds[this.selectedIndex][0] - 5, this.itemBounds[this.selectedIndex][1], 20);
      // The slogan is centered (anchor 3 = HCENTER|VCENTER) on a point 20 pixels above the first
      // row.
      g.drawImage(this.sloganImage, GameCanvas.screenWidth >> 1, this.itemBounds[0][1] - 20, 3);
   }

   public final void tick() {
   }

   public final void handleKey(int keyCode) {
      // Code 12 moves up and 13 moves down, each clamped to the list. 17 jumps to the first item
      // and activates it, and 18 activates the current item.
      switch(keyCode) {
      case 12:
         if(this.selectedIndex > 0) {
            --this.selectedIndex;
         }
         break;
      case 13:
         if(this.selectedIndex < this.itemNames.length - 1) {
            ++this.selectedIndex;
         }
         break;
      case 17:
         this.selectedIndex = 0;
         this.activateItem();
         break;
      case 18:
         if(this.selectedIndex >= 0) {
            this.activateItem();
         }
      }

   }

   /**
    * The casts assume hideMenu and switchState have already made currentState the matching
    * screen; otherwise a ClassCastException follows.
    */
   private void activateItem() {
      // Item 0 sets newGame and resets the game screen. Item 1 switches to state 12 and passes
      // GameScreen.totalScore. Item 2 loads the game screen after hideMenu.
      switch(this.selectedIndex) {
      case 0:
         SoundManager.instance.stopSound(3);
         this.hideMenu();
         ((GameScreen)GameCanvas.instance.currentState).newGame = true;
         ((GameScreen)GameCanvas.instance.currentState).reset();
         break;
      case 1:
         SoundManager.instance.stopSound(3);
         switchState((short)12);
         ((AppInfo)GameCanvas.instance.currentState).setDistance(0, GameScreen.totalScore);
         break;
      case 2:
         SoundManager.instance.stopSound(3);
         this.hideMenu();
         ((GameScreen)GameCanvas.instance.currentState).load();
      }

   }
}
