package com.evledex.asrsdk.bean;

/**
 * How recordings are uploaded: chunk sizes in megabytes (at least minChunk, at most maxChunk) and
 * how often a failed chunk is tried again.
 */
public class UploadConfig {
    private double minChunk = 1;
    private double maxChunk = 10;
    private int retryCount = 3;

    public double getMinChunk() {
        return minChunk;
    }

    public void setMinChunk(double minChunk) {
        this.minChunk = minChunk;
    }

    public double getMaxChunk() {
        return maxChunk;
    }

    public void setMaxChunk(double maxChunk) {
        this.maxChunk = maxChunk;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
