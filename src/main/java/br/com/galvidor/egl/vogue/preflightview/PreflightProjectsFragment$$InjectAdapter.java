/*
 * Dagger binding that can both create PreflightProjectsFragment and inject its ThreadUtils and
 * PreflightModel fields. attach resolves both bindings from the linker and must come before get or
 * injectMembers. getDependencies lists them as members dependencies, and get builds the fragment
 * with its no-argument constructor and then injects it.
 */
package br.com.galvidor.egl.vogue.preflightview;

import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PreflightProjectsFragment$$InjectAdapter extends Binding<PreflightProjectsFragment> implements Provider<PreflightProjectsFragment>, MembersInjector<PreflightProjectsFragment> {
  private Binding<ThreadUtils> _threadUtils;
  private Binding<PreflightModel> _preflightModel;

  public PreflightProjectsFragment$$InjectAdapter() {
    // Registered under both the provide key and the members key and not as a singleton, so each
    // get returns a new fragment.
    super("br.com.galvidor.egl.vogue.preflightview.PreflightProjectsFragment", "members/br.com.galvidor.egl.vogue.preflightview.PreflightProjectsFragment", false, PreflightProjectsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils", PreflightProjectsFragment.class, getClass().getClassLoader());
    _preflightModel = (Binding<PreflightModel>) linker.requestBinding("br.com.galvidor.egl.vogue.preflightview.PreflightModel", PreflightProjectsFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_preflightModel);
  }
  
  @Override
  public PreflightProjectsFragment get() {
    PreflightProjectsFragment result = new PreflightProjectsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PreflightProjectsFragment object) {
    // RefreshAccountsListener reads _preflightModel on every refresh, so this injection has to
    // happen before the first pull to refresh.
    object._threadUtils = _threadUtils.get();
    object._preflightModel = _preflightModel.get();
  }
}
