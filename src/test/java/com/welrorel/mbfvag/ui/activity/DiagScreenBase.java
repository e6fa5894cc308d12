package com.welrorel.mbfvag.ui.activity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The fixture of the diagnosis screen tests: the vehicle "Ducati", laid out once, and the session
 * that each test opens on its script and leaves at its end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DiagScreenBase {
    static File car;
    DiagSession session;

    @BeforeClass
    public static void layOutData() throws Exception {
        car = DiagSession.layOutData();
    }

    @After
    public void leave() {
        session.close();
    }
}
