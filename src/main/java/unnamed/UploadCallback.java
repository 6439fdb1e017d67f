/*
 * Menu action that calls the owning AppInfo's uploadScore when performed.
 */
package unnamed;

final class UploadCallback implements Core.Action {

    private final AppInfo owner;

    UploadCallback(AppInfo owner) {
        this.owner = owner;
    }

    public final void perform() {
        AppInfo.accessUploadScore(owner);
    }
}
