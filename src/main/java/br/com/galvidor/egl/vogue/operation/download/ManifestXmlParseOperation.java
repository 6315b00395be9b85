/*
 * Builds the manifest for a piece of dynamic content from the manifest.xml file in its root
 * folder, then hands it to the content. When the content is not yet installed, doWork first looks
 * for older versions of the same content. It blocks purging of each version while it reuses any
 * resource whose md5 matches, so that file does not have to be fetched again. The purge blocker is
 * always released in a finally block. The PurgeManager must be injected before doWork runs.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.articlemodel.parser.DynamicContentManifestXmlReader;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.vo.DynamicContentManifestDescriptor;
import br.com.galvidor.egl.vogue.model.vo.Resource;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationProgress;
import br.com.galvidor.egl.vogue.operation.purge.PurgeManager;
import br.com.galvidor.egl.vogue.utils.DatabaseUtils;
import br.com.galvidor.egl.vogue.utils.FileUtils;
import br.com.galvidor.egl.vogue.utils.factories.StreamFactory;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Parses the manifest.xml file and sets the result on the {@link DynamicContent}.
 */
public class ManifestXmlParseOperation extends Operation<OperationProgress> {
    /**
     * Filled by the members adapter rather than the constructor, so it is null until injection has
     * happened.
     */
    @Inject
    PurgeManager _purgeManager;

    private final DynamicContent _dynamicContent;
    private final FileUtils _fileUtils;
    private final DatabaseUtils _databaseUtils;
    private final DynamicContentManifestXmlReader _dynamicContentManifestXmlReader;
    private final StreamFactory _streamFactory;

    public ManifestXmlParseOperation(DynamicContent dynamicContent,
                                     FileUtils fileUtils,
                                     DatabaseUtils databaseUtils,
                                     StreamFactory streamFactory,
                                     DynamicContentManifestXmlReader dynamicContentManifestXmlReader) {
        super(true);

        _isCancelable = true;
        _dynamicContent = dynamicContent;
        _fileUtils = fileUtils;
        _databaseUtils = databaseUtils;
        _streamFactory = streamFactory;
        _dynamicContentManifestXmlReader = dynamicContentManifestXmlReader;
    }

    @Override
    public void doWork() throws Throwable {
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Manifest Parse:%s", DpsLog.getName(_dynamicContent));

        // The whole parse is skipped when a manifest is already present, so a second run of this
        // operation writes nothing and logs nothing.
        if (_dynamicContent.getManifest() == null) {
            String basePath = _dynamicContent.getRoot().getAbsolutePath();
            DpsLog.d(DpsLogCategory.CONTENT_PROCESSING, "Beginning manifest parse for %s %s at path %s",
                    _dynamicContent.getClass().getSimpleName(), _dynamicContent.getId(), basePath);

            // The path is the content root plus the separator plus "manifest.xml". For a root of
            // /data/c1 on a Unix file system this gives /data/c1/manifest.xml.
            File manifestXmlFile = _fileUtils.createFile(basePath + File.separatorChar + "manifest.xml");
            InputStream isManifestXml = _streamFactory.createFileInputStream(manifestXmlFile);
            DynamicContentManifestDescriptor manifest = _dynamicContentManifestXmlReader.readManifestXml(isManifestXml);

            // Copy duplicate files from other versions of this content to the new one
            if (!_dynamicContent.isInstalled()) {
                // Installed content skips the copy step entirely; only content still being
                // assembled tries to reuse files from its siblings.
                Collection<Resource> resources = manifest.resources.values();
                List<DynamicContent> otherDynamicContents = _databaseUtils.getOtherVersionDynamicContent(_dynamicContent);

                if (!otherDynamicContents.isEmpty()) {
                    DpsLog.d(DpsLogCategory.CONTENT_PROCESSING, "Found %d other versions of the dynamicContent to copy files from: %s",
                            otherDynamicContents.size(), _dynamicContent.getId());

                    boolean wasFileCopied = false;
                    // The destination trim is the manifest href length minus one. An href of 12
                    // characters gives 11. The copy routine receives this value together with the
                    // source version's trim computed the same way.
                    int hrefDestinationFrontTrim = _dynamicContent.getManifestHref().length() - 1;

                    for (DynamicContent otherDynamicContent : otherDynamicContents) {
                        // The blocker is registered before any file of the other version is
                        // touched and released in the finally block, so it is dropped even when
                        // reading or copying throws.
                        _purgeManager.registerPurgeBlocker(otherDynamicContent, this, false);
                        try {
                            // Versions whose manifest.xml is not marked downloaded contribute
                            // nothing but are still blocked and unblocked.
                            if (otherDynamicContent.isDownloaded(DynamicContent.DownloadPart.MANIFEST_XML)) {
                                DpsLog.v(DpsLogCategory.CONTENT_PROCESSING, "Other dynamicContent version %s has something downloaded. Checking for files to copy to new version. %s",
                                        otherDynamicContent.getLocalStorageId(), _dynamicContent.getLocalStorageId());

                                // Check the downloaded dynamicContent for resources that are the same and can be copied
                                DynamicContentManifestDescriptor priorDescriptor = otherDynamicContent.getManifest();
                                // The other version's manifest may not be loaded in memory, so it
                                // is re-read from that version's own manifest.xml on disk.
                                if (priorDescriptor == null) {
                                    String otherBasePath = otherDynamicContent.getRoot().getAbsolutePath();
                                    DpsLog.d(DpsLogCategory.CONTENT_PROCESSING, "Beginning manifest parse of old other version dynamicContent \"%s\" at path \"%s\"",
                                            otherDynamicContent.getId(), otherBasePath);

                                    File otherManifestXmlFile = _fileUtils.createFile(otherBasePath + File.separatorChar + "manifest.xml");
                                    InputStream isOtherManifestXml = _streamFactory.createFileInputStream(otherManifestXmlFile);
                                    priorDescriptor = _dynamicContentManifestXmlReader.readManifestXml(isOtherManifestXml);
                                }

                                // Keyed by md5, so two prior resources with the same hash collapse
                                // to the last one put, and either serves as the copy source.
                                HashMap<String, Resource> priorResourceMap = new HashMap<String, Resource>();
                                for (Resource priorResource : priorDescriptor.resources.values()) {
                                    priorResourceMap.put(priorResource.md5, priorResource);
                                }

                                int hrefSourceFrontTrim = otherDynamicContent.getManifestHref().length() - 1;
                                // The flag is ORed so that it stays true once any version has
                                // copied a file.
                                wasFileCopied |= _fileUtils.copyMatchingResourcesBetweenPurgeables(otherDynamicContent, priorResourceMap, hrefSourceFrontTrim,
                                        _dynamicContent, resources, hrefDestinationFrontTrim);
                            }
                        } catch (Exception ex) {
                            // The exception is only logged and the loop moves on, so a failure on
                            // one version does not stop copying from the rest or fail the parse.
                            DpsLog.e(DpsLogCategory.CONTENT_PROCESSING, ex, "Failed to copy files from dynamicContent \"%s\"", otherDynamicContent.getId());
                        } finally {
                            _purgeManager.unregisterPurgeBlocker(otherDynamicContent, this, false, false);
                        }
                    }

                    // The size is recomputed only once, after all versions have been tried, and
                    // only if at least one copy happened.
                    if (wasFileCopied) {
                        // Update the size because it was changed by the file copy
                        _purgeManager.updatePurgeableSize(_dynamicContent);
                    }
                } else {
                    DpsLog.d(DpsLogCategory.CONTENT_PROCESSING, "Couldn't find any other versions of the dynamicContent to copy files from: %s", _dynamicContent.getId());
                }
            }

            // For html indexes, add every local resource as a shared resource.
            if (manifest.isHtmlIndexType()) {
                // HTML-index manifests expose every resource as shared, overwriting whatever
                // sharedResources the reader produced.
                Collection<Resource> resources = manifest.resources.values();
                manifest.sharedResources = resources.toArray(new Resource[resources.size()]);
            }

            // Hand the parsed manifest to the dynamicContent
            _dynamicContent.setManifest(_key, this, manifest);
            // The completion logs are reached only after setManifest returns normally.
            DpsLog.d(DpsLogCategory.CONTENT_PROCESSING, "Completed manifest parse for %s %s at path %s",
                    _dynamicContent.getClass().getSimpleName(), _dynamicContent.getId(), basePath);
            DpsLog.i(DpsLogCategory.PERFORMANCE, "Manifest Parse Done: %s", DpsLog.getName(_dynamicContent));
        }
    }

    /**
     * The content id is used as this operation's thread description.
     */
    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }
}
