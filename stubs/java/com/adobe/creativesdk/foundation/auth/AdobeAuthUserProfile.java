// Stands in for the sign-in SDK (outside code): the signed-in user's profile.
package com.adobe.creativesdk.foundation.auth;

/**
 * Stand-in for the sign-in SDK's user profile: the signed-in user's display name and id.
 */
public class AdobeAuthUserProfile {
    private final String _displayName;
    private final String _adobeId;

    public AdobeAuthUserProfile(String displayName, String adobeId) {
        _displayName = displayName;
        _adobeId = adobeId;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public String getAdobeID() {
        return _adobeId;
    }
}
