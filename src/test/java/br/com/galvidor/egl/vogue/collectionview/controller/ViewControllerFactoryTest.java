/*
 * Checks the choices ViewControllerFactory makes, using a CollectionViewController built on a live
 * CollectionActivity. That controller's package-visible fields supply the factory and the entity,
 * operation and download helpers. The top collection is loaded and a context is built over its
 * root element. The factory is then asked for entity controllers, for content controllers by kind
 * of content, and for the screen's remaining parts. The last step moves the scroll position and
 * waits for the download manager to install the element it moved to.
 */
package br.com.galvidor.egl.vogue.collectionview.controller;

import static org.junit.Assert.*;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.collectionview.*;
import br.com.galvidor.egl.vogue.model.*;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ViewControllerFactoryTest {

    @Test
    public void createsTheControllerOfEachContentAndThePartsOfTheScreen() throws Exception {
        StubServer.start();
        String a3 = "{kind:'article',id:'a3',name:'a3',href:'article/a3',version:1,isFitToScreen:true}"; // like the sample PDF
        MainApplication.setPublication(new Publication("pub1", "pub1", 1, "publication/pub1"));
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // The activity's setup adds its CollectionFragment under CollectionActivity.TAG, which is
        // where the test finds it.
        CollectionFragment fragment = (CollectionFragment) activity.getSupportFragmentManager().findFragmentByTag(CollectionActivity.TAG);
        // (injected from the graph)
        CollectionViewController controller = new CollectionViewController(activity, null, fragment, null, LoadAt.BEGINNING);
        ViewControllerFactory factory = controller._controllerFactory;
        Collection top = (Collection) controller._entityFactory.getEntity("collection/top", -1);
        // run() executes the load on this thread, so top's chunks are filled before any element is
        // read.
        controller._operationFactory.createCollectionLoadElementsOperation(top, new LoadAtTarget(null)).run();
        CollectionElement root = new CollectionElement(null, top, 0, controller._entityFactory);
        CollectionContext context = factory.createCollectionContext(activity, activity.getHudViewController(), root, null, root,
                fragment, controller._applicationDownloadManager, false);

        // Entity controllers: an article's, a collection's browse page; other content is refused.
        CollectionElement a1 = top.getLeadingChunk().getViewableElement(0);
        assertTrue(factory.createEntityViewController(context, a1, 0, 0, true, true) instanceof ArticleViewController);
        assertTrue(factory.createEntityViewController(context, root, 0, 0, true, true) instanceof BrowseViewController);
        // An anonymous DynamicContent subclass is neither an article nor a collection, so the
        // entity method refuses it.
        DynamicContent other = new DynamicContent(new JSONObject(a3), controller._entityFactory) { };
        assertThrows(IllegalArgumentException.class, () -> factory.createEntityViewController(context,
                new CollectionElement(top, other, 1, controller._entityFactory), 0, 0, true, true));

        // Content controllers: HTML, fit-to-screen, PDF fit to width for the rest.
        DynamicContent html = (DynamicContent) a1.getContentElement();
        DynamicContent pdf = (DynamicContent) controller._entityFactory.getEntity("article/a3", -1);
        // Both contents are downloaded and parsed first so that their manifests exist when the
        // content controllers are chosen.
        for (DynamicContent content : new DynamicContent[] { html, pdf }) {
            controller._operationFactory.createDynamicContentDownloadAndParseOperationList(content, null, null, false).run();
        }
        // other shares pdf's manifest, yet with its own type and the arguments passed below it
        // gets the fit-width PDF controller.
        other.setManifest(null, null, pdf.getManifest());
        assertTrue(factory.createArticleContentViewController(context, new DynamicContentContext(html), 0, true)
                instanceof HtmlArticleContentViewController);
        assertTrue(factory.createArticleContentViewController(context, new DynamicContentContext(pdf), 0, true)
                instanceof FixedLayoutArticleContentViewController);
        assertTrue(factory.createArticleContentViewController(context, new DynamicContentContext(other), 1, false)
                instanceof PdfFitWidthArticleContentViewController);

        // The other parts; the download manager installs the element the position moves to.
        CollectionScrollPositionManager positions = factory.createCollectionScrollPositionManager(root, top,
                CollectionScrollPositionManager.ScrollPositionManagerMode.COLLECTION_FRAGMENT, false);
        factory.createCollectionDownloadManager(top, positions);
        factory.createMeteringDwellManager(context, positions);
        factory.createOverlayBindingActionService(fragment);
        DynamicContent a2 = (DynamicContent) top.getLeadingChunk().getViewableElement(1).getContentElement();
        positions.setScrollPosition("a2", null);
        // Installation happens in the background, so the loop polls up to 400 times at 50 ms.
        for (int i = 0; i < 400 && !a2.isInstalled(); i++) {
            Thread.sleep(50);
        }
        assertTrue(a2.isInstalled());
    }
}
