/*
 * Shows the lightspot guide pages. It picks a layout per device type and wires a finish button,
 * plus a know-more button when the tips app is installed. In bindViews it starts an UnzipThread
 * that unpacks the guide archive, sharing isUnzipping, unzipPath, unzipDone and unzipper with it,
 * and onDetach clears isUnzipping to end that thread's wait. selectLanguagePage picks the PageInfo
 * that fits the device locale, and fillPageContent writes it into a LightSpotView. The pager
 * callbacks share the static LightSpotPage.lastSettledPage: settling on a new page runs a
 * UiThreadRunner for the old one, and selecting a page stops the video on the last settled page.
 */
package app.guide.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.quanelix.R;
import com.hihonor.android.quanelix.utils.UIUtil;
import com.hihonor.android.quanelix.utils.UnCompressZip;
import com.hihonor.android.quanelix.views.LightSpotView;
import com.hihonor.android.quanelix.views.VideoView;
import com.hihonor.android.quanelix.views.VideoViewLayout;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import app.guide.adapter.LightSpotPagerAdapter;
import app.guide.listener.PageContentListener;
import app.guide.model.PageInfo;
import app.quanelix.support.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class UpgradePageFragment extends wizard.pages.UpgradePageFragment implements
        View.OnClickListener, PageContentListener, HwViewPager.OnPageChangeListener {

    /**
     * UnzipThread creates and assigns this once the cache directory exists, and onDetach drops the
     * reference.
     */
    public UnCompressZip unzipper;

    public HwViewPager viewPager;

    public LightSpotPagerAdapter pageAdapter;

    public ArrayList pages;

    /**
     * selectLanguagePage reads this with keys such as "zh-hans-cn", "zh-hans-", "zh-" and "en-".
     * Each value is compared with page language tags after those tags are lowercased.
     */
    public final HashMap<String, String> cachedLanguages = new HashMap<>(300);

    public HwDotsPageIndicator dotsIndicator;

    public int currentIndex;

    public int pageCount;

    // path of the guide archive to unpack
    public String unzipPath = null;

    // 解压完成标志
    public boolean unzipDone = false;

    /**
     * Volatile because UnzipThread polls it from its own thread. In this class it is true only
     * between bindViews and onDetach.
     */
    public volatile boolean isUnzipping = false;

    @Override
    public int getLayoutResId()
    {
        // The checks run in order: a full-screen fold that is not a flip device comes first, then
        // a pad that is not foldable, and otherwise the phone layout is used.
        if (UIUtil.isFoldFullScreen() && !UIUtil.isFlipDevice()) 
        {
            return R.layout.page_lightspot_fold;
        } 
        else if (UIUtil.isPadScreenDevice(getContext()) && !UIUtil.isFoldableDevice()) 
        {
            return R.layout.page_lightspot_tablet;
        } 
        else 
        {
            return R.layout.page_lightspot;
        }
    }

    @Override
    public void initViews()
    {
        // get view by id
        titleView = rootView.findViewById(R.id.learn_more_btn);
        View nButton = rootView.findViewById(R.id.next_btn);
        // actionButton stays unset unless the view is an HwButton, and the later null check then
        // skips its setup.
        if (nButton instanceof HwButton)
        {
            actionButton = (HwButton) nButton;
        }
        
        if (titleView != null)
        {
            // check app install
            if (UIUtil.checkAppInstalled(getContext(), "com.hihonor.tips"))
            {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(getString(R.string.know_more));
                titleView.setCompoundDrawables(null, null, null, null);
                titleView.setOnClickListener(this);
            }
        }
        if (actionButton != null)
        {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getString(R.string.setup_finish));
            actionButton.setCompoundDrawables(null, null, null, null);
            actionButton.setOnClickListener(this);
        }
    }

    @Override
    public void bindViews()
    {
        // start unpacking the guide data
        LogUtil.debug("UpgradePageFragment", "initViews: ");
        // The flag is raised before the thread starts, because UnzipThread abandons its
        // cache-directory wait as soon as it reads false.
        isUnzipping = true;
        unzipPath = UIUtil.getRealPath("rom_function_guide");
        unzipDone = false;
        new UnzipThread(this).start();
        UIUtil.putValue(getContext());
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clearing the flag only ends UnzipThread's wait loop. An unpack that is already running
        // still runs to the end.
        isUnzipping = false;
        LogUtil.debug("UpgradePageFragment", "onDetach: ");
        if (unzipper != null)
        {
            unzipper = null;
        }
    }
    
    /**
     * With isContainScript true and a script, e.g. "zh" and "hans" give "zh-hans-". Otherwise the result is
     * "zh-". An empty script gives "zh-" either way.
     */
    public static String getLanguageScriptDivider(boolean isContainScript)
    {
        StringBuilder str;
        String result;
        
        // Both parts are lowercased with Locale.ENGLISH, so the result does not depend on
        // locale-specific case rules.
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String script = Locale.getDefault().getScript().toLowerCase(Locale.ENGLISH);
        if (isContainScript && !TextUtils.isEmpty(script))
        {
            str = new StringBuilder();
            str.append(language);
            str.append("-");
            str.append(script);
            str.append("-");
            result = str.toString();
        }
        else
        {
            str = new StringBuilder();
            str.append(language);
            str.append("-");
            result = str.toString();
        }

        str = new StringBuilder();
        str.append("getLanguageScriptDivider isContainScript is ");
        str.append(isContainScript);
        str.append("; language = ");
        str.append(language);
        str.append("; script = ");
        str.append(script);
        str.append("; result is ");
        str.append(result);
        LogUtil.info("UpgradePageFragment", str.toString());
        
        return result;
    }

    /**
     * Fills pageView from the entry in pages whose language matches the device, with an "en-us"
     * fallback when none matches. Entries with a null language are never matched in the first
     * pass.
     */
    public final void selectLanguagePage(final LightSpotView pageView, List pages)
    {
        String currentLanguage = UIUtil.getLocalLang();
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        String script = Locale.getDefault().getScript().toLowerCase(Locale.ENGLISH);
        
        StringBuilder str = new StringBuilder();
        str.append("getLanguageRegion language = ");
        str.append(language);
        str.append(",script = ");
        str.append(script);
        str.append(",country =");
        str.append(country);
        LogUtil.info("UpgradePageFragment", str.toString());

        // Without a script the key is language-country, for example "en-us". With a script it
        // becomes language-script-country, for example "zh-hans-cn".
        String localeKey = language + "-" + country;
        if (!TextUtils.isEmpty(script))
        {
            localeKey = language + "-" + script + "-" + country;
        }
        // match oversea language
        boolean isLocaleMatched = false;
        // The lookup falls back from the full key to "lang-script-", then to "lang-", then to
        // "en-". For example, a fr-FR device with only a "fr-" entry takes that value, and
        // tempLang stays null only if "en-" is absent as well.
        String tempLang = cachedLanguages.get(localeKey);
        if (tempLang == null)
        {
            tempLang = cachedLanguages.get(getLanguageScriptDivider(true));
            if (tempLang == null)
            {
                tempLang = cachedLanguages.get(getLanguageScriptDivider(false));
                if (tempLang == null)
                {
                    tempLang = cachedLanguages.get("en-");
                }
            }
        }
        LogUtil.info("LightSpotPage", "overseaTempLang = " + tempLang);
        Iterator iterator = pages.iterator();
        while (iterator.hasNext())
        {
            PageInfo pageInfo = (PageInfo) iterator.next();
            String tempLang2 = pageInfo.language == null ? null : pageInfo.language.toLowerCase(Locale.ENGLISH);
            if (tempLang2 == null)
            {
                continue;
            }
            // Internal builds match on the first dash-separated part of UIUtil.getLocalLang. Other
            // builds need an exact match with tempLang.
            if (UIUtil.isInternal()) 
            {
                LogUtil.info("LightSpotPage", "currentLanguage = " + currentLanguage + ", tempLang = " + tempLang2);

                String[] localeSplit = currentLanguage.split("-");
                String[] langSplit = tempLang2.split("-");
                // For example, currentLanguage "zh-cn" and page "zh-hk" both start with "zh", so
                // they match.
                boolean splitFlag = localeSplit.length > 0 && langSplit.length > 0 && localeSplit[0].equals(langSplit[0]);

                // There is no break here, so every matching page fills the view in turn and the
                // last match decides what stays shown.
                if (tempLang2.equals(currentLanguage) || splitFlag)
                {
                    LogUtil.info("LightSpotPage", " China match success ");
                    fillPageContent(pageInfo, pageView);
                    isLocaleMatched = true;
                }
            } 
            else 
            {
                // for oversea
                if (tempLang2.equals(tempLang))
                {
                    LogUtil.info("LightSpotPage", " Oversea match success ");
                    fillPageContent(pageInfo, pageView);
                    isLocaleMatched = true;
                    // Oversea matching stops at the first page whose language equals tempLang.
                    break;
                }
            }
        }

        // fall back to en-us when no page matched
        if (!isLocaleMatched)
        {
            // This pass compares pageInfo.language as stored, without lowercasing, so only an
            // exact "en-us" matches. Each such page overwrites the one before it.
            for (PageInfo pageInfo : (List<PageInfo>) pages)
            {
                if ("en-us".equals(pageInfo.language))
                {
                    fillPageContent(pageInfo, pageView);
                }
            }
        }
    }

    public static void fillPageContent(PageInfo pageInfo, LightSpotView pageView) 
    {
        // Pages whose key contains "lite" leave the view untouched.
        if (pageInfo.key.indexOf("lite") == -1)
        {
            List list = pageInfo.lines;
            int size = list.size();
            StringBuffer buffer = new StringBuffer();
            // Lines are joined with the platform line separator, with none at the end. For
            // example, ["A", "B"] becomes "A", a separator, then "B", and an empty list gives "".
            for (int i = 0; i < size; i++) 
            {
                if (i < size - 1)
                {
                    buffer.append(list.get(i));
                    buffer.append(System.lineSeparator());
                }
                else 
                {
                    buffer.append(list.get(i));
                }
            }
            String title = pageInfo.title;
            if (title != null && pageView.titleView != null)
            {
                pageView.titleView.setText(title);
            }
            String pageLine = buffer.toString();
            if (pageLine != null && pageView.contentView != null)
            {
                pageView.contentView.setText(pageLine);
                if (pageLine.contains(" > ")) 
                {
                    // For screen readers each " > " becomes a comma, so "Settings > Display" is
                    // read as "Settings,Display", while the visible text keeps the arrows.
                    pageView.contentView.setContentDescription(pageLine.replace(" > ", ","));
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == null)
        {
            LogUtil.error("LightSpotPage", "onClick do nothing, view is null");
            return;
        }
        int id = v.getId();
        if (id == R.id.next_btn)
        {
            LogUtil.error("LightSpotPage", "CLICK-KNOW");
            // After the wizard is told to advance, the button switches to its waiting state with
            // white icon and text.
            pageView.nextPage();
            actionButton.setWaitIconColor(getResources().getColor(R.color.magic_white));
            actionButton.setWaitTextColor(getResources().getColor(R.color.magic_white));
            actionButton.setWaitingEnable(true, getResources().getString(R.string.loading));
        } 
        else if (id == R.id.learn_more_btn) 
        {
            // report user behavior
            Context context = getContext();
            // A missing context here only skips the analytics report. The tips launch below checks
            // the context again.
            if (context == null)
            {
                LogUtil.error("HnQuaneLix", "context is null, do not report event");
            }
            else
            {
                HiViewEx.report(new HiEventEx(990030010).putAppInfo(context));
            }
            // intent to tips page 
            Context tipContext = getContext();
            // Without a context the tips page cannot open, so the whole upgrade wizard is finished
            // instead.
            if (tipContext == null) 
            {
                LogUtil.info("UpgradePageFragment", "mContext is null");
                UIUtil.finishUpgradeWizard();
            }
            else
            {
                Intent intent = new Intent("com.hihonor.android.tips.ACTION_FEATURE_ID");
                intent.putExtra("featureId", "SF-00000000_f387");
                try {
                    tipContext.startActivity(intent);
                    LogUtil.info("HnQuaneLix", "intentToMagicManual done");
                } catch (ActivityNotFoundException | SecurityException e) {
                    pageView.nextPage();
                    LogUtil.error("UpgradePageFragment", "switch to other app failed");
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // nothing to do
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // An offset of exactly 0 means the pager rests on position. Frames in the middle of a
        // scroll are ignored.
        if (positionOffset == 0.0f)
        {
            pageAdapter.onPageSettled(position);
            // LightSpotPage.lastSettledPage holds the last settled page. When it changes, the
            // runner gets the old index before it is updated.
            if (LightSpotPage.lastSettledPage != position) 
            {
                UiThreadRunner runner = new UiThreadRunner(this, LightSpotPage.lastSettledPage);
                // run() is called directly, so no new thread starts. It only posts the UI task
                // from the current thread.
                runner.run();
                LightSpotPage.lastSettledPage = position;
            }
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        LightSpotPagerAdapter adapter = pageAdapter;
        // The index comes from lastSettledPage, not position, so the video that is stopped is on
        // the page last settled rather than on the newly selected one.
        int index = LightSpotPage.lastSettledPage;
        List uiViews = adapter.pageViews;
        // An out-of-range index leaves every video untouched.
        if (uiViews != null && index >= 0 && index < uiViews.size())
        {
            VideoViewLayout videoViewLayout = ((LightSpotView) uiViews.get(index)).videoViewLayout;
            if (videoViewLayout != null)
            {
                VideoView videoView = videoViewLayout.videoView;
                if (videoView != null)
                {
                    // Clearing autoPlay, seeking to 0 and pausing leave the old page's video
                    // rewound and stopped.
                    videoView.autoPlay = false;
                    MediaPlayer mediaPlayer = videoView.mediaPlayer;
                    if (mediaPlayer != null)
                    {
                        mediaPlayer.seekTo(0);
                        videoView.mediaPlayer.pause();
                    }
                }
            }
        }
    }
}
