/*
 * Binds QuestionRecord rows of the AI analysis chat list to one of five layouts, which the
 * constructor registers by view type. convert passes each row to convertItem, which fills the text
 * and wires the row's clicks back to the AiAnalyseView listener: copy, share, resend a question,
 * or pick a suggested question. convertPayloads handles partial refreshes of loading rows only,
 * advancing their trailing dots without a full rebind. The context and listener are set once in
 * the constructor and shared by every click handler the adapter creates.
 */
package app.scanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AIAnalyseAdapter extends ItemTypeAdapter {
   /**
    * Inflates the suggested-question child rows and is passed to the copy helper on a long press.
    */
   public final Context context;
   /**
    * Receives every user action raised from the rows; the constructor rejects a null value.
    */
   public final AiAnalyseView listener;

   // view types: 0 system answer, 1 user message, 2 tips, 3 loading, 4 suggested questions
   public void convertItem(CommonViewHolder helper, final QuestionRecord item) {
      // item may be null, so each branch reads it through a null check; type 4 skips binding
      // entirely when item is null.
      Intrinsics.checkNotNullParameter(helper, "helper");
      int itemViewType = helper.getItemViewType();
      if (itemViewType == 0) {
         TextView contentView = (TextView)helper.findView(R.id.tv_content);
         if (contentView != null) {
            // A null item or null content leaves the text view empty.
            contentView.setText(item != null ? item.getContent() : null);
         }

         View copyView = helper.findView(R.id.iv_copy);
         if (copyView != null) {
            copyView.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  // item is captured from this bind call, so the copy acts on the record the row
                  // showed when it was bound, possibly null.
                  AIAnalyseAdapter.this.listener.copyItem(item);
               }
            });
         }

         View shareView = helper.findView(R.id.iv_share);
         if (shareView != null) {
            shareView.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  AIAnalyseAdapter.this.listener.shareItem(item);
               }
            });
         }

         // Retry resends the stored question with false as the second argument, while suggested
         // questions pass true; what the flag changes is up to the listener.
         View retryView = helper.findView(R.id.iv_retry);
         if (retryView != null) {
            retryView.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  if (item != null) {
                     String question = item.getQuestion();
                     // Throws if the question is null, but the retry button is hidden below
                     // whenever the question is null or empty, so a visible button always has one.
                     Intrinsics.checkNotNullExpressionValue(question, "it.question");
                     AIAnalyseAdapter.this.listener.sendQuestion(question, false);
                  }
               }
            });
         }

         // Visibility is recomputed on every bind because holders are recycled; a row without a
         // question cannot be resent, so its retry button is hidden.
         String question = item != null ? item.getQuestion() : null;
         boolean noQuestion = question == null || question.length() == 0;
         View retryButton = helper.findView(R.id.iv_retry);
         // Unlike the null-tolerant lookup above, this throws if the layout has no iv_retry view.
         Intrinsics.checkNotNullExpressionValue(retryButton, "helper.getView<View>(R.id.iv_retry)");
         if (noQuestion) {
            retryButton.setVisibility(View.GONE);
         } else {
            retryButton.setVisibility(View.VISIBLE);
         }
      } else if (itemViewType == 1) {
         TextView contentView = (TextView)helper.findView(R.id.tv_content);
         if (contentView != null) {
            contentView.setText(item != null ? item.getContent() : null);
         }

         // The same tv_content view is looked up again; a long press copies the user's own
         // message.
         TextView longClickView = (TextView)helper.findView(R.id.tv_content);
         if (longClickView != null) {
            longClickView.setOnLongClickListener(new View.OnLongClickListener() {
               @Override
               public final boolean onLongClick(View it) {
                  Context context = AIAnalyseAdapter.this.context;
                  QuestionRecord record = item;
                  String content;
                  if (record != null) {
                     content = record.getContent();
                  } else {
                     content = null;
                  }

                  // The shared CopyToastAction is passed as the task whose run shows the copied
                  // toast.
                  AppUtils.copyText(context, content, (Task)CopyToastAction.INSTANCE);
                  // Returning true consumes the long press, so no click is delivered after it.
                  return true;
               }
            });
         }
      } else if (itemViewType == 2) {
         TextView contentView = (TextView)helper.findView(R.id.tv_content);
         if (contentView != null) {
            contentView.setText(item != null ? item.getContent() : null);
         }
      } else if (itemViewType == 3) {
         // The loading row always starts from the bare loading text; the dots are added later by
         // convertPayloads.
         View contentView = helper.findView(R.id.tv_content);
         Intrinsics.checkNotNullExpressionValue(contentView, "helper.getView<TextView>(R.id.tv_content)");
         ((TextView)contentView).setText(AppUtils2.getStringById(R.string.cls_ai_analyse_question_loading));
      } else if (itemViewType == 4 && item != null) {
         // Each line of the content becomes one suggested question; for example "A\nB" gives two
         // rows numbered 1 and 2, while empty content or a trailing newline yields an empty row,
         // because empty parts are kept.
         final List items = StringsKt.split(item.getContent(), new String[]{"\n"}, false, 0);
         LinearLayout ll = (LinearLayout)helper.findView(R.id.ll_list);
         // Recycled holders still carry the previous rows, so without this clear the children
         // would pile up on every bind.
         ll.removeAllViews();
         int size = items.size();
         for (int i = 0; i < size; ++i) {
            View childView = LayoutInflater.from(this.context).inflate(R.layout.cls_module_ai_analyse_dialog_question_item, ll, false);
            ((TextView)childView.findViewById(R.id.tv_no)).setText(String.valueOf(i + 1));
            ((TextView)childView.findViewById(R.id.tv_question_content)).setText((String)items.get(i));
            // A final copy of the loop index lets each click listener send its own line.
            final int index = i;
            childView.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  AIAnalyseAdapter.this.listener.sendQuestion((String)items.get(index), true);
               }
            });
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            // The first row gets a 10 dp top margin and each later row 15 dp.
            params.topMargin = AppUtils2.dpToPxRounded(i == 0 ? 10.0F : 15.0F);
            Intrinsics.checkNotNullExpressionValue(childView, "childView");
            childView.setLayoutParams(params);
            ll.addView(childView);
         }
      }
   }

   /**
    * Partial refresh: only records of type 3 are touched, the payload list itself is not read, and
    * the text is recomputed from what the view currently shows.
    */
   @Override
   public void convertPayloads(CommonViewHolder helper, Object data, List payloads) {
      QuestionRecord item = (QuestionRecord)data;
      Intrinsics.checkNotNullParameter(helper, "helper");
      Intrinsics.checkNotNullParameter(payloads, "payloads");
      if (item != null && item.getType() == 3) {
         String loadingStr = AppUtils2.getStringById(R.string.cls_ai_analyse_question_loading);
         TextView contentView = (TextView)helper.findView(R.id.tv_content);
         Intrinsics.checkNotNullExpressionValue(contentView, "helper.getView<TextView>(R.id.tv_content)");
         // The number of dots already shown is the current text length minus the base text length;
         // it is clamped at 0 when the view shows something shorter than the base text.
         int dotCount = contentView.getText().length() - loadingStr.length();
         if (dotCount < 0) {
            dotCount = 0;
         }

         // cycles the trailing dots of the loading text
         String text;
         // Worked example: base plus two dots gives dotCount 2, so three dots are shown; base plus
         // three gives 3, which falls to the default and restarts at the bare text.
         switch(dotCount % 4) {
         case 0:
            text = loadingStr + ".";
            break;
         case 1:
            text = loadingStr + "..";
            break;
         case 2:
            text = loadingStr + "...";
            break;
         default:
            text = loadingStr;
         }

         contentView = (TextView)helper.findView(R.id.tv_content);
         Intrinsics.checkNotNullExpressionValue(contentView, "helper.getView<TextView>(R.id.tv_content)");
         contentView.setText(text);
      }

   }

   /**
    * Starts with an empty list; each mapLayoutRes call ties a view type from 0 to 4 to its layout.
    */
   public AIAnalyseAdapter(Context context, AiAnalyseView view) {
      super(new ArrayList());
      Intrinsics.checkNotNullParameter(view, "view");
      this.context = context;
      this.listener = view;
      this.mapLayoutRes(0, R.layout.cls_module_ai_analyse_dialog_system);
      this.mapLayoutRes(1, R.layout.cls_module_ai_analyse_dialog_user);
      this.mapLayoutRes(2, R.layout.cls_module_ai_analyse_dialog_tips);
      this.mapLayoutRes(3, R.layout.cls_module_ai_analyse_dialog_loading);
      this.mapLayoutRes(4, R.layout.cls_module_ai_analyse_dialog_question);
   }

   /**
    * data is cast to QuestionRecord, so any other item type would throw ClassCastException.
    */
   @Override
   public void convert(CommonViewHolder helper, Object data) {
      this.convertItem(helper, (QuestionRecord)data);
   }
}
