/*
 * Supplies the bindings of the application's single object graph, which MainApplication.onCreate
 * builds by handing a new instance of this module, made with itself, to ObjectGraph.create. Three
 * values come from provider methods: the application as the Context, the graph that holds this
 * module, and one shared OkHttpClient. Every other dependency is built by Dagger from an @Inject
 * constructor, with these three available to it. With library = true, Dagger 1 does not report a
 * provider that no listed class uses.
 */
package br.com.galvidor.egl.vogue;

import android.content.Context;

import br.com.galvidor.egl.vogue.auth.WebViewAuthenticationFragment;
import br.com.galvidor.egl.vogue.collectionview.CollectionActivity;
import br.com.galvidor.egl.vogue.collectionview.CollectionFragment;
import br.com.galvidor.egl.vogue.collectionview.controller.ArticleViewController;
import br.com.galvidor.egl.vogue.collectionview.controller.BrowseViewController;
import br.com.galvidor.egl.vogue.collectionview.controller.CollectionViewController;
import br.com.galvidor.egl.vogue.collectionview.controller.FixedLayoutArticleContentViewController;
import br.com.galvidor.egl.vogue.collectionview.controller.PdfFitWidthArticleContentViewController;
import br.com.galvidor.egl.vogue.content.MemoryManager;
import br.com.galvidor.egl.vogue.content.PdfAssetView;
import br.com.galvidor.egl.vogue.content.RasterAssetView;
import br.com.galvidor.egl.vogue.content.ScrollView2D;
import br.com.galvidor.egl.vogue.library.settings.AcknowledgementActivity;
import br.com.galvidor.egl.vogue.library.settings.SettingsActivity;
import br.com.galvidor.egl.vogue.library.settings.SettingsFragment;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.PurchaseOperation;
import br.com.galvidor.egl.vogue.operation.RefreshEntitlementsOperation;
import br.com.galvidor.egl.vogue.operation.RefreshOffersOperation;
import br.com.galvidor.egl.vogue.operation.SignInOperation;
import br.com.galvidor.egl.vogue.operation.SignOutOperation;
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
import br.com.galvidor.egl.vogue.preflightview.PreflightProfileActivity;
import br.com.galvidor.egl.vogue.preflightview.PreflightProjectsAdapter;
import br.com.galvidor.egl.vogue.preflightview.PreflightProjectsFragment;
import br.com.galvidor.egl.vogue.utils.DownloadAndParseArticlesJsonOperation;
import br.com.galvidor.egl.vogue.utils.PreferencesService;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * The application's bindings. Every class that is handed to ObjectGraph.inject is listed in
 * injects (Dagger 1 refuses the others); the rest is built from @Inject constructors.
 */
@Module(
        injects = {
                // Inject themselves from the graph.
                PreflightProfileActivity.class, PreflightProjectsAdapter.class, PreflightProjectsFragment.class,
                WebViewAuthenticationFragment.class,
                SettingsActivity.class, AcknowledgementActivity.class, SettingsFragment.class, MemoryManager.class,
                CollectionActivity.class, CollectionFragment.class, CollectionViewController.class,
                ArticleViewController.class, BrowseViewController.class, FixedLayoutArticleContentViewController.class,
                PdfFitWidthArticleContentViewController.class, ScrollView2D.class, PdfAssetView.class, RasterAssetView.class,
                // Looked up with ObjectGraph.get.
                EntityFactory.class, PreferencesService.class, OperationFactory.class,
                // Injected by OperationFactory.
                SignInOperation.class, SignOutOperation.class, RefreshEntitlementsOperation.class,
                RefreshOffersOperation.class, PurchaseOperation.class,
                CollectionShellInPlaceUpdateOperation.class, CollectionLoadMoreElementsOperation.class,
                CollectionLoadElementsOperation.class, CollectionElementsDownloadOperationBucket.class,
                ManifestXmlParseOperation.class, ManifestXmlDownloadOperation.class,
                DynamicContentDownloadAndParseOperation.class, DynamicContentUpdateAndDownloadOperationList.class,
                DynamicContentUpdateOperationList.class, DynamicContentDownloadAndParseOperationBucket.class,
                DynamicContentDownloadAndParseOperationList.class, RefreshProductIdsOperation.class,
                SharedResourcesDownloadOperationList.class, ManifestJsonDownloadOperation.class,
                ManifestJsonParseOperation.class, SharedResourcesDownloadOperationBucket.class,
                SharedResourceDownloadOperationList.class, SharedResourceJsonDownloadOperation.class,
                SharedResourceJsonParseOperation.class, SharedResourceDownloadOperation.class,
                SetSharedResourcesOperation.class,
                EntityRefreshOperation.class, CollectionRefreshOperation.class, SearchRefreshOperation.class,
                LayoutRefreshOperation.class,
                EntityUpdateCheckOperation.class, PublicationUpdateCheckOperation.class,
                CollectionUpdateCheckOperation.class, CollectionVisibilityCheckOperation.class,
                CollectionSharedResourceUpdateCheckOperationBucket.class,
                CollectionSharedResourceUpdateCheckOperation.class, SharedResourceUpdateCheckOperation.class,
                DynamicContentPurgeOperation.class, SharedResourcePurgeOperation.class, CollectionPurgeOperation.class,
                UpdateAccessedTimeOperation.class,
                PinCollectionBrowsePageOperation.class, PinCollectionOperationList.class,
                SetPinInProgressOperation.class, SetPinnedOperation.class, SetPinnedWithErrorOperation.class,
                ClearPinFlagsOperation.class, PinCollectionArticlesOperation.class,
                PinCollectionDynamicBannersOperationList.class, PinCollectionPagedChunksOperation.class,
                UnpinCollectionOperation.class, UnpinCollectionOperationList.class,
                PrefetchCardOperationList.class, DownloadAndParseArticlesJsonOperation.class
        },
        library = true
)
public class ApplicationModule {
    // The live application every provider reads from, so the module is only useful once built with
    // the running instance, as onCreate does.
    private final MainApplication _application;

    // Stores the application and does nothing else, so the module is cheap to build; Dagger 1
    // calls no provider here, and a binding is only made when something asks for it.
    public ApplicationModule(MainApplication application) {
        _application = application;
    }

    // Not @Singleton, yet every call returns the same object, because the application is fixed
    // when the module is built.
    @Provides
    Context provideContext() {
        // The application context lives as long as the process, so a long-lived injected object
        // that keeps it never holds an activity alive; code that needs an activity context must
        // get one elsewhere.
        return _application;
    }

    // Hands the graph to an injected object, so that it can call inject or get for objects it
    // creates itself rather than receiving them ready-built.
    @Provides
    ObjectGraph provideApplicationGraph() {
        // Reads the field that onCreate sets from ObjectGraph.create's return value; a binding is
        // only built on request after that assignment, so a consumer sees the finished graph and
        // not null. Asked for before onCreate has run, it would be null.
        return _application.getApplicationGraph();
    }

    /** One HTTP client, with its connection pool, for every service. */
    @Provides
    @Singleton
    OkHttpClient provideHttpClient() {
        // Built on first request and reused because of @Singleton, so AuthenticationProvider and
        // every other holder get the same instance and share its pool and dispatcher. The
        // library's default timeouts and settings apply, with no interceptors; newBuilder() on
        // this client gives a variant that still shares them.
        return new OkHttpClient();
    }
}
