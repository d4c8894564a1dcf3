package com.talrano.nettracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Vehicle intake and the inspections of the later yard stages, as DashboardActivity starts them. */
@RunWith(AppTestRunner.class)
public class IngresosEinspeccionTest {

	static ingresos_einspeccion inspeccion(String accion) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ingresos_einspeccion.class);
		i.putExtra("LOGINUSER", "inspector@talrano.example");
		i.putExtra("RUTA", "https://portal.example/portal/");
		i.putExtra("ACCION", accion);
		return Robolectric.buildActivity(ingresos_einspeccion.class, i).setup().get();
	}

	@Test
	public void intakeInspectionAndItsSendStatusComeUp() {
		ingresos_einspeccion screen = inspeccion("INSP_INGRESO");
		assertEquals("Inspeccion Ingreso", ((TextView) screen.findViewById(R.id.titulo)).getText().toString());

		screen.findViewById(R.id.btn_verificaenvio).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		verificacion_vines_confirmados_inspeccion estado = Robolectric
				.buildActivity(verificacion_vines_confirmados_inspeccion.class, started).setup().get();
		assertFalse(estado.isFinishing());
		assertEquals(0, ((ListView) estado.findViewById(R.id.listviewperso)).getAdapter().getCount());
	}
}
