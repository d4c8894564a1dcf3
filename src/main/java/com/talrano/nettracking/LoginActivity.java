/*
 * Decides at start-up whether to show the login form or forward straight to smartsales, and
 * handles manual login. isOnline first probes a login server over HTTP. With no answer the form is
 * disabled behind a dialog. With an answer and no stored user, sincronizarDatos runs on a worker
 * thread behind a progress dialog. With a stored user, the saved row fills the static fields and a
 * non-empty route forwards to smartsales. The login button asks UserFunctions.loginUser for JSON,
 * keeps or clears the stored user per the checkbox, and forwards the same way.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	
	/**
	 * The onCreate body and the login click handler each declare a local DatabaseHandler also
	 * named db, which hides this field inside them.
	 */
	DbAdapter db;
	 static final int NOTIFICATION_ID = 1593;
	 static final int NOTIFICATION_ID2 = 1594;
	private MiTareaAsincrona tarea1;
	private MiTareaAsincrona_confirmaciondeentrega tarea20;
	public int NOTIFICATION_ID3 = 0;
	// UI elements
	EditText inputEmail;
	EditText inputPassword;
	public static String KEY_NAME = "name";
	public static String KEY_EMAIL = "email";
	/**
	 * Static, so the values outlive this activity instance; both the stored-user path and a
	 * successful server login overwrite them before they are copied into the smartsales intent.
	 */
	public static String usuario = null;
	public static String password = null;
	public static String codtienda = null;
	public static String modulos = null;
	public static String ruta = null;
	public static String rutaftp = null;
	public static String rutaapi = null;
	public static String bodegas = null;
	CheckBox chkrecuerdame;

	TextView loginErrorMsg;

	// Button Elements
	Button btnLogin;
	Button btnLinkToRegister;
	ArrayList<String> listaErrores = new ArrayList<String>();

	String versioninspeccion="2.2.1";

	// Class Constructor
	public LoginActivity() {
	}

	// onCreate Method
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		 // The device id is only shown in a toast, not sent anywhere here.
		 String android_id = Settings.Secure.getString(getContentResolver(),
			      Settings.Secure.ANDROID_ID);  
		 Toast toast3 = Toast.makeText(getApplicationContext(), "el Id del dispositivo es: " + android_id, Toast.LENGTH_SHORT);
	     toast3.show(); 
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		 // The stored-user count picks the branch below: zero means first run with
		 // synchronization, anything else means automatic login from the saved row.
		 int usuarios = db.getUsuarios();
		 Toast toast19 = Toast.makeText(getApplicationContext(), "usuarios "+usuarios, Toast.LENGTH_SHORT);
	      toast19.show();
		chkrecuerdame = (CheckBox) findViewById(R.id.chkrecuerdame);
		// Hidden but still enabled, and its checked state still decides below whether the login is
		// stored or the stored users are cleared.
		chkrecuerdame.setVisibility(android.view.View.INVISIBLE);
		// Importing all assets like buttons, text fields
		inputEmail = (EditText) findViewById(R.id.loginEmail);
		inputPassword = (EditText) findViewById(R.id.loginPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		loginErrorMsg = (TextView) findViewById(R.id.login_error);

		// A blocking HTTP round trip; any failure to read the server's reply counts as offline.
		Boolean cone=isOnline();
		// Offline start: inputs are disabled and the login button hidden, so the user can only
		// restart the app; the event is logged locally.
		if (cone== false){
			inputEmail.setEnabled(false);
			inputPassword.setEnabled(false);
			chkrecuerdame.setEnabled(false);
			btnLogin.setVisibility(android.view.View.INVISIBLE);
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Se\u00f1or Usuario");
			adb.setMessage("Usted ha iniciado sin conexion a internet, Activelo y reinicie la aplicaci\u00f3n.");
			adb.setPositiveButton("Acepto y entiendo", null);
			adb.show();
			db.addlog("Inicio de sesion sin internet", "", "");
		}else{
			if (usuarios==0){
				try{
					// Not cancelable, so the form stays blocked until the worker thread dismisses
					// it.
					final ProgressDialog myPd_ring = ProgressDialog.show(LoginActivity.this, "Sr Usuario",
							"Se esta cargado Por favor esperar..", true);
					myPd_ring.setCancelable(false);
					new Thread(new Runnable() {
						public void run() {
							try {
								// The server is probed again on the worker thread; any exception
								// from synchronization is swallowed so the dismiss below is still
								// reached.
								if (isOnline()==true){
									sincronizarDatos();
								}
							} catch (Exception e) {
							}
							myPd_ring.dismiss();
						}
					}).start();
					Log.d("salida" ,"sefue " );
				}catch (Exception e){
					Log.d("salida" ,"sefuecon error " );
				}
			}else{
				// Columns are read by position: 0 user, 1 password, 2 store code, 3 bodegas, 4
				// modulos, 5 route.
				Cursor cursor4=db.traerUsuario();
				Log.d("DBLista","2" );
				
				if (cursor4.moveToFirst()) {
					// Every row overwrites the static fields, so with several stored rows the last
					// one wins; an empty cursor skips all of this and leaves the login form
					// showing.
					do {
						Log.d("DBLis_yor",cursor4.getString(0).trim() );
						usuario=cursor4.getString(0).trim();
						password=cursor4.getString(1).trim();
						codtienda=cursor4.getString(2).trim();
						bodegas=cursor4.getString(3).trim();
						modulos=cursor4.getString(4).trim();
						ruta=cursor4.getString(5).trim();
						
					}while(cursor4.moveToNext());
					cursor4.close();
					// An empty stored route blocks automatic login, and dismissing the dialog
					// closes the activity.
					if (!ruta.equals("")){
						Intent i = new Intent(getApplicationContext(),
								smartsales.class);
						i.putExtra("LOGINUSER", usuario.toString().trim());
						i.putExtra("password",password.toString().trim());
						i.putExtra("codtienda", codtienda.toString().trim());
						i.putExtra("bodegas", bodegas.toString().trim());
						i.putExtra("modulos", modulos.toString().trim());
						i.putExtra("RUTA", ruta.toString().trim());
						startActivity(i);
						finish();
					}else{
						AlertDialog.Builder adb = new AlertDialog.Builder(this);
						adb.setTitle("Se\u00f1or Usuario");
						adb.setMessage("El usuario no tiene configuracion de rutas de acceso a servicios, por favor comunique se con el Administrador del Sistema.");
						adb.setPositiveButton("Acepto y entiendo", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						adb.show();
					}
				}			
			}
		}

		// Tapping the page background hides the soft keyboard.
		RelativeLayout relativeclic1 = (RelativeLayout) findViewById(R.id.pagina);
		relativeclic1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				quitarTeclado(v);
			}
		});
		
		// Login button Click Event
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d("Button", "Login");

				// Ask the server for the user's data
				UserFunctions userFunction = new UserFunctions();
				// Both inputs are trimmed before being sent, so surrounding spaces never reach the
				// server.
				JSONObject json = userFunction.loginUser(
						inputEmail.getText().toString().trim(), inputPassword
								.getText().toString().trim());
				// check for login response
				try {
					// Access is granted only when "existe" is present and its trimmed text equals
					// "SI" exactly; a missing key, null, "NO" or "si" all leave numero at 0.
					int numero = 0;
					if (json.isNull("existe") == true) {
						numero = 0;
					} else {
						numero = 0;
						if (json.getString("existe").toString().trim()
								.equals("SI")) {
							numero = 1;
						} else {
							numero = 0;
						}
					}
					Toast.makeText(getApplicationContext(),
							"valor accesos " + numero, Toast.LENGTH_LONG).show();
					if (numero == 0) {
						AlertDialog.Builder adb = new AlertDialog.Builder(
								LoginActivity.this);
						adb.setTitle("Se\u00f1or Usuario");
						adb.setMessage("Usuario no Existe, por favor validelo o valide que tenga conexion a Internet");
						adb.setPositiveButton("Acepto y entiendo", null);
						adb.show();

					} else {
						// getString throws JSONException when any of these keys is absent, which
						// jumps to the error dialog below before anything is stored or started.
						codtienda = json.getString("codtienda").toString()
								.trim();
						bodegas = json.getString("bodegas").toString().trim();
						modulos = json.getString("modulos").toString().trim();
						ruta = json.getString("ruta").toString().trim();
						DatabaseHandler db = new DatabaseHandler(
								getApplicationContext());
						// Checked: the typed credentials and the server's values are written
						// through addUsuarios; unchecked: limpiarUsuarios runs instead.
						if (chkrecuerdame.isChecked() == true) {
							
							Toast toast17 = Toast.makeText(getApplicationContext(), "graba recuerdeme ", Toast.LENGTH_LONG);
						      toast17.show();
							
							db.addUsuarios(inputEmail.getText().toString()
									.trim(), inputPassword.getText()
									.toString().trim(), "V", bodegas,codtienda,"nombre", bodegas, modulos, ruta.toString().trim(),"","");
						} else {

							db.limpiarUsuarios();
						}
						// The same rule as at start-up: smartsales opens only with a non-empty
						// route.
						if (!ruta.equals("")) {
							Intent i = new Intent(getApplicationContext(),
									smartsales.class);
							// Here the extras carry the typed credentials, not stored ones.
							i.putExtra("LOGINUSER", inputEmail.getText()
									.toString().trim());
							i.putExtra("password", inputPassword.getText()
									.toString().trim());
							i.putExtra("codtienda", codtienda.toString().trim());
							i.putExtra("bodegas", bodegas.toString().trim());
							i.putExtra("modulos", modulos.toString().trim());
							i.putExtra("RUTA", ruta.toString().trim());
							startActivity(i);

							finish();
						} else {
							AlertDialog.Builder adb = new AlertDialog.Builder(
									LoginActivity.this);
							adb.setTitle("Se\u00f1or Usuario");
							adb.setMessage("El usuario no tiene configuracion de rutas de acceso a servicios, por favor comunique se con el Administrador del Sistema.");
							adb.setPositiveButton("Acepto y entiendo", null);
							adb.show();
						}

					}

				} catch (JSONException e) {
					// Only JSON errors are caught here; the message includes the parser's text.
					AlertDialog.Builder adb = new AlertDialog.Builder(
							LoginActivity.this);
					adb.setTitle("Se\u00f1or Usuario");
					adb.setMessage("Se presenta un error en conexi\u00f3n Error: "
							+ e.getMessage().toString().trim()
							+ " \n\n  Por Favor comuniquese con la mesa de Ayuda o al Administrador de Sistemas");
					adb.setPositiveButton("OK", null);
					adb.show();
					e.printStackTrace();
				}

			}
		});

	}
	// Online when the login server answers; the answer is only printed
	public boolean isOnline() {
	    
	// getInputStream throws for HTTP error statuses such as 404 or 500, so those also make this
	// return false.
	HttpURLConnection urlConnection = null;
	try {
	        URL url = new URL("http://www.servicio-login.example/login_api/indexpdi.php");
			
			urlConnection = (HttpURLConnection) url.openConnection();
			InputStream in = urlConnection.getInputStream();

			InputStreamReader isw = new InputStreamReader(in);

			int data = isw.read();
			while (data != -1) {
			    char current = (char) data;
			    data = isw.read();
			    System.out.print(current);
			}
	} catch (Exception e) {
		return false;
	}finally {
        try {
            // Kept in its own try because urlConnection is still null when building the URL or
            // opening the connection failed.
            urlConnection.disconnect();
        } catch (Exception e) {
        }
    }
	return true;
	}
	private void sincronizarDatos() {
	}

	/**
	 * The background step probes the server and synchronizes only when it answers, and reports
	 * true in every case.
	 */
	private class MiTareaAsincrona extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			if (isOnline() == true) {
				sincronizarDatos();
			}
			return true;
		}

		@Override
		protected void onPreExecute() {
		}

		protected void onProgressUpdate(Integer... progreso) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}

	private class MiTareaAsincrona_confirmaciondeentrega extends
			AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			return true;
		}
	}


	private void quitarTeclado(View v) {
		// The token of the tapped view identifies the window whose keyboard is hidden; flag 0
		// requests no special hiding behaviour.
		InputMethodManager teclado = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		teclado.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

}
