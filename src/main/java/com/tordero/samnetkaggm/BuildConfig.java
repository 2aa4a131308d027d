package com.tordero.samnetkaggm;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
