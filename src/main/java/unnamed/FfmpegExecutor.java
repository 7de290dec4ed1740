/*
 * Runs FFmpeg commands through the mobile-ffmpeg library and keeps a lazily created singleton of
 * this class. executeCommand blocks until FFmpeg finishes and returns the output the library
 * captured for its last command. InstanceHolder.getInstance creates the singleton once and, on
 * that first creation, registers a log callback that does nothing with the messages.
 */
package unnamed;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogMessage;


public final class FfmpegExecutor {

    public static FfmpegExecutor instance;

    public static final InstanceHolder Companion = new InstanceHolder((byte) 0);


    public static final FfmpegExecutor getInstance() {
        return instance;
    }

    // Statics -----------------------------------------------------

    public static String executeCommand(String[] cmd) {
        int rc = FFmpeg.execute(cmd);

        // Return codes 0 and 255 are not treated as failures; the output is returned whatever the
        // code.
        if (rc != 0 && rc != 255) {
            String message = String.format("Command execution failed with rc=%d and the output below.", rc);
        }

        String lastExecuteOutput = Config.getLastCommandOutput();
        return lastExecuteOutput;
    }

    public static final void setInstance(FfmpegExecutor instance) {
        FfmpegExecutor.instance = instance;
    }


    public FfmpegExecutor() {
    }

    public FfmpegExecutor(byte marker) {
        this();
    }

    public static final class InstanceHolder {
        public InstanceHolder() {
        }

        public InstanceHolder(byte marker) {
            this();
        }

        public static final void onLog(LogMessage it) {}

        /**
         * Checks once without the lock and again inside it, so only one caller registers the log
         * callback and creates the instance.
         */
        public static FfmpegExecutor getInstance() {
            if (FfmpegExecutor.getInstance() == null) {
                synchronized (FfmpegExecutor.class) {
                    if (FfmpegExecutor.getInstance() == null) {
                        Config.enableLogCallback(log -> InstanceHolder.onLog(log));
                        FfmpegExecutor.setInstance(new FfmpegExecutor((byte) 0));
                    }
                }
            }

            return FfmpegExecutor.getInstance();
        }
    }

}
