/*
 * Lists the license packages. Each has a positional integer id and a DisplayMode that marks when
 * it is hidden from display.
 */
package fr.evdefen.client.services.license;

/**
 * License Package
 **/
@SuppressWarnings("unused")
public enum LICPackage {

    LICP_Developer(DisplayMode.NoLicense_hidden),
    LICP_Tester(DisplayMode.NoLicense_hidden),
    LICP_Viewer,
    LICP_EnvelopM2M(DisplayMode.Always_hidden),
    LICP_CaptureBase,
    LICP_ATFM,
    LICP_TFM,
    LICP_TFM32Max,
    LICP_TFM64Max,
    LICP_Basics,
    LICP_Adept,
    LICP_Expert,
    LICP_Master,
    LICP_PA_32x128,
    LICP_PA_64x64,
    LICP_PA_64x128,
    LICP_RemoteOnly,

    LICP_AnalyzePro,

    LICP_EnvelopCapture(DisplayMode.Always_hidden),

    LICP_ProductPortable(DisplayMode.Always_hidden),

    LICP_ProductDesktop(DisplayMode.Always_hidden),
    LICP_ProductPC(DisplayMode.Always_hidden),

    LICP_CaptureUpdate,
    LICP_AnalyzeAdvanced(DisplayMode.NoLicense_hidden);

    public enum DisplayMode {
        Always_hidden, Never_hidden, NoLicense_hidden
    }

    /**
     * Taken from ordinal(); for example, LICP_AnalyzeAdvanced is 23, so reordering constants
     * changes ids.
     */
    private final int value = this.ordinal();

    private final DisplayMode displayMode;

    /**
     * Used by constants declared without an argument, such as LICP_Viewer, which therefore get
     * NoLicense_hidden.
     */
    LICPackage() {
        this(DisplayMode.NoLicense_hidden);
    }

    LICPackage(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public int getValue() {
        return this.value;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }
}
