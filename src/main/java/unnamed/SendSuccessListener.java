package unnamed;

import Core.Callback;

/**
 * Shows a success message with the subscriber's trimmed number.
 */
final class SendSuccessListener implements Callback {
   private final GameController controller;

   SendSuccessListener(GameController controller) {
      this.controller = controller;
   }

   public final void onDone() {
      this.controller.dialog.showMessage("G\u1eedi \u1ee9ng d\u1ee5ng \u0111\u1ebfn thu\u00ea bao " + this.controller.subscriber.getNumber().trim() + " th\u00e0nh c\u00f4ng.");
   }
}
