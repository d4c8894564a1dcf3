/*
 * Hosts a tab screen whose single tab runs relacioncertificaciones, and in the background it
 * periodically uploads certifications stored on the device. onCreate builds the tab with the
 * LOGINUSER extra, hides the progress bar and starts a Timer. Each tick of MyTimerTask launches a
 * new MiTareaAsincrona, whose doInBackground calls tareaLarga only when isOnline reports a
 * network. tareaLarga walks the local pending rows, sends each one to the server and marks it sent
 * in the local database only after the server confirms it. onDestroy cancels the timer so that no
 * tick outlives the screen.
 */
package com.talrano.nettracking;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class certificaciondeinventarios extends TabActivity {
	// Progress Dialog Object
	private ProgressDialog pDialog;
	private static String KEY_SUCCESS = "success";
	private MiTareaAsincrona tarea1;
	private ProgressBar pbarProgreso;
	private Timer tm;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visordecertificaciones);
		
		TabHost tabHost = getTabHost();
		

		
		// Tab de certificaciones
		TabHost.TabSpec certificaciones = tabHost.newTabSpec("certificaciones");
		certificaciones.setIndicator("certificaciones",getResources().getDrawable(R.drawable.toolbox));
		Intent certificacionesIntent = new Intent(this, relacioncertificaciones.class);
		// The login is passed on to the tab's activity, which reads it under the same LOGINUSER
		// key.
		certificacionesIntent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
		certificaciones.setContent(certificacionesIntent);
		 tabHost.addTab(certificaciones);
		  
		             
	     pbarProgreso = (ProgressBar)findViewById(R.id.progressBar1); 
	     // The bar stays hidden but keeps its space in the layout.
	     pbarProgreso.setVisibility(View.INVISIBLE);
	     Log.d("tm","1");
	     
	     tm = new Timer();
	     
	     Toast.makeText(this, "Servicio envio de certificaciones creado ... Cada 5 Minutos", Toast.LENGTH_LONG).show();

	     // Envio periodico de certificaciones pendientes
	     tm.scheduleAtFixedRate(new MyTimerTask(), 340000, 350000);
		     Log.d("tm","2");

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks; without this call the timer thread would keep starting
		// uploads after the activity has been destroyed.
		tm.cancel();
		super.onDestroy();
	}
	
	/**
	 * Runs on the AsyncTask worker thread. Each cursor row holds the certification code, VIN,
	 * position and sector in columns 0 to 3, and these are sent together with the user login from
	 * the intent.
	 */
	private void tareaLarga() {
		
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		Cursor cursor = db.traerCertificacionesporenviar();
		
        Log.d("DBLista","2");
       	    	 
    	
       	 // moveToFirst returns false on an empty cursor, so nothing is sent and the cursor is
       	 // simply closed.
       	 if (cursor.moveToFirst()) {
             do {
            	 
            	 try{
            	 
            	  Log.d("DBLista_certificacion", cursor.getString(0).trim());
            	  Log.d("DBLista_remesa", cursor.getString(1).trim());
            	  Log.d("DBLista_remesa", cursor.getString(2).trim());
            	  Log.d("DBLista_remesa", cursor.getString(3).trim());
            	  String d_cod=cursor.getString(0).trim();
            	  String d_vin=cursor.getString(1).trim();
            	  String d_posicion=cursor.getString(2).trim();
            	  String d_sector=cursor.getString(3).trim();
            	  UserFunctions userFunction = new UserFunctions();
            	  
            	  JSONObject json = userFunction.envioItemscertificaciones( d_cod
                		                          , d_vin
                		                          , d_posicion
                		                          , d_sector
                		                          , getIntent().getSerializableExtra("LOGINUSER").toString());
            	  
            	  Log.d("EnvioDatos","retornojson");
            	  // Any reply other than envio equal to SI, including a missing key, is turned
            	  // into an exception. The row is then not marked as sent and stays pending for
            	  // the next tick.
            	  if (!json.optString("envio").equals("SI")) throw new Exception("envio no confirmado");
            	  
            	  db.actualizar_envioCertificaciones( 
            			                    d_cod
           		                          , d_vin
           		                          , d_posicion
           		                          , d_sector);
            	 
            	 }catch(Exception e){
            		 // The catch sits inside the loop, so a failure on one row is logged and the
            		 // loop moves on to the next row.
            		 Log.d("EnvioDatops_8_error",e.getMessage());
            	 }
            	 
             } while(cursor.moveToNext());
         }
         cursor.close();
	}

	
	
	//Clase interna --> Hereda de AsyncTask
	private class MiTareaAsincrona extends AsyncTask<Void,Integer,Boolean> {
		 
		@Override
		protected Boolean doInBackground(Void... params) {
					// With no active or connecting network the upload is skipped for this tick,
					// and every row stays pending.
					if (isOnline()== true){
		        		tareaLarga();
		        	}
			// The result is true on every path, so onPostExecute shows the completion toast even
			// when nothing was sent.
			return true;
		}
		 
		@Override
		protected void onProgressUpdate(Integer... values) {
			int progreso = values[0].intValue();
			pbarProgreso.setProgress(progreso);
		}
		 
		@Override
		protected void onPreExecute() {
			// Resets the bar to a 0 to 100 scale at the start of each run.
			pbarProgreso.setMax(100);
			pbarProgreso.setProgress(0);
		}
		 
		@Override
		protected void onPostExecute(Boolean result) {
			if(result) {
			Toast.makeText(certificaciondeinventarios.this, "Sincronizacion finalizada!", Toast.LENGTH_SHORT).show();
			}
			pbarProgreso.setVisibility(View.INVISIBLE);
		}
		 
		@Override
		protected void onCancelled() {
			Toast.makeText(certificaciondeinventarios.this, "Tarea cancelada!", Toast.LENGTH_SHORT).show();
		}
		
	
	}
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case falls through
        // to false.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    
   

    
    class MyTimerTask extends TimerTask {
    	  @Override
    	  public void run() {
          		// A new task object is created on each tick because an AsyncTask instance can be
          		// executed only once; tarea1 keeps only the latest one.
          		tarea1 = new MiTareaAsincrona();
          		tarea1.execute(new Void[0]);
    	  }
    	}
}
