package br.com.galvidor.egl.vogue.analytics.metrics;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The referral metrics, handed to the HUD.
 */
@Singleton
public class ReferralMetrics {

    @Inject
    public ReferralMetrics() { }
}
