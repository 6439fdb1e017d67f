package unnamed;

import Core.Action;

final class ResetAction implements Action {
    private final AppInfo owner;
    
    ResetAction(AppInfo owner) {
    	this.owner = owner;
    }
    
    /**
     * Resets the app, sets state 1 and then selects menu stage 2.
     */
    public final void perform() {
        AppInfo.reset(owner);
        AppInfo.setState(owner, (short)1);
        GameScreen.menuStage = 2;
    }
}
