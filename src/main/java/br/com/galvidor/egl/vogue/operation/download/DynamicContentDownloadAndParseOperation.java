/*
 * Downloads a dynamic content's files and checks them before recording the content part as
 * downloaded. Every resource in the parsed manifest maps to a local file, downloadFiles fetches
 * the missing ones, then the index must exist locally. A non-HTML index is read for page hrefs,
 * and each page must exist beside it. Only after every check passes are the download flag set and
 * the content persisted, so a failed run leaves the part marked as not downloaded.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.articlemodel.parser.ArticleXmlReader;
import br.com.galvidor.egl.vogue.articlemodel.parser.FolioXmlReader;
import br.com.galvidor.egl.vogue.collectionview.controller.ArticleViewUtils;
import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.downloadmanager.DpsDownloadManager;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.vo.DynamicContentManifestDescriptor;
import br.com.galvidor.egl.vogue.model.vo.Resource;
import br.com.galvidor.egl.vogue.operation.FileListDownloadOperation;
import br.com.galvidor.egl.vogue.utils.FileUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.StreamFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the files the parsed manifest lists into the content's root, then parses the index:
 * an HTML index must be there; a fixed-layout index (folio.xml, else an article xml) names pages
 * that must all be there. Then the content part is recorded as downloaded.
 */
public class DynamicContentDownloadAndParseOperation extends FileListDownloadOperation {
    private final DynamicContent _dynamicContent;
    private final Collection _collection;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final ArticleXmlReader _articleXmlReader;
    private final FolioXmlReader _folioXmlReader;

    public DynamicContentDownloadAndParseOperation(DynamicContent dynamicContent, Collection collection,
            DownloadTaskProgressListener progressListener, DpsDownloadManager downloadManager, ThreadUtils threadUtils,
            SettingsService settingsService, FileUtils fileUtils, StreamFactory streamFactory,
            ArticleXmlReader articleXmlReader, FolioXmlReader folioXmlReader, ArticleViewUtils articleViewUtils) {
        super(progressListener, downloadManager, threadUtils, settingsService);
        // The parsed manifest's index type tells HTML content apart, so the article view helper
        // is not needed here.
        _isCancelable = true;
        _dynamicContent = dynamicContent;
        _collection = collection;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _articleXmlReader = articleXmlReader;
        _folioXmlReader = folioXmlReader;
    }

    @Override
    protected void doWork() throws Throwable {
        DynamicContentManifestDescriptor manifest = _dynamicContent.getManifest();
        // The manifest must already be parsed; its absence fails the operation even when the
        // content was downloaded before.
        if (manifest == null) {
            throw new IllegalStateException("No manifest parsed for " + _dynamicContent.getId());
        }
        // A content part already marked downloaded ends the work at once, with success and no
        // progress reported.
        if (_dynamicContent.isDownloaded(DynamicContent.DownloadPart.CONTENT)) {
            return;
        }
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Content Download: %s in %s", DpsLog.getName(_dynamicContent),
                _collection == null ? null : _collection.getId());
        // One trim value, the manifest href's length minus one, is used for every resource and for
        // the index, so all of them resolve to local paths the same way; an href of 20 characters
        // gives 19.
        int frontTrim = _dynamicContent.getManifestHref().length() - 1;
        Map<String, File> files = new LinkedHashMap<>();
        for (Resource resource : manifest.resources.values()) {
            files.put(resource.href, _fileUtils.getLocalFile(_dynamicContent, resource.href, frontTrim));
        }
        // Reports progress per file: three resources give 1/3, 2/3 and 3/3, and files already on
        // disk are counted without being downloaded again.
        downloadFiles(files);

        // The index is checked only after the download, so an index listed among the resources has
        // already been fetched.
        if (manifest.index == null || manifest.index.isEmpty()) {
            throw new IOException("The manifest of " + _dynamicContent.getId() + " names no index");
        }
        File index = _fileUtils.getLocalFile(_dynamicContent, manifest.index, frontTrim);
        if (!index.isFile()) {
            throw new FileNotFoundException("The index of " + _dynamicContent.getId() + " is missing");
        }
        // An HTML index has no page list to check; otherwise folio.xml or an article xml is read
        // for its page hrefs.
        List<String> pages = manifest.isHtmlIndexType() ? Collections.<String>emptyList() : readPages(index);
        for (String page : pages) {
            // Pages are resolved against the index's own folder, not the content root.
            if (!new File(index.getParentFile(), page).isFile()) {
                throw new FileNotFoundException("Page " + page + " of " + _dynamicContent.getId() + " is missing");
            }
        }
        // Sets the flag with this operation's key, which is the operation itself because the
        // superclass passes true as changesModel, then writes the content out.
        _dynamicContent.setDownloaded(_key, this, DynamicContent.DownloadPart.CONTENT);
        _dynamicContent.persist();
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Content Download Done: %s", DpsLog.getName(_dynamicContent));
    }

    private List<String> readPages(File index) throws Exception {
        InputStream in = _streamFactory.createFileInputStream(index);
        // The exact file name folio.xml chooses the folio reader; any other index name is read as
        // an article xml.
        return index.getName().equals("folio.xml") ? _folioXmlReader.readPageHrefs(in) : _articleXmlReader.readPageHrefs(in);
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }
}
