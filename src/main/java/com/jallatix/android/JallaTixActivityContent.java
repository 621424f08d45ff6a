/*
 * Exposes ActivityContent's Bundle constructor under a package-private JallaTix class.
 */
package com.jallatix.android;

import android.os.Bundle;

import com.msagecore.ActivityContent;

class JallaTixActivityContent extends ActivityContent {
	public JallaTixActivityContent(Bundle bundle) {
		super(bundle);
	}
}
