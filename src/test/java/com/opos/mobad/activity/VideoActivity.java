package com.opos.mobad.activity;

import android.app.Activity;

/**
 * Test helper: an activity under the class name of the third-party video ad activity that the
 * cover-video strategy watches.
 */
public class VideoActivity extends Activity {
}
