/*
 * Closes an open work order for a vehicle. onCreate fills the header from intent extras (plate,
 * driver and entry reason) and pre-fills the estimated date. It then asks the server, through
 * buscarordenesabiertas, how many items still block closing the order named by the otrabajo extra.
 * Only a count of exactly 0 shows the confirm check box; ticking it reveals the submit button. The
 * button's click validates the date with validarFecha, sends the close request with that date and
 * the picker time, and returns to DashboardActivity. tareaLarga3 refreshes the local
 * vehicles-in-workshop table from the server.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class cierraordenentrada extends Activity {
	EditText Observaciones;
	EditText txtkilometros;
	TextView Placa;
	TextView Conductor;
	TextView Razonentrada;
	TextView puntoinspeccion;
	TextView tpmantenimiento;
	TextView fechainicial;
	TextView tsistema;
	AutoCompleteTextView proveedor;
	TextView atencion;
	String v_observaciones;
	String v_tpmant;
	String v_impacto;
	String v_sistema;
	String v_descripcion;
	String v_gravedad;
	EditText txtfechaestimada;
	TimePicker horacierre;

	
	String rutakm;
	String textmida;
	
	String placa = "";
	String Proveedor = "";
	/**
	 * Holds the trimmed estimated date text read from the form on each submit click.
	 */
	String fechaestimada = "";
	
	DbAdapter db;
	
	public String data;
	private String name = "";
	//Vars para AutoComplete
	public  List<String> suggest;
	public  AutoCompleteTextView autoComplete;
	public  ArrayAdapter<String> aAdapter;

	        Button btnLimpiar;
	        Button btnGrabar;
	        Button imprime;
	  
	        TextView out;
	        CheckBox confirmo;	        
	        TextView lpuntoinspeccion;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cerrarordenentrada);
		Placa = (TextView) findViewById(R.id.txtplaca);
		Conductor = (TextView) findViewById(R.id.descripcioncertificaciontitulo);
		Razonentrada = (TextView) findViewById(R.id.razonentrada);
		puntoinspeccion = (TextView) findViewById(R.id.puntoinspeccion);
		tpmantenimiento = (TextView) findViewById(R.id.tpmantenimiento);
		fechainicial = (TextView) findViewById(R.id.fechainicial);
		proveedor = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);
		tsistema = (TextView) findViewById(R.id.sistema);
		
		// The plate, driver and entry reason extras must be present, because toString is called on
		// each of them directly.
		Placa.setText(getIntent().getSerializableExtra("placa").toString());
		Conductor.setText(getIntent().getSerializableExtra("conductor").toString());
	
		// From here on, Placa refers to the auto-complete field, cast as EditText; the plate text
		// set above stays on the txtplaca view.
		Placa = (EditText) findViewById(R.id.autoCompleteTextView1);
		Observaciones = (EditText) findViewById(R.id.txtObservacion);
		txtkilometros = (EditText) findViewById(R.id.kilometros);

		txtfechaestimada = (EditText) findViewById(R.id.txtfechaestimada);
		confirmo = (CheckBox) findViewById(R.id.confirmo);
		horacierre = (TimePicker) findViewById(R.id.horacierre);
		atencion= (TextView) findViewById(R.id.atencion);

		
		Razonentrada.setText(getIntent().getSerializableExtra("razonentrada").toString());

		// Fecha actual como valor inicial
		long tim = System.currentTimeMillis();
		// Pre-fills the estimated date field with today's date in yyyy/MM/dd form, as validarFecha reads it.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		String curTime = df.format(tim);
		txtfechaestimada.setText(curTime);
		Log.d("paso","paso0");
					     
					     Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);	
					     Button button = (Button) findViewById(R.id.btnGrabar);
					     
		                 // The submit button appears only after the confirm box is ticked.
		                 btnAdicionar.setVisibility(View.INVISIBLE);
					     
					     // Consulta al servidor si la orden tiene pendientes de cierre
					     UserFunctions userFunction = new UserFunctions();
						 JSONObject json = null;
						 
	                       // The reply carries a "pendcierreos" object whose field of the same
	                       // name holds the count of pending items as text.
	                       json=userFunction.buscarordenesabiertas(getIntent().getSerializableExtra("otrabajo").toString());
	                       
	                       new DatabaseHandler(getApplicationContext());
	                       // This starts as a non-zero value, so if the reply lacks the
	                       // pendcierreos object, the order counts as having pending items and
	                       // closing stays blocked.
	                       String separated="9";
						
						try {
							JSONObject json_vines = json.getJSONObject("pendcierreos");
							
							separated=json_vines.optString("pendcierreos").toString().trim();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						// Sin pendientes: se permite confirmar el cierre
						if(separated.toString().trim().equals("0")){
							
							// The box starts unchecked in both branches so the
							// submit button stays hidden until the user ticks it.
							atencion.setVisibility(View.INVISIBLE);
							confirmo.setVisibility(View.VISIBLE);
							confirmo.setChecked(false);
							
						}else{
							
							// Any other count, for example 2, shows the atencion notice instead
							// and hides the box, so the submit button cannot be reached.
							atencion.setVisibility(View.VISIBLE);
							confirmo.setVisibility(View.INVISIBLE);
							confirmo.setChecked(false);
							
						}
						
					     confirmo.setOnCheckedChangeListener
				            (
				                    new CompoundButton.OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(CompoundButton buttonView,
												boolean isChecked) {							
										     // Ticking shows the submit button and unticking hides
										     // it again, so a submit can only follow an explicit
										     // confirmation.
										     if (isChecked) {
											     btnAdicionar.setVisibility(View.VISIBLE);
										     } else {
											    btnAdicionar.setVisibility(View.INVISIBLE);
										     }
										}
				                    }
				            );

	                        // Fields are looked up again on each click, so the values read are
	                        // those on screen at the moment of submitting.
	                        btnAdicionar.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								
								Placa = (EditText) findViewById(R.id.autoCompleteTextView1);
								Observaciones = (EditText) findViewById(R.id.txtObservacion);
								txtfechaestimada = (EditText) findViewById(R.id.txtfechaestimada);
						        fechaestimada = txtfechaestimada.getText().toString().trim();
						        
						        txtkilometros = (EditText) findViewById(R.id.kilometros);

								 try {
									// An invalid date stops the click here with a toast; nothing
									// is sent and the screen stays open for correction.
									if (!validarFecha(fechaestimada)){
										 Toast toast1 = Toast.makeText(getApplicationContext(),
												 "Error: La fecha no es Valida",Toast.LENGTH_LONG);
										 toast1.show();
										return;
									 }
								} catch (ParseException e) {
								   Toast toast1 = Toast.makeText(getApplicationContext(),
										    "Error al validar la fecha ",Toast.LENGTH_LONG);
										   toast1.show();
								}

								 UserFunctions userFunction = new UserFunctions();
								 
								 Log.d("1",horacierre.getCurrentHour().toString().trim());
								 Log.d("2",horacierre.getCurrentMinute().toString().trim());
								 Log.d("3",horacierre.getCurrentHour().toString().trim()+":"+horacierre.getCurrentMinute().toString().trim());
								 Log.d("4",getIntent().getSerializableExtra("otrabajo").toString());
								 Log.d("6",getIntent().getSerializableExtra("LOGINUSER").toString());
								 Log.d("7",txtfechaestimada.getText().toString().trim());
								 
								 // The time is the hour and minute joined by a colon without zero
								 // padding, so 9 h 5 min is sent as 9:5. The picker reports the
								 // hour in the 0 to 23 range.
								 userFunction.cerrar_ordendetrabajo(	getIntent().getSerializableExtra("otrabajo").toString()
																		,	getIntent().getSerializableExtra("LOGINUSER").toString()
																		,	txtfechaestimada.getText().toString().trim()
							                    								,   horacierre.getCurrentHour().toString().trim()+":"+horacierre.getCurrentMinute().toString().trim());
								 
				                 // Resets the confirm controls to their initial hidden and
				                 // unticked state before leaving the screen.
				                 btnAdicionar.setVisibility(View.INVISIBLE);
								 
				                 confirmo.setVisibility(View.INVISIBLE);
				                 confirmo.setChecked(false);
				                 
				                     Intent i = new Intent(getApplicationContext(),
				                             DashboardActivity.class);
				                        i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
		                       			// Brings back the dashboard already open below, with the extras
		                       			// it was started with; the screens above it are closed.
		                       			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                       			startActivity(i);
		                       			finish();
					 
		                         }
				                 });		        
					     
		name = "";
	}
	
	/**
	 * Null returns false. Otherwise the text must be exactly as long as the pattern, ten
	 * characters, so a single-digit month or day makes it too short and it fails. With leniency
	 * off, a month 13 or a day 32 fails to parse instead of rolling over into the next month or
	 * year.
	 */
	public boolean validarFecha(String fecha) throws ParseException {
		if (fecha == null) {
			return false;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		if (fecha.trim().length() != dateFormat.toPattern().length()) {
			return false;
		}
		// Focus moves to the date field only once the length check has passed.
		txtfechaestimada.requestFocus();
		dateFormat.setLenient(false);
		// The parse failure is caught here, so the method returns false rather than throwing.
		try {
			dateFormat.parse(fecha.trim());
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
	
	/**
	 * Replaces the local vehicles-in-workshop table: it clears the table first, then adds one row
	 * per server record.
	 */
	private void tareaLarga3() {
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		db.limpiarVehiculosenTaller(getApplicationContext());
		UserFunctions userFunction = new UserFunctions();
		JSONObject json = userFunction.traerVehiculosentaller(getApplicationContext());
		try {
			JSONObject json_vines = json.getJSONObject("vehtall");
			// Records are joined by XXcXX and fields by semicolons. Each record needs at least
			// nine fields, and field 1 is not stored.
			String separated[] = json_vines.optString("vehtall").toString().split("XXcXX");
			Log.d("paso", json_vines.optString("vehtall").toString());
			for (String s : separated) {
				String separated2[] = s.toString().split(";");
				Log.d("paso", s.toString());
				db.addvehTaller(separated2[0].toString(), separated2[2].toString(), separated2[3].toString(),
						separated2[4].toString(), separated2[5].toString(), separated2[6].toString(),
						separated2[7].toString(), separated2[8].toString());
				Log.d("addvehTaller", "Retorno");
			}
		} catch (Exception e1) {
			// One catch surrounds the whole loop, so a malformed record stops the records after
			// it, leaving the table with only the rows added before that point.
			Log.d("error creacion archivo", e1.getMessage());
		}
	}
	   
}
