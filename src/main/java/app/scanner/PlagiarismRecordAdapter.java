/*
 * Binds one DocumentRecord per list row: nickname, a type icon, the creation time and the
 * department. A null record leaves each text empty and loads no icon.
 */
package app.scanner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import java.util.Date;

import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;

public final class PlagiarismRecordAdapter extends BaseQuickAdapter {
   public PlagiarismRecordAdapter() {
      super(R.layout.cls_layout_party_check_plaggiarism_record, null);
   }

   @Override
   public void convert(CommonViewHolder helper, Object item) {
      DocumentRecord record = (DocumentRecord) item;
      // The Intrinsics checks throw as soon as helper or a looked-up text view is null, so the row
      // layout must contain all three text ids.
      Intrinsics.checkNotNullParameter(helper, "helper");
      View nicknameView = helper.findView(R.id.tv_nickname);
      Intrinsics.checkNotNullExpressionValue(nicknameView, "helper.getView<TextView>(R.id.tv_nickname)");
      ((TextView) nicknameView).setText(record != null ? record.getNickname() : null);
      ImageView iconView = (ImageView) helper.findView(R.id.iv_type_icon);
      // Type 0 and type 1 each get their own drawable; any other type loads nothing, so the
      // ImageView is left as it was.
      if (record != null && record.getType() == 0) {
         Intrinsics.checkNotNullExpressionValue(Glide.with(iconView).load(R.drawable.cls_party_record_icon).into(iconView), "Glide.with(iconView).loa\u2026cord_icon).into(iconView)");
      } else if (record != null && record.getType() == 1) {
         Glide.with(iconView).load(R.drawable.cls_party_record_thinking).into(iconView);
      }

      View timeView = helper.findView(R.id.tv_create_time);
      Intrinsics.checkNotNullExpressionValue(timeView, "helper.getView<TextView>(R.id.tv_create_time)");
      TextView timeText = (TextView) timeView;
      Date createTime;
      String createTimeText;
      // The creation time is formatted from epoch milliseconds with the pattern yyyy/MM/dd HH:mm;
      // a missing record or time sets the text to null.
      if (record != null && (createTime = record.getCreateTime()) != null) {
         createTimeText = AppUtils2.formatTime(createTime.getTime(), "yyyy/MM/dd HH:mm");
      } else {
         createTimeText = null;
      }
      timeText.setText(createTimeText);

      View deptView = helper.findView(R.id.tv_dept_name);
      Intrinsics.checkNotNullExpressionValue(deptView, "helper.getView<TextView>(R.id.tv_dept_name)");
      ((TextView) deptView).setText(record != null ? record.getDepartment() : null);
   }
}
