package com.talrano.nettracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The initial inventory, as DashboardActivity's II and VV buttons open it after its CG load. */
@RunWith(AppTestRunner.class)
public class InventarioInicialTest {

	/** DashboardActivity's btn_cargarinventario: the portal's inventory into the local table. */
	@Before
	public void cargar() throws Exception {
		DashboardTest.dashboard("modulos", "CG").findViewById(R.id.btn_cargarinventario).performClick();
		DashboardTest.esperar();
	}

	/** Scans a VIN into the take screen and adds it; what the screen shows after. */
	static String scan(tomainventario_inicial toma, String vin) {
		((EditText) toma.findViewById(R.id.codconductor)).setText(vin);
		toma.findViewById(R.id.Btn_add).performClick();
		return ((TextView) toma.findViewById(R.id.ultimoingreso)).getText() + " " + ((TextView) toma.findViewById(R.id.conteo)).getText();
	}

	@Test
	public void takesTheInitialInventory() throws Exception {
		tomainventario_inicial toma = CertificacionesTest.start(tomainventario_inicial.class);
		// the reader's 18 characters, then a VIN the inventory does not hold
		assertEquals("OK:9GDR435GTF45GTFG5 Chevrolet Zafira PLANTA 1", scan(toma, "I9GDR435GTF45GTFG5"));
		assertEquals("No existe en inventario inicial: 9XXZZZ377VT000000 1", scan(toma, "9XXZZZ377VT000000"));
		assertEquals("9GDR435GTF45GTFG5 _ Chevrolet Zafira _ PLANTA", CertificacionesTest.row(toma, R.id.listaContenido, 0));
		assertEquals(CertificacionesTest.USER, Screens.local("SELECT usuario FROM inventarioinicial WHERE vin='9GDR435GTF45GTFG5'"));
	}

	@Test
	public void showsTheInventoryWithWhatWasFound() throws Exception {
		scan(CertificacionesTest.start(tomainventario_inicial.class), "9GAJM52306B012347");
		tab_inventarioinicial visor = CertificacionesTest.start(tab_inventarioinicial.class);
		String total = Screens.portal("SELECT COUNT(*) FROM vehiculos WHERE estado='Almacenamiento'");
		assertEquals("1 / " + total, ((TextView) visor.findViewById(R.id.conteo)).getText());
		ListView lista = visor.findViewById(R.id.listviewperso);
		assertEquals("9GAJM52306B012347 _ Chevrolet Onix _ PLANTA ::: Encontrado::SI",
				CertificacionesTest.row(visor, R.id.listviewperso, shadowOf(lista).findIndexOfItemContainingText("9GAJM52306B012347")));
		assertEquals("9GAJM52306B012348 _ Chevrolet Captiva _ PLANTA ::: Encontrado::NO",
				CertificacionesTest.row(visor, R.id.listviewperso, shadowOf(lista).findIndexOfItemContainingText("9GAJM52306B012348")));
	}
}
