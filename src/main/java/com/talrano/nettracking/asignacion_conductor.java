/*
 * Runs a screen that assigns a driver to a vehicle by its VIN. Two text watchers drive it. A
 * 15-character driver code looks up the driver and loads that driver's pending VINs into the list.
 * A 17- or 18-character VIN looks up the vehicle's state and shows the assign button only when the
 * vehicle has been inspected and has no driver yet. The assign button sends the VIN, the id the
 * lookup left in the idvin label, the driver code and the LOGINUSER extra, and resets the form on
 * success. Every server reply is a string split first on "XXcXX" and then on ";" into positional
 * fields.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class asignacion_conductor extends Activity {
	/**
	 * Driver-code input, bound to R.id.codConductor; its watcher decides whether the VIN field is
	 * enabled.
	 */
	public EditText codConductor;
	/**
	 * VIN input, bound to R.id.codconductor, whose id differs from the driver-code id only by
	 * letter case.
	 */
	public EditText vinSalida;
	DbAdapter db;
	private ListView lvItem;
	private ArrayList<String> itemArrey;
	private ArrayAdapter<String> itemAdapter;
	Button btnGrabar;
	Button imprime;
	Button btnLimpiar;
	Button asignarConductor;
	ImageButton btn01Action;
	ImageButton btn00Action;
	String v_descripcion;
	String v_gravedad;
	String v_impacto;
	CheckBox confirmo;
	CheckBox confirmo2;
	public EditText dano;
	EditText Observaciones;
	EditText RecibidoDe;
	EditText RecibidoEn;
	EditText Vin;
	public boolean watch = true;
	public AutoCompleteTextView autoComplete;
	public ArrayAdapter<String> aAdapter;
	/**
	 * Has the same value as TAKE_PICTURE, so onActivityResult cannot tell the two request codes
	 * apart.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 2;
	private static String address = "00:1D:DF:87:12:AF";
	String v_medidas;
	String v_combustible;
	TextView out;
	public String data;
	String vin = "";
	private BluetoothAdapter btAdapter = null;
	private BluetoothSocket btSocket = null;
	private OutputStream outStream = null;
	/**
	 * Image file path that onActivityResult decodes and media-scans when the camera returns no
	 * intent; onCreate resets it to "".
	 */
	private String name = "";
	/**
	 * Suggestion list for the autocomplete; getJson replaces it only when a lookup succeeds,
	 * otherwise the previous list is shown again.
	 */
	public List<String> suggest;
	String textmida;
	static final String[] DESCRIPCION = new String[] { "Afghanistan",
			"Albania", "Algeria", "American Samoa", "Andorra", "Angola",
			"Anguilla", "Antarctica", "Antigua and Barbuda", "Argentina",
			"Armenia", "Aruba", "Australia", "Austria", "Azerbaijan",
			"Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium",
			"Belize", "Benin", "Bermuda", "Bhutan", "Bolivia" };

	/**
	 * Maps a checkbox to the "SI"/"NO" strings, returning "SI" only when it is checked.
	 */
	public static String verificacheck(CheckBox combo) {

		String valor = "NO";
		if (combo.isChecked()) {
			valor = "SI";
		}
		return valor;
	}

	/**
	 * Returns the MD5 digest of the input's default-charset bytes as exactly 32 lowercase hex
	 * characters.
	 */
	public static String getMD5(String input) {
		try {
			MessageDigest md;
			md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(input.getBytes());
			// Signum 1 makes the digest read as a non-negative number, so toString(16) never gives
			// a leading minus sign.
			BigInteger number = new BigInteger(1, messageDigest);
			String hashtext = number.toString(16);
			// Now we need to zero pad it if you actually want the full 32
			// chars.
			while (hashtext.length() < 32) {
				hashtext = "0" + hashtext;
			}
			return hashtext;
		} catch (NoSuchAlgorithmException e) {
			// MD5 is required on Java platforms, so this path is not expected in practice and is
			// rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
	/**
	 * Binds the list and the buttons, then registers the assign click handler and the two watchers
	 * that drive the whole screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_asignacionconductor);
		lvItem = (ListView) findViewById(R.id.listaContenido);
		// itemArrey backs itemAdapter directly, so later code mutates this list and then calls
		// notifyDataSetChanged.
		itemArrey = new ArrayList<String>();
		itemArrey.clear();
		itemAdapter = new ArrayAdapter<String>(this,
		android.R.layout.simple_list_item_1, itemArrey);
		lvItem.setAdapter(itemAdapter);
		Log.d("paso", "paso0");
		Button button = (Button) findViewById(R.id.btnAdicionar);
		Button btn_si = (Button) findViewById(R.id.btn_si);
		Button btn_no = (Button) findViewById(R.id.btn_no);
		Button btn_grabar = (Button) findViewById(R.id.btnGrabar);
		Button asignarConductor = (Button) findViewById(R.id.btn_asignar);
		Log.d("paso", "paso1");
		vinSalida = (EditText) findViewById(R.id.codconductor);
		codConductor = (EditText) findViewById(R.id.codConductor);
		vinSalida = (EditText) findViewById(R.id.codconductor);
		asignarConductor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView idvin = (TextView) findViewById(R.id.idvin);
				TextView patioProd = (TextView) findViewById(R.id.patioprod);
				Integer textlength = vinSalida.getText().length();
				UserFunctions userFunction = new UserFunctions();
				// Sends the trimmed VIN, the idvin label (set by the VIN watcher, "0" for an
				// unknown VIN), the driver code and the LOGINUSER extra; the activity must be
				// started with that extra for toString to have a value.
				JSONObject json = userFunction.generar_ingresoAlmacen(
						vinSalida.getText().toString().trim(), idvin.getText()
								.toString().trim(),codConductor.getText().toString().trim() ,getIntent().getSerializableExtra(
										"LOGINUSER").toString());
				try {
					JSONObject json_vines = json.getJSONObject("ingresoalmac");
					String getTabla = json_vines.optString("ingresoalmac")
							.toString();
					// Only the first "XXcXX" segment is the status, e.g. "ConsultaOkXXcXXrest"
					// becomes "ConsultaOk".
					String[] arrOfStr = getTabla.split("XXcXX");
					getTabla = arrOfStr[0].toString().trim();
					// On success the labels, list and both fields are cleared and re-enabled, and
					// focus returns to the driver code so the next assignment starts there.
					if (getTabla.equals("ConsultaOk")) {
						
						TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
						TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
						modeloReferencia.setText("");
						idvin.setText("");
						TextView statusVin = (TextView) findViewById(R.id.statusVin);
						statusVin.setText("");
						itemAdapter.clear();
						itemAdapter.notifyDataSetChanged();
						vinSalida.setText("");
						vinSalida.setEnabled(true);
						codConductor.setText("");
						codConductor.setEnabled(true);
						codConductor.requestFocus();
					} else {
						
						// Any other status keeps the entered values so the user can retry after
						// the dialog.
						AlertDialog.Builder adb = new AlertDialog.Builder(asignacion_conductor.this);
						adb.setTitle("Entrada de Vin almacen");
						adb.setMessage("Hubo un fallo en el ingreso , por favor verifique de nuevo o consulte a sistemas. ");
						adb.setPositiveButton("Volver", null);
						adb.show();
					}

				} catch (JSONException e) {
					// A reply without an "ingresoalmac" object shows the same failure dialog as a
					// bad status.
					e.printStackTrace();
					AlertDialog.Builder adb = new AlertDialog.Builder(asignacion_conductor.this);
					adb.setTitle("Entrada de Vin almacen");
					adb.setMessage("Hubo un fallo en el ingreso , por favor verifique de nuevo o consulte a sistemas. ");
					adb.setPositiveButton("Volver", null);
					adb.show();
				}

			}
		});
		suggest = new ArrayList<String>();

		vinSalida = (EditText) findViewById(R.id.codconductor);
		vinSalida.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String newt = s.toString().trim();
				Integer textlength = vinSalida.getText().length();
				// Hiding the button on every edit means it is visible only after a lookup of the
				// current text passed all checks.
				asignarConductor.setVisibility(View.INVISIBLE);
				// The VIN lookup runs only when the field holds exactly 17 or 18 characters; at
				// any other length the assign button stays hidden by the line above.
				if (textlength.equals(17) || textlength.equals(18)) {
					Log.d("DtoBuscado", s.toString().trim());
					UserFunctions userFunction = new UserFunctions();
					JSONObject json = userFunction.buscarvin_ingreso(s
							.toString().trim());
					try {
						JSONObject json_vines = json.getJSONObject("vin");
						String getTabla = json_vines.optString("vin")
								.toString();
						String[] arrOfStr = getTabla.split("XXcXX");
						getTabla = arrOfStr[0].toString();
						// The -1 limit keeps trailing empty fields, e.g. "1;a;b;c;d;e;7;f;;;"
						// yields 11 elements with [8] and [9] empty; without it only 8 remain and
						// reading [8] would go past the array.
						String[] separated2 = getTabla.split(";", -1);
						// Status "0" means the VIN is unknown for entry: idvin becomes "0", the
						// button stays hidden and a type "2" message is sent with "sin Dato" in
						// place of an id.
						if (separated2[0].toString().trim().equals("0")) {

							TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
							TextView idvin = (TextView) findViewById(R.id.idvin);
							modeloReferencia
									.setText("Para actualizar manualmente en preingreso");
							idvin.setText("0");
							TextView statusVin = (TextView) findViewById(R.id.statusVin);
							statusVin.setText("No existe vin para ingreso");
							AlertDialog.Builder adb = new AlertDialog.Builder(asignacion_conductor.this);
							adb.setTitle("Vin seleccionado");
							adb.setMessage("No puede Asignar el vin:  este NO HA INGRESADO AL PATIO ...por favor enviar el vehiculo a ingresos. ");
							adb.setPositiveButton("Volver", null);
							adb.show();
							asignarConductor.setVisibility(View.INVISIBLE);
							userFunction.enviar_mensaje(
									s.toString().trim(),
									"Para actualizar manualmente en preingreso",
									"sin Dato",codConductor.getText().toString().trim(), "2");
						} else {
							// Status "2" shows the model and a cannot-re-enter state and stores id
							// [6]; the button stays hidden from the earlier line.
							if (separated2[0].toString().trim().equals("2")) {

								TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
								modeloReferencia.setText(separated2[3]
										.toString().trim()
										+ " - "
										+ separated2[4].toString().trim());
								TextView statusVin = (TextView) findViewById(R.id.statusVin);
								statusVin.setText(separated2[4].toString()
										.trim()
										+ " No Puede Reingresar");
								TextView idvin = (TextView) findViewById(R.id.idvin);
								idvin.setText(separated2[6].toString().trim());

							} else {
								// For any other status, fields [3]–[4] form the model label, [5]
								// is the state text and [6] the VIN id.
								TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
								modeloReferencia.setText(separated2[3]
										.toString().trim()
										+ " - "
										+ separated2[4].toString().trim());
								TextView statusVin = (TextView) findViewById(R.id.statusVin);
								statusVin.setText(separated2[5].toString()
										.trim());
								TextView idvin = (TextView) findViewById(R.id.idvin);
								idvin.setText(separated2[6].toString().trim());
								// A non-empty [8] is the driver code the VIN is already assigned
								// to, and [10] is shown as its date and time.
								if (!separated2[8].toString().trim().equals("")) {
									// Ya no se le puede asignar conductor
									AlertDialog.Builder adb = new AlertDialog.Builder(
											asignacion_conductor.this);
									adb.setTitle("Vin seleccionado");
									adb.setMessage("No puede Asignar el vin: Este ya fue asignado aL CONDUCTOR CODIGO:  "+separated2[8].toString()
											.trim()+" En la Fecha y Hora: "+separated2[10].toString()
											.trim());
									adb.setPositiveButton("Volver", null);
									adb.show();
									asignarConductor.setVisibility(View.INVISIBLE);

								} else {
									// An empty [9] blocks assignment until inspection and sends a
									// type "1" message with the model [3] and id [6].
									if (separated2[9].toString()
											.trim().equals("")) {
										AlertDialog.Builder adb = new AlertDialog.Builder(
												asignacion_conductor.this);
										adb.setTitle("Vin seleccionado");
										adb.setMessage("No puede Asignar el vin: Este NO HA SIDO INSPECCIONADO...por favor enviar el vehiculo a inspeccion de ingresos. ");
										adb.setPositiveButton("Volver", null);
										adb.show();
										asignarConductor.setVisibility(View.INVISIBLE);
										userFunction
												.enviar_mensaje(
														s.toString().trim(),
														separated2[3]
																.toString()
																.trim(),
														separated2[6]
																.toString()
																.trim(),
														codConductor.getText().toString().trim(),
														"1");

									} else {
										// Only this branch, with no driver in [8] and a value in
										// [9], makes assignment possible.
										asignarConductor.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					} catch (JSONException e) {
						// A reply without a "vin" object is only logged, and the button stays
						// hidden.
						e.printStackTrace();
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		codConductor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String newt = s.toString().trim();
				Integer textlength = codConductor.getText().length();
				
					TextView nombreconductor = (TextView) findViewById(R.id.nombreConductor);
					// The label reads "Buscando.." after every edit and is replaced only when the
					// code reaches the lookup length.
					nombreconductor.setText("Buscando..");
				// The lookup runs only at exactly 15 characters; one more or one fewer leaves
				// "Buscando.." showing.
				if (textlength.equals(15)) {
					Log.d("DtoBuscado", s.toString().trim());
					UserFunctions userFunction = new UserFunctions();
					JSONObject json = userFunction.buscar_conductorPatio(s
							.toString().trim());
					try {
						JSONObject json_vines = json.getJSONObject("conductor");
						String getTabla = json_vines.optString("conductor")
								.toString();
						String[] arrOfStr = getTabla.split("XXcXX");
						getTabla = arrOfStr[0].toString();
						// Without a limit, trailing empty fields are dropped; only [0] (status)
						// and [2] (driver name) are read.
						String[] separated2 = getTabla.split(";");
						// For an unknown driver the VIN field is disabled and cleared so no VIN
						// can be entered for them.
						if (separated2[0].toString().trim().equals("0")) {

							nombreconductor
									.setText("Conductor No Existe");
							vinSalida.setEnabled(false);
							vinSalida.setText("");
						} else {
							if (separated2[0].toString().trim().equals("2")) {

								nombreconductor
										.setText(separated2[2].toString()
												.trim());
								
								//Carga los vines del conductor.
								
								itemArrey.clear();
								
								// The list is cleared first, then a second query by driver code
								// returns the pending VINs; only the first "XXcXX" segment is
								// split on ";".
								try {
									JSONObject json2 = userFunction.buscarvin_asignacioningreso(s
											.toString().trim());
									JSONObject json_vines2 = json2.getJSONObject("vines");
									String recibido = json_vines2.optString("vines")
											.toString();
									String[] arrOfStr2 = recibido.split("XXcXX");
									String[] separatedvin = arrOfStr2[0].toString()
											.split(";");
									// With no pending VINs, a placeholder line is shown and the
									// VIN field is enabled and focused for a new assignment.
									if(separatedvin[0].toString()
											.trim().equals("No Existen Resultados")){
										itemArrey
										.add(0,
												 "No tiene vines pendientes por liberar");
										vinSalida.setEnabled(true);
										vinSalida.setText("");
										vinSalida.requestFocus();
									}
									else{
									// Only the first pending VIN is listed, using fields [0], [1]
									// and [4] (minutes since entry); the VIN field is disabled, so
									// this driver cannot take another VIN here.
									itemArrey
											.add(0,
													 "Vin: "+separatedvin[0].toString()
									.trim()+" - "+separatedvin[1].toString()
									.trim()+" - Ingresado hace = "+ separatedvin[4].toString()
									.trim()+ " Minutos ");
									vinSalida.setEnabled(false);
									vinSalida.setText("");
									nombreconductor.setText(""); 
									nombreconductor.requestFocus(); 
									}
									// The adapter must be told of the index-0 insert or the list
									// keeps showing its old rows.
									itemAdapter.notifyDataSetChanged();
								} catch (Exception e) {
									// Any failure here, including missing fields in the VIN reply,
									// is only logged and leaves the list as it was after the
									// clear.
									Log.d("EnvioDatops_8_error", e.getMessage());
								}
								
								
								
								//Fin Carga Vines
							} else {
								// Any status other than "0" or "2" is treated as a communication
								// error and locks the VIN field.
								nombreconductor
										.setText("Error de Comunicacion");
								vinSalida.setEnabled(false);
								vinSalida.setText("");
							}
						}
					} catch (JSONException e) {
						// A reply without a "conductor" object is only logged and the label keeps
						// "Buscando..".
						e.printStackTrace();
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	
	name = "";
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TAKE_PICTURE and REQUEST_ENABLE_BT both equal 1, so any successful result with request
		// code 1 lands in this branch.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {

			// A camera thumbnail returned in the "data" extra goes straight into imgView.
			if (data != null) {

				if (data.hasExtra("data")) {
					ImageView iv = (ImageView) findViewById(R.id.imgView);
					iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));
				}
			} else {
				// With no result intent, the picture is read from the file at name and added to
				// ventanafotos as a 40x40 view; the launcher icon shows until the scaled bitmap
				// replaces it.
				ImageView iv = new ImageView(this);
				LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);

				iv.setImageResource(R.drawable.ic_launcher);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.width = 40;
				lp.height = 40;

				vf.addView(iv, lp);
				// The file is decoded three times, once each for width, height and the source
				// bitmap.
				int width = BitmapFactory.decodeFile(name).getWidth();
				int height = BitmapFactory.decodeFile(name).getHeight();
				int newWidth = 40;
				int newHeight = 40;
				// Each axis scales to 40 separately, e.g. an 800x600 photo gives 0.05 and about
				// 0.0667, so the result is always 40x40 and the aspect ratio is not kept.
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				// CREATE A MATRIX FOR THE MANIPULATION
				Matrix matrix = new Matrix();
				// RESIZE THE BIT MAP
				matrix.postScale(scaleWidth, scaleHeight);
				// "RECREATE" THE NEW BITMAP
				Bitmap resizedBitmap = Bitmap.createBitmap(
						BitmapFactory.decodeFile(name), 0, 0, width, height,
						matrix, true);

				iv.setImageBitmap(resizedBitmap);

				// The anonymous client connects in its initializer, asks the scanner to index the
				// file once connected, and disconnects after the scan so the photo reaches the
				// media store.
				new MediaScannerConnection.MediaScannerConnectionClient() {
					private MediaScannerConnection msc = null;
					{
						msc = new MediaScannerConnection(getApplicationContext(),
								this);
						msc.connect();
					}

					public void onMediaScannerConnected() {
						msc.scanFile(name, null);
					}

					public void onScanCompleted(String path, Uri uri) {
						msc.disconnect();
					}
				};
			}
		} else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
			// A gallery pick is read through the content resolver from the returned Uri and
			// decoded before being shown in imgView.
			Uri selectedImage = data.getData();

			InputStream is;
			try {
				is = getContentResolver().openInputStream(selectedImage);

				// The stream is closed right after decoding; an IOException leaves the image view
				// unchanged.
				BufferedInputStream bis = new BufferedInputStream(is);
				Bitmap bitmap = BitmapFactory.decodeStream(bis);
				bis.close();
				ImageView iv = (ImageView) findViewById(R.id.imgView);
				iv.setImageBitmap(bitmap);
			} catch (IOException e) {

			}

		}

	}
	/**
	 * Binds five spinners to string-array resources; each listener stores the selected item's text
	 * in its own field for later use.
	 */
	void rellenarListViewdescripciones() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.descripciones, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
		descripciones.setAdapter(adapter);
		descripciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				v_descripcion = arg0.getItemAtPosition(arg2).toString();
				vinSalida = (EditText) findViewById(R.id.codconductor);
				// Unlike the VIN watcher, this check trims the text first, so surrounding spaces
				// do not count toward the 17/18 length that reveals the confirmo checkbox.
				Integer textlength = vinSalida.getText().toString().trim().length();
				if (textlength.equals(17) || textlength.equals(18)) {
					Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
					confirmo.setVisibility(View.VISIBLE);
					Button btnGenerarIngreso = (Button) findViewById(R.id.generarIngreso);
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		ArrayAdapter<CharSequence> adapter_gravedad = ArrayAdapter
				.createFromResource(this, R.array.gravedad,
						android.R.layout.simple_spinner_item);
		adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
		gravedad.setAdapter(adapter_gravedad);
		gravedad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Spinners normally report their initial selection once laid out, so these fields
				// hold the first item even if the user never picks one.
				v_gravedad = arg0.getItemAtPosition(arg2).toString();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		ArrayAdapter<CharSequence> adapter_impacto = ArrayAdapter
				.createFromResource(this, R.array.impacto,
						android.R.layout.simple_spinner_item);
		adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
		impacto.setAdapter(adapter_impacto);
		impacto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				v_impacto = arg0.getItemAtPosition(arg2).toString();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		ArrayAdapter<CharSequence> adapter_medidas = ArrayAdapter
				.createFromResource(this, R.array.medidas,
						android.R.layout.simple_spinner_item);
		adapter_medidas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
		medidas.setAdapter(adapter_medidas);
		medidas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				v_medidas = arg0.getItemAtPosition(arg2).toString();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		ArrayAdapter<CharSequence> adapter_combustible = ArrayAdapter
				.createFromResource(this, R.array.combustible,
						android.R.layout.simple_spinner_item);
		adapter_combustible.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner combustible = (Spinner) findViewById(R.id.Spinner04);
		combustible.setAdapter(adapter_combustible);
		combustible.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				v_combustible = arg0.getItemAtPosition(arg2).toString();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * Background task that fetches VIN suggestions for the text it is given and installs them in
	 * the autocomplete.
	 */
	class getJson extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... key) {
			String newText = key[0];
			// Spaces become "+" before the lookup, e.g. "ab c" is sent as "ab+c".
			newText = newText.trim().replace(" ", "+");
			try {
				// Only text longer than 16 characters is looked up; shorter text re-shows the
				// current suggest list.
				if (newText.trim().length() > 16) {
					UserFunctions userFunction = new UserFunctions();
					JSONObject json = userFunction.buscarvin_salida(newText);
					DatabaseHandler db1 = new DatabaseHandler(
							getApplicationContext());
					JSONObject json_vines = json.getJSONObject("vin");
					List<String> encontrados = new ArrayList<String>();
					for (int i = 0; i < json_vines.length(); i++) {
						String getTabla = json_vines.optString("vin").toString();
						// Each "XXcXX" segment of the reply becomes one suggestion entry.
						String[] arrOfStr = getTabla.split("XXcXX");
						for (int ii = 0; ii < arrOfStr.length; ii++) {
							String SuggestKey = arrOfStr[ii].toString();
							encontrados.add(SuggestKey);
						}
					}
					// The list is swapped only after parsing finishes; a parse error goes to the
					// catch and keeps the previous suggestions.
					suggest = encontrados;
				}
			} catch (Exception e) {
				Log.w("Error", e.getMessage());
			}
			// The list is copied into a final local so the Runnable shows this snapshot even if
			// suggest is replaced later.
			final List<String> datos = suggest;
			// Adapters and views may only be touched on the UI thread, so the adapter is built and
			// attached there; autoComplete must already be bound.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					aAdapter = new ArrayAdapter<String>(getApplicationContext(),
							R.layout.item, datos);
					autoComplete.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
				}
			});
			// No result is passed on, because the UI update is already queued above.
			return null;
		}
	}
}
