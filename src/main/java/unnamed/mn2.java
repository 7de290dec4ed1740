package unnamed;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Subclasses supply every level method. The fluent at* builders, the level check and readResolve
 * are implemented here once, through LoggingHelper and LoggerRegistry.
 */
public abstract class mn2 implements vm2, Serializable {

    /**
     * Keep this value fixed. Changing it makes streams written with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 7535258609338176893L;

    /**
     * This name is the key that readResolve looks up. It must hold the registry name before an
     * instance is serialized.
     */
    public String name;

 @Override
 public String getName() {
     return name;
 }

    /** Resolves to the logger registered under this name. */
    public Object readResolve() throws ObjectStreamException {
        // Deserialization hands back whatever LoggerRegistry returns for this name, not the copy
        // read from the stream. The Object return type and the ObjectStreamException clause are
        // needed for serialization to find this method.
        return LoggerRegistry.getLogger(getName());
    }

    /**
     * Returns an event builder for level DEBUG.
     *
     * @return an event builder
     */
    public vn2 atDebug() {
        return LoggingHelper.debug(this);
    }

    /**
     * Returns an event builder for level ERROR.
     *
     * @return an event builder
     */
    public vn2 atError() {
        return LoggingHelper.error(this);
    }

    /**
     * Returns an event builder for level INFO.
     *
     * @return an event builder
     */
    public vn2 atInfo() {
        return LoggingHelper.info(this);
    }

    /**
     * Returns an event builder for the given level.
     *
     * @param level the level
     * @return an event builder
     */
    public vn2 atLevel(an2 level) {
        // The level is passed to LoggingHelper unchecked.
        return LoggingHelper.level(this, level);
    }

    /**
     * Returns an event builder for level TRACE.
     *
     * @return an event builder
     */
    public vn2 atTrace() {
        return LoggingHelper.trace(this);
    }

    /**
     * Returns an event builder for level WARN.
     *
     * @return an event builder
     */
    public vn2 atWarn() {
        return LoggingHelper.warn(this);
    }

    @Override
    public boolean isEnabledForLevel(an2 level) {
        // Enablement is decided by LoggingHelper, not by the per-level is*Enabled methods below.
        return LoggingHelper.enabled(this, level);
    }

    @Override
    public vn2 makeLoggingEventBuilder(an2 level) {
        return LoggingHelper.builder(this, level);
    }

    @Override
    public abstract void trace(String msg);

    @Override
    public abstract void trace(String format, Object arg);

    @Override
    public abstract void trace(String format, Object arg1, Object arg2);

    @Override
    public abstract void trace(String format, Throwable t);

    @Override
    public abstract boolean isTraceEnabled();

    public abstract void debug(String msg);

    public abstract void debug(String format, Object arg);

    public abstract void debug(String format, Object arg1, Object arg2);

    @Override
    public abstract void debug(String format, Throwable t);

    @Override
    public abstract boolean isDebugEnabled();

    public abstract void info(String msg);

    @Override
    public abstract void info(String format, Throwable t);

    public abstract void info(String format, Object arg1);

    public abstract void info(String format, Object arg1, Object arg2);

    @Override
    public abstract boolean isInfoEnabled();

    public abstract void warn(String msg);

    @Override
    public abstract void warn(String format, Throwable t);

    public abstract void warn(String format, Object arg1);

    public abstract void warn(String format, Object arg1, Object arg2);

    @Override
    public abstract boolean isWarnEnabled();

    @Override
    public abstract void error(String msg);

    @Override
    public abstract void error(String format, Throwable t);

    public abstract void error(String format, Object arg1);

    public abstract void error(String format, Object arg1, Object arg2);

    @Override
    public abstract boolean isErrorEnabled();

    /**
     * Java prefers fixed-arity overloads. Calls with one or two arguments go to the one- and
     * two-argument forms above, and only other counts reach these varargs methods.
     */
    public abstract void trace(String format, Object... arguments);

    public abstract void debug(String format, Object... arguments);

    public abstract void info(String format, Object... arguments);

    public abstract void warn(String format, Object... arguments);

    public abstract void error(String format, Object... arguments);

    /**
     * Marker variants repeat the plain set for each level, with the marker as an extra first
     * argument.
     */
    public abstract boolean isTraceEnabled(xm2 marker);

    public abstract void trace(xm2 marker, String msg);

    public abstract void trace(xm2 marker, String format, Object arg);

    public abstract void trace(xm2 marker, String format, Object arg1, Object arg2);

    public abstract void trace(xm2 marker, String format, Object... argArray);

    public abstract void trace(xm2 marker, String msg, Throwable t);

    public abstract boolean isDebugEnabled(xm2 marker);

    public abstract void debug(xm2 marker, String msg);

    public abstract void debug(xm2 marker, String format, Object arg);

    public abstract void debug(xm2 marker, String format, Object arg1, Object arg2);

    public abstract void debug(xm2 marker, String format, Object... argArray);

    public abstract void debug(xm2 marker, String msg, Throwable t);

    public abstract boolean isInfoEnabled(xm2 marker);

    public abstract void info(xm2 marker, String msg);

    public abstract void info(xm2 marker, String format, Object arg);

    public abstract void info(xm2 marker, String format, Object arg1, Object arg2);

    public abstract void info(xm2 marker, String format, Object... argArray);

    public abstract void info(xm2 marker, String msg, Throwable t);

    public abstract boolean isWarnEnabled(xm2 marker);

    public abstract void warn(xm2 marker, String msg);

    public abstract void warn(xm2 marker, String format, Object arg);

    public abstract void warn(xm2 marker, String format, Object arg1, Object arg2);

    public abstract void warn(xm2 marker, String format, Object... argArray);

    public abstract void warn(xm2 marker, String msg, Throwable t);

    public abstract boolean isErrorEnabled(xm2 marker);

    public abstract void error(xm2 marker, String msg);

    public abstract void error(xm2 marker, String format, Object arg);

    public abstract void error(xm2 marker, String format, Object arg1, Object arg2);

    public abstract void error(xm2 marker, String format, Object... argArray);

    public abstract void error(xm2 marker, String msg, Throwable t);
}
