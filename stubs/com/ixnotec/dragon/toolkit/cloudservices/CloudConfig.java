/*
 * Stand-in for the toolkit's cloud-services configuration (vendor class, not in the tree): the server,
 * credentials and codecs of a connection, which no server here reads (see CloudServices).
 */
package com.ixnotec.dragon.toolkit.cloudservices;

import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.List;

public class CloudConfig {
    public CloudConfig(String appName, String host, int port, List<NMTConfig> settings, String appId, byte[] appKey,
            String uniqueId, AudioType recorderCodec, AudioType playerCodec) {
    }
}
