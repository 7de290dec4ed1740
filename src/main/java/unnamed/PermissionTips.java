package unnamed;

/** Tells the user, while the system permission request is up, what the permission is for. */
public final class PermissionTips {
    private PermissionTips() {
    }

    public static void show(int messageId) {
        ToastUtil.show(AppContext.get().getString(messageId));
    }
}
