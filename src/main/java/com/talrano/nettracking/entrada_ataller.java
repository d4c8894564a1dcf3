/*
 * Records a vehicle's entry into the workshop. As the user types a plate, each text change starts
 * a getJson task that fetches matching suggestion rows and swaps the autocomplete adapter. Picking
 * a suggestion splits it on ';', fills the vehicle labels, decides which inputs are shown or
 * enabled, and loads the preventive spinner through buscarpreventivo. Typed activities and "MP:"
 * preventive items collect in itemArrey, which lvItem displays. Saving checks placa and the date,
 * joins the items, sends everything through UserFunctions.crear_entradaataller, then opens
 * vehiculosentaller with the login extras and finishes this screen.
 */
package com.talrano.nettracking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class entrada_ataller extends Activity {
	EditText txtfechaestimada;
	EditText txtplacacabezote;
	EditText txtreportemecanico;
	EditText Observaciones;
	TextView atencion;
	EditText txtkilometros;
	CheckBox confirmo;
	CheckBox checkadicionar;
	/**
	 * Filled only in the save handler, from the trimmed date field, just before validarFecha
	 * checks it.
	 */
	String fechaestimada = "";
	Button btnBuscarPreventivo;
	/**
	 * Set by the spinner listener in buscarpreventivo. btnAddpreventivo only becomes visible on a
	 * selection that is not "No Existen Resultdos", so this is set before that button can be
	 * clicked.
	 */
	String v_preventivo;
	EditText Placa;
	String v_ubicacion;
	String v_impacto;
	String v_gravedad;
	String v_descripcion;
	String v_observaciones;
	TextView l7;
	TextView l8;
	/**
	 * Backs itemAdapter and so lvItem. New entries go in at index 0, so the newest shows first. On
	 * save, the whole list is joined into one string.
	 */
	private ArrayList<String> itemArrey;
	private ArrayAdapter<String> itemAdapter;

	private ListView lvItem;

	Button btnLimpiar;
	Button btnGrabar;
	Button imprime;
	TextView out;
	DbAdapter db;
	/**
	 * Stays empty until a suggestion row is picked in autoComplete. The save handler refuses to
	 * continue while it is blank.
	 */
	String placa = "";
	String textmida;

	/**
	 * Returns the MD5 of the UTF-8 bytes of s as lowercase hex, always 32 characters (16 bytes,
	 * two digits each).
	 */
	public static String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes("UTF-8"));
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
			for (byte aMessageDigest : messageDigest) {
				// The mask maps the signed byte to 0..255. For example, byte -1 becomes 255 and
				// prints "ff", not a sign-extended "ffffffff". Values below 16 get a leading '0',
				// so 10 prints "0a", not "a".
				int b = aMessageDigest & 0xFF;
				if (b < 16)
					hexString.append('0');
				hexString.append(Integer.toHexString(b));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	/**
	 * Looks up the views and wires every listener. Some handlers use fields such as checkadicionar
	 * that are assigned further down in this method. That works because the handlers only run on
	 * user events, after onCreate has returned.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entradaataller);
		final AbsoluteLayout relativeclic1 = (AbsoluteLayout) findViewById(R.id.pagina);
		// Tapping the empty page area hides the soft keyboard through quitarTeclado.
		relativeclic1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				quitarTeclado(v);
			}
		});

		Log.d("paso", "paso0");
		final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
		final Button button = (Button) findViewById(R.id.btnGrabar);
		// The save button starts hidden. The confirmo listener is what shows it.
		btnAdicionar.setVisibility(View.INVISIBLE);
		List<String> lista = new LinkedList<String>();
		Placa = (EditText) findViewById(R.id.autoCompleteTextView1);

		TextView llave = (TextView) findViewById(R.id.llave);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
		;
		Calendar calendari = Calendar.getInstance();
		// Shows a value derived from the current time, so it differs each time the screen is
		// created.
		llave.setText(md5(calendari.getTime().toString()));

		lvItem = (ListView) findViewById(R.id.listaContenido);

		itemArrey = new ArrayList<String>();

		itemArrey.clear();
		;
		final Spinner spprevengtivos = (Spinner) findViewById(R.id.preventivos);
		spprevengtivos.setVisibility(View.VISIBLE);

		// The adapter wraps itemArrey itself, so list edits appear in lvItem once
		// notifyDataSetChanged is called.
		itemAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, itemArrey);

		lvItem.setAdapter(itemAdapter);

		final EditText Observaciones = (EditText) findViewById(R.id.txtObservacion);
		final Button btnAdicionarTarea = (Button) findViewById(R.id.btnAdicionarTarea);
		final Button btnAddpreventivo = (Button) findViewById(R.id.btn_addpreventivo);

		// Hidden until the preventive spinner reports a real selection.
		btnAddpreventivo.setVisibility(View.INVISIBLE);
		btnAddpreventivo
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Log.d("Button", "GrabarInspeccion");
						Log.d("Click agregar observa", Observaciones.getText()
								.toString());
						Toast toast1 = Toast.makeText(
								getApplicationContext(),
								"Preventivo seleccionado " + v_preventivo, Toast.LENGTH_LONG);
						toast1.show();
						if (v_preventivo.toString().trim().equals(""))

						{
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"Error: debe digitar una actividad de preventivo!!!",
									Toast.LENGTH_LONG);
							toast.show();
						} else {
							ListView listaactividades = (ListView) findViewById(R.id.listaContenido);
							ListAdapter adapter_act = listaactividades
									.getAdapter();
							int items_act = adapter_act.getCount();
							int existe = 0;
							// Duplicate check: each trimmed entry is compared with "MP:" plus the
							// trimmed preventive. For example, if "MP:X" is already listed,
							// choosing X again sets existe to 1, adds nothing and shows the error
							// toast.
							for (int i = 0; i < itemArrey.size(); i++) {
								if (itemArrey.get(i).toString().trim()
										.equals("MP:"+v_preventivo.toString().trim())) {
									existe = 1;
								}
							}
							if (existe == 0) { // no existe
								// The "MP:" prefix marks preventive entries, which keeps them
								// apart from typed activities in the joined text sent on save.
								itemArrey
										.add(0,
												"MP:"+ v_preventivo.toString().trim());
							} else {
								Toast toast = Toast
										.makeText(
												getApplicationContext(),
												"Error: Ya se agrego el preventivo que señalo!!!",
												1);
								toast.show();
							}
							itemAdapter
									.notifyDataSetChanged();
							btnAdicionarTarea.setVisibility(View.INVISIBLE);
							// Unchecking checkadicionar fires its listener with false, which hides
							// btnAdicionarTarea again.
							checkadicionar.setChecked(false);
							new DatabaseHandler(getApplicationContext());
							final TextView viewreteq = (TextView) findViewById(R.id.idvin);
							Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
							btnAdicionar.setVisibility(View.INVISIBLE);

							Toast toast3 = Toast.makeText(
									getApplicationContext(),
									"numeros de items"
											+ listaactividades.getCount(), Toast.LENGTH_LONG);
							toast3.show();
						}
						

					}

				});

		btnAdicionarTarea
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Log.d("Button", "GrabarInspeccion");
						Log.d("Click agregar observa", Observaciones
								.getText().toString());
						// Blank or whitespace-only text is rejected, so only non-empty activities
						// reach itemArrey.
						if (Observaciones.getText().toString().trim()
								.equals(""))

						{
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"Error: debe digitar una actividad!!!", Toast.LENGTH_LONG);
							toast.show();
						} else {
							// Typed activities are added as trimmed text with no prefix. Unlike
							// preventive items, they are not checked for duplicates.
							itemArrey.add(0, Observaciones
									.getText().toString().trim());
							itemAdapter
									.notifyDataSetChanged();
							// Clearing the field means the next activity has to be typed before
							// checkadicionar will accept a check.
							Observaciones.setText("");
							btnAdicionarTarea.setVisibility(View.INVISIBLE);
							checkadicionar.setChecked(false);

							new DatabaseHandler(getApplicationContext());
							final TextView viewreteq = (TextView) findViewById(R.id.idvin);
							Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
							btnAdicionar.setVisibility(View.INVISIBLE);

							ListView listaactividades = (ListView) findViewById(R.id.listaContenido);
							Toast toast3 = Toast.makeText(
									getApplicationContext(),
									"numeros de items"
											+ listaactividades.getCount(), Toast.LENGTH_LONG);
							toast3.show();
							ListAdapter adapter_act = listaactividades
									.getAdapter();
							int items_act = adapter_act.getCount();
							for (int i = 0; i < itemArrey.size(); i++) {
								Log.d("dato click", itemArrey.get(i)
										.toString().trim());
							}

						}
					}

				});

		txtfechaestimada = (EditText) findViewById(R.id.txtfechaestimada);
		sf = new SimpleDateFormat("yyyy/MM/dd");
		;
		Calendar calendari1 = Calendar.getInstance();
		// Defaults the date to today in the same yyyy/MM/dd pattern that validarFecha requires.
		txtfechaestimada.setText(sf.format(calendari1.getTime()));

		txtreportemecanico = (EditText) findViewById(R.id.txtreportemecanico);
		txtplacacabezote = (EditText) findViewById(R.id.txtplacacabezote);
		txtkilometros = (EditText) findViewById(R.id.kilometros);
		confirmo = (CheckBox) findViewById(R.id.confirmo);
		checkadicionar = (CheckBox) findViewById(R.id.checkadicionar);
		atencion = (TextView) findViewById(R.id.atencion);
		// Acts as a gate for btnAdicionarTarea. Checking it with empty text unchecks it and shows
		// an error. Otherwise the add button appears, and any uncheck hides it.
		checkadicionar
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean b) {
						if (b) {
							Log.d("click chequeo", "");
							if (Observaciones.getText().toString().trim()
									.equals("")) {
								btnAdicionarTarea.setVisibility(View.INVISIBLE);
								// This re-entrant uncheck fires the listener again with false,
								// which takes the else branch and hides the button.
								checkadicionar.setChecked(false);
								Toast toast = Toast.makeText(
										getApplicationContext(),
										"Error: debe digitar una actividad!!!",
										Toast.LENGTH_LONG);
								toast.show();
							} else {
								btnAdicionarTarea.setVisibility(View.VISIBLE);
							}
						} else {
							btnAdicionarTarea.setVisibility(View.INVISIBLE);
						}
					}
				});
		// The save button is visible only while confirmo is checked.
		confirmo
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean b) {
						if (b) {
							btnAdicionar.setVisibility(View.VISIBLE);
						} else {
							btnAdicionar.setVisibility(View.INVISIBLE);
						}
					}
				});
		btnAdicionar
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// A blank placa means no suggestion row has been picked since the screen
						// opened.
						if (placa.trim().equals("")) {
							Toast toast = Toast
									.makeText(
											getApplicationContext(),
											"Error: Debe Seleccionar una placa Valida",
											0);
							toast.show();

						} else {
							fechaestimada = txtfechaestimada.getText()
									.toString().trim();
							try {
								// Any date that fails the length or strict-format check stops the
								// save here, before anything is sent.
								if (!validarFecha(fechaestimada)) {
									Toast toast = Toast.makeText(
											getApplicationContext(),
											"Error: La fecha no es Valida", Toast.LENGTH_LONG);
									toast.show();
									return;
								}
							} catch (ParseException e) {
								Toast toast = Toast.makeText(
										getApplicationContext(),
										"Error al validar la fecha ", Toast.LENGTH_LONG);
								toast.show();
							}
							Placa = (EditText) findViewById(R.id.autoCompleteTextView1);
							txtfechaestimada = (EditText) findViewById(R.id.txtfechaestimada);
							txtreportemecanico = (EditText) findViewById(R.id.txtreportemecanico);
							txtkilometros = (EditText) findViewById(R.id.kilometros);
							ListView listaactividades = (ListView) findViewById(R.id.listaContenido);
							ListAdapter adapter_act = listaactividades
									.getAdapter();
							int items_act = adapter_act.getCount();
							// Activities are sent joined with the ##dato## separator
							String txtactividades = "";
							for (int i = 0; i < itemArrey.size(); i++) {
								txtactividades += itemArrey.get(i).toString()
										.trim()
										+ "##dato##";
							}

							UserFunctions userFunction = new UserFunctions();
							// The arguments are plate, mechanic report, estimated date,
							// kilometres, observation text, login user, head plate, and the joined
							// activities. The launching Intent must carry LOGINUSER (and, below,
							// tipousuario and permisos), or the toString calls on a null extra
							// throw.
							JSONObject json = userFunction
									.crear_entradaataller(
											Placa.getText().toString().trim(),
											txtreportemecanico.getText()
													.toString().trim(),
											txtfechaestimada.getText()
													.toString().trim(),
											txtkilometros.getText().toString()
													.trim(), Observaciones
													.getText().toString()
													.trim(), getIntent()
													.getSerializableExtra(
															"LOGINUSER")
													.toString(),
											txtplacacabezote.getText()
													.toString().trim(),
											txtactividades.toString());
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"Se ha agregado inspeccion:"
											+ json.toString(), Toast.LENGTH_LONG);
							toast.show();

							// Hiding the save button and confirmo after the send blocks a second
							// submit from this screen.
							Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
							btnAdicionar.setVisibility(View.INVISIBLE);
							confirmo.setVisibility(View.INVISIBLE);

							confirmo.setChecked(false);

							final ProgressDialog myPd_ring = ProgressDialog
									.show(entrada_ataller.this,
											"Aldia Tablet",
											"Iniciando datos por favor esperar ..",
											false);
							myPd_ring.setCancelable(false);

							Thread thread = new Thread(new Runnable() {
								public void run() {
									myPd_ring.dismiss();
								}
							});
							thread.start();

							// The next screen receives the same three extras this one got.
							// finish() then removes this screen from the back stack.
							Intent i = new Intent(getApplicationContext(),
									vehiculosentaller.class);
							i.putExtra("LOGINUSER", getIntent()
									.getSerializableExtra("LOGINUSER")
									.toString());
							i.putExtra("tipousuario", getIntent()
									.getSerializableExtra("tipousuario")
									.toString().trim());
							i.putExtra("permisos", getIntent()
									.getSerializableExtra("permisos")
									.toString().trim());
							startActivity(i);
							finish();

						}
					}

				});

		// Starts empty. Each getJson run replaces it with fresh suggestion rows.
		suggest = new ArrayList<String>();

		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Suggestion fields are separated by ';'
				final String[] separated2 = arg0.getItemAtPosition(arg2)
						.toString().split(";", -1);
				String aux_placa_preventivo = "";
				aux_placa_preventivo = autoComplete.toString();
				// Each suggestion must carry at least eight ';'-separated fields, since indices 0
				// to 7 are read below. Trailing empty fields are kept (limit -1), so an empty
				// entry reason reaches the check further down. The row "Vehiculo no programado o
				// no existe" is ignored.
				if (!separated2[0].toString().trim()
						.equals("Vehiculo no programado o no existe")) {
					autoComplete.setText(separated2[0].toString().trim());
					Log.d("click llego", separated2[0].toString().trim());
					TextView ModeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
					TextView l7 = (TextView) findViewById(R.id.l7);
					TextView l8 = (TextView) findViewById(R.id.l8);
					ModeloReferencia.setText(separated2[2].toString().trim());
					TextView ultimokm = (TextView) findViewById(R.id.ultimokm);
					TextView programado = (TextView) findViewById(R.id.txtprogramado);
					TextView razoningreso = (TextView) findViewById(R.id.txtrazoningreso);
					// Fields 4 and 5 are shown together, joined by "****".
					ultimokm.setText(separated2[4].toString().trim() + "****"
							+ separated2[5].toString().trim());
					programado.setText(separated2[6].toString().trim());
					razoningreso.setText(separated2[7].toString().trim());
					buscarpreventivo(separated2[0].toString().trim());
					// When field 5 is "0", the activity inputs, list and confirm box are hidden
					// and atencion is shown. Any other value shows them. Both branches reset the
					// checkboxes and clear the observation text.
					if (separated2[5].toString().trim().equals("0")) {
						atencion.setVisibility(View.VISIBLE);
						confirmo.setVisibility(View.INVISIBLE);
						confirmo.setChecked(false);
						Observaciones.setText("");
						Observaciones.setVisibility(View.INVISIBLE);
						checkadicionar.setChecked(false);
						checkadicionar.setVisibility(View.INVISIBLE);
						l7.setVisibility(View.INVISIBLE);
						l8.setVisibility(View.INVISIBLE);
						lvItem.setVisibility(View.INVISIBLE);

					} else {
						atencion.setVisibility(View.INVISIBLE);
						confirmo.setVisibility(View.VISIBLE);
						confirmo.setChecked(false);
						Observaciones.setText("");
						Observaciones.setVisibility(View.VISIBLE);
						checkadicionar.setChecked(false);
						checkadicionar.setVisibility(View.VISIBLE);
						l7.setVisibility(View.VISIBLE);
						l8.setVisibility(View.VISIBLE);
						lvItem.setVisibility(View.VISIBLE);

					}

					TextView statusVin = (TextView) findViewById(R.id.statusVin);
					statusVin.setText(separated2[1].toString().trim());
					// Setting placa here is what lets the save handler get past its plate check.
					placa = separated2[0].toString().trim();

					// Aqui si está en el patio no habilitar los el resto de los
					// datos
					Observaciones.setEnabled(true);
					txtfechaestimada.setEnabled(true);
					txtreportemecanico.setEnabled(true);
					txtkilometros.setEnabled(true);

					// When field 3 is "SI", the inputs are locked and confirmo is hidden, so
					// saving can't be reached. If field 7 is also empty, the next check shows a
					// second dialog as well.
					if (separated2[3].toString().trim().equals("SI")) {

						AlertDialog.Builder adb = new AlertDialog.Builder(
								entrada_ataller.this);
						adb.setTitle("Señor Usuario");
						adb.setMessage("La Placa: "
								+ separated2[0].toString().trim()
								+ " se encuentra en el patio actualmente");
						adb.setPositiveButton("Ok", null);
						adb.show();
						Observaciones.setEnabled(false);
						txtfechaestimada.setEnabled(false);
						txtreportemecanico.setEnabled(false);
						txtkilometros.setEnabled(false);

						confirmo.setVisibility(View.INVISIBLE);
						confirmo.setChecked(false);
					}
					// An empty field 7 leaves razoningreso blank. That locks the inputs the same
					// way, with a "not scheduled" message.
					if (razoningreso.getText().toString().trim().equals("")) {
						AlertDialog.Builder adb = new AlertDialog.Builder(
								entrada_ataller.this);
						adb.setTitle("Señor Usuario");
						adb.setMessage("La Placa: "
								+ separated2[0].toString().trim()
								+ " No esta programado para ingresar al taller");
						adb.setPositiveButton("Volver", null);
						adb.show();
						Observaciones.setEnabled(false);
						txtfechaestimada.setEnabled(false);
						txtreportemecanico.setEnabled(false);
						txtkilometros.setEnabled(false);

						confirmo.setVisibility(View.INVISIBLE);
						confirmo.setChecked(false);
					}
				}
			}
		});

		autoComplete.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Integer chars_length = autoComplete.getText().length();
				String SuggestNew2 = s.toString();

				// Each text change starts its own task. Earlier tasks are not cancelled, so
				// whichever finishes last sets the adapter.
				getJson obj = new getJson();
				obj.execute(SuggestNew2);

			}
		});

		name = "";

	}

	/**
	 * Returns true only for a date of exactly the pattern's length (10 characters) that strict
	 * parsing accepts. For example, "2020/1/5" fails on length, and a 10-character string with
	 * month 13 passes the length check but is rejected by the non-lenient parse. As a side effect
	 * it moves focus to txtfechaestimada.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean validarFecha(String fecha) throws ParseException {

		if (fecha == null) {
			return false;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd",
				Locale.getDefault());

		if (fecha.trim().length() != dateFormat.toPattern().length()) {
			return false;
		}

		txtfechaestimada.requestFocus();

		dateFormat.setLenient(false);

		try {

			dateFormat.parse(fecha.trim());

		} catch (ParseException pe) {
			// Parse failures are turned into false here, so callers get a boolean instead of an
			// exception.
			return false;
		}
		return true;
	}

	static final String[] DESCRIPCION = new String[] { "Afghanistan",
			"Albania", "Algeria", "American Samoa", "Andorra", "Angola",
			"Anguilla", "Antarctica", "Antigua and Barbuda", "Argentina",
			"Armenia", "Aruba", "Australia", "Austria", "Azerbaijan",
			"Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium",
			"Belize", "Benin", "Bermuda", "Bhutan", "Bolivia" };
	public AutoCompleteTextView autoComplete;
	public List<String> suggest;

	public String data;
	public ArrayAdapter<String> aAdapter;
	private String name = "";

	/**
	 * Clears the local workshop-vehicle table, then refills it from the server. The "vehtall" text
	 * is split into rows on "XXcXX" and into fields on ';'. Fields 0 and 2 to 8 are stored, so
	 * each row needs at least nine fields. Any exception stops the loop and is logged, and rows
	 * already added stay.
	 */
	private void tareaLarga3() {
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		db.limpiarVehiculosenTaller(getApplicationContext());

		UserFunctions userFunction =new UserFunctions();
		JSONObject object = userFunction.traerVehiculosentaller(getApplicationContext());
		try {

			JSONObject json_vines = object.getJSONObject("vehtall");
			String[] separated = json_vines.optString("vehtall").toString()
					.split("XXcXX");
			for (String dato : separated) {
				String[] separated2 = dato.toString().split(";");
				db.addvehTaller(separated2[0].toString(),
						separated2[2].toString(), separated2[3].toString(),
						separated2[4].toString(), separated2[5].toString(),
						separated2[6].toString(), separated2[7].toString(),
						separated2[8].toString());
			}
		} catch (Exception e1) {
			Log.d("error creacion archivo", e1.getMessage());
		}

	}

	/**
	 * Fetches the preventive items for the plate and loads them into the preventivos spinner. Each
	 * "XXcXX" piece becomes a LlenarSpinner with a 1-based position number. On any exception the
	 * spinner keeps its previous adapter. The returned "OK" does not depend on success.
	 */
	public String buscarpreventivo(String Placa) {

		LinkedList<LlenarSpinner> itemspreventivo = new LinkedList<LlenarSpinner>();

		Log.d("click llego a buscar preventivo", Placa.toString());
		try {
			UserFunctions userFunction =new UserFunctions();
			JSONObject json = userFunction.buscarplaca_preventivo(Placa.toString().trim());

			JSONObject json_vines = json.getJSONObject("preventivo");
			// The loop runs once for each key in json_vines, and each pass splits the same
			// "preventivo" string again.
			for (int i = 0; i < json_vines.length(); i++) {
				String[] separated2 = json_vines.optString("preventivo")
						.toString().split("XXcXX");
				for (int a = 0; a < separated2.length; a++) {
					if (separated2[a] != null) {
						String SuggestKey2 = separated2[a].toString();
						itemspreventivo.add(new LlenarSpinner(a + 1,
								SuggestKey2));
					}
				}
			}

			ArrayAdapter<LlenarSpinner> adaptador = new ArrayAdapter<LlenarSpinner>(
					this, android.R.layout.simple_spinner_item, itemspreventivo);
			adaptador
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner spbodegas = (Spinner) findViewById(R.id.preventivos);
			spbodegas.setAdapter(adaptador);
			spbodegas
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override

						public void onItemSelected(AdapterView<?> parent,
								View v, int position, long id) {
							Button btnAddpreventivo = (Button) findViewById(R.id.btn_addpreventivo);
							// Stores the selected item's text for the add-preventive handler. The
							// sentinel text keeps the add button hidden.
							v_preventivo = parent.getItemAtPosition(position)
									.toString();
							if (v_preventivo.toString().trim()
									.equals("No Existen Resultdos")) {
								btnAddpreventivo.setVisibility(View.INVISIBLE);
							} else {
								btnAddpreventivo.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

		} catch (Exception e) {
			Log.w("Error click", e.getMessage());
		}

		return "OK";
	}

	/**
	 * Fetches plate suggestions off the UI thread. The adapter swap is posted back through
	 * runOnUiThread, because views may only be touched there. The task returns null, and no
	 * onPostExecute is defined.
	 */
	class getJson extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(final String... key) {
			String SuggestNew = key[0];
			// The key is trimmed and inner spaces become '+'. For example, " AB 12 " becomes
			// "AB+12".
			SuggestNew = SuggestNew.trim().replace(" ", "+");
			try {
				UserFunctions userFunction =new UserFunctions();
				JSONObject json = userFunction.buscarplaca_entrada(SuggestNew);

				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				JSONObject json_vines = json.getJSONObject("placa");

				String SuggestKey = "";
				List<String> encontrados = new ArrayList<String>();

				for (int i = 0; i < json_vines.length(); i++) {
					String[] separated = json_vines.optString("placa")
							.toString().split("XXcXX");
					// Each "XXcXX" piece becomes one suggestion row. The onItemClick handler later
					// splits these rows on ';'.
					for (int a = 0; a < separated.length; a++) {
						if (separated[a] == null) {
							SuggestKey = "0";
						} else {
							SuggestKey = separated[a].toString();
						}
						encontrados.add(SuggestKey);
					}
				}
				// If anything above throws, suggest keeps its previous list, so the adapter below
				// is rebuilt from older suggestions.
				suggest = encontrados;
			} catch (Exception e) {
				Log.w("Error", e.getMessage());
			}
			// The field is captured into a final local so the posted Runnable uses this run's list
			// even if another task replaces suggest meanwhile.
			final List<String> datos = suggest;
			runOnUiThread(new Runnable() {
				public void run() {
					aAdapter = new ArrayAdapter<String>(getApplicationContext(),
							R.layout.item, datos);
					autoComplete.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();

				}

			});

			return null;
		}
	}

	/**
	 * Hides the soft keyboard for the window that holds the given view.
	 */
	private void quitarTeclado(View v) {
		InputMethodManager teclado = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		teclado.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

}
