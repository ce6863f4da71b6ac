/*
 * Exposes the context stored in the TorneRelAdsCore singleton to host apps through one static
 * getter.
 */
package com.tornerel.tax.api;

import android.content.Context;

import com.tornerel.tax.core.TorneRelAdsCore;

/**
 * The SDK's public entry: hands out the core's context.
 */
public class TorneRelAds {

  /**
   * Returns null until TorneRelAdsCore.init has stored a context.
   */
  public static Context getContext() {
    return TorneRelAdsCore.getInstance().getContext();
  }
}
