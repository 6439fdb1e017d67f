package unnamed;

import Core.Action;

final class StartGameAction implements Action {
    private final GameController owner;
    
    StartGameAction(GameController owner) {
    	this.owner = owner;
    }
    
    /**
     * An empty or all-space input does nothing; otherwise pending items, cursor and board are
     * reset before the state switch and the waiting text is shown.
     */
    public final void perform() {
        if(owner.input.getText().trim().length() == 0) return;
        GameController.setLoading(owner, true);
        GameController.getPendingList(owner).removeAllElements();
        owner.cursor.index = 0;
        owner.cursor.setPosition(0, 0);
        owner.board.reset();
        owner.refresh();
        owner.statusText = "... vui lòng đợi ...";
        GameController.setState(owner, (short)0, 1);
        owner.phase = 2;
        // The status line sits 5 pixels above the vertical centre.
        owner.statusY = (owner.height >> 1) - 5;
    }
}
