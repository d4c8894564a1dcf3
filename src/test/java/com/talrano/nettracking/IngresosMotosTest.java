package com.talrano.nettracking;

import static com.talrano.nettracking.Screens.local;
import static com.talrano.nettracking.Screens.portal;
import static com.talrano.nettracking.Screens.await;
import static com.talrano.nettracking.Screens.text;
import static com.talrano.nettracking.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.talrano.nettracking.library.DatabaseHandler;

import java.io.File;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandIns;

/** Motorcycle intake and the send status of a motorcycle's VIN, as DashboardActivity starts it (LOGINUSER, RUTA). */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IngresosMotosTest {

	static final String USER = "inspector@talrano.example";

	/**
	 * Runs before every test, so each one starts from the storage state that Screens.sdcard sets
	 * up.
	 */
	@Before
	public void sdcard() {
		Screens.sdcard();
	}

	/**
	 * The login passed here becomes the loginuser of every row the screen writes, and it decides
	 * how the portal answers, as the retired-user test shows.
	 */
	static ingresos_einspeccionmotos motos(String user) {
		return Screens.start(ingresos_einspeccionmotos.class, "LOGINUSER", user, "RUTA", "https://portal.example/portal/");
	}

	/** The scanner types the VIN and its Enter, which starts the lookup. */
	static void scan(Activity a, String vin) {
		((EditText) a.findViewById(R.id.codconductor)).setText(vin + "\n");
		// Idling the main looper runs the work that the text change posts, so the lookup's results
		// are on screen when scan returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Inspects: a damage picked from the lists (listed), a photo, then "Generar ingreso"; gives the photo. */
	static File inspect(ingresos_einspeccionmotos a, String vin) throws Exception {
		scan(a, vin);
		click(a, R.id.confirmo2);
		click(a, R.id.btn_si);
		((Spinner) a.findViewById(R.id.spinner1)).setSelection(6);
		((Spinner) a.findViewById(R.id.Spinner08)).setSelection(2);
		// Both spinner selections are made before this idle, so their listeners have run by the
		// time confirmo is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(a, R.id.confirmo);
		click(a, R.id.btnAdicionar);
		click(a, R.id.ImageButton00);
		// Screens.camera answers the screen's camera request and returns the file the screen
		// received; the intake test later compares that file's name and length.
		File foto = Screens.camera(a);
		// With spinner1 at position 6 and Spinner08 at position 2, the damage row must read
		// Manubrio before the intake is generated.
		assertEquals("Manubrio", ((ListView) a.findViewById(R.id.listaContenido)).getAdapter().getItem(0));
		click(a, R.id.generarIngreso);
		return foto;
	}

	@Test
	public void intakeWithADamageAndAPhotoReachesPortalAndFtp() throws Exception {
		String vin = "9C2JC4110KR000509";
		ingresos_einspeccionmotos screen = motos(USER);
		scan(screen, vin);
		// The lookup fills the model, the status and the portal's id for this VIN; 50109 is the
		// idvin that every later portal row must carry.
		assertEquals("Pulsar NS 200 - Deportiva|Almacenamiento|50109", text(screen, R.id.ModeloReferencia) + "|"
				+ text(screen, R.id.statusVin) + "|" + text(screen, R.id.idvin));
		// Two clicks on confirmo2 leave it where it started, and the VIN field must still be
		// enabled after that round trip.
		click(screen, R.id.confirmo2);
		click(screen, R.id.confirmo2);
		assertTrue(screen.findViewById(R.id.codconductor).isEnabled());
		// inspect scans the same VIN again on this screen before recording the damage.
		File foto = inspect(screen, vin);

		String conteo = "SELECT nroimagenes, idvin FROM imagen_conteos WHERE vin=?";
		// No portal table is read until the image count row exists, because the inspection, the
		// image and the count are sent after generarIngreso returns.
		await(() -> !portal(conteo, vin).isEmpty());
		// The chosen damage and severity sit between the fixed fields, and the last field is the
		// login that motos passed.
		assertEquals("ingreso|50109|Manubrio|Leve|Reserva|Devolución a transportador|Devolución a transportador|" + USER,
				portal("SELECT accion, idvin, descripcion, gravedad, combustible, responsable, devolucion, loginuser"
						+ " FROM inspecciones WHERE vin=?", vin));
		assertEquals(foto.getName() + "|50109|Ingreso", portal("SELECT archivo, idvin, accion FROM imagenes WHERE vin=?", vin));
		assertEquals(foto.length(), new File(StandIns.ftpRoot, "FTP_USER/calidadimagenes/vines/" + foto.getName()).length());
		// One photo gives a count of 1 against idvin 50109.
		assertEquals("1|50109", portal(conteo, vin));

		// A second screen scanning the same VIN must refuse it with a dialog that names the
		// inspector, and it must hide confirmo2 so a second intake cannot start.
		ingresos_einspeccionmotos otra = motos(USER);
		scan(otra, vin);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("El Vin ya fue inspeccionado en ingresos por el inspector " + USER + " en la fecha: 20"));
		assertEquals(View.INVISIBLE, otra.findViewById(R.id.confirmo2).getVisibility());
	}

	/** A user the portal has retired gets "envio": null for a photo: the error is written on that photo's row. */
	@Test
	public void refusedPhotoIsMarkedWithItsError() throws Exception {
		String vin = "9C2JC4110KR000510";
		inspect(motos("retirada@talrano.example"), vin);
		// The error is read from the local image row rather than the portal: enviado stays NO and
		// mensajeerror holds the server error text.
		await(() -> local("SELECT enviado, mensajeerror FROM inspeccion_images WHERE vin='" + vin + "'")
				.startsWith("NO|Error de envio de informacion :: ( No tiene conexion con Servidor 0 )"));
	}

	/** An image count sent without network stays pending, and the next run sends it. */
	@Test
	public void anImageCountThePortalDidNotTakeIsSentAgain() throws Exception {
		// Seeds a local, unsent count of 2 images for idvin 50111, so the timer task has something
		// to send.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addnroimagenes("9C2JC4110KR000511", "2", "50111");
		ingresos_einspeccionmotos screen = motos(USER);
		String conteo = "SELECT enviado FROM vinesnroimagenes WHERE idvin='50111'";
		// Runs the timer task once while offline, then waits on an empty task queued to
		// AsyncTask's serial executor. That executor runs tasks one at a time in order, so get
		// returns only after any task queued there before it has finished.
		Screens.offline(() -> {
			screen.new MyTimerTask().run();
			FutureTask<Void> hecho = new FutureTask<>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(hecho);
			return hecho.get();
		});
		// The failed send must leave the row at NO so that a later run picks it up again.
		assertEquals("NO", local(conteo));
		// A second run with the network back sends the count, and await holds until the local flag
		// turns SI.
		screen.new MyTimerTask().run();
		await(() -> "SI".equals(local(conteo)));
		assertEquals("2|50111", portal("SELECT nroimagenes, idvin FROM imagen_conteos WHERE vin='9C2JC4110KR000511'"));
	}

	/**
	 * Checks the send-status screen for a VIN that cannot re-enter, then the way back from that
	 * screen to the intake.
	 */
	@Test
	public void sendStatusOfAMotorcycleGoneOutThenBackToTheIntake() {
		String vin = "9C2JC4110KR000508";
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Two local image rows are written for the VIN, and actInspeccionimagen is applied to the
		// B file only, so the status screen should show one pending row and one sent row.
		db.addInspeccionImage(vin, "/" + vin + "_A.JPG", USER, "50108", "");
		db.addInspeccionImage(vin, "/" + vin + "_B.JPG", USER, "50108", "");
		db.actInspeccionimagen(vin, "/" + vin + "_B.JPG");

		ingresos_einspeccionmotos screen = motos(USER);
		scan(screen, vin);
		assertEquals("Estandar No Puede Reingresar", text(screen, R.id.statusVin));
		// btn_verificaenvio starts the status screen, which is built from the intent it sent so it
		// gets the same extras.
		click(screen, R.id.btn_verificaenvio);
		verificacion_vines_confirmados_motos estado = Robolectric
				.buildActivity(verificacion_vines_confirmados_motos.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		ListView list = (ListView) estado.findViewById(R.id.listviewperso);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the A file, still pending; the expected text ends in a space, exactly as the
		// screen writes it.
		assertEquals("Pendiente de Sincronizacion ", ((Map<?, ?>) list.getAdapter().getItem(0)).get("mensajeerror"));
		assertTrue(((String) ((Map<?, ?>) list.getAdapter().getItem(1)).get("mensajeerror")).startsWith("Envio Efectuado OK"));

		// Closing the status screen must start the intake screen again and finish itself; the
		// intent it sends back is also set up, to check that the intake screen accepts it.
		click(estado, R.id.btn_cerrar);
		Intent back = shadowOf(estado).getNextStartedActivity();
		assertEquals(ingresos_einspeccionmotos.class.getName(), back.getComponent().getClassName());
		Robolectric.buildActivity(ingresos_einspeccionmotos.class, back).setup();
		assertTrue(estado.isFinishing());
	}
}
