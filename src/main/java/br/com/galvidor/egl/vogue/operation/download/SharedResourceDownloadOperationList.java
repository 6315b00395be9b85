/*
 * Sequences the three steps for one shared resource: fetch its manifest.json into the resource
 * root, parse it onto the resource, then fetch the files it lists. The steps pass data on through
 * the resource: the parse reads the file the fetch writes, and the file step reads the descriptor
 * the parse sets.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.operation.FileListDownloadOperation.DownloadTaskProgressListener;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationList;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Downloads one shared resource: its manifest.json, parsed, then its files.
 */
public class SharedResourceDownloadOperationList extends OperationList {
    @Inject OperationFactory _operationFactory;

    private final Collection _parentCollection;
    private final DynamicContent _dynamicContent;
    private final SharedResource _resource;
    private final DownloadTaskProgressListener _progressListener;

    public SharedResourceDownloadOperationList(Collection parentCollection, DynamicContent dynamicContent,
            SharedResource resource, DownloadTaskProgressListener progressListener) {
        _parentCollection = parentCollection;
        _dynamicContent = dynamicContent;
        _resource = resource;
        _progressListener = progressListener;
    }

    @Override
    protected List<Operation<?>> createOperations() throws Throwable {
        // The fetch and the parse both skip once a descriptor is on the resource, so a resource
        // parsed earlier goes straight to its files. The collection and content reach only the
        // fetch, which logs them. The listener reaches only the file step.
        return Arrays.<Operation<?>>asList(
                _operationFactory.createSharedResourceJsonDownloadOperation(_parentCollection, _dynamicContent, _resource),
                _operationFactory.createSharedResourceJsonParseOperation(_resource),
                _operationFactory.createSharedResourceDownloadOperation(_resource, _progressListener));
    }

    @Override
    public String getThreadDescription() {
        return _resource.getId();
    }
}
