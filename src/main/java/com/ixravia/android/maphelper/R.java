package com.ixravia.android.maphelper;

public final class R {
	private R() {
		// no-op
	}
}
