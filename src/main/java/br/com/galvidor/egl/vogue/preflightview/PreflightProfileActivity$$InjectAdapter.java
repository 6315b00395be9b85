/*
 * Dagger binding that creates PreflightProfileActivity and fills its injected fields. attach must
 * run first, so the linker resolves the DeviceUtils and PinManager bindings and the DpsActivity
 * members binding. get then builds the activity with its no-argument constructor, and
 * injectMembers copies the provided values in before handing on to the supertype binding.
 */
package br.com.galvidor.egl.vogue.preflightview;

import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.DpsActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PreflightProfileActivity$$InjectAdapter extends Binding<PreflightProfileActivity> implements Provider<PreflightProfileActivity>, MembersInjector<PreflightProfileActivity> {
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<PinManager> _pinManager;
  private Binding<DpsActivity> supertype;

  public PreflightProfileActivity$$InjectAdapter() {
    // The first key lets the graph provide the activity itself and the "members/" key serves field
    // injection; false registers it as not a singleton, so each get returns a new instance.
    super("br.com.galvidor.egl.vogue.preflightview.PreflightProfileActivity", "members/br.com.galvidor.egl.vogue.preflightview.PreflightProfileActivity", false, PreflightProfileActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.DeviceUtils", PreflightProfileActivity.class, getClass().getClassLoader());
    _pinManager = (Binding<PinManager>) linker.requestBinding("br.com.galvidor.egl.vogue.collectionview.pinning.PinManager", PreflightProfileActivity.class, getClass().getClassLoader());
    // The supertype is requested by its members key so the fields DpsActivity declares are
    // injected on the same object.
    supertype = (Binding<DpsActivity>) linker.requestBinding("members/br.com.galvidor.egl.vogue.utils.DpsActivity", PreflightProfileActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_pinManager);
    injectMembersBindings.add(supertype);
  }
  
  @Override
  public PreflightProfileActivity get() {
    PreflightProfileActivity result = new PreflightProfileActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PreflightProfileActivity object) {
    object._deviceUtils = _deviceUtils.get();
    object._pinManager = _pinManager.get();
    // Runs after this class's own two fields are set, so the DpsActivity fields are filled as
    // well.
    supertype.injectMembers(object);
  }
}
