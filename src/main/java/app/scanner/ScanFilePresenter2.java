/*
 * Syncs the server's file list for a scan task into local ScanImage rows and downloads the images.
 * loadScanFiles fetches the list and runs syncFileList as the mapping step, so the rows are merged
 * before onResult runs. For non-editable records, onResult tells the view the task id and starts
 * downloadScanFiles. downloadScanFiles reads the rows on an io thread and requests each image by
 * picture id. saveDownloadedImage writes each image under scanDir/taskId/enhance, updates its row
 * and hands it to view.onItemSelected. Every subscription is passed to addDisposable. Task ids are
 * stored as strings and parsed with Long.parseLong, which throws on non-numeric text.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Response;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class ScanFilePresenter2 extends BasePresenter<ActionCallback> {

    /**
     * A single shared Gson re-serializes the untyped API result and parses it into a ScanFileInfo
     * list.
     */
    public static final Gson gson = new Gson();

    public ScanFilePresenter2(ActionCallback view) {
        super(view);
    }

    public void loadScanFiles(ScanFileRecord record) { // 加载扫描文件
        String s = AppConfig.tag;
        // 获取文件列表
        OcrApi.fetchByIdMapped(Long.parseLong(record.getTask_id()), (Function<ApiResponse, List>) result -> syncFileList(record, result), new EmptyCallback() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onResult(Object result) {
                List list = (List) result;
                // 可编辑文件，不需要下载
                if (!record.getEditAble()) {
                    view.onIdSelected(Long.parseLong(record.getTask_id()));
                    downloadScanFiles(Long.parseLong(record.getTask_id()));
                }
            }

            @Override
            public void onFail(String message) {
                view.onTextChanged(message);
            }
        });
    }

    private List syncFileList(ScanFileRecord record, ApiResponse result) {
        Object data = result.getResult();
        // A null result becomes the empty string, which Gson parses to null. That is why list is
        // null-checked before the loop.
        String json = data == null ? "" : gson.toJson(data);
        Type type = new TypeToken<List<ScanFileInfo>>() {
        }.getType();
        List<ScanFileInfo> list = gson.fromJson(json, type);
        if (record.getEditAble()) { // 可编辑的文件不需要写入数据库操作
            return list;
        }
        // 1. 读取原有本地数据
        ArrayList<ScanImage> selectBitMaps = DataManager2.getBitmapsByTaskId(String.valueOf(Long.parseLong(record.getTask_id())));
        // 2. 所有原有本地数据标记为旧数据
        if (selectBitMaps != null && selectBitMaps.size() > 0) {
            // Every existing row is marked old and written back. Rows matched below are cleared and
            // written back again.
            for (int i = 0; i < selectBitMaps.size(); i++) {
                selectBitMaps.get(i).setIsOld(true);
                DataManager2.updateBitmap(selectBitMaps.get(i));
            }
        } else {
            selectBitMaps = new ArrayList<>();
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ScanFileInfo item = list.get(i);
                Long picId = item.getId();
                // 通过id比对本地是否已有同一张图
                ScanImage selectBitMap = null;
                // Each server item does a linear search of the local rows, and the first row with
                // the same picture id wins.
                if (selectBitMaps.size() > 0) {
                    for (int j = 0; j < selectBitMaps.size(); j++) {
                        ScanImage picInfo = selectBitMaps.get(j);
                        if (selectBitMaps.get(j).getPicId() == picId) {
                            selectBitMap = picInfo;
                            break;
                        }
                    }
                }
                if (selectBitMap != null) {
                    // 图大小变化（且大小不为0）时设置为未下载
                    if (item.getSize() != 0 && item.getSize() != selectBitMap.getPic_size()) {
                        // Example: local size 1000 and server size 1200 clear the download flag. A
                        // server size of 0 leaves the flag as it is.
                        selectBitMap.setDownload(false);
                    }
                    // 设置排序位置
                    if (item.getType() == 7) {
                        // Type 7 items get Integer.MAX_VALUE, so they sort after every positioned
                        // item. Other items take their position in the server list, e.g. the third
                        // item gets index 2.
                        selectBitMap.setIndex(Integer.MAX_VALUE);
                    } else {
                        selectBitMap.setIndex(i);
                    }
                    // 标记为非旧数据
                    selectBitMap.setIsOld(false);
                    // The new size is stored after the comparison above, so the next sync compares
                    // against this value.
                    selectBitMap.setPic_size(item.getSize());
                    DataManager2.updateBitmap(selectBitMap);
                } else {
                    selectBitMap = new ScanImage();
                    selectBitMap.setPicId(item.getId());
                    selectBitMap.setIsOld(false);
                    // For new rows, the task id comes from the server item's scanId, not from the
                    // record.
                    selectBitMap.setTaskId(String.valueOf(item.getScanId()));
                    // 设置排序位置
                    if (item.getType() == 7) {
                        selectBitMap.setIndex(Integer.MAX_VALUE);
                    } else {
                        selectBitMap.setIndex(i);
                    }
                    selectBitMap.setUser(AppUtils.loadUserId());
                    // A new zero-size item starts with the download flag set; an item with a size
                    // starts with it cleared.
                    selectBitMap.setDownload(item.getSize() == 0);
                    selectBitMap.setPic_size(item.getSize());
                    // When the record's type is 1, every new row gets type 0; otherwise the server
                    // item's type is kept.
                    int bit_type = record.getType() == 1 ? 0 : item.getType();

                    selectBitMap.setType(bit_type);
                    DataManager2.saveBitmap(selectBitMap);

                }
                String log2 = "fileId:" + item.getId() + " ,fileSize:" + item.getSize();
            }
        }
        // Returns the parsed server list, which may be null, not the merged local rows.
        return list;
    }

    public void downloadScanFiles(Long taskId) { // 下载扫描文件
        String s = AppConfig.tag;
        // 1 获取所有待下载的文件列表
        Observable.just(taskId).map(value -> {
            return DataManager2.getDownloadedBitmapsByTaskId(String.valueOf(value));
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<ArrayList<ScanImage>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(ArrayList<ScanImage> bitmaps) {
                // 2. 循环下载文件
                if (bitmaps != null) {
                    for (ScanImage smallImgEntity : bitmaps) {
                        // 2.1 下载当前文件
                        OcrApi.requestByKey(null, String.valueOf(smallImgEntity.getPicId()), (Function<Response<ResponseBody>, ScanImage>) response -> saveDownloadedImage(taskId, smallImgEntity, response), new EmptyCallback() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            public void onResult(Object result) {
                                ScanImage res = (ScanImage) result;
                                view.onItemSelected(res);
                            }

                            @Override
                            public void onFail(String message) {
                                view.hideLoading3();
                                String log2 = "downloadScanFiles onError:" + message;
                            }
                        });
                        // 2.2 每发起一个文件的下载后，隔200 ms 再处理下一个文件
                        try {
                            // This sleep blocks the io thread that delivered the list, so n images
                            // take at least 200·n ms to dispatch, e.g. about 2 s for 10 images.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // An interruption is only printed, and the loop continues with the
                            // next image.
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            private ScanImage saveDownloadedImage(Long taskId, ScanImage smallImgEntity, Response response) {
                // 2.1.1 下载文件保存到本地
                if (response.code() == 200) {
                    String path = AppConfig.scanDir;
                    String taskDir = path + taskId;
                    // The origin, trim and enhance directories are created under scanDir plus the
                    // task id, but only enhance is written here.
                    AppUtils2.ensureDirExists(taskDir + "/origin/");
                    AppUtils2.ensureDirExists(taskDir + "/trim/");
                    AppUtils2.ensureDirExists(taskDir + "/enhance/");
                    String header = "header:" + response.headers().get("Content-disposition");
                    String contentDisposition = response.headers().get("Content-disposition");
                    if (contentDisposition != null && response.body() != null) {
                        InputStream body = ((ResponseBody) response.body()).byteStream();
                        // 获取文件名
                        int nameIndex = contentDisposition.indexOf("filename=");
                        // Nine is the length of "filename=". Example: from 'attachment;
                        // filename="a.jpg"; x=1' the substring is '"a.jpg"; x=1'; splitting on
                        // ';', trimming and removing quotes gives a.jpg. File.getName then drops
                        // any directory part, so 'dir/b.jpg' becomes 'b.jpg'.
                        String resName = nameIndex < 0 ? "" : new File(contentDisposition.substring(nameIndex + 9).split(";")[0].trim().replace("\"", "")).getName();
                        // Empty, "." and ".." cannot name a file inside enhance, so the body is
                        // closed and nothing is saved.
                        if (resName.isEmpty() || ".".equals(resName) || "..".equals(resName)) {
                            ((ResponseBody) response.body()).close();
                            return smallImgEntity;
                        }
                        String filePath = path + taskId + "/enhance/" + resName;
                        // The whole stream is decoded before the body is closed. A null decode,
                        // meaning the data is not a decodable image, returns without saving.
                        Bitmap bitmap = BitmapFactory.decodeStream(body);
                        ((ResponseBody) response.body()).close();
                        if (bitmap == null) {
                            return smallImgEntity;
                        }
                        // The image is re-encoded as JPEG at quality 100 under the server's file
                        // name, whatever extension that name has.
                        AppUtils2.saveBitmapAsJpeg(bitmap, filePath, 100);
                        String log5 = "filePath:" + filePath;
                        // 文件路径放到表
                        smallImgEntity.setEnhancePath(filePath);
                        // The row is marked downloaded and updated only after the file has been
                        // written.
                        smallImgEntity.setDownload(true);
                        DataManager2.updateBitmap(smallImgEntity);
                    } else {
                        String log6 = "code:" + response.code() + " ,message: " + response.message();
                    }
                }
                return smallImgEntity;
            }
        });
    }

}
