package com.jaltanex.aframework.auth;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanex.aframework.R;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vehicle.CarVerAuthHelper;
import com.jaltanex.aframework.vehicle.VehicleCar;
import com.jaltanex.aframework.vehicle.CarSearcher;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.FrameworkServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarAuthTaskTest {
    private static File root;

    @BeforeClass
    public static void layOutData() throws Exception {
        root = TestSupport.newDataRoot();
        TestSupport.writeConfig(root, "en", "Ducati");
        TestSupport.write(new File(root, "cardb/cars/Ducati/V1.00/data.en"), "data");
        TestSupport.write(new File(root, "cardb/cars/Ducati/V1.00/license.en"), "licence");
    }

    @Test
    public void loginIsRefusedByTheSignInServer() throws Exception {
        File folder = Files.createTempDirectory("sign-in-server").toFile();
        try (FrameworkServerStandIn server = new FrameworkServerStandIn(folder)) {
            server.pointAppHere();
            CarVerAuthActivity activity = Robolectric.buildActivity(CarVerAuthActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.password_input)).setText("secret");
            // The login button, whose onClick the layout names.
            ((ViewGroup) activity.findViewById(R.id.login_layout)).getChildAt(1).performClick();
            TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("登录失败：password refused", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        }
    }

    @Test
    public void authRunWritesTheLicenceAuthAndRebuildsTheMenu() throws Exception {
        final CarVerAuthActivity activity = Robolectric.buildActivity(CarVerAuthActivity.class).setup().get();
        // Without a sign-in the screen shows the login; the run begins behind it, as after a login.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        TestSupport.writeConfig(root, "en", "Ducati", "Yamaha");
        new CarAuthTask(new CarAuthHandler(activity)).oStart();
        final TextView message = (TextView) activity.findViewById(R.id.message_text);
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return message.getText().toString().startsWith("授权完成，共1项");
            }
        });
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.jaltanex.super_auth_complete", sent.get(sent.size() - 1).getAction());

        File version = new File(root, "cardb/cars/Ducati/V1.00");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(version, "verlic.en").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor rows = db.rawQuery("SELECT lang, auth FROM car_ver_lic", null);
        rows.moveToFirst();
        assertEquals("en", rows.getString(0));
        assertEquals(CarVerAuthHelper.getCarVerAuth("cars/Ducati", "V1.00", version.getPath(), "en"), rows.getString(1));
        rows.close();
        db.close();

        List<VehicleCar> cars = CarSearcher.match("", FcarApplication.carMenu);
        assertEquals(2, cars.size());
    }
}
