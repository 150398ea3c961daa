/*
 * Shared per-app state: holds the Android context and application, plus a MediaManager and a
 * Handler created at construction. It also keeps an app type, title bar height and Chartboost
 * delegate that are set later. Subclasses fill in the app, audio and settings objects and may
 * override the ID, key and SKU getters, which return empty values here. hasChartboost is therefore
 * false unless both Chartboost getters return non-empty strings. showMoreApps and the delegate
 * share m_tryShowMoreApps, so a failure to load more apps shows a toast only after a request made
 * through showMoreApps.
 */
package com.selsalia.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.selsalia.common.ui.SelsaliaApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Document {
    /**
     * Numeric codes follow declaration order, which setAppType relies on by indexing values() with
     * the code.
     */
    public enum App {
        ShockApp(0),
        TazerApp(1),
        FireApp(2),
        PopApp(3),
        SplatApp(4),
        SteamApp(5),
        CrackApp(6),
        SmashDude(7),
        SantaDude(8),
        Retrofit(9),
        SketchPlane(10);

        private final int type;

        public int toInt() {
            return type;
        }

        private App(int value) {
            this.type = value;
        }
    }

    private Context m_context = null;
    private SelsaliaApplication m_application = null;
    private MediaManager m_mediaManager = null;
    /**
     * new Handler() binds to the Looper of the constructing thread, so a Document must be built on
     * a thread that has one.
     */
    private Handler m_handler = null;
    private int m_titleBarHeight = 0;
    private App m_type = null;
    private ChartboostDelegate m_cbDelegate = null;

    protected AbstractApp m_app = null;
    protected AppAudio m_appAudio = null;
    protected AppSettings m_appSettings = null;

    /**
     * Set by showMoreApps and cleared on the next load failure, so only a failure following that
     * request produces a toast.
     */
    private boolean m_tryShowMoreApps = false;

    public Document(Context context, SelsaliaApplication application) {
        m_context = context;
        m_application = application;
        m_mediaManager = new MediaManager(context);
        m_handler = new Handler();
    }

    /**
     * Null until setupCharboostDelegate has run.
     */
    public ChartboostDelegate getChartboostDelegate() {
        return m_cbDelegate;
    }

    public void setupCharboostDelegate(final Activity activity) {
        m_cbDelegate = new ChartboostDelegate(){
            @Override
            public void didDismissInterstitial(String location){
                // Requests a new interstitial for the same location as soon as one is dismissed.
                Chartboost.cacheInterstitial(location);
            }
            @Override
            public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
                if (m_tryShowMoreApps) displayNoAdvertAvailable(activity);
                m_tryShowMoreApps = false;
            }
        };
    }

    public void showMoreApps(Activity activity) {
        if (hasChartboost() == false) {
            displayNoAdvertAvailable(activity);
            return;
        }

        m_tryShowMoreApps = true;
        Chartboost.showMoreApps("Default");
    }

    public SelsaliaApplication getApplication() {
        return m_application;
    }

    public AppAudio getAppAudio() {
        return m_appAudio;
    }

    public AppSettings getSettings() {
        return m_appSettings;
    }

    public Context getContext() {
        return m_context;
    }

    public MediaManager getMediaManager() {
        return m_mediaManager;
    }

    public AbstractApp getApp() {
        return m_app;
    }

    public App getAppType() {
        return m_type;
    }

    public void setAppType(int type) {
        // A code outside 0..10 throws ArrayIndexOutOfBoundsException; for example, 9 selects
        // Retrofit.
        this.m_type = App.values()[type];
    }

    public Handler getHandler() {
        return m_handler;
    }

    public int getTitleBarHeight() {
        return m_titleBarHeight;
    }

    public void setTitleBarHeight(int height) {
        m_titleBarHeight = height;
    }

    public void createApp(int width, int height, long previousPtr) { }

    public String getShareImageName() { return ""; }
    public String getShareTitle() { return ""; }
    public String getShareDescription() { return ""; }

    public String getChartboostAppId() { return ""; }
    public String getChartboostAppSignature() { return ""; }
    public boolean hasChartboost() {
        return !getChartboostAppId().isEmpty() && !getChartboostAppSignature().isEmpty();
    }

    public String getRevMobId() { return ""; }
    public String getAdColonyClientOptions() { return ""; }
    public String getAdColonyAppId() { return ""; }
    public String getGoogleProjectNumber() { return ""; }
    public String getPushwooshAppId() { return ""; }

    public Map<String, String> getStoreKeys() { return new HashMap<String, String>(); }

    public List<String> getInventorySkuList() { return new ArrayList<String>(); }
    public void setPurchasedSkuList(List<String> skuList) { }
    public void setSkuPricesMap(Map<String, String> skuPricesMap) { }

    private void displayNoAdvertAvailable(Activity activity) {
        // Falls back to the application context when no activity is given; the message text always
        // comes from m_context's resources.
        Context context = (activity == null) ? m_application : activity;
        Toast toast = Toast.makeText(context, m_context.getResources().getString(R.string.toast_showmoreapps_fail), Toast.LENGTH_SHORT);
        toast.show();
    }
}
