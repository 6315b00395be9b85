/*
 * Dagger members-injection binding for PreflightProjectsAdapter. attach resolves bindings for its
 * four services, getDependencies reports them to the graph, and injectMembers sets each field from
 * its binding. The adapter's constructor asks the application graph to inject it.
 */
package br.com.galvidor.egl.vogue.preflightview;

import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.PreferencesService;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PreflightProjectsAdapter$$InjectAdapter extends Binding<PreflightProjectsAdapter> implements MembersInjector<PreflightProjectsAdapter> {
  private Binding<PreferencesService> _preferencesService;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<EntitlementService> _entitlementService;

  public PreflightProjectsAdapter$$InjectAdapter() {
    // The provide key is null because the graph never builds the adapter: it needs an Activity and
    // an item list at construction, and this class has no get().
    super(null, "members/br.com.galvidor.egl.vogue.preflightview.PreflightProjectsAdapter", false, PreflightProjectsAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    _preferencesService = (Binding<PreferencesService>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.PreferencesService", PreflightProjectsAdapter.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils", PreflightProjectsAdapter.class, getClass().getClassLoader());
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.DeviceUtils", PreflightProjectsAdapter.class, getClass().getClassLoader());
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("br.com.galvidor.egl.vogue.entitlement.EntitlementService", PreflightProjectsAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_preferencesService);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_entitlementService);
  }

  @Override
  public void injectMembers(PreflightProjectsAdapter object) {
    // attach must have run first, otherwise these binding fields are still null.
    object._preferencesService = _preferencesService.get();
    object._threadUtils = _threadUtils.get();
    object._deviceUtils = _deviceUtils.get();
    object._entitlementService = _entitlementService.get();
  }
}
