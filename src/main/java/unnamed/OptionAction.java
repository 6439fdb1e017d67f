/*
 * Callback that keeps an AppInfo and, when performed, passes that owner's savedText to AppInfo's
 * static message accessor.
 */
package unnamed;

import Core.Action;

final class OptionAction implements Action {
    private final AppInfo owner;
    
    OptionAction(AppInfo owner) {
        this.owner = owner;
    }
    
    /**
     * Shows the owner's success text.
     */
    public final void perform() {
        AppInfo.accessShowMessage(owner, owner.savedText);
    }
}
