/*
 * Plays a looping sequence of AnimFrames. advance is called once per game tick and moves to the
 * next frame when the current frame's counter passes its delay. It returns true on each wrap back
 * to frame 0, and paint draws whichever frame is current.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Animation {
   private int tick;
   private int loops;
   private String name;
   public AnimFrame[] frames;
   public int frameIndex;
   public AnimFrame currentFrame;

   public Animation(String name, AnimFrame[] frames) {
      this.name = name;
      this.frames = frames;
      this.frameIndex = 0;
      this.currentFrame = frames[this.frameIndex];
   }

   public final void reset() {
      this.frameIndex = 0;
      int i = this.frames.length;

      // Zeroes every frame's counter, walking down from the last index, then points currentFrame
      // at frame 0.
      while(true) {
         --i;
         if(i < 0) {
            this.currentFrame = this.frames[this.frameIndex];
            return;
         }

         this.frames[i].counter = 0;
      }
   }

   public final boolean advance() {
      AnimFrame frame = this.currentFrame;
      ++frame.counter;
      boolean frameDone;
      // A frame stays for delay+1 calls. With delay 2 the counter reaches 1, then 2, then 3 on the
      // third call, which is greater than 2, so the counter resets and the next frame is shown.
      if(frameDone = frame.counter > frame.delay) {
         frame.counter = 0;
      }

      if(frameDone) {
         ++this.frameIndex;
         if(this.frameIndex >= this.frames.length) {
            this.frameIndex = 0;
            this.currentFrame = this.frames[this.frameIndex];
            return true;
         }

         this.currentFrame = this.frames[this.frameIndex];
      }

      return false;
   }

   public final void paint(int x, int y, Graphics g) {
      this.currentFrame.paint(x, y, g);
   }

   /**
    * Each frame is copied so that the copy's counters run independently of this animation's
    * counters.
    */
   public final Animation copy() {
      AnimFrame[] frameCopies = new AnimFrame[this.frames.length];

      for(int i = 0; i < frameCopies.length; ++i) {
         frameCopies[i] = this.frames[i].copy();
      }

      Animation copy;
      (copy = new Animation(this.name, frameCopies)).tick = this.tick;
      copy.loops = this.loops;
      copy.frameIndex = this.frameIndex;
      copy.currentFrame = frameCopies[0];
      return copy;
   }
}
