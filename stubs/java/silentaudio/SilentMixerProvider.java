/*
 * Serves javax.sound a single mixer whose only line type is Clip. Its clips keep only the frame
 * count of the data, and their position is the start frame plus the elapsed wall-clock time times
 * the format's frame rate.
 */
package silentaudio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound device, for machines that have none (the emulator's players need an
 * audio line to be created). Its clips take the sound's data and play it silently: they run
 * from start to stop, keep their position by the clock and tell their listeners when they start
 * and stop.
 */
public final class SilentMixerProvider extends MixerProvider {
    private static final Mixer.Info INFO = new Mixer.Info("Silent", "stubs", "A sound device that plays nothing", "1.0") {
    };
    private static final Mixer MIXER = new SilentMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[]{INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        if (INFO.equals(info)) {
            return MIXER;
        }
        throw new IllegalArgumentException("not this provider's mixer");
    }

    /** What every line of the device has: listeners and no controls. */
    private abstract static class SilentLine implements Line {
        private final Vector listeners = new Vector();
        protected boolean open;

        public void open() throws LineUnavailableException {
            this.open = true;
        }

        public void close() {
            this.open = false;
        }

        public boolean isOpen() {
            return this.open;
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public boolean isControlSupported(Control.Type control) {
            return false;
        }

        public Control getControl(Control.Type control) {
            throw new IllegalArgumentException("no controls");
        }

        public void addLineListener(LineListener listener) {
            this.listeners.addElement(listener);
        }

        public void removeLineListener(LineListener listener) {
            this.listeners.removeElement(listener);
        }

        protected void tell(LineEvent.Type type, long position) {
            LineEvent event = new LineEvent(this, type, position);
            Object[] targets = this.listeners.toArray();
            for (int i = 0; i < targets.length; ++i) {
                ((LineListener) targets[i]).update(event);
            }
        }
    }

    private static final class SilentMixer extends SilentLine implements Mixer {
        private static final Line.Info CLIP = new Line.Info(Clip.class);

        public Line.Info getLineInfo() {
            return new Line.Info(Mixer.class);
        }

        public Mixer.Info getMixerInfo() {
            return INFO;
        }

        public Line.Info[] getSourceLineInfo() {
            return new Line.Info[]{CLIP};
        }

        public Line.Info[] getTargetLineInfo() {
            return new Line.Info[0];
        }

        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return this.isLineSupported(info) ? this.getSourceLineInfo() : new Line.Info[0];
        }

        public Line.Info[] getTargetLineInfo(Line.Info info) {
            return new Line.Info[0];
        }

        public boolean isLineSupported(Line.Info info) {
            return info.getLineClass().isAssignableFrom(Clip.class);
        }

        public Line getLine(Line.Info info) throws LineUnavailableException {
            if (!this.isLineSupported(info)) {
                throw new IllegalArgumentException("only clips");
            }
            return new SilentClip();
        }

        public int getMaxLines(Line.Info info) {
            return AudioSystem.NOT_SPECIFIED;
        }

        public Line[] getSourceLines() {
            return new Line[0];
        }

        public Line[] getTargetLines() {
            return new Line[0];
        }

        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("no synchronization");
        }

        public void unsynchronize(Line[] lines) {
        }

        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }
    }

    private static final class SilentClip extends SilentLine implements Clip {
        private AudioFormat format;
        private long frames;
        private long startFrame;
        private long startedAt = -1L;
        private boolean looping;

        public Line.Info getLineInfo() {
            return new DataLine.Info(Clip.class, this.format);
        }

        public void open(AudioFormat format, byte[] data, int offset, int length) {
            this.format = format;
            this.frames = length / Math.max(1, format.getFrameSize());
            this.open = true;
            this.tell(LineEvent.Type.OPEN, 0L);
        }

        public void open(AudioInputStream stream) throws LineUnavailableException, IOException {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                data.write(buffer, 0, count);
            }
            this.open(stream.getFormat(), data.toByteArray(), 0, data.size());
        }

        public void close() {
            this.stop();
            super.close();
            this.tell(LineEvent.Type.CLOSE, this.getLongFramePosition());
        }

        public void start() {
            if (this.startedAt < 0L) {
                this.startedAt = System.currentTimeMillis();
                this.tell(LineEvent.Type.START, this.startFrame);
            }
        }

        public void stop() {
            if (this.startedAt >= 0L) {
                this.startFrame = this.getLongFramePosition();
                this.startedAt = -1L;
                this.looping = false;
                this.tell(LineEvent.Type.STOP, this.startFrame);
            }
        }

        /**
         * Any nonzero count repeats without end here, whereas Clip.loop plays the loop only count
         * more times; the loop points are ignored.
         */
        public void loop(int count) {
            this.looping = count != 0;
            this.start();
        }

        public boolean isRunning() {
            return this.startedAt >= 0L;
        }

        public boolean isActive() {
            return this.isRunning();
        }

        public long getLongFramePosition() {
            if (this.startedAt < 0L) {
                return this.startFrame;
            }
            long played = this.startFrame + (long) ((System.currentTimeMillis() - this.startedAt) * this.format.getFrameRate() / 1000f);
            // A Java Sound clip stops and sends STOP at the end of its data, but this one keeps
            // running, and its position just stays at the frame count.
            return this.looping && this.frames > 0 ? played % this.frames : Math.min(played, this.frames);
        }

        public int getFramePosition() {
            return (int) this.getLongFramePosition();
        }

        public long getMicrosecondPosition() {
            return (long) (this.getLongFramePosition() * 1000000.0 / this.format.getFrameRate());
        }

        public void setFramePosition(int frames) {
            this.startFrame = frames;
        }

        public void setMicrosecondPosition(long microseconds) {
            this.startFrame = (long) (microseconds * this.format.getFrameRate() / 1000000.0);
        }

        public int getFrameLength() {
            return (int) this.frames;
        }

        public long getMicrosecondLength() {
            return (long) (this.frames * 1000000.0 / this.format.getFrameRate());
        }

        public void setLoopPoints(int start, int end) {
        }

        /**
         * Returns at once, whereas Clip.drain blocks until the queued data has played.
         */
        public void drain() {
        }

        public void flush() {
        }

        public AudioFormat getFormat() {
            return this.format;
        }

        public int getBufferSize() {
            return (int) this.frames * this.format.getFrameSize();
        }

        public int available() {
            return 0;
        }

        public float getLevel() {
            return 0f;
        }
    }
}
