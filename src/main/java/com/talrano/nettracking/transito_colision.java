/*
 * Records damage inspections of vehicles received in transit and queues them in a local database
 * for upload. The user picks or types a VIN, answers whether there is damage, fills in spinner and
 * checkbox details and takes photos; each save goes through DatabaseHandler, and the closing
 * button records the photo count and starts an upload pass. Two timers keep starting background
 * tasks: one sends pending inspection rows to the server, and the other uploads pending photos
 * over FTP, registers them, and then reports photo counts. The spinner listeners fill the v_
 * fields that the save buttons read, the photo button sets name and name2 before onActivityResult
 * reads them, and nrofoto counts photos until it is reset. Both background passes append status
 * lines to listaErrores, which each task clears when it finishes.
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

public class transito_colision extends Activity {

	
	private static final int REQUEST_ENABLE_BT = 1;    
	static final String[] DESCRIPCION = new String[] { "Afghanistan",
        "Albania", "Algeria", "American Samoa", "Andorra", "Angola",
        "Anguilla", "Antarctica", "Antigua and Barbuda", "Argentina",
        "Armenia", "Aruba", "Australia", "Austria", "Azerbaijan",
        "Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium",
        "Belize", "Benin", "Bermuda", "Bhutan", "Bolivia"};
	
	
	

	   private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	   /**
	    * Saves turn these checkbox states into "SI" or "NO" through verificacheck. confirmo makes
	    * the add button visible, and confirmo2 controls the yes/no damage question.
	    */
	   CheckBox confirmo,confirmo2,proteccion,sinmanual,sinmanualgarantia,sinllaves,sincontroles,sucio,empa,c3;
	  
	   /**
	    * Request code for the camera intent, and the default when neither source radio button is
	    * checked; onActivityResult uses it to tell a camera result from a gallery pick.
	    */
	   private static int TAKE_PICTURE = 1;
	   /**
	    * Request code used only when the gallery radio button is checked; its result is shown on
	    * screen but is not written to the database.
	    */
	   private static int SELECT_PICTURE = 2;
	   private static String address = "00:1D:DF:87:12:AF";
	   /**
	    * Holds the serial that the web page passes through the "ok" bridge; onActivityResult
	    * stores each photo under this text, and looks the view up itself if the bridge never ran.
	    */
	   public TextView idserialfoto;
	   /**
	    * Rebuilt on the UI thread after every getJson run, so the dropdown always shows the latest
	    * list in suggest.
	    */
	   public ArrayAdapter<String> aAdapter;
	   /**
	    * Written on a getJson background thread and read when the adapter is built; if a search is
	    * skipped or fails, the previous list is reused.
	    */
	   public List<String> suggest;
	   public AutoCompleteTextView autoComplete;
	   /**
	    * VIN entry field; its text is trimmed and normalised to 17 characters before it is saved,
	    * and its watcher fires a lookup at exactly 17 characters.
	    */
	   public EditText vinSalida;
	   public EditText dano;
	   public String data;
	   
	   EditText Vin;
	   EditText RecibidoDe;
	   EditText Observaciones;
	   EditText RecibidoEn;
	   Button btnGrabar;
	   Button btnLimpiar;
	   Button generarIngreso;
	   DbAdapter db;
	   Button imprime;
	   TextView nrofotos;
	   ImageButton btn00Action;
	   ImageButton btn01Action  ;
	   public boolean watch=true;
	   private Timer timer;
	   private Timer timer2;
	   /**
	    * Synchronized because both background passes append to it from worker threads, while
	    * onPostExecute clears it on the UI thread.
	    */
	   List<String> listaErrores = Collections.synchronizedList(new ArrayList<String>());
	   /**
	    * Sent as the idcorrectoinspeccion argument with every inspection that tareaLarga uploads.
	    */
	   String versioninspeccion="2.1.8";
	   
	   
	    /**
	     * Backing list for lvItem that holds the damage descriptions added for the current
	     * vehicle, newest first; itemAdapter shows it, so any change must be followed by
	     * notifyDataSetChanged.
	     */
	    private ArrayList<String> itemArrey;
	    private ArrayAdapter<String> itemAdapter;
	    private ListView lvItem;
	    
	    /**
	     * Set to the VIN part of a chosen autocomplete suggestion and cleared when the inspection
	     * viewer is opened.
	     */
	    String vin="";
	    /**
	     * These v_ fields hold the text of each spinner's current selection and are filled by the
	     * listeners in rellenarListViewdescripciones. They stay null until their spinner reports a
	     * selection, and the save buttons call toString on them, so a save fails if a spinner it
	     * reads has never reported one.
	     */
	    String v_observaciones;
	    String v_descripcion;
	    String v_impacto;
	    String v_gravedad;
	    String v_medidas;
	    String v_combustible;
	    String v_kms;
	    String v_zonas;
	    String v_origen;
	    String v_responsable;
	    String v_ubicacion;
	    
	 
	    /**
	     * Counts photos registered for the current vehicle: onActivityResult adds one per
	     * file-based capture, and generarIngreso stores the total through addnroimagenes and then
	     * sets it back to 0.
	     */
	    private int nrofoto =0;
	    private BluetoothAdapter btAdapter = null;
	    private BluetoothSocket btSocket = null;
	    private OutputStream outStream = null;
	    /**
	     * Full path of the file the camera should write, built by the photo button from external
	     * storage plus name2.
	     */
	    private String name="";
	    /**
	     * Upper-cased "/<md5>.JPG" name stored with each photo row; tareaLarga2 later rebuilds the
	     * local path as "/mnt/sdcard" plus this value, and drops the leading slash for the remote
	     * name.
	     */
	    private String name2="";
	    
	    
	    /**
	     * Replaced with a new instance on each timer tick or button press, because an AsyncTask
	     * instance can run only once.
	     */
	    private MiTareaAsincrona tarea1;
	    private MiTareaAsincrona2 tarea2;
	    TextView out;
	    
	    String textmida;
	 
	    /**
	     * Maps a checkbox to the "SI" or "NO" text that the inspection rows store; an unchecked
	     * box gives "NO".
	     */
	    public static String verificacheck(CheckBox combo){
			String valor="NO"; 
			if(combo.isChecked()){
				valor="SI"; 
			}
			return valor; 
		}
		 /**
		  * Builds a 32-character lowercase hex MD5 digest of the text, encoded with the platform
		  * default charset. The photo button uses it to make file names from the current time in
		  * milliseconds.
		  */
		 public static String getMD5(String input) {
		        try {
		         
		            MessageDigest md = MessageDigest.getInstance("MD5");

		            	byte[] messageDigest = md.digest(input.getBytes());
		            
		            // Signum 1 makes the 16 digest bytes read as an unsigned number, so toString
		            // never adds a minus sign even when the first byte is 0x80 or higher.
		            BigInteger number = new BigInteger(1, messageDigest);
		            // toString(16) drops leading zeros, so a digest that starts with byte 0x0a
		            // prints as 31 characters and a digest that starts with 0x00 prints as 30 or
		            // fewer.
		            String hashtext = number.toString(16);
		            // Zero pad to the full 32 chars.
		            while (hashtext.length() < 32) {
		        
		                    // In the 31-character case above, one "0" is added on the left, which
		                    // restores the full 32-character width that the file names rely on.
		                    hashtext = "0" + hashtext;

		            }
		            return hashtext;
		        }
		        catch (NoSuchAlgorithmException e) {
		            // Java platforms must support MD5, so this checked exception is rethrown
		            // unchecked instead of being handled.
		            throw new RuntimeException(e);
		        }
		    }
	 /**
	  * Builds the screen, binds the widgets and listeners, starts both upload timers, and loads
	  * the web page whose "ok" bridge starts photo capture. The incoming Intent must carry a
	  * "LOGINUSER" extra, because several lines call toString on it directly.
	  */
	 @Override
	    public void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);
	   
	        setContentView(R.layout.tab_recepcionvehiculoscolision);
	        
	        btn00Action  = (ImageButton)findViewById(R.id.ImageButton00);
	        
	        vinSalida = (EditText)findViewById(R.id.codconductor);
	        dano = (EditText)findViewById(R.id.codconductor);
	        lvItem = (ListView)findViewById(R.id.listaContenido);	    	 
	    	itemArrey = new ArrayList<String>();
	    	 itemArrey.clear();
	    	  TextView titulo = (TextView)findViewById(R.id.titulo);
	    	  titulo.setText("Recepcion Vehiculo");
	        // The adapter wraps itemArrey itself, so adding to or clearing that list and then
	        // calling notifyDataSetChanged updates the list view.
	        itemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemArrey);
	        lvItem.setAdapter(itemAdapter);
	        Log.d("paso","paso0");
	        
	        final Button btnAdicionar = (Button)findViewById(R.id.btnAdicionar);
	        final Button btnSi = (Button)findViewById(R.id.btn_si);
	        final Button btnNo = (Button)findViewById(R.id.btn_no);
	        final Button btnGrabar = (Button)findViewById(R.id.btnGrabar);
	        final Button generarIngreso = (Button)findViewById(R.id.generarIngreso);
	        TextView nrofotos = (TextView)findViewById(R.id.nrofotos);
	        nrofotos.setText("0"); 
	        nrofoto=0;
	        
	        Log.d("paso","paso1");
	        // The add button starts hidden and appears only while the confirmo checkbox is
	        // checked.
	        btnAdicionar.setVisibility(View.INVISIBLE);
	        
	         Vin = (EditText) findViewById(R.id.autoCompleteTextView1);
	         RecibidoDe = (EditText) findViewById(R.id.EditText02);
	         RecibidoEn = (EditText) findViewById(R.id.EditText03);
	         Observaciones = (EditText) findViewById(R.id.txtObservacion);
	         EditText inspeccion = (EditText) findViewById(R.id.inspeccion);
	         
	         confirmo = (CheckBox)findViewById(R.id.confirmo);
	         confirmo2 = (CheckBox)findViewById(R.id.confirmo2);
	         sinmanual = (CheckBox)findViewById(R.id.sinmanuales);
			 sinmanualgarantia = (CheckBox)findViewById(R.id.sinmanualesgarantia);
			 sinllaves = (CheckBox)findViewById(R.id.sinllaves);
			 sincontroles = (CheckBox)findViewById(R.id.sincontroles);
			 sucio = (CheckBox)findViewById(R.id.sucio);
			 empa = (CheckBox)findViewById(R.id.empa);
		     c3 = (CheckBox)findViewById(R.id.C3);
		     proteccion = (CheckBox)findViewById(R.id.proteccion);
			 
	         // The inspection upload timer.
	         timer = new Timer();
	     	 Toast toast2 = Toast.makeText(this, "Servicio envio datos creado ...",Toast.LENGTH_LONG);	
	    	 toast2.show();
	        // The first run comes after 1000*60*20 = 1,200,000 ms (20 minutes), and later runs
	        // come every 1000*60*60 = 3,600,000 ms (one hour).
	        int seconds2 = 1000*60*20;
	        // Each tick runs MyTimerTask on the Timer's own thread, and that task starts a new
	        // MiTareaAsincrona.
	        timer.scheduleAtFixedRate(new MyTimerTask(), seconds2 ,1000*60*60);  
	        
	        	 
	        timer2 = new Timer();
	        	Toast toast3 = Toast.makeText(this, "Servicio envio imagenes creado ...",Toast.LENGTH_LONG);	
		   	 	toast3.show();
	        // The image timer first fires after 10,000 ms and then fires every 10,000 ms, starting
	        // a new MiTareaAsincrona2 each time.
	        int seconds3 = 10000;
	        timer2.scheduleAtFixedRate(new MyTimerTask2(), seconds3 ,seconds3 );
	       
	        final Button btnVerifica = (Button)findViewById(R.id.btn_verificaenvio);   
	        
	        // The verify button and the confirmo2 checkbox start hidden and unchecked.
	        btnVerifica.setVisibility(View.INVISIBLE);
	        
	        
	        confirmo2.setVisibility(View.INVISIBLE);
	        confirmo2.setChecked(false);
	        
	        WebView myWebView= (WebView) findViewById(R.id.webView3);
			   myWebView.setWebViewClient(new WebViewClient());
			   WebSettings webSettings = myWebView.getSettings();
	           webSettings.setJavaScriptEnabled(true);
	           // Exposes performClick to the page's JavaScript under the name "ok". Bridge calls
	           // do not arrive on the UI thread, so the work is posted with runOnUiThread.
	           myWebView.addJavascriptInterface(new Object()
	           {
	              public void performClick(final String accion)
	              {    
	                runOnUiThread(new Runnable() {
	                  public void run() {
	                	 Log.d("click w-a",accion);
	                	 // The photo button is clicked before idserialfoto is set, but the camera
	                	 // result comes back only after this Runnable has finished, so the serial
	                	 // is in place when onActivityResult reads it.
	                	 btn00Action.callOnClick();
	                	 idserialfoto = (TextView)findViewById(R.id.idserial);
	          	       idserialfoto.setText(accion);
	                  }
	                });
	              }
	           }, "ok");
	          
	           // The user id comes from the trimmed "LOGINUSER" extra of the Intent that started
	           // this activity.
	           myWebView.loadUrl("https://portal.example/simplexweb/colision/browser_transito.php?origentablet=SI&movil=SI&user_id="+getIntent().getSerializableExtra("LOGINUSER").toString().trim());
	           
	        // Logs the visit, opens verificacion_vines_confirmados_inspeccion with the user and
	        // the trimmed VIN (sent as "remesa"), and closes this screen.
	        btnVerifica.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View v) {
	            	Log.d("Button", "Envio a firma");
					 DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					 db.addlog("Ingresa a verificar datos inspeccion vehiculos ",transito_colision.this.getIntent().getSerializableExtra("LOGINUSER").toString(),vinSalida.getText().toString().trim()); 
				  	  Intent i = new Intent(getApplicationContext(),verificacion_vines_confirmados_inspeccion.class);
				  	  i.putExtra("LOGINUSER",transito_colision.this.getIntent().getSerializableExtra("LOGINUSER").toString());
				  	  i.putExtra("remesa", vinSalida.getText().toString().trim());
						startActivity(i);
						
						finish();
						
	                
	            }
	        });
	        
	        // When checked, shows the yes/no buttons, clears the observations, locks the VIN field
	        // and shows the photo button. When unchecked, hides the buttons and unlocks the VIN.
	        // The damage label is made visible in both cases.
	        confirmo2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            	TextView ltieneaverias = (TextView)findViewById(R.id.ltieneaverias);
	                if (isChecked){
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
	        
	        
	        // Shows the add button only while confirmo is checked.
	        confirmo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if (isChecked){
	                	btnAdicionar.setVisibility(View.VISIBLE);	
	                }else{
	                	btnAdicionar.setVisibility(View.INVISIBLE);
	                }
	            }
	        });
	       
	        
	        // These final copies let the anonymous listeners below capture these local variables.
	        final EditText inspeccion1 = inspeccion;
        	final Button btnVerifica1 = btnVerifica;
		 
		 // Closes out the current vehicle. It hides itself, clears every detail widget and
		 // checkbox, stores the photo count, warns when a damaged vehicle has no photos, resets
		 // the VIN field and counter, and starts an upload pass right away instead of waiting for
		 // the hourly timer.
		 generarIngreso.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View v) {
	            generarIngreso.setVisibility(View.INVISIBLE);
	            
	            		final  TextView idvin = (TextView)findViewById(R.id.idvin);
	            		final  TextView patioprod = (TextView)findViewById(R.id.patioprod);
	            		Integer textlength=vinSalida.getText().length();
	            	    String vinbus ;
	            	    // An 18-character entry loses its first character: substring(1,18) keeps
	            	    // indexes 1 to 17, so "A" followed by 17 characters becomes those 17.
	            	    // Entries of any other length are used as typed. btnNo and btnAdicionar
	            	    // repeat the same rule.
	            	    if(textlength.equals(18)){
	            	    vinbus = vinSalida.getText().toString().substring(1,18);
	            	    }else {
	            	    	vinbus = vinSalida.getText().toString();
	            	    }
	            	   
	            		final TextView modeloReferencia = (TextView)findViewById(R.id.ModeloReferencia);
	            		
	            		final TextView patioaingresar = (TextView)findViewById(R.id.patioaingresar);
	            		
	            		confirmo2.setVisibility(View.INVISIBLE);
	            		confirmo2.setChecked(false);
	            		final TextView ltieneaverias = (TextView)findViewById(R.id.ltieneaverias);
	            		btnSi.setVisibility(View.INVISIBLE);
	            		btnNo.setVisibility(View.INVISIBLE);
	            		ltieneaverias.setVisibility(View.INVISIBLE);
	            		final ListView listaAverias = (ListView)findViewById(R.id.listaContenido);
	            		TextView l1 = (TextView)findViewById(R.id.l1);
	            		TextView l2 = (TextView)findViewById(R.id.l2);
	            		TextView l3 = (TextView)findViewById(R.id.l3);
	            		TextView l4 = (TextView)findViewById(R.id.l4);
	            		TextView l5 = (TextView)findViewById(R.id.l5);
	            		TextView l6 = (TextView)findViewById(R.id.l6);
	            		TextView l7 = (TextView)findViewById(R.id.l7);
	            		TextView l8 = (TextView)findViewById(R.id.l8);
	            		TextView lfaltantes = (TextView)findViewById(R.id.lfaltantes);
	            		l3.setVisibility(View.INVISIBLE);
	            		l4.setVisibility(View.INVISIBLE);
	            		l6.setVisibility(View.INVISIBLE);
	            		l7.setVisibility(View.INVISIBLE);
	            		l8.setVisibility(View.INVISIBLE);
	        			Observaciones.setVisibility(View.INVISIBLE);
	        			listaAverias.setVisibility(View.INVISIBLE);
	        			// Unchecks all eight option checkboxes so the next vehicle starts from
	        			// "NO" on each.
	        			boolean z1 = false;
	        			empa.setChecked(z1);
	        			c3.setChecked(z1);
	        			proteccion.setChecked(z1);
	        			sucio.setChecked(z1);
	        			sincontroles.setChecked(z1);
	        			sinmanual.setChecked(z1);
	        			sinmanualgarantia.setChecked(z1);
	        			sinllaves.setChecked(z1);
	        			patioprod.setText("");
	        			btnVerifica1.setVisibility(View.INVISIBLE);
	        			final Spinner descripciones= (Spinner)findViewById(R.id.spinner1);
	        			final Spinner gravedad= (Spinner)findViewById(R.id.Spinner01);
	        			final Spinner impacto= (Spinner)findViewById(R.id.Spinner02);
	        			final Spinner medidas= (Spinner)findViewById(R.id.Spinner03);
	        			final Spinner combustible= (Spinner)findViewById(R.id.Spinner04);
	        			final Spinner kms= (Spinner)findViewById(R.id.Spinner05);
	        			final Spinner zonas= (Spinner)findViewById(R.id.Spinner06);
	        			final Spinner origen= (Spinner)findViewById(R.id.Spinner07);
	        			final Spinner responsable= (Spinner)findViewById(R.id.Spinner08);
	        			origen.setVisibility(View.INVISIBLE);
	        			responsable.setVisibility(View.INVISIBLE);
	        			zonas.setVisibility(View.INVISIBLE);
	        			medidas.setVisibility(View.INVISIBLE);
	        			descripciones.setVisibility(View.INVISIBLE);	
	        			gravedad.setVisibility(View.INVISIBLE);
	        			impacto.setVisibility(View.INVISIBLE);
	        			ltieneaverias.setVisibility(View.INVISIBLE);
	        			// Clears the on-screen list of descriptions added for the vehicle that was
	        			// just closed.
	        			itemAdapter.clear();
        			    itemAdapter.notifyDataSetChanged();
        			
	            		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	            	
	            		// Must run before nrofoto is reset below; tareaLarga2 later reads this row
	            		// from traerInspeccionesnroimagenes and uploads it.
	            		db.addnroimagenes(vinbus.toString().trim(),Integer.toString(nrofoto),idvin.getText().toString().trim());
	            		
	            		Toast toast1 = Toast.makeText(getApplicationContext(),
	        					"Numero de Fotos :: "+Integer.toString(nrofoto) , Toast.LENGTH_LONG);
	        					toast1.show();
	        			
	        		
	        			// The inspeccion field is "SI" only after btnSi was pressed, so the
	        			// warning covers vehicles marked as damaged. Converting nrofoto to text
	        			// and comparing it with "0" tests nrofoto == 0.
	        			if(inspeccion1.getText().toString().equals("SI")){
		        			if(Integer.toString(nrofoto).equals("0")){
			        			AlertDialog.Builder adb=new AlertDialog.Builder(transito_colision.this);
			    				adb.setTitle("Vin Inspeccionado ");
			    				adb.setMessage("En la inspeccion no se tomaron fotos ");
			    				adb.setPositiveButton("Volver", null);
			    			    adb.show();
			    			    
			    			    UserFunctions userFunction = new UserFunctions();
								// Reports the vehicle with the fixed texts and code "3" so it can
								// be updated by hand.
								userFunction.enviar_mensaje(vinSalida.getText().toString().trim(), "Para actualizar manualmente en preingreso","sin Dato", getIntent().getSerializableExtra("LOGINUSER").toString(), "3");  
		        			}
	        			}
	        			
	        			modeloReferencia.setText("");
	        			patioaingresar.setText("");
	        			idvin.setText("");
	        			TextView statusVin = (TextView)findViewById(R.id.statusVin);
	        			statusVin.setText("");
	        			
	        			btn00Action.setVisibility(View.INVISIBLE);
	        			
	        			// Removes the photo thumbnails that onActivityResult added for this
	        			// vehicle.
	        			LinearLayout vf = (LinearLayout)findViewById(R.id.ventanafotos);
	        			vf.clearChildFocus(v);
	        			vf.clearFocus();
	        			vf.removeAllViews();
	            		vinSalida.setText("");
	            	
	            		vinSalida.setEnabled(true);
	            		vinSalida.requestFocus();
	            		// Reset here, after the count was saved above, so the next vehicle's
	            		// photos start from 0.
	            		nrofoto =0;
	          
	            		tarea1 = new MiTareaAsincrona();
	        			tarea1.execute();
	                
	            }
	        });
		    
	        // The vehicle has damage: hides the question, shows every label, checkbox, list and
	        // spinner used to describe the damage, and marks the inspeccion field "SI". The save
	        // itself happens through btnAdicionar.
	        btnSi.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View v) {
	            	confirmo2.setVisibility(View.INVISIBLE);
            		confirmo2.setChecked(false);
	            	btnSi.setVisibility(View.INVISIBLE);
            		btnNo.setVisibility(View.INVISIBLE);
            		final TextView ltieneaverias = (TextView)findViewById(R.id.ltieneaverias);
            		ltieneaverias.setVisibility(View.INVISIBLE);
            		
            		ListView listaAverias = (ListView)findViewById(R.id.listaContenido);
            		
            		TextView l1 = (TextView)findViewById(R.id.l1);
            		TextView l2 = (TextView)findViewById(R.id.l2);
            		TextView l3 = (TextView)findViewById(R.id.l3);
            		TextView l4 = (TextView)findViewById(R.id.l4);
            		TextView l5 = (TextView)findViewById(R.id.l5);
            		TextView l6 = (TextView)findViewById(R.id.l6);
            		TextView l7 = (TextView)findViewById(R.id.l7);
            		TextView l8 = (TextView)findViewById(R.id.l8);
            		TextView lfaltantes = (TextView)findViewById(R.id.lfaltantes);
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
        			final Spinner descripciones= (Spinner)findViewById(R.id.spinner1);
        			final Spinner gravedad= (Spinner)findViewById(R.id.Spinner01);
        			final Spinner impacto= (Spinner)findViewById(R.id.Spinner02);
        			final Spinner medidas= (Spinner)findViewById(R.id.Spinner03);
        			final Spinner combustible= (Spinner)findViewById(R.id.Spinner04);
        			final Spinner kms= (Spinner)findViewById(R.id.Spinner05);
        			final Spinner zonas= (Spinner)findViewById(R.id.Spinner06);
        			final Spinner origen= (Spinner)findViewById(R.id.Spinner07);
        			final Spinner responsable= (Spinner)findViewById(R.id.Spinner08);
        			kms.setVisibility(View.VISIBLE);
        			medidas.setVisibility(View.VISIBLE);
        			zonas.setVisibility(View.VISIBLE);
        			origen.setVisibility(View.VISIBLE);
        			responsable.setVisibility(View.VISIBLE);
        			combustible.setVisibility(View.VISIBLE);
        			descripciones.setVisibility(View.VISIBLE);	
        			gravedad.setVisibility(View.VISIBLE);
        			impacto.setVisibility(View.VISIBLE);
        			ltieneaverias.setVisibility(View.INVISIBLE);
        			
	            	inspeccion1.setText("SI");
	                
	            }
	        });
	       
	        // The vehicle has no damage: hides the detail widgets, shows the close-out button,
	        // marks inspeccion "NO", and saves one inspection row right away.
	        btnNo.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View v) {
	            	confirmo2.setVisibility(View.INVISIBLE);
            		confirmo2.setChecked(false);
            		btnSi.setVisibility(View.INVISIBLE);
            		btnNo.setVisibility(View.INVISIBLE);
            		TextView ltieneaverias = (TextView)findViewById(R.id.ltieneaverias);
            		ListView listaAverias = (ListView)findViewById(R.id.listaContenido);
            		ltieneaverias.setVisibility(View.INVISIBLE);
            		TextView l1 = (TextView)findViewById(R.id.l1);
            		TextView l2 = (TextView)findViewById(R.id.l2);
            		TextView l3 = (TextView)findViewById(R.id.l3);
            		TextView l4 = (TextView)findViewById(R.id.l4);
            		TextView l5 = (TextView)findViewById(R.id.l5);
            		TextView l6 = (TextView)findViewById(R.id.l6);
            		TextView l7 = (TextView)findViewById(R.id.l7);
            		TextView l8 = (TextView)findViewById(R.id.l8);
            		TextView lfaltantes = (TextView)findViewById(R.id.lfaltantes);
            		lfaltantes.setVisibility(View.INVISIBLE);
            		lvItem.setVisibility(View.INVISIBLE);	
            		l6.setVisibility(View.INVISIBLE);
            		l7.setVisibility(View.INVISIBLE);
            		l8.setVisibility(View.INVISIBLE);
            		ltieneaverias.setVisibility(View.INVISIBLE);
        			Observaciones.setVisibility(View.INVISIBLE);
        			final Spinner descripciones= (Spinner)findViewById(R.id.spinner1);
        			final Spinner gravedad= (Spinner)findViewById(R.id.Spinner01);
        			final Spinner impacto= (Spinner)findViewById(R.id.Spinner02);
        			final Spinner medidas= (Spinner)findViewById(R.id.Spinner03);
        			final Spinner zonas= (Spinner)findViewById(R.id.Spinner06);
        			final Spinner combustible= (Spinner)findViewById(R.id.Spinner04);
        			final Spinner kms= (Spinner)findViewById(R.id.Spinner05);
        			final Spinner origen= (Spinner)findViewById(R.id.Spinner07);
        			final Spinner responsable= (Spinner)findViewById(R.id.Spinner08);
        			
        			final TextView idvin = (TextView)findViewById(R.id.idvin);
        			zonas.setVisibility(View.INVISIBLE);
        			medidas.setVisibility(View.INVISIBLE);
        			descripciones.setVisibility(View.INVISIBLE);	
        			gravedad.setVisibility(View.INVISIBLE);
        			impacto.setVisibility(View.INVISIBLE);
        			
	            	generarIngreso.setVisibility(View.VISIBLE);
	            	inspeccion1.setText("NO");
					
					// Same 18-to-17 character VIN rule as in generarIngreso.
					Integer textlength = vinSalida.getText().length();
        		    String vinbus;
					if(textlength.equals(18)){
        		    vinbus  = vinSalida.getText().toString().substring(1,18);
        		    }else {
        		    	vinbus = vinSalida.getText().toString();
        		    }
					
					DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			        // Description, gravity and impact are saved as the fixed value "XX", and the
			        // observation is fixed text. Fuel and kilometres come from v_combustible and
			        // v_kms, so those two spinners must have reported a selection first. The
			        // argument after the five empty strings is "NO", as in btnAdicionar.
			        db.addInspeccion(dano.getText().toString(),vinbus.toString().trim(),idvin.getText().toString().trim(), RecibidoDe.getText().toString() , RecibidoEn.getText().toString() , "XX" ,"XX" ,"XX","Inspeccion sin Averias encontradas" ,getIntent().getSerializableExtra("LOGINUSER").toString(), verificacheck(sinmanual),verificacheck(sinllaves),verificacheck(sincontroles),verificacheck(sucio),verificacheck(sinmanualgarantia),"",v_combustible.toString().trim(),v_kms.toString().trim(),verificacheck(empa),verificacheck(c3),"","","","","","NO",verificacheck(proteccion));
	            	
			        Toast toast3 = Toast.makeText(getApplicationContext(),
							"Se ha agregado inspeccion:"+v_descripcion,Toast.LENGTH_LONG);
					toast3.show();
					vinSalida.setFocusable(true);
	                
	            }
	        });
	        
	        // Saves one damage entry for the current VIN. An empty VIN only shows an error toast.
	        // Otherwise every spinner value and checkbox goes into addInspeccion, the add controls
	        // are hidden, close-out and photo controls are shown, and the description is added to
	        // the on-screen list.
	        btnAdicionar.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View v) {
	            	Log.d("Button", "GrabarInspeccion");
	                Log.d("GrabarDatos", vinSalida.getText().toString());Log.d("GrabarDatos", RecibidoDe.getText().toString());
	                Log.d("GrabarDatos", RecibidoEn.getText().toString());Log.d("GrabarDatos", v_descripcion.toString());
	                Log.d("GrabarDatos", v_gravedad.toString());Log.d("GrabarDatos", v_impacto.toString());
	                Log.d("GrabarDatos", Observaciones.getText().toString());Log.d("GrabarDatos", sinmanual.getText().toString());Log.d("GrabarDatos", sincontroles.getText().toString());Log.d("GrabarDatos", sinllaves.getText().toString());Log.d("GrabarDatos", sucio.getText().toString());Log.d("GrabarDatos", empa.getText().toString());Log.d("GrabarDatos", c3.getText().toString());Log.d("GrabarDatos", proteccion.getText().toString());
	                 Log.d("GrabarDatos", Observaciones.getText().toString());
	                // The VIN check uses the trimmed text, so a field that holds only spaces is
	                // also refused.
	                if(vinSalida.getText().toString().trim().equals("")){
	                	Toast toast1 = Toast.makeText(getApplicationContext(),
						"Error: debe digitar todos los campos!!!", Toast.LENGTH_SHORT);
						toast1.show();	
	                }else{
	                	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	                	Integer textlength = vinSalida.getText().length();
	            	    String vinbus;
	            	    if(textlength.equals(18)){
	            	    vinbus = vinSalida.getText().toString().substring(1,18);
	            	    }else {
	            	    	vinbus = vinSalida.getText().toString();
	            	    }
	            		TextView idvin = (TextView)findViewById(R.id.idvin);
						// Every v_ field used here must be non-null, because toString is called on
						// each one. The argument order must match addInspeccion, and it is the
						// same order btnNo uses.
						db.addInspeccion(dano.getText().toString(),vinbus.toString().trim(),idvin.getText().toString().trim(), RecibidoDe.getText().toString() , RecibidoEn.getText().toString() , v_descripcion.toString() ,v_gravedad.toString() ,v_impacto.toString(),Observaciones.getText().toString().trim() ,getIntent().getSerializableExtra("LOGINUSER").toString(), verificacheck(sinmanual),verificacheck(sinllaves),verificacheck(sincontroles),verificacheck(sucio),verificacheck(sinmanualgarantia),v_medidas.toString().trim(),v_combustible.toString().trim(),v_kms.toString().trim(),verificacheck(empa),verificacheck(c3),v_zonas.toString().trim(),v_origen.toString(),v_responsable.toString(),"","","NO",verificacheck(proteccion));
						
						Toast toast3 = Toast.makeText(getApplicationContext(),
								"Se ha agregado inspeccion:"+v_descripcion,Toast.LENGTH_LONG);
						toast3.show();
						
						final Button btnAdicionar = (Button)findViewById(R.id.btnAdicionar);
						btnAdicionar.setVisibility(View.INVISIBLE);
		  		
						// Unchecking confirmo also hides the add button through its listener, so
						// one damage entry needs a new tick before the next one can be added.
						confirmo.setVisibility(View.INVISIBLE);
						confirmo.setChecked(false);
				        generarIngreso.setVisibility(View.VISIBLE);
						
						btn00Action.setVisibility(View.VISIBLE);
						// Inserting at index 0 keeps the newest description at the top of the
						// list.
						itemArrey.add(0,v_descripcion.toString());
				        itemAdapter.notifyDataSetChanged();
				        ListView contenedor = (ListView)findViewById(R.id.listaContenido);
				        db.getDatos_inspeccion(vinSalida.getText().toString());  
						
	                }
	            }
	        });
	        
	        
	        
	        // Opens the visoraverias viewer with the user and finishes this screen. finish() only
	        // schedules the activity's end, so the resets after it still run. Any exception in
	        // this handler is reported with a toast instead of ending the app.
	        btnGrabar.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View v) {
	            try {
	            Log.d("Button", "Visorde Inspecciones");
	          	  
	     		  	Intent i = new Intent(getApplicationContext(),visoraverias.class);
	     			i.putExtra("LOGINUSER",transito_colision.this.getIntent().getSerializableExtra("LOGINUSER").toString());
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
	            	     LinearLayout vf = (LinearLayout)findViewById(R.id.ventanafotos);
	            		 vf.clearChildFocus(v);
	            		 vf.clearFocus();
	            		 vf.removeAllViews();
	            } catch (Exception e) {
	                Toast toast1 = Toast.makeText(getApplicationContext(),
	        					"Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
	        					toast1.show();
	            }
	                
	            }
	        });
	        
	        
	        
	        // Fills the spinners and installs their listeners, so the v_ fields can be set before
	        // any save button is used.
	        rellenarListViewdescripciones();
			
	        suggest = new ArrayList<String>();
		    
		    
		    // The same view as Vin, typed as AutoCompleteTextView so it can show server
		    // suggestions.
		    autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		    
		    vinSalida = (EditText) findViewById(R.id.codconductor);
		    
		    // Suggestion rows are fields separated by " ; ": VIN, yard, two model parts and a
		    // status. For "V ; P ; M ; R ; S" the field shows V, the model label shows "M - R",
		    // the yard label shows P and the status shows S. A row with fewer than five fields
		    // throws ArrayIndexOutOfBoundsException here.
		    autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					String[] separated = arg0.getItemAtPosition(arg2).toString().split(" ; ");
					String av = autoComplete.toString();
				   
					 Toast toast1 = Toast.makeText(getApplicationContext(),
			        					"Ha seleccionado : " + arg0.getItemAtPosition(arg2).toString(), Toast.LENGTH_SHORT);
									toast1.show();
		            
		            autoComplete.setText(separated[0].toString().trim());
		
		            final TextView modeloReferencia = (TextView)findViewById(R.id.ModeloReferencia);
		            
		            final TextView patioaingresar = (TextView)findViewById(R.id.patioaingresar);
		           
		            modeloReferencia.setText(separated[2].toString().trim()+" - "+separated[3].toString().trim());
		        	patioaingresar.setText(separated[1].toString().trim());
					TextView statusVin = (TextView)findViewById(R.id.statusVin);
					
					statusVin.setText(separated[4].toString().trim());
					
					vin = separated[0].toString().trim();
				}


				
			});
		    
		    
		    // Every edit of the VIN hides and unchecks confirmo2. When the raw length is exactly
		    // 17, the trimmed text is sent to buscarvin_ingreso and the web view is reloaded with
		    // the reception page.
		    vinSalida.addTextChangedListener(new TextWatcher() {

		        @Override
		        public void afterTextChanged(Editable s) {

		        }

		        @Override
		        public void beforeTextChanged(CharSequence s, int start,
		                int count, int after) {

		        }

		        @Override
		        public void onTextChanged(CharSequence s, int start, int before,
		                int count) {
		           String vinbusqueda = s.toString().trim();
		           Integer textlength = vinSalida.getText().length();
		           confirmo2.setVisibility(View.INVISIBLE);
			       confirmo2.setChecked(false);
		           
		      	    // The check uses the untrimmed length, so 17 characters that include a space
		      	    // also start the lookup, while 18-character scans do not.
		      	    if(textlength.equals(17)){
		      	    Log.d("DtoBuscado",s.toString().trim());
		       	    UserFunctions userFunction = new UserFunctions();
		       	    userFunction.buscarvin_ingreso(s.toString().trim());
		       	    
		       	    try{
		       	    WebView myWebView= (WebView) findViewById(R.id.webView3);
      			   myWebView.setWebViewClient(new WebViewClient());
      			    WebSettings webSettings = myWebView.getSettings();
      	            webSettings.setJavaScriptEnabled(true);
		       	    
		       	   // This bridge sets idserialfoto before it clicks the photo button, which is the
		       	   // reverse of the order used in onCreate; either order works, because the camera
		       	   // result arrives later.
		       	   myWebView.addJavascriptInterface(new Object()
              	   {
              	          public void performClick(final String accion)
              	          {    
              	        	runOnUiThread(new Runnable() { public void run() {
              	        	idserialfoto = (TextView)findViewById(R.id.idserial);
	          	       	 idserialfoto.setText(accion);
              	        	 btn00Action.callOnClick();
              	        
              	        	}});
              	          }
              	   }, "ok");
      	           
      	         myWebView.loadUrl("https://portal.example/simplexweb/colision/browser_recepcion_vehiculo.php?movil=SI&user_id="+getIntent().getSerializableExtra("LOGINUSER").toString().trim());
      	           
      				}catch (Exception e) {
      					e.printStackTrace();
      				} 
		      	     	}
		        }
		       

		    });
		    
		    
		    // Every keystroke starts a new getJson search; getJson itself skips the server until
		    // the text is longer than 16 characters.
		    autoComplete.addTextChangedListener(new TextWatcher() {

		        @Override
		        public void afterTextChanged(Editable s) {
		        	
		        }

		        @Override
		        public void beforeTextChanged(CharSequence s, int start,
		                int count, int after) {

		        }

		        @Override
		        public void onTextChanged(CharSequence s, int start, int before,
		                int count) {
		        	Integer textlength = autoComplete.getText().length();
		            String word = s.toString();
		               new getJson().execute(word);
		        }
		       

		    });
		    
		                   name="";
		                 
	               		   // Starts a photo capture with a new file name. With the full-size radio
	               		   // checked, the camera writes to the file at name. With the gallery
	               		   // radio checked, an image picker opens instead. With neither checked,
	               		   // the camera runs without an output file.
	               		   btn00Action .setOnClickListener(new View.OnClickListener() {
	               			    
	               			    @Override
	               			    public void onClick(View v00) {
	               			     
	               			    	 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	               	           	         Calendar c = Calendar.getInstance();
	               	           	      
	               	           	         // For example, a digest of "0a1b…" becomes "/0A1B….JPG":
	               	           	         // the whole string, extension included, is upper-cased
	               	           	         // before it goes into name. onActivityResult upper-cases
	               	           	         // name2 again when it stores it, which changes nothing.
	               	           	         name2 = "/"+transito_colision.getMD5(String.valueOf(System.currentTimeMillis()))+".jpg";
	               	           	         name=Environment.getExternalStorageDirectory()+ name2.toUpperCase(); 
	               	           			 
	               	           			final RadioButton radbtnFull = (RadioButton) findViewById(R.id.radbtnFull);
	               	           		
	               	           			final RadioButton radbtnGallery = (RadioButton) findViewById(R.id.radbtnGall);
	               	           
	               	           				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE); // action for camera.
	               	           						int requestCode = TAKE_PICTURE;
	               	           	
	               	           						if (radbtnFull.isChecked()) {
	               	           								Log.d("click w-a","Envia a tomar Foto");
	               	           								Uri output = Uri.fromFile(new File(name));
	               	           								intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
	               	           					} else if (radbtnGallery.isChecked()) {
	               	           		
	               	           								intent = new Intent(Intent.ACTION_PICK,
	               	           		      					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	               	           									requestCode = SELECT_PICTURE;
	               	           							}
	               	           							// The request code is what sends the result into the
	               	           							// camera branch or the gallery branch of
	               	           							// onActivityResult.
	               	           							startActivityForResult(intent, requestCode);
	               			   }
	               			   
	               			  });
		       
	    } 
	 
	 
	 /**
	  * Cancelling the timers stops new upload passes from being started after the screen closes; a
	  * pass that is already running continues.
	  */
	 @Override
	 protected void onDestroy() {
		 timer.cancel();
		 timer2.cancel();
		 super.onDestroy();
	 }
	 
	 /**
	  * Handles both capture kinds. A camera result that carries a "data" extra only shows that
	  * thumbnail. A camera result with no Intent registers the file written to name. A gallery
	  * pick is only displayed.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	             if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
	                  if (data != null) {
	                	 
	                       if (data.hasExtra("data")) {
	                            ImageView iv = (ImageView)findViewById(R.id.imgView);
	                            iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));
	                       }
	                 }else {
	                	// This branch runs when the camera returns no Intent, which is how the
	                	// file at name is treated as the captured photo.
	                	ImageView iv = new ImageView(transito_colision.this);
	              		   LinearLayout vf = (LinearLayout)findViewById(R.id.ventanafotos);
	              		 
	              		 iv.setImageResource(R.drawable.ic_launcher);
	              		   RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	              		     RelativeLayout.LayoutParams.WRAP_CONTENT,
	              		     RelativeLayout.LayoutParams.WRAP_CONTENT);
	              		  
	              		    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
   	           	         	Calendar c = Calendar.getInstance();
   	           	          DatabaseHandler db = new DatabaseHandler(getApplicationContext());
   	           	          // Looks the view up here if the web bridge has not set it yet, so the
   	           	          // getText call below has a view to read.
   	           	          if (idserialfoto == null) idserialfoto = (TextView)findViewById(R.id.idserial);
   	           	          // Creates the image row that tareaLarga2 will upload; the serial from
   	           	          // the web page, the upper-cased file name and the user identify it, and
   	           	          // "0" and "" fill the last two values.
   	           	          db.addInspeccionImage(idserialfoto.getText().toString().trim(), name2.toUpperCase().toString(), getIntent().getSerializableExtra("LOGINUSER").toString(),"0", "");
	              		 nrofoto++;
	              		
	              		 Toast toast1 = Toast.makeText(getApplicationContext(),
	              					"Foto Numero:: "+Integer.toString(nrofoto)+idserialfoto.getText().toString().trim()+name2.toUpperCase().toString(), Toast.LENGTH_LONG);
	              					toast1.show();
	              		   lp.width = 150;
	              		   lp.height = 150;
	              		   vf.addView(iv, lp);
	              		   // Each decodeFile call reads and decodes the whole file at name again.
	              		   int height = BitmapFactory.decodeFile(name).getHeight();
				  		   
				  		   int width = BitmapFactory.decodeFile(name).getWidth();
	         		   int newWidth = 150;
	         		   int newHeight = 150;
	         		   // scale the photo down to a 150x150 thumbnail
	                	    float scaleWidth = ((float) newWidth) / width;
	                	    float scaleHeight = ((float) newHeight) / height;
	         		   Matrix matrix = new Matrix();
	         		   matrix.postScale(scaleWidth, scaleHeight);
	         		   // The source area is 20 pixels short in each direction, so with those
	         		   // numbers 2980x3980 pixels are scaled to about 149x149.
	         		   Bitmap resizedBitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(name), 0, 0, width-20, height-20, matrix, true);
	         		  
	         		   iv.setImageBitmap(resizedBitmap);
	              		 
	              		 // The instance initializer connects a MediaScannerConnection. Once it
	              		 // connects, the photo file is scanned so it appears in the media library,
	              		 // and the connection is closed after the scan completes.
	              		 new MediaScannerConnection.MediaScannerConnectionClient() {
	     						private MediaScannerConnection msc = null;
	     						{ msc = new MediaScannerConnection(getApplicationContext(), this); msc.connect(); }
	     						public void onMediaScannerConnected() { 
	     								msc.scanFile(name, null);
	     						}
	     						public void onScanCompleted(String path, Uri uri) 
	     					{ 
	     				msc.disconnect(); 
	     					} 
	                     };
	                 }
	             }
	             else if (requestCode == SELECT_PICTURE) {       
		                  // This branch does not check resultCode; a cancelled pick usually brings
		                  // no Intent, so nothing happens.
		                  Uri selectedImageUri = data != null ? data.getData() : null;
		                  if (null != selectedImageUri) {
		                       try {
		                            InputStream is = getContentResolver().openInputStream(selectedImageUri);
		                            BufferedInputStream bis = new BufferedInputStream(is);
		                            Bitmap bitmap = BitmapFactory.decodeStream(bis);
		                            bis.close();
		                            ImageView iv = (ImageView)findViewById(R.id.imgView);
		                            iv.setImageBitmap(bitmap);
		                         
		                       } catch (IOException e) {
		                            // image not readable; keep the current one
		                       }
		                  }
	             }
	        }

	 /**
	  * Gives each of the nine spinners its choices from a string-array resource, plus a listener
	  * that copies the selected text into the matching v_ field. The description spinner also
	  * shows the confirmo checkbox when the trimmed VIN has 17 or 18 characters.
	  */
	 void rellenarListViewdescripciones(){
		 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(transito_colision.this, R.array.descripciones_manualandino0, android.R.layout.simple_spinner_item);
	     adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     
	     Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
	     descripciones.setAdapter(adapter);
	     descripciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        
	            @Override
	            public void onItemSelected(AdapterView<?> parent, 
	                    View v, int position, long id) {
	                v_descripcion = parent.getItemAtPosition(position).toString();
	                vinSalida = (EditText) findViewById(R.id.codconductor);
	                Integer textlength = vinSalida.getText().toString().trim().length();
	                
	                // Only 17- or 18-character VINs, which the save buttons can normalise, make
	                // confirmo appear.
	                if(textlength.equals(17) || textlength.equals(18)){
	                	final Button btnAdicionar = (Button)findViewById(R.id.btnAdicionar);
	                	confirmo.setVisibility(View.VISIBLE);
	                	final Button btngenerarIngreso=(Button)findViewById(R.id.generarIngreso);
	               
	                }
	                
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	               
	            }
	             
	        });

	     ArrayAdapter<CharSequence> adapter_gravedad = ArrayAdapter.createFromResource(transito_colision.this, R.array.gravedad_manualandino0, android.R.layout.simple_spinner_item);
	     adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     
	     Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
	     gravedad.setAdapter(adapter_gravedad);
	     gravedad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        
	            @Override
	            public void onItemSelected(AdapterView<?> parent, 
	                    View v, int position, long id) {
	                v_gravedad= parent.getItemAtPosition(position).toString();
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	            	
	            }
	             
	        });
	     
	     ArrayAdapter<CharSequence> adapter_impacto = ArrayAdapter.createFromResource(transito_colision.this, R.array.impacto, android.R.layout.simple_spinner_item);
	     adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     
	     Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
	     impacto.setAdapter(adapter_impacto);
	     impacto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        
	            @Override
	            public void onItemSelected(AdapterView<?> parent, 
	                    View v, int position, long id) {
	                v_impacto = parent.getItemAtPosition(position).toString();
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	               
	            }
	             
	        });
	     
	     
	     ArrayAdapter<CharSequence> adapter_medidas = ArrayAdapter.createFromResource(transito_colision.this, R.array.medidas_manualandino, android.R.layout.simple_spinner_item);
	     adapter_medidas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     
	     Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
	     medidas.setAdapter(adapter_medidas);
	     medidas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        
	            @Override
	            public void onItemSelected(AdapterView<?> parent, 
	                    View v, int position, long id) {
	                v_medidas = parent.getItemAtPosition(position).toString();
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	               
	            }
	             
	        });
	     
	     
	     ArrayAdapter<CharSequence> adapter_combustible = ArrayAdapter.createFromResource(transito_colision.this, R.array.combustible, android.R.layout.simple_spinner_item);
	     adapter_combustible.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     
	     Spinner combustible = (Spinner) findViewById(R.id.Spinner04);
	     combustible.setAdapter(adapter_combustible);
	     combustible.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        
	            @Override
	            public void onItemSelected(AdapterView<?> parent, 
	                    View v, int position, long id) {
	                v_combustible = parent.getItemAtPosition(position).toString();
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	               
	            }
	             
	        });
	     
	     
	     ArrayAdapter<CharSequence> adapter_kms = ArrayAdapter.createFromResource(transito_colision.this, R.array.kms, android.R.layout.simple_spinner_item);
	     adapter_kms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     
	     Spinner kms = (Spinner) findViewById(R.id.Spinner05);
	     kms.setAdapter(adapter_kms);
	     kms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        
	            @Override
	            public void onItemSelected(AdapterView<?> parent, 
	                    View v, int position, long id) {
	                v_kms = parent.getItemAtPosition(position).toString();
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	               
	            }
	             
	        });
	     
	     
	     ArrayAdapter<CharSequence> adapter_zonas = ArrayAdapter.createFromResource(transito_colision.this, R.array.zonas, android.R.layout.simple_spinner_item);
	     adapter_zonas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     
	     Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
	     zonas.setAdapter(adapter_zonas);
	     zonas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        
	            @Override
	            public void onItemSelected(AdapterView<?> parent, 
	                    View v, int position, long id) {
	                v_zonas = parent.getItemAtPosition(position).toString();
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	               
	            }
	             
	        });
	     
	     
	     ArrayAdapter<CharSequence> adapter_origen = ArrayAdapter.createFromResource(transito_colision.this, R.array.origen, android.R.layout.simple_spinner_item);
	     adapter_origen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     
	     Spinner origen = (Spinner) findViewById(R.id.Spinner07);
	     origen.setAdapter(adapter_origen);
	     origen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        
	            @Override
	            public void onItemSelected(AdapterView<?> parent, 
	                    View v, int position, long id) {
	                v_origen = parent.getItemAtPosition(position).toString();
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	               
	            }
	             
	        });
	     
	     ArrayAdapter<CharSequence> adapter_responsable = ArrayAdapter.createFromResource(transito_colision.this, R.array.responsable, android.R.layout.simple_spinner_item);
	     adapter_responsable.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     
	     Spinner responsable = (Spinner) findViewById(R.id.Spinner08);
	     responsable.setAdapter(adapter_responsable);
	     responsable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        
	            @Override
	            public void onItemSelected(AdapterView<?> parent, 
	                    View v, int position, long id) {
	                v_responsable= parent.getItemAtPosition(position).toString();
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	               
	            }
	             
	        });
	}
	  /**
	   * Looks up VIN suggestions away from the UI thread and then installs them as the dropdown
	   * list on the UI thread.
	   */
	  class getJson extends AsyncTask<String , String , String>{
	    	
	    	@Override
	    	protected String doInBackground(String... key) {
	    		String newText = key[0];
				// Spaces become "+" before the text is sent to buscarvin_salida.
				newText= newText.trim().replace(" ", "+");
			
	    		try{
	    			// Only text longer than 16 characters, that is 17 or more, is searched;
	    			// shorter text keeps the previous suggest list.
	    			if(newText.trim().length()>16){
				   UserFunctions userFunction = new UserFunctions();
				   JSONObject json = userFunction.buscarvin_salida(newText);
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			
			JSONObject json_vines = json.getJSONObject("vin");
			List<String> encontrados = new ArrayList<String>();
			
			for (int i=0;i<json_vines.length();i++){
			// The server sends suggestions as one "vin" string inside the "vin" object, with
			// entries joined by "XXcXX"; splitting gives one dropdown row per entry.
			String[] separated = json_vines.optString("vin").toString().split("XXcXX");
			for (int a = 0;a<separated.length;a++  ){
			String SuggestKey=separated[a].toString();   
	    	encontrados.add(SuggestKey);
	    		} 
	    	}
			// suggest is replaced only after the whole response was parsed; on any exception it
			// keeps the list from the last successful search.
			suggest = encontrados;
	    		}
				}catch(Exception e){
					Log.w("Error",e.getMessage());
				}
	    		final List<String> datos = suggest;
	    		// The adapter must be set on the UI thread, so the final list is posted there
	    		// through this final local copy.
	    		transito_colision.this.runOnUiThread(new Runnable()
		    	{
		    	  public void run()
		    	  {
		    	    aAdapter = new ArrayAdapter<String>
		    	        (getApplicationContext(),R.layout.item,datos);
		    	    autoComplete.setAdapter(aAdapter);
		    	    aAdapter.notifyDataSetChanged();
		    	    
		    	  }

		    	});
	    		
	    		return null;
			
	    	}
	    	
	    }
	 
	 	/**
	 	 * Uploads every inspection row that traerInspecciones(1) returns. Each row is sent with
	 	 * insertarInspeccion. An "envio" value of "SI" marks the row through actInspeccion2 and
	 	 * logs the upload. Any other answer, a missing answer, or an exception stores an error
	 	 * text on the row instead. Every outcome is also added to listaErrores.
	 	 */
	 	private void tareaLarga()
	 	{
	 		String dline="";
	 		
			 String errores = "Inspeccion Enviada: ";
			 
	 		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	 		  Calendar c = Calendar.getInstance();
	 		  listaErrores.add("Conectando... "+sdf.format(c.getTime()));
	 		  Log.d("click ing 3 tarealarga","Conectando");
	 		
	 	    	   // The device's ANDROID_ID goes with every inspection upload.
	 	    	   String android_id = Settings.Secure.getString(transito_colision.this.getContentResolver(),
	 	                   Settings.Secure.ANDROID_ID); 
	 	    	
	 	    	  DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	 	    	  UserFunctions userFunction = new UserFunctions();
	 	    	  Cursor cursor = db.traerInspecciones(1);
	 	   		    Log.d("DBLista","2");
	 	    	  
	 	    	  if (cursor.moveToFirst()) {
	 	       	     do {
	 	       	    
	 	           		// These four reads come before the try, so a null in these columns is not
	 	           		// caught by the per-row handlers and ends the whole pass.
	 	           		String idlint = cursor.getString(0).trim();
	 	           		String dano = cursor.getString(1).trim();
	 	           		String vin2 = cursor.getString(2).trim();
	 	           		String idvin = cursor.getString(3).trim();
	 	               
	 	           		try {
	 	           	
	 	           		Log.d("DBLista_vin",cursor.getString(1).trim());
	 	           		Log.d("DBLista_descripcion",cursor.getString(4).trim());
	 	           		
	 	           		// Cursor columns 9 and 10 are skipped; the indexes must match the column
	 	           		// order that traerInspecciones returns.
	 	           		String recibidode = cursor.getString(4).trim();
	 	           		String recibidoen = cursor.getString(5).trim();
	 	           		String descripcion = cursor.getString(6).trim();
	 	           		String gravedad = cursor.getString(7).trim();
	 	           		String impacto = cursor.getString(8).trim();
	 	           		String observaciones = cursor.getString(11).trim();
	 	           		String usuario = cursor.getString(12).trim();
	 	           		String sinmanual = cursor.getString(13).trim();
	 	           		String sinllaves = cursor.getString(14).trim();
	 	           		String sincontrol = cursor.getString(15).trim();
	 	           		String sucio = cursor.getString(16).trim();
	 	           		String medida = cursor.getString(17).trim();
	 	           		String combustible = cursor.getString(18).trim();
	 	           		String kms = cursor.getString(19).trim();
	 	           		String sinmanualgarantia = cursor.getString(20).trim();
	 	           		String empa = cursor.getString(21).trim();
	 	           		String c3 = cursor.getString(22).trim();
	 	           		String zonas = cursor.getString(23).trim();
	 	           		String origen = cursor.getString(24).trim();
	 	           		String responsable = cursor.getString(25).trim();
	 	           		cursor.getString(26).trim();
	 	           		String proteccion = cursor.getString(27).trim();

	 	           		Log.d("click lst descrip",cursor.getString(27).trim() );
	 	           		Log.d("EnvioDatops_1", vin2);
	 	           	Log.d("EnvioDatops_1", idvin);
	 	           Log.d("EnvioDatops_1", dano);
	 	           Log.d("EnvioDatops_2", recibidode);
	 	           Log.d("EnvioDatops_3", recibidoen);
	 	           Log.d("EnvioDatops_4", descripcion);
	 	           Log.d("EnvioDatops_5", gravedad);
	 	           Log.d("EnvioDatops_6", impacto);
	 	           Log.d("EnvioDatops_9", observaciones);
	 	           Log.d("EnvioDatops_9", usuario);
	 	    	   Log.d("EnvioDatops_9", sinmanual);
	 	    	   Log.d("EnvioDatops_9", sinllaves);
	 	    	   Log.d("EnvioDatops_9", sincontrol);
	 	    	   Log.d("EnvioDatops_9", sucio);
	 	    	   Log.d("EnvioDatops_9", empa);
	 	    	   Log.d("EnvioDatops_9", medida);
	 	    	   Log.d("EnvioDatops_9", combustible);
	 	    	   Log.d("EnvioDatops_9", kms);
	 	    	   
	 	    	   // Sends the screen's version string as the inspection id value.
	 	    	   String idcorrectoinspeccion = versioninspeccion.toString().trim();
	 	    	   
	 	           		// The argument order must match insertarInspeccion; three empty strings go
	 	           		// before proteccion.
	 	           		JSONObject json = userFunction.insertarInspeccion(dano, vin2, recibidode, recibidoen, descripcion, gravedad, impacto, observaciones, usuario, sinmanual, sinllaves, sincontrol, sucio, medida, combustible, kms, sinmanualgarantia, idvin, android_id, idcorrectoinspeccion, empa, c3, zonas, origen, responsable, "", "", "", proteccion);      
	 	    	   
	 	     	   // isNull is true both when "envio" is missing and when it is JSON null, and
	 	     	   // both cases count as no answer from the server.
	 	     	   if (json.isNull("envio")){
	    	    	 
	    	    	   // no answer from the server
	    	    	   String textodelaverias = "Error de envio de informacion :: ( No tiene conexion con Servidor )";
	    	    	   db.actualizaErrActinspeccion2(idlint.toString().trim(),textodelaverias );
	    	    		listaErrores.add("Inspeccion Enviada"+vin2.toString().trim()+" " + textodelaverias+" ");
	    	    	}else{
	    	    		Log.d("click res 1 en confir",json.getString("envio").toString().trim() );
	    	    		// Only "SI" marks the row as sent; every other answer stores the error
	    	    		// text, so that row is tried again on a later pass.
	    	    		if(json.getString("envio").toString().trim().equals("SI")){
	    	    		
	    	    		db.addlog("Envio a INSPMOTOS inspeccion click",usuario.toString(), vin2.toString().trim());
	    	    		db.actInspeccion2(idlint.toString().trim());
	    	    		listaErrores.add(errores+vin2.toString().trim()+" Envio OK ");
	    	    		}else {
	    	    			String textodelaverias = "Error de envio de informacion :: ( No tiene conexion con Servidor )";
	    	    			 db.actualizaErrActinspeccion2(idlint.toString().trim(),textodelaverias );
	    	    		listaErrores.add(errores+vin2.toString().trim()+"  " + textodelaverias+" ");
	    	    	
	    	    		}
	    	    	}
			    	   	 
			    	   	    }catch (JSONException e) {
			    		  Log.d("click error por json "+idlint,e.getMessage());
			    		   db.actualizaErrActinspeccion2(idlint.toString().trim(),"Error de envio de informacion :1: ( "+e.getMessage().toString().trim()+")" );
			    		   listaErrores.add(errores+vin2.toString().trim()+"  Error de envio de informacion :1: ( "+e.getMessage().toString().trim()+") ");
			    		   // dline is always empty here, so these log entries have no VIN value.
			    		   db.addlog("Error de envio de informacion ( "+e.getMessage().toString().trim()+")",transito_colision.this.getIntent().getSerializableExtra("LOGINUSER").toString(), dline);
		    	   	    		   } catch (Exception e) {
		    	   	  // Uses a fixed text when the exception has no message, so the logging below
		    	   	  // always has a message to show.
		    	   	  String message = (e.getMessage() == null) ? "Message is empty" : e.getMessage();   
		    	        Log.e("Message: click",message);
		    	        Log.e("Message: click",message);
		    	        Log.d("click error por exepcion 2 "+idlint, message);
		    	        db.actualizaErrActinspeccion2(idlint.toString().trim(),"Error de envio de informacion :2: ( Error de comunicacion )" );
		 	    	    listaErrores.add(errores+vin2.toString().trim()+"  Error de comunicacion :2:  ");
		    	       	   db.addlog("Error en la comunicacion ",transito_colision.this.getIntent().getSerializableExtra("LOGINUSER").toString(), dline);
		    	   	   }
	 	    	
	 	       	     } while (cursor.moveToNext());
	 	    	  }
	 	    	  // The cursor is closed once, after the loop; an uncaught exception thrown before
	 	    	  // this line leaves it open.
	 	    	  cursor.close();
	    }
	 	
	 	/**
	 	 * Runs in three steps. Each pending image from traerInspeccionesimagenes is uploaded over
	 	 * FTP. A successful upload is then registered with insertarImagenColisionTransito.
	 	 * Finally, every pending photo count from traerInspeccionesnroimagenes is sent.
	 	 */
	 	private void tareaLarga2()
	 	{
	 		// The Intent extra key used to read the user for log entries.
	 		String serial = "LOGINUSER";  
	 		
	 	    	 String errores = " ( ";
				 String errores2 = " )";
	 		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	 		  Calendar c = Calendar.getInstance();
	 		  listaErrores.add("Conectando... "+sdf.format(c.getTime()));
	 		  Log.d("click ing 5 tarealarga","Conectando");
	 		
	 	    	   String android_id = Settings.Secure.getString(transito_colision.this.getContentResolver(),
	 	                   Settings.Secure.ANDROID_ID); 
	 	    	
	 	    	  DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	 	    	  UserFunctions userFunction = new UserFunctions();
	 	    	 
	 	    	  Cursor cursor2 = db.traerInspeccionesimagenes();
			        
			        if (cursor2.moveToFirst()) {
			 	       	     do {
			 	           		// Columns are file name, VIN, taken-by value, photo VIN and
			 	           		// location, in that order.
			 	           		String imagenviar = cursor2.getString(0).trim();
			 	       	    	String vin  = cursor2.getString(1).trim();
					 	    	String tomado  = cursor2.getString(2).trim();
					 	    	String vinfoto  = cursor2.getString(3).trim();
					 	    	String ubicacion  = cursor2.getString(4).trim();
					 	       	  Log.d("click 1",imagenviar.toString().trim());
				 	       		   Log.d("click 2",vin.toString().trim());
				 	       		   Log.d("click 3",tomado.toString().trim());
				 	       		   Log.d("click 4",vinfoto.toString().trim());
				 	       		  Log.d("click 5",ubicacion.toString().trim());
			 	       	      // Each image uses its own FTPClient, so one failed transfer cannot
			 	       	      // leave a connection open for the next image.
			 	       	      FTPClient ftpClient = new FTPClient();
			 	       	      try {

			 	       			  ftpClient.connect(InetAddress.getByName("portal.example"));
			  		   				ftpClient.login("FTP_USER", "FTP_PASSWORD");
			  		   			 // The 300 passed to setDataTimeout and setConnectTimeout is in
			  		   			 // milliseconds for these commons-net setters.
			  		   			 ftpClient.setDataTimeout(300);
			  		       	     System.out.println("status :: "+ftpClient.getStatus());
			  		       	     ftpClient.changeWorkingDirectory("/");
			  		       	     // binary transfer
			  		       	     ftpClient.setFileType(2);
			  		       	     // For a stored name "/ABC.JPG" this gives "/mnt/sdcard/ABC.JPG";
			  		       	     // the remote name below drops the leading slash and becomes
			  		       	     // "ABC.JPG".
			  		       	     String arxiu = "/mnt/sdcard"+imagenviar.trim();
			  		       	     Log.d("click imagen", arxiu);
			  		   			BufferedInputStream buffIn = new 
			  		   					 BufferedInputStream(new FileInputStream(arxiu));
							      
			  		   			ftpClient.setConnectTimeout(300);
			  		            ftpClient.enterLocalPassiveMode(); 
			  		     		boolean ab;
			  		     		// The finally block closes the local file whether or not storeFile
			  		     		// throws.
			  		     		try {
			  		     			ab = ftpClient.storeFile(imagenviar.trim().substring(1).trim(), buffIn);
			  		     		} finally {
			  		   			buffIn.close();
			  		     		}
			  		     	   ftpClient.logout();
			  		   			ftpClient.disconnect();
			  				  
			  					// The image is registered only after storeFile reports success; a
			  					// false result stores the FTP error on the row instead.
			  					if(ab){
			  	       	    	JSONObject json_im = userFunction.insertarImagenColisionTransito(vin,imagenviar.trim().substring(1).trim(), tomado, android_id, "0","Transito",ubicacion.toString().trim());
			  	       	    	Log.d("imagen in click",json_im.optString("envio").toString());
			  		        		 
			  		        	 if (json_im.isNull("envio")){
			  		  					db.actualizaErrActimagen(vin.toString().trim(), imagenviar.trim().substring(1).trim(), "Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
			  		  					listaErrores.add("Envio imagen :"+ vin.toString().trim()+"Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
			  		  			 	}else{
			  		  			    	  Log.d("click resultado envio imagen "+ arxiu,json_im.getString("envio").toString().trim() );
			  		  			    	  // "SI" marks the image sent through actInspeccionimagen;
			  		  			    	  // every other answer stores an error text, so the image
			  		  			    	  // is tried again on a later pass.
			  		  			    	  if( json_im.getString("envio").toString().trim().equals("SI") ){
			  		  			    		  db.actInspeccionimagen(vin.trim(), imagenviar.trim());
			  		  			    		  listaErrores.add("Envio imagen :"+vin.toString().trim()+"  Envio OK )");
			  		  			    		  }else{
			  		  			    			  db.actualizaErrActimagen(vin.toString().trim(), imagenviar.trim(), " ( No tiene conexion con Servidor 1 )");
			  		  			    			  listaErrores.add("Envio imagen :"+vin.toString().trim()+" ( No tiene conexion con Servidor 1 )");
			  		  			    		  }
			  		        	 }
			  					}else{
			  						db.actualizaErrActimagen(vin.toString().trim(), imagenviar.trim()," ( No tiene conexion con Servidor FTP: files.example )" );
			  						listaErrores.add("Envio imagen :"+vin.toString().trim()+" ( No tiene conexion con Servidor FTP: files.example )");
			  				    }

	 	       	      }catch (JSONException e) {	
	 	       	    	 Log.d("click 1 por exepcion ",e.getMessage());
	 				       				    	   		listaErrores.add("Envio imagen :"+vin.toString().trim()+" "+e.getMessage().toString().trim());
	 				       				    	   		db.actualizaErrActimagen(vin.toString().trim(), imagenviar.trim(),errores+ e.getMessage().toString().trim()+errores2 );
	 				       				    			db.addlog("error envio dato imagen "+e.getMessage().toString(),transito_colision.this.getIntent().getSerializableExtra(serial).toString(),vin.toString().trim() );
	 	       	      } catch (IOException ex) {
	 				       				    	   if (ftpClient.isConnected()) {
	 				       				    		   try { ftpClient.disconnect(); } catch (IOException e2) { }
	 				       				    	   }
	 				       				    	   Log.d("click 2 por java io ",ex.getMessage());
	 				       				    	   listaErrores.add("Envio imagen :"+vin.toString().trim()+" "+ex.getMessage().toString().trim());
	 				       				    	   db.actualizaErrActimagen(vin.toString().trim(), imagenviar.trim(),errores+ ex.getMessage().toString().trim()+errores2 );
	 				       				    	   db.addlog("error ftp"+ex.getMessage().toString(),transito_colision.this.getIntent().getSerializableExtra(serial).toString(),vin.toString().trim() );
	 	       	      }
		      }while (cursor2.moveToNext());
		      }
		      cursor2.close();
			Log.d("Envio info nro imagenes", "aqui");   
			// Each pending photo count is sent with the device id and then marked through
			// actInspeccionimagennro. An exception is only printed, and the loop moves on to the
			// next row.
			Cursor cursor3 = db.traerInspeccionesnroimagenes();
			if (cursor3.moveToFirst()) {
	       	     do {
	       	    		String vin2txt = cursor3.getString(0).trim();
	       	    		String nroimagenes = cursor3.getString(1).trim();
	       	    		String idvinsw = cursor3.getString(2).trim();
	       	    		Log.d("vin nro imagenes", vin2txt);
	       	    		Log.d("nro imagenes", nroimagenes);
	       	    	     try {
	       	    	        userFunction.insertarNroImagen(vin2txt,nroimagenes.trim(),android_id,idvinsw);
		       	            db.actInspeccionimagennro(vin2txt.trim(), nroimagenes.trim());
	       	    	     } catch (Exception e) {
		       	       	  		e.printStackTrace();
		       	       	  }
	       	     } while (cursor3.moveToNext());		
			}
			cursor3.close();
	    }
	 	
	 	/**
	 	 * Runs tareaLarga2 on a background thread. When it finishes, listaErrores is cleared on
	 	 * the UI thread, so its lines only exist while a pass is running.
	 	 */
	 	private class MiTareaAsincrona2 extends AsyncTask<Void, Integer, Boolean> {
	   	 
			@Override
			protected Boolean doInBackground(Void... params) {
				Log.d("click ing 4 tarealarga","1");
					tareaLarga2();
				return true;
			}
	  
			@Override
			protected void onPostExecute(Boolean result) {
				listaErrores.clear();
	      
			}
	    
			@Override
			protected void onPreExecute() {
			}
	  
			@Override
			protected void onProgressUpdate(Integer... values) {
				 
			}
			@Override
			protected void onCancelled() {
			}
	 
	}

	 	/**
	 	 * Runs tareaLarga on a background thread and clears listaErrores when it finishes;
	 	 * generarIngreso and the hourly timer both start it.
	 	 */
	 	private class MiTareaAsincrona extends AsyncTask<Void, Integer, Boolean> {
	 	   	 
			@Override
			protected Boolean doInBackground(Void... params) {
				Log.d("click ing 4 tarealarga","1");
					tareaLarga();
				return true;
			}
	  
			@Override
			protected void onPostExecute(Boolean result) {
				listaErrores.clear();
	      
			}
	    
			@Override
			protected void onPreExecute() {
			}
	  
			@Override
			protected void onProgressUpdate(Integer... values) {
				 
			}
			@Override
			protected void onCancelled() {
			}
	 
	}
	 	
	 
	 	/**
	 	 * Runs on the Timer thread and starts a new inspection upload pass on every tick,
	 	 * replacing the reference held in tarea1.
	 	 */
	 	class MyTimerTask extends  TimerTask {
	   	 
			@Override
			public void run() {
				tarea1 = new MiTareaAsincrona();
				tarea1.execute();
			}
	 
		}
	 
	 	/**
	 	 * Starts a new image upload pass every 10 seconds, replacing the reference held in tarea2.
	 	 */
	 	class MyTimerTask2 extends  TimerTask {
	   	 
			@Override
			public void run() {
				tarea2 = new MiTareaAsincrona2();
				tarea2.execute();
			}
	 
		}
	 	
	 	/**
	 	 * Hides the soft keyboard for the window that holds the given view; the flags value 0 adds
	 	 * no extra conditions.
	 	 */
	 	private void quitarTeclado(View view) {
	 		// Hide the soft keyboard
	 		InputMethodManager teclado = (InputMethodManager) 
	 		this.getSystemService(Context.INPUT_METHOD_SERVICE); 
	 		teclado.hideSoftInputFromWindow(view.getWindowToken(), 0);
	 		}
	 	
}
