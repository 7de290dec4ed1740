package ixbevio

import unnamed.AudioRecorder

/**
 * Used as a lazy initializer and calls AudioRecorder.getInstance() on first access.
 */
internal val ConverterFactory = { AudioRecorder.getInstance() }
