/*
 * Drives a vehicle-reception inspection screen: a VIN is typed or picked from server suggestions,
 * an embedded web page calls back through a JavaScript bridge to take photos or open signature
 * screens, and spinners and checkboxes feed inspections saved through DatabaseHandler. Spinner
 * listeners fill the v_ fields that the save handlers read. The photo button sets name and name2
 * before onActivityResult records the file, and nrofoto counts photos until generarIngreso stores
 * and resets it. Two timers started in onCreate run background tasks that send pending inspections
 * hourly and upload pending photos every ten seconds, and onDestroy cancels both.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen whose state lives in fields shared by the click handlers, the activity-result
 * callback and the background sending tasks; every view lookup assumes the
 * tab_recepcionvehiculoscolision layout set in onCreate.
 */
public class recepcion_vehiculos_colision extends Activity {
	  private static final int REQUEST_ENABLE_BT = 1;
	  static final String[] DESCRIPCION = new String [] {
	    "Afghanistan", "Albania", "Algeria", "American Samoa", "Andorra", 
	    "Angola", "Anguilla", "Antarctica", "Antigua and Barbuda", "Argentina", 
	    "Armenia", "Aruba", "Australia", "Austria", "Azerbaijan", "Bahrain", 
	    "Bangladesh", "Barbados", "Belarus", "Belgium", 
	    "Belize", "Benin", "Bermuda", "Bhutan", "Bolivia"};
	public String data;
	/**
	 * Each v_ value is the text of the current item of one spinner, written by the listeners set
	 * in rellenarListViewdescripciones and read when an inspection is saved; each stays null until
	 * its spinner reports a selection.
	 */
	String v_descripcion,v_gravedad,v_impacto,v_combustible,v_kms,v_origen,v_responsable,v_medidas,v_zonas,v_ubicacion;
	EditText Vin,RecibidoDe,RecibidoEn,Observaciones;
	/**
	 * Both fields are bound to the same view, R.id.codconductor, so every read of dano returns the
	 * text typed as the VIN.
	 */
	public EditText vinSalida,dano;
	ImageButton btn00Action,btn01Action;
	Button btnGrabar,btnLimpiar,imprime,generarIngreso;
	TextView out;
	TextView nrofotos;
	/**
	 * Holds the serial that the web page passes to performClick; onActivityResult uses its text as
	 * the key under which each captured photo is recorded.
	 */
	public TextView idserialfoto;
	/**
	 * Suggestion list for the VIN autocomplete; getJson replaces it only after a successful
	 * search, so a failed or short query shows the previous list again.
	 */
	public List<String> suggest;
	String textmida;
	public ArrayAdapter<String> aAdapter;
	public AutoCompleteTextView autoComplete;
	CheckBox confirmo,confirmo2,sinllaves,sinmanual,sincontroles,sinmanualgarantia,sucio,empa,c3,proteccion;
	private ListView lvItem;
	private ArrayAdapter<String> itemAdapter;
	private ArrayList<String> itemArrey;
	public boolean watch = true; 
	/**
	 * Background tasks append status messages while onPostExecute clears the list on the UI
	 * thread, so the list is wrapped to make each single call synchronized.
	 */
	List<String> listaErrores = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Request codes passed to startActivityForResult; onActivityResult branches on them to tell a
	 * camera capture (1) from a gallery pick (2).
	 */
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 2;
	DbAdapter db;
	/**
	 * Sent along with every inspection in tareaLarga so the server receives the form version.
	 */
	String versioninspeccion="2.1.8";
	/**
	 * Set to the VIN part of a chosen autocomplete suggestion and cleared when the record viewer
	 * is opened.
	 */
	String vin="";
	/**
	 * Photos taken for the current vehicle: incremented in onActivityResult, written by
	 * addnroimagenes and reset to zero in the generarIngreso handler.
	 */
	private int nrofoto=0;
	private static String address ="00:1D:DF:87:12:AF";
	private BluetoothAdapter btAdapter = null;
	private BluetoothSocket btSocket = null;
	private OutputStream outStream = null;
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * name is the absolute path the camera writes to, and name2 is the slash-prefixed file name
	 * stored in the database. Both are set by the photo button and read when the result comes
	 * back, so a second click before the result arrives overwrites them.
	 */
	private String name = "";
	private String name2 = "";
	/**
	 * Latest task started by each timer; a new instance replaces the reference on every tick,
	 * because an AsyncTask instance can be executed only once.
	 */
	private MiTareaAsincrona tarea1;
	private MiTareaAsincrona2 tarea2;
	/**
	 * Kept so onDestroy can cancel the schedules started in onCreate.
	 */
	private Timer timer;
	private Timer timer2;
	/**
	 * Converts a checkbox state into the "SI"/"NO" strings that addInspeccion stores for each
	 * missing-item and condition flag.
	 */
	public static String verificacheck(CheckBox combo){
    	String valor="NO";
            if(combo.isChecked()){
                valor="SI"; 
        }
        return valor;
    
    }
	
	/**
	 * Returns the MD5 digest of the string as 32 lowercase hex digits; the photo button feeds it
	 * the current time in milliseconds to build a file name.
	 */
	public static String getMD5(String input) {
	    try {
	            MessageDigest md = MessageDigest.getInstance("MD5");
	            byte[] messageDigest = md.digest(input.getBytes());        
	            // Signum 1 makes the 16 digest bytes a non-negative number, so toString(16) never
	            // yields a minus sign.
	            BigInteger number = new BigInteger(1, messageDigest);
	            String hashtext = number.toString(16);
	            // BigInteger drops leading zeros: a digest starting with byte 0x0A gives 31
	            // digits, and one "0" is prepended to restore the fixed width.
	            while (hashtext.length() < 32) {
	                hashtext = "0" + hashtext;
	            }
	            return hashtext;
	        } catch (NoSuchAlgorithmException e) {
	            // The checked exception is rethrown unchecked so callers need no try block.
	            throw new RuntimeException(e);
	        }
	    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_recepcionvehiculoscolision);
		
		 // Camera button; it is hidden or shown as the form moves between steps and is also
		 // clicked programmatically by the web page bridge.
		 btn00Action = (ImageButton) findViewById(R.id.ImageButton00);
		 idserialfoto = (TextView) findViewById(R.id.idserial);
		 // vinSalida is the VIN field the handlers read; the same lookup is repeated at several
		 // places and always resolves to this view.
		 vinSalida = (EditText) this.findViewById(R.id.codconductor); 
		 dano = (EditText) this.findViewById(R.id.codconductor); 
		 lvItem = (ListView) this.findViewById(R.id.listaContenido);
		 // The list shown in lvItem is this ArrayList wrapped by itemAdapter, so handlers edit
		 // itemArrey or the adapter and then call notifyDataSetChanged to refresh the rows.
		 itemArrey = new ArrayList<String>();
		 itemArrey.clear();
		 TextView titulo = (TextView) this.findViewById(R.id.titulo);
		 titulo.setText("Recepcion Vehiculo");
		 itemAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,itemArrey);
		 lvItem.setAdapter(itemAdapter);
		 Log.d("paso", "paso0");
		 final Button btnAdicionar = (Button) this.findViewById(R.id.btnAdicionar);
		 final Button btnSi = (Button) this.findViewById(R.id.btn_si);
		 final Button btnNo = (Button) this.findViewById(R.id.btn_no);
		 final Button btnGrabar= (Button) this.findViewById(R.id.btnGrabar);
		 final Button generarIngreso = (Button) this.findViewById(R.id.generarIngreso);
		 // This local shadows the nrofotos field; only the on-screen label is set to "0" here.
		 TextView nrofotos = (TextView) this.findViewById(R.id.nrofotos);
		 nrofotos.setText("0");
		 nrofoto=0;
		 Log.d("paso", "paso1");
		
		 // The add button appears only while the confirmo checkbox is checked; see its listener
		 // below.
		 btnAdicionar.setVisibility(View.INVISIBLE);
	     Vin = (EditText) this.findViewById(R.id.autoCompleteTextView1);        
	     RecibidoDe = (EditText) this.findViewById(R.id.EditText02);             
	     RecibidoEn = (EditText) this.findViewById(R.id.EditText03);             
	     Observaciones = (EditText) this.findViewById(R.id.txtObservacion);
	     final EditText inspeccion= (EditText) this.findViewById(R.id.inspeccion);
	     confirmo  = (CheckBox) findViewById(R.id.confirmo); 
	     confirmo2  = (CheckBox) findViewById(R.id.confirmo2); 
	     sinmanual = (CheckBox) findViewById(R.id.sinmanuales);         
	     sinmanualgarantia  = (CheckBox) findViewById(R.id.sinmanualesgarantia); 
	     sinllaves  = (CheckBox) findViewById(R.id.sinllaves); 
	     sincontroles  = (CheckBox) findViewById(R.id.sincontroles); 
	     sucio  = (CheckBox) findViewById(R.id.sucio); 
	     empa  = (CheckBox) findViewById(R.id.empa); 
	     c3  = (CheckBox) findViewById(R.id.C3); 
	     proteccion  = (CheckBox) findViewById(R.id.proteccion); 
	     //actualizala lista
	     Timer timer = new Timer();         
	     // The first run comes after 1,200,000 ms (20 minutes), then one every 3,600,000 ms (one
	     // hour). MyTimerTask runs on the timer's own thread and starts a MiTareaAsincrona that
	     // sends the pending inspections.
	     Toast toast1 = Toast.makeText(this,"Servicio envio datos creado ...", Toast.LENGTH_LONG);
	     toast1.show();
	     timer.scheduleAtFixedRate(new MyTimerTask(), 1200000, 3600000);
	     this.timer = timer;
	     //actualizalista de imagenes
	     Timer timer2 = new Timer();
	     // Photo upload schedule: first run after 10 s, then one every 10 s, each tick starting a
	     // MiTareaAsincrona2.
	     Toast toast2 = Toast.makeText(this,"Servicio envio imagenes creado ...", Toast.LENGTH_LONG);
	     toast2.show();
	     timer2.scheduleAtFixedRate(new MyTimerTask2(),10000,10000);
	     this.timer2 = timer2;
	     final Button btnVerifica=(Button) findViewById(R.id.btn_verificaenvio);
	     // The verify button and the second confirmation box start hidden; confirmo2 is also
	     // unchecked so its listener's hidden state matches.
	     btnVerifica.setVisibility(View.INVISIBLE);
	     confirmo2.setVisibility(View.INVISIBLE);
	     confirmo2.setChecked(false);
	       //web_view  inicio
	     WebView  myWebView= (WebView) this.findViewById(R.id.webView3);
		  // A plain WebViewClient keeps page navigation inside this view instead of handing links
		  // to a browser.
		  myWebView.setWebViewClient(new WebViewClient());
		  WebSettings webSettings = myWebView.getSettings(); 
	        webSettings.setJavaScriptEnabled(true);
	        // The object is exposed to page scripts under the name "ok"; bridge calls arrive off
	        // the UI thread, which is why performClick posts its view work with runOnUiThread.
	        myWebView.addJavascriptInterface(new Object(){
	     		 // Opens the collision signature screen for the serial the page passes, forwarding
	     		 // the logged-in user from the LOGINUSER extra.
	     		 @SuppressWarnings("unused")
				public void performFirma(String accion) {
	     				Intent i = new Intent(getApplicationContext(), firmaColision.class);
	     				i.putExtra("idserial",accion);
	     				i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
					    
	     				startActivity(i);
	     			
	     		 }
	         // Clicks the camera button first and then stores the serial. Both steps run in one
	         // UI-thread runnable, so idserialfoto is set before the camera result can reach
	         // onActivityResult.
	         @SuppressWarnings("unused")
			public void performClick(final String accion) {
	         	Log.d("click ing ", accion);
	         	runOnUiThread(new Runnable() {
	         	public void run() {
	         	btn00Action.callOnClick();
	         	idserialfoto = (TextView) findViewById(R.id.idserial);
	    	 	idserialfoto.setText(accion);
	         	}
	         	});
		}
	     }, "ok");	        
		  // The page is loaded with the trimmed LOGINUSER extra as user id; a missing extra makes
		  // toString throw here.
		  myWebView.loadUrl("https://portal.example/browser_recepcion_vehiculo.php?movil=SI&user_id="+getIntent().getSerializableExtra("LOGINUSER").toString().trim());
	    
		 //verifica si envio la informacion a firma 
		 btnVerifica.setOnClickListener(new View.OnClickListener() {

			    // Logs the visit, opens the confirmed-VIN verification screen with the current VIN
			    // as the "remesa" extra, and closes this screen.
			    public void onClick(View v) {
			    	 Log.d("Button", "Envio a firma");
			    	    DatabaseHandler db = new DatabaseHandler (getApplicationContext());	
			    	    db.addlog("Ingresa a verificar datos inspeccion vehiculos ",getIntent().getSerializableExtra("LOGINUSER").toString(),vinSalida.getText().toString().trim());
		 	            Intent i = new Intent(getApplicationContext(), verificacion_vines_confirmados_inspeccion.class);
		 	            i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
		 	            i.putExtra("remesa",vinSalida.getText().toString().trim());    	       	           
		 	           startActivity(i);
		 	           finish();
		 	    	 	
				    }
				});
		 
		 confirmo2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 
			  // Checking shows the yes/no buttons and the camera button, clears the observations
			  // and locks the VIN field so the VIN cannot change mid-inspection. Unchecking hides
			  // the buttons and unlocks the field; the damage question label stays visible in both
			  // branches.
			  @Override
			  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
				  final TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
			         if (isChecked) {
			        	 ltieneaverias.setVisibility(View.VISIBLE);
			        	 btnSi.setVisibility(View.VISIBLE);
						 btnNo.setVisibility(View.VISIBLE);
						 Observaciones.setText("");
						 vinSalida.setEnabled(false);
						 btn00Action.setVisibility(View.VISIBLE);
			         }else{
			        	 ltieneaverias.setVisibility(View.VISIBLE);
			        	 btnSi.setVisibility(View.INVISIBLE);
						 btnNo.setVisibility(View.INVISIBLE);
						 vinSalida.setEnabled(true);
			         }
			    
			  }
			 });	 
		 
		 confirmo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 
			  @Override
			  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
			         // Gates the add button on the confirmation checkbox, so a damage entry is
			         // saved only after explicit confirmation.
			         if (isChecked) {
			        	 btnAdicionar.setVisibility(View.VISIBLE);       	
			         }else{
			        	 btnAdicionar.setVisibility(View.INVISIBLE);
			        	
			         }
			    
			  }
			 });	 
		 
		    final View.OnClickListener generarIngresoListener = new View.OnClickListener() {

			    // Closes the current vehicle. It hides and resets the form, stores how many photos
			    // were taken, and warns when an inspection marked "SI" has no photos. It then
			    // clears the VIN and thumbnails, resets the counter and immediately starts a send
			    // of pending inspections.
			    public void onClick(View v) {
			        generarIngreso.setVisibility(View.INVISIBLE); 	    
			       	TextView idvin= (TextView) findViewById(R.id.idvin);
			       	TextView patioprod = (TextView) findViewById(R.id.patioprod);
					Integer textlength=vinSalida.getText().length();
					String vinbus;
					// An 18-character entry keeps characters 2 to 18, because substring(1, 18) is
					// 17 characters; any other length is used as typed. The same rule is repeated
					// in the no-damage and add handlers.
					if (textlength.equals(18))
					{
						vinbus=vinSalida.getText().toString().substring(1, 18);
					}else{
						vinbus=vinSalida.getText().toString();
					}
			       	 TextView ModeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
			       	 TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
			       	 confirmo2.setVisibility(View.INVISIBLE);
			       	confirmo2.setChecked(false);
			       	 btnSi.setVisibility(View.INVISIBLE);
			       	 btnNo.setVisibility(View.INVISIBLE);
			       	 TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
			    	 ltieneaverias.setVisibility(View.INVISIBLE);
			    	 ListView listaAverias= (ListView) findViewById(R.id.listaContenido);
			    	 TextView l1 = (TextView) findViewById(R.id.l1);
			    	 TextView l2 = (TextView) findViewById(R.id.l2);
			    	 TextView l3 = (TextView) findViewById(R.id.l3);
			    	 TextView l4 = (TextView) findViewById(R.id.l4);
			    	 TextView l5 = (TextView) findViewById(R.id.l5);
			    	 TextView l6 = (TextView) findViewById(R.id.l6);
			    	 TextView l7 = (TextView) findViewById(R.id.l7);
			    	 TextView l8 = (TextView) findViewById(R.id.l8);
			    	 TextView lfaltantes = (TextView) findViewById(R.id.lfaltantes);
			    	 l3.setVisibility(View.INVISIBLE);
	                 l4.setVisibility(View.INVISIBLE);
                     l6.setVisibility(View.INVISIBLE);
                     l7.setVisibility(View.INVISIBLE);
                     l8.setVisibility(View.INVISIBLE);
			    	 Observaciones.setVisibility(View.INVISIBLE);
			    	 listaAverias.setVisibility(View.INVISIBLE);
			    	 empa.setChecked(false);
			    	 c3.setChecked(false);
			    	 proteccion.setChecked(false);
			    	 sucio.setChecked(false);
			    	 sincontroles.setChecked(false);
			    	 sinmanual.setChecked(false);
			         sinmanualgarantia.setChecked(false);
			         sinllaves.setChecked(false);
			         patioprod.setText("");
					btnVerifica.setVisibility(View.INVISIBLE);	
			         final Spinner spinner1=(Spinner) findViewById(R.id.spinner1);
						final Spinner Spinner01=(Spinner) findViewById(R.id.Spinner01);
						final Spinner Spinner02=(Spinner) findViewById(R.id.Spinner02);
						final Spinner medidas=(Spinner) findViewById(R.id.Spinner03);
						final Spinner combustible=(Spinner) findViewById(R.id.Spinner04);
						final Spinner kms=(Spinner) findViewById(R.id.Spinner05);
						final Spinner zonas=(Spinner) findViewById(R.id.Spinner06);
						final Spinner origen=(Spinner) findViewById(R.id.Spinner07);
						final Spinner Responsable=(Spinner) findViewById(R.id.Spinner08);
						origen.setVisibility(View.INVISIBLE);
						Responsable.setVisibility(View.INVISIBLE);
						zonas.setVisibility(View.INVISIBLE);
						medidas.setVisibility(View.INVISIBLE);
						spinner1.setVisibility(View.INVISIBLE);
						Spinner01.setVisibility(View.INVISIBLE);
						Spinner02.setVisibility(View.INVISIBLE);
						ltieneaverias.setVisibility(View.INVISIBLE);
						itemAdapter.clear();
						itemAdapter.notifyDataSetChanged();
						// The count must be written before nrofoto is reset further down; it is
						// keyed by the VIN and the idvin label text.
						DatabaseHandler db = new DatabaseHandler (getApplicationContext());
						 db.addnroimagenes(vinbus.toString().trim(),Integer.toString(nrofoto),idvin.getText().toString().trim());
						Toast toast1 = Toast.makeText(getApplicationContext(),"Numero de Fotos :: " + Integer.toString(nrofoto) , Toast.LENGTH_LONG);
				        toast1.show();
				        // inspeccion holds "SI" after the yes button and "NO" after the no button;
				        // the string comparison with "0" is true only when nrofoto is zero.
				        if (inspeccion.getText().toString().equals("SI")&& Integer.toString(nrofoto).equals("0")  )
			        	{
				        	  final AlertDialog.Builder adb = new AlertDialog.Builder(recepcion_vehiculos_colision.this);
					            adb.setTitle("Vin Inspeccionado ");
					            adb.setMessage("En la inspeccion no se tomaron fotos ");
					            adb.setPositiveButton("Volver", null);
					            adb.show();
				    		    // Besides the dialog, a message with code "3" is sent through
				    		    // UserFunctions for the VIN so the record can be completed by
				    		    // hand.
				    		    UserFunctions userFunction = new UserFunctions();
						    	userFunction.enviar_mensaje(vinSalida.getText().toString().trim(), "Para actualizar manualmente en preingreso", "sin Dato",getIntent().getSerializableExtra("LOGINUSER").toString(),"3");
			        	}
				        ModeloReferencia.setText("");
				        patioaingresar.setText("");
					 	idvin.setText("");
					 	TextView statusVin = (TextView) findViewById(R.id.statusVin);
					 	statusVin.setText("");
					 	btn00Action.setVisibility(View.INVISIBLE);
					 	// Removes the photo thumbnails that onActivityResult added for this
					 	// vehicle.
					 	LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
					 	vf.clearChildFocus(v);
					 	vf.clearFocus();
					 	vf.removeAllViews();
					 	vinSalida.setText("");
					 	vinSalida.setEnabled(true);
					 	vinSalida.requestFocus();
			        	// Resetting here starts the count at zero for the next VIN; tarea1 then
			        	// pushes the inspections saved for this vehicle without waiting for the
			        	// hourly timer.
			        	nrofoto=0;
			        	tarea1 = new MiTareaAsincrona();
						tarea1.execute();
			    }
			    
			};
			generarIngreso.setOnClickListener(generarIngresoListener);
		    	
			final View.OnClickListener sinsiListener = new View.OnClickListener() {

			    // Answer "yes, has damage": shows every damage field, list and spinner and marks
			    // the inspection "SI", so the close step later expects photos.
			    public void onClick(View v) {
			        confirmo2.setVisibility(View.INVISIBLE);	    
			        confirmo2.setChecked(false);
			       	 btnSi.setVisibility(View.INVISIBLE);
			       	 btnNo.setVisibility(View.INVISIBLE);
			       	 TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
			    	 ltieneaverias.setVisibility(View.INVISIBLE);
			    	 ListView listaAverias= (ListView) findViewById(R.id.listaContenido);
			    	 TextView l1 = (TextView) findViewById(R.id.l1);
			    	 TextView l2 = (TextView) findViewById(R.id.l2);
			    	 TextView l3 = (TextView) findViewById(R.id.l3);
			    	 TextView l4 = (TextView) findViewById(R.id.l4);
			    	 TextView l5 = (TextView) findViewById(R.id.l5);
			    	 TextView l6 = (TextView) findViewById(R.id.l6);
			    	 TextView l7 = (TextView) findViewById(R.id.l7);
			    	 TextView l8 = (TextView) findViewById(R.id.l8);
			    	 TextView lfaltantes = (TextView) findViewById(R.id.lfaltantes);
			    	 l3.setVisibility(View.VISIBLE);
	                 l4.setVisibility(View.VISIBLE);
                     l6.setVisibility(View.VISIBLE);
                     l7.setVisibility(View.VISIBLE);
                     l8.setVisibility(View.VISIBLE);
                     lfaltantes.setVisibility(View.VISIBLE);
                     lvItem.setVisibility(View.VISIBLE);
                     RecibidoDe.setVisibility(View.VISIBLE);
            		 RecibidoEn.setVisibility(View.VISIBLE);
            		 Observaciones.setVisibility(View.VISIBLE);
            		 sincontroles.setVisibility(View.VISIBLE);
            		 sinllaves.setVisibility(View.VISIBLE);
            		 sinmanual.setVisibility(View.VISIBLE);
        				sinmanualgarantia.setVisibility(View.VISIBLE);
        				sucio.setVisibility(View.VISIBLE);
        				empa.setVisibility(View.VISIBLE);
        				c3.setVisibility(View.VISIBLE);
        				proteccion.setVisibility(View.VISIBLE);
								final Spinner spinner1=(Spinner) findViewById(R.id.spinner1);
								final Spinner Spinner01=(Spinner) findViewById(R.id.Spinner01);
								final Spinner Spinner02=(Spinner) findViewById(R.id.Spinner02);
								final Spinner medidas=(Spinner) findViewById(R.id.Spinner03);
								final Spinner combustible=(Spinner) findViewById(R.id.Spinner04);
								final Spinner kms=(Spinner) findViewById(R.id.Spinner05);
								final Spinner zonas=(Spinner) findViewById(R.id.Spinner06);
								final Spinner origen=(Spinner) findViewById(R.id.Spinner07);
								final Spinner Responsable=(Spinner) findViewById(R.id.Spinner08);
								kms.setVisibility(View.VISIBLE);
								medidas.setVisibility(View.VISIBLE);
								zonas.setVisibility(View.VISIBLE);
								origen.setVisibility(View.VISIBLE);
								Responsable.setVisibility(View.VISIBLE);
								combustible.setVisibility(View.VISIBLE);
								spinner1.setVisibility(View.VISIBLE);
								Spinner01.setVisibility(View.VISIBLE);
								Spinner02.setVisibility(View.VISIBLE);
								ltieneaverias.setVisibility(View.INVISIBLE);
								inspeccion.setText("SI");
			    }
			    
			};
			btnSi.setOnClickListener(sinsiListener);
			final View.OnClickListener sinnoListener = new View.OnClickListener() {

			    // Answer "no damage": hides the damage fields, shows the close button, marks the
			    // inspection "NO" and stores a single inspection with "XX" in the description,
			    // severity and impact slots. Fuel and mileage come from v_combustible and v_kms,
			    // so those spinners must already have reported a selection.
			    public void onClick(View v) {
			        confirmo2.setVisibility(View.INVISIBLE);
			        confirmo2.setChecked(false);
			       	btnSi.setVisibility(View.INVISIBLE);
			       	 btnNo.setVisibility(View.INVISIBLE);
			    	 final TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
			    	 final ListView listaAverias= (ListView) findViewById(R.id.listaContenido);
			    	 ltieneaverias.setVisibility(View.INVISIBLE);
			    	 TextView l1 = (TextView) findViewById(R.id.l1);
			    	 TextView l2 = (TextView) findViewById(R.id.l2);
			    	 TextView l3 = (TextView) findViewById(R.id.l3);
			    	 TextView l4 = (TextView) findViewById(R.id.l4);
			    	 TextView l5 = (TextView) findViewById(R.id.l5);
			    	 TextView l6 = (TextView) findViewById(R.id.l6);
			    	 TextView l7 = (TextView) findViewById(R.id.l7);
			    	 TextView l8 = (TextView) findViewById(R.id.l8);
			    	 TextView lfaltantes = (TextView) findViewById(R.id.lfaltantes);
			    	
			    	 lfaltantes.setVisibility(View.INVISIBLE);
                     lvItem.setVisibility(View.INVISIBLE);
                     l6.setVisibility(View.INVISIBLE);
                     l7.setVisibility(View.INVISIBLE);
                     l8.setVisibility(View.INVISIBLE);
			    	 ltieneaverias.setVisibility(View.INVISIBLE);
			    	Observaciones.setVisibility(View.INVISIBLE);
			    	final Spinner spinner1=(Spinner) findViewById(R.id.spinner1);
					final Spinner Spinner01=(Spinner) findViewById(R.id.Spinner01);
					final Spinner Spinner02=(Spinner) findViewById(R.id.Spinner02);
					final Spinner medidas=(Spinner) findViewById(R.id.Spinner03);
					final Spinner zonas=(Spinner) findViewById(R.id.Spinner06);
					final Spinner combustible=(Spinner) findViewById(R.id.Spinner04);
					final Spinner kms=(Spinner) findViewById(R.id.Spinner05);
					final Spinner origen=(Spinner) findViewById(R.id.Spinner07);
					final Spinner responsable=(Spinner) findViewById(R.id.Spinner08);
					final TextView idvin= (TextView) findViewById(R.id.idvin);
					zonas.setVisibility(View.INVISIBLE);
					medidas.setVisibility(View.INVISIBLE);
					spinner1.setVisibility(View.INVISIBLE);
					Spinner01.setVisibility(View.INVISIBLE);
					Spinner02.setVisibility(View.INVISIBLE);
					generarIngreso.setVisibility(View.VISIBLE);
					inspeccion.setText("NO");
					Integer textlength=vinSalida.getText().length();
					String vinbus;
					if (textlength.equals(18))
					{
						vinbus=vinSalida.getText().toString().substring(1, 18);
					}else{
						vinbus=vinSalida.getText().toString();
					}
					//crea una inspeccion sin averias
					Log.d("click ing 4.8 tarealarga","enviando");
					DatabaseHandler db = new DatabaseHandler (getApplicationContext());
					 // The argument order must match addInspeccion: damage text, VIN, idvin,
					 // received-from, received-at, description, severity, impact, observations,
					 // user, then the checkbox flags and spinner values. Empty strings fill the
					 // measure, zone, origin and responsible slots.
					 db.addInspeccion(
							dano.getText().toString(),
							vinbus.toString().trim(),
							idvin.getText().toString().trim(),
							RecibidoDe.getText().toString(),
							 RecibidoEn.getText().toString(),
							"XX",
	                		"XX",
	                		"XX",
	                		"Inspeccion sin Averias encontradas",
	                		getIntent().getSerializableExtra("LOGINUSER").toString(),//usuario
	                		verificacheck(sinmanual),	                		
	                		verificacheck(sinllaves),
	                		verificacheck (sincontroles),
	                		verificacheck (sucio),
	                		verificacheck (sinmanualgarantia),
	                		"",
	                		v_combustible.toString().trim(),
	                		v_kms.toString().trim(),
	                		verificacheck (empa),
	                		verificacheck (c3),
	                		"",//zonas
	                		"",//origen
	                		"",//responsable
	                		"","","NO",verificacheck (proteccion)
							 );
					
					Log.d("i-ing 4.9","enviando");
					Toast toast3 = Toast.makeText(getApplicationContext(),  "Se ha agregado inspeccion:" + v_descripcion, Toast.LENGTH_LONG);
					toast3.show();
					vinSalida.setFocusable(true);
			    }
			};
			
			btnNo.setOnClickListener(sinnoListener);
			final View.OnClickListener adicionarListener = new View.OnClickListener() {

			    // Saves one damage entry: logs the inputs, rejects an empty trimmed VIN with a
			    // toast, and otherwise stores the entry with every spinner value and updates the
			    // form for the next step.
			    public void onClick(View v) {
			        Log.d("Button", "GrabarInspeccion");	        
			        Log.d("GrabarDatos", vinSalida.getText().toString());
			        	Log.d("GrabarDatos", RecibidoDe.getText().toString());
			        	Log.d("GrabarDatos", RecibidoEn.getText().toString());
			        	Log.d("GrabarDatos", v_descripcion.toString());
			        	Log.d("GrabarDatos", v_gravedad.toString());
			        	Log.d("GrabarDatos", v_impacto.toString());
			        	Log.d("GrabarDatos", Observaciones.getText().toString());
			        	Log.d("GrabarDatos", sinmanual.getText().toString());
			        	Log.d("GrabarDatos", sincontroles.getText().toString());
			        	Log.d("GrabarDatos", sinllaves.getText().toString());
			        	Log.d("GrabarDatos", sucio.getText().toString());
			        	Log.d("GrabarDatos", empa.getText().toString());
			        	Log.d("GrabarDatos", c3.getText().toString());
			        	Log.d("GrabarDatos", proteccion.getText().toString());
			        	Log.d("GrabarDatos", Observaciones.getText().toString());		    	
			        		// Only the VIN is checked here; the spinner-backed v_ fields are
			        		// dereferenced below and must already hold selections.
			        		if (vinSalida.getText().toString().trim().isEmpty() ){
			        			Toast toast1 = Toast.makeText(getApplicationContext(), "Error: debe digitar todos los campos!!!", Toast.LENGTH_SHORT);
			        		     toast1.show();
			        		}else{		        			
			        				DatabaseHandler db = new DatabaseHandler (getApplicationContext());
			        				Integer textlength=vinSalida.getText().length();
									String vinbus;
									if (textlength.equals(18))
									{
										vinbus=vinSalida.getText().toString().substring(1, 18);
									}else{
										vinbus=vinSalida.getText().toString();
									}
			        				TextView idvin= (TextView) findViewById(R.id.idvin);
			        				db.addInspeccion(
			        						dano.getText().toString(),
			        						vinbus.toString().trim(),
			        						idvin.getText().toString().trim(),
											RecibidoDe.getText().toString(),
											 RecibidoEn.getText().toString(),
											v_descripcion.toString(),
											v_gravedad.toString(),
											v_impacto.toString(),
											Observaciones.getText().toString().trim(),
			                        		getIntent().getSerializableExtra("LOGINUSER").toString(),//usuario
			                        		verificacheck(sinmanual),	                		
			                        		verificacheck(sinllaves),
			                        		verificacheck (sincontroles),
			                        		verificacheck (sucio),
			                        		verificacheck (sinmanualgarantia),
			                        		v_medidas.toString().trim(),
			                        		v_combustible.toString().trim(),
			                        		v_kms.toString().trim(),
			                        		verificacheck (empa),
			                        		verificacheck (c3),
			                        		v_zonas.toString().trim(),
			                        		v_origen.toString(),
			                        		v_responsable.toString(),
			                        		"","","NO",verificacheck (proteccion)
															 );
			 
			 Toast toast3 = Toast.makeText(getApplicationContext(),  "Se ha agregado inspeccion:" + v_descripcion, Toast.LENGTH_LONG);
						toast3.show();
						 // After a save, the add button and its confirmation are hidden and
						 // unchecked, so another entry needs a fresh confirmation; the close and
						 // camera buttons become available.
						 btnAdicionar.setVisibility(View.INVISIBLE); 
						 confirmo.setVisibility(View.INVISIBLE); 
						 confirmo.setChecked(false);
						 generarIngreso.setVisibility(View.VISIBLE);	       
						 btn00Action.setVisibility(View.VISIBLE);
			 
						 // Inserting at index 0 keeps the newest description at the top of the
						 // list.
						 itemArrey.add(0, v_descripcion.toString());
						 itemAdapter.notifyDataSetChanged();	   
						 ListView lvItem = (ListView) findViewById(R.id.listaContenido);
						 db.getDatos_inspeccion(vinSalida.getText().toString());
			        }
			    }
			};
			btnAdicionar.setOnClickListener(adicionarListener);	
			final View.OnClickListener grabarListener = new View.OnClickListener() {

			    // Opens the damage viewer and finishes this activity. finish only schedules the
			    // close, so the resets that follow still run on the views before they go away. Any
			    // exception shows a toast instead of crashing.
			    public void onClick(View v) {
			        try{
			        	Log.d("Button", "Visorde Inspecciones");
						Intent i = new Intent(getApplicationContext(), visoraverias.class);
						i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
						startActivity(i);
						finish();
						vin="";
						itemArrey.clear();
						itemAdapter.notifyDataSetChanged();
						confirmo2.setVisibility(View.INVISIBLE);
						confirmo2.setChecked(false);
						vinSalida.setText("");
						Observaciones.setText("");
						Vin.requestFocus();
						btn00Action.setVisibility(View.VISIBLE);
						LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
					 	vf.clearChildFocus(v);
					 	vf.clearFocus();
					 	vf.removeAllViews();
			        }catch (Exception e) {
            					Toast toast3 = Toast.makeText(getApplicationContext(),  "Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
            					toast3.show();
			}
			       
			    }
			};
			btnGrabar.setOnClickListener(grabarListener);	
		    // Binds the spinners and their listeners; the v_ fields stay null until this has run
		    // and a selection is reported.
		    rellenarListViewdescripciones();
		    suggest = new ArrayList<String>();
		    // autoComplete is the same view as Vin (R.id.autoCompleteTextView1).
		    autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		    vinSalida = (EditText) this.findViewById(R.id.codconductor); 
		    //autocompleta  funcion autocompletar
		    autoComplete.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
		    	  @Override
		    	  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
		    	    long arg3) {
		    	   // A suggestion is expected to hold at least five fields separated by " ; ":
		    	   // VIN, yard, two model parts and status. For "A ; B ; C ; D ; E" the field
		    	   // shows A, the yard label B, the model label "C - D" and the status E. Fewer
		    	   // fields throw ArrayIndexOutOfBoundsException.
		    	   String str = arg0.getItemAtPosition(arg2).toString();
		    	   String []separated = str.split(" ; ");
		    	   String autoCompleteText = autoComplete.toString();
		    	   Toast toast1 = Toast.makeText(getApplicationContext(), "Ha seleccionado : " + arg0.getItemAtPosition(arg2).toString(), Toast.LENGTH_SHORT);
		           toast1.show();
		           autoComplete.setText(separated[0].toString().trim());
				   final  TextView ModeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
				   final  TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
				   ModeloReferencia.setText(separated[2].toString().trim()+" - "+separated[3].toString().trim());
		           patioaingresar.setText(separated[1].toString().trim());
		           TextView statusVin = (TextView) findViewById(R.id.statusVin);
		       	   statusVin.setText(separated[4].toString().trim());
		       	   vin=separated[0].toString().trim();
		    	   
		    	  }
		    	  });

		    //busca en json a partir dl vin
		   vinSalida.addTextChangedListener(new TextWatcher(){
			    public void afterTextChanged(Editable s) {}
			    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			    // Every edit hides and unchecks confirmo2. Only an untrimmed length of exactly 17
			    // triggers the VIN lookup and reloads the web page, so an 18-character entry does
			    // not reload it.
			    public void onTextChanged(CharSequence s, int start, int before, int count){    
			    	String newText = s.toString().trim();
			    	Integer textlength=vinSalida.getText().length(); 
		            	confirmo2.setVisibility(View.INVISIBLE);
		           	 	confirmo2.setChecked(false);
		        	 if (textlength. equals(17)){
		        		Log.d("DtoBuscado", s.toString().trim());
		        		UserFunctions userFunction = new UserFunctions();
		        		userFunction.buscarvin_ingreso(s.toString().trim());       		
		        		try{
		        				
		        				WebView  myWebView= (WebView) findViewById(R.id.webView3);
		        				myWebView.setWebViewClient(new WebViewClient());
		        				myWebView.getSettings().setJavaScriptEnabled(true);
		        				// This bridge replaces the one installed in onCreate. Here
		        				// performClick sets the serial before clicking the camera button,
		        				// and performFirma opens firmaConductor rather than firmaColision.
		        				myWebView.addJavascriptInterface(new Object(){
		        				   public void performClick(final String accion) {
		        				   runOnUiThread(new Runnable() { public void run() {
		        				   idserialfoto = (TextView) findViewById(R.id.idserial);
		        				   idserialfoto.setText(accion);
		        				   btn00Action.callOnClick();
		        				   }});
		        				  }
		        				   public void performFirma(String accion) {
		        					   Log.d("click firma","Ingreso a Firma");
		        					   Intent i = new Intent(getApplicationContext(), firmaConductor.class);
		        					   i.putExtra("idserial",accion);
		        					   i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
		        					    startActivity(i);
		        					
		        				  }
		        				 }, "ok");    					 				 
		        					
		        		       // The tablet-origin variant of the page is loaded; any exception
		        		       // while setting it up is printed and the watcher carries on.
		        		       myWebView.loadUrl("https://portal.example/browser_recepcion_vehiculo.php?origentablet=SI&movil=SI&user_id="+getIntent().getSerializableExtra("LOGINUSER").toString().trim());
		        		}catch (Exception e) {
		        		         e.printStackTrace();
		        		}
		        	 }    
			    }
			   });
		   //busca referencias autobuscaendo
		   autoComplete.addTextChangedListener(new TextWatcher() {

		       @Override
		       public void afterTextChanged(Editable editable) {}

		       @Override
		       public void beforeTextChanged(CharSequence s, int start, int count, int after) {    }

		       @Override
		       public void onTextChanged(CharSequence s, int start, int before, int count) {
		            // Each keystroke starts a new getJson task with the raw text; the task skips
		            // the server call until the trimmed text exceeds 16 characters.
		            Integer textlength=autoComplete.getText().length(); 
		        		String newText = s.toString();
		                new getJson().execute(newText);
		      }
		   });
		    
			name="";
			
		    btn00Action.setOnClickListener(new View.OnClickListener() {
		    
				// Builds a new file name from the MD5 of the current time, then starts the camera
				// or the gallery depending on the radio buttons.
				public void onClick(View v00) {
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					Calendar calendari = Calendar.getInstance();
					 name2="/"+getMD5(String.valueOf(System.currentTimeMillis()))+".jpg";
					// The name is upper-cased before the path is built, and onActivityResult
					// stores name2.toUpperCase(), so the database entry and the file on disk share
					// the same spelling, ending in ".JPG".
					name = Environment.getExternalStorageDirectory() +name2.toUpperCase();
					final RadioButton rbtnFull = (RadioButton)findViewById(R.id.radbtnFull);
					final RadioButton rbtnGallery = (RadioButton)findViewById(R.id.radbtnGall);
				Intent intent =  new Intent("android.media.action.IMAGE_CAPTURE");		        						
				int code = TAKE_PICTURE;
				// With "full" checked, the camera writes to the file at name. With neither button
				// checked, the camera gets no output path, so the file is not created and
				// onActivityResult returns at its existence check.
				if (rbtnFull.isChecked())
				{
					Uri output = Uri.fromFile(new File(name));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
				}
				else if (rbtnGallery.isChecked())
				{
					// Gallery mode swaps in a pick intent and the SELECT_PICTURE code, which the
					// second branch of onActivityResult handles.
					intent =  new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					code = SELECT_PICTURE;

				}
				startActivityForResult(intent, code);
			}
		});
	} //onCreate

	@Override
	protected void onDestroy() {
		// Cancelling stops future ticks only; a task already started keeps running.
		timer.cancel();
		timer2.cancel();
		super.onDestroy();
	}
	
	// asi se adiciono el control para capturar la imagen o seleccionarla de la galeria
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture or a missing file ends the handling, so nothing is recorded and
		// nrofoto stays unchanged.
		if (requestCode == TAKE_PICTURE) {
			if (resultCode != RESULT_OK || !new File(name).exists()) {
				return;
			}
			//captura Imagen a traves de intent de acceso a cámara
			Log.d("click ing 2.5 tarealarga","enviando");
			  // When an output path is given, camera apps often return no data. Both branches
			  // record the photo and show a thumbnail the same way; only the null branch also
			  // registers the file with the media scanner.
			  if (data != null)
			  {
				  Log.d("ing 2.9","enviando");
							ImageView iv = new ImageView(this);
							LinearLayout vf = (LinearLayout) this.findViewById(R.id.ventanafotos);
							iv.setImageResource(R.drawable.ic_launcher);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
					// aqui guardamos la imagen en el sistema
			
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			    Calendar calendari = Calendar.getInstance();
			     DatabaseHandler db = new DatabaseHandler (getApplicationContext());
			 	 // The photo is keyed by the serial from the web page, with the upper-cased file
			 	 // name and the user; the "0" and "" arguments are the same for every photo.
			 	 db.addInspeccionImage(idserialfoto.getText().toString().trim(),name2.toUpperCase().toString() , getIntent().getSerializableExtra("LOGINUSER").toString(),"0","");
			 	nrofoto=nrofoto+1;
			 	Toast toast1 = Toast.makeText(getApplicationContext(),"Foto Numero:: " + Integer.toString(nrofoto) + idserialfoto.getText().toString().trim() + name2.toUpperCase().toString() , Toast.LENGTH_LONG);
			 	
		        toast1.show();
		      	 Log.d("ing 3.6","enviando");
				  		// The placeholder icon is shown at 150 x 150 and replaced by the scaled
				  		// photo below.
				  		lp.width = 150;
				  		lp.height = 150;
			    vf.addView(iv,lp);
			      int width = BitmapFactory.decodeFile(name).getWidth();
			      int height = BitmapFactory.decodeFile(name).getHeight();
			      int newWidth = 150;
			      int newHeight = 150;
			      
			      // calculate the scale
			      float scaleWidth = ((float) newWidth) / width;
			      float scaleHeight = ((float) newHeight) / height;
			      
			      // createa matrix for the manipulation
			      Matrix matrix = new Matrix();
			      // resize the bit map
			      matrix.postScale(scaleWidth, scaleHeight);
			      
			      // recreate the new Bitmap
			      Bitmap resizedBitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(name), 0, 0, 
			                        width-20, height-20, matrix, true); 
			      iv.setImageBitmap(resizedBitmap);

			  }else
			  {
				  Log.d("ing 30","enviando");
				    // en caso de no contar con imagen grabada 
				   
				    ImageView iv = new ImageView(this);
					LinearLayout vf = (LinearLayout) this.findViewById(R.id.ventanafotos);
					iv.setImageResource(R.drawable.ic_launcher);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

			    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			    Calendar calendari = Calendar.getInstance();
			    DatabaseHandler db = new DatabaseHandler (getApplicationContext());
			 	 db.addInspeccionImage(idserialfoto.getText().toString().trim(),name2.toUpperCase().toString() , getIntent().getSerializableExtra("LOGINUSER").toString(),"0","");
			 	nrofoto=nrofoto+1;
			        Toast toast1 = Toast.makeText(getApplicationContext(),"Foto Numero:: " + Integer.toString(nrofoto) + idserialfoto.getText().toString().trim() + name2.toUpperCase().toString() , Toast.LENGTH_LONG);
			        toast1.show(); 
			      
			      Log.d("ing 3.6","enviando");
						lp.width = 150;
						lp.height = 150;
			   vf.addView(iv,lp);
			      int width = BitmapFactory.decodeFile(name).getWidth();
			      int height = BitmapFactory.decodeFile(name).getHeight();
			      int newWidth = 150;
			      int newHeight = 150;
			      
			      // calculate the scale
			      float scaleWidth = ((float) newWidth) / width;
			      float scaleHeight = ((float) newHeight) / height;
			      
			      // createa matrix for the manipulation
			      Matrix matrix = new Matrix();
			      // resize the bit map
			      matrix.postScale(scaleWidth, scaleHeight);
			      
			      // recreate the new Bitmap
			      Bitmap resizedBitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(name), 0, 0, 
			                        width-20, height-20, matrix, true); 
			    	
			      iv.setImageBitmap(resizedBitmap);
			     
			      // registra la foto en la galeria
			       MediaScannerConnection.MediaScannerConnectionClient mEcsClient = new MediaScannerConnection.MediaScannerConnectionClient(){
			            private MediaScannerConnection msc = null;
			            {
			                  msc =  new MediaScannerConnection(getApplicationContext(), this);
			                  msc.connect();
			            }

			            public void onMediaScannerConnected(){
			                  msc.scanFile(name, null);
			            }

			            public void onScanCompleted(String path, Uri uri) {
			                  msc.disconnect();
			            }
			       };
			        
			  }
		      
			} else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
				//Recupera Imagen seleccionada de la Galería
				Uri selectedImage = data.getData();
				// A gallery pick is only displayed in imgView. It is neither recorded in the
				// database nor counted in nrofoto, and an IOException leaves the view unchanged.
				InputStream is;
				try {
					is = getContentResolver().openInputStream(selectedImage);
					BufferedInputStream bis = new BufferedInputStream(is);
					Bitmap bitmap = BitmapFactory.decodeStream(bis);
					bis.close();
					ImageView iv = (ImageView) findViewById(R.id.imgView);
					iv.setImageBitmap(bitmap);

				} catch (IOException e) {
				}
			}
		}
	  /**
	   * Loads each spinner from its string-array resource and installs a listener that copies the
	   * selected text into the matching v_ field, which the save handlers later read.
	   */
	  void rellenarListViewdescripciones() {         
	         final ArrayAdapter<CharSequence> adapter;
	         adapter = ArrayAdapter.createFromResource(this,R.array.descripciones_manualandino0, android.R.layout.simple_spinner_item);
	         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         final Spinner spinner1=(Spinner) findViewById(R.id.spinner1);    
	         spinner1.setAdapter(adapter);    
	         spinner1.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){
	                   public void onItemSelected(AdapterView <?> parent,View v,int position,long id){
	                    
	                   // Besides storing the description, a VIN of 17 or 18 trimmed characters
	                   // reveals the confirmation box, the first step before the add button can
	                   // appear.
	                   v_descripcion= parent.getItemAtPosition(position).toString();	                   
	                   vinSalida = (EditText) findViewById(R.id.codconductor);
	                   Integer textlength=vinSalida.getText().toString().trim().length();
						if ( textlength.equals(17) || textlength.equals(18)) {
							Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
							confirmo.setVisibility(View.VISIBLE);	
							Button generarIngreso = (Button) findViewById(R.id.generarIngreso);
						
	                   }
	             }
	                   
	               public void onNothingSelected(AdapterView<?> arg0){}
	         });
	         final ArrayAdapter<CharSequence> adapter_gravedad;
	         adapter_gravedad = ArrayAdapter.createFromResource(this,R.array.gravedad_manualandino0, android.R.layout.simple_spinner_item);
	         adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         final Spinner Spinner01=(Spinner) findViewById(R.id.Spinner01);    
	         Spinner01.setAdapter(adapter_gravedad);    
	         Spinner01.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){
	                   public void onItemSelected(AdapterView <?> parent,View v,int position,long id){
	                    
	                   v_gravedad= parent.getItemAtPosition(position).toString();
	                   
	             }
	                   
	               public void onNothingSelected(AdapterView<?> arg0){}
	         });
	         final ArrayAdapter<CharSequence> adapter_impacto;
	         adapter_impacto = ArrayAdapter.createFromResource(this,R.array.impacto, android.R.layout.simple_spinner_item);
	         adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         final Spinner Spinner02=(Spinner) findViewById(R.id.Spinner02);    
	         Spinner02.setAdapter(adapter_impacto);    
	         Spinner02.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){
	                   public void onItemSelected(AdapterView <?> parent,View v,int position,long id){
	                    
	                   v_impacto= parent.getItemAtPosition(position).toString();
	                   
	             }
	                   
	               public void onNothingSelected(AdapterView<?> arg0){}
	         });
	        // medidas_manualandino
	         final ArrayAdapter<CharSequence> adapter_medidas;
	         adapter_medidas = ArrayAdapter.createFromResource(this,R.array.medidas_manualandino, android.R.layout.simple_spinner_item);
	         adapter_medidas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         final Spinner medidas=(Spinner) findViewById(R.id.Spinner03);    
	         medidas.setAdapter(adapter_medidas);    
	         medidas.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){
	                   public void onItemSelected(AdapterView <?> parent,View v,int position,long id){
	                    
	                   v_medidas= parent.getItemAtPosition(position).toString();
	                   
	             }
	                   
	               public void onNothingSelected(AdapterView<?> arg0){}
	         });
	         
	         final ArrayAdapter<CharSequence> adapter_combustible;
	         adapter_combustible = ArrayAdapter.createFromResource(this,R.array.combustible, android.R.layout.simple_spinner_item);
	         adapter_combustible.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         final Spinner combustible=(Spinner) findViewById(R.id.Spinner04);    
	         combustible.setAdapter(adapter_combustible);    
	         combustible.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){
	                   public void onItemSelected(AdapterView <?> parent,View v,int position,long id){
	                    
	                   v_combustible= parent.getItemAtPosition(position).toString();
	                   
	             }
	                   
	               public void onNothingSelected(AdapterView<?> arg0){}
	         });
	         
	         final ArrayAdapter<CharSequence> adapter_kms;
	         adapter_kms = ArrayAdapter.createFromResource(this,R.array.kms, android.R.layout.simple_spinner_item);
	         adapter_kms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         final Spinner kms=(Spinner) findViewById(R.id.Spinner05);    
	         kms.setAdapter(adapter_kms);    
	         kms.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){
	                   public void onItemSelected(AdapterView <?> parent,View v,int position,long id){
	                    
	                   v_kms= parent.getItemAtPosition(position).toString();
	                   
	             }
	                   
	               public void onNothingSelected(AdapterView<?> arg0){}
	         });
	         
	         final ArrayAdapter<CharSequence> adapter_zonas;
	         adapter_zonas = ArrayAdapter.createFromResource(this,R.array.zonas, android.R.layout.simple_spinner_item);
	         adapter_zonas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         final Spinner zonas=(Spinner) findViewById(R.id.Spinner06);    
	         zonas.setAdapter(adapter_zonas);    
	         zonas.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){
	                   public void onItemSelected(AdapterView <?> parent,View v,int position,long id){
	                    
	                   v_zonas= parent.getItemAtPosition(position).toString();
	                   
	             }
	                   
	               public void onNothingSelected(AdapterView<?> arg0){}
	         });
	         
	         final ArrayAdapter<CharSequence> adapter_origen;
	         adapter_origen = ArrayAdapter.createFromResource(this,R.array.origen, android.R.layout.simple_spinner_item);
	         adapter_origen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         final Spinner origen=(Spinner) findViewById(R.id.Spinner07);    
	         origen.setAdapter(adapter_origen);    
	         origen.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){
	                   public void onItemSelected(AdapterView <?> parent,View v,int position,long id){
	                    
	                   v_origen= parent.getItemAtPosition(position).toString();
	                   
	             }
	                   
	               public void onNothingSelected(AdapterView<?> arg0){}
	         });
	         
	         final ArrayAdapter<CharSequence> adapter_responsable;
	         adapter_responsable = ArrayAdapter.createFromResource(this,R.array.responsable, android.R.layout.simple_spinner_item);
	         adapter_responsable.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         final Spinner responsable=(Spinner) findViewById(R.id.Spinner08);    
	         responsable.setAdapter(adapter_responsable);    
	         responsable.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){
	                   public void onItemSelected(AdapterView <?> parent,View v,int position,long id){
	                    
	                   v_responsable= parent.getItemAtPosition(position).toString();
	                   
	             }
	                   
	               public void onNothingSelected(AdapterView<?> arg0){}
	         });
	  }
	  
	  //tarea para actualizar informacion como un servicio revision de datos a enviar cada hora
	  class MyTimerTask extends TimerTask {
          /**
           * Runs on the Timer's thread; a fresh task is created each time because an AsyncTask
           * instance can run only once.
           */
          public void run() {   
                tarea1 = new MiTareaAsincrona();
				tarea1.execute();
          }
	  }
	  class MyTimerTask2 extends TimerTask {
          /**
           * Fires every 10 s. AsyncTask.execute uses a single serial executor by default, so image
           * runs queue behind each other and behind inspection runs rather than overlapping.
           */
          public void run() {   
        	  tarea2 = new MiTareaAsincrona2();
			  tarea2.execute();
          }
	  }
	  /**
	   * Uploads pending photos, then reports photo counts. Each row opens its own FTP session and
	   * stores the file under its name without the leading slash. Only after a successful store
	   * does it tell the server through insertarImagenColisionRecepcion, whose "envio" reply
	   * decides whether the row is marked sent or tagged with an error. The outer catch ends the
	   * whole run on an unexpected exception, leaving unsent rows for the next tick.
	   */
	  private void tareaLarga2(){
		   try{
			    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	            
	            Calendar calendari = Calendar.getInstance();
	  			
	  			listaErrores.add("Conectando... " + sf.format(calendari.getTime()) );
			    Log.d("click ing 5 tarealarga","Conectando");
			    String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
				  DatabaseHandler db = new DatabaseHandler (getApplicationContext());
		        	UserFunctions userFunction = new UserFunctions();
		            Cursor c2 = db.traerInspeccionesimagenes();
		        		    
				    if (c2.moveToFirst())
				    {  
		        		//Recorremos el cursor hasta que no haya más registros
				    	do{
				    			// Columns by position: 0 slash-prefixed file name, 1 VIN, 2 user,
				    			// 3 idvin, 4 location.
				    			String imageEnviar= c2.getString(0).trim();
				    			String vin= c2.getString(1).trim();
				    			String usuario= c2.getString(2).trim();
				    			String idvin= c2.getString(3).trim();
				    			String ubicacion= c2.getString(4).trim();
				    			    Log.d("d-ing 1",imageEnviar.toString().trim());
				    			    Log.d("d-ing 2",vin.toString().trim());
				    			    Log.d("d-ing 3",usuario.toString().trim());
				    			    Log.d("d-ing 4",idvin.toString().trim());
				    			FTPClient ftp = new FTPClient();
				    			BufferedInputStream buffIn=null;
				    			try {
				    				ftp.connect(InetAddress.getByName("portal.example"));
				    				ftp.login("FTP_USER", "FTP_PASSWORD");
				    				// setDataTimeout takes milliseconds, so each data read waits
				    				// at most 600 ms.
				    				ftp.setDataTimeout(600);
				    				
				    		    System.out.println("status :: " + ftp.getStatus());
				    		    ftp.changeWorkingDirectory( "/" ); 
				    			ftp.setFileType(ftp.BINARY_FILE_TYPE);
				    			// The local file is "/mnt/sdcard" plus the stored name, so
				    			// "/ABC.JPG" is read from "/mnt/sdcard/ABC.JPG". The remote name
				    			// drops the slash and becomes "ABC.JPG".
				    			String arxiu ="/mnt/sdcard"+imageEnviar.trim();
				    			Log.d("ftp-ing 5.8",arxiu);
				    		    buffIn =new BufferedInputStream(new FileInputStream(arxiu));
				    				
				    				ftp.setConnectTimeout(600);
				    				// Passive mode has the client open the data connection to the
				    				// server; it must be set before storeFile starts the transfer.
				    				ftp.enterLocalPassiveMode();
				    				// storeFile returns false when the transfer does not complete;
				    				// that case is recorded as an FTP error below instead of
				    				// throwing.
				    				boolean result = ftp.storeFile(imageEnviar.trim().substring(1).trim(), buffIn);				    		        
				    		        
				    		        buffIn.close();
				    		        
				    		        ftp.logout();
				    		        ftp.disconnect();	
					    			            	 
		 	 	    		        	// Only a stored file is announced; the VIN column is sent
		 	 	    		        	// as the key, and the location argument is empty.
		 	 	    		        	if (result){
		 	 	    		        		JSONObject json_im1 = userFunction.insertarImagenColisionRecepcion(vin.toString().trim(), imageEnviar.trim().substring(1).trim(), usuario, android_id, "0", "Transito", "");
		 	 	    		        		Log.d("click tarea larga  ing 5.7", json_im1.optString("envio").toString());
		 	 	    		        		// isNull is true when "envio" is missing or JSON null;
		 	 	    		        		// either case is recorded as no server connection.
		 	 	    		        		if (json_im1.isNull("envio")) {
		 	 	    		        			db.actualizaErrActimagen(vin.toString().trim(), imageEnviar.trim().substring(1).trim(), "Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
		 	 	    		        			listaErrores.add("Envio imagen :" + vin.toString().trim() + "Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
		 	 	    		        		} else {
		 	 	    		        			Log.d("click tarealarga  ing 5.5", json_im1.getString("envio").toString());
		 	 	    		        			// Only "SI" marks the image sent; any other reply
		 	 	    		        			// keeps it pending with an error text, so it is
		 	 	    		        			// retried on the next tick.
		 	 	    		        			if (json_im1.getString("envio").toString().trim().equals("SI")) {
		 	 	    		        				db.actInspeccionimagen(vin.trim(), imageEnviar.trim());
		 	 	    		        				Log.d("click tarealarga  ing 5.6", "Envio imagen :" + vin.toString().trim() + "  Envio OK ");
		 	 	    		        			} else {
		 	 	    		        				db.actualizaErrActimagen(vin.toString().trim(), imageEnviar.trim(), " ( No tiene conexion con Servidor 1 )");
		 	 	    		        				Log.d("click tarealarga", "Envio imagen :" + vin.toString().trim() + "  No tiene conexion con Servidor 1 ");
		 	 	    		        			}
		 	 	    		        		}
		 	 	    		        	}else{
		 	 	    		        		db.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim()," ( No tiene conexion con Servidor FTP: files.example )");
		 	 	                			listaErrores.add("Envio imagen :" + vin.toString().trim() + " ( No tiene conexion con Servidor FTP: files.example )" );
		 	 	    		        	}
				    			} catch (IOException e) {
				    				// On an I/O failure, the stream and connection are closed
				    				// quietly so the next row starts with a new session.
				    				try { if (buffIn != null) buffIn.close(); } catch (IOException ex) {}
				    				try { if (ftp.isConnected()) ftp.disconnect(); } catch (IOException ex) {}
				    				Log.d("click 2 por java io  ing 5.4", e.getMessage());
				    				listaErrores.add("Envio imagen :" + this.vin.toString().trim() + " " + e.getMessage().toString().trim());
				    			} catch (JSONException e) {
				    				Log.d("click 1 por exepcion ing 5.3", e.getMessage());
				    				listaErrores.add("Envio imagen :" + this.vin.toString().trim() + " " + e.getMessage().toString().trim());
				    			}
						
						} while(c2.moveToNext());
				    }
						c2.close();
						Log.d("ing 5.2", "aqui");
							    	// Second pass: each VIN's photo count is sent with the device
							    	// id and idvin, then marked as sent; a failure on one row is
							    	// printed and the loop moves on.
							    	Cursor c3 = db.traerInspeccionesnroimagenes();
							    	if (c3.moveToFirst())
								    {   
							    		//Recorremos el cursor hasta que no haya más registros
							    		do{
							    			   
							    			String vin= c3.getString(0).trim();
						    				String nroimagenes= c3.getString(1).trim();
						    				String idvin= c3.getString(2).trim();
							    			Log.d("vin nro imagenes",vin);
							    			Log.d("nro imagenes",nroimagenes);
							    			try {
							    				 userFunction.insertarNroImagen(vin,nroimagenes.trim(),android_id,idvin);
							    				 db.actInspeccionimagennro(vin.trim(), nroimagenes.trim());
							    			} catch (Exception e) {
								                    e.printStackTrace();
								    		}
					        			} while(c3.moveToNext());
							    	}									  	
							    	c3.close();
		   } catch (Exception e) {
            e.printStackTrace();
	    		}
}
	  
	  /**
	   * Follows the same upload and count flow as tareaLarga2, with 300 ms timeouts and the row's
	   * location forwarded. Failures are also written to the row and the log. Exceptions not
	   * caught per row, such as a RuntimeException, propagate to the caller.
	   */
	  private void tareaLarga3(){
		    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		    Calendar calendari = Calendar.getInstance();
		    listaErrores.add("Conectando... " + sf.format(calendari.getTime()) );
		    Log.d("click ing 5 tarealarga","Conectando");
		    String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
		    DatabaseHandler db = new DatabaseHandler (getApplicationContext());
		    UserFunctions userFunction = new UserFunctions();
		    Cursor c2 = db.traerInspeccionesimagenes();
		    if (c2.moveToFirst())
		    {  
		    	//Recorremos el cursor hasta que no haya más registros
		    	do{
		    		Log.d("click ing 5 tarealarga","Entro a datos");
		    		String imageEnviar= c2.getString(0).trim();
		    		String vin= c2.getString(1).trim();
		    		String usuario= c2.getString(2).trim();
		    		String idvin= c2.getString(3).trim();
		    		String ubicacion= c2.getString(4).trim();
		    		Log.d("click 1",imageEnviar.toString().trim());
		    		Log.d("click 2",vin.toString().trim());
		    		Log.d("click 3",usuario.toString().trim());
		    		Log.d("click 4",idvin.toString().trim());
		    		Log.d("click 5",ubicacion.toString().trim());
		    		FTPClient ftp = new FTPClient();
		    		BufferedInputStream buffIn = null;
		    		try {
		    			ftp.connect(InetAddress.getByName("portal.example"));
		    			ftp.login("FTP_USER", "FTP_PASSWORD");
		    			ftp.setDataTimeout(300);
		    			System.out.println("status :: " + ftp.getStatus());
		    			ftp.changeWorkingDirectory( "/" ); 
		    			ftp.setFileType(ftp.BINARY_FILE_TYPE);
		    			String arxiu ="/mnt/sdcard"+imageEnviar.trim();
		    			Log.d("click imagen",arxiu);
		    			buffIn =new BufferedInputStream(new FileInputStream(arxiu));
		    			ftp.setConnectTimeout(300);
		    			ftp.enterLocalPassiveMode();
		    			boolean result = ftp.storeFile(imageEnviar.trim().substring(1).trim(), buffIn);
		    			buffIn.close();
		    			ftp.logout();
		    			ftp.disconnect();
		    			if (result){
		    				// Unlike tareaLarga2, the key sent is the serial shown in
		    				// idserialfoto, read at send time rather than from the row.
		    				JSONObject json_im1 = userFunction.insertarImagenColisionRecepcion(idserialfoto.getText().toString().trim(), imageEnviar.trim().substring(1).trim(), usuario, android_id, "0", "Transito", ubicacion.toString().trim());
		    				Log.d("imagen in click", json_im1.optString("envio").toString());
		    				if (json_im1.isNull("envio")) {
		    					db.actualizaErrActimagen(vin.toString().trim(), imageEnviar.trim().substring(1).trim(), "Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
		    					listaErrores.add("Envio imagen :" + vin.toString().trim() + "Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
		    				} else {
		    					Log.d("click resultado envio imagen " + arxiu, json_im1.getString("envio").toString().trim());
		    					if (json_im1.getString("envio").toString().trim().equals("SI")) {
		    						db.actInspeccionimagen(vin.trim(), imageEnviar.trim());
		    						// Successes are also added to listaErrores here, next to the
		    						// failure messages.
		    						listaErrores.add("Envio imagen :" + vin.toString().trim() + "  Envio OK )");
		    					} else {
		    						db.actualizaErrActimagen(vin.toString().trim(), imageEnviar.trim(), " ( No tiene conexion con Servidor 1 )");
		    						listaErrores.add("Envio imagen :" + vin.toString().trim() + " ( No tiene conexion con Servidor 1 )");
		    					}
		    				}
		    			}else{
		    				db.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim()," ( No tiene conexion con Servidor FTP: files.example )");
		    				listaErrores.add("Envio imagen :" + vin.toString().trim() + " ( No tiene conexion con Servidor FTP: files.example )" );
		    			}
		    		} catch (JSONException e) {
		    			Log.d("click 1 por exepcion ", e.getMessage());
		    			listaErrores.add("Envio imagen :" + vin.toString().trim() + " " + e.getMessage().toString().trim());
		    			// Errors are stored on the row and in the log with the exception text, so
		    			// the failure reason survives after listaErrores is cleared.
		    			db.actualizaErrActimagen(vin.toString().trim(), imageEnviar.trim(), " ( " + e.getMessage().toString().trim() + " )");
		    			db.addlog("error envio dato imagen " + e.getMessage().toString(), getIntent().getSerializableExtra("LOGINUSER").toString(), vin.toString().trim());
		    		} catch (IOException e) {
		    			try { if (buffIn != null) buffIn.close(); } catch (IOException e2) { }
		    			try { if (ftp.isConnected()) ftp.disconnect(); } catch (IOException e2) { }
		    			Log.d("click 2 por java io ", e.getMessage());
		    			listaErrores.add("Envio imagen :" + vin.toString().trim() + " " + e.getMessage().toString().trim());
		    			db.actualizaErrActimagen(vin.toString().trim(), imageEnviar.trim(), " ( " + e.getMessage().toString().trim() + " )");
		    			db.addlog("error ftp" + e.getMessage().toString(), getIntent().getSerializableExtra("LOGINUSER").toString(), vin.toString().trim());
		    		}
		    	} while(c2.moveToNext());
		    }
		    c2.close();
		    Log.d("Envio info nro imagenes", "aqui");
		    Cursor c3 = db.traerInspeccionesnroimagenes();
		    if (c3.moveToFirst())
		    {
		    	do{
		    		String vin= c3.getString(0).trim();
		    		String nroimagenes= c3.getString(1).trim();
		    		String idvin= c3.getString(2).trim();
		    		Log.d("vin nro imagenes",vin);
		    		Log.d("nro imagenes",nroimagenes);
		    		try {
		    			userFunction.insertarNroImagen(vin,nroimagenes.trim(),android_id,idvin);
		    			db.actInspeccionimagennro(vin.trim(), nroimagenes.trim());
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
		    	} while(c3.moveToNext());
		    }
		    c3.close();
	  }
	  
	  /**
	   * Runs the image upload on a worker thread. The Boolean result is always true and only
	   * triggers onPostExecute; the other hooks do nothing.
	   */
	  private class MiTareaAsincrona2 extends AsyncTask<Void,Integer,Boolean>
		{
		 
			@Override
			    protected Boolean doInBackground(Void... params)
				    {
			        	Log.d("click ing 8 tarealarga","Inicio 20211140");
				    	tareaLarga2();   
		                    return true;
		                }       
		            
		            @Override
		            protected void onProgressUpdate(Integer... values)
		            {           
		            }
		            
		            @Override
		            protected void onPreExecute()
		            {               
		            }
		            
		            @Override
		            protected void onPostExecute(Boolean result)
		            {
		            	// Clearing on the UI thread after each run means listaErrores holds only
		            	// the messages of a run in progress.
		            	listaErrores.clear();
		            }
		            
		            @Override
		            protected void onCancelled()
		            {               
		            }
		        }
	  /**
	   * Runs tareaLarga on a worker thread; a failure that escapes tareaLarga is not caught here.
	   */
	  private class MiTareaAsincrona extends AsyncTask<Void,Integer,Boolean>
		{
		 
			@Override
			    protected Boolean doInBackground(Void... params)
				    {
			        	Log.d("click ing 4 tarealarga","1");
				    	tareaLarga();   
		                    return true;
		                }       
		            
		            @Override
		            protected void onProgressUpdate(Integer... values)
		            {           
		            }
		            
		            @Override
		            protected void onPreExecute()
		            {               
		            }
		            
		            @Override
		            protected void onPostExecute(Boolean result)
		            {
		            	listaErrores.clear();
		            }
		            
		            @Override
		            protected void onCancelled()
		            {               
		            }
		        }
	  /**
	   * Sends every inspection returned by traerInspecciones(1) to the server, one row at a time.
	   * The reply's "envio" field decides whether the row is marked sent (actInspeccion2) or
	   * tagged with an error text (actualizaErrActinspeccion2). Errors inside the per-row try are
	   * recorded, and the loop continues with the next row.
	   */
	  private void tareaLarga(){
		            	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		            
		            Calendar calendari = Calendar.getInstance();
		  			
		  			listaErrores.add("Conectando... " + sf.format(calendari.getTime()) );
		  			Log.d("click ing 3 tarealarga","Conectando");
		  			String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
		  			DatabaseHandler db = new DatabaseHandler (getApplicationContext());
		  			UserFunctions userFunction = new UserFunctions();
		        	Cursor c2 = db.traerInspecciones(1);
					Log.d("DBLista","2");
			    if (c2.moveToFirst()) 
			    {  
			        //Recorremos el cursor hasta que no haya más registros
			    	do{
			    		String envio="envio";
			    		String inspenviada="Inspeccion Enviada: ";	    				
							
			    			// Columns 0 to 3 (serial, damage text, VIN, id) are read outside the
			    			// try block, so a failure here ends the whole run instead of one row.
			    			String d_serial=c2.getString(0).trim();
			    			String d_dano=c2.getString(1).trim();
			    			String d_Vin=c2.getString(2).trim();
			    			String d_id=c2.getString(3).trim();
	
	  	            try{
                      
	  	            			Log.d("DBLista_vin", c2.getString(1).trim());
		    	            	Log.d("DBLista_descripcion", c2.getString(4).trim());
		    	            	
			    	            // Column positions: 4 received-from, 5 received-at, 6 description,
			    	            // 7 severity, 8 impact, 11 observations, 12 user, 13 to 16 flags,
			    	            // 17 measure, 18 fuel, 19 mileage, 20 warranty manual, then 21 to
			    	            // 25 the remaining flags, zone, origin and responsible, and 27
			    	            // protection. Column 26 is read and discarded, and 9 and 10 are
			    	            // not read.
			    	            String d_recibidode= c2.getString(4).trim();
				    			String d_recibidoen= c2.getString(5).trim();
				    			String d_descripcion= c2.getString(6).trim();
				    			String d_gravedad= c2.getString(7).trim();
				    			String d_impacto= c2.getString(8).trim();
				    			String d_observaciones= c2.getString(11).trim();
				    			String d_usuario= c2.getString(12).trim();
				    			String sinmanual=c2.getString(13).trim();
				    			String sinllaves=c2.getString(14).trim();
				    			String sincontroles=c2.getString(15).trim();
				    			String sucio=c2.getString(16).trim();
				    			String sinmanualgarantia=c2.getString(20).trim();
				    			String medida=c2.getString(17).trim();
				    			String combustible=c2.getString(18).trim();
				    			String kms=c2.getString(19).trim();
				    			String empa=c2.getString(21).trim();
				    			// This local string shadows the c3 checkbox field for the rest of
				    			// the loop body.
				    			String c3=c2.getString(22).trim();
				    			String zonas=c2.getString(23).trim();
				    			String origen=c2.getString(24).trim();
				    			String responsable=c2.getString(25).trim();
				    			c2.getString(26).trim();
				    			String proteccion=c2.getString(27).trim();
	
				    			Log.d("click lst descrip", c2.getString(27).trim());
	
				    			Log.d("EnvioDatops_1", d_Vin);
				    			Log.d("EnvioDatops_1", d_id);
				    			Log.d("EnvioDatops_1", d_dano);	    		
				    			
				    			Log.d("EnvioDatops_2", d_recibidode);
				    			Log.d("EnvioDatops_3", d_recibidoen);
				    			Log.d("EnvioDatops_4", d_descripcion);		    			
				    			Log.d("EnvioDatops_5", d_gravedad);
				    			Log.d("EnvioDatops_6", d_impacto);		    			
				    			Log.d("EnvioDatops_9", d_observaciones);
				    			Log.d("EnvioDatops_9", d_usuario);
				    			Log.d("EnvioDatops_9", sinmanual);
				    			Log.d("EnvioDatops_9", sinllaves);
				    			Log.d("EnvioDatops_9", sincontroles);
				    			Log.d("EnvioDatops_9", sucio);	
				    			Log.d("EnvioDatops_9", empa);
				    			Log.d("EnvioDatops_9", medida);
				    			Log.d("EnvioDatops_9", combustible);
				    			Log.d("EnvioDatops_9", kms);
				    			
				    			String versioninspeccionenviado=versioninspeccion.toString().trim();
				    			// The argument order must match insertarInspeccion:
				    			// sinmanualgarantia and the local id follow the mileage, then come
				    			// the device id and form version, and three empty strings precede
				    			// the protection flag.
				    			JSONObject json =  userFunction.insertarInspeccion(d_dano,d_Vin,d_recibidode,d_recibidoen, d_descripcion,d_gravedad,d_impacto,d_observaciones,d_usuario,sinmanual,sinllaves,sincontroles,sucio,medida,combustible,kms,sinmanualgarantia,d_id,android_id,versioninspeccionenviado,empa,c3,zonas,origen,responsable,"","","",proteccion);
				    			if(json.isNull(envio))
				    			{
				    			
				    				db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :: ( No tiene conexion con Servidor )");
				    				listaErrores.add("Inspeccion Enviada" + d_Vin.toString().trim() + " Error de envio de informacion :: ( No tiene conexion con Servidor ) " );
				    				
				    			}else{	
				    		    		String confirma = json.getString(envio).toString().trim();
				    		    		Log.d("click res 1 en confir",confirma);     
				    		    		// A reply of "SI" marks the row sent and logs the event;
				    		    		// anything else leaves it pending with an error text for
				    		    		// the next run.
				    		    		if (confirma.equals("SI")){	    		    		
				    		    			db.addlog("Envio a INSPMOTOS inspeccion click",d_usuario.toString(),d_Vin.toString().trim());	    			
				    		    			db.actInspeccion2(d_serial.toString().trim());
				    		    			 listaErrores.add(inspenviada + d_Vin.toString().trim() + " Envio OK " );			 	    		       			
	
				    		    		}else{ 
				    		    			db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :: ( No tiene conexion con Servidor )");
				    		    			listaErrores.add(inspenviada + d_Vin.toString().trim() + "  Error de envio de informacion :: ( No tiene conexion con Servidor ) ");		    		
				    		    		} 
				    			}
				    				    		} catch (JSONException e) {	
				    				    			  // Malformed replies are recorded on the row and in
				    				    			  // the log with the parser message.
				    				    			  Log.d("click error por json " + d_serial,e.getMessage());	   
				    				    			  db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :1: ( " + e.getMessage().toString().trim() + ")");
				    				    			  listaErrores.add(inspenviada + d_Vin.toString().trim() +  "  Error de envio de informacion :1: ( " + e.getMessage().toString().trim() + ") ");
				    				    			  db.addlog("Error de envio de informacion ( " + e.getMessage().toString().trim() + ")",getIntent().getSerializableExtra("LOGINUSER").toString(),"");
												}
				    				catch (Exception e) {
				    			            String a;
				    			            // getMessage can return null, so a fixed text is
				    			            // logged instead.
				    			            if (e.getMessage() == null) a = "Message is empty"; else a = e.getMessage();
				    			            Log.e("Message: click", a);
				    			            Log.e("Message: click", a);       
				                            Log.d("click error por exepcion 2 "+ d_serial, a );
				    			            db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :2: ( Error de comunicacion )");
				    			            listaErrores.add(inspenviada+d_Vin.toString().trim()  + "  Error de comunicacion :2:  " );
				    			            db.addlog("Error en la comunicacion ",getIntent().getSerializableExtra("LOGINUSER").toString(),"");
				    					}
					} while(c2.moveToNext());
			    }
			    c2.close();
	  }
	  /**
	     * Esconde el teclado
	     *
	     * @param v view padre
	     */
	    private void quitarTeclado(View v) {

	        InputMethodManager teclado =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        teclado.hideSoftInputFromWindow(v.getWindowToken(), 0);
	    }
	    /**
	     * Looks up VIN suggestions on a worker thread and posts a new adapter for the autocomplete
	     * back to the UI thread.
	     */
	    class getJson extends AsyncTask<String, String, String> {
	    
	        @Override
	        protected String doInBackground(String... key) {
	         String newText = key[0];
	            // Spaces become "+" before the query, so "ABC 123" is sent as "ABC+123".
	            newText=newText.trim().replace(" ", "+");
	         try {
	        	 // Only input of 17 or more trimmed characters reaches the server; shorter input
	        	 // reuses the previous suggestions.
	        	 if (newText.trim().length()>16) {
							UserFunctions userFunction = new UserFunctions();
							JSONObject json =  userFunction.buscarvin_salida(newText);
							
							DatabaseHandler db = new DatabaseHandler(getApplicationContext());	
							// Reads the "vin" object of the reply. The outer loop runs once per
							// key of that object, and each pass splits the object's "vin" string
							// on "XXcXX", so "A ; B ; C ; D ; E XXcXX F ; G ; H ; I ; J" yields
							// two suggestions per pass.
							JSONObject json_vines = json.getJSONObject("vin");
							List<String> encontrados = new ArrayList<String>();
							for(int i = 0 ; i < json_vines.length() ; i++) {
								  String[] separated = json_vines.optString("vin").toString().split("XXcXX");	 
							   for (int a=0; a<separated.length; a++)
			                     {
			                                          String SuggestKey =separated[a].toString();
								                  
			                     encontrados.add(SuggestKey);
			                     }
							 }
							suggest = encontrados;
	                  }
	         } catch (Exception e) {
	          // Any failure, including a reply without "vin", keeps the previous suggestions.
	          Log.w("Error", e.getMessage());
	         }

	         final List<String> datos = suggest;
	         // The adapter is rebuilt on the UI thread because doInBackground runs on a worker
	         // thread; datos is captured as final for the runnable.
	         runOnUiThread(new Runnable() {
	          public void run() {
	           aAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.item,datos);
	           autoComplete.setAdapter(aAdapter);
	           aAdapter.notifyDataSetChanged();

	          }
	         });
	         
	         return null;
	        }
	       }//class getJson
	    
}//principal
