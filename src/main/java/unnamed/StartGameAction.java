package unnamed;

import Core.Action;

final class StartGameAction implements Action {
    private final GameController owner;
    
    StartGameAction(GameController owner) {
    	this.owner = owner;
    }
    
    /**
     * An empty or all-space input does nothing; otherwise pending items, the list and the touch
     * menu are reset before the state switch and the waiting text is shown.
     */
    public final void perform() {
        if(owner.input.getText().trim().length() == 0) return;
        GameController.setLoading(owner, true);
        GameController.getPendingList(owner).removeAllElements();
        owner.games.index = 0;
        owner.games.setPosition(0, 0);
        owner.touchMenu.reset();
        owner.refresh();
        owner.statusText = "... vui lòng đợi ...";
        GameController.setState(owner, (short)0, 1);
        owner.phase = 2;
        // The status line sits 5 pixels above the vertical centre.
        owner.statusY = (owner.height >> 1) - 5;
    }
}
