/*
 * Signs a user in by passing the stored username and password to the injected authentication
 * provider when the operation runs.
 */
package br.com.galvidor.egl.vogue.operation;

import br.com.galvidor.egl.vogue.auth.AuthenticationProvider;

import javax.inject.Inject;

public class SignInOperation extends Operation<Void> {

    /**
     * Set by members injection, not by the constructor, so it stays null until injection has run.
     */
    @Inject AuthenticationProvider _authenticationProvider;

    private final String _username;
    private final String _password;


    protected SignInOperation(final String username, final String password) {
        super(true);
        _username = username;
        _password = password;
        _isCancelable = true;
    }

    @Override
    protected void doWork() throws Throwable {
        this._authenticationProvider.authenticate(_username, _password, null);
    }

}
