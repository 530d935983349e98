/*
 * Serves local files through openFile by treating the path of the requested content URI as a file
 * system path and opening that file read only. Query, insert, update and delete do nothing and
 * return null or 0, and getType returns null.
 */
package com.beltanex.lp.sydney.en.generalinformation;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;

/**
 * Content provider that opens the local file named by the path of the requested URI as read only.
 */
public class GeneralInformationContentProvider extends ContentProvider {
	private static final String logTag = "GeneralInformationCP";

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(final Uri uri) {
		return null;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {

		// Only the URI path is used, so the authority is ignored: a URI whose path is
		// /data/info/page.html opens the file /data/info/page.html. Going through File.toURI
		// yields an absolute file URI that the File constructor on the next line accepts.
		URI resourceURI = new File(uri.getPath()).toURI();

		File resource = new File(resourceURI);
		ParcelFileDescriptor pfd = null;

		try {
			pfd = ParcelFileDescriptor.open(resource, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (FileNotFoundException e) {

			// A missing or unopenable file is logged with the resolved URI and then rethrown, so
			// the caller still receives the FileNotFoundException.
			Log.e(logTag, "Error finding: " + resourceURI + "\n" + e.toString());
			throw e;
		}
		return pfd;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder) {
		return null;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		return 0;
	}
}
