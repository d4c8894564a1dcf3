/*
 * Starts DashboardActivity the way LoginActivity does. entrar types a user and password and clicks
 * btnLogin, then points the intent the login screen started at the dashboard, optionally
 * overriding some extras. It waits for the start-up loads by watching the progress dialogs close.
 * Tests read which menu buttons are visible, check with abre that each button opens its screen
 * with the user's LOGINUSER and RUTA, and follow whole flows into the remesa, arrival and workshop
 * screens. Results are checked against both the local database (local) and the portal (portal)
 * with SQL that joins columns into one string. Helpers of RemesasTest, SalidasTest and TallerTest
 * carry the remesa, photo and workshop steps.
 */
package com.talrano.nettracking;

import static com.talrano.nettracking.Screens.local;
import static com.talrano.nettracking.Screens.portal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The module dashboard, started as its host starts it: with the six extras of the login answer. */
@RunWith(AppTestRunner.class)
public class DashboardTest {

	/**
	 * RUTA must equal the RUTA the login answer puts into the intent, because abre compares every
	 * opened screen's extra against it.
	 */
	static final String USER = "TRV310", RUTA = "https://portal.example/portal/";

	/**
	 * extras are name, value pairs that replace those of the login answer for USER.
	 */
	static DashboardActivity dashboard(String... extras) throws Exception {
		return entrar(USER, extras);
	}

	/** Logs a user in and starts the dashboard with the extras LoginActivity built (some replaced); waits for its loads. */
	static DashboardActivity entrar(String user, String... extras) throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.loginEmail)).setText(user);
		((EditText) login.findViewById(R.id.loginPassword)).setText("clave123");
		login.findViewById(R.id.btnLogin).performClick();
		// setClass changes only the target and keeps the extras LoginActivity put in, so the
		// dashboard sees the login answer as its host would pass it.
		Intent i = shadowOf(login).getNextStartedActivity().setClass(login, DashboardActivity.class);
		// Pairs are read as k and k+1, so extras must have an even length; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		// setup runs create, start and resume, which start the loads that esperar then waits for.
		DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class, i).setup().get();
		esperar();
		return d;
	}

	/** Waits until the progress dialogs of the loads have closed. */
	static void esperar() throws Exception {
		// Passes once no dialog shown so far is still showing; Screens.await keeps checking until
		// then.
		Screens.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** The menu's buttons that show, or those that don't. */
	static String botones(DashboardActivity d, boolean visibles) {
		List<String> botones = new ArrayList<>();
		// The menu is taken as the parent of btn_cargue, and every child is cast to Button, so the
		// layout must hold only buttons there.
		ViewGroup menu = (ViewGroup) d.findViewById(R.id.btn_cargue).getParent();
		for (int k = 0; k < menu.getChildCount(); k++) {
			// Compares visibility with the flag, so INVISIBLE and GONE both count as hidden.
			if ((menu.getChildAt(k).getVisibility() == View.VISIBLE) == visibles) {
				botones.add(((Button) menu.getChildAt(k)).getText().toString());
			}
		}
		// List.toString gives the "[a, b]" form the tests assert.
		return botones.toString();
	}

	/** Each button opens its screen with the user's LOGINUSER and RUTA, and the extras given as name, value pairs. */
	static void abre(DashboardActivity d, String user, Object[]... abre) {
		// Each array is a button id, the expected activity class, then name, value extras; buttons
		// are clicked in order and each takes the next started intent.
		for (Object[] b : abre) {
			d.findViewById((Integer) b[0]).performClick();
			Intent i = shadowOf(d).getNextStartedActivity();
			assertEquals(((Class<?>) b[1]).getName(), i.getComponent().getClassName());
			// Joined with "|" so one assert covers both extras.
			assertEquals(user + "|" + RUTA, i.getStringExtra("LOGINUSER") + "|" + i.getStringExtra("RUTA"));
			for (int k = 2; k < b.length; k += 2) {
				// Compared with getStringExtra, so each listed extra must have been put as a
				// String.
				assertEquals(b[k + 1], i.getStringExtra((String) b[k]));
			}
		}
	}

	@Test
	public void menuShowsTheUsersModulesAndOpensTheirScreens() throws Exception {
		DashboardActivity d = dashboard();
		// The buttons USER's modules make visible, in layout order.
		assertEquals("[Confirmacion de entrega, Sincronizacion manual remesas, Cargue de remesas, Aviso de llegada del conductor,"
				+ " Cargar inventario inicial, Toma de inventario inicial, Visor de inventario inicial, Precargue de vehiculos,"
				+ " Certificacion de inventarios, Ingreso e inspeccion, Consulta de danos, Salidas, Vehiculos en taller]", botones(d, true));
		abre(d, USER, new Object[] { R.id.btn_confirmacion_entrega, visorcondirmacion.class, "bodegas", "BOGOTA" },
				new Object[] { R.id.btn_tomainventario, tomainventario_inicial.class }, new Object[] { R.id.btn_visorinventarioinicial, tab_inventarioinicial.class },
				new Object[] { R.id.btn_precargue, visordeprecargue.class }, new Object[] { R.id.btn_certificacion, certificaciondeinventarios.class },
				new Object[] { R.id.btn_ingresos, ingresos_einspeccion.class, "ACCION", "INSP_INGRESO" }, new Object[] { R.id.btn_consultadanos, tab_danos.class },
				new Object[] { R.id.btn_salidas, salidas_inspeccion.class },
				new Object[] { R.id.btn_vehiculosentaller, vehiculosentaller.class, "tipousuario", "VTA", "permisos", "PR,CI,CE,SM,CG,LL,II,VV,VTA,IP,SD,CDA" });

		// the seeded supervisor has every module: only the buttons no module names stay hidden
		String supervisor = "supervisor@talrano.example";
		d = entrar(supervisor);
		// Only these two stay hidden for the supervisor; every other button in the menu shows.
		assertEquals("[Descargue de remesas, Control de ingresos]", botones(d, false));
		abre(d, supervisor, new Object[] { R.id.btn_recepcionvehiculo, recepcion_vehiculos_colision.class, "ACCION", "RECEPCIONVEHICULO" },
				new Object[] { R.id.btn_cotizacion, cotizacion_colision.class, "ACCION", "COTIZACIONCOLISION" },
				new Object[] { R.id.btn_col_tecnicos, operaciones_tecnicos_colision.class, "ACCION", "OPERACIONESCOLISION" },
				new Object[] { R.id.btn_transito, transito_colision.class, "ACCION", "TRANSITOCOLISION" },
				new Object[] { R.id.btn_salidasmotos, salidas_distribucion_motos.class }, new Object[] { R.id.btn_inspeccionsalida, inspeccion_salidas.class },
				new Object[] { R.id.btn_ingresomotos, ingresos_einspeccionmotos.class }, new Object[] { R.id.btn_improntas, tomaimprontas.class },
				new Object[] { R.id.btn_inspecion1, ingresosapatio.class }, new Object[] { R.id.btn_ingreso_offline, tab_tomaingreso.class },
				new Object[] { R.id.Btn_libEntrada, tab_visorentradas.class }, new Object[] { R.id.Btn_asigEntrada, asignacion_conductor.class },
				new Object[] { R.id.Btn_peticionesAlmac, visor_peticiones.class },
				new Object[] { R.id.btn_inspalmac, ingresos_einspeccion.class, "ACCION", "INSP_PDI" },
				new Object[] { R.id.btn_verificacionexterior, ingresos_einspeccion.class, "ACCION", "VERIFICACIONEXTERIOR" },
				new Object[] { R.id.btn_finembellecimiento, ingresos_einspeccion.class, "ACCION", "FINALIZARPOLICHADO" },
				new Object[] { R.id.btn_inspeccionfinal, ingresos_einspeccion.class, "ACCION", "INSPECCIONFINAL" });
	}

	/** CI, PR and CE load at start-up; the remesa the portal holds is confirmed in its screens and synced; btn_cargue loads the truck's. */
	@Test
	public void startUpLoadsAndARemesaHeldByThePortalIsConfirmedAndSynced() throws Exception {
		Screens.sdcard();
		DashboardActivity d = dashboard();
		// The start-up loads copy the portal's certificaciones and precargues into local tables;
		// both sides give "certifications precargues" counts, which must match.
		assertEquals(portal("SELECT (SELECT COUNT(*) FROM certificaciones) || ' ' || COUNT(*) FROM precargues"),
				local("SELECT (SELECT COUNT(*) FROM certificacionvehiculos) || ' ' || COUNT(*) FROM precarguedevehiculos"));
		visorcondirmacion v = (visorcondirmacion) RemesasTest.click(d, R.id.btn_confirmacion_entrega);
		// The "todas" tab lists the remesas waiting for confirmation.
		remesas_por_confirmar pendientes = Screens.tab(v, "todas", remesas_por_confirmar.class);
		ListView lista = (ListView) pendientes.findViewById(R.id.listviewperso);
		assertEquals("0100602 0300601", ((Map<?, ?>) lista.getItemAtPosition(0)).get("remesa") + " " + ((Map<?, ?>) lista.getItemAtPosition(1)).get("remesa"));
		// Picks the second row, which the previous assert shows is 0300601.
		lista.performItemClick(null, 1, 1);
		// Receives the vehicle by VIN; the inner firma call signs RemesaFirma with no value and
		// the outer one RemesaFirmaC with one, before confirmar.
		Activity t = new RemesasTest().recibir(RemesasTest.next(pendientes), "9BGKS48U0KB123601", false);
		RemesasTest.confirmar(RemesasTest.firma(RemesasTest.firma(t, R.id.RemesaFirma, null), R.id.RemesaFirmaC, "4321"));
		// Syncing sends the confirmation to the portal, which stores the user and the receiver's
		// name.
		RemesasTest.sincronizar(v);
		assertEquals(USER + "|Carlos Rojas", portal("SELECT usuario, nombre FROM confirmaciones WHERE remesa='0300601'"));

		// btn_cargue starts agregar_cargue and also loads the truck's remesas locally; esperar
		// lets that load finish before the local query.
		d.findViewById(R.id.btn_cargue).performClick();
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(agregar_cargue.class.getName(), i.getComponent().getClassName());
		esperar();
		// The loaded remesa is stored with its destination and confirmado NO.
		assertEquals("BARRANQUILLA NO", local("SELECT destino || ' ' || confirmado FROM confirmaciones WHERE remesa='0300603'"));

		// loaded, it goes on its way ("En ruta", which the CE load reads) and is not offered for loading again
		agregar_cargue cargue = Robolectric.buildActivity(agregar_cargue.class, i).setup().get();
		Spinner remesas = (Spinner) cargue.findViewById(R.id.Spinner04);
		// Steps through the spinner until the selected item starts with 0300603.
		for (int k = 0; k < remesas.getCount() && !remesas.getSelectedItem().toString().startsWith("0300603"); k++) {
			remesas.setSelection(k);
		}
		// Idles the main looper so the selection's listeners run before the clicks that follow.
		shadowOf(Looper.getMainLooper()).idle();
		Screens.click(cargue, R.id.confirmo);
		Screens.click(cargue, R.id.btnAdicionar);
		SalidasTest.photo(cargue);
		Screens.click(cargue, R.id.generarIngreso);
		// Polls until the portal marks the remesa "En ruta".
		Screens.await(() -> portal("SELECT estado FROM remesas WHERE remesa='0300603'").equals("En ruta"));
		// Loading again must not add a second row for a remesa already on its way: the count stays
		// 1.
		d.findViewById(R.id.btn_cargue).performClick();
		esperar();
		assertEquals("1", local("SELECT COUNT(*) FROM confirmaciones WHERE remesa='0300603'"));
	}

	@Test
	public void reloadsKeepOneCopyOfEachVehicleAndTheDriversKey() throws Exception {
		// Only the CE and SM modules; Btn_sincronizar runs their load a second time.
		DashboardActivity d = dashboard("modulos", "CE,SM");
		d.findViewById(R.id.Btn_sincronizar).performClick();
		esperar();
		// After the reload the remesa still has 2 detail rows and keeps the driver's key, so the
		// load neither doubles rows nor drops the key.
		assertEquals("2 8765", local("SELECT (SELECT COUNT(*) FROM confirmaciones_detalle WHERE remesa='0100602') || ' ' || claveconductor"
				+ " FROM confirmaciones WHERE remesa='0100602'"));
	}

	@Test
	public void driverArrivalIsSent() throws Exception {
		dashboard().findViewById(R.id.Btn_avisollegada).performClick();
		AlertDialog aviso = RemesasTest.dialogo();
		RemesasTest.escribir(aviso, R.id.editCedula, "80111222");
		RemesasTest.escribir(aviso, R.id.editNombre, "Mario Castro");
		RemesasTest.escribir(aviso, R.id.editCantidad, "3");
		// The positive button sends the three fields; idling lets the answer's toast be posted
		// before it is read.
		aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Se ha registrado el aviso de llegada correctamente ", ShadowToast.getTextOfLatestToast());
		assertEquals("80111222|Mario Castro|3", portal("SELECT cedula, nombre, cantidad FROM llegadas WHERE cedula='80111222'"));
		// Besides the portal row, the arrival is logged locally with the user and the cedula in
		// the vin column.
		assertEquals(USER + " 80111222", local("SELECT usuario || ' ' || vin FROM logregistros WHERE log LIKE 'Registro de llegada%'"));
	}

	/** The hourly task's first run comes 5 s after the start. */
	@Test
	public void portalMessagesForTheStoreAreShown() throws Exception {
		// codtienda chooses the store whose portal messages are fetched.
		dashboard("codtienda", "002");
		String mensaje = "Inventario general el 30 de diciembre";
		// Only toasts with a custom view are checked, since the message is found in that view's
		// toastText.
		Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(t -> t.getView() != null
				&& mensaje.equals(((TextView) t.getView().findViewById(R.id.toastText)).getText().toString())));
		NotificationManager n = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The same message must also appear as a notification's EXTRA_TEXT.
		assertTrue(shadowOf(n).getAllNotifications().stream().anyMatch(nota -> mensaje.equals(nota.extras.getString(Notification.EXTRA_TEXT))));
	}

	/** vehiculosentaller lists the vehicle the VTA load brought; its work order is closed under it, back to the open dashboard. */
	@Test
	public void workOrderOfAVehicleInTheWorkshopIsClosed() throws Exception {
		DashboardActivity d = dashboard();
		d.findViewById(R.id.btn_vehiculosentaller).performClick();
		relacionvehiculosentaller travesa = Screens.tab(TallerTest.next(d, vehiculosentaller.class), "travesa", relacionvehiculosentaller.class);
		ListView vehiculos = (ListView) travesa.findViewById(R.id.listviewperso);
		// Finds the row by the plate text rather than by position, so the list's order does not
		// matter.
		int fila = shadowOf(vehiculos).findIndexOfItemContainingText("SXT477");
		vehiculos.performItemClick(null, fila, 0);
		item_vehiculosentaller item = TallerTest.next(travesa, item_vehiculosentaller.class);
		cierraordenentrada cierre = Screens.tab(item, "cerrar", cierraordenentrada.class);
		assertEquals("SXT477 Mario Castro", Screens.text(cierre, R.id.txtplaca) + " " + Screens.text(cierre, R.id.descripcioncertificaciontitulo));
		TallerTest.confirm(cierre);
		// The portal's work order 5000 gets today's date and the user as closer.
		assertEquals(TallerTest.HOY + "|" + USER, portal("SELECT fechacierre, usuariocierre FROM entradas_taller WHERE otrabajo=5000"));
		Intent vuelta = shadowOf(cierre).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), vuelta.getComponent().getClassName());
		// Masking with the two flags checks both are set while allowing any others the screen
		// adds.
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		assertEquals(flags, vuelta.getFlags() & flags);
		assertTrue(cierre.isFinishing());
	}

	@Test
	public void workOrderIsNotClosedWithServiceOrdersOpenOrAWrongDate() throws Exception {
		// A vehicle with open service reasons shows the atencion notice and hides confirmo, so it
		// cannot be closed.
		cierraordenentrada abierta = Screens.start(cierraordenentrada.class, TallerTest.vehiculo("SXT481", "Carlos Rojas", "5001", TallerTest.RAZONES_SXT481));
		assertTrue(RemesasTest.visible(abierta, R.id.atencion) && !RemesasTest.visible(abierta, R.id.confirmo));

		// The same screen with a blank reasons value leaves confirmo available for the date check
		// below.
		cierraordenentrada cierre = Screens.start(cierraordenentrada.class, TallerTest.vehiculo("SXT477", "Mario Castro", "5000", " "));
		((EditText) cierre.findViewById(R.id.txtfechaestimada)).setText("2026/13/45");
		((CheckBox) cierre.findViewById(R.id.confirmo)).setChecked(true);
		cierre.findViewById(R.id.btnAdicionar).performClick();
		assertEquals("Error: La fecha no es Valida", ShadowToast.getTextOfLatestToast());
		// No work order was closed with that date, and no screen follows.
		assertEquals("", portal("SELECT otrabajo FROM entradas_taller WHERE fechacierre='2026/13/45'"));
		assertNull(shadowOf(cierre).getNextStartedActivity());
	}
}
