/*
 * Defines the license features. Each feature's integer id is its declaration position, and
 * getFromId maps an id back to its constant. HCMLicenseBase relies on this when it turns the
 * native library's id array into a feature set, so the constant order must match the ids the
 * library uses.
 */
package fr.evdefen.client.services.license;

/**
 * License feature
 **/
@SuppressWarnings("unused")
public enum LICFeature {
    /**
     * Ids are positional: this constant is 0 and each following one adds 1, so inserting, removing
     * or reordering constants shifts every later id.
     */
    LICF_Capture_Base,
    LICF_Capture_Update,

    LICF_Specimen_Plane,
    LICF_Specimen_Cylinder,
    LICF_Probe_PA_Dual,
    LICF_MultiSalvoes,
    LICF_Import_DXF,
    LICF_Coder_3_Axis,
    LICF_Specimen_Nozzle,
    LICF_Specimen_TWeld,
    LICF_Acquisition_HighPRF,
    LICF_Acquisition_FMC,
    LICF_Probe_PA_Matrix,
    LICF_TFM_FullSkip,
    LICF_Specimen_Advanced,
    LICF_TFM_16,
    LICF_TFM_32,
    LICF_TFM_64,
    LICF_TFM_128,
    LICF_ATFM,
    LICF_Dev,
    LICF_Tester,
    LICF_Wizard_Visible,
    LICF_Application_Visible,
    LICF_Inspection_Visible,
    LICF_Wizard_Usable,
    LICF_Application_Usable,
    LICF_Inspection_Usable,
    LICF_Analyze_Edition_Gain,
    LICF_Analyze_Edition_Dynamic,
    LICF_View_Service_Export,
    LICF_View_Service_Skip,
    LICF_View_Service_AdvancedOptions,
    LICF_View_Service_Palette,
    LICF_View_Service_Cursor,
    LICF_View_Service_DataType,
    LICF_View_Service_Transformation,
    LICF_View_Service_SignalForm,
    LICF_View_Service_AmplitudeUnit,
    LICF_View_Service_TimeMmTOFD,
    LICF_View_Service_AVG,
    LICF_View_Service_TCG,
    LICF_Analyze_Toolbar_Offset,
    LICF_Analyze_Toolbar_Gate,
    LICF_Analyze_Toolbar_TOFD,
    LICF_Analyze_Toolbar_Cursor,
    LICF_Analyze_Toolbar_Specimen,
    LICF_Analyze_Edition_Indicator,
    LICF_Analyze_View_3D_Usable,
    LICF_Analyze_ScreenShot,
    LICF_Analyze_Edition_Report,
    LICF_Analyze_Report_ExportSave,
    LICF_Analyze_Edition_Layout,
    LICF_Analyze_Edition_Cursors_Link,
    LICF_Analyze_Edition_Indication,
    LICF_BartServer_Enabled,
    LICF_Analyze_Stitching,
    LICF_Analyze_3D_DataProjection,
    LICF_Analyze_3D_MultiSalvoes,
    LICF_Analyze_Indication_AdvancedEdition,
    LICF_Analyze_Indication_AutoSizing,
    LICF_Analyze_Measure_Advanced,
    LICF_Analyze_Advanced,
    LICF_Analyze_FloatingGate,
    LICF_Service_Acquisition_Cleaning;

    /**
     * Taken from ordinal(), so the value always equals the declaration index; for example,
     * LICF_TFM_16 is 15.
     */
    private final int value = this.ordinal();
    /**
     * Fixed at false for every constant, so isHidden never returns true.
     */
    private final boolean hidden = false;

    public int getValue() {
        return this.value;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * Scans values() in order. An id outside 0 to 64 has no match and throws
     * UnsupportedOperationException instead of returning null.
     */
    public static LICFeature getFromId(int featureId) {
        for (LICFeature value : LICFeature.values()) {
            if (value.getValue() == featureId) {
                return value;
            }
        }
        throw new UnsupportedOperationException();
    }
}
