package com.evledex.asrsdk.bean;

/**
 * Chunk sizes in bytes for uploading a recording: at least minChunk, at most maxChunk.
 */
public class UploadConfig {
    private int minChunk = 512 * 1024;
    private int maxChunk = 2 * 1024 * 1024;

    public int getMinChunk() {
        return minChunk;
    }

    public int getMaxChunk() {
        return maxChunk;
    }
}
