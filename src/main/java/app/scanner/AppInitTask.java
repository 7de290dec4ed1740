/*
 * Runnable that calls ScannerSdkHelper.getInstance with the Application stored at construction,
 * discarding the returned instance.
 */
package app.scanner;

import android.app.Application;

public class AppInitTask implements Runnable
{
    public final Application application;
    
    public AppInitTask(Application application)
    {
        this.application = application;
    }
    
    @Override
    public void run()
    {
        ScannerSdkHelper.getInstance(application);
    }

}
