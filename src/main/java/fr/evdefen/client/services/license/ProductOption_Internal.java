/*
 * Internal option levels: none, developer or tester.
 */
package fr.evdefen.client.services.license;

/**
 * Product option Internal
 **/
public enum ProductOption_Internal {
    PO_Internal_None,
    PO_Internal_Developer,
    PO_Internal_Tester,
}
