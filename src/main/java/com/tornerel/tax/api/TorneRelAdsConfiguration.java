package com.tornerel.tax.api;

/**
 * The configuration a host app may hand to TorneRelAdsCore.setConfiguration.
 */
public class TorneRelAdsConfiguration {
}
