/*
 * Base class for wizard page fragments. Subclasses supply a layout id and two view hooks, and this
 * class links the fragment to its page. onAttach reads the page key from the arguments and
 * requires the host to implement OobePageView. onActivityCreated then fetches the BasePage for
 * that key, and onActivityResult forwards results to it. The instance is kept across configuration
 * changes.
 */
package wizard.pages;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import page.OobePageView;
import app.quanelix.support.LogUtil;
import app.guide.ui.BasePage;

import com.hihonor.android.quanelix.app.QuaneLixApp;
import com.hihonor.uikit.hwbutton.widget.HwButton;

public abstract class UpgradePageFragment extends Fragment {

    private static final String TAG = "UpgradePageFragment";

    /**
     * Taken from the key_arg argument; onAttach throws if it is missing.
     */
    public String key;

    public BasePage page;

    public TextView titleView = null;

    public HwButton actionButton = null;

    public OobePageView pageView;

    /**
     * The Context of the activity that hosts this UpgradePageFragment.
     */
    public Context hostContext;

    public View rootView;

    public abstract int getLayoutResId();

    public abstract void initViews();

    public abstract void bindViews();

    @Override
    public final Context getContext() {
        // Falls back to the application instance when no host is attached, including after
        // onDetach clears hostContext.
        return hostContext == null ? QuaneLixApp.instance : hostContext;
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        hostContext = activity;
        Bundle args = getArguments();
        if (args != null) {
            key = args.getString("key_arg");
        }
        if (null == key) {
            throw new IllegalArgumentException("No KEY_PAGE_ARGUMENT given");
        }

        // A host that does not implement OobePageView fails here at attach time.
        if (!(activity instanceof OobePageView)) {
            throw new ClassCastException("Activity implement OOBEPageView");
        }
        pageView = (OobePageView) activity;
        Log.i(TAG, "UpgradePageFragment onAttach mKey = " + key);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so key and page, across activity recreation; onAttach still
        // rebinds the new host.
        setRetainInstance(true);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        page = pageView.getPage(key);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            LogUtil.error(TAG, "UpdatePageFragment onCreateView failed, LayoutInflater is null");
            return null;
        }
        Log.i(TAG, "UpdatePageFragment onCreateView mKey = " + key);

        // bindViews runs before initViews, so subclasses can look up views first and then fill
        // them. Neither runs if inflation returns null.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        if (rootView != null) {
            bindViews();
            initViews();
        }
        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Looks up the page here if a result arrives before onActivityCreated has set it.
        if (page == null) {
            page = pageView.getPage(key);
        }
        page.onActivityResult(requestCode, resultCode);
        if (getActivity() != null) {
            try {
                // Passing 0 for both animations turns off the transition animation; any exception
                // from the call is only logged.
                getActivity().overridePendingTransition(0, 0);
            } catch (Exception e) {
                Log.e(TAG, "Failed to switch the activity.");
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "UpdatePageFragment onDestroyView mKey = " + key);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host references so a detached fragment does not hold the activity.
        pageView = null;
        Log.d(TAG, "mUpdatePageView onDetach mKey = " + key);
        hostContext = null;
    }

}
