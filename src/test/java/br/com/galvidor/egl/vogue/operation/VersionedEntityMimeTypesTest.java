/*
 * Checks that VersionedEntityMimeTypes maps each entity kind to its constant, that sharedResource
 * has none and that null gives null. Entities are made from JSON holding only a kind, in the same
 * order as the expected list.
 */
package br.com.galvidor.egl.vogue.operation;

import static br.com.galvidor.egl.vogue.operation.VersionedEntityMimeTypes.*;
import static org.junit.Assert.assertEquals;

import br.com.galvidor.egl.vogue.SampleData;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VersionedEntityMimeTypesTest {

    @Test
    public void givesEachKindItsVersionedTypeAndNullOtherwise() throws Exception {
        EntityFactory factory = SampleData.graph().get(EntityFactory.class);
        List<String> types = new ArrayList<>();
        for (String kind : "publication collection search article layout banner dynamicBanner cardTemplate sharedResource".split(" ")) {
            // collection maps to VIEW rather than a constant of its own name; the ninth kind,
            // sharedResource, maps to null.
            types.add(new VersionedEntityMimeTypes().getMimeType(factory.createEntity(new JSONObject().put("kind", kind))));
        }
        types.add(new VersionedEntityMimeTypes().getMimeType(null));
        assertEquals(Arrays.asList(PUBLICATION, VIEW, SEARCH, ARTICLE, LAYOUT, BANNER, DYNAMIC_BANNER, CARD_TEMPLATE, null, null), types);
    }
}
