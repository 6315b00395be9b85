/*
 * Creates and fills ViewControllerFactory instances for a Dagger 1 object graph. The linker first
 * calls attach, which requests one binding for each dependency, keyed by its fully qualified class
 * name. getDependencies then reports those same bindings so the graph can check and link them.
 * After that, get builds the factory with its no-argument constructor and passes it to
 * injectMembers, which copies one instance from each binding into the matching package-private
 * field. This order is required: until attach has run, every binding field is null, so get or
 * injectMembers would fail.
 */
package br.com.galvidor.egl.vogue.collectionview.controller;

import br.com.galvidor.egl.vogue.analytics.ArticleEvents;
import br.com.galvidor.egl.vogue.analytics.BannerEvents;
import br.com.galvidor.egl.vogue.analytics.CollectionEvents;
import br.com.galvidor.egl.vogue.analytics.SearchEvents;
import br.com.galvidor.egl.vogue.analytics.metrics.ReferralMetrics;
import br.com.galvidor.egl.vogue.auth.AuthenticationModel;
import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;
import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.operation.purge.PurgeManager;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.FontUtils;
import br.com.galvidor.egl.vogue.utils.NetworkUtils;
import br.com.galvidor.egl.vogue.utils.PreferencesService;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.ViewFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * br.com.galvidor.egl.vogue.collectionview.controller.ViewControllerFactory
 */
public final class ViewControllerFactory$$InjectAdapter extends Binding<ViewControllerFactory> implements Provider<ViewControllerFactory>, MembersInjector<ViewControllerFactory> {
  /**
   * Handles to the twenty dependencies of ViewControllerFactory, one for each injected field
   * there. Each stays null until attach assigns it and is read by both getDependencies and
   * injectMembers, so adding a dependency means updating all three places.
   */
  private Binding<SignalFactory> _signalFactory;
  private Binding<ArticleViewUtils> _articleViewUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<BackgroundExecutor> _executor;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<ViewFactory> _viewFactory;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<CollectionEvents> _collectionEvents;
  private Binding<ArticleEvents> _articleEvents;
  private Binding<BannerEvents> _bannerEvents;
  private Binding<ReferralMetrics> _referralMetrics;
  private Binding<EntitlementService> _entitlementService;
  private Binding<AuthenticationModel> _authenticationModel;
  private Binding<PreferencesService> _preferencesService;
  private Binding<PurgeManager> _purgeManager;
  private Binding<SearchEvents> _searchEvents;
  private Binding<PinManager> _pinManager;
  private Binding<FontUtils> _fontUtils;
  private Binding<ChromeCustomization> _chromeCustomization;

  public ViewControllerFactory$$InjectAdapter() {
    super("br.com.galvidor.egl.vogue.collectionview.controller.ViewControllerFactory", "members/br.com.galvidor.egl.vogue.collectionview.controller.ViewControllerFactory", true, ViewControllerFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the plain fully qualified class name with no qualifier, so only an unqualified
    // binding for that type can satisfy it. The adapter's own class loader is used to locate the
    // class. The unchecked cast is needed because requestBinding returns a wildcard Binding.
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("br.com.galvidor.egl.vogue.signal.SignalFactory", ViewControllerFactory.class, getClass().getClassLoader());
    _articleViewUtils = (Binding<ArticleViewUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.collectionview.controller.ArticleViewUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>) linker.requestBinding("br.com.galvidor.egl.vogue.configuration.SettingsService", ViewControllerFactory.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor", ViewControllerFactory.class, getClass().getClassLoader());
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.DeviceUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _viewFactory = (Binding<ViewFactory>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.factories.ViewFactory", ViewControllerFactory.class, getClass().getClassLoader());
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.NetworkUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _collectionEvents = (Binding<CollectionEvents>) linker.requestBinding("br.com.galvidor.egl.vogue.analytics.CollectionEvents", ViewControllerFactory.class, getClass().getClassLoader());
    _articleEvents = (Binding<ArticleEvents>) linker.requestBinding("br.com.galvidor.egl.vogue.analytics.ArticleEvents", ViewControllerFactory.class, getClass().getClassLoader());
    _bannerEvents = (Binding<BannerEvents>) linker.requestBinding("br.com.galvidor.egl.vogue.analytics.BannerEvents", ViewControllerFactory.class, getClass().getClassLoader());
    _referralMetrics = (Binding<ReferralMetrics>) linker.requestBinding("br.com.galvidor.egl.vogue.analytics.metrics.ReferralMetrics", ViewControllerFactory.class, getClass().getClassLoader());
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("br.com.galvidor.egl.vogue.entitlement.EntitlementService", ViewControllerFactory.class, getClass().getClassLoader());
    _authenticationModel = (Binding<AuthenticationModel>) linker.requestBinding("br.com.galvidor.egl.vogue.auth.AuthenticationModel", ViewControllerFactory.class, getClass().getClassLoader());
    _preferencesService = (Binding<PreferencesService>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.PreferencesService", ViewControllerFactory.class, getClass().getClassLoader());
    _purgeManager = (Binding<PurgeManager>) linker.requestBinding("br.com.galvidor.egl.vogue.operation.purge.PurgeManager", ViewControllerFactory.class, getClass().getClassLoader());
    _searchEvents = (Binding<SearchEvents>) linker.requestBinding("br.com.galvidor.egl.vogue.analytics.SearchEvents", ViewControllerFactory.class, getClass().getClassLoader());
    _pinManager = (Binding<PinManager>) linker.requestBinding("br.com.galvidor.egl.vogue.collectionview.pinning.PinManager", ViewControllerFactory.class, getClass().getClassLoader());
    _fontUtils = (Binding<FontUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.FontUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("br.com.galvidor.egl.vogue.chrome.ChromeCustomization", ViewControllerFactory.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All twenty bindings go into the members-injection set and none into the get set. The factory
    // is built with a no-argument constructor and receives every dependency through field
    // injection.
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_articleViewUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_viewFactory);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_collectionEvents);
    injectMembersBindings.add(_articleEvents);
    injectMembersBindings.add(_bannerEvents);
    injectMembersBindings.add(_referralMetrics);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_authenticationModel);
    injectMembersBindings.add(_preferencesService);
    injectMembersBindings.add(_purgeManager);
    injectMembersBindings.add(_searchEvents);
    injectMembersBindings.add(_pinManager);
    injectMembersBindings.add(_fontUtils);
    injectMembersBindings.add(_chromeCustomization);
  }

  /**
   * The provisioning path creates the object with its empty constructor and fully injects it
   * before returning it, so callers never receive a factory whose fields are still null. Because
   * the binding is marked singleton, the graph reuses the instance rather than calling this for
   * every request.
   */
  @Override
  public ViewControllerFactory get() {
    ViewControllerFactory result = new ViewControllerFactory();
    injectMembers(result);
    return result;
  }

  /**
   * Calls get on each binding and writes the result straight into the field. This compiles only
   * because the adapter is in the same package as the factory's package-private fields. Any get
   * may build a dependency on the spot, so a failing provider throws here and leaves the later
   * fields unassigned.
   */
  @Override
  public void injectMembers(ViewControllerFactory object) {
    object._signalFactory = _signalFactory.get();
    object._articleViewUtils = _articleViewUtils.get();
    object._settingsService = _settingsService.get();
    object._threadUtils = _threadUtils.get();
    object._executor = _executor.get();
    object._deviceUtils = _deviceUtils.get();
    object._viewFactory = _viewFactory.get();
    object._networkUtils = _networkUtils.get();
    object._collectionEvents = _collectionEvents.get();
    object._articleEvents = _articleEvents.get();
    object._bannerEvents = _bannerEvents.get();
    object._referralMetrics = _referralMetrics.get();
    object._entitlementService = _entitlementService.get();
    object._authenticationModel = _authenticationModel.get();
    object._preferencesService = _preferencesService.get();
    object._purgeManager = _purgeManager.get();
    object._searchEvents = _searchEvents.get();
    object._pinManager = _pinManager.get();
    object._fontUtils = _fontUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
  }
}
