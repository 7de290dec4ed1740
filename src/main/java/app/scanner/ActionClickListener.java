/*
 * Binds an owner, an action and a media item when it is built, and on each click passes all three
 * to ActionHost.perform.
 */
package app.scanner;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {

	public final ActionHost owner;
	public final ActionHost.Action action;
	public final MediaItem item;

	public ActionClickListener(ActionHost owner, ActionHost.Action action, MediaItem item) {
		this.owner = owner;
		this.action = action;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		ActionHost.perform(owner, action, item);
	}
}
