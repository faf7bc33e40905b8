/*
 * Posts a GuideUiTask, built with code 7 and this runner, to the UI thread. owner and index carry
 * the fragment and an earlier settled page index to that task.
 */
package app.guide.ui;

import com.hihonor.android.quanelix.utils.UIUtil;

public final class UiThreadRunner extends Thread
{
    public final UpgradePageFragment owner;

    public final int index;
    
    public UiThreadRunner(UpgradePageFragment owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run()
    {
        UIUtil.runOnUIThread(new GuideUiTask(7, this));
    }
}
