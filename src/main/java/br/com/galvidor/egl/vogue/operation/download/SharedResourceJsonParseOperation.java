/*
 * Reads the manifest.json at the root of a shared resource, the path the resource's JSON download
 * writes, and stores the descriptor on the resource under the operation's key. Unlike the
 * content's manifest.json parse, it does not check whether the file exists before opening it.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.articlemodel.parser.ManifestJsonReader;
import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationProgress;
import br.com.galvidor.egl.vogue.utils.FileUtils;
import br.com.galvidor.egl.vogue.utils.factories.StreamFactory;

import java.io.File;

/**
 * Parses a shared resource's downloaded manifest.json and sets it on the resource; nothing when
 * it is set already.
 */
public class SharedResourceJsonParseOperation extends Operation<OperationProgress> {
    private final SharedResource _resource;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final ManifestJsonReader _manifestJsonReader;

    public SharedResourceJsonParseOperation(SharedResource resource, FileUtils fileUtils, StreamFactory streamFactory,
            ManifestJsonReader manifestJsonReader) {
        super(true);
        _resource = resource;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _manifestJsonReader = manifestJsonReader;
    }

    @Override
    protected void doWork() throws Throwable {
        // A resource reached again, for example through another content, keeps its descriptor and
        // is not parsed a second time.
        if (_resource.getManifestJson() == null) {
            File file = _fileUtils.createFile(_resource.getRoot().getAbsolutePath() + File.separatorChar + "manifest.json");
            _resource.setManifestJson(_key, this, _manifestJsonReader.readManifestJson(_streamFactory.createFileInputStream(file)));
        }
    }

    @Override
    public String getThreadDescription() {
        return _resource.getId();
    }
}
