/*
 * Callback that keeps an AppInfo and, when performed, passes that owner's saveFailedText to
 * AppInfo's static message accessor.
 */
package unnamed;

import Core.Action;

final class SecondOptionAction implements Action {
    private final AppInfo owner;
    
    SecondOptionAction(AppInfo owner) {
        this.owner = owner;
    }
    
    /**
     * Shows the owner's failure text.
     */
    public final void perform() {
        AppInfo.accessShowMessage(owner, owner.saveFailedText);
    }
}
