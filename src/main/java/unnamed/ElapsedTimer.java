/*
 * Adds up wall-clock time over start and stop pairs in elapsedTotal. A second start or stop in a
 * row is ignored, and a run that is still going is not counted until stop.
 */
package unnamed;

public final class ElapsedTimer {
    public long unusedFirst;
    public long unusedSecond;

    public boolean paused;

    public boolean running;

    public long startTime;
    public long stopTime;

    public long elapsedTotal;

    public final void start() {
        if (this.running) {
            return;
        }
        this.running = true;
        this.startTime = System.currentTimeMillis();
    }

    public final void stop() {
        if (!this.running) {
            return;
        }
        this.running = false;
        this.stopTime = System.currentTimeMillis();
        long newElapsedTimeTotal = this.stopTime - this.startTime;
        this.elapsedTotal += newElapsedTimeTotal;
    }

}
