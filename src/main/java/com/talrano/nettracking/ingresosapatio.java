/*
 * Records a vehicle's entry into a yard by its VIN. Typing 17 or 18 characters into the VIN field
 * calls UserFunctions.buscarvin_ingreso, and the reply fills the screen labels and decides whether
 * the confirmo2 checkbox appears. Checking confirmo2 shows the submit button and locks the field.
 * Submitting sends the VIN, the looked-up id, the logged-in user, the production yard and the
 * spinner description to generar_ingreso_versionnueva, and a success reply clears the screen for
 * the next VIN. The inner getJson task builds autocomplete suggestions from a separate lookup.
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
import android.widget.AbsoluteLayout;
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

public class ingresosapatio extends Activity {
	
	DbAdapter  db;
	
	
    public String data;
    public EditText vinSalida;
    public EditText dano;
    TextView out;
    String textmida;

	CheckBox confirmo;
	CheckBox confirmo2;
	CheckBox sucio;
	CheckBox sinmanual;
	CheckBox sinllaves;
	CheckBox sincontroles;
	ImageButton btn00Action;
    ImageButton btn01Action;
   
    Button btnGrabar;
    Button btnLimpiar;
    Button imprime;
    Button generarIngreso;
    
    String vin = "";
	
	String v_gravedad;
	String v_ubicacion;
	String v_observaciones;
	String v_impacto;
	String v_descripcion;
	String v_medidas;
	String v_combustible;
	
	EditText Vin;
	EditText RecibidoEn;
	EditText RecibidoDe;
	EditText Observaciones;

	/**
	 * Returns "SI" when the box is checked and "NO" otherwise.
	 */
	public static String verificacheck(CheckBox combo){
		String valor="NO";
		if (combo.isChecked() == true)
        {
			valor="SI";
        }
		return valor;
	}
	
    static final String[] DESCRIPCION = new String[] {"Afghanistan",
"Albania", "Algeria", "American Samoa", "Andorra", "Angola", "Anguilla",
"Antarctica", "Antigua and Barbuda", "Argentina", "Armenia", "Aruba",
"Australia", "Austria", "Azerbaijan", "Bahrain", "Bangladesh", "Barbados",
"Belarus", "Belgium", "Belize", "Benin", "Bermuda", "Bhutan", "Bolivia"};
	
     //region encriptar MD5
			public static String getMD5(String input)
		    {
		        // Hashes the platform-default bytes of the input and renders the 128-bit digest as
		        // lowercase hex of exactly 32 characters.
		        try {
		 
		            // Create MD5 Hash
		            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
		            byte[] messageDigest = digest.digest(input.getBytes());
		            // Signum 1 makes the digest a non-negative number, so toString(16) never emits
		            // a minus sign.
		            BigInteger number = new BigInteger(1,messageDigest);
		            // Leading zero nibbles are dropped here; for example, a digest starting with
		            // byte 0x0A yields 31 digits, which the loop below pads back to 32.
		            String hashtext = number.toString(16);
		            // Zero pad to the full 32 chars.
		            while (hashtext.length() < 32) {
		                hashtext = "0" + hashtext;
		            }
		            return hashtext;
		        }
		        catch (NoSuchAlgorithmException e) {
		            // Every Java platform must provide MD5, so wrapping the exception only spares
		            // callers from handling a checked exception.
		            throw new RuntimeException(e);
		        }
		    }
	//endregion
	
	//region BT
     private static final int REQUEST_ENABLE_BT = 1;
	  // Well known SPP UUID
	  private static final UUID MY_UUID =
	    UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	 
	  // Bluetooth device MAC address
	  private static String address = "00:1D:DF:87:12:AF";
	 
	  private BluetoothAdapter btAdapter = null;
	  private BluetoothSocket btSocket = null;
	  private OutputStream outStream = null;
	 
	  private String name = "";

	//endRegion
	  
	  //region Combo Desc
	  private ListView lvItem;
	    private ArrayAdapter<String> itemAdapter;        
	    private ArrayList<String> itemArrey;
	//endregion
	    
	   
	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.tab_ingresos);
	    // Runs after setContentView because it looks up spinner1 in the layout just inflated.
	    this.rellenarListViewdescripciones();
	    
	    Log.d("paso","paso0");
	    // The listeners below show, hide and attach to this local button, not to the field of the
	    // same name.
	    Button generarIngreso = (Button) findViewById(R.id.generarIngreso);
	    Log.d("paso","paso1");
		 this.Vin = ((EditText) findViewById(R.id.autoCompleteTextView1));
		 
		 this.confirmo2 =((CheckBox) findViewById(R.id.confirmo2));
		 // Confirmation starts hidden and unchecked and is shown only when a VIN lookup allows an
		 // entry.
		 this.confirmo2.setVisibility(View.INVISIBLE);
		 this.confirmo2.setChecked(false);
		 this.btn00Action=(ImageButton) findViewById(R.id.ImageButton00);
 		 // The codconductor view is where the VIN is typed, and its length drives both lookup and
 		 // submission.
 		 this. vinSalida =  (EditText) findViewById(R.id.codconductor);
		 this.dano = (EditText) findViewById(R.id.codconductor);
		 
		
		 ((CheckBox)findViewById(R.id.confirmo2)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
		            TextView idvin =(TextView) findViewById(R.id.ltieneaverias);        
                    // Confirming shows the submit button and locks the VIN field, so the VIN
                    // cannot change between confirming and submitting.
                    if (isChecked == true)
                    {  generarIngreso.setVisibility(View.VISIBLE);   
                       vinSalida.setEnabled(false);
                    }
                    else
                    {
                       generarIngreso.setVisibility(View.INVISIBLE);
                       vinSalida.setEnabled(true);
                    }
					
				}
				});  
		 
		 //region BlockBackgroundClick
		    AbsoluteLayout relativeclic1= (AbsoluteLayout) findViewById(R.id.pagina2);
		    // The empty handler consumes taps on the page background so that they do nothing.
		    relativeclic1.setOnClickListener(new View.OnClickListener() {
		    @Override
			public void onClick(View v) {
			 }
		    });
		 //endregion
		 
		 
		 generarIngreso.setOnClickListener(new View.OnClickListener(){
			  public void onClick(View idbutton00){
 				    // Hidden before the request; if the entry fails, confirmo2 stays checked, so
 				    // the button returns only after confirmo2 is unchecked and checked again.
 				    generarIngreso.setVisibility(View.INVISIBLE);
 				    TextView idvin =(TextView) findViewById(R.id.idvin);
 				    TextView patioprod =(TextView) findViewById(R.id.patioprod); 
					Integer textlength=  vinSalida.getText().length();
					String vinbus;
					// For 18-character input, substring(1, 18) drops the first character and keeps
					// the last 17; any other length is sent as typed.
					if (textlength.equals(18))
					  {
						vinbus= vinSalida.getText().toString().substring(1, 18);
					  }
					  else
					   {
						vinbus= vinSalida.getText().toString(); 
					   }					
					
					  UserFunctions userFunction = new UserFunctions();
		                Log.d("id", idvin.getText().toString().trim());
		                Log.d("vin", vinbus.toString().trim());
		                // Sends the trimmed VIN, the id the lookup put in idvin, the LOGINUSER
		                // extra of the launching intent, the production yard label and
		                // v_descripcion as last set by the spinner listener.
		                JSONObject json = userFunction.generar_ingreso_versionnueva(vinbus.toString().trim(),idvin.getText().toString().trim(),getIntent().getSerializableExtra("LOGINUSER").toString(),patioprod.getText().toString().trim(),v_descripcion);
		                try {
							JSONObject json_vines = json.getJSONObject("ingreso");
							// The reply's ingreso string holds fields joined by XXcXX, and only
							// the first field is checked. IngresoOK clears the labels, hides and
							// unchecks confirmation, and re-enables and refocuses the VIN field;
							// any other value leaves the screen as it is with no message.
							String[] separated =json_vines.optString("ingreso").toString().split("XXcXX");
							if (separated[0].toString().trim().equals("IngresoOK")) 
							{
								TextView modeloReferencia =(TextView) findViewById(R.id.ModeloReferencia);
								TextView patioaingresar =(TextView) findViewById(R.id.patioaingresar);
								modeloReferencia.setText("");
								patioaingresar.setText("");
								idvin.setText("");
								
								 TextView statusVin =(TextView) findViewById(R.id.statusVin);
								statusVin.setText("");
								confirmo2.setVisibility(View.INVISIBLE);
								confirmo2.setChecked(false);
								vinSalida.setText("");
								vinSalida.setEnabled(true);
								vinSalida.requestFocus();
							}
								
						} catch (JSONException e1) {
							// A reply without an ingreso object shows the failure dialog instead.
							e1.printStackTrace();
							AlertDialog.Builder adb=new AlertDialog.Builder(ingresosapatio.this); 
							adb.setTitle("Ingreso"); 
							adb.setMessage("No se pudo generar el ingreso"); 
							adb.setPositiveButton("Volver", null);
							adb.show();
						}

		               
			    
			  }
		 });

		    vinSalida = (EditText) findViewById(R.id.codconductor);
		    final Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
		    vinSalida.addTextChangedListener(new TextWatcher(){
		      public void afterTextChanged(Editable s)
		      {
                     
		      }

		      public void beforeTextChanged(CharSequence s, int start, int count, int after)
		      {
		      }
		     
		      public void onTextChanged(CharSequence s, int start, int before, int count)
		      {
		        String DtoBuscado  = s.toString().trim();
				  Integer textlength=  vinSalida.getText().length();
				  // Every edit hides and unchecks confirmation, so a changed VIN must pass a fresh
				  // lookup before it can be submitted.
				  confirmo2.setVisibility(View.INVISIBLE);
				  confirmo2.setChecked(false);
				  // A lookup runs only at 17 or 18 characters; any other length just leaves
				  // confirmation hidden.
				  if (textlength.equals(17) || textlength.equals(18))
				   {
					    Log.d("DtoBuscado", s.toString().trim());
					    UserFunctions userFunction = new UserFunctions();
					    JSONObject json = userFunction.buscarvin_ingreso(s.toString().trim());

						 try {
							JSONObject json_vines = json.getJSONObject("vin");
							// The first XXcXX part is split on ';' into positional values: index 0
							// is the status code, 2 the yard to enter, 3 and 4 the model text, 5
							// the status, 6 the VIN id and 7 the production yard.
							String[] separated =json_vines.optString("vin").toString().split("XXcXX");
							String[] separated2 = separated[0].toString().split(";");
							// Code 0 means an unknown VIN: idvin becomes 0, both yards become n-a,
							// the description spinner is shown so one can be chosen, and
							// confirmation is offered.
							if (separated2[0].toString().trim().equals("0")) 
							{  
								TextView modeloReferencia =(TextView) findViewById(R.id.ModeloReferencia);
								TextView patioaingresar =(TextView) findViewById(R.id.patioaingresar);
								TextView idvin =(TextView) findViewById(R.id.idvin);
								TextView patioprod =(TextView) findViewById(R.id.patioprod);
								modeloReferencia.setText("Para actualizar manualmente en preingreso");
								patioaingresar.setText("n-a");
								patioprod.setText("n-a");
								descripciones.setVisibility(View.VISIBLE);
								idvin.setText("0");	
								TextView statusVin =(TextView) findViewById(R.id.statusVin);
					            statusVin.setText("No existe vin para ingreso");
								confirmo2.setVisibility(View.VISIBLE);
							}
							else
							{
							   // Code 2 fills the details but keeps confirmation hidden, so no
							   // entry can be submitted; its status line is built from index 4
							   // instead of index 5.
							   if (separated2[0].toString().trim().equals("2")) 
							   {
									  TextView modeloReferencia =(TextView) findViewById(R.id.ModeloReferencia);
									  TextView patioaingresar =(TextView) findViewById(R.id.patioaingresar);
									  TextView patioprod =(TextView) findViewById(R.id.patioprod);
									  modeloReferencia.setText(separated2[3].toString().trim()+ " - " + separated2[4].toString().trim());
									  patioaingresar.setText(separated2[2].toString().trim());
									  TextView statusVin =(TextView) findViewById(R.id.statusVin);
						              statusVin.setText(separated2[4].toString().trim() + " No Puede Reingresar");
									  TextView idvin =(TextView) findViewById(R.id.idvin);
						              idvin.setText(separated2[6].toString().trim());
						              patioprod.setText(separated2[7].toString().trim());
									  confirmo2.setVisibility(View.INVISIBLE);
									  confirmo2.setChecked(false);
									  descripciones.setVisibility(View.INVISIBLE);
							   }
							   else
							   { 
							    // Any other code fills the same labels and offers confirmation,
							    // unless the status at index 5 is Almacenamiento, which shows a
							    // dialog instead.
							    TextView modeloReferencia =(TextView) findViewById(R.id.ModeloReferencia);
							    TextView patioaingresar =(TextView) findViewById(R.id.patioaingresar);
							    TextView patioprod =(TextView) findViewById(R.id.patioprod);
							    modeloReferencia.setText(separated2[3].toString().trim()+ " - " + separated2[4].toString().trim());
							    patioaingresar.setText(separated2[2].toString().trim());
							    TextView statusVin =(TextView) findViewById(R.id.statusVin);
							    statusVin.setText(separated2[5].toString().trim());
							    TextView idvin =(TextView) findViewById(R.id.idvin);
							    idvin.setText(separated2[6].toString().trim());
							    patioprod.setText(separated2[7].toString().trim());
							    descripciones.setVisibility(View.INVISIBLE);
							    if (separated2[5].toString().trim().equals("Almacenamiento")) 
							    {
							    
							    	AlertDialog.Builder adb=new AlertDialog.Builder(ingresosapatio.this); 
							        adb.setTitle("Vin seleccionado"); 
							        adb.setMessage("No puede Reingresar un Vin que ya esta en almacenamiento"); 
							        adb.setPositiveButton("Volver", null);
							        adb.show();
							    
							    }   
							    else        
							    confirmo2.setVisibility(View.VISIBLE);
							    }        
							}
							
						} catch (JSONException e1) {
							// A reply without a vin object leaves the labels from the previous
							// lookup in place.
							e1.printStackTrace();
						}
						 
						 
						   
				   }
		        
		      }
		    });
		  this.name="";
	  }

	private void quitarTeclado (View v)
	{
	}
	
	
/**
 * Loads the labels stored by DatabaseHandler into spinner1 and keeps the text of each selection in
 * v_descripcion, which the submit handler sends.
 */
void rellenarListViewdescripciones() {
		// Spinner Drop down elements
        DatabaseHandler db = new DatabaseHandler(
				getApplicationContext());

        List<String> lables = db.getAllLabels();
 
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lables);
       
        Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
        
        descripciones.setAdapter(dataAdapter);
        descripciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               v_descripcion= parent.getItemAtPosition(position).toString();

            }
 
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

	/**
	 * Worker task that trims the query, turns spaces into '+', asks buscarvin_salida for matches,
	 * and posts each XXcXX-separated part of the reply as an autocomplete suggestion.
	 */
	class getJson extends AsyncTask<String, String, String> {
	    @Override
	    protected String doInBackground(String... key) {
	    	
	       String newText = key[0];
	       newText=newText.trim().replace(" ","+");
	      
	  
	       try
	        {   

	        	// Only queries longer than 16 characters are looked up; shorter ones skip the
	        	// request, and the previous suggest list is posted again.
	        	if  (newText.trim().length()>16)
	    		 {
		                UserFunctions userFunction = new UserFunctions();
		                JSONObject json = userFunction.buscarvin_salida(newText);
		                DatabaseHandler db = new DatabaseHandler(
		    					getApplicationContext());
		                JSONObject json_vines = json.getJSONObject("vin");
		                  
			            List<String> encontrados = new ArrayList<String>();
		           
		               
			            for(int i=0; i<json_vines.length(); i++){    
							// Each XXcXX-separated part of the vin string becomes one suggestion
							// entry.
							String[] separated =json_vines.optString("vin").toString().split("XXcXX");
							for(int a=0; a<separated.length; a++){
								String SuggestKey=separated[a].toString();
								
								encontrados.add(SuggestKey);
							
							};
						}
			            suggest = encontrados;
			  }     
	        }
	        catch(Exception e)
	        {
	        	// Any failure, including a reply without a vin object, is logged, and the previous
	        	// suggestions are posted unchanged.
	        	Log.w("Error", e.getMessage());

	        } 
           final List<String> datos = suggest;
           // doInBackground runs on a worker thread, so the adapter is replaced on the UI thread
           // through runOnUiThread.
           runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.item, datos);
                autoComplete.setAdapter(aAdapter);
                aAdapter.notifyDataSetChanged();
            }
        });
           // The suggestions reach the view through the posted Runnable rather than through the
           // task result.
           return null;
		}
	}
	/**
	 * Target view for getJson's suggestions, which the posted Runnable gives a new adapter on each
	 * run.
	 */
	public AutoCompleteTextView autoComplete;
	public ArrayAdapter<String> aAdapter;
	/**
	 * Holds the last fetched suggestion list and is reused when a query is too short or a lookup
	 * fails.
	 */
	public List<String> suggest;

}
