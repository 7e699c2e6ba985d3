package com.galralix.unity.umeng;

public final class R {
	private R() {

	}
}
