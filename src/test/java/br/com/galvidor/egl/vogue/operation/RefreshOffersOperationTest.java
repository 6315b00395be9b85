/*
 * Checks that refreshing offers for an article fetches that article's entitlement and offers for
 * the project set on the entitlement service. For a project with no data on the server, the
 * operation fails with an IOException. The stub server supplies the data, and the article is
 * looked up by href through the entity factory.
 */
package br.com.galvidor.egl.vogue.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.model.ContentElement;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

import dagger.ObjectGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RefreshOffersOperationTest {

    @Test
    public void refreshesTheElementsOffersOfTheOpenProject() throws Exception {
        StubServer.start();
        ObjectGraph graph = ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph();
        ContentElement<?> a1 = (ContentElement<?>) graph.get(EntityFactory.class).getEntity("article/a1", -1);
        RefreshOffersOperation op = graph.get(OperationFactory.class).createRefreshOffersOperation(a1);
        // The operation's injected EntitlementService is used directly to choose the project and
        // to read the results.
        EntitlementService entitlements = op._entitlementService;
        entitlements.setProjectId("p1");
        op.run();
        assertTrue(op.isSuccessful());
        // The offers are compared by their string form, so the key order and exact formatting of
        // the result are part of the expectation.
        assertEquals("{\"entityName\":\"a1\",\"entitled\":false,\"offers\":[{\"productId\":\"br.com.galvidor.egl.vogue.daily.a1\","
                + "\"label\":\"Buy this article\",\"price\":\"USD 0.99\"}]}",
                String.valueOf(entitlements.getOffers(a1)));

        // p2 has no entitlement data on the server: the refresh fails
        entitlements.setProjectId("p2");
        // A second operation for the same article runs under p2, whose id the service now holds.
        RefreshOffersOperation missing = graph.get(OperationFactory.class).createRefreshOffersOperation(a1);
        missing.run();
        assertFalse(missing.isSuccessful());
        assertTrue(missing.getError() instanceof IOException);
    }
}
