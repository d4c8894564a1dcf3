/*
 * Drives the four collision screens through the portal pages they show in a WebView, each screen
 * started with LOGINUSER, ACCION and RUTA extras. A test opens a screen with abrir and checks the
 * page URL it loaded. It then has the page ask for a photo through the JavaScript bridge (foto)
 * and runs the screen's MyTimerTask2 by hand. Finally it polls the portal's imagenes table with
 * enviada until the photo's record appears, and checks the file reached the FTP root. pendiente
 * puts rows straight into the local inspection-image queue, so the transit test can check that
 * photos queued before the screen opened are sent too.
 */
package com.talrano.nettracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrano.nettracking.library.DatabaseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandIns;

/** The collision screens, as DashboardActivity starts them: their portal pages, photos and uploads. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColisionTest {

	/**
	 * Login passed as LOGINUSER to every screen; enviada expects it back in the loginuser column
	 * of each portal record.
	 */
	static final String USER = "inspector@talrano.example";

	/**
	 * Runs before each test, ahead of any screen start, so every test begins with the storage set
	 * up by Screens.sdcard that foto and pendiente write into.
	 */
	@Before
	public void sdcard() {
		Screens.sdcard();
	}


	/**
	 * Starts type with the three extras DashboardActivity passes; the expected URLs show that the
	 * quotation and technician screens load their page from another host whatever RUTA says.
	 */
	static <T extends Activity> T abrir(Class<T> type, String accion) {
		return Screens.start(type, "LOGINUSER", USER, "ACCION", accion, "RUTA", "https://portal.example/portal/");
	}

	/**
	 * Every collision screen here shows its portal page in the view with id webView3, so the cast
	 * holds for all four.
	 */
	static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webView3);
	}

	/**
	 * A 64x48 bitmap saved as JPEG at quality 90 gives a non-empty file, which enviada's FTP size
	 * check needs; only the name is returned because that is the form the portal stores in
	 * archivo.
	 */
	static String jpg(File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getName();
	}

	/** The page asks for a photo of idserial; the camera writes it where asked. Gives the file's name. */
	static String foto(Activity a, String idserial) throws Exception {
		// Calls performClick through the page's bridge with the serial, as the page itself would;
		// the screen answers by starting the camera.
		Screens.bridge(web(a), "performClick", idserial);
		// The camera intent carries its output Uri in EXTRA_OUTPUT; writing the JPEG there before
		// delivering the result mimics a camera that has already saved, so the screen finds a real
		// file.
		Intent camara = shadowOf(a).getNextStartedActivity();
		String name = jpg(new File(((Uri) camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Delivering RESULT_OK lets the screen add a thumbnail to ventanafotos and queue the photo
		// for the timer task.
		shadowOf(a).receiveResult(camara, Activity.RESULT_OK, null);
		return name;
	}

	/** A photo of idserial left in the queue by an earlier visit or another screen. */
	static String pendiente(String idserial) throws Exception {
		// nanoTime in the name keeps two queued photos of one serial from sharing a file, and
		// gives enviada's archivo comparison a distinct name for each.
		String name = jpg(new File("/mnt/sdcard/" + idserial + "_" + System.nanoTime() + ".JPG"));
		// The path is stored with a leading slash, relative to storage; the "0" argument is what
		// the tests later expect in the idvin column of the portal record.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addInspeccionImage(idserial, "/" + name, USER, "0", "");
		return name;
	}

	/** Waits for the portal's record of a photo of idserial (archivo, idvin, accion, loginuser); checks the file went by FTP. */
	static String enviada(String tag, String idserial) throws Exception {
		// Up to 150 checks 100 ms apart, about 15 s, because the upload runs off the test thread;
		// the sleep sits in the update clause, so it only follows a check that found nothing.
		for (int i = 0; i < 150; i++, Thread.sleep(100)) {
			// Matched on the tag the screen reports under and on vin, which holds the serial; only
			// the first row is used.
			List<String[]> r = StandIns.portal.rows("SELECT archivo, idvin, accion, loginuser FROM imagenes WHERE tag=? AND vin=?", tag, idserial);
			if (!r.isEmpty()) {
				// The archivo name must exist under FTP_USER with non-zero length, so a portal
				// record without its uploaded file still fails the test.
				assertTrue(new File(StandIns.ftpRoot, "FTP_USER/" + r.get(0)[0]).length() > 0);
				// Joined with "|": a photo name, 0, Transito and the user give
				// "name|0|Transito|user", the shape the tests compare against.
				return String.join("|", r.get(0));
			}
		}
		throw new AssertionError("no " + tag + " for " + idserial);
	}

	@Test
	public void receptionPagePhotoIsUploadedAndReportedSignatureAndVinLookup() throws Exception {
		recepcion_vehiculos_colision rec = abrir(recepcion_vehiculos_colision.class, "RECEPCIONVEHICULO");
		// No origentablet parameter at first; the next test shows it appears only after a VIN is
		// typed.
		assertEquals("https://portal.example/browser_recepcion_vehiculo.php?movil=SI&user_id=" + USER, shadowOf(web(rec)).getLastLoadedUrl());

		String name = foto(rec, "RC-501");
		assertEquals(1, ((LinearLayout) rec.findViewById(R.id.ventanafotos)).getChildCount());
		// Runs the upload task at once rather than waiting for the screen's schedule.
		rec.new MyTimerTask2().run();
		assertEquals(name + "|0|Transito|" + USER, enviada("insertar_imagen_recepcion_colision", "RC-501"));

		// Here the signature request opens firmaColision with idserial and LOGINUSER; after a
		// typed VIN the same call opens firmaConductor instead.
		Screens.bridge(web(rec), "performFirma", "RC-501");
		Intent firma = shadowOf(rec).getNextStartedActivity();
		assertEquals(firmaColision.class.getName(), firma.getComponent().getClassName());
		assertEquals("RC-501", firma.getStringExtra("idserial"));
		assertEquals(USER, firma.getStringExtra("LOGINUSER"));

		AutoCompleteTextView buscar = (AutoCompleteTextView) rec.findViewById(R.id.autoCompleteTextView1);
		buscar.setText("9BWAB45U0KT061204");
		// Up to 100 rounds of 100 ms, idling the main looper each time so results posted to it
		// reach the adapter, until at least one suggestion is there.
		for (int i = 0; i < 100 && (buscar.getAdapter() == null || buscar.getAdapter().getCount() == 0); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A throwaway ListView only hands the adapter to the item click listener, as the dropdown
		// would; position 0 picks the first suggestion.
		ListView sugerencias = new ListView(rec);
		sugerencias.setAdapter(buscar.getAdapter());
		buscar.getOnItemClickListener().onItemClick(sugerencias, null, 0, 0);
		assertEquals("Volkswagen Gol - Trendline 1.6", ((TextView) rec.findViewById(R.id.ModeloReferencia)).getText().toString());
		assertEquals("Taller Sur", ((TextView) rec.findViewById(R.id.patioaingresar)).getText().toString());
		assertEquals("Colision", ((TextView) rec.findViewById(R.id.statusVin)).getText().toString());
	}

	@Test
	public void receptionPageReloadedForATypedVinStillTakesPhotosAndTheDriversSignature() throws Exception {
		recepcion_vehiculos_colision rec = abrir(recepcion_vehiculos_colision.class, "RECEPCIONVEHICULO");
		((EditText) rec.findViewById(R.id.codconductor)).setText("9BWAB45U0KT061204");
		assertEquals("https://portal.example/browser_recepcion_vehiculo.php?origentablet=SI&movil=SI&user_id=" + USER,
				shadowOf(web(rec)).getLastLoadedUrl());
		foto(rec, "RC-502");
		assertEquals(1, ((LinearLayout) rec.findViewById(R.id.ventanafotos)).getChildCount());
		Screens.bridge(web(rec), "performFirma", "RC-502");
		// The reloaded page's signature request goes to firmaConductor, not firmaColision as in
		// the first test.
		assertEquals(firmaConductor.class.getName(), shadowOf(rec).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void quotationPagePhotoIsUploadedAndReported() throws Exception {
		cotizacion_colision cot = abrir(cotizacion_colision.class, "COTIZACIONCOLISION");
		assertEquals("https://tracking-server.example/simplexweb/colision/browser_cotizacion.php?origentablet=SI&movil=SI&user_id=" + USER,
				shadowOf(web(cot)).getLastLoadedUrl());
		String name = foto(cot, "CT-601");
		cot.new MyTimerTask2().run();
		// Quotation photos are reported under insertar_inspeccion_imagen2 with accion Ingreso, not
		// Transito.
		assertEquals(name + "|0|Ingreso|" + USER, enviada("insertar_inspeccion_imagen2", "CT-601"));
	}

	@Test
	public void technicianPagePhotoIsUploadedAndReported() throws Exception {
		operaciones_tecnicos_colision ope = abrir(operaciones_tecnicos_colision.class, "OPERACIONESCOLISION");
		assertEquals("https://portal.fleetsite.example/portalweb/colision/browser_tecnicos.php?origentablet=SI&movil=SI&user_id=" + USER,
				shadowOf(web(ope)).getLastLoadedUrl());
		String name = foto(ope, "OP-801");
		// The technician screen also shows barratomarfotos once a photo has been taken.
		assertEquals(View.VISIBLE, ope.findViewById(R.id.barratomarfotos).getVisibility());
		ope.new MyTimerTask2().run();
		assertEquals(name + "|0|Ingreso|" + USER, enviada("insertar_inspeccion_imagen2", "OP-801"));
	}

	/** Queued photos go under the record stored with each, also when none was taken on this screen. */
	@Test
	public void transitPageUploadsEachQueuedPhotoUnderItsOwnRecord() throws Exception {
		// Queued before the screen starts, so the first task run has a photo to send although none
		// was taken here.
		String antes = pendiente("TR-700");
		transito_colision tra = abrir(transito_colision.class, "TRANSITOCOLISION");
		assertEquals("https://portal.example/simplexweb/colision/browser_transito.php?origentablet=SI&movil=SI&user_id=" + USER,
				shadowOf(web(tra)).getLastLoadedUrl());
		tra.new MyTimerTask2().run();
		assertEquals(antes + "|0|Transito|" + USER, enviada("insertar_imagen_transito_colision", "TR-700"));

		// A second round mixes a queued photo of one serial with a fresh photo of another; each
		// must come back under its own vin.
		String otra = pendiente("TR-701");
		String name = foto(tra, "TR-702");
		tra.new MyTimerTask2().run();
		assertEquals(otra + "|0|Transito|" + USER, enviada("insertar_imagen_transito_colision", "TR-701"));
		assertEquals(name + "|0|Transito|" + USER, enviada("insertar_imagen_transito_colision", "TR-702"));
	}
}
