/*
 * Stand-in for AndPermission's FileProvider (com.yanzhenjie:permission, not served here): the
 * provider of the authority <package>.file.path.share that the install request shares the APK by.
 */
package com.yanzhenjie.permission;

public class FileProvider extends android.support.v4.content.FileProvider {
}
