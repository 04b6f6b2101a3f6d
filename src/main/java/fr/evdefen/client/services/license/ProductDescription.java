package fr.evdefen.client.services.license;

/**
 * Product description
 **/
public class ProductDescription {

    //region Members

    private final ProductType productType;

    /**
     * Each option below is paired with its own validity, so a caller needs both the option level
     * and its validity object to decide on an option. productValidity and productUpdateValidity
     * have no option of their own.
     */
    private final ProductValidity productValidity;
    private final ProductValidity productUpdateValidity;

    private final ProductOption_TFM productOption_TFM;
    private final ProductValidity productOption_TFMValidity;

    private final ProductOption_ATFM productOption_ATFM;
    private final ProductValidity productOption_ATFMValidity;

    private final ProductOption_Ana productOption_Ana;
    private final ProductValidity productOption_AnaValidity;

    private final ProductOption_Internal productOption_Internal;
    private final ProductValidity productOption_InternalValidity;

    //endregion (attributes)

    //region Constructor & Getter (constructor & Getter)

    /**
     * Constructor
     *
     * @param productType                    The product type
     * @param productValidity                The product validity
     * @param productUpdateValidity          The product update validity
     * @param productOption_TFM              The product option TFM
     * @param productOption_TFMValidity      The product option TFM validity
     * @param productOption_ATFM             The product option ATFM
     * @param productOption_ATFMValidity     The product option ATFM validity
     * @param productOption_Ana              The product option Ana
     * @param productOption_AnaValidity      The product option Ana validity
     * @param productOption_Internal         The product option Internal
     * @param productOption_InternalValidity The product option Internal validity
     */
    public ProductDescription(ProductType productType,
                              ProductValidity productValidity, ProductValidity productUpdateValidity,
                              ProductOption_TFM productOption_TFM, ProductValidity productOption_TFMValidity,
                              ProductOption_ATFM productOption_ATFM, ProductValidity productOption_ATFMValidity,
                              ProductOption_Ana productOption_Ana, ProductValidity productOption_AnaValidity,
                              ProductOption_Internal productOption_Internal, ProductValidity productOption_InternalValidity) {

        // Values are stored as given with no null checks. The fields are final, so a description
        // never changes after construction.
        this.productType = productType;

        this.productValidity = productValidity;
        this.productUpdateValidity = productUpdateValidity;

        this.productOption_TFM = productOption_TFM;
        this.productOption_TFMValidity = productOption_TFMValidity;

        this.productOption_ATFM = productOption_ATFM;
        this.productOption_ATFMValidity = productOption_ATFMValidity;

        this.productOption_Ana = productOption_Ana;
        this.productOption_AnaValidity = productOption_AnaValidity;

        this.productOption_Internal = productOption_Internal;
        this.productOption_InternalValidity = productOption_InternalValidity;
    }

    /**
     * Every getter returns the stored reference as is, so the same ProductValidity objects are
     * shared with every caller.
     */
    public ProductType getProductType() {
        return productType;
    }

    public ProductValidity getProductValidity() {
        return productValidity;
    }

    public ProductValidity getProductUpdateValidity() {
        return productUpdateValidity;
    }

    public ProductOption_TFM getProductOption_TFM() {
        return productOption_TFM;
    }

    public ProductValidity getProductOption_TFMValidity() {
        return productOption_TFMValidity;
    }

    public ProductOption_ATFM getProductOption_ATFM() {
        return productOption_ATFM;
    }

    public ProductValidity getProductOption_ATFMValidity() {
        return productOption_ATFMValidity;
    }

    public ProductOption_Ana getProductOption_Ana() {
        return productOption_Ana;
    }

    public ProductValidity getProductOption_AnaValidity() {
        return productOption_AnaValidity;
    }

    public ProductOption_Internal getProductOption_Internal() {
        return productOption_Internal;
    }

    public ProductValidity getProductOption_InternalValidity() {
        return productOption_InternalValidity;
    }

    //endregion (constructor & Getter)
}
