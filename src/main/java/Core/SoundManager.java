/*
 * Plays game sounds through MIDP Players loaded from /sound/ resources, with one slot per
 * SoundNames entry, each created on first use. Playing and resuming do nothing while sound is
 * disabled; stopping and releasing work either way. playBackground remembers the last background
 * index and loop count so resumeBackground can restart it, for example after the canvas stops all
 * sounds when hidden. A MediaException or IOException is caught and printed, not passed to the
 * caller.
 */
package Core;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.SoundNames;

/**
 * Owns one Player per SoundNames entry, indexed the same way; every index argument must lie in
 * 0..SoundNames.soundCount-1 or the array access throws.
 */
public final class SoundManager {
    public static SoundManager instance = null;
    /**
     * Starts false; GameCanvas also disables it right after construction.
     */
    private boolean enabled = false;
    private Player[] players = null;
    /**
     * Applied to each newly loaded player that exposes a VolumeControl.
     */
    private int volume = 100;
    /**
     * -1 means no background sound yet; resumeBackground range-checks it before use.
     */
    private int backgroundIndex = -1;
    private int backgroundLoops = 1;

    public SoundManager() {
        this.players = new Player[SoundNames.soundCount];
    }

    /**
     * Flips enabled and returns the new value; turning sound off also stops every player but keeps
     * them loaded.
     */
    public final boolean toggleEnabled(boolean value) {
        value = !this.enabled;
        this.enabled = value;
        if (this.enabled) {
            return this.enabled;
        } else {
            this.stopAll();
            return this.enabled;
        }
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Unlike toggleEnabled, this does not stop players that are already playing.
     */
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Discards any existing player at index, then builds a new one from /sound/ plus the file
     * name, realizes and prefetches it, and sets volume and loop count. A missing resource leaves
     * the slot null, which startSound checks after loading.
     */
    private void loadSound(int index, int loopCount) {
        try {
            if (this.players[index] != null) {
                try {
                    // Stepping down through the player's states in order releases resources before
                    // close.
                    if (this.players[index].getState() == Player.STARTED) {
                        this.players[index].stop();
                    }

                    if (this.players[index].getState() == Player.PREFETCHED) {
                        this.players[index].deallocate();
                    }

                    if (this.players[index].getState() == Player.REALIZED || this.players[index].getState() == Player.UNREALIZED) {
                        this.players[index].close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The slot is cleared even if the shutdown steps above threw.
                this.players[index] = null;
                System.gc();
            }

            String fileName = SoundNames.soundFiles[index];
            // This is the default for any extension not matched below. The last three characters
            // are compared in lower case, so a file ending in ".MID" gets audio/midi and one
            // ending in ".ogg" keeps audio/x-wav.
            String mimeType = "audio/x-wav";
            String extension;
            // The MIME type is chosen from the file extension.
            if ((extension = fileName.substring(fileName.length() - 3).toLowerCase()).equals("mid")) {
                mimeType = "audio/midi";
            } else if (extension.equals("mmf")) {
                mimeType = "audio/x-smaf";
            } else if (extension.equals("wav")) {
                mimeType = "audio/x-wav";
            } else if (extension.equals("mp3")) {
                mimeType = "audio/mpeg";
            }

            InputStream stream;
            if ((stream = this.getClass().getResourceAsStream((new StringBuffer()).append("/sound/").append(fileName).toString())) == null) {
                return;
            }

            try {
                // The stream is closed here only if creating the player fails.
                this.players[index] = Manager.createPlayer(stream, mimeType);
            } catch (Exception e) {
                stream.close();
                throw e;
            }
            if (this.players[index].getState() != Player.REALIZED) {
                this.players[index].realize();
            }

            if (this.players[index].getState() != Player.PREFETCHED) {
                this.players[index].prefetch();
            }

            VolumeControl volumeControl;
            // A player without a volume control (getControl gives null) plays at its own level.
            if ((volumeControl = (VolumeControl)this.players[index].getControl("VolumeControl")) != null) {
                volumeControl.setLevel(this.volume);
            }
            this.players[index].setLoopCount(loopCount);
            return;
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Index and loops are recorded even while disabled, so a later resumeBackground can use them.
     * A player that is already started is left alone; otherwise it is loaded, or only given the
     * new loop count, and then started.
     */
    public final void playBackground(int index, int loops) {
        this.backgroundIndex = index;
        this.backgroundLoops = loops;
        if (!this.enabled) {
            return;
        } else {
            boolean playing = false;
            if (this.players[index] != null) {
                playing = this.players[index].getState() == Player.STARTED;
            }

            if (playing) {
                return;
            } else {
                if (this.players[index] == null) {
                    this.loadSound(index, loops);
                    System.out.println(">>> load sound Background");
                } else {
                    this.players[index].setLoopCount(loops);
                }

                this.startSound(index);
            }
        }
    }

    public final void resumeBackground() {
        // The range check covers the initial -1 and any index beyond the table; a slot released
        // earlier is rebuilt through playBackground.
        if (this.enabled && this.backgroundIndex >= 0 && this.backgroundIndex < SoundNames.soundCount) {
            if (this.players[this.backgroundIndex] == null) {
                this.playBackground(this.backgroundIndex, this.backgroundLoops);
                return;
            } else {
                this.startSound(this.backgroundIndex);
            }
        }
    }

    public final void startSound(int index) {
        if (!this.enabled) {
            return;
        } else {
            try {
                if (this.players[index] != null) {
                    this.players[index].start();
                    return;
                } else {
                    // A sound loaded here plays once (loop count 1); if loading leaves the slot
                    // null, nothing starts.
                    this.loadSound(index, 1);
                    if (this.players[index] != null) {
                        this.players[index].start();
                    }

                }
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public final void stopSound(int index) {
        try {
            if (this.players[index] != null) {
                this.players[index].stop();
            }

        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Players are stopped but kept loaded, so startSound can restart them without reloading.
     */
    public final void stopAll() {
        for(int index = 0; index < SoundNames.soundCount; ++index) {
            this.stopSound(index);
        }

    }

    /**
     * Stops, closes and clears every loaded slot; the first MediaException is printed and ends the
     * loop, skipping any remaining slots and the gc call.
     */
    public final void releaseAll() {
        try {
            for(int index = 0; index < SoundNames.soundCount; ++index) {
                if (this.players[index] != null) {
                    this.players[index].stop();
                    this.players[index].close();
                    this.players[index] = null;
                }
            }

            System.gc();
        } catch (MediaException e) {
            System.out.println((new StringBuffer()).append("ERROR=").append(e).toString());
        }
    }
}
