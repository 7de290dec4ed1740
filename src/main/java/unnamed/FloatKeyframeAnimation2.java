/*
 * Computes the Float value of one keyframe at a given progress. A non-null valueCallback receives
 * the keyframe's frames and values, plus progress, getLinearProgress() and getProgress(), and may
 * supply the result; otherwise AnimationMath.lerp blends the start and end values.
 */
package unnamed;

import java.util.List;

public class FloatKeyframeAnimation2 extends KeyframeValueAnimation<Float> {

    public FloatKeyframeAnimation2(List<AnimationKeyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public Float interpolateValue(AnimationKeyframe<Float> keyframe, float progress) {
        // Both values are required even when a callback would supply the result, because this
        // check runs first.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        KeyframeValueCallback valueCallback = this.valueCallback;
        if (valueCallback != null) {
            Float result = (Float) valueCallback.getValue(
                    keyframe.startFrame,
                    keyframe.endFrame,
                    keyframe.startValue,
                    keyframe.endValue,
                    progress,
                    getLinearProgress(),
                    getProgress()
            );

            if (result != null) {
                return result;
            }
        }
        return AnimationMath.lerp(keyframe.startValue.floatValue(), keyframe.endValue.floatValue(), progress);
    }
}
