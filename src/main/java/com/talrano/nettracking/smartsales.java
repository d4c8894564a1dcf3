/*
 * Hosts a WebView-based sales screen that loads a server page with the login extras, lets that
 * page call back into native code through a JavaScript bridge named "ok", and captures inspection
 * and profile photos with the camera. Profile photos go to an FTP server at once. Inspection
 * photos are recorded in the local DatabaseHandler and uploaded later by a Timer that starts an
 * AsyncTask every 30 seconds; that task walks the pending image rows, uploads each one and
 * confirms it through UserFunctions. A network location listener keeps the latest coordinates in
 * two string fields, which the bridge's ubicacion call sends.
 */
package com.talrano.nettracking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;
import org.json.JSONObject;

public class smartsales extends Activity {
	/**
	 * Created in onCreate and cancelled in onDestroy; while alive, each tick starts a fresh
	 * MiTareaAsincrona2.
	 */
	private Timer timer2;

	DbAdapter db;

	ArrayList<String> listaErrores = new ArrayList<String>();

	String versioninspeccion = "1.0.0";

	EditText RecibidoEn, RecibidoDe, Vin,  Observaciones;

	Button btnGrabar, btnLimpiar, btnCerrar, imprime,generarIngreso;

	CheckBox confirmo, confirmo2, c3;

    String vin = "";

    static final String[] DESCRIPCION = {"Afghanistan", "Albania", "Algeria", "American Samoa", "Andorra", "Angola",
            "Anguilla", "Antarctica", "Antigua and Barbuda", "Argentina", "Armenia", "Aruba", "Australia", "Austria",
            "Azerbaijan", "Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium", "Belize", "Benin", "Bermuda",
            "Bhutan", "Bolivia"};
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static String address = "00:11:22:33:44:55";

    public ArrayAdapter<String> aAdapter;
    public AutoCompleteTextView autoComplete;
    public List<String> suggest;
    public EditText dano;
    public EditText vinSalida;
    public String data;
    public TextView idserialfoto;

    String v_combustible;
    String v_descripcion;
    String v_gravedad;
    String v_impacto;
    String v_kms;
    String v_medidas;
    String v_observaciones;
    String v_origen;
    String v_responsable;
    String v_ubicacion;
    String v_usuario;
    String v_zonas;

    /**
     * Holds the whole action string from the last performClick call; onActivityResult uses it as
     * the inspection key for the local row and the server call.
     */
    private String idinspeccion = "";
    /**
     * Request codes passed to startActivityForResult: TAKE_PICTURE for a profile photo,
     * TAKE_PICTURE2 for an inspection photo, and SELECT_PICTURE for a gallery pick;
     * onActivityResult branches on these values.
     */
    private static int TAKE_PICTURE = 1;
    private static int TAKE_PICTURE2 = 3;
    /**
     * Counts completed camera captures in this activity instance; it is only shown in a toast and
     * is never reset.
     */
    private int nrofoto = 0;
    private static int SELECT_PICTURE = 2;
    
    /**
     * name is the absolute output file for the camera and name2 is the same path relative to
     * external storage, starting with "/"; both are set by performClick or performFoto before the
     * camera starts and are read again in onActivityResult.
     */
    String name;
    String name2;
    
    String campoaccion;
    private MiTareaAsincrona2 tarea2;

    
    private BluetoothAdapter btAdapter = null;
    private BluetoothSocket btSocket = null;
    private OutputStream outStream = null;
    
    private static final int REQUEST_ENABLE_BT = 1;
	String textmida;
	TextView nrofotos;
	
	ImageButton btn00Action;
	ImageButton btn01Action;
	
	TextView out;
	
	private ArrayAdapter<String> itemAdapter;
	private ArrayList<String> itemArrey;
	private ListView lvItem;

    private VideoView videoView;
    /**
     * Filled from the RUTA, LOGINUSER and password extras in onCreate and used to build the
     * WebView start address.
     */
    private String ruta = "";
    private String password = "";
    private String userid = "";
    
    /**
     * Written by MyLocationListener2 on each fix; they start empty, so an ubicacion call before
     * the first fix sends just ",".
     */
    private String xlatitud = ""; 
    private String xlongitud = "";
    
    
    CheckBox empa, sucio, sinmanual, sinmanualgarantia, sincontroles, sinllaves, proteccion;

    
    /**
     * Hashes the platform-default bytes of input and returns 32 lowercase hex characters.
     * BigInteger drops leading zero digits, so the loop pads them back: a digest whose first byte
     * is 0x0A gives a 31-character string, and one "0" is prepended. In this class it is only
     * applied to the current time in milliseconds to make photo file names unique.
     */
    public static String getMD5(String input) {
	    try {
	        
		    MessageDigest md = MessageDigest.getInstance("MD5");
	    	byte[] messageDigest = md.digest(input.getBytes());
	         
	        BigInteger number = new BigInteger(1, messageDigest); 
	        String hashtext = number.toString(16); 
	           
	        // Now we need to zero pad it if you actually want the full 32 chars.
	        while (hashtext.length() < 32) {
	            hashtext = "0" + hashtext;
	        }
	           
	        return hashtext;
	           
	    } catch (NoSuchAlgorithmException e) {
	        // MessageDigest would only throw here if the runtime had no MD5 provider; it is
	        // rethrown unchecked so callers need no try block.
	        throw new RuntimeException(e);
	    }
	}

	@SuppressLint("SetJavaScriptEnabled") @Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.tab_smartsales);

	    // The first run comes 3 seconds after creation and the next every 30 seconds at a fixed
	    // rate. Runs happen on the Timer's own thread, which is why each one hands the network
	    // work to an AsyncTask.
	    timer2 = new Timer();
	    timer2.scheduleAtFixedRate(new MyTimerTask2(), 3000, 30000);

	     String androidId = Settings.Secure.getString(getContentResolver(),
                 Settings.Secure.ANDROID_ID);
	     Toast toast3 =
         Toast.makeText(getApplicationContext(),
                 "el Id del dispositivo es (2): " + androidId , Toast.LENGTH_SHORT);

		 toast3.show();

         // Clears the local image cache at every start of this screen; the boolean result is only
         // shown to the user.
         DatabaseHandler db = new DatabaseHandler(getApplicationContext());
         boolean inicio = db.resetImagenes();
	     Toast toast4 =
         Toast.makeText(getApplicationContext(),
                 "Reinicio Cache: " + inicio , Toast.LENGTH_SHORT);

		 toast4.show();

         LocationManager mlocManager=null;
         LocationListener mlocListener;
         mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
         mlocListener = new MyLocationListener2();
        ((MyLocationListener2) mlocListener).setMainActivity(this);
         // Asks the network provider for updates with zero minimum time and distance, so every fix
         // it delivers reaches MyLocationListener2.
         mlocManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0,(LocationListener) mlocListener);
        
        videoView = (VideoView) findViewById(R.id.videoView2);
        videoView.setVisibility(View.INVISIBLE);
        
        // Configuramos el boton
        final Button btnCerrar = (Button)findViewById(R.id.btnCerrar);
        // Hidden at start; its click hides both the video view and itself, and any exception there
        // is swallowed.
        btnCerrar.setVisibility(View.INVISIBLE);
        btnCerrar.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                try {
                   videoView.setVisibility(View.INVISIBLE);
                   btnCerrar.setVisibility(View.INVISIBLE);
                } catch (Exception e) { }
             }
             });
        
        final WebView myWebView = (WebView) findViewById(R.id.webView3);
        myWebView.setWebViewClient(new WebViewClient(){
        		
        		@Override 
                public void onReceivedError(WebView view, int errorCode, 
                        String description, String failingUrl) { 
        			smartsales.this.finish();
					Intent u = new Intent(getApplicationContext(), LoginActivity.class);
					u.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString().trim());
					u.putExtra("password", getIntent().getSerializableExtra("password").toString().trim());
					u.putExtra("codtienda", getIntent().getSerializableExtra("codtienda").toString().trim());
					u.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString().trim());
					u.putExtra("modulos", getIntent().getSerializableExtra("modulos").toString().trim());
					u.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString().trim());
					startActivity(u);
        			    
                 }
    		
        });
        
        myWebView.getSettings().setJavaScriptEnabled(true);
        // Every public method of this anonymous object is exposed to page scripts under the name
        // "ok", for example ok.firmadealer(doc, dealer). Script calls arrive off the UI thread,
        // which is why the methods that touch dialogs or views wrap their work in runOnUiThread.
        myWebView.addJavascriptInterface(new Object() {
      	
        	 // The four firma* methods differ only in the "tipo" extra (dealer, receptor, entrega,
        	 // conductor). Each one shows a dialog with documento and concesionario joined, then
        	 // starts CaptureSignatureActivity right away without waiting for the dialog's button.
        	 public void firmadealer(final String documento, final String concesionario) {
        		 runOnUiThread(new Runnable() { public void run() {
        		 
        		 final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(smartsales.this);
				    adb.setTitle("!!Importante");
				    adb.setMessage(documento+concesionario);   
				    adb.setPositiveButton ("Acepto", null);                                     
				    adb.show();
        		 
				    
				    Intent i = new Intent(getApplicationContext(),		CaptureSignatureActivity.class);
        		    i.putExtra("tipo", "dealer");
        		    i.putExtra("documento", documento);
        		    i.putExtra("concesionario", concesionario);
        		    i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
        		    startActivity(i);
        		 }});
        	 }
        	 
        	 public void firmareceptor(final String documento, final String concesionario) {
				    runOnUiThread(new Runnable() { public void run() {
        		 
				    final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(smartsales.this);
				    adb.setTitle("!!Importante");
				    adb.setMessage(documento+concesionario);   
				    adb.setPositiveButton ("Acepto", null);                                     
				    adb.show();
        		 
				    
				    Intent p = new Intent(getApplicationContext(),		CaptureSignatureActivity.class);
				    p.putExtra("tipo", "receptor");
				    p.putExtra("documento", documento);
				    p.putExtra("concesionario", concesionario);
				    p.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
				    startActivity(p);
				    }});
        	 }
        	 
        	 public void firmaentrega(final String documento, final String concesionario) {
				    runOnUiThread(new Runnable() { public void run() {
        		 
				    final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(smartsales.this);
				    adb.setTitle("!!Importante");
				    adb.setMessage(documento+concesionario);   
				    adb.setPositiveButton ("Acepto", null);                                     
				    adb.show();
        		 
				    
				    Intent i = new Intent(getApplicationContext(),		CaptureSignatureActivity.class);
				    i.putExtra("tipo", "entrega");
				    i.putExtra("documento", documento);
				    i.putExtra("concesionario", concesionario);
				    i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
				    startActivity(i);
				    }});
        	 }
        	 
        	 public void firmaconductor(final String documento, final String concesionario) {
				    runOnUiThread(new Runnable() { public void run() {
        		 
				    final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(smartsales.this);
				    adb.setTitle("!!Importante");
				    adb.setMessage(documento+concesionario);   
				    adb.setPositiveButton ("Acepto", null);                                     
				    adb.show();
        		 
				    
				    Intent i = new Intent(getApplicationContext(),		CaptureSignatureActivity.class);
				    i.putExtra("tipo", "conductor");
				    i.putExtra("documento", documento);
				    i.putExtra("concesionario", concesionario);
				    i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
				    startActivity(i);
				    }});
        	 }
        	 
        	 public void mensaje(final String mensaje) {
        		 runOnUiThread(new Runnable() { public void run() {
        		 
        		 final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(smartsales.this);
				    adb.setTitle("!!Importante");
				    adb.setMessage(mensaje);   
				    adb.setPositiveButton ("Acepto", null);                                     
				    adb.show();
        		 
        		 }});
        	 }
        	 
        	 
        	 
        	 // Re-uploads one image by file name on the UI thread. The name is resolved under
        	 // external storage through archivoEnBase, so a name that resolves outside that
        	 // directory fails with an IOException and shows Error 282. When the device is
        	 // offline, Error 280 is shown and nothing is sent.
        	 public void reenviar(final String imageEnviar){
                 runOnUiThread(new Runnable() { public void run() {
                 final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(smartsales.this);
                 FTPClient ftpClient = new FTPClient();
                 BufferedInputStream buffIn = null;
                 try
                 {
                     if(isOnline())
                     {
                         // isOnline is checked first because it does a full HTTP fetch; only then
                         // is the FTP session opened.
                         String arxiu =  archivoEnBase(Environment.getExternalStorageDirectory(), imageEnviar.trim()).getPath();

                         ftpClient.connect(InetAddress.getByName("ftp.servidor.example"));
                         ftpClient.login("FTP_USER", "FTP_PASSWORD");
                         
                         ftpClient.setDataTimeout(300);
                         
                         System.out.println("status :: "+ ftpClient.getStatus());
                            
                         ftpClient.changeWorkingDirectory("sitio2/nuevositio/calidadimagenes/vines");

                         ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                         
                         Log.d("click imagen", arxiu);
                         
                         buffIn = new BufferedInputStream(new FileInputStream(arxiu));
                         ftpClient.setConnectTimeout(300);
                         ftpClient.enterLocalPassiveMode();
                         // The remote file name is the trimmed name as given, with no leading
                         // character stripped, unlike the uploads in tareaLarga2 and
                         // onActivityResult, which drop a leading "/".
                         boolean result = ftpClient.storeFile(imageEnviar.trim().trim(), buffIn);
                         buffIn.close();
                                
                         ftpClient.logout();
                         ftpClient.disconnect();
                            
                         if(result)
                         {
                             adb.setTitle("Enviado");
                             adb.setMessage("Se ha enviado la Foto con Exito , revise en 1 minuto aprox");
                             adb.setPositiveButton("Acepto", null);
                             adb.show();

                            }else{
                                    adb.setTitle("Error 281");
                                    adb.setMessage("No Se ha enviado la foto verifique si es el dispositivo, o si existe en la memoria interna");
                                    adb.setPositiveButton ("Acepto", null);
                                    adb.show();
                            }
                            }
                            else
                            {
                                adb.setTitle("Error 280");
                                adb.setMessage("No esta en Linea, verifique conexion de red");
                                adb.setPositiveButton ("Acepto", null);
                                adb.show();
                            }
	        	 }catch(IOException e1){
	        		 // The stream and connection are closed here as well, because an exception can
	        		 // leave either one open before the normal close calls run.
	        		 try { if (buffIn != null) buffIn.close(); } catch (IOException e2) { }
	        		 try { if (ftpClient.isConnected()) ftpClient.disconnect(); } catch (IOException e2) { }
	        		 adb.setTitle("Error 282");
                     adb.setMessage("No Se ha enviado la foto verifique si es el dispositivo, o si existe en la memoria interna");
                     adb.setPositiveButton ("Acepto", null);
                     adb.show();
	        	 }catch(Exception e){
	        		 adb.setTitle("Error 283");
                     adb.setMessage("No Se ha enviado la foto verifique si es el dispositivo, o si existe en la memoria interna");
                     adb.setPositiveButton ("Acepto", null);
                     adb.show();
	        	 }
        		
        	 
                 }});
        	 }
        	 
        	 
        	 // Sends the current coordinates as "latitude,longitude" with the LOGINUSER extra
        	 // through UserFunctions.ubicaciongps on the UI thread. A "realizado" value of "SI"
        	 // selects the first dialog; any other value, or a JSON error, selects the error
        	 // dialog. A missing "realizado" key shows nothing.
        	 public void ubicacion(final String accion){
        		 runOnUiThread(new Runnable() { public void run() {
        		 final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(smartsales.this);
     			
     			 UserFunctions userFunction = new UserFunctions();
     			 JSONObject json4 = userFunction.ubicaciongps(xlatitud.trim()+","+xlongitud.trim(), getIntent().getSerializableExtra("LOGINUSER").toString().trim());
     			 try {
						if (!json4.isNull("realizado")) {
							if (json4.getString("realizado").toString().trim().equals("SI")){
							     adb.setTitle("!!Importante");
							     adb.setMessage("Se ha cambiado la foto de su perfil, por favor cierre sesión y vuelva ingresar");
							     adb.setPositiveButton("Acepto", null);
							     adb.show();										     		         	
							} else {
								 adb.setTitle("Error");
							     adb.setMessage("No Se ha cambiado la foto de su perfil, comuniquese con el Administrador del Sistema");
							     adb.setPositiveButton("Acepto", null);
							     adb.show();
		
							}
						}
     	   		 } catch (JSONException e1) {
     	   			 adb.setTitle("Error");
				     adb.setMessage("No Se ha cambiado la foto de su perfil, comuniquese con el Administrador del Sistema");
				     adb.setPositiveButton("Acepto", null);
				     adb.show();
	   		     }
             	 
        		 }});
        	 }
        	 
        	 public void waze(String accion){ 
        	 }
        	 
        	 public void vibra(String mensaje)
        	 {
        		 // Vibrates for 500 milliseconds; the mensaje argument is not used.
        		 Vibrator iv = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
 		    	 iv.vibrate(500);
        	 }
        		
        	 public void loadidl(String idserial){
        	 }
        	 
        	 // Starts LoginActivity with no extras and then finishes this screen.
        	 public void cerrar(String accion){ 
        		 Intent i = new Intent(getApplicationContext(), LoginActivity.class);
     			 startActivity(i);
     			 smartsales.this.finish();
        	 }
        	 
        	 public void visorimagenes(){
        		 Intent i = new Intent(getApplicationContext(), visoraverias.class);
    			 startActivity(i);
        	 }
        	 
        	 // Starts another installed app through its launcher intent, looked up by a fixed
        	 // package name; if that package is not installed the intent is null and nothing
        	 // happens.
        	 public void chevystar(String accion){
			        	PackageManager manager = getPackageManager();
			            Intent i = manager.getLaunchIntentForPackage("com.roadtrack.rtmobile");
			            if (i != null) {
			                startActivity(i);
			            }
        	 }
        	 
			 public void video (String accion) {
			  
            	 
   	         }
         	 
			 // Only stores the certification row locally through DatabaseHandler.addCertificacion;
			 // sending it to the server is done by tareaLargaCertificacion.
			 public void certificacion (String idcertificacion, String Vin, String fila, String posicion, String user) {
			  
				 DatabaseHandler db = new DatabaseHandler(getApplicationContext());
            	 Log.d("click idcertificacion",idcertificacion);
            	 Log.d("click Vin",Vin);
            	 Log.d("click fila",fila);
            	 Log.d("click posicion",posicion);
            	 Log.d("click v_usuario",user);
            	 
            	 db.addCertificacion(idcertificacion, Vin, fila, posicion, user);
			 }
	    	 
			 
			 // Starts the camera for an inspection photo. The action must contain at least two
			 // "XX" separators, because the third part becomes part of the file name. For example,
			 // "7XXabcXXVIN1" gives name2 "/imginspVIN1_<md5>.jpg", and the file is written to
			 // external storage under the upper-cased name2. The result arrives in
			 // onActivityResult with TAKE_PICTURE2.
			 public void performClick (String accion) {
				 
				    v_usuario = accion;
	            	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	            	
	            	Calendar cal = Calendar.getInstance();
	            	
	            	String vinbus[] =  accion.toString().split("XX");
	            	
	            	campoaccion = accion;
		            
					// The MD5 of the current milliseconds makes two captures of the same VIN get
					// different names.
					name2 = "/imginsp"+vinbus[2].toString().trim()+"_"+getMD5(String.valueOf(System.currentTimeMillis()))+".jpg";
					
					idinspeccion = accion.toString().trim(); 
					
					// Only the absolute path is upper-cased here. onActivityResult stores
					// name2.toUpperCase() in the database, and tareaLarga2 later rebuilds the same
					// upper-case path from that row.
					name       = Environment.getExternalStorageDirectory()+name2.toUpperCase();
	 
	
					RadioButton  radFull=(RadioButton)findViewById(R.id.radbtnFull);
	
					RadioButton  radGall=(RadioButton)findViewById(R.id.radbtnGall);
									
						Intent intent= new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						
						Uri output= Uri.fromFile(new File(name));
						intent.putExtra(MediaStore.EXTRA_OUTPUT, output);		
						startActivityForResult(intent, TAKE_PICTURE2);
						
							   
	    	 }
			
			 // Starts the camera for a profile photo named "/fotoperfil<accion>_<md5>.jpg",
			 // without upper-casing. accion is also kept in v_usuario, which onActivityResult
			 // sends to cambiofoto after the upload.
			 public void performFoto (String accion) {
				 
				v_usuario = accion;
				    
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	            	
				Calendar cal = Calendar.getInstance();
	            	
				name2 = "/fotoperfil"+accion.toString().trim()+"_"+getMD5(String.valueOf(System.currentTimeMillis()))+".jpg";
	            	
					
				name       = Environment.getExternalStorageDirectory()+name2;
	 
	
				RadioButton  radFull=(RadioButton)findViewById(R.id.radbtnFull);
	
				RadioButton  radGall=(RadioButton)findViewById(R.id.radbtnGall);
									
				Intent intent= new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						
				Uri output= Uri.fromFile(new File(name));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, output);		
				startActivityForResult(intent, TAKE_PICTURE);
						
							   
			 }
        		
        }, "ok");
         // These three extras must be present, or toString throws a NullPointerException and
         // onCreate fails.
         ruta = getIntent().getSerializableExtra("RUTA").toString().trim();
         userid = getIntent().getSerializableExtra("LOGINUSER").toString().trim();
         password = getIntent().getSerializableExtra("password").toString().trim();
        myWebView.stopLoading();
   	 	myWebView.clearCache(true);
      	// Builds R?movil=SI&userid=U&password=P from the RUTA, user and password extras, each
      	// trimmed. The log line after it repeats the address without the password.
      	myWebView.loadUrl(ruta.toString().trim()+"?movil=SI&userid="+userid.toString().trim()+"&password="+password.toString().trim());
      	Log.d("click cadena",ruta.toString()+"?movil=SI&userid="+getIntent().getSerializableExtra("LOGINUSER").toString().trim());
       
   	
        /* 
			Oculta el video al tocar la vista web
		*/        
        myWebView.setOnClickListener(new View.OnClickListener() {
			        @Override
			            public void onClick(View v) {
			        		quitarTeclado(v);
			            }
			     });
    
	}
	
	@Override 
	public void onBackPressed(){ 
		return;
	} 

	/**
	 * Runs one sync pass off the UI thread. The isOnline check here skips the whole pass when
	 * offline, and tareaLarga2 checks again for each image. The result is always true, and the
	 * callbacks only log.
	 */
	private class MiTareaAsincrona2 extends AsyncTask<Void,Integer,Boolean> {
	    @Override
	    protected Boolean doInBackground(Void... params) {
	    	 if(isOnline())
	         {
	    		 Log.d("click inicio tarealarga", "Conectando");
	    		 tareaLarga2();
	         }

	        return true;
	    }

	    protected void onProgressUpdate(Integer... valores) {
	        Log.d("click inicio tarealarga", "Progreso");
	    }

	    protected void onPreExecute() {
	        Log.d("click inicio tarealarga", "Antes De");
	    }

	    protected void onPostExecute(Boolean result) {
	        Log.d("click inicio tarealarga", "Despues De");
	    }

	    @Override
	    protected void onCancelled() {
	        Log.d("click inicio tarealarga", "Cancelado");
	    }
	    
	    
	}
	
	
    @SuppressLint("SimpleDateFormat") 
	private void tareaLarga2()
    {
    	  
  	  
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");		
	  Calendar c = Calendar.getInstance();
	  Log.d("click ing 5 tarealarga", "Conectando");
	  UserFunctions userFunction = new UserFunctions();
      DatabaseHandler db = new DatabaseHandler(getApplicationContext());
      String androidId = Settings.Secure.getString(getContentResolver(),
              Settings.Secure.ANDROID_ID);
      // Columns used from each row: 0 is the path relative to external storage starting with "/",
      // 1 is the VIN, and 5 is the sent flag, which is only logged.
      Cursor cursor2 = db.traerInspeccionesimagenes();
      if (cursor2.moveToFirst()) {
          do {
        	  String imageEnviar  = cursor2.getString(0).trim();
        	  String vin  = cursor2.getString(1).trim();
        	  String enviado  = cursor2.getString(5).trim();
        	  
    		  Log.d("click 1", imageEnviar.toString().trim());
    		  Log.d("click 2", vin.toString().trim());
    		  Log.d("click 5", enviado.toString().trim());
        	  
    		  FTPClient ftpClient = new FTPClient();
    		  BufferedInputStream buffIn = null;
    		  try{
                  // Checked for every row, and each check is a full HTTP fetch, so a long queue
                  // makes many extra requests.
                  if(isOnline())
                  {
                	  Log.d("click Entro 1", vin.toString().trim());
	                  ftpClient.connect(InetAddress.getByName("ftp.servidor.example"));
	                  ftpClient.login("FTP_USER", "FTP_PASSWORD");
	                  
	                  ftpClient.setDataTimeout(300);
	                  
	                  System.out.println("status :: "+ ftpClient.getStatus());
	                     
	                  ftpClient.changeWorkingDirectory("sitio2/nuevositio/calidadimagenes/vines");
	
	                  ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
	                  
	                  String arxiu =  Environment.getExternalStorageDirectory()+imageEnviar.trim();
	                  Log.d("click imagen", arxiu);
	                  
	                  buffIn = new BufferedInputStream(new FileInputStream(arxiu));
	                  ftpClient.setConnectTimeout(300);
	                  ftpClient.enterLocalPassiveMode();
	                  // substring(1) drops the leading "/", so "/IMGINSPVIN1_AB.JPG" is stored
	                  // remotely as "IMGINSPVIN1_AB.JPG"; the same stripped name is sent to
	                  // updateimageninspeccion.
	                  boolean result = ftpClient.storeFile(imageEnviar.trim().substring(1).trim(), buffIn);
	                  buffIn.close();
	                         
	                  ftpClient.logout();
	                  ftpClient.disconnect();
	                     
	                  if(result)
	                  {
	                              	  
		                  try
		                  {
		                	  // The local sent mark is written as soon as FTP reports success. The
		                	  // second mark, actInspeccionimagen, is written only when the server
		                	  // answers "realizado" = "SI", so a row can have the first mark
		                	  // without the second.
		                	  db.actInspeccionimagenenv(vin.trim(), imageEnviar.trim());
			                  JSONObject json4 = userFunction.updateimageninspeccion(imageEnviar.trim().substring(1).trim(), vin);
				              if (!json4.isNull("realizado")) {
				            	if (json4.getString("realizado").toString().trim().equals("SI")) {
					            	 db.actInspeccionimagen(vin.trim(), imageEnviar.trim());
					            	 Log.d("click OK FTP", "Actualizado Vin Con Exito "+imageEnviar.trim().substring(1).trim());
				 				}else{
				 					 Log.d("click Err001", "Se produjo un Error en el envio de la fotos por favor valida su conexion , permisos de FTP a Trazabilidad , o comuniquese con la mesa de Ayuda Cod (01).");
				 				}
				              }
		                  }
		                  catch(JSONException e)
		                  {
		                	  Log.d("click Err002", "Se produjo un Error en el envio de la fotos por favor valida su conexion , permisos de FTP a Trazabilidad , o comuniquese con la mesa de Ayuda Cod(02)."+e.getMessage());
		  				 }
	                      
	                  }
	                  else
	                  {
	                      Log.d("click Err003", "Se produjo un Error en el envio de la fotos por favor valida su conexion , permisos de FTP a Trazabilidad , o comuniquese con la mesa de Ayuda Cod(02).");
	                  }
      		  	  }
              }
              catch(IOException e)
              {
            	  // Closes whatever the failed attempt left open, so the next row starts with a
            	  // new client and stream.
            	  try { if (buffIn != null) buffIn.close(); } catch (IOException e2) { }
            	  try { if (ftpClient.isConnected()) ftpClient.disconnect(); } catch (IOException e2) { }
            	  Log.d("click Err004", "Se produjo un Error en el envio de la fotos por favor valida su conexion , permisos de FTP a Trazabilidad , o comuniquese con la mesa de Ayuda Cod(04)."+e.getMessage());
              }
    		  catch (Exception e)
    		  {
           	   Log.d("click Err005", "Se produjo un Error en el envio de la fotos por favor valida su conexion , permisos de FTP a Trazabilidad , o comuniquese con la mesa de Ayuda Cod(04)."+e.getMessage());
    		  }        		  
        			
      }while(cursor2.moveToNext());		
 
     }	
      
      
      // Columns used from each row: 0 is the VIN, 1 is the image count, and 2 is the VIN id. The
      // row is marked as reported only when the reply's "envio" is "SI". Any exception, including
      // a missing column or a network error, is printed and the next row is tried.
      Cursor cursor3 = db.traerInspeccionesnroimagenes();
      if (cursor3.moveToFirst()) {
          do {
        	  
        	  String vin = cursor3.getString(0).trim();
        	  String nroimagenes  = cursor3.getString(1).trim();
        	  String idvin  = cursor3.getString(2).trim();
    		  Log.d("vin nro imagenes", vin);
    		  Log.d("nro imagenes", nroimagenes);
    		  try {
      			   
    			   JSONObject json_nro = userFunction.insertarNroImagen(vin, nroimagenes.trim(), androidId, idvin);
    			   if (json_nro.optString("envio").trim().equals("SI"))
	    			   db.actInspeccionimagennro(vin.trim(), nroimagenes.trim());
    			   
      		  } catch(Exception e){
      			  	e.printStackTrace();
      		  }
    	  
            }while(cursor3.moveToNext());		
        } 
    }
    
    
    @SuppressLint("SimpleDateFormat") 
	private void tareaLargaCertificacion()
    {

      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");		
	  Calendar c = Calendar.getInstance();
	  Log.d("click ing 5 tarealarga", "Conectando");
      String androidId = Settings.Secure.getString(getContentResolver(),
              Settings.Secure.ANDROID_ID);
	  UserFunctions userFunction = new UserFunctions();
      DatabaseHandler db = new DatabaseHandler(getApplicationContext());
             
      Cursor cursor2 = db.traerCertificacionesTrazabilidad();
      if (cursor2.moveToFirst()) {
          do {
        	  if(isOnline())
              {
              
            	  
        		  Log.d("click 0", cursor2.getString(0).trim());
             	  Log.d("click 1", cursor2.getString(1).trim());
             	  Log.d("click 2", cursor2.getString(2).trim());
             	  Log.d("click 3", cursor2.getString(3).trim());
             	  Log.d("click 4", cursor2.getString(4).trim());
             	  Log.d("click 5", cursor2.getString(5).trim());
        	  
        	  
                	  String fecha  = cursor2.getString(0).trim();
                	  String usuario  = cursor2.getString(1).trim();
                	  String vin  = cursor2.getString(2).trim();
                	  String idcertificacion  = cursor2.getString(3).trim();
                	  String fila  = cursor2.getString(4).trim();
      	        	  String posicion  = cursor2.getString(5).trim();
      	        	  
      	    		  Log.d("click 1", fecha.toString().trim());
      	    		  Log.d("click 2", usuario.toString().trim());
      	    		  Log.d("click 3", vin.toString().trim());
      	    		  Log.d("click 4", idcertificacion.toString().trim());
      	    		  Log.d("click 5", fila.toString().trim());
      	    		  Log.d("click 6", posicion.toString().trim());
      	    		  
      	    		  try{
      	                 	                  	  
      	                	  Log.d("click Entro 1", vin.toString().trim());
     	                  
		      	              JSONObject json4 = userFunction.actualizaCetificacion(fecha.toString().trim(),usuario.toString().trim(),
		      	            		vin.toString().trim(),idcertificacion.toString().trim(),fila.toString().trim(),posicion.toString().trim());
							  if (json4.isNull("realizado")) {
								  Log.d("click 7", "No actualizar" +json4.toString());
		      	        	  } else {
		      	        		if (json4.getString("realizado").toString().trim().equals("SI")) {
		      	        			Log.d("click 7", "actualizar");
		      	        			db.actCertificacion(vin.trim(), idcertificacion.trim());
		      	        		}
		      	        		
		      	        	}
     	               
      	              } catch(JSONException e){
		                  
		            	  Toast toast2 =
		              				 Toast.makeText(getApplicationContext(),
		              						 "Se produjo un Error en el envio de la fotos por favor valida su conexion , permisos de FTP a Trazabilidad , o comuniquese con la mesa de Ayuda Cod(02)." , Toast.LENGTH_LONG);
		        	   	 		  toast2.show(); 
			  				  
		  				 }
        	
              }
        	  
        	  
          } while(cursor2.moveToNext());		
       
            
         }	
         
         
    }
    
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode,int resultCode,Intent data){  
		 // With EXTRA_OUTPUT set, the photo is written to the file, so the upload and registration
		 // branch below runs only when the returned intent is null. A non-null intent carrying a
		 // "data" thumbnail only puts that thumbnail on imgView.
		 if(requestCode==TAKE_PICTURE2 && resultCode==RESULT_OK){
			 if (data != null)
			    {
			        if (data.hasExtra("data"))
			        {
			            ImageView iv = (ImageView)findViewById(R.id.imgView);
			            iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));
			        }
			    } else {
			    	ImageView iv = new ImageView(this);
			        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			    	Calendar cal = Calendar.getInstance();
			    	nrofoto = nrofoto + 1;
			 
						// The instance initializer connects as soon as the object is built; the
						// scan of name2 is requested once the connection is up, and the connection
						// is closed when that scan completes.
						MediaScannerConnectionClient mediaScannerConClient = new MediaScannerConnectionClient(){
			            	 private MediaScannerConnection msc = null;
			            	 { msc = new MediaScannerConnection(smartsales.this.getApplicationContext(), this); msc.connect();}
			            	 public void onMediaScannerConnected() {
			            	 msc.scanFile(name2, null);
			            	 }
			            	 public void onScanCompleted(String path, Uri uri) {
			            	  msc.disconnect();
			            	 }
			        };
	 
					 try {
						DatabaseHandler db = new DatabaseHandler(getApplicationContext());
						// The local row gets the upper-cased relative name; the actual FTP upload
						// is left to the next tareaLarga2 pass. The server is told the same name
						// without its leading "/", together with the inspection key and the device
						// id.
						db.addInspeccionImage(idinspeccion.toString().trim() , name2.toUpperCase().toString(), "", "", "");
						UserFunctions userFunction = new UserFunctions();
						String androidId = Settings.Secure.getString(getContentResolver(),
					               Settings.Secure.ANDROID_ID);
						JSONObject json4 = userFunction.agregarimageninspeccion(name2.toUpperCase().trim().substring(1).trim(), idinspeccion, androidId.trim());

							// Three outcomes: a reply with no "realizado" key or a JSON error
							// shows an error dialog, "SI" shows the added file name, and any other
							// value shows the generic error.
							if (json4.isNull("realizado")) {
								final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
							    adb.setTitle("!!Importante");
							    adb.setMessage("Se produjo un Error en el cargue de la foto de Inspeccion");   
							    adb.setPositiveButton ("Comuniquese con la mesa de Ayuda.", null);                                     
							    adb.show();
			    			 } else {
			    				 if (json4.getString("realizado").toString().trim().equals("SI")) {
			    					 
					    			 final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
								     adb.setTitle("!!Importante");
								     adb.setMessage("Se ha agregado la Foto: "+name2.trim().substring(1).trim());   
								     adb.setPositiveButton ("Acepto", null);                                     
								     adb.show();
		    					    
		    			 } else {
		    				 final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
							    adb.setTitle("Error");
							    adb.setMessage("Se produjo un Error en el cargue de la foto de Inspeccion");
							    adb.setPositiveButton ("Acepto", null);                                     
							    adb.show();
		    			 }
		                	
		    			 }
					} catch (JSONException e1) {
						final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
					    adb.setTitle("Error");
					    adb.setMessage("Se produjo un Error en el cargue de la foto de Inspeccion");
					    adb.setPositiveButton ("Acepto", null);                                     
					    adb.show();
					}
	 
 	                  
			    }
	 
	 
			 
		 }
		 
		 // A profile photo is uploaded immediately on this thread, in active FTP mode with an 800
		 // ms data timeout, under name2 without its leading "/". After the upload, cambiofoto is
		 // called with that name and v_usuario, whatever storeFile returned.
		 if(requestCode==TAKE_PICTURE && resultCode==RESULT_OK){
			    if (data != null)
			    {
			        if (data.hasExtra("data"))
			        {
			            ImageView iv = (ImageView)findViewById(R.id.imgView);
			            iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));
			        }
			    } else {
			    	ImageView iv = new ImageView(this);
			        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			    	Calendar cal = Calendar.getInstance();
			    	nrofoto = nrofoto + 1;
			    	Toast toast11 =
		                    Toast.makeText(getApplicationContext(),
		                            "Foto Numero:: " + Integer.toString(nrofoto)+name2.toUpperCase().toString() , Toast.LENGTH_LONG);
					 
		                toast11.show();
			        
			 
						MediaScannerConnectionClient mediaScannerConClient = new MediaScannerConnectionClient(){
			            	 private MediaScannerConnection msc = null;
			            	 { msc = new MediaScannerConnection(smartsales.this.getApplicationContext(), this); msc.connect();}
			            	 public void onMediaScannerConnected() {
			            	 msc.scanFile(name2, null);
			            	 }
			            	 public void onScanCompleted(String path, Uri uri) {
			            	  msc.disconnect();
			            	 }
			        };
	 
							
			        FTPClient ftpClient = new FTPClient();
			        BufferedInputStream buffIn = null;
			        try {
			        	  	
			                  ftpClient.connect(InetAddress.getByName("ftp.servidor.example"));
			                  ftpClient.login("FTP_USER", "FTP_PASSWORD");
			                  
			                  ftpClient.setDataTimeout(800);
			                  
			                  System.out.println("status :: "+ ftpClient.getStatus());
			                     
			                  ftpClient.changeWorkingDirectory("sitio2/nuevositio/calidadimagenes/vines");
			
			                  ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			                  
			                  String arxiu =  Environment.getExternalStorageDirectory()+name2.trim();
			                  Log.d("click imagen", arxiu);
			                  
			                  buffIn = new BufferedInputStream(new FileInputStream(arxiu));
			                  ftpClient.setConnectTimeout(300);
			                  ftpClient.enterLocalActiveMode();
			                  boolean result = ftpClient.storeFile(name2.trim().substring(1).trim(), buffIn);
			                  buffIn.close();
			                         
			                  ftpClient.logout();
			                  ftpClient.disconnect();
			                  
			                  UserFunctions userFunction = new UserFunctions();
	    					  JSONObject json4 = userFunction.cambiofoto(name2.trim().substring(1).trim(), v_usuario);
	    					     try {
									if (!json4.isNull("realizado")) {
										if (json4.getString("realizado").toString().trim().equals("SI")){
										     final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
										     adb.setTitle("!!Importante");
										     adb.setMessage("Se ha cambiado la foto de su perfil, por favor cierre sesión y vuelva ingresar");
										     adb.setPositiveButton("Acepto", null);
										     adb.show();										     		         	
										} else {
										     final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
										     adb.setTitle("Error");
										     adb.setMessage("No Se ha cambiado la foto de su perfil, comuniquese con el Administrador del Sistema");
										     adb.setPositiveButton("Acepto", null);
										     adb.show();
					
										}
									}
				         	   		 } catch (JSONException e1) {
				         	   			 final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
									     adb.setTitle("Error");
									     adb.setMessage("No Se ha cambiado la foto de su perfil, comuniquese con el Administrador del Sistema");
									     adb.setPositiveButton("Acepto", null);
									     adb.show();
					         	   }
				         			     
			                 
			  		       
			        } catch (IOException e1) {
			        		// Cleanup mirrors the bridge upload; the dialog shows the exception
			        		// message, so e1.getMessage() must be non-null for trim to succeed.
			        		try { if (buffIn != null) buffIn.close(); } catch (IOException e2) { }
			        		try { if (ftpClient.isConnected()) ftpClient.disconnect(); } catch (IOException e2) { }
			        		final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
							adb.setTitle("!!Importante0");
							adb.setMessage(e1.getMessage().trim());
							adb.setPositiveButton ("Acepto", null);                                     
							adb.show();
							Log.d("click 2 por java io ",e1.getMessage());
			        }
			 
			    }
	 
	 
			 
			} else if(requestCode==SELECT_PICTURE && resultCode==RESULT_OK){
			    // Decodes the picked image from its content URI and shows it on imgView; an
			    // IOException is ignored and the view keeps its previous image.
			    Uri selectedImage = data.getData();
			    InputStream is;
			    try {
			        is = getContentResolver().openInputStream(selectedImage);
			        BufferedInputStream bis = new BufferedInputStream(is);
			        Bitmap bitmap = BitmapFactory.decodeStream(bis);
			        bis.close();
			        ImageView iv = (ImageView)findViewById(R.id.imgView);
			        iv.setImageBitmap(bitmap);          
			    } catch (IOException e) {
			    }

        }
    }

	/**
	 * Despite its name, only hides the video view; it is called when the web view is tapped.
	 */
	private void quitarTeclado(View v)
	{
		videoView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resolves nombre under base and rejects it if its canonical path leaves base. The trailing
	 * separator matters: with base "/sdcard", a name resolving to "/sdcard2/x" would match a bare
	 * prefix test, but it fails against "/sdcard/". A name such as "../x" resolves to "/x" and
	 * throws FileNotFoundException.
	 */
	private static File archivoEnBase(File base, String nombre) throws IOException
	{
		File archivo = new File(base, nombre);
		String rutaBase = base.getCanonicalPath();
		if (!rutaBase.endsWith(File.separator)) {
			rutaBase = rutaBase + File.separator;
		}
		if (!archivo.getCanonicalPath().startsWith(rutaBase)) {
			throw new FileNotFoundException(nombre);
		}
		return archivo;
	}
	
	/**
	 * Writes the outer activity's coordinate fields directly rather than through mainActivity,
	 * which is stored but not read in the methods shown.
	 */
	public class MyLocationListener2 implements LocationListener 
	{

		

		 smartsales mainActivity;
		
		 public smartsales getMainActivity() {
		  return mainActivity;
		 }

		 public void setMainActivity(smartsales mainActivity) {
		  this.mainActivity = mainActivity;
		 }

		@Override
		public void onLocationChanged(Location loc) {
			
			
			try{
	         	xlatitud = String.valueOf(loc.getLatitude());
	         	xlongitud = String.valueOf(loc.getLongitude());
	        }catch(Exception ee)
	        {
	        }
		}

		
		@Override
		public void onProviderEnabled(String provider) {
			Log.d("click gps", "enabled");		
		}
	
		/**
		 * Tells the user to turn location back on. If the dialog cannot be shown, for example
		 * after the window is gone, a new instance of this screen is started and this one
		 * finishes.
		 */
		@Override
		public void onProviderDisabled(String provider) {
			
			try
			 {
				Log.d("click gps", "disabled");
				final android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(smartsales.this);
				adb.setTitle("Señor Usuario");
				adb.setMessage("Usted ha iniciado sin conexion GPS, Activelo para poder continuar");
				adb.setPositiveButton ("Acepto y entiendo", null);                                     
				adb.show();
				
		     } catch (Exception e) 
		     {
		    	 Intent i = new Intent(getApplicationContext(), smartsales.class);
				 startActivity(i);
				 smartsales.this.finish();
		     }
			
		}
	
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d("click gps", "cambio status");
		}
		
	}
	
	/**
	 * Fetches a fixed public web page and reads the whole response, printing each character, to
	 * decide whether the device is online. Any exception from the fetch marks the device offline
	 * and disconnects. A clean read disconnects and returns true. It does network I/O, so every
	 * caller pays a full page load.
	 */
	public boolean isOnline() {
	    boolean toRet = true;

	    HttpURLConnection urlc = null;
	    try {
	        URL url = new URL("http://www.google.com");
	        urlc = (HttpURLConnection) url.openConnection();
	        InputStream in = urlc.getInputStream();
	        InputStreamReader isw = new InputStreamReader(in);
	        int data = isw.read();
	        while (data != -1) {
	            char current = (char) data;
	            data = isw.read();
	            System.out.print(current);
	        }
	    } catch (Exception e) {
	        toRet = false;
	        try {
	            urlc.disconnect();
	        } catch (Exception e1) {
	            // sin conexion abierta se asume en linea
	            return true;
	        }
	        return toRet;
	    } catch (Throwable t) {
	        try {
	            urlc.disconnect();
	        } catch (Exception e1) {}
	        // Errors that are not Exceptions are rethrown after the connection is closed.
	        throw t;
	    }
	    try {
	        urlc.disconnect();
	    } catch (Exception e) {}

	    return toRet;
	}
	
	  /**
	   * Each timer tick replaces tarea2 with a new task, so the field only ever refers to the
	   * latest task started.
	   */
	  class MyTimerTask2 extends TimerTask {
		    
		    public void run() {
		     
		    		  tarea2 = new MiTareaAsincrona2();
		              tarea2.execute();
				
			       }
	  }
	 
	
	@Override
	protected void onDestroy() {
		// Stops future timer ticks before the activity is torn down; a sync task that has already
		// started is not cancelled here.
		timer2.cancel();
		super.onDestroy();
	}
}
