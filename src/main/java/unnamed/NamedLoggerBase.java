package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.spi.LoggingEventBuilder;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Subclasses supply every level method. The fluent at* builders, the level check and readResolve
 * are implemented here once, through the defaults of slf4j's Logger and LoggerFactory.
 */
public abstract class NamedLoggerBase implements Logger, Serializable {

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
        // Deserialization hands back whatever LoggerFactory returns for this name, not the copy
        // read from the stream. The Object return type and the ObjectStreamException clause are
        // needed for serialization to find this method.
        return LoggerFactory.getLogger(getName());
    }

    /**
     * Returns an event builder for level DEBUG.
     *
     * @return an event builder
     */
    public LoggingEventBuilder atDebug() {
        return Logger.super.atDebug();
    }

    /**
     * Returns an event builder for level ERROR.
     *
     * @return an event builder
     */
    public LoggingEventBuilder atError() {
        return Logger.super.atError();
    }

    /**
     * Returns an event builder for level INFO.
     *
     * @return an event builder
     */
    public LoggingEventBuilder atInfo() {
        return Logger.super.atInfo();
    }

    /**
     * Returns an event builder for the given level.
     *
     * @param level the level
     * @return an event builder
     */
    public LoggingEventBuilder atLevel(Level level) {
        // The level is passed to Logger's default unchecked.
        return Logger.super.atLevel(level);
    }

    /**
     * Returns an event builder for level TRACE.
     *
     * @return an event builder
     */
    public LoggingEventBuilder atTrace() {
        return Logger.super.atTrace();
    }

    /**
     * Returns an event builder for level WARN.
     *
     * @return an event builder
     */
    public LoggingEventBuilder atWarn() {
        return Logger.super.atWarn();
    }

    @Override
    public boolean isEnabledForLevel(Level level) {
        // Enablement is decided by Logger's default, not by the per-level is*Enabled methods below.
        return Logger.super.isEnabledForLevel(level);
    }

    @Override
    public LoggingEventBuilder makeLoggingEventBuilder(Level level) {
        return Logger.super.makeLoggingEventBuilder(level);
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
    public abstract boolean isTraceEnabled(Marker marker);

    public abstract void trace(Marker marker, String msg);

    public abstract void trace(Marker marker, String format, Object arg);

    public abstract void trace(Marker marker, String format, Object arg1, Object arg2);

    public abstract void trace(Marker marker, String format, Object... argArray);

    public abstract void trace(Marker marker, String msg, Throwable t);

    public abstract boolean isDebugEnabled(Marker marker);

    public abstract void debug(Marker marker, String msg);

    public abstract void debug(Marker marker, String format, Object arg);

    public abstract void debug(Marker marker, String format, Object arg1, Object arg2);

    public abstract void debug(Marker marker, String format, Object... argArray);

    public abstract void debug(Marker marker, String msg, Throwable t);

    public abstract boolean isInfoEnabled(Marker marker);

    public abstract void info(Marker marker, String msg);

    public abstract void info(Marker marker, String format, Object arg);

    public abstract void info(Marker marker, String format, Object arg1, Object arg2);

    public abstract void info(Marker marker, String format, Object... argArray);

    public abstract void info(Marker marker, String msg, Throwable t);

    public abstract boolean isWarnEnabled(Marker marker);

    public abstract void warn(Marker marker, String msg);

    public abstract void warn(Marker marker, String format, Object arg);

    public abstract void warn(Marker marker, String format, Object arg1, Object arg2);

    public abstract void warn(Marker marker, String format, Object... argArray);

    public abstract void warn(Marker marker, String msg, Throwable t);

    public abstract boolean isErrorEnabled(Marker marker);

    public abstract void error(Marker marker, String msg);

    public abstract void error(Marker marker, String format, Object arg);

    public abstract void error(Marker marker, String format, Object arg1, Object arg2);

    public abstract void error(Marker marker, String format, Object... argArray);

    public abstract void error(Marker marker, String msg, Throwable t);
}
