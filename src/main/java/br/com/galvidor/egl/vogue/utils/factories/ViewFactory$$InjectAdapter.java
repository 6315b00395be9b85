/*
 * Wires ViewFactory into the Dagger object graph. attach asks the Linker for one binding per
 * injected dependency, getDependencies reports those bindings so the graph can resolve them, and
 * get builds a ViewFactory and fills its fields through injectMembers. attach has to run before
 * get or injectMembers, because the binding fields stay null until then. The ten binding fields
 * mirror the ten package-private injected fields of ViewFactory.
 */
package br.com.galvidor.egl.vogue.utils.factories;

import br.com.galvidor.egl.vogue.analytics.CollectionEvents;
import br.com.galvidor.egl.vogue.auth.AuthenticationModel;
import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;
import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.purchasing.PurchasingService;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ViewFactory$$InjectAdapter extends Binding<ViewFactory> implements MembersInjector<ViewFactory>, Provider<ViewFactory> {
  private Binding<EntitlementService> _entitlementService;
  private Binding<AuthenticationModel> _authModel;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<BackgroundExecutor> _executor;
  private Binding<SettingsService> _settingsService;
  private Binding<PinManager> _pinManager;
  private Binding<CollectionEvents> _collectionEvents;
  private Binding<PurchasingService> _purchasingService;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<ChromeCustomization> _chromeCustomization;

  public ViewFactory$$InjectAdapter() {
    // The first key is the one other bindings use to request a ViewFactory, and the members/ key
    // is used for field injection alone. The true flag marks the binding singleton, and
    // ViewFactory.class is passed as the requiring type.
    super("br.com.galvidor.egl.vogue.utils.factories.ViewFactory", "members/br.com.galvidor.egl.vogue.utils.factories.ViewFactory", true, ViewFactory.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each dependency is requested by its fully qualified class name, and this string must match
    // the key its module binds it under. Renaming one of these classes means changing the matching
    // string here as well. ViewFactory is passed as the type that needs the binding, and this
    // adapter's class loader is used to load it.
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("br.com.galvidor.egl.vogue.entitlement.EntitlementService", ViewFactory.class, getClass().getClassLoader());
    _authModel = (Binding<AuthenticationModel>) linker.requestBinding("br.com.galvidor.egl.vogue.auth.AuthenticationModel", ViewFactory.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils", ViewFactory.class, getClass().getClassLoader());
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor", ViewFactory.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>) linker.requestBinding("br.com.galvidor.egl.vogue.configuration.SettingsService", ViewFactory.class, getClass().getClassLoader());
    _pinManager = (Binding<PinManager>) linker.requestBinding("br.com.galvidor.egl.vogue.collectionview.pinning.PinManager", ViewFactory.class, getClass().getClassLoader());
    _collectionEvents = (Binding<CollectionEvents>) linker.requestBinding("br.com.galvidor.egl.vogue.analytics.CollectionEvents", ViewFactory.class, getClass().getClassLoader());
    _purchasingService = (Binding<PurchasingService>) linker.requestBinding("br.com.galvidor.egl.vogue.purchasing.PurchasingService", ViewFactory.class, getClass().getClassLoader());
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.DeviceUtils", ViewFactory.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("br.com.galvidor.egl.vogue.chrome.ChromeCustomization", ViewFactory.class, getClass().getClassLoader());
  }

  /**
   * All ten bindings go into injectMembersBindings and none go into getBindings. ViewFactory's
   * constructor takes no arguments, so every dependency arrives through fields.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_authModel);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_pinManager);
    injectMembersBindings.add(_collectionEvents);
    injectMembersBindings.add(_purchasingService);
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_chromeCustomization);
  }

  @Override public ViewFactory get() {
    ViewFactory result = new ViewFactory();
    // Construction and field injection happen together here, so a ViewFactory obtained from the
    // graph has its services set before any caller can use it.
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ViewFactory object) {
    // Each field takes whatever its binding's get returns at injection time. These direct
    // assignments rely on ViewFactory's fields being package-private, which is why both classes
    // share a package.
    object._entitlementService = _entitlementService.get();
    object._authModel = _authModel.get();
    object._threadUtils = _threadUtils.get();
    object._executor = _executor.get();
    object._settingsService = _settingsService.get();
    object._pinManager = _pinManager.get();
    object._collectionEvents = _collectionEvents.get();
    object._purchasingService = _purchasingService.get();
    object._deviceUtils = _deviceUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
  }

}
