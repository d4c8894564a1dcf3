/*
 * Lets a user register a vehicle plate for precargue with the portal, shows relacionprecargue in a
 * single tab, and syncs pending certificaciones in the background. The create button calls
 * crear_Precargue and, on envio "SI", rebuilds the local precargue table before reopening this
 * screen. A Timer started in onCreate fires MyTimerTask, which launches a fresh MiTareaAsincrona
 * whose doInBackground calls tareaLarga when a network is available. The LOGINUSER extra received
 * here is passed to every screen this activity opens and is sent with each certificacion.
 * onDestroy cancels the timer.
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

public class visordeprecargue extends TabActivity {
	/**
	 * Created in onCreate and cancelled in onDestroy; it owns the background thread that starts
	 * each sync.
	 */
	private Timer timer;
	private ProgressDialog pDialog;
	EditText placaPrecargue;
	Button btn_crear;
	private static String KEY_SUCCESS = "success";
	private ProgressBar pbarProgreso;
	/**
	 * Holds the sync task most recently started by MyTimerTask; each tick replaces it.
	 */
	private MiTareaAsincrona tarea1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visordeprecargue);

		placaPrecargue = (EditText) findViewById(R.id.placaPrecargue);
		btn_crear = (Button) findViewById(R.id.btn_crear);
		// Only envio "SI" and "EX" lead to an action; any other value leaves the screen as it is,
		// with no message.
		btn_crear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try {
					UserFunctions userFunction = new UserFunctions();
					new DatabaseHandler(
							getApplicationContext());
					JSONObject json = userFunction
							.crear_Precargue(placaPrecargue.getText()
									.toString().trim());
					if (json.getString("envio").toString().trim().equals("SI")) {
						Toast toast3 = Toast
								.makeText(getApplicationContext(),
										"Se ha registrado el precargue corractamente "
												, Toast.LENGTH_LONG);
						toast3.show();
						// Runs before the screen is reopened, so the new instance finds a local
						// precargue table that already includes the new plate.
						tareaLarga5();
						// Reopens this same activity and finishes the current one, so the tab and
						// timer are built again; LOGINUSER must be in the incoming intent or
						// toString() throws.
						Intent i = new Intent(getApplicationContext(),
								visordeprecargue.class);
						i.putExtra("LOGINUSER",
								getIntent().getSerializableExtra("LOGINUSER")
										.toString());
						startActivity(i);
						finish();
					}
					// "EX" means the plate is already registered; the local table is not refreshed
					// in this case, only the screen is reopened.
					if (json.getString("envio").toString().trim().equals("EX")) {
						Toast toast3 = Toast
								.makeText(getApplicationContext(),
										"El Vehiculo ya Existe en precargue "
												, Toast.LENGTH_LONG);
						toast3.show();
						Intent i = new Intent(getApplicationContext(),
								visordeprecargue.class);
						i.putExtra("LOGINUSER",
								getIntent().getSerializableExtra("LOGINUSER")
										.toString());
						startActivity(i);
						finish();

					}
				} catch (JSONException e) {
					// Reached when the reply has no "envio" key; the screen stays open and nothing
					// is shown to the user.
					e.printStackTrace();
				}
			}
		});

		TabHost tabHost = getTabHost();

		// Tab de precargue
		TabHost.TabSpec precargue = tabHost.newTabSpec("precargue");
		// setting Title and Icon for the Tab
		precargue.setIndicator("precargue",
				getResources().getDrawable(R.drawable.toolbox));
		// The tab's content is a separate activity, so it needs its own copy of LOGINUSER taken
		// from this activity's intent.
		Intent precargueIntent = new Intent(this, relacionprecargue.class);
		precargueIntent.putExtra("LOGINUSER", getIntent()
				.getSerializableExtra("LOGINUSER").toString());
		precargue.setContent(precargueIntent);

		// Adding all TabSpec to TabHost
		tabHost.addTab(precargue);

		// Starts hidden; the sync task only resets its range and value, to 0 of 100.
		pbarProgreso = (ProgressBar) findViewById(R.id.progressBar1);
		pbarProgreso.setVisibility(View.INVISIBLE);

		Log.d("tm", "1");

		timer = new Timer();
		Toast.makeText(this, "Servicio envio de precargue creado ... Cada 5 Minutos", Toast.LENGTH_LONG).show();

		// The first run comes 340000 ms (5 min 40 s) after creation, then every 350000 ms (5 min
		// 50 s), counted from each scheduled start rather than from the end of the previous run.
		timer.scheduleAtFixedRate(new MyTimerTask(), 340000L, 350000L);

		Log.d("tm", "2");

	}

	/**
	 * Empties the local precargue table, then refills it from items separated by "XXcXX" with
	 * fields separated by ";". Fields 0, 1 and 2 (code, description, status) are stored, as
	 * DashboardActivity stores them. An item with fewer than three fields throws, which ends the
	 * loop and leaves the table partly filled.
	 */
	private void tareaLarga5() {
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		db.limpiarPrecargue(getApplicationContext());
		Log.d("limpieza Certificaciones", "OK");
		UserFunctions userFunction = new UserFunctions();

		JSONObject object = userFunction.traerPrecargue();
		try {
			JSONObject json_vines = object.getJSONObject("controlprecargue");

			// Obtener lista completa
			String listadoapp = json_vines.optString("controlprecargue")
					.toString();
			// Separados por XXcXX cada item
			String[] separated = listadoapp.split("XXcXX");

			// Guardado nuevo listado
			for (String item : separated) {

				// separados por ; cada campo item
				String[] separated2 = item.toString().split(";");
				String estadonombre = "Sin inicializar";

				if (separated2[1].toString().equals("A")) {
					estadonombre = "Abierto";
				}
				if (separated2[1].toString().equals("C")) {
					estadonombre = "Cerrado";
				}

				// Guardar en sqlite
				db.addprecargue(separated2[0].toString(),
						separated2[1].toString(), separated2[2].toString());

			}
		} catch (Exception e) {
			Log.d("error creacion archivo new::  ", e.getMessage());
		}

	}

	/**
	 * Sends every pending certificacion row, columns 0 to 3, with the current LOGINUSER, then
	 * marks that row as sent once the portal answers envio "SI". Otherwise, or if a row throws,
	 * it stays unmarked and the loop goes on with the next row.
	 */
	private void tareaLarga() {
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		Cursor cursor = db.traerCertificacionesporenviar();
		Log.d("DBLista", "2");

		// An empty cursor makes moveToFirst() false, so nothing is sent.
		if (cursor.moveToFirst()) {

			do {
				try {
					Log.d("DBLista_certificacion", cursor.getString(0).trim());
					Log.d("DBLista_remesa", cursor.getString(1).trim());
					Log.d("DBLista_remesa", cursor.getString(2).trim());
					Log.d("DBLista_remesa", cursor.getString(3).trim());

					// Columns 0 to 3 of each row identify it, and the same four values are passed
					// back to actualizar_envioCertificaciones to mark that row.
					String d_cod = cursor.getString(0).trim();
					String d_vin = cursor.getString(1).trim();
					String d_posicion = cursor.getString(2).trim();
					String d_sector = cursor.getString(3).trim();

					UserFunctions userFunction = new UserFunctions();
					JSONObject json = userFunction.envioItemscertificaciones(
							d_cod, d_vin, d_posicion, d_sector,
							getIntent().getSerializableExtra("LOGINUSER")
									.toString());

					Log.d("EnvioDatos", "retornojson");
					if (!json.optString("envio").equals("SI")) throw new Exception("envio no confirmado");
					db.actualizar_envioCertificaciones(d_cod, d_vin, d_posicion,
							d_sector);
				} catch (Exception e) {
					Log.d("EnvioDatops_8_error", e.getMessage());
				}

			} while (cursor.moveToNext());
		}
	}

	/**
	 * Returns true while the active network is connected or still connecting; with no active
	 * network getActiveNetworkInfo() gives null and the result is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	// clase timer cada x tiempo
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Each tick builds a new task because an AsyncTask instance can be executed only once.
			tarea1 = new MiTareaAsincrona();
			tarea1.execute();

		}

	}

	// Tarea Asíncrona
	private class MiTareaAsincrona extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// When offline the whole run is skipped, but true is still returned, so the
			// "finalizada" toast appears either way.
			if (isOnline()) {
				tareaLarga();

			}
			return true;
		}

		// Barra de progreso
		@Override
		protected void onProgressUpdate(Integer... values) {
			int progreso = values[0].intValue();

			pbarProgreso.setProgress(progreso);
		}

		@Override
		protected void onPreExecute() {
			// Poner la barra de progreso en 0
			pbarProgreso.setMax(100);
			pbarProgreso.setProgress(0);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result)
				Toast.makeText(visordeprecargue.this,
						"Sincronizacion finalizada!", Toast.LENGTH_SHORT)
						.show();

			pbarProgreso.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onCancelled() {
			Toast.makeText(visordeprecargue.this, "Tarea cancelada!",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops future timer runs; without this the timer thread would keep starting syncs after
		// the activity is gone.
		timer.cancel();
		super.onDestroy();
	}
}
