// Stands in for the sign-in SDK (outside code): the observer told of a sign-out.
package com.adobe.creativesdk.foundation.internal.auth;

import com.adobe.creativesdk.foundation.auth.AdobeAuthException;

/**
 * Stand-in for the sign-in SDK's logout observer: told on the main thread how a logout ended.
 */
public interface IAdobeAuthLogoutObserver {

    void onSuccess();

    void onError(AdobeAuthException error);
}
