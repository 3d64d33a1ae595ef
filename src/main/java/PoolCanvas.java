/*
 * Runs a pool game on a MIDP canvas, with positions and velocities kept in 1/256 pixel units in
 * Particle objects, and balls[0] as the cue ball while it is on the table. Key events on the UI
 * thread set a held action that strikeTask repeats through callSerially; strike then gives the cue
 * ball a velocity and queues run, which steps moveBalls, applyFriction and advanceAnimations once
 * per frame until everything stops and endTurn settles the shot. In mode 2 the second player's
 * shots come from cpuTask on its own thread, which draws each aiming frame through renderFrame and
 * quits once worker no longer names it; the same Runnable plays the rack-cleared animation when
 * animStep is set. Background threads pause on the simulator clock while the canvas is hidden, and
 * saveState and loadState write and read the whole game in one fixed field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class PoolCanvas extends Canvas implements Runnable {
    /**
     * Indexed by level (0..2) in startGame and loadState; the chosen entry becomes pocketLeft, the
     * mirrored x below which a ball at the y cushion is tested against a side pocket instead of
     * the plain cushion.
     */
    private static final int[] pocketLimits = new int[]{3072, 2816, 2560};
    /**
     * Also indexed by level; the entry becomes pocketInset, which sets where the corner-pocket
     * zone starts. For level 0, 3584 gives rightPocketX 20736 − 3584 = 17152, bottomPocketY 11904
     * − 3584 = 8320, and capture once x + y passes 32640 − 3584 = 29056.
     */
    private static final int[] pocketOffsets = new int[]{3584, 3328, 3072};
    /**
     * These four geometry fields derive from level and must be rebuilt together, as startGame and
     * loadState do; moveBalls compares mirrored positions against them.
     */
    private int pocketLeft;
    private int pocketInset;
    private int rightPocketX;
    private int bottomPocketY;
    /**
     * Copied by loadBallImages right after the palette of every assembled image; the same bytes
     * serve all sizes and colours.
     */
    private static final byte[] trnsChunk = new byte[]{0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102};
    /**
     * Copied by loadBallImages to the very end of each assembled image, after the stored image
     * data.
     */
    private static final byte[] iendChunk = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    // x, y and ball number of every ball at the start of a rack; positions are in 1/256 pixel
    private static final int[][] initialBalls = new int[][]{{10368, 0, 0}, {-7680, 0, 2}, {-9472, 1280, 3}, {-9472, -1280, 5}, {-11264, 2560, 6}, {-11264, 0, 1}, {-11264, -2560, 8}, {-13056, 3840, 7}, {-13056, 1280, 5}, {-13056, -1280, 2}, {-13056, -3840, 4}, {-14848, 5120, 4}, {-14848, 2560, 8}, {-14848, 0, 6}, {-14848, -2560, 7}, {-14848, -5120, 3}};
    /**
     * Sixteen entries including the cue ball, so a solo rack is cleared at 15 points and a
     * two-player rack is won at 16 / 2 = 8.
     */
    public static final int ballCount = initialBalls.length;
    /**
     * Four corners first, then the two side pockets at x 0. moveBalls takes the pocket index from
     * ball.flags (0..3 for corners, 4 or 5 for sides), so this order decides where the pocketing
     * animation is drawn.
     */
    private static final int[][] pocketCenters = new int[][]{{20736, 11904}, {-20736, 11904}, {20736, -11904}, {-20736, -11904}, {0, 11904}, {0, -11904}};
    /**
     * Read only by sin(), one entry per degree 0..89; entries are taken as unsigned, so a stored
     * negative byte reads as a value above 127.
     */
    private static final byte[] sinTable = new byte[]{0, 4, 8, 13, 17, 22, 26, 31, 35, 39, 44, 48, 53, 57, 61, 65, 70, 74, 78, 83, 87, 91, 95, 99, 103, 107, 111, 115, 119, 123, 127, -125, -121, -118, -114, -110, -107, -103, -100, -96, -93, -89, -86, -83, -79, -76, -73, -70, -67, -64, -61, -58, -56, -53, -50, -48, -45, -43, -40, -38, -36, -33, -31, -29, -27, -25, -24, -22, -20, -18, -17, -15, -14, -13, -11, -10, -9, -8, -7, -6, -5, -5, -4, -3, -3, -2, -2, -2, -2, -2};
    /**
     * One animation counter per pocket: 0 means idle, otherwise (frame − 1) / 14 is the ball
     * number to draw and (frame − 1) % 14 the phase.
     */
    private int[] ballAnimFrames = new int[pocketCenters.length];
    private Main midlet;
    /**
     * True between showNotify and hideNotify; run and strikeTask stop queuing themselves once it
     * is false.
     */
    private boolean shown = false;
    /**
     * Read once at construction and used to centre messages and right-align labels.
     */
    private final int screenWidth = this.getWidth();
    private final int screenHeight = this.getHeight();
    /**
     * All three fonts share one specification; paint switches between font and highlightFont to
     * mark whose turn it is.
     */
    private final Font font;
    private final Font highlightFont;
    private final Font infoFont;
    /**
     * Source of the small random offsets added to strengths and angles.
     */
    private Random random;
    /**
     * Static images shared by every instance; loadResources fills them and must have run before
     * the first paint. ballImages is indexed [size 0..3][palette 0..8]; table balls use size 0 and
     * the pocketing animation uses all four.
     */
    private static Image background;
    private static Image cueImage;
    private static Image[][] ballImages;
    /**
     * Balls still on the table. resetTable and respotBalls keep the cue ball at index 0, which
     * strike, hand placement and cpuTask rely on; once the cue ball is pocketed, index 0 holds an
     * object ball.
     */
    private Particle[] balls;
    /**
     * Balls pocketed during the current shot, newest first; cleared by strike and by respotBalls.
     * Each one's drag counts down the frames before its point is added.
     */
    private Particle[] pocketedBalls;
    /**
     * True while run should keep stepping the physics; cleared by advanceFrame once nothing rolls
     * or animates.
     */
    private boolean moving;
    /**
     * Bits set during a shot: 1 for a ball contact, 2 for a cushion or jaw, 4 for a pocketing;
     * cleared by strike and carried through saveState.
     */
    private int events;
    /**
     * tick counts skipped strikeTask passes (0..2); idleCount counts applied steps since the last
     * key press and paces the aim speed-up.
     */
    private int tick;
    private int idleCount;
    /**
     * While ballInHand the cue ball is moved along y by handStepY (±256, one pixel per step) and
     * cannot be aimed or shot until placed.
     */
    private boolean ballInHand;
    private int handStepY;
    /**
     * aimAngle is in degrees 0..359; aimDelta is the turn per step, signed by key and growing up
     * to 10; power (0..48) is how far the aim line is drawn back; chargeState is 2 while charging,
     * −10 while swinging back and 0 otherwise.
     */
    private int aimAngle;
    private int aimDelta;
    private int power;
    private int chargeState;
    /**
     * score holds points per player for the current rack (only score[0] in solo); rackWins counts
     * racks won; turn is 0 or 1.
     */
    private int[] score;
    public int[] rackWins;
    private int turn;
    /**
     * 0 is solo play, where turns never switch and shots are counted; in mode 2 player 1 is the
     * automatic player run by cpuTask.
     */
    public int mode;
    public int level;
    /**
     * Flipped by cpuTask after each rejected angle; paint hides the left label on the automatic
     * player's turn whenever it is false, so the label blinks during the search.
     */
    private boolean parity;
    /**
     * Set when the cue ball is pocketed; it stays set after endTurn until the next strike, so
     * cpuTask can keep to the direction rule for that shot.
     */
    private boolean scratched;
    /**
     * True at a new rack and after a scratch; strike then refuses aim angles from 90 to 270.
     */
    private boolean breakShot;
    private boolean promptShown;
    private boolean helpShown;
    /**
     * 0 plays one rack. In solo a positive variant chains racks, ending after variant + 1 racks
     * when variant is below 3; in two-player modes racks are played until one player has won two.
     */
    public int variant;
    public int rackIndex;
    /**
     * Strength of the human shot, fixed on key release from power and used when the swing-back
     * reaches zero.
     */
    private int lastPower;
    private int lastBallNo;
    /**
     * shots counts every shot of the game; bestShots is the fewest shots over cleared solo racks,
     * MAX_VALUE until one is cleared; currentShots counts the rack in play.
     */
    private int shots;
    private int bestShots;
    private int currentShots;
    /**
     * The automatic player's current thread. renderFrame throws in any other thread that calls it,
     * so setting this to null or to a new thread retires the old one at its next frame.
     */
    private Thread worker;
    /**
     * introIndex is the tutorial page on screen or −1; the two counters limit how often the
     * introduction is offered per mode.
     */
    private int introIndex;
    private int introCount;
    private int intro2Count;
    /**
     * Message lines held until a key is pressed: rackLines announces a rack winner, while endLines
     * ends the game and the next key leaves for a menu.
     */
    private String[] rackLines;
    private String[] endLines;
    /**
     * −1 normally; 0..5 while cpuTask plays the rack-cleared animation, during which game keys are
     * ignored and the current shot count blinks.
     */
    private int animStep;
    private boolean rackMessageShown;
    /**
     * True from resetTable until the first endTurn of the rack; paint uses it to choose the
     * break-rule text over the scratch-rule text.
     */
    private boolean resetPending;
    /**
     * Launches counted before this one, as returned by incrementLaunchCounter.
     */
    private static int launchCount;
    /**
     * Marker drawn in the score area once for each rack won.
     */
    static Image chipImage;
    /**
     * Its simulateShot tests candidate angles for cpuTask, and its clock, ready only while the
     * canvas is shown, is where background threads wait.
     */
    private ShotSimulator simulator;
    /**
     * strikeTask runs held keys on the UI thread, frameTask signals a drawn frame, and cpuTask
     * runs off the UI thread; all of them read and write this canvas's fields directly.
     */
    private Runnable strikeTask;
    ReadyFlag frameDone;
    private Runnable frameTask;
    private Runnable cpuTask;

    // Four ball sizes, each in nine palettes. The stored PNGs lack their palette,
    // tRNS and IEND chunks, which are spliced in here.
    public static void loadBallImages(LoadListener listener) throws Throwable {
        // A relative resource name, so it resolves against the listener class's package.
        DataInputStream stream = new DataInputStream(listener.getClass().getResourceAsStream("c"));
        // Nine 60-byte palettes are read first; they are the only bytes that differ between the
        // colours of one size.
        byte[][] palettes = new byte[9][];

        for (int index = 0; index < palettes.length; ++index) {
            palettes[index] = new byte[60];
            stream.readFully(palettes[index]);
        }

        // advanceProgress is called five times in this method: once after the palettes and once
        // per size.
        listener.advanceProgress();
        ballImages = new Image[4][];

        // Each size record starts with a short length of stored bytes; the first 33 go before the
        // palette and the rest after trnsChunk. The buffer is laid out as [0, 33) stored head,
        // [33, 93) palette, [93, 106) trnsChunk, then dataLength − 33 stored bytes, then
        // iendChunk, so its length is dataLength + 85.
        for (int size = 0; size < 4; ++size) {
            short dataLength = stream.readShort();
            byte[] png = new byte[33 + palettes[0].length + trnsChunk.length + dataLength - 33 + iendChunk.length];
            stream.readFully(png, 0, 33);
            stream.readFully(png, 33 + palettes[0].length + trnsChunk.length, dataLength - 33);
            System.arraycopy(trnsChunk, 0, png, 33 + palettes[0].length, trnsChunk.length);
            System.arraycopy(iendChunk, 0, png, 33 + palettes[0].length + trnsChunk.length + dataLength - 33, iendChunk.length);
            ballImages[size] = new Image[palettes.length];

            // Only bytes 33..92 change between colours; each Image is created from the buffer
            // before the next palette is copied over those bytes.
            for (int colour = 0; colour < palettes.length; ++colour) {
                System.arraycopy(palettes[colour], 0, png, 33, palettes[0].length);
                ballImages[size][colour] = Image.createImage(png, 0, png.length);
            }

            listener.advanceProgress();
        }

        stream.close();
        // The chip image loads with the ball images and is reloaded on each call.
        chipImage = Image.createImage("/sb.png");
    }

    // Sine in degrees, scaled to 256.
    int sin(int degrees) {
        // The angle is brought into 0..359 even for negative input, e.g. −30 becomes 330. The
        // table covers 0..89, 91..179 mirror it (index 180 − angle), and 90 reads entry 89.
        int angle = degrees % 360;
        if (angle < 0) {
            angle += 360;
        }

        int index = angle % 180;
        if (index > 89) {
            index = index > 90 ? 180 - index : 89;
        }

        int value = sinTable[index] & 255;
        // Angles 180..359 give the negative of angle − 180. For 330: index 150 mirrors to 30, and
        // the result is −table[30].
        if (angle > 179) {
            value = -value;
        }

        return value;
    }

    /**
     * Shifts the angle by 90 degrees, so cos(0) reads table entry 89 through sin(90) and negative
     * angles wrap exactly as in sin.
     */
    int cos(int degrees) {
        return this.sin(degrees + 90);
    }

    /**
     * Background and cue images load once per process because they sit in static fields, but ball
     * images are rebuilt and the launch counter bumped on every call. Its two progress steps plus
     * five in loadBallImages make seven.
     */
    public static void loadResources(LoadListener listener) throws Throwable {
        if (background == null) {
            background = Image.createImage("/a.png");
        }

        listener.advanceProgress();
        if (cueImage == null) {
            cueImage = Image.createImage("/b.png");
        }

        listener.advanceProgress();
        loadBallImages(listener);
        launchCount = incrementLaunchCounter();
    }

    /**
     * Builds the three Runnables and attaches the pause and help commands. Game state such as
     * balls is first set by startGame, which has to run before the canvas is shown, since paint
     * reads balls.
     */
    public PoolCanvas(Main midlet) {
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.highlightFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.infoFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.random = new Random();
        this.tick = 0;
        this.idleCount = 0;
        this.score = new int[2];
        this.rackWins = new int[2];
        this.parity = true;
        this.worker = null;
        this.introCount = 0;
        this.intro2Count = 0;
        this.rackLines = null;
        this.endLines = null;
        this.simulator = new ShotSimulator();
        // Runs on the UI thread and queues itself again at the end, so it repeats while the table
        // is still and the canvas visible; each return statement ends the chain. Per applied step
        // at most one action runs, checked in this order: moving the ball in hand, turning the
        // cue, charging, swinging back.
        this.strikeTask = new Runnable() {
            public void run() {
                if (!PoolCanvas.this.moving && PoolCanvas.this.shown) {
                    // Held keys take effect on every third pass.
                    if (PoolCanvas.this.tick == 2) {
                        PoolCanvas.this.tick = 0;
                        ++PoolCanvas.this.idleCount;
                        if (PoolCanvas.this.ballInHand && PoolCanvas.this.handStepY != 0) {
                            // The cue ball moves at least one pixel and keeps moving while it
                            // overlaps a ball, so it hops over a blocker in one step; if that
                            // leaves the y range −10624..10623 it goes back to where it was.
                            Particle cue = PoolCanvas.this.balls[0];
                            int previousY = cue.posY;

                            do {
                                cue.posY += PoolCanvas.this.handStepY;
                            } while (PoolCanvas.this.overlapsBall(cue) && cue.posY <= 10623 && cue.posY >= -10624);

                            if (cue.posY > 10623 || cue.posY < -10624) {
                                cue.posY = previousY;
                            }
                        } else if (PoolCanvas.this.aimDelta != 0) {
                            // Adding 360 keeps the sum non-negative before %, e.g. 2 − 5 becomes
                            // 357.
                            PoolCanvas.this.aimAngle = (PoolCanvas.this.aimAngle + PoolCanvas.this.aimDelta + 360) % 360;
                            // idleCount & 2 is set on two of every four steps; since keyPressed
                            // zeroes idleCount, a turn that starts at 1 speeds up on steps 2, 3,
                            // 6, 7 and so on until it reaches 10 degrees per step.
                            if (Math.abs(PoolCanvas.this.aimDelta) < 10 && (PoolCanvas.this.idleCount & 2) != 0) {
                                PoolCanvas.this.aimDelta += PoolCanvas.this.aimDelta < 0 ? -1 : 1;
                            }
                        } else if (PoolCanvas.this.chargeState > 0) {
                            // Charging adds chargeState (2) per step and stops at 48, so a full
                            // charge takes 24 steps.
                            PoolCanvas.this.power += PoolCanvas.this.chargeState;
                            if (PoolCanvas.this.power > 48) {
                                PoolCanvas.this.power = 48;
                            }
                        } else {
                            // Nothing held and no swing-back: returning without requeuing stops
                            // the chain until the next key press.
                            if (PoolCanvas.this.chargeState >= 0) {
                                return;
                            }

                            // Swinging back: chargeState is −10 here, so power falls 10 per step,
                            // and at 0 the shot is taken with the strength fixed at release.
                            PoolCanvas.this.power += PoolCanvas.this.chargeState;
                            if (PoolCanvas.this.power <= 0) {
                                PoolCanvas.this.power = 0;
                                PoolCanvas.this.chargeState = 0;
                                PoolCanvas.this.repaint();

                                try {
                                    Thread.sleep(20L);
                                } catch (Exception ignored) {
                                }

                                PoolCanvas.this.strikeJittered(PoolCanvas.this.lastPower);
                                return;
                            }
                        }

                        PoolCanvas.this.repaint();

                        try {
                            Thread.sleep(20L);
                        } catch (Exception ignored) {
                        }
                    } else {
                        ++PoolCanvas.this.tick;
                    }

                    // Requeued also on passes that only advance tick, which paces the held actions
                    // by the display's serial queue.
                    PoolCanvas.this.midlet.display.callSerially(this);
                }
            }
        };
        this.frameDone = new ReadyFlag();
        // Queued by renderFrame behind a repaint; setting frameDone here releases the worker
        // waiting there.
        this.frameTask = new Runnable() {
            public void run() {
                PoolCanvas.this.frameDone.setReady(true);

                try {
                    Thread.sleep(20L);
                } catch (Exception ignored) {
                }

            }
        };
        // Runs on its own thread. With animStep below zero it plans one shot for the automatic
        // player: for each object ball with a clear line from the cue ball it tries pockets within
        // 45 degrees of that line, closest first, sweeps aim angles through simulateShot and
        // shoots the first accepted one; with no success it shoots at the centre of the object
        // balls.
        this.cpuTask = new Runnable() {
            // Length of the vector (dx, dy), rounded up, found by bisection.
            final int isqrt(int dx, int dy) {
                int lengthSq = dx * dx + dy * dy;
                int absX;
                if (dx >= 0) {
                    absX = dx;
                } else {
                    absX = -dx;
                }

                int absY;
                if (dy >= 0) {
                    absY = dy;
                } else {
                    absY = -dy;
                }

                int low;
                // The length lies between the larger component and the sum of both, which bound
                // the bisection; the loop keeps low² ≤ lengthSq.
                if (absX >= absY) {
                    low = absX;
                } else {
                    low = absY;
                }

                int high = absX + absY;

                while (high - low > 1) {
                    int middle = (low + high) / 2;
                    if (middle * middle > lengthSq) {
                        high = middle;
                    } else {
                        low = middle;
                    }
                }

                return high;
            }

            public void run() {
                // A non-negative animStep means this thread plays the rack-cleared animation: six
                // steps 300 ms apart. Each waits on the simulator's clock, so it pauses while the canvas
                // is hidden.
                if (PoolCanvas.this.animStep >= 0) {
                    PoolCanvas.this.animStep = 0;

                    while (PoolCanvas.this.animStep < 6) {
                        PoolCanvas.this.repaint();
                        PoolCanvas.this.simulator.clock.awaitReady();

                        try {
                            Thread.sleep(300L);
                        } catch (Exception ignored) {
                        }

                        ++PoolCanvas.this.animStep;
                    }

                    PoolCanvas.this.animStep = -1;
                    // endTurn has already counted the cleared rack, so variant v below 3 ends
                    // after v + 1 racks: with variant 1, rackIndex 1 deals a new rack and
                    // rackIndex 2 shows the final score. Variants of 3 or more keep dealing racks.
                    if (PoolCanvas.this.variant < 3 && PoolCanvas.this.rackIndex == PoolCanvas.this.variant + 1) {
                        PoolCanvas.this.endLines = new String[1];
                        PoolCanvas.this.endLines[0] = "Final score: " + PoolCanvas.this.shots;
                        PoolCanvas.this.repaint();

                        try {
                            Thread.sleep(20L);
                        } catch (Exception ignored) {
                        }
                    } else {
                        PoolCanvas.this.resetTable();
                    }

                } else {
                    int sumX = 0;
                    int sumY = 0;
                    // The automatic player never moves a ball in hand; it shoots from where
                    // respotBalls or the last shot left the cue ball.
                    PoolCanvas.this.ballInHand = false;
                    Particle cue = PoolCanvas.this.balls[0];

                    // balls[0] is taken as the cue ball and every later index as a target.
                    for (int target = 1; target < PoolCanvas.this.balls.length; ++target) {
                        Particle ball = PoolCanvas.this.balls[target];
                        // The sums are taken before any filter, so the fallback aims at the centre
                        // of every object ball.
                        sumX += ball.posX;
                        sumY += ball.posY;
                        // Line from the cue ball to the target: lineA * x + lineB * y + lineC = 0
                        int lineA = ball.posY - cue.posY;
                        int lineB = cue.posX - ball.posX;
                        // After a scratch only targets at an x no greater than the cue ball's are
                        // considered, in line with the angle filter applied to the sweep further
                        // down.
                        if (!PoolCanvas.this.scratched || lineB >= 0) {
                            int lineC = cue.posY * ball.posX - cue.posX * ball.posY;
                            int startBound = lineB * cue.posX - lineA * cue.posY;
                            int endBound = lineB * ball.posX - lineA * ball.posY;
                            // Since lineA² + lineB² is the squared cue-to-target length, dividing
                            // lineA·x + lineB·y + lineC by distance gives a point's distance from
                            // the line.
                            int distance = this.isqrt(cue.posX - ball.posX, cue.posY - ball.posY);
                            int shotAngle = 0;
                            int bestError = Integer.MAX_VALUE;

                            // Seeks the angle in 0..89 where |lineB|·sin matches |lineA|·cos, i.e.
                            // whose tangent is |lineA| / |lineB|. The error falls until the best
                            // angle and then rises, so the loop stops at the first rise.
                            for (int angle = 0; angle < 90; ++angle) {
                                int error = Math.abs(Math.abs(lineB) * PoolCanvas.this.sin(angle) - Math.abs(lineA) * PoolCanvas.this.cos(angle)) >> 8;
                                if (error >= bestError) {
                                    break;
                                }

                                bestError = error;
                                shotAngle = angle;
                            }

                            // The first-quadrant angle is moved into the quadrant of (−lineB,
                            // lineA), the direction from cue ball to target. A target straight
                            // toward smaller x has lineA 0 and lineB > 0, so 0 becomes 180.
                            if (lineB > 0) {
                                shotAngle = 180 - shotAngle;
                            }

                            if (lineA < 0) {
                                shotAngle = 360 - shotAngle;
                            }

                            boolean pathClear = true;

                            for (int other = 1; other < PoolCanvas.this.balls.length; ++other) {
                                if (target != other) {
                                    Particle blocker = PoolCanvas.this.balls[other];
                                    // A ball blocks when it lies within 2560 (10 pixels) of the
                                    // line and strictly between the ends: the second test is the
                                    // dot product of the cue-to-target direction with the offset
                                    // from the cue ball, the third the same with the offset from
                                    // the target.
                                    if (Math.abs(lineA * blocker.posX + lineB * blocker.posY + lineC) / distance < 2560 && -lineB * blocker.posX + lineA * blocker.posY + startBound > 0 && -lineB * blocker.posX + lineA * blocker.posY + endBound < 0) {
                                        pathClear = false;
                                        break;
                                    }
                                }
                            }

                            if (pathClear) {
                                // Angle between the shot and the direction from the target to each pocket.
                                int[] pocketDeviation = new int[pocketCenters.length];

                                for (int pocket = 0; pocket < pocketCenters.length; ++pocket) {
                                    int toPocketX = pocketCenters[pocket][0] - ball.posX;
                                    int toPocketY = pocketCenters[pocket][1] - ball.posY;
                                    int pocketAngle = 0;
                                    int pocketError = Integer.MAX_VALUE;

                                    for (int angle = 0; angle < 90; ++angle) {
                                        int error = Math.abs(Math.abs(toPocketX) * PoolCanvas.this.sin(angle) - Math.abs(toPocketY) * PoolCanvas.this.cos(angle)) >> 8;
                                        if (error >= pocketError) {
                                            break;
                                        }

                                        pocketError = error;
                                        pocketAngle = angle;
                                    }

                                    if (toPocketX < 0) {
                                        pocketAngle = 180 - pocketAngle;
                                    }

                                    if (toPocketY < 0) {
                                        pocketAngle = 360 - pocketAngle;
                                    }

                                    // Folds the difference into 0..180: pocket 350 and shot 10
                                    // give (350 − 10 + 360) % 360 = 340, folded to 20.
                                    int deviation = (pocketAngle - shotAngle + 360) % 360;
                                    if (deviation > 180) {
                                        deviation = 360 - deviation;
                                    }

                                    pocketDeviation[pocket] = deviation;
                                }

                                // Pockets are tried by increasing deviation; a tried pocket is
                                // marked MAX_VALUE, and the loop ends once the best one left is 45
                                // degrees or more off, which also covers every pocket being
                                // marked.
                                while (true) {
                                    int smallest = Integer.MAX_VALUE;
                                    int bestPocket = 0;

                                    for (int pocket = 0; pocket < pocketCenters.length; ++pocket) {
                                        if (smallest > pocketDeviation[pocket]) {
                                            smallest = pocketDeviation[pocket];
                                            bestPocket = pocket;
                                        }
                                    }

                                    if (smallest >= 45) {
                                        break;
                                    }

                                    // The same line and between-ends test as for the cue shot, now
                                    // from the target to the pocket centre; the cue ball at index
                                    // 0 is not checked.
                                    int pocketA = pocketCenters[bestPocket][1] - ball.posY;
                                    int pocketB = ball.posX - pocketCenters[bestPocket][0];
                                    int pocketC = ball.posY * pocketCenters[bestPocket][0] - ball.posX * pocketCenters[bestPocket][1];
                                    int pocketStart = pocketB * ball.posX - pocketA * ball.posY;
                                    int pocketEnd = pocketB * pocketCenters[bestPocket][0] - pocketA * pocketCenters[bestPocket][1];
                                    int pocketDistance = this.isqrt(ball.posX - pocketCenters[bestPocket][0], ball.posY - pocketCenters[bestPocket][1]);
                                    boolean pocketClear = true;

                                    for (int other = 1; other < PoolCanvas.this.balls.length; ++other) {
                                        if (target != other) {
                                            Particle blocker = PoolCanvas.this.balls[other];
                                            if (Math.abs(pocketA * blocker.posX + pocketB * blocker.posY + pocketC) / pocketDistance < 2560 && -pocketB * blocker.posX + pocketA * blocker.posY + pocketStart > 0 && -pocketB * blocker.posX + pocketA * blocker.posY + pocketEnd < 0) {
                                                pocketClear = false;
                                                break;
                                            }
                                        }
                                    }

                                    if (pocketClear) {
                                        // Sweep cut angles beside the straight shot and try each in the simulator.
                                        int startAngle = (shotAngle + 180) % 360;
                                        // The sweep narrows with distance: a target 12800 away (50
                                        // pixels) gives 10 degrees. Its sign follows the side of
                                        // the cue-to-target line on which the pocket lies.
                                        int sweep = 128000 / distance;
                                        if (pocketCenters[bestPocket][0] * lineA + pocketCenters[bestPocket][1] * lineB + lineC < 0) {
                                            sweep = -sweep;
                                        }

                                        int step = sweep < 0 ? -1 : 1;
                                        int endAngle = (startAngle + sweep + 360) % 360;

                                        // Angles step one degree from startAngle toward endAngle,
                                        // which is not itself tried; under the scratch filter,
                                        // angles from 90 to 270 are skipped without drawing a
                                        // frame.
                                        for (int angle = startAngle; angle != endAngle; angle = (angle + step + 360) % 360) {
                                            if (!PoolCanvas.this.scratched || angle < 90 || angle > 270) {
                                                // The first angle that simulateShot accepts at
                                                // strength 2048 is used, after turning the cue there
                                                // frame by frame.
                                                if (PoolCanvas.this.simulator.simulateShot(PoolCanvas.this.balls, angle, 2048)) {
                                                    try {
                                                        // nextInt() >> 31 is 0 or −1, so the aim may land
                                                        // one degree short; + 360 keeps 0 short at 359.
                                                        PoolCanvas.this.aimTo((angle + (PoolCanvas.this.random.nextInt() >> 31) + 360) % 360);
                                                    } catch (Exception cancelled) {
                                                        return;
                                                    }

                                                    try {
                                                        Thread.sleep(500L);
                                                    } catch (Exception ignored) {
                                                    }

                                                    // nextInt() >> 24 lies in −128..127, so the strength
                                                    // is 1920..2175.
                                                    int strength = 2048 + (PoolCanvas.this.random.nextInt() >> 24);

                                                    try {
                                                        PoolCanvas.this.renderFrame();
                                                    } catch (Exception cancelled) {
                                                        return;
                                                    }

                                                    // strike runs on this thread and queues run on the
                                                    // UI thread to animate the shot.
                                                    PoolCanvas.this.strike(strength);
                                                    return;
                                                }

                                                // A rejected angle flips parity and draws a frame,
                                                // so the search is visible and stops here if the
                                                // thread has been retired.
                                                PoolCanvas.this.parity = !PoolCanvas.this.parity;

                                                try {
                                                    PoolCanvas.this.renderFrame();
                                                } catch (Exception cancelled) {
                                                    return;
                                                }
                                            }
                                        }
                                    }

                                    pocketDeviation[bestPocket] = Integer.MAX_VALUE;
                                }
                            }
                        }
                    }

                    // No pottable ball found: shoot at the centre of the remaining balls.
                    int towardX = sumX / (PoolCanvas.this.balls.length - 1) - cue.posX;
                    int towardY = sumY / (PoolCanvas.this.balls.length - 1) - cue.posY;
                    int centerAngle = 0;
                    int centerError = Integer.MAX_VALUE;

                    for (int angle = 0; angle < 90; ++angle) {
                        int error = Math.abs(Math.abs(towardX) * PoolCanvas.this.sin(angle) - Math.abs(towardY) * PoolCanvas.this.cos(angle)) >> 8;
                        if (error >= centerError) {
                            break;
                        }

                        centerError = error;
                        centerAngle = angle;
                    }

                    if (towardX < 0) {
                        centerAngle = 180 - centerAngle;
                    }

                    if (towardY < 0) {
                        centerAngle = 360 - centerAngle;
                    }

                    // Adding 180 turns the direction toward the centre into the aim that drives
                    // the cue ball there.
                    int fallbackAngle = (centerAngle + 180) % 360;
                    if (PoolCanvas.this.scratched && fallbackAngle >= 90 && fallbackAngle <= 270) {
                        // nextInt() >> 25 lies in −64..63, so the replacement is 296..359 or
                        // 0..63, inside the directions allowed after a scratch.
                        fallbackAngle = (360 + (PoolCanvas.this.random.nextInt() >> 25)) % 360;
                    }

                    try {
                        PoolCanvas.this.aimTo(fallbackAngle);
                    } catch (Exception cancelled) {
                        return;
                    }

                    try {
                        Thread.sleep(500L);
                    } catch (Exception ignored) {
                    }

                    try {
                        PoolCanvas.this.renderFrame();
                    } catch (Exception cancelled) {
                        return;
                    }

                    // 2304 is the strongest human shot, (48 / 6 + 1) << 8, here jittered by
                    // −64..63.
                    PoolCanvas.this.strikeJittered(2304);
                }
            }
        };
        this.midlet = midlet;
        this.addCommand(Main.pauseCommand);
        this.addCommand(Main.helpCommand);
        this.setCommandListener(midlet);
    }

    /**
     * Returns a new array one longer with ball at position, which may range 0..source.length;
     * source itself is not changed.
     */
    private Particle[] insertBall(Particle[] source, Particle ball, int position) {
        Particle[] result = new Particle[source.length + 1];
        System.arraycopy(source, 0, result, 0, position);
        System.arraycopy(source, position, result, position + 1, source.length - position);
        result[position] = ball;
        return result;
    }

    /**
     * Matches by identity and removes only the first occurrence; when ball is absent the same
     * array object comes back.
     */
    private Particle[] removeBall(Particle[] source, Particle ball) {
        for (int index = 0; index < source.length; ++index) {
            if (source[index] == ball) {
                Particle[] result = new Particle[source.length - 1];
                System.arraycopy(source, 0, result, 0, index);
                System.arraycopy(source, index + 1, result, index, source.length - index - 1);
                return result;
            }
        }

        return source;
    }

    public String scoreText() {
        return "" + this.score[0] + ":" + this.score[1];
    }

    /**
     * Sets pocket geometry and match counters, then deals the first rack. turn starts at 0 here,
     * while later racks keep the turn the previous rack ended with.
     */
    public void startGame(int gameMode, int gameLevel, int gameVariant) {
        this.pocketLeft = pocketLimits[gameLevel];
        this.pocketInset = pocketOffsets[gameLevel];
        this.rightPocketX = 20736 - this.pocketInset;
        this.bottomPocketY = 11904 - this.pocketInset;
        this.variant = gameVariant;
        this.midlet.highScoreCanvas.clearPendingScore();
        this.shown = false;
        this.mode = gameMode;
        this.level = gameLevel;
        this.moving = false;
        this.bestShots = Integer.MAX_VALUE;
        this.rackIndex = 0;
        this.rackWins[1] = 0;
        this.rackWins[0] = 0;
        this.shots = 0;
        this.introIndex = -1;
        this.turn = 0;
        // In any mode but solo, the first player's turn prompt is shown before play.
        this.promptShown = this.mode != 0;
        // The introduction is only offered during the first launches.
        if (launchCount < 5) {
            if (this.mode == 0) {
                // In solo, page 0 is shown and the next key moves to page 1; other modes show page
                // 2 only. Each is offered in the first two games of this canvas.
                if (this.introCount < 2) {
                    this.introIndex = 0;
                }

                ++this.introCount;
            } else {
                if (this.intro2Count < 2) {
                    this.introIndex = 2;
                }

                ++this.intro2Count;
            }
        }

        this.resetTable();
    }

    /**
     * Deals a new rack; called by startGame, by the rack-cleared animation thread and by the key
     * that dismisses a rack result. Clearing worker retires any automatic-player thread at its
     * next frame. Scores reset per rack, while turn, shots and rackIndex carry over.
     */
    void resetTable() {
        this.resetPending = true;
        this.rackLines = null;
        this.endLines = null;
        this.worker = null;
        this.balls = new Particle[ballCount];

        for (int index = 0; index < ballCount; ++index) {
            // Fresh Particle objects are built, so no velocity or drag survives from the previous
            // rack.
            this.balls[index] = new Particle(initialBalls[index][0], initialBalls[index][1], initialBalls[index][2]);
        }

        this.pocketedBalls = new Particle[0];

        for (int pocket = 0; pocket < this.ballAnimFrames.length; ++pocket) {
            this.ballAnimFrames[pocket] = 0;
        }

        this.aimAngle = 0;
        this.ballInHand = true;
        this.scratched = false;
        this.breakShot = true;
        this.helpShown = false;
        this.lastBallNo = -1;
        this.score[1] = 0;
        this.score[0] = 0;
        this.parity = true;
        this.currentShots = 0;
        this.animStep = -1;
        // Each rack of a multi-rack game opens with the rack message.
        this.rackMessageShown = this.variant > 0;
        this.promptShown = this.mode != 0;
        this.repaint();

        try {
            Thread.sleep(20L);
        } catch (Exception ignored) {
        }

    }

    /**
     * One physics frame on the UI thread, queued by strike and by itself while balls move; it
     * stops when the canvas is hidden and showNotify restarts it. endTurn runs on the frame where
     * moving becomes false.
     */
    public synchronized void run() {
        if (this.shown) {
            if (this.moving) {
                this.advanceFrame();
                if (!this.moving) {
                    this.endTurn();
                }

                this.repaint();

                try {
                    Thread.sleep(20L);
                } catch (Exception ignored) {
                }

                // serviceRepaints waits for this frame's paint before the next frame is queued, so
                // every physics step is drawn.
                this.serviceRepaints();
                this.midlet.display.callSerially(this);
            }

        }
    }

    /**
     * Turns the cue by halving the signed short-way difference each frame until one degree
     * remains; from 0 to 100 the angle goes 50, 75, 87, 93, 96, 98, 99, 100. Each step calls
     * renderFrame, so a retired thread leaves through its exception.
     */
    private void aimTo(int targetAngle) throws Exception {
        while (targetAngle != this.aimAngle) {
            int difference = (targetAngle - this.aimAngle + 360) % 360;
            if (difference > 180) {
                difference -= 360;
            }

            if (Math.abs(difference) > 1) {
                difference /= 2;
            }

            this.aimAngle = (this.aimAngle + difference + 360) % 360;
            this.renderFrame();
        }

    }

    // Shows one frame from the computer player's thread; throws once that thread is no longer current.
    private void renderFrame() throws Exception {
        // The simulator's clock blocks while the canvas is hidden. The worker check after it lets
        // resetTable or loadState stop an older computer thread by replacing or clearing worker.
        this.simulator.clock.awaitReady();
        if (this.worker != Thread.currentThread()) {
            throw new Exception();
        } else {
            this.frameDone.setReady(false);
            this.repaint();

            try {
                Thread.sleep(20L);
            } catch (Exception ignored) {
            }

            // frameTask sets frameDone ready on the UI thread after this repaint is queued, so the
            // caller waits until the frame has been processed.
            this.midlet.display.callSerially(this.frameTask);
            this.frameDone.awaitReady();
        }
    }

    /**
     * nextInt() >> 25 lies in −64..63, so a strength of 1536 becomes 1472..1599.
     */
    private void strikeJittered(int strength) {
        this.strike(strength + (this.random.nextInt() >> 25));
    }

    /**
     * Velocity is minus strength times the TrigTable values for aimAngle, shifted right by 8, so
     * the cue ball moves opposite to the direction the aim line is drawn in paint. Per-shot state
     * is reset and the first physics frame queued.
     */
    private void strike(int strength) {
        if (!this.breakShot || this.aimAngle < 90 || this.aimAngle > 270) {
            this.balls[0].velX = -(strength * TrigTable.cos(this.aimAngle)) >> 8;
            this.balls[0].velY = -(strength * TrigTable.sin(this.aimAngle)) >> 8;
            this.moving = true;
            this.events = 0;
            this.pocketedBalls = new Particle[0];
            this.scratched = false;
            // Clearing breakShot limits the direction rule to this one shot.
            this.breakShot = false;
            ++this.shots;
            ++this.currentShots;
            this.repaint();

            try {
                Thread.sleep(20L);
            } catch (Exception ignored) {
            }

            this.midlet.display.callSerially(this);
        } else {
            // From behind the line the cue may not point backwards.
            this.helpShown = true;
            this.repaint();

            try {
                Thread.sleep(20L);
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * In solo the turn never changes; otherwise the next player's prompt is raised, and for the
     * automatic player its dismissal is what starts cpuTask.
     */
    private void switchTurn() {
        if (this.mode != 0) {
            this.turn ^= 1;
            this.promptShown = true;
        }

    }

    // Puts pocketed balls back: the cue ball near its start, others on the first free spot of the centre line.
    private void respotBalls() {
        for (int index = 0; index < this.pocketedBalls.length; ++index) {
            // mass holds the ball number, and number 0 is the cue ball.
            boolean isCue = this.pocketedBalls[index].mass == 0;
            if (isCue) {
                // The cue ball is rebuilt at its rack spot and put back at index 0. A free spot is
                // sought at y 0, then one pixel at a time toward larger y up to 10623, then toward
                // smaller y down to −10624; if the whole column is blocked, x grows by 1280 (5
                // pixels) and the search repeats.
                this.balls = this.insertBall(this.balls, new Particle(10368, 0, 0), 0);
                Particle cue = this.balls[0];

                while (true) {
                    cue.posY = 0;

                    while (this.overlapsBall(cue) && cue.posY <= 10623) {
                        cue.posY += 256;
                    }

                    if (cue.posY <= 10623) {
                        break;
                    }

                    cue.posY = 0;

                    while (this.overlapsBall(cue) && cue.posY >= -10624) {
                        cue.posY -= 256;
                    }

                    if (cue.posY >= -10624) {
                        break;
                    }

                    cue.posX += 1280;
                }
            } else {
                // Other balls restart at y 0 with fresh velocity and drag. The search starts at x
                // −7680 and steps 16 toward smaller x; past −19456 it restarts at −7680 toward
                // larger x, and at 19456 it gives up and keeps that spot.
                Particle ball = new Particle(0, 0, this.pocketedBalls[index].mass);
                int step = -16;

                for (ball.posX = -7680; ball.posX < 19456; ball.posX += step) {
                    if (ball.posX < -19456) {
                        ball.posX = -7680;
                        step = -step;
                    }

                    if (!this.overlapsBall(ball)) {
                        break;
                    }
                }

                this.balls = this.insertBall(this.balls, ball, this.balls.length);
            }
        }

        // Every pocketed ball is back on the table, so the list is emptied.
        this.pocketedBalls = new Particle[0];
    }

    /**
     * Settles a shot after all motion and pocket animations have stopped. No ball pocketed passes
     * the turn; a scratch cancels the points and respots; otherwise the shooter keeps the turn
     * unless the rack or match is decided.
     */
    private void endTurn() {
        this.resetPending = false;
        if (this.pocketedBalls.length == 0) {
            this.switchTurn();
        } else if (this.scratched) {
            // Points for object balls were added during the pocketing countdown, which has
            // finished by now, so subtracting length − 1 (all but the cue ball) cancels them. Cue
            // plus two balls: +2 during the frames, −2 here, and both balls are respotted.
            this.score[this.turn] -= this.pocketedBalls.length - 1;
            this.respotBalls();
            this.ballInHand = true;
            this.breakShot = true;
            this.switchTurn();
        } else {
            if (this.mode == 0) {
                // A solo rack is cleared once all 15 object balls are in; bestShots keeps the
                // fewest shots over cleared racks.
                if (this.score[0] == ballCount - 1) {
                    if (this.bestShots > this.currentShots) {
                        this.bestShots = this.currentShots;
                    }

                    ++this.rackIndex;
                    if (this.variant > 0) {
                        // The animation thread is not stored in worker and never calls
                        // renderFrame; it waits on the simulator clock itself.
                        this.animStep = 0;
                        (new Thread(this.cpuTask)).start();
                    } else {
                        this.midlet.highScoreCanvas.setPendingScore(this.shots);
                        this.endLines = new String[1];
                        this.endLines[0] = "Final score: " + this.shots;
                        this.repaint();

                        try {
                            Thread.sleep(20L);
                        } catch (Exception ignored) {
                        }
                    }

                    return;
                }
            } else if (this.score[this.turn] >= ballCount / 2) {
                if (this.variant == 0) {
                    // (mode == 2 ? 0 : 2) + turn picks one of four message sets by mode and
                    // winner.
                    this.endLines = GameText.WIN_MESSAGES[(this.mode == 2 ? 0 : 2) + this.turn];
                    this.endLines[this.endLines.length - 2] = "the match!";
                    this.endLines[this.endLines.length - 1] = this.score[0] + ":" + this.score[1];
                } else {
                    ++this.rackWins[this.turn];
                    this.rackLines = GameText.WIN_MESSAGES[(this.mode == 2 ? 0 : 2) + this.turn];
                    // PLACE_LABELS is indexed by the rack number before the increment below.
                    this.rackLines[this.rackLines.length - 2] = "the " + GameText.PLACE_LABELS[this.rackIndex] + " rack!";
                    this.rackLines[this.rackLines.length - 1] = this.score[0] + ":" + this.score[1];
                }

                ++this.rackIndex;
                return;
            }

            // The automatic player pocketed a ball and keeps the turn, so its next shot starts at
            // once without a prompt.
            if (this.mode == 2 && this.turn == 1) {
                this.worker = new Thread(this.cpuTask);
                this.worker.start();
            }
        }

    }

    /**
     * Moves a ball from balls to the front of pocketedBalls. drag becomes a 14-frame countdown
     * after which advanceAnimations scores the ball, and the pocket's frame is set to mass × 14 +
     * 1, e.g. 43 for ball 3, so it encodes the palette to draw.
     */
    private void pocketBall(Particle ball, int pocket) {
        if (ball.mass == 0) {
            this.scratched = true;
        }

        ball.drag = 14;
        this.pocketedBalls = this.insertBall(this.pocketedBalls, ball, 0);
        this.balls = this.removeBall(this.balls, ball);
        this.ballAnimFrames[pocket] = ball.mass * 14 + 1;
        this.events |= 4;
    }

    /**
     * Four substeps per frame, each moving every ball by a quarter of its velocity, testing
     * pockets and cushions, then resolving contacts for every pair; splitting the frame limits how
     * far a ball moves between contact tests.
     */
    private void moveBalls() {
        for (int step = 0; step < 4; ++step) {
            int index = 0;

            // A while loop, because pocketBall removes the current ball and shifts the next one
            // into this index; the continue then rereads the same index.
            while (index < this.balls.length) {
                Particle ball = this.balls[index];
                ball.posX += ball.velX / 4;
                ball.posY += ball.velY / 4;
                // Cushions and pockets are tested in the mirrored positive quadrant.
                ball.normalizeSigns();
                // Side pocket zone: near the y cushion with x below pocketLeft; (flags & 2) / 2 +
                // 4 turns ball.flags into pocket 4 or 5.
                if (ball.posX < this.pocketLeft && ball.posY >= 10624) {
                    if (ball.posY > 11904) {
                        this.pocketBall(ball, (ball.flags & 2) / 2 + 4);
                        continue;
                    }

                    ball.bounceOff(this.pocketLeft, 11904);
                    this.events |= 2;
                } else if (ball.posX >= this.rightPocketX && ball.posY >= this.bottomPocketY) {
                    // Corner zone: captured once x + y passes 32640 − pocketInset, otherwise
                    // bounced off the jaw coordinates; the corner index is ball.flags itself.
                    if (ball.posX + ball.posY > 32640 - this.pocketInset) {
                        this.pocketBall(ball, ball.flags);
                        continue;
                    }

                    if (!ball.bounceOff(this.rightPocketX, 11904)) {
                        ball.bounceOff(20736, this.bottomPocketY);
                        this.events |= 2;
                    }
                } else if (ball.posX >= 19456 && ball.velX > 0) {
                    ball.velX = -ball.velX;
                    this.events |= 2;
                } else if (ball.posY >= 10624 && ball.velY > 0) {
                    ball.velY = -ball.velY;
                    this.events |= 2;
                }

                ball.restoreSigns();
                ++index;
            }

            int count = this.balls.length;

            // count is read once; no ball is pocketed inside this loop, so the array stays the
            // same.
            for (int first = 0; first < count; ++first) {
                Particle ballA = this.balls[first];

                for (int second = first + 1; second < count; ++second) {
                    Particle ballB = this.balls[second];
                    int dx = ballA.posX - ballB.posX;
                    // Contact when the centres are within 2560 (10 pixels); the box test skips
                    // squaring far-apart offsets, and coincident centres (distSq 0) are skipped
                    // because distSq is a divisor below.
                    if (dx <= 2560 && dx >= -2560) {
                        int dy = ballA.posY - ballB.posY;
                        if (dy <= 2560 && dy >= -2560) {
                            int dxSq = dx * dx;
                            int dySq = dy * dy;
                            int distSq = dxSq + dySq;
                            if (distSq <= 6553600 && distSq != 0) {
                                // Reflect the relative velocity about the line between the centres.
                                int meanVx = (ballA.velX + ballB.velX) / 2;
                                int meanVy = (ballA.velY + ballB.velY) / 2;
                                int relVx = ballA.velX - meanVx;
                                int relVy = ballA.velY - meanVy;
                                // Only pairs still closing are resolved: dx·relVx + dy·relVy ≤ 0
                                // means A's relative motion points toward B, so a pair that
                                // already bounced apart is left alone.
                                if ((relVx != 0 || relVy != 0) && dx * relVx + dy * relVy <= 0) {
                                    // The matrix flips the component of the relative velocity
                                    // along the centre line and keeps the sideways one, as for
                                    // equal masses; long arithmetic keeps the products from
                                    // overflowing. Head-on: dx 2560, dy 0, A at (−100, 0), B at
                                    // rest gives mean (−50, 0), relative (−50, 0), new relative
                                    // (50, 0), so A stops and B leaves at (−100, 0).
                                    long reflectA = dySq - dxSq;
                                    long reflectB = -2 * dx * dy;
                                    int newRelVx = (int) ((relVx * reflectA + relVy * reflectB) / distSq);
                                    int newRelVy = (int) ((relVx * reflectB - relVy * reflectA) / distSq);
                                    ballB.velX = meanVx - newRelVx;
                                    ballB.velY = meanVy - newRelVy;
                                    ballA.velX = newRelVx + meanVx;
                                    ballA.velY = newRelVy + meanVy;
                                    this.events |= 1;
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Slows each ball by 32 along its direction of travel, finding the speed by the same bisection
     * as isqrt, and stops it at speed 32 or less. Velocity (300, 400) gives speed 501 from the
     * bisection; 9600 / 501 = 19 and 12800 / 501 = 25 are removed, leaving (281, 375). Returns
     * whether any ball still moves.
     */
    private boolean applyFriction() {
        boolean anyMoving = false;
        int count = this.balls.length;

        for (int index = 0; index < count; ++index) {
            Particle ball = this.balls[index];
            int vx = ball.velX;
            int vy = ball.velY;
            int speedSq = vx * vx + vy * vy;
            int absX;
            if (vx >= 0) {
                absX = vx;
            } else {
                absX = -vx;
            }

            int absY;
            if (vy >= 0) {
                absY = vy;
            } else {
                absY = -vy;
            }

            int low;
            if (absX >= absY) {
                low = absX;
            } else {
                low = absY;
            }

            int high = absX + absY;

            while (high - low > 1) {
                int middle = (low + high) / 2;
                if (middle * middle > speedSq) {
                    high = middle;
                } else {
                    low = middle;
                }
            }

            if (high <= 32) {
                ball.velY = ball.velX = 0;
            } else {
                ball.velX -= vx * 32 / high;
                ball.velY -= vy * 32 / high;
            }

            if (ball.velX != 0 || ball.velY != 0) {
                anyMoving = true;
            }
        }

        return anyMoving;
    }

    /**
     * Steps the pocket animations and the pocketed-ball countdowns and reports whether any is
     * still running, which keeps the shot in progress until they end.
     */
    private boolean advanceAnimations() {
        boolean animating = false;

        int index;
        for (index = 0; index < this.ballAnimFrames.length; ++index) {
            int frame = this.ballAnimFrames[index];
            if (frame != 0) {
                // Frame 43 for ball 3 runs up to 56, where (56 − 1) % 14 is 13, and then clears to
                // 0.
                if ((frame - 1) % 14 == 13) {
                    frame = 0;
                } else {
                    ++frame;
                    animating = true;
                }

                this.ballAnimFrames[index] = frame;
            }
        }

        // Rebuilt every frame: it ends as the number of the last ball in pocketedBalls still
        // counting down, or −1 once none is.
        this.lastBallNo = -1;

        for (index = 0; index < this.pocketedBalls.length; ++index) {
            if (this.pocketedBalls[index].drag > 0) {
                --this.pocketedBalls[index].drag;
                if (this.pocketedBalls[index].drag == 0) {
                    if (this.pocketedBalls[index].mass != 0) {
                        // The point goes to the player whose turn it is when the countdown ends;
                        // the cue ball scores nothing.
                        ++this.score[this.turn];
                    }
                } else {
                    animating = true;
                    this.lastBallNo = this.pocketedBalls[index].mass;
                }
            }
        }

        return animating;
    }

    /**
     * The non-short-circuit | makes advanceAnimations run every frame, even while balls still
     * roll.
     */
    private void advanceFrame() {
        this.moveBalls();
        boolean rolling = this.applyFriction();
        this.moving = rolling | this.advanceAnimations();
    }

    /**
     * Centres the lines on screen x and on y 57, inside a filled box 6 pixels wider than the
     * widest line and 6 taller than all lines together.
     */
    private void drawMessage(Graphics graphics, String[] lines, boolean framed) {
        int textHeight = lines.length * this.font.getHeight();
        int textWidth = 0;

        for (int line = 0; line < lines.length; ++line) {
            int lineWidth = this.font.stringWidth(lines[line]);
            if (lineWidth > textWidth) {
                textWidth = lineWidth;
            }
        }

        graphics.setColor(GameText.COLOR_BACKGROUND);
        graphics.fillRect((this.screenWidth - (textWidth + 6)) / 2, 57 - (textHeight + 6) / 2, textWidth + 6, textHeight + 6);
        graphics.setColor(0);
        graphics.drawRect((this.screenWidth - (textWidth + 6)) / 2, 57 - (textHeight + 6) / 2, textWidth + 6, textHeight + 6);
        graphics.setColor(GameText.COLOR_BLUE);
        graphics.setFont(this.font);
        int y = 57 - textHeight / 2;

        for (int line = 0; line < lines.length; ++line) {
            graphics.drawString(lines[line], this.screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += this.font.getHeight();
        }

    }

    /**
     * Redraws the whole screen each time: table, object balls, pocket animations, score area, aim
     * line, cue ball, hand marker, and at most one message on top.
     */
    public void paint(Graphics graphics) {
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(0xE3CE7C);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        // While the direction rule applies, a vertical line is drawn at screen x 123, table x (123
        // − 88) × 256 = 8960.
        if (this.breakShot) {
            graphics.drawLine(123, 15, 123, 98);
        }

        for (int index = 0; index < this.balls.length; ++index) {
            Particle ball = this.balls[index];
            if (ball.mass != 0) {
                // Table coordinates are 1/256 pixel with the table centre drawn at screen (88,
                // 57), and the image is centred on that point. The cue ball (mass 0) is drawn
                // later, above the aim line.
                graphics.drawImage(ballImages[0][ball.mass], 88 + (ball.posX >> 8), 57 + (ball.posY >> 8), Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        // A pocketed ball shrinks and grows again over 14 frames.
        for (int pocket = 0; pocket < this.ballAnimFrames.length; ++pocket) {
            int frame = this.ballAnimFrames[pocket];
            if (frame > 0) {
                // Over the 14 phases size runs 0,0,1,1,2,2,3,3,2,2,1,1,0,0, and the palette is
                // (frame − 1) / 14, the ball number.
                int size = (frame - 1) % 14 / 2;
                if (size > 3) {
                    size = 6 - size;
                }

                graphics.drawImage(ballImages[size][(frame - 1) / 14], 88 + (pocketCenters[pocket][0] >> 8), 57 + (pocketCenters[pocket][1] >> 8), Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        graphics.setColor(GameText.COLOR_BLUE);
        graphics.setFont(this.font);
        if (this.mode == 0) {
            // In solo the pending high score follows the shot count on every paint.
            this.midlet.highScoreCanvas.setPendingScore(this.shots);
            graphics.setFont(this.font);
            graphics.drawString("" + this.shots + " shots", 2, 133, Graphics.TOP | Graphics.LEFT);
            if (this.variant > 0) {
                if (this.bestShots < Integer.MAX_VALUE) {
                    graphics.drawString("Best: " + this.bestShots, 2, 122, Graphics.TOP | Graphics.LEFT);
                }

                // During the rack-cleared animation the current count shows only on odd steps, so
                // it blinks.
                if (this.animStep < 0 || (this.animStep & 1) == 1) {
                    graphics.drawString("Current: " + this.currentShots, this.screenWidth - 2, 122, Graphics.TOP | Graphics.RIGHT);
                }
            }
        } else {
            String scoreLine = this.scoreText();
            graphics.drawString(scoreLine, this.screenWidth / 2, 133, Graphics.TOP | Graphics.HCENTER);
            if (this.lastBallNo != -1) {
                graphics.drawImage(ballImages[0][this.lastBallNo], this.screenWidth / 2, 131, Graphics.BOTTOM | Graphics.HCENTER);
            }

            // Rack-win chips sit 8 pixels left of the score text for player 0 and mirrored on the
            // right for player 1: one chip for one rack, two stacked for two.
            int chipX = (this.screenWidth - this.font.stringWidth(scoreLine)) / 2 - 8;
            if (this.rackWins[0] == 1) {
                graphics.drawImage(chipImage, chipX, 138, Graphics.VCENTER | Graphics.HCENTER);
            } else if (this.rackWins[0] == 2) {
                graphics.drawImage(chipImage, chipX, 135, Graphics.VCENTER | Graphics.HCENTER);
                graphics.drawImage(chipImage, chipX, 141, Graphics.VCENTER | Graphics.HCENTER);
            }

            if (this.rackWins[1] == 1) {
                graphics.drawImage(chipImage, this.screenWidth - chipX - 1, 138, Graphics.VCENTER | Graphics.HCENTER);
            } else if (this.rackWins[1] == 2) {
                graphics.drawImage(chipImage, this.screenWidth - chipX - 1, 135, Graphics.VCENTER | Graphics.HCENTER);
                graphics.drawImage(chipImage, this.screenWidth - chipX - 1, 141, Graphics.VCENTER | Graphics.HCENTER);
            }

            String leftLabel = GameText.PLAYER_LABELS[this.turn ^ 1][this.mode][0];
            graphics.setFont(this.turn == 0 ? this.highlightFont : this.font);
            // On the automatic player's turn, while the table is still, the left label shows only
            // when parity is true, so the flips in cpuTask make it blink.
            if (this.mode != 2 || this.moving || this.turn == 0 || this.parity) {
                graphics.drawString(leftLabel, 2, 122, Graphics.TOP | Graphics.LEFT);
            }

            String rightLabel = GameText.PLAYER_LABELS[this.turn][this.mode][1];
            graphics.setFont(this.turn == 1 ? this.highlightFont : this.font);
            graphics.drawString(rightLabel, this.screenWidth - 2, 122, Graphics.TOP | Graphics.RIGHT);
        }

        if (this.scratched) {
            graphics.setColor(GameText.COLOR_BLUE);
            graphics.setFont(this.font);
            graphics.drawString(GameText.SCRATCH_LABEL, this.screenWidth - 2, 133, Graphics.TOP | Graphics.RIGHT);
        }

        // Drawn only when the cue can be aimed. The line starts off the cue ball by the TrigTable
        // direction times power shifted right by 8 and runs 80 times the direction shifted by 8
        // further, so charging pushes it outward.
        if (!this.moving && !this.ballInHand && this.balls.length > 0) {
            graphics.setGrayScale(0);
            int dirX = TrigTable.cos(this.aimAngle);
            int dirY = TrigTable.sin(this.aimAngle);
            int startX = 88 + (this.balls[0].posX >> 8) + (dirX * this.power >> 8);
            int startY = 57 + (this.balls[0].posY >> 8) + (dirY * this.power >> 8);
            graphics.drawLine(startX, startY, startX + (dirX * 80 >> 8), startY + (dirY * 80 >> 8));
        }

        // balls[0] is drawn as the cue ball only when its number is 0; after the cue ball is
        // pocketed, index 0 holds an object ball already drawn above.
        if (this.balls.length > 0 && this.balls[0].mass == 0) {
            graphics.drawImage(ballImages[0][0], 88 + (this.balls[0].posX >> 8), 57 + (this.balls[0].posY >> 8), Graphics.VCENTER | Graphics.HCENTER);
        }

        // The hand marker's top-left corner is 9 pixels left of and 18 above the cue ball's
        // centre.
        if (this.ballInHand) {
            graphics.drawImage(cueImage, 88 + (this.balls[0].posX >> 8) - 9, 57 + (this.balls[0].posY >> 8) - 18, Graphics.TOP | Graphics.LEFT);
        }

        // Only one message is drawn, in this priority; keyPressed dismisses them in the same
        // order.
        if (this.introIndex >= 0) {
            this.drawMessage(graphics, GameText.TUTORIAL_LINES[this.introIndex], false);
        } else if (this.rackMessageShown) {
            this.drawMessage(graphics, GameText.RACK_MESSAGE, false);
        } else if (this.rackLines != null) {
            this.drawMessage(graphics, this.rackLines, true);
        } else if (this.endLines != null) {
            this.drawMessage(graphics, this.endLines, true);
        } else if (this.promptShown) {
            String[] lines = new String[1];
            lines[0] = GameText.TURN_MESSAGES[this.mode][this.turn];
            this.drawMessage(graphics, lines, false);
        } else if (this.helpShown) {
            // resetPending tells a fresh rack (break text) from a respot after a scratch (scratch
            // text), since both set breakShot.
            this.drawMessage(graphics, this.resetPending ? GameText.BREAK_RULE_LINES : GameText.SCRATCH_RULE_LINES, false);
        }

    }

    /**
     * Compares against every ball in balls except the given one, by identity, so it also works for
     * a ball not yet in the array, as in respotBalls.
     */
    private boolean overlapsBall(Particle ball) {
        for (int index = 0; index < this.balls.length; ++index) {
            if (this.balls[index] != ball && this.balls[index].isWithinRadius(ball.posX, ball.posY)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Handles a press on the UI thread. During a swing-back it cancels the shot; otherwise, with
     * the table still and no animation, it dismisses a message or, on a human turn, sets one held
     * action and starts strikeTask.
     */
    protected void keyPressed(int keyCode) {
        this.repaint();

        try {
            Thread.sleep(20L);
        } catch (Exception ignored) {
        }

        if (keyCode == -14) {
            return;
        }

        try {
            // Fire acts like key 5.
            if (this.getGameAction(keyCode) == FIRE) {
                keyCode = KEY_NUM5;
            }
        } catch (Exception ignored) {
        }

        // chargeState is negative only while the cue swings back after release, so any key here
        // cancels that shot.
        if (this.chargeState < 0) {
            this.power = this.chargeState = 0;
            this.repaint();

            try {
                Thread.sleep(20L);
            } catch (Exception ignored) {
            }

        } else {
            if (!this.moving && this.animStep < 0) {
                // Keys 5 and 3 keep an ongoing charge; any other key drops it.
                if (keyCode != KEY_NUM5 && keyCode != KEY_NUM3) {
                    this.power = this.chargeState = 0;
                }

                this.handStepY = this.aimDelta = 0;
                if (this.promptShown || this.helpShown || this.introIndex >= 0 || this.rackMessageShown || this.endLines != null || this.rackLines != null) {
                    // Any key dismisses the message on screen.
                    if (this.endLines != null) {
                        // Leaving the game: solo goes to menu 6 with the shot count, other modes
                        // to 2 or 4 plus the final turn, which is the winner's.
                        this.endLines = null;
                        if (this.mode == 0) {
                            this.midlet.highScoreCanvas.setPendingScore(this.shots);
                            this.midlet.showMenu(6);
                        } else {
                            this.midlet.showMenu((this.mode == 2 ? 2 : 4) + this.turn);
                        }

                        return;
                    }

                    if (this.rackLines != null) {
                        this.rackLines = null;
                        // With racks, the second rack won ends the match and the message shows
                        // racks won; otherwise the next rack is dealt.
                        if (this.rackWins[this.turn] == 2) {
                            this.endLines = GameText.WIN_MESSAGES[(this.mode == 2 ? 0 : 2) + this.turn];
                            this.endLines[this.endLines.length - 2] = "the match!";
                            this.endLines[this.endLines.length - 1] = this.rackWins[0] + ":" + this.rackWins[1];
                        } else {
                            this.resetTable();
                        }
                    } else if (this.introIndex >= 0) {
                        // Page 0 leads to page 1; any later page closes the introduction.
                        if (this.introIndex > 0) {
                            this.introIndex = -1;
                        } else {
                            ++this.introIndex;
                        }
                    } else if (this.rackMessageShown) {
                        this.rackMessageShown = false;
                    } else if (this.promptShown) {
                        this.promptShown = false;
                        // After the automatic player's prompt is dismissed its thread starts;
                        // storing it in worker lets renderFrame accept it.
                        if (this.mode == 2 && this.turn == 1) {
                            this.worker = new Thread(this.cpuTask);
                            this.worker.start();
                        }
                    } else if (this.helpShown) {
                        this.helpShown = false;
                    }

                    this.repaint();

                    try {
                        Thread.sleep(20L);
                    } catch (Exception ignored) {
                    }

                    return;
                }

                // Human input applies in every mode except on the automatic player's turn.
                if (this.mode != 2 || this.turn == 0) {
                    if (this.ballInHand) {
                        // Keys 1, 3, 5, 7 and 9 place the cue ball where it is.
                        switch (keyCode) {
                            case KEY_NUM1:
                            case KEY_NUM3:
                            case KEY_NUM5:
                            case KEY_NUM7:
                            case KEY_NUM9:
                                // The ball is placed only on a free spot; the key is consumed
                                // either way.
                                if (!this.overlapsBall(this.balls[0])) {
                                    this.ballInHand = false;
                                    this.repaint();

                                    try {
                                        Thread.sleep(20L);
                                    } catch (Exception ignored) {
                                    }
                                }

                                return;
                        }
                    }

                    if (keyCode == KEY_NUM4) {
                        if (!this.ballInHand) {
                            this.aimDelta = 1;
                        }
                    } else if (keyCode == KEY_NUM6) {
                        if (!this.ballInHand) {
                            this.aimDelta = -1;
                        }
                    } else if (keyCode == KEY_NUM2) {
                        if (this.ballInHand) {
                            this.handStepY = -256;
                        }
                    } else if (keyCode == KEY_NUM8) {
                        if (this.ballInHand) {
                            this.handStepY = 256;
                        }
                    } else if (keyCode != KEY_NUM5 && keyCode != KEY_NUM3) {
                        try {
                            // Up and down move the ball in hand, while left and right turn the cue.
                            switch (this.getGameAction(keyCode)) {
                                case UP:
                                    if (this.ballInHand) {
                                        this.handStepY = -256;
                                        break;
                                    }
                                    return;
                                case LEFT:
                                    if (!this.ballInHand) {
                                        this.aimDelta = 1;
                                    }
                                    break;
                                default:
                                    return;
                                case RIGHT:
                                    if (!this.ballInHand) {
                                        this.aimDelta = -1;
                                    }
                                    break;
                                case DOWN:
                                    if (this.ballInHand) {
                                        this.handStepY = 256;
                                        break;
                                    }
                                    return;
                            }
                        } catch (Throwable ignored) {
                        }
                    } else {
                        // Keys 5 and 3 start charging; with the ball in hand they were consumed
                        // above, so a charge needs a placed ball.
                        this.chargeState = 2;
                    }

                    // Resetting idleCount restarts the aim speed-up; strikeTask then repeats the
                    // chosen action until release.
                    this.idleCount = 0;
                    this.midlet.display.callSerially(this.strikeTask);
                    return;
                }
            }

        }
    }

    /**
     * Ends the held action. Releasing a charge starts the swing-back that strikeTask turns into a
     * shot; any other release clears power.
     */
    protected void keyReleased(int keyCode) {
        this.repaint();

        try {
            Thread.sleep(20L);
        } catch (Exception ignored) {
        }

        if (keyCode == -14) {
            return;
        }

        this.handStepY = this.aimDelta = 0;
        if (this.chargeState > 0) {
            // Releasing the charge key lets the cue swing back and shoot.
            this.lastPower = this.power / 6 + 1 << 8;
            this.chargeState = -10;
        } else {
            this.power = this.chargeState = 0;
            this.repaint();

            try {
                Thread.sleep(20L);
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Opening the clock and frameDone releases any thread waiting in renderFrame or the rack
     * animation, and a shot in progress resumes by queuing run.
     */
    protected void showNotify() {
        this.shown = true;
        this.power = this.chargeState = 0;
        this.aimDelta = this.handStepY = 0;
        this.simulator.clock.setReady(true);
        this.frameDone.setReady(true);
        if (this.moving) {
            this.midlet.display.callSerially(this);
        }

    }

    /**
     * Closing the clock makes background threads block at their next wait, and run and strikeTask
     * stop queuing themselves because shown is false.
     */
    protected void hideNotify() {
        this.shown = false;
        this.simulator.clock.setReady(false);
        this.aimDelta = this.handStepY = 0;
        this.midlet.onScreenHidden(this);
    }

    /**
     * Writes the game in a fixed order that loadState reads back field by field, so a change must
     * be made in both. Strings are stored as an int length then UTF-16 chars, and each ball as
     * posX, posY, number as one byte, velX, velY and drag. Pocket animation frames, power and
     * held-key state are not stored.
     */
    byte[] saveState() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBoolean(this.moving);
        out.writeInt(this.events);
        out.writeBoolean(this.ballInHand);
        out.writeInt(this.aimAngle);
        out.writeInt(this.score[0]);
        out.writeInt(this.score[1]);
        out.writeInt(this.rackWins[0]);
        out.writeInt(this.rackWins[1]);
        out.writeInt(this.turn);
        out.writeInt(this.mode);
        out.writeBoolean(this.scratched);
        out.writeInt(this.level);
        out.writeBoolean(this.parity);
        out.writeBoolean(this.breakShot);
        out.writeBoolean(this.promptShown);
        out.writeBoolean(this.resetPending);
        out.writeBoolean(this.helpShown);
        out.writeInt(this.lastBallNo);
        out.writeInt(this.variant);
        out.writeInt(this.rackIndex);
        out.writeInt(this.lastPower);
        out.writeInt(this.shots);
        out.writeInt(this.bestShots);
        out.writeInt(this.currentShots);
        out.writeInt(this.introIndex);
        out.writeInt(this.animStep);
        out.writeBoolean(this.rackMessageShown);
        // A count of 0 stands for null lines.
        int rackCount = this.rackLines == null ? 0 : this.rackLines.length;
        out.writeInt(rackCount);

        for (int line = 0; line < rackCount; ++line) {
            out.writeInt(this.rackLines[line].length());
            out.writeChars(this.rackLines[line]);
        }

        int endCount = this.endLines == null ? 0 : this.endLines.length;
        out.writeInt(endCount);

        for (int line = 0; line < endCount; ++line) {
            out.writeInt(this.endLines[line].length());
            out.writeChars(this.endLines[line]);
        }

        out.writeInt(this.balls.length);

        for (int index = 0; index < this.balls.length; ++index) {
            Particle ball = this.balls[index];
            out.writeInt(ball.posX);
            out.writeInt(ball.posY);
            out.writeByte(ball.mass);
            out.writeInt(ball.velX);
            out.writeInt(ball.velY);
            out.writeInt(ball.drag);
        }

        out.writeInt(this.pocketedBalls.length);

        for (int index = 0; index < this.pocketedBalls.length; ++index) {
            Particle ball = this.pocketedBalls[index];
            out.writeInt(ball.posX);
            out.writeInt(ball.posY);
            out.writeByte(ball.mass);
            out.writeInt(ball.velX);
            out.writeInt(ball.velY);
            out.writeInt(ball.drag);
        }

        return bytes.toByteArray();
    }

    /**
     * Restores what saveState wrote in the same order, then clears input and animation state and
     * rebuilds pocket geometry from the restored level.
     */
    void loadState(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        this.moving = in.readBoolean();
        this.events = in.readInt();
        this.ballInHand = in.readBoolean();
        this.aimAngle = in.readInt();
        this.score[0] = in.readInt();
        this.score[1] = in.readInt();
        this.rackWins[0] = in.readInt();
        this.rackWins[1] = in.readInt();
        this.turn = in.readInt();
        this.mode = in.readInt();
        this.scratched = in.readBoolean();
        this.level = in.readInt();
        this.parity = in.readBoolean();
        this.breakShot = in.readBoolean();
        this.promptShown = in.readBoolean();
        this.resetPending = in.readBoolean();
        this.helpShown = in.readBoolean();
        this.lastBallNo = in.readInt();
        this.variant = in.readInt();
        this.rackIndex = in.readInt();
        this.lastPower = in.readInt();
        this.shots = in.readInt();
        this.bestShots = in.readInt();
        this.currentShots = in.readInt();
        this.introIndex = in.readInt();
        this.animStep = in.readInt();
        this.rackMessageShown = in.readBoolean();
        this.rackLines = null;
        int rackCount = in.readInt();
        // A count of 0 leaves the lines null, matching how they were saved.
        if (rackCount > 0) {
            this.rackLines = new String[rackCount];
        }

        for (int line = 0; line < rackCount; ++line) {
            int length = in.readInt();
            // Characters are appended one at a time for the stored length.
            this.rackLines[line] = "";
            while (length-- > 0) {
                this.rackLines[line] = this.rackLines[line] + in.readChar();
            }
        }

        this.endLines = null;
        int endCount = in.readInt();
        if (endCount > 0) {
            this.endLines = new String[endCount];
        }

        for (int line = 0; line < endCount; ++line) {
            int length = in.readInt();
            this.endLines[line] = "";
            while (length-- > 0) {
                this.endLines[line] = this.endLines[line] + in.readChar();
            }
        }

        this.balls = new Particle[in.readInt()];

        for (int index = 0; index < this.balls.length; ++index) {
            // Each ball is built from position and number, then velocity and drag are set, so all
            // restored balls are fresh objects.
            this.balls[index] = new Particle(in.readInt(), in.readInt(), in.readByte());
            this.balls[index].velX = in.readInt();
            this.balls[index].velY = in.readInt();
            this.balls[index].drag = in.readInt();
        }

        this.pocketedBalls = new Particle[in.readInt()];

        for (int index = 0; index < this.pocketedBalls.length; ++index) {
            this.pocketedBalls[index] = new Particle(in.readInt(), in.readInt(), in.readByte());
            this.pocketedBalls[index].velX = in.readInt();
            this.pocketedBalls[index].velY = in.readInt();
            this.pocketedBalls[index].drag = in.readInt();
        }

        for (int pocket = 0; pocket < this.ballAnimFrames.length; ++pocket) {
            this.ballAnimFrames[pocket] = 0;
        }

        this.handStepY = this.aimDelta = this.power = this.chargeState = 0;
        this.worker = null;
        // The introduction is never resumed after a load.
        this.introIndex = -1;
        this.pocketLeft = pocketLimits[this.level];
        this.pocketInset = pocketOffsets[this.level];
        this.rightPocketX = 20736 - this.pocketInset;
        this.bottomPocketY = 11904 - this.pocketInset;
        // Background work restarts: the automatic player's thread when it is to shoot at rest,
        // otherwise the rack-cleared animation, which cpuTask restarts from step 0.
        if (!this.moving && this.mode == 2 && this.turn == 1) {
            this.worker = new Thread(this.cpuTask);
            this.worker.start();
        } else if (this.animStep >= 0) {
            (new Thread(this.cpuTask)).start();
        }
    }

    // Returns how often the game was launched before and stores the incremented count.
    private static int incrementLaunchCounter() {
        RecordStore store = null;
        int count = 0;

        try {
            // The store is created on first use; its first record holds the count as one int.
            store = RecordStore.openRecordStore("Counter", true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            if (records.hasNextElement()) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
                count = in.readInt();
            }

            // The enumeration is reset so the same first record is overwritten; on the first
            // launch a record holding 1 is added and 0 is returned.
            records.reset();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(count + 1);
            byte[] data = bytes.toByteArray();
            if (records.hasNextElement()) {
                store.setRecord(records.nextRecordId(), data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception ignored) {
        }

        // Errors are swallowed, so a failing store returns the count read so far, or 0 if none was
        // read.
        try {
            store.closeRecordStore();
        } catch (Exception ignored) {
        }

        return count;
    }
}
