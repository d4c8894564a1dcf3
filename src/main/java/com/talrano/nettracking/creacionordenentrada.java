/*
 * Shows a vehicle's entry or maintenance data from intent extras and creates a service order for
 * it with a provider the user picks from server suggestions. Typing more than four characters into
 * the autocomplete field starts a getJson task, which fetches matching providers and replaces the
 * field's adapter. Choosing a suggestion stores its name in Proveedor and shows the confirmation
 * checkbox, and checking that box shows the add button. Any later edit that differs from Proveedor
 * clears it, so a submission needs a fresh choice. Adding validates provider and date, sends the
 * order through UserFunctions, then rebuilds the local workshop-vehicle table off the UI thread
 * before opening vehiculosentaller and closing.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class creacionordenentrada extends Activity{
	
	TextView Placa;
	TextView Conductor;
	TextView Razonentrada;
	TextView puntoinspeccion;
	/**
	 * Comes from the "rutakm" extra and stays null when that extra or an earlier preventive extra
	 * is missing; it is replaced by "999" just before sending.
	 */
	String rutakm;
	TextView tpmantenimiento;
	TextView tsistema;
	CheckBox confirmo;
	TextView out;
	/**
	 * Holds the text of the sistema spinner's current selection, set only by its listener and sent
	 * as the order's system.
	 */
	String v_sistema;
	/**
	 * Holds the text of the maintenance-type spinner's current selection, sent as the order's
	 * maintenance type.
	 */
	String v_tpmant;
	String v_gravedad;
	String v_impacto;
	String v_descripcion;
	String v_observaciones;
	TextView            lpuntoinspeccion;
	public String data;
	public AutoCompleteTextView autoComplete;
	String textmida;
	/**
	 * Holds the last complete provider list fetched by getJson; it starts empty and is replaced
	 * whole, never appended to.
	 */
	public  List<String> suggest;
	private String name = "";  
	public ArrayAdapter<String> aAdapter;
	String placa="";
	/**
	 * Holds the provider chosen from the suggestions; an empty value means no valid choice, and
	 * the add button refuses to submit then.
	 */
	String Proveedor="";
	EditText txtfechaestimada;
	EditText txtkilometros;
	String fechaestimada="";
	EditText             Observaciones;
	Button btnGrabar;
	Button btnLimpiar;
	Button imprime;
      DbAdapter db;         
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.cerrarordenentrada);
		
		 Placa = (TextView) findViewById(R.id.txtplaca);
		 Conductor = (TextView) findViewById(R.id.descripcioncertificaciontitulo);
		 Razonentrada = (TextView) findViewById(R.id.razonentrada);
		 puntoinspeccion = (TextView) findViewById(R.id.puntoinspeccion);
		 tpmantenimiento = (TextView) findViewById(R.id.tpmantenimiento);
		 tsistema = (TextView) findViewById(R.id.sistema);
		

		    // The caller must pass "placa" and "conductor" extras, since calling toString on a
		    // missing extra throws and stops onCreate.
		    Placa.setText(getIntent().getSerializableExtra("placa").toString());
		    Conductor.setText(getIntent().getSerializableExtra("conductor").toString());

		    // From here Placa points at the autocomplete provider field, the same view later held
		    // by autoComplete, not at the plate label filled above.
		    Placa = (EditText) findViewById(R.id.autoCompleteTextView1);

			 Observaciones = (EditText) findViewById(R.id.txtObservacion);
			 txtkilometros = (EditText) findViewById(R.id.kilometros);
				
				txtfechaestimada= (EditText) findViewById(R.id.txtfechaestimada);
				confirmo = (CheckBox) findViewById(R.id.confirmo);
				
				
				Spinner sistema = (Spinner) findViewById(R.id.Spinner03);
				Spinner tpmant = (Spinner) findViewById(R.id.Spinner01);
				
				
				// Prefills the estimated date with today's date in yyyy/MM/dd form, as validarFecha reads it.
				long tim = System.currentTimeMillis();
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
				String curTime = df.format(tim);
				txtfechaestimada.setText(curTime);
				// "razonentrada" is required; the preventive block below overwrites this text when
				// the "sistema" extra is present.
				Razonentrada.setText(getIntent().getSerializableExtra("razonentrada").toString());
				// Each step runs only while the preventive extras keep resolving; a missing one
				// throws, and the steps after it are skipped. The spinners then stay visible, so
				// the user picks system and maintenance type.
				try{
				Razonentrada.setText("Programa mantenimiento preventivo: "+ getIntent().getSerializableExtra("sistema").toString()+" ");
				 puntoinspeccion.setText(getIntent().getSerializableExtra("puntoclave").toString());
				 rutakm= getIntent().getSerializableExtra("rutakm").toString();
				 tpmantenimiento.setText("MP Preventivo");
				 tsistema.setText(getIntent().getSerializableExtra("sistema").toString());
				 Observaciones.setText(getIntent().getSerializableExtra("actividades").toString());
				 // The system already comes from the preventive program, so both spinners are
				 // hidden, though they still get their adapters and listeners below.
				 sistema.setVisibility(View.INVISIBLE);
					tpmant.setVisibility(View.INVISIBLE);
				}catch(Exception e){
					
				}
				ArrayAdapter<CharSequence> adapter_sistema = ArrayAdapter.createFromResource(
		            this, R.array.sistemas,android.R.layout.simple_spinner_item);
				sistema.setAdapter(adapter_sistema);
				sistema.setOnItemSelectedListener(
		            new AdapterView.OnItemSelectedListener() {
						    
				  @Override
				  public void onItemSelected(AdapterView<?> parent, 
		               View v, int position, long id) {
					  v_sistema =  parent.getItemAtPosition(position).toString();
				  }
		          
				  @Override
				  public void onNothingSelected(AdapterView<?> arg0) {
		          
				  }
				
				});
				ArrayAdapter<CharSequence> adapter_tpmant = ArrayAdapter.createFromResource(
			            this, R.array.tiposmant,android.R.layout.simple_spinner_item);
					tpmant.setAdapter(adapter_tpmant);
					tpmant.setOnItemSelectedListener(
			            new AdapterView.OnItemSelectedListener() {
							    
					  @Override
					  public void onItemSelected(AdapterView<?> parent, 
			               View v, int position, long id) {
						  v_tpmant =  parent.getItemAtPosition(position).toString();
					  }
			          
					  @Override
					  public void onNothingSelected(AdapterView<?> arg0) {
			          
					  }
					
					});
					Log.d("paso","paso0");
					
					final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
					Button button =  (Button) findViewById(R.id.btnGrabar);
					
				 btnAdicionar.setVisibility(View.INVISIBLE);
				 // The add button is shown only while the box is checked, so each submission needs
				 // an explicit confirmation after a provider is chosen.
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
					
		            public void onClick(View view) 
		            { 
		            	
		            	// The check runs first, so no date check or server call happens without a
		            	// provider chosen from the list.
		            	if(Proveedor.trim().isEmpty())
		    			{
		    			Toast toast1 = Toast.makeText(
								getApplicationContext(),
								"Error: Debe Seleccionar Proveedor valido " ,
										Toast.LENGTH_SHORT);

						toast1.show();
		    			return;
		    			}
		            	fechaestimada = txtfechaestimada.getText().toString().trim();
						
						try {
							if (!validarFecha(fechaestimada)) {
								Toast toast1 = Toast.makeText(
										getApplicationContext(),
										"Error: La fecha no es Valida" ,
												Toast.LENGTH_LONG);

								toast1.show();
								return;
							}
						} catch (ParseException e) {
							Toast toast1 = Toast.makeText(
									getApplicationContext(),
									"Error al validar la fecha " ,
											Toast.LENGTH_LONG);

							toast1.show();
						}
						// These ids are the ones bound in onCreate, so the fields are fetched
						// again and read at submission time.
						Placa =  (EditText) findViewById(R.id.autoCompleteTextView1);
		            	 Observaciones =  (EditText) findViewById(R.id.txtObservacion);
		            	 txtfechaestimada= (EditText) findViewById(R.id.txtfechaestimada);
		            	 txtkilometros = (EditText) findViewById(R.id.kilometros);
		            	
		            	 
		        		UserFunctions userFunction = new UserFunctions();
		        		// The c1 to c11 logs print the values about to be sent; "placa",
		        		// "otrabajo" and "LOGINUSER" must be present as extras.
		        		Log.d("c1",getIntent().getSerializableExtra("placa").toString().trim()); 
		        		Log.d("c2",getIntent().getSerializableExtra("otrabajo").toString()); 
		        		Log.d("c3",v_sistema); 
		        		Log.d("c4",v_tpmant); 
		        		Log.d("c5",Proveedor.toString().trim()); 
		        		Log.d("c6",getIntent().getSerializableExtra("LOGINUSER").toString()); 
		        		Log.d("c7",Observaciones.getText().toString().trim()); 
		        		Log.d("c8",txtfechaestimada.getText().toString().trim()); 
		        		Log.d("c9",tsistema.getText().toString().trim());
		        		Log.d("c10",txtfechaestimada.getText().toString().trim()); 
		        		Log.d("c11",puntoinspeccion.getText().toString().trim());
		        		if (rutakm==null){
		        			rutakm="999";		
		        		}
		        		// Argument order is plate, work order, system, maintenance type, provider,
		        		// user, observations, estimated date, system label, inspection point and
		        		// route kilometers.
		        		JSONObject json = userFunction.crear_ordendeservicio(
		        			 	getIntent().getSerializableExtra("placa").toString().trim(),
		        			 getIntent().getSerializableExtra("otrabajo").toString(),	
		        			v_sistema,
		        				v_tpmant,
								Proveedor.toString().trim(),
								getIntent().getSerializableExtra("LOGINUSER").toString(),
								Observaciones.getText().toString().trim(),
								txtfechaestimada.getText().toString().trim(),
								tsistema.getText().toString().trim(),
								puntoinspeccion.getText().toString().trim(),
								rutakm.toString().trim()

		        				);
		        
				            // The toast shows the server's raw JSON response, whatever its
				            // content.
				            Toast toast3 = Toast.makeText(
									getApplicationContext(),
									"Se ha agregado la orden de servicio :" + json.toString(),
									Toast.LENGTH_LONG);

							toast3.show();
						

				            // Hiding the add button and checkbox blocks a second submission while
				            // the refresh runs; only choosing a suggestion shows the checkbox
				            // again.
				            Button button =  (Button) findViewById(R.id.btnAdicionar);
				           
				            button.setVisibility(View.INVISIBLE);
				           
				           
				            confirmo.setVisibility(View.INVISIBLE);
							confirmo.setChecked(false);
							

							// The dialog cannot be cancelled. It is dismissed on the UI thread
							// after the refresh, even if the refresh throws, and this screen then hands
							// over to the list and closes.
							final ProgressDialog myPd_ring=ProgressDialog.show(creacionordenentrada.this, "Aldia Tablet", "Iniciando datos por favor esperar ..", false);
							 myPd_ring.setCancelable(false);
							    // tareaLarga3 does server and database work, so it runs on a plain
							    // thread; its failures are swallowed so the dialog is still
							    // dismissed.
							    new Thread(new Runnable() {
							     @Override
							     public void run() {
							    try 
							    {
							        tareaLarga3();
							    } catch (Exception e) {
								}
							    runOnUiThread(new Runnable() {
							     public void run() {
							    myPd_ring.dismiss();
							// The list screen starts once the refresh thread has finished.
							Intent i = new Intent(getApplicationContext(),
									vehiculosentaller.class);
							// The list screen needs "LOGINUSER", "tipousuario" and "permisos",
							// forwarded from this screen's own extras.
							i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
							i.putExtra("tipousuario", getIntent().getSerializableExtra("tipousuario").toString().trim());
							i.putExtra("permisos", getIntent().getSerializableExtra("permisos").toString().trim());
							startActivity(i);
							    finish();
							     }
							    });
							     }
							    }).start();
				
				            
		            } 	
		           
		        }); 
			
		    
		    suggest = new ArrayList<String>();
			autoComplete = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);
			
			autoComplete.setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							// The suggestion text is split on " ; " and only its first part is
							// used, so "Taller Uno ; 123" yields "Taller Uno".
							String miplaca[] = arg0.getItemAtPosition(arg2).toString().split(" ; ");
							
							String miTexto = autoComplete.toString();
							confirmo.setVisibility(View.VISIBLE);
							confirmo.setChecked(false);
							 
							// setText fires onTextChanged, which may clear Proveedor. Assigning
							// Proveedor on the next line keeps the choice, so the two lines must
							// stay in this order.
							autoComplete.setText(miplaca[0].toString().trim());
							Proveedor =miplaca[0].toString().trim();
						
						}
					});
			autoComplete.addTextChangedListener(new TextWatcher() {		
				public void afterTextChanged(Editable incompleto) {

				}

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				public void onTextChanged(CharSequence completa, int start, int before,
						int count) {
						// Any text that is not exactly the stored provider clears it, so free
						// typing never counts as a valid choice.
						if (!completa.toString().equals(Proveedor)) {
							Proveedor = "";
						}
					 	Integer textlength = autoComplete.getText().length();
					
				    	 // A lookup starts only from five characters up, and every further change
				    	 // starts a new one.
				    	 if (textlength > 4){
					    	 String newText = completa.toString();
					    	
					    	 new getJson().execute(newText);
							
				    	 }
				    
				}
			});
			name = "";
	}


	/**
	 * Returns true only for a strict yyyy/MM/dd date of exactly ten characters. A single-digit
	 * month gives nine characters and fails the length check, and day 31 in a 30-day month fails
	 * strict parsing.
	 */
	public boolean validarFecha(String fecha) throws ParseException {

		if (fecha == null) {
			return false;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd",
				Locale.getDefault());

		if (fecha.trim().length() != dateFormat.toPattern().length()) {
			return false;
		}

		// The focus moves to the date field once the length check passes, so the user is placed
		// there when parsing fails.
		txtfechaestimada.requestFocus();
		// With lenient parsing off, out-of-range fields are rejected instead of rolled into the
		// next month or year.
		dateFormat.setLenient(false);

		try {
			// parse the fecha parameter
			dateFormat.parse(fecha.trim());
		} catch (ParseException pe) {
			return false;
		}

		return true;

	}

	
	/**
	 * Empties the local workshop-vehicle table first, then fills it from the server response. If
	 * the fetch or parsing fails partway, the table is left empty or holds only the records added
	 * before the failure.
	 */
	private void tareaLarga3()
    {
    	//inicializo la base de datos
		 	
    	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
    	 db.limpiarVehiculosenTaller(getApplicationContext());
    	// trae del servidor los vehiculos en taller y los guarda en la base local
    		
			   UserFunctions userFunction = new UserFunctions();
		    		JSONObject json = userFunction.traerVehiculosentaller(getApplicationContext());
		    		
		    		try{
		    			 // The response nests a "vehtall" string inside a "vehtall" object.
		    			 // Records are split on "XXcXX" and fields on ";".
		    			 JSONObject json_vines = json.getJSONObject("vehtall");
		    			
		    			 String separated[] = json_vines.optString("vehtall").toString().split("XXcXX");
		    			 Log.d("paso", json_vines.optString("vehtall").toString());
		    			 for (String sep : separated){
		    				 String separated_A[] = sep.toString().split(";");	
		    				 
		    					Log.d("paso",sep.toString());
		    					
									// Fields 0 and 2 through 8 are stored and field 1 is skipped;
									// a record with fewer than nine fields throws, and the catch
									// below ends the loop there.
									db.addvehTaller(separated_A[0].toString(),separated_A[2].toString(),separated_A[3].toString(),separated_A[4].toString(),separated_A[5].toString(),separated_A[6].toString(),separated_A[7].toString(),separated_A[8].toString());
									Log.d("addvehTaller","Retorno");
			    				 }
		    		
		    		}catch(Exception e){
		    			
		    			Log.d("error creacion archivo",e.getMessage());
		    			
		    		}
    	       	
    }
	
	/**
	 * Runs one provider lookup in the background and hands the result to the autocomplete field on
	 * the UI thread.
	 */
	class getJson extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... key) {
			String newText = key[0];		
			// Spaces become '+', so "Taller Uno" is sent as "Taller+Uno".
			newText = newText.trim().replace(" ", "+");
			
			
			try{
				UserFunctions userFunction = new UserFunctions();
				JSONObject json = userFunction.buscarproveedor_servicio(newText);
				 
			new DatabaseHandler(getApplicationContext());
			
			JSONObject json_vines = json.getJSONObject("soltall");
			// Each lookup fills a fresh list, which replaces suggest once it is complete. After a
			// failure suggest keeps the previous list.
			List<String> encontrados = new ArrayList<String>();
			// The outer loop runs once per key of the soltall object, and each pass splits the
			// same soltall string, so with one key each entry is added once.
			for(int i=0;i<json_vines.length();i++) {  

				String  separated[] = json_vines.optString("soltall").toString().split("XXcXX");
				 
				 for (int a=0; a<separated.length; a++) {
					 String SuggestKey = separated[a].toString();
					 
	              	   encontrados.add(SuggestKey);
	              	   
					 }
				   
				   }
			suggest = encontrados;
				
			}catch(Exception e){
				Log.w("Error",e.getMessage());
			}
	 	// The list is captured as final for the Runnable, and the adapter is swapped on the UI
	 	// thread because the view may be touched only there.
	 	final List<String> datos = suggest;
	 	runOnUiThread(new Runnable() {
	 public void run() {
		 aAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.item, datos);
			
				autoComplete.setAdapter(aAdapter);
				
				aAdapter.notifyDataSetChanged();;
	 }
	 });
			
			// Returns null because the UI update has already been posted from inside
			// doInBackground.
			return null;
		}
		
	}
  
	
}
