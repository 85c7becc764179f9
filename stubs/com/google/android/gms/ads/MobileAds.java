// Stand-in for the ads SDK: its entry point, which starts it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("Ads", "SDK started");
        // Answers at once, unlike the real, asynchronous SDK.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
