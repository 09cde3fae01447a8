/*
 * Turns script calls into native ad views placed in the host window and reports each ad's progress
 * back as JSON. An open call validates posId and appId, inserts a layout holding a RecyclerView
 * with two empty rows, and starts a load. When the load answers, the ad is slotted between those
 * rows and an estimated height is sent; binding the row then clears isLoading and sends
 * "finished". Later SDK events become notices routed by the positionId that mAdsMap records for
 * each ad. adjustPosition moves the layout of an opened position, and closeAds removes one
 * position or all, polling every 100 ms while a load is still running.
 */
package com.dranenex.tencentylh;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one unified native ad per open call and shows it in a RecyclerView, inside a layout
 * inserted into the current window. One instance serves all positions. Views and callback contexts
 * are kept per positionId, while currentPositionId and currentLayout follow the latest open call
 * until its load answers, and moduleContext follows the latest open call.
 */
public class GdtNativeUnifiedRecycle implements NativeADUnifiedListener {
    /**
     * Passed to loadData, so each open asks for a single ad; onADLoaded ties only the first ad of
     * a batch to a position.
     */
    private static final int AD_COUNT = 1;
    /**
     * Adapter of the most recent open. initNativeUnifiedAD captures it per load and puts it back
     * in onADLoaded, so the ad row goes into the list of the position whose load answered.
     */
    private CustomAdapter mAdapter;
    /**
     * Height estimate from the last onADLoaded, sent with the "height" notice. It keeps its
     * earlier value when no formula there applies, for example a pattern type outside 1 to 4 in a
     * channel other than videoList, banner or image.
     */
    private float confirmHeight = 0f;
    private float exactHeight;
    /**
     * True from a validated open until the load ends: onNoAD clears it, and so does initItemView
     * when an ad row is bound. closeAds and its poll read it to decide whether the current
     * position can be removed yet.
     */
    public boolean isLoading = false;
    public boolean isDeleting = false;
    public boolean isAdjust = false;
    /**
     * Created on demand by closeAds when it is called without a positionId during a load. The poll
     * cancels and nulls both once loading ends, so a later close starts a fresh pair.
     */
    Timer timer = null;
    TimerTask timerTask = null;

    /**
     * onNoAD takes this layout out of the window, and the closeAds poll removes whatever it points
     * to at the moment the poll fires.
     */
    private RelativeLayout currentLayout;
    /**
     * Context of the latest open. getVideoPlayPolicy uses it for the network lookup, and every
     * noticeStatusChange goes to it, whichever position the ad belongs to.
     */
    private UZModuleContext moduleContext;
    private tencentGdt tencentGdt;
    /**
     * Maps a positionId to the layout inserted for it. An open with an id that is already present
     * removes the old layout from the window; adjustPosition and closeAds look positions up here.
     */
    private HashMap<Integer, RelativeLayout> layoutMap = new HashMap<>();
    /**
     * Maps a positionId to the caller context used for that position's success and error notices.
     * Every removal here comes with a removal from layoutMap, while closing a single id removes
     * only its layout and leaves the context in place.
     */
    private HashMap<Integer, UZModuleContext> contextMap = new HashMap<>();
    /**
     * Maps each loaded ad to its positionId. getAdInfo copies the id into every notice so
     * noticeStatus can route it; an ad missing here yields a notice without positionId, which then
     * falls back to currentPositionId.
     */
    private HashMap<NativeUnifiedADData, Integer> mAdsMap = new HashMap<>();
    /**
     * Multiplier from dp to pixels, used for margins, corner radii and logo boxes.
     */
    private float density;
    private int currentPositionId;
    /**
     * Screen width in dp: 1080 px at density 3 gives 360. It is the default ad width, and a
     * missing or zero rect width becomes screenWidth - 2 * x.
     */
    private int screenWidth;
    private String appId;
    private String posId;
    private String frameName;
    private String button;
    private String channel;

    //可选参数
    private boolean fixed;
    private boolean showDesc;
    private boolean showAdLogo;
    private boolean userControl;
    private boolean detailPage;
    private boolean mediaClickEnable;
    private boolean logP;
    /**
     * When set, the banner, three-image and big-image layouts put a fixed prefix text into their
     * hot label.
     */
    private boolean hot;
    private boolean bold;

    /**
     * Corner radius for images. Most branches multiply it by density, the banner and dialog covers
     * by density times 3, and the three-image branch uses it unscaled.
     */
    private int radius;

    //adjustPosition参数
    private int adX;
    /**
     * Rect and height from the latest open. adjustPosition also overwrites adX and adY, but it
     * computes its own width and height locally.
     */
    private int adY;
    private int adWidth;
    private int adHeight;


    /**
     * Reads the default display's metrics once, so density and screenWidth keep the values they
     * had at construction.
     */
    GdtNativeUnifiedRecycle(tencentGdt tencentgdt) {
        WindowManager wm = tencentgdt.activity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;
        screenWidth = (int) (outMetrics.widthPixels / density);
        tencentGdt = tencentgdt;
    }

    /**
     * Moves the existing layout of a positionId. Without a positionId nothing happens and no reply
     * is sent, while an id with no layout gets status false and option noAd. The rect is resolved
     * as in the open call, fixed and frameName default to the values saved with that open, and the
     * reply carries the width used plus screenWidth and density.
     */
    void adjustPosition(UZModuleContext uzModuleContext) {
        int positionId = uzModuleContext.optInt("positionId", 99999);
        if (positionId != 99999) {
            if (layoutMap.get(positionId) == null) {
                Map tempMap = new HashMap();
                tempMap.put("status", false);
                tempMap.put("option", "noAd");
                uzModuleContext.success(new JSONObject(tempMap), false);
            } else {
                isAdjust = true;
                // Present whenever the layout is, because every removal from contextMap here is
                // paired with a removal from layoutMap.
                UZModuleContext context = contextMap.get(positionId);
                JSONObject rect = uzModuleContext.optJSONObject("rect");
                int adW;
                if (rect == null) {
                    adX = 0;
                    adY = 0;
                    adW = screenWidth;
                } else {
                    adX = rect.optInt("x", 0);
                    adY = rect.optInt("y", 0);
                    adW = rect.optInt("w", screenWidth - adX * 2);
                }
                // A width of 0 is treated like a missing one: with screenWidth 360 and x 15 the
                // layout gets 330.
                if (adW == 0) {
                    adW = screenWidth - adX * 2;
                }
                int adH = (int) (uzModuleContext.optInt("h", context.optInt("h")) * density);
                boolean fixed = uzModuleContext.optBoolean("fixed", context.optBoolean("fixed"));
                String frameName = uzModuleContext.optString("frameName", context.optString("frameName"));
                // The default mode "adjust" only swaps the layout params, scaling x, y and width
                // by density. Any other value removes the layout and inserts it again through
                // tencentGdt with the raw values, the resolved frameName and fixed.
                String adjust = uzModuleContext.optString("adjust", "adjust");
                if (adjust.equals("adjust")) {
                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((int) (adW * density), AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) (adX * density), (int) (adY * density));
                    layoutMap.get(positionId).setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adW, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(adX, adY, 0, 0);
                    tencentGdt.removeViewFromCurWindow(layoutMap.get(positionId));
                    tencentGdt.insertViewToCurWindow(layoutMap.get(positionId), params, frameName, fixed, true);
                }
                isAdjust = false;
                Map tempMap = new HashMap();
                tempMap.put("status", true);
                tempMap.put("option", "adjustPosition");
                tempMap.put("width", adW);
                tempMap.put("screenWidth", screenWidth);
                tempMap.put("density", density);
                uzModuleContext.success(new JSONObject(tempMap), false);
            }
        }

    }

    /**
     * Opens one ad for a positionId. An empty posId or appId is reported through errorNotice and
     * stops the call before isLoading, the maps or the window change, although moduleContext has
     * already been replaced. Otherwise the call reads all display options into fields, registers
     * the context, swaps in a new layout and starts the load. Callbacks read those fields again
     * later, so a newer open changes how earlier ads are drawn.
     */
    void openGdtNativeUnifiedRecycle(final UZModuleContext uzModuleContext) {
        // A rejected call leaves currentLayout null rather than pointing at the previous open's
        // layout.
        currentLayout = null;
        moduleContext = uzModuleContext;
        posId = uzModuleContext.optString("posId");
        if (posId.isEmpty()) {
            tencentGdt.errorNotice("0001", "posId不能为空");
            return;
        }
        appId = uzModuleContext.optString("appId");
        if (appId.isEmpty()) {
            tencentGdt.errorNotice("0002", "appId不能为空");
            return;
        }
        isLoading = true;
        // currentPositionId and currentLayout describe the most recent open; initNativeUnifiedAD
        // puts back those of the position whose load answers.
        int positionId = uzModuleContext.optInt("positionId");
        currentPositionId = positionId;
        frameName = uzModuleContext.optString("frameName");
        channel = uzModuleContext.optString("channel");
        fixed = uzModuleContext.optBoolean("fixed");
        bold = uzModuleContext.optBoolean("bold", false);
        radius = uzModuleContext.optInt("radius");

        JSONObject rect = uzModuleContext.optJSONObject("rect");
        if (rect == null) {
            adX = 0;
            adY = 0;
            adWidth = screenWidth;
        } else {
            adX = rect.optInt("x", 0);
            adY = rect.optInt("y", 0);
            adWidth = rect.optInt("w", screenWidth - adX * 2);
        }
        if (adWidth == 0) {
            adWidth = screenWidth - adX * 2;
        }
        adHeight = uzModuleContext.optInt("h", 0);
        hot = uzModuleContext.optBoolean("hot", false);
        // Label for the dialog's cancel control; no other channel uses it.
        button = uzModuleContext.optString("button", "取消");
        showDesc = uzModuleContext.optBoolean("showDesc", true);
        showAdLogo = uzModuleContext.optBoolean("showAdLogo", true);
        userControl = uzModuleContext.optBoolean("userControl", false);
        detailPage = uzModuleContext.optBoolean("detailPage", false);
        mediaClickEnable = uzModuleContext.optBoolean("mediaClickEnable", true);
        logP = uzModuleContext.optBoolean("logP", false);
        // Registered under positionId so that notices for this position reach this caller;
        // reopening the same id replaces the earlier context.
        contextMap.put(positionId, uzModuleContext);
        currentLayout = (RelativeLayout) tencentGdt.activity().getLayoutInflater().inflate(
                R.layout.activity_native, null);
        // Replacing an earlier layout for the same id takes it out of the window, so each id shows
        // at most one layout. A load still running for the old layout keeps its own captured
        // layout and adapter.
        RelativeLayout oldLayout = layoutMap.put(currentPositionId, currentLayout);
        if (oldLayout != null) {
            tencentGdt.removeViewFromCurWindow(oldLayout);
        }

        // Width and margins are passed unscaled here, unlike the default mode of adjustPosition,
        // which multiplies them by density.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(adX, adY, 0, 0);
        tencentGdt.insertViewToCurWindow(currentLayout, params, frameName, fixed, true);
        Log.i("i", "onADLoaded: ....................................1");
        RecyclerView mRecyclerView = currentLayout.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(tencentGdt.context()));
        // Two placeholder rows; onADLoaded inserts the ad at index 1, giving placeholder, ad,
        // placeholder.
        List<String> normalObj = new ArrayList<String>(2);
        normalObj.add("1");
        normalObj.add("2");

        mAdapter = new CustomAdapter(normalObj);
        mRecyclerView.setAdapter(mAdapter);

        // Called last because initNativeUnifiedAD captures currentLayout and mAdapter, which must
        // already belong to this open.
        initNativeUnifiedAD(positionId);

    }

    /**
     * 初始化loader
     */
    private void initNativeUnifiedAD(final int positionId) {
        // Captured now, before a later open can overwrite the fields, so the answer to this load
        // can restore its own layout and adapter.
        final RelativeLayout layout = currentLayout;
        final CustomAdapter adapter = mAdapter;
        // Each load answers for its own position, even when a later open has run meanwhile.
        NativeUnifiedAD mADManager = new NativeUnifiedAD(tencentGdt.activity(), getAppId(), getPosId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> adList) {
                // onADLoaded and onNoAD read currentPositionId, currentLayout and mAdapter instead
                // of taking parameters, so these fields must be restored before delegating.
                currentPositionId = positionId;
                currentLayout = layout;
                mAdapter = adapter;
                GdtNativeUnifiedRecycle.this.onADLoaded(adList);
            }

            @Override
            public void onNoAD(AdError adError) {
                // mAdapter is not restored here because onNoAD does not use it.
                currentPositionId = positionId;
                currentLayout = layout;
                GdtNativeUnifiedRecycle.this.onNoAD(adError);
            }
        });
        // The maximum video duration is set to 60 and the play policy comes from
        // getVideoPlayPolicy; the result of loadData arrives through the listener above.
        mADManager.setMaxVideoDuration(60);
        mADManager.setVideoPlayPolicy(getVideoPlayPolicy());
        mADManager.loadData(AD_COUNT);// 加载广告
    }


    /**
     * Handles a failed load for currentPositionId, which the load's listener has just restored.
     * The failure is sent before contextMap loses the entry, since noticeFail finds the caller
     * there. Then the layout leaves the window and both maps forget the position, and clearing
     * isLoading lets a pending closeAds poll finish.
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.i("i", "onNoAD: ....................................3");
        Log.i("i", "onNoAd error code: " + adError.getErrorCode() + ", error msg: " + adError.getErrorMsg());
        noticeFail(adError, currentPositionId);
        tencentGdt.removeViewFromCurWindow(currentLayout);
        layoutMap.remove(currentPositionId);
        contextMap.remove(currentPositionId);
        isLoading = false;
    }

    /**
     * Handles a successful load after the listener has restored this load's position, layout and
     * adapter. For each ad the method estimates a height, sends "height", inserts the ad into the
     * adapter and sends "loaded". The final refresh makes the RecyclerView bind the row, which
     * leads to "finished".
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> adList) {
        Log.i("i", "onADLoaded: ....................................2");
        // Only the first ad of the batch is tied to a position, and with AD_COUNT = 1 that is the
        // whole batch. The position is the one whose load answers, set by initNativeUnifiedAD.
        mAdsMap.put(adList.get(0), currentPositionId);
        for (int i = 0; i < adList.size(); i++) {
            // Index 1 lies between the two placeholder rows; the adapter ignores an index outside
            // the list.
            int position = 1;
            // 在位置position增加一条广告数据
            NativeUnifiedADData adData = adList.get(i);
            //计算高度
            JSONObject result = calcHeight(adData);
            // calcHeight writes all four keys, so the values read back here parse as floats.
            float lineHeight = Float.valueOf(result.opt("lineHeight").toString());
            int descLineCounts = result.optInt("descLineCounts", 1);
            float bili = Float.valueOf(result.opt("bili").toString());
            float descWidth = Float.valueOf(result.opt("descWidth").toString());

            int patternType = adData.getAdPatternType();

            // Worked examples with adWidth 360 (so descWidth 330) and bili 0.5: videoList gives 10
            // + 340 * 0.5 = 180; banner gives 30 + 330 * 0.33 * 0.66, about 101.9; pattern type 1,
            // 2 or 4 with a one-line description gives 59 + lineHeight + 165.
            if (channel.equals("videoList")) {
                confirmHeight = 10F + (adWidth - 20) * bili;
            } else if (channel.equals("banner")) {
                confirmHeight = 30F + descWidth * 0.33F * 0.66F;
            } else if (patternType == 3 || channel.equals("image")) {
                // The three-image case adds (descWidth - 12) * bili / 3 for the picture row, which
                // is 318 * 0.5 / 3 = 53 with the numbers above.
                confirmHeight = 59F + descLineCounts * lineHeight + (descWidth - 12) * bili / 3F;
            } else if (patternType == 2 || patternType == 1 || patternType == 4) {
                confirmHeight = 59F + descLineCounts * lineHeight + descWidth * bili;
            }
            Log.i("i", "onADLoaded: ..............." + confirmHeight);
            // mAdsMap already holds this ad, so the notice carries its positionId and reaches the
            // right caller.
            noticeStatus("height", getAdInfo(adData));
            mAdapter.addADViewToPosition(position, adData);
            noticeStatus("loaded", getAdInfo(adData));
        }
        // addADViewToPosition does not notify, so this refresh is what makes the new row appear
        // and get bound.
        mAdapter.notifyDataSetChanged();

    }

    //计算高度
    private JSONObject calcHeight(NativeUnifiedADData ad) {
        // Estimates text metrics for the height formulas in onADLoaded. The description is
        // measured at text size 16, in the pixels that TextPaint takes, and in bold if requested.
        // It counts as one line when it fits in descWidth and as two otherwise, however long it
        // is; lineHeight is descent minus ascent of that paint.
        float descWidth = adWidth - 30; //界面特点宽度
        TextPaint fontPaint = new TextPaint();
        fontPaint.setTextSize(16F);
        fontPaint.setFakeBoldText(bold);
        // Adds 0.5 before the comparison: a text measuring 329.7 needs 330.2 and so takes two
        // lines at descWidth 330.
        float needWidth = fontPaint.measureText(ad.getDesc()) + 0.5f;
        float lineHeight = fontPaint.descent() - fontPaint.ascent();
        int descLineCounts;
        if (descWidth >= needWidth) {
            descLineCounts = 1;
        } else {
            descLineCounts = 2;
        }
        // A picture width of 0 gives a ratio of 0, so the height leaves the picture out.
        float bili = ad.getPictureWidth() == 0 ? 0F : (float) ad.getPictureHeight() / ad.getPictureWidth();
        JSONObject ret = new JSONObject();
        try {
            ret.put("lineHeight", lineHeight);
            ret.put("descLineCounts", descLineCounts);
            ret.put("bili", bili);
            ret.put("descWidth", descWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Sends status false with the SDK error code and message to the context registered for
     * positionId; when that position no longer has a context, the error is dropped.
     */
    public void noticeFail(AdError adError, int positionId) {
        //出错
        JSONObject tempmap = new JSONObject();
        try {
            tempmap.put("status", false);
            tempmap.put("positionId", positionId);
            tempmap.put("posId", getPosId());
            tempmap.put("code", adError.getErrorCode());
            tempmap.put("adInfo", adError.getErrorMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (contextMap.get(positionId) != null) {
            contextMap.get(positionId).error(null, tempmap, false);
        }

    }

    public void noticeStatus(String status, JSONObject adInfo) {
        // Routes by the positionId inside adInfo. getInt throws when that key is missing, as it is
        // when mAdsMap has no entry for the ad (org.json drops a key put with null), and the catch
        // then leaves currentPositionId as the target.
        int positionId = currentPositionId;
        try {
            positionId = adInfo.getInt("positionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject tempMap = new JSONObject();
        try {
            tempMap.put("status", true);
            tempMap.put("adInfo", adInfo);
            tempMap.put("option", status);
            // Only "height" and "exactHeight" add an extra field.
            if (status.equals("height")) {
                tempMap.put("height", confirmHeight);
            } else if (status.equals("exactHeight")) {
                tempMap.put("exactHeight", exactHeight);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (contextMap.get(positionId) != null) {
            contextMap.get(positionId).success(tempMap, false);
        }
    }

    /**
     * Sends app-status notices to moduleContext, the context of the latest open, not to the
     * context of the ad's own position; adInfo still carries the ad's positionId.
     */
    public void noticeStatusChange(String status, JSONObject adInfo) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            ret.put("adInfo", adInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, false);
    }

    /**
     * Builds the adInfo block shared by all notices. positionId comes from mAdsMap, so it is
     * absent for an ad that is no longer in the map; a null ad gives null.
     */
    private JSONObject getAdInfo(NativeUnifiedADData ad) {
        if (ad != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("title", ad.getTitle());
                object.put("DESC", ad.getDesc());
                object.put("patternType", ad.getAdPatternType());
                object.put("isApp", ad.isAppAd());
                object.put("positionId", mAdsMap.get(ad));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
        return null;
    }

    /**
     * Same fields as getAdInfo plus the download progress, used for the "downloading" status.
     */
    private JSONObject getDownloadingInfo(NativeUnifiedADData ad) {
        if (ad != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("title", ad.getTitle());
                object.put("DESC", ad.getDesc());
                object.put("progress", ad.getProgress());
                object.put("patternType", ad.getAdPatternType());
                object.put("isApp", ad.isAppAd());
                object.put("positionId", mAdsMap.get(ad));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
        return null;
    }

    /**
     * Falls back to a fixed literal when posId is empty. posId is the value from the latest open,
     * so noticeFail reports that value even for an ad from an earlier call.
     */
    private String getPosId() {
        return TextUtils.isEmpty(posId) ? "YOUR_POS_ID" : posId;
    }

    private String getAppId() {
        return TextUtils.isEmpty(appId) ? "YOUR_APP_ID" : appId;
    }

    /**
     * Maps the option's auto-play policy to the value given to setVideoPlayPolicy. ALWAYS gives 1;
     * policy 0 gives 2 unless Wi-Fi is connected, then 1; policy 2 gives 2 before hour 22 and 1
     * from 22 on; any other policy gives 0. getVideoOption always sets ALWAYS, so the result here
     * is 1.
     */
    private int getVideoPlayPolicy() {
        int videoPolicy = 1;
        VideoOption option = getVideoOption();
        if (option != null) {
            int autoPlayPolicy = option.getAutoPlayPolicy();
            if (autoPlayPolicy != VideoOption.AutoPlayPolicy.ALWAYS) {
                if (autoPlayPolicy == 0) {
                    ConnectivityManager cm = (ConnectivityManager) moduleContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifiNetworkInfo == null || !wifiNetworkInfo.isConnected()) {
                        videoPolicy = 2;
                    }
                } else if (autoPlayPolicy == 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    if (calendar.get(Calendar.HOUR_OF_DAY) < 22) {
                        videoPolicy = 2;
                    }
                } else {
                    videoPolicy = 0;
                }
            }
        }
        return videoPolicy;
    }

    /**
     * Builds a new option on each call from the userControl and detailPage of the latest open,
     * with auto-play always on, sound muted, a cover image and a progress bar. Both the load and
     * each bindMediaView call use it.
     */
    private VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
        builder.setAutoPlayMuted(true);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(detailPage);
        builder.setEnableUserControl(userControl);
        Log.i("i", "当前参数：" + logP + "控制" + userControl + "详情" + detailPage);
        return builder.build();
    }

    /**
     * Closes ads in one of three ways. With a positionId it removes that layout only, leaving its
     * context and ad, or shows a toast when the id has no layout. With no id during a load, every
     * other position is removed at once and the loading one is left to a poll. With no id and no
     * load, all ads are destroyed and all layouts are emptied, removed and forgotten.
     */
    void closeAds(UZModuleContext uzModuleContext) {
        isDeleting = true;
        // 999999 marks a missing positionId, so a position really numbered 999999 is handled as a
        // close of all.
        int positionId = uzModuleContext.optInt("positionId", 999999);
        if (positionId != 999999) {
            if (layoutMap.get(positionId) != null) {
                tencentGdt.removeViewFromCurWindow(layoutMap.get(positionId));
                layoutMap.remove(positionId);
            } else {
                Toast.makeText(uzModuleContext.getContext(), "广告id不存在", Toast.LENGTH_SHORT).show();
            }
        } else if (isLoading) {
            // 正在加载的广告等加载结束后再移除
            Iterator<Integer> layoutIterator = layoutMap.keySet().iterator();
            // Iterator.remove keeps the walk valid while entries are dropped from layoutMap.
            while (layoutIterator.hasNext()) {
                int pId = layoutIterator.next();
                // Only the position whose load is running survives this pass.
                if (pId != currentPositionId) {
                    tencentGdt.removeViewFromCurWindow(layoutMap.get(pId));
                    layoutIterator.remove();
                    contextMap.remove(pId);
                    continue;
                }
                if (timer == null) {
                    timer = new Timer();
                }
                if (timerTask == null) {
                    // The poll first runs after 100 ms and then every 100 ms. It does nothing
                    // while isLoading is true; after that it removes the layout that is current
                    // when it fires, forgets that id in both maps, clears isDeleting and cancels
                    // itself.
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Each poll runs on the main thread, where the views and maps are
                            // used.
                            tencentGdt.activity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isLoading) {
                                        tencentGdt.removeViewFromCurWindow(currentLayout);
                                        layoutMap.remove(currentPositionId);
                                        contextMap.remove(currentPositionId);
                                        isDeleting = false;
                                        if (timer != null) {
                                            timer.cancel();
                                            timer = null;
                                        }
                                        if (timerTask != null) {
                                            timerTask.cancel();
                                            timerTask = null;
                                        }
                                    }
                                }
                            });
                        }
                    };
                    // A task is scheduled once; a repeated close while loading reuses it.
                    timer.schedule(timerTask, 100L, 100L);
                }
            }
            // Ads of other positions are destroyed and dropped here. Those of the loading position
            // stay, and the poll leaves mAdsMap untouched.
            Iterator<NativeUnifiedADData> adIterator = mAdsMap.keySet().iterator();
            while (adIterator.hasNext()) {
                NativeUnifiedADData ad = adIterator.next();
                if (mAdsMap.get(ad) != currentPositionId) {
                    adIterator.remove();
                    ad.destroy();
                }
            }
        } else {
            // Each ad is destroyed before the map is cleared, and each layout is emptied before it
            // leaves the window.
            for (NativeUnifiedADData ad : mAdsMap.keySet()) {
                ad.destroy();
            }
            mAdsMap.clear();
            for (int pId : layoutMap.keySet()) {
                layoutMap.get(pId).removeAllViews();
                tencentGdt.removeViewFromCurWindow(layoutMap.get(pId));
            }
            layoutMap.clear();
            contextMap.clear();
            isDeleting = false;
        }
    }


    /**
     * Adapter over a list that mixes placeholder strings with ad objects, where the class of each
     * element decides its view type. It works on the list it was given, not a copy, and reads the
     * outer options (channel, radius, bold and the rest) at bind time.
     */
    class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.CustomViewHolder> {
        static final int TYPE_DATA = 0;
        static final int TYPE_AD = 1;

        private List<Object> mData;

        public CustomAdapter(List data) {
            this.mData = data;
        }

        /**
         * Inserts only for an index inside the current list and a non-null ad, and does not
         * notify. With the two placeholders, index 1 turns [1, 2] into [1, ad, 2], while index 2
         * would be refused even though it is the end.
         */
        public void addADViewToPosition(int position, NativeUnifiedADData adItem) {
            if (position >= 0 && position < mData.size()) {
                if (adItem != null) {
                    mData.add(position, adItem);
                }
            }
        }


        public void removeADView(int position, NativeUnifiedADData adItem) {
            mData.remove(position);
            mAdapter.notifyItemRemoved(position);
            mAdapter.notifyItemRangeChanged(0, mData.size() - 1);

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mData != null ? mData.size() : 0;
        }

        // 每个item的类型 ：广告item 或者 普通item(非广告)
        @Override
        public int getItemViewType(int position) {
            // Only ad objects get TYPE_AD; every other element, such as the placeholder strings,
            // is a data row.
            return mData.get(position) instanceof NativeUnifiedADData ? TYPE_AD : TYPE_DATA;
        }

        // 绑定不同的view
        @Override
        public void onBindViewHolder(final CustomViewHolder customViewHolder, int position) {
            // Placeholder rows are blanked; ad rows are filled by initItemView, which also binds
            // the ad and clears isLoading.
            int type = getItemViewType(position);
            if (TYPE_AD == type) {
                initItemView(position, customViewHolder);
            } else {
                customViewHolder.itemtitle.setText("");
            }
        }

        /**
         * Fills the ad row for the current channel. videoList, banner, dialog and comment each use
         * their own container, and any other channel picks the three-image or big-image container
         * by pattern type and the image channel. Each branch lists the views that register clicks
         * and may set adlogoParams; the ad is then bound with both, listeners are set, isLoading
         * is cleared and "finished" is sent. A row that is bound again sends "finished" again.
         */
        private void initItemView(final int position, final CustomViewHolder holder) {
            final NativeUnifiedADData ad = (NativeUnifiedADData) mData.get(position);
            int patternType = ad.getAdPatternType();
            Typeface boldText = Typeface.defaultFromStyle(Typeface.BOLD);

            AQuery logoAQ = holder.logoAQ;
            ImageOptions options = new ImageOptions();

            //圆角
            if (radius > 0) {
                // AQuery rounds corners by this many pixels; later branches may overwrite the
                // value.
                options.round = (int) (radius * density);
            }
            // Images are cached in files but not in memory.
            options.fileCache = true;
            options.memCache = false;
            options.targetWidth = 0;

            // Views passed to bindAdToView as the click targets of the ad; which views are added
            // depends on the branch below.
            final List<View> clickableViews = new ArrayList<>();
            // Stays null unless a branch with showAdLogo false sets a size and place for the ad
            // logo.
            FrameLayout.LayoutParams adlogoParams = null;

            // Set for every channel; the videoList branch may later append a suffix text.
            logoAQ.id(R.id.video_desc).text(ad.getDesc());

            if (channel.equals("videoList")) {
                logoAQ.id(R.id.big_video_container).visible();
                if (patternType == 2) {
                    logoAQ.id(R.id.video_poster).gone();

                    // The mute icon's tag, "off" or "on", holds the mute state: each tap flips the
                    // icon, the tag and the ad's video mute together.
                    holder.mContainer.findViewById(R.id.videoList_mute).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ImageView iv = (ImageView) v;
                            if (iv.getTag().equals("off")) {
                                iv.setImageResource(R.drawable.gdt_ic_volume_on);
                                iv.setTag("on");
                                ad.setVideoMute(false);
                            } else {
                                iv.setImageResource(R.drawable.gdt_ic_volume_off);
                                iv.setTag("off");
                                ad.setVideoMute(true);
                            }
                        }
                    });

                    // Without user control, a play button is shown that starts the video, hides
                    // itself and unmutes. With user control, holder.play is null, the button is
                    // hidden and the description gets a suffix text.
                    if (!userControl) {
                        holder.play = holder.mContainer.findViewById(R.id.videoList_play);
                        holder.play.setImageResource(R.drawable.gdt_ic_express_play);
                        holder.play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageView iv = (ImageView) v;
                                ad.startVideo();
                                iv.setVisibility(View.GONE);
                                ImageView iv2 = holder.mContainer.findViewById(R.id.videoList_mute);
                                iv2.setImageResource(R.drawable.gdt_ic_volume_on);
                                iv2.setTag("on");
                                ad.setVideoMute(false);
                            }

                        });
                        if (!mediaClickEnable) {
                            logoAQ.id(R.id.video_desc).text(ad.getDesc() + "·" + "点击查看/下载");
                        }
                    } else {
                        holder.play = null;
                        logoAQ.id(R.id.videoList_play).gone();
                        logoAQ.id(R.id.video_desc).text(ad.getDesc() + "·" + "点击查看/下载");
                    }
                    // This channel plays into its own media view, which replaces the one the
                    // holder found in its constructor before setAdListener binds it.
                    holder.mMediaView = holder.mContainer.findViewById(R.id.videoList_media_view);
                } else {
                    // Ads other than pattern type 2 show the poster image and hide the media view
                    // and the mute icon.
                    logoAQ.id(R.id.video_poster).image(ad.getImgUrl(), options);
                    logoAQ.id(R.id.videoList_media_view).gone();
                    logoAQ.id(R.id.videoList_mute).gone();
                }
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) (10 * density), (int) (5 * density), (int) (10 * density), (int) (5 * density));
                holder.mContainer.setLayoutParams(layoutParams);

                if (bold) {
                    logoAQ.id(R.id.video_desc).typeface(boldText);
                }
                clickableViews.add(holder.clickArea);
                clickableViews.add(holder.mContainer.findViewById(R.id.video_desc));


            } else if (channel.equals("banner")) {
                logoAQ.id(R.id.single_img_container).visible();
                // The cover is rounded by three times the scaled radius, then the avatar by 1000
                // px; pattern type 1 uses the icon for the avatar and the others use the image
                // URL.
                options.round = (int) (radius * density * 3);
                logoAQ.id(R.id.single_img_cover).image(ad.getImgUrl(), options);
                options.round = 1000;
                if (patternType == 1) {
                    logoAQ.id(R.id.single_img_avatar).image(ad.getIconUrl(), options);
                } else {
                    logoAQ.id(R.id.single_img_avatar).image(ad.getImgUrl(), options);
                }
                logoAQ.id(R.id.single_img_title).text(ad.getTitle());
                logoAQ.id(R.id.single_img_desc).text(ad.getDesc());

                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) (15 * density), (int) (15 * density), (int) (15 * density), (int) (15 * density));
                holder.mContainer.setLayoutParams(layoutParams);

                if (bold) {
                    logoAQ.id(R.id.single_img_desc).typeface(boldText);
                }
                if (hot) {
                    logoAQ.id(R.id.single_img_hot).text("热· ");
                }
                clickableViews.add(holder.clickArea);

            } else if (channel.equals("dialog")) {
                logoAQ.id(R.id.dialog_container).visible();

                options.round = (int) (radius * density * 3);
                logoAQ.id(R.id.dialog_img).image(ad.getImgUrl(), options);
                logoAQ.id(R.id.dialog_title).text(ad.getTitle());
                logoAQ.id(R.id.dialog_desc).text(ad.getDesc());
                if (!showDesc) {
                    logoAQ.id(R.id.dialog_desc).gone();
                }
                logoAQ.id(R.id.dialog_cancel).text(button);

                if (bold) {
                    logoAQ.id(R.id.dialog_desc).typeface(boldText);
                }
                // Only the confirm control and the image register ad clicks. Cancel sends a
                // "close" notice to the ad's position and leaves the layout in place.
                clickableViews.add(holder.mContainer.findViewById(R.id.dialog_confirm));
                clickableViews.add(holder.mContainer.findViewById(R.id.dialog_img));

                holder.mContainer.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeStatus("close", getAdInfo(ad));
                    }
                });

                if (!showAdLogo) {
                    adlogoParams =
                            new FrameLayout.LayoutParams((int) density * 50, (int) density * 15);
                    adlogoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    adlogoParams.bottomMargin = (int) density * 40;
                }


            } else if (channel.equals("comment")) {
                logoAQ.id(R.id.comment_box).visible();
                ImageView comment_avatar = holder.mContainer.findViewById(R.id.comment_avatar);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.centerCrop();
                requestOptions.circleCrop(); //圆形切割
                // Glide loads the ad image as a circle-cropped avatar; the other branches use
                // AQuery for their pictures.
                Glide.with(holder.mContainer.getContext()).
                        load(ad.getImgUrl()).
                        apply(requestOptions).
                        into(comment_avatar);
                logoAQ.id(R.id.comment_author).text(ad.getTitle());
                logoAQ.id(R.id.comment_content).text(ad.getDesc());
                if (bold) {
                    logoAQ.id(R.id.comment_content).typeface(boldText);
                }
                clickableViews.add(holder.clickArea);

                if (!showAdLogo) {
                    adlogoParams =
                            new FrameLayout.LayoutParams((int) density * 50, (int) density * 15);
                    adlogoParams.gravity = Gravity.BOTTOM | Gravity.END;
                    adlogoParams.bottomMargin = (int) density * 10;
                    adlogoParams.rightMargin = (int) density * 17;
                }


            } else {
                // The image channel always uses the three-image layout. Pattern type 3 takes its
                // pictures from getImgList, which must then hold at least three URLs.
                if (patternType == 3 || channel.equals("image")) {
                    logoAQ.id(R.id.three_img_container).visible();
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins((int) (15 * density), (int) (15 * density), (int) (15 * density), (int) (15 * density));
                    holder.mContainer.setLayoutParams(layoutParams);
                    if (bold) {
                        logoAQ.id(R.id.three_img_desc).typeface(boldText);
                    }
                    if (hot) {
                        logoAQ.id(R.id.three_img_hot).text("热· ");
                    }
                    logoAQ.id(R.id.three_img_title).text(ad.getTitle());
                    logoAQ.id(R.id.three_img_desc).text(ad.getDesc());
                    // 同时支持图片圆角
                    if (radius > 0) {
                        // Here radius is used without density scaling and replaces the scaled
                        // value set above.
                        options.round = radius;
                    }
                    // Pattern types 1, 2 and 4 have one picture, so it fills all three slots and
                    // the avatar.
                    if (patternType == 2 || patternType == 1 || patternType == 4) {
                        logoAQ.id(R.id.three_img_1).image(ad.getImgUrl(), options);
                        logoAQ.id(R.id.three_img_2).image(ad.getImgUrl(), options);
                        logoAQ.id(R.id.three_img_3).image(ad.getImgUrl(), options);
                        options.round = 1000;
                        logoAQ.id(R.id.three_img_avatar).image(ad.getImgUrl(), options);
                    } else {
                        logoAQ.id(R.id.three_img_1).image(ad.getImgList().get(0), options);
                        logoAQ.id(R.id.three_img_2).image(ad.getImgList().get(1), options);
                        logoAQ.id(R.id.three_img_3).image(ad.getImgList().get(2), options);

                        options.round = 1000;
                        logoAQ.id(R.id.three_img_avatar).image(ad.getImgList().get(0), options);
                    }

                    clickableViews.add(holder.clickArea);


                } else if (patternType == 2 || patternType == 1 || patternType == 4) {
                    // Big-image layout with poster, round icon avatar, title and description;
                    // pattern type 2 adds the video controls below.
                    logoAQ.id(R.id.big_img_container).visible();
                    logoAQ.id(R.id.img_poster).image(ad.getImgUrl(), options);
                    options.round = 1000;
                    logoAQ.id(R.id.text_avatar).image(ad.getIconUrl(), options);
                    logoAQ.id(R.id.text_title).text(ad.getTitle());
                    logoAQ.id(R.id.text_desc).text(ad.getDesc());

                    // Same mute and play handling as in the videoList branch, wired to this
                    // layout's btn_mute and video_play views, with the suffix text added to the
                    // title instead of the description.
                    if (patternType == 2) {
                        holder.logoAQ.id(R.id.video_poster).gone();

                        holder.mContainer.findViewById(R.id.btn_mute).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ImageView iv = (ImageView) v;
                                if (iv.getTag().equals("off")) {
                                    iv.setImageResource(R.drawable.gdt_ic_volume_on);
                                    iv.setTag("on");
                                    ad.setVideoMute(false);
                                } else {
                                    iv.setImageResource(R.drawable.gdt_ic_volume_off);
                                    iv.setTag("off");
                                    ad.setVideoMute(true);
                                }
                            }
                        });

                        if (!userControl) {
                            holder.play = holder.mContainer.findViewById(R.id.video_play);
                            holder.play.setImageResource(R.drawable.gdt_ic_express_play);
                            holder.play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ImageView iv = (ImageView) v;
                                    ad.startVideo();
                                    iv.setVisibility(View.GONE);
                                    ImageView iv2 = holder.mContainer.findViewById(R.id.btn_mute);
                                    iv2.setImageResource(R.drawable.gdt_ic_volume_on);
                                    iv2.setTag("on");
                                    ad.setVideoMute(false);
                                }

                            });
                            if (!mediaClickEnable) {
                                logoAQ.id(R.id.text_title).text(ad.getTitle() + "·" + "点击标题查看/下载");
                            }
                        } else {
                            holder.play = null;
                            logoAQ.id(R.id.video_play).gone();
                            logoAQ.id(R.id.text_title).text(ad.getTitle() + " · 点击标题查看/下载");
                        }
                    } else {
                        // Non-video ads hide the media view and the mute icon.
                        logoAQ.id(R.id.gdt_media_view).gone();
                        logoAQ.id(R.id.btn_mute).gone();
                    }

                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins((int) (15 * density), (int) (15 * density), (int) (15 * density), (int) (15 * density));
                    holder.mContainer.setLayoutParams(layoutParams);

                    if (bold) {
                        logoAQ.id(R.id.text_desc).typeface(boldText);
                    }
                    if (hot) {
                        logoAQ.id(R.id.text_hot).text("热· ");
                    }
                    clickableViews.add(holder.clickArea);
                    clickableViews.add(holder.mContainer.findViewById(R.id.text_desc));

                    if (!showAdLogo) {
                        adlogoParams =
                                new FrameLayout.LayoutParams((int) density * 50, (int) density * 15);
                        adlogoParams.gravity = Gravity.BOTTOM | Gravity.END;
                        adlogoParams.bottomMargin = (int) density * 22;
                    }
                }
            }

            // Runs after all branch views are set and before setAdListener, which binds the media
            // view for video ads.
            ad.bindAdToView(tencentGdt.activity(), holder.mContainer, adlogoParams, clickableViews);


            setAdListener(holder, ad);

            // A bound ad row ends the loading state, which releases any closeAds poll waiting on
            // it.
            isLoading = false;
            noticeStatus("finished", getAdInfo(ad));

        }

        /**
         * Turns the ad's events into notices: exposure and clicks become "exposure" and "onclick",
         * errors go through noticeFail to the ad's position, and app status changes go through
         * noticeStatusChange. For pattern type 2 it also binds the holder's media view and keeps
         * its start or pause tag and the play button in step with playback.
         */
        private void setAdListener(final CustomViewHolder holder, final NativeUnifiedADData ad) {
            // 需要单独抽象设置事件
            ad.setNativeAdEventListener(new NativeADEventListener() {
                // Per-ad flag, so the media tap handler in onADClicked is installed at most once.
                boolean ifListen = false;

                @Override
                public void onADExposed() {
                    noticeStatus("exposure", getAdInfo(ad));
                }

                @Override
                public void onADClicked() {
                    noticeStatus("onclick", getAdInfo(ad));
                    // The notice above is sent on every click. The tap handler is installed on the
                    // first click only, and only without user control, with media clicks enabled
                    // and for pattern type 2.
                    if (!ifListen) {
                        if (userControl) {
                            return;
                        }
                        if (!mediaClickEnable) {
                            return;
                        }
                        if (ad.getAdPatternType() == 2) {
                            ifListen = true;

                            // The tag "start" or "pause", kept in step by the media listener,
                            // decides whether a tap pauses or starts the video; starting also
                            // unmutes and shows btn_mute as on.
                            holder.mMediaView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v.getTag().equals("start")) {
                                        ad.pauseVideo();
                                        v.setTag("pause");
                                    } else {
                                        ad.startVideo();
                                        v.setTag("start");
                                        ImageView iv2 = holder.mContainer.findViewById(R.id.btn_mute);
                                        iv2.setImageResource(R.drawable.gdt_ic_volume_on);
                                        iv2.setTag("on");
                                        ad.setVideoMute(false);
                                    }
                                }
                            });
                        }


                    }

                }

                @Override
                public void onADError(AdError error) {
                    // Routes the error to the position stored for this ad in mAdsMap.
                    noticeFail(error, mAdsMap.get(ad));
                }

                @Override
                public void onADStatusChanged() {
                    // Only app ads report a status. Codes 0, 1, 2, 4, 8, 16, 32 and 64 map to the
                    // names below, "downloading" also carries the progress, and any other code
                    // sends nothing.
                    if (ad.isAppAd()) {
                        switch (ad.getAppStatus()) {
                            case 0:
                                noticeStatusChange("notInstalled", getAdInfo(ad));
                                break;
                            case 1:
                                noticeStatusChange("installed", getAdInfo(ad));
                                break;
                            case 2:
                                noticeStatusChange("needUpdate", getAdInfo(ad));
                                break;
                            case 4:
                                noticeStatusChange("downloading", getDownloadingInfo(ad));
                                break;
                            case 8:
                                noticeStatusChange("downloaded", getAdInfo(ad));
                                break;
                            case 16:
                                noticeStatusChange("downloadFailed", getAdInfo(ad));
                                break;
                            case 32:
                                noticeStatusChange("downloadPause", getAdInfo(ad));
                                break;
                            case 64:
                                noticeStatusChange("downloadDelete", getAdInfo(ad));
                                break;
                        }
                    }
                }
            });

            if (ad.getAdPatternType() == 2) {

                // Binds with a fresh option from getVideoOption, so userControl and detailPage are
                // those of the latest open.
                ad.bindMediaView(holder.mMediaView, getVideoOption(), new NativeADMediaListener() {
                    boolean status = false;
                    String TAG = "I";

                    @Override
                    public void onVideoInit() {
                        Log.d(TAG, "onVideoInit: ");

                    }

                    @Override
                    public void onVideoLoading() {
                        Log.d(TAG, "onVideoLoading: ");
                    }

                    @Override
                    public void onVideoReady() {
                        Log.d(TAG, "onVideoReady");
                    }

                    @Override
                    public void onVideoLoaded(int videoDuration) {
                        Log.d(TAG, "onVideoLoaded: ");
                    }

                    // Start, pause, resume, completion and stop keep mMediaView's tag at "start"
                    // or "pause" for the tap handlers, and they show the play button whenever the
                    // video is not running. holder.play is null under user control, hence the null
                    // checks.
                    @Override
                    public void onVideoStart() {
                        Log.d(TAG, "onVideoStart");
                        status = true;
                        holder.mMediaView.setTag("start");
                        if (holder.play != null) {
                            holder.play.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onVideoPause() {
                        Log.d(TAG, "onVideoPause: ");
                        status = false;
                        holder.mMediaView.setTag("pause");
                        if (holder.play != null) {
                            holder.play.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onVideoResume() {
                        Log.d(TAG, "onVideoResume: ");
                        status = true;
                        holder.mMediaView.setTag("start");
                        if (holder.play != null) {
                            holder.play.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onVideoCompleted() {
                        Log.d(TAG, "onVideoCompleted: ");
                        status = false;
                        holder.mMediaView.setTag("pause");
                        if (holder.play != null) {
                            holder.play.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onVideoError(AdError error) {
                        Log.d(TAG, "onVideoError: ");
                    }

                    @Override
                    public void onVideoStop() {
                        Log.d(TAG, "onVideoStop");
                        status = false;
                        holder.mMediaView.setTag("pause");
                        if (holder.play != null) {
                            holder.play.setVisibility(View.VISIBLE);
                        }
                    }

                    // A tap on the video unmutes it and shows the btn_mute icon as on.
                    @Override
                    public void onVideoClicked() {
                        Log.d(TAG, "onVideoClicked");
                        ImageView iv2 = holder.mContainer.findViewById(R.id.btn_mute);
                        iv2.setImageResource(R.drawable.gdt_ic_volume_on);
                        iv2.setTag("on");
                        ad.setVideoMute(false);

                    }
                });

                //点击媒体区域开始播放暂停逻辑设置
                if (!userControl) {
                    // With media clicks disabled the tap handler is installed at once; with them
                    // enabled it waits for the first ad click in onADClicked.
                    if (!mediaClickEnable) {
                        if (ad.getAdPatternType() == 2) {

                            holder.mMediaView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v.getTag().equals("start")) {
                                        ad.pauseVideo();
                                        v.setTag("pause");
                                    } else {
                                        ad.startVideo();
                                        v.setTag("start");
                                        ImageView iv2 = holder.mContainer.findViewById(R.id.btn_mute);
                                        iv2.setImageResource(R.drawable.gdt_ic_volume_on);
                                        iv2.setTag("on");
                                        ad.setVideoMute(false);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Ad rows inflate the native ad layout and other rows an empty one. Inflating with no
            // parent means the root's layout_ attributes are not applied, so a row keeps the
            // layout manager's default params unless initItemView sets its container's params.
            int layoutId;
            if (viewType == TYPE_AD) {
                layoutId = R.layout.activity_native_unified;
            } else {
                layoutId = R.layout.empty;
            }
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId,
                    null);
            return new CustomViewHolder(view, viewType);
        }

        /**
         * Holds the views of one row. Only the fields of its view type are looked up, and play is
         * set later by initItemView.
         */
        class CustomViewHolder extends RecyclerView.ViewHolder {
            // 普通item view
            public TextView itemtitle;
            // ad item view
            public AQuery logoAQ;
            public NativeAdContainer mContainer;
            public LinearLayout clickArea;
            public MediaView mMediaView;
            public ImageView mImagePoster;
            public ImageView play;


            public CustomViewHolder(View view, int adType) {
                super(view);
                // A view type other than the two known ones leaves every field null.
                switch (adType) {
                    case TYPE_DATA:
                        // new item view
                        itemtitle = view.findViewById(R.id.title);
                        break;
                    case TYPE_AD:

                        logoAQ = new AQuery(view);
                        // ad item view
                        mContainer = view.findViewById(R.id.native_ad_container);
                        clickArea = view.findViewById(R.id.click_area);
                        // Default media view; the videoList branch replaces it with its own before
                        // the ad is bound to it.
                        mMediaView = view.findViewById(R.id.gdt_media_view);
                        mImagePoster = view.findViewById(R.id.img_poster);
                        break;
                }
            }
        }
    }

}
