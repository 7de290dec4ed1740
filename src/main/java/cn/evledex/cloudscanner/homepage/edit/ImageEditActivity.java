/*
 * Shows one image for quick markup and writes the result either to a shared JPEG or back over the
 * page's enhanced image. parseParams reads the launch extras into imagePath, dealDto and dealType;
 * onPreInit finds the views and creates the text and crop controllers; initViews sizes the image
 * area once the parent is laid out and loads the picture. setEditMode is the single switch between
 * the NONE, GRAFFITI, TEXT and CROP tools, enabling touch on the layers and toggling the helpers.
 * On save, the original file is redrawn at full resolution with mosaic, graffiti and text, then
 * cropped and rotated before being shared or stored.
 */
package cn.evledex.cloudscanner.homepage.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.scanner.AppConfig2;
import app.scanner.BaseActivity2;
import app.scanner.CropController;
import app.scanner.DocumentRecord2;
import app.scanner.DoodleTool;
import app.scanner.EditParams;
import app.scanner.FileUtils;
import app.scanner.LoadingDialog;
import app.scanner.DataManager2;
import app.scanner.Marker2;
import app.scanner.PaintState;
import app.scanner.ScanUtils;
import app.scanner.SharePopup;
import app.scanner.PdfExporter;
import app.scanner.TextEditController;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;
import cn.evledex.cloudscanner.homepage.edit.layer.GraffitiLayer;
import cn.evledex.cloudscanner.homepage.edit.layer.ImageClipLayer;
import cn.evledex.cloudscanner.homepage.edit.layer.MosaicLayer;
import cn.evledex.cloudscanner.homepage.edit.layer.ScaleLayoutLayer;
import cn.evledex.cloudscanner.homepage.edit.layer.TextEditLayer;
import cn.evledex.cloudscanner.homepage.edit.view.ColorPickLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片编辑界面
 * <p>
 * 支持裁剪、文本添加、马赛克、涂鸦四种功能。
 */
public class ImageEditActivity extends BaseActivity2 implements ScaleLayoutLayer.ScaleChangeListener, View.OnClickListener, ColorPickLayout.PickChangeListener, Marker2 {


    /**
     * Comes from dealDto's enhance path, or from the "url" extra when no dealDto was passed; both
     * layout sizing and saving decode this file.
     */
    public String imagePath;

    /**
     * Tool currently active; only setEditMode should change it, because it also updates layer
     * touch, icons and the helpers.
     */
    public DoodleTool editMode = DoodleTool.NONE;

    /**
     * Undo stack for drawing: the revoke pick pops its last entry and removes the newest stroke
     * from the layer that entry's mode names.
     */
    public final List<PaintState> operations = new ArrayList<>();


    public ColorPickLayout colorPickLayout;

    /**
     * 底部栏
     */
    public LinearLayout bottomBar;


    /**
     * Holds the photo and its layers; its clip rect and rotation are applied to the exported
     * bitmap on save.
     */
    public ScaleLayoutLayer scaleLayout;

    public ImageView graffitiButton;
    public ImageView photoView;
    public ImageView textButton;
    public ImageView cropButton;
    public Button saveButton;

    /**
     * Kept so that an open share popup is dismissed before a new one is shown and when the
     * activity is destroyed.
     */
    public SharePopup shareDialog;


    public GraffitiLayer graffitiLayer;

    public MosaicLayer mosaicLayer;


    /**
     * Created in onPreInit before the first setEditMode call, which relies on it being non-null.
     */
    public TextEditController windowHelper;

    public TextEditLayer textEditLayer;

    public CropController cropHelper;


    /**
     * Passed through the launch intent as a Serializable extra; it picks the save branch in
     * onClick and the save button label.
     */
    public enum DealType implements Serializable {
        EDIT_SHARE, // 编辑后分享
        EDIT_TASK_SAVE, // 编辑后返回分类编辑页
    }

    /**
     * Also the fallback parseParams uses when the intent carries no type.
     */
    public DealType dealType = DealType.EDIT_SHARE;

    /**
     * Null when the screen is opened with a plain "url" extra, so the EDIT_TASK_SAVE branch needs
     * it to be present.
     */
    public EditParams dealDto;

    /**
     * 颜色 选择
     *
     * @param type  选择类型（马赛克，颜色，撤销）
     * @param color 选择的颜色
     */
    @Override
    public void onPickChanged(ColorPickLayout.PickType type, int color) {
        // Picks only matter while the graffiti tool is active; the touch flags are reset anyway by
        // setEditMode on the next switch.
        if (editMode != DoodleTool.GRAFFITI) {
            return;
        }
        // Branches on ordinal, so it depends on PickType declaring mosaic, color and revoke in
        // that order; reordering the enum would change which branch runs.
        switch (type.ordinal()) {
            case 0: // 马赛克
                mosaicLayer.setIsCanTouch(true);
                graffitiLayer.setIsCanTouch(false);
                break;
            case 1: // 颜色
                mosaicLayer.setIsCanTouch(false);
                graffitiLayer.setIsCanTouch(true);
                graffitiLayer.setColor(color);
                break;
            case 2: // 撤销
                // Revoke with nothing drawn does nothing.
                if (operations.size() == 0) {
                    return;
                }
                // The operation entry is popped even when the matching layer has no stroke left,
                // so the stack never keeps an entry that cannot be undone.
                PaintState paintState = operations.get(operations.size() - 1);
                if (paintState.mode == PaintState.DrawMode.MOSAIC) {
                    if (mosaicLayer.strokes.size() > 0) {
                        mosaicLayer.strokes.remove(mosaicLayer.strokes.size() - 1);
                        mosaicLayer.invalidate();
                    }
                }
                if (paintState.mode == PaintState.DrawMode.GRAFFITI) {
                    if (graffitiLayer.strokes.size() > 0) {
                        graffitiLayer.strokes.remove(graffitiLayer.strokes.size() - 1);
                        graffitiLayer.invalidate();
                    }
                }
                operations.remove(operations.size() - 1);
                break;
            default:
                break;
        }
    }

    /**
     * 返回操作：裁剪时还原裁剪前的状态，文字编辑时退出编辑，否则关闭界面
     */
    @Override
    public void onBackPressed() {
        // Cancelling crop restores pivot, scale, translation, rotation and the earlier clip from
        // the values the crop controller saved, so crop edits are discarded.
        if (editMode == DoodleTool.CROP) {
            CropController cropController = cropHelper;
            ScaleLayoutLayer cropLayout = cropController.scaleLayout;
            cropLayout.isClipping = false;
            cropLayout.clipRect.setEmpty();
            cropLayout.setPivotX(cropController.pivotXValue);
            cropLayout.setPivotY(cropController.pivotYValue);
            cropLayout.setScale(cropController.scaleXValue);
            cropLayout.setTranslationX(cropController.translationXValue);
            cropLayout.setTranslationY(cropController.translationYValue);
            cropLayout.setRotation(cropController.rotationValue);
            RectF savedClipInfo = cropController.savedClipInfo;
            if (savedClipInfo != null) {
                cropLayout.setClipInfo(savedClipInfo);
            }
            // Crop mode is turned off before switching tools, so setEditMode sees the controller
            // already out of crop.
            cropController.setCropMode(false);
            setEditMode(DoodleTool.NONE);
        } else if (editMode != DoodleTool.TEXT) {
            finish();
        } else {
            setEditMode(DoodleTool.NONE);
        }
    }



    /**
     * The extra keys "dealDTO" and "dealType" must match the ones parseParams reads.
     */
    public static void launch(Context context, DealType dealType, EditParams dealDTO) {
        Intent start = new Intent(context, ImageEditActivity.class);
        start.putExtra("dealDTO", dealDTO);
        start.putExtra("dealType", dealType);
        context.startActivity(start);
    }


    public void showToolbar() {
        colorPickLayout.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    // 点击功能栏 文字/涂鸦/裁剪的点击回调
    @Override
    public void onClick(View v) {
        // Clicks closer than 600 ms to the last accepted one are ignored, so a double tap cannot
        // save or toggle twice.
        if (System.currentTimeMillis() - startTime < 600) {
            return;
        }
        startTime = System.currentTimeMillis();
        // The graffiti button toggles, while text and crop always switch to their tool.
        if (v.getId() == graffitiButton.getId()) {
            if (DoodleTool.GRAFFITI == editMode) {
                setEditMode(DoodleTool.NONE);
            } else {
                setEditMode(DoodleTool.GRAFFITI);
            }
        } else if (v.getId() == textButton.getId()) {
            setEditMode(DoodleTool.TEXT);
        } else if (v.getId() == cropButton.getId()) {
            setEditMode(DoodleTool.CROP);
        } else if (v.getId() == saveButton.getId()) { // 保存 分享 或者 保存 编辑
            Bitmap bitmap;
            // 加载原始图片
            if (TextUtils.isEmpty(imagePath)) {
                bitmap = null;
            } else {
                // The file is decoded at full size and copied as a mutable ARGB_8888 bitmap, since
                // a Canvas can only draw on a mutable bitmap.
                bitmap = BitmapFactory.decodeFile(imagePath);
                // 拷贝一份
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // 绘制缩放比例（原图大小和屏幕显示的大小比例）
                float scale = bitmap.getWidth() / (float) photoView.getWidth();
                // Strokes and text are stored in view pixels, so each is drawn scaled; with a 3000
                // px wide image shown 1000 px wide, scale is 3 and a stroke at x 100 lands at x
                // 300.
                Canvas canvas = new Canvas(bitmap);
                // 绘制马赛克
                mosaicLayer.drawStrokes(canvas, scale);
                // 绘制涂鸦
                graffitiLayer.drawStrokes(canvas, scale);
                // 绘制文字
                for (TextEditLayer.TextInfo textInfo : textEditLayer.textList) {
                    textEditLayer.drawText(textInfo, canvas, scale, true);
                }
                // 裁剪
                RectF cropInfo = scaleLayout.getClipInfo();
                // Cropping happens after drawing so the marks share the uncropped coordinate
                // space, and before rotation because the clip rect is in unrotated coordinates.
                if (cropInfo != null) {
                    // Example at scale 3: a clip left of 10.5 gives l 31; width and height are
                    // clamped to what remains right and below, keeping createBitmap inside the
                    // bitmap.
                    int l = Math.max(0, (int) (cropInfo.left * scale));
                    int t = Math.max(0, (int) (cropInfo.top * scale));
                    int w = Math.min(bitmap.getWidth() - l, (int) ((cropInfo.right - cropInfo.left) * scale));
                    int h = Math.min(bitmap.getHeight() - t, (int) ((cropInfo.bottom - cropInfo.top) * scale));
                    bitmap = Bitmap.createBitmap(bitmap, l, t, w, h);
                }
                // 旋转
                float rotation = scaleLayout.getRotation();
                // Rotation uses the layout's current angle around the origin; createBitmap returns
                // a new bitmap sized to hold the rotated content.
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                }
            }
            // 分享
            if (dealType == DealType.EDIT_SHARE) {
                // Shared files go under AppConfig2.rootPath in an image_edit folder, named by the
                // current time in milliseconds, at JPEG quality 100.
                String dir = AppConfig2.rootPath + File.separator + "image_edit" + File.separator;
                FileUtils.ensureDirExists(dir);
                String newPath = dir + System.currentTimeMillis() + ".jpg";
                FileUtils.saveBitmapAsJpeg(bitmap, newPath, 100);
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                // The popup gets a single-item list with the new file and its bare file name.
                shareDialog = PdfExporter.showShareDialog(context, new File(newPath).getName(), SharePopup.FileType2.MULTI_IMAGE, Collections.singletonList(newPath), false);
            }
            // 更新编辑记录
            else {
                // 保存当前操作的图片
                FileUtils.saveBitmapAsJpeg(bitmap, dealDto.getBean().getEnhancePath(), 100);
                dealDto.getBean().setPic_size(FileUtils.getFileAvailableSize(new File(dealDto.getBean().getEnhancePath())));
                dealDto.getBean().setIsGraffiti(true);
                // The task's exported PDFs no longer match the edited page.
                if (dealDto.getBean().getTaskId() != null || dealDto.getBean().getLocalId() != null) {
                    for (DocumentRecord2 pdf : DataManager2.getPdfRecordsByTaskOrLocal(dealDto.getBean().getTaskId(), dealDto.getBean().getLocalId())) {
                        ScanUtils.deletePdfFiles(pdf);
                    }
                }
                // The updated dealDto is handed to the sort screen under "data", and this screen
                // closes so back does not return to the editor.
                Intent intent = new Intent(ImageEditActivity.this, ScannerSortOperationActivity.class);
                intent.putExtra("data", dealDto);
                startActivity(intent);
                finish();
            }

        } else if (v.getId() == R.id.ivBack) {
            // The toolbar back icon follows the same path as the hardware back key.
            onBackPressed();
        }
    }

    /**
     * Ensures the layers and the helpers agree with the chosen tool; onPreInit calls it once so
     * the NONE state is applied at start.
     */
    public void setEditMode(DoodleTool graffiti) {
        editMode = graffiti;
        if (editMode == DoodleTool.GRAFFITI) {
            // Re-entering graffiti restores whichever of color or mosaic was picked last, so only
            // one of the two layers takes touches.
            ColorPickLayout.PickType pickType = colorPickLayout.getLastPickType();
            graffitiLayer.setIsCanTouch(pickType == ColorPickLayout.PickType.COLOR);
            mosaicLayer.setIsCanTouch(pickType == ColorPickLayout.PickType.MOSAIC);
            graffitiButton.setImageResource(R.mipmap.cls_draw_graffiti_pick);
        } else {
            graffitiLayer.setIsCanTouch(false);
            mosaicLayer.setIsCanTouch(false);
            graffitiButton.setImageResource(R.mipmap.cls_image_edit_graffiti);
        }
        colorPickLayout.setVisibility(editMode == DoodleTool.GRAFFITI ? View.VISIBLE : View.GONE);
        // The picker is rebuilt on a posted runnable so it runs after the visibility change has
        // been laid out.
        colorPickLayout.post(new Runnable() {
            @Override
            public void run() {
                colorPickLayout.buildLayout(colorPickLayout.getContext());
            }
        });
        // 文字
        windowHelper.setEditMode(editMode == DoodleTool.TEXT, editMode == DoodleTool.TEXT || editMode == DoodleTool.NONE);
        // 裁剪
        cropHelper.setCropMode(editMode == DoodleTool.CROP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    // 监听返回键，执行返回操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is consumed and sent to onBackPressed, so crop and text are cancelled
        // before the screen can close.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void parseParams() {
        // A dealDto takes priority over the "url" extra as the image source.
        dealDto = (EditParams) getIntent().getSerializableExtra("dealDTO");
        if (dealDto != null) {
            imagePath = dealDto.getBean().getEnhancePath();
        } else {
            imagePath = getIntent().getStringExtra("url");
        }
        dealType = (DealType) getIntent().getSerializableExtra("dealType");
        if (dealType == null) {
            dealType = DealType.EDIT_SHARE;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_image_edit;
    }

    @Override
    public void onPreInit() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText("快速标注");
        }
        // 初始化控件
        bottomBar = findViewById(R.id.ll_bottom_bar);
        scaleLayout = findViewById(R.id.scale_layout);
        graffitiLayer = findViewById(R.id.gf_layer);
        mosaicLayer = findViewById(R.id.mosaic_layer);
        textEditLayer = findViewById(R.id.text_edit_layer);
        ImageClipLayer imageClipLayer = findViewById(R.id.image_clip_layer);
        graffitiButton = findViewById(R.id.iv_graffiti);
        photoView = findViewById(R.id.iv_photo);
        textButton = findViewById(R.id.iv_text);
        cropButton = findViewById(R.id.iv_crop);
        saveButton = findViewById(R.id.bt_save);
        // 初始化事件
        mosaicLayer.setOnDrawListener(this);
        graffitiLayer.setOnDrawListener(this);
        // 颜色选择器
        colorPickLayout = findViewById(R.id.cp_layout);
        colorPickLayout.setOnPickChangeListener(this);
        colorPickLayout.setShowMosaic(true);
        colorPickLayout.setShowRevoke(true);
        // 文字输入处理类
        windowHelper = new TextEditController(this, getWindow());
        // 裁剪处理类
        cropHelper = new CropController(this, getWindow());
        findViewById(R.id.ivBack).setOnClickListener(this);
        graffitiButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        scaleLayout.setScaleChangeListener(this);
        saveButton.setOnClickListener(this);
        setEditMode(editMode);
    }

    private final int[] colorArray = new int[]{
            Color.parseColor("#CD0016"),
            Color.parseColor("#000000"),
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#F1881C"),
            Color.parseColor("#1294EC"),
            Color.parseColor("#5FAC05")
    };

    @Override
    public void initViews() {
        View scaleLayoutParent = findViewById(R.id.scale_layout_parent);
        // Runs after the parent is laid out, because its width and height are still zero before
        // that.
        scaleLayoutParent.post(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the image size is read here; no pixels are decoded.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // 调整布局
                float ratio1 = options.outWidth / (float) options.outHeight;
                float ratio2 = scaleLayoutParent.getWidth() / (float) scaleLayoutParent.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scaleLayout.getLayoutParams();
                // Fits the image inside the parent: for 3000x4000 in 1080x1620, ratio 0.75 exceeds
                // 0.667, so scale is about 2.78, height 1440 and top margin 90.
                if (ratio1 > ratio2) {
                    float scale = options.outWidth / (float) scaleLayoutParent.getWidth();
                    int height = (int) (options.outHeight / scale);
                    if (height > scaleLayoutParent.getHeight()) {
                        height = scaleLayoutParent.getHeight();
                    }
                    layoutParams.height = height;
                    layoutParams.topMargin = (scaleLayoutParent.getHeight() - height) / 2;
                } else {
                    // For a relatively taller image the height fills the parent and the width is
                    // centred with a left margin, capped at the parent width.
                    float scale = options.outHeight / (float) scaleLayoutParent.getHeight();
                    int width = (int) (options.outWidth / scale);
                    if (width > scaleLayoutParent.getWidth()) {
                        width = scaleLayoutParent.getWidth();
                    }
                    layoutParams.width = width;
                    layoutParams.leftMargin = (scaleLayoutParent.getWidth() - width) / 2;
                }
                scaleLayout.setLayoutParams(layoutParams);
                // Memory and disk caches are skipped so a file overwritten by an earlier save is
                // loaded fresh.
                Glide.with(ImageEditActivity.this)
                        .asBitmap()
                        .load(imagePath)
                        .apply(new RequestOptions().dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(photoView);
            }
        });
        // The mosaic layer is given the same file path as the photo.
        mosaicLayer.setImageUrl(imagePath);
        // The button label follows dealType, matching the share or save branch in onClick.
        switch (dealType) {
            case EDIT_SHARE:
                saveButton.setText("导出分享");
                break;
            case EDIT_TASK_SAVE:
                saveButton.setText("保存");
                break;
            default:
                break;
        }
    }
}
