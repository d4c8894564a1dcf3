/*
 * Runs the "Toma de Improntas" screen. Typing into the VIN field starts a server lookup once the
 * text is 17 or 18 characters long. The reply fills the model, yard, status and id labels, and a
 * confirm box appears unless the status already reads "Impronta". Checking that box locks the VIN
 * field and shows the send button. Sending posts the VIN, id, logged-in user, production yard and
 * the spinner's chosen description, and an "SI" reply clears the form. The listeners share their
 * values through fields such as vinSalida and v_descripcion.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class tomaimprontas extends Activity {

	/**
	 * Bound in onCreate to the same view as vinSalida, so both fields refer to one EditText.
	 */
	public EditText dano;
	public String data;
	
	private ListView lvItem;
	private ArrayList<String> itemArrey;
	private ArrayAdapter<String> itemAdapter;
	DbAdapter db;
	/**
	 * VIN entry field; disabled while confirmo2 is checked so the looked-up VIN stays fixed until
	 * it is sent or unchecked.
	 */
	public EditText vinSalida; 
	CheckBox confirmo;
	CheckBox confirmo2;
	Button generarIngreso;
	/**
	 * getJson gives this view a new adapter on the UI thread each time it finishes.
	 */
	public AutoCompleteTextView autoComplete;
	public ArrayAdapter<String> aAdapter;
	/**
	 * Replaced by getJson with the pieces of the last successful reply; a failed lookup keeps the
	 * previous list.
	 */
	public List<String> suggest;
	TextView titulo;
	String textmida;
	String vin = "";
	Button btnLimpiar;
	Button btnGrabar;
	EditText RecibidoDe;
	EditText RecibidoEn;
	EditText Observaciones;
	CheckBox sinllaves;
	CheckBox sinmanual;
	CheckBox sincontroles;
	CheckBox sucio;
	EditText Vin;
			
	/**
	 * Set from the spinner's selected label and sent as the description of the record; it stays
	 * null until the spinner reports a selection.
	 */
	String v_descripcion;
	String v_gravedad;
	String v_medidas;
	String v_observaciones;
	String v_impacto;
	String v_ubicacion;
	String v_combustible;
	
	/**
	 * The standard Bluetooth Serial Port Profile UUID.
	 */
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	private static String address = "00:11:22:33:44:55";
	
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 2;
	
	ImageButton btn00Action;
	ImageButton btn01Action;
	
	TextView out;
	
	private static final int REQUEST_ENABLE_BT = 1;
	private BluetoothAdapter btAdapter = null;
	private BluetoothSocket btSocket = null;
	private OutputStream outStream = null;

    private String name = ""; 
    
    Button imprime;
	static final String[] DESCRIPCION =new String[]{
			"Afghanistan", "Albania", "Algeria", "American Samoa", "Andorra", "Angola", "Anguilla", "Antarctica",
		    "Antigua and Barbuda", "Argentina", "Armenia", "Aruba", "Australia", "Austria", "Azerbaijan", "Bahrain",
		    "Bangladesh", "Barbados", "Belarus", "Belgium", "Belize", "Benin", "Bermuda", "Bhutan", "Bolivia"
	   };

	 
	 
	
	/**
	 * Maps a check box to the "SI"/"NO" strings used in server replies, returning "SI" only when
	 * it is checked.
	 */
	public static String verificacheck(CheckBox combo) {
		
		String valor="NO";
		if(combo.isChecked()){
			valor="SI";	
		}
		return valor;
		}
	
	
	/**
	 * Hashes the input's bytes in the platform default charset and returns lowercase hex.
	 */
	public static String getMD5(String input) {
	    try {
	 
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        byte[] messageDigest = md.digest(input.getBytes());
	 
	        // Signum 1 makes the 128-bit digest read as a positive number, so toString(16) never
	        // gives a minus sign.
	        BigInteger number = new BigInteger(1, messageDigest);
	        String hashtext = number.toString(16);
	 
	        // toString(16) drops leading zeros; a digest whose first byte is 0x0a yields 31
	        // digits, so one "0" is prepended to restore 32.
	        while (hashtext.length() < 32) {
	            hashtext = "0" + hashtext;
	        }
	 
	        return hashtext;
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException(e);
	    }
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_improntas);
		
		// Fills the description spinner before any listener runs, so v_descripcion can be set by
		// the time a record is sent.
		rellenarListViewdescripciones();

		Log.d("paso","paso0");
		//buttn
		Button generarIngreso = (Button) findViewById(R.id.generarIngreso);
		Log.d("paso","paso1");
		Vin = (EditText) findViewById(R.id.autoCompleteTextView1);
		confirmo2 = (CheckBox)  findViewById(R.id.confirmo2);
		// Starts hidden and is shown only after a lookup finds a VIN whose status is not
		// "Impronta".
		confirmo2.setVisibility(View.INVISIBLE);
		btn00Action = (ImageButton) findViewById(R.id.ImageButton00);
		vinSalida = (EditText) findViewById(R.id.codconductor);
		dano = (EditText) findViewById(R.id.codconductor);
		titulo = (TextView) findViewById(R.id.titulo);
		
		// The listener uses the local generarIngreso declared above, not the field of the same
		// name. Checking shows the send button and locks vinSalida, and unchecking hides the
		// button and unlocks the field.
		confirmo2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
					TextView v_obs = (TextView) findViewById(R.id.ltieneaverias);
					
						if (isChecked) { 
							generarIngreso.setVisibility(View.VISIBLE);
							vinSalida.setEnabled(false);
						}else{
							
							generarIngreso.setVisibility(View.INVISIBLE);
							vinSalida.setEnabled(true);
						}
					}
			});
		

		generarIngreso.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				// Hidden while the request runs; avisarErrorIngreso shows it again on failure, and
				// a success keeps it hidden until confirmo2 is checked again.
				generarIngreso.setVisibility(View.INVISIBLE);	
				
				TextView idvin = (TextView) findViewById(R.id.idvin);
				TextView patioprod = (TextView) findViewById(R.id.patioprod);
				
				String vinbus;
				Integer textlength = vinSalida.getText().length();
				// An 18-character entry loses its first character, so an 18-character input keeps
				// characters 1 through 17, exactly 17. Any other length is sent as typed.
				if(textlength.equals(18))
				{
				vinbus=vinSalida.getText().toString().substring(1,18);
				}
				else
				{
					
					vinbus=vinSalida.getText().toString();
				}
				
				UserFunctions userFunction = new UserFunctions();
				Log.d("id", idvin.getText().toString().trim());
				Log.d("vin", vinbus.toString().trim());
				// Runs on the UI thread and blocks it until the server answers. The user comes
				// from the "LOGINUSER" intent extra, and v_descripcion may be null if the spinner
				// never selected anything.
				JSONObject json  = userFunction.generar_ingreso_improntas(vinbus.toString().trim(),idvin.getText().toString().trim(),getIntent().getSerializableExtra("LOGINUSER").toString(),patioprod.getText().toString().trim(),v_descripcion);
			     try {
			    	 
			    	 JSONObject json_vines  = json.getJSONObject("improntas");    	         	  
					// Only "SI" clears the labels and resets the form. Any other value leaves the
					// form filled and the send button hidden.
					if(json_vines.getString("improntas").toString().trim().equals("SI")){

			    		TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
			    		TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
			    		modeloReferencia.setText("");
			    		patioaingresar.setText("");
			    		idvin.setText("");
			    		TextView statusVin = (TextView) findViewById(R.id.statusVin);
			    		statusVin.setText("");
			    		confirmo2.setVisibility(View.INVISIBLE);
			    		confirmo2.setChecked(false);
			    		
			    		vinSalida.setText("");
			    		vinSalida.setEnabled(true);	
			    		vinSalida.requestFocus();
			    		
					 }
			     } 
			     catch (JSONException e) {
			    	 Log.d("click error Jex", e.getMessage().toString()); 
			    	 avisarErrorIngreso(generarIngreso);
			     } 
			     catch (Exception e) {
			    	 // Also catches a null reply or a missing key, since json.getJSONObject then
			    	 // throws before the JSON parser is reached.
			    	 Log.d("click error Ex", e.getMessage().toString());  
			    	 avisarErrorIngreso(generarIngreso);
			     }
				  }
				});
				
		//Verificar Vin
		titulo.setText("Toma de Improntas");
		vinSalida = (EditText) findViewById(R.id.codconductor);
		// Final so the text watcher can hide it after a successful lookup.
		final Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
    	vinSalida.addTextChangedListener(new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start,int before, int count) {
			String newText = s.toString().trim();
			Integer textlength = vinSalida.getText().length();
			
			// Apenas el texto sea igual a 18 = Activo o 17 Activo
		    confirmo2.setVisibility(View.INVISIBLE);  

			// The line above hides the confirm box on every edit, so only a lookup at exactly 17
			// or 18 characters can show it again. Unlike the send handler, this lookup passes an
			// 18-character entry whole, trimmed but with its first character kept.
			if(textlength.equals(17) || textlength.equals(18)){
				// SELECCIONA EL VIN BUSCADO
				Log.d("DtoBuscado",s.toString().trim());
				UserFunctions userFunction = new UserFunctions();
				JSONObject json  = userFunction.buscarvin_impronta(s.toString().trim());
				
			     try {
			    	 JSONObject json_vines  = json.getJSONObject("vin");    
			    	 								/* Conosemento vin ;     DESCRIPCION             ;ESTADO                                 ;modelo,                   referenica  ,    Razon ; id        , patio de produccion*/
			    	 String[] separated2 = json_vines.optString("vin").toString().split("XXcXX")[0].toString().split(";");
			    	 
				    	 // Only the part before the first "XXcXX" is split on ";". For a reply
				    	 // "2;x;Yard;Mod;Ref;Libre;77;P1XXcXX..." field 0 is "2", the model label
				    	 // becomes "Mod - Ref", the status is "Libre", the id is "77" and the
				    	 // production yard is "P1". A reply with fewer than 8 fields throws and is
				    	 // only logged.
				    	 if(separated2[0].toString().trim().equals("0")){
				    		 AlertDialog.Builder adb = new AlertDialog.Builder(tomaimprontas.this);
				    		 adb.setTitle("Vin seleccionado");
				    		 adb.setMessage("No existe o no se encuentra en almacenamiento");
				    		 adb.setPositiveButton("Volver", null); 
				    		 adb.show();
				    	 }else if(separated2[0].toString().trim().equals("2")){
							TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
							TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
							TextView patioprod = (TextView) findViewById(R.id.patioprod);
				    		
							modeloReferencia.setText(separated2[3].toString().trim()+" - "+separated2[4].toString().trim());
							patioaingresar.setText(separated2[2].toString().trim());
				    		TextView statusVin = (TextView) findViewById(R.id.statusVin);
				    		statusVin.setText(separated2[5].toString().trim());
				    		TextView idvin = (TextView) findViewById(R.id.idvin);
				    		idvin.setText(separated2[6].toString().trim());
				    		patioprod.setText(separated2[7].toString().trim());

				    		//si ya tiene registro de impronta
				    		if(separated2[5].toString().trim().equals("Impronta")){
							 AlertDialog.Builder adb = new AlertDialog.Builder(tomaimprontas.this);
				    		 adb.setTitle("Vin seleccionado");
				    		 adb.setMessage("Ya tiene registro de toma de impronta");
				    		 adb.setPositiveButton("Volver", null); 
				    		 adb.show();
				    		}else{
				    			 confirmo2.setVisibility(View.VISIBLE);
				    		}
				    	 
			    		 // The description spinner is hidden after every found VIN, so
			    		 // v_descripcion keeps whatever label was selected earlier.
			    		 descripciones.setVisibility(View.INVISIBLE);
				    		 
				    	 }else{
				    		 
				    		 TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
				    		 TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
				    		 TextView patioprod = (TextView) findViewById(R.id.patioprod);
				    		 									    		 
				    		 
				    		 modeloReferencia.setText(separated2[3].toString().trim()+" - "+separated2[4].toString().trim());
				    		 patioaingresar.setText(separated2[2].toString().trim());
				    		 TextView statusVin = (TextView) findViewById(R.id.statusVin);
				    		 statusVin.setText(separated2[5].toString().trim());
				    		 TextView idvin = (TextView) findViewById(R.id.idvin);
				    		 idvin.setText(separated2[6].toString().trim());
				    		 patioprod.setText(separated2[7].toString().trim());
				    		 
				    		 descripciones.setVisibility(View.INVISIBLE);
				    		 
				    		 
				    		//si ya tiene registro de impronta
				    			if(separated2[5].toString().trim().equals("Impronta")){
					    			 AlertDialog.Builder adb = new AlertDialog.Builder(tomaimprontas.this);
						    		 adb.setTitle("Vin seleccionado");
						    		 adb.setMessage("Ya tiene registro de toma de impronta");
						    		 adb.setPositiveButton("Volver", null); 
						    		 adb.show();
				    			}else{
				    			 confirmo2.setVisibility(View.VISIBLE);
				    			}
						
				    }
				    			
				    	 
				    	 
			     } catch (JSONException e) {
			    	    // Lookup failures are only logged; the confirm box stays hidden from the
			    	    // start of this call, so nothing can be sent.
			    	    Log.d("click error Jex", e.getMessage().toString());  
			     } catch (Exception e) {
			    	 	 Log.d("click error Ex", e.getMessage().toString());  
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
    	
    	name="";
	    	
	}
	
	
	/**
	 * Loads every label from the local DatabaseHandler into the spinner. Choosing one stores its
	 * text in v_descripcion, and onNothingSelected leaves the last stored value.
	 */
	void rellenarListViewdescripciones(){
		// Spinner Drop down elements
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		List<String> lables = db.getAllLabels();
       
		// Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lables);
        
        // attaching data adapter to spinner
        Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
        descripciones.setAdapter(dataAdapter);
        descripciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				 v_descripcion = parent.getItemAtPosition(position).toString();		
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        
	}

	/**
	 * Shows the send button again and tells the user the record was not saved.
	 */
	private void avisarErrorIngreso(Button boton) {
		// Shown again because the click handler hid it before sending, letting the user retry the
		// same VIN.
		boton.setVisibility(View.VISIBLE);
		AlertDialog.Builder adb = new AlertDialog.Builder(tomaimprontas.this);
		adb.setTitle("Toma de Improntas");
		adb.setMessage("No se pudo grabar la impronta, intente nuevamente");
		adb.setPositiveButton("Volver", null);
		adb.show();
	}

	//Autocomplete
	class getJson extends AsyncTask<String,String,String>{
		/**
		 * Runs off the UI thread and returns null; its only result is the adapter posted back
		 * through runOnUiThread.
		 */
		@Override
		protected String doInBackground(String... key) {
			
		    String  newText = key[0];
		    // Spaces become "+" before the query is sent, so "AB C" is passed as "AB+C".
		    newText=newText.trim().replace(" ", "+");
			JSONObject json;
			String[] separated;
			String SuggestKey;
		    try{
                // Queries only when the trimmed text has 17 or more characters; shorter input
                // skips the request but still reposts the current suggest list.
                if (newText.trim().length() > 16) {
   
				UserFunctions userFunction = new UserFunctions();
				json  = userFunction.buscarvin_salida(newText);
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			    JSONObject json_vines  = json.getJSONObject("vin");    
			    
			    
			   	List<String> encontrados = new ArrayList<String>();
				
			    // Runs once per key of the "vin" object, and each pass splits the same "vin"
			    // string on "XXcXX" and adds every piece to encontrados.
			    for (int i = 0; i < json_vines.length(); i++) {
					
					separated  = json_vines.optString("vin").toString().split("XXcXX");
					for(int index=0; index < separated.length; index++)
		            {
					
							 SuggestKey = separated[index].toString();
		                     encontrados.add(SuggestKey);
		            }
			    }
			    suggest = encontrados;
			}
				
		    }catch (Exception e){
		    	Log.w("Error", e.getMessage());
		    }
		    
		    // Captured into a final local so the UI-thread runnable reads the list as it was at
		    // this point, even if null when no lookup has succeeded yet.
		    final List<String> datos = suggest;
		    runOnUiThread(new Runnable() {
			    public void run(){
			    	aAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.item, datos);
					autoComplete.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged(); //important
		    	}	   
			}); 
			
			return null;
		}	
	}

	
}
