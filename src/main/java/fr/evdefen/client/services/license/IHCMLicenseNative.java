/*
 * Describes the native license library to JNA: the functions, the three callback types the library
 * invokes, and the structures it fills. The handle comes back through a PointerByReference in
 * HCMC_OpenLicense and is passed as a plain Pointer to every later call. Structure field order is
 * given explicitly, because JNA lays out fields from that list. The unsigned integer types size
 * fields at 4 and 8 bytes to match the native layout.
 */
package fr.evdefen.client.services.license;

import com.sun.jna.Callback;
import com.sun.jna.IntegerType;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Arrays;
import java.util.List;

public interface IHCMLicenseNative {

    boolean HCMC_IsProtected();

    /**
     * Writes the new license handle into PP_licenseInfo and keeps the three callbacks for later
     * events. nLicenseMode takes a LicenseMode constant.
     */
    boolean HCMC_OpenLicense(PointerByReference PP_licenseInfo,
                             LicenseBrokenEvent licenseBrokenEvent,
                             LicenseRecoveredEvent pf_licenseRecoveredEvent,
                             LicenseChangedEvent licenseChangedEvent,
                             int nLicenseMode);

    /**
     * Each query fills the caller-allocated structure or out int, and returns false on failure.
     */
    boolean HCMC_GetProductDescription(Pointer P_licenseInfo, ProductDescription_t rProductDescription);
    boolean HCMC_GetCurrentDate(Pointer P_licenseInfo, SystemTime_t rCurrentDate);
    boolean HCMC_IsPackageAvailable(Pointer P_licenseInfo, int nLicPackage, IntByReference bAvailable);
    boolean HCMC_IsFeatureAvailable(Pointer P_licenseInfo, int nLicFeature, IntByReference bAvailable);

    boolean HCMC_GetPackageInfo(Pointer P_licenseInfo, int nLicPackage, FeatureInfo_t FeatureInfoRef);
    boolean HCMC_GetFeatureInfo(Pointer P_licenseInfo, int nLicFeature, FeatureInfo_t FeatureInfoRef);

    boolean HCMC_ReopenLicenseAndFeatures(Pointer P_licenseInfo);
    /**
     * Takes the reference to the handle, not its value, unlike the other calls after opening.
     */
    void HCMC_CloseLicense(PointerByReference PP_licenseInfo);

    /**
     * Both transform nBufferLen bytes at pBuffer in place.
     */
    boolean HCMC_Encrypt(Pointer P_licenseInfo, Pointer pBuffer, int nBufferLen);
    boolean HCMC_Decrypt(Pointer P_licenseInfo, Pointer pBuffer, int nBufferLen);

    interface LicenseBrokenEvent extends Callback {
        void onLicenseBroken(Pointer P_licenseInfo);
    }

    interface LicenseRecoveredEvent extends Callback {
        void onLicenseRecovered(Pointer P_licenseInfo);
    }

    interface LicenseChangedEvent extends Callback {
        /**
         * pFeatureAvailableArray points to nFeatureCount native ints holding feature ids.
         */
        void onLicenseChanged(Pointer P_licenseInfo, Pointer pFeatureAvailableArray, int nFeatureCount);
    }

    /**
     * A 4-byte unsigned integer, matching a native uint32 field.
     */
    class Uint32_t extends IntegerType {
        public Uint32_t() {
            this(0);
        }
        public Uint32_t(int value) {
            super(4, value, true);
        }
    }

    class Uint64_t extends IntegerType {
        public Uint64_t() {
            this(0);
        }
        /**
         * Only an int can be passed in, but the native field still takes 8 bytes, as nTotalTime
         * needs.
         */
        public Uint64_t(int value) {
            super(8, value, true);
        }
    }

    /**
     * Fields are laid out day, month, year, then hour, minute, second, following getFieldOrder
     * rather than the declaration order.
     */
    class SystemTime_t extends Structure {
        public Uint32_t nDay;
        public Uint32_t nMonth;
        public Uint32_t nYear;
        public Uint32_t nHour;
        public Uint32_t nMinute;
        public Uint32_t nSecond;

        protected List<String> getFieldOrder() {
            return Arrays.asList("nDay", "nMonth", "nYear", "nHour", "nMinute", "nSecond");
        }
    }


    /**
     * JNA maps each Java boolean field to a 32-bit native int by default, which fixes the offsets
     * of the nested time structures.
     */
    class ProductValidity_t extends Structure {
        public boolean bTimeLimited;
        public boolean bUsable;
        public boolean bPresent;
        public boolean bExpired;
        public boolean bPeriodStarted;
        public SystemTime_t rTimeStart;
        public Uint64_t nTotalTime;
        public SystemTime_t rTimeEnd;

        protected List<String> getFieldOrder() {
            return Arrays.asList("bTimeLimited", "bUsable", "bPresent", "bExpired", "bPeriodStarted", "rTimeStart", "nTotalTime", "rTimeEnd");
        }
    }

    /**
     * Each e-prefixed int is an option or type value that HCMLicense reads as an ordinal of a Java
     * enum, and each is followed by its own validity period.
     */
    class ProductDescription_t extends Structure {
        public int eProductType;
        public ProductValidity_t rProductValidity;
        public ProductValidity_t rProductUpdateValidity;

        public int eTFM;
        public ProductValidity_t rTFMValidity;
        public int eATFM;
        public ProductValidity_t rATFMValidity;

        public int eAnalyze;
        public ProductValidity_t rAnalyzeValidity;

        public int eInternal;
        public ProductValidity_t rInternalValidity;

        protected List<String> getFieldOrder() {
            return Arrays.asList("eProductType", "rProductValidity", "rProductUpdateValidity",
                                    "eTFM", "rTFMValidity",
                                    "eATFM", "rATFMValidity",
                                    "eAnalyze", "rAnalyzeValidity",
                                    "eInternal", "rInternalValidity");
        }
    }

    /**
     * HCMLicense never sends HCMC_M_Invalid; its mode mapping only produces values 1 to 4.
     */
    interface LicenseMode {
        int HCMC_M_Invalid = 0x00000000;
        int HCMC_M_PC_Viewer = 0x00000001;
        int HCMC_M_PC_Go = 0x00000002;
        int HCMC_M_PC_Pro = 0x00000003;
        int HCMC_M_PC_Target = 0x00000004;
    }

    /**
     * Has the same layout as ProductValidity_t, with the owning package id placed first.
     */
    class FeatureInfo_t extends Structure {
        public int eLICPackage;
        public boolean bTimeLimited;
        public boolean bUsable;
        public boolean bPresent;
        public boolean bExpired;
        public boolean bPeriodStarted;
        public SystemTime_t rTimeStart;
        public Uint64_t nTotalTime;
        public SystemTime_t rTimeEnd;

        protected List<String> getFieldOrder() {
            return Arrays.asList("eLICPackage", "bTimeLimited", "bUsable", "bPresent", "bExpired", "bPeriodStarted", "rTimeStart", "nTotalTime", "rTimeEnd");
        }
    }

}
