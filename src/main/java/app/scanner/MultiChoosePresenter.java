/*
 * Collects the images behind a set of selected scan records for the multi-choose screen. For each
 * record, an observable on the io scheduler reads the stored images. Only when none are stored
 * does it ask the server for the record's file list and reconcile the local rows with it. zip then
 * joins the per-record lists in selection order and hands the combined list to the callback on the
 * main thread. Every subscription goes through addDisposable, and detach() also resets the shared
 * EnhanceDownloader's queue state.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.homepage.ScannerMultiChooseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

public class MultiChoosePresenter extends BasePresenter<ScannerMultiChooseActivity> {
    /**
     * 正在加载状态
     */
    public boolean loading = false;

    public MultiChoosePresenter(ScannerMultiChooseActivity view) {
        super(view);
    }

    /**
     * Static setter that stores the flag and returns the same value, so it can be used inside an
     * expression.
     */
    public static boolean setLoading(MultiChoosePresenter presenter, boolean loading) {
        presenter.loading = loading;
        return loading;
    }

    /**
     * Besides the base cleanup, clears the downloader singleton's pending paths and its allQueued
     * flag, so the shared downloader is left with no pending work from this screen.
     */
    @Override
    public void detach() {
        super.detach();
        EnhanceDownloader downloader = EnhanceDownloader.getInstance();
        downloader.allQueued = false;
        downloader.pendingPaths.clear();
    }

    /**
     * 加载已选的图片
     */
    public void loadSelectedImages(List<ScanFileRecord> selected,
                            final SelectionCallback callback) {
        // Holds one observable per selected record, in the same order as the selection.
        List<Observable<List<ScanImage>>> list = new ArrayList<>();
        for (ScanFileRecord imageFile : selected) {
            Observable<List<ScanImage>> add = Observable.just(imageFile).map(new Function() {
                @Override
                public Object apply(Object o) throws IOException {

                    ScanFileRecord imageFile = (ScanFileRecord) o;
                    List<ScanImage> images = new ArrayList<>();
                    // An identity record yields at most one image. If it has a local id or an
                    // image URL, it yields a new ScanImage whose enhance path is that URL.
                    // Otherwise it yields the stored type-seven image for its task id, if there is
                    // one.
                    if(imageFile.isIdentityType()){
                        ScanImage si;
                        if(!TextUtils.isEmpty(imageFile.getLocal_id()) || !TextUtils.isEmpty(imageFile.getImageUrl())){
                            si = new ScanImage();
                            si.setEnhancePath(imageFile.getImageUrl());
                            images.add(si);
                        }else {
                            si = DataManager2.getTypeSevenBitmapByTaskId(imageFile.getTask_id());
                            if(si != null){
                                images.add(si);
                            }
                        }
                    }else {
                        // Any other record takes all of its stored images.
                        images.addAll(DataManager2.getBitmapsForScanner(imageFile));
                    }

                    if (AppUtils.isListEmpty(images)) {
                        // The server is queried only when nothing is stored locally. A non-numeric
                        // task id makes parseLong throw here. If body() is null or the code is not
                        // "200", images stays empty.
                        Response<ApiResponse<List<ScanFileInfo>>> serverResponse =
                                OcrApi.fetchTagsById(Long.valueOf(Long.parseLong(imageFile.getTask_id()))).execute();
                        //请求服务器
                        if (serverResponse.body() != null
                                && TextUtils.equals(serverResponse.body().getCode(), "200")) {
                            List<ScanFileInfo> fileList = serverResponse.body().getResult();
                            // For an editable record, the stored non-type-seven images are
                            // reloaded by local id. For each server entry whose size is 0, the
                            // local image with the same picId is given update type 1 and saved,
                            // and the record is flagged as updated. For example, an entry with id
                            // 42 and size 0 changes only the first local image with picId 42,
                            // because of the break.
                            if(imageFile.getEditAble()){
                                images = DataManager2.getNonTypeSevenBitmapsByTaskId(imageFile.getLocal_id());
                                if (fileList != null && fileList.size() > 0) {
                                    for (int i = 0;i < fileList.size();i++) {
                                        ScanFileInfo dto = fileList.get(i);
                                        if(dto.getSize() == 0){
                                            if (images != null && images.size() > 0) {
                                                for (int s = 0;s < images.size();s++) {
                                                    if(images.get(s).getPicId() == dto.getId()){
                                                        images.get(s).setUpdate_type(1);
                                                        DataManager2.updateBitmap(images.get(s));
                                                        imageFile.setUpdate(true);
                                                        DataManager2.updateScanner(imageFile,false);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }else {
                                // For a non-editable record, the stored non-type-seven images are
                                // reloaded by task id and all marked old before saving. Any image
                                // that matches no server entry below therefore stays old.
                                images = DataManager2.getNonTypeSevenBitmapsByTaskId(imageFile.getTask_id());
                                if (images != null && images.size() > 0) {
                                    for (ScanImage img : images) {
                                        img.setIsOld(true);
                                    }
                                } else {
                                    // With no stored images, the list becomes an empty mutable
                                    // list so new entries can be appended.
                                    images = new ArrayList<>();
                                }
                                DataManager2.saveBitmaps(images);
                                if (fileList != null && fileList.size() > 0) {
                                    for (int i = 0;i < fileList.size();i++) {
                                        ScanFileInfo dto = fileList.get(i);
                                        // Each server entry i is matched to a local image by
                                        // picId, and the loop index i becomes that image's index,
                                        // so the local order follows the server list.
                                        Long picId = dto.getId();
                                        // 在已有图片中查找相同picId的图片
                                        ScanImage image = null;
                                        for (ScanImage candidate : images) {
                                            // The ids are compared as primitive longs; a null id
                                            // from getId() throws NullPointerException here.
                                            if (candidate.getPicId() == picId.longValue()) {
                                                image = candidate;
                                                break;
                                            }
                                        }
                                        if (image != null) {
                                            // A nonzero server size that differs from the stored
                                            // size clears the download flag and deletes the local
                                            // file. For example, stored size 1000 and server size
                                            // 1200 trigger this; a server size of 0 skips the
                                            // check entirely.
                                            if(dto.getSize() != 0){
                                                if(dto.getSize() != image.getPic_size()){
                                                    image.setDownload(false);
                                                    AppUtils2.deleteImageFile(image, true);
                                                }
                                            }

                                            // Every matched image is marked current and takes the
                                            // server's index and size, even when that size is 0.
                                            image.setIsOld(false);
                                            image.setIndex(i);
                                            image.setPic_size(dto.getSize());
                                            DataManager2.updateBitmap(image);
                                        } else {
                                            // For identity records, only unmatched server entries
                                            // of type 7 create new images; for other records,
                                            // every unmatched entry does.
                                            boolean isNew = !imageFile.isIdentityType() || dto.getType() == 7;
                                            if (isNew) {
                                                ScanImage img = new ScanImage();
                                                img.setIsOld(false);
                                                img.setPicId(dto.getId());
                                                img.setTaskId(String.valueOf(dto.getScanId()));
                                                img.setIndex(i);
                                                img.setUser(AppUtils.loadUserId());
                                                // An entry of size 0 is created as already
                                                // downloaded; any other size starts out as not
                                                // downloaded.
                                                img.setDownload(dto.getSize() == 0);
                                                img.setPic_size(dto.getSize());
                                                img.setType(0);
                                                DataManager2.saveBitmap(img);
                                                // Appending the new image means a later server entry
                                                // with the same picId matches it instead of creating
                                                // a second one.
                                                images.add(img);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return images;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            list.add(add);
        }
        // zip waits for one list from every record, then flattens the lists in selection order and
        // skips null or non-list entries. With no selected records, zip emits nothing and
        // onSelected is never called.
        Observable.zip(list, new Function() {
            @Override
            public Object apply(Object o) {
                Object[] objects = (Object[]) o;
                List<ScanImage> results = new ArrayList<>();
                for (Object obj : objects) {
                    if (obj != null && (obj instanceof List)) {
                        //noinspection unchecked
                        results.addAll((List<ScanImage>) obj);
                    }
                }
                return results;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<List<ScanImage>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<ScanImage> images) {
                        //所有的图片获取完成
                        callback.onSelected(images);
                    }

                    // A failure in any one record ends the whole zip. This includes a server I/O
                    // error or a task id that is not a number. In that case only the view's
                    // loading indicator is hidden, and onSelected is not called.
                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading3();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public interface SelectionCallback {
        /**
         * 获取已选文件
         */
        void onSelected(List<ScanImage> files);
    }
}
