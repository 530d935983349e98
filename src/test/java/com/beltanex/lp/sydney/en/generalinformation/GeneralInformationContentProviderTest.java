/*
 * Reads the guide page through the app's content provider, as another app would, and compares it
 * byte for byte with the asset it was unpacked from. It then checks that a write through the
 * opened descriptor fails. Last, it checks that a percent-encoded space in the URI reaches a file
 * with a space in its name.
 */
package com.beltanex.lp.sydney.en.generalinformation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.beltanex.lp.sydney.en.Phone;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another app opens the guide page that LPSplash unpacked through the provider's content
 * URI, read-only. (Descriptors are left open: closing one under Robolectric on Java 17 needs
 * java.io opened to it.)
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralInformationContentProviderTest {

	@Test
	public void contentUriGivesTheUnpackedGuidePageReadOnly() throws Exception {
		Phone.start();
		Context context = RuntimeEnvironment.getApplication();
		Uri uri = Uri.parse("content://com.beltanex.lp.sydney.en/sdcard/sydney/sydney.html");

		assertArrayEquals(bytes(context.getAssets().open("sydney.html")), bytes(context.getContentResolver().openInputStream(uri)));

		ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(uri, "r");
		try {
			// The descriptor was opened with mode r, so writing to it must throw IOException.
			new FileOutputStream(file.getFileDescriptor()).write('x');
			fail("the guide page was opened for writing");
		} catch (IOException expected) {
		}

		// Written directly to the card; the %20 in the URI must decode to this space.
		FileOutputStream spaced = new FileOutputStream("/sdcard/sydney/general information.html");
		spaced.write('g');
		spaced.close();
		assertArrayEquals(new byte[] { 'g' }, bytes(context.getContentResolver().openInputStream(
				Uri.parse("content://com.beltanex.lp.sydney.en/sdcard/sydney/general%20information.html"))));
	}

	private static byte[] bytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
