/*
 * Product types held by ProductDescription: an undefined entry first, then three families of
 * variants.
 */
package fr.evdefen.client.services.license;

/**
 * Product type
 **/
@SuppressWarnings("unused")
public enum ProductType {
    PT_Undefined,

    PT_Gekko_64x64_RevC,
    PT_Gekko_32x128,
    PT_Gekko_64x64,
    PT_Gekko_64x128,

    PT_Mantis_Basic,
    PT_Mantis_Adept,
    PT_Mantis_Expert,
    PT_Mantis_Master,
    PT_Mantis_RemoteOnly,

    PT_Capture_Viewer,
    PT_Capture_Go,
    PT_Capture_Pro;
}
