/*
 * Runs the end-of-run screen that shows the distance reached, lets the player type a name and
 * keeps the best 20 distances in the save store, with an option to send the result to a server.
 * load reads the stored table and the ';'-separated labels, then builds the images, soft menu and
 * text field, and reload places them. tick counts the shown distance up and runs a countdown.
 * Keys, commands and tick share the phase field: 0 is name entry, 1 the upload question, 2 a timed
 * message. Each exit path switches to state 1 with GameScreen.menuStage set to 2.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AppInfo extends Core.GameState {

  private Image saveIcon;
  private Image turnIcon;
  private Image textBox;

  public static String gameTitle;
  public static String serverUrl;
  public static String gameCode = "HS0035";
  public static String appName;
  public static String appCode;

  /**
   * Grows toward 111 in tick and is not read elsewhere in this class.
   */
  private int reveal;
  private double distance;
  private double shownDistance;
  /**
   * Frames left before tick does more than animate; paint also blinks text on timer % 10.
   */
  private int timer;
  /**
   * 0 name entry, 1 upload question, 2 message, 5 set by command 8.
   */
  private int phase;
  private String message;
  private Core.TextInput input;
  private Core.SoftMenu menu;
  public String savedText;
  public String saveFailedText;
  private String namePrompt;
  private String saveLabel;
  private String deleteLabel;
  private String uploadQuestion;
  private String backLabel;
  private String distanceLabel;
  private String sendLabel;
  private String[] labels;
  /**
   * Best distances, highest first; a new distance only enters if it beats an entry.
   */
  private double[] scores;
  /**
   * Set by the first uploadScore call, so any later call just leaves the screen.
   */
  private boolean submitted;

  {
    saveIcon = null;
    turnIcon = null;
    textBox = null;
    reveal = 0;
    shownDistance = 0.0D;
    timer = 100;
    phase = 0;
    message = "";
    scores = new double[20];
    submitted = false;
  }

  public final void setDistance(int type, double distance) {
    this.distance = distance;
    // A zero distance shortens the countdown to 30 frames. After that, tick leaves the
    // screen without asking for a name.
    if (distance == 0.0D) {
      timer = 30;
      return;
    }
    timer = 100;
  }

  public final void load() {
    Core.SaveStore record;
    if ((record = Core.GameCanvas.instance.saveStore).open(false)) {
      // The language and the int after it are skipped. The next 20 fill scores in order.
      record.readString();
      record.readInt();
      for (int i = 0; i < scores.length; i++) {
        scores[i] = record.readDouble();
      }
    }
    // The label text must hold at least nine ';'-separated parts, taken by position.
    labels = DistanceFont.split(Core.GameCanvas.texts[3], ";");
    savedText = labels[0];
    saveFailedText = labels[1];
    namePrompt = labels[2];
    saveLabel = labels[3];
    deleteLabel = labels[4];
    uploadQuestion = labels[5];
    backLabel = labels[6];
    distanceLabel = labels[7];
    sendLabel = labels[8];
    // If any image fails to load, the exception is swallowed and the menu, text field and reload
    // steps after it are skipped.
    try {
      saveIcon = Image.createImage("/IGP/save.png");
      turnIcon = Image.createImage("/IGP/turn.png");
      textBox = Image.createImage("/textbox.png");
      menu = new Core.SoftMenu();
      menu.configure(-1, -1, true);
      input = new Core.TextInput("", 25, 0);
      Core.GameCanvas.instance.stopRunning();
      menu.setImages(saveIcon, null, turnIcon);
      menu.setActions(new UploadCallback(this), new ResetAction(this));
      reload();
      return;
    } catch (IOException ex) {
    }
  }

  public final void reload() {
    // The menu gets 185 on screens under 360 high, else 252, and the byte 2 on screens up to 360
    // wide.
    menu.layout(-1, -1, -1, Core.GameCanvas.screenHeight < 360 ? 185 : 252, Core.GameCanvas.screenWidth <= 360 ? (byte)2 : (byte)0);
    // Without a touch screen the field sits 70 above the bottom of the area. With one it is 30
    // below the top on screens under 300 pixels high, otherwise 90.
    int y = top + (!Core.GameCanvas.touchScreen ? height - 70 : Core.GameCanvas.touchScreen && Core.GameCanvas.screenHeight < 300 ? 30 : 90);
    // Example: screen height 320, menu height 60, y 280: 280 + 26 > 260, so the field moves up to
    // 234, just above the menu.
    if ((menu.isVisible()) && y + 26 > Core.GameCanvas.screenHeight - menu.getHeight()) {
      y = Core.GameCanvas.screenHeight - menu.getHeight() - 26;
    }
    // The 150-wide field ends 10 pixels inside the right edge of the area.
    input.setBounds(left + width - 160, y, 150, 25, 16711680);
    input.layout();
  }

  public final void unload() {
    saveIcon = null;
    turnIcon = null;
    textBox = null;
    menu.release();
  }

  public final void start() {
    // Bottom-left and bottom-right 70x40 zones raise commands 8 and 2, which handleCommand acts
    // on.
    Core.TouchInput.addZone(8, 0, Core.GameCanvas.screenHeight - 40, 70, 40);
    Core.TouchInput.addZone(2, Core.GameCanvas.screenWidth - 70, Core.GameCanvas.screenHeight - 40, 70, 40);
  }

  public final void handleCommand(int key, int a, int b) {
    switch (key) {
      case 8:
        // In phase 5 handleKey reacts only to key 20.
        phase = 5;
        return;
      case 2:
        // Command 2 does nothing while the name is still being entered.
        if (phase > 0) {
          recordScore();
          switchState((short)1);
          GameScreen.menuStage = 2;
        }
        break;
    }
  }

  public final void handleKey(int key) {
    // The text field takes the key first, and the same key is then checked below as 19 or 18.
    if ((phase == 0) && (distance != 0.0D)) {
      input.handleKey(key);
      input.cursorVisible = true;
    }

    if (phase == 0) {
      if (key == 19) {
        recordScore();
        switchState((short)1);
        GameScreen.menuStage = 2;
      } else if (key == 18) {
        uploadScore();
      }
    } else if ((key == 19) && (phase == 1)) {
      uploadScore();
    } else if (key == 20) {
      recordScore();
      switchState((short)1);
      GameScreen.menuStage = 2;
    }
  }

  private void recordScore() {
    if (distance == 0.0D) {
      return;
    }
    // The name is trimmed and a blank one becomes "Unknow". Only distances are written below, not
    // the name.
    input.setText(input.getText().trim());
    if (input.getText().length() == 0) {
      input.setText("Unknow");
    }
    double newDistance = distance;
    Core.SaveStore readRecord;
    // The stored table is read back as strings, so the new entry merges with what is on disk.
    if ((readRecord = Core.GameCanvas.instance.saveStore).open(false)) {
      readRecord.readString();
      readRecord.readInt();
      for (int i = 0; i < scores.length; i++) {
        scores[i] = Double.parseDouble(readRecord.readString());
      }
    }

    // insert the new distance into the descending score list
    int i = 0;
    while (i < scores.length) {
      // A tie goes below the equal entry because the test is strict. Example: [50, 30, 10, ...]
      // with 40 stops at index 1; entries shift down, the last drops off, giving [50, 40, 30, 10,
      // ...].
      if (newDistance > scores[i]) {
        for (int k = scores.length - 1; k > i; k--) {
          scores[k] = scores[(k - 1)];
        }
        scores[i] = newDistance;
        break;
      }
      i++;
    }

    Core.SaveStore writeRecord;
    // The write order is language, an int 0, 20 distances as strings and a false flag. The readers
    // in load and above skip the first two fields.
    if ((writeRecord = Core.GameCanvas.instance.saveStore).open(true)) {
      writeRecord.writeString(Core.GameCanvas.language);
      writeRecord.writeInt(0);
      for (int k = 0; k < scores.length; k++) {
        writeRecord.writeString(scores[k] + "");
      }
      writeRecord.writeBoolean(false);
      writeRecord.close();
    }
    menu.reset();
  }

  public final void onPointerPressed(int mode, int x, int y) {
    // The menu gets pointer events only on touch screens, with a nonzero distance, while it is
    // visible.
    if ((Core.GameCanvas.touchScreen) && (distance != 0.0D) && (menu.isVisible())) {
      menu.pointerPressed(x, y);
    }
  }

  public final void onPointerReleased(int x, int y) {
    if ((Core.GameCanvas.touchScreen) && (distance != 0.0D) && (menu.isVisible())) {
      // Releasing hides the menu and passes the point on to the text field.
      menu.hide();
      input.pointerPressed(x, y);
    }
  }

  public final void tick() {
    try {
      if (reveal < 111) {
        // Each step adds a quarter of the gap, rounded up. From 0: (115 >> 2) = 28, then (87 >> 2)
        // = 21 to 49, and it lands on 111 without overshooting.
        reveal += (111 - reveal + 4 >> 2);
      }
      if (shownDistance < distance) {
        shownDistance += 2.0D;
        if (shownDistance > distance) {
          shownDistance = distance;
        }
      }
      // While the countdown runs, tick only animates. Any exception in tick is swallowed.
      if (timer > 0) {
        timer -= 1;
        return;
      }
      // There is no return here, so the checks below still run in the same tick.
      if (distance == 0.0D) {
        switchState((short)1);
        GameScreen.menuStage = 2;
      }
      // After showMessage's 50 frames run out, the score is saved and the screen is left.
      if (phase == 2) {
        recordScore();
        switchState((short)1);
        GameScreen.menuStage = 2;
      }
      if (distance != 0.0D) {
        input.update();
      }
    } catch (Exception ex) {
    }
  }

  public final void paint(Graphics g) {
    g.setColor(134693);
    g.fillRect(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
    // On widths 321 to 360, a one-pixel column of fillImage is drawn for each pixel over 320,
    // starting at x 161.
    if ((Core.GameCanvas.screenWidth > 320) && (Core.GameCanvas.screenWidth <= 360)) {
      Core.GameCanvas.sprites[2].paint(160, Core.GameCanvas.screenHeight, g);
      for (int i = 0; i < Core.GameCanvas.screenWidth - 320; i++) {
        g.drawImage(Core.GameCanvas.fillImage, i + 161, Core.GameCanvas.screenHeight - 240, 20);
      }
    }
    Core.GameCanvas.sprites[0].paint(Core.GameCanvas.leftOffset, Core.GameCanvas.screenHeight - 240, g);
    Core.GameCanvas.sprites[1].paint(Core.GameCanvas.centerX, Core.GameCanvas.screenHeight - 240, g);

    if ((distance != 0.0D) && (phase == 0)) {
      if (textBox != null) {
        g.drawImage(textBox, input.left + 2, input.top, 0);
      }
      if (input != null) {
        input.paint(g);
        // The prompt shows on 7 of every 10 timer values. Once timer reaches 0 it is not drawn.
        if ((input.getText().length() == 0) && (timer % 10 > 2)) {
          drawLabel(g, namePrompt, input.left + 10, input.top + input.height / 2 - 7, 0, 16777215);
        }
      }
      if ((!Core.GameCanvas.touchScreen) && (phase == 0)) {
        drawLabel(g, saveLabel, Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight - 15, 2, 6238770);
        drawLabel(g, deleteLabel, Core.GameCanvas.screenWidth - 5, Core.GameCanvas.screenHeight - 15, 1, 6238770);
      }
      if ((Core.GameCanvas.touchScreen) && (menu != null)) {
        menu.paint(g);
      }
    }
    if ((phase == 2) && (timer % 10 > 2)) {
      drawLabel(g, message, Core.GameCanvas.screenWidth >> 1, input.top, 2, 16716032);
    }
    if (phase == 1) {
      drawLabel(g, backLabel, Core.GameCanvas.screenWidth - 5, Core.GameCanvas.screenHeight - 15, 1, 6238770);
      drawLabel(g, sendLabel, 5, Core.GameCanvas.screenHeight - 15, 0, 6238770);
      // The same text is drawn twice, one pixel apart, grey then orange, which gives a shadow.
      drawLabel(g, uploadQuestion, left + 5, top + 3, 0, 10066329);
      drawLabel(g, uploadQuestion, left + 6, top + 3, 0, 16755200);
    } else if (!Core.GameCanvas.touchScreen) {
      drawLabel(g, backLabel, 5, Core.GameCanvas.screenHeight - 15, 0, 6238770);
    }
    // The double prints with Java's default format, for example "12.0m".
    drawLabel(g, distanceLabel + " " + shownDistance + "m", left + width - 5, top + 5, 1, 0);
  }

  /**
   * Enters phase 2 with a 50-frame countdown, which tick ends by saving and leaving.
   */
  private void showMessage(String message) {
    this.message = message;
    timer = 50;
    phase = 2;
  }

  private void uploadScore() {
    if (submitted) {
      switchState((short)1);
      GameScreen.menuStage = 2;
      return;
    }
    submitted = true;
    // serverUrl must be set before this runs. When it is empty, saveFailedText is shown and no
    // request is made.
    if (serverUrl.length() == 0) {
      showMessage(saveFailedText);
      return;
    }
    String encoded = DistanceFont.encodeRequest(input.getText(), distance);
    // The request holds the title, game code and encoded name and distance, separated by spaces.
    // The two actions receive the outcome.
    Core.Http.sendScore(gameTitle + " " + gameCode + " " + encoded, serverUrl, new OptionAction(this), new SecondOptionAction(this));
  }

  // accessors used by the menu and network callbacks
  static void accessUploadScore(AppInfo app) {
    app.uploadScore();
  }

  static void accessRecordScore(AppInfo app) {
    app.recordScore();
  }

  /**
   * Ignores both arguments and always switches to state 1.
   */
  static void accessSwitchState(AppInfo app, short state) {
    switchState((short)1);
  }

  static void accessShowMessage(AppInfo app, String text) {
    app.showMessage(text);
  }

}
