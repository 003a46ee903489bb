/*
 * Files complaints through ComplaintActivity for order ORD5001 and checks what reaches the stub
 * server's complaints list. open() moves external storage to where the activity saves photos,
 * grants camera and storage permission, signs in a fresh mobile and starts the screen; complaint()
 * then finds the stored complaint by that mobile, or returns null. Camera and gallery are never
 * run: each test takes the intent the screen starts and hands a result back through the activity's
 * shadow.
 */
package com.tordavan.oye24order.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.utils.EOS;

import java.io.ByteArrayInputStream;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private String mobile;

    @Before
    public void open() throws Exception {
        // The app's photo folder and the file provider's root lie on the same storage.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(ComplaintActivity.imageDirectory).getParent());
        server = AppDriver.server();
        new EOS(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mobile = ProfileTest.newMobile();
        LoginPrefs.setCustomerCode(context, mobile);
        app.start(ComplaintActivity.class, new Intent().putExtra("OrderNo", "ORD5001"));
    }

    private JsonObject complaint() {
        for (JsonElement element : server.data.getAsJsonArray("complaints")) {
            if (element.getAsJsonObject().get("CustomerCode").getAsString().equals(mobile)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private GridView photos() {
        return (GridView) app.find("gridImageList");
    }

    @Test
    public void complaintWithCameraPhotoReachesServer() {
        app.tap("linearCamera");
        // Only the last intent started for a result is taken, and receiveResult routes the answer
        // back by its request code.
        ShadowActivity.IntentForResult camera = shadowOf(app.current).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Asked for no file of its own, the camera hands back its picture in "data".
        assertNull(camera.intent.getExtras() == null ? null : camera.intent.getExtras().get(MediaStore.EXTRA_OUTPUT));
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(app.current).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The grid's adapter is set only after the result is handled, so both its presence and a
        // count of one are awaited.
        assertTrue(app.waitFor(() -> photos().getAdapter() != null && photos().getAdapter().getCount() == 1, 2000));
        // The photo container shows once the grid holds a photo.
        assertEquals(View.VISIBLE, app.find("relativeImageContainer").getVisibility());

        app.type("editTextComplainDesc", "The dal was cold").tap("buttonComplainSubmit");
        assertTrue(app.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your complaint is registered"), 8000));
        JsonObject sent = complaint();
        assertEquals("The dal was cold", sent.get("Description").getAsString());
        assertEquals("ORD5001", sent.get("OrderNo").getAsString());
        assertEquals(1, sent.getAsJsonArray("ImageNames").size());
        // The uploaded image's stored name must start with OYE24_.
        assertTrue(sent.getAsJsonArray("ImageNames").get(0).getAsString().startsWith("OYE24_"));
    }

    @Test
    public void galleryPhotoIsShownAndDeleted() {
        app.tap("linearGallery");
        ShadowActivity.IntentForResult gallery = shadowOf(app.current).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registering bytes for the URI lets the activity open the picked image through the
        // content resolver.
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(app.current).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Here the laid-out child is awaited, because the delete button is reached through that
        // view.
        assertTrue(app.waitFor(() -> photos().getChildCount() == 1, 2000));

        // Delete asks first; the dialog's positive button confirms, and with no photos left the
        // container is hidden.
        photos().getChildAt(0).findViewById(R.id.button_delete).performClick();
        ((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.waitFor(() -> app.find("relativeImageContainer").getVisibility() == View.GONE, 2000));
    }

    @Test
    public void emptyComplaintIsNotSent() {
        app.tap("buttonComplainSubmit");
        // The empty description is refused on the device, so the toast is checked at once.
        assertEquals("Please enter Description", ShadowToast.getTextOfLatestToast());
        // settle lets pending work finish, so the null check cannot pass merely because a send had
        // not arrived yet.
        app.settle();
        assertNull(complaint());
    }
}
