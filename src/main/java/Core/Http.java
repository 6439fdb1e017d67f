package Core;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.AppInfo;
import unnamed.SplashScreen;

/**
 * Sends the game's messages (the score, the other-games messages) to the game server over HTTP.
 */
public final class Http {
    private Http() {
    }

    /**
     * Posts the message, off the paint thread, to the server's message path for the address (a
     * number or a path the server gave). onSuccess runs when the server answers 200, onFailure
     * otherwise or when it cannot be reached.
     */
    public static void sendScore(final String message, final String address, final Action onSuccess, final Action onFailure) {
        // The callbacks run on this new thread, not on the game loop's.
        new Thread() {
            public void run() {
                boolean sent = false;
                HttpConnection connection = null;
                try {
                    connection = (HttpConnection) Connector.open("http://" + SplashScreen.highscoreHost + "/highscore/sms/" + address, Connector.READ_WRITE);
                    connection.setRequestMethod(HttpConnection.POST);
                    connection.setRequestProperty("User-Agent", "J2ME;" + AppInfo.appName + "-" + GameCanvas.instance.version);
                    // The length counts UTF-8 bytes, not characters: "é" is one character but two
                    // bytes.
                    byte[] body = message.getBytes("UTF-8");
                    connection.setRequestProperty("Content-Length", String.valueOf(body.length));
                    OutputStream output = connection.openOutputStream();
                    output.write(body);
                    output.close();
                    // Any status but 200, such as 201 or 302, counts as failure.
                    sent = connection.getResponseCode() == HttpConnection.HTTP_OK;
                } catch (Exception e) {
                    sent = false;
                } finally {
                    try {
                        if (connection != null) {
                            // Close errors are dropped so a callback below still runs.
                            connection.close();
                        }
                    } catch (Exception e) {
                    }
                }
                // Outside the try: an exception thrown by a callback is not turned into a failure
                // call.
                if (sent) {
                    onSuccess.perform();
                } else {
                    onFailure.perform();
                }
            }
        }.start();
    }
}
