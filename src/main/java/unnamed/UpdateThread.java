/*
 * Background thread that clears the controller's first two request entries and then performs its
 * first five actions in order.
 */
package unnamed;

final class UpdateThread extends Thread {
    private final GameController game;
    
    UpdateThread(GameController game) {
        this.game = game;
    }

    public final void run() {
        int i;
        for(i = 0; i < 2; i ++) {
            game.requests[i].clear();
        }
        for(i = 0; i < 5; i ++) {
            game.actions[i].perform();
        }
    }
}
