// Stand-in for the toolkit's SSL connection option (vendor class, not in the tree): whether the
// server certificate is checked, the expected common name and the certificate data.
package com.ixnotec.dragon.toolkit.cloudservices;

public class SSLConfig extends NMTConfig
{
    public SSLConfig(boolean selfSigned, String commonName, String certData)
    {
    }
}
