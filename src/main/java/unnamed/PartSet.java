/*
 * Holds the Frame parts that AnimFrame instances share; the name argument is not stored.
 */
package unnamed;

public final class PartSet {
   public Frame[] parts;

   public PartSet(String name, Frame[] parts) {
      this.parts = parts;
   }
}
