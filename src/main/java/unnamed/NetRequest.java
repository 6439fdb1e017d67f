/*
 * Holds at most two HTTP requests for a GameController: slot 0 is being fetched and slot 1 waits,
 * with url, type and id kept in parallel arrays. The send methods enqueue a request and start an
 * HttpRequestThread when slot 0 was free. That thread reads and rewrites the slots through the
 * static accessors, and stop signals it through stopped while closing the open connection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

import Core.GameCanvas;

final class NetRequest {
   /**
    * Mode of the most recent send call: 0 for highscore (text result and error dialogs) and 1 for
    * plain requests (byte result and no dialogs).
    */
   private short requestType;
   private String[] urls;
   private short[] requestTypes;
   public int[] requestIds;
   public boolean busy;
   private boolean stopped;
   private InputStream inputStream;
   private HttpConnection connection;
   private final GameController owner;

   NetRequest(GameController owner) {
      this.owner = owner;
      this.urls = new String[]{"", ""};
      this.requestTypes = new short[]{-1, -1};
      this.requestIds = new int[]{-1, -1};
      this.busy = false;
      this.stopped = false;
      this.inputStream = null;
      this.connection = null;
   }

   public final void sendHighscore(int requestId, short type, String path) {
      boolean start = this.enqueue(requestId, type, "http://" + SplashScreen.highscoreHost + "/highscore" + path);
      this.requestType = 0;
      if(start) {
         this.startThread();
      }

   }

   public final void sendRequest(short type, String url) {
      boolean start = this.enqueue(-1, type, url);
      this.requestType = 1;
      if(start) {
         this.startThread();
      }

   }

   // slot 0 is the running request, slot 1 waits; returns true when a new thread must start
   private boolean enqueue(int requestId, short type, String url) {
      // enqueue runs before the caller sets requestType, so the busy check sees the mode of the
      // earlier request. While a plain request runs, the new request waits in slot 1. While a
      // highscore request runs, a repeat of its URL is dropped, and any other URL takes slot 1 and
      // stops the running request.
      byte slot = 0;
      if(this.busy) {
         if(this.requestType == 1) {
            slot = 1;
         } else {
            if(url.equals(this.urls[0])) {
               return false;
            }

            slot = 1;
            this.stop();
         }
      }

      this.requestTypes[slot] = type;
      this.requestIds[slot] = requestId;
      this.urls[slot] = url;
      return slot == 0;
   }

   public final void clear() {
      // Both slots are emptied before stopping, so the thread's loop finds nothing left to fetch.
      this.urls[1] = "";
      this.urls[0] = "";
      this.stop();
   }

   public final void stop() {
      try {
         // Acts only while busy; the thread sees stopped at its next check and exits through its
         // finally block.
         if(this.busy) {
            this.stopped = true;
            if(this.connection != null) {
               this.connection.close();
               this.connection = null;
            }

            if(this.inputStream != null) {
               this.inputStream.close();
               this.inputStream = null;
            }
         }
      } catch (IOException e) {
         new StringBuffer().append("Stop()-").append(e.toString()).toString();
      }

   }

   private void startThread() {
      (new HttpRequestThread(this)).start();
   }

   static String[] getUrls(NetRequest request) {
      return request.urls;
   }

   static short[] getRequestTypes(NetRequest request) {
      return request.requestTypes;
   }

   static HttpConnection setConnection(NetRequest request, HttpConnection connection) {
      return request.connection = connection;
   }

   static HttpConnection getConnection(NetRequest request) {
      return request.connection;
   }

   static boolean isStopped(NetRequest request) {
      return request.stopped;
   }

   static boolean resetStopped(NetRequest request, boolean value) {
      return request.stopped = false;
   }

   static InputStream setStream(NetRequest request, InputStream stream) {
      return request.inputStream = stream;
   }

   static InputStream getStream(NetRequest request) {
      return request.inputStream;
   }

   static void deliverResult(NetRequest target, String text) {
      // Plain requests (mode 1) fail without a dialog. Highscore failures also send the controller
      // a null text result.
      if(target.requestType != 1) {
         target.owner.dialog.show(text);
      }

      if(GameCanvas.instance.currentState.stateId == 9) {
         GameController controller = (GameController)GameCanvas.instance.currentState;
         if(target.requestType == 0) {
            controller.onResult(target.requestTypes[0], (String)null);
         }
      }

      target.busy = false;
      target.stopped = false;
   }

   static short getRequestType(NetRequest request) {
      return request.requestType;
   }
}
