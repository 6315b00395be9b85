/*
 * Turns the manifest.json in the content's root into a descriptor and stores it on the content,
 * passing the operation's key and itself to the setter. It reads the same root path that the
 * manifest.json download writes, so it must run after that step. A missing file is treated as a
 * content with no shared resources, not as a failure. The collection element is used only in the
 * log line.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.articlemodel.parser.ManifestJsonReader;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.model.vo.ManifestJsonDescriptor;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationProgress;
import br.com.galvidor.egl.vogue.utils.FileUtils;
import br.com.galvidor.egl.vogue.utils.factories.StreamFactory;

import java.io.File;

/**
 * Parses the content's downloaded manifest.json and sets it on the content; without the file the
 * content gets an empty one (no shared resources). Nothing when it is set already.
 */
public class ManifestJsonParseOperation extends Operation<OperationProgress> {
    private final CollectionElement _collectionElement;
    private final DynamicContent _dynamicContent;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final ManifestJsonReader _manifestJsonReader;

    public ManifestJsonParseOperation(CollectionElement collectionElement, DynamicContent dynamicContent,
            FileUtils fileUtils, StreamFactory streamFactory, ManifestJsonReader manifestJsonReader) {
        super(true);
        _collectionElement = collectionElement;
        _dynamicContent = dynamicContent;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _manifestJsonReader = manifestJsonReader;
    }

    @Override
    protected void doWork() throws Throwable {
        // A descriptor that is already set is kept as it is, and the file is not read again.
        if (_dynamicContent.getManifestJson() == null) {
            File file = _fileUtils.createFile(_dynamicContent.getRoot().getAbsolutePath() + File.separatorChar + "manifest.json");
            // isFile is false when the download found nothing on the server, and also when the
            // path is a directory. In either case an empty descriptor is stored instead of a
            // parsed one.
            ManifestJsonDescriptor manifestJson = file.isFile()
                    ? _manifestJsonReader.readManifestJson(_streamFactory.createFileInputStream(file))
                    : new ManifestJsonDescriptor();
            _dynamicContent.setManifestJson(_key, this, manifestJson);
            // The count logged is the size of the shared resources map in the descriptor that was
            // just set.
            DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Manifest json of %s (element %s): %d shared resources",
                    _dynamicContent.getId(), _collectionElement, manifestJson.sharedResourcesMap.size());
        }
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }
}
