package unnamed;

/** A screen that renames a record: its loading state and the new name once the server took it. */
public interface RenameView {
    void dismissLoading();

    void onRenamed(String newName);
}
