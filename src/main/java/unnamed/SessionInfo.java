/*
 * Plain record of an index that starts at -1, a label and a path.
 */
package unnamed;

final class SessionInfo {
    int index = -1;
    String label;
    String path;
    
    SessionInfo(GameController controller) {
    }
}
