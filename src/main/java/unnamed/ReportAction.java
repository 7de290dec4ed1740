package unnamed;

/** The user chose to report. */
public interface ReportAction {
    void onReport();
}
