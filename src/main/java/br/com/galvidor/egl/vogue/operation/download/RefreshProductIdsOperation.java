/*
 * Refreshes the product ids of one article from the delivery service. doWork builds the delivery
 * URL from the article's product-ids href, then fetches it through the entitlement helper using
 * the publication's current value and the product-ids MIME type. A valid response is parsed into a
 * fresh descriptor and applied to the article. A failed status or bad content type is reported to
 * the logging service and then thrown as an IOException. The response body is closed on every
 * path. All five injected services must be set before doWork runs.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.entitlement.EntitlementHelper;
import br.com.galvidor.egl.vogue.logging.LoggingService;
import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.vo.ArticleDescriptor;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationProgress;
import br.com.galvidor.egl.vogue.operation.VersionedEntityMimeTypes;
import br.com.galvidor.egl.vogue.utils.EntityDeliveryServiceParser;
import br.com.galvidor.egl.vogue.utils.HttpUtils;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.ResponseBody;

public class RefreshProductIdsOperation extends Operation<OperationProgress> {
    @Inject
    SettingsService _settingsService;

    @Inject
    HttpUtils _httpUtils;

    @Inject
    LoggingService _loggingService;

    @Inject
    EntityDeliveryServiceParser _entityParser;

    @Inject
    EntitlementHelper _entitlementHelper;

    private final Article _article;

    public RefreshProductIdsOperation(Article article) {
        super(true);
        _article = article;
    }

    @Override
    protected void doWork() throws Throwable {
        // The article name is logged when present, otherwise its id.
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh ProductIds: %s", _article.getName() != null ? _article.getName() : _article.getId());

        // Get product id information
        String url = _settingsService.createDeliveryUrl(_article.getProductIdsHref());
        // The returned token response wraps the HTTP response that is checked and read below.
        final EntitlementHelper.TokenResponse tokenResponse = _entitlementHelper.performMetadataHttpRequest(
                url, _article.getPublication().getCurrent(), VersionedEntityMimeTypes.PRODUCT_IDS);
        final ResponseBody responseBody = tokenResponse.response.body();

        try {
            // A 2xx response with the wrong content type is treated the same as an HTTP error
            // status.
            if (!tokenResponse.response.isSuccessful() ||
                    !_httpUtils.isContentTypeValid(tokenResponse.response, VersionedEntityMimeTypes.PRODUCT_IDS)) {
                // The status code is sent as text; a 404 response gives the payload httpStatusCode
                // "404".
                String responseCode = Integer.toString(tokenResponse.response.code());
                DpsLog.e(DpsLogCategory.DELIVERY, "Invalid product ids response" + tokenResponse.response.code());
                LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
                payload.httpStatusCode = responseCode;
                payload.message = "Invalid product ids response";

                // Report the unexpected response
                _loggingService.createLogBuilder()
                        .setEntityId(_article.getId())
                        .setClientEvent(LoggingService.ClientEvent.ArticleUpdateError)
                        .setClientEventErrorType(LoggingService.ClientEventErrorType.unexpectedResponse)
                        .setPayload(payload)
                        .send();

                // Throwing after the client event has been sent means doWork ends early and the
                // Done log below is never reached for a bad response.
                throw new IOException(responseBody.string());
            }

            // Parse
            final ArticleDescriptor articleDescriptor = new ArticleDescriptor();
            // The descriptor carries only productIds, so updateWith receives a descriptor in which
            // every other field is left at its default.
            articleDescriptor.productIds = _entityParser.parseProductIds(responseBody.byteStream());
            _article.updateWith(_key, this, articleDescriptor, false);
        } finally {
            // The body is closed in finally so the connection is released whether parsing
            // succeeds, the article update fails, or the IOException above is thrown.
            if (responseBody != null) {
                responseBody.close();
            }
        }

        // This line is reached only when the response was valid and the article update returned
        // normally.
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh ProductIds Done: %s", _article.getName() != null ? _article.getName() : _article.getId());
    }
}
