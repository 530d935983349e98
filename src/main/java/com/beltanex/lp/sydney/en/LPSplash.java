/*
 * Splash screen that, after a fixed delay on a worker thread, unpacks the guide's index onto
 * external storage when needed, loads stored settings into the shared LPApplication and forwards
 * to the next screen. onCreate reads the guide name from the first line of the manifest.txt asset,
 * registers item-to-category mappings and starts the worker, whose run() calls prepareData.
 * prepareData checks the storage state and the version file, and rebuilds the index from the zip
 * asset on any IOException. It then calls checkTosAndForward and reads the settings database.
 * Errors are reported by setting message and posting showMessageRunnable to mHandler.
 */
package com.beltanex.lp.sydney.en;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.SettingsDatabase;
import unnamed.SplashClickListener;
import unnamed.SplashToastRunnable;

public class LPSplash extends Activity implements Runnable {
	protected ProgressDialog pd;
	/**
	 * Shared by every extractZipEntry call; run() holds it as the lock, so two extractions never
	 * run at the same time.
	 */
	private final static byte[] buffer = new byte[65535];
	/**
	 * Time in milliseconds the worker sleeps before doing any storage or database work.
	 */
	private static final int SPLASH_DELAY_MS = 2200;
	protected LinearLayout splashLayout;
	/**
	 * Set just before each post of showMessageRunnable.
	 */
	public String message = null;
	/**
	 * Non-null while a worker has been started and not yet released; onCreate and onResume start a
	 * new worker only when this is null.
	 */
	private Thread _loadingThread=null;
	/**
	 * Cleared by onDestroy, checkTosAndForward or an interrupt; run() skips prepareData when it is
	 * false after the delay.
	 */
	private boolean _active=true;

	/**
	 * Created while the activity is constructed, so it is bound to the main thread and posts from
	 * the worker run there.
	 */
	final Handler mHandler = new Handler();

	/**
	 * Copies the page and header image into /sdcard/<guideName>/. That folder exists only after
	 * the index zip has been extracted beneath it.
	 */
	private void copyDocAssets(String guideName) throws IOException {
		copyAsset(guideName, guideName + ".html");
		copyAsset(guideName, "header.jpg");
	}

	/**
	 * Asset names are resolved from the assets root, not from a guide subfolder, while the copy is
	 * written under /sdcard/<guideName>/.
	 */
	private void copyAsset(String guideName, String file) throws IOException {
		String outFileName = "/sdcard/" + guideName + "/" + file;
		OutputStream out = null;
		InputStream in = null;
		// A failure is logged and rethrown so prepareData's rebuild handler reports it; if open
		// failed, closing the null stream throws and that is swallowed in finally.
		try {
			in = getAssets().open(file);
			out = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			Log.e("LP", "Cannot copy files: " + e.getMessage());
			throw e;
		} finally {
			try {
				in.close();
			} catch (Exception ex) {
			}
			try {
				out.close();
			} catch (Exception ex) {
			}
		}

	}

	/**
	 * Writes one entry of the open zip stream to outpath plus the entry name; the stream must
	 * already be positioned on that entry by getNextEntry.
	 */
	private static void extractZipEntry(ZipInputStream zipIn, ZipEntry zipEntry,
			String outpath) throws IOException {
		File newFile = new File(outpath, zipEntry.getName());

		if (zipEntry.isDirectory()) {
			newFile.mkdirs();
		} else {
			// Parent folders are created for file entries too, because a zip need not list a
			// directory entry before the files inside it.
			new File(newFile.getParent()).mkdirs();
			OutputStream outStream = null;
			try {
				outStream = new FileOutputStream(newFile);
				int lengthRead = 0;
				// ZipInputStream.read returns -1 at the end of the current entry, so this copies
				// exactly one entry.
				while ((lengthRead = zipIn.read(buffer)) > 0) {
					outStream.write(buffer, 0, lengthRead);
				}
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (Exception ex) {

					}
				}
			}
		}
	}

	/**
	 * Reads the first line of vfile as a double and compares it exactly; "1.3" against 1.3 is
	 * true, "1.2" is false, and an empty or unparsable file throws inside the try and yields
	 * false.
	 */
	private boolean isIndexVersionCurrent(File vfile, double version) {
		DataInputStream input = null;
		try {
			input = new DataInputStream(new FileInputStream(vfile));
			double cversion = Double.parseDouble(input.readLine());
			if (cversion == version) {
				Log.i("LP", "Version correct");
				return true;
			} else {
				Log.i("LP", "Version old correct");
				return false;
			}

		} catch (Exception ex) {
			return false;
		} finally {
			try {
				input.close();
			} catch (Exception ex) {

			}
		}
	}
	
	/**
	 * Maps every string in the resource array to the category label; duplicates keep one entry.
	 */
	public Hashtable buildTypeMap(Resources res,int arrayId,String category){
		
		CharSequence[] values=res.getTextArray(arrayId);
		Hashtable map=new Hashtable();
		
		for(int k=0; k<values.length;k++){
			
			// Because onCreate merges drink, eat, play, see and shop in that order, a name found
			// in several arrays ends up with the last category merged.
			map.put((String)values[k],category );
		}
		return map;
		
	}

	public void prepareData() {

		LPApplication app = (LPApplication) getApplication();

		try {
			// Each state listed below only posts a message; any other state, including a mounted
			// card, goes on to the index check.
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_REMOVED)
					|| state.equals(Environment.MEDIA_BAD_REMOVAL)) {
				message = "PLEASE INSERT MEMORY CARD (SDCARD)";
				mHandler.post(showMessageRunnable);
			} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				message = "THE MEMORY CARD IS READ-ONLY (SDCARD). PLEASE INSERT A R/W MEMORY CARD.";
				mHandler.post(showMessageRunnable);

			} else if (state.equals(Environment.MEDIA_SHARED)
					|| state.equals(Environment.MEDIA_UNMOUNTED)) {
				message = "THE MEMORY CARD IS UNMOUNTED. PLEASE FOLLOW THE HANDSET INSTRUCTIONS TO MOUNT THE MEMORY CARD (SDCARD).";
				mHandler.post(showMessageRunnable);

			} else if (state.equals(Environment.MEDIA_UNMOUNTABLE)) {
				message = "THE MEMORY CARD (SDCARD) APPEAR UNMOUNTABLE (POSSIBLE CORRUPTED).";
				mHandler.post(showMessageRunnable);

			} else {
				// The version marker is /sdcard/G/G.txt and the index folder /sdcard/G/G, where G
				// is the guide name.
				File vfile = new File("/sdcard/" + app.getGuideName() + "/"
						+ app.getGuideName() + ".txt");
				File indexDir = new File("/sdcard/" + app.getGuideName() + "/"
						+ app.getGuideName());
				// Each failed check throws an IOException so that control jumps to the rebuild
				// handler below.
				if (!vfile.exists()) {
					// there is no version file
					// so we need to create the index
					Log.i("LP", "no index version file");
					throw new IOException("creating index");
				}
				if (vfile.exists() && !isIndexVersionCurrent(vfile, 1.3)) {
					// the file is old
					// so we need to create the index
					Log.i("LP", "index is old");
					throw new IOException("creating index");
				}
				if (!indexDir.exists()) {
					// we need to create the index
					Log.i("LP", "index does not exist yet");
					throw new IOException("creating index");
				}
				Log.i("LP", "index is there");

				checkTosAndForward(getApplication());
			}

		} catch (IOException missingIndex) {
			// create the index
			ZipInputStream zis = null;
			BufferedWriter out = null;
			// The zip is extracted into /sdcard/G/G, which also creates /sdcard/G for
			// copyDocAssets; the version file is written last, so an interrupted rebuild leaves no
			// current marker and the next launch rebuilds.
			try {
				zis = new ZipInputStream(getAssets().open(
						app.getGuideName() + ".zip",
						AssetManager.ACCESS_STREAMING));
				ZipEntry ze;
				while ((ze = zis.getNextEntry()) != null) {
					LPSplash.extractZipEntry(zis, ze, "/sdcard/"
							+ app.getGuideName() + "/"
							+ app.getGuideName());
					zis.closeEntry();
				}
				
				this.copyDocAssets(app.getGuideName());
				
				out = new BufferedWriter(new FileWriter("/sdcard/"
						+ app.getGuideName() + "/" + app.getGuideName()
						+ ".txt"));
				out.write("1.3");
				out.flush();
				
				checkTosAndForward(getApplication());
				
			} catch (IOException e) {
				Log.i("LP",
						"IOException during index generation: "
								+ e.getMessage());
				message = "ERROR FINALIZING THE INSTALLATION.";
				mHandler.post(showMessageRunnable);
			} finally {
				try {
					zis.close();
				} catch (Exception ex) {
					Log.e("LP",
							"IException during index generation zip.close: "
									+ ex.getMessage());
				}
				try {
					out.close();
				} catch (Exception ex) {
					Log.e("LP",
							"IException during index generation vfile.close: "
									+ ex.getMessage());
				}
			}
		}
		// Runs whatever the storage outcome. startActivity and finish return at once, so these
		// settings are still applied after forwarding.
		SettingsDatabase adb = null;
		try {
			adb = new SettingsDatabase(getApplication(), ((LPApplication) getApplication()).getGuideName()
			+ ".db");
			int autoUpdate = adb.getInt("AUTOMATIC_RELOAD");
			// 0 turns location updates off; any other value turns them on.
			if (autoUpdate == 0) {
				app.setLocationUpdates(false);
			} else
				app.setLocationUpdates(true);

			// Zero or negative values leave the application's existing page size and search
			// distance untouched.
			int itemsPerPage = adb.getInt("ITEMS_PER_PAGE");
			if (itemsPerPage > 0)
				app.setMaxResults(itemsPerPage);
			int distanceToSearch = adb.getInt("DISTANCE_TO_SEARCH");
			if (distanceToSearch > 0)
				app.setSearchDistance(distanceToSearch);

			try {
				int metricSystem = adb.getInt("METRIC_SYSTEM");
				// -1 picks the unit from the SIM country, 1 means Meters and any other value
				// Miles; an exception here, such as a missing telephony service, falls back to
				// Meters.
				if (metricSystem == -1) {
					// default
					TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

					// The ISO code is lowercased, so a SIM reporting "US" gives "us" and selects
					// Miles.
					if (mTelephonyMgr.getSimCountryIso().toLowerCase()
							.equals("us")
							|| mTelephonyMgr.getSimCountryIso().toLowerCase()
									.equals("usa")) {
						// US
						app.setDistanceUnit("Miles");
					} else {
						// METRIC SYSTEM
						app.setDistanceUnit("Meters");
					}
				} else if (metricSystem == 1)
					app.setDistanceUnit("Meters");
				else
					app.setDistanceUnit("Miles");

			} catch (Exception ex) {
				app.setDistanceUnit("Meters");
			}
		} catch (Exception ex) {
			message = "PROBLEM READING DB VALUES.";
			mHandler.post(showMessageRunnable);
			Log.e("LPDBProvider", ex.toString());
		} finally {
			try {
				adb.close();
			} catch (Exception ex) {
				Log.e("LPDBProvider", ex.toString());
			}
		}
	}

	/**
	 * Opens the guide's settings database and starts LPMain when LP_AGREED_WITH_TOS is 1,
	 * otherwise LPInfo. It then finishes this activity. Any exception is only logged, which leaves
	 * the splash on screen.
	 */
	public void checkTosAndForward(Context ctx) {
		
		SettingsDatabase db = null;
		
		try{
			LPApplication app = (LPApplication) getApplication();
			db = new SettingsDatabase(ctx, app.getGuideName()
			+ ".db");
			if (db.getInt("LP_AGREED_WITH_TOS") == 1) {
				//eula was accepted already
				//run
				Log.i("LPSplash.checkIfAgreedToTOSAndForward", "EULA was already accepted");
				Intent intent=new Intent(ctx, LPMain.class);
				// Reset like onDestroy does.
				_active = false;
				_loadingThread = null;
				startActivity(intent);
				finish();
			}else{
				//eula need to be accepted
				Log.i("LPSplash.checkIfAgreedToTOSAndForward", "EULA need to be accepted");
				// The "type" extra tells LPInfo to show its welcome variant.
				Intent intent=new Intent(ctx, LPInfo.class);
				intent.putExtra("type", "welcome");
				_active = false;
				_loadingThread = null;
				startActivity(intent);
				finish();
			}
			
		}catch(Exception ex)
		{
			Log.e("LPDBProvider", ex.toString());
		}finally{
			try{
			db.close();
			}catch(Exception ex){
				Log.e("LPDBProvider", ex.toString());
			}
		}
	}

	protected View.OnClickListener clickListener = new SplashClickListener(this);			

	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured. Always followed by onStart().
	 * 
	 * @param icicle
	 *            Bundle object containing the activity's previous state.
	 * 
	 * @see android.app.Activity#onCreate
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		splashLayout = (LinearLayout) findViewById(R.id.cmd_background);
		splashLayout.setOnClickListener(clickListener);

		LPApplication app = (LPApplication) getApplication();
		DataInputStream input = null;
		try {
			// The first manifest line names the zip asset; when it is missing or empty, only a
			// toast is shown, setGuideName is not called and startup continues.
			input = new DataInputStream(getAssets().open("manifest.txt"));
			String zipName = input.readLine();
			if (zipName == null || zipName.equals(""))
				throw new IOException("INVALID INSTALLATION - INDEX MISSING");
			// Removes every ".zip" occurrence, so "sydney.zip" becomes the guide name "sydney".
			zipName = zipName.replace(".zip", "");
			app.setGuideName(zipName);
		} catch (Exception ex) {
			Toast.makeText(this, "INVALID INSTALLATION - INDEX MISSING.", Toast.LENGTH_LONG)
			.show();
			Log.e("LPDBProvider", ex.toString());
		} finally {
			try {
				input.close();
			} catch (Exception ex) {
				Log.e("LPDBProvider", ex.toString());
			}
		}
		
		Resources res=getResources();
		Hashtable map = this.buildTypeMap(res, R.array.drink, "drink");
		map.putAll(this.buildTypeMap(res, R.array.eat, "eat"));
		map.putAll(this.buildTypeMap(res, R.array.play, "play"));
		map.putAll(this.buildTypeMap(res, R.array.see, "see"));
		map.putAll(this.buildTypeMap(res, R.array.shop, "shop"));
		app.setParameters(map);
		
		// onResume checks the same field, so the thread started here is not duplicated when
		// onResume follows onCreate.
		if(_loadingThread==null)
		{
			_active = true;
			_loadingThread = new Thread(this);
			_loadingThread.start();
		}
	}
	final Runnable showMessageRunnable = new SplashToastRunnable(this);

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The worker is not interrupted; it sees _active false after its sleep and skips
		// prepareData.
		_active = false;
		if(_loadingThread!=null)
		{
			_loadingThread = null;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		if(_loadingThread==null)
		{
			_active = true;
			_loadingThread = new Thread(this);
			_loadingThread.start();

		}
	}

	// thread
	public void run() {

		// Looper.prepare gives this new worker its own message queue, so code run here that needs
		// a Looper does not throw; each run is on a fresh thread, so it is prepared once.
		try {
			// Preparer for the looper
			Looper.prepare();

			Thread.sleep(SPLASH_DELAY_MS);

		} 
		catch (InterruptedException ie) {
			// An interrupted delay cancels loading altogether.
			_active = false;
		}

		if(_active)
		{
			// A second splash, after a rotation say, waits here and then finds the index in place.
			synchronized (buffer) {
				prepareData();
			}
		}
	}
}
