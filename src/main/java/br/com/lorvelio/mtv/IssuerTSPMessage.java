package br.com.lorvelio.mtv;

import java.io.IOException;

/**
 * The caller's link to its Issuer TSP. Each method carries one vault message to the TSP and
 * hands back the TSP's reply; the vault encrypts the requests and decrypts the replies.
 */
public interface IssuerTSPMessage {

    ProvisionResponse provision(ProvisionRequest request) throws IOException;

    ProductResponse addProduct(ProductRequest request) throws IOException;

    ProductResponse removeProduct(ProductRequest request) throws IOException;

    OtpTokenResponse generateOtpToken(OtpTokenRequest request) throws IOException;

    QrCodeResponse generateQrCodeToken(QrCodeRequest request) throws IOException;
}
