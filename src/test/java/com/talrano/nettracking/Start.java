/*
 * Starts the app's launcher activity under Robolectric and dumps each screen it shows: the visible
 * texts, with empty fields shown by their hint in parentheses, and a PNG of the window drawn in
 * native graphics mode. When the email property is set it fills the login form, clicks login and
 * dumps the started screen, or dumps the login again if nothing was started.
 */
package com.talrano.nettracking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher would, under Robolectric, against the stand-ins already running
 * (see README): prints the texts on the screen and saves a screenshot in target/screens/.
 * With -Demail=... -Dpassword=... it logs in and shows the next screen too; with -Ddashboard=true
 * it shows DashboardActivity instead, started with the extras the login built.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Without the email property, only the launcher screen is printed.
		Activity screen = show(launch);
		String email = System.getProperty("email");
		if (email != null) {
			((EditText) screen.findViewById(R.id.loginEmail)).setText(email);
			((EditText) screen.findViewById(R.id.loginPassword)).setText(System.getProperty("password", ""));
			screen.findViewById(R.id.btnLogin).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			// No started screen means the login stayed put, so its state after the click is
			// printed instead.
			if (next == null) {
				print(screen);
			} else {
				// setClass keeps the extras the login put on its intent but sends them to
				// DashboardActivity.
				show(Boolean.getBoolean("dashboard") ? next.setClass(screen, DashboardActivity.class) : next);
			}
		}
	}

	static Activity show(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		print(activity);
		return activity;
	}

	static void print(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name);
		texts(activity.getWindow().getDecorView());
		// Only the latest dialog is printed, and only while it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog");
			texts(dialog.getWindow().getDecorView());
		}
		View root = activity.getWindow().getDecorView();
		// Uses the decor view's size after setup()'s layout; the screenshot is drawn in software
		// from the view tree.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static void texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Text wins over hint. A view with neither is skipped, as are invisible or gone views
			// together with their children.
			String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "(" + t.getHint() + ")";
			if (!text.isEmpty()) {
				System.out.println("  " + v.getClass().getSimpleName() + ": " + text);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
