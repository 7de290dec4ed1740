/*
 * Holds byte totals plus start and end times for subclasses that track a transfer.
 */
package unnamed;

public abstract class TransferStats {

    public long totalBytes;

    public long transferredBytes;

    public long startTime;

    public long endTime;

}
