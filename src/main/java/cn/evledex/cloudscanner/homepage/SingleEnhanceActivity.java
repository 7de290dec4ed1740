/*
 * Shows one scanned page with five filter previews, lets the user pick a filter and turn the page
 * left, then rotates the page file and routes the edited page to the next screen. onPreInit wires
 * the views and clicks, parseParams reads the EditParams extra and fills in a default enhance
 * code, and initViews starts a "crop" HandlerThread plus SingleEnhanceInitRunnable. A message that
 * reaches cropHandler is relayed by MessageRelay as a 256 message to ResultHandler; a zero result
 * sets enhanceReady and calls startEnhance, which builds the five bitmaps on an io thread and
 * posts 768 to fill the previews. The finish button runs enhanceAndSave and posts 512, whose
 * handling depends on dealData's deal type and task type.
 */
package cn.evledex.cloudscanner.homepage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.scanner.AppUtils2;
import app.scanner.LabelChooserCallback;
import app.scanner.DataManager2;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ScanPicture;
import app.scanner.EditParams;
import app.scanner.ScanUtils;
import app.scanner.SingleEnhanceInitRunnable;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.PageRatioLoader;
import app.scanner.ToastUtils2;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.db.BitmapBeanCacheDao;
import cn.evledex.cloudscanner.db.TextRecordEntityDao;
import cn.evledex.cloudscanner.homepage.widget.EnhanceImageView;

import com.intsig.scanner.ScannerSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

/**
 * Clicks for every registered view go to onClick; background work goes through RxJava io threads
 * and the crop HandlerThread, and results return to the UI thread through uiHandler.
 */
public class SingleEnhanceActivity extends BaseActivity2<BasePresenter> {
    public ImageView imageView;
    /**
     * There are five renderings of the trimmed page, one per filter, at half the decoded size.
     * createFilterBitmaps assigns them on an io thread, they are shown after message 768, and
     * onDestroy recycles them.
     */
    public Bitmap originalBitmap;
    public Bitmap linearBitmap;
    public Bitmap enhanceBitmap;
    public Bitmap greyBitmap;
    public Bitmap blackWhiteBitmap;
    /**
     * These are the preview tiles for the five filters; refreshFilterPicks marks the one matching
     * the bean's enhance code.
     */
    public EnhanceImageView filterOriginal;
    public EnhanceImageView filterGrey;
    public EnhanceImageView filterEnhance;
    public EnhanceImageView filterLinear;
    public EnhanceImageView filterBlackWhite;

    /**
     * The image engine is used on io threads by createFilterBitmaps and enhanceAndSave.
     */
    public ScannerSDK scanner;
    /**
     * ResultHandler sets this on message 256, true only when the result is 0; startEnhance does
     * nothing while it is false.
     */
    public boolean enhanceReady;

    /**
     * This is a ResultHandler created in initViews, so it runs on the looper of the thread that
     * ran initViews; it receives 256, 768 and 512.
     */
    public Handler uiHandler;
    /**
     * This handler runs on the "crop" HandlerThread, with MessageRelay as its callback.
     */
    public Handler cropHandler;

    /**
     * These are the page parameters from the "data" extra. The bean's enhance code is the current
     * filter choice, and onBackPressed returns this object to the caller.
     */
    public EditParams dealData;
    /**
     * This is the time of the last accepted click, used by onClick's 600 ms debounce.
     */
    public long lastClickTime;
    @Override
    public void onPreInit() {
        // Each id must exist in the layout with the cast type, or onPreInit fails with an
        // exception.
        imageView = (ImageView) findViewById(R.id.iv_image);
        filterOriginal = (EnhanceImageView) findViewById(R.id.filter_original);
        filterGrey = (EnhanceImageView) findViewById(R.id.filter_grey);
        filterEnhance = (EnhanceImageView) findViewById(R.id.filter_enhance);
        filterEnhance = (EnhanceImageView) findViewById(R.id.filter_enhance);
        filterLinear = (EnhanceImageView) findViewById(R.id.filter_linear);
        filterBlackWhite = (EnhanceImageView) findViewById(R.id.filter_black_white);

        // Passing this routes the clicks to onClick, which tells the views apart by id.
        filterOriginal.setOnClickListener(this);
        filterGrey.setOnClickListener(this);
        filterEnhance.setOnClickListener(this);
        filterLinear.setOnClickListener(this);
        filterBlackWhite.setOnClickListener(this);

        // The tile labels follow the same order as the enhance codes -1, 10, 17, 15 and 16 that
        // onClick assigns to these tiles.
        filterOriginal.setText("原图");
        filterGrey.setText("灰度");
        filterEnhance.setText("增强");
        filterLinear.setText("提亮");
        filterBlackWhite.setText("黑白");

        findViewById(R.id.ll_rotate_left).setOnClickListener(this);
        findViewById(R.id.ivRightMore).setVisibility(View.GONE);//右上角三个点点点（更多操作）
        ((TextView) findViewById(R.id.tvTitle)).setText("滤镜");
        findViewById(R.id.tv_crop_finish).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // uiHandler is created before the init runnable starts, so any message relayed through
        // MessageRelay has a handler to land on.
        uiHandler = new ResultHandler(this);
        // The thread lives until onDestroy quits its looper.
        HandlerThread thread = new HandlerThread("crop");
        thread.start();
        // Messages handled here run on the crop thread, and MessageRelay turns each one into a 256
        // message for uiHandler.
        cropHandler = new Handler(thread.getLooper(), new MessageRelay());
        // Scanner initialisation runs on its own plain thread, so onCreate is not blocked.
        new Thread(new SingleEnhanceInitRunnable(this)).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cropHandler != null) {
            // Quitting the looper ends the crop thread, and messages still queued on it are
            // discarded.
            cropHandler.getLooper().quit();
        }
        // This frees the pixel memory of each filter bitmap that was built; the fields keep their
        // references afterward.
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        if (greyBitmap != null) {
            greyBitmap.recycle();
        }
        if (enhanceBitmap != null) {
            enhanceBitmap.recycle();
        }
        if (linearBitmap != null) {
            linearBitmap.recycle();
        }
        if (blackWhiteBitmap != null) {
            blackWhiteBitmap.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        // A click within 600 ms of the last accepted one is dropped without updating
        // lastClickTime. For example, a tap at 1000 ms after one accepted at 500 ms is ignored.
        if(System.currentTimeMillis() - lastClickTime < 600L){
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
            return;
        }
        if (id == R.id.ll_rotate_left) {
            if (originalBitmap == null) {
                return;
            }
            // The page box is estimated as it will look after a quarter turn, so the image can be
            // rescaled to fit the view while it rotates.
            float iw = imageView.getWidth() / 1.0f;
            float ih = imageView.getHeight() / 1.0f;
            float ratio = originalBitmap.getWidth() / 1.0f / originalBitmap.getHeight();
            float ratioV = iw / ih;
            float iiw,iih;
            // A page at least as wide (relative to its height) as the view keeps the view's own
            // width and height. A narrower page swaps them, because after turning, its long side
            // lies across the view.
            if (ratio >= ratioV) {
                iiw = imageView.getWidth();
                iih = imageView.getHeight();
                float rw = iih / ratio;
                if (rw > imageView.getWidth()) {
                    iih = iih * (imageView.getWidth()/rw);
                }
            } else {
                // Example: a 1000x1500 view with a 1000x2000 bitmap gives ratio 0.5 against ratioV
                // 0.667. So iiw=1500 and iih=1000, rh=500 does not exceed 1500, and the later
                // scale ratio is 1000/1500 = 0.667.
                iiw = imageView.getHeight();
                iih = imageView.getWidth();
                float rh = iih * ratio;
                if (rh > imageView.getHeight()) {
                    iih = iih * (imageView.getHeight()/rh);
                }
            }

            float oiw = iiw;
            float oih = iih;

            // The ratio is reused here as the scale factor between the turned and unturned fit.
            ratio = oih / oiw;
            ObjectAnimator scaleX;
            ObjectAnimator scaleY;
            // Rotation starts at 360, so a multiple of 180 means the page is currently upright or
            // upside down. Alternate quarter turns scale from 1 to ratio and then back from ratio
            // to 1.
            if ((rotation % 180) == 0) {
                scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1, ratio);
                scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1, ratio);
            } else {
                scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", ratio, 1);
                scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", ratio, 1);
            }
            // Each click turns the view 90 degrees counterclockwise over 800 ms, with the rotation
            // and scale animations running together.
            ObjectAnimator oa = ObjectAnimator.ofFloat(imageView, "rotation", rotation, rotation - 90);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(800L);
            set.setTarget(imageView);
            set.play(oa).with(scaleX).with(scaleY);
            set.start();
            // Rotation steps through 270, 180 and 90; when it reaches 0 it becomes 360 again, so
            // it stays within 90..360. enhanceAndSave later applies this value to the file.
            rotation = rotation - 90;
            if (rotation <= 0) {
                rotation = 360;
            }
            return;
        }
        // Each filter click stores the enhance code that refreshFilterPicks maps to a bitmap.
        // These are the same codes createFilterBitmaps passes to enhanceImage.
        if (id == R.id.filter_original) {
            dealData.getBean().setEnhance(-1);
            animateMaskView();
            refreshFilterPicks();
        } else if (id == R.id.filter_grey) {
            dealData.getBean().setEnhance(10);
            animateMaskView();
            refreshFilterPicks();
        } else if (id == R.id.filter_enhance) {
            dealData.getBean().setEnhance(17);
            animateMaskView();
            refreshFilterPicks();
        } else if (id == R.id.filter_linear) {
            dealData.getBean().setEnhance(15);
            animateMaskView();
            refreshFilterPicks();
        } else if (id == R.id.filter_black_white) {
            dealData.getBean().setEnhance(16);
            animateMaskView();
            refreshFilterPicks();
        } else if (id == R.id.tv_crop_finish) {
            // The finish button is disabled so a second submission cannot start. It becomes
            // clickable again only on a save error or in the 512 branches that stay on this
            // screen.
            findViewById(R.id.tv_crop_finish).setClickable(false);
            processAndSend(512);
        } else if (id == R.id.ll_photo_continue) {
            // This takes the same rotate-and-save path as finish, but posts 1024 when the save is
            // done.
            processAndSend(1024);
        }
    }
    /**
     * This is the page rotation in degrees: it starts at 360 and drops by 90 for each
     * left-rotation click.
     */
    public int rotation = 360;
    /**
     * The mask view slides down by its own height over 800 ms as a transition cue. It is visible
     * while the animation runs and invisible when it ends.
     */
    public final void animateMaskView() {
        final View maskView = findViewById(R.id.mask_view);
        // The end value is the mask's measured height, which is 0 before layout.
        ObjectAnimator oa = ObjectAnimator.ofFloat(maskView, "translationY", 0, maskView.getHeight());
        oa.setDuration(800L);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                maskView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                maskView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.start();
    }


    /**
     * At most one tile is marked, and only one whose code equals the bean's enhance code. An
     * unknown code leaves the main image unchanged, and a bitmap that is still null clears it.
     */
    public final void refreshFilterPicks() {
        filterOriginal.setPick(dealData.getBean().getEnhance() == -1);
        filterGrey.setPick(dealData.getBean().getEnhance() == 10);
        filterEnhance.setPick(dealData.getBean().getEnhance() == 17);
        filterLinear.setPick(dealData.getBean().getEnhance() == 15);
        filterBlackWhite.setPick(dealData.getBean().getEnhance() == 16);
        switch (dealData.getBean().getEnhance()) {
            case -1:
                imageView.setImageBitmap(originalBitmap);
                break;
            case 10:
                imageView.setImageBitmap(greyBitmap);
                break;
            case 17:
                imageView.setImageBitmap(enhanceBitmap);
                break;
            case 15:
                imageView.setImageBitmap(linearBitmap);
                break;
            case 16:
                imageView.setImageBitmap(blackWhiteBitmap);
                break;
        }
    }

    /**
     * This builds all five filter bitmaps on an io thread while the processing dialog shows. It
     * returns at once if the scanner is not ready.
     */
    public final void startEnhance(final ScanImage bean) {
        if (!enhanceReady) {
            return;
        }
        loadingDialog.show(getString(R.string.cls_processing));
        Observable
            .just(bean)
            .subscribeOn(Schedulers.io())
            .map(bean1 -> createFilterBitmaps(bean, bean1))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onComplete() {
                    // The dialog is dismissed on completion or error; after success, the 768
                    // handler also dismisses it.
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onNext(Boolean aBoolean) {

                }
            });
    }

    /**
     * The page file is rotated on an io thread, and the what code is then posted to uiHandler. The
     * dialog stays open until the branch that handles the code dismisses it.
     */
    public final void processAndSend(final int what) {
        loadingDialog.show(getString(R.string.cls_processing));
        Observable
            .just(dealData.getBean())
            .subscribeOn(Schedulers.io())
            .map(bean -> enhanceAndSave(bean))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Boolean>() {
                @Override public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    // The message is sent only after enhanceAndSave returns. A failure goes to
                    // onError instead and re-enables the finish button.
                    uiHandler.sendEmptyMessage(what);
                }

                @Override
                public void onError(Throwable e) {
                    loadingDialog.dismiss();
                    findViewById(R.id.tv_crop_finish).setClickable(true);
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Result code 1 hands dealData back to the caller with the current filter choice, even if the
     * page was never saved.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("data", dealData);
        setResult(1, intent);
        finish();
    }

    @Override
    public void parseParams() {
        // A missing extra or missing bean is treated as a fatal parameter error.
        dealData = (EditParams) getIntent().getSerializableExtra("data");
        if (dealData == null || dealData.getBean() == null) {
            throw new RuntimeException("参数错误");
        }
        // An enhance code of 0 means no filter has been chosen yet. Task types 2 to 5 default to
        // code 15 and all other task types to code 17, so a tile is marked once the previews load.
        if (dealData.getBean().getEnhance() == 0) {
            switch (dealData.getTaskType()) {
                case 2:
                case 3:
                case 4:
                case 5:
                    dealData.getBean().setEnhance(15);
                    break;
                default:
                    dealData.getBean().setEnhance(17);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_single_enhance;
    }

    /**
     * Routing the back key through onBackPressed means the result intent is always set before
     * finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The trimmed file is decoded again for each filter, so every filter starts from a fresh
     * decode rather than stacking on another. Each result is encoded at quality 80, decoded into a
     * Bitmap and scaled by half.
     */
    private Boolean createFilterBitmaps(ScanImage image, ScanImage b) {
        Matrix matrix = new Matrix();
        // A half scale turns, for example, a 2000x3000 decode into a 1000x1500 bitmap, with
        // filtering enabled by the final createBitmap argument.
        matrix.setScale(0.5f, 0.5f);
        //原图
        int contextId = scanner.initThreadContext();
        try {

            int imageId = scanner.decodeImageS(image.getTrimPath());
            try {
                // Code -1 is the unfiltered rendering that the original tile shows.
                scanner.enhanceImage(contextId, imageId, -1);
                byte[] bytes = scanner.saveImageToByte(imageId, 80);
                originalBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            } finally {
                // Each decoded image id is released in its own finally block, so an exception in
                // one filter does not leak its native image.
                scanner.releaseImage(imageId);
            }

            //提亮
            int linear = scanner.decodeImageS(image.getTrimPath());
            try {
                scanner.enhanceImage(contextId, linear, 15);
                byte[] bytes3 = scanner.saveImageToByte(linear, 80);
                linearBitmap = BitmapFactory.decodeByteArray(bytes3, 0, bytes3.length);
                linearBitmap = Bitmap.createBitmap(linearBitmap, 0, 0, linearBitmap.getWidth(), linearBitmap.getHeight(), matrix, true);
            } finally {
                scanner.releaseImage(linear);
            }
            //增强
            int filter = scanner.decodeImageS(image.getTrimPath());
            try {
                scanner.enhanceImage(contextId, filter, 17);
                byte[] bytes1 = scanner.saveImageToByte(filter, 80);
                enhanceBitmap = BitmapFactory.decodeByteArray(bytes1, 0, bytes1.length);
                enhanceBitmap = Bitmap.createBitmap(enhanceBitmap, 0, 0, enhanceBitmap.getWidth(), enhanceBitmap.getHeight(), matrix, true);
            } finally {
                scanner.releaseImage(filter);
            }
            //灰度
            int grey = scanner.decodeImageS(image.getTrimPath());
            try {
                scanner.enhanceImage(contextId, grey, 10);
                byte[] bytes2 = scanner.saveImageToByte(grey, 80);
                greyBitmap = BitmapFactory.decodeByteArray(bytes2, 0, bytes2.length);
                greyBitmap = Bitmap.createBitmap(greyBitmap, 0, 0, greyBitmap.getWidth(), greyBitmap.getHeight(), matrix, true);
            } finally {
                scanner.releaseImage(grey);
            }
            //黑白
            int blackWhite = scanner.decodeImageS(image.getTrimPath());
            try {
                scanner.enhanceImage(contextId, blackWhite, 16);
                byte[] bytes4 = scanner.saveImageToByte(blackWhite, 80);
                blackWhiteBitmap = BitmapFactory.decodeByteArray(bytes4, 0, bytes4.length);
                blackWhiteBitmap = Bitmap.createBitmap(blackWhiteBitmap, 0, 0, blackWhiteBitmap.getWidth(), blackWhiteBitmap.getHeight(), matrix, true);
            } finally {
                scanner.releaseImage(blackWhite);
            }

            // Message 768 is posted only after all five bitmaps are assigned; an exception before
            // this skips it and reaches startEnhance's onError.
            uiHandler.sendEmptyMessage(768);
        } finally {
            scanner.destroyContext(contextId);
        }
        return true;
    }


    /**
     * The on-disk page is rotated by the current rotation value; the filter choice travels
     * separately in the bean's enhance code.
     */
    private Boolean enhanceAndSave(ScanImage b) {
        ScanUtils.rotateImage(scanner, b, rotation);
        return true;
    }

    /**
     * The activity is held through a WeakReference so queued messages do not keep a finished
     * activity alive. Each case looks the activity up through activityRef again.
     */
    public static class ResultHandler extends Handler {
        public final WeakReference<SingleEnhanceActivity> activityRef;

        public ResultHandler(SingleEnhanceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 256:
                    // obj carries the init result of the scanner; 0 means success
                    if ((int) msg.obj != 0) {
                        ToastUtils2.showToast("图片增强初始化失败");
                        activityRef.get().enhanceReady = false;
                    } else {
                        activityRef.get().enhanceReady = true;
                        activityRef.get().startEnhance(activityRef.get().dealData.getBean());
                    }
                    break;
                // The previews and the main image are filled once createFilterBitmaps has
                // finished, and then the dialog is dismissed.
                case 768:
                    activityRef.get().filterOriginal.setImageBitmap(activityRef.get().originalBitmap);
                    activityRef.get().filterGrey.setImageBitmap(activityRef.get().greyBitmap);
                    activityRef.get().filterEnhance.setImageBitmap(activityRef.get().enhanceBitmap);
                    activityRef.get().filterLinear.setImageBitmap(activityRef.get().linearBitmap);
                    activityRef.get().filterBlackWhite.setImageBitmap(activityRef.get().blackWhiteBitmap);

                    activityRef.get().refreshFilterPicks();

                    activityRef.get().loadingDialog.dismiss();
                    break;
                // The page is saved and rotated at this point. The branch is chosen by the ordinal
                // of the deal type, so it depends on that enum's declaration order.
                case 512:
                    activityRef.get().dealData.getBean().setIsGraffiti(false);
                    switch (activityRef.get().dealData.getDealType().ordinal()) {
                        // Only task types 1 and 6 add the page and continue to the sort screen,
                        // after PageRatioLoader calls back. Any other task type stays here with
                        // the button re-enabled.
                        case 1:
                            switch (activityRef.get().dealData.getTaskType()) {
                                case 1:
                                case 6:
                                    activityRef.get().dealData.addBitmapBean(activityRef.get().dealData.getBean());
                                    PageRatioLoader.load(activityRef.get().dealData.getList(), new LabelChooserCallback() {
                                        @Override
                                        public void onResult(ArrayList<ScanImage> list) {
                                            SingleEnhanceActivity context = activityRef.get();
                                            ScanUtils.computeWidthHeightRatio(context.dealData.getBean());
                                            context.loadingDialog.dismiss();
                                            ScannerSortOperationActivity.start(context, context.dealData);
                                        }
                                    });
                                    break;
                                default:
                                    activityRef.get().loadingDialog.dismiss();
                                    activityRef.get().findViewById(R.id.tv_crop_finish).setClickable(true);
                                    break;
                            }
                            break;
                        case 0:
                            // Unlike the branch above, the bean is added to the list before the
                            // task type is checked, so it is added for every task type.
                            activityRef.get().dealData.addBitmapBean(activityRef.get().dealData.getBean());
                            int taskType = activityRef.get().dealData.getTaskType();
                            if ((taskType == 1 || taskType == 6)) {
                                PageRatioLoader.load(activityRef.get().dealData.getList(), new LabelChooserCallback() {
                                    @Override
                                    public void onResult(ArrayList<ScanImage> list) {
                                        SingleEnhanceActivity context = activityRef.get();
                                        ScanUtils.computeWidthHeightRatio(context.dealData.getBean());
                                        context.loadingDialog.dismiss();
                                        ScannerSortOperationActivity.start(context, context.dealData);
                                    }
                                });
                            } else {
                                activityRef.get().loadingDialog.dismiss();
                                activityRef.get().findViewById(R.id.tv_crop_finish).setClickable(true);
                            }

                            break;
                        case 3:
                            // The edited bean replaces the entry at the original position in the
                            // parent's list, and the sort screen opens with the parent's
                            // parameters.
                            EditParams originalDealDTO = activityRef.get().dealData.getOriginalDealDTO();
                            ScanImage newB = activityRef.get().dealData.getBean();
                            ScanImage oldB = originalDealDTO.getList().get(originalDealDTO.getPosition());
                            originalDealDTO.getList().set(originalDealDTO.getPosition(), newB);
                            // For cached lists, the cache row found by the old bean's local id is
                            // overwritten. If no row matches, nothing is written.
                            if (originalDealDTO.isCache()) {
                                ScanPicture bean = new ScanPicture(newB,
                                        originalDealDTO.getTaskType(),
                                        originalDealDTO.getExpType(),
                                        originalDealDTO.getAiAnalyseType());
                                AbstractDao<ScanPicture, ?> bitmapBeanDao = DataManager2.session.bitmapBeanCacheDao;
                                QueryBuilder<ScanPicture> queryBuilder = bitmapBeanDao.queryBuilder()
                                        .where(BitmapBeanCacheDao.Properties.LocalId.eq(oldB.getLocalId()));
                                if (!queryBuilder.list().isEmpty()) {
                                    ScanPicture cacheBitmap = queryBuilder.list().get(0);
                                    // Reusing the existing primary key makes update rewrite that
                                    // row instead of adding a new one.
                                    bean.setId(cacheBitmap.getId());
                                    bitmapBeanDao.update(bean);
                                }
                            }
                            ScannerSortOperationActivity.start(activityRef.get(), originalDealDTO);
                            break;
                        case 2:
                        case 4:
                            // The task record is updated on an io thread. On true, the preview
                            // screen opens and this activity finishes; on false, only the dialog
                            // is dismissed.
                            Observable
                                .just(activityRef.get().dealData.getBean())
                                .subscribeOn(Schedulers.io())
                                .map(image -> updateTaskRecord(image))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable disposable) {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils2.showToast("图片处理出错！");
                                        activityRef.get().loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onComplete() {
                                        activityRef.get().loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onNext(Boolean flag) {
                                        if (flag) {
                                            Intent intent;
                                            // Task types 6 and 1 open the editable single-page
                                            // preview, and every other task type opens the
                                            // identity preview; both receive the list and
                                            // position.
                                            if (activityRef.get().dealData.getTaskType() == 6
                                                    || activityRef.get().dealData.getTaskType() == 1) {
                                                intent = new Intent(activityRef.get(), SinglePreviewActivity.class);
                                                intent.putExtra("isEditAble", true);
                                            } else {
                                                intent = new Intent(activityRef.get(), IdentityPreviewActivity.class);
                                            }
                                            intent.putExtra("photoList", activityRef.get().dealData.getList());
                                            intent.putExtra("position", activityRef.get().dealData.getPosition());
                                            activityRef.get().startActivity(intent);

                                            activityRef.get().finish();
                                        }
                                    }
                                });
                            break;
                        default:
                            activityRef.get().loadingDialog.dismiss();
                            break;
                    }
                    break;
            }
        }

        /**
         * This runs on an io thread. It deletes the image file and then looks up the page's task;
         * if there is no task it returns false and changes nothing else.
         */
        private Boolean updateTaskRecord(ScanImage image) {
            AppUtils2.deleteImageFile(image);
            ScanFileRecord task = DataManager2.getScannerResultByLocalId(image.getTaskId());
            if (task == null) {
                return false;
            }
            // The task is marked updated and the bitmap row is saved. Text record edits are
            // cleared for all of the task's bitmaps.
            task.setUpdate(true);
            DataManager2.updateScanner(task, true);

            DataManager2.updateBitmap(image);
            DataManager2.deleteTextRecordEditsByRecordId(AppUtils2.buildSelImage(DataManager2.getBitmapsForScanner(task)));

            ArrayList<ScanImage> list = new ArrayList<>();
            list.add(image);
            String selImage = AppUtils2.buildSelImage(list);

            // The text records whose task id column equals this image's selector string are
            // deleted, along with that selector's edits.
            DataManager2.session.getDatabase().execSQL("DELETE FROM TEXT_RECORD_ENTITY WHERE " + TextRecordEntityDao.Properties.TaskId.columnName + " = " + selImage);
            DataManager2.deleteTextRecordEditsByRecordId(selImage);

            AppUtils2.setImageModified(image, true);
            // The updated image is written back into dealData's list at its position, and the
            // reloaded task is stored, so the preview screens receive current data.
            activityRef.get().dealData.getList().set(activityRef.get().dealData.getPosition(), image);
            activityRef.get().dealData.setTask(task);
            return true;
        }
    }


    /**
     * This runs on the crop thread. It wraps each incoming message's what code as the obj of a new
     * 256 message, so ResultHandler reads it as the init result.
     */
    public class MessageRelay implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Message message = Message.obtain();
            message.what = 256;
            message.obj = msg.what;
            uiHandler.sendMessage(message);
            // Returning false also lets cropHandler's own handleMessage run after the relay.
            return false;
        }
    }
}
