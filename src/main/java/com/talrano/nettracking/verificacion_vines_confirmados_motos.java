/*
 * Reads four DatabaseHandler cursors one after another and turns each row into a map of
 * descripcion, mensajeerror and, for image rows, img. The combined list is handed to a
 * SimpleAdapter on the list view. Each cursor is closed before the next query replaces it.
 * Closing, or a failure while building the adapter, returns to ingresos_einspeccionmotos carrying
 * only LOGINUSER and remesa rather than every incoming extra.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.talrano.nettracking.library.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the same list as the inspection viewer for the remesa in the "remesa" extra: confirmation
 * sends, VIN inspections, inspection images, then two signature rows per record. LOGINUSER and
 * remesa are read in onCreate.
 */
public class verificacion_vines_confirmados_motos extends Activity {
	
	/**
	 * Gets its adapter once, at the end of onCreate.
	 */
	private ListView maListViewPerso;
	private ProgressBar pbarProgreso;
	String tiporemesa="";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Crea la lista
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visorverificacionconfirmados);
		maListViewPerso = (ListView) findViewById(R.id.listviewperso);
		// Creamos un ArrayList de tipo HashMap
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		Button btnsincronizar=(Button)findViewById(R.id.btn_cerrar);
        // The click reads LOGINUSER and remesa from the starting intent, so both must still be
        // present or toString() throws a NullPointerException.
        btnsincronizar.setOnClickListener(new View.OnClickListener() {
	 				
			
     			@Override
     			public void onClick(View v) {

     				// Closing goes back to ingresos_einspeccionmotos, which opened this list, with
     				// the LOGINUSER it reads. finish() keeps Back from reopening this list.
     				Intent menuprincipal = new Intent(getApplicationContext(), ingresos_einspeccionmotos.class);  
     			    // Only LOGINUSER, trimmed (" u1 " becomes "u1"), and remesa go back; other
     			    // incoming extras are not passed on.
     			    menuprincipal.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString().trim());
     			    menuprincipal.putExtra("remesa",getIntent().getSerializableExtra("remesa").toString());
	     			startActivity(menuprincipal);
	     			finish();
     			}
     		});
		
		
		
		
		// A missing LOGINUSER extra throws here, before any query runs.
		Log.d("infollego_usuario",getIntent().getSerializableExtra("LOGINUSER").toString());
    	
		Log.d("DBLista","1");
		   // Every query below uses this one handler, and every cursor from it is closed before
		   // the list is shown.
		   DatabaseHandler db = new DatabaseHandler(getApplicationContext()); 
		   Cursor rs ;
		   
		   Log.d("DBListaclick encabezado","se fue a traer datos regreso de traer datos:"+getIntent().getSerializableExtra("remesa").toString());
		   // Confirmation sends come first. Columns are read by position (0 id, 1 remesa, 2
		   // message, 3 date), and none may be null, since trim() is called on each.
		   rs = db.traerremesaconfirmacion_visor(getIntent().getSerializableExtra("remesa").toString());
		   Log.d("DBListaclick encabezado","regreso de traer datos");
		   Log.d("DBListaclick","regreso de traer datos");
		   // An empty result makes moveToFirst() false, so the group is skipped without adding
		   // items.
		   if  (rs.moveToFirst()) 
	        {
	       	   do {
	       		   String d_id=rs.getString(0).trim();
	       		   String d_Remesa=rs.getString(1).trim();
	       		   String d_mensajeerror=rs.getString(2).trim();
	       		   String d_fechaerror=rs.getString(3).trim();
	       		  
	       		   
	        		HashMap<String, String> map = new HashMap<String, String>();
				 		map.put("id", d_id);
				 		map.put("descripcion","Envio de Confirmacion de entrega Remesa: "+d_Remesa);
				 		Log.d("click-coloco en visor datos","Envio de Confirmacion de entrega Remesa: "+d_Remesa);
				 		// Message and date are joined with a single space: "Error" and "ayer" give
				 		// "Error ayer".
				 		map.put("mensajeerror",d_mensajeerror.toString().trim()+" "+d_fechaerror.toString().trim());
				 		listItem.add(map);
	                } while (rs.moveToNext());
	            }	   
		   Log.d("DBListaclick vin","se fue a traer datos regreso de traer datos:"+getIntent().getSerializableExtra("remesa").toString());
		   // Closed before rs is reassigned, so no earlier cursor stays open.
		   rs.close();
		   // Inspection rows have six columns; columns 4 and 5 fill the Pieza and Daño parts.
		   rs = db.traervininspeccion_visor(getIntent().getSerializableExtra("remesa").toString());
		   Log.d("DBListaclick vin","regreso de traer datos");
		   if  (rs.moveToFirst()) 
	        {
	       	   do {
	       		   String d_id=rs.getString(0).trim();
	       		   String d_vin=rs.getString(1).trim();
	       		   String d_mensajeerror=rs.getString(2).trim();
	       		   String d_fechaerror=rs.getString(3).trim();
	       		   String d_descripcion=rs.getString(4).trim();
	       		   String d_gravedad=rs.getString(5).trim();
	       		   
	        		HashMap<String, String> map = new HashMap<String, String>();
				 		map.put("id", d_id);
				 		// Example: "V1", "Puerta", "Leve" give "Inspeccion Vin:  V1 Pieza: Puerta
				 		// Daño: Leve".
				 		map.put("descripcion","Inspeccion Vin:  "+d_vin+" Pieza: "+d_descripcion+" Daño: "+d_gravedad);
				 		Log.d("click-coloco en visor datos","Inspeccion Vin: "+d_vin+" Pieza: "+d_descripcion+" Daño: "+d_gravedad);
				 		map.put("mensajeerror",d_mensajeerror.toString().trim()+" "+d_fechaerror.toString().trim());
				 		listItem.add(map);
	                } while (rs.moveToNext());
	            }	   
		   
		   Log.d("DBListaclick vin","se fue a traer datos regreso de traer datos:"+getIntent().getSerializableExtra("remesa").toString());
		   rs.close();
		   // Inspection images, with the stored file path in column 4.
		   rs = db.traerimagenesinspeccion_visor(getIntent().getSerializableExtra("remesa").toString());
		   Log.d("DBListaclick vin","regreso de traer datos de imagenes");
		   if  (rs.moveToFirst()) 
	        {
	       	   do {
	       		   String d_id=rs.getString(0).trim();
	       		   String d_vin=rs.getString(1).trim();
	       		   String d_mensajeerror=rs.getString(2).trim();
	       		   String d_fechaerror=rs.getString(3).trim();
	       		   String d_ruta_archivo=rs.getString(4).trim();
	        		
	       		   
	        		HashMap<String, String> map = new HashMap<String, String>();
				 		map.put("id", d_id);
				 		map.put("descripcion","Imagen Vin:  "+d_vin);
				 		Log.d("click-coloco en visor datos","Inspeccion Vin:  "+d_vin+" Ruta Archivo: "+d_ruta_archivo);
				 		map.put("mensajeerror",d_mensajeerror.toString().trim()+" "+d_fechaerror.toString().trim());
				 		try
				 		{
				 		// The path is appended directly, so "/fotos/a.jpg" becomes
				 		// "/mnt/sdcard/fotos/a.jpg". The catch stores the toolbox drawable id as a
				 		// string.
				 		map.put("img",String.valueOf("/mnt/sdcard"+d_ruta_archivo));
				 		
				 		}
				 		catch(Exception e)
				 		{
				 			map.put("img",String.valueOf(R.drawable.toolbox));	
				 		}
				 		listItem.add(map);
	                } while (rs.moveToNext());
	            }	   
		   
		   Log.d("DBListaclick vin","se fue a traer datos regreso de traer datos:"+getIntent().getSerializableExtra("remesa").toString());
		   rs.close();
		   // Signature rows, each producing two list items with the same id, text and message.
		   rs = db.traerimagenesconfirmacionfirmas_visor(getIntent().getSerializableExtra("remesa").toString());
		   Log.d("DBListaclick vin","regreso de traer datos de imagenes firmas");
		   if  (rs.moveToFirst()) 
	        {
	       	   do {
	       		   String d_id=rs.getString(0).trim();
	       		   String d_remesa=rs.getString(1).trim();
	       		   String d_mensajeerror=rs.getString(2).trim();
	       		   String d_fechaerror=rs.getString(3).trim();
	       		   
	        		
	       		   
	        		HashMap<String, String> map = new HashMap<String, String>();
				 		map.put("id", d_id);
				 		map.put("descripcion","Imagen Vin:  "+d_remesa);
				 		Log.d("click-coloco en visor datos","Inspeccion Vin:  "+d_remesa+" Ruta Archivo: "+"/mnt/sdcard/remesa_"+d_remesa.trim()+".png");
				 		map.put("mensajeerror",d_mensajeerror.toString().trim()+" "+d_fechaerror.toString().trim());
				 		try
				 		{
				 		// For remesa "R17" the first item points at "/mnt/sdcard/remesa_R17.png".
				 		map.put("img",String.valueOf("/mnt/sdcard/remesa_"+d_remesa.trim()+".png"));
				 		
				 		}
				 		catch(Exception e)
				 		{
				 			map.put("img",String.valueOf(R.drawable.toolbox));	
				 		}
				 		listItem.add(map);
				 		
				 		// A fresh map is needed because the previous one is already in the list;
				 		// reusing it would overwrite that item.
				 		map = new HashMap<String, String>();
					 		map.put("id", d_id);
					 		map.put("descripcion","Imagen Vin:  "+d_remesa);
					 		Log.d("click-coloco en visor datos","Inspeccion Vin:  "+d_remesa+" Ruta Archivo: "+"/mnt/sdcard/remesa_c"+d_remesa.trim()+".png");
					 		map.put("mensajeerror",d_mensajeerror.toString().trim()+" "+d_fechaerror.toString().trim());
					 		try
					 		{
					 		// Same example gives "/mnt/sdcard/remesa_cR17.png"; this catch falls
					 		// back to notebook_search rather than toolbox.
					 		map.put("img",String.valueOf("/mnt/sdcard/remesa_c"+d_remesa.trim()+".png"));
					 		
					 		}
					 		catch(Exception e)
					 		{
					 			map.put("img",String.valueOf(R.drawable.notebook_search));	
					 		}
					 		listItem.add(map);
	                } while (rs.moveToNext());
	            }	   
		   
		   // After this close the list holds plain strings, and the adapter below reads no cursor.
		   rs.close();
		   try
		   {
		   // The from and to arrays match by index (img, descripcion, mensajeerror); the id key is
		   // not displayed, and rows from the first two groups have no img.
		   SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(),listItem, R.layout.row_visoritemverifica,
	         		   new String[] {"img","descripcion","mensajeerror"}, new int[] {R.id.img,R.id.descripcion,R.id.mensajeerror});
	         //le añadimos a la lista los datos que nos llegan de mschedule
		    maListViewPerso.setAdapter(mSchedule);
		   }
		   catch(Exception e)
		   {
			   // If the adapter cannot be built, the screen goes back to ingresos_einspeccionmotos
			   // instead of showing an empty list.
			   Intent menuprincipal = new Intent(getApplicationContext(), ingresos_einspeccionmotos.class);  
			    // The same two extras as the close button are sent, and this screen finishes.
			    menuprincipal.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString().trim());
     			    menuprincipal.putExtra("remesa",getIntent().getSerializableExtra("remesa").toString());
			    maListViewPerso.destroyDrawingCache();
  			startActivity(menuprincipal);
  			finish();
		   }
		
	}

	
}
