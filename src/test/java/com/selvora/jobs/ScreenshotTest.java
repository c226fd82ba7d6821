/*
 * Checks that the first login dialog asks for external storage permission once its window has
 * focus. After the grant is reported through YJAPI.onRequestPermissionsResult, the SDK inserts a
 * PNG image into the external media store. The written bytes are captured through an output stream
 * registered on the content resolver.
 */
package com.selvora.jobs;

import android.Manifest;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.dialog.YJLoginDialog;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreenshotTest extends GameHarness {

    @Test
    public void firstLoginDialogSavesTheAccountPictureOnceStorageIsGranted() throws Exception {
        initSDK();
        YJAPI.getInstance().login(activity);
        // The test gives the dialog window focus itself, then waits for the permission request
        // that follows.
        awaitDialog(YJLoginDialog.class).onWindowFocusChanged(true);
        ShadowActivity game = shadowOf(activity);
        await(() -> game.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = game.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // Anything written to the image row with id 1 under the external images URI lands in
        // picture.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), picture);
        // The grant is recorded on the application first, then passed to the SDK with the
        // request's own code and permissions.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        YJAPI.getInstance().onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> !resolver.getInsertStatements().isEmpty());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertTrue(insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png"));
        // Bytes 1 to 3 of a PNG signature spell PNG, so this confirms the saved data is a PNG
        // image.
        assertEquals("PNG", new String(picture.toByteArray(), 1, 3, "US-ASCII"));
    }
}
