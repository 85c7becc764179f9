// Stand-in for the ads SDK: its entry point, which starts it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class j {
    public static void a(Context context, r.c_2 listener) {
        Log.i("Ads", "SDK started");
        listener.a(new r.b_2());
    }
}
