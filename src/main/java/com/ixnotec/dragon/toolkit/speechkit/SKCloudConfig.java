/*
 * Builds a CloudConfig preset whose two audio type arguments are both SPEEX_WB. Its extra config
 * list always holds a CalllogConfig entry and adds an SSLConfig only when shouldUseSSL is true.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.cloudservices.CalllogConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.NMTConfig;
import com.ixnotec.dragon.toolkit.cloudservices.SSLConfig;

import java.util.ArrayList;

public final class SKCloudConfig extends CloudConfig {
    public SKCloudConfig(String host, int port, String appId, byte[] appKey, boolean shouldUseSSL) {
        super(null, host, port, new ArrayList<NMTConfig>() {
            // The constructor parameter is copied into a field of the anonymous list before the
            // initializer block reads it. Field initializers run in source order, so moving this
            // field below the block would leave useSsl false when the block runs.
            final boolean useSsl = shouldUseSSL;

            {
                add(new CalllogConfig(true));

                if (this.useSsl) {
                    add(new SSLConfig(true, null, null));
                }
            }
        }, appId, appKey, null, AudioType.SPEEX_WB, AudioType.SPEEX_WB);
    }
}
