package br.com.galvidor.egl.vogue.auth;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's sign-in state as one object: the owner of the sign-in and sign-out operations.
 */
@Singleton
public class AuthenticationModel {

    @Inject
    public AuthenticationModel() { }
}
