// Stand-in for the ads SDK: the start-up listener and the status it is given.
package com.google.android.gms.ads;

public class r {
    public interface c_2 {
        void a(b_2 initializationStatus);
    }

    public static class b_2 {
    }
}
