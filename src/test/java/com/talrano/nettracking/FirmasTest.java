/*
 * Tests the three signature screens: signed starts one with the given extras, draws on it and
 * clicks getsign. Each test then checks where the signature went: a PNG on external storage plus
 * flags on the local remesa row, a queued inspection image, or an FTP upload with a portal record.
 * Most tests also check which screen is started next and that the signature screen finishes.
 */
package com.talrano.nettracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.talrano.nettracking.library.DatabaseHandler;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandIns;

/** The signature screens started from the remesa, inspection and collision screens. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirmasTest {

	/**
	 * Local database shared by the setup and the checks of every test.
	 */
	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

	/**
	 * Drawing comes before getsign so there is a signature to save.
	 */
	private static <T extends Activity> T signed(Class<T> type, String... extras) {
		T activity = Screens.start(type, extras);
		Screens.sign(activity);
		activity.findViewById(R.id.getsign).performClick();
		return activity;
	}

	private String flags(String remesa) {
		// The tests read column 13 as the dealer's flag and column 18 as the driver's: SI,NO after
		// pruebaFirma, SI,SI after firmaConductor.
		Cursor c = db.traerRemesasporConfirmar_layout(remesa);
		return c.getString(13) + "," + c.getString(18);
	}

	@Test
	public void dealerAndDriverSignARemesaAndGoBackToIt() {
		// The local remesa row must exist for the signature screens to set its flags.
		db.addRemesasporconfirmar("0300451", "BOGOTA", "AUTOS", "Cliente", "PF1", "Planta", "CALI", "Concesionario Sur",
				"Calle 5", "3100000", "TKL123", "", "2026-12-17", "");
		// With TIPOREMESA Travesa and a lower-case remesa extra, both screens return to
		// remesa_confirmacion_entrega_travesa2.
		String[] extras = { "remesa", "0300451", "TIPOREMESA", "Travesa", "bodegas", "BOGOTA", "LOGINUSER", "TKL123" };

		pruebaFirma dealer = signed(pruebaFirma.class, extras);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "remesa_0300451.png").length() > 0);
		assertEquals("SI,NO", flags("0300451"));
		Intent back = shadowOf(dealer).getNextStartedActivity();
		assertEquals("com.talrano.nettracking.remesa_confirmacion_entrega_travesa2", back.getComponent().getClassName());
		assertEquals("TKL123", back.getStringExtra("LOGINUSER"));
		assertTrue(dealer.isFinishing());

		firmaConductor driver = signed(firmaConductor.class, extras);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "remesa_c0300451.png").length() > 0);
		assertEquals("SI,SI", flags("0300451"));
		assertEquals("com.talrano.nettracking.remesa_confirmacion_entrega_travesa2",
				shadowOf(driver).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void olderTravesaScreenGetsItsRemesaBack() {
		// Given only an upper-case REMESA, pruebaFirma returns to the older travesa screen and
		// passes the remesa number back as LOGINUSER.
		pruebaFirma dealer = signed(pruebaFirma.class, "REMESA", "0300452");
		Intent back = shadowOf(dealer).getNextStartedActivity();
		assertEquals("com.talrano.nettracking.remesa_confirmacion_entrega_travesa", back.getComponent().getClassName());
		assertEquals("0300452", back.getStringExtra("LOGINUSER"));
	}

	@Test
	public void driverSignatureOnAnInspectionIsQueuedAsItsImage() {
		// With idserial instead of a remesa, firmaConductor queues its PNG as an inspection image
		// rather than setting remesa flags.
		firmaConductor driver = signed(firmaConductor.class, "idserial", "88123", "LOGINUSER", "inspector@talrano.example");
		assertTrue(driver.isFinishing());
		Cursor c = db.traerInspeccionesimagenes();
		assertEquals("88123", c.getString(1));
		// The queued path is relative to external storage and starts with /FIRMA_ and the serial.
		assertTrue(c.getString(0).startsWith("/FIRMA_88123_"));
		assertTrue(new File(Environment.getExternalStorageDirectory() + c.getString(0)).length() > 0);
	}

	@Test
	public void clientSignatureOnACollisionIsUploadedAndReported() throws Exception {
		// firmaColision sends at once: the PNG is named from the serial under FTP_USER, and the
		// portal gets a firmas row of tipo cliente.
		firmaColision client = signed(firmaColision.class, "idserial", "77001", "LOGINUSER", "inspector@talrano.example");
		assertTrue(client.isFinishing());
		assertTrue(new File(StandIns.ftpRoot, "FTP_USER/firma_cliente_77001.png").length() > 0);
		assertEquals("cliente|firma_cliente_77001.png|inspector@talrano.example",
				Screens.portal("SELECT tipo, archivo, loginuser FROM firmas WHERE documento='77001'"));
	}
}
