/*
 * Decides whether the light spot recommendation step appears and supplies an UpgradePageFragment
 * for it. shouldShow reads a system setting that holds version-time thresholds with entry numbers
 * and compares it with the version time from a secure setting. It keeps the matching entries in
 * the public static LIGHTSPOT_SELECTED_LIST, which outlives any single instance. The fragment
 * methods put the page tag into each fragment's arguments, and findOrCreateFragment also reuses a
 * fragment already registered under that tag.
 */
package app.guide.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import app.quanelix.support.LogUtil;

import com.hihonor.android.quanelix.utils.UIUtil;

import page.OobePageView;

import java.util.ArrayList;

/**
 * Light spot recommendation page, shown only when a configured entry matches the current version time.
 */
public final class LightSpotPage extends BasePage {
    public static int lastSettledPage = 0;
    /**
     * Raw static list of the chosen entry numbers as Integers from 1 to 5. It is cleared and
     * refilled only by a shouldShow call that reaches a non-empty entry list.
     */
    public static final ArrayList LIGHTSPOT_SELECTED_LIST = new ArrayList();
    private static final String LIGHT_SPOT_TAG = "LightSpotPage";
    private static final String VERSION_SPLITE = ",";
    private static final String VERSION_TIME_SPLITE = ";";
    private static final String TIME_TYPE_SPLITE = ":";
    /**
     * Inclusive bounds for accepted entry numbers.
     */
    private static final int  LIGHT_SPOT_RANGE_MIN = 1;
    private static final int  LIGHT_SPOT_RANGE_MAX = 5;

    public LightSpotPage(Context context, OobePageView callback) {
        super(context, callback);
    }

    /**
     * Decides visibility and, as a side effect, refills LIGHTSPOT_SELECTED_LIST, so that list is
     * only meaningful after a call that returned true.
     */
    @Override
    public final boolean shouldShow() {
        if (!UIUtil.showLightspotRecommend(this.context)) {
            return false;
        }
        String lightspotPage = Settings.System.getString(context.getContentResolver(), "upgrade_guide_lightpot");
        String[] versionArray = null;
        if (TextUtils.isEmpty(lightspotPage)) {
            LogUtil.error(LIGHT_SPOT_TAG, "upgrade_guide_lightpot is empty!");
            versionArray = new String[0];
        } else {
            String versionTimeXml = Settings.Secure.getString(context.getContentResolver(), "component_version_time");
            // Stays 0 when the secure setting is missing or not numeric. Then the first
            // well-formed group whose threshold is 0 or more matches.
            int versionTimeInt = 0;
            if (versionTimeXml != null && versionTimeXml.contains(".")) {
                // Keeps only the text after the first dot, so "3.120" becomes "120" before
                // parsing. If there is no dot, the whole string is kept and still parsed.
                versionTimeXml = versionTimeXml.substring(versionTimeXml.indexOf(".") + 1);
                LogUtil.info(LIGHT_SPOT_TAG, "strVersionTime =" + versionTimeXml);
            } else {
                LogUtil.error("HnQuaneLix", "The file content format is incorrect.");
            }
            if (versionTimeXml != null && UIUtil.isNumeric(versionTimeXml.trim())) {
                try {
                    versionTimeInt = Integer.parseInt(versionTimeXml.trim());
                } catch (NumberFormatException e) {
                    LogUtil.error(LIGHT_SPOT_TAG, "strVersionTime have NumberFormatException");
                }
            }
            // Setting format: "versionTime:entry,entry;versionTime:entry,..."
            String[] versionTime = lightspotPage.trim().split(VERSION_TIME_SPLITE);
            // Groups are scanned in listed order, and the first one whose threshold is at least
            // the version time wins. Example: version time 150 with "100:1,2;200:3,4" skips 100,
            // matches 200 and gives entries "3" and "4".
            for (String versionTimeTypeList : versionTime) {
                String[] versionTimeTypes = versionTimeTypeList.trim().split(TIME_TYPE_SPLITE);
                // A group that does not split into exactly two parts on ':', or whose threshold is
                // not numeric, is skipped without a log.
                if ((versionTimeTypes.length != 2) || !UIUtil.isNumeric(versionTimeTypes[0].trim())) {
                    continue;
                }
                try {
                    if (versionTimeInt <= Integer.parseInt(versionTimeTypes[0].trim())) {
                        LogUtil.info(LIGHT_SPOT_TAG, "versionTime match is : " + versionTimeTypes[1]);
                        versionArray = versionTimeTypes[1].trim().split(VERSION_SPLITE);
                        break ;
                    }
                } catch (NumberFormatException e) {
                    LogUtil.error(LIGHT_SPOT_TAG, "versionTime have NumberFormatException");
                }      
            }
            // No well-formed group had a threshold at or above the version time.
            if (versionArray == null) {
                LogUtil.error(LIGHT_SPOT_TAG, "hw_version_time_list is Invalid, Please check.");
                versionArray = new String[0];
            }
        }
        if (versionArray.length == 0) {
            return false;
        }
        // The list is cleared only once there are entries to parse, so an earlier false return
        // leaves the previous selection in place.
        LIGHTSPOT_SELECTED_LIST.clear();
        for (String mapValue : versionArray) {
            mapValue = mapValue.trim();
            if (UIUtil.isNumeric(mapValue)) {
                try {
                    int mapValueInt = Integer.parseInt(mapValue);
                    // Out-of-range numbers such as 0 or 6 are dropped, and non-numeric entries
                    // never get here. For example "2, 7, x" yields [2].
                    if ((LIGHT_SPOT_RANGE_MIN <= mapValueInt) && (mapValueInt <= LIGHT_SPOT_RANGE_MAX)) {
                        LIGHTSPOT_SELECTED_LIST.add(mapValueInt);
                    }
                    else {
                        continue;
                    }
                } catch (NumberFormatException e) {
                    LogUtil.error(LIGHT_SPOT_TAG, "entry have NumberFormatException");
                }     
            }
        }
        // The page is shown only if at least one valid entry survived the filtering.
        if (LIGHTSPOT_SELECTED_LIST.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public final String getPageTag() {
        return LIGHT_SPOT_TAG;
    }

    @Override
    public final Fragment findOrCreateFragment(FragmentManager fragmentManager) {
        // Reuses a fragment already registered under the tag; otherwise builds one with the tag in
        // its arguments.
        Fragment fragment = fragmentManager.findFragmentByTag(LIGHT_SPOT_TAG);
        if (fragment == null) {
            fragment = new UpgradePageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_KEY, LIGHT_SPOT_TAG);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public final Fragment createFragment(FragmentManager fragmentManager) {
        // Unlike findOrCreateFragment, this always builds a new fragment and ignores any attached
        // one.
        Fragment newFragment = new UpgradePageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY, LIGHT_SPOT_TAG);
        newFragment.setArguments(args);
        return newFragment;
    }
}
