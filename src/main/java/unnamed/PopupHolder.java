package unnamed;

/** A popup kept by a recording screen, released with it. */
public interface PopupHolder {
    void release();
}
