/*
 * Holds three write-only string fields that a caller fills in one by one; nothing here reads them
 * back.
 */
package app.scanner;

/**
 * Body of one usage event report.
 */
public class ReportTask {
    private String buildingId;
    private String event;
    private String versionName;

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
