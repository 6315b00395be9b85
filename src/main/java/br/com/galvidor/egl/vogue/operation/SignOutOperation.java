/*
 * Logs the user out through the injected authentication provider. Dagger can build it directly
 * through the no-argument constructor and then inject the provider.
 */
package br.com.galvidor.egl.vogue.operation;

import br.com.galvidor.egl.vogue.auth.AuthenticationProvider;

import javax.inject.Inject;

public class SignOutOperation extends Operation<Void> {

    @Inject AuthenticationProvider _authenticationProvider;

    protected SignOutOperation() {

        super(true);
    }

    @Override
    protected void doWork() throws Throwable {
        this._authenticationProvider.logout();
    }
}
