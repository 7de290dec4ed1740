/*
 * Single-method source that hands back one value of type M per poll call.
 */
package unnamed;

public interface PollSource<M> {
    M poll();
}
