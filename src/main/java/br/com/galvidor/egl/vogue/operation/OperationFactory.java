/*
 * Builds every kind of background operation used for sign-in, refreshing, update checks,
 * downloads, parsing, pinning, purging and purchasing, and readies each one the same way before
 * handing it back. A create method constructs the operation, passing any model objects and the
 * injected helpers it needs through the constructor. It then injects it from the application
 * object graph and calls postConstruct. Finally it attaches it to an owner with setOwner, usually
 * the model object the operation works on. Some list, bucket and update-check operations also
 * receive this factory, so the factory is shared state across composed operations. Callers get a
 * fully prepared but not yet started operation.
 */
package br.com.galvidor.egl.vogue.operation;

import br.com.galvidor.egl.vogue.analytics.CollectionEvents;
import br.com.galvidor.egl.vogue.analytics.SearchEvents;
import br.com.galvidor.egl.vogue.articlemodel.parser.ArticleXmlReader;
import br.com.galvidor.egl.vogue.articlemodel.parser.DynamicContentManifestXmlReader;
import br.com.galvidor.egl.vogue.articlemodel.parser.FolioXmlReader;
import br.com.galvidor.egl.vogue.articlemodel.parser.ManifestJsonReader;
import br.com.galvidor.egl.vogue.auth.AuthenticationModel;
import br.com.galvidor.egl.vogue.collectionview.controller.ArticleViewUtils;
import br.com.galvidor.egl.vogue.collectionview.controller.LoadAtTarget;
import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.downloadmanager.DpsDownloadManager;
import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.Card;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.ContentElement;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.Entity;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.Layout;
import br.com.galvidor.egl.vogue.model.Publication;
import br.com.galvidor.egl.vogue.model.Purgeable;
import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;
import br.com.galvidor.egl.vogue.model.vo.CollectionDescriptor;
import br.com.galvidor.egl.vogue.operation.FileListDownloadOperation.DownloadTaskProgressListener;
import br.com.galvidor.egl.vogue.operation.collection.CollectionElementsDownloadOperationBucket;
import br.com.galvidor.egl.vogue.operation.collection.CollectionLoadElementsOperation;
import br.com.galvidor.egl.vogue.operation.collection.CollectionLoadMoreElementsOperation;
import br.com.galvidor.egl.vogue.operation.collection.CollectionShellInPlaceUpdateOperation;
import br.com.galvidor.egl.vogue.operation.download.DynamicContentDownloadAndParseOperation;
import br.com.galvidor.egl.vogue.operation.download.DynamicContentDownloadAndParseOperationBucket;
import br.com.galvidor.egl.vogue.operation.download.DynamicContentDownloadAndParseOperationList;
import br.com.galvidor.egl.vogue.operation.download.DynamicContentUpdateAndDownloadOperationList;
import br.com.galvidor.egl.vogue.operation.download.DynamicContentUpdateOperationList;
import br.com.galvidor.egl.vogue.operation.download.ManifestJsonDownloadOperation;
import br.com.galvidor.egl.vogue.operation.download.ManifestJsonParseOperation;
import br.com.galvidor.egl.vogue.operation.download.ManifestXmlDownloadOperation;
import br.com.galvidor.egl.vogue.operation.download.ManifestXmlParseOperation;
import br.com.galvidor.egl.vogue.operation.download.RefreshProductIdsOperation;
import br.com.galvidor.egl.vogue.operation.download.SetSharedResourcesOperation;
import br.com.galvidor.egl.vogue.operation.download.SharedResourceDownloadOperation;
import br.com.galvidor.egl.vogue.operation.download.SharedResourceDownloadOperationList;
import br.com.galvidor.egl.vogue.operation.download.SharedResourceJsonDownloadOperation;
import br.com.galvidor.egl.vogue.operation.download.SharedResourceJsonParseOperation;
import br.com.galvidor.egl.vogue.operation.download.SharedResourcesDownloadOperationBucket;
import br.com.galvidor.egl.vogue.operation.download.SharedResourcesDownloadOperationList;
import br.com.galvidor.egl.vogue.operation.pinning.ClearPinFlagsOperation;
import br.com.galvidor.egl.vogue.operation.pinning.PinCollectionArticlesOperation;
import br.com.galvidor.egl.vogue.operation.pinning.PinCollectionBrowsePageOperation;
import br.com.galvidor.egl.vogue.operation.pinning.PinCollectionDynamicBannersOperationList;
import br.com.galvidor.egl.vogue.operation.pinning.PinCollectionOperationList;
import br.com.galvidor.egl.vogue.operation.pinning.PinCollectionPagedChunksOperation;
import br.com.galvidor.egl.vogue.operation.pinning.SetPinInProgressOperation;
import br.com.galvidor.egl.vogue.operation.pinning.SetPinnedOperation;
import br.com.galvidor.egl.vogue.operation.pinning.SetPinnedWithErrorOperation;
import br.com.galvidor.egl.vogue.operation.pinning.UnpinCollectionOperation;
import br.com.galvidor.egl.vogue.operation.pinning.UnpinCollectionOperationList;
import br.com.galvidor.egl.vogue.operation.prefetch.PrefetchCardOperationList;
import br.com.galvidor.egl.vogue.operation.purge.AbstractPurgeOperation;
import br.com.galvidor.egl.vogue.operation.purge.CollectionPurgeOperation;
import br.com.galvidor.egl.vogue.operation.purge.DynamicContentPurgeOperation;
import br.com.galvidor.egl.vogue.operation.purge.SharedResourcePurgeOperation;
import br.com.galvidor.egl.vogue.operation.purge.UpdateAccessedTimeOperation;
import br.com.galvidor.egl.vogue.operation.refresh.CollectionRefreshOperation;
import br.com.galvidor.egl.vogue.operation.refresh.EntityRefreshOperation;
import br.com.galvidor.egl.vogue.operation.refresh.LayoutRefreshOperation;
import br.com.galvidor.egl.vogue.operation.refresh.SearchRefreshOperation;
import br.com.galvidor.egl.vogue.operation.update.CollectionSharedResourceUpdateCheckOperation;
import br.com.galvidor.egl.vogue.operation.update.CollectionSharedResourceUpdateCheckOperationBucket;
import br.com.galvidor.egl.vogue.operation.update.CollectionUpdateCheckOperation;
import br.com.galvidor.egl.vogue.operation.update.CollectionVisibilityCheckOperation;
import br.com.galvidor.egl.vogue.operation.update.EntityUpdateCheckOperation;
import br.com.galvidor.egl.vogue.operation.update.PublicationUpdateCheckOperation;
import br.com.galvidor.egl.vogue.operation.update.SharedResourceUpdateCheckOperation;
import br.com.galvidor.egl.vogue.purchasing.PurchasingService;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk.LoadMoreOption;
import br.com.galvidor.egl.vogue.utils.DatabaseUtils;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.DownloadAndParseArticlesJsonOperation;
import br.com.galvidor.egl.vogue.utils.DpsActivity;
import br.com.galvidor.egl.vogue.utils.FileUtils;
import br.com.galvidor.egl.vogue.utils.SharedResourceUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.StreamFactory;

import dagger.ObjectGraph;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OperationFactory {
    @Inject ObjectGraph _applicationGraph;
    /**
     * These helpers are handed to some operation constructors explicitly, in addition to graph
     * injection. Changing a constructor signature in those operations therefore also means
     * changing the matching create method below.
     */
    @Inject DpsDownloadManager _downloadManager;
    @Inject ThreadUtils _threadUtils;
    @Inject FileUtils _fileUtils;
    @Inject DeviceUtils _deviceUtils;
    @Inject StreamFactory _streamFactory;
    @Inject ArticleXmlReader _articleXmlReader;
    @Inject FolioXmlReader _folioXmlReader;
    @Inject DynamicContentManifestXmlReader _manifestXmlReader;
    @Inject ManifestJsonReader _manifestJsonReader;
    @Inject BackgroundExecutor _executor;
    @Inject SettingsService _settingsService;
    @Inject DatabaseUtils _databaseUtils;
    @Inject ArticleViewUtils _articleViewUtils;
    @Inject SignalFactory _signalFactory;
    @Inject SearchEvents _searchEvents;
    @Inject CollectionEvents _collectionEvents;
    @Inject SharedResourceUtils _sharedResourceUtils;

    /**
     * A no-argument constructor is required because the adapter builds the factory first and
     * assigns every dependency afterwards.
     */
    @Inject
    public OperationFactory() { }

    /**
     * Credentials go only to the operation's constructor. The authentication model is passed to
     * the single-argument setOwner after injection and postConstruct, so the operation is ready
     * before it is linked to its owner.
     */
    public SignInOperation createSignIn(AuthenticationModel authenticationModel, String username, String password) {
        SignInOperation result = new SignInOperation(username, password);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(authenticationModel);
        return result;
    }

    public SignOutOperation createSignOut(AuthenticationModel authenticationModel) {
        SignOutOperation result = new SignOutOperation();
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(authenticationModel);
        return result;
    }

    /**
     * The parse operation receives the manifest XML reader and file, database and stream helpers
     * up front. Like most methods here it uses the two-argument setOwner with true, and the target
     * content is the owner.
     */
    public ManifestXmlParseOperation createManifestXmlParse(DynamicContent target) {
        ManifestXmlParseOperation result = new ManifestXmlParseOperation(target, _fileUtils,
                _databaseUtils, _streamFactory, _manifestXmlReader);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(target, true);
        return result;
    }

    /**
     * IOException is not caught here, so any such failure propagates to the caller and no
     * operation is returned.
     */
    public ManifestXmlDownloadOperation createManifestXmlDownload(DynamicContent target, Collection collection)
            throws IOException {
        ManifestXmlDownloadOperation result = new ManifestXmlDownloadOperation(target, collection, _downloadManager,
                _threadUtils, _settingsService);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(target, true);
        return result;
    }

    /**
     * This download-and-parse operation takes the most constructor dependencies of the XML path:
     * both XML readers, the article view helper, and the download, thread, settings, file and
     * stream helpers. The progress listener is passed through unchanged.
     */
    public DynamicContentDownloadAndParseOperation createDynamicContentDownloadAndParse(DynamicContent target,
            Collection collection, DownloadTaskProgressListener listener) throws IOException {
        DynamicContentDownloadAndParseOperation result =
                new DynamicContentDownloadAndParseOperation(target, collection, listener,
                        _downloadManager, _threadUtils, _settingsService, _fileUtils, _streamFactory,
                        _articleXmlReader, _folioXmlReader, _articleViewUtils);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(target, true);
        return result;
    }

    public EntityRefreshOperation createEntityRefreshOperation(Entity<?> entity) {
        EntityRefreshOperation result = new EntityRefreshOperation(entity);
        _applicationGraph.inject(result);
        result.postConstruct();
        // The order inject, postConstruct, setOwner repeats in every method except
        // createDownloadAndParseArticlesJsonOperation. Injection comes first, so fields filled by
        // the graph already exist when postConstruct runs.
        result.setOwner(entity, true);
        return result;
    }

    public CollectionRefreshOperation createCollectionRefreshOperation(Collection collection) {
        CollectionRefreshOperation result = new CollectionRefreshOperation(collection);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection, true);
        return result;
    }

    public SearchRefreshOperation createSearchRefreshOperation(Collection collection) {
        // Only the search refresh receives the analytics event objects directly; other refresh
        // operations get just their model object.
        SearchRefreshOperation result = new SearchRefreshOperation(collection, _searchEvents, _collectionEvents);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection, true);
        return result;
    }

    public LayoutRefreshOperation createLayoutRefreshOperation(Layout layout) {
        LayoutRefreshOperation result = new LayoutRefreshOperation(layout);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(layout, true);
        return result;
    }

    public EntityUpdateCheckOperation createEntityUpdateCheckOperation(UnversionedReference<?> entity) {
        EntityUpdateCheckOperation result = new EntityUpdateCheckOperation(entity);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(entity, true);
        return result;
    }

    public PublicationUpdateCheckOperation createPublicationUpdateCheckOperation(UnversionedReference<Publication> entity) {
        PublicationUpdateCheckOperation result = new PublicationUpdateCheckOperation(entity);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(entity, true);
        return result;
    }

    /**
     * Both flags are stored by the operation's constructor as given. The owner is the unversioned
     * reference, not a resolved collection.
     */
    public CollectionUpdateCheckOperation createCollectionUpdateCheckOperation(
            UnversionedReference<FilteredCollection> entity, boolean isTopLevelCollection,
            boolean forceVisibilityCheck) {
        CollectionUpdateCheckOperation result = new CollectionUpdateCheckOperation(entity, isTopLevelCollection,
                forceVisibilityCheck);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(entity, true);
        return result;
    }

    public CollectionVisibilityCheckOperation createCollectionVisibilityCheckOperation(
            UnversionedReference<FilteredCollection> entity) {
        CollectionVisibilityCheckOperation result = new CollectionVisibilityCheckOperation(entity);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(entity, true);
        return result;
    }

    public CollectionShellInPlaceUpdateOperation createCollectionShellInPlaceUpdateOperation(
            Collection collection, CollectionDescriptor newDescriptor) {
        CollectionShellInPlaceUpdateOperation result = new CollectionShellInPlaceUpdateOperation(collection, newDescriptor);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection, true);
        return result;
    }

    /**
     * The owner here is the paged chunk being extended rather than a collection, so ownership
     * follows the chunk.
     */
    public CollectionLoadMoreElementsOperation createCollectionLoadMoreElementsOperation(
            ISignalingPagedChunk chunk, LoadMoreOption option) {
        CollectionLoadMoreElementsOperation result = new CollectionLoadMoreElementsOperation(chunk, option);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(chunk, true);
        return result;
    }

    public CollectionLoadElementsOperation createCollectionLoadElementsOperation(Collection collection, LoadAtTarget loadAtTarget) {
        CollectionLoadElementsOperation result = new CollectionLoadElementsOperation(collection, loadAtTarget);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection, true);
        return result;
    }

    /**
     * The concrete list type is hidden behind OperationList, and the target content is passed to
     * the single-argument setOwner. The parent collection, collection element and deep-update flag
     * go only to the constructor.
     */
    public OperationList createDynamicContentUpdateAndDownloadOperationList(Collection parentCollection,
            CollectionElement collectionElement, DynamicContent target, boolean deepUpdate) {
        DynamicContentUpdateAndDownloadOperationList result = new DynamicContentUpdateAndDownloadOperationList(
                parentCollection, collectionElement, target, deepUpdate);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(target);
        return result;
    }

    public OperationList createDynamicContentUpdateOperationList(DynamicContent entity, Collection parentCollection) {
        DynamicContentUpdateOperationList result = new DynamicContentUpdateOperationList(entity, parentCollection);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(entity);
        return result;
    }

    public OperationBucket createDynamicContentDownloadAndParseOperationBucket(DynamicContent entity,
            CollectionElement collectionElement, boolean deepDownload) {
        // The constructor takes the collection element before the entity, the reverse of this
        // method's parameter order, so keep the two in sync when editing.
        DynamicContentDownloadAndParseOperationBucket result = new
                DynamicContentDownloadAndParseOperationBucket(collectionElement, entity, deepDownload);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(entity);
        return result;
    }

    public OperationList createDynamicContentDownloadAndParseOperationList(DynamicContent entity,
            CollectionElement collectionElement, DownloadTaskProgressListener progressListener, boolean deepDownload) {
        // The list receives this factory as its last constructor argument, so it shares the same
        // singleton helpers.
        DynamicContentDownloadAndParseOperationList result = new DynamicContentDownloadAndParseOperationList(entity,
                collectionElement, progressListener, deepDownload, this);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(entity);
        return result;
    }

    /**
     * Picks the purge operation from the runtime type of the purgeable, checking DynamicContent,
     * then SharedResource, then Collection. An object matching more than one type gets the first
     * branch that fits. The Collection branch casts to FilteredCollection, so a Collection passed
     * here must also be a FilteredCollection. Whichever branch runs, the result is readied the
     * same way and owned by the purgeable itself.
     */
    public AbstractPurgeOperation createPurgeOperation(Purgeable purgeable) {
        AbstractPurgeOperation result;
        if (purgeable instanceof DynamicContent) {
            result = new DynamicContentPurgeOperation((DynamicContent) purgeable);
        } else if (purgeable instanceof SharedResource) {
            result = new SharedResourcePurgeOperation((SharedResource) purgeable);
        } else if (purgeable instanceof Collection) {
            result = new CollectionPurgeOperation((FilteredCollection) purgeable);
        } else {
            // A null purgeable fails every instanceof test and reaches this line. There the
            // getClass call raises a NullPointerException instead of the IllegalArgumentException
            // thrown for other unhandled types.
            throw new IllegalArgumentException("Unhandled purgeable type " + purgeable.getClass().getSimpleName());
        }

        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(purgeable, true);
        return result;
    }

    /**
     * The timestamp is taken from the caller rather than read here, so several operations can
     * share one value of now.
     */
    public UpdateAccessedTimeOperation createUpdateAccessedTimeOperation(Purgeable target, long now) {
        UpdateAccessedTimeOperation result = new UpdateAccessedTimeOperation(target, now);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(target, true);
        return result;
    }

    public RefreshEntitlementsOperation createRefreshEntitlementsOperation(ContentElement<?> contentElement) {
        RefreshEntitlementsOperation result = new RefreshEntitlementsOperation(contentElement);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(contentElement, true);
        return result;
    }

    /**
     * Unlike the entitlements refresh above, this uses the single-argument setOwner.
     */
    public RefreshOffersOperation createRefreshOffersOperation(ContentElement<?> contentElement) {
        RefreshOffersOperation result = new RefreshOffersOperation(contentElement);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(contentElement);
        return result;
    }

    /**
     * The purchasing service becomes the owner and is not passed to the constructor, which
     * receives only the product id and the activity.
     */
    public PurchaseOperation createPurchaseOperation(
            PurchasingService purchasingService, String productId, DpsActivity activity) {
        PurchaseOperation result = new PurchaseOperation(productId, activity);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(purchasingService);
        return result;
    }

    public RefreshProductIdsOperation createRefreshProductIdsOperation(Article article) {
        RefreshProductIdsOperation result = new RefreshProductIdsOperation(article);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(article, true);
        return result;
    }

    /**
     * The downloadContent flag and progress listener pass straight to the list's constructor.
     * Ownership sits with the target content.
     */
    public OperationList createDynamicContentSharedResourcesDownloadOperationList(
            DynamicContent target, CollectionElement collectionElement,
            DownloadTaskProgressListener progressListener, boolean downloadContent) {
        SharedResourcesDownloadOperationList result = new SharedResourcesDownloadOperationList(
                target, collectionElement, progressListener, downloadContent);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(target);
        return result;
    }


    /**
     * Built with the same helpers as the XML manifest download, but it uses the single-argument
     * setOwner where the XML variant passes true.
     */
    public ManifestJsonDownloadOperation createManifestJsonDownloadOperation(DynamicContent target,
            Collection collection) throws IOException {
        ManifestJsonDownloadOperation result = new ManifestJsonDownloadOperation(target, collection,
                _downloadManager, _threadUtils, _settingsService);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(target);
        return result;
    }

    public ManifestJsonParseOperation createManifestJsonParseOperation(CollectionElement collectionElement,
            DynamicContent target) {
        // The constructor takes the collection element first and the target second, matching this
        // method's parameter order, along with the JSON manifest reader.
        ManifestJsonParseOperation result = new ManifestJsonParseOperation(collectionElement, target,
                _fileUtils, _streamFactory, _manifestJsonReader);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(target);
        return result;
    }

    public SharedResourcesDownloadOperationBucket createSharedResourcesDownloadOperationBucket(
            Collection collection, DynamicContent target, List<SharedResource> sharedResources,
            DownloadTaskProgressListener progressListener) {
        // The shared resources list is passed to the constructor as given. The owner is the target
        // content rather than any single resource.
        SharedResourcesDownloadOperationBucket result = new SharedResourcesDownloadOperationBucket(
                collection, target, sharedResources, progressListener);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(target);
        return result;
    }

    public SharedResourceDownloadOperationList createSharedResourceDownloadOperationList(
            Collection parentCollection, DynamicContent target, SharedResource resource,
            DownloadTaskProgressListener progressListener) {
        SharedResourceDownloadOperationList result = new SharedResourceDownloadOperationList(parentCollection,
                target, resource, progressListener);
        _applicationGraph.inject(result);
        result.postConstruct();
        // Unlike the bucket above, this list is owned by the single shared resource it handles,
        // not by the target content.
        result.setOwner(resource);
        return result;
    }

    public SharedResourceJsonDownloadOperation createSharedResourceJsonDownloadOperation(Collection collection,
            DynamicContent target, SharedResource resource) throws IOException {
        // This JSON download also receives the background executor, which the XML and manifest
        // JSON downloads do not get through their constructors.
        SharedResourceJsonDownloadOperation result = new SharedResourceJsonDownloadOperation(collection, target, resource,
                _downloadManager, _threadUtils, _executor, _settingsService);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(resource, true);
        return result;
    }

    public SharedResourceJsonParseOperation createSharedResourceJsonParseOperation(SharedResource resource) {
        SharedResourceJsonParseOperation result = new SharedResourceJsonParseOperation(resource,
                _fileUtils, _streamFactory, _manifestJsonReader);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(resource, true);
        return result;
    }

    public SharedResourceDownloadOperation createSharedResourceDownloadOperation(
            SharedResource resource, DownloadTaskProgressListener progressListener) throws IOException {
        // The single-resource download receives ten helpers through its constructor, including the
        // database helpers and the JSON manifest reader. It is owned by the resource via the
        // two-argument setOwner.
        SharedResourceDownloadOperation result = new SharedResourceDownloadOperation(resource,
                progressListener, _downloadManager, _executor, _threadUtils, _settingsService,
                _databaseUtils, _fileUtils, _streamFactory, _manifestJsonReader);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(resource, true);
        return result;
    }

    public SetSharedResourcesOperation createSetSharedResourcesOperation(DynamicContent targetEntity) {
        SetSharedResourcesOperation result = new SetSharedResourcesOperation(targetEntity);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(targetEntity, true);
        return result;
    }

    /**
     * Only the browse-page pin receives the device helper, alongside the download, executor,
     * thread and settings helpers. IOException propagates as in the other download builders.
     */
    public PinCollectionBrowsePageOperation createPinCollectionBrowsePageOperation(FilteredCollection collection,
            DownloadTaskProgressListener progressListener) throws IOException {
        PinCollectionBrowsePageOperation result = new PinCollectionBrowsePageOperation(collection, progressListener,
                _downloadManager, _executor, _threadUtils, _settingsService, _deviceUtils);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection, true);
        return result;
    }

    public PinCollectionOperationList createPinCollectionOperationList(CollectionElement collectionElement,
            FilteredCollection collection, boolean isSilent) {
        // The isSilent flag goes to the list's constructor. The list is owned through the
        // single-argument setOwner, while the individual pin-state operations below pass true.
        PinCollectionOperationList result = new PinCollectionOperationList(collectionElement, collection, isSilent);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection);
        return result;
    }

    public SetPinInProgressOperation createSetCollectionPinInProgressOperation(FilteredCollection collection, boolean isSilent) {
        SetPinInProgressOperation result = new SetPinInProgressOperation(collection, isSilent);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection, true);
        return result;
    }

    public SetPinnedOperation createSetCollectionPinnedOperation(FilteredCollection collection) {
        SetPinnedOperation result = new SetPinnedOperation(collection);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection, true);
        return result;
    }

    public SetPinnedWithErrorOperation createSetCollectionPinnedWithErrorOperation(FilteredCollection collection) {
        SetPinnedWithErrorOperation result = new SetPinnedWithErrorOperation(collection);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection, true);
        return result;
    }

    public ClearPinFlagsOperation createClearPinFlagsOperation(FilteredCollection collection) {
        ClearPinFlagsOperation result = new ClearPinFlagsOperation(collection);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection, true);
        return result;
    }

    /**
     * The signal factory is passed through the constructor here, and this operation is the only
     * one to receive it.
     */
    public PinCollectionArticlesOperation createPinCollectionArticlesOperation(CollectionElement collectionElement,
            FilteredCollection collection) {
        PinCollectionArticlesOperation result = new PinCollectionArticlesOperation(collectionElement, collection,
                _signalFactory);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection, true);
        return result;
    }

    public PinCollectionDynamicBannersOperationList createPinCollectionDynamicBannersOperationList(FilteredCollection collection) {
        PinCollectionDynamicBannersOperationList result = new PinCollectionDynamicBannersOperationList(collection);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection);
        return result;
    }

    public PinCollectionPagedChunksOperation createPinCollectionPagedChunksOperation(FilteredCollection collection) {
        PinCollectionPagedChunksOperation result = new PinCollectionPagedChunksOperation(collection);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection, true);
        return result;
    }

    public UnpinCollectionOperation createUnpinCollectionOperation(FilteredCollection collection) {
        UnpinCollectionOperation result = new UnpinCollectionOperation(collection);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection, true);
        return result;
    }

    public UnpinCollectionOperationList createUnpinCollectionOperationList(FilteredCollection collection,
            boolean isUserInitiated) {
        UnpinCollectionOperationList result = new UnpinCollectionOperationList(collection, isUserInitiated);
        _applicationGraph.inject(result);
        result.postConstruct();
        // This is the only call that passes false explicitly as the second setOwner argument.
        // Every other two-argument call in this class passes true.
        result.setOwner(collection, false);
        return result;
    }

    public OperationBucket createCollectionElementsDownloadOperationBucket(CollectionElement collectionElement,
            FilteredCollection parentCollection) {
        CollectionElementsDownloadOperationBucket result =
                new CollectionElementsDownloadOperationBucket(collectionElement, parentCollection);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(parentCollection);
        return result;
    }

    /**
     * The owner is the card's content element, not the card, so card must be non-null and expose
     * its content element. The list also receives this factory.
     */
    public OperationList createPrefetchCardOperationsList(Card card) {
        PrefetchCardOperationList result = new PrefetchCardOperationList(card, this);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(card.getContentElement());
        return result;
    }

    /**
     * Graph injection is the only preparation step here: postConstruct and setOwner are not
     * called, so the operation has no owner when returned.
     */
    public DownloadAndParseArticlesJsonOperation createDownloadAndParseArticlesJsonOperation() {
        DownloadAndParseArticlesJsonOperation result = new DownloadAndParseArticlesJsonOperation();
        _applicationGraph.inject(result);
        return result;
    }

    public CollectionSharedResourceUpdateCheckOperationBucket createCollectionSharedResourceUpdateCheckOperationBucket(
            Collection collection) {
        // Both collection-level update-check builders pass this factory and the shared resource
        // helper to the constructor, and both use the single-argument setOwner with the
        // collection.
        CollectionSharedResourceUpdateCheckOperationBucket result =
                new CollectionSharedResourceUpdateCheckOperationBucket(collection, this, _sharedResourceUtils);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection);
        return result;
    }

    public CollectionSharedResourceUpdateCheckOperation createCollectionSharedResourceUpdateCheckOperation(
            Collection collection) {
        CollectionSharedResourceUpdateCheckOperation result =
                new CollectionSharedResourceUpdateCheckOperation(collection, this, _sharedResourceUtils);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(collection);
        return result;
    }

    public SharedResourceUpdateCheckOperation createSharedResourceUpdateCheckOperation(
            UnversionedReference<SharedResource> resource,
            Collection parentCollection) {
        // The resource reference is the owner, via the single-argument setOwner. The parent
        // collection goes only to the constructor.
        SharedResourceUpdateCheckOperation result =
                new SharedResourceUpdateCheckOperation(resource, parentCollection);
        _applicationGraph.inject(result);
        result.postConstruct();
        result.setOwner(resource);
        return result;
    }
}
