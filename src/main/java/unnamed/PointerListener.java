/*
 * Callback for a pointer drag: a start point, updates that carry pressure, and an end point with
 * velocity.
 */
package unnamed;

public interface PointerListener {

    void onMoveStart(float x, float y);

    void onMoveUpdate(float x, float y, float pressure);

    void onMoveEnd(float x, float y, float vx, float vy);
}
