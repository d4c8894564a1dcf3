/*
 * Covers the yard entry and impronta screens with the same three helpers. start passes LOGINUSER
 * and RUTA. lookUp types a VIN into codconductor and reads the status, model and id fields, noting
 * whether confirmo2 shows. send ticks confirmo2 and clicks generarIngreso. Each test looks a VIN
 * up and sends it, checks the portal's vehiculos row, then looks it up again to see the second
 * attempt refused with an alert that dialog reads.
 */
package com.talrano.nettracking;

import static com.talrano.nettracking.Screens.portal;
import static com.talrano.nettracking.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Yard entry (ingresosapatio) and improntas (tomaimprontas), as DashboardActivity starts them. */
@RunWith(AppTestRunner.class)
public class IngresoPatioTest {

	static final String USER = "inspector@talrano.example";

	static <T extends Activity> T start(Class<T> type) {
		return Screens.start(type, "LOGINUSER", USER, "RUTA", "https://portal.example/portal/");
	}

	/** Types the VIN and says what the screen shows of it: status, model, id, and whether it may go on. */
	static String lookUp(Activity screen, String vin) {
		((EditText) screen.findViewById(R.id.codconductor)).setText(vin);
		// Parts are joined with " | ", and " | confirmar" is added only while confirmo2 is
		// visible, so a refused VIN gives three parts instead of four.
		return text(screen, R.id.statusVin) + " | " + text(screen, R.id.ModeloReferencia) + " | " + text(screen, R.id.idvin)
				+ (screen.findViewById(R.id.confirmo2).getVisibility() == View.VISIBLE ? " | confirmar" : "");
	}

	/** Confirms and sends; gives what is left in the VIN field. */
	static String send(Activity screen) {
		((CheckBox) screen.findViewById(R.id.confirmo2)).setChecked(true);
		screen.findViewById(R.id.generarIngreso).performClick();
		// The screen empties the VIN field after a send it accepts, so "" here means the entry
		// went through.
		return text(screen, R.id.codconductor);
	}

	static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void vehicleEntersTheYardOnlyOnce() throws Exception {
		ingresosapatio screen = start(ingresosapatio.class);
		// A VIN still "Por ingresar" is offered for confirmation with its model and id.
		assertEquals("Por ingresar | T-CROSS - TRENDLINE 1.6 | 304 | confirmar", lookUp(screen, "3VWFE21C04M000304"));
		assertEquals("", send(screen));
		// The send moves the vehicle to Almacenamiento and records who entered it.
		assertEquals("Almacenamiento|" + USER, portal("SELECT estado, usuario_ingreso FROM vehiculos WHERE idvin=304"));
		assertEquals("Almacenamiento | T-CROSS - TRENDLINE 1.6 | 304", lookUp(screen, "3VWFE21C04M000304"));
		assertEquals("No puede Reingresar un Vin que ya esta en almacenamiento", dialog());

		// A VIN the portal does not know enters for its manual preingreso.
		assertEquals("No existe vin para ingreso | Para actualizar manualmente en preingreso | 0 | confirmar",
				lookUp(screen, "9BWAB45U9KT000777"));
		assertEquals("", send(screen));
		// The escaped " | " split keeps only the status part.
		assertEquals("Almacenamiento", lookUp(screen, "9BWAB45U9KT000777").split(" \\| ")[0]);
	}

	@Test
	public void improntaIsTakenOnlyOnceAndOnlyInTheYard() throws Exception {
		tomaimprontas screen = start(tomaimprontas.class);
		assertEquals("Toma de Improntas", text(screen, R.id.titulo));
		assertEquals("Almacenamiento | POLO - TRACK 1.6 | 305 | confirmar", lookUp(screen, "3VWFE21C04M000305"));
		assertEquals("", send(screen));
		// The impronta column of the vehicle row stores the user who took it.
		assertEquals(USER, portal("SELECT impronta FROM vehiculos WHERE idvin=305"));
		assertEquals("Impronta | POLO - TRACK 1.6 | 305", lookUp(screen, "3VWFE21C04M000305"));
		assertEquals("Ya tiene registro de toma de impronta", dialog());

		// The lookup alone is refused for a VIN not in Almacenamiento; no send is needed to see
		// the alert.
		lookUp(screen, "3VWFE21C04M000303");
		assertEquals("No existe o no se encuentra en almacenamiento", dialog());
	}
}
