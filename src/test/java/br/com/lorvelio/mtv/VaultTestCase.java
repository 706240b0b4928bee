package br.com.lorvelio.mtv;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** The vault tests' stand-ins run on loopback for each test class. */
public abstract class VaultTestCase {

    @BeforeClass
    public static void startHosts() throws Exception {
        VaultHarness.startHosts();
    }

    @AfterClass
    public static void stopHosts() throws Exception {
        VaultHarness.stopHosts();
    }
}
