/*
 * Stand-in for the ad service's settings: the ad service is not rebuilt here. It only names the
 * ad placements that the screens ask for.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

public final class AdSettings {
  public enum AdConfig {
    CONTENT
  }
}
