package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for the ad SDK's loader (the ad network is an ad service, not rebuilt). The host plays the network:
 * it queues ads made from JSON, and each load answers on the main thread after it returns, with up to the
 * asked number of queued ads, or with no ad.
 */
public class NativeUnifiedAD {
    public static final int NO_AD = 1;
    private static final Deque<NativeUnifiedADData> queue = new ArrayDeque<>();
    private static NativeUnifiedADData lastLoaded;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    /** The host queues an ad: title, desc, patternType, imgUrl, iconUrl, imgList, pictureWidth,
     *  pictureHeight, isAppAd, appStatus, progress. */
    public static void queueAd(JSONObject ad) {
        queue.add(new NativeUnifiedADData(ad));
    }

    /** The ad that the last load handed out last, for the host to make it report. */
    public static NativeUnifiedADData lastLoaded() {
        return lastLoaded;
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadData(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            while (ads.size() < count && !queue.isEmpty()) {
                ads.add(queue.poll());
            }
            if (ads.isEmpty()) {
                listener.onNoAD(new AdError(NO_AD, "no ad to show"));
            } else {
                lastLoaded = ads.get(ads.size() - 1);
                listener.onADLoaded(ads);
            }
        });
    }
}
