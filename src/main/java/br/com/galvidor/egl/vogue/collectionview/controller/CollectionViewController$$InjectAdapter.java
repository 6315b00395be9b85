/*
 * Injects a CollectionViewController's dependencies into its fields through Dagger's linker
 * instead of through a constructor. attach asks the linker for one binding per dependency, keyed
 * by the dependency's fully qualified class name, and keeps each handle in a field.
 * getDependencies hands those same handles back so the linker can link and check them, and
 * injectMembers then reads each handle's value and writes it into the matching field of the
 * target. attach must run before either of the other two methods, since until then every handle
 * field is null and injectMembers would throw a NullPointerException. The handles are the only
 * state kept, and injectMembers takes its target as an argument, so one adapter can fill in any
 * number of controllers.
 */
package br.com.galvidor.egl.vogue.collectionview.controller;

import br.com.galvidor.egl.vogue.auth.AuthenticationModel;
import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.content.MediaPlaybackManager;
import br.com.galvidor.egl.vogue.content.MemoryManager;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationManager;
import br.com.galvidor.egl.vogue.operation.download.ApplicationDownloadManager;
import br.com.galvidor.egl.vogue.placeholder.peekaboo.PeekabooManager;
import br.com.galvidor.egl.vogue.utils.NetworkUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.ViewFactory;
import br.com.galvidor.egl.vogue.webview.DpsCordovaWebViewFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A type-safe dependency injection adapter for {@link CollectionViewController}.
 *
 */
public final class CollectionViewController$$InjectAdapter extends Binding<CollectionViewController> implements MembersInjector<CollectionViewController> {
  /**
   * Each linker handle stays null until attach runs and is read only in injectMembers. Adding a
   * dependency means adding a field here plus a matching line in attach, getDependencies and
   * injectMembers, or the controller's field is left unset.
   */
  private Binding<BackgroundExecutor> _executor;
  private Binding<EntityFactory> _entityFactory;
  private Binding<ViewFactory> _viewFactory;
  private Binding<ViewControllerFactory> _controllerFactory;
  private Binding<MemoryManager> _memoryManager;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<MediaPlaybackManager> _mediaManager;
  private Binding<PeekabooManager> _peekabooManager;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<EntitlementService> _entitlementService;
  private Binding<CollectionViewUtils> _collectionViewUtils;
  private Binding<ApplicationDownloadManager> _applicationDownloadManager;
  private Binding<AuthenticationModel> _authenticationModel;
  private Binding<DpsCordovaWebViewFactory> _webViewFactory;
  private Binding<PinManager> _pinManager;
  private Binding<OperationManager> _operationManager;
  private Binding<OperationFactory> _operationFactory;

  /**
   * The null provide key means this binding can fill in an existing controller but cannot create
   * one itself. The members key is the string other bindings use to find this adapter, false marks
   * it as not a singleton, and the class passed last is recorded as the requester.
   */
  public CollectionViewController$$InjectAdapter() {
    super(null, "members/br.com.galvidor.egl.vogue.collectionview.controller.CollectionViewController", false, CollectionViewController.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is a plain class name with no qualifier, so it resolves only if some module binds
    // exactly that type. The cast is unchecked, so a binding of the wrong type shows up only
    // later, as a ClassCastException when injectMembers assigns its value. Passing this adapter's
    // class loader makes the linker load the named type through the same loader.
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor", CollectionViewController.class, getClass().getClassLoader());
    _entityFactory = (Binding<EntityFactory>) linker.requestBinding("br.com.galvidor.egl.vogue.model.factory.EntityFactory", CollectionViewController.class, getClass().getClassLoader());
    _viewFactory = (Binding<ViewFactory>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.factories.ViewFactory", CollectionViewController.class, getClass().getClassLoader());
    _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("br.com.galvidor.egl.vogue.collectionview.controller.ViewControllerFactory", CollectionViewController.class, getClass().getClassLoader());
    _memoryManager = (Binding<MemoryManager>) linker.requestBinding("br.com.galvidor.egl.vogue.content.MemoryManager", CollectionViewController.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils", CollectionViewController.class, getClass().getClassLoader());
    _mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding("br.com.galvidor.egl.vogue.content.MediaPlaybackManager", CollectionViewController.class, getClass().getClassLoader());
    _peekabooManager = (Binding<PeekabooManager>) linker.requestBinding("br.com.galvidor.egl.vogue.placeholder.peekaboo.PeekabooManager", CollectionViewController.class, getClass().getClassLoader());
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.NetworkUtils", CollectionViewController.class, getClass().getClassLoader());
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("br.com.galvidor.egl.vogue.entitlement.EntitlementService", CollectionViewController.class, getClass().getClassLoader());
    _collectionViewUtils = (Binding<CollectionViewUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.collectionview.controller.CollectionViewUtils", CollectionViewController.class, getClass().getClassLoader());
    _applicationDownloadManager = (Binding<ApplicationDownloadManager>) linker.requestBinding("br.com.galvidor.egl.vogue.operation.download.ApplicationDownloadManager", CollectionViewController.class, getClass().getClassLoader());
    _authenticationModel = (Binding<AuthenticationModel>) linker.requestBinding("br.com.galvidor.egl.vogue.auth.AuthenticationModel", CollectionViewController.class, getClass().getClassLoader());
    _webViewFactory = (Binding<DpsCordovaWebViewFactory>) linker.requestBinding("br.com.galvidor.egl.vogue.webview.DpsCordovaWebViewFactory", CollectionViewController.class, getClass().getClassLoader());
    _pinManager = (Binding<PinManager>) linker.requestBinding("br.com.galvidor.egl.vogue.collectionview.pinning.PinManager", CollectionViewController.class, getClass().getClassLoader());
    _operationManager = (Binding<OperationManager>) linker.requestBinding("br.com.galvidor.egl.vogue.operation.OperationManager", CollectionViewController.class, getClass().getClassLoader());
    _operationFactory = (Binding<OperationFactory>) linker.requestBinding("br.com.galvidor.egl.vogue.operation.OperationFactory", CollectionViewController.class, getClass().getClassLoader());
  }

  /**
   * Every handle goes into the members set and none into the get set, because the controller is
   * filled in after it is built rather than constructed from these values. A handle left out here
   * is not reported to the linker as a dependency of this adapter.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_entityFactory);
    injectMembersBindings.add(_viewFactory);
    injectMembersBindings.add(_controllerFactory);
    injectMembersBindings.add(_memoryManager);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_mediaManager);
    injectMembersBindings.add(_peekabooManager);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_collectionViewUtils);
    injectMembersBindings.add(_applicationDownloadManager);
    injectMembersBindings.add(_authenticationModel);
    injectMembersBindings.add(_webViewFactory);
    injectMembersBindings.add(_pinManager);
    injectMembersBindings.add(_operationManager);
    injectMembersBindings.add(_operationFactory);
  }

  /**
   * Assigns straight into the controller's fields, so those fields must be visible from this
   * package. get() is called again for each field on every call, so whether two controllers
   * receive the same instance depends on how each dependency is bound, not on this adapter.
   */
  @Override
  public void injectMembers(CollectionViewController object) {
    object._executor = _executor.get();
    object._entityFactory = _entityFactory.get();
    object._viewFactory = _viewFactory.get();
    object._controllerFactory = _controllerFactory.get();
    object._memoryManager = _memoryManager.get();
    object._threadUtils = _threadUtils.get();
    object._mediaManager = _mediaManager.get();
    object._peekabooManager = _peekabooManager.get();
    object._networkUtils = _networkUtils.get();
    object._entitlementService = _entitlementService.get();
    object._collectionViewUtils = _collectionViewUtils.get();
    object._applicationDownloadManager = _applicationDownloadManager.get();
    object._authenticationModel = _authenticationModel.get();
    object._webViewFactory = _webViewFactory.get();
    object._pinManager = _pinManager.get();
    object._operationManager = _operationManager.get();
    object._operationFactory = _operationFactory.get();
  }
}
