/*
 * Plain JUnit tests, with no Android runtime, of URL template expansion and Content-Type checks.
 * The first test expands templates from a variable map, covering percent-encoding, variables that
 * are not set and a rejected form. The second builds minimal OkHttp responses with a given
 * Content-Type and checks them against a versioned media type.
 */
package br.com.galvidor.egl.vogue.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtilsTest {
    private final HttpUtils _httpUtils = new HttpUtils();

    @Test
    public void expandsSimpleAndQueryTemplatesEncodingValuesAndDroppingMissingOnes() {
        Map<String, String> vars = new HashMap<>();
        vars.put("id", "a b/c");
        vars.put("errorCode", "7");
        vars.put("redirectUrl", "aemm://auth{?errorCode}");
        // {id} becomes a%20b%2Fc and {missing} becomes empty. In the query, requestId is not set
        // and is dropped, while redirectUrl's template text has its colon, slashes, braces and
        // question mark encoded.
        assertEquals("x/a%20b%2Fc/y?errorCode=7&redirectUrl=aemm%3A%2F%2Fauth%7B%3FerrorCode%7D",
                _httpUtils.expandTemplates("x/{id}{missing}/y{?errorCode,requestId,redirectUrl}", vars));
        // When no query variable is set, the whole query is dropped, with no bare "?".
        assertEquals("aemm://auth", _httpUtils.expandTemplates("aemm://auth{?errorMessage}", vars));
        try {
            // {+id} is a reserved expansion and must throw IllegalArgumentException; reaching the
            // next line means it was accepted.
            _httpUtils.expandTemplates("x{+id}", vars);
            throw new AssertionError("reserved expansion accepted");
        } catch (IllegalArgumentException expected) {
            // only {var} and {?a,b} are supported
        }
    }

    @Test
    public void contentTypeMustMatchTheMediaTypeAndItsVersion() {
        String mimeType = "application/vnd.adobe.productids+json; version=1";
        // Matching ignores case, allows an extra charset parameter and accepts a quoted version
        // value.
        assertTrue(isValid("Application/Vnd.Adobe.ProductIds+JSON;charset=utf-8; version=\"1\"", mimeType));
        // A different version, a missing version, a different type and a missing header must each
        // be rejected.
        assertFalse(isValid("application/vnd.adobe.productids+json; version=2", mimeType));
        assertFalse(isValid("application/vnd.adobe.productids+json", mimeType));
        assertFalse(isValid("application/json; version=1", mimeType));
        assertFalse(isValid(null, mimeType));
    }

    private boolean isValid(String contentType, String mimeType) {
        // Sets a request, protocol, code and message because OkHttp's Response.Builder refuses to
        // build a response without them.
        Response.Builder response = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK");
        // null means the response gets no Content-Type header at all.
        if (contentType != null) {
            response.header("Content-Type", contentType);
        }
        return _httpUtils.isContentTypeValid(response.build(), mimeType);
    }
}
