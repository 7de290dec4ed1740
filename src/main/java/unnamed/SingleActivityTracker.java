/*
 * Tracks the current Activity and how many activities are started. It uses these to show or hide a
 * floating window and to resume or pause RecognizerController. Only the started and stopped
 * callbacks act, and both do their window and recognizer work only when AsrUtils.canDrawOverlays
 * holds. startedCount rises on each start and falls on each stop, so it reaches zero once no
 * activity is started; at that point the window is hidden and recognition is paused.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evledex.asrsdk.ui.RecordTingJianActivity;
import com.evledex.asrsdk.ui.oldengine.RecordActivity;
import com.evledex.asrsdk.utils.ast.FloatingViewHelp;

public final class SingleActivityTracker implements Application.ActivityLifecycleCallbacks {

  public static final Companion companion = new Companion((byte) 0);

  @SuppressLint("StaticFieldLeak")
  public static final SingleActivityTracker instance = new SingleActivityTracker();

  public int startedCount;

  public Activity currentActivity;

  public static final SingleActivityTracker getInstance() {
    return instance;
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public final void onActivityStarted(Activity activity) {
    // Kotlin's null check throws if activity is null.
    Intrinsics.checkNotNullParameter(activity, "activity");
    currentActivity = activity;
    startedCount++;
    if (AsrUtils.canDrawOverlays(activity)) {
      Class<?> cls = activity.getClass();
      // The two record screens skip the floating-window update. The classes are compared exactly,
      // so subclasses are not excluded, and the recognizer is still resumed for those screens.
      if (!Intrinsics.areEqual(cls, RecordTingJianActivity.class) && !Intrinsics.areEqual(cls, RecordActivity.class)) {
        FloatingViewHelp.get().showOrGoneWindow();
        // The window is given the activity's current orientation.
        FloatingViewHelp.get().onResume(activity.getResources().getConfiguration().orientation);
      }
      RecognizerController recognizer = RecognizerController.instance();
      // Resumes the recognizer if it is paused; a running recognizer is left running.
      if (recognizer.isPaused) {
        recognizer.resume();
      }
    }
  }

  @Override
  public final void onActivityResumed(Activity activity) {
    Intrinsics.checkNotNullParameter(activity, "activity");
  }

  @Override
  public final void onActivityPaused(Activity activity) {
  }

  @Override
  public final void onActivityStopped(Activity activity) {
    // The count is decremented before the overlay check, so it stays balanced with
    // onActivityStarted even when overlays are not allowed.
    startedCount--;
    boolean canDrawOverlays = AsrUtils.canDrawOverlays(activity);
    if (canDrawOverlays && startedCount == 0) {
      // A stop caused by a configuration change such as rotation is skipped, so the window and
      // recognizer survive the activity being recreated.
      boolean notChangingConfig = activity != null && !activity.isChangingConfigurations();
      if (canDrawOverlays && notChangingConfig) {
        FloatingViewHelp.get().hide();
        RecognizerController.instance().pause();
      }
    }
    // The reference is cleared only if the stopped activity is still the current one, because a
    // newer activity may already have started.
    if (Intrinsics.areEqual(activity, this.currentActivity)) {
      this.currentActivity = null;
    }
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
  }

  /**
   * Holder with no members. The byte constructor only forwards to the no-argument one.
   */
  public static final class Companion {

    public Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }
}
