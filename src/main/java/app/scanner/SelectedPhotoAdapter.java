/*
 * Lists scanned page thumbnails plus an optional add tile. Page rows show the page number and the
 * enhanced image. In mode 1 the checkbox and an image tap toggle ScanImage.select and refresh the
 * ScannerBatActivity title. In other modes a tap opens SinglePreviewActivity, and mode -1 also
 * opens the batch editor on long press. The add tile is hidden past 300 entries and opens
 * ScannerReplaceActivity with the remaining capacity. Context must be a ScannerBatActivity in mode
 * 1, and the listener a ScannerPreviewActivity.
 */
package app.scanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerBatActivity;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;
import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;
import cn.evledex.cloudscanner.homepage.SinglePreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

public class SelectedPhotoAdapter extends MultiItemAdapter<ScanImage, CommonViewHolder> {

    public final Context context;
    public final OnPhotoActionListener listener;
    /**
     * The three-argument constructor leaves this at -1 and registers the add-tile layout for type
     * 1; the four-argument constructor sets the mode and registers only the page layout.
     */
    public int mode = -1;
    /**
     * Set on the first add-tile tap. Nothing in this class resets it, so later taps on the same
     * adapter do nothing.
     */
    public boolean replaceLaunched=false;

    public SelectedPhotoAdapter(Context context, ArrayList<ScanImage> data,int mode,OnPhotoActionListener listener) {
        super(data);
        this.context = context;
        this.mode=mode;
        this.listener = listener;
        setLayoutId(0, R.layout.cls_item_preview_selected_photos_scanner);
    }

    public SelectedPhotoAdapter(Context context, ArrayList<ScanImage> data, OnPhotoActionListener listener) {
        super(data);
        this.context = context;
        this.listener = listener;
        setLayoutId(0, R.layout.cls_item_preview_selected_photos_scanner);
        setLayoutId(1, R.layout.cls_item_preview_add_photo);
    }

    @Override
    public int getItemType(int position) {
        return data.get(position).isAddButton() ? 1 : 0;
    }

    @Override
    public void convert(CommonViewHolder viewHolder, ScanImage data) {
        switch (viewHolder.getItemViewType()) {
            case 0:
                // Indexes are zero-based, so index 0 shows as 1.
                viewHolder.setText(R.id.tv_num, String.valueOf(data.getIndex() + 1));
                File photoFile = null;
                RequestBuilder<Drawable> rb=null;
                // The Glide signature is the file length, so an edited enhance file with a new
                // size bypasses the cache. A change that keeps the same size reuses the cached
                // image.
                if (!TextUtils.isEmpty(data.getEnhancePath())&&(photoFile = new File(data.getEnhancePath())).exists()&&photoFile.isFile()) {
                    rb=Glide.with(context)
                            .load(photoFile)
                            .apply(RequestOptions.signatureOf(new ObjectKey(photoFile.length())));
                } else {
                    rb=Glide.with(context)
                            .load(R.drawable.cls_ic_scan_preview_default);
                }
                rb.into((ImageView) viewHolder.findView(R.id.iv_photo));
                CheckBox cb=(CheckBox) viewHolder.findView(R.id.cbRight);
                String msg="flag:"+mode;
                if (1==mode){
                    cb.setVisibility(View.VISIBLE);
                    // The old listener is removed before setChecked, so a recycled holder does not
                    // fire it with the previous page's data.
                    cb.setOnCheckedChangeListener(null);
                    viewHolder.setAlpha(R.id.iv_photo, data.isSelect() ? 0.8f : 1.0f);
                    cb.setChecked(data.isSelect());
                    viewHolder.findView(R.id.iv_photo).setOnClickListener(null);
                    viewHolder.findView(R.id.iv_photo).setOnLongClickListener(null);
                    viewHolder.setOnCheckedListener(R.id.cbRight,(buttonView,isChecked)->{
                        onSelectChanged(viewHolder,data,buttonView,isChecked);
                    });
                    // Flipping the checkbox fires the checked listener above, so an image tap and
                    // a checkbox tap both end in onSelectChanged.
                    viewHolder.findView(R.id.iv_photo).setOnClickListener(v->{
                        cb.setChecked(!data.isSelect());
                    });
                }else{
                    cb.setVisibility(View.GONE);
                    // The checkbox listener and long-press handler are cleared first, and the long
                    // press is reattached only in mode -1. A recycled holder therefore keeps no
                    // handler from another mode.
                    viewHolder.setOnCheckedListener(R.id.cbRight,(CompoundButton.OnCheckedChangeListener)null);
                    viewHolder.findView(R.id.iv_photo).setOnLongClickListener(null);
                    viewHolder.findView(R.id.iv_photo).setOnClickListener(v -> openPreview(viewHolder,v));
                    if (-1==mode){
                        viewHolder.findView(R.id.iv_photo).setOnLongClickListener(v -> onItemLongClick(viewHolder,v));
                    }
                }
                break;
            case 1:
                // Counts include the add tile, so it disappears once there are more than 300
                // entries, matching the cap used in onAddPhotoClick.
                if(this.data.size()>300){
                    viewHolder.findView(R.id.ll_root).setVisibility(View.GONE);
                }else{
                    viewHolder.findView(R.id.ll_root).setVisibility(View.VISIBLE);
                }
                viewHolder.findView(R.id.iv_add_photo).setOnClickListener(v -> onAddPhotoClick(v));
                break;
        }
    }

    private void onSelectChanged(CommonViewHolder commonViewHolder, ScanImage data, CompoundButton buttonView, boolean isChecked) {
        commonViewHolder.setAlpha(R.id.iv_photo, isChecked ? 0.8f : 1.0f);
        data.setSelect(isChecked);
        ((ScannerBatActivity)context).refreshSelectionTitle();
    }

    private boolean onItemLongClick(CommonViewHolder holder,View view){
        if (listener!=null){
            int position=holder.getAdapterPosition();
            ((ScannerPreviewActivity) listener).openBatchEditor(position);
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * Opens only when a task exists and the tapped page is downloaded or has a local id. The
     * adapter position is turned into an index among real pages. For [add, p0, p1, p2] and a tap
     * at 3: the add tile makes pos 2 and size 3; reversed order then makes size 2 and pos 0.
     */
    private void openPreview(CommonViewHolder commonViewHolder, View v) {
        if (listener!=null){
            int pos=commonViewHolder.getAdapterPosition();
            ScannerPreviewActivity activity = (ScannerPreviewActivity) listener;
            if (activity.task != null) {
                List<ScanImage> photos = activity.photoAdapter.data;
                // The photo is looked up with the unadjusted adapter position, because photos
                // still contains the add tile.
                ScanImage photo = photos.get(pos);
                if (photo.getDownload() || !TextUtils.isEmpty(photo.getLocalId())) {
                    int size = photos.size();
                    // the add button occupies the first slot
                    if (photos.get(0).isAddButton()) {
                        pos--;
                        size--;
                    }
                    if (activity.task.getReverse() != null && activity.task.getReverse()) {
                        size--;
                        pos = size - pos;
                    }
                    Intent intent = new Intent(activity.context, SinglePreviewActivity.class);
                    intent.putExtra("position", pos);
                    intent.putExtra("photoList", ScanRecordHelper.filterNonAddButton(activity.photos));
                    intent.putExtra("isEditAble", activity.editable);
                    activity.context.startActivity(intent);
                }
            }
        }
    }

    private void onAddPhotoClick(View view) {
        if(!replaceLaunched){
            replaceLaunched=true;
            // Reads the task id from index 1, because the add tile can occupy index 0. The list
            // needs at least two entries.
            // A page's task id is its task's local id (the server's id only on downloaded tasks).
            String taskId = data.get(1).getTaskId();
            ScanFileRecord task = DataManager2.getScannerResultByLocalOrTaskId(taskId);
            if (task == null) {
                return;
            }
            Intent intent = new Intent(context, ScannerReplaceActivity.class);

            EditParams params = new EditParams(task.getType(), task.getExpType(), EditParams.DealType.ADD_PHOTO);
            params.setTask(task);
            params.setReverse(task.getReverse() != null && task.getReverse());
            //maxAddCount为当前剩余可添加的图片数量
            params.setMaxAddCount(300-data.size()+1);

            intent.putExtra("data", params);
            // The new-task flag lets startActivity work even when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public interface OnPhotoActionListener {

    }

}
