/*
 * Shows one certification, named by its id and description extras, together with the items stored
 * locally for it. The screen lets the user add an item or resend the stored items to the server.
 * Items are listed through itemAdapter, which wraps itemArrey, and the list is rebuilt from the
 * database after each addition. The position and sector spinners write their current choice into
 * v_posicion and v_sector, and the add button reads those fields along with the VIN text. The
 * resend button walks the rows its query returns, posts each one and marks it locally only after
 * the server confirms it.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

public class tab_certificacion extends Activity {

	 public ArrayAdapter<String> aAdapter;
	    public AutoCompleteTextView autoComplete;
	    public List<String> suggest;
	    public EditText vinSalida;
	    public EditText dano;
	 
	 /**
	  * These fields hold the spinners' current text. Only the selection listeners write them, and
	  * the add button reads them.
	  */
	 String v_posicion;
	 String v_sector;
	 public String data;
	
	 Button btn_adicionar;
	 Button btn_reenvio;
	 
	 /**
	  * itemArrey is the adapter's backing list. Rows are inserted at index 0, so the screen shows
	  * them in the reverse of cursor order.
	  */
	 private ArrayList<String> itemArrey;
	 private ArrayAdapter<String> itemAdapter;
	 private ListView lvItem;
	 
	 
	@Override 
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.tab_tomacertificacion);
	    
	    this.lvItem = (ListView) findViewById(R.id.listaContenido);
	    this.itemArrey = new ArrayList<String >();
	    
	    //ListaItems
		this.itemAdapter = new ArrayAdapter<String >(this,
				android.R.layout.simple_list_item_1, itemArrey);
		this.lvItem.setAdapter(itemAdapter);
		
		this.itemAdapter.clear();
	    
	    
	    final TextView idcertificacion = (TextView) findViewById(R.id.idcertificaciontitulo);
	    final  TextView iddescripcion = (TextView) findViewById(R.id.descripcioncertificaciontitulo);
	    // This local vinSalida, not the field of the same name, is the text box that the add
	    // button reads and clears.
	    final  EditText vinSalida = (EditText) findViewById(R.id.codconductor);
	    
	    // Both extras must be present, or onCreate throws here. The id shown in this view is later
	    // read back as the key for every database call on this screen.
	    idcertificacion.setText(getIntent().getSerializableExtra("idcertificacion").toString());
	    iddescripcion.setText(getIntent().getSerializableExtra("descripcioncertificacion").toString());
	    
	    
	    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	    	
	    	// The id is trimmed before the query, matching the trimmed id used when adding and
	    	// resending, so all three calls address the same certification.
	    	Cursor c= db.traerItemsCertificados(idcertificacion.getText().toString().trim() );
	    	
	    	 Log.d("DBLista","2");
	    	   
	        if (c.moveToFirst()) {
	        	  
	            //Recorremos el cursor hasta que no haya más registros
	            do {
	            	
	            	try
	            	{
	            		
	            		 // Columns are 0 code, 1 VIN, 2 position, 3 sector and 4 sent flag. A null
	            		 // in any of them makes trim throw, and that item is left out of the list.
	            		 String d_Codigo = c.getString(0).trim();
			             String d_Vin = c.getString(1).trim();
			             String d_posicion = c.getString(2).trim();
			             String d_sector = c.getString(3).trim();
			             String d_enviado = c.getString(4).trim();
			             
			             Log.d("EnvioDatops_1",d_Vin);
			             Log.d("EnvioDatops_1",d_posicion);
			             
			             Log.d("EnvioDatops_2",d_sector);
			             // For example, VIN V1, sector S, position P and flag F give "V1 _ S _ P
			             // ::: Envio::F". Cursor rows A, B, C are shown as C, B, A.
			             this.itemArrey.add(0, d_Vin + " _ "+ d_sector + " _ "+ d_posicion + " ::: Envio::" +d_enviado);
			             
			            
	            	}
	            	catch (Exception e)
	            	{
	            		Log.d("EnvioDatops_8_error",e.getMessage());
	            	}
	            
	            }while(c.moveToNext());
	        }
	        // Items were added to itemArrey directly, bypassing the adapter, so the adapter is
	        // told to refresh once after the loop.
	        this.itemAdapter.notifyDataSetChanged();
	        c.close();
	    
	    
	    //---Spiner de las posiciones
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.posiciones, android.R.layout.simple_spinner_item);
	        // Spinner entries come from the posiciones array resource, with the platform's default
	        // item and drop-down layouts.
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        Spinner posiciones = (Spinner) findViewById(R.id.spin_posiciones);
	        posiciones.setAdapter(adapter);
	        posiciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	                
	                 public void onItemSelected(AdapterView<?> parent,
	                         View view, int position, long id) {
	                	 
	                	 // A Spinner reports its initial selection to this listener once it is
	                	 // laid out, so v_posicion normally holds the first entry before the user
	                	 // touches the spinner.
	                	 v_posicion =  parent.getItemAtPosition(position).toString();
	                	 
	                	 
	                 }

	                 public void onNothingSelected(AdapterView<?> parent) {
	                	 
	                	 
	                 }
	         });

			//----Spiner de los sectores
	        ArrayAdapter<CharSequence> adapter_sector = ArrayAdapter
	        .createFromResource(this, R.array.sectores,android.R.layout.simple_spinner_item);
	        adapter_sector.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        Spinner sector = (Spinner) findViewById(R.id.spin_sector);
	        sector.setAdapter(adapter_sector);
	        sector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	               
	                 public void onItemSelected(AdapterView<?> parent,
	                         View view, int position, long id) {
	                	 // Like v_posicion, v_sector receives the spinner's initial entry after
	                	 // layout and every later choice.
	                	 v_sector = parent.getItemAtPosition(position).toString();
	                   
	                 }

	                 public void onNothingSelected(AdapterView<?> parent) {
	                    
	                 }
	         });
	        
	        
	        ListView itemLv = (ListView) findViewById(R.id.listaContenido);
	        
	        btn_reenvio = (Button) findViewById(R.id.Btn_reenvio);
	          btn_reenvio.setOnClickListener(new View.OnClickListener() {
	               public void onClick(View v) {
	            	   
	            	   DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	               	
	               	// Each row this query returns for the certification is posted to the server in
	               	// turn, inside the loop below.
	               	Cursor c= db.traerCertificacionesporenviar_porcod(idcertificacion.getText().toString().trim());
	               	
	               	 Log.d("DBLista","2");
	               	   
	                   if (c.moveToFirst()) {
	                   	  
	                       //Recorremos el cursor hasta que no haya más registros
	                       do {
	                       	
	                       	try
	                       	{
	                       		 
	                       		
	                       		 Log.d("DBLista_certificacion", c.getString(0).trim());
	                       		 Log.d("DBLista_remesa", c.getString(1).trim());
	                       		 Log.d("DBLista_remesa", c.getString(2).trim());
	                       		 Log.d("DBLista_remesa", c.getString(3).trim());
	                       		
	                       		 // The four columns are posted in the same order the local update
	                       		 // uses, so that update finds the row that was just sent.
	                       		 String d_cod = c.getString(0).trim();
	                       		 String d_vin = c.getString(1).trim();
	                       		 String d_posicion = c.getString(2).trim();
	                       		 String d_sector = c.getString(3).trim();
	                       		
	                       		
	                       		 UserFunctions userFunction = new UserFunctions();
					             // The send happens before the local update, so a row is marked in
					             // the database only once the portal answers envio "SI".
					             JSONObject json = userFunction.envioItemscertificaciones(d_cod, d_vin, d_posicion, d_sector,getIntent().getSerializableExtra("LOGINUSER").toString());
					             Log.d("EnvioDatos","retornojson");
					             // A response whose envio field is not "SI" throws into the catch.
					             // That row is then not marked sent, so it can be tried again on
					             // the next resend, while the remaining rows continue.
					             if (!json.optString("envio").equals("SI")) throw new Exception("envio no confirmado");
					             
					             
					             // actualizamos los datos en la bd
					             db.actualizar_envioCertificaciones(d_cod,d_vin,d_posicion,d_sector);
					             
	                       	}
	                       	catch (Exception e)
	                       	{
	                       		Log.d("EnvioDatops_8_error",e.getMessage());
	                       	}
	            	   
	                       }while(c.moveToNext());
	                       
	                       //Mensaje
		                      AlertDialog.Builder adb = new AlertDialog.Builder(tab_certificacion.this);            
		      	                    // The dialog appears whenever the query returned at least one
		      	                    // row, even if some sends failed. It does not appear when
		      	                    // there was nothing to send.
		      	                    adb.setTitle("Certificacion");            
		      	                    adb.setMessage("Se ha reenviado todos los datos de la certificacion... Por favor verificar ");
		      	                    adb.setPositiveButton("Volver", null);         
		      	                    adb.show();
		      	                    
		      	                    
	                   }
	                   // The cursor is closed whether or not it held rows.
	                   c.close();
	               }
	         });
	          btn_adicionar = (Button) findViewById(R.id.Btn_add);
	          btn_adicionar.setOnClickListener(new View.OnClickListener() {
	               public void onClick(View v) {
	            	   
                           DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                           
                           // The new item uses the trimmed title id and VIN text. It relies on the
                           // spinner listeners having already set v_posicion and v_sector.
                           db.additemCertifica(idcertificacion.getText().toString().trim(), vinSalida.getText().toString().trim(), v_posicion.toString(), v_sector.toString());
                           
	            		   // Clearing through the adapter empties itemArrey, so the reload below
	            		   // lists each stored item once instead of appending to the old rows.
	            		   itemAdapter.clear();
		           	    	
		           	    	Cursor c= db.traerItemsCertificados(idcertificacion.getText().toString().trim() );
		           	    	
		           	    	 Log.d("DBLista","2");
		           	    	   
		           	        // The reload repeats the onCreate loop, so the newly added item shows
		           	        // up with its stored sent flag, ordered by the query like the others.
		           	        if (c.moveToFirst()) {
		           	        	  
		           	            //Recorremos el cursor hasta que no haya más registros
		           	            do {
		           	            	
		           	            	try
		           	            	{
		           	            		
		           	            		 String d_Codigo = c.getString(0).trim();
		           			             String d_Vin = c.getString(1).trim();
		           			             String d_posicion = c.getString(2).trim();
		           			             String d_sector = c.getString(3).trim();
		           			             String d_enviado = c.getString(4).trim();
		           			             
		           			             
		           			             Log.d("EnvioDatops_1",d_Vin);
		           			             Log.d("EnvioDatops_1",d_posicion);
		           			             
		           			             Log.d("EnvioDatops_2",d_sector);
		           	            		// Same format and reverse insertion as the initial load:
		           	            		// "VIN _ sector _ posicion ::: Envio::flag".
		           	            		itemArrey.add(0, d_Vin + " _ "+ d_sector + " _ "+ d_posicion + " ::: Envio::" +d_enviado);
		           	            		
		           			             
		           			            
		           	            	}
		           	            	catch (Exception e)
		           	            	{
		           	            		Log.d("EnvioDatops_8_error",e.getMessage());
		           	            	}
		           	            
		           	            }while(c.moveToNext());
		           	        }
		           	    
		           	    itemAdapter.notifyDataSetChanged();
		           	    c.close();
		           	 
		           	 
		           	    
                          // Only the VIN box is emptied after the list is rebuilt. The spinner
                          // choices stay as they were for the next item.
                          vinSalida.setText("");
	            	   		
	            	   		
                   }    
	       
	         });
	}

// cierre del oncreate
	
	
	
	
	
	
}
