/*
 * Starts and stops the token vault's stand-ins together, on loopback: Amazon SQS (stubs.sqs.SqsStub,
 * port 9324) and the issuer TSP (stubs.tsp.TspStub: https://tsp.stub.test/ behind the given proxy,
 * its clock on port 9325). Tests and the start command call start(proxy) with the
 * StubProxy they share with the other stand-ins, and close() when done.
 */
package stubs;

import java.io.IOException;
import java.security.GeneralSecurityException;

import stubs.sqs.SqsStub;
import stubs.tsp.TspStub;

public final class VaultStandIns implements AutoCloseable {

    public final SqsStub sqs;
    public final TspStub tsp;

    private VaultStandIns(SqsStub sqs, TspStub tsp) {
        this.sqs = sqs;
        this.tsp = tsp;
    }

    public static VaultStandIns start(StubProxy proxy) throws IOException, GeneralSecurityException {
        SqsStub sqs = new SqsStub();
        try {
            return new VaultStandIns(sqs, new TspStub(proxy, sqs));
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            sqs.close();
            throw e;
        }
    }

    @Override
    public void close() {
        tsp.close();
        sqs.close();
    }
}
