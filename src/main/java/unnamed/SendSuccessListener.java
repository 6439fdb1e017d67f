/*
 * An Action that reports a successful send by showing a message in the controller's dialog that
 * includes the trimmed text of its input field.
 */
package unnamed;

import Core.Action;

final class SendSuccessListener implements Action {
   private final GameController controller;

   SendSuccessListener(GameController controller) {
      this.controller = controller;
   }

   public final void perform() {
      this.controller.dialog.show("G\u1eedi \u1ee9ng d\u1ee5ng \u0111\u1ebfn thu\u00ea bao " + this.controller.input.getText().trim() + " th\u00e0nh c\u00f4ng.");
   }
}
