/*
 * Keeps a shared static stack of activities and a lazily created singleton whose finishAll pops
 * the stack and finishes each non-null activity taken from it.
 */
package app.scanner;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack
{
    public static Stack<Activity> activities;


    public static ActivityStack instance;

    /**
     * Loops until the stack is empty; null entries are skipped, and an exception from one activity
     * is printed so the remaining ones are still finished.
     */
    public void finishAll() {
        while (!activities.empty()) {
            try {
                Activity activity = activities.pop();
                if (activity == null) {
                    continue;
                }
                String message = "destroyActivity:" + activity.getLocalClassName();
                activity.finish();
                activities.remove(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creation happens under the class lock, so concurrent first calls get the same instance.
     */
    public static ActivityStack getInstance() {
        synchronized (ActivityStack.class) {
            if (instance != null) {
                return instance;
            }
            instance = new ActivityStack();
            return instance;
        }
    }
}
