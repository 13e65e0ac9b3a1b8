// Stand-in for the toolkit's cloud-services configuration (vendor class, not in the tree): the server,
// the application credentials and the audio codecs of a connection.
package com.ixnotec.dragon.toolkit.cloudservices;

import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.List;

public class CloudConfig
{
    public final String appName;
    public final String host;
    public final int port;
    public final List<NMTConfig> settings;
    public final String appId;
    public final byte[] appKey;
    public final String uniqueId;
    public final AudioType recorderCodec;
    public final AudioType playerCodec;

    public CloudConfig(String appName, String host, int port, List<NMTConfig> settings, String appId, byte[] appKey,
            String uniqueId, AudioType recorderCodec, AudioType playerCodec)
    {
        this.appName = appName;
        this.host = host;
        this.port = port;
        this.settings = settings;
        this.appId = appId;
        this.appKey = appKey;
        this.uniqueId = uniqueId;
        this.recorderCodec = recorderCodec;
        this.playerCodec = playerCodec;
    }
}
