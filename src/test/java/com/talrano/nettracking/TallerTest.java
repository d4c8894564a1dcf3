package com.talrano.nettracking;

import static com.talrano.nettracking.Screens.portal;
import static com.talrano.nettracking.Screens.await;
import static com.talrano.nettracking.Screens.text;
import static com.talrano.nettracking.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.talrano.nettracking.library.DatabaseHandler;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** The workshop: vehicles in it by fleet, one vehicle, its entry, its service orders and preventives. */
@RunWith(AppTestRunner.class)
public class TallerTest {

	/** What DashboardActivity hands vehiculosentaller; the workshop screens hand on the first three. */
	static final String[] JEFE = { "LOGINUSER", "jefetaller@talrano.example", "tipousuario", "VTA", "permisos", "CE,VT,VTA",
			"RUTA", "https://portal.example/portal/" };
	/**
	 * The seven keys in the order vehiculo fills them; extras(intent, SIETE) gives a "|"-joined
	 * fingerprint that compares what one screen received with what it passes on.
	 */
	static final String[] SIETE = { "LOGINUSER", "placa", "conductor", "otrabajo", "razonentrada", "tipousuario", "permisos" };
	/**
	 * The seeded entry reasons of SXT481: reasons are separated by ##, each starts with its number
	 * and ->, and its fields are separated by colons. The second one is expected as the first
	 * order's solicitudservicio, and the first one's fields end up in a preventive's order.
	 */
	static final String RAZONES_SXT481 = "1->MP:Cambio aceite motor:10000:MOTOR:150000##2->MC:Revisar frenos delanteros";
	/**
	 * Today in yyyy/MM/dd, the form the portal columns fechacierre and fechaestimada are compared
	 * against.
	 */
	static final String HOY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

	/** The seven extras a vehicle row passes on, for a seeded vehicle in the workshop. */
	static String[] vehiculo(String placa, String conductor, String otrabajo, String razones) {
		// Takes the user, tipousuario and permisos values from JEFE's odd indexes 1, 3 and 5, so a
		// vehicle screen gets the same user as the workshop.
		return new String[] { "LOGINUSER", JEFE[1], "placa", placa, "conductor", conductor, "otrabajo", otrabajo,
				"razonentrada", razones, "tipousuario", JEFE[3], "permisos", JEFE[5] };
	}


	/** The screen the activity started, checked and built as it was started. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// taken once; later calls see the next one.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** A vehicle's first open service order, opened from its list. */
	static administrar_orden_de_servicio primeraOrden(String[] vehiculo) {
		// The vehicle screen lists its service orders; clicking row 0 must start
		// administrar_orden_de_servicio.
		item_vehiculosentaller item = start(item_vehiculosentaller.class, vehiculo);
		((ListView) item.findViewById(R.id.listaitems)).performItemClick(null, 0, 0);
		return next(item, administrar_orden_de_servicio.class);
	}

	/**
	 * A missing extra joins as the text null, so a dropped key still changes the fingerprint.
	 */
	static String extras(Intent i, String... keys) {
		List<String> values = new ArrayList<>();
		for (String k : keys) {
			values.add(i.getStringExtra(k));
		}
		return String.join("|", values);
	}

	/**
	 * The list rows are maps, and List.toString gives forms such as [GTR903]; a row without the
	 * key throws.
	 */
	static String column(Activity list, String key) {
		ListAdapter a = ((ListView) list.findViewById(R.id.listviewperso)).getAdapter();
		List<String> values = new ArrayList<>();
		for (int k = 0; k < a.getCount(); k++) {
			values.add(((Map<?, ?>) a.getItem(k)).get(key).toString());
		}
		return values.toString();
	}



	/** Types into a suggestion field and picks the portal's suggestion at pos; the pick's own lookup answers too. */
	static void pick(Activity a, String typed, int pos) throws Exception {
		AutoCompleteTextView field = (AutoCompleteTextView) a.findViewById(R.id.autoCompleteTextView1);
		field.setText(typed);
		// Waits until the portal's suggestions hold at least pos + 1 entries.
		await(() -> field.getAdapter() != null && field.getAdapter().getCount() > pos);
		ListAdapter suggestions = field.getAdapter();
		// The listener needs an AdapterView parent, so a spare ListView carries the same
		// suggestions, as the drop-down would.
		ListView list = new ListView(a);
		list.setAdapter(suggestions);
		field.getOnItemClickListener().onItemClick(list, null, pos, 0);
		// The field's adapter is replaced once the pick's own lookup has answered, so waiting for
		// that change means the filled-in fields are ready.
		await(() -> field.getAdapter() != suggestions);
	}

	/** Confirms and sends the screen's form; waits for the progress dialog some screens close from a thread. */
	static void confirm(Activity a) throws Exception {
		((CheckBox) a.findViewById(R.id.confirmo)).setChecked(true);
		a.findViewById(R.id.btnAdicionar).performClick();
		// The dialog is read right after the click. If none is showing, or the latest one is
		// already closed, the wait ends at once.
		Dialog progress = ShadowDialog.getLatestDialog();
		await(() -> progress == null || !progress.isShowing());
	}

	@Test
	public void refreshedListsShowEachFleetAndOpenAVehicle() {
		vehiculosentaller taller = start(vehiculosentaller.class, JEFE);
		// Refreshing restarts the workshop screen, so the tabs are read from the new instance that
		// next builds.
		taller.findViewById(R.id.actualizar).performClick();
		taller = next(taller, vehiculosentaller.class);
		assertEquals("[GTR903]", column(Screens.tab(taller, "pys", relacionvehiculosentaller_pys.class), "plaveh"));
		assertEquals("[WPN220]", column(Screens.tab(taller, "expreso", relacionvehiculosentaller_expreso.class), "plaveh"));
		relacionvehiculosentaller travesa = Screens.tab(taller, "travesa", relacionvehiculosentaller.class);
		assertTrue(column(travesa, "plaveh").endsWith("SXT481]"));
		assertTrue(column(travesa, "diasentaller").endsWith("3]"));

		ListView vehiculos = (ListView) travesa.findViewById(R.id.listviewperso);
		// The last row of the travesa tab is SXT481, so its seven extras must match the seeded
		// vehicle.
		vehiculos.performItemClick(null, vehiculos.getCount() - 1, 0);
		Intent item = shadowOf(travesa).getNextStartedActivity();
		assertEquals(item_vehiculosentaller.class.getName(), item.getComponent().getClassName());
		assertEquals(String.join("|", JEFE[1], "SXT481", "Carlos Rojas", "5001", RAZONES_SXT481, "VTA", "CE,VT,VTA"), extras(item, SIETE));
	}

	@Test
	public void aVehicleListsItsServiceOrdersAndOpensThem() {
		String[] sxt481 = vehiculo("SXT481", "Carlos Rojas", "5001", RAZONES_SXT481);
		item_vehiculosentaller item = start(item_vehiculosentaller.class, sxt481);
		ListView ordenes = (ListView) item.findViewById(R.id.listaitems);
		ordenes.performItemClick(null, 0, 0);
		Intent orden = shadowOf(item).getNextStartedActivity();
		assertEquals(administrar_orden_de_servicio.class.getName(), orden.getComponent().getClassName());
		assertEquals("7001|Frenos y Embragues Ltda|2->MC:Revisar frenos delanteros|FRENOS|" + extras(item.getIntent(), SIETE),
				extras(orden, "ordenservicio", "proveedor", "solicitudservicio", "sistema", SIETE[0], SIETE[1], SIETE[2], SIETE[3],
						SIETE[4], SIETE[5], SIETE[6]));
		// Ten characters, the length of a date like HOY.
		assertEquals(10, orden.getStringExtra("fecinicial").length());

		// Only the preventives tab's intent is checked; the tab is not started.
		Intent preventivos = shadowOf(shadowOf(item.getTabHost()).getSpecByTag("preventivos")).getContentAsIntent();
		assertEquals(visorpreventivosplaca.class.getName(), preventivos.getComponent().getClassName());
		assertEquals(extras(item.getIntent(), SIETE), extras(preventivos, SIETE));

		item.findViewById(R.id.entradaataller).performClick();
		Intent nueva = shadowOf(item).getNextStartedActivity();
		assertEquals(creacionordendeservicio.class.getName(), nueva.getComponent().getClassName());
		assertEquals(extras(item.getIntent(), SIETE), extras(nueva, SIETE));
	}

	@Test
	public void workshopEntryIsRegisteredWithItsActivities() throws Exception {
		vehiculosentaller taller = start(vehiculosentaller.class, JEFE);
		taller.findViewById(R.id.entradaataller).performClick();
		entrada_ataller entrada = next(taller, entrada_ataller.class);
		// Typing TKL and picking the first suggestion selects TKL123, whose model, mileage and
		// reason then fill the form.
		pick(entrada, "TKL", 0);
		assertEquals("FREIGHTLINER M2 2018|120000****124950|Revision de frenos", text(entrada, R.id.ModeloReferencia) + "|"
				+ text(entrada, R.id.ultimokm) + "|" + text(entrada, R.id.txtrazoningreso));

		Spinner preventivos = (Spinner) entrada.findViewById(R.id.preventivos);
		// The portal's first preventive is preselected and added; then a typed activity is added
		// as a task.
		assertEquals("Rotacion de llantas:5000:LLANTAS:125000", preventivos.getSelectedItem().toString());
		entrada.findViewById(R.id.btn_addpreventivo).performClick();
		((EditText) entrada.findViewById(R.id.txtObservacion)).setText("Revisar luces");
		((CheckBox) entrada.findViewById(R.id.checkadicionar)).setChecked(true);
		entrada.findViewById(R.id.btnAdicionarTarea).performClick();
		((EditText) entrada.findViewById(R.id.txtreportemecanico)).setText("Frena desviado");
		((EditText) entrada.findViewById(R.id.kilometros)).setText("124950");
		confirm(entrada);

		String ot = portal("SELECT otrabajo FROM entradas_taller WHERE placa='TKL123' AND reportemecanico='Frena desviado'");
		// Read in id order, the typed activity comes first and the preventive follows with an MP:
		// prefix.
		assertEquals("Revisar luces\nMP:Rotacion de llantas:5000:LLANTAS:125000",
				portal("SELECT actividad FROM actividades_entrada WHERE otrabajo=? ORDER BY id", ot));
		assertEquals("124950|" + HOY, portal("SELECT kilometros, fechaestimada FROM entradas_taller WHERE otrabajo=?", ot));
		// After saving, the entry screen starts another screen with the workshop user, type and
		// permissions.
		assertEquals(String.join("|", JEFE[1], "VTA", "CE,VT,VTA"),
				extras(shadowOf(entrada).getNextStartedActivity(), "LOGINUSER", "tipousuario", "permisos"));
	}

	@Test
	public void unscheduledPlateIsLockedInsteadOfFailing() throws Exception {
		// copyOf with 6 keeps the first three key/value pairs and drops RUTA.
		entrada_ataller entrada = start(entrada_ataller.class, Arrays.copyOf(JEFE, 6));
		pick(entrada, "UVB", 0);
		assertEquals("La Placa: UVB552 No esta programado para ingresar al taller",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The plate is refused by a dialog, and the confirm box is hidden so the form cannot be
		// sent.
		assertEquals(View.INVISIBLE, entrada.findViewById(R.id.confirmo).getVisibility());
	}

	@Test
	public void serviceOrderGetsTasksIsClosedAndANewOneIsCreated() throws Exception {
		// WPN220's first order is 7002, the number the task and closing queries use.
		administrar_orden_de_servicio admin = primeraOrden(vehiculo("WPN220", "Luis Pardo", "5002", "3->MC:Revisar sistema electrico"));

		addtareasordenservicio tareas = Screens.tab(admin, "agregartareas", addtareasordenservicio.class);
		// A task already on the order, as the portal returns it.
		assertEquals("1,Diagnostico electrico,0 - Electricos La 80",
				((ListView) tareas.findViewById(R.id.listaContenido2)).getAdapter().getItem(0));
		pick(tareas, "alternador", 0);
		assertEquals("Acuerdo", text(tareas, R.id.valorTarea));
		((CheckBox) tareas.findViewById(R.id.checkadicionar)).setChecked(true);
		tareas.findViewById(R.id.btnAdicionarTarea).performClick();
		confirm(tareas);
		// The new task row carries the order's otrabajo, the workshop user and the provider chosen
		// for the task.
		assertEquals("5002|jefetaller@talrano.example|1,Cambio de alternador,Acuerdo|Electricos La 80",
				portal("SELECT otrabajo, usuario, actividad, proveedor FROM orden_tareas WHERE oservicio='7002' AND actividad LIKE '%alternador%'"));
		// Saving tasks returns to the workshop screen.
		next(tareas, vehiculosentaller.class);

		cierraordenservicio cierre = Screens.tab(admin, "cerrarorden", cierraordenservicio.class);
		confirm(cierre);
		assertEquals(HOY + "|jefetaller@talrano.example", portal("SELECT fechacierre, usuariocierre FROM ordenes_servicio WHERE oservicio=7002"));
		next(cierre, vehiculosentaller.class);

		admin.findViewById(R.id.entradaataller).performClick();
		creacionordendeservicio nueva = next(admin, creacionordendeservicio.class);
		pick(nueva, "Electricos", 0);
		confirm(nueva);
		// oservicio greater than 7002 matches only the order just created, not the one closed
		// above.
		assertEquals("WPN220|Electricos La 80|3->MC:Revisar sistema electrico|999", portal("SELECT placa, proveedor, solicitud, rutakm"
				+ " FROM ordenes_servicio WHERE otrabajo='5002' AND oservicio > 7002 AND proveedor='Electricos La 80'"));
		next(nueva, vehiculosentaller.class);
	}

	@Test
	public void aTaskWithoutActivityIsRefused() throws Exception {
		administrar_orden_de_servicio admin = primeraOrden(vehiculo("WPN220", "Luis Pardo", "5002", "3->MC:Revisar sistema electrico"));
		addtareasordenservicio tareas = Screens.tab(admin, "agregartareas", addtareasordenservicio.class);
		ListView lista = (ListView) tareas.findViewById(R.id.listaContenido);
		// No activity is typed, so adding must leave the count as it was and show the error toast.
		int antes = lista.getAdapter().getCount();
		((CheckBox) tareas.findViewById(R.id.checkadicionar)).setChecked(true);
		tareas.findViewById(R.id.btnAdicionarTarea).performClick();
		assertEquals("Error: debe digitar una actividad!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(antes, lista.getAdapter().getCount());
	}

	@Test
	public void syncUploadsEachRemesaImageToBothServers() throws Exception {
		// Earlier copies are deleted so the length checks prove uploads from this run. The card
		// holds remesa_0300461.JPG, but the first server is expected to receive it as .jpg.
		File[] subidos = { new File(StandIns.ftpRoot, "FTP_USER/nuevositio/calidadimagenes/vines/remesa_0300461.png"),
				new File(StandIns.ftpRoot, "FTP_USER/nuevositio/calidadimagenes/vines/remesa_0300461.jpg"),
				new File(StandIns.ftpRoot, "FTP_IMAGES_USER/fotos/0300461_20261217120000.JPG") };
		for (File subido : subidos) {
			subido.delete();
		}
		new File("/mnt/sdcard").mkdirs();
		for (String name : new String[] { "remesa_0300461.png", "remesa_0300461.JPG", "0300461_20261217120000.JPG", "remesa_0300462.png" }) {
			Files.write(new File("/mnt/sdcard", name).toPath(), new byte[] { 1, 2, 3 });
		}
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addConfirmacionImage("0300461", "/0300461_20261217120000.JPG", "TKL123");
		// its .JPG is missing: the row stays pending
		db.addConfirmacionImage("0300462", "/0300462_20261217120000.JPG", "TKL123");
		// The sync button sits on the service order screen.
		primeraOrden(vehiculo("SXT481", "Carlos Rojas", "5001", RAZONES_SXT481)).findViewById(R.id.sincronizar).performClick();

		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog closes when the sync thread ends.
		await(() -> !progress.isShowing());
		for (File subido : subidos) {
			assertEquals(subido.getPath(), 3, subido.length());
		}
		// Only remesa 0300461, whose files all exist, is marked SI.
		assertEquals("0300461|SI\n0300462|NO", Screens.local("SELECT remesa, enviado FROM confirmaciones_images ORDER BY remesa"));
	}

	@Test
	public void preventiveBecomesAServiceOrder() throws Exception {
		vehiculosentaller taller = start(vehiculosentaller.class, JEFE);
		taller.findViewById(R.id.actualizar).performClick();
		visorpreventivosplaca visor = start(visorpreventivosplaca.class, vehiculo("SXT481", "Carlos Rojas", "5001", RAZONES_SXT481));
		assertEquals("[Cambio de aceite 15W40 y filtro]", column(visor, "actividades"));
		// The visor was started directly and not from the workshop, so next on the workshop still
		// finds the refresh it started.
		assertEquals("[GTR903]", column(Screens.tab(next(taller, vehiculosentaller.class), "pys", relacionvehiculosentaller_pys.class), "plaveh"));
		((ListView) visor.findViewById(R.id.listviewperso)).performItemClick(null, 0, 0);
		creacionordendeservicio orden = next(visor, creacionordendeservicio.class);
		pick(orden, "Lubricantes", 0);
		confirm(orden);
		// The order takes its inspection point, system and km from the vehicle's first reason,
		// Cambio aceite motor:10000:MOTOR.
		assertEquals("SXT481|Cambio aceite motor|MOTOR|10000", portal("SELECT placa, puntoinspeccion, tsistema, rutakm FROM ordenes_servicio"
				+ " WHERE otrabajo='5001' AND proveedor='Lubricantes del Norte'"));
		assertEquals("CE,VT,VTA", shadowOf(orden).getNextStartedActivity().getStringExtra("permisos"));
	}

	@Test
	public void entryServiceOrderTakesTheDefaultDateAndReturnsToTheWorkshop() throws Exception {
		creacionordenentrada orden = start(creacionordenentrada.class, vehiculo("GTR903", "Jorge Diaz", "5003", "4->MC:Cambiar llantas traseras"));
		((EditText) orden.findViewById(R.id.txtObservacion)).setText("Cambiar llantas traseras");
		// No date is entered, so the order's estimated date must default to today.
		pick(orden, "Llantas", 0);
		confirm(orden);
		assertEquals("GTR903|Llantas La Sabana|Cambiar llantas traseras|" + HOY + "|999", portal("SELECT placa, proveedor, solicitud,"
				+ " fechaestimada, rutakm FROM ordenes_servicio WHERE otrabajo='5003'"));
		// Saving returns to the workshop screen.
		next(orden, vehiculosentaller.class);
	}
}
