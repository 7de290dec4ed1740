/*
 * Presenter for the scan sorting screen. It saves the ordered page images as a scan record and
 * then routes that record to an external result callback, a shareable PDF screen or a party
 * plagiarism check. It also drives the OCR follow-up steps: merging per-page word results,
 * converting HTML or downloading spreadsheet output, then opening the previews. Background work
 * runs on RxJava io or a shared five-thread pool, results are observed on the main thread, and
 * each subscription is registered through addDisposable. enhancePages hands the same
 * wordTaskResults array to RecordResolver and OcrSubscriber4.
 */
package app.scanner;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;
import cn.evledex.cloudscanner.homepage.ShareMoaPDFActivity;
import cn.evledex.cloudscanner.homepage.party_check_plagiarism.PartyPlagiarismCheckActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class ScanSortPresenter extends BasePresenter<ScannerSortOperationActivity> {

    public ScanSortPresenter(ScannerSortOperationActivity view) {
        super(view);
    }

    /**
     * Maps openTag to a tag name (2 table, 5 book, 6 the AI tag, anything else text) and returns
     * the first local tag with exactly that name, wrapped as #id#. For example, a matching tag
     * with id 12 yields "#12#". Returns an empty string when nothing matches, including when there
     * are no tags.
     */
    public final String getTagMarker(int openTag) {
        List<TagEntity> tagList = DataManager2.getAllTags();
        // 处理tag
        String tagTypeStr;
        if (openTag == 2) {
            tagTypeStr = "表格";
        } else if (openTag == 5) {
            tagTypeStr = "书籍";
        } else if (openTag == 6) {
            tagTypeStr = "AI解文";
        } else {
            tagTypeStr = "文字";
        }
        for (int i = 0; i < tagList.size(); i++) {
            TagEntity tagEntity = tagList.get(i);
            if (TextUtils.equals(tagEntity.getTagName(), tagTypeStr)) {
                return "#" + tagEntity.getTagId() + "#";
            }
        }
        return "";
    }

    /**
     * Builds the record off the main thread through createTask, then routes it on the main thread
     * by the task's open source. Any failure in createTask appears only as a generic toast.
     */
    public void openTaskResult(final EditParams task, ArrayList<ScanImage> imageData) {
        Observable.just(imageData)
                .map(new Function() {
                    @Override
                    public Object apply(Object input) {
                        return createTask(task, (ArrayList<ScanImage>) input);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object result) {
                        ScanFileRecord record = (ScanFileRecord) result;
                        // Routing uses the ordinal, so these cases depend on the declaration order
                        // of EditParams.OpenSource. Reordering that enum changes where each source
                        // goes. Ordinals not listed do nothing.
                        switch (task.getOpenSource().ordinal()) {
                            case 2: {
                                ArrayList<String> bitmaps = new ArrayList<>();
                                // Maps the pages returned for the new record's local id to their
                                // enhanced paths and hands them to the SDK callback. finishAll
                                // runs after that callback returns, so the host receives the paths
                                // before the scanner screens close.
                                for (ScanImage scanImage : DataManager2.getNonTypeSevenBitmapsByTaskId(record.getLocal_id())) {
                                    bitmaps.add(scanImage.getEnhancePath());
                                }
                                if (CloudScannerInit.resultFileCallBack != null) {
                                    AppUtils.reportEvent(ReportEvent.CMMO_CS_SDK_SMART_BILL_SHARE);
                                    CloudScannerInit.resultFileCallBack.onResult(bitmaps);
                                    ActivityStack.getInstance().finishAll();
                                } else {
                                    ToastUtils2.showShortToast("回调方法为空！");
                                }
                                break;
                            }
                            case 3: { // 智慧查重扫描
                                // If the task carries no user entity, startPartyCheck returns and
                                // the user gets no feedback.
                                startPartyCheck(task.getUserEntity(), record, task.getPartyCheckType());
                                break;
                            }
                            case 0:
                            case 1:
                            case 4: {
                                ScannerSortOperationActivity activity = view;
                                // The open source passed on is read from the activity's operationData,
                                // not from the task argument.
                                EditParams.OpenSource openSource = activity.operationData.getOpenSource();
                                Intent intent = new Intent(activity, ShareMoaPDFActivity.class);
                                intent.putExtra("mScannerTask", record);
                                intent.putExtra("openSource", openSource);
                                activity.startActivity(intent);
                                // Finishing here removes the sort screen, so back navigation from
                                // the PDF screen does not return to it.
                                activity.finish();
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showBottomToast("任务创建失败！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 生成一条新的任务记录
     */
    public static ScanFileRecord createTask(EditParams task, ArrayList<ScanImage> imageData) {
        //设置Index
        for (int index = 0; index < imageData.size(); index++) {
            // Add-button placeholders keep their old index, so real images get their list
            // position. For example, [img, add, img] gives the images indexes 0 and 2.
            ScanImage scanImage = imageData.get(index);
            if (!scanImage.isAddButton()) {
                scanImage.setIndex(index);
            }
        }

        ScanFileRecord scannerTask = new ScanFileRecord();
        scannerTask.setName(task.getTaskName());
        // The upload flag defaults to true when the preference has never been written.
        scannerTask.setIsUpload((boolean) FileUtils.getPreference("cls_is_upload_new", true));
        scannerTask.setReverse(task.isReverse());
        // The task must hold the new record before saveTaskBatch, which reads it back through
        // task.getTask().
        task.setTask(scannerTask);
        //保存
        ScanRecordHelper.saveTaskBatch(imageData, task.getTaskType(), 0, task.getTask());
        //清除原始路径
        FileUtils.clearLocalImageData();
        // Reloads the saved record by the first image's task id. An empty imageData throws
        // IndexOutOfBoundsException at get(0).
        return DataManager2.getScannerResultByLocalId(imageData.get(0).getTaskId());
    }

    /**
     * Drops null entries, then picks a path by count. None opens the preview without a result, one
     * is processed directly, and several are merged first by OcrApi.mergeWordResults, with
     * WordMergeCallback continuing the flow. For example, [a, null, b] leaves two entries and
     * takes the merge path.
     */
    public static void handleOcrResults(ScanSortPresenter presenter, ScanWordTask[] wordTaskResults,
                                        int openType, List<ScanImage> wordBitmaps) {
        ArrayList<ScanWordTask> validResults = new ArrayList<>();
        for (ScanWordTask wordTask : wordTaskResults) {
            if (wordTask != null) {
                validResults.add(wordTask);
            }
        }
        if (validResults.size() == 0) {
            presenter.view.openWordPreview(wordBitmaps, (ScanWordTask) null, false);
        } else if (validResults.size() == 1) {
            presenter.processOcrResult(validResults.get(0), openType, wordBitmaps);
        } else {
            // 多页识别结果先合并
            OcrApi.mergeWordResults(validResults, FileUtils.buildSelImage(wordBitmaps),
                    new WordMergeCallback(presenter, openType, wordBitmaps));
        }
    }

    /**
     * An existing HTML file path means the result is ready, so the preview opens at once with the
     * last flag false. Otherwise the HTML is converted and saved first, and the preview then opens
     * with true.
     */
    public void processOcrResult(ScanWordTask word, int openType,
                                 List<ScanImage> wordBitmaps) {
        if (!TextUtils.isEmpty(word.getHtmlFilePath())) {
            view.openWordPreview(wordBitmaps, word, false);
            return;
        }
        OcrApi.convertHtmlAndSave(word, new ResultCallback4() {
            @Override
            public void onResult(Object result) {
                ScanWordTask note = (ScanWordTask) result;
                // A converted result with zero words under openType 1 falls back to enhancePages,
                // which runs each page through RecordResolver again. Other types open the preview
                // even when it is empty.
                if (note.getWordTotal() == 0L && openType == 1) {
                    ScanSortPresenter.enhancePages(ScanSortPresenter.this, wordBitmaps);
                } else {
                    view.openWordPreview(wordBitmaps, word, true);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // On conversion failure, openType 1 also falls back to per-page processing,
                // without a toast. Other types show a toast, hide the OCR loading view and still
                // open the preview.
                if (openType == 1) {
                    ScanSortPresenter.enhancePages(ScanSortPresenter.this, wordBitmaps);
                } else {
                    ToastUtils2.showBottomToast(FileUtils.getStringById(R.string.cls_ocr_back_request_fail));
                    view.ocrLoadingView.hide(); //消失loading布局
                    view.openWordPreview(wordBitmaps, word, true);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }
        });
    }

    /**
     * Mirrors processOcrResult for spreadsheet output: a local PDF path opens the preview at once,
     * otherwise the result file is downloaded first. Success and failure both open the preview
     * with the same convertResponse object; only failure shows a toast and hides the loading view.
     */
    public void processPdfResult(List<ExcelRecordEntity> selectEntities,
                                 ExcelRecordEntity convertResponse,
                                 List<ScanImage> wordBitmaps) {
        if (!TextUtils.isEmpty(convertResponse.getPdfLocalPath())) {
            view.openExcelPreview(wordBitmaps, convertResponse, true);
            return;
        }
        OcrApi.downloadResultFile(null, convertResponse, new ResultCallback4() {
            @Override
            public void onResult(Object result) {
                ExcelRecordEntity note = (ExcelRecordEntity) result;
                view.openExcelPreview(wordBitmaps, convertResponse, true);
            }

            @Override
            public void onFail(String errMsg) {
                ToastUtils2.showBottomToast(FileUtils.getStringById(R.string.cls_ocr_back_request_fail));
                view.ocrLoadingView.hide(); //消失loading布局
                view.openExcelPreview(wordBitmaps, convertResponse, true);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }
        });
    }

    /**
     * 这个界面的工作线程池
     */
    public final Scheduler ioScheduler = IO_SCHEDULER;

    /**
     * Static, so every presenter instance shares this pool, and at most five page tasks run at the
     * same time.
     */
    private static final Scheduler IO_SCHEDULER = Schedulers.from(Executors.newFixedThreadPool(5));

    /**
     * Fans out one observable per page. Each emits its page index on the shared pool and is mapped
     * by RecordResolver, which also receives the wordTaskResults array sized to the page count.
     * merge runs them concurrently, and OcrSubscriber4 gets the emissions on the main thread. With
     * seven pages, five run at once and two wait for a free thread.
     */
    public static void enhancePages(ScanSortPresenter presenter,
                                    List<ScanImage> wordBitmaps) {
        ScanWordTask[] wordTaskResults = new ScanWordTask[wordBitmaps.size()];
        List<Observable> taskObservables = new ArrayList<>();
        for (int i = 0; i < wordBitmaps.size(); i++) {
            // just(step) captures the value when the observable is built, so each observable
            // carries its own index.
            final int step = i;
            // 添加任务
            taskObservables.add(
                    Observable.just(step).subscribeOn(presenter.ioScheduler)
                            .map(new RecordResolver(presenter, wordBitmaps, wordTaskResults)));
        }
        // 等待子任务完成
        Observable.merge((Iterable) taskObservables).subscribeOn(presenter.ioScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OcrSubscriber4(presenter, wordBitmaps, wordTaskResults));
    }

    /**
     * 合并智慧查重的pdf，并且启动智能查重
     */
    public final void startPartyCheck(ContactUser userEntity, ScanFileRecord htmlBody,
                                      TextMode partyCheckType) {
        // Without a user or a record this returns silently. Otherwise it shows the loading dialog,
        // if there is one, before the background chain starts.
        if (userEntity == null || htmlBody == null) {
            return;
        }
        if (view.loadingDialog != null) {
            view.loadingDialog.show("正在生成文档...");
        }
        // 先检查有没有智慧查重这个标签，没有就创建标签
        Observable.just(htmlBody).map(new Function() {
            @Override
            public Object apply(Object input) {
                List<TagEntity> tagEntities = DataManager2.getAllTags();
                boolean hasPartyTag = false;
                for (TagEntity tagEntity : tagEntities) {
                    String tagName = tagEntity.getTagName();
                    if (tagName.equals("智慧查重")) {
                        hasPartyTag = true;
                        break;
                    }
                }
                return hasPartyTag;
            }
        }).flatMap(new Function() {
            @Override
            public Object apply(Object hasTag) {
                if (!(Boolean) hasTag) {
                    TagEntity newEntity = new TagEntity();
                    newEntity.setFontColour("#AD7B0E");
                    newEntity.setTagColour("#FFF6DF");
                    newEntity.setTagName("智慧查重");
                    return ApiManager.createTag(newEntity);
                } else {
                    // 发送一个empty事件
                    return Observable.just("");
                }
            }
        }).flatMap(new Function() {
            @Override
            public Object apply(Object input) {
                // Only an ApiResponse item, which means a tag was just created, triggers the
                // refetch; the empty-string marker skips it.
                if (input instanceof ApiResponse) {
                    // 如果上面是创建标签, 则要同步一次标签
                    return ApiManager.getApiService().getUserTags();
                } else {
                    // 发送一个empty事件
                    return Observable.just("");
                }
            }
        }).map(input -> syncTags(htmlBody, input))
                .map(input -> {
                    // syncTags returns htmlBody itself, so both record arguments are the same
                    // object. A null document is turned into an IOException so that onError shows
                    // its message.
                    DocumentRecord doc = savePartyCheckRecord(htmlBody, userEntity, partyCheckType, (ScanFileRecord) input);
                    if (doc == null) {
                        throw new IOException("文档生成失败！");
                    }
                    return doc;
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object result) {
                        DocumentRecord doc = (DocumentRecord) result;
                        Activity activity = view;
                        Intent intent = new Intent(activity, PartyPlagiarismCheckActivity.class);
                        intent.putExtra("data", doc);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors show the exception message in a toast and hide the loading view.
                        // On success onNext leaves the screen, and onComplete then hides the
                        // loading view.
                        t.printStackTrace();
                        ToastUtils2.showBottomToast(t.getMessage());
                        view.hideLoading3();
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading3();
                    }
                });
    }

    /**
     * Reconciles local tags with a fetched list, but only when the input is an ApiResponse holding
     * a non-empty TagListHolder; any other input, such as the empty-string marker, returns
     * htmlBody untouched. Each fetched tag gets its list position as local sort, the current user
     * and a scan count. Matched ids are updated and keep the local primary key, unmatched fetched
     * tags are inserted, and local tags that no fetched tag matched are deleted.
     */
    public static ScanFileRecord syncTags(ScanFileRecord htmlBody, Object input) {
        if (input instanceof ApiResponse) {
            ApiResponse response = (ApiResponse) input;
            if (response.getResult() != null &&
                    !AppUtils.isListEmpty(
                            ((TagListHolder) response.getResult()).getTags())) {
                List<TagEntity> tags = ((TagListHolder) response.getResult()).getTags();
                for (int i = 0; i < tags.size(); i++) {
                    TagEntity tagEntity = tags.get(i);
                    //给每个标签设置本地位置
                    tagEntity.setLocalSort(i);
                    tagEntity.setUser(AppUtils.loadUserId());
                    //获得这个标签对应的扫描件数量
                    long num = DataManager2.countScannersWithTag(tagEntity.getTagId());
                    tagEntity.setLocalTaskNumber((int) num);
                }

                List<TagEntity> databaseTags = DataManager2.getAllTags();
                //需要插入的
                List<TagEntity> insertTags = new ArrayList<TagEntity>();
                //需要更新的
                List<TagEntity> updateTags = new ArrayList<TagEntity>();
                //找出需要删除的标签
                List<TagEntity> deleteTags = new ArrayList<TagEntity>();
                //找出需要新增
                //遍历网络
                for (int i = 0; i < tags.size(); i++) {
                    TagEntity netTag = tags.get(i);
                    boolean matchResult = false;
                    for (int idx = 0; idx < databaseTags.size(); idx++) {
                        TagEntity localTag = databaseTags.get(idx);
                        // The first local tag with the same id wins. For example, fetched ids [3,
                        // 5] against local ids [5, 8] update 5, insert 3 and delete 8.
                        if (netTag.getTagId() == localTag.getTagId()) {
                            // The delete pass below treats any local tag whose flag is still false
                            // as gone remotely.
                            localTag.isMatchNetFlag = true;
                            matchResult = true;
                            //匹配后先保存主键
                            netTag.setId(localTag.getId());
                            break;
                        }
                    }
                    if (matchResult) {
                        updateTags.add(netTag);
                    } else {
                        insertTags.add(netTag);
                    }
                }
                //需要删除的标签
                for (TagEntity tag : databaseTags) {
                    if (!tag.isMatchNetFlag) {
                        deleteTags.add(tag);
                    }
                }
                DataManager2.deleteTags(deleteTags);
                DataManager2.updateTags(updateTags);
                DataManager2.insertTags(insertTags);
            }
        }
        return htmlBody;
    }

    /**
     * Builds a PDF from the record's enhanced page images under AppConfig.PDF_DIR, named by a new
     * snowflake id. It then stores a DocumentRecord describing the PDF and the target user, and
     * tags the scan record. Returns null when the record has no images, the directory cannot be
     * created or the file cannot be created.
     */
    public static DocumentRecord savePartyCheckRecord(ScanFileRecord htmlBody,
                                                      ContactUser userEntity,
                                                      TextMode partyCheckType,
                                                      ScanFileRecord input) throws IOException {
        List<ScanImage> generalImages = DataManager2.getBitmapsForScanner(htmlBody);
        List<String> bitmaps = new ArrayList<>();
        if (AppUtils.isListEmpty(generalImages)) {
            return null;
        } else {
            for (ScanImage bitmapInfoEntity : generalImages) {
                bitmaps.add(bitmapInfoEntity.getEnhancePath());
            }
        }
        SnowflakeIdWorker worker = new SnowflakeIdWorker();
        Long filePdfId = worker.nextId();

        File pdfFile = new File(AppConfig.PDF_DIR,
                filePdfId + ".pdf");
        if (!pdfFile.getParentFile().exists()) {
            boolean mkdirs = pdfFile.getParentFile().mkdirs();
            if (!mkdirs) {
                return null;
            }
        }
        // An existing file with the same name is removed so that createNewFile can succeed;
        // createNewFile returns false if the file is still there.
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
        boolean haveFile = pdfFile.createNewFile();
        if (!haveFile) {
            return null;
        }

        // The stored PDF path comes from the file returned here, not from pdfFile.
        File file = PdfExporter.buildPdfFile(bitmaps, pdfFile.getAbsolutePath());

        DocumentRecord entity = new DocumentRecord();
        entity.setCreateUserId(AppUtils.loadUserId());
        entity.setLocalId(filePdfId);
        entity.setCompany(userEntity.getCorpName());
        String path = "";
        // The department prefers the user's absolute path and falls back to deptName when that
        // path is null.
        if (userEntity.getAbsolutePath() != null) {
            path = userEntity.getAbsolutePath();
        } else {
            path = userEntity.deptName;
        }
        entity.setDepartment(path);
        entity.setNickname(userEntity.getUserName());
        entity.setSmapId(userEntity.getSmapUid());
        entity.setEmpId(userEntity.getId());
        entity.setTargetUserId(userEntity.getUserId());
        // Ordinals 0 and 1 map to types 0 and 1. Any other TextMode value throws, and the caller's
        // chain reports it through onError.
        switch (partyCheckType.ordinal()) {
            case 0:
                entity.setType(0);
                break;
            case 1:
                entity.setType(1);
                break;
            default:
                throw new RuntimeException("PartyCheckType illegal");
        }
        entity.setPdfName(htmlBody.getName());
        entity.setPdfPath(file.getAbsolutePath());
        entity.setFontTaskId(htmlBody.getFront_task_id());
        entity.setCreateTime(new Date());
        entity.setUpdateTime(new Date());
        //插入到数据库
        DataManager2.session.partyPlagiarismCheckRecordDao.insert(entity);
        //打标签
        ScanRecordHelper.addTagToRecord(htmlBody.getFront_task_id(), "智慧查重");
        return entity;
    }

}
