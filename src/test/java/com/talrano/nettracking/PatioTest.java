/*
 * Covers the yard screens: releasing a driver's vehicles to the yard, the damage history of a VIN,
 * pending yard requests with a Bluetooth printer, driver assignment and the list of local
 * inspections. The LayoutTabHost shadow applies to every TabActivity in this class, so tab screens
 * use the TabHost from their own layout. start passes the same extras the dashboard does. type
 * sets text, which is enough to trigger each screen's lookup. row flattens chosen keys of an
 * adapter row, so that one assertion can cover many fields.
 */
package com.talrano.nettracking;

import static com.talrano.nettracking.Screens.portal;
import static com.talrano.nettracking.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrano.nettracking.library.DatabaseHandler;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowTabActivity;

/** The yard screens: release to the yard, damages, yard requests, driver assignment, local inspections. */
@RunWith(AppTestRunner.class)
@Config(shadows = PatioTest.LayoutTabHost.class)
public class PatioTest {

	/** getTabHost as on a device, the layout's (Robolectric's is a new one without tab widget: tab_danos' clearAllTabs fails). */
	@Implements(TabActivity.class)
	public static class LayoutTabHost extends ShadowTabActivity {
		/**
		 * Robolectric injects the activity this shadow stands for.
		 */
		@RealObject
		TabActivity activity;

		@Implementation
		protected TabHost getTabHost() {
			// Returns the TabHost inflated under android.R.id.tabhost, or null when the layout has
			// none.
			return (TabHost) activity.findViewById(android.R.id.tabhost);
		}
	}

	/** As DashboardActivity starts its modules. */
	static <T extends Activity> T start(Class<T> type) {
		// Every screen here gets the same login and portal route.
		return Screens.start(type, "LOGINUSER", "inspector@talrano.example", "RUTA", "https://portal.example/portal/");
	}

	/**
	 * Setting the text triggers the screen's lookup, as the checks right after each call rely on.
	 */
	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String dialog() {
		// Only the most recent alert dialog is read, so each check must come right after the
		// action that shows it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Fields of a SimpleAdapter row, joined by "|". */
	static String row(ListView l, int i, String... keys) {
		// The adapter's items must be maps, or this cast fails.
		Map<?, ?> m = (Map<?, ?>) l.getAdapter().getItem(i);
		StringBuilder s = new StringBuilder();
		for (String k : keys) {
			// A missing key adds "null". The separator is skipped while the builder is still
			// empty, so an empty first value drops the leading bar: values "" and "B" give "B",
			// not "|B".
			s.append(s.length() > 0 ? "|" : "").append(m.get(k));
		}
		return s.toString();
	}

	@Test
	public void driverReleasesHisVehiclesIntoTheYardOneByOne() throws Exception {
		tab_visorentradas visor = start(tab_visorentradas.class);
		type(visor, R.id.codConductor, "CND000000000001");
		// A known driver code fills his name and his first vehicle to release, with its three
		// timestamps.
		assertEquals("Carlos Rodriguez", text(visor, R.id.nombreConductor));
		assertEquals("9GDR435GTF45GTFG5", text(visor, R.id.vin));
		assertEquals("Chevrolet Zafira - CD 2.0", text(visor, R.id.ModeloReferencia));
		assertEquals("2024-05-02 07:55|2024-05-02 08:10|2024-05-02 08:40",
				text(visor, R.id.fecing) + "|" + text(visor, R.id.fecinginsp) + "|" + text(visor, R.id.fecingasig));
		((Spinner) visor.findViewById(R.id.spin_sector)).setSelection(1);
		((Spinner) visor.findViewById(R.id.spin_posiciones)).setSelection(2);
		// Idles so that the listeners for sector index 1 and position index 2 have run before the
		// release; those indices become Sector B and 03.
		shadowOf(Looper.getMainLooper()).idle();

		View liberar = visor.findViewById(R.id.Btn_liberar);
		liberar.performClick();
		// The released vehicle must carry the chosen sector and position and a release timestamp.
		assertEquals("Sector B|03", portal("SELECT sector, posicion FROM vehiculos WHERE idvin=101 AND liberado_ts IS NOT NULL"));
		// After a release, the screen moves on to the same driver's next vehicle.
		assertEquals("9GDR435GTF45GTFG6", text(visor, R.id.vin));
		liberar.performClick();
		// Releasing the last vehicle clears the VIN field, shows this dialog and hides the button.
		assertEquals("Liberacion Exitosa y no tiene mas por liberar!!!!", dialog());
		assertEquals("", text(visor, R.id.vin));
		assertEquals(View.INVISIBLE, liberar.getVisibility());
	}

	@Test
	public void unknownDriverOrNoVehicleToRelease() {
		tab_visorentradas visor = start(tab_visorentradas.class);
		type(visor, R.id.codConductor, "CND000000000099");
		// An unknown code fills the name field with a placeholder; a known driver with nothing
		// pending gets a dialog instead.
		assertEquals("Conductor No Existe", text(visor, R.id.nombreConductor));
		type(visor, R.id.codConductor, "CND000000000004");
		assertEquals("Luis Gomez", text(visor, R.id.nombreConductor));
		assertEquals("No tiene ningun vehiculo por liberar", dialog());
	}

	@Test
	public void damagesOfAVinAreListed() {
		tab_danos danos = start(tab_danos.class);
		type(danos, R.id.vinsalida, "9GAJM52306B012345");
		assertEquals("Chevrolet Spark - GT 1.2", text(danos, R.id.ModeloReferencia));
		// Screens.tab opens the "todas" tab and returns the activity behind it.
		danosencontrados tab = Screens.tab(danos, "todas", danosencontrados.class);
		ListView lista = list(tab, R.id.listviewperso);
		assertEquals(2, lista.getCount());
		assertEquals("9GAJM52306B012345|Bodega: Patio Siberia|Rayon|Leve|Rayon de 3 cm|inspector@talrano.example|Fecha de Inspeccion: 2024-05-02 09:20:00",
				row(lista, 0, "titre", "patio", "description", "gravedad", "observaciones", "usuario", "fechains"));
		assertEquals("Abolladura|Moderada", row(lista, 1, "description", "gravedad"));

		// capturacertificacion is built from the tab's own intent and must list the same damages,
		// including their observations.
		capturacertificacion copia = Robolectric.buildActivity(capturacertificacion.class, tab.getIntent()).setup().get();
		assertEquals("Golpe de granizo", row(list(copia, R.id.listviewperso), 1, "observaciones"));
	}

	@Test
	public void vinWithoutDamagesShowsAnEmptyHistoryAndAnUnknownVinNothing() {
		tab_danos danos = start(tab_danos.class);
		type(danos, R.id.vinsalida, "9GDR435GTF45GTFG5");
		assertEquals("Chevrolet Zafira - CD 2.0", text(danos, R.id.ModeloReferencia));
		// A VIN without damages still gets its model and a tab, but the list is empty.
		assertEquals(0, list(Screens.tab(danos, "todas", danosencontrados.class), R.id.listviewperso).getCount());

		// A fresh screen is used, so the unknown VIN's state is checked without the tabs of the
		// earlier VIN.
		danos = start(tab_danos.class);
		type(danos, R.id.vinsalida, "9GAJM52306B099999");
		assertEquals("", text(danos, R.id.ModeloReferencia));
		// For an unknown VIN the model stays empty and no tab is added at all.
		assertEquals(0, danos.getTabHost().getTabWidget().getTabCount());
	}

	@Test
	public void pendingYardRequestsAndThePairedPrinter() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// A bonded device with this address is what the screen connects to when a request is
		// clicked.
		shadowOf(adapter).setBondedDevices(Set.of(ShadowBluetoothDevice.newInstance("00:1D:DF:87:12:AF")));

		visor_peticiones visor = start(visor_peticiones.class);
		visor_peticiones_sinsol sinsol = Screens.tab(visor, "todas", visor_peticiones_sinsol.class);
		ListView lista = list(sinsol, R.id.listviewperso);
		assertEquals(2, lista.getCount());
		assertEquals("9GAJM52306B012348|Patio Siberia|Sector B|04|SI|1/2|Tapetes, kit de carretera",
				row(lista, 0, "vin", "nmpatio", "fila", "columna", "almac_alistamiento", "almac_combus", "almac_accesorios"));

		// Clicking the request at position 1 opens the printer connection and shows that row's
		// VIN.
		lista.performItemClick(null, 1, 0);
		assertTrue(sinsol.mmSocket.isConnected());
		sinsol.stopWorker = true;
		assertEquals("Vin : 9GAJM52306B012349", dialog());
	}

	@Test
	public void bluetoothOffIsAskedToTurnOnAndTheVinStillShows() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		visor_peticiones_sinsol sinsol = Screens.tab(start(visor_peticiones.class), "todas", visor_peticiones_sinsol.class);
		list(sinsol, R.id.listviewperso).performItemClick(null, 0, 0);
		// With Bluetooth off, clicking a row asks to enable it instead of connecting, so no socket
		// exists; the dialog still names the row-0 VIN.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(sinsol).getNextStartedActivityForResult().intent.getAction());
		assertNull(sinsol.mmSocket);
		assertEquals("Vin : 9GAJM52306B012348", dialog());
	}

	@Test
	public void driverIsAssignedAnInspectedVehicleInTheYard() throws Exception {
		asignacion_conductor asig = start(asignacion_conductor.class);
		type(asig, R.id.codConductor, "CND000000000002");
		assertEquals("Maria Lopez", text(asig, R.id.nombreConductor));
		// A driver with no pending vehicles sees a single message row, and the VIN field is
		// enabled.
		assertEquals("No tiene vines pendientes por liberar", list(asig, R.id.listaContenido).getItemAtPosition(0));
		assertTrue(asig.findViewById(R.id.codconductor).isEnabled());

		type(asig, R.id.codconductor, "9GAJM52306B012345");
		// The lookup fills the model, the status and idvin 103, and it shows the assign button.
		assertEquals("Chevrolet Spark - GT 1.2|Almacenamiento|103",
				text(asig, R.id.ModeloReferencia) + "|" + text(asig, R.id.statusVin) + "|" + text(asig, R.id.idvin));
		View asignar = asig.findViewById(R.id.btn_asignar);
		assertEquals(View.VISIBLE, asignar.getVisibility());
		asignar.performClick();
		// Assigning writes the driver code and the assigning login onto vehicle 103.
		assertEquals("CND000000000002|inspector@talrano.example", portal("SELECT conductor, usuario_asigna FROM vehiculos WHERE idvin=103"));
		// Both code fields are cleared, ready for the next driver.
		assertEquals("", text(asig, R.id.codConductor) + text(asig, R.id.codconductor));
	}

	@Test
	public void vehicleAssignedNotInspectedOrNotInTheYardIsRefused() throws Exception {
		asignacion_conductor asig = start(asignacion_conductor.class);
		type(asig, R.id.codConductor, "CND000000000003");
		// This driver still has a pending vehicle, so the VIN field is disabled; setting its text
		// still runs the lookup.
		assertTrue(list(asig, R.id.listaContenido).getItemAtPosition(0).toString()
				.startsWith("Vin: 9GAJM52306B012347 - Chevrolet Onix - Ingresado hace = 2"));
		assertFalse(asig.findViewById(R.id.codconductor).isEnabled());

		View asignar = asig.findViewById(R.id.btn_asignar);
		type(asig, R.id.codconductor, "9GAJM52306B012347");
		// A VIN already assigned to this driver is refused with the driver code and the assignment
		// time.
		assertTrue(dialog().contains("asignado aL CONDUCTOR CODIGO:  CND000000000003 En la Fecha y Hora: 20"));
		type(asig, R.id.codconductor, "9GAJM52306B012346");
		assertTrue(dialog().contains("NO HA SIDO INSPECCIONADO"));
		type(asig, R.id.codconductor, "9GAJM52306B099999");
		assertTrue(dialog().contains("NO HA INGRESADO AL PATIO"));
		// After these refusals, the assign button is hidden.
		assertEquals(View.INVISIBLE, asignar.getVisibility());
		// Only the not-inspected VIN and the not-in-yard VIN leave rows in mensajes, and the
		// already-assigned VIN leaves none. LISTAGG orders the rows by id and joins them with a
		// space.
		assertEquals("9GAJM52306B012346|Chevrolet Spark|104|1 9GAJM52306B099999|Para actualizar manualmente en preingreso|sin Dato|2",
				portal("SELECT LISTAGG(CONCAT_WS('|', vin, modelo, idvin, error), ' ') WITHIN GROUP (ORDER BY id) FROM mensajes"
						+ " WHERE conductor='CND000000000003'"));
	}

	@Test
	public void localInspectionsAreListedWithTheirSentState() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Two local inspections, one sent (SI) and one not (NO), give the list one row of each
		// state.
		db.addInspeccion("SI", "9GAJM52306B012345", "103", "Planta", "Porteria", "Rayon", "Leve", "Capo", "Rayon de 3 cm",
				"inspector@talrano.example", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
		db.addInspeccion("NO", "9GDR435GTF45GTFG5", "101", "Planta", "Porteria", "", "", "", "Sin novedad",
				"inspector@talrano.example", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
		db.actInspeccion2("1");

		ListView lista = list(Robolectric.setupActivity(vaverias_todo.class), R.id.listviewperso);
		assertEquals(2, lista.getCount());
		// A sent row shows the notebook_accept icon, and an unsent row shows notebook_delete.
		assertEquals("9GAJM52306B012345|Rayon|Leve|Rayon de 3 cm|SI|" + R.drawable.notebook_accept,
				row(lista, 0, "titre", "description", "gravedad", "observaciones", "enviado", "img"));
		assertEquals("NO|" + R.drawable.notebook_delete, row(lista, 1, "enviado", "img"));
		// Clicking a row shows its VIN in a dialog.
		lista.performItemClick(null, 1, 0);
		assertEquals("Vin : 9GDR435GTF45GTFG5", dialog());
	}
}
