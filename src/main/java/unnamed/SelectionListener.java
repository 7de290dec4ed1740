package unnamed;

/** Told whether the member picker holds at least one selected user. */
public interface SelectionListener {
    void setConfirmEnabled(boolean enabled);
}
