/*
 * Lists everything stored locally for one remesa, taken from five DatabaseHandler queries keyed by
 * the remesa extra. These are the remesa confirmation rows, the VIN inspection rows, the remesa
 * image rows, the confirmation image rows and the signature rows. Every query adds entries with
 * id, descripcion and mensajeerror, and the image queries also add an img path under /mnt/sdcard.
 * The maps all feed one SimpleAdapter on row_visoritemverifica. btn_cerrar goes on to the Travesa
 * or Expreso confirmation screen depending on TIPOREMESA, and btn_reset calls resetRemesa and then
 * relaunches this screen. The LOGINUSER, remesa, TIPOREMESA and bodegas extras must all be
 * present, since each is read with toString.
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

public class verificacion_vines_confirmados extends Activity {
	private ListView maListViewPerso;
	private ProgressBar pbarProgreso;
	
	String tiporemesa="";
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visorverificacionconfirmados);
        
       maListViewPerso = (ListView) findViewById(R.id.listviewperso);
       
       ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
       // Despite its variable name, this is the btn_cerrar button. It leaves toward the
       // confirmation screen that matches the remesa type.
       Button btnsincronizar = (Button)findViewById(R.id.btn_cerrar);
	   btnsincronizar.setOnClickListener(new View.OnClickListener() {
		 	public void onClick(View v) {
		 		// The comparison is trimmed and case-sensitive. A TIPOREMESA that is neither
		 		// "Travesa" nor "Expreso" makes the click do nothing.
		 		if(getIntent().getSerializableExtra("TIPOREMESA").toString().trim().equals("Travesa")){
		 				Intent i = new Intent(getApplicationContext(), remesa_confirmacion_entrega_travesa2.class);
		 				i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString().trim());
			 			i.putExtra("TIPOREMESA",getIntent().getSerializableExtra("TIPOREMESA").toString().trim());
			 			i.putExtra("bodegas",getIntent().getSerializableExtra("bodegas").toString());
			 			i.putExtra("remesa",getIntent().getSerializableExtra("remesa").toString());
			 			startActivity(i);
			 			finish();
		 		}
		 		if(getIntent().getSerializableExtra("TIPOREMESA").toString().trim().equals("Expreso")){
			 		Intent i = new Intent(getApplicationContext(), remesa_confirmacion_entrega_expreso.class);
					i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString().trim());
					i.putExtra("TIPOREMESA",getIntent().getSerializableExtra("TIPOREMESA").toString().trim());
					i.putExtra("remesa",getIntent().getSerializableExtra("remesa").toString());
					i.putExtra("bodegas",getIntent().getSerializableExtra("bodegas").toString());
					startActivity(i);
					finish();
			 	}
		 			
		 	}});
	
	   Button btnreset = (Button)findViewById(R.id.btn_reset);
	   btnreset.setOnClickListener(new View.OnClickListener() {
		 	public void onClick(View v) {
		 		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		 		// After the reset, this same screen is relaunched with the same extras so the list
		 		// is rebuilt from the updated database. finish drops the old copy.
		 		db.resetRemesa(getIntent().getSerializableExtra("remesa").toString().trim());
		 		Intent i = new Intent(getApplicationContext(), verificacion_vines_confirmados.class);
		 		i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
		 		i.putExtra("remesa",getIntent().getSerializableExtra("remesa").toString());
		 		i.putExtra("TIPOREMESA",getIntent().getSerializableExtra("TIPOREMESA").toString());
		 		i.putExtra("bodegas",getIntent().getSerializableExtra("bodegas").toString());
		 		startActivity(i);
		 		finish();	
		 	}});	
	   
		// These logs already read LOGINUSER and bodegas, so a missing extra fails here, before any
		// query runs.
		Log.d("infollego_usuario", getIntent().getSerializableExtra("LOGINUSER").toString());
		Log.d("infollego_bodegas", getIntent().getSerializableExtra("bodegas").toString());
		HashMap<String, String> map = null;
		String d_Remesa ="";
		String d_mensajeerror = "";
		String d_fechaerror = "";
		String d_vin = "";
		String d_descripcion = "";
		String d_ruta_archivo="";
		String d_gravedad = "";
		String d_id ="";
		Log.d("DBLista", "1");
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		Log.d("DBListaclick encabezado", "se fue a traer datos regreso de traer datos:"+getIntent().getSerializableExtra("remesa").toString());
		Cursor cursor =db.traerremesaconfirmacion_visor(getIntent().getSerializableExtra("remesa").toString());
		Log.d("DBListaclick encabezado", "regreso de traer datos");
		Log.d("DBListaclick", "regreso de traer datos");
		// The first query gives one entry per row, with column 0 as id, column 1 as the remesa
		// number and column 2 as the message. No date is read, so it is left blank.
		if (cursor.moveToFirst()) {
		      do {
			    d_id =cursor.getString(0).trim();
		    	d_Remesa=cursor.getString(1).trim();
		    	d_mensajeerror = cursor.getString(2).trim();
		    	d_fechaerror = "";
				map = new HashMap<String, String>();
				map.put("id", d_id);
				map.put("descripcion", "Envio de Confirmacion de entrega Remesa: " + d_Remesa);
				Log.d("click-coloco en visor datos", "Envio de Confirmacion de entrega Remesa: " + d_Remesa);
				// A blank date still adds the joining space. For example, "Error x" with ""
				// becomes "Error x ".
				map.put("mensajeerror",d_mensajeerror.toString().trim()+" "+d_fechaerror.toString().trim());
				
				listItem.add(map);
		      } while (cursor.moveToNext());
		}   
		Log.d("DBListaclick vin", "se fue a traer datos regreso de traer datos:"+getIntent().getSerializableExtra("remesa").toString());
		cursor.close();
		// Columns here are 0 id, 1 vin, 2 message, 3 date, 4 piece and 5 damage. For example, vin
		// V1, piece P and damage D give "Inspeccion Vin:  V1 Pieza: P Daño: D".
		Cursor cursor1 =db.traervinconfirmacion_visor(getIntent().getSerializableExtra("remesa").toString());
		Log.d("DBListaclick vin", "regreso de traer datos");
		if (cursor1.moveToFirst()) {
		      do {
		    	d_id =cursor1.getString(0).trim();
		    	d_vin=cursor1.getString(1).trim();
		    	d_mensajeerror = cursor1.getString(2).trim();
		    	d_fechaerror = cursor1.getString(3).trim();
				d_descripcion = cursor1.getString(4).trim();
				d_gravedad = cursor1.getString(5).trim();
				map = new HashMap<String, String>();
				map.put("id", d_id);
				map.put("descripcion", "Inspeccion Vin:  " + d_vin+" Pieza: " + d_descripcion+" Daño: " + d_gravedad);
				Log.d("click-coloco en visor datos", "Inspeccion Vin: " + d_vin+" Pieza: " + d_descripcion+" Daño: " + d_gravedad);
				map.put("mensajeerror",d_mensajeerror.toString().trim()+" "+d_fechaerror.toString().trim());
				listItem.add(map);
		      } while (cursor1.moveToNext());
		}
		Log.d("DBListaclick vin", "se fue a traer datos regreso de traer datos remesa:"+getIntent().getSerializableExtra("remesa").toString());
		cursor1.close();
		Cursor cursorFr =db.traerRemesasimagenesVISOR(getIntent().getSerializableExtra("remesa").toString());
		Log.d("DBListaclick vin", "regreso de traer datos de imagenes remesa ");
		// Unlike the next query, this cursor holds the file path in column 2 and the message in
		// column 3.
		if (cursorFr.moveToFirst()) {
		      do {
		    	d_id = cursorFr.getString(0).trim();
		    	d_vin = cursorFr.getString(1).trim();
		    	d_mensajeerror = cursorFr.getString(3).trim();
		    	d_fechaerror = "";
				d_ruta_archivo = cursorFr.getString(2).trim();
				map = new HashMap<String, String>();
				map.put("id", d_id);
				map.put("descripcion", "Imagen Vin:  " + d_vin);
				Log.d("click-coloco en visor datos", "Inspeccion Vin:  " + d_vin+" Ruta Archivo: " + d_ruta_archivo);
				map.put("mensajeerror",d_mensajeerror.toString().trim()+" "+d_fechaerror.toString().trim());
				try {
					// The stored path is appended to "/mnt/sdcard", so it is expected to begin
					// with a slash. SimpleAdapter treats a non-numeric img string as an image URI.
					map.put("img", String.valueOf("/mnt/sdcard"+d_ruta_archivo));
				}catch (Exception e) {
					map.put("img", String.valueOf(R.drawable.toolbox));
				}
				
		        listItem.add(map);	
		      } while (cursorFr.moveToNext());
		}
		Log.d("DBListaclick vin", "se fue a traer datos regreso de traer datos:"+getIntent().getSerializableExtra("remesa").toString());
		cursorFr.close();
		Cursor cursor2 =db.traerimagenesconfirmacion_visor(getIntent().getSerializableExtra("remesa").toString());
		Log.d("DBListaclick vin", "regreso de traer datos de imagenes");
		// Columns here are 0 id, 1 vin, 2 message, 3 date and 4 file path.
		if (cursor2.moveToFirst()) {
		      do {
		    	  d_id = cursor2.getString(0).trim();
		    	  d_vin = cursor2.getString(1).trim();
		    	  d_mensajeerror = cursor2.getString(2).trim();
		    	  d_fechaerror = cursor2.getString(3).trim();
					d_ruta_archivo = cursor2.getString(4).trim();
					map = new HashMap<String, String>();
					map.put("id", d_id);
					map.put("descripcion", "Imagen Vin:  " + d_vin);
					Log.d("click-coloco en visor datos", "Inspeccion Vin:  " + d_vin+" Ruta Archivo: " + d_ruta_archivo);
					map.put("mensajeerror",d_mensajeerror.toString().trim()+" "+d_fechaerror.toString().trim());
					try {
						map.put("img", String.valueOf("/mnt/sdcard"+d_ruta_archivo));
					}catch (Exception e) {
						map.put("img", String.valueOf(R.drawable.toolbox));
					}
					
			        listItem.add(map);	
		      } while (cursor2.moveToNext());
		}
		
		Log.d("DBListaclick vin", "se fue a traer datos regreso de traer datos:"+getIntent().getSerializableExtra("remesa").toString());
		cursor2.close();
		Cursor cursor3 =db.traerimagenesconfirmacionfirmas_visor(getIntent().getSerializableExtra("remesa").toString());
		Log.d("DBListaclick vin", "regreso de traer datos de imagenes firmas");
		// Column 1 is read as the remesa number. Each signature row adds two entries, one for
		// remesa_<n>.png and one for remesa_c<n>.png, and both share the row's id and message.
		if (cursor3.moveToFirst()) {
			    do {
			    d_id = cursor3.getString(0).trim();
			    d_Remesa = cursor3.getString(1).trim();
			    d_mensajeerror = cursor3.getString(2).trim();
			    d_fechaerror = cursor3.getString(3).trim();
				    	
					map = new HashMap<String, String>();
					map.put("id", d_id);
					map.put("descripcion", "Imagen Vin:  " + d_Remesa);
					Log.d("click-coloco en visor datos", "Inspeccion Vin:  " + d_Remesa+" Ruta Archivo: " + "/mnt/sdcard/remesa_"+d_Remesa.trim()+".png");
					map.put("mensajeerror",d_mensajeerror.toString().trim()+" "+d_fechaerror.toString().trim());
					try {
						map.put("img", String.valueOf("/mnt/sdcard/"+"remesa_"+d_Remesa.trim()+".png"));
					}catch (Exception e) {
						map.put("img", String.valueOf(R.drawable.toolbox));
					}
					
			        listItem.add(map);	
			        // A fresh map is required because listItem holds a reference. Reusing the
			        // previous map would overwrite the entry just added.
			        map = new HashMap<String, String>();
					map.put("id", d_id);
					map.put("descripcion", "Imagen Vin:  " + d_Remesa);
					Log.d("click-coloco en visor datos", "Inspeccion Vin:  " + d_Remesa+" Ruta Archivo: " + "/mnt/sdcard/remesa_c"+d_Remesa.trim()+".png");
					map.put("mensajeerror",d_mensajeerror.toString().trim()+" "+d_fechaerror.toString().trim());
					try {
						map.put("img", String.valueOf("/mnt/sdcard/"+"remesa_c"+d_Remesa.trim()+".png"));
					}catch (Exception e) {
						map.put("img", String.valueOf(R.drawable.notebook_search));
					}
					
			        listItem.add(map);
			      } while (cursor3.moveToNext());
			
		}
		
		cursor3.close();
		// All cursors are closed before the database, and listItem holds only Strings, so nothing
		// touches the database afterwards.
		db.close();
		// Entries from the first two queries have no img key. If building or setting the adapter
		// throws, the exception is ignored and the list shows nothing.
		try {
			SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.row_visoritemverifica,
					new String[] {"img","descripcion","mensajeerror"}, new int[] {R.id.img, R.id.descripcion, R.id.mensajeerror});
			maListViewPerso.setAdapter(mSchedule);
		}catch (Exception e) {	}
    }
}
