package br.com.galvidor.egl.vogue.content;

import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.BitmapUtils;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.PreferencesService;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * DO NOT EDIT
 * A binding for {@link MemoryManager}.
 **/
public final class MemoryManager$$InjectAdapter extends Binding<MemoryManager> implements MembersInjector<MemoryManager>, Provider<MemoryManager> {

  private Binding<SignalFactory> parameter_signalFactory;

  private Binding<DeviceUtils> field__deviceUtils;

  private Binding<ThreadUtils> field__threadUtils;

  private Binding<BitmapUtils> field__bitmapUtils;

  private Binding<PreferencesService> field__preferencesService;


  public MemoryManager$$InjectAdapter() {
    super("br.com.galvidor.egl.vogue.content.MemoryManager", "members/br.com.galvidor.egl.vogue.content.MemoryManager", true, MemoryManager.class);
  }


  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    parameter_signalFactory = (Binding<SignalFactory>) linker.requestBinding("br.com.galvidor.egl.vogue.signal.SignalFactory", MemoryManager.class, getClass().getClassLoader());
    field__deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.DeviceUtils", MemoryManager.class, getClass().getClassLoader());
    field__threadUtils = (Binding<ThreadUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils", MemoryManager.class, getClass().getClassLoader());
    field__bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.BitmapUtils", MemoryManager.class, getClass().getClassLoader());
    field__preferencesService = (Binding<PreferencesService>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.PreferencesService", MemoryManager.class, getClass().getClassLoader());
  }


  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(parameter_signalFactory);
    injectMembersBindings.add(field__deviceUtils);
    injectMembersBindings.add(field__threadUtils);
    injectMembersBindings.add(field__bitmapUtils);
    injectMembersBindings.add(field__preferencesService);
  }


  @Override
  public MemoryManager get() {
    MemoryManager result = new MemoryManager(parameter_signalFactory.get());
    injectMembers(result);
    return result;
  }


  @Override
  public void injectMembers(MemoryManager object) {
    object._deviceUtils = field__deviceUtils.get();
    object._threadUtils = field__threadUtils.get();
    object._bitmapUtils = field__bitmapUtils.get();
    object._preferencesService = field__preferencesService.get();
  }

}
