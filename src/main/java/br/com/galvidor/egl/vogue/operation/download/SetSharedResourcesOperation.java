/*
 * Copies the shared resources listed in a content's JSON manifest onto the content and records
 * that step as downloaded. doWork runs only while the SHARED_RESOURCE_OBJECTS part is not yet
 * marked, so a repeat run after a persisted success does nothing.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationProgress;

import java.util.ArrayList;

/**
 * Sets shared resources for a {@link DynamicContent} from its manifest.
 */
public class SetSharedResourcesOperation extends Operation<OperationProgress> {
    private final DynamicContent _dynamicContent;

    public SetSharedResourcesOperation(DynamicContent dynamicContent) {
        super(true);
        _isCancelable = true;
        _dynamicContent = dynamicContent;
    }

    @Override
    public void doWork() throws Throwable {
        // This flag is the only guard. Once it is set and persisted, the manifest's shared
        // resources are not applied again.
        if (!_dynamicContent.isDownloaded(DynamicContent.DownloadPart.SHARED_RESOURCE_OBJECTS)) {
            DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Beginning set shared resource operation for content %s", _dynamicContent.getId());

            // The map's values are copied into a new ArrayList, so the content receives a list
            // rather than a live view of the map.
            _dynamicContent.setSharedResources(
                    _key, new ArrayList<>(_dynamicContent.getManifestJson().sharedResourcesMap.values()));

            // The step is marked downloaded only after the resources have been set, so an
            // exception in setSharedResources leaves the flag clear and a later run retries.
            _dynamicContent.setDownloaded(_key, this, DynamicContent.DownloadPart.SHARED_RESOURCE_OBJECTS);
            // persist comes last so the stored state holds both the resources and the downloaded
            // flag.
            _dynamicContent.persist();

            DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Completed set shared resource operation for content %s", _dynamicContent.getId());
        }
    }

    @Override
    public String getThreadDescription()
    {
        return _dynamicContent.getId();
    }
}
