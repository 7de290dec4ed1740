/*
 * On a label-chooser result, stores the images in the activity's task entity and opens
 * TaskCreateLabelActivity with that entity. It then clears the captured images, resets the task id
 * to 0 and finishes the activity, removing it from the back stack.
 */
package app.scanner;

import android.content.Intent;

import cn.evledex.cloudscanner.homepage.ScannerIdentityActivity;
import cn.evledex.cloudscanner.homepage.TaskCreateLabelActivity;

import java.util.ArrayList;

public class LabelSelectionCallback implements LabelChooserCallback
{
	
	public final ScannerIdentityActivity activity;
		
	public LabelSelectionCallback(ScannerIdentityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(ArrayList<ScanImage> list) 
	{
		Intent intent = new Intent(activity, TaskCreateLabelActivity.class);
		intent.putExtra("entity", activity.taskEntity);
		activity.taskEntity.setList(list);
		activity.startActivity(intent);
		activity.capturedImages.clear();
		activity.taskId = 0L;
		activity.finish();
	}
	
}
