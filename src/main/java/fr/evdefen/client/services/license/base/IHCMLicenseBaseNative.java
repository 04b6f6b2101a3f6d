package fr.evdefen.client.services.license.base;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Native binding to the license library
 */
@SuppressWarnings({"PointlessBooleanExpression", "SameReturnValue"})
public interface IHCMLicenseBaseNative {

    //region Licence detection monitoring (Licence detection monitoring)

    interface LicenseDetectedEvent extends Callback {
        /**
         * Extends the JNA Callback type so the native library can call into Java. The Java object
         * must stay referenced while it is registered.
         */
        void onLicenseDetected();
    }

    //endregion (Licence detection monitoring)

    //region Lifecycle (Lifecycle)

    boolean HCMCB_IsProtected();

    boolean HCMCB_CanAccessToLicense();

    //endregion (Lifecycle)

    //region C2V / V2C (C2V / V2C)

    int HCMCB_CreateC2V(String c2vFilename, boolean onlyFingerprint);

    // Returns 0 on success. Any other value is an error code that HCMCB_GetErrorDescription can
    // describe.
    int HCMCB_UpdateFromV2C(String v2cFilename);

    String HCMCB_GetErrorDescription(int errorCode);

    //endregion (C2V / V2C)

    //region Feature available (Feature available)

    boolean HCMCB_GetFeatureAvailableForViewer(PointerByReference featureAvailableArrayRef, IntByReference featureAvailableCountRef);

    // Takes the pointer filled by HCMCB_GetFeatureAvailableForViewer. Its ints must be copied out
    // before this call.
    void HCMCB_FreeFeatureAvailableForViewer(Pointer featureAvailableArray);

    //endregion (Feature available)

    //region Licence detection monitoring (Licence detection monitoring)

    boolean HCMCB_StartLicenceDetectionMonitoring(LicenseDetectedEvent licenseDetectedEvent);

    void HCMCB_StopLicenceDetectionMonitoring();

    //endregion (Licence detection monitoring)
}
