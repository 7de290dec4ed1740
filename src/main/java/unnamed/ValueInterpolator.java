/*
 * Interpolator whose subclasses must also report their current progress.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class ValueInterpolator implements Interpolator {

    public abstract float getProgress();

}
