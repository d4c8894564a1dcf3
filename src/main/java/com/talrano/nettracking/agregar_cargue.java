/*
 * Runs a vehicle inspection screen. Typing a VIN in the txtplaca field triggers a server lookup,
 * and the reply decides whether the confirmo2 checkbox appears. Checking it shows a Si/No
 * question: No stores an inspection with no damage, while Si reveals the damage form, whose rows
 * btnAdicionar stores through DatabaseHandler together with a remesa, checklist flags and photos
 * taken by the camera button. generarIngreso closes the VIN by storing its photo count and
 * resetting the form. Two Timers start AsyncTasks that upload pending inspection rows, and upload
 * images by FTP plus photo counts, sharing listaErrores as a run log.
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
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings.Secure;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all form state in fields. Spinner listeners write the v_* strings, and the click handlers
 * read them later, so a handler reads the last selection made, not one taken at click time.
 */
public class agregar_cargue extends Activity {
	DbAdapter db;
	private static final int REQUEST_ENABLE_BT = 1;
	static final String[] DESCRIPCION = {"Afghanistan", "Albania", "Algeria", "American Samoa", "Andorra", "Angola",
			"Anguilla", "Antarctica", "Antigua and Barbuda", "Argentina", "Armenia", "Aruba", "Australia", "Austria",
			"Azerbaijan", "Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium", "Belize", "Benin", "Bermuda",
			"Bhutan", "Bolivia"};
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Request code for camera captures; onActivityResult compares requestCode against this and
	 * SELECT_PICTURE, so the two must stay different.
	 */
	private static int TAKE_PICTURE = 1;
	/**
	 * Request code for picking an existing image from the media store through ACTION_PICK.
	 */
	private static int SELECT_PICTURE = 2;
	private static String address = "00:1D:DF:87:12:AF";
	/**
	 * Bound to R.id.txtplaca in onCreate, the same view as vinSalida, so its text is the typed VIN
	 * and is passed as the first argument of every addInspeccion call.
	 */
	public EditText dano;
	/**
	 * The VIN entry field. Its text length (17 or 18) drives the server lookup, and an
	 * 18-character value has its first character dropped to form the storage key.
	 */
	public EditText vinSalida;
	/**
	 * Bound to autoCompleteTextView1, the same view later held in autoComplete.
	 */
	EditText Vin;
	EditText RecibidoDe;
	EditText RecibidoEn;
	EditText Observaciones;
	Button btnGrabar;
	Button btnLimpiar;
	Button imprime;
	Button generarIngreso;
	CheckBox sincontroles;
	CheckBox sinmanual;
	CheckBox sinmanualgarantia;
	CheckBox sinllaves;
	CheckBox sucio;
	CheckBox empa;
	CheckBox c3;
	CheckBox proteccion;
	CheckBox confirmo;
	CheckBox confirmo2;
	/**
	 * Shows the damage descriptions added for the current VIN; btnAdicionar inserts at index 0, so
	 * the newest entry is at the top.
	 */
	private ListView lvItem;
	private ArrayList<String> itemArrey;
	private ArrayAdapter<String> itemAdapter;
	TextView out;
	ImageButton btn00Action;
	ImageButton btn01Action;
	public String data;
	public boolean watch=true;  
	/**
	 * Suggestion field filled by getJson; item clicks split the chosen suggestion into model, yard
	 * and status labels.
	 */
	public AutoCompleteTextView autoComplete;
	public ArrayAdapter<String> aAdapter;
	/**
	 * Replaced as a whole by getJson on a background thread; the adapter is then rebuilt from it
	 * on the UI thread.
	 */
	public List<String> suggest;
	TextView nrofotos;
	/**
	 * Last item picked in the description spinner; stays null until that spinner reports a
	 * selection, and btnAdicionar calls toString on it.
	 */
	String v_descripcion;
	String v_gravedad;
	String v_impacto;
	String v_medidas;
	/**
	 * Text of the selected remesa row, built as "first column| eighth column". Its part before the
	 * first '|' is used as the remesa key for actConfirmacion.
	 */
	String v_combustible;
	/**
	 * Selected kms value; btnNo and btnAdicionar both call toString on it, so the kms spinner must
	 * have reported a selection first.
	 */
	String v_kms;
	String v_zonas;
	String v_origen;
	String v_responsable;
	String v_ubicacion;
	String textmida;
	String v_observaciones;
	/**
	 * Reassigned by each timer run and by generarIngreso, because an AsyncTask instance can
	 * execute only once.
	 */
	private MiTareaAsincrona tarea1;
	private MiTareaAsincrona2 tarea2;
	/**
	 * Cancelled in onDestroy together with timer2, so no new upload task is scheduled after the
	 * screen is gone.
	 */
	private Timer timer1;
	private Timer timer2;
    /**
     * Synchronized because the upload tasks append to it from background threads while
     * onPostExecute clears it on the UI thread.
     */
    List<String> listaErrores = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Sent as the vop field with every inspection that tareaLarga uploads.
     */
    String versioninspeccion="2.1.8";
    /**
     * VIN chosen from the autocomplete list; cleared when btnGrabar leaves the screen.
     */
    String vin="";
	/**
	 * Converts a checkbox state into the "SI"/"NO" text that the inspection rows store and upload;
	 * for example, checked sinllaves becomes "SI".
	 */
	public static String verificacheck(CheckBox combo) {
		String valor="NO";
		if (combo.isChecked()){
			valor="SI";
		}
		return valor;
	}
	/**
	 * Returns the MD5 of the input's default-charset bytes as 32 lowercase hex digits. Here it
	 * hashes the current millisecond time to build photo file names, and a missing MD5 provider
	 * surfaces as a RuntimeException.
	 */
	public static String getMD5(String input)
    {
            try {
                    // Create MD5 Hash
                    MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
                    digest.update(input.getBytes());
                    byte messageDigest[] = digest.digest();
                    
                    // Signum 1 makes the digest a positive number, and toString(16) drops leading
                    // zeros; a digest starting with byte 0x0A gives 31 digits, which the loop
                    // below pads to 32.
                    String hashtext = new BigInteger(1, messageDigest).toString(16);
                    // zero pad to the full 32 chars
           	        while(hashtext.length() < 32 ){
           	          hashtext = "0" + hashtext;
           	        }
           	        
                    return hashtext;
            }
            catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
            }
    }
	/**
	 * Number of photos saved for the current VIN. onActivityResult increments it, generarIngreso
	 * stores it and then resets it to 0.
	 */
	private int nrofoto=0;
	private BluetoothAdapter btAdapter = null;
	private BluetoothSocket btSocket = null;
	private OutputStream outStream = null;
	/**
	 * Full external-storage path of the photo being captured; onActivityResult decodes and
	 * media-scans this exact file.
	 */
	private String name = "";
	/**
	 * Storage-relative photo path such as "/KEY_HASH.jpg". Uppercased, it is saved in the image
	 * row, and tareaLarga2 prefixes it with "/mnt/sdcard" to find the file.
	 */
	private String name2 = "";
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Wires every view and listener, starts both upload timers, and fills the spinners through
		// rellenarListViewdescripciones. The order matters: the views must be bound before the
		// listeners use them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_adicionarcargue);
		btn00Action = (ImageButton) findViewById(R.id.ImageButton00);
		vinSalida = (EditText) findViewById(R.id.txtplaca);
		// The VIN field starts locked; it is unlocked when confirmo2 is unchecked and after
		// generarIngreso resets the form.
		vinSalida.setEnabled(false);
		dano = (EditText) findViewById(R.id.txtplaca);
		lvItem = (ListView) findViewById(R.id.listaContenido);
		itemArrey = new ArrayList<String>();
		itemArrey.clear();
		itemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemArrey);
		lvItem.setAdapter(itemAdapter);
		Log.d("paso","paso0");
		final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
		final Button btnSi = (Button) findViewById(R.id.btn_si);
		final Button btnNo = (Button) findViewById(R.id.btn_no);
		final Button btnGrabar = (Button) findViewById(R.id.btnGrabar);
		final Button generarIngreso   = (Button) findViewById(R.id.generarIngreso);
		nrofotos = (TextView) findViewById(R.id.nrofotos);
		nrofotos.setText("0");
		nrofoto=0;
		Log.d("paso","paso1");
		Vin = (EditText) findViewById(R.id.autoCompleteTextView1);
		RecibidoDe = (EditText) findViewById(R.id.EditText02);
		RecibidoEn = (EditText) findViewById(R.id.EditText03);
		Observaciones = (EditText) findViewById(R.id.txtObservacion);
		final EditText inspeccion = (EditText) findViewById(R.id.inspeccion);
		confirmo = (CheckBox) findViewById(R.id.confirmo);
		confirmo2 = (CheckBox) findViewById(R.id.confirmo2);
		sinmanual = (CheckBox) findViewById(R.id.sinmanuales);
		sinmanualgarantia = (CheckBox) findViewById(R.id.sinmanualesgarantia);
		sinllaves = (CheckBox) findViewById(R.id.sinllaves);
		sincontroles =(CheckBox) findViewById(R.id.sincontroles);
		sucio =(CheckBox) findViewById(R.id.sucio);
		empa =(CheckBox) findViewById(R.id.empa);
		c3 =(CheckBox) findViewById(R.id.C3);
		proteccion =(CheckBox) findViewById(R.id.proteccion);
		timer1 = new Timer();
		// Inspection upload: the first run is after 1,200,000 ms (20 minutes), then it repeats
		// every 3,600,000 ms (60 minutes).
		timer1.scheduleAtFixedRate(new MyTimerTask(), 1200000, 3600000);
		Toast toast00 = Toast.makeText(this, "Servicio envio datos creado ...", Toast.LENGTH_LONG);
        toast00.show();
		timer2 = new Timer();
		// Image upload: the first run is after 10,000 ms (10 seconds), then it repeats every
		// 300,000 ms (5 minutes).
		timer2.scheduleAtFixedRate(new MyTimerTask2(), 10000, 300000);
		Toast toast0 = Toast.makeText(this, "Servicio envio imagenes creado ...", Toast.LENGTH_LONG);
        toast0.show();
        final Button   btn_verificaenvio = (Button) findViewById(R.id.btn_verificaenvio);
        // The verification button and confirmo2 stay hidden until a VIN lookup decides which of
        // them applies.
        btn_verificaenvio.setVisibility(Button.INVISIBLE);
		confirmo2.setVisibility(confirmo2.INVISIBLE);
		confirmo2.setChecked(false);
        // Requires the LOGINUSER extra; calling toString on a missing extra throws, and every
        // later upload and log call reads the same extra.
        vinSalida.setText(getIntent().getSerializableExtra("LOGINUSER").toString());
		// Writes a log row, then opens the confirmed-VIN verification screen with the user and the
		// current field text as "remesa", and closes this screen.
		btn_verificaenvio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		    	 
				 Log.d("Button", "Envio a firma");
					DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					db.addlog("Ingresa a verificar datos inspeccion vehiculos ",getIntent().getSerializableExtra("LOGINUSER").toString(),vinSalida.getText().toString().trim());
				 Intent i = new Intent(getApplicationContext(), verificacion_vines_confirmados_inspeccion.class);
				 i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				 i.putExtra("remesa",vinSalida.getText().toString().trim());
     			 startActivity(i);
     			 finish();						
			}
		});		
		
		// Checked starts an inspection: it shows the Si/No damage question, clears observations,
		// locks the VIN so it cannot change mid-inspection, and shows the camera button. Unchecked
		// hides Si/No and unlocks the VIN.
		confirmo2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
		 	public void onCheckedChanged(CompoundButton buttonView,
		             boolean isChecked) {
		           if (isChecked) {
		        	   TextView   ltieneaverias = 	(TextView) findViewById(R.id.ltieneaverias);
		         
		        	   ltieneaverias.setVisibility(TextView.VISIBLE);
		     	       btnSi.setVisibility(Button.VISIBLE);
		     	       btnNo.setVisibility(Button.VISIBLE);
		     	      Observaciones.setText("");
		     	      vinSalida.setEnabled(false);
		     		  btn00Action.setVisibility(ImageButton.VISIBLE);
		        	   
		        	  
		           } else {
		        	   TextView   ltieneaverias = 	(TextView) findViewById(R.id.ltieneaverias);
		         
		        	   ltieneaverias.setVisibility(TextView.VISIBLE);
		     	       btnSi.setVisibility(Button.INVISIBLE);
		     	       btnNo.setVisibility(Button.INVISIBLE);
		     	     vinSalida.setEnabled(true);
		     		 
		        	   
		           }
		            }
		    });
		// btnAdicionar is visible only while confirmo is checked; confirmo itself is shown by the
		// description spinner once a full-length VIN is present.
		confirmo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
				if (isChecked) {
					btnAdicionar.setVisibility(Button.VISIBLE);
				} else {
					btnAdicionar.setVisibility(Button.INVISIBLE);
				}
		        }
		    });
		// Closes the current VIN. It hides the damage form, clears every checkbox and label,
		// stores the photo count, removes the thumbnails, resets nrofoto and starts an inspection
		// upload right away instead of waiting for the timer.
		generarIngreso.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				generarIngreso.setVisibility(Button.INVISIBLE);
				 TextView idvin = (TextView) findViewById(R.id.idvin);
				 TextView   patioprod = (TextView) findViewById(R.id.patioprod);
				  Integer textlength=vinSalida.getText().length();
				  String vinbus="";
				  // con 18 caracteres se descarta el primero
				  if(textlength.equals(18))
					  vinbus=vinSalida.getText().toString().substring(1,18);
				  else
					  vinbus=vinSalida.getText().toString();
				  TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
	        	  TextView   patioaingresar = 	(TextView) findViewById(R.id.patioaingresar);
	        	  confirmo2.setVisibility(confirmo2.INVISIBLE);
	         	  confirmo2.setChecked(false);
	         	  btnSi.setVisibility(Button.INVISIBLE);
		          btnNo.setVisibility(Button.INVISIBLE);
			      TextView   ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
			      ltieneaverias.setVisibility(TextView.INVISIBLE);
			      ListView   listaAverias = 	(ListView) findViewById(R.id.listaContenido);
			      TextView   l1 = 	(TextView) findViewById(R.id.l1);
			      TextView   l2 = 	(TextView) findViewById(R.id.l2);
			      TextView   l3 = 	(TextView) findViewById(R.id.l3);
			      TextView   l4 = 	(TextView) findViewById(R.id.l4);
			      TextView   l5 = 	(TextView) findViewById(R.id.l5);
			      TextView   l6 = 	(TextView) findViewById(R.id.l6);
			      TextView   l7 = 	(TextView) findViewById(R.id.l7);
			      TextView   l8 = 	(TextView) findViewById(R.id.l8);
			      TextView   lfaltantes = 	(TextView) findViewById(R.id.lfaltantes);
			      l3.setVisibility(TextView.INVISIBLE);
		    	  l4.setVisibility(TextView.INVISIBLE);
		    	  l6.setVisibility(TextView.INVISIBLE);
			      l7.setVisibility(TextView.INVISIBLE);
			      l8.setVisibility(TextView.INVISIBLE);
			      Observaciones.setVisibility(EditText.INVISIBLE);
		
			      listaAverias.setVisibility(ListView.INVISIBLE);
			      
			      empa.setChecked(false);
			      c3.setChecked(false);
			      proteccion.setChecked(false);
			      sucio.setChecked(false);
			      sincontroles.setChecked(false);
			      sinmanual.setChecked(false);
			      sinmanualgarantia.setChecked(false);
			      sinllaves.setChecked(false);
				  patioprod.setText("");
		    	  btn_verificaenvio.setVisibility(Button.INVISIBLE);
		    	  Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
				  Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
				  Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
				  Spinner medidas = (Spinner) findViewById(R.id.Spinner03);		
				  Spinner spinner = (Spinner) findViewById(R.id.Spinner04);		
				  Spinner spinner1 = (Spinner) findViewById(R.id.Spinner05);		
				  Spinner zonas = (Spinner) findViewById(R.id.Spinner06);		
				  Spinner origen = (Spinner) findViewById(R.id.Spinner07);		
				  Spinner responsable = (Spinner) findViewById(R.id.Spinner08);		
				  origen.setVisibility(Spinner.INVISIBLE);		
				  responsable.setVisibility(Spinner.INVISIBLE);		
				  zonas.setVisibility(Spinner.INVISIBLE);		
				  medidas.setVisibility(TextView.INVISIBLE);
				  descripciones.setVisibility(Spinner.INVISIBLE);
				  gravedad.setVisibility(Spinner.INVISIBLE);
				  impacto.setVisibility(Spinner.INVISIBLE);
				  ltieneaverias.setVisibility(TextView.INVISIBLE);
				  itemAdapter.clear();
				  itemAdapter.notifyDataSetChanged();
		    	  DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		    	  // Stores the count before nrofoto is reset further down; in the reverse order
		    	  // every VIN would record 0 photos.
		    	  db.addnroimagenes(vinbus.toString().trim(),Integer.toString(nrofoto),idvin.getText().toString().trim());
                  Toast toast1 = Toast.makeText(getApplicationContext(),"Numero de Fotos :: "+Integer.toString(nrofoto), Toast.LENGTH_LONG);
                  toast1.show();
		    	  // inspeccion holds "SI" or "NO", set by btnSi or btnNo. The zero-photo warning
		    	  // applies only to inspections that went through the damage form.
		    	  if(inspeccion.getText().toString().equals("SI")){
		    		 
		    		  // Equivalent to nrofoto == 0. The dialog warns the user, and enviar_mensaje
		    		  // sends the VIN with type "3" so it can be updated manually.
		    		  if(Integer.toString(nrofoto).equals("0")){
		    			  AlertDialog.Builder adb=new AlertDialog.Builder(agregar_cargue.this);
		    			  adb.setTitle("Vin Inspeccionado ");
		    			  adb.setMessage("En la inspeccion no se tomaron fotos ");
		    			  adb.setPositiveButton("Volver", null);
		    			  adb.show(); 
		    			  UserFunctions userFunction = new UserFunctions();
		    			  userFunction.enviar_mensaje(vinSalida.getText().toString().trim(),"Para actualizar manualmente en preingreso", "sin Dato", getIntent().getSerializableExtra("LOGINUSER").toString(), "3");  
	              	  
		    			  }
		    	  }
		    	 
	              modeloReferencia.setText("");
	              patioaingresar.setText("");
	              idvin.setText("");
	              TextView   statusVin = 	(TextView) findViewById(R.id.statusVin); 
	              statusVin.setText("");
	              btn00Action.setVisibility(ImageButton.INVISIBLE);
	              final LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
		          vf.clearChildFocus(v);
		          vf.clearFocus();
		          // Drops the thumbnails that onActivityResult added for this VIN.
		          vf.removeAllViews();
				  vinSalida.setText("");
				  vinSalida.setEnabled(true);
				  vinSalida.requestFocus();
				  nrofoto=0;
				  // A fresh task is required because an executed AsyncTask cannot run again.
				  tarea1 = new MiTareaAsincrona();
					tarea1.execute();   
			}	
		});	
		// Answer "yes, it has damage": hides the question, shows the damage spinners, checklist,
		// observations and list, and sets inspeccion to "SI" for the later zero-photo check.
		btnSi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				confirmo2.setVisibility(confirmo2.INVISIBLE);
				confirmo2.setChecked(false);
			 	btnSi.setVisibility(Button.INVISIBLE);
				btnNo.setVisibility(Button.INVISIBLE);
			    TextView   ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
				ltieneaverias.setVisibility(TextView.INVISIBLE);
				ListView   listaAverias = (ListView) findViewById(R.id.listaContenido);
				TextView   l1 = 	(TextView) findViewById(R.id.l1);
				TextView   l2 = 	(TextView) findViewById(R.id.l2);
				TextView   l3 = 	(TextView) findViewById(R.id.l3);
				TextView   l4 = 	(TextView) findViewById(R.id.l4);
				TextView   l5 = 	(TextView) findViewById(R.id.l5);
				TextView   l6 = 	(TextView) findViewById(R.id.l6);
				TextView   l7 = 	(TextView) findViewById(R.id.l7);
				TextView   l8 = 	(TextView) findViewById(R.id.l8);
				TextView   lfaltantes = 	(TextView) findViewById(R.id.lfaltantes);
				l3.setVisibility(TextView.VISIBLE);
				l4.setVisibility(TextView.VISIBLE);
				l6.setVisibility(TextView.VISIBLE);
				l7.setVisibility(TextView.VISIBLE);
				l8.setVisibility(TextView.VISIBLE);

				lfaltantes.setVisibility(TextView.VISIBLE);
				lvItem.setVisibility(ListView.VISIBLE);
				 RecibidoDe.setVisibility(EditText.VISIBLE);
		    	  RecibidoEn.setVisibility(EditText.VISIBLE);
		    	  Observaciones.setVisibility(EditText.VISIBLE);
			    	 sincontroles.setVisibility(TextView.VISIBLE);
			    	 sinllaves.setVisibility(TextView.VISIBLE);
			    	 sinmanual.setVisibility(TextView.VISIBLE);
			    	 sinmanualgarantia.setVisibility(TextView.VISIBLE);
			    	 sucio.setVisibility(TextView.VISIBLE);
			    	 empa.setVisibility(TextView.VISIBLE);
					 c3.setVisibility(TextView.VISIBLE);
					 proteccion.setVisibility(TextView.VISIBLE);
					 Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
					 Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
					 Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
					 Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
					 Spinner combustible = (Spinner) findViewById(R.id.Spinner04);
					 Spinner kms = (Spinner) findViewById(R.id.Spinner05);		
					 Spinner zonas = (Spinner) findViewById(R.id.Spinner06);		
					 Spinner origen = (Spinner) findViewById(R.id.Spinner07);		
					 Spinner responsable = (Spinner) findViewById(R.id.Spinner08);
					 kms.setVisibility(TextView.VISIBLE);	
					 medidas.setVisibility(TextView.VISIBLE);	
					 zonas.setVisibility(TextView.VISIBLE);		
					 origen.setVisibility(TextView.VISIBLE);		
					 responsable.setVisibility(TextView.VISIBLE);	
					 combustible.setVisibility(Spinner.VISIBLE);
					 descripciones.setVisibility(Spinner.VISIBLE);
					 gravedad.setVisibility(Spinner.VISIBLE);
					 impacto.setVisibility(Spinner.VISIBLE);
					 ltieneaverias.setVisibility(TextView.INVISIBLE);
					 inspeccion.setText("SI");
				
					
			}
		});
		// Answer "no damage": hides the damage form, shows generarIngreso, sets inspeccion to "NO"
		// and immediately stores one inspection row for the VIN.
		btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmo2.setVisibility(confirmo2.INVISIBLE);
				confirmo2.setChecked(false);
				btnSi.setVisibility(Button.INVISIBLE);
				btnNo.setVisibility(Button.INVISIBLE);
				TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
				ListView ContenidoAveriasText= (ListView) findViewById(R.id.listaContenido);
				ltieneaverias.setVisibility(TextView.INVISIBLE);
				 TextView   l1 = 	(TextView) findViewById(R.id.l1);
				 TextView   l2 = 	(TextView) findViewById(R.id.l2);
				 TextView   l3 = 	(TextView) findViewById(R.id.l3);
				 TextView   l4 = 	(TextView) findViewById(R.id.l4);
				 TextView   l5 = 	(TextView) findViewById(R.id.l5);
				 TextView   l6 = 	(TextView) findViewById(R.id.l6);
				 TextView   l7 = 	(TextView) findViewById(R.id.l7);
				 TextView   l8 = 	(TextView) findViewById(R.id.l8);
				 TextView   lfaltantes = 	(TextView) findViewById(R.id.lfaltantes);
				 lfaltantes.setVisibility(TextView.INVISIBLE);
				 lvItem.setVisibility(ListView.INVISIBLE);
				 l6.setVisibility(TextView.INVISIBLE);
			     l7.setVisibility(TextView.INVISIBLE);
			     l8.setVisibility(TextView.INVISIBLE);
				 ltieneaverias.setVisibility(TextView.INVISIBLE);
				 Observaciones.setVisibility(EditText.INVISIBLE);
				  Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
				  Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
				  Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
				  Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
				  Spinner zonas = (Spinner) findViewById(R.id.Spinner06);		
				  Spinner spinner4 = (Spinner) findViewById(R.id.Spinner04);		
				  Spinner spinner5 = (Spinner) findViewById(R.id.Spinner05);		
				  Spinner spinner6 = (Spinner) findViewById(R.id.Spinner07);		
				  Spinner spinner7 = (Spinner) findViewById(R.id.Spinner08);	
				  TextView idvin = (TextView) findViewById(R.id.idvin);
				  zonas.setVisibility(Spinner.INVISIBLE);
				  medidas.setVisibility(TextView.INVISIBLE);
				  descripciones.setVisibility(Spinner.INVISIBLE);
				  gravedad.setVisibility(Spinner.INVISIBLE);
				  impacto.setVisibility(Spinner.INVISIBLE);
		    	 generarIngreso.setVisibility(Button.VISIBLE);
				  inspeccion.setText("NO");
				  Integer textlength=vinSalida.getText().length();
				  String vinbus="";
				  
				  if(textlength.equals(18))
					  vinbus=vinSalida.getText().toString().substring(1,18);
				  else
					  vinbus=vinSalida.getText().toString();
		    	  DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		    	  // Stores 27 values in the same positions as the btnAdicionar call: "XX" in the
		    	  // description, severity and impact slots, empty text in the measure and zone
		    	  // slots, a null remesa turned into "", and "NO" before the protection flag.
		    	  db.addInspeccion(dano.getText().toString(),vinbus.toString().trim(),idvin.getText().toString().trim(),RecibidoDe.getText().toString(), RecibidoEn.getText().toString(), "XX", "XX","XX", "Inspeccion sin Averias encontradas", getIntent().getSerializableExtra("LOGINUSER").toString(),verificacheck(sinmanual),verificacheck(sinllaves),verificacheck(sincontroles),verificacheck(sucio),verificacheck(sinmanualgarantia),"",(v_combustible == null ? "" : v_combustible.trim()),v_kms.toString().trim(),verificacheck(empa),verificacheck(c3),"","","","","","NO",verificacheck(proteccion));
		    	  Toast toast1 = Toast.makeText(getApplicationContext(),"Se ha agregado inspeccion:"+v_descripcion, Toast.LENGTH_LONG);
	              toast1.show();
	              vinSalida.setFocusable(true);
			}
		});
		// Adds one damage row. Only a non-empty VIN is checked; the remesa, description, severity,
		// impact, measure, zone, origin and responsible selections must all already be set,
		// because each one is dereferenced.
		btnAdicionar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				Log.d("Button","GrabarInspeccion");
				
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
			    if (!vinSalida.getText().toString().trim().equals("")) { 
		    	  DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		    	  
		    	  EditText   remesasCargue = 	(EditText) findViewById(R.id.EditText03);
		    	  remesasCargue.setEnabled(false);
		    	  // Appends the chosen remesa as a new line in EditText03 and locks that field, so
		    	  // it accumulates every remesa used during this session.
		    	  remesasCargue.setText(remesasCargue.getText().toString().trim()+"\n"+v_combustible);
		    	  String[] remesacambio = v_combustible.toString().trim().split("|");
		    	  Log.d("click remesa actualiza 0_",v_combustible.toString().trim());
		    	  Log.d("click remesa actualiza 1_",v_combustible.toString().trim().substring(0,12));
		    	  Log.d("click remesa actualiza 2_",remesacambio[0].toString().trim());
		    	  // The escaped "\\|" splits on the literal pipe, so a selection "A100| B" sends
		    	  // "A100" as the remesa key with the final argument "0".
		    	  db.actConfirmacion(v_combustible.toString().trim().split("\\|")[0].trim(),"","","","0");

				  // Reloads every spinner, including the remesa list read from the database after
				  // the confirmation above.
				  rellenarListViewdescripciones();
				  Integer textlength=vinSalida.getText().length();
				  String vinbus="";
				  if(textlength.equals(18))
					  vinbus=vinSalida.getText().toString().substring(1,18);
				  else
					  vinbus=vinSalida.getText().toString();
				  TextView   idvin = (TextView) findViewById(R.id.idvin);
		    	  // Argument order: dano, VIN key, idvin, received-from, received-at, description,
		    	  // severity, impact, observations, user, five checklist flags, measure, remesa,
		    	  // kms, empa, c3, zone, origin, responsible, two empty values, "NO", protection.
		    	  db.addInspeccion(dano.getText().toString(),vinbus.toString().trim(),idvin.getText().toString().trim(),RecibidoDe.getText().toString(), RecibidoEn.getText().toString(), v_descripcion.toString(), v_gravedad.toString(), v_impacto.toString(), Observaciones.getText().toString().trim(), getIntent().getSerializableExtra("LOGINUSER").toString(),verificacheck(sinmanual),verificacheck(sinllaves),verificacheck(sincontroles),verificacheck(sucio),verificacheck(sinmanualgarantia),v_medidas.toString().trim(),v_combustible.toString().trim(),v_kms.toString().trim(),verificacheck(empa),verificacheck(c3),v_zonas.toString().trim(),v_origen.toString(),v_responsable.toString(),"","","NO",verificacheck(proteccion));
		    	  Toast toast1 = Toast.makeText(getApplicationContext(),"Se ha agregado inspeccion:"+v_descripcion, Toast.LENGTH_LONG);
	              toast1.show();
				  Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
	              confirmo.setVisibility(confirmo.INVISIBLE);
	          	  confirmo.setChecked(false);
	          	  generarIngreso.setVisibility(Button.VISIBLE);
		    	  btn00Action.setVisibility(ImageButton.VISIBLE);
				  // Inserting at index 0 keeps the newest damage at the top of lvItem.
				  itemArrey.add(0, v_descripcion.toString());
				    		  
				  itemAdapter.notifyDataSetChanged();
				  ListView ContenidoAveriasText= (ListView) findViewById(R.id.listaContenido);
				  db.getDatos_inspeccion(vinSalida.getText().toString());
			    }
			    else
			    {
			    	Toast toast1 = Toast.makeText(getApplicationContext(),"Error: debe digitar todos los campos!!!", Toast.LENGTH_SHORT);
		            toast1.show();
			    }
			}					
		});	
		// Opens the damage viewer and finishes this screen. finish only schedules the close, so
		// the reset statements after it still run; any exception is reported with a toast.
		btnGrabar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				try {
					Log.d("Button", "Visorde Inspecciones");
					Intent i = new Intent(getApplicationContext(),visoraverias.class);
						   i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
						   startActivity(i);
						   finish();
						   vin="";
					itemArrey.clear();
					itemAdapter.notifyDataSetChanged();
					confirmo2.setVisibility(confirmo2.INVISIBLE);
					confirmo2.setChecked(false);
					vinSalida.setText("");
					Observaciones.setText("");
					Vin.requestFocus();
				    btn00Action.setVisibility(ImageButton.VISIBLE);
					final LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
					vf.clearChildFocus(v);
					vf.clearFocus();
					vf.removeAllViews();
					
				}
				catch(Exception ex){ 
					Toast toast3 = Toast.makeText(getApplicationContext(),"Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
					toast3.show();
				}
				
			}					
		});	
		rellenarListViewdescripciones();
		suggest = new ArrayList<String>();
		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1); 
		vinSalida = (EditText) findViewById(R.id.txtplaca);
		// A suggestion holds at least five fields separated by " ; ": 0 VIN, 1 yard, 2 and 3 model
		// reference, 4 status. The VIN stays in the field and in vin, and the rest fill the
		// labels.
		autoComplete.setOnItemClickListener( new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
			String[] separated = parent.getItemAtPosition(position).toString().split(" ; ");
			String Texto;
			Texto = autoComplete.toString();
			Toast toast1 = Toast.makeText(getApplicationContext(),"Ha seleccionado : " + parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT);
            toast1.show();
			autoComplete.setText(separated[0].toString().trim());
			TextView   modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
			TextView   patioaingresar = (TextView) findViewById(R.id.patioaingresar);
			modeloReferencia.setText(separated[2].toString().trim()+" - "+separated[3].toString().trim());
			patioaingresar.setText(separated[1].toString().trim());
			TextView   statusVin = 	(TextView) findViewById(R.id.statusVin);
			statusVin.setText(separated[4].toString().trim());
			vin=separated[0].toString().trim();
			
			
		}
		});
		
		// Every edit hides and unchecks confirmo2, so an inspection cannot proceed for a VIN other
		// than the one that was looked up.
		vinSalida.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {   }

		    public void beforeTextChanged(CharSequence s, int start, 
		            int count, int after) {   }
	     
		    public void onTextChanged(CharSequence s, int start, 
		            int before, int count) {
		    	String newText= s.toString().trim();
				Integer textlength=vinSalida.getText().length();
				confirmo2.setVisibility(confirmo2.INVISIBLE);
				confirmo2.setChecked(false);
				// Uses the untrimmed length. Only 17 or 18 characters start the synchronous
				// buscarvin_ingreso lookup; the first record's fields decide the screen state.
				if(textlength.equals(17) || textlength.equals(18)){
					Log.d("DtoBuscado",s.toString().trim());
					UserFunctions userFunction = new UserFunctions();
					JSONObject json=userFunction.buscarvin_ingreso(s.toString().trim());
		        	try {

	    	    		JSONObject json_vines = json.getJSONObject("vin");
	    	    		String vines = json_vines.optString("vin").toString();
	    	    		// los registros vienen separados por "XXcXX" y los campos por ";"
	    	    		String[] separated = vines.split("XXcXX");
	    	    		String[] separated2 = separated[0].toString().split(";");
	    	    		// Status "0": the VIN is not in the yard. The labels show that, idvin
	    	    		// becomes "0" and a dialog blocks the inspection.
	    	    		if (separated2[0].toString().trim().equals("0")){
	    	    			btn_verificaenvio.setVisibility(Button.INVISIBLE);
	    	    			TextView   modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
	    	    			TextView   patioaingresar = (TextView) findViewById(R.id.patioaingresar);
	    	    			TextView   idvin = (TextView) findViewById(R.id.idvin);
	    	    			TextView   patioprod = (TextView) findViewById(R.id.patioprod);
	    	    			modeloReferencia.setText("NO EXISTE EN ALMAC.");
	    	    			patioaingresar.setText("n-a");
	    	    			patioprod.setText("n-a");
	    	    			idvin.setText("0");
	    	    			TextView   statusVin = 	(TextView) findViewById(R.id.statusVin); 
	    	    			statusVin.setText("DEBE INGRESAR PRIMERO");
	    	    			confirmo2.setVisibility(confirmo2.INVISIBLE);
	    	    			confirmo2.setChecked(false);
	    	    			AlertDialog.Builder adb=new AlertDialog.Builder(agregar_cargue.this);
	    	    			adb.setTitle("Vin seleccionado");
	    	    			adb.setMessage("No puede realizarse la inspeccion, se debe ingresar el vin al patio antes de la inspeccion");
	    	    			adb.setPositiveButton("Ok", null);
	    	    			adb.show(); 
	    	    		}	else if (separated2[0].toString().trim().equals("2")){
						btn_verificaenvio.setVisibility(Button.INVISIBLE);
    	    			TextView   modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
    	    			TextView   patioaingresar = (TextView) findViewById(R.id.patioaingresar);
    	    			TextView   patioprod = (TextView) findViewById(R.id.patioprod);
    	    			modeloReferencia.setText(separated2[3].toString().trim()+" - "+separated2[4].toString().trim());
    	    			patioaingresar.setText(separated2[2].toString().trim());
    	    			TextView   statusVin = (TextView) findViewById(R.id.statusVin);
    	    			statusVin.setText(separated2[4].toString().trim()+" No Puede Reingresar");
    	    			TextView   idvin = (TextView) findViewById(R.id.idvin);
						idvin.setText(separated2[6].toString().trim());
						patioprod.setText(separated2[7].toString().trim());
    	    			confirmo2.setVisibility(confirmo2.INVISIBLE);
    	    		}else{
    	    			btn_verificaenvio.setVisibility(Button.INVISIBLE);
    	    			TextView   modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
    	    			TextView   patioaingresar = (TextView) findViewById(R.id.patioaingresar);
    	    			TextView   patioprod = (TextView) findViewById(R.id.patioprod);
    	    			modeloReferencia.setText(separated2[3].toString().trim()+" - "+separated2[4].toString().trim());
    	    			patioaingresar.setText(separated2[2].toString().trim());
    	    			TextView   statusVin = (TextView) findViewById(R.id.statusVin);
    	    			statusVin.setText(separated2[5].toString().trim());
    	    			TextView   idvin = (TextView) findViewById(R.id.idvin);
						idvin.setText(separated2[6].toString().trim());
						patioprod.setText(separated2[7].toString().trim());
						
	    	    		if(separated2[5].toString().trim().equals("Almacenamiento")){
	    	    			// A non-empty field 9 names an earlier inspector and field 11 gives
	    	    			// the date. The VIN is then reported as already inspected and only the
	    	    			// verification button appears; an empty field 9 shows confirmo2 to
	    	    			// start the inspection.
	    	    			if(!separated2[9].toString().trim().equals("")) {	    	    		
		    	    			AlertDialog.Builder adb=new AlertDialog.Builder(agregar_cargue.this);
		    	    			adb.setTitle("Vin seleccionado");
		    	    			adb.setMessage("El Vin ya fue inspeccionado en ingresos por el inspector "+separated2[9].toString().trim()+" en la fecha: "+separated2[11].toString().trim());
		    	    			adb.setPositiveButton("Volver", null);
		    	    			adb.show(); 
		    	    			confirmo2.setVisibility(confirmo2.INVISIBLE);
		    	    			confirmo2.setChecked(false);
			    	    		btn_verificaenvio.setVisibility(Button.VISIBLE);
	    	    			}else {
	    	    				confirmo2.setVisibility(confirmo2.VISIBLE);
	    	    				confirmo2.setChecked(false);
	    	    			}
	    	    		}else{
	    	    			confirmo2.setVisibility(confirmo2.INVISIBLE);
	    	    			confirmo2.setChecked(false);
	    	    		}
    	    		}
		        	} catch (JSONException e) {
						// A malformed reply is only logged, so the labels keep whatever the
						// previous lookup wrote.
						e.printStackTrace();
					}
				}
		    }
		});

		autoComplete.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) 
			{
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
				Integer  textlength = autoComplete.getText().length();
					String newText= s.toString();
					// Each keystroke starts a new getJson task; the task itself queries only when
					// the trimmed text is longer than 16 characters.
					new getJson().execute(newText);
			}

		});
		name="";
		// Builds the photo path from the VIN key and an MD5 of the current time, then opens the
		// camera or the gallery according to the radio buttons. With neither button checked, a
		// plain capture intent with no output file is sent.
		btn00Action.setOnClickListener(
				new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
		                SimpleDateFormat formateador = new SimpleDateFormat(
		                        "yyyyMMddHHmmss");
		                Calendar fecha = Calendar.getInstance(); // Obtenemos fecha
		                                                            // del sistema
		                Integer textlength=vinSalida.getText().length();
						  String vinbus="";
						  if(textlength.equals(18))
							  vinbus=vinSalida.getText().toString().substring(1,18);
						  else
							  vinbus=vinSalida.getText().toString();
		             	// Hashing the millisecond clock gives 32 hex characters, so two photos of
		             	// one VIN taken in different milliseconds get different names.
		             	String fecha2 = getMD5(String.valueOf(System.currentTimeMillis()));
		    			name2="/"+vinbus.toString().trim()+"_"+fecha2+".jpg";
		             	// The path is uppercased, so "/KEY_3f2a….jpg" becomes "/KEY_3F2A….JPG" on
		             	// disk, matching the name2.toUpperCase value stored later.
		             	name = Environment.getExternalStorageDirectory() + name2.toUpperCase(); 
						RadioButton rbtnFull = (RadioButton)findViewById(R.id.radbtnFull);
						RadioButton rbtnGallery = (RadioButton)findViewById(R.id.radbtnGall);
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						int code = TAKE_PICTURE;
						if(rbtnFull.isChecked()){
							// With EXTRA_OUTPUT the camera writes the full image to that file and
							// usually returns no data Intent, which is the case onActivityResult
							// treats as a saved photo.
							Uri output = Uri.fromFile(new File(name));
							intent.putExtra(MediaStore.EXTRA_OUTPUT,output);
						} else if (rbtnGallery.isChecked()){
							intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							code = SELECT_PICTURE;
						}
						startActivityForResult(intent, code);				  	 
					}				
				});
	}
	@Override
	protected void onDestroy() {
		// Stops scheduling new uploads; a task already running in the background keeps going.
		timer1.cancel();
		timer2.cancel();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// anadiendo foto
		// El request code es el mismo que el que se envio a la
		// actividad que saco la foto
		if( requestCode == TAKE_PICTURE && resultCode == RESULT_OK ){
			// A returned Intent with a "data" extra is only a thumbnail: it is shown in imgView,
			// but no row is stored and the photo count does not change.
			if (data != null) {
				
				if (data.hasExtra("data")) {
					ImageView iv = (ImageView) findViewById(R.id.imgView);
					iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));
				}
			} else
			{ 
				// A null Intent means the photo went to the file at name. An image row is stored,
				// the count goes up and a 40x40 thumbnail is added to ventanafotos.
				ImageView iv = new ImageView(this);
				LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
				iv.setImageResource(R.drawable.ic_launcher);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
            	
	                SimpleDateFormat formateador = new SimpleDateFormat(
	                        "yyyyMMddHHmmss");

	                Calendar fecha = Calendar.getInstance();
	                Integer textlength=vinSalida.getText().length();
					  String vinbus="";
					  if(textlength.equals(18))
						  vinbus=vinSalida.getText().toString().substring(1,18);
					  else
						  vinbus=vinSalida.getText().toString();
	             
                   TextView   idvin = (TextView) findViewById(R.id.idvin);
                   DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                   // Stores the uppercase relative path with the type "Cargue"; tareaLarga2 later
                   // uploads the file under this name and marks the row sent.
                   db.addInspeccionImage(vinbus.toString().trim(), name2.toUpperCase().toString(), getIntent().getSerializableExtra("LOGINUSER").toString(),idvin.getText().toString().trim(),"Cargue");
				nrofoto++;
				
				Toast toast1 = Toast.makeText(getApplicationContext(),"Foto Numero:: "+Integer.toString(nrofoto), Toast.LENGTH_LONG);
                toast1.show();
				lp.height = 40;
				lp.width = 40;
				vf.addView(iv, lp);
				// The file is decoded three times, for width, height and the source bitmap, and
				// each decode loads the full image.
				int bmpWidth = BitmapFactory.decodeFile(name).getWidth();
				int bmpHeight = BitmapFactory.decodeFile(name).getHeight();
				int newWidth = 40;
				int newHeight = 40;
				// calculamos el escalado de la imagen destino
				float scaleWidth = ((float) newWidth) / bmpWidth;
				// Both axes scale to 40 px on their own, so a 3264x2448 photo gets factors 40/3264
				// ≈ 0.0123 and 40/2448 ≈ 0.0163, and the 40x40 result is stretched.
				float scaleHeight = ((float) newHeight) / bmpHeight;
				// para poder manipular la imagen 
				// debemos crear una matriz 
				Matrix matrix = new Matrix();
				// resize the Bitmap
				matrix.postScale(scaleWidth, scaleHeight);
				// volvemos a crear la imagen con los nuevos valores
				Bitmap resizedBitmap = Bitmap.createBitmap(BitmapFactory
						.decodeFile(name), 0, 0, bmpWidth, bmpHeight, matrix, true);
				// aplicamos a ImageViewEx el Bitmap deformado
				iv.setImageBitmap(resizedBitmap);
				
				// ---- guardamos la foto en el albun multimedia -------
				MediaScannerConnectionClient mClient = new MediaScannerConnectionClient() {
					// The instance initializer connects when the client is created.
					// onMediaScannerConnected then scans name so the photo shows in the media
					// library, and the connection closes when the scan completes.
					private MediaScannerConnection msc = null; 
					{ msc = new MediaScannerConnection(getApplicationContext(), this); msc.connect(); } 
					public void onMediaScannerConnected() { 
						msc.scanFile(name, null);
					} 
					public void onScanCompleted(String path, Uri uri) { 
						msc.disconnect(); 
						} 
				};
			}
		}else if(requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null){
			// A picked image is only decoded and displayed; it is not stored in the database and
			// does not count toward nrofoto.
			Uri selectedImage = data.getData();
			 InputStream is;
				try {
					is = getContentResolver().openInputStream(selectedImage);
					BufferedInputStream bis = new BufferedInputStream(is);
					Bitmap bitmap = BitmapFactory.decodeStream(bis);
					bis.close();
					ImageView iv = (ImageView) findViewById(R.id.imgView);
					iv.setImageBitmap(bitmap);
				} catch (IOException e) {
					Log.e("SELECT_PICTURE", "Error al abrir la imagen", e);
					Toast.makeText(getApplicationContext(), "No se pudo abrir la imagen", Toast.LENGTH_SHORT).show();
				}
		}	
	}	  
		/**
		 * Binds each spinner to its adapter and a listener that copies the selection into the
		 * matching v_* field. The remesa spinner comes from database rows, the others from
		 * string-array resources. Called from onCreate and after each damage row.
		 */
		void rellenarListViewdescripciones(){
			//declaramos el comboview con un spinner
			 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this
			,R.array.descripciones_manualandino0
			, android.R.layout.simple_spinner_item);

			//especificamos el tipo de lista cuando sea presionado
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			//obtenemos el spinner de la interfaz
			Spinner descripciones = (Spinner) findViewById(R.id.spinner1);

			//enlazamos el adaptador (adapter)
			//para que el spinner se despliege con los datos anteriores
			descripciones.setAdapter(adapter);
			descripciones.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(
			
			AdapterView<?> parent,
			View v,
			int position,
			long id) {
						//se asigna a la variable la seleccion realizada en el spinner
					          v_descripcion=parent.getItemAtPosition(position).toString();
					          EditText   vinSalida = (EditText) findViewById(R.id.txtplaca);
					          
						      Integer textlength=vinSalida.getText().toString().trim().length();
						     
						      
						      // confirmo, which gates btnAdicionar, appears only once the trimmed
						      // VIN field holds 17 or 18 characters.
						      if(textlength.equals(17) || textlength.equals(18)){
						    	
						    	  Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
								confirmo.setVisibility(confirmo.VISIBLE);
						    	 Button   generarIngreso = (Button) findViewById(R.id.generarIngreso);
								}
								
								}
							
					
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
			
			//gravedad
			 ArrayAdapter<CharSequence> adapter_gravedad = ArrayAdapter.createFromResource(this
			,R.array.gravedad_manualandino0
			, android.R.layout.simple_spinner_item);

			//especificamos el tipo de lista cuando sea presionado
			adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			//obtenemos el spinner de la interfaz
			Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);

			//enlazamos el adaptador (adapter)
			//para que el spinner se despliege con los datos anteriores
			gravedad.setAdapter(adapter_gravedad);
			gravedad.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(
			
			AdapterView<?> parent,
			View v,
			int position,
			long id) {
			//se asigna a la variable la seleccion realizada en el spinner
					          v_gravedad=parent.getItemAtPosition(position).toString();
			}
					
					
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
			//impacto
			 ArrayAdapter<CharSequence> adapter_impacto = ArrayAdapter.createFromResource(this
			,R.array.impacto
			, android.R.layout.simple_spinner_item);

			//especificamos el tipo de lista cuando sea presionado
			adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			//obtenemos el spinner de la interfaz
			Spinner impacto = (Spinner) findViewById(R.id.Spinner02);

			//enlazamos el adaptador (adapter)
			//para que el spinner se despliege con los datos anteriores
			impacto.setAdapter(adapter_impacto);
			impacto.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(
			
			AdapterView<?> parent,
			View v,
			int position,
			long id) {
			//se asigna a la variable la seleccion realizada en el spinner
					          v_impacto=parent.getItemAtPosition(position).toString();
			}
					
					
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
			//medidas
			 ArrayAdapter<CharSequence> adapter_medidas = ArrayAdapter.createFromResource(this
			,R.array.medidas_manualandino
			, android.R.layout.simple_spinner_item);

			//especificamos el tipo de lista cuando sea presionado
			adapter_medidas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			//obtenemos el spinner de la interfaz
			Spinner medidas = (Spinner) findViewById(R.id.Spinner03);

			//enlazamos el adaptador (adapter)
			//para que el spinner se despliege con los datos anteriores
			medidas.setAdapter(adapter_medidas);
			medidas.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(
			
			AdapterView<?> parent,
			View v,
			int position,
			long id) {
			//se asigna a la variable la seleccion realizada en el spinner
					          v_medidas=parent.getItemAtPosition(position).toString();
			}
					
					
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
			//combustible
			  DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			  List<LlenarSpinner> bodegas = new LinkedList<LlenarSpinner>(); 			   
		   	  Log.d("DBLista yor click","0");
			  // Reads the user's remesas from traerRemesasporCargar with the argument 0. The
			  // column at index 0 is only logged; the label combines index 1 and index 8.
			  Cursor crs4 = db.traerRemesasporCargar(0,getIntent().getSerializableExtra("LOGINUSER").toString()); 
	  	
			  int fila_datos=0; 

			  if (crs4.moveToFirst()) 
			  { 
			  do  
			  { 
			  Log.d("DBLista_remesa_click_yor",crs4.getString(0).trim());
				  String d_remesa = crs4.getString(1).trim()+"| "+crs4.getString(8).toString().trim();
			   // Ids start at 1 and go up by one per row, so three rows get ids 1, 2 and 3.
			   bodegas.add(new LlenarSpinner(++fila_datos, d_remesa)); 
			  } while(crs4.moveToNext()); 
			  if (fila_datos==0){
				  Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
				  btnAdicionar.setVisibility(btnAdicionar.INVISIBLE); 
			  }
			  } 
			
		
			 // An empty cursor gives an empty remesa spinner, and v_combustible then stays as it
			 // was. The cursor can be closed here because the labels were already copied into
			 // Strings.
			 ArrayAdapter<LlenarSpinner> adapter_combustible = new ArrayAdapter<LlenarSpinner>(this, android.R.layout.simple_dropdown_item_1line, bodegas); 
			 crs4.close();
			 adapter_combustible.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			Spinner combustible = (Spinner) findViewById(R.id.Spinner04);

			//enlazamos el adaptador (adapter)
			//para que el spinner se despliege con los datos anteriores

			combustible.setAdapter(adapter_combustible);
			combustible.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(
			
			AdapterView<?> parent,
			View v,
			int position,
			long id) {
			//se asigna a la variable la seleccion realizada en el spinner
					          v_combustible=parent.getItemAtPosition(position).toString();
			}
					
					
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
			//kms
			 ArrayAdapter<CharSequence> adapter_kms = ArrayAdapter.createFromResource(this
			,R.array.kms
			, android.R.layout.simple_spinner_item);

			//especificamos el tipo de lista cuando sea presionado
			adapter_kms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			//obtenemos el spinner de la interfaz
			Spinner kms = (Spinner) findViewById(R.id.Spinner05);

			//enlazamos el adaptador (adapter)
			//para que el spinner se despliege con los datos anteriores
			kms.setAdapter(adapter_kms);
			kms.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(
			
			AdapterView<?> parent,
			View v,
			int position,
			long id) {
			//se asigna a la variable la seleccion realizada en el spinner
					          v_kms=parent.getItemAtPosition(position).toString();
			}
					
					
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
			 //zonas
			 ArrayAdapter<CharSequence> adapter_zonas = ArrayAdapter.createFromResource(this
			,R.array.zonas
			, android.R.layout.simple_spinner_item);

			//especificamos el tipo de lista cuando sea presionado
			adapter_zonas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			//obtenemos el spinner de la interfaz
			Spinner zonas = (Spinner) findViewById(R.id.Spinner06);

			//enlazamos el adaptador (adapter)
			//para que el spinner se despliege con los datos anteriores
			zonas.setAdapter(adapter_zonas);
			zonas.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(
			
			AdapterView<?> parent,
			View v,
			int position,
			long id) {
			//se asigna a la variable la seleccion realizada en el spinner
					          v_zonas=parent.getItemAtPosition(position).toString();
			}
					
					
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
			 //origen
			 ArrayAdapter<CharSequence> adapter_origen = ArrayAdapter.createFromResource(this
			,R.array.origen
			, android.R.layout.simple_spinner_item);

			//especificamos el tipo de lista cuando sea presionado
			adapter_origen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			//obtenemos el spinner de la interfaz
			Spinner origen = (Spinner) findViewById(R.id.Spinner07);

			//enlazamos el adaptador (adapter)
			//para que el spinner se despliege con los datos anteriores
			origen.setAdapter(adapter_origen);
			origen.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(
			
			AdapterView<?> parent,
			View v,
			int position,
			long id) {
			//se asigna a la variable la seleccion realizada en el spinner
					          v_origen=parent.getItemAtPosition(position).toString();
			}
					
					
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
			//responsable
				 ArrayAdapter<CharSequence> adapter_responsable = ArrayAdapter.createFromResource(this
				,R.array.responsable
				, android.R.layout.simple_spinner_item);

				//especificamos el tipo de lista cuando sea presionado
				adapter_responsable.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				//obtenemos el spinner de la interfaz
				Spinner responsable = (Spinner) findViewById(R.id.Spinner08);

				//enlazamos el adaptador (adapter)
				//para que el spinner se despliege con los datos anteriores
				responsable.setAdapter(adapter_responsable);
				responsable.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(
				
				AdapterView<?> parent,
				View v,
				int position,
				long id) {
				//se asigna a la variable la seleccion realizada en el spinner
						          v_responsable=parent.getItemAtPosition(position).toString();
				}
						
						
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
				});

	}
	/**
	 * Runs on the AsyncTask thread. For each row from traerInspecciones(1) it reads 28 columns,
	 * calls insertarInspeccion with the device id and version, and marks the row sent or stores an
	 * error text. A failure on one row is caught inside the loop, so the remaining rows still go
	 * out.
	 */
	private void tareaLarga()
	{
		String msg_alerta="envio";
		String msg_log="";
		String msg_verificacion="Inspeccion Enviada: ";
    	// Timestamps the start of each run in listaErrores, for example "Conectando... 2024-05-01
    	// 08:30".
    	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	Calendar calendari = Calendar.getInstance();
    	listaErrores.add("Conectando... "+sf.format(calendari.getTime()));	
	      Log.d("click ingreso a tarealarga","Conectando");
	      String android_id = Secure.getString(getContentResolver(),
	                Secure.ANDROID_ID); 
       
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	    Cursor crs = db.traerInspecciones(1); 
	    UserFunctions userFunction = new UserFunctions();
			
	    Log.d("DBLista","2");
	 if (crs.moveToFirst()) 
			  {
			  do  
			  {
			  // Column 0 is the row key that every later update uses; column 1 is dano, 2 the VIN
			  // and 3 the vehicle id.
			  String d_serial=crs.getString(0).trim();
			  String d_dano=crs.getString(1).trim();
			String d_Vin=crs.getString(2).trim();
			String d_id=crs.getString(3).trim();
			  
			 
			    	 try { 
			    		 
				  Log.d("DBLista_vin",crs.getString(1).trim());
				  Log.d("DBLista_descripcion", crs.getString(4).trim());
				  // Columns 4 to 27 follow the addInspeccion order; indices 9 and 10 are never
				  // read here.
				  String d_recibidode = crs.getString(4).trim();  
			      String d_recibidoen = crs.getString(5).trim();  
			      String d_descripcion = crs.getString(6).trim();
			      String d_gravedad = crs.getString(7).trim();
			      String d_impacto = crs.getString(8).trim();
			      String d_observaciones= crs.getString(11).trim();
			      String d_usuario= crs.getString(12).trim();
			      String sinmanual, sinllaves, sincontrol, sucio,medida,combustible,kms,sinmanualgarantia,empa,c3,zonas,origen,responsable,v_kms,vop,proteccion;
			      sinmanual=crs.getString(13).trim();
			      sinllaves=crs.getString(14).trim();
			      sincontrol=crs.getString(15).trim();
			      sucio=crs.getString(16).trim();
			      medida=crs.getString(17).trim();
			      combustible=crs.getString(18).trim();
			      kms=crs.getString(19).trim();
			      sinmanualgarantia=crs.getString(20).trim();
			      empa=crs.getString(21).trim();
			      c3=crs.getString(22).trim();
			      zonas=crs.getString(23).trim();
			      origen=crs.getString(24).trim();
			      responsable=crs.getString(25).trim();
			      v_kms=crs.getString(26).trim();
			      proteccion=crs.getString(27).trim();
			      
			      Log.d("DBLista_descripcionclick", crs.getString(27).trim());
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
			      vop=versioninspeccion.toString().trim();
			      JSONObject json=userFunction.insertarInspeccion(d_dano,d_Vin, d_recibidode,d_recibidoen,d_descripcion,d_gravedad,d_impacto,d_observaciones,d_usuario,sinmanual,sinllaves,sincontrol,sucio,medida,combustible,kms,sinmanualgarantia,d_id,android_id,vop,empa,c3,zonas,origen,responsable,"","","",proteccion);
			      
			
	    	      // isNull is true when the "envio" key is absent or JSON null, which is treated
	    	      // as no server connection.
	    	      if(json.isNull(msg_alerta))
	    	      { 
	    	    	 
	    	    	db.actualizaErrActinspeccion2(d_serial.toString().trim(), "Error de envio de informacion :: ( No tiene conexion con Servidor )");
	      			listaErrores.add("Inspeccion Enviada"+d_Vin.toString().trim()+" Error de envio de informacion :: ( No tiene conexion con Servidor ) ");
	      			
	    	      }
	    	      else
	    	      {
	    	    	  	Log.d("click resultado envio confirmacion ", json.getString(msg_alerta).toString().trim());
	    	    	  	
	    	    		// Only the exact reply "SI" counts as accepted; any other value records
	    	    		// the same connection error and leaves the row unsent.
	    	    		if (!json.getString(msg_alerta).toString().trim().equals("SI")){
		    	    	  	db.actualizaErrActinspeccion2(d_serial.toString().trim(), "Error de envio de informacion :: ( No tiene conexion con Servidor )");
		    	      	  	listaErrores.add(msg_verificacion+d_Vin.toString().trim()+"  Error de envio de informacion :: ( No tiene conexion con Servidor ) ");
		    	    	}
	    	      		else
	    	      		{
	    	      			
	    	      			db.addlog("Envio a INSPMOTOS inspeccion click", d_usuario.toString(), d_Vin.toString().trim());
	    	        
				      		// actInspeccion2 marks the row sent; the log row before it records the
				      		// upload under the inspection's own user.
				      		db.actInspeccion2(d_serial.toString().trim()); 
				              listaErrores.add(msg_verificacion+d_Vin.toString().trim()+" Envio OK ");
	    	      		}
	    	      }
			   } catch (JSONException e) {
				  
				   // A reply whose fields cannot be read stores the exception message on the row
				   // and in the log.
				   Log.d("click error por json "+d_serial, e.getMessage());
					   	db.actualizaErrActinspeccion2(d_serial.toString().trim(), "Error de envio de informacion :1: ( "+e.getMessage().toString().trim()+")");
					  	listaErrores.add(msg_verificacion+d_Vin.toString().trim()+"  Error de envio de informacion :1: ( "+e.getMessage().toString().trim()+") ");
					  	db.addlog("Error de envio de informacion ( "+e.getMessage().toString().trim()+")", getIntent().getSerializableExtra("LOGINUSER").toString(), msg_log);
					  			
			   } catch (Exception e) {
			  	// Other exceptions may carry no message, so a fixed fallback text is logged in
			  	// that case; the row gets a generic communication error.
			  	String errorMessage;
			  	if (e.getMessage() == null) {
			  	    errorMessage ="Message is empty";
			  	} else {
			  		errorMessage = e.getMessage();
			  	}
			  	Log.e("Message: click", errorMessage);
				Log.e("Message: click", errorMessage);
			  	Log.d("click error por exepcion 2 "+d_serial, errorMessage);
			  	db.actualizaErrActinspeccion2(d_serial.toString().trim(), "Error de envio de informacion :2: ( Error de comunicacion )");
			  	listaErrores.add(msg_verificacion+d_Vin.toString().trim()+"  Error de comunicacion :2:  ");
			  	db.addlog("Error en la comunicacion ", getIntent().getSerializableExtra("LOGINUSER").toString(), msg_log);
			  }
		
			  } while(crs.moveToNext()); 
			  } 
		
	crs.close();
	}
//Inicia el envio de datos de las inspeccionesimagenes no enviadas.
private void tareaLarga2()
{
	// Uploads pending photos and then the pending photo counts. Each image uses its own FTP
	// session, and the server is told about the image only after storeFile succeeds. Rows that
	// fail keep an error text and are sent again on a later run.
	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	Calendar calendari = Calendar.getInstance();
	listaErrores.add("Conectando... "+sf.format(calendari.getTime()));	
	Log.d("click in 9 tarealarga", "Conectando");
	String android_id = Secure.getString(getContentResolver(),
			Secure.ANDROID_ID); 

	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	UserFunctions userFunction = new UserFunctions();
	Cursor cr2 = db.traerInspeccionesimagenes();
 if (cr2.moveToFirst()) 
 {
	   do  
	   {
		   	// Columns: 0 relative path, 1 VIN, 2 user, 3 vehicle id, 4 location.
		   	String vin=cr2.getString(1).trim();
	    	String imageenviar=cr2.getString(0).trim();
	    	String usuario=cr2.getString(2).trim();
			String idvin=cr2.getString(3).trim();
		   	String ubicacion=cr2.getString(4).trim();
		   	FTPClient ftpClient = new FTPClient();
		   	BufferedInputStream buffIn=null;
	    	   try 
	    	   {
	    					ftpClient.connect(InetAddress.getByName("ftp.host.example"));
	    					ftpClient.login("FTP_USER", "FTP_PASSWORD");
	   
	 
	    					System.out.println("status :: " + ftpClient.getStatus());
	 
	    					ftpClient.changeWorkingDirectory("/");
	    					// Binary mode transfers the JPEG bytes unchanged; the default ASCII
	    					// mode can alter line-ending bytes.
	    					ftpClient.setFileType(ftpClient.BINARY_FILE_TYPE);
	    					// The stored path such as "/KEY_HASH.JPG" becomes
	    					// "/mnt/sdcard/KEY_HASH.JPG" on the device.
	    					String arxiu="/mnt/sdcard" + imageenviar.trim();
	    					Log.d("imagen",arxiu);
	    					  buffIn=new BufferedInputStream(new FileInputStream(arxiu));
	    	

	    					// Passive mode is set before storeFile, so the client opens the data
	    					// connection itself.
	    					ftpClient.enterLocalPassiveMode();
	    					// The remote name drops the leading '/', so "/KEY_HASH.JPG" is stored
	    					// as "KEY_HASH.JPG" in the root set above.
	    					boolean result = ftpClient.storeFile(imageenviar.trim().substring(1).trim(), buffIn);
	    					buffIn.close();
	    					ftpClient.logout();
	    					ftpClient.disconnect();
	    					if(result){
	   				 
	    						// Registers the uploaded file under the same slash-less name, with
	    						// the type "Cargue" and the row's location.
	    						JSONObject json_im1=userFunction.insertarImagenInspeccion(vin, imageenviar.trim().substring(1).trim(),usuario,android_id,idvin,"Cargue",ubicacion.toString().trim());
	    						String envio=json_im1.optString("envio").toString();
	    						Log.d("JSON img insp 90 click", envio.toString());
	    						if(json_im1.isNull("envio"))
	    						{
	    							db.actualizaErrActimagen(vin.toString().trim(), imageenviar.trim(), "Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
	    							listaErrores.add("Envio imagen :"+vin.toString().trim()+"Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
	    						}
	    						else{
	    							Log.d("click resultado envio imagen "+arxiu, json_im1.getString("envio").toString().trim());
	    							if(!json_im1.getString("envio").toString().trim().equals("SI")) 
	    			   				{
	    								db.actualizaErrActimagen(vin.toString().trim(), imageenviar.trim(), " ( No tiene conexion con Servidor 1 )");
	    								listaErrores.add("Envio imagen :"+vin.toString().trim()+" ( No tiene conexion con Servidor 1 )");
	    			   				}
	    							else 
	    							{
	    								listaErrores.add("Envio imagen :"+vin.toString().trim()+"  Envio OK )");
	    								// Only an "SI" reply marks the image sent; the other
	    								// outcomes store an error text on the row.
	    								db.actInspeccionimagen(vin.trim(), imageenviar.trim()); 
	    							}
	    						}
	    					}
	    					else{
	  							 // storeFile returned false, so the image is not registered, and
	  							 // this error text is stored.
	  							 db.actualizaErrActimagen(vin.toString().trim(), imageenviar.trim(), " ( No tiene conexion con Servidor FTP: ftp.host.example )");
							
	    								  listaErrores.add("Envio imagen :"+vin.toString().trim()+" ( No tiene conexion con Servidor FTP: ftp.host.example )");
	    					}
	    	   }catch (IOException e) {
	    		   // The nested tries keep a failure in close or disconnect from replacing the
	    		   // original IOException.
	    		   try { if (buffIn != null) buffIn.close(); } catch (IOException e2) { }
	    		   try { if (ftpClient.isConnected()) ftpClient.disconnect(); } catch (IOException e2) { }
	    		   
	    		 Log.d("click error por java io ",e.getMessage());
				  
							  listaErrores.add("Envio imagen :"+vin.toString().trim()+" "+e.getMessage().toString().trim());
							  db.actualizaErrActimagen(vin.toString().trim(), imageenviar.trim(), " ( "+e.getMessage().toString().trim()+" )");
							  db.addlog("error ftp"+e.getMessage().toString(), getIntent().getSerializableExtra("LOGINUSER").toString(), vin.toString().trim());  		   
					
				} catch (JSONException e) {
				  
		
				   Log.d("click error por exepcion ",e.getMessage());
					
					  
							  listaErrores.add("Envio imagen :"+vin.toString().trim()+" "+e.getMessage().toString().trim());
		     				   db.actualizaErrActimagen(vin.toString().trim(), imageenviar.trim(), " ( "+e.getMessage().toString().trim()+" )");
							  db.addlog("error envio dato imagen "+e.getMessage().toString(), getIntent().getSerializableExtra("LOGINUSER").toString(), vin.toString().trim());
					
				    	 			      		   
	    	   }

	   } while(cr2.moveToNext()); 
 }
 cr2.close();
 Log.d("Envio info nro imagenes","aqui");
 // Second phase: the photo counts saved by generarIngreso, columns 0 VIN, 1 count, 2 vehicle id.
 Cursor cr3 = db.traerInspeccionesnroimagenes();

if (cr3.moveToFirst()) 
{
	   do  
	   {
		   	String vin=cr3.getString(0).trim();
	    	String nroimagenes=cr3.getString(1).trim();
	    	String idvin=cr3.getString(2).trim();
		   	Log.d("vin nro imagenes",vin);
		   	Log.d("nro imagenes",nroimagenes);
	    	   try 
	    	   {
	    					JSONObject json_nro = userFunction.insertarNroImagen(vin,nroimagenes.trim(),android_id,idvin);
	    							
	    							// optString returns "" for a missing key, so any reply other
	    							// than "SI" leaves the count pending for the next run without
	    							// throwing.
	    							if (json_nro.optString("envio").trim().equals("SI"))
		    							db.actInspeccionimagennro(vin.trim(), nroimagenes.trim());
	    							
}catch (Exception e) {
				// Any failure on one count is printed, and the loop moves on to the next row.
				e.printStackTrace();
				} 	     	   
	    	   
	   }while(cr3.moveToNext()); 
}  

 cr3.close();
}
/**
 * Hides the soft keyboard attached to v's window.
 */
private void quitarTeclado(View v) {
	//para ocultar el teclado
	InputMethodManager teclado = (InputMethodManager) 
	getSystemService(INPUT_METHOD_SERVICE);
	teclado.hideSoftInputFromWindow(v.getWindowToken(), 0);
}
/**
 * Runs on the Timer's thread and starts a new inspection-upload task on each firing, replacing the
 * reference in tarea1.
 */
class MyTimerTask extends TimerTask {
	@Override
	public void run() 
		{
			tarea1 = new MiTareaAsincrona();
			tarea1.execute();   
		}
	
}
/**
 * Same pattern for image uploads, replacing tarea2 on each firing.
 */
class MyTimerTask2 extends TimerTask {
	@Override
	public void run() 
		{
		tarea2 = new MiTareaAsincrona2();
			tarea2.execute();   
		}
	
}
/**
 * Moves tareaLarga off the UI thread. onPostExecute runs on the UI thread and clears listaErrores,
 * the same list the image task uses.
 */
private class MiTareaAsincrona extends AsyncTask<Void, Integer, Boolean> 
{
//Ejecutado antes del doInBackground
@Override
protected void onPreExecute() 
{
}
/* 
 * Envia en segundo plano las inspecciones pendientes
 */ 
@Override
protected Boolean doInBackground(Void... params) 
{
Log.d("click ingreso a tarealarga","1");
 tareaLarga();
 return true;
}
@Override
protected void onProgressUpdate(Integer... values) 
{
}
/* 
* Handler que recibe el resultado del doInBackgroud
* @see android.os.AsyncTask#onPostExecute(java.lang.Object)
*/ 

@Override
protected void onPostExecute(Boolean result) 
{
	// Clears the whole shared log, including entries the image task may have added during an
	// overlapping run.
	listaErrores.clear();
}
/* 
* Se ejecuta si la tarea se cancela
* (es decir se llama al método cancel() de la tarea) 
*/ 
@Override
protected void onCancelled() 
{

}

}
/**
 * Runs tareaLarga2 in the background; its onPostExecute also clears the shared listaErrores.
 */
private class MiTareaAsincrona2 extends AsyncTask<Void, Integer, Boolean> 
{
//Ejecutado antes del doInBackground
@Override
protected void onPreExecute() 
{
}
/* 
 * Envia en segundo plano las imagenes pendientes
*/ 
@Override
protected Boolean doInBackground(Void... params) 
{
Log.d("click ingreso a tarealarga","1");
tareaLarga2();
return true;
}
@Override
protected void onProgressUpdate(Integer... values) 
{
}
/* 
* Handler que recibe el resultado del doInBackgroud
* @see android.os.AsyncTask#onPostExecute(java.lang.Object)
*/ 

@Override
protected void onPostExecute(Boolean result) 
{
listaErrores.clear();
}
/* 
* Se ejecuta si la tarea se cancela
* (es decir se llama al método cancel() de la tarea) 
*/ 
@Override
protected void onCancelled() 
{

}

}

/**
 * Fetches VIN suggestions in the background. Spaces become '+', a server lookup is made only for
 * text longer than 16 characters, and each "XXcXX"-separated record becomes one suggestion.
 */
class getJson extends AsyncTask<String, String, String>{

	
		@Override
		protected String doInBackground(String... key){
			String newText= key[0];
			
        	newText=newText.trim();
			newText=newText.replace(" ", "+");
			try{	   

	         	// For 16 characters or fewer, and on any failure, suggest keeps its previous list,
	         	// which is then shown again.
	         	if(newText.trim().length()>16)
		     	{
	         		UserFunctions userFunction = new UserFunctions();
	    			JSONObject json=userFunction.buscarvin_salida(newText);
					DatabaseHandler db2 = new DatabaseHandler(getApplicationContext());

	    			JSONObject json_vines = json.getJSONObject("vin");
	    			 List<String> encontrados = new ArrayList<String>();
	    			// The loop runs once per key of the "vin" object and reads the same "vin"
	    			// string each time.
	    			for(int i=0; i < json_vines.length(); i++) {
	    			String vines = json_vines.optString("vin").toString();
		    		String[] separated = vines.split("XXcXX");
		    		for (int a=0; a<separated.length;a++){
		    			String SuggestKey = separated[a].toString();
		    			encontrados.add(SuggestKey);
		    		}
	    			}
	    			suggest = encontrados;
		     	}
		     }catch(Exception e){
		    	 Log.w("Error",e.getMessage()); //will print real error to logs
		     }
			// The captured list is final so the Runnable can use it. The adapter must be created
			// and attached on the UI thread, because views cannot be touched from doInBackground.
			final List<String> datos = suggest;
			runOnUiThread(new Runnable() {
				public void run() {
					aAdapter = new ArrayAdapter<String>(getApplicationContext(),
					R.layout.item, datos);
					autoComplete.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
				}
			});
			return null;
		}
	
	}

}
