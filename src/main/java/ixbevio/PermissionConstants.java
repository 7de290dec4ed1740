/*
 * Groups the external storage read and write permissions into one array for requesting together.
 */
package ixbevio;

import android.Manifest;

/**
 * 录音、导入和导出共用的存储权限。
 */
public final class PermissionConstants {
    public static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Same array instance, not a copy, so a change made through either name shows in both.
     */
    public static final String[] PERMISSIONS_STORAGE_ALIAS = STORAGE_PERMISSIONS;
}
