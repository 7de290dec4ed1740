package ixbevio

import com.zlw.main.recorderlib.RecordManager

/**
 * Used as a lazy initializer and calls RecordManager.getInstance() on first access.
 */
internal val RecordManagerFactory = { RecordManager.getInstance() }
