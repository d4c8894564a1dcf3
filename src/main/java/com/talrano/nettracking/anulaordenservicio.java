/*
 * Records a service order for a vehicle. onCreate fills labels from the launching intent's extras
 * and wires the widgets. Typing in the provider field starts getJson, which fills the autocomplete
 * list; picking an entry sets Proveedor and shows the confirm checkbox, and checking it shows the
 * add button. The add handler checks Proveedor and the date through validarFecha, calls
 * crear_ordendeservicio, runs tareaLarga3 on a worker thread and then opens vehiculosentaller.
 * Proveedor, v_sistema, v_tpmant and rutakm are fields that listeners or onCreate write and the
 * add handler reads.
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

public class anulaordenservicio extends Activity {
    EditText Observaciones;
    EditText txtfechaestimada;
    EditText txtkilometros;
    /**
     * Written by the maintenance-type spinner listener and sent as the maintenance type; it stays
     * null until that listener first fires.
     */
    String v_tpmant;
    String v_gravedad;
    String v_impacto;
    /**
     * Written by the system spinner listener and sent with the order, next to the tsistema label
     * text.
     */
    String v_sistema;
    String v_descripcion;
    String v_observaciones;
    TextView Placa;
    TextView Conductor;
    /**
     * Copied from the rutakm extra inside the preventive block; if that block fails before
     * reaching it, the value stays null and the add handler substitutes 999.
     */
    String rutakm;
    TextView tsistema;
    TextView tpmantenimiento;
    CheckBox confirmo;
    public  String data;
    TextView out;
    public AutoCompleteTextView autoComplete;
    /**
     * Latest provider suggestions; getJson replaces it after a successful lookup and keeps the
     * previous list when a lookup fails.
     */
    public List<String> suggest ;
    public ArrayAdapter<String> aAdapter;
    Button btnLimpiar,btnGrabar,imprime;
    TextView Razonentrada,puntoinspeccion,lpuntoinspeccion;
    DbAdapter db;

    String placa="";
    /**
     * Provider code, taken from the first " ; "-separated part of a chosen suggestion. The add
     * handler refuses to save while it is blank.
     */
    String Proveedor="";
    String fechaestimada="";
    String textmida;
    private String name="";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.creacionordenservicio);

          Placa = (TextView) findViewById(R.id.txtplaca);
          Conductor = (TextView) findViewById(R.id.descripcioncertificaciontitulo);
          
          Razonentrada=(TextView)findViewById(R.id.razonentrada);
          puntoinspeccion=(TextView)findViewById(R.id.puntoinspeccion);
          
          tpmantenimiento=(TextView)findViewById(R.id.tpmantenimiento);
          tsistema=(TextView)findViewById(R.id.sistema);

          // Each extra is read with toString, so the intent must carry placa and conductor, or
          // this line throws.
          Placa.setText(getIntent().getSerializableExtra("placa").toString());
          Conductor.setText(getIntent().getSerializableExtra("conductor").toString());         	          
          
          // From here on, Placa refers to the provider autocomplete field, not to the plate label
          // filled above.
          Placa = (EditText)findViewById(R.id.autoCompleteTextView1);
          Observaciones = (EditText)findViewById(R.id.txtObservacion);
          txtkilometros = (EditText)findViewById(R.id.kilometros);
          txtfechaestimada = (EditText)findViewById(R.id.txtfechaestimada);
          confirmo = (CheckBox)findViewById(R.id.confirmo);
          
          Spinner sistema = (Spinner) findViewById(R.id.Spinner03);
          Spinner tpmant = (Spinner) findViewById(R.id.Spinner01);

          
          
          // Set before the try, so this text remains whenever the preventive extras below are
          // absent; the try overwrites it when they are present.
          Razonentrada.setText(getIntent().getSerializableExtra("razonentrada").toString());
          
          // Each getSerializableExtra(...).toString() throws on a missing extra, and the empty
          // catch swallows it. Every step after the failing one is skipped, so with partial extras
          // the later labels, rutakm and the spinners keep their previous state.
          try{
        	  
        	  Razonentrada.setText("Programa mantenimiento preventivo: " + getIntent().getSerializableExtra("sistema").toString() +" " );
        	  puntoinspeccion.setText(getIntent().getSerializableExtra("puntoclave").toString());
        	  rutakm=getIntent().getSerializableExtra("rutakm").toString();
           	  tpmantenimiento.setText("MP Preventivo");
           	  tsistema.setText(getIntent().getSerializableExtra("sistema").toString());
           	  Observaciones.setText(getIntent().getSerializableExtra("actividades").toString());
           	  
           	  // The spinners are hidden only after every preventive extra was read.
           	  sistema.setVisibility(View.INVISIBLE);
           	  tpmant.setVisibility(View.INVISIBLE);
           	  
        	   
          }catch(Exception e){
        	  
          }
          
          
          
          // Selecciona el sistema
          ArrayAdapter<CharSequence> adapter_sistema = ArrayAdapter.createFromResource(
                        this,R.array.sistemas , android.R.layout.simple_spinner_item);
          // A hidden spinner keeps its adapter, and Android reports the initial selection after
          // layout, so v_sistema gets the first entry of R.array.sistemas unless the user picks
          // another.
          sistema.setAdapter(adapter_sistema);
          sistema.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	                public void onItemSelected(AdapterView<?> parent, 
	                       View v, int position, long id) {
	                       v_sistema = parent.getItemAtPosition(position).toString() ;
	                }
	                public void onNothingSelected(AdapterView<?> arg0) {
	                	
	                }
          });
          
          // Selecciona tipos de mantenimiento
          ArrayAdapter<CharSequence> adapter_tpmant = ArrayAdapter.createFromResource(
                  this,R.array.tiposmant , android.R.layout.simple_spinner_item);
          tpmant.setAdapter(adapter_tpmant);
          tpmant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	                public void onItemSelected(AdapterView<?> parent, 
	                       View v, int position, long id) {
	                       v_tpmant = parent.getItemAtPosition(position).toString() ;
	                }
	                public void onNothingSelected(AdapterView<?> arg0) { }
          });
          Log.d("paso","paso0");
          
          final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
          final Button btnGrabar = (Button) findViewById(R.id.btnGrabar);
          // The add button starts hidden and is visible only while confirmo is checked; confirmo
          // itself is shown when a provider suggestion is chosen.
          btnAdicionar.setVisibility(View.INVISIBLE);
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
    	 
          public void onClick(View view) {
               

        	    // Proveedor is set only by choosing a suggestion, so text typed into the field
        	    // without choosing an entry leaves it blank and stops the save here.
        	    if (Proveedor.trim().isEmpty()) {
                    /* Toast */
                    Toast toast1 = Toast.makeText(getApplicationContext(),
	                      "Error: Debe Seleccionar Proveedor valido ", Toast.LENGTH_SHORT);
                    toast1.show();
              	return;
               }
               
               
               
               
                fechaestimada=txtfechaestimada.getText().toString().trim();
              // A false result shows a toast and returns. On a ParseException the toast is shown
              // and the handler carries on to the save steps below.
              try { 
                      
        		  //si la fecha es correcta se continua
                      boolean esfechacorrecta=validarFecha(fechaestimada);
                      if (esfechacorrecta) {
   		                   
					} else {
	                    Toast toast1 = Toast.makeText(getApplicationContext(),
		                      "Error: La fecha no es Valida", Toast.LENGTH_LONG);
	                    toast1.show();
                    	return;
					} 
                  } catch (ParseException e) {
	                    Toast toast1 = Toast.makeText(getApplicationContext(),
		                      "Error al validar la fecha ", Toast.LENGTH_LONG);
	                    toast1.show();
                  }
               
               
               
                        
               // Same view ids as in onCreate; these fields are looked up again before their text
               // is read.
               Placa = (EditText)findViewById(R.id.autoCompleteTextView1);
               Observaciones = (EditText)findViewById(R.id.txtObservacion);
               txtfechaestimada = (EditText)findViewById(R.id.txtfechaestimada);
               txtkilometros = (EditText)findViewById(R.id.kilometros);

               
               UserFunctions userFunction = new UserFunctions();
              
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
              
              // Happens when the preventive block in onCreate stopped before rutakm was read.
              if (rutakm==null) {
            	  rutakm="999";
              }
              

              

              
              // Plate, work order and user come from intent extras rather than from edited fields,
              // so otrabajo and LOGINUSER must be present or toString throws. The date is the
              // trimmed text that passed validarFecha.
              JSONObject json=userFunction.crear_ordendeservicio(getIntent().getSerializableExtra("placa").toString().trim(),
            		                                             getIntent().getSerializableExtra("otrabajo").toString(),
            		                                             v_sistema,
            		                                             v_tpmant,
            		                                             Proveedor.toString().trim(),
            		                                             getIntent().getSerializableExtra("LOGINUSER").toString(),
            		                                             Observaciones.getText().toString().trim(),
            		                                             txtfechaestimada.getText().toString().trim(),
            		                                             tsistema.getText().toString().trim(),
            		                                             puntoinspeccion.getText().toString().trim(),
            		                                             rutakm.toString().trim());
                             
             // The reply is shown as raw JSON text; nothing in it changes the steps that follow.
             Toast toast3 = Toast.makeText(getApplicationContext(),"Se ha agregado la orden de servicio :"+json.toString(), Toast.LENGTH_LONG);
             toast3.show();
             // Hiding the button and unchecking confirmo means another order needs a new provider
             // pick and a new confirmation.
             Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
             btnAdicionar.setVisibility(View.INVISIBLE);
             confirmo.setVisibility(View.INVISIBLE);
             confirmo.setChecked(false);
             
             // Modal, non-cancelable dialog. The worker thread dismisses it once tareaLarga3
             // returns, and any exception from that refresh is dropped.
             final ProgressDialog myPd_ring=ProgressDialog.show(anulaordenservicio.this, "Aldia Tablet", "Iniciando datos por favor esperar ..", false);
	         myPd_ring.setCancelable(false);
	           new Thread(new Runnable() {
		          public void run() {
		              try {
		            	 tareaLarga3();
		              } catch (Exception e) { }
		              myPd_ring.dismiss();
		           }
			     }).start();
			     
			     

		          
			    // Started right after the worker thread, without waiting for tareaLarga3. It
			    // receives only LOGINUSER, tipousuario and permisos, and this activity then
			    // dismisses the dialog and finishes.
			    Intent i = new Intent(getApplicationContext(), vehiculosentaller.class);
			    i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
			    i.putExtra("tipousuario",getIntent().getSerializableExtra("tipousuario").toString().trim());
			    i.putExtra("permisos",getIntent().getSerializableExtra("permisos").toString().trim());
                startActivity(i);
                myPd_ring.dismiss();
                finish();

                    
          }
      });
    
          
              suggest = new ArrayList<String>();
              // Same view as Placa (autoCompleteTextView1).
              autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
                             
              autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      @Override
                      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

                              // Suggestion strings hold fields joined by " ; ", and only the first
                              // field is kept, both as visible text and as Proveedor. Setting that
                              // text fires the text watcher again.
                              String array[] = arg0.getItemAtPosition(arg2).toString().split(" ; ");
                              String selection = autoComplete.toString();
                              // Each new pick shows confirmo unchecked, so the add button stays
                              // hidden until the user confirms again.
                              confirmo.setVisibility(View.VISIBLE);
                              confirmo.setChecked(false);
                              autoComplete.setText((array[0].toString()).trim());
                              Proveedor=array[0].toString().trim();
                              }
              });
              
              autoComplete.addTextChangedListener(new TextWatcher() {
    
                      public void onTextChanged(CharSequence s, int start, int before, int count) {
                              /*Requires Back ground Thread to avoid UI Lock.*/
                              Integer textlength = autoComplete.getText().length();
                              // A lookup starts only from the fifth character: "abcd" sends
                              // nothing and "abcde" starts one task. Each later change starts
                              // another task.
                              if(textlength>4)
                              {
                              new getJson().execute(s.toString());
                              }
                      }
    
                      @Override
                      public void beforeTextChanged(CharSequence s, int start, int count,int after) {
    
                      }
    
                      @Override
                      public void afterTextChanged(Editable s) {
    
                      }
              });
              name="";
    
              
      }//fin onCreate
      
      /**
       * Returns true only for a trimmed string exactly as long as the yyyy/MM/dd pattern (ten
       * characters) that also parses strictly. Null or any other length returns false before
       * parsing. With leniency off, a month of 13 fails the parse, which is caught and turned into
       * false.
       */
      public boolean validarFecha(String fecha) throws ParseException {   
    	    if( fecha == null )   
    	        return false;   
    	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());   
    	    if( fecha.trim().length() != formatter.toPattern().length() ) {   
    	        return false;   
    	    }

    	    
    	        // Moves focus to the date field whenever the length check passes, whether or not
    	        // the parse then succeeds.
    	        txtfechaestimada.requestFocus();
    	        formatter.setLenient(false);   
    	    try {   
    	        formatter.parse(fecha.trim());   
    	    }   
    	    
    	    catch(ParseException e){   
    	        return false;   
    	    }
    	    
    	    return true;   
    	} 
    
      /**
       * Runs on the worker thread. It empties the local workshop-vehicle table and refills it from
       * traerVehiculosentaller, so the table is already cleared before any reply is read.
       */
      private void tareaLarga3(){
       	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		db.limpiarVehiculosenTaller(getApplicationContext());
		
		UserFunctions userFunction = new UserFunctions();
		JSONObject vihtall = userFunction.traerVehiculosentaller(getApplicationContext());
   		try {
	   			 
	   			 JSONObject json_vines = vihtall.getJSONObject("vehtall");
	   			 
	   			 
	   			 // The vehicle list arrives as one string under vehtall.vehtall, with records
	   			 // joined by "XXcXX" and fields by ";".
	   			 String[] vitem=json_vines.optString("vehtall").toString().split("XXcXX");
	   			 
	   			 Log.d("paso",json_vines.optString("vehtall").toString());
	   			 
				for (String itemstr : vitem ) 
				{
					String[] vihfields=itemstr.toString().split(";");
					Log.d("paso",itemstr.toString());
					// Fields 0 and 2 through 8 are stored and field 1 is skipped, so each record
					// needs at least nine fields. A shorter record throws, which ends the loop;
					// rows added before it stay.
					db.addvehTaller(vihfields[0].toString(), 
							      vihfields[2].toString(),
							      vihfields[3].toString(),
							      vihfields[4].toString(),
							      vihfields[5].toString(),
							      vihfields[6].toString(),
							      vihfields[7].toString(),
							      vihfields[8].toString());				
					Log.d("addvehTaller","Retorno");
				}

   			         			 
   			 
   		} catch (Exception e ) {
   			Log.d("error creacion archivo", e.getMessage());
   		}
      }      
    
      /**
       * Looks up providers for the typed text and installs the results in the autocomplete
       * adapter. The list is delivered from doInBackground through runOnUiThread.
       */
      class getJson extends AsyncTask<String,String,String>
      {

		@Override
		protected String doInBackground(String... key) {                                   
		        String newText = key[0];
		        
		        newText = newText.trim();
		        // Spaces become "+" before the lookup, so "taller norte" is sent as
		        // "taller+norte".
		        newText = newText.replace(" ","+");
				try {
					
					UserFunctions userFunction = new UserFunctions();
					JSONObject buscarproveedors = userFunction.buscarproveedor_servicio(newText);
					DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					JSONObject json_vines = buscarproveedors.getJSONObject("soltall");
					
					List<String> encontrados = new ArrayList<String>();
					int a=0;
					// The outer loop runs once per key of the soltall object, and each pass splits
					// the same soltall string on "XXcXX". The split entries are therefore appended
					// once per key.
					for (int i = 0; i < json_vines.length(); i++) { 
						String[] separated=json_vines.optString("soltall").toString().split("XXcXX");
						
						for (a = 0;a < separated.length; a++ ){
							String SuggestKey = separated[a].toString();
					        encontrados.add(SuggestKey);		
						}
					}					
					// Replaced only when the whole lookup succeeds. On any exception the warning
					// is logged and the previous list is shown again.
					suggest = encontrados;
				} catch(Exception e) {
					Log.w("Error",e.getMessage());
				}
						             
				final List<String> datos = suggest;
				// doInBackground runs off the UI thread, so the adapter is built and attached
				// through runOnUiThread. datos captures the list as it is at this point.
				runOnUiThread(new Runnable() {
			        @Override
					public void run() {                   
			        	aAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.item,datos);
			        	autoComplete.setAdapter(aAdapter);
		        		aAdapter.notifyDataSetChanged();
			        }
				});           
				// The result is unused: suggestions reach the screen through runOnUiThread, not
				// through onPostExecute.
				return null;
		}
    		
      }//endclass
      
      

}
