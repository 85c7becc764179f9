// Stand-in for the ads SDK: the start-up status.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
