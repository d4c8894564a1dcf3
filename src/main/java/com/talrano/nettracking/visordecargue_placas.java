/*
 * Lets the user register a precargue by plate number, lists precargues in a single tab, and every
 * few minutes sends the unsent certifications kept in the local database. A successful
 * registration refreshes the local precargue table through tareaLarga5 and restarts the screen; an
 * existing plate only restarts it. A Timer created in onCreate fires MyTimerTask, which runs
 * MiTareaAsincrona, whose background step calls tareaLarga when a network is up. The LOGINUSER
 * extra must be present, because the tab, the restarts and each certification upload read it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class visordecargue_placas extends TabActivity {
	private Timer timer;

	
	EditText placaPrecargue;
	Button btn_crear;
	private ProgressDialog pDialog;
	private ProgressBar pbarProgreso;
	private MiTareaAsincrona tarea1;
	private static String KEY_SUCCESS = "success";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visordecargueplacas);
		
		placaPrecargue = (EditText) findViewById(R.id.placaPrecargue);

		btn_crear = (Button) findViewById(R.id.btn_crear);
		btn_crear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					JSONObject json = null;
					UserFunctions userFunction = new UserFunctions();
					new DatabaseHandler(
							getApplicationContext());
					
					 // The server's envio field decides the outcome: SI means created, EX means
					 // the vehicle already has a precargue, and any other value leaves the screen
					 // as it is. A reply without envio throws JSONException, which is only
					 // printed.
					 json = userFunction.crear_Precargue(placaPrecargue.getText().toString().trim());	
					if (json.getString("envio").toString().trim()
							.equals("SI")) {

						Toast toast3 = Toast.makeText(getApplicationContext(),
								"Se ha registrado el precargue corractamente ",
								Toast.LENGTH_LONG);
						toast3.show();
									
						// Runs on the UI thread and finishes refreshing the local table before the
						// screen is restarted.
						tareaLarga5();
						
						Intent i = new Intent(getApplicationContext(),
								visordecargue_placas.class);
						// The new instance needs LOGINUSER again for its tab and for later
						// certification uploads.
						i.putExtra(
								"LOGINUSER",
								getIntent().getSerializableExtra("LOGINUSER")
										.toString());
						startActivity(i);
						finish();
						
						
								               				 
					}
					
					
					if (json.getString("envio").toString().trim()
							.equals("EX")) {
						 						     					     
						Toast toast3 = Toast.makeText(getApplicationContext(),
								"El Vehiculo ya Existe en precargue ",
								Toast.LENGTH_LONG);
						toast3.show();	
						
						Intent i = new Intent(getApplicationContext(),
								visordecargue_placas.class);
						i.putExtra(
								"LOGINUSER",
								getIntent().getSerializableExtra("LOGINUSER")
										.toString());
						startActivity(i);
						finish();
						
						
					}
					

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		
		TabHost tabHost = getTabHost();

		TabHost.TabSpec songspec = tabHost.newTabSpec("precargue");
		songspec.setIndicator("precargue",
				getResources().getDrawable(R.drawable.toolbox));
		Intent songsIntent = new Intent(this, relacionprecargue.class);
		songsIntent.putExtra("LOGINUSER", getIntent()
				.getSerializableExtra("LOGINUSER").toString());
		songspec.setContent(songsIntent);

		tabHost.addTab(songspec);
		
		// Declaracion variables
		this.pbarProgreso = (ProgressBar) findViewById(R.id.progressBar1);

		this.pbarProgreso.setVisibility(View.INVISIBLE);
		Log.d("tm", "1");
		timer = new Timer();
		Toast.makeText(this, "Servicio envio de precargue creado ... Cada 5 Minutos", Toast.LENGTH_LONG).show();
		// The first run comes 340000 ms (5 min 40 s) after creation, and later runs come every
		// 350000 ms (5 min 50 s), all on the Timer's own thread.
		timer.scheduleAtFixedRate(new MyTimerTask(), 340000, 350000);
		Log.d("tm", "2");
		
		
	}
	/**
	 * Clears the local precargue table, then refills it from the server. If the fetch or parsing
	 * fails, later records are not added. Fields 0, 1 and 2 are the id, the description and the
	 * status, stored as DashboardActivity stores them.
	 */
	private void tareaLarga5() {
		
	
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		
		
		db.limpiarPrecargue(getApplicationContext());
		Log.d("limpieza Certificaciones", "OK");
		UserFunctions userFunction = new UserFunctions();
		JSONObject json = userFunction.traerPrecargue();				

		try {
		

			JSONObject json_vines = json.getJSONObject("controlprecargue");
			String[] separated = json_vines.optString("controlprecargue")
					.toString().split("XXcXX");
			
			for (String sep : separated) {
				
			
				String separated2[] = sep.toString().split(";");
			
				
				String status="Sin inicializar";
				if( separated2[1].toString().equals("A"))
				{ status="Abierto";}
				if( separated2[1].toString().equals("C"))
				{ status="Cerrado";}
				
				db.addprecargue(separated2[0].toString(), separated2[1].toString(), separated2[2].toString());
				
				

			}
			

		} catch (Exception e1) {
			Log.d("error creacion archivo new::  ", e1.getMessage());
	
		}
		
	}
	
	/**
	 * Sends each unsent certification row to the server with one request per row, on the
	 * AsyncTask's background thread. A row is marked as sent only when the reply's envio is SI.
	 * Any other reply, or an exception for that row, is logged and the loop moves on, so that row
	 * is tried again on the next timer run.
	 */
	private void tareaLarga() {
		
		
	
	    DatabaseHandler db3 = new DatabaseHandler(getApplicationContext());
	    
	    
	    Cursor cursor22 = db3.traerCertificacionesporenviar();
	    Log.d("DBLista", "2");
	    // moveToFirst is false for an empty cursor, so nothing is sent.
	    if (cursor22.moveToFirst()) {
	          do {

		     try {
		    	 Log.d("DBLista_certificacion", cursor22.getString(0).trim());
		    	 Log.d("DBLista_remesa", cursor22.getString(1).trim());
		    	 Log.d("DBLista_remesa", cursor22.getString(2).trim());
		    	 Log.d("DBLista_remesa", cursor22.getString(3).trim());

					// Columns 0 to 3 are read as cod, vin, posicion and sector, and are passed in
					// that order both to the upload and to the update that marks the row as sent.
					String d_cod = cursor22.getString(0).trim();
					String d_vin = cursor22.getString(1).trim();
					String d_posicion = cursor22.getString(2).trim();
					String d_sector = cursor22.getString(3).trim();

					
					
					UserFunctions userFunction = new UserFunctions();
					JSONObject json = userFunction.envioItemscertificaciones(
							d_cod, d_vin, d_posicion,
							d_sector, getIntent()
									.getSerializableExtra("LOGINUSER")
									.toString());

					Log.d("EnvioDatos", "retornojson");
					if (!json.optString("envio").equals("SI")) throw new Exception("envio no confirmado");
					

					db3.actualizar_envioCertificaciones(d_cod, d_vin,
							d_posicion, d_sector);
					

		     } catch (Exception e2) {
		    	 Log.d("EnvioDatops_8_error", e2.getMessage());
		     }
	        } while (cursor22.moveToNext());
	    }

	}
	
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// A new task is created on each tick because an AsyncTask instance can be executed
			// only once.
			tarea1 = new MiTareaAsincrona();
			tarea1.execute();
		}
	}

	private class MiTareaAsincrona extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			if (isOnline()) {

				tareaLarga();
			}

			// The result is true whether or not anything was sent, so onPostExecute always shows
			// the finished toast.
			return true;
		}

		protected void onProgressUpdate(Integer... values) {
			int progreso = values[0].intValue();
			visordecargue_placas.this.pbarProgreso.setProgress(progreso);
		}

		@Override
		protected void onPreExecute() {
			// Preparamos la barra de progreso
			visordecargue_placas.this.pbarProgreso.setMax(100);
			visordecargue_placas.this.pbarProgreso.setProgress(0);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Toast.makeText(visordecargue_placas.this,
						"Sincronizacion finalizada!", Toast.LENGTH_SHORT)
						.show();
			}
			visordecargue_placas.this.pbarProgreso.setVisibility(ProgressBar.INVISIBLE);
		}

		@Override
		protected void onCancelled() {
			Toast.makeText(visordecargue_placas.this, "Tarea cancelada!",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * An active network that is connected or still connecting counts as online; with no active
	 * network the method returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}

		return false;

	}
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further ticks once the activity is gone; a task that is
		// already running is not stopped by this.
		timer.cancel();
		super.onDestroy();
	}
}
