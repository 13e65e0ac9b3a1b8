/*
 * Stand-in for the toolkit's SSL connection option (vendor class, not in the tree); no server here
 * reads it.
 */
package com.ixnotec.dragon.toolkit.cloudservices;

public class SSLConfig extends NMTConfig {
    public SSLConfig(boolean selfSigned, String commonName, String certData) {
    }
}
