package com.drasazo.android.data;

import android.app.Application;

/**
 * The app's Application class, named in the manifest; HomeFragment reaches it through
 * getApplication().
 */
public class GlobalVariable extends Application {
}
