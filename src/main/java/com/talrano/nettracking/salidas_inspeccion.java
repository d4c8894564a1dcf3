/*
 * Runs a vehicle exit-inspection screen: a VIN typed or picked from server suggestions is looked
 * up, the user answers whether the vehicle has damage, adds damage rows and photos, and then
 * generates the exit, with each record first written locally through DatabaseHandler. Two timers
 * started in onCreate drive background passes: tareaLarga uploads pending inspection rows through
 * UserFunctions and marks each one as sent or failed, while tareaLarga2 pushes pending photos over
 * FTP, registers them, and then posts per-VIN photo counts. The screen relies on an order of
 * steps: a 17 or 18 character VIN triggers the lookup, a dispatch status reveals confirmo2, its
 * si/no buttons choose between the damage form and a no-damage record, and generarIngreso resets
 * the form and starts an immediate upload pass. nrofoto, name, name2 and the v_ spinner values are
 * shared between these listeners and onActivityResult.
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
import android.provider.Settings;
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

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles one vehicle at a time; generarIngreso clears the per-vehicle state so the
 * next VIN starts from an empty form and a zero photo count.
 */
public class salidas_inspeccion extends Activity {
	
	DbAdapter db;
	public boolean watch = true;
	public String data;
	TextView out;
	EditText Vin;
	EditText RecibidoDe;
	EditText RecibidoEn;
	EditText Observaciones;
	CheckBox sucio;
	CheckBox sinmanual;
	CheckBox sinmanualgarantia;
	CheckBox sinllaves;
	CheckBox confirmo2;
	CheckBox sincontroles;
	CheckBox confirmo;
	CheckBox empa;
	CheckBox c3;
	CheckBox proteccion;
	/**
	 * Current selections of the spinners, written only by the listeners set in
	 * rellenarListViewdescripciones and read when an inspection row is saved; each stays null
	 * until its spinner reports a selection, and the save handlers call toString on them.
	 */
	String v_zonas;
	String v_origen;
	String v_responsable;
	String v_ubicacion;
	String v_descripcion;
	String v_gravedad;
	String v_impacto;
	String v_combustible;
	String v_kms;
	String v_medidas;
	String v_observaciones;
    /**
     * Backs the on-screen list of damage descriptions added for the current VIN; new entries go in
     * at index 0 so the latest is on top, and generarIngreso empties it.
     */
    private ListView lvItem;
    private ArrayList<String> itemArrey;
    private ArrayAdapter<String> itemAdapter;
    /**
     * Request codes passed to startActivityForResult by the camera button and routed back in
     * onActivityResult.
     */
    private static int TAKE_PICTURE = 1;
    private static int SELECT_PICTURE = 2;
    ImageButton btn00Action;
    ImageButton btn01Action;
    Button generarIngreso;
    Button imprime;
    Button btnLimpiar;
    private static String address = "00:1D:DF:87:12:AF";
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public EditText dano;
	/**
	 * Label showing the photo count; onCreate sets it to "0".
	 */
	TextView nrofotos;
	String textmida;
	/**
	 * Synchronized because both background passes append from worker threads while onPostExecute
	 * clears it on the UI thread; the two passes share this one list, so whichever finishes first
	 * clears the other's lines as well.
	 */
	List<String> listaErrores= Collections.synchronizedList(new ArrayList<String>());
    /**
     * Sent to the server as nuevaversion with each uploaded inspection row.
     */
    String versioninspeccion= "2.1.8"; 
    
    /**
     * Set to the first field of the chosen autocomplete suggestion.
     */
    String vin="";
    private MiTareaAsincrona tarea1;
	private MiTareaAsincrona2 tarea2;
	private Timer timer;
	private Timer timer2;

    /**
     * Photos saved to a file for the current VIN; onActivityResult adds one per camera capture,
     * generarIngreso stores the total and resets it to 0.
     */
    private int nrofoto = 0;
    private BluetoothAdapter btAdapter = null;
	private BluetoothSocket btSocket = null;
	private OutputStream outStream = null;
	private static final int REQUEST_ENABLE_BT = 1;
	/**
	 * The VIN input that drives the lookup, the photo file names and every saved row; 17
	 * characters, or 18 where the first one is dropped.
	 */
	public EditText vinSalida;
	
	/**
	 * Maps a checkbox to the "SI"/"NO" strings stored in each inspection row.
	 */
	public static String verificacheck(CheckBox combo){
		String valor = "NO";
		if (combo.isChecked()==true) {
			valor = "SI";
		}
		
		return valor;
	}	
	
	/**
	 * Returns the MD5 of the input as 32 lowercase hex digits; the digest is read as a positive
	 * BigInteger, so leading zero bytes drop digits, e.g. a digest starting with byte 0x0A prints
	 * as 31 characters and the loop prepends one "0". Used to give each photo a unique file name
	 * from the current time.
	 */
	public static String getMD5(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(input.getBytes());
			BigInteger number = new BigInteger(1, messageDigest);
			String hashtext = number.toString(16);
			// Zero pad to the full 32 chars.
			while (hashtext.length() < 32) {
				hashtext = "0" + hashtext;
			}
			return hashtext;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
	
	final static String[] DESCRIPCION = new String[] {
        "Afghanistan", "Albania", "Algeria", "American Samoa", "Andorra",
        "Angola", "Anguilla", "Antarctica", "Antigua and Barbuda",
        "Argentina", "Armenia", "Aruba", "Australia", "Austria",
        "Azerbaijan", "Bahrain", "Bangladesh", "Barbados", "Belarus",
        "Belgium", "Belize", "Benin", "Bermuda", "Bhutan", "Bolivia"
    };	
	/**
	 * Binds the views, starts both upload timers and wires every listener; the screen flow
	 * (lookup, damage question, damage rows, photos, exit) lives in the anonymous listeners below.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.tab_salidasinspeccion);
        btn00Action = (ImageButton) findViewById(R.id.ImageButton00);
        vinSalida = (EditText)findViewById(R.id.codconductor);
        // Looks up the same view id as vinSalida, so the text saved as the first field of each
        // inspection row is the VIN as typed, before the 18-character trim.
        dano = (EditText)findViewById(R.id.codconductor);
        lvItem = (ListView)findViewById(R.id.listaContenido);
        itemArrey = new ArrayList<String>();
        itemArrey.clear();
        itemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemArrey);
        lvItem.setAdapter(itemAdapter);
        Log.d("paso","paso0");
		Button btnAdicionar = (Button)findViewById(R.id.btnAdicionar);  
        Button si = (Button)findViewById(R.id.btn_si);  
        Button no = (Button)findViewById(R.id.btn_no);
        Button generarIngreso = (Button)findViewById(R.id.generarIngreso);
        ((TextView)findViewById(R.id.nrofotos)).setText("0");
        nrofoto =0;
        Log.d("paso","paso1");
        
        // Stays hidden until confirmo is checked, which in turn only appears after a description
        // is picked for a full-length VIN.
        btnAdicionar.setVisibility(View.INVISIBLE);
        
        Vin = (EditText)findViewById(R.id.autoCompleteTextView1);
        RecibidoDe = (EditText)findViewById(R.id.EditText02);
        RecibidoEn = (EditText)findViewById(R.id.EditText03);
        Observaciones = (EditText)findViewById(R.id.txtObservacion);
        
        EditText inspeccion = (EditText)findViewById(R.id.inspeccion);  
        confirmo = (CheckBox) findViewById(R.id.confirmo);
        confirmo2 = (CheckBox) findViewById(R.id.confirmo2);
        sinmanual = (CheckBox) findViewById(R.id.sinmanuales);   
        sinmanualgarantia = (CheckBox) findViewById(R.id.sinmanualesgarantia);   
        sinllaves = (CheckBox) findViewById(R.id.sinllaves); 
        sincontroles = (CheckBox) findViewById(R.id.sincontroles); 
        sucio = (CheckBox) findViewById(R.id.sucio); 
        empa = (CheckBox) findViewById(R.id.empa); 
        c3 = (CheckBox) findViewById(R.id.C3);
        proteccion = (CheckBox) findViewById(R.id.proteccion);
        
        timer = new Timer();
        
        //Cada 20 minutos.
        Toast.makeText(salidas_inspeccion.this, "Servicio envio datos creado ...", Toast.LENGTH_LONG).show();
		// First pass 1,200,000 ms (20 minutes) after creation, then every 1*1000*3600 = 3,600,000
		// ms (one hour); each tick starts a new MiTareaAsincrona.
		timer.scheduleAtFixedRate(new MyTimerTask(), 1200000L, 1*1000*3600);
		
		timer2 = new Timer();
		Toast.makeText(salidas_inspeccion.this, "Servicio envio imagenes creado ...", Toast.LENGTH_LONG).show();
		// First photo pass after 10,000 ms (10 seconds), then every 1*1000*300 = 300,000 ms (5
		// minutes).
		timer2.scheduleAtFixedRate(new MyTimerTask2(), 10000, 1*1000*300);

		final Button btnVerifica = (Button)findViewById(R.id.btn_verificaenvio);  
		// Both start hidden; only the VIN lookup reveals them, depending on the status the server
		// returns.
		btnVerifica.setVisibility(View.INVISIBLE);
		confirmo2.setVisibility(View.INVISIBLE);
		confirmo2.setChecked(false);
		// Opens the confirmed-VIN verification screen for the current VIN, passed as "remesa", and
		// finishes this activity; the activity must be started with a LOGINUSER extra, since this
		// and every save or log call read it with toString.
		btnVerifica.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View v) {
    		Log.d("Button", "Envio a firma");
    		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
    		db.addlog("Ingresa a verificar datos inspeccion vehiculos ", getIntent().getSerializableExtra("LOGINUSER").toString(),vinSalida.getText().toString().trim());
			Intent i = new Intent(getApplicationContext(),verificacion_vines_confirmados_inspeccion.class);
			i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
			i.putExtra("remesa", vinSalida.getText().toString().trim());
			startActivity(i);
			finish();
    	}
	});	    	
    	// Checking confirmo2 asks the damage question and locks the VIN field so photos and rows
    	// stay tied to one vehicle; unchecking hides the si/no buttons and unlocks the field,
    	// leaving the label shown.
    	confirmo2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    	TextView ltieneaverias = (TextView)findViewById(R.id.ltieneaverias);
			if (isChecked) {   // Tiene Averias
		    	ltieneaverias.setVisibility(View.VISIBLE);
		    	si.setVisibility(View.VISIBLE);
		    	no.setVisibility(View.VISIBLE);
				Observaciones.setText("");
		        vinSalida.setEnabled(false);
		        btn00Action.setVisibility(View.VISIBLE);
			}else{
		    	ltieneaverias.setVisibility(View.VISIBLE);
		    	si.setVisibility(View.INVISIBLE);
		    	no.setVisibility(View.INVISIBLE);
		        vinSalida.setEnabled(true);
			}
		}
		});
        // confirmo gates the add-damage button, so a damage row can only be saved after the user
        // confirms the selected description.
        confirmo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      		
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				
				btnAdicionar.setVisibility(View.VISIBLE);
				
			}else {
				
				btnAdicionar.setVisibility(View.INVISIBLE);

			}
			
		}

    	});
    	
    	


		// Finishes the exit for the current VIN: registers it on the server, stores the local
		// photo count, warns when a damaged vehicle has no photos, resets every field for the next
		// vehicle and starts an upload pass at once.
		generarIngreso.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View v) {
    		// Hidden so it cannot be pressed again until the no button or a saved damage row shows
    		// it.
    		generarIngreso.setVisibility(View.INVISIBLE);
			TextView idvin = (TextView)findViewById(R.id.idvin);  
			TextView patioprod = (TextView)findViewById(R.id.patioprod);
            String vinbus;
        	// Normalizes the VIN: an 18-character entry such as "A" followed by 17 characters
        	// becomes those 17 characters via substring(1, 18); any other length is used as is.
        	Integer textlength = vinSalida.getText().length();
        	if (textlength.equals(18)) {
    			vinbus = vinSalida.getText().toString().substring(1, 18);
    		}else{
    			vinbus = vinSalida.getText().toString();
    		}
            UserFunctions userFunction = new UserFunctions();
            // Uses the trimmed text as typed, not vinbus, together with the server id shown in
            // idvin.
            userFunction.generar_salida(vinSalida.getText().toString().trim(),idvin.getText().toString().trim(),getIntent().getSerializableExtra("LOGINUSER").toString());
            TextView modeloReferencia = (TextView)findViewById(R.id.ModeloReferencia);  
            TextView patioaingresar = (TextView)findViewById(R.id.patioaingresar);  
            confirmo2.setVisibility(View.INVISIBLE);
            confirmo2.setChecked(false);
	    	si.setVisibility(View.INVISIBLE);
	    	no.setVisibility(View.INVISIBLE);
	    	TextView ltieneaverias = (TextView)findViewById(R.id.ltieneaverias);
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
			// Hides the damage form and clears every checklist box so the next vehicle starts
			// unchecked.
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
            final Spinner descripciones = (Spinner)findViewById(R.id.spinner1);   
            final Spinner gravedad = (Spinner)findViewById(R.id.Spinner01);   
            final Spinner impacto = (Spinner)findViewById(R.id.Spinner02);   
            final Spinner medidas = (Spinner)findViewById(R.id.Spinner03);   
            final Spinner combustible = (Spinner)findViewById(R.id.Spinner04);   
            final Spinner kms = (Spinner)findViewById(R.id.Spinner05);   
            final Spinner zonas = (Spinner)findViewById(R.id.Spinner06);   
            final Spinner origen = (Spinner)findViewById(R.id.Spinner07);   
            final Spinner responsable = (Spinner)findViewById(R.id.Spinner08);   
            origen.setVisibility(View.INVISIBLE);   
            responsable.setVisibility(View.INVISIBLE);   
            zonas.setVisibility(View.INVISIBLE);   
            medidas.setVisibility(View.INVISIBLE);   
            descripciones.setVisibility(View.INVISIBLE);
            gravedad.setVisibility(View.INVISIBLE);
            impacto.setVisibility(View.INVISIBLE);
            ltieneaverias.setVisibility(View.INVISIBLE);
    		// Removes the damage rows listed for the vehicle just finished.
    		itemAdapter.clear();	    	
	    	itemAdapter.notifyDataSetChanged();
    		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
    		// The count is keyed by the normalized VIN and idvin; the second loop of tareaLarga2
    		// later posts counts read through traerInspeccionesnroimagenes.
    		db.addnroimagenes(vinbus.toString().trim(),Integer.toString(nrofoto),idvin.getText().toString().trim());
    		
			Toast toast1 = Toast.makeText(getApplicationContext(),"Numero de Fotos :: "+Integer.toString(nrofoto), Toast.LENGTH_LONG);
			toast1.show();			
			// inspeccion holds "SI" only after the si button was pressed; this handler does not
			// clear it, so it keeps the last answer until si or no is pressed for another vehicle.
			if (inspeccion.getText().toString().equals("SI")) {	
				// Same as nrofoto == 0: a damaged vehicle with no photos shows a dialog and sends
				// a message with code "3" for manual follow-up.
				if (Integer.toString(nrofoto).equals("0")) {	
					AlertDialog.Builder adb=new AlertDialog.Builder(salidas_inspeccion.this);
					adb.setTitle("Vin Inspeccionado ");
					adb.setMessage("En la inspeccion no se tomaron fotos "+ ""); 
					adb.setPositiveButton("Volver",null);
					adb.show();			
		            userFunction.enviar_mensaje(vinSalida.getText().toString().trim(),"Para actualizar manualmente en preingreso","sin Dato",getIntent().getSerializableExtra("LOGINUSER").toString(),"3");
				}
			}

			modeloReferencia.setText("");
			patioaingresar.setText("");
			idvin.setText("");

			TextView statusVin = (TextView)findViewById(R.id.statusVin); 
	    	statusVin.setText("");
	        btn00Action.setVisibility(View.INVISIBLE);
	        LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
	        vf.clearChildFocus(v);
	        vf.clearFocus();
	        // Drops the 40x40 thumbnails that onActivityResult added for this vehicle.
	        vf.removeAllViews();
	        
	        vinSalida.setText("");
	        vinSalida.setEnabled(true);
	        // Re-enables the VIN field, which confirmo2 disabled, and focuses it for the next
	        // scan.
	        vinSalida.requestFocus();
	        
	        //Limpiar contador de fotos
	        nrofoto = 0;
			// Starts an upload pass now instead of waiting up to an hour for the timer.
			tarea1 = new MiTareaAsincrona();
			tarea1.execute();						


    	}    	
		});
        
        //Tiene Averias	
        si.setOnClickListener(new View.OnClickListener() {
    	// Damage path: hides the question so it cannot be answered twice, shows the checklist
    	// labels, lists and every spinner, and records the answer "SI" that generarIngreso checks.
    	public void onClick(View v) {
    		confirmo2.setVisibility(View.INVISIBLE);
			confirmo2.setChecked(false);
    	TextView ltieneaverias = (TextView)findViewById(R.id.ltieneaverias);
    	si.setVisibility(View.INVISIBLE);
    	no.setVisibility(View.INVISIBLE);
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
        final Spinner descripciones = (Spinner)findViewById(R.id.spinner1);   
        final Spinner gravedad = (Spinner)findViewById(R.id.Spinner01);   
        final Spinner impacto = (Spinner)findViewById(R.id.Spinner02);   
        final Spinner medidas = (Spinner)findViewById(R.id.Spinner03);   
        final Spinner combustible = (Spinner)findViewById(R.id.Spinner04);   
        final Spinner kms = (Spinner)findViewById(R.id.Spinner05);   
        final Spinner zonas = (Spinner)findViewById(R.id.Spinner06);   
        final Spinner origen = (Spinner)findViewById(R.id.Spinner07);   
        final Spinner responsable = (Spinner)findViewById(R.id.Spinner08);   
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
        
        //sin averias
        no.setOnClickListener(new View.OnClickListener() {
    	// No-damage path: hides the question and damage form and saves a single inspection row at
    	// once, so no add-damage step is needed.
    	public void onClick(View v) {
    		confirmo2.setVisibility(View.INVISIBLE);
			confirmo2.setChecked(false);
    	si.setVisibility(View.INVISIBLE);
    	no.setVisibility(View.INVISIBLE);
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
    	
        final Spinner descripciones = (Spinner)findViewById(R.id.spinner1);   
        final Spinner gravedad = (Spinner)findViewById(R.id.Spinner01);   
        final Spinner impacto = (Spinner)findViewById(R.id.Spinner02);   
        final Spinner medidas = (Spinner)findViewById(R.id.Spinner03);
        final Spinner zonas = (Spinner)findViewById(R.id.Spinner06);
        final Spinner combustible = (Spinner)findViewById(R.id.Spinner04); 
        final Spinner kms = (Spinner)findViewById(R.id.Spinner05); 
        final Spinner origen = (Spinner)findViewById(R.id.Spinner07); 
        final Spinner responsable = (Spinner)findViewById(R.id.Spinner08); 
        
        TextView idvin = (TextView)findViewById(R.id.idvin);
        
        zonas.setVisibility(View.INVISIBLE);   
        medidas.setVisibility(View.INVISIBLE);
        descripciones.setVisibility(View.INVISIBLE);
        gravedad.setVisibility(View.INVISIBLE);
        impacto.setVisibility(View.INVISIBLE);
        // Shown here directly because there are no damage rows to add before finishing the exit.
        generarIngreso.setVisibility(View.VISIBLE);

        inspeccion.setText("NO");
        String vinbus;
    	Integer textlength = vinSalida.getText().length();
    	if (textlength.equals(18)) {
			vinbus = vinSalida.getText().toString().substring(1, 18);
		}else{
			vinbus = vinSalida.getText().toString();
		}	    	 

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());		
		// "XX" fills description, severity and impact, empty strings fill the measure, zone,
		// origin and responsible fields, and the trailing "NO" matches the one used for damage
		// rows; v_combustible and v_kms must already hold spinner selections.
		db.addInspeccion(dano.getText().toString(),vinbus.toString().trim(),idvin.getText().toString().trim(),RecibidoDe.getText().toString(),RecibidoEn.getText().toString(), "XX", "XX", "XX" ,"Inspeccion sin Averias encontradas",getIntent().getSerializableExtra("LOGINUSER").toString(),verificacheck(sinmanual),verificacheck(sinllaves),verificacheck(sincontroles),verificacheck(sucio),verificacheck(sinmanualgarantia),"",v_combustible.toString().trim(),v_kms.toString().trim(),verificacheck(empa),verificacheck(c3),"","","","","","NO",verificacheck(proteccion));	
		Toast toast3 = Toast.makeText(getApplicationContext(),"Se ha agregado inspeccion:"+v_descripcion, Toast.LENGTH_LONG);
		toast3.show();			
		vinSalida.setFocusable(true);

    	}    	
		});	         
	        
        
        //Adicionar averia
        btnAdicionar.setOnClickListener(new View.OnClickListener() {
        	// Saves one damage row from the current spinner values and checklist, then resets the
        	// add step so another description must be picked and confirmed for the next row.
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
            		// The only validation is a non-empty VIN; the spinner values are taken as they
            		// stand.
            		if (vinSalida.getText().toString().trim().equals("")) {
            			Toast toast1 = Toast.makeText(getApplicationContext(),
                    		"Error: debe digitar todos los campos!!!", Toast.LENGTH_SHORT);
                    	toast1.show();	
            		}else {
            			
            			DatabaseHandler db = new DatabaseHandler(getApplicationContext());	
            			String vinbus;
                    	Integer textlength = vinSalida.getText().length();
                    	if (textlength.equals(18)) {
            				vinbus = vinSalida.getText().toString().substring(1, 18);
            			}else{
            				vinbus = vinSalida.getText().toString();
            			}
            			TextView idvin = (TextView)findViewById(R.id.idvin);  
            			// Same column order as the no-damage row, with the spinner selections in
            			// place of the "XX" and empty placeholders.
            			db.addInspeccion(dano.getText().toString(),vinbus.toString().trim(),idvin.getText().toString().trim(),RecibidoDe.getText().toString(),RecibidoEn.getText().toString(), v_descripcion.toString(), v_gravedad.toString(), v_impacto.toString() ,Observaciones.getText().toString().trim(),getIntent().getSerializableExtra("LOGINUSER").toString(),verificacheck(sinmanual),verificacheck(sinllaves),verificacheck(sincontroles),verificacheck(sucio),verificacheck(sinmanualgarantia),v_medidas.toString().trim(),v_combustible.toString().trim(),v_kms.toString().trim(),verificacheck(empa),verificacheck(c3),v_zonas.toString().trim(),v_origen.toString(),v_responsable.toString(),"","","NO",verificacheck(proteccion));	
            			Toast toast3 = Toast.makeText(getApplicationContext(),"Se ha agregado inspeccion:"+v_descripcion, Toast.LENGTH_LONG);
            			toast3.show();

				        Button btnInsp  = (Button) findViewById(R.id.btnAdicionar);
						btnInsp.setVisibility(View.INVISIBLE);
				        // Hiding and unchecking confirmo means the next damage row needs a new
				        // description selection, whose listener shows confirmo again for a
				        // full-length VIN.
				        confirmo.setVisibility(View.INVISIBLE);
				        confirmo.setChecked(false);
				        // Once one damage row exists the exit can be generated and photos taken.
				        generarIngreso.setVisibility(View.VISIBLE);
				        btn00Action.setVisibility(View.VISIBLE);
			        	itemArrey.add(0,v_descripcion.toString()); 
			    		itemAdapter.notifyDataSetChanged();
			        	ListView lvItem = (ListView)findViewById(R.id.listaContenido);  
            			db.getDatos_inspeccion(vinSalida.getText().toString());
               }					
       	}
        	
		});
       
		// Must run after the views are bound, since it attaches adapters and listeners to the
		// spinners by id.
		rellenarListViewdescripciones(); 		
		
		
		suggest = new ArrayList<String>();
		// Same view as Vin; it receives server suggestions through getJson.
		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        vinSalida = (EditText)findViewById(R.id.codconductor);
        
        // Suggestions have the form "vin ; patio ; model ; reference ; status"; at least five
        // parts are needed, since indexes 0 to 4 are read.
        autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
                String[] separated = parent.getItemAtPosition(position).toString().split(" ; ");
                autoComplete.toString();
                Toast toast1 = Toast.makeText(getApplicationContext(),
                    	"Ha seleccionado : "+parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT);
                    toast1.show();	
                    
                	autoComplete.setText(separated[0].toString().trim());  
                TextView modeloReferencia = (TextView)findViewById(R.id.ModeloReferencia);  
                TextView patioaingresar = (TextView)findViewById(R.id.patioaingresar);  
                modeloReferencia.setText(separated[2].toString().trim()+" - "+separated[3].toString().trim());
                patioaingresar.setText(separated[1].toString().trim());
				TextView statusVin = (TextView)findViewById(R.id.statusVin); 
		    	statusVin.setText(separated[4].toString().trim());
				vin=separated[0].toString().trim();
            }
        });
		// Looks up the VIN on the server each time the text reaches 17 or 18 characters; the call
		// to buscarvin_ingreso runs inside the watcher and returns the JSON directly.
		vinSalida.addTextChangedListener(new TextWatcher() {
	    	@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
	    		String textbuscar= s.toString().trim();
				Integer textlength = vinSalida.getText().length();
				// Every edit hides and unchecks confirmo2, so the damage question only appears
				// after a fresh lookup for the current text.
				confirmo2.setVisibility(View.INVISIBLE);
				confirmo2.setChecked(false);
			    if ((textlength.equals(17))||((textlength.equals(18)))) {
			        Log.d("DtoBuscado",s.toString().trim());
		    		UserFunctions userFunction = new UserFunctions();
		    		JSONObject json = userFunction.buscarvin_ingreso(s.toString().trim());
		    		try {
						JSONObject json_vines = json.getJSONObject("vin");
						// The "vin" string holds records separated by "XXcXX"; only the first one
						// is read, split on ";", with field 0 as status, 2 patio, 3 and 4 model, 5
						// status text, 6 server id and 7 production yard.
						String[] separated = json_vines.optString("vin").toString().split("XXcXX");
						String[] separated2 = separated[0].toString().split(";");
						// Status "0": the VIN is not available for exit; idvin is set to "0" and
						// the user is told.
						if (separated2[0].toString().trim().equals("0")) {

							btnVerifica.setVisibility(View.INVISIBLE);
					    	TextView modeloReferencia = (TextView)findViewById(R.id.ModeloReferencia);  
					    	TextView patioaingresar = (TextView)findViewById(R.id.patioaingresar);  
					    	TextView idvin = (TextView)findViewById(R.id.idvin); 
					    	TextView patioprod = (TextView)findViewById(R.id.patioprod);  
					    	modeloReferencia.setText("NO EXISTE EN ALMAC.");
					    	patioaingresar.setText("n-a");		    		
					    	patioprod.setText("n-a");
					    	idvin.setText("0");
					    	((TextView)findViewById(R.id.statusVin)).setText("No tiene orden de entrega");
					    	confirmo2.setVisibility(View.INVISIBLE);
							confirmo2.setChecked(false);
			            	AlertDialog.Builder adb=new AlertDialog.Builder(salidas_inspeccion.this);
			            	adb.setTitle("Vin seleccionado");
			            	adb.setMessage("Vin no esta disponible para salir a distribucion o acaba de salir"); 
			            	adb.setPositiveButton("Ok",null);
			            	adb.show();
						}else if ( separated2[0].toString().trim().equals("2")) {
							btnVerifica.setVisibility(View.INVISIBLE);
					    	TextView modeloReferencia = (TextView)findViewById(R.id.ModeloReferencia);  
					    	TextView patioaingresar = (TextView)findViewById(R.id.patioaingresar);  
					    	TextView patioprod = (TextView)findViewById(R.id.patioprod);  
					    	modeloReferencia.setText(separated2[3].toString().trim()+" - "+separated2[4].toString().trim());
					    	patioaingresar.setText(separated2[2].toString().trim());
			    			TextView statusVin = (TextView)findViewById(R.id.statusVin); 
					    	statusVin.setText(separated2[4].toString().trim()+" No Puede Reingresar");
			    			TextView idvin = (TextView)findViewById(R.id.idvin); 
							idvin.setText(separated2[6].toString().trim());	
							patioprod.setText(separated2[7].toString().trim());
							confirmo2.setVisibility(View.INVISIBLE);
		            	}else{
						btnVerifica.setVisibility(View.INVISIBLE);
						TextView modeloReferencia = (TextView)findViewById(R.id.ModeloReferencia);  
				    	TextView patioaingresar = (TextView)findViewById(R.id.patioaingresar);  
				    	TextView patioprod = (TextView)findViewById(R.id.patioprod);  
				    	modeloReferencia.setText(separated2[3].toString().trim()+" - "+separated2[4].toString().trim());
				    	patioaingresar.setText(separated2[2].toString().trim());
		    			TextView statusVin = (TextView)findViewById(R.id.statusVin); 
				    	statusVin.setText(separated2[5].toString().trim());
		    			TextView idvin = (TextView)findViewById(R.id.idvin); 
						idvin.setText(separated2[6].toString().trim());	
						patioprod.setText(separated2[7].toString().trim());
						// Only the exact text "Instruccion de despacho" in field 5 lets the user
						// answer the damage question.
						if (separated2[5].toString().trim().equals("Instruccion de despacho")) {
						confirmo2.setVisibility(View.VISIBLE);
						confirmo2.setChecked(false);
						}else{
							AlertDialog.Builder adb=new AlertDialog.Builder(salidas_inspeccion.this);
			            	adb.setTitle("Vin seleccionado");
			            	// This branch needs at least 12 fields, since it reads fields 9 and 11
			            	// for the dialog.
			            	adb.setMessage("El Vin no puede salir de Almacenamiento " +separated2[9].toString().trim()+" en la fecha: "+separated2[11].toString().trim());
			            	adb.setPositiveButton("Volver",null);
			            	adb.show();
			            	confirmo2.setVisibility(View.INVISIBLE);
							confirmo2.setChecked(false);
							// The verification button is only revealed when the VIN has data but
							// cannot leave.
							btnVerifica.setVisibility(View.VISIBLE);
						}
		            	}
		
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			public void afterTextChanged(Editable arg0) {
			}
		});
		//VIN     
        autoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Integer textlength = autoComplete.getText().length();
                    String newText = s.toString();
                    new getJson().execute(newText);         
            }   
        });
        name = "";
        // Opens the camera or gallery; the file name is fixed here so onActivityResult can find
        // and record the photo.
        btn00Action.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        		Calendar cal = Calendar.getInstance();
        		Integer textlength = vinSalida.getText().length();
        		String vinbus;
        		if (textlength.equals(18)) {
        			vinbus = vinSalida.getText().toString().substring(1, 18);
        		}else{
        			vinbus = vinSalida.getText().toString();
        		}
        		// For VIN "ABC" this gives "/ABC_" plus 32 hex digits plus ".jpg"; name uses the
        		// upper-cased form, and onActivityResult upper-cases name2 again when saving, so
        		// the stored name matches the file on disk.
        		name2= "/"+vinbus.toString().trim()+"_"+getMD5(String.valueOf(System.currentTimeMillis()))+".jpg";
        		name = Environment.getExternalStorageDirectory().toString()+name2.toUpperCase();
        		RadioButton rbtnFull = (RadioButton)findViewById(R.id.radbtnFull);
        		RadioButton rbtnGallery = (RadioButton)findViewById(R.id.radbtnGall);
        		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        		int code = TAKE_PICTURE;
        		// Full-size mode passes EXTRA_OUTPUT so the camera writes to name and returns no
        		// data; gallery mode swaps in a pick intent; with neither checked a plain capture
        		// returns only a thumbnail.
        		if (rbtnFull.isChecked()) {
        			Uri output = Uri.fromFile(new File(name));
        			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        		} else if (rbtnGallery.isChecked()) {
        			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        			code = SELECT_PICTURE;
        		}
        		startActivityForResult(intent, code);
        	}
        });
	}
	
	/**
	 * autoComplete is the VIN suggestion box; suggest holds the latest suggestion list and
	 * aAdapter the adapter last set on it.
	 */
	public AutoCompleteTextView autoComplete;
	public List<String> suggest;
	public ArrayAdapter<String> aAdapter;
    /**
     * Fetches VIN suggestions off the UI thread and installs them on the suggestion box.
     */
    class getJson extends AsyncTask<String, String, String> {
 
        @Override
        protected String doInBackground(String... key) {
            String newText = key[0];
            // Spaces become "+" before the text is sent to the server.
            newText = newText.trim().replace(" ", "+");
            try {
            	// Only queries once the text has 17 or more characters; shorter text reuses the
            	// previous suggestion list.
            	if (newText.trim().length()>16) {	

            		UserFunctions userFunction = new UserFunctions();
            		JSONObject json = userFunction.buscarvin_salida(newText);

            		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
    			    JSONObject json_vines = json.getJSONObject("vin");
            		List<String> encontrados = new ArrayList<String>();

            		for(int i =0;i < json_vines.length();i++){
            			// Each record separated by "XXcXX" becomes one suggestion line.
            			String[] separated = json_vines.optString("vin").toString().split("XXcXX");
            			for(int j=0;j<separated.length;j++){	
                        	String SuggestKey = separated[j].toString();
                        	encontrados.add(SuggestKey);	
            			}
            		}
            		// Replaced only after a successful parse; on any exception the previous list
            		// is shown again.
            		suggest = encontrados;
            	}
            }catch (Exception e){
                Log.w("Error", e.getMessage());
            }
 
            final List<String> datos = suggest;
            // The adapter must be set on the UI thread, so it is posted from the background
            // method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    aAdapter = new ArrayAdapter<String>(getApplicationContext()
                            , R.layout.item , datos);
                    autoComplete.setAdapter(aAdapter);
                    aAdapter.notifyDataSetChanged();
                }
            });
 
            return null;
        }
 
    }
    
    
    
    /**
     * name is the absolute photo path and name2 the path relative to external storage; the camera
     * button sets both and onActivityResult reads them.
     */
    private String name = "";
    private String name2 ="";
    
    /**
     * Fills each spinner from its array resource and stores its selection in the matching v_
     * field; the descripciones listener also shows confirmo for a full-length VIN.
     */
    void rellenarListViewdescripciones(){
    	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(salidas_inspeccion.this,R.array.descripciones_manualandino0,android.R.layout.simple_spinner_item);  
        ArrayAdapter<CharSequence> adapter_gravedad = ArrayAdapter.createFromResource(salidas_inspeccion.this,R.array.gravedad_manualandino0,android.R.layout.simple_spinner_item);  
        ArrayAdapter<CharSequence> adapter_impacto = ArrayAdapter.createFromResource(salidas_inspeccion.this,R.array.impacto,android.R.layout.simple_spinner_item);  
        ArrayAdapter<CharSequence> adapter_medidas = ArrayAdapter.createFromResource(salidas_inspeccion.this,R.array.medidas_manualandino,android.R.layout.simple_spinner_item);  
        ArrayAdapter<CharSequence> adapter_combustible = ArrayAdapter.createFromResource(salidas_inspeccion.this,R.array.combustible,android.R.layout.simple_spinner_item);  
        ArrayAdapter<CharSequence> adapter_kms = ArrayAdapter.createFromResource(salidas_inspeccion.this,R.array.kms,android.R.layout.simple_spinner_item);  
        ArrayAdapter<CharSequence> adapter_zonas = ArrayAdapter.createFromResource(salidas_inspeccion.this,R.array.zonas,android.R.layout.simple_spinner_item);  
        ArrayAdapter<CharSequence> adapter_origen = ArrayAdapter.createFromResource(salidas_inspeccion.this,R.array.origen,android.R.layout.simple_spinner_item);  
        ArrayAdapter<CharSequence> adapter_responsable = ArrayAdapter.createFromResource(salidas_inspeccion.this,R.array.responsable,android.R.layout.simple_spinner_item);  
    	// Only the description spinner gets the dropdown item layout.
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
    	final Spinner descripciones = (Spinner)findViewById(R.id.spinner1);   
        final Spinner gravedad = (Spinner)findViewById(R.id.Spinner01);   
        final Spinner impacto = (Spinner)findViewById(R.id.Spinner02);   
        final Spinner medidas = (Spinner)findViewById(R.id.Spinner03);   
        final Spinner combustible = (Spinner)findViewById(R.id.Spinner04);   
        final Spinner kms = (Spinner)findViewById(R.id.Spinner05);   
        final Spinner zonas = (Spinner)findViewById(R.id.Spinner06);   
        final Spinner origen = (Spinner)findViewById(R.id.Spinner07);   
        final Spinner responsable = (Spinner)findViewById(R.id.Spinner08);   
        
        
        descripciones.setAdapter(adapter); 
        descripciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  

		@Override  
		public void onItemSelected(AdapterView<?> parent, View v, int position,  
                                   long id) { 
			v_descripcion=parent.getItemAtPosition(position).toString();
		    vinSalida = (EditText)findViewById(R.id.codconductor);
	    	Integer textlength = vinSalida.getText().toString().trim().length();

		    // The trimmed VIN must be 17 or 18 characters before a damage row can be confirmed.
		    if ((textlength.equals(17))||((textlength.equals(18)))) {
		    	Button btnadd = (Button)findViewById(R.id.btnAdicionar);
		    	confirmo.setVisibility(View.VISIBLE);
		    	Button generaringreso = (Button)findViewById(R.id.generarIngreso);
		    }
		}  

		@Override  
		public void onNothingSelected(AdapterView<?> parent) {  
		}  

    	});  

    	
	    gravedad.setAdapter(adapter_gravedad); 
        gravedad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  

		@Override  
		public void onItemSelected(AdapterView<?> parent, View v, int position,  
                                   long id) { 
			v_gravedad=parent.getItemAtPosition(position).toString(); 
		}  
		@Override  
		public void onNothingSelected(AdapterView<?> parent) {  
		}  
    	});
	
	   
	    impacto.setAdapter(adapter_impacto); 
	    impacto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 

		@Override  
		public void onItemSelected(AdapterView<?> parent, View v, int position,  
                                   long id) { 
			v_impacto=parent.getItemAtPosition(position).toString();
		}  
		@Override  
		public void onNothingSelected(AdapterView<?> parent) {  
		}  
    	});

	    medidas.setAdapter(adapter_medidas); 
	    medidas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 

		@Override  
		public void onItemSelected(AdapterView<?> parent, View v, int position,  
                                   long id) { 
			v_medidas=parent.getItemAtPosition(position).toString();
		}  
		@Override  
		public void onNothingSelected(AdapterView<?> parent) {  
		}  
    	});	    
    	
	    combustible.setAdapter(adapter_combustible); 
	    combustible.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  

		@Override  
		public void onItemSelected(AdapterView<?> parent, View v, int position,  
                                   long id) { 
			v_combustible=parent.getItemAtPosition(position).toString(); 
		}  
		@Override  
		public void onNothingSelected(AdapterView<?> parent) {  
		}  
    	});
		
	    kms.setAdapter(adapter_kms); 
	    kms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  

		@Override  
		public void onItemSelected(AdapterView<?> parent, View v, int position,  
                                   long id) { 
			v_kms=parent.getItemAtPosition(position).toString(); 
		}  
		@Override  
		public void onNothingSelected(AdapterView<?> parent) {  
		}  
    	});
	    
	    zonas.setAdapter(adapter_zonas); 
	    zonas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 

		@Override  
		public void onItemSelected(AdapterView<?> parent, View v, int position,  
                                   long id) { 
			v_zonas=parent.getItemAtPosition(position).toString(); 
		}  
		@Override  
		public void onNothingSelected(AdapterView<?> parent) {  
		}  
    	});

	    origen.setAdapter(adapter_origen); 
	    origen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 

		@Override  
		public void onItemSelected(AdapterView<?> parent, View v, int position,  
                                   long id) { 
			v_origen=parent.getItemAtPosition(position).toString();  
		}  
		@Override  
		public void onNothingSelected(AdapterView<?> parent) {  
		}  
    	});	    
    	
	    responsable.setAdapter(adapter_responsable); 
	    responsable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 

		@Override  
		public void onItemSelected(AdapterView<?> parent, View v, int position,  
                                   long id) { 
			v_responsable=parent.getItemAtPosition(position).toString(); 
		}  
		@Override  
		public void onNothingSelected(AdapterView<?> parent) {  
		}  
    	});	
	
	}    

	/**
	 * Handles the camera and gallery results; only a full-size camera capture is recorded, counted
	 * and thumbnailed.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == TAKE_PICTURE) {
    		if (data!=null){
    			// A returned "data" extra is a thumbnail only: it is shown in imgView but neither
    			// stored nor counted.
    			if (data.hasExtra("data")) {
    					ImageView iv = (ImageView) findViewById(R.id.imgView);
    					iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));
    				}
    		}else if (resultCode == RESULT_OK) {
		 
					ImageView iv = new ImageView(this);
					LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
					iv.setImageResource(R.drawable.ic_launcher);
					RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams (
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	                Calendar cal = Calendar.getInstance();
	                
					Integer textlength = vinSalida.getText().length();
					String vinbus;
					if (textlength.equals(18)) {
						vinbus = vinSalida.getText().toString().substring(1, 18);
					}else{
						vinbus = vinSalida.getText().toString();
					}					
				        
					TextView idvin = (TextView)findViewById(R.id.idvin);    
					DatabaseHandler db2 = new DatabaseHandler(getApplicationContext());
					// Records the relative path in upper case with the VIN, user, server id and
					// the RecibidoEn text; tareaLarga2 uploads rows of this kind later.
					db2.addInspeccionImage(vinbus.toString().trim(),name2.toUpperCase().toString(),getIntent().getSerializableExtra("LOGINUSER").toString(),idvin.getText().toString().trim(),RecibidoEn.getText().toString().trim());
					nrofoto++;
					Toast toast1 = Toast.makeText(getApplicationContext(),"Foto Numero:: "+Integer.toString(nrofoto), Toast.LENGTH_LONG);
					toast1.show();					
					// Thumbnails are 40x40 pixels in the photo strip.
					lp.width = 40;
					lp.height = 40;
					vf.addView(iv, lp);
					int width = BitmapFactory.decodeFile(name).getWidth();
					int height = BitmapFactory.decodeFile(name).getHeight();

					int newWidth = 40;
					int newHeight = 40;

					// Scales each side to 40 pixels: a 3000x4000 photo gives factors 40/3000 ≈
					// 0.0133 and 40/4000 = 0.01, so createBitmap returns a 40x40 bitmap.
					float scaleWidth = ((float) newWidth) / width;
					float scaleHeight = ((float) newHeight) / height;

					// CREATE A MATRIX FOR THE MANIPULATION
					Matrix matrix = new Matrix();

					// RESIZE THE BIT MAP
					matrix.postScale(scaleWidth, scaleHeight);

					// RECREATE THE NEW BITMAP
					Bitmap resizedBitmap = BitmapFactory.decodeFile(name);
					Bitmap resizedBitmap1 = Bitmap.createBitmap(resizedBitmap,0, 0, width, height, matrix, true);	
					iv.setImageBitmap(resizedBitmap1);
					// Make the new photo visible to the media scanner
					new MediaScannerConnection.MediaScannerConnectionClient() {        
						private MediaScannerConnection msc = null; {
						msc = new MediaScannerConnection(getApplicationContext(), this);
						msc.connect();
						} 

						public void onMediaScannerConnected() {
						msc.scanFile(name, null);
						}       
						public void onScanCompleted(String path, Uri uri) {
						msc.disconnect(); 
						}
					};
    		}
    	} else if (requestCode == SELECT_PICTURE && data != null) {
    		// A picked image is only previewed; it is not stored locally or counted.
    		Uri selectedImage = data.getData();
    		InputStream is;			
    		try {
    			is = getContentResolver().openInputStream(selectedImage);
    			BufferedInputStream bis = new BufferedInputStream(is);
    			Bitmap bitmap = BitmapFactory.decodeStream(bis);
    			ImageView iv = (ImageView) findViewById(R.id.imgView);
    			iv.setImageBitmap(bitmap);
    			bis.close();
    		} catch (IOException e) {
	
    		}
    	}
    }    
    
    /**
     * Background wrapper for tareaLarga2, started by MyTimerTask2.
     */
    private class MiTareaAsincrona2 extends AsyncTask<Void,Integer,Boolean>{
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
	 * Uploads each pending inspection row read through traerInspecciones(1) and marks it as sent
	 * or stores an error text on it; failures are caught per row so the loop moves on to the next
	 * one.
	 */
	private void tareaLarga() {
		String  d_serial;
		String  d_Vin;
		String  d_id;
		String  d_dano;
		String  d_recibidoen;
		String  d_recibidode;
		String  d_descripcion;
		String  d_gravedad;
		String d_impacto;
		String d_observaciones;
		String d_usuario;
		String sinmanual;
		String sinllaves;
		String sincontrol; 
		String sucio; 
		String medida;
		String combustible; 
		String kms;
		String sinmanualgarantia;
		String empa;
		String c3;
		String zonas; 
		String origen; 
		String responsable; 
		String ciudad;
		String tipo; 
		String cant;
		String proteccion;
		
		String android_id;
		String detalle="";
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendari = Calendar.getInstance();
        listaErrores.add("Conectando... "+ sf.format(calendari.getTime()));	
		Log.d("click ingreso a tarealarga", "Conectando");
			// The device ANDROID_ID is sent with each row.
			android_id = Settings.Secure.getString(getContentResolver(),
			Settings.Secure.ANDROID_ID);  
			
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			UserFunctions userFunction = new UserFunctions();
			
	        Cursor dt = db.traerInspecciones(1);

	            
	            Log.d("DBLista", "2");
	            // An empty cursor sends nothing and goes straight to close.
	            if  (dt.moveToFirst()==true) {
	                do {
	                		
	                		// These four columns are read before the try, so they are used in the
	                		// error messages of the catch blocks.
	                		d_serial=dt.getString(0).trim();
	                		d_dano=dt.getString(1).trim();
	                		d_Vin=dt.getString(2).trim();
	                		d_id=dt.getString(3).trim();
	                        try {
		                		Log.d("DBLista_vin",dt.getString(1).trim());
		                		Log.d("DBLista_descripcion",dt.getString(4).trim());
		                		// Columns 9 and 10 are skipped and column 26 is read but
		                		// discarded; ciudad, tipo and cant are sent as empty strings.
		                		d_recibidode=dt.getString(4).trim();
		                		d_recibidoen=dt.getString(5).trim();
		                		d_descripcion=dt.getString(6).trim();
		                		d_gravedad=dt.getString(7).trim();
		                		d_impacto=dt.getString(8).trim() ;
		                		d_observaciones=dt.getString(11).trim() ;
		                		d_usuario=dt.getString(12).trim();   
		                		sinmanual=dt.getString(13).trim();  
		                		sinllaves=dt.getString(14).trim();
		                		sincontrol=dt.getString(15).trim(); 
		                		sucio=dt.getString(16).trim();
		                		medida=dt.getString(17).trim();
		                		combustible=dt.getString(18).trim();
		                		kms=dt.getString(19).trim();
		                		sinmanualgarantia=dt.getString(20).trim();
		                		empa=dt.getString(21).trim();
		                		c3=dt.getString(22).trim();
		                		zonas=dt.getString(23).trim();
		                		origen=dt.getString(24).trim();
		                		responsable=dt.getString(25).trim();
		                		dt.getString(26).trim();
		                		ciudad="";
		                		tipo="";
		                		cant="";
		                		proteccion=dt.getString(27).trim();
		                		
		                		
		                		Log.d("DBLista_descripcionclick",dt.getString(27).trim());
		                		Log.d("EnvioDatops_1",d_Vin);
		                		Log.d("EnvioDatops_1",d_id);			                		
		                		Log.d("EnvioDatops_1",d_dano);
		                		Log.d("EnvioDatops_2",d_recibidode);
		                		Log.d("EnvioDatops_3",d_recibidoen);
		                		Log.d("EnvioDatops_4",d_descripcion);
		 			        	Log.d("EnvioDatops_5",d_gravedad);
		 			        	Log.d("EnvioDatops_6",d_impacto);
		 			        	Log.d("EnvioDatops_9",d_observaciones);
		 			        	Log.d("EnvioDatops_9",d_usuario);
		 			        	Log.d("EnvioDatops_9",sinmanual);
		 			        	Log.d("EnvioDatops_9",sinllaves);
		 			        	Log.d("EnvioDatops_9",sincontrol);
		 			        	Log.d("EnvioDatops_9",sucio);
		 			        	Log.d("EnvioDatops_9",empa);
		 			        	Log.d("EnvioDatops_9",medida);
		 			        	Log.d("EnvioDatops_9",combustible);
		 			        	Log.d("EnvioDatops_9",kms);
		 			        	String nuevaversion = versioninspeccion.toString().trim();	 		
   						    try {
   						    	
	   						    JSONObject json = userFunction.insertarInspeccion_salida(d_dano,d_Vin,d_recibidode,d_recibidoen,d_descripcion,d_gravedad,d_impacto,d_observaciones,d_usuario,sinmanual,sinllaves,sincontrol,sucio,medida,combustible,kms,sinmanualgarantia,d_id,android_id,nuevaversion,empa,c3,zonas,origen,responsable,ciudad,tipo,cant,proteccion);

	   						    // A missing or null "envio" key is treated as no connection with
	   						    // the server.
	   						    if(!json.isNull("envio")){
	   						        Log.d("click resultado envio confirmacion ",(json.getString("envio").toString().trim()));				
	   						        if(json.getString("envio").toString().trim().equals("SI")){
   						        		
		   						       db.addlog("Envio a INSPMOTOS inspeccion click", d_usuario.toString(),d_Vin.toString().trim());	
					                   // Only the exact reply "SI" marks the row by its serial;
					                   // any other reply stores an error text on the row.
					                   db.actInspeccion2(d_serial.toString().trim());
					                   listaErrores.add("Inspeccion Enviada: "+ d_Vin.toString().trim()+" Envio OK ");
	   						        }	
	   						        else{
	   						        	db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :: ( No tiene conexion con Servidor )");
					                    listaErrores.add("Inspeccion Enviada: "+ d_Vin.toString().trim()+"  Error de envio de informacion :: ( No tiene conexion con Servidor ) ");
					                    
	
					                    }
	   						        }else{
		   						    db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :: ( No tiene conexion con Servidor )");
		                            listaErrores.add("Inspeccion Enviada"+ d_Vin.toString().trim()+" Error de envio de informacion :: ( No tiene conexion con Servidor ) ");
		                            }
				            } catch (JSONException e) {
				                 
				                    // A malformed reply stores the parser message on the row and
				                    // logs it against the current user.
				                    Log.d("click error por json "+ d_serial,e.getMessage());
				                    db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :1: ( "+e.getMessage().toString().trim()+")");
				                    listaErrores.add("Inspeccion Enviada: "+ d_Vin.toString().trim()+"  Error de envio de informacion :1: ( "+e.getMessage().toString().trim()+") ");
				                    db.addlog("Error de envio de informacion ( "+e.getMessage().toString().trim()+")", getIntent().getSerializableExtra("LOGINUSER").toString(),detalle);
				           				            				
				          	}

	                    
	                    }catch (Exception e) {
	                         String errorMessage;
	                         if (e.getMessage() == null) {
	                                 errorMessage = "Message is empty";
	                         } else {
	                                 errorMessage = e.getMessage();
	                         }
	                         Log.e("Message: click", errorMessage);
	                         Log.e("Message: click", errorMessage);
	                         Log.d("click error por exepcion 2 "+ d_serial,errorMessage);
	                         db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :2: ( Error de comunicacion )");
	                         listaErrores.add("Inspeccion Enviada: "+ d_Vin.toString().trim()+"  Error de comunicacion :2:  ");
	                         db.addlog("Error en la comunicacion ", getIntent().getSerializableExtra("LOGINUSER").toString(),detalle);
	                         
	
	                    }
	                        
	                }while (dt.moveToNext()); 
	   
	        }
	        dt.close();
						
	}    
	
    /**
     * Each tick creates a new AsyncTask, since one AsyncTask can only be executed once.
     */
    class MyTimerTask extends TimerTask {
    	@Override
    	public void run() {
    		tarea1 = new MiTareaAsincrona();
    		tarea1.execute();
    	}
  	}
    /**
     * Background wrapper for tareaLarga, started by MyTimerTask and by generarIngreso.
     */
    private class MiTareaAsincrona extends AsyncTask<Void,Integer,Boolean>{
        @Override
        protected Boolean doInBackground(Void... params) {
        	Log.d("click in tarealarga", "1");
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
     * Like MyTimerTask, a new task per tick for the photo pass.
     */
    class MyTimerTask2 extends TimerTask {
    	@Override
    	public void run() {
    		tarea2 = new MiTareaAsincrona2();
    		tarea2.execute();
    	}
  	}
    
    
    /**
     * Two phases: each pending photo is uploaded over FTP and then registered on the server as an
     * exit photo, and then the stored photo counts per VIN are posted; rows are marked only after
     * a "SI" reply.
     */
    private void tareaLarga2() {

		String android_id;
    	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendari = Calendar.getInstance();
  	  	listaErrores.add("Conectando... "+ sf.format(calendari.getTime()));

		android_id = Settings.Secure.getString(getContentResolver(),
		Settings.Secure.ANDROID_ID);        
		DatabaseHandler dbs = new DatabaseHandler(getApplicationContext());
		UserFunctions userFunction = new UserFunctions();	
       
    	  String vin;
    	  String imageEnviar;
    	  String usuario;
    	  String idvin="";
    	  String ubicacion="";
    	  
	      // Columns: 0 relative file name, 1 VIN, 2 user, 3 server id, 4 location.
	      Cursor dtt = dbs.traerInspeccionesimagenes();
          if  (dtt.moveToFirst()==true) {
              do {
            	  imageEnviar =dtt.getString(0).trim();
    			  vin=dtt.getString(1).trim();
    			  usuario=dtt.getString(2).trim();
    			  idvin=dtt.getString(3).trim();
    			  ubicacion=dtt.getString(4).trim();
		          // A new client per image, so one failed upload does not affect the next.
		          FTPClient f = new FTPClient();
		          BufferedInputStream buffIn = null;
		          try{
				      f.connect(InetAddress.getByName("ftp.example"));
				      f.login("ftpuser", "FTP_PASSWORD");
				      System.out.println("status :: " + f.getStatus());
				      f.changeWorkingDirectory("/");
				      f.setFileType(FTP.BINARY_FILE_TYPE);
				      // The stored name starts with "/", so "/ABC_….JPG" is read from
				      // "/mnt/sdcard/ABC_….JPG".
				      String imagen="/mnt/sdcard"+imageEnviar.trim();
				      Log.d("imagen",imagen);
				      buffIn = new BufferedInputStream(new FileInputStream(imagen));
				      // Passive mode is set before the transfer so the data connection is opened
				      // from this side.
				      f.enterLocalPassiveMode();
				      
				       // The remote name is the stored name without its leading "/".
				       boolean result = f.storeFile(imageEnviar.trim().substring(1).trim(), buffIn);
					  buffIn.close();
				      // The FTP session is closed before the server call, so it is not held open
				      // while the photo is registered.
				      f.logout();
				      f.disconnect();
				      
					  // A false store result records an FTP error on the photo row and skips
					  // registration.
					  if (result){
		              try
			          {
			            JSONObject json_im1 = userFunction.insertarImagenInspeccion(vin.toString().trim(),imageEnviar.trim().substring(1).trim(),usuario.toString().trim(),android_id,idvin.toString().trim(),"Salida",ubicacion.trim());
					    if((json_im1.getString("envio")!=null)||(json_im1!=null)){
					    	Log.d("JSON imagen insp click",json_im1.getString("envio").toString());	
						    if(json_im1.isNull("envio")){
						        listaErrores.add("Envio imagen :" +vin.toString().trim()+ "Error de envio de informacion :: ( No tiene conexion con Servidor 0 )" );

							    dbs.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim(),"Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
						    }else{
					    	Log.d("click resultado envio imagen "+imagen,json_im1.getString("envio").toString().trim());
					    	if(json_im1.getString("envio").toString().trim().equals("SI")){
		                        dbs.actInspeccionimagen(vin.trim(),imageEnviar.trim());
		                        listaErrores.add("Envio imagen :" +vin.toString().trim()+ "  Envio OK )" );
					    	}
					    	else{
	                        dbs.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim()," ( No tiene conexion con Servidor 1 )");
	                        listaErrores.add("Envio imagen :" +vin.toString().trim()+ " ( No tiene conexion con Servidor 1 )" );
	                        }
					  }
					}
					    if(json_im1.getString("envio").toString().trim().equals("SI")){
					    	listaErrores.add("Envio imagen :" +vin.toString().trim()+ "  Envio OK )" );
					    	dbs.actInspeccionimagen(vin.trim(),imageEnviar.trim());
					    }
			        }catch (JSONException e1) {
			        	Log.d("click error por exepcion ",e1.getMessage());
	                    listaErrores.add("Envio imagen :" +vin.toString().trim()+ " "+e1.getMessage().toString().trim());
	                    dbs.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim()," ( "+e1.getMessage().toString().trim()+" )");
	                    dbs.addlog("error envio dato imagen "+e1.getMessage().toString(),getIntent().getSerializableExtra("LOGINUSER").toString(),vin.toString().trim());
	                    
	              	} 
			        }
					else{
	                    dbs.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim()," ( No tiene conexion con Servidor FTP: ftp.example )" );
	                    listaErrores.add("Envio imagen :" +vin.toString().trim()+ " ( No tiene conexion con Servidor FTP: ftp.example )" );
	                }
		          }catch (IOException e1) {
		        	Log.d("click error por java io ",e1.getMessage());
		        	try { if (buffIn != null) buffIn.close(); } catch (IOException e2) { }
		        	try { if (f.isConnected()) f.disconnect(); } catch (IOException e2) { }
		            listaErrores.add("Envio imagen :" +vin.toString().trim()+ " "+e1.getMessage().toString().trim());
		            dbs.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim()," ( "+e1.getMessage().toString().trim()+" )");
		            dbs.addlog("error ftp"+e1.getMessage().toString() ,getIntent().getSerializableExtra("LOGINUSER").toString(),vin.toString().trim());
		      	}

	              
	          }while (dtt.moveToNext()); 
	          
	    	}
        
        
        Log.d("Envio info nro imagenes","aqui");
        
        
        dtt.close();
        // Columns: 0 VIN, 1 photo count, 2 server id.
        Cursor dttn = dbs.traerInspeccionesnroimagenes();
        
          if  (dttn.moveToFirst()==true) {
              do {
            	  vin=dttn.getString(0).trim();
            	  String nroimagenes=dttn.getString(1).trim();
      			  idvin=dttn.getString(2).trim();	              
      			Log.d("vin nro imagenes",vin);
              	Log.d("nro imagenes",nroimagenes);
      			try { 				
                    		JSONObject json_nro = userFunction.insertarNroImagen(vin.toString().trim(),nroimagenes.trim(),android_id,idvin);
                    		// Only a "SI" reply marks the count row; other replies and exceptions
                    		// leave it for a later pass.
                    		if (json_nro.optString("envio").trim().equals("SI"))
	                    		dbs.actInspeccionimagennro(vin.trim(),nroimagenes.trim());
                }catch (Exception e){
                	e.printStackTrace();
                	}
              }while (dttn.moveToNext()); 
                          
          }
          dttn.close();
	}
    
	/**
	 * Cancelling both timers stops any further upload ticks once the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		timer2.cancel();
		super.onDestroy();
	}

	/**
	 * Hides the soft keyboard for the window that holds v.
	 */
	private void quitarTeclado(View v)
	{
		InputMethodManager teclado =(InputMethodManager)getSystemService("input_method");
		teclado.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}    
    
	
}
