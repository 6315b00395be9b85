/*
 * Tests the operation that refreshes an article's product ids from the stub server. The refresh
 * helper builds the operation through the factory from the Dagger graph, starts it and waits for
 * it to finish. The success test persists the article and reads its stored JSON back from the
 * database. The failure test writes extra articles into the stub server's delivery folder and
 * checks both the operation's error and the last client event the app logged.
 */
package br.com.galvidor.egl.vogue.operation.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.operation.OperationFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
public class RefreshProductIdsOperationTest {
    private ObjectGraph _graph;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        _graph = ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph();
    }

    private RefreshProductIdsOperation refresh(Article article) throws Exception {
        RefreshProductIdsOperation op = _graph.get(OperationFactory.class).createRefreshProductIdsOperation(article);
        op.start();
        // The operation runs in the background, so the test fails if it has not finished within
        // the 10000 limit passed to waitForCompletion.
        assertTrue(op.waitForCompletion(10000));
        return op;
    }

    @Test
    public void appliesTheDeliveredProductIds() throws Exception {
        EntityFactory factory = _graph.get(EntityFactory.class);
        Article article = (Article) factory.getEntity("article/a1", -1);
        RefreshProductIdsOperation op = refresh(article);
        // The message shows the operation's error when it did not succeed.
        assertTrue(String.valueOf(op.getError()), op.isSuccessful());
        // The ids are checked in the stored entity, so the article must be persisted before it is
        // read back.
        article.persist();
        JSONObject state = new JSONObject(factory.getDatabaseUtils().readEntity("article/a1", article.getVersion()));
        assertEquals("[\"br.com.galvidor.egl.vogue.daily.a1\"]", state.getJSONArray("productIds").toString());
    }

    /** A bad status (no productIds: 404) and a wrong content type (ids.json: application/json). */
    @Test
    public void reportsAndFailsOnABadStatusOrContentType() throws Exception {
        Path articles = StubServer.folder().resolve("delivery/article");
        // Columns are: article id, extra text for index.json, the expected HTTP status in the
        // client event, and the expected error message. For xtype that message is also the body
        // served from ids.json.
        String[][] cases = {{"x404", "", "404", "not found: /delivery/article/x404/productIds"},
                {"xtype", ", \"productIdsHref\": \"article/xtype/ids.json\"", "200", "{\"productIds\": [\"p\"]}"}};
        for (String[] c : cases) {
            Files.createDirectories(articles.resolve(c[0]));
            Files.write(articles.resolve(c[0] + "/index.json"), ("{\"id\": \"" + c[0]
                    + "\", \"version\": 1, \"publication\": \"publication/pub1\"" + c[1] + "}").getBytes(StandardCharsets.UTF_8));
            // Written for both cases. For xtype this body comes back with the expected 200 status
            // but the wrong content type, and the error message must equal it.
            Files.write(articles.resolve(c[0] + "/ids.json"), c[3].getBytes(StandardCharsets.UTF_8));
            RefreshProductIdsOperation op = refresh((Article) _graph.get(EntityFactory.class).getEntity("article/" + c[0], -1));
            assertFalse(op.isSuccessful());
            assertEquals(c[3], op.getError().getMessage());
            // The log gains lines from every case, so only its last line is the event for the case
            // just run.
            List<String> log = Files.readAllLines(StubServer.folder().resolve("client-events.log"));
            JSONObject event = new JSONObject(log.get(log.size() - 1));
            // For the first case the expected string is "x404 ArticleUpdateError
            // unexpectedResponse 404".
            assertEquals(c[0] + " ArticleUpdateError unexpectedResponse " + c[2], event.getString("entityId") + " "
                    + event.getString("clientEvent") + " " + event.getString("clientEventErrorType") + " "
                    + event.getJSONObject("payload").getString("httpStatusCode"));
        }
    }
}
