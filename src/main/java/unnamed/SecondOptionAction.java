package unnamed;

import Core.Action;

final class SecondOptionAction implements Action {
    private final AppInfo owner;
    
    SecondOptionAction(AppInfo owner) {
        this.owner = owner;
    }
    
    /**
     * Applies the owner's secondOption in place of the first one.
     */
    public final void perform() {
        AppInfo.setOption(owner, owner.secondOption);
    }
}
