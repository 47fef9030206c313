package com.evlelor.kanjiup.ads;

import android.app.Activity;

/**
 * Stand-in for the app's ads manager: an ad service is not rebuilt here, so it shows no ad.
 */
public class AdsManager {
    public AdsManager(Activity activity) {
    }

    public void resume() {
    }

    public void pause() {
    }
}
