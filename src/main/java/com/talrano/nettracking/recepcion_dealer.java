/*
 * Runs the dealer reception screen for one vehicle of a shipment (remesa): the user types a VIN,
 * the screen checks it against the locally stored shipment detail, records either a damage-free
 * inspection or one or more damage rows, takes photos, and then hands over to the next
 * confirmation screen. Every spinner listener copies its current choice into a v_* field, and the
 * button handlers read those fields when they call DatabaseHandler.addInspeccion, so spinners must
 * have reported a selection before any save. Visibility of the damage fields acts as a small state
 * machine driven by confirmo2, the Sí/No buttons, the gravedad spinner and confirmo. Photos pass
 * from btn00Action to onActivityResult through the name/name2 fields, and their count goes to
 * generarIngreso through nrofoto. The intent extras LOGINUSER, bodegas, PLACA, CONDUCTOR and
 * remesa are read throughout.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The fields below hold state shared between the anonymous listeners created in onCreate and
 * rellenarListViewdescripciones, since those listeners run later on the UI thread and cannot share
 * local variables.
 */
public class recepcion_dealer extends Activity {
	private static final int REQUEST_ENABLE_BT = 1;
	static final String[] DESCRIPCION = new String[] { "Afghanistan",
			"Albania", "Algeria", "American Samoa", "Andorra", "Angola",
			"Anguilla", "Antarctica", "Antigua and Barbuda", "Argentina",
			"Armenia", "Aruba", "Australia", "Austria", "Azerbaijan",
			"Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium",
			"Belize", "Benin", "Bermuda", "Bhutan", "Bolivia" };
	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Request codes for startActivityForResult in btn00Action; onActivityResult tells a camera
	 * result from a gallery pick by comparing against these two values, so they must stay
	 * different.
	 */
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 2;
	ImageButton btn00Action;
	ImageButton btn01Action;
	public EditText dano;
	public EditText vinSalida;
	/**
	 * Same view as Vin (both are looked up from autoCompleteTextView1); it receives the suggestion
	 * adapter built by getJson.
	 */
	public AutoCompleteTextView autoComplete;
	/**
	 * Suggestion list shown by autoComplete; getJson replaces it with a fresh list whenever a
	 * lookup returns one.
	 */
	public List<String> suggest;
	EditText Vin;
	EditText Observaciones;
	EditText RecibidoDe;
	Spinner RecibidoEn;
	DbAdapter db;
	private MiTareaAsincrona tarea1;
	/**
	 * Text of the latest selection in the matching spinner, written by the listeners in
	 * rellenarListViewdescripciones. Save handlers call toString() on most of these, so each stays
	 * null and throws until its spinner's listener has fired once.
	 */
	String v_descripcion;
	String v_gravedad;
	String v_impacto;
	String v_bodegas;
	String v_medidas;
	String v_combustible;
	String v_kms;
	String v_zonas;
	String v_origen;
	/**
	 * "SI" or "NO"; only when "SI" does a gravedad selection switch between the description list
	 * and the missing-parts list.
	 */
	String v_existe;
	String v_responsable;
	String v_voltaje;
	String v_faltantepartes;
	public String data;
	/**
	 * Backing list for lvItem; new entries are inserted at index 0 and itemAdapter must be
	 * notified after every change.
	 */
	private ArrayList<String> itemArrey;
	private ListView lvItem;
	public ArrayAdapter<String> aAdapter;
	private ArrayAdapter<String> itemAdapter;
	public boolean watch = true;
	String textmida;
	Button btnaddotro;
	TextView nrofotos;
	Button imprime;
	CheckBox confirmo;
	CheckBox confirmo2;
	CheckBox sinmanual;
	CheckBox sincontroles;
	CheckBox sinllaves;
	CheckBox sucio;
	CheckBox sinmanualgarantia;
	CheckBox empa;
	CheckBox c3;
	Button btnGrabar;
	Button btnLimpiar;
	Button generarIngreso;
	String versioninspeccion = "2.1.8";
	private class MiTareaAsincrona extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Converts a checkbox state to the "SI"/"NO" strings that addInspeccion stores for each yes/no
	 * condition.
	 */
	public static String verificacheck(CheckBox combo) {
		String valor = "NO";
		if (combo.isChecked()) {
			valor = "SI";
		}
		return valor;
	}

	/**
	 * Returns the MD5 digest of the string's default-charset bytes as exactly 32 lowercase hex
	 * digits; btn00Action uses it to make photo file names unique per millisecond.
	 */
	public static String getMD5(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(input.getBytes());
			// Signum 1 makes the digest a positive number, so toString(16) never yields a minus
			// sign.
			BigInteger number = new BigInteger(1, messageDigest);
			String hashtext = number.toString(16);
			// toString(16) drops leading zeros; a digest whose first byte is 0x0a prints as 31
			// digits and gets one "0" prepended here.
			while (hashtext.length() < 32) {
				hashtext = "0" + hashtext;
			}
			return hashtext;
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a standard provider algorithm, so the checked exception is rethrown unchecked
			// rather than declared.
			throw new RuntimeException(e);
		}
	}

	/**
	 * With the VIN field empty the back key sends the whole task to the background; with a VIN
	 * typed it only shows a warning dialog. Both paths still hand the event to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (vinSalida.getText().toString().trim().equals("")) {
				moveTaskToBack(true);
			} else {
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle("Señor Usuario");
				adb.setMessage("opcion Invalida");
				adb.setPositiveButton("Entendido", null);
				adb.show();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The task is moved to the background instead of finishing the activity, so the typed VIN and
	 * inspection state survive a back press.
	 */
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	/**
	 * Builds the whole screen: finds views, fills header fields from the intent, and installs
	 * every listener. Each intent extra read here must be present, because getSerializableExtra
	 * returns null for a missing key and the following toString() would throw
	 * NullPointerException.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_recepcion_dealer);
		// Tapping empty page area hides the soft keyboard via quitarTeclado.
		AbsoluteLayout relativeclic1 = (AbsoluteLayout) findViewById(R.id.pagina);
		relativeclic1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				quitarTeclado(v);
			}
		});
		Log.d("infollego_usuario_3",
				getIntent().getSerializableExtra("LOGINUSER").toString());
		Log.d("infollego_bodegas_3",
				getIntent().getSerializableExtra("bodegas").toString());
		btn00Action = (ImageButton) findViewById(R.id.ImageButton00);
		vinSalida = (EditText) findViewById(R.id.codconductor);
		dano = (EditText) findViewById(R.id.inspeccion);
		lvItem = (ListView) findViewById(R.id.listaContenido);
		itemArrey = new ArrayList<String>();
		itemArrey.clear();
		v_existe = "NO";
		itemAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, itemArrey);
		lvItem.setAdapter(itemAdapter);
		Log.d("paso", "paso0");
		final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
		final Button btnSi = (Button) findViewById(R.id.btn_si);
		final Button btnNo = (Button) findViewById(R.id.btn_no);
		Button btnGrabar = (Button) findViewById(R.id.btnGrabar);
		final Button generarIngreso = (Button) findViewById(R.id.generarIngreso);
		final Button btnaddotro = (Button) findViewById(R.id.btnaddotro);
		TextView nrofotos = (TextView) findViewById(R.id.nrofotos);
		TextView txtremesa = (TextView) findViewById(R.id.txtremesa);
		// The on-screen counter and the nrofoto field both start at zero for this vehicle.
		nrofotos.setText("0");
		nrofoto = 0;
		Log.d("paso", "paso1");
		// INVISIBLE keeps the button's layout space.
		btnAdicionar.setVisibility(View.INVISIBLE);
		Vin = (EditText) findViewById(R.id.autoCompleteTextView1);
		RecibidoDe = (EditText) findViewById(R.id.EditText02);
		EditText remesamanifiesto = (EditText) findViewById(R.id.remesamanifiesto);
		RecibidoEn = (Spinner) findViewById(R.id.spinnerbodegas);
		Observaciones = (EditText) findViewById(R.id.txtObservacion);
		final EditText inspeccion = (EditText) findViewById(R.id.inspeccion);
		confirmo = (CheckBox) findViewById(R.id.confirmo);
		confirmo2 = (CheckBox) findViewById(R.id.confirmo2);
		sinmanual = (CheckBox) findViewById(R.id.sinmanuales);
		sinmanualgarantia = (CheckBox) findViewById(R.id.sinmanualesgarantia);
		sinllaves = (CheckBox) findViewById(R.id.sinllaves);
		sincontroles = (CheckBox) findViewById(R.id.sincontroles);
		sucio = (CheckBox) findViewById(R.id.sucio);
		empa = (CheckBox) findViewById(R.id.empa);
		c3 = (CheckBox) findViewById(R.id.C3);
		// "Received from" text is built as "PLACA / CONDUCTOR" from the intent extras.
		RecibidoDe.setText(getIntent().getSerializableExtra("PLACA")
				.toString()
				+ " / "
				+ getIntent().getSerializableExtra("CONDUCTOR").toString());
		remesamanifiesto.setText(getIntent().getSerializableExtra("remesa")
				.toString());
		txtremesa.setText(getIntent().getSerializableExtra("remesa").toString());
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());

		// Looks up stored inspection text using the VIN field's initial content and puts the
		// result at the top of the list.
		String textoAverias = db.getDatos_inspeccion(vinSalida.getText()
				.toString());
		itemArrey.add(0, textoAverias.toString());
		itemAdapter.notifyDataSetChanged();
		// confirmo2 stays hidden until the VIN watcher finds the VIN in the shipment detail.
		confirmo2.setVisibility(View.INVISIBLE);
		confirmo2.setChecked(false);
		// Checking confirmo2 shows the Sí/No buttons, clears observations, locks the VIN field and
		// sets v_existe to "SI"; unchecking hides Sí/No and unlocks the VIN but leaves v_existe
		// unchanged.
		confirmo2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
				if (isChecked) {
					ltieneaverias.setVisibility(View.VISIBLE);
					btnSi.setVisibility(View.VISIBLE);
					btnNo.setVisibility(View.VISIBLE);
					Observaciones.setText("");
					vinSalida.setEnabled(false);
					v_existe = "SI";
				} else {
					ltieneaverias.setVisibility(View.VISIBLE);
					btnSi.setVisibility(View.INVISIBLE);
					btnNo.setVisibility(View.INVISIBLE);
					vinSalida.setEnabled(true);
				}
			}
		});
		// confirmo only toggles btnAdicionar; confirmo itself is made visible by the gravedad
		// listener once the VIN has 17 or 18 characters.
		confirmo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					btnAdicionar.setVisibility(View.VISIBLE);
				} else {
					btnAdicionar.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Final copies so the anonymous listeners below can capture these locals.
		final TextView txtremesa1 = txtremesa;
		final EditText inspeccion1 = inspeccion;
		// Closes the vehicle: hides and resets every inspection field, stores the photo count for
		// this VIN and shipment, logs it, and opens the delivery confirmation screen with the
		// shipment, user, warehouses and TIPOREMESA "Travesa", then finishes this activity.
		generarIngreso.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				generarIngreso.setVisibility(View.INVISIBLE);
				btnaddotro.setVisibility(View.INVISIBLE);
				TextView etiquetaVin = (TextView) findViewById(R.id.idvin);
				TextView patioProd = (TextView) findViewById(R.id.patioprod);
				String vinbus;
				// An 18-character entry drops its first character and keeps the next 17; for
				// example "A12345678901234567" becomes "12345678901234567". Any other length is
				// used as typed. The same rule repeats in every handler that derives vinbus.
				Integer textlength = vinSalida.getText().length();
				if (textlength.equals(18))
					vinbus = vinSalida.getText().toString().substring(1, 18);
				else {
					vinbus = vinSalida.getText().toString();
				}
				TextView ModeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
				TextView patioAingresar = (TextView) findViewById(R.id.patioaingresar);
				confirmo2.setVisibility(View.INVISIBLE);
				confirmo2.setChecked(false);
				btnSi.setVisibility(View.INVISIBLE);
				btnNo.setVisibility(View.INVISIBLE);
				v_existe = "NO";
				TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
				ltieneaverias.setVisibility(View.INVISIBLE);
				ListView lvItem = (ListView) findViewById(R.id.listaContenido);
				TextView l1 = (TextView) findViewById(R.id.l1);
				TextView l2 = (TextView) findViewById(R.id.l2);
				TextView l3 = (TextView) findViewById(R.id.l3);
				TextView l4 = (TextView) findViewById(R.id.l4);
				TextView l5 = (TextView) findViewById(R.id.l5);
				TextView l6 = (TextView) findViewById(R.id.l6);
				TextView l7 = (TextView) findViewById(R.id.l7);
				TextView l8 = (TextView) findViewById(R.id.l8);
				TextView llfaltantes = (TextView) findViewById(R.id.lfaltantes);
				l3.setVisibility(View.INVISIBLE);
				l4.setVisibility(View.INVISIBLE);
				l6.setVisibility(View.INVISIBLE);
				l7.setVisibility(View.INVISIBLE);
				l8.setVisibility(View.INVISIBLE);
				Observaciones.setVisibility(View.INVISIBLE);
				lvItem.setVisibility(View.INVISIBLE);
				empa.setChecked(false);
				c3.setChecked(false);
				sucio.setChecked(false);
				sincontroles.setChecked(false);
				sinmanual.setChecked(false);
				sinmanualgarantia.setChecked(false);
				sinllaves.setChecked(false);
				Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
				Spinner spinnerfaltantes = (Spinner) findViewById(R.id.spinnerpartesfaltantes);
				Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
				Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
				Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
				Spinner combustible = (Spinner) findViewById(R.id.Spinner04);
				Spinner kms = (Spinner) findViewById(R.id.Spinner05);
				Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
				Spinner origen = (Spinner) findViewById(R.id.Spinner07);
				Spinner responsable = (Spinner) findViewById(R.id.Spinner08);
				Spinner bodegas = (Spinner) findViewById(R.id.spinnerbodegas);
				origen.setVisibility(View.INVISIBLE);
				responsable.setVisibility(View.INVISIBLE);
				zonas.setVisibility(View.INVISIBLE);
				medidas.setVisibility(View.INVISIBLE);
				descripciones.setVisibility(View.INVISIBLE);
				spinnerfaltantes.setVisibility(View.INVISIBLE);
				gravedad.setVisibility(View.INVISIBLE);
				impacto.setVisibility(View.INVISIBLE);
				ltieneaverias.setVisibility(View.INVISIBLE);
				// Clears the list entries collected for this vehicle before leaving.
				itemAdapter.clear();
				itemAdapter.notifyDataSetChanged();
				DatabaseHandler db = new DatabaseHandler(
						getApplicationContext());

				// nrofoto counts camera photos recorded since onCreate and is stored as a decimal
				// string with the VIN and shipment number.
				db.addnroimagenes(vinbus.toString().trim(),
						Integer.toString(recepcion_dealer.this.nrofoto), txtremesa1
								.getText().toString().trim());
				db.addlog(
						"Adicion numero de imagenes  Nro "
								+ Integer.toString(recepcion_dealer.this.nrofoto),
						recepcion_dealer.this.getIntent()
								.getSerializableExtra("LOGINUSER").toString(),
						vinbus.toString());
				Toast toast1 = Toast
						.makeText(
								recepcion_dealer.this.getApplicationContext(),
								"Numero de Fotos :: "
										+ Integer
												.toString(recepcion_dealer.this.nrofoto),
								1);
				toast1.show();
				Intent i = new Intent(getApplicationContext(),
						remesa_confirmacion_entrega_travesa2.class);
				i.putExtra("remesa", txtremesa1.getText().toString().trim());
				i.putExtra("LOGINUSER",
						recepcion_dealer.this.getIntent()
								.getSerializableExtra("LOGINUSER").toString());
				i.putExtra("bodegas",
						recepcion_dealer.this.getIntent()
								.getSerializableExtra("bodegas").toString());
				i.putExtra("TIPOREMESA", "Travesa");
				startActivity(i);
				// Finishing prevents returning to this vehicle's form with the back key after the
				// handover.
				finish();
			}
		});

		// Final handles captured by the btnaddotro and btnAdicionar handlers, which show and hide
		// these spinners.
		final Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
		final Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
		final Spinner spinnerfaltantes = (Spinner) findViewById(R.id.spinnerpartesfaltantes);
		final Button btnAdicionar1 = btnAdicionar;
		final Button btnaddotro1 = btnaddotro;
		// Reopens the damage entry form for another item after one has been saved: hides the
		// closing, add-another and camera buttons, sets v_existe to "SI" and shows the
		// description, gravedad, zone and measure fields.
		btnaddotro1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				generarIngreso.setVisibility(View.INVISIBLE);
				btnaddotro.setVisibility(View.INVISIBLE);
				confirmo2.setVisibility(View.INVISIBLE);
				confirmo2.setChecked(false);
				btnSi.setVisibility(View.INVISIBLE);
				btnNo.setVisibility(View.INVISIBLE);
				btn00Action.setVisibility(View.INVISIBLE);
				v_existe = "SI";
				descripciones.setVisibility(View.VISIBLE);
				gravedad.setVisibility(View.VISIBLE);
				TextView l1 = (TextView) findViewById(R.id.l1);
				TextView l2 = (TextView) findViewById(R.id.l2);
				TextView l3 = (TextView) findViewById(R.id.l3);
				TextView l4 = (TextView) findViewById(R.id.l4);
				TextView l5 = (TextView) findViewById(R.id.l5);
				TextView l6 = (TextView) findViewById(R.id.l6);
				TextView l7 = (TextView) findViewById(R.id.l7);
				TextView l8 = (TextView) findViewById(R.id.l8);
				l3.setVisibility(View.VISIBLE);
				l4.setVisibility(View.VISIBLE);
				l6.setVisibility(View.VISIBLE);
				l7.setVisibility(View.VISIBLE);
				l8.setVisibility(View.VISIBLE);
				Observaciones.setVisibility(View.VISIBLE);
				Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
				Spinner spinnerfaltantes = (Spinner) findViewById(R.id.spinnerpartesfaltantes);
				Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
				Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
				Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
				// The gravedad item "F0|Faltantes" shows the missing-parts spinner in place of the
				// description spinner; this reads v_gravedad, which a previous save has already
				// required to be set.
				if (v_gravedad.toString().trim().equals("F0|Faltantes")) {
					spinnerfaltantes.setVisibility(View.VISIBLE);
					descripciones.setVisibility(View.INVISIBLE);
				} else {
					descripciones.setVisibility(View.VISIBLE);
					spinnerfaltantes.setVisibility(View.INVISIBLE);
				}
				zonas.setVisibility(View.VISIBLE);
				medidas.setVisibility(View.VISIBLE);
				gravedad.setVisibility(View.VISIBLE);
			}
		});
		// "Yes, it has damage": hides the question and shows the damage, mileage, fuel and
		// observation fields and the list, hides impacto, and writes "SI" into the inspection
		// field. btnAdicionar still needs confirmo to be checked.
		btnSi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				confirmo2.setVisibility(View.INVISIBLE);
				confirmo2.setChecked(false);
				btnSi.setVisibility(View.INVISIBLE);
				btnNo.setVisibility(View.INVISIBLE);
				TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
				ltieneaverias.setVisibility(View.INVISIBLE);
				ListView lvItem = (ListView) findViewById(R.id.listaContenido);
				TextView l1 = (TextView) findViewById(R.id.l1);
				TextView l2 = (TextView) findViewById(R.id.l2);
				TextView l3 = (TextView) findViewById(R.id.l3);
				TextView l4 = (TextView) findViewById(R.id.l4);
				TextView l5 = (TextView) findViewById(R.id.l5);
				TextView l6 = (TextView) findViewById(R.id.l6);
				TextView l7 = (TextView) findViewById(R.id.l7);
				TextView l8 = (TextView) findViewById(R.id.l8);
				TextView llfaltantes = (TextView) findViewById(R.id.lfaltantes);
				l3.setVisibility(View.VISIBLE);
				l4.setVisibility(View.VISIBLE);
				l6.setVisibility(View.VISIBLE);
				l7.setVisibility(View.VISIBLE);
				l8.setVisibility(View.VISIBLE);
				lvItem.setVisibility(View.VISIBLE);
				RecibidoDe.setVisibility(View.VISIBLE);
				RecibidoEn.setVisibility(View.VISIBLE);
				Observaciones.setVisibility(View.VISIBLE);
				Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
				Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
				Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
				Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
				Spinner combustible = (Spinner) findViewById(R.id.Spinner04);
				Spinner kms = (Spinner) findViewById(R.id.Spinner05);
				Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
				Spinner origen = (Spinner) findViewById(R.id.Spinner07);
				Spinner responsable = (Spinner) findViewById(R.id.Spinner08);
				kms.setVisibility(View.VISIBLE);
				medidas.setVisibility(View.VISIBLE);
				zonas.setVisibility(View.VISIBLE);
				combustible.setVisibility(View.VISIBLE);
				descripciones.setVisibility(View.VISIBLE);
				gravedad.setVisibility(View.VISIBLE);
				impacto.setVisibility(View.INVISIBLE);
				ltieneaverias.setVisibility(View.INVISIBLE);
				inspeccion1.setText("SI");
			}
		});
		// "No damage": hides the damage fields, shows generarIngreso, writes "NO" into the
		// inspection field and immediately stores one inspection row for this VIN.
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				confirmo2.setVisibility(View.INVISIBLE);
				confirmo2.setChecked(false);
				btnSi.setVisibility(View.INVISIBLE);
				btnNo.setVisibility(View.INVISIBLE);
				TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
				ListView lvItem = (ListView) findViewById(R.id.listaContenido);
				ltieneaverias.setVisibility(View.INVISIBLE);
				TextView l1 = (TextView) findViewById(R.id.l1);
				TextView l2 = (TextView) findViewById(R.id.l2);
				TextView l3 = (TextView) findViewById(R.id.l3);
				TextView l4 = (TextView) findViewById(R.id.l4);
				TextView l5 = (TextView) findViewById(R.id.l5);
				TextView l6 = (TextView) findViewById(R.id.l6);
				TextView l7 = (TextView) findViewById(R.id.l7);
				TextView l8 = (TextView) findViewById(R.id.l8);
				TextView lfaltantes = (TextView) findViewById(R.id.lfaltantes);
				lfaltantes.setVisibility(View.INVISIBLE);
				lvItem.setVisibility(View.INVISIBLE);
				l6.setVisibility(View.INVISIBLE);
				l7.setVisibility(View.INVISIBLE);
				l8.setVisibility(View.INVISIBLE);
				ltieneaverias.setVisibility(View.INVISIBLE);
				Observaciones.setVisibility(View.INVISIBLE);
				Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
				Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
				Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
				Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
				Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
				Spinner combustible = (Spinner) findViewById(R.id.Spinner04);
				Spinner kms = (Spinner) findViewById(R.id.Spinner05);
				Spinner origen = (Spinner) findViewById(R.id.Spinner07);
				Spinner responsable = (Spinner) findViewById(R.id.Spinner08);
				TextView etiqueta = (TextView) findViewById(R.id.idvin);
				zonas.setVisibility(View.INVISIBLE);
				medidas.setVisibility(View.INVISIBLE);
				descripciones.setVisibility(View.INVISIBLE);
				gravedad.setVisibility(View.INVISIBLE);
				impacto.setVisibility(View.INVISIBLE);
				generarIngreso.setVisibility(View.VISIBLE);
				inspeccion1.setText("NO");
				String vinbus;
				Integer textlength = vinSalida.getText().length();
				if (textlength.equals(18))
					vinbus = vinSalida.getText().toString().substring(1, 18);
				else {
					vinbus = vinSalida.getText().toString();
				}
				EditText cca = (EditText) findViewById(R.id.cca);
				DatabaseHandler db = new DatabaseHandler(
						getApplicationContext());
				// Arguments are positional and must follow addInspeccion's parameter order; the
				// description, gravedad and impacto slots get fixed "XX" values and the
				// observation is "Recepcion OK". v_bodegas, v_combustible and v_kms must be
				// non-null here, while v_voltaje is passed as is.
				db.addInspeccion(dano.getText().toString(), vinbus.toString()
						.trim(), txtremesa1.getText().toString().trim(),
						RecibidoDe.getText().toString(), v_bodegas.toString(),
						"XX", "XX", "XX", "Recepcion OK", getIntent()
								.getSerializableExtra("LOGINUSER").toString(),
						verificacheck(sinmanual), verificacheck(sinllaves),
						verificacheck(sincontroles), verificacheck(sucio),
						verificacheck(sinmanualgarantia), "",
						v_combustible.toString().trim(), v_kms.toString()
								.trim(), verificacheck(empa),
						verificacheck(c3), "", "", "", v_voltaje, cca.getText()
								.toString().trim(), "NO", "NO");
				db.addlog("Adicion inspeccion vin ", getIntent()
						.getSerializableExtra("LOGINUSER").toString(),
						vinbus.toString().trim());
				Toast toast3 = Toast
						.makeText(
								recepcion_dealer.this.getApplicationContext(),
								"Se ha agregado inspeccion:"
										+ recepcion_dealer.this.v_descripcion,
								1);
				toast3.show();
				// Makes the VIN field focusable again for the next entry.
				vinSalida.setFocusable(true);
			}
		});
		// Saves one damage row for the current VIN from the current spinner choices, then
		// collapses the form and adds the saved description to the top of the list.
		btnAdicionar1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d("Button", "GrabarInspeccion");
				Log.d("GrabarDatos", vinSalida.getText().toString());
				Log.d("GrabarDatos", RecibidoDe.getText().toString());
				// These log calls run before the empty-VIN check, so a spinner field that is still
				// null throws here before anything is stored.
				Log.d("GrabarDatos", v_bodegas.toString());
				Log.d("GrabarDatos", v_descripcion.toString());
				Log.d("GrabarDatos", v_gravedad.toString());
				Log.d("GrabarDatos", v_impacto.toString());
				Log.d("GrabarDatos", Observaciones.getText().toString());
				Log.d("GrabarDatos", sinmanual.getText().toString());
				Log.d("GrabarDatos", sincontroles.getText().toString());
				Log.d("GrabarDatos", sinllaves.getText().toString());
				Log.d("GrabarDatos", sucio.getText().toString());
				Log.d("GrabarDatos", empa.getText().toString());
				Log.d("GrabarDatos", c3.getText().toString());
				Log.d("GrabarDatos", Observaciones.getText().toString());
				// Only an empty or blank VIN is rejected, with a short toast (duration 0); other
				// lengths are saved.
				if (vinSalida.getText().toString().trim().equals("")) {
					Toast toast1 = Toast
							.makeText(
									recepcion_dealer.this
											.getApplicationContext(),
									"Error: debe digitar todos los campos!!!",
									0);
					toast1.show();
				} else {
					DatabaseHandler db = new DatabaseHandler(
							getApplicationContext());
					String vinbus;
					Integer textlength = vinSalida.getText().length();
					if (textlength.equals(18))
						vinbus = vinSalida.getText().toString().substring(1, 18);
					else {
						vinbus = vinSalida.getText().toString();
					}
					TextView etiquetaVin = (TextView) findViewById(R.id.idvin);
					String descx;
					Log.d("click dato grabado averia ",
							v_gravedad.toString());
					// When gravedad is "F0|Faltantes" the chosen missing part is stored as the
					// description; otherwise the description spinner's choice is stored.
					if (v_gravedad.toString().trim()
									.equals("F0|Faltantes"))
						descx = v_faltantepartes;
					else {
						descx = v_descripcion;
					}
					Log.d("click dato grabado averia 2", descx.toString());
					EditText cca = (EditText) findViewById(R.id.cca);
					// Same positional order as the no-damage call, now with the real description,
					// gravedad, impacto, observations, measures, zones, origin, responsible and
					// voltage values.
					db.addInspeccion(dano.getText().toString(),
							vinbus.toString().trim(), txtremesa1.getText()
									.toString().trim(), RecibidoDe.getText()
									.toString(), v_bodegas.toString(),
							descx.toString(), v_gravedad.toString(),
							v_impacto.toString(), Observaciones.getText()
									.toString().trim(), getIntent()
									.getSerializableExtra("LOGINUSER")
									.toString(), verificacheck(sinmanual),
							verificacheck(sinllaves),
							verificacheck(sincontroles), verificacheck(sucio),
							verificacheck(sinmanualgarantia),
							v_medidas.toString().trim(), v_combustible
									.toString().trim(), v_kms.toString()
									.trim(), verificacheck(empa),
							verificacheck(c3), v_zonas.toString().trim(),
							v_origen.toString(), v_responsable.toString(),
							v_voltaje.toString(), cca.getText().toString()
									.trim(), "NO", "NO");
					db.addlog("Adicion inspeccion vin descripcion:" + descx,
							getIntent().getSerializableExtra("LOGINUSER")
									.toString(), vinbus.toString().trim());
					Toast toast3 = Toast
							.makeText(
									recepcion_dealer.this
											.getApplicationContext(),
									"Se ha agregado inspeccion:"
											+ recepcion_dealer.this.v_descripcion,
									1);
					toast3.show();
					// After saving, adding again requires the confirmation step once more, while
					// closing, adding another item and taking photos become available.
					Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
					btnAdicionar.setVisibility(View.INVISIBLE);
					confirmo.setVisibility(View.INVISIBLE);
					confirmo.setChecked(false);
					generarIngreso.setVisibility(View.VISIBLE);
					btnaddotro1.setVisibility(View.VISIBLE);
					btn00Action.setVisibility(View.VISIBLE);
					descripciones.setVisibility(View.INVISIBLE);
					spinnerfaltantes.setVisibility(View.INVISIBLE);
					gravedad.setVisibility(View.INVISIBLE);
					TextView l1 = (TextView) findViewById(R.id.l1);
					TextView l2 = (TextView) findViewById(R.id.l2);
					TextView l3 = (TextView) findViewById(R.id.l3);
					TextView l4 = (TextView) findViewById(R.id.l4);
					TextView l5 = (TextView) findViewById(R.id.l5);
					TextView l6 = (TextView) findViewById(R.id.l6);
					TextView l7 = (TextView) findViewById(R.id.l7);
					TextView l8 = (TextView) findViewById(R.id.l8);
					TextView llfaltantes = (TextView) findViewById(R.id.lfaltantes);
					l3.setVisibility(View.INVISIBLE);
					l4.setVisibility(View.INVISIBLE);
					l6.setVisibility(View.INVISIBLE);
					l7.setVisibility(View.INVISIBLE);
					l8.setVisibility(View.INVISIBLE);
					Observaciones.setVisibility(View.INVISIBLE);
					Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
					Spinner spinnerfaltantes = (Spinner) findViewById(R.id.spinnerpartesfaltantes);
					Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
					Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
					Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
					Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
					Spinner origen = (Spinner) findViewById(R.id.Spinner07);
					Spinner responsable = (Spinner) findViewById(R.id.Spinner08);
					origen.setVisibility(View.INVISIBLE);
					responsable.setVisibility(View.INVISIBLE);
					zonas.setVisibility(View.INVISIBLE);
					medidas.setVisibility(View.INVISIBLE);
					descripciones.setVisibility(View.INVISIBLE);
					spinnerfaltantes.setVisibility(View.INVISIBLE);
					gravedad.setVisibility(View.INVISIBLE);
					impacto.setVisibility(View.INVISIBLE);
					// The list shows the newest entry first. It adds the description that was
					// stored.
					itemArrey
							.add(0, descx.toString());
					itemAdapter.notifyDataSetChanged();
					ListView lvItem = (ListView) findViewById(R.id.listaContenido);
				}
			}
		});
		// Opens the damage viewer for the current user and finishes this activity, then clears the
		// VIN, list, observations and photo strip. finish() only schedules the close, so the
		// resets still run; any exception is logged with the user and reported in a toast.
		btnGrabar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					Log.d("Button", "Visorde Inspecciones");
					Intent i = new Intent(getApplicationContext(),
							visoraverias.class);
					i.putExtra("LOGINUSER",
							recepcion_dealer.this.getIntent()
									.getSerializableExtra("LOGINUSER")
									.toString());
					recepcion_dealer.this.startActivity(i);
					recepcion_dealer.this.finish();

					recepcion_dealer.this.vin = "";
					recepcion_dealer.this.itemArrey.clear();
					recepcion_dealer.this.itemAdapter.notifyDataSetChanged();
					recepcion_dealer.this.confirmo2.setVisibility(View.INVISIBLE);
					recepcion_dealer.this.confirmo2.setChecked(false);
					recepcion_dealer.this.vinSalida.setText("");
					recepcion_dealer.this.Observaciones.setText("");
					recepcion_dealer.this.Vin.requestFocus();
					recepcion_dealer.this.btn00Action.setVisibility(View.VISIBLE);
					// Removes every photo thumbnail that onActivityResult added to the strip.
					LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
					vf.clearChildFocus(view);
					vf.clearFocus();
					vf.removeAllViews();
				} catch (Exception err) {
					
					DatabaseHandler db = new DatabaseHandler(
							recepcion_dealer.this.getApplicationContext());
					db.addlog(
							err.getMessage(),
							recepcion_dealer.this.getIntent()
									.getSerializableExtra("LOGINUSER")
									.toString(), "");
					
					Toast toast3 = Toast
							.makeText(
									recepcion_dealer.this
											.getApplicationContext(),
									"Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas ",
									1);
					toast3.show();
				}
			}
		});
		// Binds all spinners; their listeners are what fill the v_* fields read by the handlers
		// above.
		rellenarListViewdescripciones();
		this.suggest = new ArrayList();

		this.autoComplete = ((AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1));
		// codconductor again, the same view already held in vinSalida.
		this.vinSalida = ((EditText) findViewById(R.id.codconductor));

		// A chosen suggestion is split on " ; " and needs at least five parts: [0] VIN, [1] yard,
		// [2] and [3] model and reference, [4] status. For "V ; P ; M ; R ; S" the field becomes
		// "V", the model label "M - R", the yard "P", the status "S", and vin is set to "V". Fewer
		// parts throw ArrayIndexOutOfBoundsException.
		this.autoComplete
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						String[] separated = arg0.getItemAtPosition(arg2)
								.toString().split(" ; ");

						recepcion_dealer.this.autoComplete.toString();
						Toast toast1 = Toast
								.makeText(
										recepcion_dealer.this
												.getApplicationContext(),
										"Ha seleccionado : "
												+ arg0.getItemAtPosition(arg2)
														.toString(),
										0);
						toast1.show();

						recepcion_dealer.this.autoComplete.setText(separated[0]
								.toString().trim());
						TextView ModeloReferencia = (TextView) recepcion_dealer.this
								.findViewById(R.id.ModeloReferencia);
						TextView patioAingresar = (TextView) recepcion_dealer.this
								.findViewById(R.id.patioaingresar);
						ModeloReferencia.setText(separated[2].toString().trim()
								+ " - " + separated[3].toString().trim());
						patioAingresar.setText(separated[1].toString().trim());
						TextView statusVin = (TextView) recepcion_dealer.this
								.findViewById(R.id.statusVin);
						statusVin.setText(separated[4].toString().trim());
						recepcion_dealer.this.vin = separated[0].toString()
								.trim();
					}
				});
		// Every edit hides and unchecks confirmo2. Only at exactly 17 characters does it query the
		// shipment detail rows for the shipment number and VIN, both upper-cased; each matching
		// row fills the model and status labels and shows confirmo2 again. No match, or an
		// 18-character entry, leaves confirmo2 hidden, so Sí/No cannot be reached.
		this.vinSalida.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				String downloadUrlString = s.toString().trim();
				Integer textlength = recepcion_dealer.this.vinSalida.getText()
						.length();
				confirmo2.setVisibility(View.INVISIBLE);
				confirmo2.setChecked(false);
				if (textlength.equals(17)) {
					Log.d("DtoBuscado", s.toString().trim());
					TextView tremezavin = (TextView) recepcion_dealer.this.findViewById(R.id.txtremesa);
					DatabaseHandler dbm = new DatabaseHandler(recepcion_dealer.this.getApplicationContext());
					Cursor cdll = dbm.traerVinRemesasporConfirmar_layout_detalle(tremezavin.getText().toString().toUpperCase(), recepcion_dealer.this.vinSalida.getText().toString().toUpperCase());
					Log.d("DBLista", "2");
					// Each row is handled inside its own try, so a bad row is logged and reported
					// while the loop goes on to the next one.
					if (cdll.moveToFirst())
						do
							try {
								
									Log.d("DBLista_campo0", cdll.getString(0).trim());
									Log.d("DBLista_campo1", cdll.getString(1).trim());
									Log.d("DBLista_campo2", cdll.getString(2).trim());
									Log.d("DBLista_campo3", cdll.getString(3).trim());
									Log.d("DBLista_campo4", cdll.getString(4).trim());
									Log.d("DBLista_campo5", cdll.getString(5).trim());// descripcionref
									Log.d("DBLista_campo6", cdll.getString(6).trim());
									Log.d("DBLista_campo7", cdll.getString(7).trim());// estado recepcion									
									
									TextView ModeloReferencia1 = (TextView) recepcion_dealer.this
											.findViewById(R.id.ModeloReferencia);
									final TextView status = (TextView) recepcion_dealer.this
											.findViewById(R.id.status);
									// Column 5 holds the reference description and column 7 the
									// reception state, with "NO" shown as "Sin recepcionar".
									ModeloReferencia1
											.setText(cdll.getString(5).trim());
									if (cdll.getString(7).trim().equals("NO")) {
									status.setText("Sin recepcionar");
									}
									else
									{
										status.setText(cdll.getString(7).trim());
									}
									
									confirmo2.setVisibility(View.VISIBLE);
									confirmo2.setChecked(false);
								}
							catch(Exception err)
							{
								DatabaseHandler db = new DatabaseHandler(recepcion_dealer.this.getApplicationContext());
								db.addlog(err.getMessage(), recepcion_dealer.this.getIntent().getSerializableExtra("LOGINUSER").toString(), "");
								Toast toast3 = Toast.makeText(recepcion_dealer.this.getApplicationContext(), 
										"Se han presentado errores con la recepcion de informacion cod 04 ... por favor comuniquese con Sistemas ", 
										Toast.LENGTH_LONG);
								toast3.show();
							}
						while (cdll.moveToNext());
					// The cursor is closed whether or not any row matched.
					cdll.close();
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});
		// Every change to the autocomplete text starts a new getJson task; getJson only calls the
		// server when the trimmed text exceeds 16 characters.
		this.autoComplete.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
			}

			public void beforeTextChanged(CharSequence s, int taxt_length,
					int start, int count) {
			}

			public void onTextChanged(CharSequence charSequence,
					int start, int before, int count) {
				int taxt_length = recepcion_dealer.this.autoComplete.getText().length();

				String downloadUrlString = charSequence.toString();
				new getJson().execute(new String[] { downloadUrlString });
			}
		});

		// Photo path starts empty; btn00Action sets it before each capture.
		recepcion_dealer.this.name = "";
		// Builds a unique file name for the next photo from the VIN, derived with the
		// 17/18-character rule, and launches the camera or gallery as chosen by the radio buttons.
		btn00Action.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v00) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Calendar c = Calendar.getInstance();
				String vinbus;
				Integer textlength = recepcion_dealer.this.vinSalida.getText().length();
				if (textlength.equals(18))
					vinbus = recepcion_dealer.this.vinSalida.getText().toString().substring(1, 18);
				else {
					vinbus = recepcion_dealer.this.vinSalida.getText().toString();
				}
				// name2 is "/" + VIN + "_" + the 32-hex-digit MD5 of the current milliseconds +
				// ".jpg". It is stored upper-cased in the database, and name adds the external
				// storage directory to it upper-cased and is the path actually written and scanned.
				recepcion_dealer.this.name2 = ("/" + vinbus.toString().trim()
						+ "_" + recepcion_dealer.getMD5(String
								.valueOf(System.currentTimeMillis())) + ".jpg");
				// name3 keeps the same relative name and is only logged in onActivityResult.
				recepcion_dealer.this.name3 = recepcion_dealer.this.name2;
				recepcion_dealer.this.name = (Environment
						.getExternalStorageDirectory() + recepcion_dealer.this.name2.toUpperCase());
				RadioButton rbtnFull = (RadioButton) recepcion_dealer.this
						.findViewById(R.id.radbtnFull);
				RadioButton rbtnGallery = (RadioButton) recepcion_dealer.this
						.findViewById(R.id.radbtnGall);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				int code = recepcion_dealer.TAKE_PICTURE;
				// With "Full" chosen, the camera is told to write a full-size file at name. With
				// "Gallery" chosen, an image is picked from external media under SELECT_PICTURE.
				// With neither, the plain capture only returns a thumbnail in the result intent.
				if (rbtnFull.isChecked()) {
					Uri output = Uri
							.fromFile(new File(recepcion_dealer.this.name));
					intent.putExtra("output", output);
				} else if (rbtnGallery.isChecked()) {
					intent = new Intent(
							"android.intent.action.PICK",
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					code = recepcion_dealer.SELECT_PICTURE;
				}
				recepcion_dealer.this.startActivityForResult(intent, code);
			}
		});
	}

	/**
	 * Number of camera photos recorded for this vehicle; incremented in onActivityResult and saved
	 * by generarIngreso.
	 */
	private int nrofoto = 0;
	private BluetoothAdapter btAdapter = null;
	private BluetoothSocket btSocket = null;
	private OutputStream outStream = null;
	private static String address = "00:1D:DF:87:12:AF";
	/**
	 * Full upper-cased path on external storage that the camera writes, decodeFile reads and the
	 * media scanner scans.
	 */
	private String name = "";
	/**
	 * Relative name "/VIN_hash.jpg"; its upper-cased form is what addInspeccionImage stores.
	 */
	private String name2 = "";
	private String name3 = "";
	/**
	 * VIN taken from the last chosen suggestion; btnGrabar clears it.
	 */
	String vin = "";
	TextView out;

	/**
	 * Background lookup of VIN suggestions. The query text has spaces replaced by "+", is sent
	 * through UserFunctions.buscarvin_salida, and the response's "vin" object is read; its "vin"
	 * member is split on "XXcXX" and each piece becomes a suggestion.
	 */
	class getJson extends AsyncTask<String, String, String> {
		getJson() {
		}

		protected String doInBackground(String... key) {
			String downloadUrlString = key[0];
			downloadUrlString = downloadUrlString.trim().replace(" ", "+");
			List<String> encontradas = null;
			try {
				// Queries only when at least 17 characters remain after trimming; shorter input
				// leaves encontradas null.
				if (downloadUrlString.trim().length() > 16) {
					UserFunctions userFunction = new UserFunctions();
					JSONObject json = userFunction
							.buscarvin_salida(downloadUrlString);

					DatabaseHandler dbm = new DatabaseHandler(
							recepcion_dealer.this.getApplicationContext());

					JSONObject json_vines = json.getJSONObject("vin");
					encontradas = new ArrayList<String>();
					for (int i = 0; i < json_vines.length(); i++) {
						
						String[] separated = json_vines.optString("vin")
								.toString().split("XXcXX");
						String SuggestKey = "";
						for (int a = 0; a < separated.length; a++) {
							SuggestKey = separated[a].toString();

							encontradas.add(SuggestKey);
						}
					}
				}
			} catch (Exception err) {
				DatabaseHandler db = new DatabaseHandler(
						recepcion_dealer.this.getApplicationContext());
				db.addlog(err.getMessage(), recepcion_dealer.this.getIntent()
						.getSerializableExtra("LOGINUSER").toString(), "");
				Log.w("Error", err.getMessage());
			}
			final List<String> resultado = encontradas;
			// Adapter changes must happen on the UI thread. A null result keeps the previous
			// suggest list, so the adapter is rebuilt from the old suggestions for short input.
			recepcion_dealer.this.runOnUiThread(new Runnable() {
				public void run() {
					if (resultado != null) {
						recepcion_dealer.this.suggest = resultado;
					}
					recepcion_dealer.this.aAdapter = new ArrayAdapter(
							recepcion_dealer.this
									.getApplicationContext(), R.layout.item,
							recepcion_dealer.this.suggest);

					recepcion_dealer.this.autoComplete
							.setAdapter(recepcion_dealer.this.aAdapter);
					recepcion_dealer.this.aAdapter.notifyDataSetChanged();
				}
			});
			// Results are delivered through runOnUiThread above, so nothing is returned to
			// onPostExecute.
			return null;
		}
	}

	/**
	 * A camera result that carries a "data" extra only shows that bitmap in imgView and records
	 * nothing. A camera result without an intent is treated as the full-size file written at name:
	 * it is thumbnailed into the strip, scanned, stored with addInspeccionImage and counted. A
	 * gallery pick is only displayed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE) {
			if (data != null) {
				if (data.hasExtra("data")) {
					ImageView iv = (ImageView) findViewById(R.id.imgView);
					iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));
				}
			} else {
				try {
					ImageView iv = new ImageView(this);
					LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
					iv.setImageResource(R.drawable.toolbox);
					// Both sizes are then set to a fixed 40 px.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					Calendar c = Calendar.getInstance();
					String vinbus;
					Integer textlength = this.vinSalida.getText().length();
					if (textlength.equals(18))
						vinbus = this.vinSalida.getText().toString()
								.substring(1, 18);
					else {
						vinbus = this.vinSalida.getText().toString();
					}

					TextView idvin = (TextView) findViewById(R.id.idvin);
					TextView remesa = (TextView) findViewById(R.id.txtremesa);

					DatabaseHandler db = new DatabaseHandler(
							getApplicationContext());

					lp.width = 40;
					lp.height = 40;
					vf.addView(iv, lp);
					// decodeFile returns null when the file at name is missing or unreadable, so
					// getWidth throws and the catch below reports that the photo was not
					// generated.
					int width = BitmapFactory.decodeFile(this.name)
							.getWidth();
					int height = BitmapFactory.decodeFile(this.name)
							.getHeight();
					int newWidth = 40;
					int newHeight = 40;

					// Each axis is scaled separately to 40 px, so aspect ratio is not kept; a
					// 3264x2448 photo gives factors 40/3264 ≈ 0.0123 and 40/2448 ≈ 0.0163.
					float scaleWidth = (float) newWidth / width;
					float scaleHeight = (float) newHeight / height;

					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);

					// The whole picture is scaled down to the 40x40 thumbnail.
					Bitmap resizedBitmap = Bitmap.createBitmap(
							BitmapFactory.decodeFile(this.name), 0, 0, width,
							height, matrix, true);
					iv.setImageBitmap(resizedBitmap);
					// The anonymous client connects in its instance initializer, scans the new
					// file once connected so it appears in media listings, and disconnects when
					// the scan completes.
					new MediaScannerConnection.MediaScannerConnectionClient() {
						private MediaScannerConnection msc = null;

						{
							this.msc = new MediaScannerConnection(
									getApplicationContext(), this);
							this.msc.connect();
						}

						public void onMediaScannerConnected() {
							this.msc.scanFile(
									recepcion_dealer.this.name,
									null);
						}

						public void onScanCompleted(String path, Uri uri) {
							this.msc.disconnect();
						}
					};
					Log.d("infollego_imagen1", this.name2.toUpperCase()
							.toString());
					Log.d("infollego_imagen1", this.name3.toUpperCase()
							.toString());
					// Stores the upper-cased relative name, not the full path, together with VIN,
					// user, shipment number and chosen warehouse; v_bodegas must be set here.
					db.addInspeccionImage(vinbus.toString().trim(),
							this.name2.toUpperCase().toString(), getIntent()
									.getSerializableExtra("LOGINUSER")
									.toString(), remesa.getText().toString()
									.trim(), this.v_bodegas.toString());
					db.addlog(
							"Adicion imagen inspeccion vin:  "
									+ ", archivo :"
									+ this.name2.toString().trim(),
							getIntent().getSerializableExtra("LOGINUSER")
									.toString(), vinbus.toString().trim());
					// Counted only after the image row is stored; the toast shows the new total.
					this.nrofoto += 1;
					Toast toast1 = Toast.makeText(
							getApplicationContext(),
							"Foto Numero:: "
									+ Integer.toString(this.nrofoto), Toast.LENGTH_LONG);
					toast1.show();
				} catch (Exception err) {
					DatabaseHandler db = new DatabaseHandler(
							getApplicationContext());
					db.addlog(err.getMessage(), getIntent()
							.getSerializableExtra("LOGINUSER").toString(), "");
					AlertDialog.Builder adb = new AlertDialog.Builder(this);
					adb.setTitle("Señor Usuario");
					adb.setMessage("Foto no fue generada:  err:  "
							+ err.getMessage());
					adb.setPositiveButton("Entendido", null);
					adb.show();
				}
			}
		} else if (requestCode == SELECT_PICTURE && data != null) {
			Uri selectedImage = data.getData();
			try {
				InputStream is = getContentResolver().openInputStream(
						selectedImage);
				try {
					BufferedInputStream bis = new BufferedInputStream(is);
					Bitmap bitmap = BitmapFactory.decodeStream(bis);
					ImageView iv = (ImageView) findViewById(R.id.imgView);
					iv.setImageBitmap(bitmap);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			} catch (FileNotFoundException e) {
			}
		}
	}

	/**
	 * Fills every spinner from its array resource with the platform spinner layouts and attaches a
	 * listener that keeps the selected text in the matching v_* field. The bodegas spinner is
	 * filled from the intent instead of a resource.
	 */
	void rellenarListViewdescripciones() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this,
						R.array.descripciones_manualandino,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final Spinner descripciones = (Spinner) findViewById(R.id.spinner1);

		descripciones.setAdapter(adapter);
		descripciones
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						recepcion_dealer.this.v_descripcion = parent
								.getItemAtPosition(position).toString();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		ArrayAdapter<CharSequence> adapterfaltantes = ArrayAdapter
				.createFromResource(this,
						R.array.faltantespartes,
						android.R.layout.simple_spinner_item);
		adapterfaltantes
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final Spinner spinnerfaltantes = (Spinner) findViewById(R.id.spinnerpartesfaltantes);

		spinnerfaltantes.setAdapter(adapterfaltantes);
		spinnerfaltantes
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						recepcion_dealer.this.v_faltantepartes = parent
								.getItemAtPosition(position).toString();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		ArrayAdapter<CharSequence> adapter_gravedad = ArrayAdapter
				.createFromResource(this,
						R.array.gravedad_manualandino,
						android.R.layout.simple_spinner_item);
		adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);

		gravedad.setAdapter(adapter_gravedad);

		// Besides storing v_gravedad, switches the form when v_existe is "SI": "F0|Faltantes"
		// shows the missing-parts spinner and hides description, zones, measures and their label;
		// any other choice restores them. Then, if the trimmed VIN has 17 or 18 characters,
		// confirmo is shown so the save button can be unlocked.
		gravedad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				recepcion_dealer.this.v_gravedad = parent.getItemAtPosition(
						position).toString();
				if (recepcion_dealer.this.v_existe.equals("SI")) {
					if (recepcion_dealer.this.v_gravedad.toString().trim()
							.equals("F0|Faltantes")) {
						descripciones.setVisibility(View.INVISIBLE);
						spinnerfaltantes.setVisibility(View.VISIBLE);
						Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
						Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
						zonas.setVisibility(View.INVISIBLE);
						medidas.setVisibility(View.INVISIBLE);
						TextView l8 = (TextView) findViewById(R.id.l8);
						l8.setVisibility(View.INVISIBLE);
					} else {
						descripciones.setVisibility(View.VISIBLE);
						spinnerfaltantes.setVisibility(View.INVISIBLE);
						Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
						Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
						zonas.setVisibility(View.VISIBLE);
						medidas.setVisibility(View.VISIBLE);
						TextView l8 = (TextView) findViewById(R.id.l8);
						l8.setVisibility(View.VISIBLE);
					}
				}
				// Looked up again because this listener can fire before onCreate has finished
				// assigning the field.
				recepcion_dealer.this.vinSalida = ((EditText) findViewById(R.id.codconductor));
				Integer textlength1 = recepcion_dealer.this.vinSalida
						.getText().toString().trim().length();
				if ((textlength1.equals(17)) || (textlength1.equals(18))) {
					Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
					confirmo.setVisibility(View.VISIBLE);
					Button generarIngreso = (Button) findViewById(R.id.generarIngreso);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		ArrayAdapter<CharSequence> adapter_impacto = ArrayAdapter
				.createFromResource(this,
						R.array.impacto,
						android.R.layout.simple_spinner_item);
		adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner impacto = (Spinner) findViewById(R.id.Spinner02);

		impacto.setAdapter(adapter_impacto);
		impacto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				recepcion_dealer.this.v_impacto = parent.getItemAtPosition(
						position).toString();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		ArrayAdapter<CharSequence> adapter_medidas = ArrayAdapter
				.createFromResource(this,
						R.array.medidas_manualandino,
						android.R.layout.simple_spinner_item);
		adapter_medidas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner medidas = (Spinner) findViewById(R.id.Spinner03);

		medidas.setAdapter(adapter_medidas);
		medidas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				recepcion_dealer.this.v_medidas = parent.getItemAtPosition(
						position).toString();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		ArrayAdapter<CharSequence> adapter_combustible = ArrayAdapter
				.createFromResource(this,
						R.array.combustible,
						android.R.layout.simple_spinner_item);
		adapter_combustible.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner combustible = (Spinner) findViewById(R.id.Spinner04);

		combustible.setAdapter(adapter_combustible);
		combustible
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						recepcion_dealer.this.v_combustible = parent
								.getItemAtPosition(position).toString();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		ArrayAdapter<CharSequence> adapter_voltaje = ArrayAdapter
				.createFromResource(this,
						R.array.voltajes,
						android.R.layout.simple_spinner_item);
		adapter_voltaje.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner voltajes = (Spinner) findViewById(R.id.spinnerbateria);

		voltajes.setAdapter(adapter_voltaje);
		voltajes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				recepcion_dealer.this.v_voltaje = parent.getItemAtPosition(
						position).toString();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// The bodegas extra is split on "#@" and each piece becomes a LlenarSpinner with a 1-based
		// id; "A#@B" gives (1,"A") and (2,"B"). v_bodegas later receives the selected item's
		// toString().
		LinkedList<LlenarSpinner> bodegas = new LinkedList();
		String[] separated = getIntent().getSerializableExtra("bodegas")
				.toString().split("#@");
		for (int a = 0; a < separated.length; a++) {
			String SuggestKey = separated[a].toString();
			bodegas.add(new LlenarSpinner(a + 1, SuggestKey));
		}
		ArrayAdapter<LlenarSpinner> spinner_adapter = new ArrayAdapter(
				this, android.R.layout.simple_spinner_item, bodegas);

		spinner_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spbodegas = (Spinner) findViewById(R.id.spinnerbodegas);

		spbodegas.setAdapter(spinner_adapter);

		spbodegas
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						recepcion_dealer.this.v_bodegas = parent
								.getItemAtPosition(position).toString();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		ArrayAdapter<CharSequence> adapter_kms = ArrayAdapter
				.createFromResource(this,
						R.array.kms,
						android.R.layout.simple_spinner_item);
		adapter_kms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner kms = (Spinner) findViewById(R.id.Spinner05);

		kms.setAdapter(adapter_kms);
		kms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				recepcion_dealer.this.v_kms = parent.getItemAtPosition(
						position).toString();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		ArrayAdapter<CharSequence> adapter_zonas = ArrayAdapter
				.createFromResource(this,
						R.array.zonas,
						android.R.layout.simple_spinner_item);
		adapter_zonas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner zonas = (Spinner) findViewById(R.id.Spinner06);

		zonas.setAdapter(adapter_zonas);
		zonas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				recepcion_dealer.this.v_zonas = parent.getItemAtPosition(
						position).toString();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		ArrayAdapter<CharSequence> adapter_origen = ArrayAdapter
				.createFromResource(this,
						R.array.origen,
						android.R.layout.simple_spinner_item);
		adapter_origen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner origen = (Spinner) findViewById(R.id.Spinner07);

		origen.setAdapter(adapter_origen);
		origen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				recepcion_dealer.this.v_origen = parent.getItemAtPosition(
						position).toString();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		ArrayAdapter<CharSequence> adapter_responsable = ArrayAdapter
				.createFromResource(this,
						R.array.responsable,
						android.R.layout.simple_spinner_item);
		adapter_responsable.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner responsable = (Spinner) findViewById(R.id.Spinner08);

		responsable.setAdapter(adapter_responsable);

		responsable
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						recepcion_dealer.this.v_responsable = parent
								.getItemAtPosition(position).toString();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * "input_method" is the value of Context.INPUT_METHOD_SERVICE; the keyboard is hidden for the
	 * window that holds the tapped view.
	 */
	private void quitarTeclado(View v) {
		InputMethodManager teclado = (InputMethodManager) getSystemService("input_method");
		teclado.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
