/*
 * Robolectric tests that drive the remesa delivery screens end to end. Each test seeds the local
 * database through DatabaseHandler with a remesa header and its vehicles, then starts a screen
 * with the extras it expects. It performs taps, dialogs, camera and signature steps, then checks
 * views, local rows, or the portal's tables after a sync. The helpers chain screens: a click idles
 * the main looper and launches whatever activity the previous screen asked for, so each helper
 * returns the next live screen. The recepcion field keeps the last dealer reception screen for
 * assertions made after control has returned to travesa2.
 */
package com.talrano.nettracking;

import static com.talrano.nettracking.Screens.portal;
import static com.talrano.nettracking.Screens.text;
import static com.talrano.nettracking.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrano.nettracking.library.DatabaseHandler;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** Delivery of remesas: lists, Travesa and Expreso screens, dealer reception, driver remarks, sync. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemesasTest {

	/**
	 * USER is the login user and also the header value that travesa2 shows as placa. BODEGAS is
	 * passed unchanged as the "bodegas" extra.
	 */
	static final String USER = "TKL123", BODEGAS = "BOGOTA#@MEDELLIN";
	/**
	 * Two VINs that differ only in the last digit. Tests reuse them across remesas because each
	 * vehicle row is stored under the remesa number passed with it.
	 */
	static final String A = "9BGKS48U0KB123401", B = "9BGKS48U0KB123402";

	/**
	 * Built on the Robolectric application context; tests seed rows and read back what the screens
	 * wrote through it.
	 */
	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
	/**
	 * Set by recibir, so a test can still inspect the reception screen after generarIngreso has
	 * moved on to travesa2.
	 */
	private recepcion_dealer recepcion;

	/** The card the screens write to and the sync reads from by its literal path. */
	@Before
	public void sdcard() {
		Screens.sdcard();
	}

	/** A remesa as the portal sends it to the dashboard's load: the header's 14 fields, then each vehicle's 5. */
	private void remesa(String numero, String... vins) {
		// Splitting on ";" gives exactly 14 fields. Index 0 is the remesa number, 10 is USER, 11
		// is the delivery remark, 12 the date, and 13 is "4321", the same value the signing tests
		// enter as the driver's key.
		String[] h = (numero + ";BOGOTA;VEHICULOS;Talrano Motors;CALI;Planta Funza;CALI NORTE;Concesionario Sur;"
				+ "Calle 5 # 10-20;3104445566;" + USER + ";Entregar de 8 a 5;2026-12-17;4321").split(";");
		db.addRemesasporconfirmar(h[0], h[1], h[2], h[3], h[4], h[5], h[6], h[7], h[8], h[9], h[10], h[11], h[12], h[13]);
		for (String vin : vins) {
			// Each vehicle has five fields, with the VIN first and last. Index 3, "SPARK GT 1.2
			// MT", is what the reception screen shows as ModeloReferencia, and index 2, "ROJO", is
			// what the older travesa screen shows as color1.
			String[] d = (vin + ";SPARK GT;ROJO;SPARK GT 1.2 MT;" + vin).split(";");
			db.addRemesasporconfirmar_detalle(numero, d[0], d[1], d[2], d[3], d[4]);
		}
	}

	/**
	 * Extras are read as name/value pairs in order, so an odd count throws at extras[k + 1]. For
	 * example, intent(X, "remesa", "0300421") puts the single extra remesa=0300421.
	 */
	static Intent intent(Class<?> type, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent i) throws Exception {
		// Resolves the class from the intent's component name, so an intent captured from another
		// screen can be launched as a real activity. setup() takes it through create, start and
		// resume.
		Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		// Runs work posted to the main thread during setup, so views filled from handlers are set
		// before assertions read them.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The screen the last one opened. */
	static Activity next(Activity a) throws Exception {
		// Idling first lets a start request posted by a click handler be recorded.
		// getNextStartedActivity consumes that request, so calling next without a new start gives
		// start a null intent.
		shadowOf(Looper.getMainLooper()).idle();
		return start(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Returns the screen the click opened, not a, so callers reassign their variable to keep
	 * following the flow.
	 */
	static Activity click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return next(a);
	}

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both give false.
	 */
	static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static Activity travesa(String remesa) throws Exception {
		return start(intent(remesa_confirmacion_entrega_travesa2.class, "remesa", remesa, "LOGINUSER", USER, "TIPOREMESA", "Travesa", "bodegas", BODEGAS));
	}

	static Activity expreso(String remesa) throws Exception {
		// For expreso, LOGINUSER carries the remesa number instead of the user, which is the value
		// the list puts in that extra in listsOpenTheScreenOfTheTappedRemesa.
		return start(intent(remesa_confirmacion_entrega_expreso.class, "remesa", remesa, "LOGINUSER", remesa, "TIPOREMESA", "Expreso", "bodegas", BODEGAS));
	}

	/** The camera: the picture goes where the screen asked. */
	static void foto(Activity a, int boton) throws Exception {
		a.findViewById(boton).performClick();
		// Must follow the click, because the camera step answers the request that the click has
		// just made.
		Screens.camera(a);
	}

	static AlertDialog dialogo() {
		// Idles so a dialog built inside a click handler exists before the latest one is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void escribir(Dialog d, int id, String texto) {
		((EditText) d.findViewById(id)).setText(texto);
	}

	/** Signs on the pad the button opens (behind the driver's key when given) and comes back. */
	static Activity firma(Activity a, int boton, String clave) throws Exception {
		a.findViewById(boton).performClick();
		// With a null key the button opens the pad directly. With a key, the positive button of
		// the key dialog starts the pad, so next(a) has to come after it.
		if (clave != null) {
			AlertDialog d = dialogo();
			escribir(d, R.id.claveConductor, clave);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		Activity pad = next(a);
		Screens.sign(pad);
		// getsign starts the screen that takes back the signature, and that screen replaces a for
		// the caller.
		return click(pad, R.id.getsign);
	}

	static Activity confirmar(Activity a) throws Exception {
		return confirmar(a, "Carlos Rojas");
	}

	static Activity confirmar(Activity a, String nombre) throws Exception {
		// The receiver dialog collects the cedula, the name and the quantity "1".
		// travesaIsSignedByDealerAndDriverThenConfirmed reads them back in columns 2, 3 and 5.
		a.findViewById(R.id.btnConfirmar).performClick();
		AlertDialog d = dialogo();
		escribir(d, R.id.editCedula, "79555111");
		escribir(d, R.id.editNombre, nombre);
		escribir(d, R.id.editCantidad, "1");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return next(a);
	}

	/** Receives a vehicle at the dealer: with a damage and its photo, or without damage; back on travesa2. */
	Activity recibir(Activity t, String vin, boolean averia) throws Exception {
		// The cast holds because btnRecepcion starts recepcion_dealer, and click returns that
		// started screen.
		recepcion = (recepcion_dealer) click(t, R.id.btnRecepcion);
		((EditText) recepcion.findViewById(R.id.codconductor)).setText(vin);
		((CheckBox) recepcion.findViewById(R.id.confirmo2)).setChecked(true);
		// With damage, the sequence is btn_si, the confirmo box, then Adicionar records a damage
		// row and a photo is taken. Without damage, only btn_no is pressed.
		if (averia) {
			recepcion.findViewById(R.id.btn_si).performClick();
			((CheckBox) recepcion.findViewById(R.id.confirmo)).setChecked(true);
			recepcion.findViewById(R.id.btnAdicionar).performClick();
			foto(recepcion, R.id.ImageButton00);
		} else {
			recepcion.findViewById(R.id.btn_no).performClick();
		}
		// generarIngreso returns to travesa2, and the caller continues from there.
		return click(recepcion, R.id.generarIngreso);
	}

	static visorcondirmacion visor() throws Exception {
		return (visorcondirmacion) start(intent(visorcondirmacion.class, "LOGINUSER", USER, "bodegas", BODEGAS, "RUTA", "https://portal.example/portal/"));
	}

	/** Runs the sync as its button does and waits for its progress dialog to close. */
	static void sincronizar(visorcondirmacion v) throws Exception {
		// Takes the latest dialog right after the click, so the click must show the progress
		// dialog synchronously.
		v.findViewById(R.id.sincronizar).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Polls up to 300 times at 100 ms each, about 30 s, idling every round so the background
		// send can dismiss the dialog. If the dialog never closes, the loop simply ends and the
		// later assertions fail.
		for (int i = 0; i < 300 && d.isShowing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void listsOpenTheScreenOfTheTappedRemesa() throws Exception {
		remesa("0300411", A);
		remesa("0100412", B);
		remesa("0300413", A);
		remesa("0100414", B);
		// Confirming 0300413 and 0100414 leaves two pending and two confirmed remesas, hence a
		// count of 2 in each tab.
		db.actConfirmacion("0300413", "Sin novedad", "79555111", "Carlos Rojas", "1");
		db.actConfirmacion("0100414", "Sin novedad", "79555111", "Carlos Rojas", "1");
		visorcondirmacion v = visor();

		remesas_por_confirmar pendientes = Screens.tab(v, "todas", remesas_por_confirmar.class);
		ListView lista = (ListView) pendientes.findViewById(R.id.listviewperso);
		assertEquals(2, lista.getAdapter().getCount());
		// Position 0 is 0300411 and position 1 is 0100412, so the pending tab lists its remesas in
		// the order they were seeded.
		lista.performItemClick(null, 0, 0);
		Activity t = next(pendientes);
		assertEquals(remesa_confirmacion_entrega_travesa2.class, t.getClass());
		assertEquals("0300411", text(t, R.id.remesa));
		lista.performItemClick(null, 1, 1);
		// Only the expreso intent's extras are checked; it is not launched.
		Intent e = shadowOf(pendientes).getNextStartedActivity();
		assertEquals(remesa_confirmacion_entrega_expreso.class.getName(), e.getComponent().getClassName());
		assertEquals("0100412", e.getStringExtra("LOGINUSER"));

		remesas_confirmadas confirmadas = Screens.tab(v, "enviadas", remesas_confirmadas.class);
		lista = (ListView) confirmadas.findViewById(R.id.listviewperso);
		assertEquals(2, lista.getAdapter().getCount());
		lista.performItemClick(null, 0, 0);
		t = next(confirmadas);
		assertEquals(remesa_confirmacion_entrega_travesa2.class, t.getClass());
		// A confirmed remesa reopens with btn_verificar shown, the same state that confirmar leads
		// to.
		assertTrue(visible(t, R.id.btn_verificar));
	}

	@Test
	public void aPhotoFromTheGalleryIsSavedWhereItsRowPoints() throws Exception {
		remesa("0300492", A);
		Activity t = travesa("0300492");
		((RadioButton) t.findViewById(R.id.radbtnGall)).setChecked(true);
		// In gallery mode ImageButton00 asks for a pick for result. The test then writes a 160x120
		// JPEG on the card and returns its Uri as the result data.
		t.findViewById(R.id.ImageButton00).performClick();
		File galeria = new File("/mnt/sdcard/galeria_0300492.jpg");
		try (FileOutputStream out = new FileOutputStream(galeria)) {
			Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent pick = shadowOf(t).getNextStartedActivityForResult().intent;
		shadowOf(t).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(galeria)));
		// Column 2 holds a path relative to /mnt/sdcard that starts with "/", so the concatenation
		// gives the absolute file. A non-empty file means the row points at real image data.
		assertTrue(new File("/mnt/sdcard" + db.traerRemesasporConfirmar_fotos("0300492").getString(2)).length() > 0);
	}

	@Test
	public void syncTappedWhileTheTimerSendsSendsEachConfirmationOnce() throws Exception {
		remesa("0300491", A);
		db.actConfirmacion("0300491", "Sin novedad", "79555111", "Carlos Rojas", "1");
		visorcondirmacion v = visor();
		// Runs one timer tick on the test thread, then taps sync. Waiting for the toast gives the
		// send time to finish, and a portal count of 1 shows no duplicate was sent.
		v.new MyTimerTask().run();
		sincronizar(v);
		Screens.await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("1", portal("SELECT COUNT(*) FROM confirmaciones WHERE remesa='0300491'"));
	}

	@Test
	public void travesaIsSignedByDealerAndDriverThenConfirmed() throws Exception {
		remesa("0300421", A);
		Activity t = travesa("0300421");
		// Seven views joined by spaces must equal seeded values: destino CALI, porcuentade and
		// destinatario from the header, the delivery remark, USER as placa, and the first VIN.
		assertEquals("0300421 CALI Talrano Motors Concesionario Sur Entregar de 8 a 5 TKL123 " + A, text(t, R.id.remesa) + " "
				+ text(t, R.id.destino) + " " + text(t, R.id.porcuentade) + " " + text(t, R.id.destinatario) + " "
				+ text(t, R.id.observacion) + " " + text(t, R.id.placa) + " " + text(t, R.id.vin1));
		// The signature buttons appear only once every vehicle has been received, so reception
		// comes first.
		t = recibir(t, A, false);

		// A wrong key, 1111, gives the invalid-key message and starts no activity. The seeded 4321
		// is accepted below.
		t.findViewById(R.id.RemesaFirmaC).performClick();
		AlertDialog clave = dialogo();
		escribir(clave, R.id.claveConductor, "1111");
		clave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Señor Conductor:  Ha ingresado una clave invalida", shadowOf(dialogo()).getMessage().toString());
		assertNull(shadowOf(t).getNextStartedActivity());

		t = firma(t, R.id.RemesaFirmaC, "4321");
		assertTrue(visible(t, R.id.imageFirmaConductor));
		// With only the driver's signature, confirm stays hidden. It appears once the dealer's
		// signature is also present.
		assertTrue(!visible(t, R.id.btnConfirmar));
		t = firma(t, R.id.RemesaFirma, null);
		assertTrue(visible(t, R.id.imageFirma) && visible(t, R.id.btnConfirmar));

		foto(t, R.id.ImageButton00);
		// One photo adds one thumbnail, and the reopened screen after confirming still shows
		// exactly that one.
		assertEquals(1, ((ViewGroup) t.findViewById(R.id.ventanafotos)).getChildCount());
		t = confirmar(t);
		assertTrue(visible(t, R.id.btn_verificar) && !visible(t, R.id.btn_track) && !visible(t, R.id.btnConfirmar));
		assertEquals(1, ((ViewGroup) t.findViewById(R.id.ventanafotos)).getChildCount());
		// Argument 2 returns confirmations still waiting to be sent: this remesa is there after
		// confirming, and syncSendsEachConfirmationInspectionPhotoAndSignatureOnce finds it empty
		// after a sync.
		Cursor c = db.traerRemesasporConfirmar(2, USER);
		assertEquals("0300421|Sin novedad|79555111|Carlos Rojas|1", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2)
				+ "|" + c.getString(3) + "|" + c.getString(5));
	}

	@Test
	public void expresoIsSignedConfirmedAndOpensItsSendStatus() throws Exception {
		remesa("0100431", A);
		Activity e = expreso("0100431");
		assertEquals("0100431 CALI " + A, text(e, R.id.remesa) + " " + text(e, R.id.destino) + " " + text(e, R.id.vin1));
		// Expreso hides confirm until its single dealer signature exists; no driver key is
		// involved.
		assertTrue(!visible(e, R.id.btnConfirmar));
		e = firma(e, R.id.RemesaFirma, null);
		assertTrue(visible(e, R.id.imageFirma) && visible(e, R.id.btnConfirmar));
		// On expreso the camera button is tomafotos, and the photo adds one row to the remesa's
		// photo table.
		foto(e, R.id.tomafotos);
		assertEquals(1, db.traerRemesasporConfirmar_fotos("0100431").getCount());
		e = confirmar(e);
		// confirmar returns the expreso screen reopened for the same remesa.
		assertEquals("0100431", text(e, R.id.remesa));
		assertTrue(!visible(e, R.id.btnConfirmar));
		Activity estado = click(e, R.id.btn_verificar);
		// The send-status screen opened from expreso receives "XX" as bodegas, not the BODEGAS
		// passed in.
		assertEquals("XX", estado.getIntent().getStringExtra("bodegas"));
	}

	/** An apostrophe in what the receiver types no longer breaks the confirmation's SQL. */
	@Test
	public void receiverNamedWithAnApostropheIsConfirmed() throws Exception {
		remesa("0100432", A);
		confirmar(firma(expreso("0100432"), R.id.RemesaFirma, null), "Ana O'Neill");
		// Screens.local binds the remesa as a parameter. "SI" marks the row confirmed, and the
		// name comes back with its apostrophe intact.
		assertEquals("SI|Ana O'Neill", Screens.local("SELECT confirmado, nombre FROM confirmaciones WHERE remesa=?", "0100432"));
	}

	@Test
	public void olderTravesaScreenTakesPhotoSignsAndConfirmsItsRemesa() throws Exception {
		remesa("0300441", A, B);
		// The older travesa screen takes the remesa number in LOGINUSER. It shows each vehicle in
		// numbered views, so with two VINs both vin1 and vin2 are filled.
		Activity l = start(intent(remesa_confirmacion_entrega_travesa.class, "LOGINUSER", "0300441"));
		assertEquals("0300441 2026-12-17", text(l, R.id.remesa) + " " + text(l, R.id.fecha));
		assertEquals(A + " ROJO " + B, text(l, R.id.vin1) + " " + text(l, R.id.color1) + " " + text(l, R.id.vin2));
		foto(l, R.id.ImageButton00);
		assertEquals(1, ((ViewGroup) l.findViewById(R.id.ventanafotos)).getChildCount());
		l = firma(l, R.id.RemesaFirma, null);
		// On this screen, signing hides the sign button, and confirm is a plain click with no
		// receiver dialog.
		assertTrue(visible(l, R.id.imageFirma) && !visible(l, R.id.RemesaFirma));
		l = click(l, R.id.btnConfirmar);
		assertTrue(!visible(l, R.id.spinner1));
		// The confirmation is queued the same way as on travesa2, under USER.
		assertEquals("0300441", db.traerRemesasporConfirmar(2, USER).getString(0));
	}

	@Test
	public void dealerRecordsDamageWithPhotoAndTravesaShowsEachVehiclesState() throws Exception {
		remesa("0300451", A, B);
		Activity t = travesa("0300451");
		// Before any reception, only btnRecepcion is offered, not the signature.
		assertTrue(visible(t, R.id.btnRecepcion) && !visible(t, R.id.RemesaFirma));
		t = recibir(t, A, true);
		// After generating the entry, the reception screen still shows the seeded model and the
		// status "Sin Recepcionar".
		assertEquals("SPARK GT 1.2 MT Sin Recepcionar", text(recepcion, R.id.ModeloReferencia) + " " + text(recepcion, R.id.status));
		Bitmap miniatura = ((BitmapDrawable) ((ImageView) ((ViewGroup) recepcion.findViewById(R.id.ventanafotos)).getChildAt(0)).getDrawable()).getBitmap();
		// The first thumbnail in the reception photo strip is 40 px wide.
		assertEquals(40, miniatura.getWidth());
		Cursor c = db.traerInspeccionesimagenes();
		// Inspection image names are "/" + VIN + "_" and end in ".JPG". Column 3 holds the remesa
		// number.
		assertTrue(c.getString(0).startsWith("/" + A + "_") && c.getString(0).endsWith(".JPG"));
		assertEquals("0300451", c.getString(3));
		assertEquals("G1|Rayon en 001|Bomper delantero", text(t, R.id.remision21));
		// With B still not received, reception remains offered.
		assertTrue(visible(t, R.id.btnRecepcion));

		t = recibir(t, B, false);
		assertTrue(text(t, R.id.remision22).startsWith("Recepcionado sin hallazgos"));
		// Once both vehicles are received, reception is hidden and both signature buttons appear.
		assertTrue(visible(t, R.id.RemesaFirma) && visible(t, R.id.RemesaFirmaC) && !visible(t, R.id.btnRecepcion));
	}

	@Test
	public void driverRemarksADamagedVehicleAndTravesaShowsIt() throws Exception {
		remesa("0300461", A, B);
		// A is received with damage and B without, so only A gets a remark row.
		Activity t = recibir(recibir(travesa("0300461"), A, true), B, false);
		Activity c = click(t, R.id.btnobservacionescond);
		ListView lista = (ListView) c.findViewById(R.id.listviewperso);
		// a vehicle received without damage has nothing to remark on: it is not listed
		assertEquals(1, lista.getAdapter().getCount());
		// In the row, child 3 shows the VIN, child 5 is the remark field and child 6 is the button
		// whose click stores the remark.
		ViewGroup fila = (ViewGroup) lista.getChildAt(0);
		assertEquals(A, ((TextView) fila.getChildAt(3)).getText().toString());
		((EditText) fila.getChildAt(5)).setText("Rayon desde el cargue");
		// the row's android:onClick: on the device the row's context is the screen, under Robolectric the application
		((confirmacion_vines_conductor) c).myClickHandler(fila.getChildAt(6));
		t = click(c, R.id.btn_cerrar);
		assertEquals("Rayon desde el cargue", text(t, R.id.obscond1));
		// obscond1 carries A's remark, while B's line stays empty.
		assertEquals("", text(t, R.id.obscond2));
	}

	@Test
	public void sendStatusShowsWhatWentAndItsResetSendsItAgain() throws Exception {
		remesa("0100471", A);
		confirmar(firma(expreso("0100471"), R.id.RemesaFirma, null));
		sincronizar(visor());
		Activity estado = click(expreso("0100471"), R.id.btn_verificar);
		ListView lista = (ListView) estado.findViewById(R.id.listviewperso);
		// List items are maps rendered as key=value pairs, hence the contains check. All three
		// rows for this remesa carry the OK message after one sync.
		assertEquals(3, lista.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertTrue(lista.getAdapter().getItem(i).toString().contains("mensajeerror=Envio Efectuado OK"));
		}
		// Reset marks the rows "Reset Envio". The next sync sends the confirmation again, so the
		// portal then holds 2 rows.
		estado = click(estado, R.id.btn_reset);
		assertTrue(((ListView) estado.findViewById(R.id.listviewperso)).getAdapter().getItem(0).toString().contains("mensajeerror=Reset Envio"));
		sincronizar(visor());
		assertEquals("2", portal("SELECT COUNT(*) FROM confirmaciones WHERE remesa='0100471'"));
	}

	@Test
	public void syncSendsEachConfirmationInspectionPhotoAndSignatureOnce() throws Exception {
		remesa("0300481", A);
		Activity t = recibir(travesa("0300481"), A, true);
		// Produces a confirmation, a damage inspection with its image, one remesa photo and both
		// signature files, all of which the sync below must send.
		t = firma(firma(t, R.id.RemesaFirma, null), R.id.RemesaFirmaC, "4321");
		foto(t, R.id.ImageButton00);
		confirmar(t);
		// substring(1) drops the leading "/" to get the bare file names used in the FTP folder.
		String foto = db.traerRemesasporConfirmar_fotos("0300481").getString(2).substring(1);
		String inspeccion = db.traerInspeccionesimagenes().getString(0).substring(1);
		String[] enviados = { foto, inspeccion, "remesa_0300481.png", "remesa_c0300481.png" };
		for (String archivo : enviados) {
			// Removes any earlier uploads, so the length check below proves this sync sent each
			// file. Signatures are named remesa_<n>.png and remesa_c<n>.png.
			new File(StandIns.ftpRoot, "ftp.user/" + archivo).delete();
		}
		visorcondirmacion v = visor();
		sincronizar(v);
		// A second sync in a row must send nothing again; the single-row portal results below show
		// that.
		sincronizar(v);

		// archivos lists the remesa photo's path followed by a comma.
		assertEquals(USER + "|Sin novedad|79555111|Carlos Rojas|1|/" + foto + ",", portal(
				"SELECT usuario, novedad, cedula, nombre, cantidad, archivos FROM confirmaciones WHERE remesa='0300481'"));
		assertEquals("Ingreso|" + A + "|SI|001|Bomper delantero|G1|Rayon|" + USER, portal(
				"SELECT accion, vin, dano, descripcion, gravedad, loginuser FROM inspecciones WHERE idvin='0300481'"));
		// The remesa photo is stored with the remesa number as vin and loginuser. The inspection
		// image is stored with the VIN and with the remesa number as idvin.
		assertEquals("0300481|" + foto + "|Confirmacion", portal("SELECT vin, archivo, accion FROM imagenes WHERE loginuser='0300481'"));
		assertEquals(A + "|" + inspeccion + "|" + USER, portal("SELECT vin, archivo, loginuser FROM imagenes WHERE idvin='0300481'"));
		assertEquals("1", portal("SELECT nroimagenes FROM imagen_conteos WHERE vin=? AND idvin='0300481'", A));
		for (String archivo : enviados) {
			assertTrue(archivo, new File(StandIns.ftpRoot, "ftp.user/" + archivo).length() > 0);
		}
		// None of the six local queues returns rows after the syncs.
		assertEquals(0, db.traerRemesasporConfirmar(2, USER).getCount() + db.traerInspecciones(3).getCount() + db.traerRemesasimagenes().getCount()
				+ db.traerInspeccionesimagenes().getCount() + db.traerInspeccionesnroimagenes().getCount() + db.traerInspeccionesnroimagenesremesa().getCount());
	}

	@Test
	public void trackingOpensTheRemesasPortalPageAndComesBack() throws Exception {
		remesa("0300491", A);
		Activity m = click(travesa("0300491"), R.id.btn_track);
		// btn_track loads the portal tracking page with movil=SI, the remesa and the userid. Its
		// close button leads to a screen showing the same remesa.
		assertEquals("https://portal.example/portal/tracking_remesa.php?movil=SI&remesa=0300491&userid=" + USER,
				shadowOf((WebView) m.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("0300491", text(click(m, R.id.btn_cerrar), R.id.remesa));
	}
}
