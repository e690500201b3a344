package com.allenor.FeedAnimals;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
