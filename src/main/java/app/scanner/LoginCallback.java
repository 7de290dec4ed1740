/*
 * Handles a user info lookup. It stores the user name and staff code in AppUtils and in
 * preferences, hides the loading view, and opens the plagiarism check screen only when a staff
 * code is available, falling back to the saved preference.
 */
package app.scanner;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.homepage.party_check_plagiarism.PartyPlagiarismCheckActivity;

public class LoginCallback implements BasePresenter.ResultCallback {
   public final ScannerPresenter host;

   @Override
   public void onResult(Object data) {
      UserInfo userInfo = (UserInfo)data;
      if (null != userInfo) {
         // Stores the values only for a non-null result; a null result keeps the earlier values.
         AppUtils.defaultUserId = userInfo.getUserName();
         AppUtils2.putPreference("usernameKey", AppUtils.defaultUserId);
         AppUtils.deviceId = userInfo.getStaffCode();
         AppUtils2.putPreference("staffCodeKey", AppUtils.deviceId);
      }

      this.host.view.hideLoading3();
      // The host view must be a CloudScannerMainActivity, otherwise the cast throws
      // ClassCastException.
      Activity activity = (CloudScannerMainActivity)this.host.view;
      String staffCode = AppUtils.deviceId;
      // A null or empty staff code is reloaded from the value saved earlier under "staffCodeKey".
      if (staffCode == null || staffCode.equals("")) {
         AppUtils.deviceId = (String) AppUtils2.getPreference("staffCodeKey", "");
      }

      // the plagiarism check needs a staff code
      if (TextUtils.isEmpty(AppUtils.deviceId)) {
         // Without a staff code the screen is not opened and an error toast is shown instead.
         ToastUtils2.showBottomToast("\u67e5\u8be2\u4e0d\u5230\u7528\u6237\u5de5\u53f7\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458");
      } else {
         activity.startActivity(new Intent(activity, PartyPlagiarismCheckActivity.class));
      }
   }

   public LoginCallback(ScannerPresenter host) {
      this.host = host;
   }
}
