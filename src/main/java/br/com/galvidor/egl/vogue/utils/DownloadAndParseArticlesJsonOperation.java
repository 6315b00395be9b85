package br.com.galvidor.egl.vogue.utils;

/**
 * Built by OperationFactory.createDownloadAndParseArticlesJsonOperation, which only injects it
 * (no signals, no owner), so it is not an operation that can run. Nothing calls into it: a
 * collection's articles are loaded through the collection's element pages (Collection.loadAtSync).
 */
public class DownloadAndParseArticlesJsonOperation {

    public DownloadAndParseArticlesJsonOperation() { }
}
