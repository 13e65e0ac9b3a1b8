package com.baidu.wearsdk.api.auth;

import com.baidu.wearsdk.util.PackageWhitelist;

/**
 * Holds whether this client has been authorised: auth(name) passes only for a whitelisted name,
 * and BussinessManager refuses every task until it has.
 */
public class AuthManager {
    private static final AuthManager mInstance = new AuthManager();
    private boolean valid = false;

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        return mInstance;
    }

    public boolean auth(String authName) {
        // Every call overwrites the result, so a failed auth after a successful one leaves the
        // client unauthorised again.
        valid = PackageWhitelist.isWhitelisted(authName);
        return valid;
    }

    public boolean isValid() {
        return valid;
    }
}
