/*
 * Stand-in for the POI-name validation JNI class (vendor class over a native POI language-model
 * library, not in the tree). The library is not present here, so the engine is unavailable: loading
 * the resources or a model reports ENGINE_UNAVAILABLE, validation gives no output, freeing succeeds.
 */
package com.ixnotec.androidcore.internal.embedded.poi.jni;

import android.content.res.AssetManager;

public final class SlmPoiPvJNI {
    public static final int ENGINE_UNAVAILABLE = -1;

    private SlmPoiPvJNI() {}

    public static int PVL_InitRsrc(String resourceDir, AssetManager assets) { return ENGINE_UNAVAILABLE; }

    public static int PVL_LoadPOIModel(String modelFile, AssetManager assets) { return ENGINE_UNAVAILABLE; }

    public static int PVL_Validate(int mode, String input, int maxResults, SlmPoiPvResult result) { return ENGINE_UNAVAILABLE; }

    public static void PV_FreeModel() {}

    public static void PV_FreeRsrc() {}
}
