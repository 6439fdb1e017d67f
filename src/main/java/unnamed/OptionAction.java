package unnamed;

import Core.Action;

final class OptionAction implements Action {
    private final AppInfo owner;
    
    OptionAction(AppInfo owner) {
        this.owner = owner;
    }
    
    /**
     * Applies the owner's firstOption.
     */
    public final void perform() {
        AppInfo.setOption(owner, owner.firstOption);
    }
}
