/*
 * Tests ingresos_einspeccion, one screen whose ACCION extra picks the yard stage. inspeccion
 * starts it with LOGINUSER, RUTA and ACCION, and vin types a VIN so the screen looks it up and
 * loads a checklist page or shows an alert. The stage table test compares title plus page or
 * message for each step. The upload test takes a photo and a driver signature through the page's
 * bridge and checks both reach the FTP root and the portal. The last test opens the send status
 * list for a VIN from its verification button and comes back to the same step.
 */
package com.talrano.nettracking;

import static com.talrano.nettracking.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrano.nettracking.library.DatabaseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandIns;

/** Vehicle intake and the inspections of the later yard stages, as DashboardActivity starts them. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IngresosEinspeccionTest {


	/**
	 * USER is both the login and, for some VINs, the usuariotable in the expected page URLs.
	 */
	static final String USER = "inspector@talrano.example", RUTA = "https://portal.example/portal/";

	static ingresos_einspeccion inspeccion(String accion) {
		return Screens.start(ingresos_einspeccion.class, "LOGINUSER", USER, "RUTA", RUTA, "ACCION", accion);
	}

	/** Types the VIN, which the screen looks up; gives the WebView of the checklist page. */
	static WebView vin(ingresos_einspeccion screen, String vin) {
		((EditText) screen.findViewById(R.id.codconductor)).setText(vin);
		// The checklist page loads once the VIN is typed; when the screen refuses the VIN, no URL
		// is loaded.
		return (WebView) screen.findViewById(R.id.webView3);
	}


	@Test
	public void eachStepOpensItsChecklistPageOrSaysWhyNot() {
		// usuariotable in the expected URLs changes with the VIN's stage, not only with the
		// logged-in user.
		String wms = RUTA + "inspeccion_tablet_wms.php?usuariotable=", v = "&vin=3VWFE21C04M000";
		String[][] steps = { // ACCION, VIN, title, the page loaded or the dialog shown
				{ "INSP_INGRESO", "301", "Inspeccion Ingreso", wms + "USRDEMO_RS" + v + "301&idvin=301&accion=INGRESO&opcion=INSP_INGRESO" },
				{ "FINALIZARLAVADO", "301", "Finalizar Lavado", "El Vin debe ser inspeccionado en ingresos, previamente " },
				{ "FINALISTAMIENTOFUNCIONAL", "302", "Inspeccion Funcional - Finalizar",
						wms + "USRDEMO_SS" + v + "302&idvin=302&accion=INGRESO&opcion=FINALISTAMIENTOFUNCIONAL" },
				{ "INSPECCIONFINAL", "302", "Inspección Final", wms + "USRDEMO_POL" + v + "302&idvin=302&accion=INGRESO&opcion=INSPECCIONFINAL" },
				{ "FINACCESORIO", "303", "Finalizar Accesorización", wms + USER + v + "303&idvin=303&accion=INGRESO&opcion=FINACCESORIO" },
				{ "VERIFICACIONEXTERIOR", "303", "Verificacion Exterior", wms + USER + v + "303&idvin=303&accion=INGRESO&opcion=FINEXTERIOR" },
				{ "INSPECCIONFINAL", "303", "Inspección Final",
						RUTA + "inpeccion_pre_entrega.php?usuariotable=" + USER + v + "303&idvin=303&accion=INGRESO&opcion=INSPECCIONFINAL" },
				{ "INSP_INGRESO", "999", "Inspeccion Ingreso", "No puede realizarse la inspeccion, se debe ingresar el vin al patio antes de la inspeccion" } };
		// A new screen per row, so no state carries from one step into the next.
		for (String[] s : steps) {
			ingresos_einspeccion screen = inspeccion(s[0]);
			String page = shadowOf(vin(screen, "3VWFE21C04M000" + s[1])).getLastLoadedUrl();
			// A null URL means no page was loaded, so the alert's message is compared instead.
			String shown = page != null ? page : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
			assertEquals(s[2] + " | " + s[3], text(screen, R.id.titulo) + " | " + shown);
		}
	}

	@Test
	public void photoAndDriverSignatureFromThePageReachFtpAndPortal() throws Exception {
		Screens.sdcard();
		String vin = "3VWFE21C04M000305";
		ingresos_einspeccion screen = inspeccion("INSP_INGRESO");
		AutoCompleteTextView buscar = (AutoCompleteTextView) screen.findViewById(R.id.autoCompleteTextView1);
		buscar.setText(vin);
		// Up to 100 rounds of 100 ms, idling the main looper, until the suggestion adapter exists.
		for (int i = 0; i < 100 && buscar.getAdapter() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A suggestion joins the VIN and its fields with " ; ".
		assertEquals(vin + " ; FUNZA ; POLO ; TRACK 1.6 ; Almacenamiento ; 305", buscar.getAdapter().getItem(0));

		WebView web = vin(screen, vin);
		Screens.bridge(web, "performClick", vin);
		// The camera is started for a result, so the ForResult variant is read here.
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		Uri foto = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 200x200 blue image saved as JPEG makes a non-empty file for the screen and later the
		// FTP check.
		Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(foto.getPath())) {
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(1, ((LinearLayout) screen.findViewById(R.id.ventanafotos)).getChildCount());

		Screens.bridge(web, "performFirma", vin);
		Intent firmar = shadowOf(screen).getNextStartedActivity();
		// The signature screen is built from the intent the page asked for, then signed there like
		// a user would.
		firmaConductor firma = Robolectric.buildActivity(firmaConductor.class, firmar).setup().get();
		Screens.sign(firma);
		firma.findViewById(R.id.getsign).performClick();

		// Each screen's upload task runs a second after it starts, then every 50 s: the next step opened sends what is pending.
		inspeccion("FINALISTAMIENTOFUNCIONAL");
		// Ordered by archivo, the photo name beginning with the VIN's "3" sorts before "FIRMA_",
		// since '3' comes before 'F'.
		String sql = "SELECT archivo, idvin, accion, loginuser FROM imagenes WHERE vin=? ORDER BY archivo";
		List<String[]> sent = StandIns.portal.rows(sql, vin);
		// Up to 150 tries 200 ms apart, about 30 s, until both rows are there.
		for (int i = 0; i < 150 && sent.size() < 2; i++, sent = StandIns.portal.rows(sql, vin)) {
			Thread.sleep(200);
		}
		String rows = sent.stream().map(r -> String.join("|", r)).collect(Collectors.joining("\n"));
		// The photo record carries idvin 305; the signature's has an empty idvin, and each name
		// ends in 32 hex digits.
		assertTrue(rows, rows.matches(vin + "_[0-9A-F]{32}\\.JPG\\|305\\|Ingreso\\|" + USER
				+ "\nFIRMA_" + vin + "_[0-9A-F]{32}\\.PNG\\|\\|Ingreso\\|" + USER));
		for (String[] r : sent) {
			assertTrue(r[0], new File(StandIns.ftpRoot, "FTP_USER/" + r[0]).length() > 0);
		}
		inspeccion("INSPECCIONFINAL"); // whose task finds nothing left to send
		// Three seconds cover that task's first run a second after start; the count staying 2
		// shows nothing was sent twice.
		Thread.sleep(3000);
		assertEquals(2, StandIns.portal.rows(sql, vin).size());
	}

	@Test
	public void sendStatusOfARefusedVinThenBackToTheSameStep() {
		String vin = "3VWFE21C04M000301";
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Two queued images for one VIN, only the second marked by actInspeccionimagen, so the
		// status list shows one of each state.
		db.addInspeccionImage(vin, "/" + vin + "_A.JPG", USER, "301", "");
		db.addInspeccionImage(vin, "/" + vin + "_B.JPG", USER, "301", "");
		db.actInspeccionimagen(vin, "/" + vin + "_B.JPG");

		ingresos_einspeccion screen = inspeccion("FINALIZARLAVADO");
		vin(screen, vin);
		View verifica = screen.findViewById(R.id.btn_verificaenvio);
		// The verification button shows for this VIN on the FINALIZARLAVADO step.
		assertEquals(View.VISIBLE, verifica.getVisibility());
		verifica.performClick();
		verificacion_vines_confirmados_inspeccion estado = Robolectric
				.buildActivity(verificacion_vines_confirmados_inspeccion.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		ListView list = (ListView) estado.findViewById(R.id.listviewperso);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Pendiente de Sincronizacion ", ((Map<?, ?>) list.getAdapter().getItem(0)).get("mensajeerror"));
		assertTrue(((String) ((Map<?, ?>) list.getAdapter().getItem(1)).get("mensajeerror")).startsWith("Envio Efectuado OK"));

		estado.findViewById(R.id.btn_cerrar).performClick();
		// Closing the list restarts the inspection screen, which keeps the step: its title is
		// again Finalizar Lavado.
		ingresos_einspeccion back = Robolectric.buildActivity(ingresos_einspeccion.class, shadowOf(estado).getNextStartedActivity()).setup().get();
		assertEquals("Finalizar Lavado", text(back, R.id.titulo));
		assertTrue(estado.isFinishing());
	}
}
