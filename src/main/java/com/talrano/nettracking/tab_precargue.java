/*
 * Shows and edits the pre-load items of one certification, keyed by the id passed in the launching
 * intent. onCreate fills the title views from intent extras and loads the stored items from
 * DatabaseHandler into a ListView. It also wires two spinners whose current labels are kept in
 * v_posicion and v_sector. The add button stores a new item with the typed VIN and those labels,
 * then rebuilds the list from the database. The resend and close buttons send each row returned
 * for the certification through UserFunctions and write the server's envio reply back to that row.
 * A status extra of "En proceso" is what shows the three editing controls.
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

public class tab_precargue extends Activity {
	
/**
 * onCreate declares a local vinSalida that its listeners capture, so this field is not the view
 * they read or clear.
 */
public EditText vinSalida,dano;
public AutoCompleteTextView autoComplete;
/**
 * Latest labels picked in the position and sector spinners; the add handler reads both when it
 * stores an item.
 */
String v_posicion,v_sector;

Button btn_reenvio,btn_cerrar,btn_adicionar;
	
	public String data;
	public ArrayAdapter<String> aAdapter;
	public List<String> suggest;
	private ArrayAdapter<String> itemAdapter;
	private ListView lvItem ;
	/**
	 * Backing list of itemAdapter: the adapter is built on this list, so itemAdapter.clear()
	 * empties it, and direct add(0, ...) calls on it appear once notifyDataSetChanged is called.
	 */
	private ArrayList<String> itemArrey=new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_tomaprecargue);
		
		lvItem = (ListView) findViewById(R.id.listaContenido);
		
		itemArrey.clear();
		itemAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemArrey);
		lvItem.setAdapter(itemAdapter);
		itemAdapter.clear();
		
		
		 final TextView idcertificacion = (TextView) findViewById(R.id.idcertificaciontitulo); 
		 final TextView iddescripcion = (TextView) findViewById(R.id.descripcioncertificaciontitulo); 
		 
		 final EditText vinSalida = (EditText) findViewById(R.id.codconductor); 
		// The intent must carry idcertificacion and descripcioncertificacion, since a missing
		// extra gives null and toString throws. The id text set here is the key for every later
		// query and request in this class.
		idcertificacion.setText(getIntent().getSerializableExtra("idcertificacion").toString());
		iddescripcion.setText(getIntent().getSerializableExtra("descripcioncertificacion").toString());
		
		 
		  final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
          // Loads the saved items for this certification; columns 0 to 4 are read below as code,
          // VIN, position, sector and send state.
          Cursor cur1 = db.traerItemsPrecargados(idcertificacion.getText().toString().trim());
          Log.d("DBLista", "2");
      	  if (cur1.moveToFirst()) {
                String d_sector;
                do {
                	try{
                   // A null column makes trim throw; the catch logs it and skips only that row, so
                   // the list can hold fewer entries than the cursor has rows.
                   String d_cod = cur1.getString(0).trim();
                    String d_Vin = cur1.getString(1).trim();
                    String d_posicion = cur1.getString(2).trim();
                    d_sector = cur1.getString(3).trim();
                    String d_enviado = cur1.getString(4).trim();
                    
                    
                    Log.d("EnvioDatops_1", d_Vin);
                    Log.d("EnvioDatops_1", d_posicion);
                    Log.d("EnvioDatops_2", d_sector);
          		 
          		  // Inserting at index 0 reverses the cursor order: rows A, B, C are shown as C,
          		  // B, A, each as "VIN _ sector _ position ::: Envio::state".
          		  itemArrey.add(0,d_Vin+" _ "+ d_sector+" _ "+d_posicion+" ::: Envio::" +d_enviado);
                    
                	}catch(Exception ex ){
	        			Log.d("EnvioDatops_8_error", ex.getMessage());
                	}
      		  
          
                } while (cur1.moveToNext());
            }
            // The cursor and database are closed before the refresh, and notifyDataSetChanged is
            // needed because rows went into itemArrey directly rather than through the adapter.
            cur1.close();
            db.close();
            itemAdapter.notifyDataSetChanged();
          	Spinner spinTipeposiciones;
      		ArrayAdapter<CharSequence> adapterodelo;
      		adapterodelo = ArrayAdapter.createFromResource(this,R.array.posiciones, android.R.layout.simple_spinner_item);
      		adapterodelo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      		spinTipeposiciones = (Spinner) findViewById(R.id.spin_posiciones);
      		spinTipeposiciones.setAdapter(adapterodelo);
      		spinTipeposiciones.setOnItemSelectedListener(new OnItemSelectedListener() {			
      					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      					
      					// Keeps the chosen position label; onNothingSelected leaves the previous
      					// value in place.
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
             // Only a status of exactly "En proceso" after trim shows the button; any other value
             // hides it with INVISIBLE, which keeps its layout space. A missing status extra
             // throws here.
             if (getIntent().getSerializableExtra("status").toString().trim().equals("En proceso")){
                btn_reenvio.setVisibility(View.VISIBLE);
              }else{
            	  btn_reenvio.setVisibility(View.INVISIBLE);
              }
      		 btn_reenvio.setOnClickListener(new OnClickListener() {
  				@Override
  				public void onClick(View view) {
	  		        	
  					// Each click opens its own DatabaseHandler, closed after the cursor at the end
  					// of the handler.
  					final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
  		         	
  		            // Every row returned for this certification id is sent in turn within this one
  		            // click.
  		            Cursor cur1 = db.traerPrecargueporenviar_porcod(idcertificacion.getText().toString().trim());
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
  		   	            	// The LOGINUSER extra is read for each row, and the request carries
  		   	            	// the row's four trimmed columns plus that user.
  		   	            	JSONObject json = userFunction.envioItemsPrecargue(d_cod,d_vin,d_posicion,d_sector,getIntent().getSerializableExtra("LOGINUSER")
  		            				.toString());
  		   	            	// When the reply has a non-null envio, both branches store that exact
  		   	            	// value on the row, so "SI" and any other answer are recorded alike; a
  		   	            	// reply without envio leaves the row unchanged.
  		   	            	if (!json.isNull("envio")) {
  		           				Log.d("click resultado envio confirmacion ", json.getString("envio").toString().trim());
  		           				if (json.getString("envio").toString().trim().equals("SI")){
  		           					
  		           					
  		           					db.actualizar_envioPrecargue(d_cod,d_vin,d_posicion,d_sector,json.getString("envio").toString().trim());
  		           					
  		           				}else{
  		           					
  		           					db.actualizar_envioPrecargue(d_cod,d_vin,d_posicion,d_sector,json.getString("envio").toString().trim());
  		           					
  		           				}
  		           	
  		           			}
  		   	            	
  		   	            	Log.d("EnvioDatos", "retornojson");
  		   	            	}catch(Exception ex ){
    		        			   // An exception for one row is only logged, and the loop goes on
    		        			   // with the next row.
    		        			   Log.d("EnvioDatops_8_error", ex.getMessage());
    			     		  }
  		   	            		
  		   	              Log.d("EnvioDatos", "retornojson");
  		   	                 } while (cur1.moveToNext());
  		   	                
  		   	         // The dialog is built inside the moveToFirst branch, so an empty cursor gives
  		   	         // no dialog; its text is the same whether or not any row threw.
  		   	         AlertDialog.Builder adb=new AlertDialog.Builder(tab_precargue.this);
  	    			adb.setTitle("Certificacion");
  	    			adb.setMessage("Se ha reenviado todos los datos del precargue... Por favor verificar ");
  	    			adb.setPositiveButton("Volver", null);
  	    			adb.show();
  		   	        
  		   	   }
  		   	   cur1.close();
  		   	   db.close();
  				}
  				});
              
      		btn_cerrar = (Button) findViewById(R.id.btn_cerrar);
            if (getIntent().getSerializableExtra("status").toString().trim().equals("En proceso")){
            	btn_cerrar.setVisibility(View.VISIBLE);
              }else{
            	  btn_cerrar.setVisibility(View.INVISIBLE);
              }
      		btn_cerrar.setOnClickListener(new OnClickListener() {
  				@Override
  				public void onClick(View view) {
	  		        	
  					final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
  		         	// cerradoOk starts true and turns false only when a row throws; a reply
  		         	// without envio, or with a value other than "Cerrado", does not change it.
  		         	boolean cerradoOk = true;
  		            Cursor cur1 = db.traerPrecargueporenviar_porcod(idcertificacion.getText().toString().trim());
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
  		   	            	// Same per-row flow as resend, but through the close request; the row
  		   	            	// is marked with whatever envio value comes back.
  		   	            	JSONObject json = userFunction.envioItemsPrecarguecerrar(d_cod,d_vin,d_posicion,d_sector,getIntent().getSerializableExtra("LOGINUSER")
  		            				.toString());
  		   	            	if (!json.isNull("envio")) {
  		           				Log.d("click resultado envio confirmacion ", json.getString("envio").toString().trim());
  		           				if (json.getString("envio").toString().trim().equals("Cerrado")){
  		           					
  		           					
  		           					db.actualizar_envioPrecargue(d_cod,d_vin,d_posicion,d_sector,json.getString("envio").toString().trim());
  		           					
  		           				}else{
  		           					
  		           					db.actualizar_envioPrecargue(d_cod,d_vin,d_posicion,d_sector,json.getString("envio").toString().trim());
  		           					
  		           				}
  		           	
  		           			}
  		   	            	Log.d("EnvioDatos", "retornojson");
  		   	            	}catch(Exception ex ){
    		        			   cerradoOk = false;
    		        			   Log.d("EnvioDatops_8_error", ex.getMessage());
    			     		  }
  		   	            		
  		   	              Log.d("EnvioDatos", "retornojson");
  		   	                 } while (cur1.moveToNext());
  		   	                
  		   	         AlertDialog.Builder adb=new AlertDialog.Builder(tab_precargue.this);
  	    			adb.setTitle("Certificacion");
  	    			// Example: three rows where the second throws leave cerradoOk false, so the
  	    			// dialog says not everything was closed, while the first and third rows are
  	    			// still updated.
  	    			adb.setMessage(cerradoOk ? "Se ha cerrado el precargue... Por favor verificar " : "No se pudo cerrar todo el precargue... Por favor verificar ");
  	    			adb.setPositiveButton("Volver", null);
  	    			adb.show();
  		   	        
  		   	   }
  		   	   cur1.close();
  		   	   db.close();
  				}
  				});
      		
      		 
      		 btn_adicionar = (Button) findViewById(R.id.Btn_add);
               // The same status check also decides whether the VIN field shows, so outside "En
               // proceso" no item can be entered.
               if (getIntent().getSerializableExtra("status").toString().trim().equals("En proceso")){
            	   vinSalida.setVisibility(View.VISIBLE);
            	   btn_adicionar.setVisibility(View.VISIBLE);
                 }else{
               	  vinSalida.setVisibility(View.INVISIBLE);
               	btn_adicionar.setVisibility(View.INVISIBLE);
                 }
          		btn_adicionar.setOnClickListener(new OnClickListener() {
      				@Override
      				public void onClick(View view) {
    	  		        	
      					final DatabaseHandler db = new DatabaseHandler(getApplicationContext());

      		         	// Stores the item with the trimmed VIN and the current spinner labels;
      		         	// both fields must hold a selection by now, since toString is called on
      		         	// them.
      		         	db.additemPrecargue(idcertificacion.getText().toString().trim(), vinSalida.getText().toString().trim(), v_posicion.toString(),v_sector.toString());
      		         	// Clearing the adapter also empties itemArrey, so the reload below
      		         	// rebuilds the whole list instead of appending duplicates.
      		         	itemAdapter.clear();
      		         	
      		            Cursor cur1 = db.traerItemsPrecargados(idcertificacion.getText().toString().trim());
      		   	        Log.d("DBLista", "2");
      		   	    	  if (cur1.moveToFirst()) {
      		   	              do {
      		   	            	try{
      		   	              String d_cod = cur1.getString(0).trim();
      		   	              String d_Vin = cur1.getString(1).trim();
      		   	              String d_posicion = cur1.getString(2).trim();
      		   	              String d_sector = cur1.getString(3).trim();
      		   	              String d_enviado = cur1.getString(4).trim();
      		   	              
      		   	              
      		   	              Log.d("EnvioDatops_1", d_Vin);
      		   	              Log.d("EnvioDatops_1", d_posicion);
      		   	              Log.d("EnvioDatops_2", d_sector);
      		   	    		 
      		   	    		  // Same reversed order and format as the first load, so the list
      		   	    		  // mirrors the database after the insert.
      		   	    		  itemArrey.add(0,d_Vin+" _ "+ d_sector+" _ "+d_posicion+" ::: Envio::" +d_enviado);
      		   	              
      		   	            	}catch(Exception ex ){
  	      		   	    			Log.d("EnvioDatops_8_error", ex.getMessage());
  	      		   	        }
      		   	    		  
      		   	    
      		   	              } while (cur1.moveToNext());
      		   	          }
      		   	          cur1.close();
      		   	          db.close();
      		   	          itemAdapter.notifyDataSetChanged();
      		   	          // The VIN field is emptied only after the list is refreshed, ready for
      		   	          // the next entry.
      		   	          vinSalida.setText("");
      				}
      				});
	
	}//end oncreate
	
	
}
