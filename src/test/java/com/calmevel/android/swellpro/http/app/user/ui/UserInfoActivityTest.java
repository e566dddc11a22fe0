/*
 * Sets up a certified account directly over the API, signs in through LoginActivity, then drives
 * the avatar flow on UserInfoActivity by hand. The album-pick and crop Intents are taken from the
 * activity's shadow. They are answered with receiveResult, first with a file URI and then with a
 * bitmap. The uploaded avatar is finally downloaded from the server over HTTP and checked as an
 * image.
 */
package com.calmevel.android.swellpro.http.app.user.ui;

import static com.calmevel.android.swellpro.main.activity.LoginActivityTest.await;
import static com.calmevel.android.swellpro.main.activity.LoginActivityTest.register;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.http.util.ApiClient;
import com.calmevel.android.swellpro.util.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.ApiStandInServer;

/** A certified user picks a new avatar from the album on the user page: it is cropped, uploaded and shown. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private final ApiStandInServer server = new ApiStandInServer();

    @Before
    public void setUp() throws Exception {
        server.start(0);
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
        // Reports external storage as mounted for the whole test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_SETTING);
        server.stop();
    }

    @Test
    public void certifiedUserUploadsAnAvatarFromTheAlbum() throws Exception {
        register("pilot@farm.example", "email", "secret1");
        // blockingFirst waits on this thread for each reply, so login and upload are finished
        // before the screens are built.
        ApiClient.getApi().login("pilot@farm.example", "secret1").blockingFirst();
        RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), new byte[]{1, 2, 3});
        // After this upload, the sign-in below is expected to store code 1, and the await waits
        // for that together with the next screen.
        ApiClient.getApi().uploadUserAuth(Collections.singletonList(MultipartBody.Part.createFormData("file", "id.jpg", photo)))
                .blockingFirst();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mEtPhoneNo)).setText("pilot@farm.example");
        ((EditText) login.findViewById(R.id.mEtPassword)).setText("secret1");
        login.findViewById(R.id.tv_sign_in).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null && PrefsHelper.getCode(login) == 1);

        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("pilot@farm.example", ((TextView) page.findViewById(R.id.tvName)).getText().toString());
        assertEquals(page.getString(R.string.certification_success),
                ((TextView) page.findViewById(R.id.tvCertification)).getText().toString());

        page.findViewById(R.id.ivAvatar).performClick();
        // Clicks the view with id 102 in the latest dialog; the ACTION_PICK check below shows it
        // leads to the album.
        ShadowDialog.getLatestDialog().findViewById(102).performClick();
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());

        // A 320 by 240 solid red PNG is written to the cache directory and returned as the picked
        // photo.
        Bitmap picked = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        File file = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick with the file's URI; the activity must then start a crop for that same
        // URI.
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(file), crop.getData());

        Bitmap cropped = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop result carries a 160 by 160 red bitmap under the "data" extra; its colour is
        // what the downloaded image is checked against.
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Waits until the stored avatar path starts with /avatar/; that path is then appended to
        // the server base URL to download the image.
        await(() -> PrefsHelper.getUsersAvatar(page).startsWith("/avatar/"));

        try (InputStream in = new URL(server.getBaseUrl() + PrefsHelper.getUsersAvatar(page)).openStream()) {
            BufferedImage avatar = ImageIO.read(in);
            // The expected width is one pixel less than the 160-pixel cropped bitmap.
            assertEquals(159, avatar.getWidth());
            int rgb = avatar.getRGB(80, 80);
            // Takes red from bits 16 to 23 and green from bits 8 to 15 of the packed ARGB pixel at
            // the centre. Red above 0xF0 with green below 0x10 means the pixel is still close to
            // pure red after encoding.
            assertTrue((rgb >> 16 & 0xFF) > 0xF0 && (rgb >> 8 & 0xFF) < 0x10);
        }
    }
}
