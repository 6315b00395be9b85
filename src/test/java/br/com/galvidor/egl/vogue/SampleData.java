/*
 * Test helpers that write JSON files into the stub server's data copy and reach the app's object
 * graphs. pagedCollection first starts the server, so the copy exists and the app points at it. It
 * then writes the collection, its articles and its element pages, and asks the running graph's
 * EntityFactory for the collection.
 */
package br.com.galvidor.egl.vogue;

import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

import dagger.ObjectGraph;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Data added to the stub server's copy; the graph of a restarted app. */
public final class SampleData {
    private SampleData() { }

    /** Adds "collection/<id>" (plus the fields given), pages of two new articles "<id>-1", "<id>-2"…. */
    public static Collection pagedCollection(String id, int pages, String fields) throws IOException {
        StubServer.start();
        String base = "collection/" + id + "/contentElements";
        // fields is spliced in raw after the title, so a non-empty value needs its own leading
        // comma, as in ",foo:'x'".
        write("collection/" + id + "/index", "{kind:'collection',id:'" + id + "',version:1,title:'" + id + "'" + fields + "}");
        for (int page = 1; page <= pages; page++) {
            // Page p holds articles 2p-1 and 2p; for id c, page 2 holds c-3 and c-4.
            String name = id + "-" + (page * 2 - 1), next = id + "-" + page * 2;
            write("article/" + name + "/index", "{kind:'article',id:'" + name + "',name:'" + name + "',version:1}");
            write("article/" + next + "/index", "{kind:'article',id:'" + next + "',name:'" + next + "',version:1}");
            // Page 1's href is the bare base, and page n>1 is base followed by n. With three
            // pages, page 2 links prev to the bare base and next to base3; page 1 has no prev and
            // the last page has no next.
            write(base + (page > 1 ? page : ""), "{elements:[{href:'article/" + name + "'},{href:'article/" + next + "'}]"
                    + (page > 1 ? ",prev:'" + base + (page > 2 ? page - 1 : "") + "'" : "")
                    + (page < pages ? ",next:'" + base + (page + 1) + "'" : "") + "}");
        }
        return (Collection) graph().get(EntityFactory.class).getEntity("collection/" + id, -1);
    }

    /** The graph of the restarted app: new singletons over the same stores. */
    public static ObjectGraph restart() {
        return ObjectGraph.create(new ApplicationModule((MainApplication) RuntimeEnvironment.getApplication()));
    }

    public static ObjectGraph graph() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph();
    }

    private static void write(String href, String json) throws IOException {
        Path path = StubServer.folder().resolve("delivery/" + href + ".json");
        Files.createDirectories(path.getParent());
        // Files.write replaces any file already at the path.
        Files.write(path, json.getBytes("UTF-8"));
    }
}
