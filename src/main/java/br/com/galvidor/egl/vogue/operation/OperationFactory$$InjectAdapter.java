/*
 * Supplies OperationFactory instances to a Dagger 1 object graph and fills the eighteen
 * package-private @Inject fields of an existing instance. The linker first calls attach, which
 * resolves one Binding per field by key string. It then calls getDependencies so that those
 * bindings are counted as members-injection dependencies. Only after that are get and
 * injectMembers usable. get builds the object with the no-argument constructor and delegates to
 * injectMembers, which copies each binding's current value into the matching field by direct
 * assignment. That direct assignment is why this class must stay in the same package as
 * OperationFactory.
 */
package br.com.galvidor.egl.vogue.operation;

import br.com.galvidor.egl.vogue.analytics.CollectionEvents;
import br.com.galvidor.egl.vogue.analytics.SearchEvents;
import br.com.galvidor.egl.vogue.articlemodel.parser.ArticleXmlReader;
import br.com.galvidor.egl.vogue.articlemodel.parser.DynamicContentManifestXmlReader;
import br.com.galvidor.egl.vogue.articlemodel.parser.FolioXmlReader;
import br.com.galvidor.egl.vogue.articlemodel.parser.ManifestJsonReader;
import br.com.galvidor.egl.vogue.collectionview.controller.ArticleViewUtils;
import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.downloadmanager.DpsDownloadManager;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.DatabaseUtils;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.FileUtils;
import br.com.galvidor.egl.vogue.utils.SharedResourceUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.StreamFactory;

import dagger.MembersInjector;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class OperationFactory$$InjectAdapter extends Binding<OperationFactory> implements MembersInjector<OperationFactory>, Provider<OperationFactory> {
  private Binding<ObjectGraph> _applicationGraph;
  private Binding<DpsDownloadManager> _downloadManager;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<FileUtils> _fileUtils;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<StreamFactory> _streamFactory;
  private Binding<ArticleXmlReader> _articleXmlReader;
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<DynamicContentManifestXmlReader> _manifestXmlReader;
  private Binding<ManifestJsonReader> _manifestJsonReader;
  private Binding<BackgroundExecutor> _executor;
  private Binding<SettingsService> _settingsService;
  private Binding<DatabaseUtils> _databaseUtils;
  private Binding<ArticleViewUtils> _articleViewUtils;
  private Binding<SignalFactory> _signalFactory;
  private Binding<SearchEvents> _searchEvents;
  private Binding<CollectionEvents> _collectionEvents;
  private Binding<SharedResourceUtils> _sharedResourceUtils;

  public OperationFactory$$InjectAdapter() {
    super("br.com.galvidor.egl.vogue.operation.OperationFactory", "members/br.com.galvidor.egl.vogue.operation.OperationFactory", true, OperationFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override
  public void attach(Linker linker) {
    // Every key is the fully qualified class name of the dependency, so renaming or moving a
    // dependency class without updating its string here breaks linking. OperationFactory.class is
    // reported as the requester, and the adapter's own class loader is used to find the binding;
    // the unchecked cast narrows the returned Binding<?>.
    _applicationGraph = (Binding<ObjectGraph>) linker.requestBinding("dagger.ObjectGraph", OperationFactory.class, getClass().getClassLoader());
    _downloadManager = (Binding<DpsDownloadManager>) linker.requestBinding("br.com.galvidor.egl.vogue.downloadmanager.DpsDownloadManager", OperationFactory.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils", OperationFactory.class, getClass().getClassLoader());
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.FileUtils", OperationFactory.class, getClass().getClassLoader());
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.DeviceUtils", OperationFactory.class, getClass().getClassLoader());
    _streamFactory = (Binding<StreamFactory>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.factories.StreamFactory", OperationFactory.class, getClass().getClassLoader());
    _articleXmlReader = (Binding<ArticleXmlReader>) linker.requestBinding("br.com.galvidor.egl.vogue.articlemodel.parser.ArticleXmlReader", OperationFactory.class, getClass().getClassLoader());
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("br.com.galvidor.egl.vogue.articlemodel.parser.FolioXmlReader", OperationFactory.class, getClass().getClassLoader());
    _manifestXmlReader = (Binding<DynamicContentManifestXmlReader>) linker.requestBinding("br.com.galvidor.egl.vogue.articlemodel.parser.DynamicContentManifestXmlReader", OperationFactory.class, getClass().getClassLoader());
    _manifestJsonReader = (Binding<ManifestJsonReader>) linker.requestBinding("br.com.galvidor.egl.vogue.articlemodel.parser.ManifestJsonReader", OperationFactory.class, getClass().getClassLoader());
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor", OperationFactory.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>) linker.requestBinding("br.com.galvidor.egl.vogue.configuration.SettingsService", OperationFactory.class, getClass().getClassLoader());
    _databaseUtils = (Binding<DatabaseUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.DatabaseUtils", OperationFactory.class, getClass().getClassLoader());
    _articleViewUtils = (Binding<ArticleViewUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.collectionview.controller.ArticleViewUtils", OperationFactory.class, getClass().getClassLoader());
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("br.com.galvidor.egl.vogue.signal.SignalFactory", OperationFactory.class, getClass().getClassLoader());
    _searchEvents = (Binding<SearchEvents>) linker.requestBinding("br.com.galvidor.egl.vogue.analytics.SearchEvents", OperationFactory.class, getClass().getClassLoader());
    _collectionEvents = (Binding<CollectionEvents>) linker.requestBinding("br.com.galvidor.egl.vogue.analytics.CollectionEvents", OperationFactory.class, getClass().getClassLoader());
    _sharedResourceUtils = (Binding<SharedResourceUtils>) linker.requestBinding("br.com.galvidor.egl.vogue.utils.SharedResourceUtils", OperationFactory.class, getClass().getClassLoader());
  }

  /**
   * Adds all bindings for injectable fields.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and getBindings is left untouched, because the
    // constructor takes no arguments and all dependencies arrive through fields.
    injectMembersBindings.add(_applicationGraph);
    injectMembersBindings.add(_downloadManager);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_streamFactory);
    injectMembersBindings.add(_articleXmlReader);
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_manifestXmlReader);
    injectMembersBindings.add(_manifestJsonReader);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_databaseUtils);
    injectMembersBindings.add(_articleViewUtils);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_searchEvents);
    injectMembersBindings.add(_collectionEvents);
    injectMembersBindings.add(_sharedResourceUtils);
  }

  /**
   * Returns an instance of the injectable class with its members injected.
   */
  @Override
  public OperationFactory get() {
    // Construction and injection happen together, so a caller of get never sees an instance with
    // null dependency fields, provided attach has already run.
    OperationFactory result = new OperationFactory();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(OperationFactory object) {
    // Assignment follows field declaration order. Each get call returns whatever its binding
    // provides at that moment, so singleton dependencies are shared and unscoped ones are created
    // anew for every injected instance.
    object._applicationGraph = _applicationGraph.get();
    object._downloadManager = _downloadManager.get();
    object._threadUtils = _threadUtils.get();
    object._fileUtils = _fileUtils.get();
    object._deviceUtils = _deviceUtils.get();
    object._streamFactory = _streamFactory.get();
    object._articleXmlReader = _articleXmlReader.get();
    object._folioXmlReader = _folioXmlReader.get();
    object._manifestXmlReader = _manifestXmlReader.get();
    object._manifestJsonReader = _manifestJsonReader.get();
    object._executor = _executor.get();
    object._settingsService = _settingsService.get();
    object._databaseUtils = _databaseUtils.get();
    object._articleViewUtils = _articleViewUtils.get();
    object._signalFactory = _signalFactory.get();
    object._searchEvents = _searchEvents.get();
    object._collectionEvents = _collectionEvents.get();
    object._sharedResourceUtils = _sharedResourceUtils.get();
  }

}
