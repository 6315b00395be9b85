/*
 * Builds URLs from RFC 6570 style templates and compares response media types. expandTemplates
 * finds each {...} expression with EXPRESSION, builds its text from the variables through encode,
 * and splices it into the result with Matcher's appendReplacement and appendTail.
 * isContentTypeValid reduces the header and the expected type through normalizeMediaType and
 * compares the two strings. Nothing is kept between calls beyond the two constants.
 */
package br.com.galvidor.egl.vogue.utils;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Response;

@Singleton
public class HttpUtils {
    /**
     * Group 1 is the text between a pair of braces. Matching runs only over the template, so
     * values put into the result are never scanned again.
     */
    private static final Pattern EXPRESSION = Pattern.compile("\\{([^}]*)\\}");
    private static final String UNRESERVED = "-._~";

    @Inject
    public HttpUtils() {
    }

    /**
     * Expands the URI template forms {var} (simple) and {?a,b} (form-style query) of RFC 6570. Values
     * are percent-encoded (everything but unreserved characters), so a value holding a template is
     * passed on as plain text; variables that are missing or null are left out. Other operators are
     * refused.
     */
    public String expandTemplates(String template, Map<String, String> vars) {
        Matcher matcher = EXPRESSION.matcher(template);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String expression = matcher.group(1);
            boolean query = expression.startsWith("?");
            // An expression starting with any other RFC 6570 operator throws. '?' is the only
            // operator handled, and an expression with no operator is a simple one.
            if (!query && !expression.isEmpty() && "+#./;&=,!@|".indexOf(expression.charAt(0)) >= 0) {
                throw new IllegalArgumentException("Unsupported URI template expression: {" + expression + "}");
            }
            StringBuilder expansion = new StringBuilder();
            // Example: {?a,b} with a=1 and b missing gives "?a=1", and {a,b} with a=x and b=y
            // gives "x,y". An expression whose variables are all missing expands to nothing.
            for (String name : (query ? expression.substring(1) : expression).split(",")) {
                String value = vars.get(name.trim());
                if (value == null) {
                    continue;
                }
                if (query) {
                    // The first present variable opens the query with '?', and later ones join
                    // with '&'. The name is written as given; only the value is encoded.
                    expansion.append(expansion.length() == 0 ? '?' : '&').append(name.trim()).append('=');
                } else if (expansion.length() > 0) {
                    expansion.append(',');
                }
                expansion.append(encode(value));
            }
            // quoteReplacement keeps any '$' or backslash in the expansion literal instead of
            // reading it as a group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(expansion.toString()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Whether the response's Content-Type has the media type and the version parameter of mimeType
     * (other parameters, case and spaces aside).
     */
    public boolean isContentTypeValid(Response response, String mimeType) {
        String contentType = response.header("Content-Type");
        return contentType != null && normalizeMediaType(contentType).equals(normalizeMediaType(mimeType));
    }

    private static String normalizeMediaType(String mediaType) {
        String[] parts = mediaType.split(";");
        // Example: 'Application/JSON; charset=utf-8; version="1.0"' becomes
        // 'application/json;version=1.0', so charset, case and quoting do not matter. A type with
        // no version parameter reduces to its bare media type.
        String result = parts[0].trim().toLowerCase(Locale.US);
        for (int i = 1; i < parts.length; i++) {
            String[] parameter = parts[i].split("=", 2);
            if (parameter.length == 2 && parameter[0].trim().equalsIgnoreCase("version")) {
                result += ";version=" + parameter[1].trim().replace("\"", "").toLowerCase(Locale.US);
            }
        }
        return result;
    }

    private static String encode(String value) {
        StringBuilder encoded = new StringBuilder();
        for (byte b : value.getBytes(Charset.forName("UTF-8"))) {
            // Masking with 0xff maps each UTF-8 byte to 0..255, so bytes of non-ASCII characters
            // never match the allowed set and are percent-encoded. A space becomes %20 and ':'
            // becomes %3A.
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || UNRESERVED.indexOf(c) >= 0) {
                encoded.append(c);
            } else {
                encoded.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return encoded.toString();
    }
}
