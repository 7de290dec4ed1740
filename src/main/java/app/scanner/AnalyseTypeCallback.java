package app.scanner;

import cn.evledex.cloudscanner.homepage.TextPreviewActivity;
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseTypeSelectView;

import java.io.File;

public class AnalyseTypeCallback implements AIAnalyseTypeSelectView.ClickItemListener
{
	
	public final TextPreviewActivity activity;
	
	public AnalyseTypeCallback(TextPreviewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTypeSelected(AiFunction function) 
	{
		// Throws ClassCastException unless the activity's presenter is a TextPreviewPresenter.
		TextPreviewPresenter presenter = (TextPreviewPresenter) activity.presenter;
		String content = activity.contentInput.getText().toString();
		EventTracker.track(activity.task.getFront_task_id(), "AI\u89e3\u6587");
		String photosText = TaskFileHelper.toText(activity.photos);
		AnalyseRequestCallback requestCallback = new AnalyseRequestCallback(presenter, activity.task, photosText, function, activity.selection);
		// the text is written to a file first, then handed to the request
		String path = AppPaths.TEXT_DIR + System.currentTimeMillis() + ".txt";
		TaskFileHelper.writeText(content, new File(path), new TextFileWriteCallback(presenter, activity.task, photosText, function, activity.selection, path, requestCallback));
		activity.dialog.dismiss();
	}
	
}
