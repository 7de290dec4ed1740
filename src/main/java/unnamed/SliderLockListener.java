/*
 * A one-method callback interface; implementers react in onSliderUnlocked.
 */
package unnamed;

/** 滑块滑到头，解锁。 */
public interface SliderLockListener {
    void onSliderUnlocked();
}
