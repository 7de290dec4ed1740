/*
 * Click handler that forwards each click to Presenter.onItemClicked, passing the owning Presenter,
 * the item and the MediaItem captured at construction.
 */
package app.scanner;

import android.view.View;

public class ItemClickListener4 implements View.OnClickListener {

    public final Presenter.Item item;
    public final MediaItem data;
    public final Presenter owner;

    public ItemClickListener4(final Presenter owner, final Presenter.Item item, final MediaItem data) {
        this.owner = owner;
        this.item = item;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Presenter.onItemClicked(owner, item, data);
    }
}
