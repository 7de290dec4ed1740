/*
 * Handles a crop request through CropTypeDialog.CropTypeListener. It builds crop-photo edit
 * parameters from the owning activity's task and photo list, then starts SingleCropActivity with
 * them under the extra key "data".
 */
package app.scanner;

import android.content.Intent;

import cn.evledex.cloudscanner.homepage.IdentityPreviewActivity;
import cn.evledex.cloudscanner.homepage.SingleCropActivity;

public class SingleCropLauncher implements CropTypeDialog.CropTypeListener
{
    public final IdentityPreviewActivity owner;
    
    public SingleCropLauncher(IdentityPreviewActivity activity)
    {
        owner = activity;
    }

    public void onCropRequested(int position)
    {
        EditParams params = new EditParams(
            owner.task.getType(),
            owner.task.getExpType(),
            EditParams.DealType.CROP_PHOTO);
        params.setPosition(position);  // 当前照片位置
        params.setTask(owner.task);
        // position must be a valid index into resultPhotos, otherwise get throws before any
        // activity starts.
        params.setBean(owner.resultPhotos.get(position)); // 当前照片
        params.setList(owner.resultPhotos);    // 所有照片
        
        Intent intent = new Intent(owner, SingleCropActivity.class);
        intent.putExtra("data", params);
        owner.startActivity(intent);
    }
    
}
