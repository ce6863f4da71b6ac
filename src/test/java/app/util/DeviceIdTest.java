/*
 * Exercises DeviceId.getDeviceId two ways: on the plain Robolectric application, where two calls
 * must return the same 36-character id, and through a ContextWrapper that answers every permission
 * check as granted, where the id must also end up in the file at DeviceId.idFilePath.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    /**
     * Without the storage permission and with no setting or ad id to derive from, the first call
     * makes a random UUID and stores it; the second call reads the same id back from the prefs.
     */
    @Test
    public void secondCallReturnsTheStoredId() {
        Context app = RuntimeEnvironment.getApplication();
        String first = DeviceId.getDeviceId(app);
        // 36 is the length of a UUID's text form: 32 hex digits plus four hyphens.
        assertEquals(36, first.length());
        assertEquals(first, DeviceId.getDeviceId(app));
    }

    /** With the storage permissions held, the new id is also written to the id file on external storage. */
    @Test
    public void idIsWrittenToExternalStorageWithPermission() throws Exception {
        Context granted = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public int checkCallingOrSelfPermission(String permission) {
                return PackageManager.PERMISSION_GRANTED;
            }
        };
        String id = DeviceId.getDeviceId(granted);
        File file = new File(DeviceId.idFilePath);
        assertTrue(file.isAbsolute());
        // The file must hold the id and nothing else, with no trailing newline, since the whole
        // content is compared.
        assertEquals(id, new String(Files.readAllBytes(file.toPath())));
    }
}
