/*
 * Checks that every OperationFactory method used here returns an operation that is already wired
 * up. Each has an injected operation manager, a completion signal, the expected owner and the
 * expected _locksOwner flag. Entities are built from minimal JSON through the application's
 * EntityFactory, and hand-made references and a collection element join them. Operations are
 * grouped by owner and lock flag and handed to owned, which checks each one. The last assertion
 * shows that createPurgeOperation picks its class from the runtime type of its argument.
 */
package br.com.galvidor.egl.vogue.operation;

import static org.junit.Assert.*;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.auth.AuthenticationModel;
import br.com.galvidor.egl.vogue.model.*;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;
import br.com.galvidor.egl.vogue.purchasing.PurchasingService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OperationFactoryTest {

    @Test
    public void everyOperationComesInjectedPostConstructedAndOwnedAsWritten() throws Exception {
        // Taking the factory from the application graph gives it its real injected dependencies;
        // its _applicationGraph then supplies the same EntityFactory.
        OperationFactory f = ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph().get(OperationFactory.class);
        EntityFactory ef = f._applicationGraph.get(EntityFactory.class);
        // Each JSON object holds only a kind, and that alone decides which entity class
        // createEntity returns; a different class would fail the cast.
        Article a1 = (Article) ef.createEntity(new JSONObject("{kind:article}"));
        FilteredCollection top = (FilteredCollection) ef.createEntity(new JSONObject("{kind:collection}"));
        SharedResource sr = (SharedResource) ef.createEntity(new JSONObject("{kind:sharedResource}"));
        Layout layout = (Layout) ef.createEntity(new JSONObject("{kind:layout}"));
        // References, the publication and the element are built here, so the owner checks can
        // compare identity with these exact objects.
        UnversionedReference<FilteredCollection> topRef = new UnversionedReference<>(top, ef);
        UnversionedReference<Publication> pubRef = new UnversionedReference<>(new Publication("p", "p", 1, "publication/p"), ef);
        UnversionedReference<SharedResource> srRef = new UnversionedReference<>(sr, ef);
        // Joins the article into the top collection at index 0.
        CollectionElement el = new CollectionElement(top, a1, 0, ef);
        AuthenticationModel auth = new AuthenticationModel();
        PurchasingService billing = new PurchasingService();

        // Both authentication operations are owned by the model but leave it unlocked, as does the
        // purchase operation by the billing service.
        owned(auth, false, f.createSignIn(auth, "u", "p"), f.createSignOut(auth));
        owned(billing, false, f.createPurchaseOperation(billing, "p", null));
        // Single-step article operations lock their article; the lists, buckets and checks in the
        // next group have the same owner but do not lock it.
        owned(a1, true, f.createManifestXmlParse(a1), f.createManifestXmlDownload(a1, top),
                f.createDynamicContentDownloadAndParse(a1, top, null), f.createEntityRefreshOperation(a1),
                f.createPurgeOperation(a1), f.createUpdateAccessedTimeOperation(a1, 1),
                f.createRefreshEntitlementsOperation(a1), f.createRefreshProductIdsOperation(a1),
                f.createSetSharedResourcesOperation(a1));
        owned(a1, false, f.createDynamicContentUpdateAndDownloadOperationList(top, el, a1, true),
                f.createDynamicContentUpdateOperationList(a1, top), f.createDynamicContentDownloadAndParseOperationBucket(a1, el, true),
                f.createDynamicContentDownloadAndParseOperationList(a1, el, null, true), f.createRefreshOffersOperation(a1),
                f.createDynamicContentSharedResourcesDownloadOperationList(a1, el, null, true),
                f.createManifestJsonDownloadOperation(a1, top), f.createManifestJsonParseOperation(el, a1),
                f.createSharedResourcesDownloadOperationBucket(top, a1, Collections.singletonList(sr), null),
                f.createPrefetchCardOperationsList(new Card(a1)));
        // Operations that act directly on top lock it; its operation lists, buckets and the shared
        // resource update check in the next group do not.
        owned(top, true, f.createCollectionRefreshOperation(top), f.createSearchRefreshOperation(top),
                f.createCollectionShellInPlaceUpdateOperation(top, null), f.createCollectionLoadElementsOperation(top, null),
                f.createPurgeOperation(top), f.createPinCollectionBrowsePageOperation(top, null),
                f.createSetCollectionPinInProgressOperation(top, false), f.createSetCollectionPinnedOperation(top),
                f.createSetCollectionPinnedWithErrorOperation(top), f.createClearPinFlagsOperation(top),
                f.createPinCollectionArticlesOperation(el, top), f.createPinCollectionPagedChunksOperation(top),
                f.createUnpinCollectionOperation(top));
        owned(top, false, f.createPinCollectionOperationList(el, top, false), f.createPinCollectionDynamicBannersOperationList(top),
                f.createUnpinCollectionOperationList(top, true), f.createCollectionElementsDownloadOperationBucket(el, top),
                f.createCollectionSharedResourceUpdateCheckOperationBucket(top),
                f.createCollectionSharedResourceUpdateCheckOperation(top));
        // Loading more elements is owned by, and locks, the leading chunk rather than the
        // collection itself.
        owned(top.getLeadingChunk(), true, f.createCollectionLoadMoreElementsOperation(top.getLeadingChunk(), null));
        owned(layout, true, f.createLayoutRefreshOperation(layout));
        // Update checks are owned by the reference they were given, not by the entity behind it.
        owned(pubRef, true, f.createPublicationUpdateCheckOperation(pubRef));
        owned(topRef, true, f.createCollectionUpdateCheckOperation(topRef, false, true),
                f.createCollectionVisibilityCheckOperation(topRef), f.createEntityUpdateCheckOperation(topRef));
        owned(sr, true, f.createSharedResourceJsonDownloadOperation(top, a1, sr), f.createSharedResourceJsonParseOperation(sr),
                f.createSharedResourceDownloadOperation(sr, null), f.createPurgeOperation(sr));
        owned(sr, false, f.createSharedResourceDownloadOperationList(top, a1, sr, null));
        // Unlike the publication and collection update checks, this one leaves its reference
        // unlocked.
        owned(srRef, false, f.createSharedResourceUpdateCheckOperation(srRef, top));

        // The purge operation follows the purgeable's type.
        assertEquals("DynamicContentPurgeOperation SharedResourcePurgeOperation CollectionPurgeOperation", name(f.createPurgeOperation(a1))
                + " " + name(f.createPurgeOperation(sr)) + " " + name(f.createPurgeOperation(top)));
    }

    /**
     * Applies one owner and one lock flag to a whole group; each message is the operation's simple
     * class name, so a failure names the operation at fault.
     */
    private static void owned(Object owner, boolean locksOwner, Operation<?>... operations) throws Exception {
        // The field is declared on Operation, so one lookup reads it from every subclass instance.
        Field locks = Operation.class.getDeclaredField("_locksOwner");
        locks.setAccessible(true);
        for (Operation<?> operation : operations) {
            String name = name(operation);
            // _operationManager is read directly because the test is in the operation package.
            assertNotNull(name, operation._operationManager);
            assertNotNull(name, operation.getCompletionSignal());
            assertSame(name, owner, operation.getOwner());
            // locks.get returns a boxed Boolean, which assertEquals compares against the boxed
            // expected flag.
            assertEquals(name, locksOwner, locks.get(operation));
        }
    }

    private static String name(Object operation) {
        return operation.getClass().getSimpleName();
    }
}
