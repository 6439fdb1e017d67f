/*
 * Background worker that drains NetRequest's two-slot queue. While slot 0 holds a URL and the
 * current screen is state 9 (the GameController), it opens an HTTP GET, reads the whole body and
 * hands it to the controller's onResult as text or bytes. Errors become dialog messages through
 * NetRequest.deliverResult. After each request the finally block shifts slot 1 into slot 0 and
 * clears busy and stopped, so the loop continues until the queue is empty. NetRequest.stop, called
 * from another thread, closes the connection and sets the stopped flag that this loop checks.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import Core.GameCanvas;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpRequestThread extends Thread {
   private final NetRequest owner;

   HttpRequestThread(NetRequest owner) {
      this.owner = owner;
   }

   public final synchronized void run() {
      while(NetRequest.getUrls(this.owner)[0].length() > 0) {
         // Leaving the controller's screen ends the thread without reaching the finally block, so
         // the URLs stay queued. A later send finds busy false and starts a new thread.
         if(GameCanvas.instance.currentState.stateId != 9) {
            break;
         }

         GameController controller = (GameController)GameCanvas.instance.currentState;
         byte[] responseBytes = null;
         // While busy is set, NetRequest.enqueue puts new requests in slot 1 instead of starting a
         // second thread.
         this.owner.busy = true;

         try {
            new StringBuffer()
                  .append("------> connect 0 - request ")
                  .append(NetRequest.getRequestTypes(this.owner)[0])
                  .toString();
            NetRequest.setConnection(this.owner, (HttpConnection) Connector.open(NetRequest.getUrls(this.owner)[0], Connector.READ));
            NetRequest.getConnection(this.owner)
                  .setRequestProperty("User-Agent",
                        new StringBuffer()
                              .append("J2ME;")
                              .append(AppInfo.appName)
                              .append("-")
                              .append(GameCanvas.instance.version)
                              .toString());
            new StringBuffer()
                  .append("-------> connect 1 :J2ME;")
                  .append(AppInfo.appName)
                  .append("-")
                  .append(GameCanvas.instance.version)
                  .append(":")
                  .toString();
            // If the connection is null or a stop was requested during open, the thread ends
            // through the break below, and the finally block still runs and shifts the queue.
            if(NetRequest.getConnection(this.owner) != null && !NetRequest.isStopped(this.owner)) {
               if(NetRequest.getConnection(this.owner).getResponseCode() != HttpConnection.HTTP_OK) {
                  if(NetRequest.getConnection(this.owner).getResponseCode() == HttpConnection.HTTP_NOT_FOUND) {
                     NetRequest.deliverResult(this.owner, "Y\u00eau c\u1ea7u kh\u00f4ng x\u00e1c th\u1ef1c!");
                  } else {
                     NetRequest.deliverResult(this.owner, "M\u00e1y ch\u1ee7 \u0111ang r\u1ea5t b\u1eadn ho\u1eb7c kh\u00f4ng s\u1eb5n s\u00e0ng. Vui l\u00f2ng th\u1eed l\u1ea1i sau!");
                  }
                  // continue still runs the finally block, which moves the next queued URL into
                  // slot 0 before the loop test.
                  continue;
               }

               NetRequest.setStream(this.owner, NetRequest.getConnection(this.owner).openInputStream());
               ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
               // The stop checks before and after reading let NetRequest.stop abort a transfer;
               // each one leaves the loop through the finally block.
               if(NetRequest.getStream(this.owner) == null || NetRequest.isStopped(this.owner)) {
                  this.owner.busy = false;
                  NetRequest.resetStopped(this.owner, false);
                  break;
               }

               int b;
               // Reads the body into memory one byte at a time until the end of the stream.
               while((b = NetRequest.getStream(this.owner).read()) != -1) {
                  readBuffer.write(b);
               }

               if(NetRequest.getStream(this.owner) == null || NetRequest.isStopped(this.owner)) {
                  this.owner.busy = false;
                  NetRequest.resetStopped(this.owner, false);
                  break;
               }

               responseBytes = readBuffer.toByteArray();
               readBuffer.close();
               if(NetRequest.getStream(this.owner) == null || NetRequest.isStopped(this.owner)) {
                  this.owner.busy = false;
                  NetRequest.resetStopped(this.owner, false);
                  break;
               }
               continue;
            }

            this.owner.busy = false;
            NetRequest.resetStopped(this.owner, false);
            break;
         } catch (SecurityException e) {
            NetRequest.deliverResult(this.owner, "Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i!\nB\u1ea1n c\u1ea7n cho ph\u00e9p \u1ee9ng d\u1ee5ng n\u00e0y \u0111\u01b0\u1ee3c ph\u00e9p truy c\u1eadp m\u1ea1ng!");
         } catch (IOException e) {
            NetRequest.deliverResult(this.owner, "L\u1ed7i truy c\u1eadp! Vui l\u00f2ng th\u1eed l\u1ea1i sau!");
         } catch (Exception e) {
            this.owner.busy = false;
            NetRequest.resetStopped(this.owner, false);
            new StringBuffer().append("HTTP Trigger Error: ").append(e.toString()).toString();
            NetRequest.deliverResult(this.owner, "L\u1ed7i truy c\u1eadp! Vui l\u00f2ng th\u1eed l\u1ea1i sau!");
         } finally {
            // Closing is attempted even after errors, so the connection is released before the
            // next queued request opens one.
            try {
               if(NetRequest.getStream(this.owner) != null) {
                  NetRequest.getStream(this.owner).close();
               }

               if(NetRequest.getConnection(this.owner) != null) {
                  NetRequest.getConnection(this.owner).close();
               }
            } catch (IOException e) {
               System.out.println("HTTTP Error: Huy khong duoc!");
            }

            NetRequest.setStream(this.owner, null);
            NetRequest.setConnection(this.owner, null);
            if(responseBytes != null) {
               // The text or byte form is chosen by the owner's single requestType field, which
               // the latest sendHighscore or sendRequest call set; it is not stored per slot. Text
               // is decoded as UTF-8.
               if(NetRequest.getRequestType(this.owner) == 0) {
                  try {
                     controller.onResult(NetRequest.getRequestTypes(this.owner)[0], new String(responseBytes, "UTF-8"));
                  } catch (UnsupportedEncodingException e) {
                     e.printStackTrace();
                  }
               } else if(NetRequest.getRequestType(this.owner) == 1) {
                  controller.onResult(NetRequest.getRequestTypes(this.owner)[0], responseBytes);
               }
            }

            // move the queued request into the first slot
            if(NetRequest.getUrls(this.owner)[1].length() > 0) {
               NetRequest.getRequestTypes(this.owner)[0] = NetRequest.getRequestTypes(this.owner)[1];
               this.owner.requestIds[0] = this.owner.requestIds[1];
               NetRequest.getUrls(this.owner)[0] = NetRequest.getUrls(this.owner)[1];
               NetRequest.getUrls(this.owner)[1] = "";
            } else {
               // An empty slot 0 ends the while loop.
               NetRequest.getUrls(this.owner)[0] = "";
            }

            // Clearing busy here also lets a request that arrives after the queue empties start a
            // fresh thread.
            this.owner.busy = false;
            NetRequest.resetStopped(this.owner, false);
         }
      }

   }
}
