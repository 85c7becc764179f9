// Stand-in for the ads SDK: the interstitial's listener.
package com.google.android.gms.ads;

public abstract class b_2 {
    public void a(int errorCode) {}
    public void d() {}
    public void a() {}
    public void c() {}
    public void e() {}
    public void onAdClicked() {}
}
