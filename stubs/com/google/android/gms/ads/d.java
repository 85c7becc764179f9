// Stand-in for the ads SDK: an ad request and its builder.
package com.google.android.gms.ads;

public class d {
    public static class a_2 {
        public d a() {
            return new d();
        }
    }
}
