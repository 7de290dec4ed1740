/*
 * Wraps the drag-and-drop permissions that an activity obtains for a drop event.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;

public final class DragPermissionHolder {
    public Object permissions;

    public DragPermissionHolder(Object permissions) {
        this.permissions = permissions;
    }

    public static DragPermissionHolder fromDragEvent(Activity activity, DragEvent dragEvent) {
        // requestDragAndDropPermissions exists only from API 24. Earlier versions, and a null
        // result from the activity, both return null, so callers must check for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DragAndDropPermissions requestDragAndDropPermissions = activity.requestDragAndDropPermissions(dragEvent);
            if (requestDragAndDropPermissions != null) {
                return new DragPermissionHolder(requestDragAndDropPermissions);
            }
        }
        return null;
    }
}
