/*
 * Declares the license service as the application sees it, using Java enums, Dates, Runnables and
 * a Set of features in place of native structures and callbacks. It also defines the supported
 * license modes, a feature info type that adds a package to a validity period, and the listener
 * for license changes.
 */
package fr.evdefen.client.services.license;

import java.util.Date;
import java.util.Set;

public interface IHCMLicense {

    /**
     * HCMLicense maps each mode to the native LicenseMode constant numbered 1 to 4, in the order
     * declared here.
     */
    enum LicenseMode {
        PC_Viewer,
        PC_Go,
        PC_Pro,
        Target
    }

    boolean openLicense(Runnable runOnLicenseBroken, Runnable runOnLicenseRecovered, LicenseChangedEvent licenseChangedEvent, LicenseMode nLicenseMode);

    boolean isLicenseOpened();

    Date getCurrentDate();

    ProductDescription getProductDescription();
    boolean isFeatureAvailable(LICFeature licFeature);
    boolean isPackageAvailable(LICPackage licPackage);
    FeatureInfo getPackageInfo(LICPackage licPackage);
    FeatureInfo getFeatureInfo(LICFeature nLicFeature);

    boolean reopenLicenseAndFeature();

    void closeLicense();

    byte[] encrypt(byte[] buf);
    byte[] decrypt(byte[] buf);

    /**
     * Extends ProductValidity with the package the feature belongs to, so one type serves both
     * package and feature queries.
     */
    class FeatureInfo extends ProductValidity {

        private final LICPackage eLICPackage;

        public FeatureInfo(LICPackage eLICPackage,
                           boolean bTimeLimited, boolean bUsable, boolean bPresent, boolean bExpired,
                           Date tStart, long totalTime, Date tEnd) {
            super(bTimeLimited, bUsable, bPresent, bExpired, tStart, totalTime, tEnd);
            this.eLICPackage = eLICPackage;
        }

        public LICPackage geteLICPackage() {
            return eLICPackage;
        }
    }

    /**
     * Receives the full set of features reported by the native change event, converted from native
     * ids to LICFeature values.
     */
    public interface LicenseChangedEvent {
        void onLicenseChanged(Set<LICFeature> FeatureMap);
    }
}
