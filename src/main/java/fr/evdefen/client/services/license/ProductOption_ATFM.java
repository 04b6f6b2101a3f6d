package fr.evdefen.client.services.license;

/**
 * Product option ATFM
 **/
public enum ProductOption_ATFM {
    /**
     * Two states: without the option (None, ordinal 0) or with it.
     */
    PO_ATFM_None,
    PO_ATFM
}
