package com.talrano.nettracking;

import static com.talrano.nettracking.Screens.local;
import static com.talrano.nettracking.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartsalesTest {

	/**
	 * Runs before each test. The card directory and its media store must exist before any screen
	 * is built, because the camera and uploaders write under it. The ANDROID_ID set here is the
	 * device value that recorded photos later carry as dispositivo.
	 */
	@Before
	public void device() {
		Screens.sdcard();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tablet-07");
	}

	/**
	 * The extras a login hands the portal. The first page address is RUTA plus movil, userid and
	 * password as query parameters, and a failed page hands LOGINUSER and modulos back to the
	 * login.
	 */
	static Intent portalIntent() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), smartsales.class);
		i.putExtra("LOGINUSER", "inspector@talrano.example");
		i.putExtra("password", "clave123");
		i.putExtra("codtienda", "001");
		i.putExtra("bodegas", "BOGOTA");
		i.putExtra("modulos", "CE,VT,IP,SD");
		i.putExtra("RUTA", "https://portal.example/portal/");
		return i;
	}

	/**
	 * setup() runs the create, start and resume steps, so the WebView has already been asked to
	 * load its first address and its bridge is registered before any test uses it.
	 */
	static smartsales portal() {
		return Robolectric.buildActivity(smartsales.class, portalIntent()).setup().get();
	}

	static WebView webView(smartsales activity) {
		return (WebView) activity.findViewById(R.id.webView3);
	}

	@Test
	public void opensThePortalPageWithTheUsersCredentials() {
		// Only the last requested address is checked: the WebView shadow loads no page, so the
		// other tests call the bridge directly.
		WebView web = webView(portal());
		assertEquals("https://portal.example/portal/?movil=SI&userid=inspector@talrano.example&password=clave123",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void signatureFromThePortalIsSavedUploadedAndReported() throws Exception {
		smartsales portal = portal();
		Screens.bridge(webView(portal), "firmadealer", "REM-77", "Concesionario Norte");
		Intent started = shadowOf(portal).getNextStartedActivity();
		assertEquals(CaptureSignatureActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("dealer", started.getStringExtra("tipo"));
		assertEquals("inspector@talrano.example", started.getStringExtra("LOGINUSER"));

		// The signature screen is built from the very intent the bridge call started, so it sees
		// the tipo and LOGINUSER extras asserted above.
		CaptureSignatureActivity firma = Robolectric.buildActivity(CaptureSignatureActivity.class, started).setup().get();
		// A save with an empty pad must be refused with a toast and must leave the screen open.
		firma.findViewById(R.id.getsign).performClick();
		assertEquals("Por favor firme antes de guardar", ShadowToast.getTextOfLatestToast());
		assertFalse(firma.isFinishing());

		Screens.sign(firma);
		// After one stroke the save finishes the screen. Nothing waits here, so the upload and the
		// portal insert must be done when the click returns.
		firma.findViewById(R.id.getsign).performClick();
		assertTrue(firma.isFinishing());
		// The stored name is firma_ plus tipo plus _ plus the document: dealer and REM-77 give
		// firma_dealer_REM-77.png.
		File subido = new File(StandIns.ftpRoot, "FTP_USER/sitio2/nuevositio/calidadimagenes/vines/firma_dealer_REM-77.png");
		assertTrue(subido.length() > 0);
		assertEquals("Concesionario Norte|dealer|firma_dealer_REM-77.png|inspector@talrano.example",
				Screens.portal("SELECT concesionario, tipo, archivo, loginuser FROM firmas WHERE documento='REM-77'"));
	}

	@Test
	public void photoViewerListsSentAndUnsentPhotos() throws Exception {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Two images are stored locally, and actInspeccionimagen marks only the first as sent, so
		// each tab should list exactly one row.
		db.addInspeccionImage("userXX9XXVINSENT", "/IMGINSPVINSENT_A.JPG", "", "", "");
		db.addInspeccionImage("userXX9XXVINPEND", "/IMGINSPVINPEND_B.JPG", "", "", "");
		db.actInspeccionimagen("userXX9XXVINSENT", "/IMGINSPVINSENT_A.JPG");

		smartsales portal = portal();
		Screens.bridge(webView(portal), "visorimagenes");
		Intent started = shadowOf(portal).getNextStartedActivity();
		visoraverias visor = Robolectric.buildActivity(visoraverias.class, started).setup().get();

		// Screens.tab builds each tab's activity from its spec, because Robolectric's tab host
		// starts none.
		ListView sent = (ListView) Screens.tab(visor, "enviadas", vaverias_enviado.class).findViewById(R.id.listviewperso);
		assertEquals(1, sent.getAdapter().getCount());
		assertTrue(sent.getAdapter().getItem(0).toString().contains("titre=userXX9XXVINSENT"));

		ListView pending = (ListView) Screens.tab(visor, "sinenvio", vaverias_sinenvio.class).findViewById(R.id.listviewperso);
		assertEquals(1, pending.getAdapter().getCount());
		assertTrue(pending.getAdapter().getItem(0).toString().contains("observaciones= NO Pendiente de Sincronizacion"));
	}

	/**
	 * The inspection key the bridge passes: it joins the login, 4521 and the vehicle number with
	 * XX separators. These are the same idvin and vin the count test expects in imagen_conteos.
	 */
	private static final String INSPECCION = "inspector@talrano.exampleXX4521XX9BWZZZ377VT004251";
	private static final String VINES = "FTP_USER/sitio2/nuevositio/calidadimagenes/vines/";

	/**
	 * Reads the most recent alert dialog, so each assertion must come right after the step that
	 * shows its dialog.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void inspectionPhotoIsRecordedAndCanBeSentAgain() throws Exception {
		smartsales portal = portal();
		Screens.bridge(webView(portal), "performClick", INSPECCION);
		// performClick asks for the camera; Screens.camera writes a JPEG to the requested file and
		// returns RESULT_OK, which triggers the upload and the dialog.
		String imagen = Screens.camera(portal).getName();
		assertTrue(dialogMessage().equalsIgnoreCase("Se ha agregado la Foto: " + imagen));
		assertEquals(INSPECCION + "|tablet-07", Screens.portal("SELECT inspeccion, dispositivo FROM imagenes_inspeccion WHERE imagen=?", imagen));
		// The local row keeps the name with a leading slash, while the portal row keeps the bare
		// file name.
		assertEquals(INSPECCION, local("SELECT vin FROM inspeccion_images WHERE image=?", "/" + imagen));

		// Resending covers three cases: a known photo is uploaded again, an unknown name is
		// refused, and with every connection failing the no-network message is shown.
		Screens.bridge(webView(portal), "reenviar", imagen);
		assertEquals("Se ha enviado la Foto con Exito , revise en 1 minuto aprox", dialogMessage());
		assertTrue(new File(StandIns.ftpRoot, VINES + imagen).exists());
		Screens.bridge(webView(portal), "reenviar", "IMGINSPNOEXISTE.JPG");
		assertTrue(dialogMessage().startsWith("No Se ha enviado la foto"));
		Screens.offline(() -> Screens.bridge(webView(portal), "reenviar", imagen));
		assertEquals("No esta en Linea, verifique conexion de red", dialogMessage());
	}

	@Test
	public void thirtySecondTaskSendsPhotosFromBeforeARestartWithTheirOwnInspectionOnce() throws Exception {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Each photo gets a 3-byte file on the card, and its FTP copy is deleted so that its
		// existence later proves an upload by this run. It is also stored locally and registered
		// at the portal.
		String[] fotos = { "IMGINSPVINPREVIO_1.JPG", "IMGINSP9BWZZZ377VT004251_2.JPG" };
		for (String foto : fotos) {
			Files.write(new File(Environment.getExternalStorageDirectory(), foto).toPath(), new byte[] { 1, 2, 3 });
			new File(StandIns.ftpRoot, VINES + foto).delete();
			db.addInspeccionImage(INSPECCION, "/" + foto, "", "", "");
			new UserFunctions().agregarimageninspeccion(foto, INSPECCION, "tablet-07");
		}
		// Only the first photo is marked sent, so the task must skip it; hence its FTP copy must
		// still be missing at the end.
		db.actInspeccionimagen(INSPECCION, "/" + fotos[0]);
		// Queues a count row for the vehicle (2 images, idvin 4521) that the task is expected to
		// send together with the pending photo.
		db.addnroimagenes("9BWZZZ377VT004251", "2", "4521");

		// Building the portal alone starts the periodic task; no bridge call is made.
		portal();
		String conteo = "SELECT vin, nroimagenes, idvin FROM imagen_conteos WHERE idvin='4521'";
		// Polls for up to 30 s until the second photo is marked SI locally and the count row has
		// reached the portal.
		await(() -> "SI".equals(local("SELECT enviado FROM inspeccion_images WHERE image=?", "/" + fotos[1]))
				&& !Screens.portal(conteo).isEmpty());
		assertEquals("SI", Screens.portal("SELECT confirmada FROM imagenes_inspeccion WHERE imagen=?", fotos[1]));
		assertTrue(new File(StandIns.ftpRoot, VINES + fotos[1]).exists());
		assertFalse(new File(StandIns.ftpRoot, VINES + fotos[0]).exists());
		assertEquals("9BWZZZ377VT004251|2|4521", Screens.portal(conteo));
	}

	@Test
	public void profilePhotoIsUploadedAndTheAnswerDecidesTheDialog() throws Exception {
		smartsales portal = portal();
		Screens.bridge(webView(portal), "performFoto", "inspector@talrano.example");
		File foto = Screens.camera(portal);
		assertEquals("Se ha cambiado la foto de su perfil, por favor cierre sesión y vuelva ingresar", dialogMessage());
		assertEquals(foto.getName(), Screens.portal("SELECT foto FROM usuarios WHERE login='inspector@talrano.example'"));
		assertEquals(foto.length(), new File(StandIns.ftpRoot, VINES + foto.getName()).length());

		Screens.bridge(webView(portal), "performFoto", "nadie@talrano.example");
		Screens.camera(portal);
		assertTrue(dialogMessage().startsWith("No Se ha cambiado la foto de su perfil"));
	}

	@Test
	public void locationSendsTheLastFix() throws Exception {
		smartsales portal = portal();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(4.6486);
		fix.setLongitude(-74.2479);
		// The simulated fix is queued for the listeners; idling the main looper delivers it before
		// the bridge asks for the last location.
		shadowOf(portal.getSystemService(LocationManager.class)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		Screens.bridge(webView(portal), "ubicacion", "gps");
		assertEquals("!!Importante", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The portal stores the fix as latitude and longitude joined by a comma.
		assertEquals("4.6486,-74.2479", Screens.portal("SELECT ubicacion FROM usuarios WHERE login='inspector@talrano.example'"));
	}

	@Test
	public void certificationFromThePortalIsStored() throws Exception {
		// Arguments go in as certificate, vin, two counts and user, and come back from the local
		// table in cursor columns 1 to 5 as user, vin, certificate and counts.
		Screens.bridge(webView(portal()), "certificacion", "CERT-12", "9BWZZZ377VT004251", "3", "7", "inspector@talrano.example");
		Cursor c = new DatabaseHandler(RuntimeEnvironment.getApplication()).traerCertificacionesTrazabilidad();
		assertEquals("inspector@talrano.example|9BWZZZ377VT004251|CERT-12|3|7",
				c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5));
	}

	@Test
	public void messageVibrationCloseAndAFailedPageReturnToLogin() throws Exception {
		smartsales portal = portal();
		WebView web = webView(portal);
		Screens.bridge(web, "mensaje", "Vehiculo sin inspeccion de ingreso");
		assertEquals("Vehiculo sin inspeccion de ingreso", dialogMessage());
		Screens.bridge(web, "vibra", "");
		// vibra must ask the vibrator for 500 ms.
		assertEquals(500, shadowOf(portal.getSystemService(Vibrator.class)).getMilliseconds());
		Screens.bridge(web, "cerrar", "");
		assertEquals(LoginActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
		assertTrue(portal.isFinishing());

		// A fresh portal is built, because cerrar has already finished the first one.
		portal = portal();
		web = webView(portal);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. A page that fails to load must send the user back
		// to the login with the user and module list, and finish the portal.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://portal.example/portal/");
		Intent login = shadowOf(portal).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("inspector@talrano.example|CE,VT,IP,SD", login.getStringExtra("LOGINUSER") + "|" + login.getStringExtra("modulos"));
		assertTrue(portal.isFinishing());
	}
}
