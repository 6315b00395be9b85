/*
 * Supplies the dependency-injection binding for WebViewAuthenticationFragment, resolving and
 * filling its eight injected fields. attach must run first: it asks the Linker for one binding per
 * field type. getDependencies then reports those bindings so the graph can link them.
 * injectMembers copies each binding's current value into the matching fragment field. get builds a
 * new fragment with the no-arg constructor and runs injectMembers on it.
 */
package br.com.galvidor.egl.vogue.auth;

import br.com.galvidor.egl.vogue.analytics.AnalyticsTracker;
import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.FontUtils;
import br.com.galvidor.egl.vogue.utils.HttpUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.web.WebViewUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Acts as members injector and as provider for the fragment, so the graph can either fill an
 * existing instance or create a new one.
 */
public final class WebViewAuthenticationFragment$$InjectAdapter extends Binding<WebViewAuthenticationFragment> implements MembersInjector<WebViewAuthenticationFragment>, Provider<WebViewAuthenticationFragment> {
  /**
   * Each binding field stays null until attach runs, and injectMembers dereferences them without
   * checks.
   */
  private Binding<AnalyticsTracker> _analyticsTracker;
  private Binding<ChromeCustomization> _chromeCustomization;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<EntitlementService> _entitlementService;
  private Binding<BackgroundExecutor> _executor;
  private Binding<FontUtils> _fontUtils;
  private Binding<HttpUtils> _httpUtils;
  private Binding<WebViewUtils> _webViewUtils;
  public WebViewAuthenticationFragment$$InjectAdapter() {
    // The provide key is the fragment's class name and the members key is the same name with a
    // "members/" prefix. The false flag marks the binding as not singleton, so each get returns a
    // fresh fragment.
    super("br.com.galvidor.egl.vogue.auth.WebViewAuthenticationFragment", "members/br.com.galvidor.egl.vogue.auth.WebViewAuthenticationFragment", false, WebViewAuthenticationFragment.class);
  }
  @Override
  public void attach(Linker linker) {
    // Each binding is looked up by the dependency's fully qualified class name. The fragment class
    // is passed as the requester and the adapter's class loader is used for resolution.
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("br.com.galvidor.egl.vogue.entitlement.EntitlementService", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.DeviceUtils", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _analyticsTracker = (Binding<AnalyticsTracker>) linker.requestBinding("br.com.galvidor.egl.vogue.analytics.AnalyticsTracker", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _webViewUtils = (Binding<WebViewUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.web.WebViewUtils", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _httpUtils = (Binding<HttpUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.HttpUtils", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("br.com.galvidor.egl.vogue.chrome.ChromeCustomization", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _fontUtils = (Binding<FontUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.FontUtils", WebViewAuthenticationFragment.class, getClass().getClassLoader());
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All eight bindings are field dependencies, so they go only into injectMembersBindings.
    // getBindings stays empty because construction uses the no-arg constructor.
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_analyticsTracker);
    injectMembersBindings.add(_webViewUtils);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_httpUtils);
    injectMembersBindings.add(_chromeCustomization);
    injectMembersBindings.add(_fontUtils);
  }
  @Override
  public WebViewAuthenticationFragment get() {
    // The fragment's no-arg constructor runs first, then every field is assigned here.
    WebViewAuthenticationFragment result = new WebViewAuthenticationFragment();
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(WebViewAuthenticationFragment object) {
    // Field names must match the fragment's package-visible @Inject fields exactly. The order of
    // assignment carries no meaning.
    object._entitlementService = _entitlementService.get();
    object._deviceUtils = _deviceUtils.get();
    object._analyticsTracker = _analyticsTracker.get();
    object._webViewUtils = _webViewUtils.get();
    object._executor = _executor.get();
    object._httpUtils = _httpUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
    object._fontUtils = _fontUtils.get();
  }
}
