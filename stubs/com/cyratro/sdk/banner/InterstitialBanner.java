// Stand-in for the ad network's SDK, which is not rebuilt: no ad is fetched or drawn.
package com.cyratro.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyratro.sdk.banner.listener.InterstitialBannerListener;

/** load() reports onLoaded and show() reports onShown, each on the main thread. */
public class InterstitialBanner {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialBannerListener listener;

    public InterstitialBanner(Context context) {
    }

    public void setListener(InterstitialBannerListener listener) {
        this.listener = listener;
    }

    public void load() {
        mainHandler.post(() -> listener.onLoaded());
    }

    public void show() {
        mainHandler.post(() -> listener.onShown());
    }
}
