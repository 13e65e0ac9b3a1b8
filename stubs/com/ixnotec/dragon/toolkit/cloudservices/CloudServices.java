/*
 * Stand-in for the toolkit's cloud-services connection (vendor class over the vendor's speech servers,
 * not in the tree): no server is reachable from here, so every
 * transaction made on it fails as a connection failure (see CloudRecognizer).
 */
package com.ixnotec.dragon.toolkit.cloudservices;

import android.content.Context;

public class CloudServices {
    private CloudServices(CloudConfig config) {
    }

    public static CloudServices createCloudServices(Context context, CloudConfig config) {
        return new CloudServices(config);
    }

    /** Nothing is held open, so there is nothing to release. */
    public void release() {
    }
}
