/*
 * Maps the version check JSON: an android object with the version name, whether the update is
 * forced, release notes and the file path. Gson matches these private fields to JSON keys by name.
 */
package com.chinamobile.qt.partybuidmeeting.http.response;

/**
 * 版本检查接口返回：version.json
 */
public class VersionResponse {
    private AndroidBean android;

    public AndroidBean getAndroid() {
        return android;
    }

    public static class AndroidBean {
        private String versionName;
        private boolean isForce;
        private String releaseNote;
        private String filePath;

        public String getVersionName() {
            return versionName;
        }

        public boolean isIsForce() {
            return isForce;
        }

        public String getReleaseNote() {
            return releaseNote;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
