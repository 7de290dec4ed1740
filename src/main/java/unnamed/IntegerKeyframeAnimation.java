/*
 * Integer keyframe animation that returns either a value from an optional provider or a blend of
 * the keyframe's start and end values.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeAnimation extends TypedKeyframeAnimation<Integer> {

    public IntegerKeyframeAnimation(List<Keyframe<Integer>> list) {
        super(list);
    }

    @Override
    public Integer getValue(Keyframe<Integer> keyframe, float progress) {
        Object obj = keyframe.startValue;
        // Both ends are required, and a keyframe missing either one throws.
        if (obj == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        int intValue = ((Integer) obj).intValue();
        int intValue2 = keyframe.endValue.intValue();
        ValueProvider<Integer> provider = this.valueProvider;
        if (provider != null) {
            // A non-null provider value overrides interpolation; null falls back to
            // IntInterpolation.lerp over the same progress.
            Integer value = provider.provide(keyframe.startFrame, keyframe.endFrame, intValue, intValue2, progress, getLinearProgress(), getInterpolatedProgress());
            if (value != null) {
                return value;
            }
        }
        return Integer.valueOf(IntInterpolation.lerp(progress, intValue, intValue2));
    }
}
