// Stand-in for NewbieGuide's com.app.hubert.guide.NewbieGuide (JitPack only): the entry point of a
// guide overlay shown over an activity.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
