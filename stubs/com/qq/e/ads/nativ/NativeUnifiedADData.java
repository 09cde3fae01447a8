package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for one ad of the ad SDK, made from the host's JSON. Bound to views, its clickable views report
 * clicks and it reports its exposure once its container is shown; a bound video reports start and pause.
 * The host can make it report an app-status change and an ad error.
 */
public class NativeUnifiedADData {
    private final JSONObject ad;
    private int appStatus;
    private int progress;
    private boolean exposed;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;

    NativeUnifiedADData(JSONObject ad) {
        this.ad = ad;
        appStatus = ad.optInt("appStatus");
        progress = ad.optInt("progress");
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getDesc() {
        return ad.optString("desc");
    }

    public int getAdPatternType() {
        return ad.optInt("patternType");
    }

    public String getImgUrl() {
        return ad.optString("imgUrl");
    }

    public String getIconUrl() {
        return ad.optString("iconUrl");
    }

    public List<String> getImgList() {
        List<String> list = new ArrayList<>();
        JSONArray imgList = ad.optJSONArray("imgList");
        for (int i = 0; imgList != null && i < imgList.length(); i++) {
            list.add(imgList.optString(i));
        }
        return list;
    }

    public int getPictureWidth() {
        return ad.optInt("pictureWidth");
    }

    public int getPictureHeight() {
        return ad.optInt("pictureHeight");
    }

    public boolean isAppAd() {
        return ad.optBoolean("isAppAd");
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
                             List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            });
        }
        container.post(() -> {
            if (!exposed && container.isShown() && eventListener != null) {
                exposed = true;
                eventListener.onADExposed();
            }
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
        mediaListener = listener;
    }

    public void setVideoMute(boolean mute) {
    }

    public void startVideo() {
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }

    public void pauseVideo() {
        if (mediaListener != null) {
            mediaListener.onVideoPause();
        }
    }

    public void destroy() {
        eventListener = null;
        mediaListener = null;
    }

    /** The host makes the SDK report an app-status change (download progress with it). */
    public void changeAppStatus(int status, int progress) {
        appStatus = status;
        this.progress = progress;
        if (eventListener != null) {
            eventListener.onADStatusChanged();
        }
    }

    /** The host makes the SDK report an ad error. */
    public void reportError(AdError error) {
        if (eventListener != null) {
            eventListener.onADError(error);
        }
    }
}
