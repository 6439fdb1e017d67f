/*
 * Animates a swaying figure. A speed from -5 to 5 drifts at random and is pushed further from zero
 * over time. A trailing speed follows it one step per frame and picks which of 11 animations
 * plays. The figure moves at most 30 pixels either side of screen centre. advance must run once
 * per frame with parts filled for states 0 to 10; draw paints the current part. The two branches
 * of advance, with and without an accelerometer, take the same steps.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player2 {

    public int x;
    public int y;
    public int width;
    public int height;
    public int state;
    public Animation[] parts;
    public int velocity;
    public int lastVelocity;
    public int pending;
    public int interval;
    public int timer;
    public int age;
    public int frames;
    private Random rnd;
    private int[] stateByVelocity;
    public int direction;
    private int savedFrame;
    public Image mouthImage;
    /**
     * Base frames between pushes for each level. Each unit of speed cuts 5: level 0 at speed 3
     * gives 45.
     */
    public final int[] intervals;
    /**
     * Frames between random speed changes for each level.
     */
    private int[] visitsToChange;
    public int level;

    {
        width = 96;
        height = 110;
        age = 0;
        velocity = 0;
        pending = 0;
        rnd = new Random();
        intervals = new int[]{
            60, 55, 50, 45, 40, 35, 30, 25, 20, 15, 14, 12, 10, 9, 8
        };
        visitsToChange = new int[]{
            30, 28, 26, 24, 22, 20, 18, 16, 14, 12, 10, 8, 6, 4, 2
        };
        // Indexed by trailing speed + 5: -5 gives 10, 0 gives 0 and 5 gives 5, so 1-5 lean one way
        // and 6-10 the other.
        stateByVelocity = new int[]{
            10, 9, 8, 7, 6, 0, 1, 2, 3, 4, 5
        };
        direction = 0;
        level = 0;
        frames = 0;
        interval = intervals[level];
        lastVelocity = 0;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void advance() {
        try {
            frames++;
            age++;
            timer++;
            lastVelocity = velocity;
            // In state 5 or 10, advance only counts frames and no longer changes speed, state or
            // x.
            if ((state == 5) || (state == 10)) {
                return;
            }
            if (!Core.GameCanvas.accelerometerAvailable) {
                if (frames >= visitsToChange[level]) {
                    int r;
                    // r runs 0-9. Values 1-4 (4 of 10) raise the speed. The rest lower it unless
                    // it is at -5. At +5 a raise draw does nothing.
                    if ((r = rnd.nextInt(10)) > 0 && r < 5) {
                        if (velocity < 5) {
                            velocity += 1;
                        }
                    } else if (velocity > -5) {
                        velocity -= 1;
                    }
                    frames = 0;
                }
                if (velocity > lastVelocity) {
                    direction = 2;
                } else if (velocity < lastVelocity) {
                    direction = 1;
                }
                interval = intervals[level] - Math.abs(velocity) * 5;
                if (timer >= interval) {
                    // Once the interval passes, a nonzero speed moves one step further from zero,
                    // clamped to ±5.
                    if (velocity > 0) {
                        velocity += 1;
                        direction = 2;
                    } else if (velocity < 0) {
                        velocity -= 1;
                        direction = 1;
                    }
                    timer = 0;
                    if (velocity > 5) {
                        velocity = 5;
                    } else if (velocity < -5) {
                        velocity = -5;
                    }
                }
                // The trailing speed steps one unit in the last direction, so a jump from 0 to 2
                // shows over two frames.
                if (velocity != lastVelocity) {
                    if (direction == 1) {
                        lastVelocity -= 1;
                    } else if (direction == 2) {
                        lastVelocity += 1;
                    }
                    if (lastVelocity < -5) {
                        lastVelocity = -5;
                    } else if (lastVelocity > 5) {
                        lastVelocity = 5;
                    }
                }
                // The frame position and counter carry over to the new state's animation, with the
                // counter one ahead, so the loop does not restart.
                savedFrame = parts[state].frameIndex;
                int saved = parts[state].currentFrame.counter;
                state = stateByVelocity[(lastVelocity + 5)];
                if (state < 0) {
                    state = 0;
                } else if (state > 10) {
                    state = 10;
                }
                parts[state].frameIndex = savedFrame;
                parts[state].currentFrame.counter = saved + 1;
                // x creeps one pixel per frame toward the side of motion, within centre ±30.
                if (velocity > 0) {
                    if (x < Core.GameCanvas.screenWidth / 2 + 30) {
                        x += 1;
                    }
                } else if (velocity < 0) {
                    if (x > Core.GameCanvas.screenWidth / 2 - 30) {
                        x -= 1;
                    }
                }
                age = 0;
                // At zero speed, part 0 plays. The extreme states reset their animation instead of
                // advancing it.
                if (velocity == 0) {
                    parts[0].advance();
                    return;
                }
                if ((state == 5) || (state == 10)) {
                    parts[state].reset();
                    return;
                }
                parts[state].advance();
            } else {
                if (frames >= visitsToChange[level]) {
                    int r;
                    if ((r = rnd.nextInt(10)) > 0 && r < 5) {
                        if (velocity < 5) {
                            velocity += 1;
                        }
                    } else if (velocity > -5) {
                        velocity -= 1;
                    }
                    frames = 0;
                }
                if (velocity > lastVelocity) {
                    direction = 2;
                } else if (velocity < lastVelocity) {
                    direction = 1;
                }
                interval = intervals[level] - Math.abs(velocity) * 5;
                if (timer >= interval) {
                    if (velocity > 0) {
                        velocity += 1;
                        direction = 2;
                    } else if (velocity < 0) {
                        velocity -= 1;
                        direction = 1;
                    }
                    timer = 0;
                    if (velocity > 5) {
                        velocity = 5;
                    } else if (velocity < -5) {
                        velocity = -5;
                    }
                }
                if (velocity != lastVelocity) {
                    if (direction == 1) {
                        lastVelocity -= 1;
                    } else if (direction == 2) {
                        lastVelocity += 1;
                    }
                    if (lastVelocity < -5) {
                        lastVelocity = -5;
                    } else if (lastVelocity > 5) {
                        lastVelocity = 5;
                    }
                }
                savedFrame = parts[state].frameIndex;
                int saved = parts[state].currentFrame.counter;
                state = stateByVelocity[(lastVelocity + 5)];
                // Here the carried frame is written before the state is clamped.
                parts[state].frameIndex = savedFrame;
                parts[state].currentFrame.counter = (saved + 1);
                if (state < 0) {
                    state = 0;
                } else if (state > 10) {
                    state = 10;
                }
                if (velocity > 0) {
                    if (x < Core.GameCanvas.screenWidth / 2 + 30) {
                        x += 1;
                    }
                } else if (velocity < 0) {
                    if (x > Core.GameCanvas.screenWidth / 2 - 30) {
                        x -= 1;
                    }
                }
                age = 0;
                if (velocity == 0) {
                    parts[0].advance();
                    return;
                }
                if ((state == 5) || (state == 10)) {
                    parts[state].reset();
                    return;
                }
                parts[state].advance();
            }
        } catch (Exception ex) {
        }
    }

    public final void draw(Graphics g) {
        // Nothing is drawn until parts is filled.
        if ((parts != null) && (parts[state] != null)) {
            parts[state].paint(x, y, g);
        }
    }

}
