package com.galdezo.Framed;

import android.app.Activity;

/**
 * the activity the shop's screens extend
 */
public class BaseActivity extends Activity {

}
