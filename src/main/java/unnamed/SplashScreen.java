/*
 * First screen of the program. load reads server settings from the bundled /code.dat, then
 * synchronously asks the highscore host for game info and lets a valid reply override those
 * settings. Only after that does it load the logo and start the timer. tick waits just over a
 * second and switches to state 1 on the following tick, while paint shows the logo centered on
 * black.
 */
package unnamed;

import Core.GMain;
import Core.GameCanvas;
import Core.GameState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends GameState {
   private int phase = 0;
   private Image logoImage = null;
   private long shownAt;
   private String userSuffix;
    public static String highscoreHost = "scores.example";

   public final void load() {
      try {
         // The bundled file must be parsed first because it supplies userSuffix for the User-Agent
         // below.
         parseServerInfo(readCodeFile());
         // serverAnswered starts true and becomes false on any failure, an empty body, or a body
         // starting with "R:".
         GameScreen.serverAnswered = true;
         String url = "http://" + highscoreHost + "/highscore/?ctrl=gameinfo";

         byte[] responseBytes;
         HttpConnection connection = null;
         InputStream input = null;
         try {
            (connection = (HttpConnection)Connector.open(url, Connector.READ)).setRequestProperty("User-Agent", "J2ME;" + AppInfo.appName + '-' + GameCanvas.instance.version + ';' + this.userSuffix);
            if(connection.getResponseCode() == HttpConnection.HTTP_OK) {
               input = connection.openInputStream();
               ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();

               int b;
               while((b = input.read()) != -1) {
                  readBuffer.write(b);
               }

               responseBytes = readBuffer.toByteArray();
               readBuffer.close();
               String response;
               // The body is decoded with the platform default encoding, unlike the UTF-8 used in
               // HttpRequestThread. A reply that fails these checks keeps the bundled settings.
               if((response = new String(responseBytes)).startsWith("R:") || response.equals("")) {
                  GameScreen.serverAnswered = false;
               } else {
                  this.parseServerInfo(response);
               }
            } else {
               GameScreen.serverAnswered = false;
            }
         } catch (SecurityException e) {
            GameScreen.serverAnswered = false;
         } catch (IOException e) {
            GameScreen.serverAnswered = false;
         } catch (Exception e) {
            GameScreen.serverAnswered = false;
         } finally {
            try {
               if(input != null) {
                  input.close();
               }

               if(connection != null) {
                  connection.close();
               }
            } catch (IOException e) {
            }
         }

         this.logoImage = Image.createImage("/jamo.png");
         // The timer starts only after the network call returns, so a slow server makes the splash
         // last longer.
         this.shownAt = System.currentTimeMillis();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public final void unload() {
      this.logoImage = null;
   }

   public final void tick() {
      if(this.phase == 0) {
         // Phase 0 lasts until more than 1000 ms have passed, and the next tick after that
         // switches state.
         if(System.currentTimeMillis() - this.shownAt > 1000L) {
            ++this.phase;
         }
      } else {
         switchState((short)1);
      }

   }

   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      // The clip uses bounds inherited from GameState, so the logo is clipped to them while the
      // black fill covers the whole screen.
      g.setClip(this.left, this.top, this.width, this.height);
      g.drawImage(this.logoImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 3);
   }

   private static String readCodeFile() {
      String code = "";

      try {
         InputStream input = GMain.gMidlet.getClass().getResourceAsStream("/code.dat");

         int b;
         while((b = input.read()) != -1) {
            // Line breaks and tabs are dropped and each byte becomes one char, so the file is read
            // as single-byte text.
            if(b != '\n' && b != '\r' && b != '\t') {
               code = code + (char)b;
            }
         }

         input.close();
         code = code.trim();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return code;
   }

   private void parseServerInfo(String info) {
      // Sections are split by ':' and fields by '#'. Section 0 gives gameTitle and serverUrl,
      // section 1 gives userSuffix, and later sections are ignored. An exception, such as one from
      // a missing field, stops parsing the remaining sections.
      if(!info.equals("") && info != null) {
         try {
            String[] sections = DistanceFont.split(info, ":");

            for(int i = 0; i < sections.length; ++i) {
               String[] fields = DistanceFont.split(sections[i], "#");
               switch(i) {
               case 0:
                  AppInfo.gameTitle = fields[0];
                  AppInfo.serverUrl = fields[1];
                  break;
               case 1:
                  this.userSuffix = fields[0];
               }
            }

         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }
}
