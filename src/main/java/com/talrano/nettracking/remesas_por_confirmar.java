/*
 * Lists the remittances that the local database returns for the logged-in user with the flag value
 * 0, and hands a tapped row to the matching delivery-confirmation screen. Records are read into
 * string maps, bound to row_confirmacionentrega by a SimpleAdapter, and read back by position when
 * a row is tapped. The tiporemesa field carries the type from the loading loop into each row's
 * map, and the click handler then sets it from the tapped row. Unlike remesas_confirmadas, this
 * list finishes itself after launching the next screen.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talrano.nettracking.library.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class remesas_por_confirmar extends Activity{
	
	
	private ListView maListViewPerso;
	String tiporemesa="";
	
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {

		 
		 super.onCreate(savedInstanceState);
		
		 setContentView(R.layout.vaverias_todo);
		 
		 
		  this.maListViewPerso = (ListView) findViewById(R.id.listviewperso);
		
		 ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
         
		 
		 // Both extras are read at the very start of onCreate, so a missing LOGINUSER or bodegas
		 // extra throws before the list is built.
		 Log.d("infollego_usuario",getIntent().getSerializableExtra("LOGINUSER").toString());
		 Log.d("infollego_bodegas",getIntent().getSerializableExtra("bodegas").toString());
		 Log.d("DBLista","1");
     	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
     	
     	// Flag 0 selects the set shown here. remesas_confirmadas passes 1 with the same user
     	// argument.
     	Cursor c= db.traerRemesasporConfirmar(0, getIntent().getSerializableExtra("LOGINUSER").toString());
     	HashMap<String, String> map;
     	 Log.d("DBLista","2");
     	   
         // An empty cursor leaves listItem empty, and the screen shows no rows.
         if (c.moveToFirst()) {
         	  
             //Recorremos el cursor hasta que no haya más registros
             do {
             	
             	try
             	{	
             		
             		 
             		 // Every logged column is trimmed, so a null in any of the ten columns throws
             		 // into the catch and drops that record, not just a null in the displayed
             		 // ones.
             		 Log.d("DBLista_porconfirmar_campo0", c.getString(0).trim());
             		 Log.d("DBLista_porconfirmar_campo1", c.getString(1).trim());
             		 Log.d("DBLista_porconfirmar_campo2", c.getString(2).trim());
             		 Log.d("DBLista_porconfirmar_campo3", c.getString(3).trim());
             		 Log.d("DBLista_porconfirmar_campo4", c.getString(4).trim());
             		 Log.d("DBLista_porconfirmar_campo5", c.getString(5).trim());
             		 Log.d("DBLista_porconfirmar_campo6", c.getString(6).trim());
             		 Log.d("DBLista_porconfirmar_campo7", c.getString(7).trim());
             		 Log.d("DBLista_porconfirmar_campo8", c.getString(8).trim());
             		 Log.d("DBLista_porconfirmar_campo9", c.getString(9).trim());
             		 
		 
		             		 // The displayed fields come from columns 1, 3, 6 and 8. The address
		             		 // joins column 5 and column 9 after the "Destino Final: " prefix.
		             		 String d_Remesa = c.getString(1).trim();
		             		 String d_FecRemesa = c.getString(3).trim();
		             		 
		             		 String d_Cliente = c.getString(6).trim();
		             		 String d_desdestino = c.getString(5).trim();
		             		 String d_Destinatario = c.getString(8).trim();
		             		 String d_direccion = "Destino Final: "+ c.getString(5).trim()+ " " + c.getString(9).trim();
		             		 
		             		 
				
				            	map = new HashMap<String, String>();
				           
				                map.put("remesa", d_Remesa.toString().trim());
				                
				                 Log.d("tiporemesa", d_Remesa.substring(0,2).toString());
				                
				                // The prefix "01" maps to Expreso and "03" to Travesa. A remesa of
				                // fewer than two characters throws at substring, and the row is
				                // skipped.
				                if(d_Remesa.substring(0,2).toString().equals("01")){
				                	tiporemesa="Expreso";
				                }
				                if(d_Remesa.substring(0,2).toString().equals("03")){
				                	tiporemesa="Travesa";
				                }
				                
				                // The type is kept in the map only for the click handler. The
				                // adapter's key list does not include it, so it is never
				                // displayed.
				                map.put("tiporemesa", tiporemesa);
				                map.put("fecremesa", d_FecRemesa.toString().trim());
				                map.put("cliente", d_Cliente.toString());
				                map.put("destinatario", d_Destinatario.toString());
				                map.put("direccion", d_direccion.toString());
				                
				                // The numeric string of the drawable id is parsed by SimpleAdapter
				                // as a resource id for the img view.
				                map.put("img", String.valueOf(R.drawable.notebook_delete));
				               
				                
				                listItem.add(map);
		             		 
		             }
		             catch (Exception e)
		             {
		            	 Log.d("EnvioDatops_8_error", e.getMessage());
		             }
             	
             	
             }while(c.moveToNext());
         }
         // Only the cursor is closed here. The adapter reads nothing from it afterward, because
         // all rows were copied into listItem.
         c.close();
         
         // Each key in the first array is shown in the view whose id sits at the same index of the
         // second array, so the two arrays must stay aligned.
         SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.row_confirmacionentrega,   
                 new String[] {"img", "remesa", "fecremesa", "cliente","destinatario","direccion"}, new int[] {R.id.img, R.id.remesa,
         R.id.fecremesa, R.id.cliente,R.id.destinatario,R.id.direccion});

         maListViewPerso.setAdapter(mSchedule);
         maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                 //Obtenemos el elemento seleccionado en forma de HashMap
                 HashMap<String, String> map = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);
                 // getItemAtPosition returns the map stored for that row, so the branch below
                 // follows the tapped row's type.
                 tiporemesa = map.get("tiporemesa");
                 
                 //Preparamos un dialogo con la remesa seleccionada
                 AlertDialog.Builder adb = new AlertDialog.Builder(remesas_por_confirmar.this);            
	                    adb.setTitle("Vin seleccionado");            
	                    adb.setMessage("Vin : " + map.get("remesa"));
	                    adb.setPositiveButton("Ok", null);         
                  if(tiporemesa=="Travesa")
                 {
                	 // Travesa rows start the travesa confirmation screen with the remesa number,
                	 // the user, the bodegas extra and the type.
                	 Intent i = new Intent(getApplicationContext(), remesa_confirmacion_entrega_travesa2.class);
                    i.putExtra("remesa",map.get("remesa"));
                    i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
                 	i.putExtra("bodegas",getIntent().getSerializableExtra("bodegas").toString());
                 	i.putExtra("TIPOREMESA","Travesa");
                 	startActivity(i);
                 	// finish removes this list from the back stack, so going back from the
                 	// confirmation screen skips it. The list is rebuilt from the database the next
                 	// time it is opened.
                 	finish();
                 }
                  
                 if(tiporemesa=="Expreso")
                 {
                	 Intent i = new Intent(getApplicationContext(), remesa_confirmacion_entrega_expreso.class);
                    // Expreso rows start the expreso confirmation screen, carrying the remesa, the
                    // type and bodegas, and this list also finishes.
                    i.putExtra("remesa",map.get("remesa"));
                     i.putExtra("LOGINUSER",map.get("remesa"));
                     i.putExtra("TIPOREMESA","Expreso");
                     i.putExtra("bodegas",getIntent().getSerializableExtra("bodegas").toString());
                 	startActivity(i);
                 	finish();
                 }
                
			}
	    });
		 
		 
	 }

}
