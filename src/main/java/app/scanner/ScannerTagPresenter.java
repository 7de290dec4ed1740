/*
 * Keeps the user's tags in step between the server and the local database and reports them to a
 * ScannerListView. Each network operation passes a mapping function that applies the change
 * locally, then a callback that hides the loading view and informs the caller. On success it also
 * posts an EmptyHolder on the default EventBus. loadTags reads only the local store, refreshTags
 * replaces the local set with the server list, and insert, delete, update and sort each change one
 * tag or the order. Every subscription is added to the presenter's disposables.
 */
package app.scanner;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class ScannerTagPresenter extends BasePresenter<ScannerListView> {

    /**
     * Stores a newly created tag only when the response result is a non-empty string, which is
     * parsed as the tag id. Its local sort is one past the last tag from getAllTags, or 0 when
     * there are no tags; a last sort of 4 gives 5. Any exception, including one from a non-numeric
     * id, is printed, and the response is still returned unchanged.
     */
    public static ApiResponse insertTagLocal(TagEntity tagEntity, ApiResponse response) {
        if (!TextUtils.isEmpty((CharSequence) response.getResult())) {
            try {
                List<TagEntity> tagList = DataManager2.getAllTags();
                if (tagList.isEmpty()) {
                    tagEntity.setLocalSort(0);
                } else {
                    TagEntity last = tagList.get(tagList.size() - 1);
                    tagEntity.setLocalSort(last.getLocalSort() + 1);
                }
                String tagId = (String) response.getResult();
                tagEntity.setTagId(Long.valueOf(tagId));
                DataManager2.session.tagDao.insert(tagEntity);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        return response;
    }

    /**
     * Delete and update act on the passed entity without looking at the response.
     */
    public static ApiResponse deleteTagLocal(TagEntity tagEntity, ApiResponse response) {
        DataManager2.session.tagDao.delete(tagEntity);
        return response;
    }

    public static ApiResponse updateTagLocal(TagEntity tagEntity, ApiResponse response) {
        DataManager2.session.tagDao.update(tagEntity);
        return response;
    }

    /**
     * Makes the local tags match the server list. Each server tag gets its list index as sort, the
     * current user and a count of the scans that carry it. Tags are paired by tag id: matched
     * server tags are updated, unmatched ones are inserted, and local tags with no server match
     * are deleted. Example: server [A, B] and local [B, C] update B, insert A and delete C. A null
     * result or an empty server list leaves the local store untouched.
     */
    public static ApiResponse saveTagsLocal(ApiResponse response) {
        if (response.getResult() != null && !AppUtils.isListEmpty(((TagListHolder)response.getResult()).getTags())){
            List<TagEntity> netTagList = (List<TagEntity>) ((TagListHolder)response.getResult()).getTags();
            for (int i = 0; i < netTagList.size(); i++){
                TagEntity tag = netTagList.get(i);
                tag.setLocalSort(i);
                tag.setUser(AppUtils.loadUserId());
                tag.setLocalTaskNumber((int) DataManager2.countScannersWithTag(tag.getTagId()));
            }
            List<TagEntity> localTagList = DataManager2.getAllTags();

            List<TagEntity> updateList = new ArrayList<>();
            List<TagEntity> deleteList = new ArrayList<>();
            List<TagEntity> insertList = new ArrayList<>();
            for (int i = 0; i < netTagList.size(); i++){
                TagEntity netTag = netTagList.get(i);
                boolean match =  false;
                for (int j = 0; j < localTagList.size(); j++){
                    TagEntity localTag = localTagList.get(j);
                    if (netTag.getTagId() == localTag.getTagId()){
                        localTag.isMatchNetFlag = true;
                        // Copying the local primary key onto the server tag lets updateTags write
                        // over the existing row instead of adding another.
                        netTag.setId(localTag.getId());
                        match = true;
                        break;
                    }
                }

                if (match){
                    updateList.add(netTag);
                }
                else {
                    insertList.add(netTag);
                }
            }

            for (TagEntity localTag : localTagList){
                if (!localTag.isMatchNetFlag){
                    deleteList.add(localTag);
                }
            }

            //更新标签
            DataManager2.deleteTags(deleteList);
            DataManager2.updateTags(updateList);
            DataManager2.insertTags(insertList);
        }
        return response;
    }

    public ScannerTagPresenter(ScannerListView view) {
        super(view);
    }

    /**
     * Reads tags from the local store on an io thread and delivers them to the view on the main
     * thread. With pickup true, each tag's local task number is recounted from the scans that
     * carry it; otherwise the stored numbers are kept.
     */
    public void loadTags(boolean pickup) {
        Observable.just(pickup)
            .map(withCounts -> {
                List<TagEntity> tagEntityList;
                if (withCounts) {
                    tagEntityList = DataManager2.getAllTags();
                    for (int i = 0; i < tagEntityList.size(); i++){
                        TagEntity tag = tagEntityList.get(i);
                        tag.setLocalTaskNumber((int) DataManager2.countScannersWithTag(tag.getTagId()));
                    }
                } else {
                    tagEntityList = DataManager2.getAllTags();
                }
                return tagEntityList;
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(Object value) {
                    List list = (List) value;
                    view.onTagsLoaded(list);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Fetches the tag list from the server, syncs it locally through saveTagsLocal, then passes
     * the server tags to the view. On failure, pickdown true reloads local tags with pickup as the
     * count flag. pickdown false shows the message, or a generic error toast when it is empty.
     */
    public void refreshTags(boolean pickdown, boolean pickup) {
        view.showLoading3();
        OcrApi.requestMapped((Function<ApiResponse, ApiResponse>) response -> saveTagsLocal(response),
            new EmptyCallback() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onResult(Object internal) {
                    TagListHolder data = (TagListHolder) internal;
                    view.hideLoading3();
                    view.onTagsLoaded(data.getTags());
                }

                @Override
                public void onFail(String msg) {
                    view.hideLoading3();
                    if (pickdown) {
                        loadTags(pickup);
                    } else {
                        ToastUtils2.showLongToast(TextUtils.isEmpty(msg)? "请求异常" : msg);
                    }
                }

            });
    }

    /**
     * The local insert runs in the mapping step before onResult. After the caller's callback, an
     * EmptyHolder is sent through EventBus.getDefault().post, the same as for delete, update and sort.
     */
    public void insertTag(TagEntity tagEntity, ResultCallback4<String> callback) {
        view.showLoading3();
        OcrApi.createTagMapped(tagEntity, (Function<ApiResponse, ApiResponse>) response -> insertTagLocal(tagEntity, response),
            new EmptyCallback() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }
                @Override
                public void onResult(Object internal) {
                    String res = (String) internal;
                    view.hideLoading3();
                    // 描述：创建标签本地成功，刷新标签。
                    callback.onResult(res);
                    EventBus.getDefault().post(new EmptyHolder());
                }
                @Override
                public void onFail(String msg) {
                    // 描述：创建标签本地失败，报错提示
                    view.hideLoading3();

                    // An empty message falls back to a generic error text, and the caller's onFail
                    // still gets the original, possibly empty, message.
                    if (!TextUtils.isEmpty(msg)){
                        ToastUtils2.showLongToast(msg);
                    }
                    else {
                        ToastUtils2.showLongToast("请求异常");
                    }

                    callback.onFail(msg);
                }
            });
    }

    /**
     * Sends a one-element id array and removes the local row in the mapping step. Success and
     * failure are reported the same way as in insertTag.
     */
    public void deleteTag(TagEntity tagEntity, ResultCallback4<String> callback) {
        view.showLoading3();
        OcrApi.deleteTagsMapped(new Long[]{tagEntity.getTagId()}, (Function<ApiResponse, ApiResponse>) response -> deleteTagLocal(tagEntity, response),
            new EmptyCallback() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);

                }
                @Override
                public void onResult(Object internal) {
                    String res = (String) internal;
                    view.hideLoading3();
                    // 描述：删除标签本地成功，刷新标签。
                    callback.onResult(res);
                    EventBus.getDefault().post(new EmptyHolder());
                }

                @Override
                public void onFail(String msg) {
                    // 描述：删除标签本地失败，报错提示
                    view.hideLoading3();

                    if (!TextUtils.isEmpty(msg)){
                        ToastUtils2.showLongToast(msg);
                    }
                    else {
                        ToastUtils2.showLongToast("请求异常");
                    }

                    callback.onFail(msg);
                }
            });
    }

    /**
     * Pushes the edited tag to the server and updates the same entity locally; reporting matches
     * insertTag.
     */
    public void updateTag(TagEntity tagEntity, ResultCallback4<String> callback) {
        view.showLoading3();
        OcrApi.updateTagMapped(tagEntity, (Function<ApiResponse, ApiResponse>) response -> updateTagLocal(tagEntity, response),
            new EmptyCallback() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }
                @Override
                public void onResult(Object internal) {
                    String res = (String) internal;
                    view.hideLoading3();
                    // 描述：编辑标签本地成功，刷新标签。
                    callback.onResult(res);
                    EventBus.getDefault().post(new EmptyHolder());
                }
                @Override
                public void onFail(String msg) {
                    // 描述：编辑标签本地失败，报错提示
                    view.hideLoading3();

                    if (!TextUtils.isEmpty(msg)){
                        ToastUtils2.showLongToast(msg);
                    }
                    else {
                        ToastUtils2.showLongToast("请求异常");
                    }

                    callback.onFail(msg);
                }
            });
    }

    /**
     * Sends the tag ids in list order. In the mapping step it gives each non-null tag its index as
     * local sort, then saves the whole list. Unlike the other operations it shows no loading view
     * and takes no caller callback; only the event post or the error toast follows.
     */
    public void sortTags(List<TagEntity> tagList) {
        Long[] tagIds = new Long[tagList.size()];
        for (int i = 0; i < tagList.size(); i++) {
            tagIds[i] = tagList.get(i).getTagId();
        }
        OcrApi.sortTagsMapped(tagIds, (Function<ApiResponse, ApiResponse>) response -> {
            for (int i = 0; i < tagList.size(); i++) {
                TagEntity tag = tagList.get(i);
                if (tag != null) {
                    tag.setLocalSort(i);
                }
            }
            DataManager2.updateTags(tagList);
            return response;
        },
            new EmptyCallback() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }
                @Override
                public void onResult(Object internal) {
                    String res = (String) internal;
                    // 描述：标签排序本地成功
                    EventBus.getDefault().post(new EmptyHolder());
                }
                @Override
                public void onFail(String msg) {
                    // 描述：标签排序本地失败，报错提示
                    if (!TextUtils.isEmpty(msg)){
                        ToastUtils2.showLongToast(msg);
                    }
                    else {
                        ToastUtils2.showLongToast("请求异常");
                    }
                }
            });
    }
}
