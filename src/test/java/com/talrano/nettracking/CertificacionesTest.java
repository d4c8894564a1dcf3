/*
 * Drives the certification, precargue and intake screens under Robolectric the way a user would.
 * Each test starts a screen with DashboardActivity's extras, types or scans values and clicks
 * buttons. It then checks both the list rows on screen and the rows stored on the portal. Expected
 * values of portal and local queries join the selected columns with '|'. Sending runs either from
 * a send button or by calling a screen's MyTimerTask directly.
 */
package com.talrano.nettracking;

import static com.talrano.nettracking.Screens.portal;
import static com.talrano.nettracking.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Certifications, precargues and the offline intake, as DashboardActivity starts them. */
@RunWith(AppTestRunner.class)
public class CertificacionesTest {

	/**
	 * Sent as LOGINUSER and expected back in the usuario column of the portal's rows.
	 */
	static final String USER = "inspector@talrano.example";

	/** Starts a screen with the extras DashboardActivity passes its screens. */
	static <T extends Activity> T start(Class<T> type) {
		return Screens.start(type, "LOGINUSER", USER, "RUTA", "https://portal.example/portal/");
	}

	/** Scans a VIN into a take screen with the second sector and the third position, and adds it. */
	static void add(Activity toma, String vin) throws Exception {
		((EditText) toma.findViewById(R.id.codconductor)).setText(vin);
		((Spinner) toma.findViewById(R.id.spin_sector)).setSelection(1);
		((Spinner) toma.findViewById(R.id.spin_posiciones)).setSelection(2);
		await(() -> true);
		toma.findViewById(R.id.Btn_add).performClick();
	}

	/**
	 * Returns the adapter's item: a HashMap for SimpleAdapter lists, whose toString the precargue
	 * tests search for status=..., and a String for the take screens' rows.
	 */
	static Object row(Activity screen, int id, int position) {
		return ((ListView) screen.findViewById(id)).getAdapter().getItem(position);
	}

	@Test
	public void certifiesVinsOfALoadedCertification() throws Exception {
		// DashboardActivity's CI load: the portal's certifications into the local table
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Records come split by XXcXX and their fields by ';'; the first field becomes the code
		// and the second the description.
		for (String rec : new UserFunctions().traerCertificaciones().getJSONObject("certificacion2").getString("certificacion2").split("XXcXX")) {
			db.addcertificacion(rec.split(";")[0], rec.split(";")[1]);
		}
		certificaciondeinventarios host = start(certificaciondeinventarios.class);
		relacioncertificaciones lista = Screens.tab(host, "certificaciones", relacioncertificaciones.class);
		// The list is expected to hold two certifications; clicking position 1 opens
		// CERT-2026-014.
		assertEquals(2, ((ListView) lista.findViewById(R.id.listviewperso)).getAdapter().getCount());
		shadowOf((ListView) lista.findViewById(R.id.listviewperso)).performItemClick(1);

		// The started intent is replayed into a real activity, so the take screen gets exactly the
		// extras the list passed.
		tab_certificacion toma = Robolectric.buildActivity(tab_certificacion.class, shadowOf(lista).getNextStartedActivity()).setup().get();
		assertEquals("CERT-2026-014 Inventario patio Bogota", ((TextView) toma.findViewById(R.id.idcertificaciontitulo)).getText() + " "
				+ ((TextView) toma.findViewById(R.id.descripcioncertificaciontitulo)).getText());
		add(toma, "9BWZZZ377VT004251");
		// Before sending, the row is kept locally with Envio::NO; Btn_reenvio then pushes it with
		// the code, position, sector and user.
		assertEquals("9BWZZZ377VT004251 _ Sector B _ 03 ::: Envio::NO", row(toma, R.id.listaContenido, 0));
		toma.findViewById(R.id.Btn_reenvio).performClick();
		assertEquals("CERT-2026-014|03|Sector B|" + USER, portal(
				"SELECT cod, posicion, sector, usuario FROM certificacion_items WHERE vin='9BWZZZ377VT004251'"));

		// what stays pending goes with the host's timer
		add(toma, "9BWZZZ377VT004252");
		// Runs the host's timer task at once instead of waiting for its schedule, showing that a
		// VIN added after the manual send still reaches the portal.
		host.new MyTimerTask().run();
		await(() -> "Sincronizacion finalizada!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", portal("SELECT COUNT(*) FROM certificacion_items WHERE vin='9BWZZZ377VT004252'"));
	}

	@Test
	public void aVinThePortalDidNotTakeStaysPending() throws Exception {
		new DatabaseHandler(RuntimeEnvironment.getApplication()).additemCertifica("CERT-2026-015", "9GDR435GTF45GTFG5", "05", "Sector C");
		visordeprecargue visor = start(visordeprecargue.class);
		// While offline the sync still finishes with the same toast, but the row must stay
		// enviado='NO' so the next run can send it.
		Screens.offline(() -> {
			visor.new MyTimerTask().run();
			await(() -> "Sincronizacion finalizada!".equals(ShadowToast.getTextOfLatestToast()));
			return null;
		});
		assertEquals("CERT-2026-015|9GDR435GTF45GTFG5", Screens.local("SELECT cod, vin FROM certificacionvehiculos_detallado WHERE enviado='NO'"));
		// Without the reset, the await below would match the toast left by the offline run and
		// return before the second sync.
		ShadowToast.reset();
		visor.new MyTimerTask().run();
		await(() -> "Sincronizacion finalizada!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("05|Sector C", portal("SELECT posicion, sector FROM certificacion_items WHERE cod='CERT-2026-015'"));
	}

	@Test
	public void createsFillsSendsAndClosesAPrecargue() throws Exception {
		visordeprecargue visor = start(visordeprecargue.class);
		((EditText) visor.findViewById(R.id.placaPrecargue)).setText("GTR512");
		visor.findViewById(R.id.btn_crear).performClick();
		assertEquals("Se ha registrado el precargue corractamente ", ShadowToast.getTextOfLatestToast());
		visor = Robolectric.buildActivity(visordeprecargue.class, shadowOf(visor).getNextStartedActivity()).setup().get();

		relacionprecargue lista = Screens.tab(visor, "precargue", relacionprecargue.class);
		// The row is found by plate text because its position depends on the rows already stored.
		int fila = shadowOf((ListView) lista.findViewById(R.id.listviewperso)).findIndexOfItemContainingText("GTR512");
		assertTrue(row(lista, R.id.listviewperso, fila).toString().contains("status=En proceso"));
		shadowOf((ListView) lista.findViewById(R.id.listviewperso)).performItemClick(fila);
		tab_precargue toma = Robolectric.buildActivity(tab_precargue.class, shadowOf(lista).getNextStartedActivity()).setup().get();
		String cod = ((TextView) toma.findViewById(R.id.idcertificaciontitulo)).getText().toString();

		add(toma, "9BWZZZ377VT004251");
		toma.findViewById(R.id.Btn_reenvio).performClick();
		assertEquals("SI", portal("SELECT estado FROM precargue_items WHERE cod=?", cod));
		toma.findViewById(R.id.btn_cerrar).performClick();
		assertEquals("Cerrado", portal("SELECT estado FROM precargues WHERE cod=?", cod));
		// The fifth column of the local precargue row also turns Cerrado, so the close is kept on
		// the device as well as on the portal.
		assertEquals("Cerrado", new DatabaseHandler(toma).traerItemsPrecargados(cod).getString(4));
	}

	@Test
	public void precarguesOpenOncePerPlateAndClosedOnesTakeNoVins() throws Exception {
		visordecargue_placas visor = start(visordecargue_placas.class);
		((EditText) visor.findViewById(R.id.placaPrecargue)).setText("WLK233");
		visor.findViewById(R.id.btn_crear).performClick();
		visor = Robolectric.buildActivity(visordecargue_placas.class, shadowOf(visor).getNextStartedActivity()).setup().get();
		((EditText) visor.findViewById(R.id.placaPrecargue)).setText("WLK233");
		visor.findViewById(R.id.btn_crear).performClick();
		// A second precargue for a plate already open is refused with a toast, and the first one
		// stays En proceso.
		assertEquals("El Vehiculo ya Existe en precargue ", ShadowToast.getTextOfLatestToast());

		relacionprecargue lista = Screens.tab(visor, "precargue", relacionprecargue.class);
		ListView precargues = (ListView) lista.findViewById(R.id.listviewperso);
		assertTrue(row(lista, R.id.listviewperso, shadowOf(precargues).findIndexOfItemContainingText("WLK233")).toString().contains("status=En proceso"));
		// SKT410 is expected to be closed: its take screen hides the VIN field and the add, send
		// and close buttons.
		shadowOf(precargues).performItemClick(shadowOf(precargues).findIndexOfItemContainingText("SKT410"));
		tab_precargue cerrado = Robolectric.buildActivity(tab_precargue.class, shadowOf(lista).getNextStartedActivity()).setup().get();
		for (int id : new int[] { R.id.codconductor, R.id.Btn_add, R.id.Btn_reenvio, R.id.btn_cerrar }) {
			assertEquals(View.INVISIBLE, cerrado.findViewById(id).getVisibility());
		}
	}

	@Test
	public void takesIntakeVinsOfflineAndSendsThem() throws Exception {
		tab_tomaingreso toma = start(tab_tomaingreso.class);
		add(toma, "9BWZZZ377VT004252");
		// The count goes from 1 to 2 on the same VIN, so the intake takes repeated scans.
		assertEquals("OK:9BWZZZ377VT004252 1", ((TextView) toma.findViewById(R.id.ultimoingreso)).getText() + " "
				+ ((TextView) toma.findViewById(R.id.conteo)).getText());
		add(toma, "9BWZZZ377VT004252");
		assertEquals("OK:9BWZZZ377VT004252 2", ((TextView) toma.findViewById(R.id.ultimoingreso)).getText() + " "
				+ ((TextView) toma.findViewById(R.id.conteo)).getText());

		toma.findViewById(R.id.Btn_reenvio).performClick();
		assertEquals("BOGOTA|03|Sector B|" + USER, portal(
				"SELECT patio, posicion, sector, usuario FROM ingreso_items WHERE vin='9BWZZZ377VT004252'"));
		// A newly started intake screen reads the same local row, now marked Envio::SI after the
		// send.
		assertEquals("9BWZZZ377VT004252 _ Sector B _ 03 ::: Envio::SI", row(start(tab_tomaingreso.class), R.id.listaContenido, 0));
	}
}
