/*
 * Runs a motorcycle intake-inspection screen: a code scanned into the codconductor field is looked
 * up on the server, the inspector answers whether there is damage, and each answer, damage entry,
 * photo and final photo count is written to the local DatabaseHandler store. A Timer started in
 * onCreate fires 12 seconds after creation and then every 60 seconds, running MiTareaAsincrona.
 * That task pushes pending inspections, uploads pending photos over FTP and registers them, then
 * sends photo counts. The listeners share the v_* spinner selections, nrofoto and the photo file
 * names name/name2, so photos must be taken after a code is scanned and before generarIngreso
 * resets the form.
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the whole inspection flow; most listeners look widgets up again with
 * findViewById, so the layout ids, more than the fields, are what ties the steps together.
 */
public class ingresos_einspeccionmotos extends Activity {
	final static String [] DESCRIPCION = new String[] { "Afghanistan", "Albania", "Algeria", "American Samoa", "Andorra", "Angola", "Anguilla", "Antarctica", 
														"Antigua and Barbuda", "Argentina", "Armenia", "Aruba", "Australia", "Austria", "Azerbaijan", 
														"Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium", "Belize", "Benin", "Bermuda", "Bhutan", "Bolivia" };
	public ArrayAdapter<String> aAdapter;
	public AutoCompleteTextView autoComplete;
    public List <String> suggest;
    public boolean watch = true ;
	private ListView lvItem;
    private ArrayAdapter<String> itemAdapter;
    private ArrayList<String> itemArrey;
    DbAdapter db;
    /**
     * Version string passed as an argument with every inspection row uploaded by tareaLarga.
     */
    String versioninspeccion = "2.1.8";
	ImageButton btn00Action;
	ImageButton btn01Action;
	public String data;
	public EditText vinSalida,dano;
	public EditText RecibidoDe,RecibidoEn,Observaciones,Vin ;
    /**
     * Each v_* field holds the last item reported by one spinner listener set up in
     * rellenarListViewdescripciones; nothing else assigns them, so they stay null until that
     * spinner reports a selection, and the save paths that call toString on them depend on that
     * having happened.
     */
    String v_descripcion, v_gravedad,v_impacto,textmida;
    String v_medidas,v_combustible,v_kms;
    String v_origen, v_responsable,v_existe,v_zonas;
	/**
	 * Set to the first field of an autocomplete suggestion when one is picked, and cleared when
	 * btnGrabar leaves the screen.
	 */
	String vin="";
    CheckBox sinmanual,sinmanualgarantia,sincontroles,confirmo,confirmo2,sinllaves,sucio,empa,c3;
	Button btnGrabar,btnLimpiar, btnaddotro,imprime;
	Button generarIngreso;
	TextView nrofotos,out;
	/**
	 * Request codes given to startActivityForResult; onActivityResult compares against them to
	 * tell a camera capture from a gallery pick.
	 */
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 2;
    /**
     * Photos saved for the current code: raised by one for each camera capture that comes back
     * with no result Intent, stored by generarIngreso with addnroimagenes, then reset to 0 there.
     */
    private int nrofoto=0;
    private BluetoothAdapter btAdapter = null;
    private BluetoothSocket btSocket = null;
    private OutputStream outStream = null;
    private static final int REQUEST_ENABLE_BT = 1;
    // UUID de puerto serie
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static String address = "00:1D:DF:87:12:AF";
    /**
     * Maps a checkbox to the "SI"/"NO" text stored in the inspection row: checked gives "SI",
     * anything else "NO".
     */
    public static String verificacheck(CheckBox combo) {
    	String valor = "NO";
		if (combo.isChecked()) {
			valor = "SI";
		}
		return valor;
	};
    
	/**
	 * Hex MD5 of the string's bytes in the platform default charset, always 32 lowercase
	 * characters; used only to build unique photo file names from the current time in
	 * milliseconds.
	 */
	public static String getMD5(String input)
	{
		try 
		{
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        byte[] messageDigest = md.digest(input.getBytes());
	        // Signum 1 makes the digest read as a non-negative number, so toString(16) never adds
	        // a minus sign, but it drops leading zero digits: a digest whose first byte is 0x0a
	        // yields 31 hex characters, and the loop below restores the missing "0".
	        BigInteger number = new BigInteger(1,messageDigest);
	        String hashtext = number.toString(16);    
	        // Now we need to zero pad it if you actually want the full 32 chars.
	        while (hashtext.length() < 32) 
	        {
	            hashtext = "0" + hashtext;
	        }
	        return hashtext;
	    }
	    catch (NoSuchAlgorithmException e) 
		{
	        // MD5 is a required JDK algorithm, so this wrap into an unchecked exception only
	        // matters on a runtime lacking it.
	        throw new RuntimeException(e);
	    }
	};
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.tab_ingreoseinspeccion2);
		Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
		Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
		// The timer lives for the whole activity; onDestroy is the only place it is cancelled.
		_tiempo = new Timer();
		Toast toast=Toast.makeText(this, "Servicio creado ...", Toast.LENGTH_LONG);
		toast.show();
		// Each tick of the timer builds a new MiTareaAsincrona and stores it in tarea1, so a slow
		// upload can overlap with the next tick's task.
		_tiempo.scheduleAtFixedRate(new MyTimerTask(),12*1000,60*1000);

		btn00Action = (ImageButton)findViewById(R.id.ImageButton00);	
		vinSalida = (EditText) findViewById(R.id.codconductor);
		// dano is bound to the same view as vinSalida, so the text passed as the damage argument
		// to addInspeccion is always whatever code is currently in that field.
		dano = (EditText) findViewById(R.id.codconductor);
        lvItem = (ListView) findViewById(R.id.listaContenido);
        itemArrey = new ArrayList<String>();
        itemArrey.clear();
        itemAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, itemArrey);
        lvItem.setAdapter(itemAdapter);
        Log.d("paso", "paso0");
        Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
        Button btnSi = (Button) findViewById(R.id.btn_si);
        Button btnNo = (Button) findViewById(R.id.btn_no);
        Button btnGrabar = (Button) findViewById(R.id.btnGrabar);
        Button generarIngreso = (Button) findViewById(R.id.generarIngreso);
        TextView num = (TextView) findViewById(R.id.nrofotos);
        // The on-screen photo counter and nrofoto start at zero for each new screen.
        num.setText("0");
        nrofoto=0;
        Log.d("paso", "paso1");
        // btnAdicionar stays hidden until confirmo is checked; confirmo itself is only shown by
        // the description spinner once a code longer than 5 characters is present.
        btnAdicionar.setVisibility(View.INVISIBLE);   
        Vin = (EditText) findViewById(R.id.autoCompleteTextView1);
        RecibidoDe = (EditText)findViewById(R.id.EditText02); 
        RecibidoEn = (EditText)findViewById(R.id.EditText03); 
        Observaciones = (EditText)findViewById(R.id.txtObservacion);
        final EditText inspeccion = (EditText)findViewById(R.id.inspeccion);
        confirmo = (CheckBox) findViewById(R.id.confirmo);
        confirmo2 = (CheckBox) findViewById(R.id.confirmo2);
        sinmanual = (CheckBox) findViewById(R.id.sinmanuales);
        sinmanualgarantia = (CheckBox) findViewById(R.id.sinmanualesgarantia);
        sinllaves = (CheckBox) findViewById(R.id.sinllaves);
        sincontroles = (CheckBox) findViewById(R.id.sincontroles);
        sucio = (CheckBox) findViewById(R.id.sucio);
        empa = (CheckBox) findViewById(R.id.empa);
        c3 = (CheckBox) findViewById(R.id.C3);
        final Button btnaddotro = (Button) findViewById(R.id.btnaddotro);
        final Button btnVerifica = (Button) findViewById(R.id.btn_verificaenvio);
        // The verify button is only revealed by a lookup whose status field is "2"; confirmo2 is
        // only revealed by lookups in the final else branch.
        btnVerifica.setVisibility(View.INVISIBLE);
        confirmo2.setVisibility(View.INVISIBLE);
		confirmo2.setChecked(false);
        // Logs the visit, then opens verificacion_vines_confirmados_motos with the user and the
        // scanned code as "remesa" and closes this screen. Like every listener here that reads
        // LOGINUSER, it needs the launching Intent to carry that extra, since toString is called
        // on it directly.
        btnVerifica.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Log.d("Button", "Envio a firma");
				DatabaseHandler db2 = new DatabaseHandler(getApplicationContext());	
				db2.addlog("Ingresa a verificar datos inspeccion motos ", getIntent().getSerializableExtra("LOGINUSER").toString(), vinSalida.getText().toString().trim());
				Intent t = new Intent(getApplicationContext(), verificacion_vines_confirmados_motos.class);
				
				t.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
				t.putExtra("remesa", vinSalida.getText().toString().trim());
				startActivity(t);
				finish();
			}
		});
        // Checking confirmo2 asks the inspector whether the vehicle has damage: it shows the Si/No
        // buttons, clears the notes and locks the code field so the code cannot change
        // mid-inspection; unchecking hides the buttons and unlocks the field.
        confirmo2.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
				if (isChecked) {
					
					ltieneaverias.setVisibility(View.VISIBLE);
					btnSi.setVisibility(View.VISIBLE);
        	        btnNo.setVisibility(View.VISIBLE);
        	        Observaciones.setText("");
        	        vinSalida.setEnabled(false);
					
				} else {
					
					// In the unchecked branch the question label still stays visible; only the
					// buttons are hidden.
					ltieneaverias.setVisibility(View.VISIBLE);
					btnSi.setVisibility(View.INVISIBLE);
        	        btnNo.setVisibility(View.INVISIBLE);
        	        vinSalida.setEnabled(true);
				}
			}  		
        });
        // confirmo is the gate for saving a damage entry: btnAdicionar is shown only while it is
        // checked.
        confirmo.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					btnAdicionar.setVisibility(View.VISIBLE);
				} else {					
					btnAdicionar.setVisibility(View.INVISIBLE);    				
				}
			}  		
        });
        // Final aliases let the anonymous listeners below reach these buttons and the inspeccion
        // field.
        final Button btnaddotro1 = btnaddotro,generarIngreso1=generarIngreso;
        final EditText inspeccion1=inspeccion;
        
        // Closes out the current vehicle: stores the photo count, warns when a damaged inspection
        // has no photos, hides and clears the whole form, starts an upload immediately and readies
        // the code field for the next scan.
        generarIngreso1.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				generarIngreso.setVisibility(View.INVISIBLE);
				TextView idvin = (TextView) findViewById(R.id.idvin);
				TextView patioprod = (TextView) findViewById(R.id.patioprod);
				// Codes read at 18 characters lose their first character, e.g.
				// "X12345678901234567" becomes "12345678901234567"; any other length is used as
				// typed. The same rule is repeated wherever the code is stored.
				Integer textlength = vinSalida.getText().length();
				String vinbus="";
				if (textlength.equals(18)){
				    vinbus = vinSalida.getText().toString().substring(1, 18);	
				} else {
			          vinbus = vinSalida.getText().toString();
				}
				TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
				TextView  patioaingresar = (TextView) findViewById(R.id.patioaingresar);	
		        confirmo2.setVisibility(View.INVISIBLE);
				confirmo2.setChecked(false);
				btnSi.setVisibility(View.INVISIBLE);
				btnNo.setVisibility(View.INVISIBLE);	
				TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
		        ltieneaverias.setVisibility(View.INVISIBLE);
				ListView listaAverias = (ListView) findViewById(R.id.listaContenido);
				TextView  l1 = (TextView) findViewById(R.id.l1);
				TextView  l2 = (TextView) findViewById(R.id.l2);
				TextView  l3 = (TextView) findViewById(R.id.l3);
				TextView  l4 = (TextView) findViewById(R.id.l4);
				TextView  l5 = (TextView) findViewById(R.id.l5);
				TextView  l6 = (TextView) findViewById(R.id.l6);
				TextView  l7 = (TextView) findViewById(R.id.l7);
				TextView  l8 = (TextView) findViewById(R.id.l8);
				l3.setVisibility(View.INVISIBLE); l4.setVisibility(View.INVISIBLE);l6.setVisibility(View.INVISIBLE);l7.setVisibility(View.INVISIBLE);l8.setVisibility(View.INVISIBLE);Observaciones.setVisibility(View.INVISIBLE);
				listaAverias.setVisibility(View.INVISIBLE);
                empa.setChecked(false);c3.setChecked(false);sucio.setChecked(false);sincontroles.setChecked(false);sinmanual.setChecked(false);
                sinmanualgarantia.setChecked(false);sinllaves.setChecked(false);
                patioprod.setText("");
                Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
		        Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
				Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
				Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
				Spinner combustible = (Spinner) findViewById(R.id.Spinner04);
				Spinner kms = (Spinner) findViewById(R.id.Spinner05);
				Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
				Spinner origen = (Spinner) findViewById(R.id.Spinner07);
				Spinner responsable = (Spinner) findViewById(R.id.Spinner08);
				origen.setVisibility(View.INVISIBLE);responsable.setVisibility(View.INVISIBLE);zonas.setVisibility(View.INVISIBLE);medidas.setVisibility(View.INVISIBLE);descripciones.setVisibility(View.INVISIBLE);gravedad.setVisibility(View.INVISIBLE);impacto.setVisibility(View.INVISIBLE);
		        ltieneaverias.setVisibility(View.INVISIBLE);
		        itemAdapter.clear();
	            itemAdapter.notifyDataSetChanged();		        
	            DatabaseHandler db2 = new DatabaseHandler(getApplicationContext());
	            // Records how many photos were taken for this code and its idvin; the upload task
	            // later sends these counts with insertarNroImagen.
	            db2.addnroimagenes(vinbus.toString().trim(),Integer.toString(nrofoto),idvin.getText().toString().trim());
				Toast toast1 = Toast.makeText(getApplicationContext(),
				        "Numero de Fotos :: " +Integer.toString(nrofoto), Toast.LENGTH_LONG);
				toast1.show();
				
				
				// Integer.toString(nrofoto).equals("0") is simply nrofoto == 0; inspeccion holds
				// "SI" only after btnSi was pressed for this vehicle.
				if ((inspeccion1.getText().toString().equals("SI")) && (Integer.toString(nrofoto).equals("0"))  ){
					AlertDialog.Builder b = new AlertDialog.Builder(ingresos_einspeccionmotos.this);
					b.setTitle("Vin Inspeccionado ");
					b.setMessage("En la inspeccion no se tomaron fotos ");
					b.setPositiveButton("Volver", null);
					b.show();	
					// Besides the dialog, a server message with type "3" flags the code for manual
					// update, using the trimmed code as typed, before the 18-character trim.
					UserFunctions userFunction = new UserFunctions();
					userFunction.enviar_mensaje(vinSalida.getText().toString().trim(),"Para actualizar manualmente en preingreso","sin Dato"
							, getIntent().getSerializableExtra("LOGINUSER").toString(),"3");
					
				}
				modeloReferencia.setText("");
		        patioaingresar.setText("");
		        idvin.setText("");
		        TextView statusVin = (TextView) findViewById(R.id.statusVin);
		        statusVin.setText("");
		        
				// Hiding the photo and add-another buttons means a new code must go through
				// confirmo2 and Si/No again before more photos or damage entries can be added.
				btn00Action.setVisibility(View.INVISIBLE);
		        btnaddotro1.setVisibility(View.INVISIBLE);
		        // Removes the thumbnails added by onActivityResult for the finished vehicle.
		        LinearLayout vf = (LinearLayout)findViewById(R.id.ventanafotos);
		        vf.clearChildFocus(v);
		        vf.clearFocus();
		        vf.removeAllViews();
		        // Starts an upload right away instead of waiting for the next timer tick; tarea1
		        // is replaced by this new task.
		        tarea1 = new MiTareaAsincrona();
		        tarea1.execute();
		        vinSalida.setEnabled(true);
		        vinSalida.clearFocus();
		        vinSalida.setFocusable(true);
		        vinSalida.requestFocus();
		        // Setting "0" and selecting it lets the next scan overwrite the field; the change
		        // also re-runs the TextWatcher, which hides confirmo2 but does not search because
		        // the text does not end in a newline.
		        vinSalida.setText("0");
		        vinSalida.selectAll();
		        // Resetting after addnroimagenes keeps the stored count tied to the vehicle just
		        // closed.
		        nrofoto=0;
			}
		});
        // "Add another" listener: reopens the damage subset of the form (description, severity,
        // measures and zones spinners, their labels and the notes) for one more damage entry, and
        // hides the finish and photo buttons until it is saved.
        View.OnClickListener o=new View.OnClickListener(){
			public void onClick(View v) {
                generarIngreso1.setVisibility(View.INVISIBLE);
                btnaddotro1.setVisibility(View.INVISIBLE);
                confirmo2.setVisibility(View.INVISIBLE);
		        confirmo2.setChecked(false);
				btnSi.setVisibility(View.INVISIBLE);
				btnNo.setVisibility(View.INVISIBLE);
				btn00Action.setVisibility(View.INVISIBLE);
				v_existe="NO";
                   descripciones.setVisibility(View.VISIBLE); gravedad.setVisibility(View.VISIBLE);
                   TextView  l1 = (TextView) findViewById(R.id.l1);
     				TextView  l2 = (TextView) findViewById(R.id.l2);
     				TextView  l3 = (TextView) findViewById(R.id.l3);
     				TextView  l4 = (TextView) findViewById(R.id.l4);
     				TextView  l5 = (TextView) findViewById(R.id.l5);
     				TextView  l6 = (TextView) findViewById(R.id.l6);
     				TextView  l7 = (TextView) findViewById(R.id.l7);
     				TextView  l8 = (TextView) findViewById(R.id.l8);
     				l3.setVisibility(View.VISIBLE); l4.setVisibility(View.VISIBLE);l6.setVisibility(View.VISIBLE);l7.setVisibility(View.VISIBLE);l8.setVisibility(View.VISIBLE);Observaciones.setVisibility(View.VISIBLE);
     				
        			Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
        			Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
        			Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
        			Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
        			zonas.setVisibility(View.VISIBLE);medidas.setVisibility(View.VISIBLE);descripciones.setVisibility(View.VISIBLE);gravedad.setVisibility(View.VISIBLE);

				}
        };
        // Another alias so later listeners, such as btnAdicionar's, can show the add-another
        // button again.
        final Button btnaddotro2 = btnaddotro1;
        btnaddotro2.setOnClickListener(o);
        final EditText inspeccion2=inspeccion1; 
        // "Yes, it has damage": reveals the full damage and accessories form, including fuel,
        // kilometres, origin and responsible spinners, and marks the inspection as damaged.
        btnSi.setOnClickListener(new View.OnClickListener() {
             public void onClick(View view) {

				confirmo2.setVisibility(View.INVISIBLE);
		        confirmo2.setChecked(false);
				btnSi.setVisibility(View.INVISIBLE);
				btnNo.setVisibility(View.INVISIBLE);	
				TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
		        ltieneaverias.setVisibility(View.INVISIBLE);
				ListView listaAverias = (ListView) findViewById(R.id.listaContenido);
				TextView  l1 = (TextView) findViewById(R.id.l1);
				TextView  l2 = (TextView) findViewById(R.id.l2);
				TextView  l3 = (TextView) findViewById(R.id.l3);
				TextView  l4 = (TextView) findViewById(R.id.l4);
				TextView  l5 = (TextView) findViewById(R.id.l5);
				TextView  l6 = (TextView) findViewById(R.id.l6);
				TextView  l7 = (TextView) findViewById(R.id.l7);
				TextView  l8 = (TextView) findViewById(R.id.l8);
		        TextView lfaltantes = (TextView) findViewById(R.id.lfaltantes);

		        l3.setVisibility(View.VISIBLE); l4.setVisibility(View.VISIBLE);l6.setVisibility(View.VISIBLE);l7.setVisibility(View.VISIBLE);l8.setVisibility(View.VISIBLE);
		        lfaltantes.setVisibility(View.VISIBLE);lvItem.setVisibility(View.VISIBLE);RecibidoDe.setVisibility(View.VISIBLE);RecibidoEn.setVisibility(View.VISIBLE);Observaciones.setVisibility(View.VISIBLE);
		        sincontroles.setVisibility(View.VISIBLE);sinllaves.setVisibility(View.VISIBLE);sinmanual.setVisibility(View.VISIBLE);sinmanualgarantia.setVisibility(View.VISIBLE);
		        sucio.setVisibility(View.VISIBLE);empa.setVisibility(View.VISIBLE);c3.setVisibility(View.VISIBLE);
				
				Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
	 			Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
				Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
				Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
				Spinner combustible = (Spinner) findViewById(R.id.Spinner04);
				Spinner kms = (Spinner) findViewById(R.id.Spinner05);
				Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
				Spinner origen = (Spinner) findViewById(R.id.Spinner07);
				Spinner responsable = (Spinner) findViewById(R.id.Spinner08);
				kms.setVisibility(View.VISIBLE);medidas.setVisibility(View.VISIBLE);zonas.setVisibility(View.VISIBLE);origen.setVisibility(View.VISIBLE);responsable.setVisibility(View.VISIBLE);combustible.setVisibility(View.VISIBLE);
				descripciones.setVisibility(View.VISIBLE);gravedad.setVisibility(View.VISIBLE);impacto.setVisibility(View.VISIBLE);
		        ltieneaverias.setVisibility(View.INVISIBLE);
		        // This "SI" is what generarIngreso checks before warning about zero photos.
		        inspeccion2.setText("SI");

	        }
        });
        // "No damage": hides the damage form, saves a single inspection row straight away with
        // placeholder values, marks the inspection "NO" and shows the finish button.
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

				confirmo2.setVisibility(View.INVISIBLE);
		        confirmo2.setChecked(false);
				btnSi.setVisibility(View.INVISIBLE);
				btnNo.setVisibility(View.INVISIBLE);	
				TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
				ListView listaAverias = (ListView) findViewById(R.id.listaContenido);
		        ltieneaverias.setVisibility(View.INVISIBLE);
				TextView  l1 = (TextView) findViewById(R.id.l1);
				TextView  l2 = (TextView) findViewById(R.id.l2);
				TextView  l3 = (TextView) findViewById(R.id.l3);
				TextView  l4 = (TextView) findViewById(R.id.l4);
				TextView  l5 = (TextView) findViewById(R.id.l5);
				TextView  l6 = (TextView) findViewById(R.id.l6);
				TextView  l7 = (TextView) findViewById(R.id.l7);
				TextView  l8 = (TextView) findViewById(R.id.l8);
		        TextView lfaltantes = (TextView) findViewById(R.id.lfaltantes);
		        lfaltantes.setVisibility(View.INVISIBLE);lvItem.setVisibility(View.INVISIBLE);;l6.setVisibility(View.INVISIBLE);l7.setVisibility(View.INVISIBLE);l8.setVisibility(View.INVISIBLE);ltieneaverias.setVisibility(View.INVISIBLE);Observaciones.setVisibility(View.INVISIBLE);
				Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
	 			Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
				Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
				Spinner medidas = (Spinner) findViewById(R.id.Spinner03);				
				Spinner zonas = (Spinner) findViewById(R.id.Spinner06);		
				Spinner combustible = (Spinner) findViewById(R.id.Spinner04);
				Spinner kms = (Spinner) findViewById(R.id.Spinner05);
				Spinner origen = (Spinner) findViewById(R.id.Spinner07);
				Spinner responsable = (Spinner) findViewById(R.id.Spinner08);
				TextView idvin = (TextView) findViewById(R.id.idvin);
				zonas.setVisibility(View.INVISIBLE);medidas.setVisibility(View.INVISIBLE);descripciones.setVisibility(View.INVISIBLE);gravedad.setVisibility(View.INVISIBLE);impacto.setVisibility(View.INVISIBLE);
				generarIngreso1.setVisibility(View.VISIBLE);
				inspeccion2.setText("NO");
				// Same 18-character trim as in generarIngreso, so the row is keyed by the same
				// code as later photos and counts.
				Integer textlength = vinSalida.getText().length();
				String vinbus="";
				if (textlength.equals(18)){
					vinbus = vinSalida.getText().toString().substring(1, 18);	
				} else {
			          vinbus = vinSalida.getText().toString();
				}
				
				DatabaseHandler db2 = new DatabaseHandler(getApplicationContext());
				// "XX" fills description, severity and impact, and the note records that no damage
				// was found; fuel and kilometres come from v_combustible and v_kms, so those
				// spinners must have reported a selection or toString throws.
				db2.addInspeccion(dano.getText().toString(), vinbus.toString().trim(),idvin.getText().toString().trim(), RecibidoDe.getText().toString(),
				       RecibidoEn.getText().toString(),"XX","XX","XX",
				       "Inspeccion sin Averias encontradas",getIntent().getSerializableExtra("LOGINUSER").toString(),
  					   verificacheck(sinmanual),
 				       verificacheck(sinllaves),
 				       verificacheck(sincontroles),
 				       verificacheck(sucio),
 				       verificacheck(sinmanualgarantia),"",v_combustible.toString().trim(),v_kms.toString().trim(),verificacheck(empa),verificacheck(c3),"","","","","","NO","NO");
				Toast toast3=Toast.makeText(getApplicationContext(), "Se ha agregado inspeccion:" + v_descripcion, Toast.LENGTH_LONG);
				toast3.show();
				Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
				btnAdicionar.setVisibility(View.INVISIBLE);    				
				confirmo.setVisibility(View.INVISIBLE);
				confirmo.setChecked(false);
				generarIngreso1.setVisibility(View.VISIBLE);
				descripciones.setVisibility(View.INVISIBLE);
				gravedad.setVisibility(View.INVISIBLE);
				l3.setVisibility(View.INVISIBLE); l4.setVisibility(View.INVISIBLE);l6.setVisibility(View.INVISIBLE);l7.setVisibility(View.INVISIBLE);l8.setVisibility(View.INVISIBLE);Observaciones.setVisibility(View.INVISIBLE);
				origen.setVisibility(View.INVISIBLE);responsable.setVisibility(View.INVISIBLE);zonas.setVisibility(View.INVISIBLE);medidas.setVisibility(View.INVISIBLE);descripciones.setVisibility(View.INVISIBLE);gravedad.setVisibility(View.INVISIBLE);impacto.setVisibility(View.INVISIBLE);
		       }
        });
		// Saves one damage entry for the current code, lists it on screen, then hides the damage
		// form and offers photo, add-another and finish buttons.
		btnAdicionar.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Log.d("Button", "GrabarInspeccion");
				Log.d("GrabarDatos", vinSalida.getText().toString());	
				Log.d("GrabarDatos", RecibidoDe.getText().toString());	
				Log.d("GrabarDatos", RecibidoEn.getText().toString());	
				// These logs call toString on the spinner selections, so this listener requires
				// description, severity and impact to have been selected.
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
				Log.d("GrabarDatos", Observaciones.getText().toString());
				// Only the code field is checked here; empty spinner selections are not caught by
				// this test.
				if (vinSalida.getText().toString().trim().equals("")){
  					  Toast toast1 = Toast
							.makeText(
									getApplicationContext(),
									"Error: debe digitar todos los campos!!!",
									Toast.LENGTH_SHORT);
					  toast1.show();
					   return;
 				  }
				DatabaseHandler db2 = new DatabaseHandler(getApplicationContext());
				Integer textlength = vinSalida.getText().length();
				String vinbus="";
				if (textlength.equals(18)){
					vinbus = vinSalida.getText().toString().substring(1, 18);						
				} else {
			          vinbus = vinSalida.getText().toString();
				}
				TextView idvin = (TextView) findViewById(R.id.idvin);
				// Full damage row: description, severity, impact, notes, the accessory checkboxes
				// as SI/NO, measures, fuel, kms, zones, origin and responsible; v_responsable is
				// passed twice, in two separate argument positions.
				db2.addInspeccion(dano.getText().toString(), vinbus.toString().trim(),idvin.getText().toString().trim(), RecibidoDe.getText().toString(),
				       RecibidoEn.getText().toString(),v_descripcion.toString(),v_gravedad.toString(),v_impacto.toString(),
				       Observaciones.getText().toString().trim(),getIntent().getSerializableExtra("LOGINUSER").toString(),
  					   verificacheck(sinmanual),
 				       verificacheck(sinllaves),
 				       verificacheck(sincontroles),
 				       verificacheck(sucio),
 				       verificacheck(sinmanualgarantia),v_medidas.toString().trim(),v_combustible.toString().trim(),v_kms.toString().trim(),verificacheck(empa),verificacheck(c3),v_zonas.toString().trim(),
 				       v_origen.toString(),v_responsable.toString(),"","",v_responsable.toString(),
 				       "NO");
				Toast toast3=Toast.makeText(getApplicationContext(), "Se ha agregado inspeccion:" + v_descripcion, Toast.LENGTH_LONG);
				toast3.show();
				Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
				btnAdicionar.setVisibility(View.INVISIBLE);
				
				confirmo.setVisibility(View.INVISIBLE);
				confirmo.setChecked(false);
				generarIngreso1.setVisibility(View.VISIBLE);
				btn00Action.setVisibility(View.VISIBLE);
                // Inserting at index 0 keeps the newest damage description at the top of the
                // on-screen list.
                itemArrey.add( 0,v_descripcion.toString());
                itemAdapter.notifyDataSetChanged();
				btnAdicionar.setVisibility(View.INVISIBLE);
				
				confirmo.setVisibility(View.INVISIBLE);
				confirmo.setChecked(false);
				generarIngreso1.setVisibility(View.VISIBLE);
				// After a save, the inspector can add another damage, take photos or finish the
				// vehicle.
				btnaddotro2.setVisibility(View.VISIBLE); 
				btn00Action.setVisibility(View.VISIBLE);
				descripciones.setVisibility(View.INVISIBLE);
				gravedad.setVisibility(View.INVISIBLE);
				TextView  l1 = (TextView) findViewById(R.id.l1);
				TextView  l2 = (TextView) findViewById(R.id.l2);
				TextView  l3 = (TextView) findViewById(R.id.l3);
				TextView  l4 = (TextView) findViewById(R.id.l4);
				TextView  l5 = (TextView) findViewById(R.id.l5);
				TextView  l6 = (TextView) findViewById(R.id.l6);
				TextView  l7 = (TextView) findViewById(R.id.l7);
				TextView  l8 = (TextView) findViewById(R.id.l8);
				l3.setVisibility(View.INVISIBLE); l4.setVisibility(View.INVISIBLE);l6.setVisibility(View.INVISIBLE);l7.setVisibility(View.INVISIBLE);l8.setVisibility(View.INVISIBLE);Observaciones.setVisibility(View.INVISIBLE);
				Spinner descripciones2 = (Spinner) findViewById(R.id.spinner1);
	 			Spinner gravedad2 = (Spinner) findViewById(R.id.Spinner01);
				Spinner impacto2 = (Spinner) findViewById(R.id.Spinner02);
				Spinner medidas2 = (Spinner) findViewById(R.id.Spinner03);				
				Spinner zonas2 = (Spinner) findViewById(R.id.Spinner06);				
				Spinner origen2 = (Spinner) findViewById(R.id.Spinner07);
				Spinner responsable2 = (Spinner) findViewById(R.id.Spinner08);
				origen2.setVisibility(View.INVISIBLE);responsable2.setVisibility(View.INVISIBLE);zonas2.setVisibility(View.INVISIBLE);medidas2.setVisibility(View.INVISIBLE);descripciones2.setVisibility(View.INVISIBLE);gravedad2.setVisibility(View.INVISIBLE);impacto2.setVisibility(View.INVISIBLE);
				ListView list = (ListView)findViewById(R.id.listaContenido);
	            db2.getDatos_inspeccion(vinSalida.getText().toString());
				}   
        });
        // Opens the damage viewer visoraverias and closes this screen; the resets after finish
        // still run on this instance before it is destroyed. Any exception in the block is
        // reported only as a toast.
        btnGrabar.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				try {
			 	    	Log.d("Button", "Visorde Inspecciones");
					    Intent j = new Intent(getApplicationContext(), visoraverias.class);
					    j.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
						startActivity(j);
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
				        
				} catch (Exception ex) {
					   Toast toast3=Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas " ,Toast.LENGTH_LONG);
					   toast3.show();

				}
			}
		});
        // Spinner adapters and their selection listeners must be set up before the form is used,
        // since the save paths read the v_* fields they fill.
        rellenarListViewdescripciones();
        suggest = new ArrayList<String>();
    	autoComplete= (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);

        // Re-fetches the same codconductor view; vinSalida already points to it.
        vinSalida = (EditText) findViewById(R.id.codconductor);
		autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		  public void onItemClick( AdapterView<?> arg0, View arg1, int arg2, long arg3 )
		  {
  			  // Suggestions have the form "code ; patio ; model ; reference ; status", e.g. "ABC ;
  			  // P1 ; M ; R ; S" gives code ABC, patio P1, model "M - R" and status S; fewer than
  			  // five parts throws an index error.
  			  String[] separated = arg0.getItemAtPosition(arg2).toString().split(" ; ");
			  autoComplete.toString();
			  Toast toast1 = Toast
				.makeText(
						getApplicationContext(),
						"Ha seleccionado : " +arg0.getItemAtPosition(arg2).toString(),
						Toast.LENGTH_SHORT);
			  toast1.show();
		      autoComplete.setText(separated[0].toString().trim());    
		      TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
			  TextView  patioaingresar = (TextView) findViewById(R.id.patioaingresar);

		      modeloReferencia.setText(separated[2].toString().trim() + " - "+separated[3].toString().trim());  
		      patioaingresar.setText(separated[1].toString().trim());
		      TextView statusVin = (TextView) findViewById(R.id.statusVin);
		      statusVin.setText(separated[4].toString().trim());  
		 	  vin = separated[0].toString().trim();
    		   }
		});
		// Watches the scanned code: any change hides and unchecks confirmo2, and a trailing
		// newline, as sent by a scanner's Enter, triggers a server lookup.
		vinSalida.addTextChangedListener(new TextWatcher()  {
 			 public void onTextChanged(CharSequence s, int start, int before, int count){ 
 				String tmpvin = s.toString().trim();
 				Integer vinlength = vinSalida.getText().length();
			    confirmo2.setVisibility(View.INVISIBLE);
				confirmo2.setChecked(false);
             // Only text whose last character is "\n" starts a lookup, so typing without Enter
             // never queries the server.
             if(s.length() > 0 &&  s.subSequence(
					s.length() - 1, s.length()).toString()
					.equalsIgnoreCase("\n")) {
				  Toast toast1 = Toast
					.makeText(
							getApplicationContext(), 
							"Inicio de busqueda: ",
							Toast.LENGTH_SHORT);
				  toast1.show();
				  // Removing the newline calls setText, which re-enters this listener; the new
				  // text has no trailing newline, so that nested call does not search again.
				  vinSalida.setText(vinSalida.getText().subSequence(0,
					  vinSalida.length() - 1));
				  Log.d("DtoBuscado", s.toString().trim());
				  UserFunctions userFunction = new UserFunctions();
				  // The lookup uses the trimmed text, which drops the trailing newline, and blocks
				  // this listener until buscarvin_ingreso_moto returns.
				  JSONObject json = userFunction.buscarvin_ingreso_moto(s.toString().trim());
			  try {
				   
				  JSONObject json_vines = json.getJSONObject("vin");
				  // The reply's "vin" string holds records separated by "XXcXX"; only the first
				  // record is used, split on ";" into fields: 0 status code, 2 patio, 3 and 4
				  // model parts, 5 status, 6 idvin, 7 production patio, 9 inspector, 11 date.
				  String[] separated = json_vines.optString("vin").toString().split("XXcXX"); 
				  String[] separated2 = separated[0].toString().split(";");
			 	  // Status "0": the code is not in storage, so the form shows placeholders, sets
			 	  // idvin to "0" and explains with a dialog that the vehicle must be entered in
			 	  // the patio first; confirmo2 stays hidden.
			 	  if (separated2[0].toString().trim().equals("0")){
				      btnVerifica.setVisibility(View.INVISIBLE);
			    	  TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
			    	  TextView  patioaingresar = (TextView) findViewById(R.id.patioaingresar);
			    	  TextView idvin = (TextView) findViewById(R.id.idvin);
					  TextView patioprod = (TextView) findViewById(R.id.patioprod);

			    	  modeloReferencia.setText("NO EXISTE EN ALMAC.");
			    	  patioaingresar.setText("n-a");
			    	  patioprod.setText("n-a");
				      idvin.setText("0");
			  	      TextView statusVin = (TextView) findViewById(R.id.statusVin);
				      statusVin.setText("DEBE INGRESAR PRIMERO");
				      confirmo2.setVisibility(View.INVISIBLE);
				      confirmo2.setChecked(false);
				      AlertDialog.Builder b = new AlertDialog.Builder(ingresos_einspeccionmotos.this);
				      b.setTitle("Vin seleccionado");
	  			      b.setMessage("No puede realizarse la inspeccion, se debe ingresar el vin al patio antes de la inspeccion");
	  			      b.setPositiveButton("Ok", null);
	  			      b.show();

			    } else if ((separated2[0].toString().trim().equals("2"))){
			    	  
		    	  // Status "2": the vehicle cannot be re-entered; the status label uses field 4
		    	  // plus a notice, and only the verify button is offered.
		    	  TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
		    	  TextView  patioaingresar = (TextView) findViewById(R.id.patioaingresar);
		    	  TextView patioprod = (TextView) findViewById(R.id.patioprod);
		    	  modeloReferencia.setText(separated2[3].toString().trim() + " - "+separated2[4].toString().trim());  
		    	  patioaingresar.setText(separated2[2].toString().trim());
		    	  TextView statusVin = (TextView) findViewById(R.id.statusVin);
		    	  statusVin.setText(separated2[4].toString().trim()+ " No Puede Reingresar");  
			   	  TextView idvin = (TextView) findViewById(R.id.idvin);
				  idvin.setText(separated2[6].toString().trim());
				  patioprod.setText(separated2[7].toString().trim());
				  confirmo2.setVisibility(View.INVISIBLE);
				  btnVerifica.setVisibility(View.VISIBLE);
			    } else {	
			      // Any other status fills the labels from fields 2 to 7; confirmo2 is offered
			      // unless the status is "Almacenamiento" and field 9 already names an inspector.
			      btnVerifica.setVisibility(View.INVISIBLE);
		    	  TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
		    	  TextView  patioaingresar = (TextView) findViewById(R.id.patioaingresar);
		    	  TextView patioprod = (TextView) findViewById(R.id.patioprod);

		    	  modeloReferencia.setText(separated2[3].toString().trim() + " - "+separated2[4].toString().trim());  
		    	  patioaingresar.setText(separated2[2].toString().trim());
		    	  TextView statusVin = (TextView) findViewById(R.id.statusVin);
		    	  statusVin.setText(separated2[5].toString().trim());  
			   	  TextView idvin = (TextView) findViewById(R.id.idvin);
				  idvin.setText(separated2[6].toString().trim());
				  patioprod.setText(separated2[7].toString().trim());
				   // A record in "Almacenamiento" with a non-empty field 9 was already inspected;
				   // the dialog shows the inspector (field 9) and date (field 11), and confirmo2
				   // stays hidden so it cannot be inspected again.
				   if (separated2[5].toString().trim().equals("Almacenamiento")){
						   if (!separated2[9].toString().trim().equals("")){
							   AlertDialog.Builder b = new AlertDialog.Builder(ingresos_einspeccionmotos.this);
							   b.setTitle("Vin seleccionado");
							   b.setMessage("El Vin ya fue inspeccionado en ingresos por el inspector " + separated2[9].toString().trim()+ " en la fecha: " + separated2[11].toString().trim());
							   b.setPositiveButton("Volver", null);
							   b.show();  
							   confirmo2.setVisibility(View.INVISIBLE);
							   confirmo2.setChecked(false);
						   } else {
							   confirmo2.setVisibility(View.VISIBLE);
							   confirmo2.setChecked(false);
						   }
				   } else {
					   confirmo2.setVisibility(View.VISIBLE);
					   confirmo2.setChecked(false);
				   }

			    }   
			   // After a lookup, focus moves to the "received from" field.
			   RecibidoDe.setFocusable(true);
			   RecibidoDe.requestFocus();
      		}
			  catch(JSONException e)
			  {
			    // A reply without the expected "vin" object is only printed; the labels keep
			    // whatever the previous lookup left.
			    e.printStackTrace();
			  }
	       }
		}
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

				}
		});

 	 // Every keystroke in the autocomplete field starts a getJson task; getJson itself decides
 	 // whether the text is long enough to query.
 	 autoComplete.addTextChangedListener(new TextWatcher()  {
			 public void onTextChanged(CharSequence s, int start, int before, int count){
				 Integer textlength = autoComplete.getText().length();
				 String newText = s.toString();
				 getJson NewGetJson = new getJson();
				 NewGetJson.execute(newText);
			}
			@Override
			public void afterTextChanged(Editable s) {
		 				  }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
					 
			}
		});

    	// name stays empty until the photo button builds a path for the next capture.
    	name="";    	
		// Builds a unique file name for the next photo and starts either the camera or the gallery
		// picker depending on the radio buttons.
		btn00Action.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					Calendar c = Calendar.getInstance();
					Integer textlength = vinSalida.getText().length();

					String vinbus="";
					if (textlength.equals(18)){
					    vinbus = vinSalida.getText().toString().substring(1, 18);	
					} else {
				          vinbus = vinSalida.getText().toString();
					}
					
					// e.g. code "ABC" gives "/ABC_" plus the 32-character MD5 of the current
					// milliseconds plus ".jpg"; the hash keeps repeated photos of one code from
					// sharing a name.
					name2 = "/" + vinbus.toString().trim() + "_" + getMD5(String.valueOf(System.currentTimeMillis())) + ".jpg";			
		            // Only name2 is uppercased, so the full path keeps the storage directory as
		            // returned and ends in an uppercase file name; onActivityResult records name2
		            // uppercased as well, so the stored name matches the file.
		            name = Environment.getExternalStorageDirectory() + name2.toUpperCase();
		            RadioButton rbtnFull = (RadioButton) findViewById(R.id.radbtnFull);
		            RadioButton rbtnGallery = (RadioButton) findViewById(R.id.radbtnGall);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					int code = TAKE_PICTURE;
					// Full-size mode asks the camera to write to name; gallery mode replaces the
					// Intent with a pick; with neither checked, the camera is started without an
					// output file.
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
    private String name="",name2="";
    private Timer _tiempo;
	
    /**
     * Handles the camera or gallery result; cancelled or failed results are ignored, so nothing is
     * stored and nrofoto does not change.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == TAKE_PICTURE) 
		{
			if (data != null) 
			{
				// A capture without an output file returns a small bitmap in the "data" extra; it
				// is only shown in imgView, not recorded or counted.
				if (data.hasExtra("data")) 
				{
					ImageView iv = (ImageView) findViewById(R.id.imgView);
					iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));
				} 
				
			} 
			else 
			{
				// A camera result with no Intent is treated as the file at name: it is recorded
				// for upload with addInspeccionImage, counted in nrofoto and shown as a 40x40
				// thumbnail in the photo strip.
				ImageView iv = new ImageView(this);
		        LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
			    iv.setImageResource(R.drawable.ic_launcher);
			    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			    		RelativeLayout.LayoutParams.WRAP_CONTENT,
			    		RelativeLayout.LayoutParams.WRAP_CONTENT);
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Calendar c = Calendar.getInstance();
			    Integer textlength = vinSalida.getText().length();
				String vinbus="";
				if (textlength.equals(18)){
				    vinbus = vinSalida.getText().toString().substring(1, 18);	
				} else {
			          vinbus = vinSalida.getText().toString();
				}
		        TextView idvin = (TextView) findViewById(R.id.idvin);    
			    DatabaseHandler db2 = new DatabaseHandler(getApplicationContext());
		        // The record stores the uppercased name2, which starts with "/"; the upload task
		        // later rebuilds the local path and the remote name from it.
		        db2.addInspeccionImage(vinbus.toString().trim(),name2.toUpperCase().toString(),getIntent().getSerializableExtra("LOGINUSER").toString(),idvin.getText().toString().trim(),
				       RecibidoEn.getText().toString());
				nrofoto=nrofoto+1;
				Toast toast1 = Toast.makeText(getApplicationContext(),
				        "Foto Numero:: " +Integer.toString(nrofoto), Toast.LENGTH_LONG);
				toast1.show();
			    lp.width = 40;
			    lp.height = 40;
			    vf.addView(iv, lp);
        	    // The scale factors squeeze the photo to exactly 40x40 regardless of its shape: a
        	    // 4000x3000 image gives 0.01 by about 0.0133. The file is decoded in full three
        	    // times, once for the width, once for the height and once for the bitmap.
        	    int width = BitmapFactory.decodeFile(name).getWidth();
                int height = BitmapFactory.decodeFile(name).getHeight();
			    int newWidth = 40;
			    int newHeight =40;
			    float scaleWidth = ((float) newWidth) / width;
			    float scaleHeight = ((float) newHeight) / height;
			    Matrix matrix = new Matrix();
			    matrix.postScale(scaleWidth, scaleHeight);
			    Bitmap resizedBitmap = Bitmap.createBitmap(
			        BitmapFactory.decodeFile(name), 0, 0, width, height, matrix, true);
			    iv.setImageBitmap(resizedBitmap);

				// The scanner client connects in its own initializer because the connection needs
				// the client itself as callback; once connected it scans name, and it disconnects
				// when the scan completes.
				MediaScannerConnection.MediaScannerConnectionClient msc = new MediaScannerConnection.MediaScannerConnectionClient() 
				{
					private MediaScannerConnection msc = null;
					{
						msc = new MediaScannerConnection(getApplicationContext(), this);
						msc.connect();
					}
			
					public void onMediaScannerConnected() 
					{
						msc.scanFile(name, null);
					}
					public void onScanCompleted(String path, Uri uri) 
					{
						msc.disconnect();
					}
				};
								
			}
		} 	
		else if (requestCode == SELECT_PICTURE) 
		{
			// Gallery picks are only displayed in imgView: nothing is recorded and nrofoto is not
			// raised; read errors are swallowed.
			Uri selectedImage = data.getData();
			try {
				InputStream is = getContentResolver()
						.openInputStream(selectedImage);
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
     * Binds each spinner to its string-array resource and copies every selection into the matching
     * v_* field that the save listeners read.
     */
    void rellenarListViewdescripciones() {
        ArrayAdapter<CharSequence> adapter;
		adapter = ArrayAdapter.createFromResource(this, R.array.descripciones_auteco, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
        Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
        descripciones.setAdapter(adapter);
        descripciones
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
						v_descripcion = parent.getItemAtPosition(position).toString();

	        		    vinSalida = (EditText) findViewById(R.id.codconductor);
	        		    Integer textlength = vinSalida.getText().toString().trim().length();
  					    // Choosing a description reveals confirmo only when the trimmed code is
  					    // longer than 5 characters; confirmo then reveals btnAdicionar.
  					    if ((textlength > 5)){
				         Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
						 confirmo.setVisibility(View.VISIBLE);
				         Button generarIngreso = (Button) findViewById(R.id.generarIngreso);
  					    }
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
      
		ArrayAdapter<CharSequence> adapter_gravedad;
		
        adapter_gravedad = ArrayAdapter.createFromResource(this, R.array.gravedad, android.R.layout.simple_spinner_item);
        adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
        Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
        gravedad.setAdapter(adapter_gravedad);
        gravedad
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						v_gravedad = parent.getItemAtPosition(position).toString();
						}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
        
		ArrayAdapter<CharSequence> adapter_impacto;
        adapter_impacto = ArrayAdapter.createFromResource(this, R.array.impacto, android.R.layout.simple_spinner_item);
        adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
        Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
        impacto.setAdapter(adapter_impacto);
        impacto
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						v_impacto = parent.getItemAtPosition(position).toString();
						}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
        
		
        ArrayAdapter<CharSequence> adapter_medidas;
			adapter_medidas = ArrayAdapter.createFromResource(this, R.array.medidas_manualandino, android.R.layout.simple_spinner_item);
	        adapter_medidas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        Spinner medidas = (Spinner) findViewById(R.id.Spinner03);
	        medidas.setAdapter(adapter_medidas);
	        medidas
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View v,
								int position, long id) {
							v_medidas = parent.getItemAtPosition(position).toString();
							}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
	        
        ArrayAdapter<CharSequence> adapter_combustible;
			adapter_combustible = ArrayAdapter.createFromResource(this, R.array.combustible, android.R.layout.simple_spinner_item);
	        adapter_combustible.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        Spinner combustible = (Spinner) findViewById(R.id.Spinner04);
	        combustible.setAdapter(adapter_combustible);
	        combustible
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View v,
								int position, long id) {
							v_combustible = parent.getItemAtPosition(position).toString();
							}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
	        
	        ArrayAdapter<CharSequence> adapter_kms;
				adapter_kms = ArrayAdapter.createFromResource(this, R.array.kms, android.R.layout.simple_spinner_item);
		        adapter_kms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        Spinner kms = (Spinner) findViewById(R.id.Spinner05);
		        kms.setAdapter(adapter_kms);
		        kms
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View v,
									int position, long id) {
								v_kms = parent.getItemAtPosition(position).toString();
								}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
		        
		   ArrayAdapter<CharSequence> adapter_zonas;
			adapter_zonas = ArrayAdapter.createFromResource(this, R.array.zonas, android.R.layout.simple_spinner_item);
	        adapter_zonas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
	        zonas.setAdapter(adapter_zonas);
	        zonas
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View v,
								int position, long id) {
							v_zonas = parent.getItemAtPosition(position).toString();
							}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
	        
	   ArrayAdapter<CharSequence> adapter_origen;
		adapter_origen = ArrayAdapter.createFromResource(this, R.array.origen, android.R.layout.simple_spinner_item);
        adapter_origen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner origen = (Spinner) findViewById(R.id.Spinner07);
        origen.setAdapter(adapter_origen);
        origen
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						v_origen = parent.getItemAtPosition(position).toString();
						}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	 ArrayAdapter<CharSequence> adapter_responsable;
		adapter_responsable = ArrayAdapter.createFromResource(this, R.array.devolucion, android.R.layout.simple_spinner_item);
        adapter_responsable.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner responsable = (Spinner) findViewById(R.id.Spinner08);
        responsable.setAdapter(adapter_responsable);
        responsable
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						v_responsable = parent.getItemAtPosition(position).toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
    }

    /**
     * Cancelling stops future timer ticks only; a task already started keeps running.
     */
    @Override
    protected void onDestroy() {
    	_tiempo.cancel();
    	super.onDestroy();
    }

    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    private void quitarTeclado(View v) {
		InputMethodManager teclado = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		teclado.hideSoftInputFromWindow(v.getWindowToken(), 0);
	};
	/**
	 * Timer callback: each run starts a fresh upload task, because a single AsyncTask instance can
	 * only be executed once.
	 */
	class MyTimerTask extends TimerTask {  
	    public void run() 
	    {
	    	tarea1 = new MiTareaAsincrona();
	    	tarea1.execute();
	    	
	    }   
    }
	  /**
	   * Holds the most recently started upload task, whether started by the timer or by
	   * generarIngreso.
	   */
	  private MiTareaAsincrona tarea1;
      /**
       * Runs tareaLarga off the UI thread; none of the other callbacks do anything, and the result
       * is always true.
       */
      private class MiTareaAsincrona extends AsyncTask<Void, Integer, Boolean>{

		   @Override
		   protected Boolean doInBackground(Void... params) {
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
		   }
	        
		   @Override
		   protected void onCancelled() {
			   
		   }
		    
		   // Envia al servidor las inspecciones, las imagenes y el numero de imagenes pendientes
		   private void tareaLarga() {
			   
 		        // "SI" is the only server reply counted as success; cierre closes the text of
 		        // upload error messages.
 		        String envioOk="SI", cierre=" )";
				// The device's ANDROID_ID is sent with every inspection, image and count so the
				// server can tie rows to the device.
				String android_id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
		        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		        // Pending inspection rows; each is sent separately, so one failure does not stop
		        // the rest.
		        Cursor c = db.traerInspecciones(1);
		        Log.d("DBLista","2");
	         	if(c.moveToFirst()){
	         		do {
	         			Log.d("DBLista_vin", c.getString(1).trim());
	         			Log.d("DBLista_descripcion", c.getString(4).trim());
	         			// Column mapping: 0 local serial used to mark the row, 1 damage text, 2
	         			// code, 3 id, then the form fields from 4 to 26 in the order passed to
	         			// insertarInspeccionmotos.
	         			String d_serial=c.getString(0).trim();	
	         		    String d_dano=c.getString(1).trim();
	         		    String d_id=c.getString(3).trim();	
	         		    String d_Vin=c.getString(2).trim();
	         		    String d_descripcion="";
	         		    try {
	         		        String d_recibidode=c.getString(4).trim();	
	         		        String d_recibidoen=c.getString(5).trim();
	         		        d_descripcion=c.getString(6).trim();
	         		        String d_gravedad=c.getString(7).trim();
	         		        String d_impacto=c.getString(8).trim();
	         		        String d_observaciones=c.getString(11).trim();
	         		        String d_usuario=c.getString(12).trim();
	         		        String sinmanual=c.getString(13).trim();
	         		        String sinllaves=c.getString(14).trim();
	         		        String sincontrol=c.getString(15).trim();
	         		        String sucio=c.getString(16).trim();
	         		        String medida=c.getString(17).trim();
	             		    String combustible=c.getString(18).trim();
	             		    String kms=c.getString(19).trim();
	             		    String sinmanualgarantia=c.getString(20).trim();
	         		        String empa=c.getString(21).trim();
	         		        String c3=c.getString(22).trim();
	         		        String zonas=c.getString(23).trim();
	         		        String origen=c.getString(24).trim();
	         		        String responsable=c.getString(25).trim();
	         		        String devolucion=c.getString(26).trim();


	         		        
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

		         			UserFunctions userFunction = new UserFunctions();
			 		        JSONObject json = userFunction.insertarInspeccionmotos(d_dano, d_Vin,d_recibidode,d_recibidoen,d_descripcion,d_gravedad,
			 		        		d_impacto,d_observaciones,
		    					    d_usuario,sinmanual,
		    				        sinllaves,
		    				        sincontrol,
		    				        sucio,							
		    				        medida,
		    				        combustible,
		    				        kms,
		    				        sinmanualgarantia,
		    				        d_id,android_id,ingresos_einspeccionmotos.this.versioninspeccion.toString().trim(),empa,c3,zonas,origen,responsable,"","","",devolucion);
		         			Log.d("EnvioDatos", "retornojson");
	 		                Log.d("retorno JSON inspeccion click", json.optString("envio").toString());
				                // A missing "envio" key, or any value other than "SI", leaves the
				                // row unsent and stores a connection error against its serial;
				                // only "SI" logs success and marks it sent.
				                if(!json.isNull("envio")) { 
				               	 Log.d("click resultado envio confirmacion ", json.getString("envio").toString().trim());
 				              	 if (json.getString("envio").toString().trim().equals(envioOk)){
				              		db.addlog("Envio a INSPMOTOS inspeccion click",d_usuario.toString(),d_Vin.toString().trim());
				              		db.actInspeccion2(d_serial.toString().trim());
				              	 } else {
				              		db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :: ( No tiene conexion con Servidor )");	
				              	 }
				                } else {	
				              	db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :: ( No tiene conexion con Servidor )");	
				                } 		    		    
	         			} catch(JSONException e) {
		                	 
		                	 // A malformed reply stores the JSON error text on the row and logs it
		                	 // against the signed-in user.
		                	 Log.d("click error por json "+d_serial , e.getMessage());	
		                	 db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :1: ( "+e.getMessage().toString().trim()+")");
		                	 db.addlog("Error de envio de informacion ( "+e.getMessage().toString().trim()+")", ingresos_einspeccionmotos.this.getIntent().getSerializableExtra("LOGINUSER").toString(),"");
		                 } catch (Exception e2) { 
		                	 // Any other failure, including a null reply from
		                	 // insertarInspeccionmotos, records a generic communication error for
		                	 // the row instead of ending the task.
		                	 String msgg = e2.getMessage() == null? "Message is empty" :e2.getMessage();
		    		    	 Log.e("Message: click", msgg);
		    		    	 Log.e("Message: click", msgg);
               		    	Log.d("click error por exepcion 2 "+d_serial , msgg);	
		              		db.actualizaErrActinspeccion2(d_serial.toString().trim(),"Error de envio de informacion :2: ( Error de comunicacion )");
		              		db.addlog("Error en la comunicacion ", getIntent().getSerializableExtra("LOGINUSER").toString(),"");
		                    
		                 }
	         		} while(c.moveToNext());
  	         	}
	         	c.close();
	         	// Pending photo rows: column 0 file name starting with "/", 1 code, 2 user, 3
	         	// idvin, 4 location.
	         	Cursor c2 = db.traerInspeccionesimagenes();
			      if(c2.moveToFirst()){
			         do { 
			    	   String imageEnviar=c2.getString(0).trim();	
			    	   String vin=c2.getString(1).trim();	
			    	   String usuario=c2.getString(2).trim();	
			    	   String idvin=c2.getString(3).trim();	
			    	   
	            	   String ubicacion=c2.getString(4).trim();
			    		       
			    	   FTPClient cliente = new FTPClient();
			    	   BufferedInputStream buffIn = null;
			    	   try {
		   		    		// A fresh FTP connection and login are made for each pending image, so
		   		    		// one failure affects only that image.
		   		    		cliente.connect( InetAddress.getByName( "ftp.example" ) );
		   		    		cliente.login("FTP_USER","FTP_PASSWORD");
		   		    			   		    		
		   		    			System.out.println("status :: " + cliente.getStatus());
		   		    			// The local path is rebuilt with a fixed "/mnt/sdcard" prefix,
		   		    			// e.g. "/ABC_X.JPG" becomes "/mnt/sdcard/ABC_X.JPG".
		   		    			String arxiu="/mnt/sdcard" + imageEnviar.trim();
		     		    		cliente.changeWorkingDirectory("calidadimagenes/vines/");
		   		    			cliente.setFileType(FTPClient.BINARY_FILE_TYPE);
		    						   		    			
		   		    		    Log.d("imagen", arxiu);
		   		    		    buffIn=new BufferedInputStream(new FileInputStream(arxiu));
		   		    		    // Passive mode is set before the transfer so the client opens the
		   		    		    // data connection itself.
		   		    		    cliente.enterLocalPassiveMode();
	 	   		    		    // The remote name drops the leading slash, e.g. "/ABC_X.JPG" is
	 	   		    		    // stored as "ABC_X.JPG" in the working directory.
	 	   		    		    boolean retorno=cliente.storeFile(imageEnviar.trim().substring(1).trim(), buffIn);
				                /* Seguretat abans de tot. Tanquem el buffer d'entrada.*/
				                buffIn.close();
			                    cliente.logout();
							    cliente.disconnect();

  		   		    		    // A failed transfer marks the image with an FTP error and skips
  		   		    		    // server registration, so it can be tried again later.
  		   		    		    if (!retorno) {
			    			    	 db.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim()," ( No tiene conexion con Servidor FTP: ftp.example )");
			    		         } else {
			    		        	UserFunctions userFunction = new UserFunctions();
			    					// Only a successfully uploaded file is registered on the
			    					// server as an "Ingreso" image; the row is marked sent only if
			    					// that reply is "SI".
			    					JSONObject json_im1 = userFunction.insertarImagenInspeccion( vin , imageEnviar.trim().substring(1).trim(),
			    						usuario,android_id,idvin,"Ingreso",ubicacion.toString().trim());
			    					Log.d("retorno JSON imagen inspeccion click", json_im1.optString("envio").toString());
			    					if(!json_im1.isNull("envio")) { 
			    						Log.d("click resultado envio imagen " + arxiu , json_im1.getString("envio").toString().trim());
				    				    if (json_im1.getString("envio").toString().trim().equals(envioOk)){
				    				    	 db.actInspeccionimagen(vin.trim(),imageEnviar.trim());
				    			         } else {
				    				    	 db.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim()," ( No tiene conexion con Servidor 1 )");
				    				    	 
				    			         }
		   		    		    	} else {	
		   		    		    		 db.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim(),"Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");	
				    				 }    
			    					    
		   		    		    }
							} catch(JSONException e4) {
		                	 
		                	 Log.d("click error por exepcion ", e4.getMessage());	
		                	 // JSON and I/O errors store their message on the image row and in the
		                	 // log, and the loop continues with the next image.
		                	 db.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim()," ( "+e4.getMessage().toString().trim() + cierre);
		                	 db.addlog("error envio dato imagen "+e4.getMessage().toString(), ingresos_einspeccionmotos.this.getIntent().getSerializableExtra("LOGINUSER").toString(),vin.toString().trim());
		                 } catch (IOException e3) {	
		               	 Log.d("click error por java io ", e3.getMessage());
		               	 db.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim()," ( "+e3.getMessage().toString().trim()+ cierre);
		               	 db.addlog("error ftp"+e3.getMessage().toString(), ingresos_einspeccionmotos.this.getIntent().getSerializableExtra("LOGINUSER").toString(),vin.toString().trim());
		                 } finally {
		                	 // Closes the input stream and drops the connection even when an error
		                	 // left them open.
		                	 try { if (buffIn != null) buffIn.close(); } catch (IOException e5) { }
		                	 if (cliente.isConnected()) { try { cliente.disconnect(); } catch (IOException e6) { } }
		                 }
			         } while(c2.moveToNext());
			      }
		         c2.close();
		         Log.d("Envio info nro imagenes", "aqui");
			     // Pending photo counts, as stored by generarIngreso: code, count and idvin.
			     Cursor c3 = db.traerInspeccionesnroimagenes();
			     	         	
			     if(c3.moveToFirst()){
			         do {
			    	   String vin=c3.getString(0).trim();	
			    	   String nroimagenes=c3.getString(1).trim();	
			    	   String idvin = c3.getString(2).trim();
 		    		    Log.d("vin nro imagenes", vin);	
 		    		    Log.d("nro imagenes", nroimagenes);	
 		    		    try{   		    		    
			    		   UserFunctions userFunction = new UserFunctions();
						   JSONObject json_nro = userFunction.insertarNroImagen( vin , nroimagenes.trim(),
							android_id,idvin);
						   // Only a "SI" reply marks the count as sent; any other reply leaves it
						   // pending for the next run.
						   if (json_nro.optString("envio").trim().equals(envioOk))
							   db.actInspeccionimagennro(vin.trim(),nroimagenes.trim());
 		    		    } catch (Exception e) {

 		    			   // Errors are only printed, so the count row is retried on a later run.
 		    			   e.printStackTrace();
 		    		    }
			    	 
	    		    } while (c3.moveToNext());
 	         	}				
			     c3.close();
		   }
	    }

    /**
     * Autocomplete lookup: queries the server for codes matching the typed text and replaces the
     * suggestion adapter on the UI thread.
     */
    class getJson extends AsyncTask<String, String, String>
    {
            @Override
            protected String doInBackground(String... key) {
            	
                 	String newText = key[0];
         			// Spaces become "+" before the query, e.g. "AB 12" is sent as "AB+12".
         			newText = newText.trim().replace(" ","+");
 		            try {
 		                // Texts of 16 characters or fewer send no query; the adapter is then
 		                // rebuilt from the previous suggest list.
 		                if (newText.trim().length() > 16) {
						  UserFunctions userFunction = new UserFunctions();
						  JSONObject json = userFunction.buscarvin_salida(newText);
						  DatabaseHandler dbvins = new DatabaseHandler(getApplicationContext());
						
     	                  JSONObject json_vines = json.getJSONObject("vin");
     	                  List<String> encontrados = new ArrayList<String>();
		           // The outer loop runs once per key of the "vin" object and each pass splits the
		           // same "vin" string on "XXcXX", so every record is added once per key.
		           for (int i = 0; i < (json_vines.length() ); i++) {
						String[] separated = json_vines.optString("vin").toString().split("XXcXX");
		                for (int a=0;a<separated.length; a++) {
	                    	String a2= separated[a].toString();
	                    	String SuggestKey= a2;
	                    	encontrados.add(SuggestKey);
	                    }
 		            }
		           // suggest is replaced only after a successful query; on errors it keeps the
		           // last list.
		           suggest = encontrados;
		           }
 		            }
                    catch (Exception e)
                    {
                            Log.w("Error", e.getMessage());
                    }

                    // The final copy lets the UI-thread runnable read the list chosen in this run.
                    final List<String> datos = suggest;
                    // Adapters must be set on the UI thread, so the update is posted from the
                    // background method instead of returning the list through onPostExecute.
                    runOnUiThread(new Runnable()
                    {

                            @Override
                            public void run()
                            {
                                    aAdapter = new ArrayAdapter<String>(getApplicationContext(),
                                                    R.layout.item,datos);
                                    autoComplete.setAdapter(aAdapter);
                                    aAdapter.notifyDataSetChanged();

                            }
                    });


                    return null;
            }
    }    
};
