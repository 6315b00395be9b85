package br.com.galvidor.egl.vogue.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the documents of the content delivery service.
 */
@Singleton
public class EntityDeliveryServiceParser {

    @Inject
    public EntityDeliveryServiceParser() {
    }

    /**
     * An article's product ids, from {"productIds": ["id", ...]}. The stream is read to its end and left
     * open.
     */
    public List<String> parseProductIds(InputStream inputStream) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = inputStream.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, count);
        }
        JSONArray array = new JSONObject(bytes.toString("UTF-8")).getJSONArray("productIds");
        List<String> productIds = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            productIds.add(array.getString(i));
        }
        return productIds;
    }
}
