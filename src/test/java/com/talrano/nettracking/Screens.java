package com.talrano.nettracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.talrano.nettracking.library.DatabaseHandler;

import stubs.StandIns;

/** What the tests do as the portal's page or a tab host would. */
final class Screens {

	private Screens() {
	}

	/** Starts a screen with its extras, given as name, value pairs. */
	static <T extends Activity> T start(Class<T> type, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(type, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a view that must be showing, and lets the screen handle it. */
	static void click(Activity a, int id) {
		assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run, at most 30 s, until what a screen's task or timer does in the background is done. */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300; i++, Thread.sleep(100)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.call()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/** Runs a step as on a device without network: every HTTP request fails to connect. */
	static void offline(Callable<?> step) throws Exception {
		ProxySelector online = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 9)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			step.call();
		} finally {
			ProxySelector.setDefault(online);
		}
	}

	/** A query on the portal stand-in's database: fields joined by "|", rows by a line break. */
	static String portal(String sql, Object... args) throws Exception {
		return join(StandIns.portal.rows(sql, args));
	}

	/** The same query on the app's own database. */
	static String local(String sql, String... args) {
		List<String[]> rows = new ArrayList<>();
		try (Cursor c = new DatabaseHandler(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args)) {
			while (c.moveToNext()) {
				String[] row = new String[c.getColumnCount()];
				for (int k = 0; k < row.length; k++) {
					row[k] = c.getString(k);
				}
				rows.add(row);
			}
		}
		return join(rows);
	}

	private static String join(List<String[]> rows) {
		List<String> out = new ArrayList<>();
		for (String[] row : rows) {
			out.add(String.join("|", row));
		}
		return String.join("\n", out);
	}

	/** Calls a method of the WebView's JavaScript bridge "ok", as the page would. */
	static Object bridge(WebView webView, String name, Object... args) throws Exception {
		Object bridge = shadowOf(webView).getJavascriptInterface("ok");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Draws a stroke on a signature screen's pad. */
	static void sign(Activity activity) {
		View pad = ((ViewGroup) activity.findViewById(R.id.linearLayout)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 40, 0));
	}

	/** Robolectric's tab host starts no tab activity: starts the one of the tag with its intent. */
	static <T extends Activity> T tab(TabActivity host, String tag, Class<T> type) {
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError(tag + " opens " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Robolectric's camera: writes a picture where the screen asked for it (big enough for 120-px thumbnails), and comes back. */
	static File camera(Activity activity) throws Exception {
		Intent shot = shadowOf(activity).getNextStartedActivityForResult().intent;
		File file = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);
		return file;
	}

	/** The device's card at /mnt/sdcard, the path the uploaders name, with its media store. */
	static void sdcard() {
		new File("/mnt/sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/**
	 * The media store, which scans a camera intent's file:// address (target below 30) and
	 * MediaScannerConnection's files: it answers with the file's own address.
	 */
	static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
