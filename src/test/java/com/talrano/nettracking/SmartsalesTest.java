package com.talrano.nettracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.talrano.nettracking.library.DatabaseHandler;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartsalesTest {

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

	static smartsales portal() {
		return Robolectric.buildActivity(smartsales.class, portalIntent()).setup().get();
	}

	static WebView webView(smartsales activity) {
		return (WebView) activity.findViewById(R.id.webView3);
	}

	@Test
	public void opensThePortalPageWithTheUsersCredentials() {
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

		CaptureSignatureActivity firma = Robolectric.buildActivity(CaptureSignatureActivity.class, started).setup().get();
		firma.findViewById(R.id.getsign).performClick();
		assertEquals("Por favor firme antes de guardar", ShadowToast.getTextOfLatestToast());
		assertFalse(firma.isFinishing());

		Screens.sign(firma);
		firma.findViewById(R.id.getsign).performClick();
		assertTrue(firma.isFinishing());
		File subido = new File(StandIns.ftpRoot, "FTP_USER/sitio2/nuevositio/calidadimagenes/vines/firma_dealer_REM-77.png");
		assertTrue(subido.length() > 0);
		List<String[]> rows = StandIns.portal.rows("SELECT documento, concesionario, tipo, archivo, loginuser FROM firmas WHERE documento='REM-77'");
		assertEquals("Concesionario Norte|dealer|firma_dealer_REM-77.png|inspector@talrano.example",
				String.join("|", rows.get(0)).substring("REM-77|".length()));
	}

	@Test
	public void photoViewerListsSentAndUnsentPhotos() throws Exception {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addInspeccionImage("userXX9XXVINSENT", "/IMGINSPVINSENT_A.JPG", "", "", "");
		db.addInspeccionImage("userXX9XXVINPEND", "/IMGINSPVINPEND_B.JPG", "", "", "");
		db.actInspeccionimagen("userXX9XXVINSENT", "/IMGINSPVINSENT_A.JPG");

		smartsales portal = portal();
		Screens.bridge(webView(portal), "visorimagenes");
		Intent started = shadowOf(portal).getNextStartedActivity();
		visoraverias visor = Robolectric.buildActivity(visoraverias.class, started).setup().get();

		ListView sent = (ListView) Screens.tab(visor, "enviadas", vaverias_enviado.class).findViewById(R.id.listviewperso);
		assertEquals(1, sent.getAdapter().getCount());
		assertTrue(sent.getAdapter().getItem(0).toString().contains("titre=userXX9XXVINSENT"));

		ListView pending = (ListView) Screens.tab(visor, "sinenvio", vaverias_sinenvio.class).findViewById(R.id.listviewperso);
		assertEquals(1, pending.getAdapter().getCount());
		assertTrue(pending.getAdapter().getItem(0).toString().contains("observaciones= NO Pendiente de Sincronizacion"));
	}
}
