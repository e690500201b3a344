/*
 * Stand-in for the ad SDK's ad request (com.google.ads), which can't be had here.
 */
package com.google.ads;

public class AdRequest {
}
