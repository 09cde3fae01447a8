package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

/** Stand-in for the ad SDK: the answer to a load. */
public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> adList);

    void onNoAD(AdError adError);
}
