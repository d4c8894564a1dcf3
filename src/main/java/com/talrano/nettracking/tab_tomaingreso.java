/*
 * Records incoming vehicles for a certification and checks each typed VIN against the stored
 * items. onCreate loads the items from DatabaseHandler into a ListView, shows their count, and
 * keeps the position and sector spinner choices in v_posicion and v_sector. The add button stores
 * the VIN with those choices, reloads the list, and reports in ultimoingreso whether that VIN is
 * among the reloaded rows. The resend button sends each row returned for the certification through
 * UserFunctions and marks a row as sent only on an "SI" reply.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class tab_tomaingreso extends Activity {
	
public EditText vinSalida,dano;
public AutoCompleteTextView autoComplete;
/**
 * Latest spinner labels, set by the listeners and read when the add button stores an item.
 */
String v_posicion,v_sector;
Button btn_adicionar,btn_reenvio;
public String data;
public ArrayAdapter<String> aAdapter;
public List<String> suggest;
private ArrayAdapter<String> itemAdapter;
private ListView lvItem ;
/**
 * Backing list of itemAdapter; rows are pushed at index 0, so the last cursor row is shown first.
 */
private ArrayList<String> itemArrey=new ArrayList<String>();

@Override
public void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);

	setContentView(R.layout.tab_tomainevntarioinicial2);
	
	lvItem = (ListView) findViewById(R.id.listaContenido);
	
	itemArrey.clear();
	itemAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemArrey);
	lvItem.setAdapter(itemAdapter);
	itemAdapter.clear();

	 // The certification id used by every query and request below is this view's trimmed text.
	 final TextView idcertificacion = (TextView) findViewById(R.id.idcertificaciontitulo); 
	 final TextView iddescripcion = (TextView) findViewById(R.id.descripcioncertificaciontitulo); 
	 
	 final EditText vinSalida = (EditText) findViewById(R.id.codconductor); 
	 final TextView ultimoingreso = (TextView) findViewById(R.id.ultimoingreso); 
	 final TextView conteo = (TextView) findViewById(R.id.conteo); 
	 
	  final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
      Cursor cur1 = db.traerItemsCertificados(idcertificacion.getText().toString().trim());
      Log.d("DBLista", "2");
      // i counts cursor rows and is incremented before the columns are read, so a row that throws
      // is counted but not listed: three rows with one null VIN show conteo 3 and two list
      // entries.
      Integer i=0;
  	  if (cur1.moveToFirst()) {
            
            do {
            	try{
                i=i + 1;
               String d_cod = cur1.getString(0).trim();
                String d_Vin = cur1.getString(1).trim();
                String d_posicion = cur1.getString(2).trim();
                String d_sector = cur1.getString(3).trim();
                String d_enviado = cur1.getString(4).trim();
                
                Log.d("EnvioDatops_1", d_Vin);
                Log.d("EnvioDatops_1", d_posicion);
                Log.d("EnvioDatops_2", d_sector);
      		  
		          itemArrey.add(0,d_Vin+" _ "+ d_sector+" _ "+d_posicion+" ::: Envio::" +d_enviado);
                
            	}catch(Exception ex ){
	      			Log.d("EnvioDatops_8_error", ex.getMessage());
            	}
          
                } while (cur1.moveToNext());
            }
  	cur1.close();
  	// The count is shown once the cursor is closed; an empty cursor gives 0.
  	conteo.setText(i.toString().trim());
     itemAdapter.notifyDataSetChanged();
    	Spinner spinTipeposiciones;
		ArrayAdapter<CharSequence> adapterplaca;
		adapterplaca = ArrayAdapter.createFromResource(this,R.array.posiciones, android.R.layout.simple_spinner_item);
		adapterplaca.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinTipeposiciones = (Spinner) findViewById(R.id.spin_posiciones);
		spinTipeposiciones.setAdapter(adapterplaca);
		spinTipeposiciones.setOnItemSelectedListener(new OnItemSelectedListener() {			
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					v_posicion=parent.getItemAtPosition(position).toString();
				}

					public void onNothingSelected(AdapterView<?> parent) {
				
				}
			});
    	
    	Spinner spinTiposector_adicional;
		ArrayAdapter<CharSequence> adapterbodelo_adicional;
		adapterbodelo_adicional = ArrayAdapter.createFromResource(this,R.array.sectores, android.R.layout.simple_spinner_item);
		adapterbodelo_adicional.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinTiposector_adicional = (Spinner) findViewById(R.id.spin_sector);
		spinTiposector_adicional.setAdapter(adapterbodelo_adicional);
		spinTiposector_adicional.setOnItemSelectedListener(new OnItemSelectedListener() {			
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					v_sector=parent.getItemAtPosition(position).toString();
				}

					public void onNothingSelected(AdapterView<?> parent) {
				
				}
			});
    	
		//--- lista items
		ListView lv=(ListView)findViewById(R.id.listaContenido);
		//Reenviar
        btn_reenvio = (Button) findViewById(R.id.Btn_reenvio);
        // This button's visibility is left as the layout sets it.
        btn_reenvio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
	  		        	
				final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	         	
	            Cursor cur1 = db.traerCertificacionesporenviar_porcod(idcertificacion.getText().toString().trim());
	            // fallo records whether any row failed and picks which dialog text is shown.
	            boolean fallo = false;
	   	        Log.d("DBLista", "2");
	   	    	  if (cur1.moveToFirst()) {
	   	              do {
	   	            	try{
	   	              Log.d("DBLista_certificacion", cur1.getString(0).trim());
	   	              Log.d("DBLista_remesa", cur1.getString(1).trim());
	   	              Log.d("DBLista_remesa", cur1.getString(2).trim());
	   	              Log.d("DBLista_remesa", cur1.getString(3).trim());
	   	              String d_cod = cur1.getString(0).trim();
	   	              String d_vin = cur1.getString(1).trim();
	   	              String d_posicion = cur1.getString(2).trim();
	   	             String d_sector = cur1.getString(3).trim();
	   	            	  	  
	   	            	    UserFunctions userFunction = new UserFunctions();
	   	            	    JSONObject json = userFunction.envioItemscertificacionesingresos(d_cod,d_vin,d_posicion,d_sector,getIntent().getSerializableExtra("LOGINUSER")
	            				.toString());
	   	            	
	   	           Log.d("EnvioDatos", "retornojson");
	   	           // optString gives an empty string when envio is missing, so only an exact "SI"
	   	           // reply reaches the update; anything else throws into the catch, sets fallo,
	   	           // and leaves the row unmarked.
	   	           if (!json.optString("envio").equals("SI")) throw new Exception("envio no confirmado");
	   	        
	   	        db.actualizar_envioCertificaciones(d_cod,d_vin,d_posicion,d_sector);
	   	        
	   	            		
	            	}catch(Exception ex ){
	            		fallo = true;
	        			Log.d("EnvioDatops_8_error", ex.getMessage());
	     		  }
	   	              } while (cur1.moveToNext());
	   	        
	   	         // The dialog sits inside the moveToFirst branch, so an empty cursor gives no
	   	         // message.
	   	         AlertDialog.Builder adb=new AlertDialog.Builder(tab_tomaingreso.this);
    			adb.setTitle("Certificacion");
    			adb.setMessage(fallo ? "No se pudieron reenviar todos los datos de la certificacion... Por favor verificar " : "Se ha reenviado todos los datos de la certificacion... Por favor verificar ");
    			adb.setPositiveButton("Volver", null);
    			adb.show();
	   	          }
	   	          cur1.close();
			}
			});
        
		 btn_adicionar = (Button) findViewById(R.id.Btn_add);
        btn_adicionar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
	  		        	
				final DatabaseHandler db = new DatabaseHandler(getApplicationContext());

	         	// Stores the typed VIN with the current spinner labels, which must already be set
	         	// since toString is called on both.
	         	db.additemCertifica(idcertificacion.getText().toString().trim(), vinSalida.getText().toString().trim(), v_posicion.toString(),v_sector.toString());
	         	itemAdapter.clear();
	         	
	            Cursor cur1 = db.traerItemsCertificados(idcertificacion.getText().toString().trim());
	   	        Log.d("DBLista", "2");
	   	        Integer i=0;
	   	        // The entered VIN is captured before the loop because a match clears vinSalida
	   	        // inside it.
	   	        String v_ingresado = vinSalida.getText().toString().trim();
	   	        // "Verificando" is a marker: it survives only if no reloaded row's VIN equals the
	   	        // entered text.
	   	        ultimoingreso.setText("Verificando");
	   	    	  if (cur1.moveToFirst()) {
	   	              do {
	   	            	try{
	   	            		 i=i + 1;
	   	              String d_cod = cur1.getString(0).trim();
	   	              String d_Vin = cur1.getString(1).trim();
	   	              String d_posicion = cur1.getString(2).trim();
	   	              String d_sector = cur1.getString(3).trim();
	   	              String d_enviado = cur1.getString(4).trim();
	   	              
	   	              // Compare the entered VIN with this stored row and report a match
	   	              if (v_ingresado.equals(d_Vin.toString().trim())){
	   	              	ultimoingreso.setText("OK:"+d_Vin.toString().trim());
	   	              	vinSalida.setText("");
	   	              	vinSalida.setFocusable(true);
	   	              }
	   	              
	   	              Log.d("EnvioDatops_1", d_Vin);
	   	              Log.d("EnvioDatops_1", d_posicion);
	   	              Log.d("EnvioDatops_2", d_sector);
	   	    		  
	   	    		  
	   	    		  itemArrey.add(0,d_Vin+" _ "+ d_sector+" _ "+d_posicion+" ::: Envio::" +d_enviado);
	   	              
	   	            	}catch(Exception ex ){
	  	      			Log.d("EnvioDatops_8_error", ex.getMessage());
	   	            	}
	   	    
	   	              } while (cur1.moveToNext());
	   	          }
	   	       cur1.close();
	   	       // Example: entering ABC with no row whose VIN is ABC leaves the marker, so the
	   	       // label becomes "Error de Ingreso:ABC"; a matching row would have set "OK:ABC".
	   	       if (ultimoingreso.getText().toString().trim().equals("Verificando")){
	   	       	ultimoingreso.setText("Error de Ingreso:"+v_ingresado);
	   	       	vinSalida.setFocusable(true);
	   	       }
	   	       // conteo is recomputed from this reload, so it includes the item just added
	   	       // whenever the query returns it.
	   	       conteo.setText(i.toString().trim());
	   	          itemAdapter.notifyDataSetChanged();
	   	          vinSalida.setText("");
			}
			});
	
}//end oncreate


}
