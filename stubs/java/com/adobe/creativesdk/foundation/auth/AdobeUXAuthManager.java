// Stands in for the sign-in SDK (outside code): its public auth manager, which signs out.
package com.adobe.creativesdk.foundation.auth;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;

/**
 * Stand-in for the sign-in SDK's public auth manager: a shared instance whose logout() signs out
 * through the internal manager, which tells the registered logout observers.
 */
public class AdobeUXAuthManager {
    private static final AdobeUXAuthManager SHARED = new AdobeUXAuthManager();

    private AdobeUXAuthManager() { }

    public static AdobeUXAuthManager getSharedAuthManager() {
        return SHARED;
    }

    public void logout() {
        AdobeAuthManager.sharedAuthManager().logout();
    }
}
