package com.talrano.nettracking;

import static com.talrano.nettracking.Screens.portal;
import static com.talrano.nettracking.Screens.text;
import static com.talrano.nettracking.Screens.start;
import static com.talrano.nettracking.CertificacionesTest.USER;
import static com.talrano.nettracking.CertificacionesTest.start;
import static com.talrano.nettracking.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.talrano.nettracking.library.DatabaseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** The warranty inspection and the damage rows of a VIN; neither has a caller in the tree. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InspeccionesTest {


	/**
	 * Runs before every test, so photos are written into the storage that Screens.sdcard prepares.
	 */
	@Before
	public void sdcard() {
		Screens.sdcard();
	}


	/** Takes a full-size photo: the camera writes the file the screen asked for and returns OK. */
	static void photo(Activity screen) throws Exception {
		screen.findViewById(R.id.ImageButton00).performClick();
		// The camera request is read back from the activity's shadow instead of being launched.
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		// EXTRA_OUTPUT holds the file in which the screen expects the full-size image.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 160 by 160 bitmap compressed at quality 90 gives a non-empty JPEG, which the FTP
		// length check later relies on.
		Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Files.write(Paths.get(out.getPath()), jpeg.toByteArray());
		// The result's data intent is null, so the screen must take the photo from the file it
		// named and not from the result.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void warrantyInspectionWithDamageAndPhotoReachesThePortal() throws Exception {
		inspecciondegarantia garantia = start(inspecciondegarantia.class);
		((EditText) garantia.findViewById(R.id.codconductor)).setText("9BWZZZ377VT004252");
		// Typing the VIN is enough to run the lookup, which fills the model, the status and idvin
		// 5002.
		assertEquals("AMAROK - HIGHLINE 2.0 Almacenamiento 5002", text(garantia, R.id.ModeloReferencia) + " "
				+ text(garantia, R.id.statusVin) + " " + text(garantia, R.id.idvin));
		((CheckBox) garantia.findViewById(R.id.confirmo2)).setChecked(true);
		((Spinner) garantia.findViewById(R.id.spinner1)).setSelection(3);
		// Choosing a damage shows confirmo only after a delay, so the test waits until it is
		// visible before checking it.
		await(() -> garantia.findViewById(R.id.confirmo).getVisibility() == View.VISIBLE);
		((CheckBox) garantia.findViewById(R.id.confirmo)).setChecked(true);
		garantia.findViewById(R.id.btnAdicionar).performClick();
		photo(garantia);
		// The toast numbers photos starting from 1.
		assertEquals("Foto Numero:: 1", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ViewGroup) garantia.findViewById(R.id.ventanafotos)).getChildCount());

		garantia.findViewById(R.id.generarIngreso).performClick();
		await(() -> !portal("SELECT * FROM inspecciones WHERE vin='9BWZZZ377VT004252'").isEmpty());
		// Position 3 of spinner1 becomes the damage Techo, and the row's accion is Ingreso with a
		// capital letter.
		assertEquals("Ingreso|5002|Techo|Leve|" + USER, portal(
				"SELECT accion, idvin, descripcion, gravedad, loginuser FROM inspecciones WHERE vin='9BWZZZ377VT004252'"));

		// the photo timer: FTP upload to storage.example, then the portal records it and the count
		garantia.new MyTimerTask2().run();
		// The timer task is run directly rather than waiting for its schedule, and the count row
		// is the sign that its upload has finished.
		await(() -> !portal("SELECT * FROM imagen_conteos WHERE vin='9BWZZZ377VT004252'").isEmpty());
		List<String[]> imagen = StandIns.portal.rows("SELECT archivo, idvin, accion FROM imagenes WHERE vin='9BWZZZ377VT004252'");
		// The stored name is the VIN, an underscore, 32 uppercase hex digits and .JPG.
		assertTrue(imagen.get(0)[0].matches("9BWZZZ377VT004252_[0-9A-F]{32}\\.JPG"));
		assertEquals("5002|Ingreso", imagen.get(0)[1] + "|" + imagen.get(0)[2]);
		assertTrue(new File(StandIns.ftpRoot, "FTP_USER/httpdocs/sgw/imagenes/" + imagen.get(0)[0]).length() > 0);
	}

	@Test
	public void warrantyInspectionOnlyForVehiclesThatMayReenterTheYard() {
		inspecciondegarantia garantia = start(inspecciondegarantia.class);
		EditText vin = (EditText) garantia.findViewById(R.id.codconductor);
		vin.setText("9BWZZZ377VT009999");
		// A VIN that is not in storage gets the must-enter-first text and a dialog.
		assertEquals("NO EXISTE EN ALMAC. DEBE INGRESAR PRIMERO", text(garantia, R.id.ModeloReferencia) + " " + text(garantia, R.id.statusVin));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A stored VIN that may not re-enter shows that status, and confirmo2 is hidden so the
		// inspection cannot go on.
		vin.setText("3VWFE21C04M000123");
		assertEquals("COMFORTLINE No Puede Reingresar", text(garantia, R.id.statusVin));
		assertEquals(View.INVISIBLE, garantia.findViewById(R.id.confirmo2).getVisibility());
	}

	@Test
	public void damageRowsAndPhotoOfAPickedVin() throws Exception {
		tab_inspeccion inspeccion = start(tab_inspeccion.class);
		AutoCompleteTextView vin = (AutoCompleteTextView) inspeccion.findViewById(R.id.autoCompleteTextView1);
		// The 16-character prefix matches two VINs, so the test waits for the suggestion adapter
		// to hold both.
		vin.setText("9BWZZZ377VT00425");
		await(() -> vin.getAdapter() != null && vin.getAdapter().getCount() == 2);
		// A plain ListView carries the suggestion adapter so that the item click listener can be
		// called directly with position 0, as picking the first suggestion would.
		ListView sugerencias = new ListView(inspeccion);
		sugerencias.setAdapter(vin.getAdapter());
		vin.getOnItemClickListener().onItemClick(sugerencias, null, 0, 0);
		assertEquals("GOL - TRENDLINE 1.6 PATIO NORTE", text(inspeccion, R.id.ModeloReferencia) + " " + text(inspeccion, R.id.patioaingresar));

		((CheckBox) inspeccion.findViewById(R.id.confirmo2)).setChecked(true);
		inspeccion.findViewById(R.id.btn_si).performClick();
		await(() -> inspeccion.findViewById(R.id.confirmo).getVisibility() == View.VISIBLE);
		((CheckBox) inspeccion.findViewById(R.id.confirmo)).setChecked(true);
		inspeccion.findViewById(R.id.btnAdicionar).performClick();
		photo(inspeccion);
		assertEquals(1, ((ViewGroup) inspeccion.findViewById(R.id.ventanafotos)).getChildCount());

		// btnGrabar starts visoraverias, which is built from that intent so it gets the same
		// extras.
		inspeccion.findViewById(R.id.btnGrabar).performClick();
		visoraverias visor = Robolectric.buildActivity(visoraverias.class, shadowOf(inspeccion).getNextStartedActivity()).setup().get();
		vaverias_sinenvio fotos = Screens.tab(visor, "sinenvio", vaverias_sinenvio.class);
		// The sinenvio tab lists the VIN ending in 4251, which shows that position 0 was that
		// suggestion.
		assertTrue(CertificacionesTest.row(fotos, R.id.listviewperso, 0).toString().contains("titre=9BWZZZ377VT004251"));
		// The damage was also saved locally against that VIN.
		assertEquals("Rayon", new DatabaseHandler(inspeccion).getDatos_inspeccion("9BWZZZ377VT004251"));
	}
}
