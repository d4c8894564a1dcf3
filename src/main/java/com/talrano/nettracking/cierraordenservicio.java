/*
 * Lets the user close a service order. onCreate fills the labels from the launching Intent's
 * extras, prefills the estimated date with today's date, and wires a provider autocomplete, a
 * confirmation checkbox and the close button. Once the provider field holds more than four
 * characters, each text change starts a getJson task. That task fetches matching providers in the
 * background, stores them in suggest and rebinds the dropdown adapter on the UI thread. Picking a
 * suggestion shows the unchecked checkbox, and checking it reveals btnAdicionar. That button
 * validates the date, sends the close request with the picker's time, then opens vehiculosentaller
 * and finishes.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Screen state lives in the fields declared after the methods; onCreate assigns the views, and the
 * listeners read them later.
 */
public class cierraordenservicio extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cerrarordenservicio);
		
		Placa = (TextView) findViewById(R.id.txtplaca);
		Conductor = (TextView) findViewById(R.id.descripcioncertificaciontitulo);
		Razonentrada = (TextView) findViewById(R.id.razonentrada);
		puntoinspeccion = (TextView) findViewById(R.id.puntoinspeccion);
		tpmantenimiento = (TextView) findViewById(R.id.tpmantenimiento);
		fechainicial = (TextView) findViewById(R.id.fechainicial);
		proveedor = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		tsistema = (TextView) findViewById(R.id.sistema);
		
		// Each extra read with getSerializableExtra(...).toString() must be present in the
		// launching Intent, because a missing key gives null and the toString call would throw and
		// end onCreate.
		Placa.setText(getIntent().getSerializableExtra("placa").toString());
		Conductor.setText(getIntent().getSerializableExtra("conductor").toString());
		Placa = (EditText) findViewById(R.id.autoCompleteTextView1);
		Observaciones = (EditText) findViewById(R.id.txtObservacion);
		txtkilometros = (EditText) findViewById(R.id.kilometros);
		txtfechaestimada = (EditText) findViewById(R.id.txtfechaestimada);
		confirmo=(CheckBox) findViewById(R.id.confirmo);
		horacierre= (TimePicker) findViewById(R.id.horacierre);
		
		Razonentrada.setText(getIntent().getSerializableExtra("razonentrada").toString());
		tsistema.setText(getIntent().getSerializableExtra("sistema").toString());
		fechainicial.setText(getIntent().getSerializableExtra("fecinicial").toString());
		Observaciones.setText(getIntent().getSerializableExtra("solicitudservicio").toString());
		proveedor.setText(getIntent().getSerializableExtra("proveedor").toString());
		
		// Prefills the estimated date with today's date in yyyy/MM/dd form, as validarFecha reads it.
		final long tim =  System.currentTimeMillis();
		final SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		String curTime = df.format( tim );
		txtfechaestimada.setText(curTime);
		
		Log.d("paso","paso0");
		final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
		final Button btnGrabar = (Button) findViewById(R.id.btnGrabar);

		// The close button starts hidden and only becomes visible through the checkbox listener
		// below.
		btnAdicionar.setVisibility(View.INVISIBLE);
		
		// The checkbox drives the close button's visibility. The checkbox itself is made visible
		// and reset to unchecked whenever a provider suggestion is picked.
		confirmo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

	          @Override
	          public void onCheckedChanged(CompoundButton buttonView,
	              boolean isChecked) {
	 
	            if (isChecked) {
	            	btnAdicionar.setVisibility(View.VISIBLE);
	               
	            } else {
	            	btnAdicionar.setVisibility(View.INVISIBLE);
	            }
	 
	          }
	        });
		
		
		
		btnAdicionar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Placa = (EditText) findViewById(R.id.autoCompleteTextView1);
				Observaciones = (EditText) findViewById(R.id.txtObservacion);
				txtfechaestimada = (EditText) findViewById(R.id.txtfechaestimada);
				// The trimmed text is what validarFecha checks; the untrimmed field text is
				// trimmed again when it is sent.
				fechaestimada = txtfechaestimada.getText().toString().trim();
				txtkilometros = (EditText) findViewById(R.id.kilometros);
				boolean validofecha=false;
				
				try {
					// An invalid date shows a toast and returns before anything is sent, leaving
					// the screen as it is.
					validofecha=validarFecha(fechaestimada);
					if (!validofecha){
						
						Toast toast1 =  Toast.makeText(getApplicationContext(),
				                 "Error: La fecha no es Valida", Toast.LENGTH_LONG);
						toast1.show();
						return;
					}
					
				} catch (ParseException e) {
					Toast toast1 =  Toast.makeText(getApplicationContext(),
			                 "Error al validar la fecha " , Toast.LENGTH_LONG);
					toast1.show();
				}
					
						

				
				UserFunctions userFunction = new UserFunctions();
				Log.d("1",horacierre.getCurrentHour().toString());
				Log.d("2",horacierre.getCurrentMinute().toString());
				Log.d("3",horacierre.getCurrentHour().toString()+":"+horacierre.getCurrentMinute().toString());
				Log.d("4",getIntent().getSerializableExtra("otrabajo").toString());
				Log.d("5",getIntent().getSerializableExtra("ordenservicio").toString());
				Log.d("6",getIntent().getSerializableExtra("LOGINUSER").toString());
				Log.d("7",txtfechaestimada.getText().toString().trim());
				// Arguments are the work order, service order and login taken from extras, the
				// estimated date, and the picker time built as hour:minute without zero padding.
				// The hour runs 0 to 23, so 9:05 is sent as "9:5" and 14:30 as "14:30".
				userFunction.cerrar_ordendeservicio(getIntent().getSerializableExtra("otrabajo").toString(),
							getIntent().getSerializableExtra("ordenservicio").toString(),
							getIntent().getSerializableExtra("LOGINUSER").toString(),
							txtfechaestimada.getText().toString().trim(),
							horacierre.getCurrentHour().toString()+":"+horacierre.getCurrentMinute().toString());
				
				// Hides the button and checkbox and unchecks the box, so the close cannot be sent
				// twice from this screen.
				final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
				btnAdicionar.setVisibility(View.INVISIBLE);
				confirmo.setVisibility(View.INVISIBLE);
				confirmo.setChecked(false);				
					
				// The next screen needs the tipousuario and permisos extras as well as LOGINUSER,
				// so all three must have been passed to this activity.
				Intent i = new Intent(getApplicationContext(),vehiculosentaller.class);
				i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("tipousuario", getIntent().getSerializableExtra("tipousuario").toString().trim());
				i.putExtra("permisos", getIntent().getSerializableExtra("permisos").toString().trim());
				startActivity(i);
				// Finishing removes this screen, so Back from vehiculosentaller does not return to
				// a closed order.
				finish();
				
			}
		});

		/************** AutoCompletetex **************/
		suggest = new ArrayList<String>();
		
		
		// This is the same view as proveedor; the field is prefilled from the "proveedor" extra
		// and is also the search box.
		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			
		     @Override
		     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	 // Suggestions are strings whose parts are separated by " ; ", and only the first
		    	 // part is kept. For example "X ; Y" gives "X".
		    	 String[] separated = parent.getItemAtPosition(position).toString().split(" ; ");
		    	 autoComplete.toString(); 
		    	 
		    	 confirmo.setVisibility(View.VISIBLE);
		    	 confirmo.setChecked(false);
		    	 // setText fires the TextWatcher below, so a chosen name longer than four
		    	 // characters starts one more search.
		    	 autoComplete.setText( separated[0].toString().trim());
		    	 Proveedor=separated[0].toString().trim();
		    
		        
		     }
		});

		autoComplete.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				//Extraer el texto que se esta buscando
				Integer textlength = autoComplete.getText().length();
				// Searches start at five characters, and every later keystroke starts a new task.
				// Typing "taller" starts two tasks, at "talle" and at "taller".
				if(textlength>4){
					String expresion = s.toString();
					getJson task = new getJson();

					task.execute(expresion); }
				}
		});
		
		
		name = "";
		/************** Fin AutoCompletetex **************/
		
	}
	/**
	 * Accepts only a non-null string whose trimmed length equals the 10-character pattern and that
	 * parses strictly. A one-digit month fails the length check, and a nonexistent day, such as
	 * day 30 of month 02, fails the non-lenient parse. Any ParseException is caught here and
	 * turned into false.
	 */
	public boolean validarFecha(String fecha) throws ParseException {
	     
	    if (fecha == null) {
	         
	        return false;
	    }
	     
	    SimpleDateFormat dateFormat = 
	        new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
	     
	    if (fecha.trim().length() != dateFormat.toPattern().length()) {
	        return false;
	    }
	     
	    // Focus moves to the date field only once the length check passes, whatever the parse
	    // result is.
	    txtfechaestimada.requestFocus();
	    dateFormat.setLenient(false);
	    try {
	    	dateFormat.parse(fecha.trim());
	    } catch (ParseException pe) {
	        return false;
	    }
	         
	     
	    return true;
	}
	private void tareaLarga3()
	{
		

		DatabaseHandler db= new DatabaseHandler(getApplicationContext());
		db.limpiarVehiculosenTaller(getApplicationContext());
		
		// iniciar proceso de conexion
		UserFunctions userFunction = new UserFunctions();
		JSONObject json = userFunction.traerVehiculosentaller(getApplicationContext());
		
		try {

			// Object json
			JSONObject json_vines = json.getJSONObject("vehtall");
			String s = json_vines.optString("vehtall").toString();
			String [] separated = s.split("XXcXX");
			Log.d("paso",json_vines.optString("vehtall").toString());
			
			for(int j=0; j<separated.length; j++) {
				
				String SuggestKey = separated[j].toString();
				String [] separated2 = SuggestKey.split(";");
				Log.d("paso",separated[j].toString());
				db.addvehTaller(separated2[0].toString()
							,separated2[2].toString()
							,separated2[3].toString()
							,separated2[4].toString()
							,separated2[5].toString()
							,separated2[6].toString()
							,separated2[7].toString()
							,separated2[8].toString());
				
				Log.d("addvehTaller" ,"Retorno");
			}	


		} catch (Exception e1)
		{
   			Log.d("error creacion archivo", e1.getMessage());
		}


	}
	
	/**
	 * Holds the latest provider suggestions. getJson replaces the whole list from its worker
	 * thread and then hands it to a new adapter.
	 */
	public List<String> suggest;


	public String data ;   //for storing data

	public ArrayAdapter<String> aAdapter;

	public AutoCompleteTextView autoComplete;
	
	String v_tpmant;
	String v_sistema;
	String v_descripcion;
	String v_impacto;
	String v_gravedad;
	String v_observaciones;
	

	TextView lpuntoinspeccion;
	Button imprime;
	TextView Placa;
	TextView Conductor;
	TextView tsistema;
	TextView tpmantenimiento;
	TextView Razonentrada;
	TextView fechainicial;
	EditText Observaciones;
	EditText txtfechaestimada;
	TextView puntoinspeccion;
	EditText txtkilometros;
	String placa="";
	/**
	 * Holds the provider name taken from the last picked suggestion.
	 */
	String Proveedor="";
	AutoCompleteTextView proveedor;
	
	String textmida;
	
	Button btnGrabar;
	Button btnLimpiar;
	TextView out;
	DbAdapter db;
	String rutakm ;
	String fechaestimada="";
	CheckBox confirmo;
	TimePicker horacierre;
	private String name = "";
	
	/**
	 * Runs one provider search per call to execute. key[0] is the text typed into the
	 * autocomplete.
	 */
	class getJson extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... key) {

			String newText=key[0];
			// Spaces become '+' before the text is sent, so "taller norte" is sent as
			// "taller+norte".
			newText=newText.trim().replace(" ", "+");
			
			try 
			{
				//Enviamos la busqueda al servidor y traemos las opciones que contienen
				UserFunctions userFunction = new UserFunctions();
				JSONObject json = userFunction.buscarproveedor_servicio(newText); 
				DatabaseHandler dbHandler= new DatabaseHandler(getApplicationContext());
				// Object json
				JSONObject json_vines = json.getJSONObject("soltall");
				int len = json_vines.length();
				// A new list replaces suggest once it is filled. If the request fails before then,
				// the previous list is kept.
				List<String> lista = new ArrayList<String>();
				for (int i = 0; i < len; i++) 
				{

					    String s = json_vines.optString("soltall").toString();
					    // The server returns the suggestions as one string joined by "XXcXX"; each
					    // piece becomes one dropdown entry as it stands.
					    String [] separated = s.split("XXcXX");
						
						for(int j=0; j<separated.length; j++) {
							String SuggestKey = separated[j].toString();
							lista.add(SuggestKey);
						}	
				}
				suggest = lista;
			}
			catch (Exception e)
			{
				Log.w("Error",e.getMessage());
			}

			final List<String> datos = suggest;
			// The adapter is created and attached on the UI thread because views must not be
			// touched from doInBackground.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
			        aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.item, datos);
			        autoComplete.setAdapter(aAdapter);
			        aAdapter.notifyDataSetChanged();
				}
			});	
			// Returns null because the results reach the view through runOnUiThread, not through
			// onPostExecute.
			return null;
		}
	} 	
}
