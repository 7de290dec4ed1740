package app.scanner;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

public class CloudScannerActivityCallback implements MainContract.ActivityCallback
{

	public final CloudScannerMainActivity activity;

	public CloudScannerActivityCallback(CloudScannerMainActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Selects the tag's tab, which filters the list the same way a tap on the tab strip does.
	 */
	@Override
	public void onTagSelected(int position)
	{
		activity.tabView.setCurrentTab(position);
	}

}
