package com.welrorel.mbfvag;

import com.jaltanex.aframework.vcimanage.LinkManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.VciStandIn;

/**
 * The fixture of the tests with a VCI stand-in: the data folder laid out once for the vehicle
 * "Ducati", and after each test the app's link closed and the VCI unplugged.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VciTestBase {
    protected static final String SERIAL = "FV01234567890123";
    protected final VciStandIn vci;

    protected VciTestBase() {
        this(SERIAL);
    }

    protected VciTestBase(String serial) {
        vci = new VciStandIn(serial);
    }

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    @After
    public void unplug() {
        LinkManager.get().getLink().close();
        vci.close();
    }
}
