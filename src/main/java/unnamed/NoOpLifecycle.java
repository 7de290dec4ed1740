/*
 * BaseViewComponent whose bind, unbind and release all do nothing.
 */
package unnamed;

public class NoOpLifecycle extends BaseViewComponent {

    @Override
    public void bind() {
    }

    @Override
    public void unbind() {
    }

    @Override
    public void release() {
    }
}
