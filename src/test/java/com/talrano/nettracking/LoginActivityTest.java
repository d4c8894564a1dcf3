/*
 * Logs in through the LoginActivity form and checks the extras handed to the next screen, then the
 * dialogs for a refused user, a missing network and a user without routes. login fills both fields
 * and clicks the button; dialogMessage reads the latest alert dialog's text.
 */
package com.talrano.nettracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

	/**
	 * Sets up a fresh activity on each call, so a second call in one test starts from an empty
	 * form.
	 */
	private LoginActivity login(String email, String password) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.loginEmail)).setText(email);
		((EditText) activity.findViewById(R.id.loginPassword)).setText(password);
		activity.findViewById(R.id.btnLogin).performClick();
		return activity;
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void seededUserOpensThePortalWithTheServersAnswer() {
		LoginActivity activity = login("inspector@talrano.example", "clave123");
		// Every extra checked below comes from the server's answer for the seeded user, not from
		// the form, apart from the login and the password.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(smartsales.class.getName(), next.getComponent().getClassName());
		assertEquals("inspector@talrano.example", next.getStringExtra("LOGINUSER"));
		assertEquals("clave123", next.getStringExtra("password"));
		assertEquals("001", next.getStringExtra("codtienda"));
		assertEquals("BOGOTA", next.getStringExtra("bodegas"));
		assertEquals("CE,VT,IP,SD", next.getStringExtra("modulos"));
		assertEquals("https://portal.example/portal/", next.getStringExtra("RUTA"));
		// A successful login finishes the login screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPasswordOrUnknownUserIsRefused() {
		LoginActivity activity = login("inspector@talrano.example", "otra");
		// On refusal, no next screen is started.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertTrue(dialogMessage().startsWith("Usuario no Existe"));
		// An unknown user gets the same message as a wrong password.
		login("nadie@talrano.example", "clave123");
		assertTrue(dialogMessage().startsWith("Usuario no Existe"));
	}

	@Test
	public void withoutNetworkTheLoginIsClosed() throws Exception {
		Screens.offline(() -> {
			LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
			// With no network the button is hidden as the screen starts, before anything is typed.
			assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
			assertTrue(dialogMessage().startsWith("Usted ha iniciado sin conexion a internet"));
			return null;
		});
	}

	@Test
	public void userWithoutRoutesIsTold() {
		LoginActivity activity = login("sinruta@talrano.example", "clave123");
		// A known user without routes is stopped before any screen starts, and the dialog says
		// why.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertTrue(dialogMessage().contains("no tiene configuracion de rutas"));
	}
}
