package br.com.galvidor.egl.vogue.analytics;

import br.com.galvidor.egl.vogue.utils.PreferencesService;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Identifies this installation to the services.
 */
@Singleton
public class AnalyticsTracker {
    private static final String DEVICE_ID = "DeviceId";

    private final PreferencesService _preferencesService;

    @Inject
    public AnalyticsTracker(PreferencesService preferencesService) {
        _preferencesService = preferencesService;
    }

    /**
     * A random id made on first use and kept in the preferences, so it stays the same.
     */
    public synchronized String getDeviceId() {
        String deviceId = _preferencesService.getString(DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            _preferencesService.setString(DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
