// Stands in for the sign-in SDK (outside code): the error it reports to observers.
package com.adobe.creativesdk.foundation.auth;

/**
 * Stand-in for the sign-in SDK's authentication error: a plain checked exception with a message.
 */
public class AdobeAuthException extends Exception {

    public AdobeAuthException(String message) {
        super(message);
    }
}
