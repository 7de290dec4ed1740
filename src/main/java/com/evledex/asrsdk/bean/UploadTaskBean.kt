/*
 * Upload progress keyed by taskId, which alone drives equality; setting updateTime moves the old
 * value into lastUpdateTime.
 */
package com.evledex.asrsdk.bean

data class UploadTaskBean(val taskId: String) {
    var lastUpdateTime: Long = 0
    var updateTime: Long = 0
        set(value) {
            lastUpdateTime = field
            field = value
        }
    var totalByte: Long = 0
    var uploadByte: Long = 0
}
