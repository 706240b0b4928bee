package br.com.lorvelio.mtv;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Class that represents the contents of a vault.
 */
final class VaultContents {
    // JSON keys match the stored format.
    @SerializedName("a")
    private String vaultName;
    @SerializedName("b")
    private String vaultOwner;
    @SerializedName("c")
    private byte[] payload;
    @SerializedName("d")
    private List<Product> products;
    @SerializedName("e")
    private List<TokenInfo> tokenInfos;

    /**
     * Constructor. The vault ID and vault key are not stored.
     */
    public VaultContents(final String vaultName,
                         final String vaultOwner,
                         final String vaultId,
                         final byte[] payload,
                         final String vaultKey,
                         final List<Product> products) {
        this.vaultName = vaultName;
        this.vaultOwner = vaultOwner;
        // The payload array is stored by reference, not copied.
        this.payload = payload;
        this.products = products;

    }

    /**
     * Find a declared product on vault.
     * @param productId Product ID.
     * @return Product object.
     */
    public final Product findProduct(final String productId) {
        // Returns the first product whose ID equals productId, or null when there is none. Every
        // stored product must have a non-null ID, or the comparison throws.
        if (getProducts() == null) return null;

        for(final ListIterator<Product> iterator = getProducts().listIterator(); iterator.hasNext();) {
            final Product product = iterator.next();
            if (product.getProductID().equals(productId)) {
                return product;
            }
        }

        return null;
    }

    /**
     * Get the list of products stored in this vault.
     * @return The list of products on the vault.
     */
    public final List<Product> getProducts() {
        return products;
    }

    /**
     * Add a new product to the vault.
     * @param product The product to add to the vault.
     */
    public final void addProduct(final Product product) {
        // The list is created on demand because Gson leaves it null when the key is absent from
        // stored JSON.
        if (products == null) {
            products = new ArrayList<>();
        }
        products.add(product);
    }

    /**
     * Always returns true; duplicates are not checked.
     */
    public final boolean addTokenInfo(final TokenInfo tokenInfo) {
        if (tokenInfos == null) {
            tokenInfos = new ArrayList<>();
        }
        tokenInfos.add(tokenInfo);
        return true;
    }

    /**
     * Removes every token whose age is strictly more than expirable. For example, with expirable
     * 30000 and generation time 1000, the token is kept at 31000 and removed at 31001. Before
     * removal, the newest expired OTP and QRCODE tokens are copied into the two holders, but only
     * when newer than what a holder already has. A holder must be non-null whenever an expired
     * token of its type exists. Any exception is printed and stops the loop, so earlier removals
     * stay. Returns whether anything was removed.
     */
    public final boolean expireTokens(final Long expirable, final TokenInfo lastGeneratedOtpTokenInfo, TokenInfo lastGeneratedQrCodeTokenInfo){
        if (tokenInfos == null) {
            return false;
        }
        // expirable is added to the stored generation timestamp, so both must use the same unit as
        // currentTimeMillis.
        final Long now = System.currentTimeMillis();

        boolean hasDeleted=false;
        try{

            for(final ListIterator<TokenInfo> iterator = tokenInfos.listIterator(); iterator.hasNext();) {
                final TokenInfo tokenInfo = iterator.next();
                if (now > tokenInfo.getGenerationTimestamp()+expirable){
                    if(tokenInfo.getTokenType()==TokenInfo.TokenType.OTP){
                        if(tokenInfo.getGenerationTimestamp()>lastGeneratedOtpTokenInfo.getGenerationTimestamp()) {
                            lastGeneratedOtpTokenInfo.setGenerationTimestamp(tokenInfo.getGenerationTimestamp());
                            lastGeneratedOtpTokenInfo.setProductATC(tokenInfo.getProductATC());
                            lastGeneratedOtpTokenInfo.setTokenType(tokenInfo.getTokenType());
                            lastGeneratedOtpTokenInfo.setProductID(tokenInfo.getProductID());
                            lastGeneratedOtpTokenInfo.setProductIssuerName(tokenInfo.getProductIssuerName());
                            lastGeneratedOtpTokenInfo.setProductType(tokenInfo.getProductType());

                        }
                    }
                    if(tokenInfo.getTokenType()==TokenInfo.TokenType.QRCODE){
                        if(tokenInfo.getGenerationTimestamp()>lastGeneratedQrCodeTokenInfo.getGenerationTimestamp()) {
                            lastGeneratedQrCodeTokenInfo.setGenerationTimestamp(tokenInfo.getGenerationTimestamp());
                            lastGeneratedQrCodeTokenInfo.setProductATC(tokenInfo.getProductATC());
                            lastGeneratedQrCodeTokenInfo.setTokenType(tokenInfo.getTokenType());
                            lastGeneratedQrCodeTokenInfo.setProductID(tokenInfo.getProductID());
                            lastGeneratedQrCodeTokenInfo.setProductIssuerName(tokenInfo.getProductIssuerName());
                            lastGeneratedQrCodeTokenInfo.setProductType(tokenInfo.getProductType());
                        }
                    }
                    iterator.remove();
                    hasDeleted = true;

                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return hasDeleted;
    }

    /**
     * A null list or null argument gives false. Every matching token is removed, not just the
     * first.
     */
    public final boolean removeToken(String productID, Integer productATC){
        if (tokenInfos == null) {
            return false;
        }
        if (productID == null || productATC == null){
            return false;
        }

        boolean hasDeleted=false;
        try{

            for(final ListIterator<TokenInfo> iterator = tokenInfos.listIterator(); iterator.hasNext();) {
                final TokenInfo tokenInfo = iterator.next();
                if (tokenInfo.getProductID().equals(productID) && tokenInfo.getProductATC() == productATC){
                    iterator.remove();
                    hasDeleted = true;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return hasDeleted;
    }

    /**
     * Remove a list of products from the vault.
     * @param productIds The list of products to be removed from the vault.
     * @return true if successfully removed.
     */
    public final boolean removeProducts(final List<String> productIds) {
        // A null product list counts as success. A null productIds throws inside the try, so the
        // result is false.
        if (products == null)  {
            return true;
        }
        try {
            for(final ListIterator<Product> iterator = products.listIterator(); iterator.hasNext();) {
                final Product product = iterator.next();
                if (productIds.contains(product.getProductID())) {
                    iterator.remove();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Remove a list of tokens for products.
     * @param productIds The list of products whose tokens are removed.
     * @return true if any token was removed.
     */
    public final boolean removeTokensForProducts(final List<String> productIds) {
        // Returns true if any token was removed. If an exception interrupts the loop, the removals
        // already made are kept.
        boolean hasDeleted = false;
        if (tokenInfos == null) {
            return false;
        }
        try{
            for(final ListIterator<TokenInfo> iterator = tokenInfos.listIterator(); iterator.hasNext();) {
                final TokenInfo tokenInfo = iterator.next();
                if (productIds.contains(tokenInfo.getProductID())) {
                    iterator.remove();
                    hasDeleted = true;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return hasDeleted;
    }

    /**
     * Remove the tokens of one product.
     * @param productId The product whose tokens are removed.
     * @return true if any token was removed.
     */
    public final boolean removeTokensForProduct(final String productId) {
        // Every token for the product is removed. A token with a null product ID throws, and that
        // exception is caught and printed.
        boolean hasDeleted = false;
        if (tokenInfos == null) {
            return false;
        }
        try{
            for(final ListIterator<TokenInfo> iterator = tokenInfos.listIterator(); iterator.hasNext();) {
                final TokenInfo tokenInfo = iterator.next();
                if (tokenInfo.getProductID().equals(productId)) {
                    iterator.remove();
                    hasDeleted = true;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return hasDeleted;
    }

    /**
     * Never returns null. The returned list is the vault's own, so changes to it change the vault.
     */
    public final List<TokenInfo> getTokenInfos(){
        if (tokenInfos == null) {
            tokenInfos = new ArrayList<>();
        }
        return tokenInfos;
    }

    /**
     * Get the vault's payload.
     * @return The vault's payload.
     */
    public final byte[] getPayload() {
        return payload;
    }

    /**
     * Get the vault's name.
     * @return vault's name.
     */
    public final String getVaultName() {
        return vaultName;
    }

    /**
     * Remove a product from vault.
     * @param productId The ID of the product that should be removed from the vault.
     * @return true if successfully removed from the vault.
     */
    public final boolean removeProduct(final String productId) {
        // Also returns true when the product is absent or the list is null. Only the first match
        // is removed.
        if (products == null) {
            return true;
        }
        try {
            for (final ListIterator<Product> iterator = products.listIterator(); iterator.hasNext(); ) {
                final Product product = iterator.next();
                if (product.getProductID().equals(productId)) {
                    iterator.remove();
                    return true;
                }
            }
        } catch(final Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Any exception during the scan is swallowed and reported as false.
     */
    public final boolean hasOtpToken(){
        if (tokenInfos == null) {
            return false;
        }
        try {
            for (final ListIterator<TokenInfo> iterator = tokenInfos.listIterator(); iterator.hasNext(); ) {
                final TokenInfo tokenInfo = iterator.next();
                if(tokenInfo.getTokenType()==TokenInfo.TokenType.OTP) return true;
            }
        } catch(final Exception e) {

        }
        return false;
    }

    public final boolean hasQrCodeToken(){
        if (tokenInfos == null) {
            return false;
        }
        try {
            for (final ListIterator<TokenInfo> iterator = tokenInfos.listIterator(); iterator.hasNext(); ) {
                final TokenInfo tokenInfo = iterator.next();
                if(tokenInfo.getTokenType()==TokenInfo.TokenType.QRCODE) return true;
            }
        } catch(final Exception e) {

        }
        return false;
    }

    /**
     * Get the vault's owner / user.
     * @return vault's owner.
     */
    public final String getVaultOwner() {
        return vaultOwner;
    }

    /**
     * Find a product by its Primary Account Number (PAN).
     * @param pan The PAN number of the product.
     * @return The product searched.
     */
    public final Product findProductByPan(final String pan) {
        // Each product's PAN is compared in its string form, so the argument must match exactly;
        // for example "0123" never matches a PAN of 123.
        if (getProducts() == null) return null;

        for(final ListIterator<Product> iterator = getProducts().listIterator(); iterator.hasNext();) {
            final Product product = iterator.next();
            if (String.valueOf(product.getvProductPAN()).equals(pan)) {
                return product;
            }
        }

        return null;
    }

    /**
     * Replaces the first product with the same ID in place, keeping its position. Does nothing
     * when there is no match. The product list must be non-null.
     */
    public final void replaceProduct(Product product) {
        for (int i=0; i < products.size(); i++) {
            if (products.get(i).getProductID().equals(product.getProductID())) {
                products.set(i, product);
                return;
            }
        }
    }
}
