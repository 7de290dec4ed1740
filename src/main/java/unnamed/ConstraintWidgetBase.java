/*
 * Abstract base holding an id pair, a regex pattern, a priority and named custom attributes.
 * Subclasses supply value application, attribute reading and name collection.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.HashSet;

public abstract class ConstraintWidgetBase {
    public static int UNSET_ID = -1;
    public int currentId = UNSET_ID;
    public int resolvedId = UNSET_ID;
    public String pattern = null;
    public int priority;
    public HashMap<String, CustomAttribute> customAttributes;

    /**
     * Whole-string regex match through String.matches; false when either the pattern or p is null.
     */
    public boolean matchesPattern(String p) {
        if (pattern != null && p != null) {
            return p.matches(pattern);
        }
        return false;
    }

    /**
     * No-op by default; subclasses may override it.
     */
    public void applyIntValues(HashMap<String, Integer> set) {
    }

    public abstract void applyValues(HashMap<String, RatioAnimator> set);

    public abstract void readAttributes(Context context, AttributeSet attributeSet);

    public abstract void collectNames(HashSet<String> names);
}
