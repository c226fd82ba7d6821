/*
 * Checks the callback of requestPermission. A denied request reports nothing, a granted one
 * reports its request code, and a request for a permission already held reports its code with no
 * result step. The test plays the system's part: it reads the last request from the shadow
 * activity and feeds a result back through onRequestPermissionsResult.
 */
package com.selvora.jobs;

import android.Manifest;
import android.content.pm.PackageManager;

import com.selvora.GameHarness;
import com.selvora.game.sdk.YJAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionTest extends GameHarness {

    @Test
    public void grantedRequestReportsItsCodeDeniedOneNothing() throws Exception {
        YJAPI api = YJAPI.getInstance();
        List<Integer> granted = new CopyOnWriteArrayList<>();
        initSDK();
        String camera = Manifest.permission.CAMERA;
        assertFalse(api.hasPermission(camera));

        api.requestPermission(activity, 41, granted::add, Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest denied = shadowOf(activity).getLastRequestedPermission();
        // Denying request 41 must add nothing to the list; the isEmpty check after the next
        // request confirms this.
        api.onRequestPermissionsResult(activity, denied.requestCode, denied.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        api.requestPermission(activity, 42, granted::add, camera);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(camera), Arrays.asList(request.requestedPermissions));
        assertTrue(granted.isEmpty());
        // The grant is recorded on the application first, so that hasPermission returns true
        // afterwards; the result array passed below does not change what the shadow reports.
        shadowOf(activity.getApplication()).grantPermissions(camera);
        api.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(42), granted);
        assertTrue(api.hasPermission(camera));

        api.requestPermission(activity, 43, granted::add, camera);
        // The camera permission is now held, so request 43 is reported at once, with no result fed
        // back for it.
        assertEquals(Arrays.asList(42, 43), granted);
    }
}
