/*
 * Checks whether the controller's active list has room: the main queue, or the pending list when
 * useSecondQueue is set. If the list is below its limit, for example 3 of 5, it shows alert 13 and
 * sets the controller to state 0; at or above the limit it does nothing.
 */
package unnamed;

import Core.Action;
import Core.Alert;

final class ResourceCountCheck implements Action {
    private final GameController owner;
    
    ResourceCountCheck(GameController owner) {
        this.owner = owner;
    }
    
    public final void perform() {
        boolean isEmpty = true;
        if(!owner.useSecondQueue) {
            if(GameController.getQueue(owner).size() < GameController.getQueueLimit(owner)) isEmpty = false;
        }
        else if(GameController.getPendingList(owner).size() < GameController.getPendingLimit(owner)) isEmpty = false;
        
        if(!isEmpty) {
            Alert.show((short)13);
            GameController.setState(owner, (short)0, 1);
        }
    }
}
