// Stand-in for the ad network's SDK, which is not rebuilt: no ad is fetched or drawn.
package com.cyratro.sdk.banner.listener;

public interface InterstitialBannerListener {
    void onLoaded();

    void onShown();

    void onError(String message);

    void onClose();

    void onNoAd();

    void onClick();
}
