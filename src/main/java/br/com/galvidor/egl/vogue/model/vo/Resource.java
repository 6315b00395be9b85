package br.com.galvidor.egl.vogue.model.vo;

/**
 * A file listed by a content manifest.
 */
public class Resource {
    /** Path of the file relative to the content root. */
    public String href;
    public String md5;
}
