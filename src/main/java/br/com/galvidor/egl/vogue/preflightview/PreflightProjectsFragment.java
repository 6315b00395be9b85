package br.com.galvidor.egl.vogue.preflightview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.model.preflight.MasterAccount;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The signed-in user's accounts as a grid: a header row per account, then its projects as cards
 * (or a "no projects" row), or a "no accounts" row. Pulling down refetches the accounts.
 */
public class PreflightProjectsFragment extends Fragment {
    /** The narrowest column of the grid, in dp. */
    private static final int COLUMN_WIDTH_DP = 180;

    @Inject
    ThreadUtils _threadUtils;

    @Inject
    PreflightModel _preflightModel;

    PreflightProjectsAdapter _projectsAdapter;

    private final List<Object> _items = new ArrayList<>();
    private SwipeRefreshLayout _swipeRefreshLayout;

    private final Signal.Handler<List<MasterAccount>> _accountsChangedHandler = new Signal.Handler<List<MasterAccount>>() {
        @Override
        public void onDispatch(List<MasterAccount> accounts) {
            _threadUtils.runOnUiThread(new ShowProjectViewRunnable(PreflightProjectsFragment.this));
        }
    };

    public PreflightProjectsFragment() {
        // Injected here, as the fragment manager re-creates it through this constructor.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int columns = Math.max(2, getResources().getConfiguration().screenWidthDp / COLUMN_WIDTH_DP);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columns);
        _projectsAdapter = new PreflightProjectsAdapter(getActivity(), _items);
        layoutManager.setSpanSizeLookup(new ColumnSpanSizeLookup(this, columns));

        RecyclerView grid = new RecyclerView(getActivity());
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(_projectsAdapter);

        _swipeRefreshLayout = new SwipeRefreshLayout(getActivity());
        _swipeRefreshLayout.addView(grid);
        _swipeRefreshLayout.setOnRefreshListener(new RefreshAccountsListener(this));
        _preflightModel.getAccountsChangedSignal().add(_accountsChangedHandler);

        if (_preflightModel.getAccounts() != null) {
            showProjectView();
        } else {
            _swipeRefreshLayout.setRefreshing(true);
            _preflightModel.refreshAccounts();
        }
        return _swipeRefreshLayout;
    }

    @Override
    public void onDestroyView() {
        _preflightModel.getAccountsChangedSignal().remove(_accountsChangedHandler);
        _swipeRefreshLayout = null;
        super.onDestroyView();
    }

    /**
     * Stops the spinner and shows the model's accounts; before any successful fetch the grid
     * stays as it is.
     */
    void showProjectView() {
        if (_swipeRefreshLayout == null) {
            return; // the view went away while the accounts were fetched
        }
        _swipeRefreshLayout.setRefreshing(false);
        List<MasterAccount> accounts = _preflightModel.getAccounts();
        if (accounts == null) {
            return;
        }
        _items.clear();
        if (accounts.isEmpty()) {
            _items.add(new PreflightProjectsAdapter.NoAccountsError());
        }
        for (MasterAccount account : accounts) {
            _items.add(account);
            if (account.getPublications().isEmpty()) {
                _items.add(new PreflightProjectsAdapter.NoProjectsError());
            }
            _items.addAll(account.getPublications());
        }
        _projectsAdapter.notifyDataSetChanged();
    }
}
