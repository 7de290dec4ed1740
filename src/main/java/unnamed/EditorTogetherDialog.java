/*
 * Dialog that shows an editing verification code with a validity time and a link, and offers copy,
 * share and close actions. setupViews fills the views from the entity passed to the constructor,
 * prefixes the copy and share labels with small icons, and wires the three click handlers. Copy
 * and share both format the same text from the link and the code, then either copy it to the
 * clipboard with a toast or hand it to the share helper. setupWindow centres the window and sizes
 * it to a share of the screen width.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.EditorVerifyCodeEntity;
import com.evledex.asrsdk.widget.CenterTextView;

public final class EditorTogetherDialog
    extends BaseDialog {

  /**
   * Source of every value shown and of the text built for copy and share; it is read on each
   * click, not cached.
   */
  public final EditorVerifyCodeEntity verifyCodeEntity;

  @Override
  public final int getLayoutId() {
    return R.layout.asr_layout_dialog_editor_together;
  }

  public EditorTogetherDialog(
      Context context,
      EditorVerifyCodeEntity verifyCodeEntity) {
    super(context);
    this.verifyCodeEntity = verifyCodeEntity;
  }

  @Override
  public final void setupViews() {
    setCanceledOnTouchOutside(false);
    // A TRUE flag only adds a toast; the dialog still renders as usual.
    if (Boolean.TRUE.equals(verifyCodeEntity.getNumFlag())) {
      ToastUtil.show(context.getString(R.string.ast_edit_share_often));
    }
    // Show the verification code with a space between each character
    String verificationCode = verifyCodeEntity.getVerificationCode();
    // Stays null when the entity has no code, so the loop below is skipped.
    String spacedCode = null;
    if (verificationCode != null) {
      char[] chars = verificationCode.toCharArray();
      StringBuilder builder = new StringBuilder();
      // A space goes before every character but the first, so "4821" becomes "4 8 2 1" with no
      // trailing space.
      for (int i = 0; i < chars.length; i++) {
        if (i > 0) {
          builder.append(' ');
        }
        builder.append(chars[i]);
      }
      spacedCode = builder.toString();
    }
    ((TextView) findViewById(R.id.tvVerifyCode))
        .setText(String.valueOf(spacedCode));
    ((TextView) findViewById(R.id.tvValidTime))
        .setText(String.format(context.getString(R.string.ast_edit_share_valid_time),
            new Object[]{verifyCodeEntity.getValidTime() == null ? "10" : verifyCodeEntity.getValidTime()}
        ));
    ((CenterTextView) findViewById(R.id.tvLinkUrl))
        .setTextColor(ContextCompat.getColor(context, R.color.color_gray_909ab2));
    ((CenterTextView) findViewById(R.id.tvLinkUrl))
        .setText(verifyCodeEntity.getUrl() == null ? "" : verifyCodeEntity.getUrl());

    ((ImageView) findViewById(R.id.ivClose))
        .setOnClickListener(view -> onCloseClicked(this, view));

    Bitmap copyBitmap =
        BitmapFactory.decodeResource(context.getResources(), R.mipmap.editor_together_copy);
    // Two leading spaces: the span below covers only index 0, so the first space becomes the icon
    // and the second separates it from the label.
    SpannableStringBuilder copyText =
        new SpannableStringBuilder("  " + context.getText(R.string.ast_edit_share_copy));
    copyText.setSpan(
        new CenteredImageSpan(context,
            scaleBitmap(copyBitmap, DensityUtil.dp2px(17f), DensityUtil.dp2px(17f))),
        0,
        1,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    );
    ((TextView) findViewById(R.id.tvCopy))
        .setText(copyText);

    Bitmap shareBitmap =
        BitmapFactory.decodeResource(context.getResources(), R.mipmap.editor_together_share);
    SpannableStringBuilder shareText =
        new SpannableStringBuilder("  " + context.getText(R.string.ast_edit_share));
    shareText.setSpan(
        new CenteredImageSpan(
            context,
            scaleBitmap(
                shareBitmap,
                DensityUtil.dp2px(17f),
                DensityUtil.dp2px(17f)
            )
        ),
        0,
        1,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    );
    ((TextView) findViewById(R.id.tvShare))
        .setText(shareText);

    ((TextView) findViewById(R.id.tvCopy))
        .setOnClickListener(view -> onCopyClicked(this, view));
    ((TextView) findViewById(R.id.tvShare))
        .setOnClickListener(view -> onShareClicked(this, view));
  }

  /**
   * Stretches to exactly w by h, ignoring aspect ratio; a 34x34 source scaled to 51x51 gets factor
   * 1.5 on both axes, with filtering on.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // 创建操作图片用的Matrix对象
    Matrix matrix = new Matrix();
    // 缩放图片的宽高
    matrix.postScale(w / ((float) width), h / ((float) height));
    // 创建新的图片
    return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
  }

  public static void onCopyClicked(EditorTogetherDialog dialog, View view) {
    String format = dialog.context.getString(R.string.ast_edit_share_text);
    String url = dialog.verifyCodeEntity.getUrl();
    // The format gets the link first and the code second; a null link becomes an empty string.
    Object[] args = new Object[]{
        url == null ? "" : url,
        dialog.verifyCodeEntity.getVerificationCode()
    };
    String result = String.format(format, args);
    AsrUtils.copyTextWithPermission(dialog.context, result);
    ToastUtil.show(dialog.context.getString(R.string.ast_edit_share_copy_right));
  }

  /**
   * Builds the same text as onCopyClicked but passes it to the share helper and shows no toast.
   */
  public static void onShareClicked(EditorTogetherDialog dialog, View view) {
    String format = dialog.context.getString(R.string.ast_edit_share_text);
    String url = dialog.verifyCodeEntity.getUrl();
    Object[] args = new Object[]{
        url == null ? "" : url,
        dialog.verifyCodeEntity.getVerificationCode()
    };
    String result = String.format(format, args);
    AsrUtils.shareText(dialog.context, result);
  }

  public static void onCloseClicked(EditorTogetherDialog dialog, View view) {
    dialog.dismiss();
  }

  @Override
  public final void setupWindow() {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.gravity = Gravity.CENTER;
    // The width is 81% of the screen, truncated; for example, 1080 px gives 874 px.
    lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * .81);
    getWindow().setWindowAnimations(getAnimationStyle());
    getWindow().setAttributes(lp);
  }
}
