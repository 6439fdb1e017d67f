/*
 * Lists four sound file names; soundCount follows the array length.
 */
package unnamed;

public final class SoundNames {

  public static final String[] soundFiles = {
    "bg.wav", "confirm.wav", "drink.wav", "sleep.wav"
  };

  public static final int soundCount = soundFiles.length;

}
