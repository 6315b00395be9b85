// Stands in for the PDF library's link records (outside code): a link to an external URI.
package com.adobe.mupdf;

public class LinkInfoExternal extends LinkInfo {
    public final String url;

    public LinkInfoExternal(float left, float top, float right, float bottom, String url) {
        super(left, top, right, bottom);
        this.url = url;
    }
}
