/*
 * Robolectric tests for the vehicle exit, motorcycle exit, exit inspection and truck loading
 * screens. Each test starts a screen with LOGINUSER and RUTA, then types a VIN or picks a remesa
 * so the screen looks it up. It walks the confirm, damage and photo steps, then checks portal
 * tables, local inspeccion_images rows and files under the FTP root. Inspections and images reach
 * the portal in the background, so checks after them wait with await until the row appears.
 */
package com.talrano.nettracking;

import static com.talrano.nettracking.Screens.await;
import static com.talrano.nettracking.Screens.text;
import static com.talrano.nettracking.Screens.click;
import static com.talrano.nettracking.Screens.local;
import static com.talrano.nettracking.Screens.portal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.talrano.nettracking.library.DatabaseHandler;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** Vehicle exits and truck loading, started as DashboardActivity starts them (LOGINUSER, RUTA). */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalidasTest {

	/**
	 * Every screen logs in with this user, and the portal records it as usuario or loginuser.
	 */
	static final String USER = "inspector@talrano.example";

	@Before
	public void sdcard() {
		Screens.sdcard();
	}

	static <T extends Activity> T start(Class<T> type, String user) {
		return Screens.start(type, "LOGINUSER", user, "RUTA", "https://portal.example/portal/");
	}

	/** Picks a damage description: a change of the spinner offers the "confirmo" box, which shows "Adicionar". */
	static void damage(Activity a, int item) {
		((Spinner) a.findViewById(R.id.spinner1)).setSelection(item);
		// Without this idle, the selection listener has not run yet when confirmo is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(a, R.id.confirmo);
		click(a, R.id.btnAdicionar);
	}

	/** Takes a photo: the camera writes it where the screen asked; returns its name. */
	static String photo(Activity a) throws Exception {
		click(a, R.id.ImageButton00);
		// Only the file name is returned; tests compare it with archivo columns and FTP paths.
		return Screens.camera(a).getName();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		// Idles so work posted in response to the new text has run before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitCheckInspectsPhotographsAndSendsOnExit() throws Exception {
		String vin = "3VWFE21C04M000501";
		salidas_inspeccion si = start(salidas_inspeccion.class, USER);
		type(si, R.id.codconductor, vin);
		// Typing the VIN fills status, model and idvin. "Instruccion de despacho" is the status
		// under which the exit proceeds, unlike "Almacenamiento" in
		// vehiclesWithoutDispatchInstructionAreHeld.
		assertEquals("Instruccion de despacho|Jetta - Trendline|50101", text(si, R.id.statusVin) + "|" + text(si, R.id.ModeloReferencia) + "|" + text(si, R.id.idvin));
		click(si, R.id.confirmo2);
		click(si, R.id.btn_si);
		// On this screen, spinner item 2 is recorded in inspecciones as the description "Capó".
		damage(si, 2);
		String foto = photo(si);
		click(si, R.id.generarIngreso);

		// The exit row is checked without waiting, while the inspection and image rows are
		// awaited.
		assertEquals(vin + "|50101|" + USER, portal("SELECT vin, idvin, usuario FROM salidas WHERE vin=?", vin));
		await(() -> !portal("SELECT 1 FROM inspecciones WHERE vin=?", vin).isEmpty());
		assertEquals("50101|Capó|Leve|Salida|" + USER, portal("SELECT idvin, descripcion, gravedad, accion, loginuser FROM inspecciones WHERE vin=?", vin));
		await(() -> !portal("SELECT 1 FROM imagen_conteos WHERE vin=?", vin).isEmpty());
		assertEquals(vin + "|Salida|50101", portal("SELECT vin, accion, idvin FROM imagenes WHERE archivo=?", foto));
		assertEquals("1|50101", portal("SELECT nroimagenes, idvin FROM imagen_conteos WHERE vin=?", vin));
		// Each screen uploads to its own folder under the FTP root; for this screen it is
		// "ftpuser/".
		assertTrue(new File(StandIns.ftpRoot, "ftpuser/" + foto).length() > 0);
	}

	@Test
	public void distributionAndMotorcycleExitsRecordDamagesAndPhotos() throws Exception {
		String vin = "9BWAB45U1KT000502";
		salidas_distribucion sd = start(salidas_distribucion.class, USER);
		type(sd, R.id.codconductor, vin);
		assertEquals("Instruccion de despacho|Gol - Comfortline|50102", text(sd, R.id.statusVin) + "|" + text(sd, R.id.ModeloReferencia) + "|" + text(sd, R.id.idvin));
		click(sd, R.id.confirmo2);
		click(sd, R.id.btn_si);
		type(sd, R.id.EditText02, "Transportes Andinos");
		type(sd, R.id.EditText03, "Patio 1");
		type(sd, R.id.txtObservacion, "Rayon en la puerta");
		damage(sd, 4);
		String foto = photo(sd);
		click(sd, R.id.generarIngreso);
		// generarIngreso clears the VIN field for the next vehicle.
		assertEquals("", text(sd, R.id.codconductor));
		assertEquals("Despachado", portal("SELECT estado FROM vehiculos WHERE vin=?", vin));
		await(() -> !portal("SELECT 1 FROM imagenes WHERE archivo=?", foto).isEmpty());
		// The typed sender, place and remark appear alongside the description from item 4, with
		// impacto "Rayón", version 2.1.8 and proteccion NO.
		assertEquals("SI|Transportes Andinos|Patio 1|Vidrio roto|Leve|Rayón|Rayon en la puerta|Ingreso|" + USER + "|2.1.8|NO",
				portal("SELECT dano, recibidode, recibidoen, descripcion, gravedad, impacto, observaciones, accion, loginuser, version, proteccion"
						+ " FROM inspecciones WHERE vin=?", vin));
		assertTrue(new File(StandIns.ftpRoot, "ftp_user/calidadimagenes/vines/" + foto).length() > 0);

		String moto = "9C2JC4110KR000504";
		salidas_distribucion_motos sdm = start(salidas_distribucion_motos.class, USER);
		// The motorcycle screen looks up on a typed newline, so "\n" is appended. The field then
		// reads back without it.
		type(sdm, R.id.codconductor, moto + "\n");
		assertEquals(moto + "|Instruccion de despacho|CB 190R - Estandar", text(sdm, R.id.codconductor) + "|" + text(sdm, R.id.statusVin) + "|" + text(sdm, R.id.ModeloReferencia));
		click(sdm, R.id.confirmo2);
		String fotoMoto = photo(sdm);
		// btn_no both records that there is no damage and performs the exit, as the toast shows.
		click(sdm, R.id.btn_no);
		assertEquals("Salida efectuada correctamente", ShadowToast.getTextOfLatestToast());
		assertEquals(moto + "|50104|" + USER, portal("SELECT vin, idvin, usuario FROM salidas WHERE vin=?", moto));
		// The local image path is "/" plus the file name the camera step returned.
		assertEquals(moto + "|/" + fotoMoto, local("SELECT vin, image FROM inspeccion_images WHERE vin='" + moto + "'"));
		await(() -> !portal("SELECT 1 FROM imagenes WHERE archivo=?", fotoMoto).isEmpty());
		assertEquals(moto + "|Salida|" + USER, portal("SELECT vin, accion, loginuser FROM imagenes WHERE archivo=?", fotoMoto));
		assertTrue(new File(StandIns.ftpRoot, "usuario_ftp/calidadimagenes/vines/" + fotoMoto).length() > 0);
	}

	@Test
	public void cancelledCameraAddsNoPhoto() throws Exception {
		salidas_distribucion_motos sdm = start(salidas_distribucion_motos.class, USER);
		click(sdm, R.id.ImageButton00);
		// A cancelled result with null data must add no thumbnail.
		shadowOf(sdm).receiveResult(shadowOf(sdm).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, ((ViewGroup) sdm.findViewById(R.id.ventanafotos)).getChildCount());
	}

	@Test
	public void exitInspectionRecordsDamagesAndSendsThemOnExit() throws Exception {
		String vin = "8AJFB8CD3K0000503";
		inspeccion_salidas is = start(inspeccion_salidas.class, USER);
		type(is, R.id.codconductor, vin);
		assertEquals("Instruccion de despacho|Hilux - SRV|50103", text(is, R.id.statusVin) + "|" + text(is, R.id.ModeloReferencia) + "|" + text(is, R.id.idvin));
		click(is, R.id.confirmo2);
		click(is, R.id.btn_si);
		type(is, R.id.EditText02, "Patio 2");
		type(is, R.id.EditText03, "Muelle de despacho");
		// On this screen, item 0 is recorded as "Rayon", and the two typed fields become
		// recibidode and recibidoen.
		damage(is, 0);
		String foto = photo(is);
		click(is, R.id.generarIngreso);
		assertEquals("Despachado", portal("SELECT estado FROM vehiculos WHERE vin=?", vin));
		await(() -> !portal("SELECT 1 FROM imagenes WHERE archivo=?", foto).isEmpty());
		assertEquals("SI|Patio 2|Muelle de despacho|Rayon|Leve|Rayón|Salida|" + USER,
				portal("SELECT dano, recibidode, recibidoen, descripcion, gravedad, impacto, accion, loginuser FROM inspecciones WHERE vin=?", vin));
		assertTrue(new File(StandIns.ftpRoot, "ftpuser/calidadimagenes/vines/" + foto).length() > 0);
	}

	@Test
	public void truckLoadTakesARemesaPhotographsAndCloses() throws Exception {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Two remesas for plate TKL123; the loading screen is started with that plate as
		// LOGINUSER.
		db.addRemesasporconfirmar("0300461", "BOGOTA", "AUTOS", "Cliente", "PF1", "Planta", "MEDELLIN", "Concesionario Norte", "Calle 10", "3100001", "TKL123", "", "2026-12-17", "NA");
		db.addRemesasporconfirmar("0300462", "BOGOTA", "AUTOS", "Cliente", "PF1", "Planta", "CALI", "Concesionario Sur", "Calle 5", "3100000", "TKL123", "", "2026-12-17", "NA");
		agregar_cargue cargue = start(agregar_cargue.class, "TKL123");
		Spinner remesas = (Spinner) cargue.findViewById(R.id.Spinner04);
		assertEquals(2, remesas.getCount());
		// Selecting position 1, 0300462, then adding it fills EditText03 with "number|
		// destinatario". It marks that remesa SI locally, leaves 0300461 NO, and removes it from
		// the spinner.
		remesas.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		click(cargue, R.id.confirmo);
		click(cargue, R.id.btnAdicionar);
		assertEquals("0300462| Concesionario Sur", text(cargue, R.id.EditText03).trim());
		assertEquals("0300461|NO\n0300462|SI", local("SELECT remesa, confirmado FROM confirmaciones ORDER BY remesa"));
		assertEquals(1, remesas.getCount());
		String foto = photo(cargue);
		click(cargue, R.id.generarIngreso);
		// The loading photo is stored with the plate as vin and "Cargue" as ubicacion.
		assertEquals("TKL123|/" + foto + "|Cargue", local("SELECT vin, image, ubicacion FROM inspeccion_images"));
		await(() -> !portal("SELECT 1 FROM inspecciones WHERE vin='TKL123'").isEmpty());
		// The loading inspection carries the added remesa line in its combustible column.
		assertEquals("0300462| Concesionario Sur|Ingreso|TKL123", portal("SELECT combustible, accion, loginuser FROM inspecciones WHERE vin='TKL123'"));
		await(() -> !portal("SELECT 1 FROM imagenes WHERE archivo=?", foto).isEmpty());
		assertEquals("TKL123|Cargue", portal("SELECT vin, accion FROM imagenes WHERE archivo=?", foto));
		assertTrue(new File(StandIns.ftpRoot, "FTP_USER/" + foto).length() > 0);
	}

	@Test
	public void vehiclesWithoutDispatchInstructionAreHeld() throws Exception {
		String vin = "3VWFE21C04M000505";
		salidas_inspeccion si = start(salidas_inspeccion.class, USER);
		type(si, R.id.codconductor, vin);
		// A vehicle in "Almacenamiento" gets a dialog naming who stored it and when, and confirmo2
		// is hidden.
		assertEquals("Almacenamiento", text(si, R.id.statusVin));
		assertEquals("El Vin no puede salir de Almacenamiento Ines Inspectora en la fecha: 2026-12-15 09:40",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(View.INVISIBLE, si.findViewById(R.id.confirmo2).getVisibility());
		click(si, R.id.btn_verificaenvio);
		// The verification button opens the inspection send-status screen with the VIN in the
		// "remesa" extra.
		Intent estado = shadowOf(si).getNextStartedActivity();
		assertEquals(verificacion_vines_confirmados_inspeccion.class.getName(), estado.getComponent().getClassName());
		assertEquals(vin, estado.getStringExtra("remesa"));

		String moto = "9C2JC4110KR000506";
		salidas_distribucion_motos sdm = start(salidas_distribucion_motos.class, USER);
		type(sdm, R.id.codconductor, moto + "\n");
		assertEquals("Almacenamiento", text(sdm, R.id.statusVin));
		// On the motorcycle screen the exit is attempted and refused, and the portal keeps the
		// vehicle's state unchanged.
		click(sdm, R.id.confirmo2);
		click(sdm, R.id.btn_no);
		assertEquals("Se genero error de salida, intentelo de nuevo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("Almacenamiento", portal("SELECT estado FROM vehiculos WHERE vin=?", moto));
	}

	/** A user the portal no longer has gets "envio": null for a photo: the error is written on that photo's row. */
	@Test
	public void refusedPhotoIsMarkedWithItsError() throws Exception {
		// Expected start of "enviado|mensajeerror" for a refused send: NO plus the error text.
		String error = "NO|Error de envio de informacion :: ( No tiene conexion con Servidor 0 )";
		String vin = "3VWFE21C04M000507";
		salidas_inspeccion si = start(salidas_inspeccion.class, "retirada@talrano.example");
		type(si, R.id.codconductor, vin);
		click(si, R.id.confirmo2);
		photo(si);
		// Waits until the background send writes its result on the photo's local row.
		await(() -> local("SELECT enviado, mensajeerror FROM inspeccion_images WHERE vin='" + vin + "'").startsWith(error));

		new DatabaseHandler(RuntimeEnvironment.getApplication()).addRemesasporconfirmar("0300471", "BOGOTA", "AUTOS", "Cliente", "PF1",
				"Planta", "CALI", "Concesionario Sur", "Calle 5", "3100000", "TKX999", "", "2026-12-17", "NA");
		// Repeats the check on the loading screen with an unknown plate's remesa.
		agregar_cargue cargue = start(agregar_cargue.class, "TKX999");
		click(cargue, R.id.confirmo);
		click(cargue, R.id.btnAdicionar);
		photo(cargue);
		await(() -> local("SELECT enviado, mensajeerror FROM inspeccion_images WHERE vin='TKX999'").startsWith(error));
	}
}
