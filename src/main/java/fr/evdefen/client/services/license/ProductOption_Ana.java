package fr.evdefen.client.services.license;

/**
 * Product option Analyze
 **/
public enum ProductOption_Ana {
    /**
     * Two states: without the option (None, ordinal 0) or with it.
     */
    PO_Ana_None,
    PO_Ana_Pro
}
