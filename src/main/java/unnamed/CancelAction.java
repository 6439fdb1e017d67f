/*
 * Action that, when performed, clears the owner controller's sending flag through GameController's
 * static setter.
 */
package unnamed;

import Core.Action;

final class CancelAction implements Action {
    private final GameController owner;
    
    CancelAction(GameController owner) {
        this.owner = owner;
    }
    
    public final void perform() {
        GameController.setSending(owner, false);
    }
}
