/*
 * Pull-to-refresh listener that asks the fragment's injected preflight model to reload accounts,
 * reading the field anew on each refresh.
 */
package br.com.galvidor.egl.vogue.preflightview;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshAccountsListener implements SwipeRefreshLayout.OnRefreshListener {
    final PreflightProjectsFragment fragment;

    RefreshAccountsListener(PreflightProjectsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment._preflightModel.refreshAccounts();
    }
}
