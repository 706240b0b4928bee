package br.com.lorvelio.mtv;

import br.com.quarerel.app.ComBackend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vault tests' stand-ins run on loopback for each test class; each test starts as a new process of the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class VaultTestCase {

    @BeforeClass
    public static void startHosts() throws Exception {
        VaultHarness.startHosts();
    }

    @AfterClass
    public static void stopHosts() throws Exception {
        VaultHarness.stopHosts();
    }

    @Before
    public void newProcess() {
        ComBackend.novoProcesso();
    }
}
