/*
 * Action that shows a dialog text built around the path of the owner's target, so target must be
 * set before perform runs.
 */
package unnamed;

import Core.Action;

final class SmsSuccessAction implements Action {
    private final GameController owner;
    
    SmsSuccessAction(GameController owner) {
        this.owner = owner;
    }
    
    public final void perform() {
        owner.dialog.show(new StringBuffer().append("Bạn đã gửi tin nhắn đến ").append(owner.target.path).append(" thành công.").toString());
    }
}
