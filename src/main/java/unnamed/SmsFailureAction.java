/*
 * Action that, when performed, shows a fixed text in the owner controller's dialog.
 */
package unnamed;

import Core.Action;

final class SmsFailureAction implements Action {
    private final GameController owner;
    
    SmsFailureAction(GameController owner) {
        this.owner = owner;
    }
    
    public final void perform() {
        owner.dialog.show("Gửi tin nhắn để download game không thành công.");
    }
}
