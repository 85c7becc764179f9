/*
 * Empty activity that the tests expect the load screen to open once its ad step ends.
 */
package com.syvofen.whitetaildeerhuntingcalls;

import android.app.Activity;

public class QuoteReaderActivity extends Activity {
}
