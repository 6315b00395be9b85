package br.com.galvidor.egl.vogue.entitlement;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.Publication;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests entity metadata (such as an article's product ids) from the delivery service.
 */
@Singleton
public class EntitlementHelper {
    /**
     * The answer to a metadata request; the caller reads and closes its body.
     */
    public static class TokenResponse {
        public final Response response;

        TokenResponse(Response response) {
            this.response = response;
        }
    }

    @Inject
    OkHttpClient _httpClient;

    @Inject
    public EntitlementHelper() {
    }

    /**
     * GETs the url accepting only the given versioned media type. Any status is returned as it is;
     * only a failed connection throws.
     */
    public TokenResponse performMetadataHttpRequest(String url, Publication publication, String mimeType) throws IOException {
        DpsLog.d(DpsLogCategory.ENTITLEMENT, "Metadata request %s (publication %s)", url,
                publication == null ? null : publication.getId());
        Request request = new Request.Builder().url(url).header("Accept", mimeType).get().build();
        return new TokenResponse(_httpClient.newCall(request).execute());
    }
}
