// Stand-in for com.msagecore.ActivityContent, part of the JS ad engine library that the SDK is built on:
// the base of the activity contents that the engine creates by name.
package com.msagecore;

import android.os.Bundle;

public class ActivityContent {
    protected final Bundle mBundle;

    public ActivityContent(Bundle bundle) {
        mBundle = bundle;
    }
}
