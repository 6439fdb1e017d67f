/*
 * One timed frame of a sprite animation. It draws every part of a shared PartSet at an offset and
 * can mirror them, and it keeps a tick counter that Animation checks against delay. copy gives
 * each Animation its own counter while the parts array stays shared.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimFrame {
   public int delay;
   private int offsetX;
   private int offsetY;
   private int flip;
   private Frame[] parts;
   private int partCount;
   public int counter = 0;

   public AnimFrame(PartSet partSet, int delay, int offsetX, int offsetY, int flip) {
      this.delay = delay;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.flip = flip;
      this.parts = partSet.parts;
      this.partCount = this.parts.length;
   }

   public final void paint(int x, int y, Graphics g) {
      for(int i = 0; i < this.partCount; ++i) {
         Frame part = this.parts[i];
         int drawX = 0;
         int drawY = 0;
         switch(flip) {
         case 0:
            drawX = x + part.x + offsetX;
            drawY = y + part.y + offsetY;
            break;
         case 1:
            // mirrored horizontally
            drawX = x - part.x + offsetX - part.width;
            drawY = y + part.y + offsetY;
         }

         // The XOR of the part's own flag and the frame flip picks the transform: 0 draws the part
         // as is and 1 uses TRANS_MIRROR (2). Any other result draws nothing.
         switch(part.flipFlags ^ flip) {
         case 0:
            g.drawRegion(part.image, part.offsetX, part.offsetY, part.width, part.height, 0, drawX, drawY, 20);
            break;
         case 1:
            g.drawRegion(part.image, part.offsetX, part.offsetY, part.width, part.height, 2, drawX, drawY, 20);
         }
      }

   }

   public AnimFrame() {
   }

   public final AnimFrame copy() {
      AnimFrame copy;
      (copy = new AnimFrame()).flip = this.flip;
      copy.parts = this.parts;
      copy.offsetX = this.offsetX;
      copy.offsetY = this.offsetY;
      copy.counter = this.counter;
      copy.delay = this.delay;
      copy.partCount = this.partCount;
      return copy;
   }
}
