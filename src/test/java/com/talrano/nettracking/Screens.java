package com.talrano.nettracking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;

/** What the tests do as the portal's page or a tab host would. */
final class Screens {

	private Screens() {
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
}
