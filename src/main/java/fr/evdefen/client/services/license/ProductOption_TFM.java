/*
 * TFM option levels, from none through 16, 32, 64 and 128.
 */
package fr.evdefen.client.services.license;

/**
 * Product option TFM
 **/
@SuppressWarnings("unused")
public enum ProductOption_TFM {
    PO_TFM_None, PO_TFM_16, PO_TFM_32, PO_TFM_64, PO_TFM_128
}
