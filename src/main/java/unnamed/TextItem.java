package unnamed;

public final class TextItem implements ListItem {

    public String text = "";

    @Override
    public int getItemType() {
        return 1;
    }
}
