/*
 * Handles a long press on a list item by passing the holder's adapter position to
 * SyncFragment.startChooseActivity. It returns false, leaving the press unconsumed, when that
 * position is -1.
 */
package app.scanner;

import android.view.View;

public class ItemLongClickListener implements View.OnLongClickListener {
  public final f adapter;
  public final CommonViewHolder viewHolder;

  public ItemLongClickListener(f adapter,
      CommonViewHolder baseViewHolder) {
    this.adapter = adapter;
    viewHolder = baseViewHolder;
  }

  @Override
  public boolean onLongClick(View view) {
    int position = viewHolder.getAdapterPosition();
    if (position == -1) {
      return false;
    }

    // header count is zero
    int newPosition = position - 0;
    SyncFragment.startChooseActivity(((SyncFragment.SyncItemListener) adapter.g).this$0, newPosition);
    return true;
  }
}
