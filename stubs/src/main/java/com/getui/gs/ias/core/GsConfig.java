/*
 * Stand-in for GsConfig of Getui's GS statistics SDK (com.getui.gs.ias.core), which no registry
 * serves. The app only probes for this class by name to know the statistics SDK is there; it has
 * no members.
 */
package com.getui.gs.ias.core;

public class GsConfig {
}
