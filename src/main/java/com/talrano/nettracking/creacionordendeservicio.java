/*
 * Screen that creates a service order for a vehicle in the workshop, using the plate, driver,
 * entry reason and optional preventive-program values passed as extras of the launching Intent.
 * onCreate wires everything. The entry reason is split into an activity spinner, and the chosen
 * activity decides whether system and maintenance type come from the activity text or from two
 * resource-backed spinners. Typing in the supplier box fetches suggestions through getJson, and
 * only picking a suggestion sets Proveedor, which adding requires. Adding sends the order through
 * UserFunctions, then a background thread rebuilds the local workshop-vehicle table with
 * tareaLarga3 before opening vehiculosentaller.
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
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class creacionordendeservicio extends Activity {
	TextView Placa,Conductor,Razonentrada,puntoinspeccion,lpuntoinspeccion;
TextView out,tpmantenimiento,tsistema;
	public ArrayAdapter<String> aAdapter;
	public AutoCompleteTextView autoComplete;
	public List<String> suggest;
	/**
	 * Latest selections of the three spinners, written by their listeners and read when the order
	 * is sent; each stays null until its listener first fires.
	 */
	String v_sistema,v_tpmant,v_actividad;
	 CheckBox confirmo;
	 /**
	  * Sent as the last order argument; filled from the extras or from an MP activity, reset to
	  * null for other activities, and replaced by "999" if still null at send time.
	  */
	 String rutakm=null;
	 String  tareakm=null;
	 DbAdapter db;
	   public String data;
	   String v_descripcion,v_gravedad,v_impacto,v_observaciones;
		Button btnGrabar,btnLimpiar,imprime;
EditText Observaciones,txtfechaestimada,txtkilometros;
String textmida;
	String placa="";
	/**
	 * Supplier picked from the suggestion list; the text watcher empties it whenever the box text
	 * no longer equals it, and adding is refused while it is empty.
	 */
	String Proveedor="";
	String fechaestimada="";
	   private String name = "";
	    @Override
		    public void onCreate(Bundle savedInstanceState) {
		    	
		        super.onCreate(savedInstanceState);		       
		     	setContentView(R.layout.creacionordenservicio);	
				 

          Placa=(TextView)findViewById(R.id.txtplaca);

          Conductor=(TextView)findViewById(R.id.descripcioncertificaciontitulo);
          Razonentrada =(TextView)findViewById(R.id.razonentrada);
          puntoinspeccion=(TextView)findViewById(R.id.puntoinspeccion);
          // The listeners below capture these local final views, which shadow the fields of the
          // same names.
          final TextView tpmantenimiento=(TextView)findViewById(R.id.tpmantenimiento);
          final TextView tsistema=(TextView)findViewById(R.id.sistema);
     	  // The plate and driver extras must be present, otherwise toString on the missing extra
     	  // throws and onCreate fails.
     	  Placa.setText(getIntent().getSerializableExtra("placa").toString()); 
     	  Conductor.setText(getIntent().getSerializableExtra("conductor").toString());
          // From here Placa refers to the supplier autocomplete box, not the plate label filled
          // above.
          Placa= (EditText)findViewById(R.id.autoCompleteTextView1);
          Observaciones= (EditText)findViewById(R.id.txtObservacion);
          txtkilometros= (EditText)findViewById(R.id.kilometros);
          
          txtfechaestimada= (EditText)findViewById(R.id.txtfechaestimada);
          confirmo= (CheckBox)findViewById(R.id.confirmo);
          
     	final Spinner sistema = (Spinner) findViewById(R.id.Spinner03);
     	final Spinner tpmant = (Spinner) findViewById(R.id.Spinner01);
     	
     	// obtener milisegundos de tiempo
   	long tim = System.currentTimeMillis();
   	// The estimate date field is prefilled with today in yyyy-MM-dd form.
   	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
     String curTime = df.format(tim);
   		txtfechaestimada.setText(curTime);
     		Razonentrada.setText(getIntent().getSerializableExtra("razonentrada").toString()); 
     	// Parte del programa preventivo
     	try {
     		Razonentrada.setText("Programa mantenimiento preventivo: "+getIntent().getSerializableExtra("sistema").toString()+" ");
     		puntoinspeccion.setText(getIntent().getSerializableExtra("puntoclave").toString());
     		this.rutakm=getIntent().getSerializableExtra("rutakm").toString() ;
     		tpmantenimiento.setText("MP Preventivo");
     		tsistema.setText(getIntent().getSerializableExtra("sistema").toString());
     		Observaciones.setText(getIntent().getSerializableExtra("actividades").toString()) ;
     		int visibilidad=View.INVISIBLE;
		 		sistema.setVisibility(visibilidad);
		 		tpmant.setVisibility(visibilidad);
     		
     	} catch (Exception e) {		 		}
     		//llenar el spinner de los sistemas
     		 ArrayAdapter<CharSequence> adapter_sistema = ArrayAdapter.createFromResource(  this, R.array.sistemas, android.R.layout.simple_spinner_item);
		 		 sistema.setAdapter(adapter_sistema);
				 	    				
		 		sistema.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		 		    @Override
		 		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		 		        v_sistema = parent.getItemAtPosition(position).toString();
		 		    }

		 		    @Override
		 		    public void onNothingSelected(AdapterView<?> arg0) {
		 		    }
		 		});	
		 		 
		 		ArrayAdapter<CharSequence> adapter_tpmant = ArrayAdapter.createFromResource(  this, R.array.tiposmant, android.R.layout.simple_spinner_item);
		 		 tpmant.setAdapter(adapter_tpmant);
		 		tpmant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
		 		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		 		        v_tpmant = parent.getItemAtPosition(position).toString();
		 		    }
		 		    
		 		    @Override
		 		    public void onNothingSelected(AdapterView<?> arg0) {
		 		    }
		 		});
     	
		 	// llenar las actividades en spiner		
     		LinkedList<LlenarSpinner> people = new LinkedList<LlenarSpinner>();
     		String actividades=getIntent().getSerializableExtra("razonentrada").toString();
     		
		 		// Each "##"-separated piece becomes one numbered item, so "A##B" gives items 1 and
		 		// 2; an empty extra gives a single blank item.
		 		String [] separated = actividades.split("##"); //split the string.
		 		for (int index=0; index < separated.length; index++) {
					String SuggestKey = separated[index].toString();
					people.add(new LlenarSpinner(index+1, SuggestKey));
		 		}
		 		ArrayAdapter<LlenarSpinner> spinner_adapter = new ArrayAdapter<LlenarSpinner>(this, android.R.layout.simple_spinner_item, people);
		 		spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 		Spinner spactividades = (Spinner) findViewById(R.id.spinneractividades);
		 		spactividades.setAdapter(spinner_adapter);
		 		spactividades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		 		    @Override
		 		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		 		        v_actividad = parent.getItemAtPosition(position).toString();
		 		       Toast toast1 = Toast.makeText(getApplicationContext(), 
		                       v_actividad, Toast.LENGTH_LONG);
	         
		 		     toast1.show();
		 		     // A blank activity hides and unchecks the confirmation box, and unchecking
		 		     // also hides the add button through the checkbox listener.
		 		     if (v_actividad.toString().trim().equals("")) {
						confirmo.setVisibility(View.INVISIBLE);
						confirmo.setChecked(false);
						
					}
					else
		 		     {
		 		    	confirmo.setVisibility(View.VISIBLE);
		 		    	// An activity is read as colon-separated fields whose first field holds a
		 		    	// "->" pair. For example "5->MP:x:900:Motor:T1" takes the MP branch and
		 		    	// sets rutakm to "900", the system label to "Motor" and tareakm to "T1".
		 		    	String [] separated = v_actividad.split(":");
		 		    			Log.d("click v_actividad 0",v_actividad.toString().trim());	
		 		    			Log.d("click v_actividad -1",separated[0].toString().trim());	
		 		    			
		 		    			if (separated.length > 0) {
		 		    			String [] separated0 = separated[0].split("->");
		 		    			Log.d("click v_actividad tipo0",separated0[0].toString().trim());
		 		    			Log.d("click v_actividad tipo1",separated0[1].toString().trim());
		 		    			// MP activities need at least five colon fields. They lock the
		 		    			// observation text and swap the spinners for fixed labels.
		 		    			if (separated0[1].toString().trim().equals("MP")) {
		 							
		 		    			
		 		    			Log.d("click v_actividad 0",separated[0].toString().trim());	
		 		    			Log.d("click v_actividad 1",separated[1].toString().trim());	
		 		    			Log.d("click v_actividad 2",separated[2].toString().trim());	
		 		    			Log.d("click v_actividad 3",separated[3].toString().trim());	
		 		    			Log.d("click v_actividad 4",separated[4].toString().trim());	
		 		    			Observaciones.setText(separated[2].toString().trim()); ;
		 		    			Observaciones.setEnabled(false);
		 		    			rutakm=separated[2].toString().trim();
		 		    			tareakm=separated[4].toString().trim();
		 		    			tsistema.setText(separated[3].toString().trim());		 		    	
		 		    			tsistema.setVisibility(View.VISIBLE);
		 		    			sistema.setVisibility(View.INVISIBLE);
		 		    			tpmantenimiento.setText("MP:Programa Preventivo");
		 		    			tpmantenimiento.setVisibility(View.VISIBLE);
		 		    			tpmant.setVisibility(View.INVISIBLE);
		 		    			
		 		    			}
		 		    			else {
		 		    				rutakm=null;
		 		    				Observaciones.setText("") ;
		 		    				Observaciones.setEnabled(true);
		 		    				tpmantenimiento.setText("");
		 		    				tsistema.setVisibility(View.INVISIBLE);
		 		    				sistema.setVisibility(View.VISIBLE);
					 		    	tpmantenimiento.setVisibility(View.INVISIBLE);
					 		    	tpmant.setVisibility(View.VISIBLE);
		 						}
		 		    			}
		 		    
		 		     }
		 		    }

		 		    @Override
		 		    public void onNothingSelected(AdapterView<?> arg0) {

		 		    }
		 		});

		 		Log.d("paso", "paso0");
		 		final Button btnAdicionar = (Button)findViewById(R.id.btnAdicionar);
		 		 Button button=(Button)findViewById(R.id.btnGrabar);
	        	
		        // The add button is hidden at start and is only visible while the confirmation box
		        // is checked.
		        btnAdicionar.setVisibility(View.INVISIBLE);
		        confirmo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

		            @Override
		            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		                if (isChecked) {
		                	btnAdicionar.setVisibility(View.VISIBLE);
		                } else {
		                	btnAdicionar.setVisibility(View.INVISIBLE);
		                }
		            }
		        });
	      btnAdicionar.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View p1) {
		process:
		{
		
		 // The labelled block lets this guard leave the click handler when no suggestion has been
		 // picked, skipping all steps below.
		 if (Proveedor.trim().isEmpty()) {
			 
			 Toast toast1 = Toast.makeText(getApplicationContext(), 
                     "Error: Debe Seleccionar Proveedor valido ", Toast.LENGTH_SHORT);
     
  toast1.show();
		
			 break process;               
		}
		 
		 Placa = (EditText)findViewById(R.id.autoCompleteTextView1);	
		 
		 Observaciones = (EditText)findViewById(R.id.txtObservacion);	
		 txtfechaestimada = (EditText)findViewById(R.id.txtfechaestimada);
		 txtkilometros = (EditText)findViewById(R.id.kilometros);
		UserFunctions userFunction = new UserFunctions();
	Log.d("click 1", getIntent().getSerializableExtra("placa").toString().trim());
	Log.d("click 2", getIntent().getSerializableExtra("otrabajo").toString());
	Log.d("click 3", v_sistema);
	Log.d("click 4", v_tpmant);
	Log.d("click 5", Proveedor.toString().trim());
	Log.d("click 6", getIntent().getSerializableExtra("LOGINUSER").toString());
	Log.d("click 7", Observaciones.getText().toString().trim());
	Log.d("click 7A", v_actividad.toString().trim());
	Log.d("click 8", txtfechaestimada.getText().toString().trim());
	Log.d("click 9", tsistema.getText().toString().trim());
	Log.d("click 9A", tpmantenimiento.getText().toString().trim());
	Log.d("click 9B", tpmant.toString().trim());
	Log.d("click 10",txtfechaestimada.getText().toString().trim());
	Log.d("click 11",puntoinspeccion.getText().toString().trim());
	// colocar rutakm=999 si no hay ninguno
	if ( rutakm==null)
		rutakm="999";
	
		// The plate, order number and login come from the extras; the system label, inspection
		// point and rutakm come from the fields set by the activity selection.
		JSONObject json = userFunction.crear_ordendeservicio(getIntent().getSerializableExtra("placa").toString().trim(), getIntent().getSerializableExtra("otrabajo").toString(), v_sistema, v_tpmant, Proveedor.toString().trim(),
				  getIntent().getSerializableExtra("LOGINUSER").toString(), v_actividad.toString().trim(),
				  txtfechaestimada.getText().toString().trim(),tsistema.getText().toString().trim(),puntoinspeccion.getText().toString().trim(),
				  rutakm.toString().trim()
				  	);
		
		   // The server reply is shown raw in the toast.
		   Toast toast3 = Toast.makeText(getApplicationContext(), 
                   "Se ha agregado la orden de servicio :"+ json.toString(), Toast.LENGTH_LONG);
        
     toast3.show();
		 // The form is reset so the same order cannot be added again before the screen closes.
		 Button btnAdicionar = (Button)findViewById(R.id.btnAdicionar);
		        btnAdicionar.setVisibility(View.INVISIBLE);
		        confirmo.setVisibility(View.INVISIBLE);
				        confirmo.setChecked(false);
			          
			    // The dialog cannot be cancelled, so the user waits until the reload finishes.
			    final ProgressDialog myPd_ring=ProgressDialog.show(creacionordendeservicio.this, "Aldia Tablet", "Iniciando datos por favor esperar ..", false);
				myPd_ring.setCancelable(false);
				new Thread(new Runnable() {
				@Override
				public void run() {
					   // Reload errors are ignored so the dismiss and navigation below still run.
					   try {
					        tareaLarga3();
					    
					    } catch (Exception e) {
					}
					// Dismissing the dialog and starting an activity must run on the UI thread,
					// not on this worker.
					runOnUiThread(new Runnable() {
					@Override
					public void run() {
					myPd_ring.dismiss();
				// The next screen starts once the reload thread has finished.
				Intent i = new Intent(getApplicationContext(), vehiculosentaller.class);
				// The session extras are forwarded so the next screen keeps the same user and
				// permissions.
				i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("tipousuario", getIntent().getSerializableExtra("tipousuario").toString().trim());
				 i.putExtra("permisos", getIntent().getSerializableExtra("permisos").toString().trim());
					
				startActivity(i);
					// finish removes this screen, so Back does not return to the finished form.
					finish();
					}
					});
					}
				}).start();
		
	         }}
	      });
		//ACTIVA AUTO COMPLETAR
		 suggest = new ArrayList<String>();
		 
		    autoComplete=(AutoCompleteTextView)findViewById( R.id.autoCompleteTextView1);
		 	  
		    autoComplete.setOnItemClickListener( new AdapterView.OnItemClickListener() {
		 		    	 public void onItemClick(AdapterView<?> arg0, 
		 					View arg1, int arg2, long arg3) {
		         // Suggestions have the form "name ; details"; only the part before " ; " is kept.
		         String [] separated = arg0.getItemAtPosition(arg2).toString().split(" ; "); 
		    			String var=autoComplete.toString();
		    			confirmo.setVisibility(View.VISIBLE);
		         confirmo.setChecked(false);
		         // setText fires the text watcher, which clears Proveedor. Proveedor is therefore
		         // assigned only after it, otherwise the pick would be wiped.
		         autoComplete.setText(separated[0].toString().trim());
		         Proveedor=separated[0].toString().trim();
		     	         }
		 		    });
		 		    autoComplete.addTextChangedListener( new TextWatcher() {
		 		 
		 		      public void onTextChanged(CharSequence s, int start, int before, int count) {
		 		    // Any edit that makes the text differ from the picked supplier drops the
		 		    // selection.
		 		    if (!s.toString().equals(Proveedor)) {
		 		    	Proveedor = "";
		 		    }
		 		 
		 		        // pide sugerencias de proveedores para el texto escrito
		 		    Integer textlength = autoComplete.getText().length();
		 		         // Suggestions are only requested once the box holds at least five
		 		         // characters, and each further keystroke starts another request.
		 		         if (textlength > 4) {
		 		    		String newText=s.toString();
		 		             new getJson().execute(newText);
		 		         }
		 		      }
		 		 
		 		      
		 		      public void afterTextChanged(Editable s) {}
		 		      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		 		    });

		    name ="";
		 	      }
	    
		
	    /**
	     * Checks for a strict yyyy/MM/dd date and returns false for null or for a length other
	     * than the pattern's ten characters, such as a single-digit month. Non-lenient parsing
	     * rejects out-of-range parts such as month 13. Each value that passes the length check
	     * also moves focus to the estimate date field.
	     */
	    public boolean validarFecha(String fecha) throws ParseException {
	    	 
	        if (fecha == null) {
	            return false;
	        }
	 
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
	 
	        if (fecha.trim().length() != dateFormat.toPattern().length()) {
	            return false;
	        }
	 
	        txtfechaestimada.requestFocus();
	        dateFormat.setLenient(false);
	 
	        try {
	            dateFormat.parse(fecha.trim());
	        } catch (android.net.ParseException pe) {
	            return false;
	        }
	        return true;
	    }
	

	    
	    /**
	     *
	     * Recarga en la base local los vehiculos en taller traidos del servidor
	     */    	    
		    private void tareaLarga3()
		    {
		    			   // The local table is emptied before the download. If parsing fails part
		    			   // way, only the rows added before the failure remain.
		    			   DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		    			// limpiamos la  tabla en la base de datos local
		     		  db.limpiarVehiculosenTaller(getApplicationContext());
		    		
		    			   UserFunctions userFunction = new UserFunctions();
		    				JSONObject json = userFunction.traerVehiculosentaller(getApplicationContext());
		    
		    				try
			        {
		    			JSONObject json_vines2 = json.getJSONObject("vehtall");
		    			// Records are separated by "XXcXX" and their fields by ";".
		    			String [] separated = json_vines2.optString("vehtall").toString().split("XXcXX");
		    			Log.d("paso",json_vines2.optString("vehtall").toString());
				  		 for (String SuggestKey : separated) {
				  			Log.d("paso",SuggestKey.toString());
					   			  String [] separated2 = SuggestKey.toString().split(";");
					   			   			
					   			   // Each record needs at least nine fields. Field 1 is skipped,
					   			   // and fields 0 and 2 to 8 go to addvehTaller in order.
					   			   db.addvehTaller(separated2[0].toString(),separated2[2].toString(),separated2[3].toString(),
					   					  			   					 separated2[4].toString(),separated2[5].toString(),
					   					   separated2[6].toString(),separated2[7].toString(),separated2[8].toString());
					   			   
					   			Log.d("addvehTaller","Retorno");	
					   		   }    				
		        }
			        catch (Exception e)
				        {	
			        		// An error here only logs and ends the reload.
			        		Log.d("error creacion archivo",e.getMessage());			        		
				        }
		    }

/**
 * Fetches supplier suggestions off the UI thread and then replaces the autocomplete adapter with
 * the new list.
 */
class getJson extends AsyncTask<String, String, String> {
	 
	     @Override
	     protected String doInBackground(String... key) {
	 
			String newText=key[0];
			final List<String> nuevas = new ArrayList<String>();
				// Spaces become '+' before the text is passed to the search, so "a b" is sent as
				// "a+b".
				newText = newText.trim().replace(" ", "+");
	     
	           try {
	    		   UserFunctions userFunction = new UserFunctions();
	   				JSONObject json = userFunction.buscarproveedor_servicio(newText);
	   			   DatabaseHandler db = new DatabaseHandler(getApplicationContext());	   	  		
	   				
	   		String [] separated = null;

	   			// Suggestions come from the "soltall" string inside the "soltall" object, split on
	   			// "XXcXX". Any failure is logged and leaves the list empty or partial.
	   			JSONObject json_vines2 = json.getJSONObject("soltall");
	  
	   		for (int j = 0; j < json_vines2.length(); j++) {
	   			separated = json_vines2.optString("soltall").toString().split("XXcXX");
	   		 for (int index=0; index < separated.length; index++) {
	 			String SuggestKey = separated[index].toString();
	 			nuevas.add(SuggestKey);
	 				
	 			    		 }				
	   		}
	   		} catch (Exception e) {
						Log.w("Error",e.getMessage());
	   		}
	 // The adapter must be swapped on the UI thread, since the autocomplete view cannot be touched
	 // from the background.
	 runOnUiThread(new Runnable() {
	 
	       @Override
	     public void run() {
	 
	 	       suggest = nuevas;
	 	       aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.item, suggest);
	 	       autoComplete.setAdapter(aAdapter);
	 	       aAdapter.notifyDataSetChanged();
	     }
	 });
	 // The result is unused because the UI update is already posted above.
	 return null;
	   }
	 
	    }
 

}
