/*
 * Float-valued animatable. The no-argument form starts from a single 0 value, and createAnimation
 * wraps the keyframes in FloatKeyframeAnimation2.
 */
package unnamed;

import java.util.List;

public class FloatKeyframeAnimation extends AnimatableValueBase<Float, Float> {

    public FloatKeyframeAnimation() {
        super(Float.valueOf(0.0f));
    }

    public FloatKeyframeAnimation(List<Keyframe<Float>> list) {
        super(list);
    }

    @Override
    public ValueAnimation<Float, Float> createAnimation() {
        return new FloatKeyframeAnimation2(keyframes);
    }
}
