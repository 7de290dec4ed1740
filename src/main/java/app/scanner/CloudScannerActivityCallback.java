package app.scanner;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

public class CloudScannerActivityCallback implements MainContract.ActivityCallback
{

	/**
	 * Only keeps the activity; no method is declared here beyond the constructor.
	 */
	public final CloudScannerMainActivity activity;

	public CloudScannerActivityCallback(CloudScannerMainActivity activity)
	{
		this.activity = activity;
	}

}
