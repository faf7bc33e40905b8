/*
 * Runs in the background for the guide fragment. It polls every 200 ms until the app cache
 * directory exists, then unpacks the archive at owner.unzipPath into it. It records the result in
 * owner.unzipDone and posts a GuideUiTask with code 8 to the UI thread.
 */
package app.guide.ui;

import com.hihonor.android.quanelix.utils.UIUtil;
import com.hihonor.android.quanelix.utils.UnCompressZip;

import app.quanelix.support.LogUtil;

import java.io.File;

public final class UnzipThread extends Thread
{
    public final UpgradePageFragment owner;
    
    public UnzipThread(UpgradePageFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void run()
    {
        // Without a context there is no cache directory, so the thread ends and no UI task is
        // posted.
        if (owner.getContext() == null)
        {
            return;
        }
        // wait until the cache directory exists, then unpack into it
        File cacheDir = owner.getContext().getCacheDir();
        while (!cacheDir.exists())
        {
            try
            {
                // An interrupt is only logged. Polling continues until the directory appears or
                // isUnzipping is cleared.
                Thread.sleep(200L);
            }
            catch (InterruptedException e)
            {
                LogUtil.error("UpgradePageFragment", "prepareForPages: InterruptedException ");
            }
            LogUtil.warn("UpgradePageFragment", "cacheDir.exists() = " + cacheDir.exists());
            // onDetach clears this volatile flag, which ends the wait without unpacking or posting
            // anything.
            if (!owner.isUnzipping)
            {
                return;
            }
        }
        owner.unzipper = new UnCompressZip(cacheDir);
        owner.unzipDone = owner.unzipper.unZipAndCacheData(new File(owner.unzipPath));
        UIUtil.runOnUIThread(new GuideUiTask(8, this));
    }
}
