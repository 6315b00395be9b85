package br.com.galvidor.egl.vogue.auth;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's sign-in state as one object: sign-in and sign-out operations are owned by it, so
 * that only one of them runs at a time and the views showing the state can watch them.
 */
@Singleton
public class AuthenticationModel {

    @Inject
    public AuthenticationModel() { }
}
