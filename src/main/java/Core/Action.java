package Core;

/**
 * A step that a menu, a request or a screen runs when its moment comes.
 */
public interface Action {
    /**
     * Http runs this on its own thread, not the game loop's.
     */
    void perform();
}
