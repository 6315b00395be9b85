/*
 * Categories for DpsLog; each constant's name becomes the Android log tag.
 */
package br.com.galvidor.egl.vogue.debug.log;

public enum DpsLogCategory {
    ACTIVITY,
    AUTHENTICATION,
    CONTENT_PROCESSING,
    DELIVERY,
    ENTITLEMENT,
    MEMORY,
    MODEL,
    PDF_HYPER_LINK,
    PERFORMANCE,
    PREFLIGHT,
    SHARED_RESOURCE,
    VIEW_CONTROLLER
}
