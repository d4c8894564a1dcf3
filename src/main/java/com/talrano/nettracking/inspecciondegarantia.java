/*
 * Runs the warranty vehicle-inspection screen. The operator types or picks a VIN, the screen looks
 * it up on the server and shows its yard data, then records damage entries, checklist answers and
 * photos for that VIN into the local database through DatabaseHandler. Button handlers wired in
 * onCreate move the form between states: lookup, damage yes/no, damage entry and close-out.
 * Spinner callbacks and fields such as v_descripcion, nrofoto, name and name2 carry values between
 * those handlers and onActivityResult. Two Timers started in onCreate run background AsyncTasks
 * that push saved inspection rows to the server and upload saved photos by FTP, marking each local
 * row sent or storing an error text on it; onDestroy cancels both timers.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class inspecciondegarantia extends Activity {


		private static final int REQUEST_ENABLE_BT = 1;
		DbAdapter db;
		Button btnLimpiar;
		Button btnGrabar;
		ImageButton  btn00Action;
		ImageButton  btn01Action;
		Button generarIngreso;
		Button imprime; 
		CheckBox confirmo;
		CheckBox confirmo2;
		CheckBox sinmanual;
		CheckBox sinmanualgarantia;
		CheckBox sinllaves;
		CheckBox sincontroles;
		CheckBox sucio;
		CheckBox empa;
		CheckBox c3;
		CheckBox proteccion;
		
		/**
		 * Latest selections of the description, gravity and impact spinners, set by the callbacks
		 * in rellenarListViewdescripciones and read when a damage row is saved or logged.
		 */
		String v_descripcion;
		String v_gravedad;
		String v_impacto;
		public String data;
		String textmida;
		TextView nrofotos;
        public boolean watch = true;
        TextView out;
		/**
		 * Both uploader tasks append progress and error lines to this list from background
		 * threads, hence the synchronized wrapper. Each task's onPostExecute clears it, and a
		 * finishing run also removes lines added by a run that is still in progress.
		 */
		List<String> listaErrores = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Passed as the version argument with every inspection row sent by tareaLarga.
		 */
		String versioninspeccion = "2.1.8";

		
	    EditText Vin;
	    EditText RecibidoDe;
		EditText RecibidoEn;
		EditText Observaciones;
		String vin="";
		/**
		 * Full-size photos saved for the current VIN. It is incremented in onActivityResult for
		 * each camera file recorded, written to the database by generarIngreso, and then reset to
		 * zero there and in onCreate.
		 */
		private int nrofoto = 0; ////cuenta nro de imagenes
		private BluetoothAdapter btAdapter = null;
		private BluetoothSocket btSocket = null;
		private OutputStream outStream = null;
		/**
		 * name is the absolute path the camera is told to write to, and name2 is the relative name
		 * whose upper-cased form is stored in the database. The camera button sets both just
		 * before the camera starts and onActivityResult reads them back, so a result always refers
		 * to the most recent button press.
		 */
		private String name = "";
		private String name2 = "";
		/**
		 * timer drives the inspection-data upload and timer2 the photo upload; onDestroy cancels
		 * both.
		 */
		private Timer timer;
		private Timer timer2;
		
		/**
		 * Maps a checkbox to the SI/NO strings stored in the checklist columns passed to
		 * addInspeccion; for example, a checked sucio box is saved as SI and an unchecked one as
		 * NO.
		 */
		public static String verificacheck(CheckBox combo) {
			String valor="NO";
			if (combo.isChecked()) {
				 valor ="SI";
			}
			return valor;
		}
		/**
		 * Returns the MD5 of the input's bytes, taken in the platform default charset, as 32
		 * lowercase hex characters. In this screen it only builds a photo file name from the
		 * current time in milliseconds.
		 */
		public static String getMD5(String input)
		{
		    try {
		 
		    	// Every Java runtime must provide MD5, so the NoSuchAlgorithmException branch only
		    	// rethrows the checked exception as unchecked instead of recovering.
		    	java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
		    	byte[] messageDigest = md.digest(input.getBytes());
		 
		    	//Convert byte array into signum representation 
		    	BigInteger number = new BigInteger(1, messageDigest);
		     
		    	//Convert message digest into hex value 
		    	String hashtext = number.toString(16);
		 
		    	// Now we need to zero pad it if you actually want the full 32 chars.
		    	while (hashtext.length() < 32) {
		    		// BigInteger.toString drops leading zero nibbles. A digest whose first byte is
		    		// 0x0a prints as 31 characters and gets one zero prepended; a first byte of
		    		// 0x00 gives 30 or fewer characters and two or more zeros.
		    		hashtext = "0"+hashtext;
		    	}
		    	return hashtext;
		    }
		    catch (NoSuchAlgorithmException e) {
		    	throw new RuntimeException(e);
		    }
		}	
		
	    static final String[] DESCRIPCION = new String[] { "Afghanistan", "Albania", "Algeria", "American Samoa",
		    "Andorra", "Angola", "Anguilla", "Antarctica", "Antigua and Barbuda", "Argentina", "Armenia", "Aruba",
		    "Australia", "Austria", "Azerbaijan", "Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium", "Belize",
		    "Benin", "Bermuda", "Bhutan", "Bolivia" };
	    /**
	     * Latest selections of the remaining six spinners. btnAdicionar reads all of them, and
	     * btnNo reads only fuel and kilometres.
	     */
	    String v_medidas;
	    String v_combustible;
	    String v_kms;
	    String v_zonas;
	    String v_origen;
	    String v_responsable;
	    String v_ubicacion;
	    /**
	     * Rebuilt by getJson after each lookup from the current suggest list and attached to
	     * autoComplete.
	     */
	    public ArrayAdapter<String> aAdapter;
		private ListView lvItem;
		/**
		 * Damage descriptions added for the current VIN, newest first. generarIngreso and
		 * btnGrabar empty it through the adapter or directly.
		 */
		private ArrayList<String> itemArrey; //conten
		private ArrayAdapter<String> itemAdapter; //interfaz
        /**
         * Last suggestion list produced by getJson. A query that is too short or that fails leaves
         * the previous list in place, and that list is shown again.
         */
        public List<String> suggest;
		public AutoCompleteTextView autoComplete;
		public EditText vinSalida;
		public EditText dano;
		private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
		/**
		 * Request codes given to startActivityForResult by the camera button. onActivityResult
		 * matches them to choose between the camera path and the gallery path.
		 */
		private static int TAKE_PICTURE = 1;
		private static int SELECT_PICTURE =2;
		private static String address = "00:00:00:00:00:00";

		/**
		 * Binds the views, starts both upload timers and registers every handler. The handlers
		 * share the final local views declared here, such as btnSi, btnNo, btnAdicionar,
		 * generarIngreso, btnVerifica and inspeccion, together with the fields above.
		 */
		public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_ingreosgarantia);

		btn00Action=(ImageButton)findViewById(R.id.ImageButton00);
	    // vinSalida and dano both look up R.id.codconductor, so they are the same EditText. dano's
	    // text is therefore the VIN as typed, and it becomes the first argument of both
	    // addInspeccion calls.
	    vinSalida=(EditText)findViewById(R.id.codconductor);
		dano=(EditText)findViewById(R.id.codconductor);
		lvItem = (ListView)findViewById(R.id.listaContenido);
		itemArrey = new ArrayList<String>();
		itemArrey.clear();
		itemAdapter= new ArrayAdapter<String>(inspecciondegarantia.this,android.R.layout.simple_list_item_1,itemArrey);
		lvItem.setAdapter(itemAdapter);
		Log.d("paso","paso0");
		final Button btnAdicionar=(Button) findViewById(R.id.btnAdicionar);
	    final Button btnSi=(Button) findViewById(R.id.btn_si);
	    final Button btnNo=(Button) findViewById(R.id.btn_no);
		final Button btnGrabar=(Button) findViewById(R.id.btnGrabar);
		final Button generarIngreso=(Button) findViewById(R.id.generarIngreso);
	    final TextView nrofotos=(TextView)findViewById(R.id.nrofotos);
	    nrofotos.setText("0");
		nrofoto = 0;
		Log.d("paso","paso1");
		// The add button stays hidden until the confirm box is checked.
		btnAdicionar.setVisibility(View.INVISIBLE);
		Vin=(EditText)findViewById(R.id.autoCompleteTextView1);
	    RecibidoDe=(EditText)findViewById(R.id.EditText02);
	    RecibidoEn=(EditText)findViewById(R.id.EditText03);
	    Observaciones=(EditText)findViewById(R.id.txtObservacion);
	    // Holds SI or NO to record whether the damage form was opened for this VIN. generarIngreso
	    // reads it to decide whether a zero-photo warning is due.
	    final EditText inspeccion=(EditText)findViewById(R.id.inspeccion);
	    confirmo=(CheckBox) findViewById(R.id.confirmo);
	    confirmo2=(CheckBox) findViewById(R.id.confirmo2);
	    sinmanual=(CheckBox) findViewById(R.id.sinmanuales);
	    sinmanualgarantia=(CheckBox) findViewById(R.id.sinmanualesgarantia);
	    sinllaves=(CheckBox) findViewById(R.id.sinllaves);
	    sincontroles=(CheckBox) findViewById(R.id.sincontroles);
	    sucio=(CheckBox) findViewById(R.id.sucio);
	    empa=(CheckBox) findViewById(R.id.empa);
	    c3=(CheckBox) findViewById(R.id.C3);
	    proteccion=(CheckBox) findViewById(R.id.proteccion);
	    timer = new Timer();
	    Toast.makeText(this, "Servicio envio datos creado ...",  Toast.LENGTH_LONG).show();
        // The first data upload runs 12 seconds after creation and then every 36 seconds. Each run
        // starts a new MiTareaAsincrona, which calls tareaLarga.
        timer.scheduleAtFixedRate(new MyTimerTask(), 12000, 36000);
	    timer2 = new Timer();
	    Toast.makeText(this, "Servicio envio imagenes creado ...",  Toast.LENGTH_LONG).show();
	    // The photo upload starts after 5 seconds and repeats every 300 seconds (five minutes). It
	    // runs tareaLarga2, which also sends the saved photo counts.
	    timer2.scheduleAtFixedRate(new MyTimerTask2(), 5000,300000);
        final Button btnVerifica=(Button) findViewById(R.id.btn_verificaenvio);
        // The verify button and the damage-trigger checkbox stay hidden until a VIN lookup decides
        // what may be done with the vehicle.
        btnVerifica.setVisibility(View.INVISIBLE);
        confirmo2.setVisibility(View.INVISIBLE);
        confirmo2.setChecked(false);
        btnVerifica.setOnClickListener( new View.OnClickListener() 
		  {
			    @Override
			    public void onClick(View v) { 
	  	      	Log.d("Button", "Envio a firma"); 
        	
                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                // The handlers read the LOGINUSER extra from the launching intent and call
                // toString on it, so this screen must be started with that extra. This handler
                // then opens the confirmation screen with the VIN text passed as remesa and
                // finishes this screen.
                db.addlog("Ingresa a verificar datos inspeccion vehiculos ",getIntent().getSerializableExtra("LOGINUSER").toString(),vinSalida.getText().toString().trim());
			    Intent i = new Intent(getApplicationContext(), verificacion_vines_confirmados_inspeccion.class);
				i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("remesa",  vinSalida.getText().toString().trim() );
			    startActivity(i);
			    finish();
			    }
			});

        confirmo2.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() { 
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	TextView ltieneaverias=(TextView) findViewById(R.id.ltieneaverias);
        
    	if (isChecked) {
    		
    	// Unchecking here re-enters this listener synchronously with isChecked false. That else
    	// branch shows ltieneaverias, hides Si/No and re-enables vinSalida. Control then returns
    	// here, and the lines below hide ltieneaverias again and reveal the damage form. A check
    	// therefore works as a one-shot trigger that opens the form and leaves the box cleared and
    	// hidden.
    	confirmo2.setVisibility(View.INVISIBLE);
        confirmo2.setChecked(false);
        
    	ltieneaverias.setVisibility(View.INVISIBLE);
    	final ListView view = (ListView)findViewById(R.id.listaContenido);;
		final TextView view1 = (TextView)findViewById(R.id.l1);
		final TextView l2 = (TextView)findViewById(R.id.l2);
		final TextView l3 = (TextView)findViewById(R.id.l3);
		final TextView l4 = (TextView)findViewById(R.id.l4);
		final TextView l5 = (TextView)findViewById(R.id.l5);
		final TextView l6 = (TextView)findViewById(R.id.l6);
		final TextView l7 = (TextView)findViewById(R.id.l7);
		final TextView view2 = (TextView)findViewById(R.id.l8);
		final TextView lfaltantes = (TextView)findViewById(R.id.lfaltantes);
		// Reveals the damage checklist, the text fields and the damage spinners so that damage
		// rows can be added.
		l2.setVisibility(View.VISIBLE);
    	l3.setVisibility(View.VISIBLE);
    	l4.setVisibility(View.VISIBLE);
    	l5.setVisibility(View.VISIBLE);
    	l6.setVisibility(View.VISIBLE);
    	l7.setVisibility(View.VISIBLE);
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
    	final Spinner descripciones=(Spinner)findViewById(R.id.spinner1);
		final Spinner gravedad=(Spinner)findViewById(R.id.Spinner01);
		final Spinner impacto=(Spinner)findViewById(R.id.Spinner02);
		final Spinner medidas=(Spinner)findViewById(R.id.Spinner03);
		final Spinner combustible=(Spinner)findViewById(R.id.Spinner04);
		final Spinner kms=(Spinner)findViewById(R.id.Spinner05);
		final Spinner zonas=(Spinner)findViewById(R.id.Spinner06);
		final Spinner origen=(Spinner)findViewById(R.id.Spinner07);
		final Spinner responsable=(Spinner)findViewById(R.id.Spinner08);
		kms.setVisibility(View.VISIBLE);
		medidas.setVisibility(View.VISIBLE);
		zonas.setVisibility(View.VISIBLE);
		combustible.setVisibility(View.VISIBLE);
		descripciones.setVisibility(View.VISIBLE);
    	gravedad.setVisibility(View.VISIBLE);
    	impacto.setVisibility(View.VISIBLE);
        ltieneaverias.setVisibility(View.INVISIBLE);
        // Marks that the damage form was opened; generarIngreso checks this against the photo
        // count.
        inspeccion.setText("SI");
        } else {
            // Reached whenever the box is cleared, including by the setChecked(false) call in the
            // branch above.
            ltieneaverias.setVisibility(View.VISIBLE);
        	btnSi.setVisibility(View.INVISIBLE);
     	    btnNo.setVisibility(View.INVISIBLE);
    	    vinSalida.setEnabled(true);
        }
    	
        }
        });
		
        
		confirmo.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() { 
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	// btnAdicionar is shown only while this box is checked. The description spinner
	        	// makes the box visible once the VIN field holds 17 or 18 characters, and a
	        	// successful save hides and clears it again.
	        	if (isChecked) {
	        	btnAdicionar.setVisibility(View.VISIBLE);
	        	} else {
	        	btnAdicionar.setVisibility(View.INVISIBLE);
	        	}
	        }
	        });
		
	    generarIngreso.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
  	      		  // Closes out the current VIN in several steps. It hides the damage form, clears
  	      		  // its checkboxes and list, and saves the photo count. It warns when damage was
  	      		  // recorded without photos, then clears the VIN fields and the thumbnail strip.
  	      		  // Finally it starts an upload run at once instead of waiting for the timer.
  	      		  generarIngreso.setVisibility(View.INVISIBLE);
                   TextView idvin=(TextView)findViewById(R.id.idvin);
                   TextView patioprod=(TextView)findViewById(R.id.patioprod);
        		   Integer textlength=vinSalida.getText().length();
                   String vinbus;
                   // An 18-character entry is cut to the 17 characters after its first one: an
                   // extra leading character followed by a 17-character VIN becomes just that VIN.
                   // Any other length is used as typed. The other handlers that save inspection
                   // rows or photo names repeat this rule.
                   if (textlength.equals(18)){  
           				vinbus= vinSalida.getText().toString().substring(1, 18);
            	   } else {
              	 		vinbus=vinSalida.getText().toString();
            	   }
                   
    	      	   final TextView modeloReferencia=(TextView)findViewById(R.id.ModeloReferencia);
    	    	   final TextView patioaingresar=(TextView) findViewById(R.id.patioaingresar);
                   confirmo2.setVisibility(View.INVISIBLE);
                   confirmo2.setChecked(false);
                   btnSi.setVisibility(View.INVISIBLE);
            	   btnNo.setVisibility(View.INVISIBLE);
             	   final TextView ltieneaverias=(TextView) findViewById(R.id.ltieneaverias);
            	   ltieneaverias.setVisibility(View.INVISIBLE);
                   final ListView view = (ListView)findViewById(R.id.listaContenido);;
            		final TextView view1 = (TextView)findViewById(R.id.l1);
            		final TextView view2 = (TextView)findViewById(R.id.l2);
            		final TextView l3 = (TextView)findViewById(R.id.l3);
            		final TextView l4 = (TextView)findViewById(R.id.l4);
            		final TextView view3 = (TextView)findViewById(R.id.l5);
            		final TextView l6 = (TextView)findViewById(R.id.l6);
            		final TextView l7 = (TextView)findViewById(R.id.l7);
            		final TextView l8 = (TextView)findViewById(R.id.l8);
            		final TextView view4 = (TextView)findViewById(R.id.lfaltantes);
            		l3.setVisibility(View.INVISIBLE);
                	l4.setVisibility(View.INVISIBLE); 
                	l6.setVisibility(View.INVISIBLE);
                	l7.setVisibility(View.INVISIBLE);
                	l8.setVisibility(View.INVISIBLE);
                	Observaciones.setVisibility(View.INVISIBLE);;	
                	view.setVisibility(View.INVISIBLE);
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
                	final Spinner descripciones=(Spinner)findViewById(R.id.spinner1);
            		final Spinner gravedad=(Spinner)findViewById(R.id.Spinner01);
            		final Spinner impacto=(Spinner)findViewById(R.id.Spinner02);
            		final Spinner medidas=(Spinner)findViewById(R.id.Spinner03);
            		final Spinner combustible=(Spinner)findViewById(R.id.Spinner04);
            		final Spinner kms=(Spinner)findViewById(R.id.Spinner05);
            		final Spinner zonas=(Spinner)findViewById(R.id.Spinner06);
            		final Spinner origen=(Spinner)findViewById(R.id.Spinner07);
            		final Spinner responsable=(Spinner)findViewById(R.id.Spinner08);
            		origen.setVisibility(View.INVISIBLE);
            		responsable.setVisibility(View.INVISIBLE);
            		zonas.setVisibility(View.INVISIBLE);
            		medidas.setVisibility(View.INVISIBLE);
            		descripciones.setVisibility(View.INVISIBLE);
            		gravedad.setVisibility(View.INVISIBLE);
                	impacto.setVisibility(View.INVISIBLE);
                    ltieneaverias.setVisibility(View.INVISIBLE); 
                    // Empties the damage list shown for the previous VIN.
                    itemAdapter.clear();                    
                    itemAdapter.notifyDataSetChanged();
                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    // Saves nrofoto before it is reset to zero further down, so this call must
                    // stay ahead of that reset. tareaLarga2 later sends the saved count through
                    // insertarNroImagen.
                    db.addnroimagenes(vinbus.toString().trim(),Integer.toString(nrofoto),idvin.getText().toString().trim());

                    Toast toast1 = Toast.makeText(getApplicationContext(), "Numero de Fotos :: " + Integer.toString(nrofoto), Toast.LENGTH_LONG);
    				toast1.show(); 
                    
                    // An inspection marked SI with zero photos shows a dialog and sends a message
                    // through UserFunctions so the record can be updated by hand. Comparing the
                    // decimal string with "0" is equivalent to nrofoto == 0.
                    if ((inspeccion.getText().toString().equals("SI")) && (Integer.toString(nrofoto).equals("0"))){
             		   AlertDialog.Builder adb = new AlertDialog.Builder(inspecciondegarantia.this);
            		   adb.setTitle("Vin Inspeccionado ");
            		   adb.setMessage("En la inspeccion no se tomaron fotos ");
            		   adb.setPositiveButton("Volver", null);
            		   adb.show();
            		   UserFunctions userFunction = new UserFunctions();
                       userFunction.enviar_mensaje(vinSalida.getText().toString().trim(), "Para actualizar manualmente en preingreso", "sin Dato", getIntent().getSerializableExtra("LOGINUSER").toString(),"3");
                    }
                   
                   modeloReferencia.setText("");
                   patioaingresar.setText("");
                   idvin.setText("");
                   TextView statusVin=(TextView) findViewById(R.id.statusVin);
                   statusVin.setText("");
                   // The camera button stays hidden until a damage row is added again or the
                   // screen is reset.
                   btn00Action.setVisibility(View.INVISIBLE);
                   // Removes every thumbnail that onActivityResult added to the strip for this
                   // VIN.
                   LinearLayout vf = (LinearLayout)findViewById(R.id.ventanafotos);
                   vf.clearChildFocus(v);
                   vf.clearFocus();
                   vf.removeAllViews();
                   // Clearing the VIN fires vinSalida's text listener, which hides confirmo2. The
                   // length check in that listener skips the server lookup for empty text.
                   vinSalida.setText("");
          			vinSalida.setEnabled(true);
		              vinSalida.requestFocus();

                   nrofoto=0;

                   // Starts an upload run immediately. This replaces the reference that the timer
                   // task keeps in tarea1 but does not affect a run already started.
                   tarea1 = new MiTareaAsincrona();
                   tarea1.execute(); 
			    }
			});

		btnSi.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
                   // Opens the full damage form, including the origen and responsable spinners,
                   // and records inspeccion as SI. It also hides itself, btnNo and the trigger
                   // checkbox.
                   confirmo2.setVisibility(View.INVISIBLE);
                   confirmo2.setChecked(false);
                   btnSi.setVisibility(View.INVISIBLE);
            	   btnNo.setVisibility(View.INVISIBLE);
            	   final TextView ltieneaverias=(TextView) findViewById(R.id.ltieneaverias);
            	   ltieneaverias.setVisibility(View.INVISIBLE);
                   final ListView view = (ListView)findViewById(R.id.listaContenido);;
            		final TextView view1 = (TextView)findViewById(R.id.l1);
            		final TextView view2 = (TextView)findViewById(R.id.l2);
            		final TextView l3 = (TextView)findViewById(R.id.l3);
            		final TextView l4 = (TextView)findViewById(R.id.l4);
            		final TextView view3 = (TextView)findViewById(R.id.l5);
            		final TextView l6 = (TextView)findViewById(R.id.l6);
            		final TextView l7 = (TextView)findViewById(R.id.l7);
            		final TextView l8 = (TextView)findViewById(R.id.l8);
            		final TextView view4 = (TextView)findViewById(R.id.lfaltantes);
            		l3.setVisibility(View.VISIBLE);
                	l4.setVisibility(View.VISIBLE);
                	l6.setVisibility(View.VISIBLE);
                	l7.setVisibility(View.VISIBLE);
                	l8.setVisibility(View.VISIBLE);
            		view4.setVisibility(View.VISIBLE);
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
                	final Spinner descripciones=(Spinner)findViewById(R.id.spinner1);
            		final Spinner gravedad=(Spinner)findViewById(R.id.Spinner01);
            		final Spinner impacto=(Spinner)findViewById(R.id.Spinner02);
            		final Spinner medidas=(Spinner)findViewById(R.id.Spinner03);
            		final Spinner combustible=(Spinner)findViewById(R.id.Spinner04);
            		final Spinner kms=(Spinner)findViewById(R.id.Spinner05);
            		final Spinner zonas=(Spinner)findViewById(R.id.Spinner06);
            		final Spinner origen=(Spinner)findViewById(R.id.Spinner07);
            		final Spinner responsable=(Spinner)findViewById(R.id.Spinner08);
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
                    inspeccion.setText("SI");
			    }
			});
		
		btnNo.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
                // Records a no-damage inspection immediately. The description, gravity and impact
                // columns get XX, the observation gets a fixed sentence, and the measure, zone,
                // origin and responsible columns are left empty. It then shows generarIngreso so
                // the VIN can be closed out.
                confirmo2.setVisibility(View.INVISIBLE);
                confirmo2.setChecked(false);
                btnSi.setVisibility(View.INVISIBLE);
         	    btnNo.setVisibility(View.INVISIBLE);
    	        final TextView ltieneaverias=(TextView) findViewById(R.id.ltieneaverias);
    	        final ListView view = (ListView)findViewById(R.id.listaContenido);;
         	    ltieneaverias.setVisibility(View.INVISIBLE);
        		final TextView view1 = (TextView)findViewById(R.id.l1);
         		final TextView view2 = (TextView)findViewById(R.id.l2);
        		final TextView view3 = (TextView)findViewById(R.id.l3);
        		final TextView view4 = (TextView)findViewById(R.id.l4);
        		final TextView view5 = (TextView)findViewById(R.id.l5);
        		final TextView l6 = (TextView)findViewById(R.id.l6);
        		final TextView l7 = (TextView)findViewById(R.id.l7);
        		final TextView l8 = (TextView)findViewById(R.id.l8);
        		final TextView lfaltantes = (TextView)findViewById(R.id.lfaltantes);
            	
        		lfaltantes.setVisibility(View.INVISIBLE);
        		lvItem.setVisibility(View.INVISIBLE);  
            	l6.setVisibility(View.INVISIBLE);
            	l7.setVisibility(View.INVISIBLE);
            	l8.setVisibility(View.INVISIBLE);
        		ltieneaverias.setVisibility(View.INVISIBLE);
        		Observaciones.setVisibility(View.INVISIBLE);;	
        		final Spinner descripciones=(Spinner)findViewById(R.id.spinner1);
        		final Spinner gravedad=(Spinner)findViewById(R.id.Spinner01);
        		final Spinner impacto=(Spinner)findViewById(R.id.Spinner02);
        		final Spinner medidas=(Spinner)findViewById(R.id.Spinner03);
        		final Spinner zonas=(Spinner)findViewById(R.id.Spinner06);
        		final Spinner combustible=(Spinner)findViewById(R.id.Spinner04);
        		final Spinner kms=(Spinner)findViewById(R.id.Spinner05);
        		final Spinner origen=(Spinner)findViewById(R.id.Spinner07);
        		final Spinner responsable=(Spinner)findViewById(R.id.Spinner08);
        	    final TextView idvin=(TextView)findViewById(R.id.idvin);
                             
        		zonas.setVisibility(View.INVISIBLE);
        		medidas.setVisibility(View.INVISIBLE);
        		descripciones.setVisibility(View.INVISIBLE);
            	gravedad.setVisibility(View.INVISIBLE);
            	impacto.setVisibility(View.INVISIBLE);
            	generarIngreso.setVisibility(View.VISIBLE);
                inspeccion.setText("NO");
                
                Integer textlength=vinSalida.getText().length();
                String vinbus;
                if (textlength.equals(18)){  
       				vinbus= vinSalida.getText().toString().substring(1, 18);
        	   } else {
          	 		vinbus=vinSalida.getText().toString();
        	   }
                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                // v_combustible and v_kms come from the selection callbacks registered in
                // rellenarListViewdescripciones, so those spinners must have reported a selection
                // before this runs. The NO near the end is the same fixed value that btnAdicionar
                // passes.
                db.addInspeccion(dano.getText().toString(),vinbus.toString().trim(),idvin.getText().toString().trim(),RecibidoDe.getText().toString(), RecibidoEn.getText().toString(), "XX","XX", "XX","Inspeccion sin Averias encontradas",getIntent().getSerializableExtra("LOGINUSER").toString(),verificacheck(sinmanual),verificacheck(sinllaves),verificacheck(sincontroles),verificacheck(sucio),verificacheck(sinmanualgarantia),"",v_combustible.toString().trim(),v_kms.toString().trim(),verificacheck(empa),verificacheck(c3),"","","","","","NO",verificacheck(proteccion));
	            Toast toast3 = Toast.makeText(getApplicationContext(), "Se ha agregado inspeccion:" + v_descripcion , Toast.LENGTH_LONG);
				toast3.show(); 
                vinSalida.setFocusable(true);
		    }
		});

		//agregamos los evento a los botones...
		btnAdicionar.setOnClickListener(
		new View.OnClickListener() { 
		  @Override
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
		     // Only a blank VIN is rejected. The spinner values are read as they are, so every v_
		     // field used below must already hold a selection.
		     if(vinSalida.getText().toString().trim().equals("")) {   
			      Toast toast1 = Toast.makeText(getApplicationContext(), "Error: debe digitar todos los campos!!!", Toast.LENGTH_SHORT);
			      toast1.show(); 
		      } else {			        	
		        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		        Integer textlength=vinSalida.getText().length();
		        String vinbus;
		        if (textlength.equals(18)){  
   				  vinbus= vinSalida.getText().toString().substring(1, 18);
        	    } else {
      	 		  vinbus=vinSalida.getText().toString();
        	    }
       		    final TextView idvin=(TextView)findViewById(R.id.idvin);
		        // Saves one damage row for this VIN with the current spinner selections,
		        // observation and checklist answers. tareaLarga later reads the saved row back by
		        // column index.
		        db.addInspeccion(dano.getText().toString(),vinbus.toString().trim(),idvin.getText().toString().trim(), RecibidoDe.getText().toString(),RecibidoEn.getText().toString(), v_descripcion.toString(), v_gravedad.toString(), v_impacto.toString(),Observaciones.getText().toString().trim(),getIntent().getSerializableExtra("LOGINUSER").toString(),verificacheck(sinmanual),verificacheck(sinllaves),verificacheck(sincontroles),verificacheck(sucio),verificacheck(sinmanualgarantia),v_medidas.toString().trim(),v_combustible.toString().trim(),v_kms.toString().trim(),verificacheck(empa),verificacheck(c3),v_zonas.toString().trim(),v_origen.toString(),v_responsable.toString(),"","","NO",verificacheck(proteccion));
	            Toast toast3 = Toast.makeText(getApplicationContext(), "Se ha agregado inspeccion:" + v_descripcion, Toast.LENGTH_LONG);
				toast3.show(); 
				final Button btnAdicionar=(Button) findViewById(R.id.btnAdicionar);
                btnAdicionar.setVisibility(View.INVISIBLE);
                // After a save, the confirm box is hidden and cleared, so adding another damage
                // needs it to reappear through a description-spinner selection and be checked
                // again. generarIngreso and the camera button become available at this point.
                confirmo.setVisibility(View.INVISIBLE);
                confirmo.setChecked(false);
                generarIngreso.setVisibility(View.VISIBLE);
                btn00Action.setVisibility(View.VISIBLE);
                // Inserted at index 0 so the newest damage appears first in the list.
                itemArrey.add(0,v_descripcion.toString());
                itemAdapter.notifyDataSetChanged();
                ListView view = (ListView)findViewById(R.id.listaContenido);
                db.getDatos_inspeccion(vinSalida.getText().toString());

		      }
		  }
		});

		btnGrabar.setOnClickListener(
		new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
			  try {
		      	  // Opens the damage viewer and finishes this screen. The resets after finish()
		      	  // still run, because finish only schedules the close. Any exception raised along
		      	  // the way is reported with a toast.
		      	  Log.d("Button", "Visorde Inspecciones");
			      Intent i = new Intent(getApplicationContext(), visoraverias.class);
				  i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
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
				    Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
    				toast3.show(); 
	              
	          }

		  }
		});
	      
		// Fills the spinners from resources and registers the callbacks that keep the v_ fields
		// current.
		rellenarListViewdescripciones();
		suggest = new ArrayList<String>();

        autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        vinSalida=(EditText)findViewById(R.id.codconductor);
		autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String[] separated = null;
                // Each suggestion is one server record joined by " ; ". Piece 0 is the VIN written
                // back into the field, 1 the yard, 2 and 3 the model and reference, and 4 the
                // status, so at least five pieces are needed. For "V ; P ; M ; R ; S",
                // modeloReferencia shows "M - R", patioaingresar "P" and statusVin "S".
                String items = arg0.getItemAtPosition(arg2).toString();
                separated = (items.split(" ; "));
                autoComplete.toString();
                Toast toast1 = Toast.makeText(getApplicationContext(),"Ha seleccionado : " + arg0.getItemAtPosition((int) arg2).toString(), Toast.LENGTH_SHORT);
                toast1.show();
                autoComplete.setText(separated[0].toString().trim());
			    final TextView modeloReferencia=(TextView)findViewById(R.id.ModeloReferencia);
			    final TextView patioaingresar=(TextView) findViewById(R.id.patioaingresar);
		        modeloReferencia.setText(separated[2].toString().trim()+" - "+separated[3].toString().trim());
		        patioaingresar.setText(separated[1].toString().trim());
			    TextView statusVin=(TextView) findViewById(R.id.statusVin);
		        statusVin.setText(separated[4].toString().trim());
                // Keeps the picked VIN; btnGrabar clears it.
                vin=separated[0].toString().trim();
		        confirmo2.setVisibility(View.VISIBLE);
		    }
		});
	    
         vinSalida.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
               
            }
            public void beforeTextChanged(CharSequence s, int start, int count,  int after) {            	
            }
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                String StrTxt = s.toString().trim();
        		Integer textlength=vinSalida.getText().length();
        		// Every edit hides and clears confirmo2. A lookup runs only when the field holds
        		// 17 or 18 characters, and it sends the trimmed text as typed, without cutting an
        		// 18-character entry.
        		confirmo2.setVisibility(View.INVISIBLE);
        	    confirmo2.setChecked(false);
                if (textlength.equals(17) || textlength.equals(18)){  
              	  Log.d("DtoBuscado", s.toString().trim());
                    UserFunctions userFunction = new UserFunctions();
                    JSONObject json = userFunction.buscarvin_ingresogarantia(s.toString().trim());
              	  try {
  				    JSONObject json_vines = json.getJSONObject("vin");
    	            String[] separated = null;
                    String items = json_vines.optString("vin").toString();
                    // The reply's vin.vin string holds records joined by XXcXX, and only the first
                    // record is used, split on ";". Field 0 is a status code, 2 the yard, 3 and 4
                    // the model and reference, 5 the status text, 6 the id kept in idvin and 7 the
                    // production yard. For "1;a;Y;M;R;S;55;P", the screen shows "M - R", yard Y,
                    // status S, idvin 55 and patioprod P.
                    separated = (items.split("XXcXX"));
                    String[] separated2 = null;
                    separated2 = (separated[0].toString().split(";"));
                    // Code 0 means the VIN is not in the yard: placeholders are shown, idvin
                    // becomes 0 and a dialog stops the inspection. Code 2 shows the yard data but
                    // keeps confirmo2 hidden. Any other code shows the data and makes confirmo2
                    // visible, which lets the operator open the damage form.
                    if (separated2[0].toString().trim().equals("0")) {
                    	btnVerifica.setVisibility(View.INVISIBLE);
            		    final TextView modeloReferencia=(TextView)findViewById(R.id.ModeloReferencia);
            		    final TextView patioaingresar=(TextView) findViewById(R.id.patioaingresar);
            		    final TextView idvin=(TextView)findViewById(R.id.idvin);
            		    final TextView patioprod=(TextView) findViewById(R.id.patioprod);
            		    modeloReferencia.setText("NO EXISTE EN ALMAC.");
            		    patioaingresar.setText("n-a");
            		    patioprod.setText("n-a"); 
            		    idvin.setText("0"); 
            		    TextView statusVin=(TextView) findViewById(R.id.statusVin);
            		    statusVin.setText("DEBE INGRESAR PRIMERO");
            		    confirmo2.setVisibility(View.INVISIBLE);
            		    confirmo2.setChecked(false);
		                AlertDialog.Builder adb = new AlertDialog.Builder(inspecciondegarantia.this);
         				adb.setTitle("Vin seleccionado");
         				adb.setMessage("No puede realizarse la inspeccion, se debe ingresar el vin al patio antes de la inspeccion");
         				adb.setPositiveButton("Ok", null);
         				adb.show();
                    } else if (separated2[0].toString().trim().equals("2")) {
                    	btnVerifica.setVisibility(View.INVISIBLE);
	            		final TextView modeloReferencia=(TextView)findViewById(R.id.ModeloReferencia);
	            		final TextView patioaingresar=(TextView) findViewById(R.id.patioaingresar);
	            		final TextView patioprod=(TextView) findViewById(R.id.patioprod);
	            		modeloReferencia.setText(separated2[3].toString().trim()+" - "+separated2[4].toString().trim());
	            		patioaingresar.setText(separated2[2].toString().trim());
	            		TextView statusVin=(TextView) findViewById(R.id.statusVin);
	            		// For code 2, the status label is built from field 4 with a suffix, not
	            		// from field 5.
	            		statusVin.setText(separated2[4].toString().trim()+" No Puede Reingresar");
	            		TextView idvin=(TextView)findViewById(R.id.idvin);
		        	    idvin.setText(separated2[6].toString().trim());
			        	patioprod.setText(separated2[7].toString().trim());
			            confirmo2.setVisibility(View.INVISIBLE);
                    } else {
                    	btnVerifica.setVisibility(View.INVISIBLE);
                        final TextView modeloReferencia=(TextView)findViewById(R.id.ModeloReferencia);
        	    	    final TextView patioaingresar=(TextView) findViewById(R.id.patioaingresar);
        	    	    final TextView patioprod=(TextView) findViewById(R.id.patioprod);
        	            modeloReferencia.setText(separated2[3].toString().trim()+" - "+separated2[4].toString().trim());
        	            patioaingresar.setText(separated2[2].toString().trim());
        		        TextView statusVin=(TextView) findViewById(R.id.statusVin);
        		        statusVin.setText(separated2[5].toString().trim());
        		        TextView idvin=(TextView)findViewById(R.id.idvin);
        		        idvin.setText(separated2[6].toString().trim());
        			    patioprod.setText(separated2[7].toString().trim());
        			    confirmo2.setVisibility(View.VISIBLE);
        			    confirmo2.setChecked(false);
                     } 
              	  } catch (JSONException e) {
			            // A malformed reply clears every lookup label, leaving idvin empty rather
			            // than 0, and shows a toast.
			            e.printStackTrace();
			            ((TextView)findViewById(R.id.ModeloReferencia)).setText("");
			            ((TextView)findViewById(R.id.patioaingresar)).setText("");
			            ((TextView)findViewById(R.id.patioprod)).setText("");
			            ((TextView)findViewById(R.id.idvin)).setText("");
			            ((TextView)findViewById(R.id.statusVin)).setText("");
			            Toast.makeText(getApplicationContext(), "No se pudo obtener la informacion del vin", Toast.LENGTH_LONG).show();
		           }
              }
           }
        });
	    
		autoComplete.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
 
            }

            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            // Every keystroke in the autocomplete field starts a new getJson task. getJson skips
            // the server call for text of 16 characters or fewer after trimming.
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            	Integer tamano=Integer.valueOf(autoComplete.getText().length());
                	String newText = s.toString();
        			getJson getjson = new getJson();
                	getjson.execute(new String[] {newText});
            }
        });
		name="";
	       btn00Action.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v00) {
	    		    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            	    Calendar cal = Calendar.getInstance();
	                Integer textlength=vinSalida.getText().length();
	                String vinbus;
	                if (textlength.equals(18)){  
	       				vinbus= vinSalida.getText().toString().substring(1, 18);
	        	    } else {
	          	 		vinbus=vinSalida.getText().toString();
	        	    }
	                // Builds a new name on each press. For VIN V and MD5 hex h of the current
	                // millis, name2 is "/V_h.jpg" and name is the external-storage directory
	                // followed by the upper-cased name2, for example ".../V_H.JPG"; only the
	                // appended part is upper-cased.
	                name2="/"+vinbus.toString().trim()+"_"+getMD5(String.valueOf(System.currentTimeMillis()))+".jpg";
	                name=Environment.getExternalStorageDirectory()+name2.toUpperCase();
	            	RadioButton rbtnFull=(RadioButton) findViewById(R.id.radbtnFull);
	            	RadioButton rbtnGallery=(RadioButton) findViewById(R.id.radbtnGall);
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); 
                    int code = TAKE_PICTURE;
	            	// With the full-size radio checked, the camera writes straight to name. With
	            	// the gallery radio checked, a picker opens instead. With neither checked, the
	            	// plain capture intent carries no output file, so the camera returns only a
	            	// thumbnail in the result.
	            	if (rbtnFull.isChecked()){
	                    Uri output = Uri.fromFile(new File(name));
	        	   		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
	            	}
	            	else if (rbtnGallery.isChecked()){
	                	intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	                	code = SELECT_PICTURE;
	            	}
	            	startActivityForResult(intent, code);
	        	}
	        });	  	
        }  
	
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Target thumbnail size in pixels for the strip of taken photos.
	    	int w,h,neww,newh;
	        neww=40;
	        newh=40;
	    	if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            	// A non-null result intent, which is the case for a camera without an output file,
            	// only previews its thumbnail in imgView and is not stored or counted. A null
            	// intent is treated as the full-size file having been written to name.
            	if (data != null){
		    		if (data.hasExtra("data")){ 
		    			ImageView iv = (ImageView)findViewById(R.id.imgView);                
		                iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));        
                } } else { 
                	//  aqui agrega foto
                	
                	ImageView iv = new ImageView(this);                
	                LinearLayout vf = (LinearLayout)findViewById(R.id.ventanafotos);
	                // The ImageView is added with 40x40 layout params and shows the launcher icon
	                // until the scaled bitmap replaces it below.
	                iv.setImageResource(R.drawable.ic_launcher);
	                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    Calendar cal = Calendar.getInstance();

                	Integer textlength=vinSalida.getText().length();
	                String vinbus;
	                if (textlength.equals(18)){  
	       				vinbus= vinSalida.getText().toString().substring(1, 18);
	                } else {
	           	 		vinbus=vinSalida.getText().toString();
	                } 
                	
	                final TextView idvin=(TextView)findViewById(R.id.idvin);
			        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			        // Stores the upper-cased relative name. tareaLarga2 later prefixes it with
			        // "/mnt/sdcard" to find the file and drops its leading slash for the remote
			        // name.
			        db.addInspeccionImage(vinbus.toString().trim(),name2.toUpperCase().toString(),getIntent().getSerializableExtra("LOGINUSER").toString(),idvin.getText().toString().trim(),"Garantia");
				                
                    // nrofoto is only incremented here, so it counts full-size camera photos
                    // recorded for this VIN.
                    nrofoto++;
                    Toast toast1 = Toast.makeText(getApplicationContext(), "Foto Numero:: " + Integer.toString(nrofoto), Toast.LENGTH_LONG);
    				toast1.show(); 
	                lp.width=40;
	                lp.height=40;
                    vf.addView(iv,lp);
   				 
	                w = BitmapFactory.decodeFile(name).getWidth();
			        h = BitmapFactory.decodeFile(name).getHeight();
 				    
 				   // Each axis is scaled independently to 40 pixels, so the aspect ratio is not
 				   // kept. A 4000x3000 photo gives factors 40/4000 = 0.01 and 40/3000 ≈ 0.0133.
 				   // The file is decoded three times: for the width, for the height and for the
 				   // scaled copy.
 				   float scaleWidth = ((float) neww) / w;
	 			   float scaleHeight = ((float) newh) / h;
	               Matrix matrix = new Matrix();
	               matrix.postScale(scaleWidth, scaleHeight);
                   Bitmap resizedBitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(name), 0, 0, w , h , matrix, true);

                   iv.setImageBitmap(resizedBitmap);   
	                // The anonymous client's instance initializer connects to the media scanner
	                // when the client is constructed. Once connected, it scans name so the photo
	                // appears in the gallery, and it disconnects when the scan completes.
	                MediaScannerConnection.MediaScannerConnectionClient client = new MediaScannerConnection.MediaScannerConnectionClient() {
	                    private MediaScannerConnection msc = null; 
	                    { msc = new MediaScannerConnection(getApplicationContext(), this); msc.connect(); }
	                    public void onMediaScannerConnected() { msc.scanFile(name, null); }
	                    public void onScanCompleted(String path, Uri uri) { msc.disconnect(); } 
	                };
	            }
	    	} else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK){
	            // The picked image is decoded from the content resolver and only previewed. An
	            // IOException leaves imgView unchanged, and nothing is stored or counted.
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
    	 * Binds each spinner to its string-array resource and keeps the chosen item text in the
    	 * matching v_ field for the save handlers. Android also reports the initial selection
    	 * after the adapter is set and laid out, which gives each field a value before the
    	 * operator touches the spinner.
    	 */
    	void rellenarListViewdescripciones() {
    		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.descripciones_manualandino0,
    		        android.R.layout.simple_spinner_item);
    		          
    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		final Spinner descripciones=(Spinner)findViewById(R.id.spinner1);
    		descripciones.setAdapter(adapter);
    		descripciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {      
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    			
    		    // Besides storing the description, a selection shows the confirm box when the
    		    // trimmed VIN field holds 17 or 18 characters; confirmo then reveals btnAdicionar.
    		    v_descripcion= parent.getItemAtPosition(position).toString();
    		    
    		    vinSalida=(EditText)findViewById(R.id.codconductor);
    	        Integer textlength=vinSalida.getText().toString().trim().length();
    		    if (textlength.equals(17) || textlength.equals(18)){ 
                   final Button btnAdicionar=(Button) findViewById(R.id.btnAdicionar);
                   confirmo.setVisibility(View.VISIBLE);
                   final Button generarIngreso=(Button) findViewById(R.id.generarIngreso);
    		    }
    		}      
    		    @Override
    		    public void onNothingSelected(AdapterView<?> arg0) {
    		    }
    		    });
    		
    		ArrayAdapter<CharSequence> adapter_gravedad = ArrayAdapter.createFromResource(this,R.array.gravedad_manualandino0,
    		        android.R.layout.simple_spinner_item);
    		            
    		adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		final Spinner gravedad=(Spinner)findViewById(R.id.Spinner01);
    		gravedad.setAdapter(adapter_gravedad);
    		gravedad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {      
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    				    v_gravedad= parent.getItemAtPosition(position).toString();
    		}      
    		    @Override
    		    public void onNothingSelected(AdapterView<?> arg0) {
    		    }
    		    });
    		
    		ArrayAdapter<CharSequence> adapter_impacto = ArrayAdapter.createFromResource(this,R.array.impacto,
    		        android.R.layout.simple_spinner_item);
    		              
    		adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		final Spinner impacto=(Spinner)findViewById(R.id.Spinner02);
    		impacto.setAdapter(adapter_impacto);
    		impacto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {      
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    			v_impacto= parent.getItemAtPosition(position).toString();
    		}      
    		    @Override
    		    public void onNothingSelected(AdapterView<?> arg0) {
    		    }
    		    });
    		
    		ArrayAdapter<CharSequence> adapter_medidas = ArrayAdapter.createFromResource(this,R.array.medidas_manualandino,
    		        android.R.layout.simple_spinner_item);
    		             
    		adapter_medidas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		final Spinner medidas=(Spinner)findViewById(R.id.Spinner03);
    		medidas.setAdapter(adapter_medidas);
    		medidas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {      
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    				    v_medidas= parent.getItemAtPosition(position).toString();
    		}      
    		    @Override
    		    public void onNothingSelected(AdapterView<?> arg0) {
    		    }
    		    });
    		ArrayAdapter<CharSequence> adapter_combustible = ArrayAdapter.createFromResource(this,R.array.combustible,
    		        android.R.layout.simple_spinner_item);
    		             
    		adapter_combustible.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		final Spinner combustible=(Spinner)findViewById(R.id.Spinner04);
    		combustible.setAdapter(adapter_combustible);
    		combustible.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {      
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    				    v_combustible= parent.getItemAtPosition(position).toString();
    		}      
    		    @Override
    		    public void onNothingSelected(AdapterView<?> arg0) {
    		    }
    		    });
    		ArrayAdapter<CharSequence> adapter_kms = ArrayAdapter.createFromResource(this,R.array.kms,
    		        android.R.layout.simple_spinner_item);
    		             
    		adapter_kms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		final Spinner kms=(Spinner)findViewById(R.id.Spinner05);
    		kms.setAdapter(adapter_kms);
    		kms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {      
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    				    v_kms= parent.getItemAtPosition(position).toString();
    		}      
    		    @Override
    		    public void onNothingSelected(AdapterView<?> arg0) {
    		    }
    		    });
    		
    		ArrayAdapter<CharSequence> adapter_zonas = ArrayAdapter.createFromResource(this,R.array.zonas,
    		        android.R.layout.simple_spinner_item);
    		             
    		adapter_zonas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		final Spinner zonas=(Spinner)findViewById(R.id.Spinner06);
    		zonas.setAdapter(adapter_zonas);
    		zonas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {      
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    				    v_zonas= parent.getItemAtPosition(position).toString();
    		}      
    		    @Override
    		    public void onNothingSelected(AdapterView<?> arg0) {
    		    }
    		    });
    		
    		ArrayAdapter<CharSequence> adapter_origen = ArrayAdapter.createFromResource(this,R.array.origen,
    		        android.R.layout.simple_spinner_item);
    		             
    		adapter_origen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		final Spinner origen=(Spinner)findViewById(R.id.Spinner07);
    		origen.setAdapter(adapter_origen);
    		origen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {      
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    				    v_origen= parent.getItemAtPosition(position).toString();
  
    		}      
    		    @Override
    		    public void onNothingSelected(AdapterView<?> arg0) {
    		    }
    		    });
    		ArrayAdapter<CharSequence> adapter_responsable = ArrayAdapter.createFromResource(this,R.array.responsable,
    		        android.R.layout.simple_spinner_item);
    		             
    		adapter_responsable.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		final Spinner responsable=(Spinner)findViewById(R.id.Spinner08);
    		responsable.setAdapter(adapter_responsable);
    		responsable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {      
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    				    v_responsable= parent.getItemAtPosition(position).toString();
  
    		}      
    		    @Override
    		    public void onNothingSelected(AdapterView<?> arg0) {
    		    }
    		    });
    	}
	  
	    /**
	     * Timer callbacks run on each Timer's own thread and start a fresh AsyncTask on every
	     * fire, because an AsyncTask instance can be executed only once.
	     */
	    class MyTimerTask extends TimerTask {
	        public void run() {
	        	tarea1 = new MiTareaAsincrona();
	            tarea1.execute();
	       }
	    }
	    class MyTimerTask2 extends TimerTask {
	        public void run() {
	        	tarea2 = new MiTareaAsincrona2();
	            tarea2.execute();
	       }
	    }    
        private MiTareaAsincrona tarea1;
        private MiTareaAsincrona2 tarea2;
        /**
         * Runs tareaLarga off the UI thread and clears listaErrores when done. The returned value
         * is always true, so per-row results are visible only through the database error texts and
         * the log.
         */
        private class MiTareaAsincrona extends AsyncTask<Void, Integer, Boolean> {
		    @Override
		    protected Boolean doInBackground(Void... params) {
		    	Log.d("click ingreso a tarealarga", "1"); 
		        tareaLarga(); 
		        return true;
		    }
	        @Override
	        protected void onProgressUpdate(Integer... values) {  
	        }
	        @Override
	        protected void onPreExecute() {
	        }
	        @Override
	        protected void onPostExecute(Boolean result) {
                listaErrores.clear();
	        }
	        @Override
	        protected void onCancelled() {
	        }
     	}
        /**
         * Same shape as MiTareaAsincrona, but runs the photo upload in tareaLarga2.
         */
        private class MiTareaAsincrona2 extends AsyncTask<Void, Integer, Boolean> {
		    @Override
		    protected Boolean doInBackground(Void... params) {
		    	Log.d("click ingreso a tarealarga", "1"); 
		        tareaLarga2(); 
		        return true;
		    }
	        @Override
	        protected void onProgressUpdate(Integer... values) {  
	        }
	        @Override
	        protected void onPreExecute() {
	        }
	        @Override
	        protected void onPostExecute(Boolean result) {
                listaErrores.clear();
	        }
	        @Override
	        protected void onCancelled() {
	        }
 	    }
    

        /**
         * Fetches VIN suggestions for the autocomplete. Spaces become "+", so "AB 12" is sent as
         * "AB+12", and only text longer than 16 characters after trimming reaches the server. The
         * suggestions are then attached to autoComplete on the UI thread.
         */
        class getJson extends AsyncTask<String, String, String> {
   	        protected String doInBackground(String... key) { 
   	        
   			    String newText = key[0];
                newText = newText.trim().replace(" ", "+");

                  try {
                	  if (newText.trim().length()>16) {
                	      UserFunctions userFunction = new UserFunctions();
            	          JSONObject json = userFunction.buscarvin_salida(newText);
            	          DatabaseHandler db = new DatabaseHandler(getApplicationContext());
            	          JSONObject json_vines = json.getJSONObject("vin");
                	      List<String> encontrados = new ArrayList<String>();
            	          // The loop runs once per name in the vin object. Each pass reads that
            	          // object's vin string and appends its XXcXX-separated records. The
            	          // collected list replaces suggest only when the whole call succeeds.
            	          for(int i=0;i<json_vines.length();i++){ 
              	              String[] separated = null;
              	              String items  = json_vines.optString("vin").toString();
	                          separated = (items.split("XXcXX"));
         	                  for (int a=0;  a<separated.length; a++) {
         	                	  String SuggestKey = separated[a].toString();
                        	      encontrados.add(SuggestKey);
          	                  }
                	      }
            	          suggest = encontrados;
                       }
                   } catch (Exception e) {
                   	  // A failure is only logged, and the previous suggest list is still shown
                   	  // below.
                   	  Log.w("Error", e.getMessage());
                   } 
   	        // Copied to a final local so the Runnable can read it. If no query has succeeded yet,
   	        // this is the empty list created in onCreate.
   	        final List<String> datos = suggest;
   	        runOnUiThread(new Runnable() {
   		        public void run() {
   	                aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.item, datos);
   		            autoComplete.setAdapter(aAdapter);
   		            aAdapter.notifyDataSetChanged();
   		        	}
   		        });
   	            return null;
    	    }
    	}

        /**
         * Sends each row returned by traerInspecciones(1) to the server with one
         * insertarInspeccion call per row. A reply whose envio value is SI marks the row through
         * actInspeccion2 and writes a log entry. A different reply, a reply without envio, a JSON
         * error or any other exception stores an error text on the row through
         * actualizaErrActinspeccion2, and the loop moves on to the next row.
         */
        private void tareaLarga()
   		{
          String errsinc="";
          String origenclick="envio";
          String errmsclick="Inspeccion Enviada: ";
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	  Calendar calendari = Calendar.getInstance();
    	  
    	  // Each run starts by adding a line with the current time formatted as yyyy-MM-dd HH:mm.
    	  listaErrores.add("Conectando... "+ sdf.format(calendari.getTime()));
    	  Log.d("click ingreso a tarealarga", "Conectando");
          // The device's ANDROID_ID is read once per run and sent with every row.
          String android_id = android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
          DatabaseHandler db = new DatabaseHandler(getApplicationContext());
          JSONObject json;
          UserFunctions userFunction = new UserFunctions();
          Cursor cursor = db.traerInspecciones(1);
          Log.d("DBLista","2");
 		  // The cursor advances only inside the do/while, so an empty result goes straight to
 		  // close.
 		  if (cursor.moveToFirst()) {    
          do {
              // Columns are read by index: 0 is the local key used to mark the row, 1 the dano
              // text, 2 the VIN and 3 the inspection id. These four reads sit outside the try, so
              // the catch blocks can use them. Columns 9 and 10 are not read, and 26 is read but
              // discarded.
              String serial = cursor.getString(0).trim(); 
              String dano = cursor.getString(1).trim(); 
              String vinfull = cursor.getString(2).trim(); 
              String idinspeccion = cursor.getString(3).trim(); 
        	  try {
                  Log.d("DBLista_vin",cursor.getString(1).trim()); 
                  Log.d("DBLista_descripcion",cursor.getString(4).trim()); 
            	  String recibido  = cursor.getString(4).trim();
      	          String entregado = cursor.getString(5).trim();
            	  String descripcion = cursor.getString(6).trim();
            	  String gravedad = cursor.getString(7).trim();
      	          String impacto = cursor.getString(8).trim();
            	  String obs = cursor.getString(11).trim();
            	  String idper_b = cursor.getString(12).trim();
            	  String sinmanual = cursor.getString(13).trim();
            	  String sinllaves = cursor.getString(14).trim();
            	  String sincontroles = cursor.getString(15).trim();
            	  String sucio = cursor.getString(16).trim();
            	  String v_medida = cursor.getString(17).trim();
            	  String v_combustible = cursor.getString(18).trim();
            	  String v_kms = cursor.getString(19).trim();
            	  String sinmanualgarantia = cursor.getString(20).trim();
            	  String empa = cursor.getString(21).trim();
            	  String c3 = cursor.getString(22).trim();
            	  String v_zonas=cursor.getString(23).trim();
            	  String v_origen=cursor.getString(24).trim();
            	  String v_responsable=cursor.getString(25).trim();
            	  cursor.getString(26).trim();
            	  String proteccion=cursor.getString(27).trim();
            	  Log.d("DBLista_descripcionclick",cursor.getString(27).trim()); 
            	  Log.d("EnvioDatops_1",vinfull);
            	  Log.d("EnvioDatops_1",idinspeccion);
            	  Log.d("EnvioDatops_1",dano);
            	  Log.d("EnvioDatops_2",recibido);
            	  Log.d("EnvioDatops_3",entregado);
            	  Log.d("EnvioDatops_4",descripcion);
            	  Log.d("EnvioDatops_5",gravedad);
            	  Log.d("EnvioDatops_6",impacto);
            	  Log.d("EnvioDatops_9",obs);
            	  Log.d("EnvioDatops_9",idper_b);
            	  Log.d("EnvioDatops_9",sinmanual);
            	  Log.d("EnvioDatops_9",sinllaves);
            	  Log.d("EnvioDatops_9",sincontroles);
            	  Log.d("EnvioDatops_9",sucio);
            	  Log.d("EnvioDatops_9",empa);
            	  Log.d("EnvioDatops_9",v_medida);
            	  Log.d("EnvioDatops_9",v_combustible);
            	  Log.d("EnvioDatops_9",v_kms);
            	  String version=versioninspeccion.toString().trim();
            	  
            	  json = userFunction.insertarInspeccion(dano,vinfull,recibido,entregado,descripcion,gravedad,impacto,obs,idper_b,sinmanual,sinllaves,sincontroles,sucio,v_medida,v_combustible,v_kms,sinmanualgarantia,idinspeccion,android_id,version,empa,c3,v_zonas,v_origen,v_responsable,"","","",proteccion);
	              
                  if(!json.isNull(origenclick)){ 
                	  Log.d("click resultado envio confirmacion ", json.getString(origenclick).toString().trim());
                	  if (json.getString(origenclick).toString().trim().equals("SI")){
                          db.addlog("Envio a INSPMOTOS inspeccion click",idper_b.toString(),vinfull.toString().trim());
                          db.actInspeccion2(serial.toString().trim());
                          listaErrores.add(errmsclick+ vinfull.toString().trim() +" Envio OK ");
                   	  } else { 
                   		  db.actualizaErrActinspeccion2(serial.toString().trim(),"Error de envio de informacion :: ( No tiene conexion con Servidor )");
                   		  listaErrores.add(errmsclick+ vinfull.toString().trim() +"  Error de envio de informacion :: ( No tiene conexion con Servidor ) ");
                	 } } else { 
                   		  db.actualizaErrActinspeccion2(serial.toString().trim(),"Error de envio de informacion :: ( No tiene conexion con Servidor )");
                   		  listaErrores.add("Inspeccion Enviada"+ vinfull.toString().trim() +" Error de envio de informacion :: ( No tiene conexion con Servidor ) ");
                	 } 
        	  } catch (JSONException e) { 
                	  // A JSONException here comes from json.getString. The row gets an error text
                	  // that includes the exception message, and a log entry is written.
                	  Log.d("click error por json "+serial, e.getMessage());
                	  db.actualizaErrActinspeccion2(serial.toString().trim(),"Error de envio de informacion :1: ( "+e.getMessage().toString().trim()+")");
                	  listaErrores.add(errmsclick+ vinfull.toString().trim() +"  Error de envio de informacion :1: ( "+e.getMessage().toString().trim()+") ");
    							db.addlog("Error de envio de informacion ( "+e.getMessage().toString().trim()+")",getIntent().getSerializableExtra("LOGINUSER").toString(),errsinc); 
        	  } catch (Exception e) {
      	          String message;
      	          // The message is null-checked because getMessage may return null; the error text
      	          // stored on the row is fixed and does not include it.
      	          if(e.getMessage() == null) {
      	             message = "Message is empty";
      	          } else {
      	             message = e.getMessage(); 
      	          } 
      	          Log.e("Message: click", message);   	        		  
    	          Log.e("Message: click", message);
             	  Log.d("click error por exepcion 2 "+serial, message);
              	  db.actualizaErrActinspeccion2(serial.toString().trim(),"Error de envio de informacion :2: ( Error de comunicacion )");
              	  listaErrores.add(errmsclick+ vinfull.toString().trim() +"  Error de comunicacion :2:  ");
			                	  db.addlog("Error en la comunicacion ",getIntent().getSerializableExtra("LOGINUSER").toString(),errsinc);
        	  } 
          } while (cursor.moveToNext());	              	       
		    }
 		  cursor.close();
 		    } 
        
        
        /**
         * Works in two passes. First, each image row from traerInspeccionesimagenes is uploaded by
         * FTP and, when the upload succeeds, registered with insertarImagenInspeccion; an SI reply
         * marks the image sent, and anything else stores an error text on it. Second, each
         * photo-count row from traerInspeccionesnroimagenes is sent with insertarNroImagen and
         * marked only on an SI reply, and failures there are only printed.
         */
        private void tareaLarga2()
   		{
          String err_serv="Error de envio de informacion :: ( No tiene conexion con Servidor 0 )";
          String origenclick="envio";
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	  Calendar calendari = Calendar.getInstance();
    	  
    	  listaErrores.add("Conectando... "+ sdf.format(calendari.getTime()));
    	  Log.d("click ingreso a tarealarg precargue", "Conectando");
          String android_id = android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
          DatabaseHandler db = new DatabaseHandler(getApplicationContext());
          UserFunctions userFunction = new UserFunctions();
 		  Cursor cursor2 = db.traerInspeccionesimagenes();
	      if (cursor2.moveToFirst()) {    
       		          do {
              Log.d("click ingreso a tarealarg precargue", cursor2.getString(0).trim()); 
              String dev1_ved_imagen = cursor2.getString(0).trim(); 
              String vin = cursor2.getString(1).trim(); 
              String usuario = cursor2.getString(2).trim();
              String idvin = cursor2.getString(3).trim();
              String ubicacion = cursor2.getString(4).trim();
              // A new FTP client is created for every image, so a failure on one file leaves no
              // open session for the next.
              FTPClient ftpClient = new FTPClient();
              BufferedInputStream buffIn = null;
  	          String err_serv1="messaging.example"; 

              try { 			       	  
            	  String arxiu=cursor2.getString(0);
                  Log.d("click ingreso a tarealarg precargue", arxiu.trim()); 
        		  boolean result;
        		  ftpClient.connect(InetAddress.getByName("storage.example"));
        		  ftpClient.login("FTP_USER", "FTP_PASSWORD");
        		  Log.d("click status :: precargue ftp ", ftpClient.getStatus());
        		  System.out.println("status :: " + ftpClient.getStatus());
        		  ftpClient.changeWorkingDirectory("/httpdocs/sgw/imagenes");		  
        		  // Binary mode is set so the JPEG bytes are sent unchanged; ASCII mode, which is
        		  // the FTP default, may rewrite line endings.
        		  ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
        		  // The local file is "/mnt/sdcard" plus the stored name. A stored "/V_H.JPG" is
        		  // read from "/mnt/sdcard/V_H.JPG" and stored remotely as "V_H.JPG" in the
        		  // working directory.
        		  String arxivpujar="/mnt/sdcard"+dev1_ved_imagen.trim();
        		  Log.d("imagen precargue", arxivpujar);
        		  buffIn = new BufferedInputStream(new FileInputStream(arxivpujar));
        		  // Active mode makes the server open the data connection back to the device.
        		  ftpClient.enterLocalActiveMode();
        		  // storeFile returns false when the server does not accept the transfer, and that
        		  // case is recorded on the row as an FTP error.
        		  result = ftpClient.storeFile(dev1_ved_imagen.trim().substring(1).trim(), buffIn);
        		  buffIn.close();
        		  // The session is closed before the server registration, so the JSON handling
        		  // below never holds the FTP connection open.
        		  ftpClient.logout();
        		  ftpClient.disconnect();
        		  if (result)
        		  {
        		     Log.d("imagen precargue","retorno verdadero");
              	     // Registers the upload under the same remote name given to storeFile, passing
              	     // the row's VIN, user, id and location together with the device id.
              	     JSONObject json_im = userFunction.insertarImagenInspeccion(vin,dev1_ved_imagen.trim().substring(1).trim(),usuario,android_id,idvin,"Ingreso",ubicacion.toString().trim());   		     
                     Log.d("retorno JSON imagen inspeccion click", json_im.optString(origenclick));           
                     if (!json_im.isNull(origenclick)){
                	     Log.d("click resultado envio imagen "+arxivpujar, json_im.getString(origenclick).toString().trim());
                   	     if (json_im.getString(origenclick).toString().trim().equals("SI")){	
                   		    db.actInspeccionimagen(vin.trim(), dev1_ved_imagen.trim());
                   		    listaErrores.add("Envio imagen :"+ vin.toString().trim() +"  Envio OK )");	
                           
                   	     } else {
                           db.actualizaErrActimagen(vin.toString().trim(),dev1_ved_imagen.trim()," ( No tiene conexion con Servidor 1 )");
                		   listaErrores.add("Envio imagen :"+ vin.toString().trim() +" ( No tiene conexion con Servidor 1 )");            		   
                	     }
                     } else { 
                   		  db.actualizaErrActimagen(vin.toString().trim(),dev1_ved_imagen.trim(),err_serv);
                   		  listaErrores.add("Envio imagen :"+ vin.toString().trim() +err_serv);            		   
                	 }  
        		  } else {
        		     Log.d("precargue error ftp", "no se pudo conectar");
                	 db.actualizaErrActimagen(vin.toString().trim(),dev1_ved_imagen.trim()," ( No tiene conexion con Servidor FTP: " + err_serv1 + " )");
            		 listaErrores.add("Envio imagen :"+ vin.toString().trim() +" ( No tiene conexion con Servidor FTP: " + err_serv1 + " )");		   
        		  }
	          } catch (JSONException e) { 
                	  Log.d("precargue click error por exepcion ", e.getMessage());
                	  listaErrores.add("Envio imagen :"+ vin.toString().trim() +" "+ e.getMessage().toString().trim());
                	  db.actualizaErrActimagen(vin.toString().trim(),dev1_ved_imagen.trim()," ( "+ e.getMessage().toString().trim()+" )");
                	  db.addlog("error envio dato imagen "+e.getMessage().toString(),getIntent().getSerializableExtra("LOGINUSER").toString(),vin.toString().trim());                  	  
        	  } catch (IOException e) {
              	  try { if (buffIn != null) buffIn.close(); if (ftpClient.isConnected()) ftpClient.disconnect(); } catch (IOException e2) { }
              			Log.d("precargue click error por java io ", e.getMessage());
              	  listaErrores.add("Envio imagen :"+ vin.toString().trim() +" "+ e.getMessage().toString().trim());                  	  
              	  db.actualizaErrActimagen(vin.toString().trim(),dev1_ved_imagen.trim()," ( "+ e.getMessage().toString().trim()+" )");
          					  db.addlog("error ftp"+e.getMessage().toString(),getIntent().getSerializableExtra("LOGINUSER").toString(),vin.toString().trim());                  	  
        	  }
	          
          } while (cursor2.moveToNext());	              	       
		    }
		  cursor2.close();
	          //crear el envio de cantidad de imagenes al ingreso....  
	          Log.d("Envio info nro imagenes","aqui");
	          // Sends the photo counts saved by generarIngreso. A reply whose envio value is
	          // missing or is not SI leaves the row unmarked.
	          Cursor cursor3 = db.traerInspeccionesnroimagenes();
		  	  if (cursor3.moveToFirst()) { 
                  do {
                	    String vin = cursor3.getString(0).trim(); 
                    	String nroimagenes = cursor3.getString(1).trim(); 
                    	String idvin = cursor3.getString(2).trim(); 
                		Log.d("vin nro imagenes", vin); 
                		Log.d("nro imagenes", nroimagenes); 
                        try {
                    	   JSONObject json_nro = userFunction.insertarNroImagen(vin,nroimagenes.trim(),android_id,idvin);
                    	   if (json_nro.optString("envio").trim().equals("SI"))
                               db.actInspeccionimagennro(vin.trim(), nroimagenes.trim());
                		} catch (Exception e) {
                			e.printStackTrace();
                		}
                  } while (cursor3.moveToNext());
	          }
	          cursor3.close();
        }
           
   	 @Override
   	 protected void onDestroy() {
   	     // Cancels both timers so no new upload tasks start after the screen is destroyed; a task
   	     // already running still finishes.
   	     timer.cancel();
   	     timer2.cancel();
   	     super.onDestroy();
   	 }

   	 /**
   	  * Hides the soft keyboard using the window token of the given view, so the view must be
   	  * attached to a window.
   	  */
   	 private void quitarTeclado(View v) {
        // Obtenemos una referencia al servicio de teclado.
        InputMethodManager teclado = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Decimos que oculte el teclado y enviamos el View al que se le asocia el listener porque
        // lo usa para rescatar el token
        teclado.hideSoftInputFromWindow(v.getWindowToken(), 0);
      }
   	 
}
