/*
 * When a user is picked in the search dialog, this callback rejects a null entity, dismisses the
 * activity's search dialog if one exists, and then shows the chosen user on the activity.
 */
package app.scanner;

import android.app.Dialog;

import cn.evledex.cloudscanner.homepage.party_check_plagiarism.PartySelectUserInfoActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * 搜索用户的选择回调
 **/
public final class PartyUserSelectCallback implements SearchUserDialog.OnItemSelectListener {

    public final PartySelectUserInfoActivity activity;

    public PartyUserSelectCallback(PartySelectUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelect(ContactUser entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");
        Dialog dialog = activity.getSearchDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.showUser(entity);
    }
}
