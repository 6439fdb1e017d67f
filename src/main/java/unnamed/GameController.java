/*
 * Fetches the games list through the first request when it loads, and shows a blinking status line
 * until the text answer comes back. onResult(short, String) parses that answer into the image bank
 * and switches the view to the list. It then fetches the icons one at a time through the second
 * request: each icon answer queues the fetch of the next pending one. The dialog, the sending flag
 * and the phase decide which input counts. An open dialog takes any key or tap to close, and while
 * a send is in flight input is ignored. The static accessors expose private fields at package
 * level.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import Core.Action;
import Core.GameCanvas;
import Core.GameState;
import Core.Http;
import Core.SoftMenu;
import Core.TextInput;
import Core.TouchInput;

/**
 * Other games (state 9): the list of games that the game server offers, with their icons. Fire
 * sends the chosen game's download message to the address the server gave for it; the left soft
 * key takes a friend's number and sends the game there; back returns to the main menu.
 * <p>
 * The server answers the list as one line a game: name#address#download message#message to a
 * friend#icon path.
 */
public final class GameController extends GameState {
    /**
     * Type id passed with the list request.
     */
    private static final short LIST_REQUEST = 0;
    /**
     * Pixel height of a list row, shared by painting and by the mapping of a press to a row.
     */
    private static final int ROW_HEIGHT = 30;
    /**
     * Colour of the frame's straight edges between the image corners.
     */
    private static final int FRAME_COLOUR = 0xFFCC00;
    /** Fewer games than this leaves the status line up. */
    private static final int MIN_GAMES = 1;
    /** The order of actions: cancel, send to a friend, download sent, download failed, list check. */
    private static final int CANCEL = 0;
    private static final int SEND_TO_FRIEND = 1;
    private static final int DOWNLOAD_SENT = 2;
    private static final int DOWNLOAD_FAILED = 3;
    private static final int CHECK_LIST = 4;

    public MessageBox dialog;
    /**
     * Index 0 fetches the games list and index 1 fetches the icons, so an icon fetch never
     * competes with the list request.
     */
    NetRequest[] requests;
    /**
     * Indexed by the constants above.
     */
    Action[] actions;
    TextInput input;
    /** The games: names, addresses, messages, icons and the chosen index. */
    ImageBank games;
    /** The touch menu of touch phones: send the download message, back. */
    SoftMenu touchMenu;
    /** The game whose message was sent last, and where it went. */
    SessionInfo target;
    String statusText;
    /** 0 the list, 1 typing a friend's number, 2 sending to the friend. */
    int phase;
    /**
     * Offset from top of the status line, set in reload.
     */
    int statusY;
    boolean useSecondQueue = false;
    private boolean sending;
    private boolean loading;
    /** 0 the status line, 1 the list. */
    private short viewState;
    private int viewTicks;
    private int firstRow;
    private int visibleRows;
    /**
     * Parsed field arrays of the lines that had at least five fields.
     */
    private Vector queue = new Vector();
    /**
     * Indices of games whose icon has not arrived yet, oldest first.
     */
    private Vector pending = new Vector();
    private String[] friendMessages;
    private String[] iconPaths;
    private Image frameImage;

    public final void load() {
        this.dialog = new MessageBox(this);
        this.requests = new NetRequest[]{new NetRequest(this), new NetRequest(this)};
        // The order must match CANCEL through CHECK_LIST, because every use looks an action up by
        // those indices.
        this.actions = new Action[]{new CancelAction(this), new StartGameAction(this), new SmsSuccessAction(this), new SmsFailureAction(this), new ResourceCountCheck(this)};
        // Holds at most 15 characters; mode 1 makes the digit keys type their digits.
        this.input = new TextInput("", 15, 1);
        this.games = new ImageBank(this);
        this.target = new SessionInfo(this);
        this.touchMenu = new SoftMenu();
        try {
            this.frameImage = Image.createImage("/IGP/frame.png");
            // Configure and the icons sit inside the try, so a missing image leaves the menu
            // without its images.
            this.touchMenu.configure(-1, -1, true);
            this.touchMenu.setImages(Image.createImage("/IGP/save.png"), null, Image.createImage("/IGP/turn.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Left icon sends the download message; right icon goes back. The middle slot stays empty.
        this.touchMenu.setActions(new Action() {
            public void perform() {
                GameController.this.sendDownload();
            }
        }, new Action() {
            public void perform() {
                GameController.this.back();
            }
        });
        // Layout must run before the request, because statusY and the list rows depend on it.
        this.reload();
        this.statusText = "... vui lòng đợi ...";
        setLoading(this, true);
        setState(this, (short) 0, 0);
        // The answer is expected as text in onResult(short, String).
        this.requests[0].sendHighscore(0, LIST_REQUEST, "/?ctrl=games");
    }

    public final void reload() {
        // Half the height minus 5 puts the status line about mid-screen.
        this.statusY = (this.height >> 1) - 5;
        this.refresh();
        this.input.setBounds(this.left + 20, this.top + (this.height >> 1) - 12, this.width - 40, 25, 0xFFFFFF);
        this.input.layout();
        this.touchMenu.layout(-1, -1, -1, this.top + this.height - 50, (byte) 2);
        this.dialog.layoutLines();
    }

    /** Lays the list out again from its first row. */
    final void refresh() {
        // 110 pixels are left for the header and the bottom menu; with height 320 that gives (320
        // - 110) / 30 = 7 rows.
        this.visibleRows = (this.height - 110) / ROW_HEIGHT;
        this.firstRow = ImageBank.getPosition(this.games);
    }

    public final void start() {
        // A 50-by-50 zone in the bottom-right corner; handleCommand treats zone 2 as back.
        TouchInput.addZone(2, GameCanvas.screenWidth - 50, GameCanvas.screenHeight - 50, 50, 50);
    }

    public final void unload() {
        this.requests[0].clear();
        this.requests[1].clear();
        this.games.release();
        this.touchMenu.release();
        this.frameImage = null;
    }

    /** The list of games (text), or null after an error that the dialog already shows. */
    public final void onResult(short type, String text) {
        // The request finished either way, so the status line stops counting as loading.
        setLoading(this, false);
        if (text == null) {
            this.statusText = "";
            return;
        }
        // Lines with fewer than five fields are dropped, and fields after the fifth are ignored.
        // For example, "A#B#C" is skipped.
        String[] lines = DistanceFont.split(text.trim(), "\n");
        this.queue.removeAllElements();
        for (int i = 0; i < lines.length; ++i) {
            String[] fields = DistanceFont.split(lines[i].trim(), "#");
            if (fields.length >= 5) {
                this.queue.addElement(fields);
            }
        }
        int count = this.queue.size();
        String[] names = new String[count];
        String[] addresses = new String[count];
        String[] messages = new String[count];
        this.friendMessages = new String[count];
        this.iconPaths = new String[count];
        for (int i = 0; i < count; ++i) {
            String[] fields = (String[]) this.queue.elementAt(i);
            names[i] = fields[0];
            addresses[i] = fields[1];
            messages[i] = fields[2];
            this.friendMessages[i] = fields[3];
            this.iconPaths[i] = fields[4];
            // Every listed game gets an icon fetch queued.
            this.pending.addElement(new Integer(i));
        }
        ImageBank.setNames(this.games, names);
        ImageBank.setKeys(this.games, addresses);
        ImageBank.setTexts(this.games, messages);
        // One icon slot per game; a slot stays null until its icon decodes, and paint skips null
        // slots.
        this.games.images = new Image[count];
        this.games.setPosition(0, 0);
        this.statusText = "";
        setState(this, (short) 1, 0);
        // Runs once the list is in place and the view shows it.
        this.actions[CHECK_LIST].perform();
        this.requestNextIcon();
    }

    /** An icon (bytes) for the game at index type. */
    public final void onResult(short type, byte[] data) {
        // type is the row index sent with the icon request; an index outside the current list is
        // dropped.
        if (this.games.images != null && type >= 0 && type < this.games.images.length) {
            try {
                this.games.images[type] = Image.createImage(data, 0, data.length);
            } catch (IllegalArgumentException e) {
                // Bytes that are not an image leave the row without an icon, but the queue still
                // moves on.
                e.printStackTrace();
            }
        }
        // removeElement matches by equals, so a new Integer with the same value removes the queued
        // entry.
        this.pending.removeElement(new Integer(type));
        this.requestNextIcon();
    }

    private void requestNextIcon() {
        if (this.pending.size() > 0) {
            int index = ((Integer) this.pending.elementAt(0)).intValue();
            // The icon path from the list line is appended after /highscore on the configured
            // host.
            this.requests[1].sendRequest((short) index, "http://" + SplashScreen.highscoreHost + "/highscore" + this.iconPaths[index]);
        }
    }

    private void chooseTarget() {
        // Copies the chosen row so that later moves of the selection do not change what was sent.
        int index = this.games.index;
        this.target.index = index;
        this.target.label = ImageBank.getNames(this.games)[index];
        this.target.path = ImageBank.getKeys(this.games)[index];
    }

    private void sendDownload() {
        // Only the list view can send, and only one send may be in flight.
        if (this.viewState != 1 || this.sending) {
            return;
        }
        this.chooseTarget();
        setSending(this, true);
        // Http runs the success or failure action on its own thread once the server answers.
        Http.sendScore(ImageBank.getTexts(this.games)[this.target.index], this.target.path, this.actions[DOWNLOAD_SENT], this.actions[DOWNLOAD_FAILED]);
    }

    private void sendToFriend() {
        this.chooseTarget();
        // This action decides whether the send goes ahead; the code sends only when it leaves
        // phase at 2.
        this.actions[SEND_TO_FRIEND].perform();
        if (this.phase == 2) {
            setSending(this, true);
            // The friend message, then a space, then the trimmed number. For example, "GAME" with
            // " 123 " becomes "GAME 123".
            Http.sendScore(this.friendMessages[this.target.index] + " " + this.input.getText().trim(), this.target.path, new SendSuccessListener(this), new SendFailListener(this));
        }
    }

    private void back() {
        // The cast below expects the state made current by switchState to be a GameScreen.
        switchState((short) 1);
        ((GameScreen) GameCanvas.instance.currentState).loadMenu();
        GameScreen.menuStage = 2;
    }

    /** Closes the dialog and goes back to the list. */
    private void closeDialog() {
        // The dialog is marked closed before the cancel action runs.
        this.dialog.state = 0;
        this.actions[CANCEL].perform();
        setLoading(this, false);
        this.phase = 0;
        setState(this, (short) 1, 0);
    }

    public final void handleKey(int key) {
        // While the dialog is open, any key only closes it.
        if (this.dialog.state != 0) {
            this.closeDialog();
            return;
        }
        if (this.sending) {
            return;
        }
        if (this.phase == 1) {
            // Fire or the left soft key sends to the friend. The right soft key, or clear on an
            // empty field, returns to the list. Clear on a non-empty field deletes a character in
            // the field.
            if (key == 18 || key == 19) {
                this.sendToFriend();
            } else if (key == 20 || (key == 17 && this.input.getText().length() == 0)) {
                this.phase = 0;
            } else {
                this.input.handleKey(key);
            }
            return;
        }
        switch (key) {
            case 12:
                if (this.games.index > 0) {
                    --this.games.index;
                }
                break;
            case 13:
                // Moving down needs the list view, because images exists only after the list has
                // arrived.
                if (this.viewState == 1 && this.games.index < this.games.images.length - 1) {
                    ++this.games.index;
                }
                break;
            case 18:
                this.sendDownload();
                break;
            case 19:
                if (this.viewState == 1) {
                    this.input.setText("");
                    this.phase = 1;
                }
                break;
            case 17:
            case 20:
                this.back();
                // Returns straight away, skipping the scroll adjustment for a state that is no
                // longer shown.
                return;
            default:
                return;
        }
        // Keeps the chosen row within the visible rows.
        if (this.games.index < this.firstRow) {
            // Scrolls up so that the chosen row becomes the first visible one.
            this.games.setPosition(this.games.index, this.games.index);
        } else if (this.games.index >= this.firstRow + this.visibleRows) {
            // Scrolls down so that the chosen row is the last visible one. With 7 rows and
            // firstRow 0, moving to index 7 passes position 1, so rows 1 to 7 show.
            this.games.setPosition(this.games.index - this.visibleRows + 1, this.games.index);
        }
        this.refresh();
    }

    public final void handleCommand(int zone, int x, int y) {
        if (this.dialog.state != 0) {
            // A tap anywhere, in a zone or not, closes an open dialog.
            this.closeDialog();
        } else if (zone == 2) {
            this.back();
        }
    }

    public final void onPointerPressed(int zone, int x, int y) {
        if (this.dialog.state != 0 || this.sending) {
            return;
        }
        if (this.phase == 1) {
            // In typing mode, a press on the field opens the device's own text box.
            this.input.pointerPressed(x, y);
            return;
        }
        // The bottom 50 pixels belong to the touch menu's row.
        if (GameCanvas.touchScreen && this.touchMenu.isVisible() && y >= this.top + this.height - 50) {
            this.touchMenu.pointerPressed(x, y);
            return;
        }
        // Each row starts 50 pixels below top and is 30 pixels tall.
        int row = (y - this.top - 50) / ROW_HEIGHT;
        // The y check is needed because integer division truncates toward zero. A press at top +
        // 49 gives -1 / 30 = 0, and without the check it would select the first row.
        if (this.viewState == 1 && y >= this.top + 50 && row < this.visibleRows && this.firstRow + row < this.games.images.length) {
            this.games.index = this.firstRow + row;
        }
    }

    public final void tick() {
        ++this.viewTicks;
        if (this.phase == 1) {
            // The cursor blinks only while a number is being typed.
            this.input.update();
        }
    }

    public final void paint(Graphics g) {
        g.setColor(134693);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Draws the frame 5 pixels inside the area, with 18-by-16 corners and edges 11 and 9
        // thick. The inside is tiled with the image's 16-by-20 region at (20, 70).
        drawFrame(this, g, this.left + 5, this.top + 5, this.width - 10, this.height - 10, this.frameImage, 18, 16, 11, 9, 20, 70, 16, 20, true);
        if (this.viewState == 0 || this.loading) {
            // The status line blinks while it waits.
            if (this.viewTicks / 8 % 2 == 0) {
                drawString(this, g, this.statusText, this.left + (this.width >> 1), this.top + this.statusY, 2, 0xFFFFFF);
            }
        } else if (this.phase == 1) {
            this.input.paint(g);
        } else {
            String[] names = ImageBank.getNames(this.games);
            // Stops at the visible row count or at the end of the list, whichever comes first.
            for (int row = 0; row < this.visibleRows && this.firstRow + row < names.length; ++row) {
                int index = this.firstRow + row;
                int rowY = this.top + 50 + row * ROW_HEIGHT;
                if (index == this.games.index) {
                    g.setColor(0x3366CC);
                    g.fillRect(this.left + 15, rowY, this.width - 30, ROW_HEIGHT - 2);
                }
                if (this.games.images[index] != null) {
                    g.drawImage(this.games.images[index], this.left + 20, rowY + (ROW_HEIGHT >> 1), Graphics.LEFT | Graphics.VCENTER);
                }
                drawString(this, g, names[index], this.left + 50, rowY + 6, 0, 0xFFFFFF);
            }
            if (GameCanvas.touchScreen) {
                this.touchMenu.paint(g);
            }
        }
        // Drawn last so that the dialog covers the list.
        this.dialog.drawBox(g);
    }

    static void setSending(GameController owner, boolean sending) {
        owner.sending = sending;
    }

    static void setLoading(GameController owner, boolean loading) {
        owner.loading = loading;
    }

    /** The controller's own view: 0 the status line, 1 the list; ticks restarts its blinking. */
    static void setState(GameController owner, short viewState, int ticks) {
        owner.viewState = viewState;
        owner.viewTicks = ticks;
    }

    static Vector getQueue(GameController owner) {
        return owner.queue;
    }

    static int getQueueLimit(GameController owner) {
        // Always the constant, whatever the owner.
        return MIN_GAMES;
    }

    static Vector getPendingList(GameController owner) {
        return owner.pending;
    }

    static int getPendingLimit(GameController owner) {
        // The number of parsed games.
        return owner.queue.size();
    }

    static Image getFrameImage(GameController owner) {
        return owner.frameImage;
    }

    static void drawString(GameController owner, Graphics g, String text, int x, int y, int align, int colour) {
        owner.drawLabel(g, text, x, y, align, colour);
    }

    /**
     * A frame cut from the image: its corners (cornerWidth by cornerHeight), edges of the given
     * thickness in the frame colour, and, when filled, the inside tiled with the
     * image's region at tileX, tileY of tileWidth by tileHeight.
     */
    static void drawFrame(GameController owner, Graphics g, int x, int y, int w, int h, Image image, int cornerWidth, int cornerHeight, int edgeWidth, int edgeHeight, int tileX, int tileY, int tileWidth, int tileHeight, boolean filled) {
        if (image == null) {
            return;
        }
        // The clip is saved so that it can be restored after tiling; otherwise later drawing would
        // stay confined to the inside of the frame.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        if (filled) {
            g.clipRect(x + edgeWidth, y + edgeHeight, w - 2 * edgeWidth, h - 2 * edgeHeight);
            // The last tile in each row and column may pass the inner edge; the clip cuts it off.
            for (int tileRow = y + edgeHeight; tileRow < y + h - edgeHeight; tileRow += tileHeight) {
                for (int tileColumn = x + edgeWidth; tileColumn < x + w - edgeWidth; tileColumn += tileWidth) {
                    g.drawRegion(image, tileX, tileY, tileWidth, tileHeight, Sprite.TRANS_NONE, tileColumn, tileRow, Graphics.TOP | Graphics.LEFT);
                }
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        g.setColor(FRAME_COLOUR);
        // Top and bottom edges run between the corners, so they are w - 2 * cornerWidth wide.
        g.fillRect(x + cornerWidth, y, w - 2 * cornerWidth, edgeHeight);
        g.fillRect(x + cornerWidth, y + h - edgeHeight, w - 2 * cornerWidth, edgeHeight);
        g.fillRect(x, y + cornerHeight, edgeWidth, h - 2 * cornerHeight);
        g.fillRect(x + w - edgeWidth, y + cornerHeight, edgeWidth, h - 2 * cornerHeight);
        // One corner region of the image serves all four corners: as it is, mirrored, mirrored and
        // rotated, and rotated 180 degrees.
        g.drawRegion(image, 0, 0, cornerWidth, cornerHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(image, 0, 0, cornerWidth, cornerHeight, Sprite.TRANS_MIRROR, x + w - cornerWidth, y, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(image, 0, 0, cornerWidth, cornerHeight, Sprite.TRANS_MIRROR_ROT180, x, y + h - cornerHeight, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(image, 0, 0, cornerWidth, cornerHeight, Sprite.TRANS_ROT180, x + w - cornerWidth, y + h - cornerHeight, Graphics.TOP | Graphics.LEFT);
    }
}
