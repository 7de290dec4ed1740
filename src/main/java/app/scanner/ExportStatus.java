package app.scanner;

/**
 * What an export is for. Only SHARE opens the share popup (ScanView2.showDialog).
 */
public enum ExportStatus {
    SHARE
}
