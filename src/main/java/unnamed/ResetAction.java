package unnamed;

import Core.Action;

final class ResetAction implements Action {
    private final AppInfo owner;
    
    ResetAction(AppInfo owner) {
    	this.owner = owner;
    }
    
    /**
     * Stores the score, goes back to state 1 and then selects menu stage 2.
     */
    public final void perform() {
        AppInfo.accessRecordScore(owner);
        AppInfo.accessSwitchState(owner, (short)1);
        GameScreen.menuStage = 2;
    }
}
