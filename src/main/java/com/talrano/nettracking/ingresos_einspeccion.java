/*
 * Runs a vehicle inspection screen: the user enters or scans a VIN, the screen looks it up on a
 * server, and, depending on the ACCION extra of the launching intent, it shows a server inspection
 * page in a WebView or lets the user record damage rows, checklist flags and photos in the local
 * DatabaseHandler store. Spinner listeners fill the v_ fields, and the add and "no damage" buttons
 * read them when they write inspection rows. The camera button sets name and name2 before starting
 * the capture, and onActivityResult reads both to save and list the photo. Two timers started in
 * onCreate launch background tasks that upload pending inspections and FTP the pending images,
 * marking each row sent or failed and logging status lines to listaErrores. onDestroy stops the
 * timers.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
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
 * Reads the ACCION, RUTA and LOGINUSER extras with getSerializableExtra(...).toString() in many
 * places, so the launching intent must supply all three or those calls throw NullPointerException.
 */
public class ingresos_einspeccion extends Activity {
	ImageButton btn00Action;
	ImageButton btn01Action;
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
	DbAdapter db;
	Button btnGrabar;
	Button btnLimpiar;
	Button imprime;
	Button generarIngreso;
	EditText Observaciones;
	EditText Vin;
	EditText RecibidoDe;
	EditText RecibidoEn;
	TextView nrofotos;
	TextView out;
	String textmida;
	/**
	 * Bound in onCreate to the same view as vinSalida (R.id.codconductor), so its text is the
	 * typed VIN; it is passed as the first argument of addInspeccion.
	 */
	public EditText dano;
	public AutoCompleteTextView autoComplete;
	/**
	 * Replaced by getJson with the VIN matches from the server; if a lookup fails or the text is
	 * too short, the previous list is shown again.
	 */
	public List<String> suggest;
	/**
	 * Rebuilt on every getJson run, because a new ArrayAdapter is created over the latest
	 * suggestion list.
	 */
	public ArrayAdapter<String> aAdapter;
	static final String[] DESCRIPCION = new String[] {
		      "Afghanistan", "Albania", "Algeria", "American Samoa",
		      "Andorra", "Angola", "Anguilla", "Antarctica",
		      "Antigua and Barbuda", "Argentina", "Armenia", "Aruba",
		      "Australia", "Austria", "Azerbaijan", "Bahrain",
		      "Bangladesh", "Barbados", "Belarus", "Belgium",
		      "Belize", "Benin", "Bermuda", "Bhutan", "Bolivia"};
	
	/**
	 * Shows the damage descriptions added for the current VIN; btnAdicionar inserts at index 0, so
	 * the newest entry is on top.
	 */
	private ListView lvItem;
	private ArrayList<String> itemArrey;
	private ArrayAdapter<String> itemAdapter;
	
        public String data;
        public boolean watch = true; 
        /**
         * Synchronized because tareaLarga and tareaLarga2 append to it from AsyncTask worker
         * threads while onPostExecute clears it on the UI thread; it holds only the status lines
         * of runs still in progress.
         */
        List<String> listaErrores = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Drives the periodic upload of inspection rows through MyTimerTask; cancelled in
         * onDestroy.
         */
        Timer timer;
        /**
         * Drives the periodic upload of images and photo counts through MyTimerTask2; cancelled in
         * onDestroy.
         */
        Timer timer2;
        
    /**
     * The v_ fields hold the text of the item last selected in the matching spinner, set by the
     * listeners in rellenarListViewdescripciones; they stay null until a spinner reports a
     * selection, and btnAdicionar and btnNo call toString() on them.
     */
    String v_descripcion;
    String v_gravedad;
    String v_impacto;
    String v_observaciones;
    String v_responsable;
    String v_medidas;
    String v_zonas;
    String v_origen;
    String v_kms;
    String v_combustible;
    String v_ubicacion;
    /**
     * Sent with every inspection row in tareaLarga as the inspection version value.
     */
    String versioninspeccion="2.2.2";    
    
    /**
     * Turns a checkbox into the "SI"/"NO" text that addInspeccion stores and tareaLarga later
     * sends to the server.
     */
    public static String verificacheck(CheckBox combo){
    	String valor="NO";
    	if (combo.isChecked()) {
    		valor="SI";    	
    	} 
    	return valor;
    }    
	/**
	 * Returns the MD5 of the input as 32 lowercase hex characters; btn00Action hashes the current
	 * millisecond time with it to give each photo file a distinct name. The bytes come from the
	 * platform default charset.
	 */
	public static String getMD5(String input) {
	    try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        byte[] messageDigest = md.digest(input.getBytes());
	        // Signum 1 makes the 16-byte digest a non-negative number, so toString(16) never
	        // yields a minus sign.
	        BigInteger number = new BigInteger(1, messageDigest);
	        String hashtext = number.toString(16);
	        // Now we need to zero pad it if you actually want the full 32 chars.
	        while (hashtext.length() < 32) {
	            // toString(16) drops leading zeros; a digest whose first byte is 0x0a gives 31
	            // characters starting with "a", and this loop prepends "0" to make the full 32.
	            hashtext = "0" + hashtext;
	        }
	        return hashtext;
	    }
	    catch (NoSuchAlgorithmException e) {
	        // Every Java platform must provide MD5, so this path is not expected; it is rethrown
	        // unchecked so callers need no throws clause.
	        throw new RuntimeException(e);
	    }
	}
	
	/**
	 * Set to the VIN part of an autocomplete pick and reset to "" by btnGrabar.
	 */
	String vin="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_ingreoseinspeccion);
		btn00Action = (ImageButton) findViewById(R.id.ImageButton00);
		// vinSalida and dano both point at R.id.codconductor; later handlers read either one for
		// the same VIN text.
		vinSalida = (EditText) findViewById(R.id.codconductor);
		dano= (EditText) findViewById(R.id.codconductor);
		lvItem = (ListView) findViewById(R.id.listaContenido);
		itemArrey = new ArrayList<String>();
		itemArrey.clear();
		TextView titulo= (TextView) findViewById(R.id.titulo);
		
		  // Shows the ACCION, RUTA and LOGINUSER values in a dialog on every start; building the
		  // message throws if any of the three extras is missing.
		  AlertDialog.Builder adb=new AlertDialog.Builder(this);
		    adb.setTitle("DATOS RECIBIDOS");
		    adb.setMessage(getIntent().getSerializableExtra("ACCION").toString()+"  -  "+getIntent().getSerializableExtra("RUTA").toString()+"  -  "+getIntent().getSerializableExtra("LOGINUSER").toString());
		    adb.setPositiveButton("Volver", null);
		    adb.show();
		
		// Each known ACCION code gets its own title; a code not listed here, such as
		// INSPECCIONMECANICAFINAL, keeps whatever title the layout defines.
		if (getIntent().getSerializableExtra("ACCION").toString().equals("INICIOACCESORIO")) {
			titulo.setText("Iniciar Accesorización");
		}
		if (getIntent().getSerializableExtra("ACCION").toString().equals("FINACCESORIO")) {
			titulo.setText("Finalizar Accesorización");
		}
		
		if (getIntent().getSerializableExtra("ACCION").toString().equals("INSP_INGRESO")) {
			titulo.setText("Inspeccion Ingreso");
		}		
		if (getIntent().getSerializableExtra("ACCION").toString().equals("INSP_PDI")) {
			titulo.setText("Inspeccion en Almacenamiento");
		}
		
		if (getIntent().getSerializableExtra("ACCION").toString().equals("INICIOALISTAMIENTOFUNCIONAL")) {
			titulo.setText("Inspeccion Funcional - Iniciar");
		}
		
		if (getIntent().getSerializableExtra("ACCION").toString().equals("FINALISTAMIENTOFUNCIONAL")) {
			titulo.setText("Inspeccion Funcional - Finalizar");
		}
		
		if (getIntent().getSerializableExtra("ACCION").toString().equals("INICIARLAVADO")) {
			titulo.setText("Iniciar Lavado");
		}
		if (getIntent().getSerializableExtra("ACCION").toString().equals("FINALIZARLAVADO")) {
			titulo.setText("Finalizar Lavado");
		}	
		
		if (getIntent().getSerializableExtra("ACCION").toString().equals("VERIFICACIONEXTERIOR")) {
			titulo.setText("Verificacion Exterior");
		}	
		
		if (getIntent().getSerializableExtra("ACCION").toString().equals("INICIOEMBELLECIMIENTO")) {
			titulo.setText("Iniciar Embellecimiento");
		}	
		if (getIntent().getSerializableExtra("ACCION").toString().equals("FINALIZARPOLICHADO")) {
			titulo.setText("Finalizar Embellecimiento");
		}	
        if (getIntent().getSerializableExtra("ACCION").toString().equals("INSPECCIONFINAL")) {
            titulo.setText("Inspección Final");
        }
        if (getIntent().getSerializableExtra("ACCION").toString().equals("TOMAIMPRONTAS")) {
            titulo.setText("Toma de Improntas");
        }
        if (getIntent().getSerializableExtra("ACCION").toString().equals("LARGOPLAZO")) {
            titulo.setText("Inspecciones de Largo Plazo");
        }
		
		// Adaptador
		
		itemAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,itemArrey);
		lvItem.setAdapter(itemAdapter);

		Log.d("paso","paso0");
		final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
		final Button btnSi = (Button) findViewById(R.id.btn_si);
		final Button btnNo = (Button) findViewById(R.id.btn_no);
		final Button btnGrabar = (Button) findViewById(R.id.btnGrabar);
		final Button generarIngreso = (Button) findViewById(R.id.generarIngreso);
		final TextView nrofotos = (TextView) findViewById(R.id.nrofotos);
		// The on-screen photo count and the nrofoto field start at zero for the first VIN.
		nrofotos.setText("0");
		nrofoto=0;
		Log.d("paso","paso1");
		// Stays hidden until the confirmo checkbox is ticked (see its listener) and is hidden
		// again after each add.
		btnAdicionar.setVisibility(View.INVISIBLE);
		// Points at R.id.autoCompleteTextView1, the same view later bound to autoComplete;
		// btnGrabar requests focus on it.
		Vin = (EditText) findViewById(R.id.autoCompleteTextView1);
		RecibidoDe = (EditText) findViewById(R.id.EditText02);
		RecibidoEn = (EditText) findViewById(R.id.EditText03);
		Observaciones = (EditText) findViewById(R.id.txtObservacion);
		// Holds "SI" after btnSi or "NO" after btnNo; generarIngreso reads it to warn when an
		// inspection with damage has no photos.
		final EditText inspeccion = (EditText) findViewById(R.id.inspeccion);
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

			        
        // Timer threads run the tasks, and each tick starts a new AsyncTask.
        timer = new Timer();
        Toast.makeText(this, "Servicio envio datos creado ...", Toast.LENGTH_LONG).show();        
        // First run after 1200000 ms (20 minutes), then every 3600000 ms (60 minutes).
        timer.scheduleAtFixedRate(new MyTimerTask(),1200000,3600000); // 20-60 minutos        
        
        timer2 = new Timer();
        Toast.makeText(this, "Servicio envio imagenes creado ...", Toast.LENGTH_LONG).show(); 
        // First run after 1000 ms, then every 50000 ms (50 seconds).
        timer2.scheduleAtFixedRate(new MyTimerTask2(),1000,50000);  //50 segundos        
        

			
		
		// The verify button appears only after a lookup rejects the VIN (wrong status or no
		// previous inspection) and is hidden again by the next lookup.
		final Button btnVerifica = (Button) findViewById(R.id.btn_verificaenvio);
		btnVerifica.setVisibility(View.INVISIBLE);
		confirmo2.setVisibility(View.INVISIBLE);
		confirmo2.setChecked(false);
		final AbsoluteLayout relativeclic1 = (AbsoluteLayout) findViewById(R.id.pagina2);
		
		// Tapping the page background hides the soft keyboard.
		relativeclic1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quitarTeclado(v);
			}
		});		
		
		// Opens the verification screen for the typed VIN and closes this one, so the timers stop
		// through onDestroy.
		btnVerifica.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				Log.d("Button", "Envio a firma");		

		 // A local DatabaseHandler separate from the db field; only used to write the audit log
		 // line.
		 DatabaseHandler db = new DatabaseHandler(getApplicationContext());

		 db.addlog("Ingresa a verificar datos inspeccion vehiculos ", getIntent().getSerializableExtra("LOGINUSER").toString(), vinSalida.getText().toString().trim());        
		        
				  Intent myIntent3 = new Intent(getApplicationContext(),
				  verificacion_vines_confirmados_inspeccion.class);
				  // Copies every extra of this activity's intent, so ACCION and RUTA reach the
				  // next screen; LOGINUSER is then set again as a plain string.
				  myIntent3.putExtras(getIntent());
				  myIntent3.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString()); 
				  // The VIN text travels under the key "remesa".
				  myIntent3.putExtra("remesa",vinSalida.getText().toString().trim());				  
				  startActivity(myIntent3);
				  finish();				
				
			}  
		});
		
		
		// Checked: shows the "has damage?" question with its yes/no buttons, clears the
		// observation text and locks the VIN field so the VIN cannot change while the user
		// answers. Unchecked: hides the buttons and unlocks the field but leaves the label
		// visible.
		confirmo2.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				final TextView ltieneaverias= (TextView) findViewById(R.id.ltieneaverias);
				if (isChecked) {
					ltieneaverias.setVisibility(View.VISIBLE);
					btnSi.setVisibility(View.VISIBLE);					
			 		btnNo.setVisibility(View.VISIBLE);
			 		Observaciones.setText("");
			 		vinSalida.setEnabled(false);	
			 		btn00Action.setVisibility(View.VISIBLE);

				} else {
					ltieneaverias.setVisibility(View.VISIBLE);
					btnSi.setVisibility(View.INVISIBLE);
					btnNo.setVisibility(View.INVISIBLE);					
			 		vinSalida.setEnabled(true);
			 		
				}
			}
		});
		
		// The add-damage button is visible only while confirmo is checked.
		confirmo.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					btnAdicionar.setVisibility(View.VISIBLE);
				} else {
					btnAdicionar.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		
		//Definición de acciones a ejecutar
		generarIngreso.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
 				generarIngreso.setVisibility(View.INVISIBLE);
 				TextView idvin = (TextView) findViewById(R.id.idvin);
 				TextView patioprod = (TextView)findViewById(R.id.patioprod);
 				
	 			String vinbus;
    			// A VIN of exactly 18 characters loses its first character; "X12345678901234567"
    			// becomes "12345678901234567". Any other length is used as typed and trimmed
    			// later. The same rule appears in every handler that builds a VIN key, so stored
    			// rows of one vehicle share it.
    			Integer textlength = vinSalida.getText().length();
    		
    			if (textlength.equals(18)) {
    				vinbus=vinSalida.getText().toString().substring(1, 18);
    			}else {
    				vinbus=vinSalida.getText().toString();
    			}				 				 					 				
	 			
		 		final TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
		 		final TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
		 		
				confirmo2.setVisibility(View.INVISIBLE);
				confirmo2.setChecked(false);				
		 		btnSi.setVisibility(View.INVISIBLE);					
		 		btnNo.setVisibility(View.INVISIBLE);
		 		final TextView ltieneaverias= (TextView) findViewById(R.id.ltieneaverias);
		 		ltieneaverias.setVisibility(View.INVISIBLE);
		 		final ListView listaAverias = (ListView)findViewById(R.id.listaContenido);
		 		final TextView l1 = (TextView) findViewById(R.id.l1);
		 		final TextView l2 = (TextView) findViewById(R.id.l2);
		 		final TextView l3 = (TextView) findViewById(R.id.l3);
		 		final TextView l4 = (TextView) findViewById(R.id.l4);
		 		final TextView l5 = (TextView) findViewById(R.id.l5);
		 		final TextView l6 = (TextView) findViewById(R.id.l6);
		 		final TextView l7 = (TextView) findViewById(R.id.l7);
		 		final TextView l8 = (TextView) findViewById(R.id.l8);
		 		final TextView l9 = (TextView) findViewById(R.id.lfaltantes);
		 		l3.setVisibility(View.INVISIBLE);
		 		l4.setVisibility(View.INVISIBLE);
		 		l6.setVisibility(View.INVISIBLE);
		 		l7.setVisibility(View.INVISIBLE);
		 		l8.setVisibility(View.INVISIBLE);
		 		
		 		Observaciones.setVisibility(View.INVISIBLE);
		 		listaAverias.setVisibility(View.INVISIBLE);
		 		
		 		// Unchecks every checklist box so the next VIN starts from "NO" in verificacheck.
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
		 		final Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
		 		final Spinner spinner2 = (Spinner) findViewById(R.id.Spinner01);	
		 		final Spinner spinner3 = (Spinner) findViewById(R.id.Spinner02);	
		 		final Spinner spinner4 = (Spinner) findViewById(R.id.Spinner03);	
		 		final Spinner spinner5 = (Spinner) findViewById(R.id.Spinner04);	
		 		final Spinner spinner6 = (Spinner) findViewById(R.id.Spinner05);	
		 		final Spinner spinner7 = (Spinner) findViewById(R.id.Spinner06);	
		 		final Spinner spinner9 = (Spinner) findViewById(R.id.Spinner07);	
		 		final Spinner spinner10 = (Spinner) findViewById(R.id.Spinner08);
		 		spinner9.setVisibility(View.INVISIBLE);
		 		spinner10.setVisibility(View.INVISIBLE);
		 		spinner7.setVisibility(View.INVISIBLE);
		 		spinner4.setVisibility(View.INVISIBLE);
		 		spinner1.setVisibility(View.INVISIBLE);
		 		spinner2.setVisibility(View.INVISIBLE);
		 		spinner3.setVisibility(View.INVISIBLE);
		 		ltieneaverias.setVisibility(View.INVISIBLE);
		 		// Empties itemArrey through the adapter so the damage list starts empty for the
		 		// next VIN.
		 		itemAdapter.clear();
		 		itemAdapter.notifyDataSetChanged();
		 		
		 		
		 		// The count must be saved before nrofoto is reset further down; swapping these
		 		// steps would store 0 for every VIN.
		 		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		 		// Stores the VIN, the number of photos taken and the id shown in idvin;
		 		// tareaLarga2 later reads these rows back through traerInspeccionesnroimagenes and
		 		// sends them.
		 		db.addnroimagenes(vinbus.toString().trim(), Integer.toString(nrofoto),idvin.getText().toString().trim());
		 		Toast toast1 = Toast.makeText(getApplicationContext(),
		        "Numero de Fotos :: "+Integer.toString(nrofoto) , Toast.LENGTH_LONG);
		        toast1.show();
		 		// Compares the count as text, so it triggers only when inspeccion holds exactly
		 		// "SI" and no photo was saved.
		 		if (inspeccion.getText().toString().equals("SI") && Integer.toString(nrofoto).equals("0")){
		 			//Mensaje.
				    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
				    adb.setTitle("Vin Inspeccionado ");
				    adb.setMessage("En la inspeccion no se tomaron fotos ");
				    adb.setPositiveButton("Volver", null);
				    adb.show();		
				    UserFunctions userFunction = new UserFunctions();
				    // Sends a server message for the VIN with the current login user, in addition
				    // to the dialog.
				    userFunction.enviar_mensaje(vinSalida.getText().toString().trim(),"Para actualizar manualmente en preingreso", "sin Dato", getIntent().getSerializableExtra("LOGINUSER").toString(), "3");
				    
		 		}
				modeloReferencia.setText("");
				patioaingresar.setText("");			
					
				idvin.setText("");
				TextView statusVin = (TextView) findViewById(R.id.statusVin);
				statusVin.setText("");			
				btn00Action.setVisibility(View.INVISIBLE);
		 		// Removes the photo thumbnails that onActivityResult added for the previous VIN.
		 		LinearLayout vf = (LinearLayout)findViewById(R.id.ventanafotos);
		 		vf.clearChildFocus(view);
		 		vf.clearFocus();
		 		vf.removeAllViews();
		 		// Clearing the field fires vinSalida's TextWatcher; with length 0 it hides
		 		// confirmo2 and skips the server lookup.
		 		vinSalida.setText("");
		 		vinSalida.setEnabled(true);
		 		vinSalida.requestFocus();
		 		// Restarts the photo count for the next VIN, after the count was stored above.
		 		nrofoto=0;			 		
		 		
		 		
		 		
		 		// Lanzamos la tarea asíncrona
		 		tarea1 = new MiTareaAsincrona();
		 		tarea1.execute();//llama a tareaasincrona

			}
		});
		// Answers "yes, there is damage": hides the question and shows the labels, the damage
		// list, the checklist boxes and the spinners used to describe a damage, then marks the
		// inspection "SI". The damage itself is saved later by btnAdicionar.
		btnSi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				confirmo2.setVisibility(View.INVISIBLE);
				confirmo2.setChecked(false);					
		 		btnSi.setVisibility(View.INVISIBLE);					
		 		btnNo.setVisibility(View.INVISIBLE);
		 		final TextView ltieneaverias= (TextView) findViewById(R.id.ltieneaverias);
		 		ltieneaverias.setVisibility(View.INVISIBLE);
		 		final ListView listVerias = (ListView)findViewById(R.id.listaContenido);
		 		final TextView l1 = (TextView) findViewById(R.id.l1);
		 		final TextView l2 = (TextView) findViewById(R.id.l2);
		 		final TextView l3 = (TextView) findViewById(R.id.l3);
		 		final TextView l4 = (TextView) findViewById(R.id.l4);
		 		final TextView l5 = (TextView) findViewById(R.id.l5);
		 		final TextView l6 = (TextView) findViewById(R.id.l6);
		 		final TextView l7 = (TextView) findViewById(R.id.l7);
		 		final TextView l8 = (TextView) findViewById(R.id.l8);
		 		final TextView l9 = (TextView) findViewById(R.id.lfaltantes);
		 		l3.setVisibility(View.VISIBLE);
		 		l4.setVisibility(View.VISIBLE);
		 		l6.setVisibility(View.VISIBLE);
		 		l7.setVisibility(View.VISIBLE);
		 		l8.setVisibility(View.VISIBLE);
		 		l9.setVisibility(View.VISIBLE);
		 		lvItem.setVisibility(View.VISIBLE);;
		 		RecibidoDe.setVisibility(View.VISIBLE);;
		 		RecibidoEn.setVisibility(View.VISIBLE);;
		 		Observaciones.setVisibility(View.VISIBLE);
		 		sincontroles.setVisibility(View.VISIBLE);
		 		sinllaves.setVisibility(View.VISIBLE);
		 		sinmanual.setVisibility(View.VISIBLE);
		 		sinmanualgarantia.setVisibility(View.VISIBLE);
		 		sucio.setVisibility(View.VISIBLE);	
		 		empa.setVisibility(View.VISIBLE);	
		 		c3.setVisibility(View.VISIBLE);
		 		proteccion.setVisibility(View.VISIBLE);
		 		
		 		final Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
		 		final Spinner spinner2 = (Spinner) findViewById(R.id.Spinner01);	
		 		final Spinner spinner3 = (Spinner) findViewById(R.id.Spinner02);	
		 		final Spinner spinner4 = (Spinner) findViewById(R.id.Spinner03);	
		 		final Spinner spinner5 = (Spinner) findViewById(R.id.Spinner04);	
		 		final Spinner spinner6 = (Spinner) findViewById(R.id.Spinner05);	
		 		final Spinner spinner7 = (Spinner) findViewById(R.id.Spinner06);	
		 		final Spinner spinner8 = (Spinner) findViewById(R.id.Spinner07);	
		 		final Spinner spinner9 = (Spinner) findViewById(R.id.Spinner08);
		 		spinner6.setVisibility(View.VISIBLE);
		 		spinner4.setVisibility(View.VISIBLE);
		 		spinner7.setVisibility(View.VISIBLE);
		 		spinner8.setVisibility(View.VISIBLE);
		 		spinner9.setVisibility(View.VISIBLE);
		 		spinner5.setVisibility(View.VISIBLE);
		 		spinner1.setVisibility(View.VISIBLE);
		 		spinner2.setVisibility(View.VISIBLE);
		 		spinner3.setVisibility(View.VISIBLE);
		 		ltieneaverias.setVisibility(View.INVISIBLE);
		 		// generarIngreso reads this value to decide whether a missing photo warrants a
		 		// warning.
		 		inspeccion.setText("SI");
	
			}   
		});
		// Answers "no damage": hides the damage widgets, shows the finish button, marks the
		// inspection "NO" and at once stores one inspection row that records only the checklist,
		// fuel and kilometre values.
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			
				confirmo2.setVisibility(View.INVISIBLE);
				confirmo2.setChecked(false);					
		 		btnSi.setVisibility(View.INVISIBLE);					
		 		btnNo.setVisibility(View.INVISIBLE);
		 		final TextView ltieneaverias= (TextView) findViewById(R.id.ltieneaverias);
		 		final ListView listVerias = (ListView)findViewById(R.id.listaContenido);
		 		ltieneaverias.setVisibility(View.INVISIBLE);
		 		final TextView l1 = (TextView) findViewById(R.id.l1);
		 		final TextView l2 = (TextView) findViewById(R.id.l2);
		 		final TextView l3 = (TextView) findViewById(R.id.l3);
		 		final TextView l4 = (TextView) findViewById(R.id.l4);
		 		final TextView l5 = (TextView) findViewById(R.id.l5);
		 		final TextView l6 = (TextView) findViewById(R.id.l6);
		 		final TextView l7 = (TextView) findViewById(R.id.l7);
		 		final TextView l8 = (TextView) findViewById(R.id.l8);
		 		final TextView l9 = (TextView) findViewById(R.id.lfaltantes);
		 		l9.setVisibility(View.INVISIBLE);
		 		lvItem.setVisibility(View.INVISIBLE);
		 		l6.setVisibility(View.INVISIBLE);
		 		l7.setVisibility(View.INVISIBLE);
		 		l8.setVisibility(View.INVISIBLE);
		 		ltieneaverias.setVisibility(View.INVISIBLE);
		 		Observaciones.setVisibility(View.INVISIBLE);	
		 		final Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
		 		final Spinner spinner2 = (Spinner) findViewById(R.id.Spinner01);	
		 		final Spinner spinner3 = (Spinner) findViewById(R.id.Spinner02);	
		 		final Spinner spinner4 = (Spinner) findViewById(R.id.Spinner03);		
		 		final Spinner spinner7 = (Spinner) findViewById(R.id.Spinner06);
		 		final Spinner spinner5 = (Spinner) findViewById(R.id.Spinner04);
		 		final Spinner spinner6 = (Spinner) findViewById(R.id.Spinner05);
		 		final Spinner spinner8= (Spinner) findViewById(R.id.Spinner07);
		 		final Spinner spinner9= (Spinner) findViewById(R.id.Spinner08);
		 		final TextView idvin = (TextView) findViewById(R.id.idvin);
		 		spinner7.setVisibility(View.INVISIBLE);
		 		spinner4.setVisibility(View.INVISIBLE);
		 		spinner1.setVisibility(View.INVISIBLE);
		 		spinner2.setVisibility(View.INVISIBLE);
		 		spinner3.setVisibility(View.INVISIBLE);
		 		generarIngreso.setVisibility(View.VISIBLE);
		 		inspeccion.setText("NO");
	 			String vinbus;
    			Integer textlength = vinSalida.getText().length();
    		
    			if (textlength.equals(18)) {
    				vinbus=vinSalida.getText().toString().substring(1, 18);
    			}else {
    				vinbus=vinSalida.getText().toString();
    			}	 		
		 		
       			DatabaseHandler db = new DatabaseHandler(getApplicationContext());	
    			
    			// Uses literal "XX" for description, severity and impact, a fixed observation
    			// text, and empty medidas, zonas, origen and responsable; v_combustible and v_kms
    			// are still dereferenced, so those two spinners must already have reported a
    			// selection. The argument order matches the call in btnAdicionar.
    			db.addInspeccion(dano.getText().toString(),vinbus.toString().trim(), idvin.getText().toString().trim(),RecibidoDe.getText().toString(),RecibidoEn.getText().toString(),"XX","XX","XX","Inspeccion sin Averias encontradas",getIntent().getSerializableExtra("LOGINUSER").toString(),verificacheck(sinmanual),verificacheck(sinllaves),verificacheck(sincontroles),verificacheck(sucio),verificacheck(sinmanualgarantia),"",v_combustible.toString().trim(),v_kms.toString().trim(),verificacheck(empa),verificacheck(c3),"","","","","","NO",verificacheck(proteccion));
				// Shows v_descripcion, which still holds the last selection of the description
				// spinner even though this row stores "XX".
				Toast toast3 = Toast.makeText(getApplicationContext(),"Se ha agregado inspeccion:" + v_descripcion, Toast.LENGTH_LONG);
				toast3.show();			
       			                
				vinSalida.setFocusable(true);	
			}
		});		
		// Saves one damage row for the VIN using the current spinner selections, the observation
		// text and the checklist flags, then hides the confirm and add controls, shows the finish
		// and camera buttons and puts the description at the top of the on-screen list.
		btnAdicionar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d("Button", "GrabarInspeccion");
				Log.d("GrabarDatos", vinSalida.getText().toString());
				Log.d("GrabarDatos", RecibidoDe.getText().toString());
				Log.d("GrabarDatos", RecibidoEn.getText().toString());
				// The logging runs before the empty-VIN check, so the v_ values read here must be
				// non-null even when the row is then refused.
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
				// Only the VIN is validated; a blank or whitespace-only field shows the toast and
				// stores nothing.
				if (vinSalida.getText().toString().trim().equals("")) {
					Toast toast1 = Toast.makeText(getApplicationContext(),"Error: debe digitar todos los campos!!!", Toast.LENGTH_SHORT);
					toast1.show();		
				}else {
    			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
    			String vinbus;
    			Integer textlength = vinSalida.getText().length();
    		
    			if (textlength.equals(18)) {
    				vinbus=vinSalida.getText().toString().substring(1, 18);
    			}else {
    				vinbus=vinSalida.getText().toString();
    			}	 			
    			final TextView idvin = (TextView) findViewById(R.id.idvin);
    			// Every v_ field is dereferenced, so each of the spinners must have reported a
    			// selection before this call; the checklist values come from verificacheck as
    			// "SI"/"NO".
    			db.addInspeccion(dano.getText().toString(),vinbus.toString().trim(), idvin.getText().toString().trim(),RecibidoDe.getText().toString(),RecibidoEn.getText().toString(),v_descripcion.toString(),v_gravedad.toString(),v_impacto.toString(),Observaciones.getText().toString().trim(),getIntent().getSerializableExtra("LOGINUSER").toString(),verificacheck(sinmanual),verificacheck(sinllaves),verificacheck(sincontroles),verificacheck(sucio),verificacheck(sinmanualgarantia),v_medidas.toString().trim(),v_combustible.toString().trim(),v_kms.toString().trim(),verificacheck(empa),verificacheck(c3),v_zonas.toString().trim(),v_origen.toString(),v_responsable.toString(),"","","NO",verificacheck(proteccion));
				Toast toast3 = Toast.makeText(getApplicationContext(),"Se ha agregado inspeccion:" + v_descripcion, Toast.LENGTH_LONG);
				toast3.show();					
		 		final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);		
		 		btnAdicionar.setVisibility(View.INVISIBLE);	
		 		// Hiding and unchecking confirmo means another damage needs a new description
		 		// selection, which makes confirmo visible again through the description spinner
		 		// listener.
		 		confirmo.setVisibility(View.INVISIBLE);
		 		confirmo.setChecked(false);
		 		generarIngreso.setVisibility(View.VISIBLE);
		 		btn00Action.setVisibility(View.VISIBLE);
				// Inserting at index 0 keeps the most recent damage first.
				itemArrey.add(0,v_descripcion.toString());
				itemAdapter.notifyDataSetChanged();
				
				ListView lvItem = (ListView) findViewById(R.id.listaContenido);
				
				// Called with the raw, untrimmed VIN text, not the normalized key used for the row
				// above; its return value is not used.
				db.getDatos_inspeccion(vinSalida.getText().toString());

				}
				
			}
		});
		
		// Opens the damage viewer screen and finishes this one; the reset steps after finish()
		// still run on this instance before it is destroyed. Any exception in the block shows a
		// generic error toast instead of propagating.
		btnGrabar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try{
   				 Log.d("Button", "Visorde Inspecciones");
   				 Intent myIntent = new Intent(getApplicationContext(), visoraverias.class);
   				 myIntent.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
   				 startActivity(myIntent);	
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
 		 		vf.clearChildFocus(view);
 		 		vf.clearFocus();
 		 		vf.removeAllViews();

    			}catch (Exception e) {
    				Toast toast3 = Toast.makeText(getApplicationContext(),"Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas " , Toast.LENGTH_LONG);
    				toast3.show();
    			}  
			}
		});

		// Must run in onCreate so the spinner listeners exist before the user reaches the damage
		// form.
		rellenarListViewdescripciones();
		
		//prepara el filtro para el autocomplete
	     suggest = new ArrayList<String>();
	     
	     autoComplete = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1); 
		 vinSalida = (EditText) findViewById(R.id.codconductor);
		 
   		// A suggestion has the form "vin ; patio ; a ; b ; status" split on " ; ": part 0 is the
   		// VIN, 1 the yard, 2 and 3 form the model text and 4 the status. For "A ; B ; C ; D ; E"
   		// the field shows A, the yard B, the model "C - D" and the status E. A suggestion with
   		// fewer than five parts throws ArrayIndexOutOfBoundsException.
   		autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
					
					
					String valoresSeparados[];
		    		String a = parent.getItemAtPosition(pos).toString();
    				valoresSeparados = a.split(" ; ");			
					
					String autoComplete2 = autoComplete.toString();

					Toast toast1 = Toast.makeText(getApplicationContext(),"Ha seleccionado : "+ parent.getItemAtPosition(pos).toString(), Toast.LENGTH_SHORT);
					toast1.show();
					// Setting the text fires autoComplete's TextWatcher again, which starts
					// another getJson lookup for the chosen VIN.
					autoComplete.setText(valoresSeparados[0].toString().trim());
 					
					TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
	 				TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
					modeloReferencia.setText(valoresSeparados[2].toString().trim()+" - "+valoresSeparados[3].toString().trim());
	 				patioaingresar.setText(valoresSeparados[1].toString().trim());
					TextView statusVin = (TextView) findViewById(R.id.statusVin);
					statusVin.setText(valoresSeparados[4].toString().trim());
					// Keeps the chosen VIN in the field btnGrabar later clears.
					vin=valoresSeparados[0].toString().trim();
					
				}
			});		
		
		// Any edit of the VIN hides and unchecks confirmo2. When the raw text is exactly 17
		// characters, the listener looks the VIN up with buscarvin_ingreso, fills the model, yard,
		// status and id labels, and, depending on the returned state and the ACCION extra, loads
		// the matching inspection page into the WebView. The lookup is called directly inside the
		// listener.
		vinSalida.addTextChangedListener(new TextWatcher() {
		      
		      public void onTextChanged(CharSequence s, int start,
		                                  int before, int count) {
		      	
		    	  	String text = s.toString().trim(); 
	    			Integer textlength = vinSalida.getText().length();
	    			confirmo2.setVisibility(View.INVISIBLE);	
			 		confirmo2.setChecked(false);		    			
	    			
	    			// Uses the untrimmed length, so 17 characters with surrounding spaces also
	    			// trigger the lookup, and the 18-character form handled elsewhere does not.
	    			if (textlength.equals(17)) { 		    				 
							 Log.d("DtoBuscado", s.toString().trim());			        		
					         UserFunctions userFunction = new UserFunctions();
					         JSONObject json;
					         json = userFunction.buscarvin_ingreso(s.toString().trim());   
							    
							//iniciamos control de inspeccion atenticidad	     	 
					         try { 
					        	 // The response carries records separated by "XXcXX" inside the
					        	 // "vin" string of the "vin" object; each record is a list of
					        	 // fields separated by ";".
					        	 String[] vines = json.getJSONObject("vin").optString("vin").toString().split("XXcXX");
					        	 
					        	 // solo se evalua el primer vin devuelto
								 String[] datosconductor = vines[0].toString().split(";");
								 // State "0": the VIN is not in storage, so the labels show "n-a",
								 // idvin becomes "0" and the handler stops after a dialog.
								 if (datosconductor[0].toString().trim().equals("0")) {
									 btnVerifica.setVisibility(View.INVISIBLE);
									 
									 TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
									 TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
									 TextView idvin = (TextView) findViewById(R.id.idvin);
									 TextView patioprod = (TextView)findViewById(R.id.patioprod);
									 modeloReferencia.setText("NO EXISTE EN ALMAC.");
									 patioaingresar.setText("n-a");	
									 patioprod.setText("n-a");
									 idvin.setText("0");
									 TextView statusVin = (TextView) findViewById(R.id.statusVin);
									 statusVin.setText("DEBE INGRESAR PRIMERO");
									 confirmo2.setVisibility(View.INVISIBLE);		
									 confirmo2.setChecked(false);
									  //Mensaje.
									    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
									    adb.setTitle("Vin seleccionado");
									    adb.setMessage("No puede realizarse la inspeccion, se debe ingresar el vin al patio antes de la inspeccion");
									    adb.setPositiveButton("Ok", null);
									    adb.show();										 										 
					                	return;
									 
								 }
								 // Every state other than "2" takes this branch; it reads fields 2
								 // to 7 and later field 9, so such a record needs at least ten
								 // fields or the array access throws.
								 if (!datosconductor[0].toString().trim().equals("2")) {
									 btnVerifica.setVisibility(View.INVISIBLE);
									 
									 TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
									 TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
									 TextView patioprod = (TextView)findViewById(R.id.patioprod);
									 modeloReferencia.setText(datosconductor[3].toString().trim()+" - "+datosconductor[4].toString().trim());
									 patioaingresar.setText(datosconductor[2].toString().trim());
									 TextView statusVin = (TextView) findViewById(R.id.statusVin);
									 statusVin.setText(datosconductor[5].toString().trim());
									 TextView idvin = (TextView) findViewById(R.id.idvin);
									 idvin.setText(datosconductor[6].toString().trim());
									 patioprod.setText(datosconductor[7].toString().trim());										
									 // Only the statuses "Almacenamiento" and "Vin Bloqueado" may
									 // go on; any other status shows a dialog, reveals the verify
									 // button and stops.
									 if (!(datosconductor[5].toString().trim().equals("Almacenamiento")) && !(datosconductor[5].toString().trim().equals("Vin Bloqueado"))) {	
											  //Mensaje.
											    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
											    adb.setTitle("Vin seleccionado");
											    adb.setMessage("Para inspeccionar el Vehiculo debe estar ingresado en una Bodega ");
											    adb.setPositiveButton("Volver", null);
											    adb.show();		
										 		confirmo2.setVisibility(View.INVISIBLE);		
										 		confirmo2.setChecked(false);
										 		btnVerifica.setVisibility(View.VISIBLE);
										 		return;
									 }
									    
								     // For INSP_INGRESO the WebView loads the inspection page with
								     // opcion=INSP_INGRESO and exposes an object under the
								     // JavaScript name "ok" so the page can call back into the
								     // activity.
								     if (getIntent().getSerializableExtra("ACCION").toString().equals("INSP_INGRESO")) {		
										    WebView miWebView = (WebView) findViewById(R.id.webView3);
						                    miWebView.setWebViewClient(new WebViewClient());
										    WebSettings miwebSettings = miWebView.getSettings();
										    miwebSettings.setJavaScriptEnabled(true);
										    miWebView.addJavascriptInterface(new Object() {
										        // The page calls this to take a photo for a damage
										        // row: it presses the camera button and stores the
										        // row id in idserial, which onActivityResult saves
										        // with the photo.
										        public void performClick(final String id) {
									                // WebView runs JavaScript bridge calls on its own
									                // thread, so the view work is posted to the UI
									                // thread.
									                runOnUiThread(new Runnable() { public void run() {
									                btn00Action.callOnClick();
									                idserialfoto=(TextView)findViewById(R.id.idserial);
									                idserialfoto.setText(id);
									                }});
										        }
									        // Opens the signature screen with the row id under
									        // "idserial" and the login user.
									        public void performFirma(String id) {
						                    	 Intent myIntent = new Intent(getApplicationContext(), firmaConductor.class);
			                        			 myIntent.putExtra("idserial",id);
										           myIntent.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString()); 
									            startActivity(myIntent);
										        }
										    }, "ok");						                    					                  						
						                    miWebView.setWebViewClient(new WebViewClient());
						                    miWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable=USRDEMO_RS&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion=INSP_INGRESO");	
								    } 
								    
								    // Only the eight actions listed here go on to the
								    // prior-inspection check; every other action, INSP_INGRESO
								    // among them, stops here, after the page load above when it
								    // applies.
								    if (!getIntent().getSerializableExtra("ACCION").toString().equals("FINALISTAMIENTOFUNCIONAL") && !getIntent().getSerializableExtra("ACCION").toString().equals("INICIOALISTAMIENTOFUNCIONAL") && !getIntent().getSerializableExtra("ACCION").toString().equals("INSPECCIONMECANICAFINAL") && !getIntent().getSerializableExtra("ACCION").toString().equals("INICIARLAVADO") && !getIntent().getSerializableExtra("ACCION").toString().equals("FINALIZARLAVADO") && !getIntent().getSerializableExtra("ACCION").toString().equals("INSPECCIONFINAL") && !getIntent().getSerializableExtra("ACCION").toString().equals("TOMAIMPRONTAS") && !getIntent().getSerializableExtra("ACCION").toString().equals("LARGOPLAZO")) {
								    	return;
								    }
							    	// An empty field 9 means the VIN has no earlier ingreso
							    	// inspection, so the later stages refuse it with a dialog.
							    	if (datosconductor[9].toString().trim().equals(""))
									{
									  //Mensaje.
									    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
									    adb.setTitle("Vin seleccionado");
									    adb.setMessage("El Vin debe ser inspeccionado en ingresos, previamente ");
									    adb.setPositiveButton("Volver", null);
									    adb.show();		
								 		confirmo2.setVisibility(View.INVISIBLE);		
								 		confirmo2.setChecked(false);
								 		btnVerifica.setVisibility(View.VISIBLE);
										return;
									}
							    	    
						    	    	WebView myWebView = (WebView) findViewById(R.id.webView3);
									    myWebView.setWebViewClient(new WebViewClient());
									    myWebView.getSettings().setJavaScriptEnabled(true);
									    myWebView.addJavascriptInterface(new Object() {
									        public void performClick(final String id) {
								                runOnUiThread(new Runnable() { public void run() {
								                btn00Action.callOnClick();
								                idserialfoto=(TextView)findViewById(R.id.idserial);
								                idserialfoto.setText(id);
								                }});
									        }
								        public void performFirma(String id) {
					                    	 Intent myIntent = new Intent(getApplicationContext(), firmaConductor.class);
		                        			 myIntent.putExtra("idserial",id);
									           myIntent.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString()); 
								            startActivity(myIntent);
									        }
									    }, "ok");
									    // Every listed action except INSPECCIONFINAL loads the
									    // page with its own ACCION as opcion; INSPECCIONFINAL
									    // loads it with a different usuariotable value. The
									    // handler then stops in both cases.
									    if (!getIntent().getSerializableExtra("ACCION").toString().equals("INSPECCIONFINAL")) {	
								    		myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable=USRDEMO_SS&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
								    		return;
									    }
								    	myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable=USRDEMO_POL&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
								    	return;
								 }
								 
								 // estado 2: el vin no puede reingresar
								 btnVerifica.setVisibility(View.INVISIBLE);
								 
								 TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
								 TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
								 TextView patioprod = (TextView)findViewById(R.id.patioprod);
								 modeloReferencia.setText(datosconductor[3].toString().trim()+" - "+datosconductor[4].toString().trim());
								 patioaingresar.setText(datosconductor[2].toString().trim());
								 TextView statusVin1 = (TextView) findViewById(R.id.statusVin);
								 statusVin1.setText(datosconductor[4].toString().trim()+" No Puede Reingresar");
								 TextView idvin = (TextView) findViewById(R.id.idvin);
								 idvin.setText(datosconductor[6].toString().trim());
								 patioprod.setText(datosconductor[7].toString().trim());
								 confirmo2.setVisibility(View.INVISIBLE);		
						 		 confirmo2.setChecked(false);
						 		 
					 	    WebView myWebView = (WebView) findViewById(R.id.webView3);
							myWebView.setWebViewClient(new WebViewClient());
					 	    final WebSettings webSettings = myWebView.getSettings();
					 	    webSettings.setJavaScriptEnabled(true);
					 	    // In this state the page's performClick takes no argument and only
					 	    // shows a dialog with the ACCION code; no photo is started.
					 	    myWebView.addJavascriptInterface(new Object() {
					 	        public void performClick() {
					 				runOnUiThread(new Runnable() { public void run() {
					 	        	
					 				AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
					 			    adb.setTitle("Mensaje");
					 			    adb.setMessage(getIntent().getSerializableExtra("ACCION").toString().trim());
					 			    adb.setPositiveButton("Volver", null);
					 			    adb.show();		        	        	
					 				}});
					 	    }
					 	    }, "ok");
					 	 
							// Each action below gets its own branch keyed on field 9. For
							// LARGOPLAZO and INSP_INGRESO a non-empty field 9 means "already
							// inspected": a dialog names the inspector (field 9) and date (field
							// 11) and the page loads with the ACCION; an empty field loads the
							// page with opcion=INSP_INGRESO. For the other actions a non-empty
							// field loads the page for that action and an empty one shows the "not
							// inspected" dialog.
							if (!getIntent().getSerializableExtra("ACCION").toString().equals("INSPECCIONFINAL")) {									 	    
								if (getIntent().getSerializableExtra("ACCION").toString().equals("LARGOPLAZO")) {
									if (!datosconductor[9].toString().trim().equals("")) {
									    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
									    adb.setTitle("Vin seleccionado");
									    adb.setMessage("El Vin ya fue inspeccionado en ingresos por el inspector "+datosconductor[9].toString().trim()+" en la fecha: "+datosconductor[11].toString().trim());
									    adb.setPositiveButton("Volver", null);
									    adb.show();		
								 		confirmo2.setVisibility(View.INVISIBLE);		
								 		confirmo2.setChecked(false);
								 		btnVerifica.setVisibility(View.VISIBLE);
								 		myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
									} else {
										webSettings.setJavaScriptEnabled(true);
										myWebView.setWebViewClient(new WebViewClient());
										myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion=INSP_INGRESO");
									}
								}
								if (getIntent().getSerializableExtra("ACCION").toString().equals("INSP_INGRESO")) {
									if (!datosconductor[9].toString().trim().equals("")) {
									    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
									    adb.setTitle("Vin seleccionado");
									    adb.setMessage("El Vin ya fue inspeccionado en ingresos por el inspector "+datosconductor[9].toString().trim()+" en la fecha: "+datosconductor[11].toString().trim());
									    adb.setPositiveButton("Volver", null);
									    adb.show();		
								 		confirmo2.setVisibility(View.INVISIBLE);		
								 		confirmo2.setChecked(false);
								 		btnVerifica.setVisibility(View.VISIBLE);
								 		myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
									} else {
										webSettings.setJavaScriptEnabled(true);
										myWebView.setWebViewClient(new WebViewClient());
										myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion=INSP_INGRESO");
									}
								}
								if (getIntent().getSerializableExtra("ACCION").toString().equals("FINALISTAMIENTOFUNCIONAL")) {
									if (!datosconductor[9].toString().trim().equals("")) {
										webSettings.setJavaScriptEnabled(true);
										myWebView.setWebViewClient(new WebViewClient());
										myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion=FINALISTAMIENTOFUNCIONAL");
									} else {
									    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
									    adb.setTitle("Vin seleccionado");
									    adb.setMessage("El Vin no ha sido inspeccionado en ingresos por el inspector");
									    adb.setPositiveButton("Volver", null);
									    adb.show();		
								 		confirmo2.setVisibility(View.INVISIBLE);		
								 		confirmo2.setChecked(false);
								 		btnVerifica.setVisibility(View.VISIBLE);
								 		myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
									}
								}
								if (getIntent().getSerializableExtra("ACCION").toString().equals("INICIOALISTAMIENTOFUNCIONAL")) {
									if (!datosconductor[9].toString().trim().equals("")) {
										webSettings.setJavaScriptEnabled(true);
										myWebView.setWebViewClient(new WebViewClient());
										myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion=INICIOALISTAMIENTOFUNCIONAL");
									} else {
									    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
									    adb.setTitle("Vin seleccionado");
									    adb.setMessage("El Vin no ha sido inspeccionado en ingresos por el inspector");
									    adb.setPositiveButton("Volver", null);
									    adb.show();		
								 		confirmo2.setVisibility(View.INVISIBLE);		
								 		confirmo2.setChecked(false);
								 		btnVerifica.setVisibility(View.VISIBLE);
								 		myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
									}
								}
								if (getIntent().getSerializableExtra("ACCION").toString().equals("INICIARLAVADO")) {
									if (!datosconductor[9].toString().trim().equals("")) {
										webSettings.setJavaScriptEnabled(true);
										myWebView.setWebViewClient(new WebViewClient());
										myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion=INICIARLAVADO");
									} else {
									    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
									    adb.setTitle("Vin seleccionado");
									    adb.setMessage("El Vin no ha sido inspeccionado en ingresos por el inspector");
									    adb.setPositiveButton("Volver", null);
									    adb.show();		
								 		confirmo2.setVisibility(View.INVISIBLE);		
								 		confirmo2.setChecked(false);
								 		btnVerifica.setVisibility(View.VISIBLE);
								 		myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
									}
								}
								if (getIntent().getSerializableExtra("ACCION").toString().equals("INICIOACCESORIO")) {
									if (!datosconductor[9].toString().trim().equals("")) {
										webSettings.setJavaScriptEnabled(true);
										myWebView.setWebViewClient(new WebViewClient());
										myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion=INICIOACCESORIO");
									} else {
									    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
									    adb.setTitle("Vin seleccionado");
									    adb.setMessage("El Vin no ha sido inspeccionado en ingresos por el inspector");
									    adb.setPositiveButton("Volver", null);
									    adb.show();		
								 		confirmo2.setVisibility(View.INVISIBLE);		
								 		confirmo2.setChecked(false);
								 		btnVerifica.setVisibility(View.VISIBLE);
								 		myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
									}
								}
								if (getIntent().getSerializableExtra("ACCION").toString().equals("FINACCESORIO")) {
									if (!datosconductor[9].toString().trim().equals("")) {
										webSettings.setJavaScriptEnabled(true);
										myWebView.setWebViewClient(new WebViewClient());
										myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion=FINACCESORIO");
									} else {
									    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
									    adb.setTitle("Vin seleccionado");
									    adb.setMessage("El Vin no ha sido inspeccionado en ingresos por el inspector");
									    adb.setPositiveButton("Volver", null);
									    adb.show();		
								 		confirmo2.setVisibility(View.INVISIBLE);		
								 		confirmo2.setChecked(false);
								 		btnVerifica.setVisibility(View.VISIBLE);
								 		myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
									}
								}
								// For TOMAIMPRONTAS with no earlier inspection only the dialog is
								// shown; unlike the other branches no page is loaded.
								if (getIntent().getSerializableExtra("ACCION").toString().equals("TOMAIMPRONTAS")) {
									if (!datosconductor[9].toString().trim().equals("")) {
										webSettings.setJavaScriptEnabled(true);
										myWebView.setWebViewClient(new WebViewClient());
										myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion=TOMAIMPRONTAS");
									} else {
									    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
									    adb.setTitle("Vin seleccionado");
									    adb.setMessage("El Vin no ha sido inspeccionado en ingresos por el inspector");
									    adb.setPositiveButton("Volver", null);
									    adb.show();		
								 		confirmo2.setVisibility(View.INVISIBLE);		
								 		confirmo2.setChecked(false);
								 		btnVerifica.setVisibility(View.VISIBLE);
									}
								}
								if (getIntent().getSerializableExtra("ACCION").toString().equals("FINALIZARLAVADO")) {
									if (!datosconductor[9].toString().trim().equals("")) {
										webSettings.setJavaScriptEnabled(true);
										myWebView.setWebViewClient(new WebViewClient());
										myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion=FINALIZARLAVADO");
									} else {
									    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
									    adb.setTitle("Vin seleccionado");
									    adb.setMessage("El Vin no ha sido inspeccionado en ingresos por el inspector");
									    adb.setPositiveButton("Volver", null);
									    adb.show();		
								 		confirmo2.setVisibility(View.INVISIBLE);		
								 		confirmo2.setChecked(false);
								 		btnVerifica.setVisibility(View.VISIBLE);
								 		myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
									}
								}
								// VERIFICACIONEXTERIOR is sent to the page as opcion=FINEXTERIOR
								// rather than under its own name.
								if (getIntent().getSerializableExtra("ACCION").toString().equals("VERIFICACIONEXTERIOR")) {
									if (!datosconductor[9].toString().trim().equals("")) {
										webSettings.setJavaScriptEnabled(true);
										myWebView.setWebViewClient(new WebViewClient());
										myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion=FINEXTERIOR");
									} else {
									    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
									    adb.setTitle("Vin seleccionado");
									    adb.setMessage("El Vin no ha sido inspeccionado en ingresos por el inspector");
									    adb.setPositiveButton("Volver", null);
									    adb.show();		
								 		confirmo2.setVisibility(View.INVISIBLE);		
								 		confirmo2.setChecked(false);
								 		btnVerifica.setVisibility(View.VISIBLE);
								 		myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
									}
								}
								if (getIntent().getSerializableExtra("ACCION").toString().equals("INICIOEMBELLECIMIENTO")) {
									if (!datosconductor[9].toString().trim().equals("")) {
										webSettings.setJavaScriptEnabled(true);
										myWebView.setWebViewClient(new WebViewClient());
										myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion=INICIOEMBELLECIMIENTO");
									} else {
									    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
									    adb.setTitle("Vin seleccionado");
									    adb.setMessage("El Vin no ha sido inspeccionado en ingresos por el inspector");
									    adb.setPositiveButton("Volver", null);
									    adb.show();		
								 		confirmo2.setVisibility(View.INVISIBLE);		
								 		confirmo2.setChecked(false);
								 		btnVerifica.setVisibility(View.VISIBLE);
								 		myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
									}
								}
								// A match with field 9 filled returns right after loading;
								// otherwise the dialog and the fallback load run.
								if (getIntent().getSerializableExtra("ACCION").toString().equals("FINALIZARPOLICHADO")) {
									if (!datosconductor[9].toString().trim().equals("")) {
										webSettings.setJavaScriptEnabled(true);
										myWebView.setWebViewClient(new WebViewClient());
										myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion=FINALIZARPOLICHADO");
										return;
									}
								    AlertDialog.Builder adb=new AlertDialog.Builder(ingresos_einspeccion.this);
								    adb.setTitle("Vin seleccionado");
								    adb.setMessage("El Vin no ha sido inspeccionado en ingresos por el inspector");
								    adb.setPositiveButton("Volver", null);
								    adb.show();		
							 		confirmo2.setVisibility(View.INVISIBLE);		
							 		confirmo2.setChecked(false);
							 		btnVerifica.setVisibility(View.VISIBLE);
							 		myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inspeccion_tablet_wms.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
								}
								// Ends every action other than INSPECCIONFINAL here, whether or
								// not a branch above matched.
								return;
							}
							
					 	    // INSPECCIONFINAL in state "2" loads the pre-delivery page instead of
					 	    // the inspection page.
					 	    myWebView.loadUrl(getIntent().getSerializableExtra("RUTA").toString()+"inpeccion_pre_entrega.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
					 	    Log.d("click", getIntent().getSerializableExtra("RUTA").toString()+"inpeccion_pre_entrega.php?usuariotable="+getIntent().getSerializableExtra("LOGINUSER").toString()+"&vin="+vinSalida.getText().toString().trim()+"&idvin="+idvin.getText().toString().trim()+"&accion=INGRESO&opcion="+getIntent().getSerializableExtra("ACCION").toString());
					 	    return;
								   }catch (JSONException e) {
							           e.printStackTrace();
							           Toast.makeText(getApplicationContext(), "No se pudo obtener la informacion del vin desde el servidor", Toast.LENGTH_LONG).show();
							       }
					            
					      } 
		      	
		      }
		      
		      @Override
		      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		      }
		      
		      @Override
		      public void afterTextChanged(Editable editable)             
		      {		    	    
		      }
		      
		  });			 
		
		 // Every change of the autocomplete text starts a getJson task with the current text;
		 // getJson itself ignores texts shorter than 17 characters.
		 autoComplete.addTextChangedListener(new TextWatcher() {

		     public void afterTextChanged(Editable s) {

		     }

		     public void beforeTextChanged(CharSequence s, int start,
		                                 int count, int after) {

		     }

		     public void onTextChanged(CharSequence s, int start,
		                               int before, int count) {

						
		     	Integer textlength = autoComplete.getText().length();
						
		     	String value=s.toString();
		     	new getJson().execute(value);
		     	
		     }        
		 });


		name = "";
		
		// Builds a unique file name for the photo, then opens the camera or the gallery picker
		// according to the radio buttons.
		btn00Action.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 
				// sdf and cal do not feed the file name; uniqueness comes from the MD5 of the
				// current time.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Calendar cal = Calendar.getInstance();				
	 			
	 			String vinbus;
    			Integer textlength = vinSalida.getText().length();
    		
    			if (textlength.equals(18)) {
    				vinbus=vinSalida.getText().toString().substring(1, 18);
    			}else {
    				vinbus=vinSalida.getText().toString();
    			}
				
	        	// name2 is "/" + VIN key + "_" + hash + ".jpg"; for the key "XY1" it is "/xy1_<32
	        	// hex>.jpg". It stays in this case here and is upper-cased where the full path is
	        	// built and where onActivityResult stores it, so both use "/XY1_<32 HEX>.JPG".
	        	name2 = "/"+vinbus.toString().trim()+"_"+getMD5(String.valueOf(System.currentTimeMillis()))+ ".jpg";
	            // The full path on external storage, used as the camera output and later for
	            // decoding and media scanning.
	            name = Environment.getExternalStorageDirectory() + name2.toUpperCase();
	            
	            RadioButton rbtnFull = (RadioButton) findViewById(R.id.radbtnFull);
	            RadioButton rbtnGallery = (RadioButton) findViewById(R.id.radbtnGall);
	            
	            Intent cameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
	            int code = TAKE_PICTURE;
	            
	            // Full-size mode asks the camera to write to the file at name, so the result
	            // Intent usually carries no data and onActivityResult takes the saving branch.
	            // Gallery mode switches to a pick request with SELECT_PICTURE. With neither radio
	            // checked the camera returns only a thumbnail extra.
	            if(rbtnFull.isChecked()){
	            	File imageFile = new File( name );
	            	Uri tempURI =  Uri.fromFile( imageFile );
	            	cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, tempURI );
	            }else if(rbtnGallery.isChecked()){
	            	cameraIntent = new Intent(Intent.ACTION_PICK,
	    					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	            	code = SELECT_PICTURE;
	            }
	            
	            startActivityForResult( cameraIntent, code );
	    
		       }
		});
	}

	/**
	 * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
	 */
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 2;
	private static String address = "00:00:5E:00:53:01";
	private static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Number of photos saved for the current VIN; incremented in onActivityResult, stored and
	 * reset by generarIngreso.
	 */
	private int nrofoto=0;
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    
	/**
	 * name is the absolute photo path and name2 its leading-slash file name; btn00Action sets both
	 * before the capture starts, and onActivityResult reads them when the result arrives.
	 */
	private String name="";
	private String name2="";
	/**
	 * Reassigned in onCreate and in the description spinner listener, always to R.id.codconductor.
	 */
	public EditText vinSalida;
    /**
     * Holds the row id the web page passed to performClick; onActivityResult falls back to looking
     * up R.id.idserial when it was never set.
     */
    public TextView idserialfoto;  	
    private BluetoothAdapter btAdapter = null;
    private BluetoothSocket btSocket = null;
    private OutputStream outStream = null;
    private MiTareaAsincrona tarea1;
    private MiTareaAsincrona2 tarea2;    
	

	/**
	 * Handles the result of btn00Action. A cancelled or failed request does nothing. A camera
	 * result with data shows its thumbnail extra; a camera result without data means the photo was
	 * written to name, so it is stored as an image row, counted, shown as a thumbnail and handed
	 * to the media scanner. A gallery pick is only displayed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Si la captura o seleccion fue cancelada no hay imagen que procesar
		if (resultCode != RESULT_OK) {
			return;
		}
		// Comprobamos si es por haber tomado una foto
		if( requestCode == TAKE_PICTURE ){	
			if( data != null ){
				
				if( data.hasExtra("data") ){
					ImageView iv = (ImageView) findViewById( R.id.imgView );
					iv.setImageBitmap( (Bitmap) data.getParcelableExtra("data") );
				}
				
			}else{
	
            	ImageView iv = new ImageView(this);
            	LinearLayout vf = (LinearLayout)findViewById(R.id.ventanafotos);
            	iv.setImageResource(R.drawable.ic_launcher);            	 
           	 	RelativeLayout.LayoutParams lp = 
           	 	new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
           	 	
           	 	
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Calendar cal = Calendar.getInstance();				
	 			
				String vinbus;
    			Integer textlength = vinSalida.getText().length();
    		
    			if (textlength.equals(18)) {
    				vinbus=vinSalida.getText().toString().substring(1, 18);
    			}else {
    				vinbus=vinSalida.getText().toString();
    			}
    			TextView idvin = (TextView) findViewById(R.id.idvin); 				  
    			
    			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
    			// Covers a photo taken before the page ever called performClick.
    			if (idserialfoto == null) {
    				idserialfoto = (TextView) findViewById(R.id.idserial);
    			}
    			// Stores the row id, the upper-cased file name, the login user, the VIN id and an
    			// empty location; tareaLarga2 later uploads the file named here from storage.
    			db.addInspeccionImage(idserialfoto.getText().toString().trim(), name2.toUpperCase().toString(),getIntent().getSerializableExtra("LOGINUSER").toString(),idvin.getText().toString().trim(),"");
                // Counted only in this branch, so camera results carrying data and gallery picks
                // do not change the count.
                nrofoto=nrofoto+1;
                 
                Toast toast1 = Toast.makeText(getApplicationContext(),
                "Foto Numero:: "+Integer.toString(nrofoto) + idserialfoto.getText().toString().trim() + name2.toUpperCase().toString() , Toast.LENGTH_LONG);
                toast1.show();
                
                
                lp.width=150;
                lp.height=150;
           	 	vf.addView(iv,lp);	            
                
                // Decodes the saved file to read its size; if the file cannot be decoded,
                // decodeFile returns null and this line throws.
                int width = BitmapFactory.decodeFile(name).getWidth();
                int height = BitmapFactory.decodeFile(name).getHeight();
    			
                // tamaño al que lo quieres escalar
    			int newWidth = 150;
    			int newHeight = 150;
                
    			// calculo para escalar la imagen
    			float scaleWidth = ((float) newWidth) / width;
    			float scaleHeight = ((float) newHeight) / height;
                
    			// objeto matrix para la manipulación de la imagen
    			Matrix matrix = new Matrix();
    			// escala el ancho del bitmap
    			matrix.postScale(scaleWidth, scaleHeight);
                
    			// Metodo para crear el bitmap re-escalado
    			Bitmap resizedBitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(name), 0, 0,width-20, height-20, matrix, true);
    			
    			//Imprimir la imagen en el view creado previamente            
    			iv.setImageBitmap(resizedBitmap);
	            
	            // The anonymous client's instance initializer creates and connects the scanner as
	            // soon as the object is built, so nothing else has to call it; once connected it
	            // scans the new file so other apps can see it, and it disconnects when the scan
	            // completes.
	            MediaScannerConnection.MediaScannerConnectionClient client = new MediaScannerConnection.MediaScannerConnectionClient() {
	            	 
	                private MediaScannerConnection msc = null; {
	                     msc = new MediaScannerConnection(getApplicationContext(), this); msc.connect(); } public void onMediaScannerConnected() {
	                          msc.scanFile(name, null);
	                      }

	                  public void onScanCompleted(String path, Uri uri) {
	                      msc.disconnect();
	                   } };


				

			}
		}
		else if (requestCode == SELECT_PICTURE) {
			 
			Uri selectedImage = data.getData();
				InputStream is;
				try {
					is = getContentResolver().openInputStream(selectedImage);
					BufferedInputStream bis = new BufferedInputStream(is);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(bis);
					} finally {
						try {
							bis.close();
						} catch (IOException e) {
							// el cierre del flujo no afecta la imagen mostrada
						}
					}
					ImageView iv = (ImageView) findViewById( R.id.imgView );
					iv.setImageBitmap(bitmap);
				} catch (FileNotFoundException e) {
					// si la imagen no existe no se muestra nada
				}
	
		}
	}
	/**
	 * Cancelling both timers stops new upload runs after the screen closes; tasks already running
	 * are not cancelled.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) timer.cancel();
		if (timer2 != null) timer2.cancel();
		super.onDestroy();
	}

	/**
	 * Binds the nine damage spinners to their array resources; each listener copies the selected
	 * item text into its v_ field for btnAdicionar and btnNo to read. The description spinner also
	 * reveals the confirmo box when the trimmed VIN has 17 or 18 characters, which is how the add
	 * button becomes reachable.
	 */
	void rellenarListViewdescripciones() {
		ArrayAdapter<CharSequence> adapter =
				  ArrayAdapter.createFromResource(this, R.array.descripciones_manualandino0,
				      android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
				final Spinner spinner = (Spinner) findViewById(R.id.spinner1);
				spinner.setAdapter(adapter);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
					v_descripcion=adapter.getItemAtPosition(position).toString();	
					vinSalida = (EditText) findViewById(R.id.codconductor);
					final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
	    			Integer textlength = vinSalida.getText().toString().trim().length();
	    			// Uses the trimmed length, so both the plain 17-character VIN and the
	    			// 18-character form count as a VIN.
	    			if (textlength.equals(17) || textlength.equals(18)) {       
	    			
						confirmo.setVisibility(View.VISIBLE);		
						
						final Button generarIngreso = (Button) findViewById(R.id.generarIngreso);
					}
			
				}
				public void onNothingSelected(AdapterView<?> adapter) {}
				});
				
				
				ArrayAdapter<CharSequence> adapter_gravedad =
						  ArrayAdapter.createFromResource(this, R.array.gravedad_manualandino0,
						      android.R.layout.simple_spinner_item);
						adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
						final Spinner spinner2 = (Spinner) findViewById(R.id.Spinner01);
						spinner2.setAdapter(adapter_gravedad);
						spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
							v_gravedad=adapter.getItemAtPosition(position).toString();			
						}
						public void onNothingSelected(AdapterView<?> adapter) {}
						});		
						

						ArrayAdapter<CharSequence> adapter_impacto =
								  ArrayAdapter.createFromResource(this, R.array.impacto,
								      android.R.layout.simple_spinner_item);
								adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
								final Spinner spinner3 = (Spinner) findViewById(R.id.Spinner02);
								spinner3.setAdapter(adapter_impacto);
								spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
									v_impacto=adapter.getItemAtPosition(position).toString();			
								}
								public void onNothingSelected(AdapterView<?> adapter) {}
								});			
								
								
								ArrayAdapter<CharSequence> adapter_medidas =
										  ArrayAdapter.createFromResource(this, R.array.medidas_manualandino,
												  android.R.layout.simple_spinner_item);
										adapter_medidas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
										final Spinner spinner4 = (Spinner) findViewById(R.id.Spinner03);
										spinner4.setAdapter(adapter_medidas);
										spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
											v_medidas=adapter.getItemAtPosition(position).toString();			
										}
										public void onNothingSelected(AdapterView<?> adapter) {}
										});				
										
										ArrayAdapter<CharSequence> adapter_combustible =
												  ArrayAdapter.createFromResource(this, R.array.combustible,
														      android.R.layout.simple_spinner_item);
												adapter_combustible.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
												final Spinner spinner5 = (Spinner) findViewById(R.id.Spinner04);
												spinner5.setAdapter(adapter_combustible);
												spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
												public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
													v_combustible=adapter.getItemAtPosition(position).toString();			
												}
												public void onNothingSelected(AdapterView<?> adapter) {}
												});			
												
												
												ArrayAdapter<CharSequence> adapter_kms =
														  ArrayAdapter.createFromResource(this, R.array.kms,
														      android.R.layout.simple_spinner_item);
														adapter_kms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
														final Spinner spinner6 = (Spinner) findViewById(R.id.Spinner05);
														spinner6.setAdapter(adapter_kms);
														spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
														public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
															v_kms=adapter.getItemAtPosition(position).toString();			
														}
														public void onNothingSelected(AdapterView<?> adapter) {}
														});													
														
														
														
														ArrayAdapter<CharSequence> adapter_zonas =
																  ArrayAdapter.createFromResource(this, R.array.zonas,
																      android.R.layout.simple_spinner_item);
																adapter_zonas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
																final Spinner spinner7 = (Spinner) findViewById(R.id.Spinner06);
																spinner7.setAdapter(adapter_zonas);
																spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
																public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
																	v_zonas=adapter.getItemAtPosition(position).toString();			
																}
																public void onNothingSelected(AdapterView<?> adapter) {}
																});																									
																

																ArrayAdapter<CharSequence> adapter_origen =
																		  ArrayAdapter.createFromResource(this, R.array.origen,
																		      android.R.layout.simple_spinner_item);
																		adapter_origen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
																		final Spinner spinner8 = (Spinner) findViewById(R.id.Spinner07);
																		spinner8.setAdapter(adapter_origen);
																		spinner8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
																		public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
																			v_origen=adapter.getItemAtPosition(position).toString();			
																		}
																		public void onNothingSelected(AdapterView<?> adapter) {}
																		});																																																	

																		ArrayAdapter<CharSequence> adapter_responsable =
																				  ArrayAdapter.createFromResource(this, R.array.responsable,
																				      android.R.layout.simple_spinner_item);
																				adapter_responsable.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
																				final Spinner spinner9 = (Spinner) findViewById(R.id.Spinner08);
																				spinner9.setAdapter(adapter_responsable);
																				spinner9.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
																				public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
																					v_responsable=adapter.getItemAtPosition(position).toString();			
																				}
																				public void onNothingSelected(AdapterView<?> adapter) {}
																				});		
																				
																				
							
							
}
    
  	/**
  	 * Fetches VIN suggestions for the autocomplete on a worker thread and replaces its adapter on
  	 * the UI thread.
  	 */
  	class getJson extends AsyncTask<String, String, String>
  	{
  	   protected String doInBackground(String ... key)
  	   {
			 String text = key[0];
			 // Spaces become '+' before the text goes to buscarvin_salida.
			 text = text.trim().replace(" ", "+");
  		   try{
				 // Only texts of 17 or more characters query the server; shorter ones reuse the
				 // current suggest list.
				 if (text.trim().length()>16){
	  				 UserFunctions userFunction = new UserFunctions();
	  				 JSONObject json = userFunction.buscarvin_salida(text);
	  			       
				     DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				     JSONObject json_vines = json.getJSONObject("vin");
				    
					
					List<String> encontrados = new ArrayList<String>();
					for(int i = 0; i < json_vines.length(); ++i) {
						
						String res = json_vines.optString("vin").toString();
						// The "vin" string holds records separated by "XXcXX", and each record
						// becomes one suggestion line in the " ; "-separated form the item click
						// listener splits.
						String[] vines = res.split("XXcXX");
			 			
						for (int i2 = 0; i2 < vines.length; ++i2) {
							String SuggestKey = vines[i2].toString();
							encontrados.add(SuggestKey);
						}
			 			
					}				
					suggest = encontrados;
  		       }		
  			}
  			catch (Exception e) {
  				// Any failure, including a missing "vin" object, is only logged, and the earlier
  				// suggestions stay in place.
  				Log.w("Error", e.getMessage());
  			}	
			final List<String> datos = suggest;
			// Creating and setting the adapter must happen on the UI thread, so the work is posted
			// from the background method.
			runOnUiThread(new Runnable() {
				    public void run()
				    {
						aAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.item,datos);						
						autoComplete.setAdapter(aAdapter); 						
				        aAdapter.notifyDataSetChanged();
				    }
				});		
  	     return null;
  	   }

  	}       

  	
  	/**
  	 * Sends every inspection row returned by traerInspecciones(1) to the server with
  	 * insertarInspeccion. A reply whose "envio" value is "SI" marks the row sent with
  	 * actInspeccion2; any other reply, a missing key or an exception records an error text on the
  	 * row with actualizaErrActinspeccion2. Each outcome also adds a status line to listaErrores.
  	 */
  	private void tareaLarga()

  	{
  		String placa= "";
  		
		 String funcion="envio";
		 
		 	String ingresados = "Inspeccion Enviada: ";

	    	 SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	         Calendar calendari = Calendar.getInstance();
	         listaErrores.add("Conectando... "+sf.format(calendari.getTime()));
	    		 Log.d("click ing 3 tarealarga", "Conectando");         
	         
				// The device id is sent with each inspection.
				String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
  	    	 DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		     UserFunctions userFunction = new UserFunctions();
			 Cursor Inspecciones = db.traerInspecciones(1);
			 Log.d("DBLista","2");
			 if (Inspecciones.moveToFirst()) {
				 
				  //Recorremos el cursor hasta que no haya más registros
			    	do{
				             // Column 0 is the local row key used to mark the row; columns 1 to 3
				             // are the damage text, the VIN and the VIN id.
				             String d_serial=Inspecciones.getString(0).trim(); //obtiene primer campo de tabla                                          
				             String d_dano=Inspecciones.getString(1).trim();
				             String d_Vin=Inspecciones.getString(2).trim(); 
				             String d_id=Inspecciones.getString(3).trim();
				             
		     		 		try	{	
		     		 			Log.d("DBLista_vin", Inspecciones.getString(1).trim());
		     		 			Log.d("DBLista_descripcion", Inspecciones.getString(4).trim());
		     		 			// Columns 4 to 8 and 11 to 27 map onto the insertarInspeccion
		     		 			// arguments; columns 9 and 10 are not read.
		     		 			String d_recibidode=Inspecciones.getString(4).trim();
		     		 			String d_recibidoen=Inspecciones.getString(5).trim();
		     		 			String d_descripcion=Inspecciones.getString(6).trim();
		     		 			String d_gravedad=Inspecciones.getString(7).trim();
		     		 			String d_impacto=Inspecciones.getString(8).trim();
		     		 			String d_observaciones=Inspecciones.getString(11).trim();
		     		 			String d_usuario=Inspecciones.getString(12).trim();
		     		 			String sinmanual=Inspecciones.getString(13).trim();
		     		 			String sinllaves=Inspecciones.getString(14).trim();
		     		 			String sincontrol=Inspecciones.getString(15).trim();
		     		 			String sucio=Inspecciones.getString(16).trim();	 		 
		     		 			String medida=Inspecciones.getString(17).trim();
		     		 			String combustible=Inspecciones.getString(18).trim();
		     		 			String kms=Inspecciones.getString(19).trim();		
		     		 			String sinmanualgarantia=Inspecciones.getString(20).trim();	 	
		     		 			String empa=Inspecciones.getString(21).trim();	 		
		     		 			String c3=Inspecciones.getString(22).trim();
		     		 			String zonas=Inspecciones.getString(23).trim();
		     		 			String origen=Inspecciones.getString(24).trim();
		     		 			String responsable=Inspecciones.getString(25).trim();
		     		 			String envtermtakt=Inspecciones.getString(26).trim();		 		 			
		     		 			String proteccion=Inspecciones.getString(27).trim();	 	
		     		 			
		     		 			Log.d("click lst descrip", Inspecciones.getString(27).trim());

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
						 		Log.d("EnvioDatops_9", sincontrol);
						 		Log.d("EnvioDatops_9", sucio);
						 		Log.d("EnvioDatops_9", empa);
						 		Log.d("EnvioDatops_9", medida);
						 		Log.d("EnvioDatops_9", combustible);
						 		Log.d("EnvioDatops_9", kms);
						 		String versioninspeccion_tk=versioninspeccion.toString().trim();
		     			
									  JSONObject json;
								        
								        // Argument order follows insertarInspeccion, not the
								        // column order; the three empty strings fill positions
								        // this screen never supplies.
								        json = userFunction.insertarInspeccion(d_dano,d_Vin,d_recibidode,d_recibidoen,d_descripcion,d_gravedad,d_impacto,d_observaciones,d_usuario,sinmanual,sinllaves,sincontrol,sucio,medida,combustible,kms,sinmanualgarantia,d_id,android_id,versioninspeccion_tk, empa, c3, zonas, origen, responsable, "","","",proteccion);				
							
								        // A reply without the "envio" key is treated as no server
								        // connection.
								        if(!json.isNull(funcion)){
						
											 Log.d("click res 1 en confir", json.getString(funcion).toString().trim());		 
											 if (!json.getString(funcion).toString().trim().equals("SI")){								 
												 db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :: ( No tiene conexion con Servidor )");												 
												 listaErrores.add(ingresados+d_Vin.toString().trim()+"  Error de envio de informacion :: ( No tiene conexion con Servidor ) ");
												 
											 }else {									 
												 

												 db.addlog("Envio a INSPMOTOS inspeccion click", d_usuario.toString(), d_Vin.toString().trim());
												 // Marks only this row as sent; rows that failed stay
												 // in the pending query and are retried on the next
												 // run.
												 db.actInspeccion2(d_serial.toString().trim());
												 listaErrores.add(ingresados+d_Vin.toString().trim()+" Envio OK ");
											 
											}
								        }else {
											 db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :: ( No tiene conexion con Servidor )");												 
											 listaErrores.add("Inspeccion Enviada"+d_Vin.toString().trim()+" Error de envio de informacion :: ( No tiene conexion con Servidor ) ");					
								        }
		     			

		     		 		}
		     		 		
	 		
	 		catch(JSONException e)
	 		{
		   		 		    // A malformed reply records its message on the row and in the log and
		   		 		    // moves on to the next row.
		   		 		    Log.d("click error por json "+d_serial, e.getMessage());
		   		 			db.actualizaErrActinspeccion2(d_serial.toString().trim(), "Error de envio de informacion :1: ( "+e.getMessage().toString().trim()+")");
		   		 			listaErrores.add(ingresados+d_Vin.toString().trim()+"  Error de envio de informacion :1: ( "+e.getMessage().toString().trim()+") ");
		            // getIntent() is read from the background thread here; LOGINUSER must still be
		            // present.
		            db.addlog("Error de envio de informacion ( "+e.getMessage().toString().trim()+")", getIntent().getSerializableExtra("LOGINUSER").toString(), placa);
		               
		         }
		         catch(Exception e)
		         {
		                    // getMessage can be null, so a fixed text is substituted before
		                    // logging.
		                    String mensaje;
		                    if(e.getMessage()==null)
		                        mensaje="Message is empty";
		                    else
		                        mensaje=e.getMessage();

		                      Log.e("Message: click", mensaje);
		                      Log.e("Message: click", mensaje);
		                      Log.d("click error por exepcion 2 "+d_serial, mensaje);
		                      db.actualizaErrActinspeccion2(d_serial.toString().trim(), "Error de envio de informacion :2: ( Error de comunicacion )");
		                      listaErrores.add(ingresados+d_Vin.toString().trim()+"  Error de comunicacion :2:  ");
		                      db.addlog("Error en la comunicacion ", getIntent().getSerializableExtra("LOGINUSER").toString(), placa);
		                      
		                }	

			 
     			
	 		}while(Inspecciones.moveToNext());
		}
		Inspecciones.close();
  	}
  	
  	/**
  	 * Uploads each pending image from traerInspeccionesimagenes by FTP and, when the store
  	 * succeeds, registers it on the server with insertarImagenInspeccion and marks it sent or
  	 * failed. It then sends the stored photo count of each VIN from traerInspeccionesnroimagenes.
  	 */
  	private void tareaLarga2()

  	{
  		
	    	 SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	         Calendar calendari = Calendar.getInstance();
	         listaErrores.add("Conectando... "+sf.format(calendari.getTime()));
	    		 Log.d("click ing 5 tarealarga", "Conectando");

				String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
  	    	 DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		     UserFunctions userFunction = new UserFunctions();
			 Cursor Inspeccionimagenes = db.traerInspeccionesimagenes();
			 
			 if (Inspeccionimagenes.moveToFirst()) {
				    	do	
						{			 

		   		 		 // Column 0 is the file name with its leading slash as stored by
		   		 		 // onActivityResult, then VIN, user, VIN id and location.
		   		 		 String d_imagen=Inspeccionimagenes.getString(0).trim();
		    		         String d_vin=Inspeccionimagenes.getString(1).trim();
		    		         String d_usuario=Inspeccionimagenes.getString(2).trim(); 
		    		         String idvin=Inspeccionimagenes.getString(3).trim(); 
		    		         String d_ubicacion=Inspeccionimagenes.getString(4).trim(); 
		    		         
		    		         Log.d("click 1", d_imagen.toString().trim());
		    		         Log.d("click 2", d_vin.toString().trim());
		    		         Log.d("click 3", d_usuario.toString().trim());
		    		         Log.d("click 4", idvin.toString().trim());	
		    		         Log.d("click 5", d_ubicacion.toString().trim());	
		    		         	    		         
		    		         	
		    		         // A new FTP client per image, so a failure on one file does not
		    		         // affect the next.
		    		         FTPClient mFtpClient = new FTPClient();
		    		         BufferedInputStream buffIn = null;
		    		         
			    		         try{

			              		 	    //Setup parameters for ftp connection.
			              		 	    String serverAddr = "ftp.servidor.example";
			              		 	    String serverPort = "21"; 
			              		 	    String loginId = "FTP_USER";
			              		 	    String password = "FTP_PASSWORD";
			              		 	      
				     				//Now connect to your ftp.
			              		 	
			              		 	    mFtpClient.connect(serverAddr, Integer.parseInt(serverPort));
			              		 	    mFtpClient.login(loginId, password);
			              		 	    // Data timeout in milliseconds: 500 ms.
			              		 	    mFtpClient.setDataTimeout(500);
			              		 	    System.out.println("status :: " + mFtpClient.getStatus());
			              		 	    mFtpClient.changeWorkingDirectory("/"); //My desired working dir.
			              		 	    // Binary mode keeps the JPEG bytes unchanged during
			              		 	    // transfer.
			              		 	    mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);//This to save bytes.
			              		 	    // Builds the local path from the stored name:
			              		 	    // "/XY1_<HASH>.JPG" becomes "/mnt/sdcard/XY1_<HASH>.JPG".
			              		 	    String path = "/mnt/sdcard"+d_imagen.trim();
			              		 	    	Log.d("click imagen", path);
			              		 	    	buffIn = null;
				                     
					                     buffIn=   new BufferedInputStream(new FileInputStream(path));
			              		 	
			              		 	    mFtpClient.setConnectTimeout(300);
			              		 	    // Active mode makes the server open the data connection
			              		 	    // back to the device.
			              		 	    mFtpClient.enterLocalActiveMode();
			              		 	    //Start your FTP upload.
				              			boolean result = mFtpClient.storeFile(d_imagen.trim().substring(1).trim(), buffIn);
					                    
					                    // Close the connection.
					                    buffIn.close();
				                        mFtpClient.logout();
				                        mFtpClient.disconnect();


				              			  // The server record is written only after storeFile
				              			  // reports success, so an image is never registered
				              			  // without its file.
				              			  if (result) //If success, register the image on the server
										     {
				        		    	 
											     JSONObject json_im1;
											try {
												json_im1 = userFunction.insertarImagenInspeccion(d_vin,d_imagen.trim().substring(1).trim(),d_usuario,android_id,idvin,"Ingreso",d_ubicacion.toString().trim());
										       
										    Log.d("imagen in click", json_im1.optString("envio").toString());
										    if (json_im1.isNull("envio")){											    	

												 db.actualizaErrActimagen(d_vin.toString().trim(), d_imagen.trim().substring(1).trim(), "Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");												 
												 listaErrores.add("Envio imagen :"+d_vin.toString().trim()+"Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
										    }else {
									            Log.d("click resultado envio imagen "+path, json_im1.getString("envio").toString().trim());
									            // Only an "envio" value of "SI" marks the image as
									            // sent; other values record an error text on the
									            // row.
									            if (json_im1.getString("envio").toString().trim().equals("SI")){
												    
												    db.actInspeccionimagen(d_vin.trim(), d_imagen.trim());
												    
												    listaErrores.add("Envio imagen :"+d_vin.toString().trim()+"  Envio OK )");
												    
											    }
									            else
									            {
									            	db.actualizaErrActimagen(d_vin.toString().trim(), d_imagen.trim(), " ( No tiene conexion con Servidor 1 )");
													 listaErrores.add("Envio imagen :"+d_vin.toString().trim()+" ( No tiene conexion con Servidor 1 )");
									            }
										    }
										
										} catch (JSONException e) {
											// A malformed reply is only logged; the row keeps its
											// state and is tried again on the next run.
											Log.d("click JSON exepcion ", e.getMessage());
										}
		              		 	
											
											}else
											{
												// storeFile returned false: the row gets an FTP
												// error text and stays pending.
												Log.d("click envio", "No hay conexion JSON");       	
												db.actualizaErrActimagen(d_vin.toString().trim(),d_imagen.trim(), " ( No tiene conexion con Servidor FTP: chat.servidor.example )");												 

												 listaErrores.add("Envio imagen :"+d_vin.toString().trim()+" ( No tiene conexion con Servidor FTP: chat.servidor.example )");
												
											}
									

				              		 	    
								     }
								     catch(IOException e) {
								    	 Log.d("click IO Exception ", e.getMessage());
									      } 
								     catch(Exception e) {
								    	 Log.d("click Exception", e.getMessage());
									      }
								     finally {
								    	 try {
								    		 if (buffIn != null) buffIn.close();
								    	 } catch (IOException e) { }
								    	 try {
								    		 if (mFtpClient.isConnected()) mFtpClient.disconnect();
								    	 } catch (IOException e) { }
								     }
				         }while(Inspeccionimagenes.moveToNext());	   
		    	  
		    	  }   
	 		
	 		Inspeccionimagenes.close();
	 		Log.d("Envio info nro imagenes", "aqui");
	 		 // Sends the stored photo counts; each row is marked with actInspeccionimagennro only
	 		 // when insertarNroImagen returns without throwing, and the reply itself is not
	 		 // checked.
	 		 Cursor Inspeccionimagenesnro = db.traerInspeccionesnroimagenes();
	 		 
			 if (Inspeccionimagenesnro.moveToFirst()) {
				    	do	
						  { 
		        	String vin=Inspeccionimagenesnro.getString(0).trim();
		        	String nroimagenes=Inspeccionimagenesnro.getString(1).trim();
		        	String idvin=Inspeccionimagenesnro.getString(2).trim();
		        	Log.d("vin nro imagenes", vin);
		        	Log.d("nro imagenes", nroimagenes);
		         
					try {
						userFunction.insertarNroImagen(vin, nroimagenes.trim(),android_id,idvin);

						db.actInspeccionimagennro(vin.trim(), nroimagenes.trim());
				 		
					} catch (Exception e) {
						e.printStackTrace();
					}  	            
			    }while(Inspeccionimagenesnro.moveToNext());
		  }
		  Inspeccionimagenesnro.close();
	         
  }
  	/**
  	 * Hides the soft keyboard for the window of the given view.
  	 */
  	private void quitarTeclado(View v) {
		InputMethodManager teclado = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		teclado.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
    
    
    /**
     * Runs on timer's thread and starts a new MiTareaAsincrona each tick; tarea1 then refers to
     * the newest task.
     */
    class MyTimerTask extends TimerTask 
    {
        public void run() 
        {
        	
        	tarea1 = new MiTareaAsincrona();
     		tarea1.execute();
     		
        }
    }    
    
    /**
     * Same for timer2, starting a new MiTareaAsincrona2 each tick.
     */
    class MyTimerTask2 extends TimerTask 
    {
        public void run() 
        {
        	
        	tarea2 = new MiTareaAsincrona2();
     		tarea2.execute();
        	
        }
    }     	  	
  	/**
  	 * Runs tareaLarga off the UI thread; the result is always true and is not used.
  	 */
  	private class MiTareaAsincrona extends AsyncTask<Void, Integer, Boolean> 	   
  	{
  	    @Override
  	    protected Boolean doInBackground(Void... params) 	  
  	    
		    {
  	    	Log.d("click ing 4 tarealarga", "1");
  	    	tareaLarga();
  	    	
  	      return true;
  	    }   
  	    @Override
  	    protected void onProgressUpdate(Integer... values) 	    {
  	      
  	    }     
  	    @Override
  	    protected void onPreExecute()
  	      {

  	    }     
  	    @Override
  	    protected void onPostExecute(Boolean result) 
  	    {
				
				// Clears the status lines once a run ends; MiTareaAsincrona2 clears the same list,
				// so lines of a concurrent image run are removed as well.
				listaErrores.clear();
  	    }   
  	    @Override
  	    protected void onCancelled() 
  	    {
  	    }
  	}		    
  	

  	/**
  	 * Runs tareaLarga2 off the UI thread and clears listaErrores when it ends, the same way as
  	 * MiTareaAsincrona.
  	 */
  	private class MiTareaAsincrona2 extends AsyncTask<Void, Integer, Boolean> 	   
  	{
  	    @Override
  	    protected Boolean doInBackground(Void... params) 	  
  	    
		    {
  	    	Log.d("click ing 4 tarealarga", "1");
  	    	tareaLarga2();
  	    	
  	      return true;
  	    }   
  	    @Override
  	    protected void onProgressUpdate(Integer... values) 	    {
  	      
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
   
}
