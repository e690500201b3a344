/*
 * Stand-in for the ad SDK's banner size (com.google.ads), which can't be had here.
 */
package com.google.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
