package app.scanner;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The WrappedOutputStream that wraps a ByteSink.
 *
 */
public class WrappedOutputStream extends OutputStream
{
    /**
     * All three write forms pass straight to target. flush and close are not overridden, so they
     * keep the OutputStream defaults and do nothing to target.
     */
    public final ByteSink target;

    /**
     * Creates a new WrappedOutputStream that wraps a ByteSink.
     *
     * @param target the wrapped ByteSink
     */
    public WrappedOutputStream(ByteSink target)
    {
        this.target = target;
    }

    @Override
    public void write(int i) throws IOException
    {
        target.write(i);
    }

    @Override
    public void write(byte[] bytes) throws IOException
    {
        target.write(bytes);
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException
    {
        target.write(bytes, off, len);
    }
}
