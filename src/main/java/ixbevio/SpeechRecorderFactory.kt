/*
 * Lazy initializer returning SpeechRecorder.getInstance() when the delegate is first read.
 */
package ixbevio

import unnamed.SpeechRecorder

internal val SpeechRecorderFactory = { SpeechRecorder.getInstance() }
