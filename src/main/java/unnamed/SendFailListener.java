/*
 * An Action that reports a failed send by showing a fixed error message in the controller's
 * dialog.
 */
package unnamed;

import Core.Action;

final class SendFailListener implements Action {
   private final GameController controller;

   SendFailListener(GameController controller) {
      this.controller = controller;
   }

   public final void perform() {
      this.controller.dialog.show("Kh\u00f4ng g\u1eedi \u0111\u01b0\u1ee3c tin nh\u1eafn. Vui l\u00f2ng ki\u1ec3m tra l\u1ea1i.");
   }
}
