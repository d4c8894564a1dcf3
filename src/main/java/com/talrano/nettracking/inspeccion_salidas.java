/*
 * Runs the vehicle checkout inspection screen. Typing a 17- or 18-character VIN into the VIN field
 * runs a UserFunctions lookup on the UI thread, which fills the model, yard, status and id labels
 * and reveals a confirmation checkbox. Confirming shows yes/no damage buttons. Each damage added
 * is saved locally through DatabaseHandler and listed, and photos are recorded and captured
 * against the same VIN. Generating the exit notifies the server, starts MiTareaAsincrona to push
 * stored inspections and FTP-upload stored images, and then resets the form. A separate
 * autocomplete field fetches VIN suggestions in the background through getJson.
 */
package com.talrano.nettracking;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;
import org.json.JSONObject;

public class inspeccion_salidas extends Activity {

	/**
	 * Hashes the default-charset bytes of the input with MD5 and returns lowercase hex. The photo
	 * button uses it on the current millisecond count to build a unique file name. Any
	 * NoSuchAlgorithmException is rethrown unchecked.
	 */
	public static String getMD5(String input) {
		try {

			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(input.getBytes());

			// Signum 1 reads the 16 digest bytes as an unsigned number, so toString never adds a
			// minus sign. A digest whose first byte is 0x00 prints only 30 hex digits, which is
			// why the padding loop below is needed.
			BigInteger number = new BigInteger(1, messageDigest);
			String hashtext = number.toString(16);
			// Zero-pad to the full 32 characters.
			while (hashtext.length() < 32) {
				hashtext = "0" + hashtext;
			}
			return hashtext;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Damage descriptions added this session. itemArrey backs itemAdapter, so items added to the
	 * list, or cleared through the adapter, show up in lvItem after notifyDataSetChanged.
	 */
	private ListView lvItem;
	private ArrayList<String> itemArrey;
	private ArrayAdapter<String> itemAdapter;
	static final String[] DESCRIPCION = new String[] { "Afghanistan", "Albania",
			"Algeria", "American Samoa", "Andorra", "Angola", "Anguilla",
			"Antarctica", "Antigua and Barbuda", "Argentina", "Armenia",
			"Aruba", "Australia", "Austria", "Azerbaijan", "Bahrain",
			"Bangladesh", "Barbados", "Belarus", "Belgium", "Belize", "Benin",
			"Bermuda", "Bhutan", "Bolivia" };
	
	/**
	 * The VIN entry field (R.id.codconductor). It drives the lookup watcher, the saved inspection
	 * rows and the photo file names. It is looked up again several times, always as the same view.
	 */
	public EditText vinSalida;
	public boolean watch = true;
	EditText Vin;
	EditText RecibidoDe;
	EditText RecibidoEn;
	EditText Observaciones;
	
	
	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Request codes that onActivityResult uses to tell a camera capture apart from a gallery pick.
	 */
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 2;
	private static String address = "00:1D:DF:87:12:AF";
	private static final int REQUEST_ENABLE_BT = 1;
	private BluetoothAdapter btAdapter = null;
	private BluetoothSocket btSocket = null;
	private OutputStream outStream = null;
	/**
	 * Absolute path of the photo being taken. The photo button sets it before launching the camera
	 * or gallery. onActivityResult then decodes the file from this path, or writes the picked
	 * image to it. It is empty until the first press.
	 */
	private String name = "";
	
	public String data;	
	public List<String> suggest;
	CheckBox confirmo;
	CheckBox confirmo2;
	public AutoCompleteTextView autoComplete;
	public ArrayAdapter<String> aAdapter;
	/**
	 * VIN of the last autocomplete suggestion picked. It is set only in the suggestion click
	 * handler.
	 */
	String vin = ""; 
	ImageButton btn00Action; 
	ImageButton btn01Action; 
	DbAdapter db;
	/**
	 * Latest selections from the three spinners, written by the listeners in
	 * rellenarListViewdescripciones. btnAdicionar calls toString on them, so each spinner must
	 * have reported a selection before that button is used.
	 */
	String v_descripcion;
	String v_gravedad;
	String v_impacto;
	TextView out;
	String textmida;
	String v_ubicacion;
	String v_observaciones;
	Button imprime;
	Button btnLimpiar;
	Button generarSalida;
	
	
	/**
	 * Builds the whole screen. The widget visibility toggles form a step sequence: VIN found,
	 * confirm, damage yes/no, add damages and photos, then generate the exit.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspeccion_salidas);
		lvItem = (ListView) findViewById(R.id.listaContenido);
		// The list passed to the adapter is the one later mutated with add(0, ...) and cleared
		// through the adapter, so it must not be replaced.
		itemArrey = new ArrayList<String>();
	    itemArrey.clear();
	    itemAdapter = new  ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemArrey);
	    lvItem.setAdapter(itemAdapter);
	    Log.d("paso", "paso0");
	    
	    final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
	    final Button btnSi = (Button) findViewById(R.id.btn_si);
	    final Button btnNo = (Button) findViewById(R.id.btn_no);
	    // The listeners capture this local final reference. The field with the same name is not
	    // used by them.
	    final Button generarSalida = (Button) findViewById(R.id.generarIngreso);
  	    Log.d("paso", "paso1");
  	  // Hidden until confirmo is checked, so a damage can only be added after that confirmation.
  	  btnAdicionar.setVisibility(View.INVISIBLE);

		Vin =  (EditText) findViewById(R.id.autoCompleteTextView1);		 
		RecibidoDe  =  (EditText) findViewById(R.id.EditText02);
		RecibidoEn  =  (EditText) findViewById(R.id.EditText03);
		Observaciones=  (EditText) findViewById(R.id.txtObservacion);
		
		 confirmo = (CheckBox) findViewById(R.id.confirmo);
		 confirmo2= (CheckBox) findViewById(R.id.confirmo2);
		 // Stays hidden until a VIN lookup or a suggestion pick succeeds.
		 confirmo2.setVisibility(View.INVISIBLE);
		
			btn00Action = (ImageButton)findViewById(R.id.ImageButton00);
			vinSalida = (EditText) findViewById(R.id.codconductor);
			
			// Checking confirmo2 shows the yes/no damage buttons and locks the VIN field, so the
			// VIN cannot change while damages are being recorded against it. Unchecking hides the
			// buttons and unlocks the field. The label is made visible in both branches.
			confirmo2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
			    	
				
					if (isChecked) {
						
						ltieneaverias.setVisibility(View.VISIBLE);
						btnSi.setVisibility(View.VISIBLE);
			            btnNo.setVisibility(View.VISIBLE); 
			            
			            vinSalida.setEnabled(false);
			            
					}
					else {
						
						ltieneaverias.setVisibility(View.VISIBLE);
						btnSi.setVisibility(View.INVISIBLE);
			            btnNo.setVisibility(View.INVISIBLE); 
			            
			            vinSalida.setEnabled(true);
						
					}
				}
			});
			
			// Ties the add-damage button to confirmo, so no damage row can be saved without that
			// box ticked.
			confirmo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
					if (isChecked) {
						
						btnAdicionar.setVisibility(View.VISIBLE);
			            
					}
					else {
						btnAdicionar.setVisibility(View.INVISIBLE);
			            
						
					}
				}
			});
			
			// Hides itself first so a second tap cannot send the same exit twice. It then reports
			// the exit, starts the background sync of stored data, and clears every label, damage
			// widget and the session list for the next vehicle.
			generarSalida.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	
	            	generarSalida.setVisibility(View.INVISIBLE);
	            	TextView ModeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
   	    	        TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
	    			TextView idvin = (TextView) findViewById(R.id.idvin);
   	    	       
	  
   	    	        UserFunctions userFunction = new UserFunctions();
	     			// Sends the trimmed VIN, the id shown in idvin (filled by the lookup watcher)
	     			// and the LOGINUSER extra of the launching intent. That extra must be present
	     			// or toString throws.
	     			userFunction.generar_salida(vinSalida.getText().toString().trim(),idvin.getText().toString().trim(),getIntent().getSerializableExtra("LOGINUSER").toString());
	     			// A fresh task is created on every press because an AsyncTask instance can
	     			// execute only once.
	     			tarea1= new MiTareaAsincrona();
		        	tarea1.execute();
	    			ModeloReferencia .setText("");
					patioaingresar.setText("");
					TextView statusVin = (TextView) findViewById(R.id.statusVin);
					statusVin.setText("");
	    			confirmo2.setVisibility(View.INVISIBLE);
	    			
	    			confirmo.setVisibility(View.INVISIBLE);
	    			btnSi.setVisibility(View.INVISIBLE);
	    			btnNo.setVisibility(View.INVISIBLE);
	    			
					
					TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
			    	ltieneaverias.setVisibility(View.INVISIBLE);
			    	
			    	
			    	ListView	lvItem= (ListView) findViewById(R.id.listaContenido);
			    	
	    			TextView l1= (TextView) findViewById(R.id.l1); 
			    	TextView l2= (TextView) findViewById(R.id.l2); 
			    	TextView l3= (TextView) findViewById(R.id.l3); 
			    	TextView l4= (TextView) findViewById(R.id.l4); 
			    	TextView l5= (TextView) findViewById(R.id.l5); 
			    	TextView l6= (TextView) findViewById(R.id.l6); 
			    	TextView l7= (TextView) findViewById(R.id.l7); 
			    	
			    	
			    	l1 .setVisibility(View.INVISIBLE);
			    	l2 .setVisibility(View.INVISIBLE);
			    	l3 .setVisibility(View.INVISIBLE);
			    	l4 .setVisibility(View.INVISIBLE);
			    	l5 .setVisibility(View.INVISIBLE);
			    	l6 .setVisibility(View.INVISIBLE);
			    	l7 .setVisibility(View.INVISIBLE);
					RecibidoDe .setVisibility(View.INVISIBLE);
					RecibidoEn .setVisibility(View.INVISIBLE);
					Observaciones .setVisibility(View.INVISIBLE);
					
					Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
					Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
					Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
					descripciones .setVisibility(View.INVISIBLE);
					gravedad .setVisibility(View.INVISIBLE);
					impacto .setVisibility(View.INVISIBLE);
					
					ltieneaverias.setVisibility(View.INVISIBLE);
					// Clearing through the adapter also empties itemArrey, which the adapter
					// wraps.
					itemAdapter.clear();
					itemAdapter.notifyDataSetChanged();
			    	
	    			
	    			// Emptying the field fires its watcher with length 0, which is below 17, so no
	    			// lookup runs. Re-enabling it undoes the lock set by confirmo2.
	    			vinSalida.setText("");
	    			vinSalida .setEnabled(true);
	    			vinSalida.requestFocus();
	            
	            }
	        });
			
			
		
			
		    // The user reports damage: this hides the question and shows the labels, text fields
		    // and spinners for describing it. generarSalida is not shown here; btnAdicionar shows
		    // it after a damage is saved.
		    btnSi.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	
	            	confirmo2.setVisibility(View.INVISIBLE);
	            	btnSi.setVisibility(View.INVISIBLE);
	     			btnNo.setVisibility(View.INVISIBLE);
	            	
			    	TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
			    	ltieneaverias.setVisibility(View.INVISIBLE);
			    	
			    	
			    	ListView	lvItem= (ListView) findViewById(R.id.listaContenido);
			    	
	    			TextView l1= (TextView) findViewById(R.id.l1); 
			    	TextView l2= (TextView) findViewById(R.id.l2); 
			    	TextView l3= (TextView) findViewById(R.id.l3); 
			    	TextView l4= (TextView) findViewById(R.id.l4); 
			    	TextView l5= (TextView) findViewById(R.id.l5); 
			    	TextView l6= (TextView) findViewById(R.id.l6); 
			    	TextView l7= (TextView) findViewById(R.id.l7); 
			    	
			    	
			    	l1 .setVisibility(View.VISIBLE);
			    	l2 .setVisibility(View.VISIBLE);
			    	l3 .setVisibility(View.VISIBLE);
			    	l4 .setVisibility(View.VISIBLE);
			    	l5 .setVisibility(View.VISIBLE);
			    	l6 .setVisibility(View.VISIBLE);
			    	l7 .setVisibility(View.VISIBLE);
					RecibidoDe .setVisibility(View.VISIBLE);
					RecibidoEn .setVisibility(View.VISIBLE);
					Observaciones .setVisibility(View.VISIBLE);
					
					Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
					Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
					Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
					descripciones .setVisibility(View.VISIBLE);
					gravedad .setVisibility(View.VISIBLE);
					impacto .setVisibility(View.VISIBLE);
					
					ltieneaverias.setVisibility(View.INVISIBLE);
					
	            	
	            }
	        });
			
			 
		    // The user reports no damage: this hides every damage widget and shows generarSalida
		    // straight away, so a clean vehicle can leave without any inspection row.
		    btnNo.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	
	            	confirmo2.setVisibility(View.INVISIBLE);
	            	btnSi.setVisibility(View.INVISIBLE);
	     			btnNo.setVisibility(View.INVISIBLE);
			    	TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
			    	ListView	lvItem= (ListView) findViewById(R.id.listaContenido);
			    	ltieneaverias.setVisibility(View.INVISIBLE);
			    	TextView l1= (TextView) findViewById(R.id.l1); 
			    	TextView l2= (TextView) findViewById(R.id.l2); 
			    	TextView l3= (TextView) findViewById(R.id.l3); 
			    	TextView l4= (TextView) findViewById(R.id.l4); 
			    	TextView l5= (TextView) findViewById(R.id.l5); 
			    	TextView l6= (TextView) findViewById(R.id.l6); 
			    	TextView l7= (TextView) findViewById(R.id.l7); 
			    	
			    	
			    	l1 .setVisibility(View.INVISIBLE);
			    	l2 .setVisibility(View.INVISIBLE);
			    	l3 .setVisibility(View.INVISIBLE);
			    	l4 .setVisibility(View.INVISIBLE);
			    	l5 .setVisibility(View.INVISIBLE);
			    	l6 .setVisibility(View.INVISIBLE);
			    	l7 .setVisibility(View.INVISIBLE);
			    	ltieneaverias.setVisibility(View.INVISIBLE);
					RecibidoDe .setVisibility(View.INVISIBLE);
					RecibidoEn .setVisibility(View.INVISIBLE);
					Observaciones .setVisibility(View.INVISIBLE);
					
					Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
					Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
					Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
					descripciones .setVisibility(View.INVISIBLE);
					gravedad .setVisibility(View.INVISIBLE);
					impacto .setVisibility(View.INVISIBLE);
					
					generarSalida.setVisibility(View.VISIBLE);
	            }
	        });
		 
			
			 // Saves one damage locally. The only check is a non-empty trimmed VIN; the other
			 // fields may be blank. It then resets confirmo so the next damage needs a new
			 // confirmation.
			 btnAdicionar.setOnClickListener(new OnClickListener() {
		            public void onClick(View v) {
		            	Log.d("Button", "GrabarInspeccion");
		            	Log.d("GrabarDatos", vinSalida.getText().toString());
		            	Log.d("GrabarDatos", RecibidoDe.getText().toString());
		            	Log.d("GrabarDatos", RecibidoEn.getText().toString());
		            	Log.d("GrabarDatos", v_descripcion.toString());
		            	Log.d("GrabarDatos", v_gravedad.toString());
		            	Log.d("GrabarDatos", v_impacto.toString());
		            	Log.d("GrabarDatos", Observaciones.getText().toString());
		            	
		            	if(vinSalida.getText().toString().trim().isEmpty() )
		    			{
		    				Toast toast1 =
		    	                    Toast.makeText(getApplicationContext(),
		    	                            "Error: debe digitar todos los campos!!!", Toast.LENGTH_SHORT);

		    	            toast1.show();
		    			}	
		    			else
		    			{
		    				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		    				// The row starts with "SI", the VIN and "0", then received-from,
		    				// received-in, the three spinner values, trimmed observations and the
		    				// login user, followed by blank fields and two "NO" flags.
		    				// MiTareaAsincrona later reads these rows back by column index.
		    				db.addInspeccion("SI",vinSalida.getText().toString()
		    						, "0",RecibidoDe.getText().toString()
		    						, RecibidoEn.getText().toString()
		    						, v_descripcion.toString()
		    						, v_gravedad.toString()
		    						, v_impacto.toString()
		    						, Observaciones.getText().toString().trim()
		    						, getIntent().getSerializableExtra("LOGINUSER").toString()
		    						, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "NO","NO");
		    				
		    				
		    				 Toast toast3 =
		    		                    Toast.makeText(getApplicationContext(),
		    		                            "Se ha agregado inspeccion:"+v_descripcion, Toast.LENGTH_LONG);

		    		            toast3.show();
		    		            // After a save, the add button and checkbox are hidden and
		    		            // unchecked. generarSalida and the photo button appear, and the
		    		            // description is put at the top of the list (index 0).
		    		            Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
		    		            btnAdicionar.setVisibility(View.INVISIBLE);
		    		            confirmo.setVisibility(View.INVISIBLE);
		    		            confirmo.setChecked(false);
		    		            generarSalida.setVisibility(View.VISIBLE);
		    		            btn00Action.setVisibility(View.VISIBLE);
		    		            itemArrey.add(0,v_descripcion.toString());
		    		            itemAdapter.notifyDataSetChanged();
		    		            ListView view = (ListView) findViewById(R.id.listaContenido);
		    		            db.getDatos_inspeccion(vinSalida.getText().toString());
		    		            
		    				
		    			}
		            
		            }
		        });
			 
			 
		  // Must run before the user can pick spinner items, because the add button reads the v_
		  // fields those listeners set.
		  rellenarListViewdescripciones();

		  suggest= new ArrayList<String>();    
	      autoComplete = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);
	      vinSalida = (EditText) findViewById(R.id.codconductor);
		  // A suggestion string holds fields separated by " ; ": VIN, yard, model, reference and
		  // status. For example, "V1 ; P2 ; M ; R ; OK" shows "M - R" as the model, "P2" as the
		  // yard and "OK" as the status. Items with fewer than five parts throw
		  // ArrayIndexOutOfBoundsException.
		  autoComplete.setOnItemClickListener(new OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	              
	        	  String key = parent.getItemAtPosition(position).toString();
	        	String[] separated = key.split(" ; ");
	        	
	        	String value = autoComplete.toString();
	        	  Toast toast1 =
	                      Toast.makeText(getApplicationContext(),
	                              "Ha seleccionado : " + parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT);

	              toast1.show();
	              // Writing the VIN back into the autocomplete field fires its watcher again,
	              // which starts another getJson for the shortened text.
	              autoComplete.setText(separated[0].toString().trim());
	              TextView ModeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
	    	      TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
	    	      ModeloReferencia .setText(separated[2].toString().trim()+ " - "+separated[3].toString().trim());
				  patioaingresar.setText(separated[1].toString().trim());
				  TextView statusVin = (TextView) findViewById(R.id.statusVin);
				  statusVin.setText(separated[4].toString().trim());
				  
				  vin= separated[0].toString().trim();
				  confirmo2.setVisibility(View.VISIBLE);
				  
	            }
	        });
		  
		  
		  // Runs on the UI thread on every edit. Only the lengths 17 and 18 trigger the
		  // UserFunctions lookup, so typing past 18 or deleting below 17 leaves the last result on
		  // screen.
		  vinSalida.addTextChangedListener(new TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					 
					// The key and the lookup argument are trimmed, but textlength is taken from
					// the untrimmed text, so trailing spaces count toward 17 or 18.
					String key = s.toString().trim();
						    	
			    	Integer textlength = vinSalida.getText().length();
			    
			    	// Look up the VIN once it reaches full length (17 or 18 characters)
			    	if (textlength.equals(17 ) || textlength.equals(18))
			    	{
			    		Log.d("DtoBuscado",s.toString().trim());
			    		
			    		UserFunctions userFunction = new UserFunctions();
		     			JSONObject json =  userFunction.buscarvin_salida_inspeccion(s.toString().trim());
		     			 
			     		try {
			     			
			     			// If the response lacks a "vin" object, JSONException is thrown and
			     			// only printed below, leaving the labels unchanged.
			     			JSONObject json_vines = json.getJSONObject("vin");
			     			          			     			
			     			// Only the first record before the "XXcXX" separator is used. It is
			     			// split on ";" into value, yard [1], model [2], reference [3], status
			     			// [4] and id [5]. A record with fewer than six parts throws out of the
			     			// watcher.
			     			String[] separated2 = json_vines.optString("vin").toString().split("XXcXX");
			     			separated2 = separated2[0].toString().split(";");
			     			// The server signals no match with this text in the first field. The
			     			// labels are then cleared and confirmo2 hidden, so the inspection
			     			// cannot start.
			     			if (separated2[0].toString().trim().equals("No Existen Resultados")){
			     				
			     				TextView ModeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
			    	    	    TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
			    				TextView idvin = (TextView) findViewById(R.id.idvin);
			    	    	       
			    	    	      ModeloReferencia .setText("");
			    				  patioaingresar.setText("");
			    				  idvin.setText("");
			    				  TextView statusVin = (TextView) findViewById(R.id.statusVin);
			    				  statusVin.setText("No existe vin para salida");
			    				  confirmo2.setVisibility(View.INVISIBLE);
			    				  
			    				  vinSalida.requestFocus();
								
							}
			     			else{
				    			// For a match, idvin gets field 5, which generarSalida later
				    			// sends. confirmo2 becomes visible so the user can confirm the
				    			// vehicle.
				    			TextView ModeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
			    	    	    TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
			    	    	    ModeloReferencia .setText(separated2[2].toString().trim()+ " - "+separated2[3].toString().trim());
			    				patioaingresar.setText(separated2[1].toString().trim());
			    				TextView statusVin = (TextView) findViewById(R.id.statusVin);
			    				statusVin.setText(separated2[4].toString().trim());
			    				TextView idvin = (TextView) findViewById(R.id.idvin);
			    				idvin.setText(separated2[5].toString().trim());
			    				confirmo2.setVisibility(View.VISIBLE);
							}
						}
			     			
			     		 catch (JSONException e) {
			     			// Parse errors are only printed; the labels keep whatever the previous
			     			// lookup left.
			     			e.printStackTrace();
			     		}
			     		
			     		
					}
			         	
				}
				
				

				public void afterTextChanged(Editable s) {
					 	
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				
					});
		  
		  
		  
		  // Every keystroke starts a new getJson. Responses can arrive out of order, so getJson
		  // discards any result whose text no longer matches the field.
		  autoComplete.addTextChangedListener(new TextWatcher() {
				
				
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Integer textlength = autoComplete.getText().length();
					 
					String key = s.toString();
						    	
				            new getJson().execute(key);
		            
					
				}

				public void afterTextChanged(Editable s) {
					
				}
				
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					
				}
			});
		
		
		name = "";
		// Records the photo locally before the camera or gallery opens, so the image row exists
		// even if the user cancels. The name is "/" + VIN + "_" + MD5(millis) + ".jpg",
		// uppercased. For example, VIN "ab1" gives "/AB1_<32 HEX>.JPG".
		btn00Action.setOnClickListener(new OnClickListener() {
			public void onClick(View v00) {

				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				Vin = (EditText)findViewById(R.id.autoCompleteTextView1);
				  
				
				String formattedDate = "/"+vinSalida.getText()+"_"+getMD5(String.valueOf(System.currentTimeMillis()))+".jpg";

				// Only the relative part is uppercased. The storage directory prefix keeps its
				// case, and the database stores just the relative part.
				name = Environment.getExternalStorageDirectory() + formattedDate.toUpperCase();

				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				db.addInspeccionImage(vinSalida.getText().toString(),formattedDate.toUpperCase().toString(),
						getIntent().getSerializableExtra("LOGINUSER").toString(),"",
						RecibidoEn.getText().toString().trim());

				RadioButton rbtnFull = (RadioButton) findViewById(R.id.radbtnFull);
				RadioButton rbtnGallery = (RadioButton) findViewById(R.id.radbtnGall);
				// Neither radio checked means the plain camera intent without EXTRA_OUTPUT, which
				// returns at most a thumbnail in the "data" extra. The full option makes the
				// camera write to name, and the gallery option switches to a pick intent with
				// SELECT_PICTURE.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				int event = TAKE_PICTURE;
				if (rbtnFull.isChecked()) {
					Uri output = Uri.fromFile(new File(name));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
				} else if (rbtnGallery.isChecked()) {
					intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					event = SELECT_PICTURE;
				}
				startActivityForResult(intent, event);

			}
		});

	}

	/**
	 * Handles both photo paths. A camera result that carries a "data" thumbnail is shown in
	 * imgView. A camera result with no data but RESULT_OK means the image was written to name, so
	 * it is loaded from there into a new 200x200 tile. A gallery pick is copied into name.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == TAKE_PICTURE) {
			if (data != null) {
				// A result intent without the "data" extra is ignored, and so is a cancelled
				// capture that returns null data.
				if (data.hasExtra("data")) {
					ImageView iv = (ImageView) findViewById(R.id.imgView);
					iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));
				}
			} else if (resultCode == RESULT_OK) {
				ImageView iv = new ImageView(this);
				LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
				iv.setImageResource(R.drawable.ic_launcher);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				// Fixed 200-pixel tile appended to ventanafotos for each full-size photo taken.
				lp.width = 200;
				lp.height = 200;

				vf.addView(iv, lp);

				// The file is decoded in full here and again for the resize. The scale factors are
				// computed separately for each axis, so aspect ratio is not kept. For example,
				// 4000x3000 scales by 0.05 and 0.0667 to give 200x200.
				int width = BitmapFactory.decodeFile(name).getWidth();
				int height = BitmapFactory.decodeFile(name).getHeight();

				int newWidth = 200;
				int newHeight = 200;
				// calculate the scale
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				// create a matrix for the manipulation
				Matrix matrix = new Matrix();
				// resize the bit map
				matrix.postScale(scaleWidth, scaleHeight);

				// recreate the new Bitmap
				Bitmap resizedBitmap = Bitmap.createBitmap(
						BitmapFactory.decodeFile(name), 0, 0, width, height, matrix,
						true);
				iv.setImageBitmap(resizedBitmap);

				// Let the media scanner pick up the new photo
				MediaScannerConnection.MediaScannerConnectionClient mediaScannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
					private MediaScannerConnection msc = null;
					{
						msc = new MediaScannerConnection(
								getApplicationContext(), this);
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
			// Reads the picked image through the content resolver and shows it. It is then
			// re-encoded as JPEG at quality 100 into name, the path already recorded in the
			// database, so the upload step finds it there.
			Uri selectedImage = data.getData();
			InputStream is;
			try {
				is = getContentResolver().openInputStream(selectedImage);
				BufferedInputStream bis = new BufferedInputStream(is);
				Bitmap bitmap = BitmapFactory.decodeStream(bis);
				bis.close();

				ImageView iv = (ImageView) findViewById(R.id.imgView);
				iv.setImageBitmap(bitmap);
				// If name was never set, FileOutputStream fails with an IOException and the error
				// toast is shown.
				FileOutputStream out = new FileOutputStream(name);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(),
						"Error: no se pudo abrir la imagen", Toast.LENGTH_SHORT).show();

			}
		}

	}

	/**
	 * Fills the three damage spinners from array resources. Each listener copies the chosen text
	 * into its v_ field.
	 */
	void rellenarListViewdescripciones() 
	{
		//========spinner 1
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.descripciones, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
        descripciones.setAdapter(adapter);
        descripciones.setOnItemSelectedListener(new OnItemSelectedListener() {
        	
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
            {
            	String values = parent.getItemAtPosition(position).toString();
        	   
        	  // The description spinner also reveals confirmo, but only when the trimmed VIN is 17
        	  // or 18 characters long. So choosing a description is what exposes the add-damage
        	  // path.
        	  v_descripcion = parent.getItemAtPosition(position).toString();
        	  vinSalida = (EditText) findViewById(R.id.codconductor);
        	  Integer textlength = vinSalida.getText().toString().trim().length();
			       				
				if (textlength.equals(17 ) || textlength.equals(18))
	        		{
					Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
		            confirmo.setVisibility(View.VISIBLE);
		            Button generarSalida = (Button) findViewById(R.id.generarIngreso);
		            
	        		}
	        	
          }
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
		//========spinner 2
		
		 ArrayAdapter<CharSequence> adapter_gravedad = ArrayAdapter.createFromResource(this,
		  R.array.gravedad,
		  android.R.layout.simple_spinner_item);
		 adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 // Severity choices go to v_gravedad. Nothing else reacts to them.
		 Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
		 gravedad.setAdapter(adapter_gravedad);
		 gravedad.setOnItemSelectedListener(new OnItemSelectedListener() {
		  public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
		  {
		   String values = parent.getItemAtPosition(position).toString();
		     
		      v_gravedad = parent.getItemAtPosition(position).toString();
		      
		  }
		  public void onNothingSelected(AdapterView<?> parent) {}
		 });
		//========spinner 3
		
		 ArrayAdapter<CharSequence> adapter_impacto = ArrayAdapter.createFromResource(this,
		  R.array.impacto,
		  android.R.layout.simple_spinner_item);
		 adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 // Impact choices go to v_impacto. Nothing else reacts to them.
		 Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
		 impacto.setAdapter(adapter_impacto);
		 impacto.setOnItemSelectedListener(new OnItemSelectedListener() {
		  public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
		  {
		   String values = parent.getItemAtPosition(position).toString();
		     
		      v_impacto = parent.getItemAtPosition(position).toString();
		      
		  }
		  public void onNothingSelected(AdapterView<?> parent) {}
		 });


	}

	
	/**
	 * Holds the most recent sync task started by generarSalida.
	 */
	private MiTareaAsincrona tarea1;
  

    /**
     * Background sync run after each exit. All the work happens in doInBackground; the UI
     * callbacks are empty and the result is always true.
     */
    private class MiTareaAsincrona extends AsyncTask<Void,Integer,Boolean> {
    	
    	
    	
        @Override
        protected Boolean doInBackground(Void... params) 
        {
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
             
        }

        @Override
        protected void onCancelled() 
        {
            
        }
        
        // Sends pending inspections and uploads pending images over FTP
        private void tareaLarga()
        {
            try 
            {
            	
            	// First pass: each pending inspection row is sent to the server and then marked
            	// locally. Second pass: each pending image is uploaded over FTP, then registered
            	// and marked.
            	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
            	 // Fields are read by fixed column index, so these indices must match the column
            	 // order DatabaseHandler uses for this table.
            	 Cursor cursor = db.traerInspecciones(1);
            	 Log.d("DBLista", "2");
           	 	if (cursor.moveToFirst()) 
           	 	{
           	 	
               
           	 		do {
           	 			// The try/catch inside the loop lets one failing row be logged while the
           	 			// loop moves on. actInspeccion runs only if insertarInspeccion_salida
           	 			// returns without throwing, so a failed row stays pending.
           	 			try
           	 			{
           	 			
           	 			 Log.d("DBLista_vin", cursor.getString(1).trim());
           	 			 Log.d("DBLista_descripcion", cursor.getString(4).trim());
           	 			 
           	 			 String d_Vin= cursor.getString(2).trim();
           				 String d_recibidode= cursor.getString(4).trim();
           			 	 String d_recibidoen=cursor.getString(5).trim();
           			 	 String d_descripcion=cursor.getString(6).trim();
           			 	 String d_gravedad=cursor.getString(7).trim();
           			 	 String d_impacto=cursor.getString(8).trim();
           			 	 String d_observaciones=cursor.getString(11).trim();
           			 	 String d_usuario=cursor.getString(12).trim();
           			 	 Log.d("EnvioDatops_1", d_Vin);
           			 	 Log.d("EnvioDatops_2", d_recibidode);
           			 	 Log.d("EnvioDatops_3", d_recibidoen);
           			 	 Log.d("EnvioDatops_4", d_descripcion);
           			 	 Log.d("EnvioDatops_5", d_gravedad);
           			 	 Log.d("EnvioDatops_6", d_impacto);
           			 	Log.d("EnvioDatops_9", d_observaciones);
           			 	Log.d("EnvioDatops_9", d_usuario);
           			 	 
           			 	
           			 	 UserFunctions userFunction = new UserFunctions();
        	     			
        	     			// Same leading layout as the local row, with the remaining server
        	     			// parameters sent as blanks.
        	     			userFunction.insertarInspeccion_salida
        	     					("SI", d_Vin, d_recibidode, d_recibidoen, d_descripcion, d_gravedad, 
        	     							d_impacto, d_observaciones, 										
        	     										d_usuario, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 
        	     										"", "", "", "", "");
        	     			
        	     			
        	     			Log.d("EnvioDatos", "retornojson");
 	            				 db.actInspeccion(d_Vin, d_recibidode, d_recibidoen, d_descripcion.toString(), 
	            				 			d_gravedad.toString(), d_impacto.toString(), 
	            				 			 						d_observaciones.toString().trim(),
	            				 			 								d_usuario.toString().trim());
 	            			
           	 			}
           	 			catch (Exception e) 
           	 			{
           	 				
           	 				Log.d("EnvioDatops_8_error", e.getMessage());
           	 				
           	 			}
           	 			
           	 		} while (cursor.moveToNext());
           	 	}
           	 	
           	 	// The outer catch handles only InterruptedException. A runtime error from the
           	 	// database calls outside the per-row try ends the whole task.
           	 	cursor.close();
           	 	Thread.sleep(10);
           	 	
           	 	 // Columns used: 0 relative path such as "/AB1_X.JPG", 1 VIN, 2 user, 3 code, 4
           	 	 // location.
           	 	 Cursor cursor2 = db.traerInspeccionesimagenes();
           	 	if (cursor2.moveToFirst()) 
           	 	{
           	 	
               
           	 		do {
           	 			
           				 String imageEnviar= cursor2.getString(0).trim();
           				  String vin= cursor2.getString(1).trim();
           				  String usuario= cursor2.getString(2).trim();
           				  String codigo =cursor2.getString(3).trim();
           				 String ubicacion=cursor2.getString(4).trim();
           				
           				// A separate client is used for each image, so a failed connection or
           				// login affects only that file. The finally block always closes the stream
           				// and disconnects.
           				FTPClient ftpClient = new FTPClient();
           				BufferedInputStream buffIn = null;
           				try {
       				          
       				        ftpClient.connect(InetAddress.getByName("ftp.host.example"));
       				        
       			            // A rejected login becomes an IOException, so the catch skips the
       			            // server registration and the local mark for this image.
       			            if (!ftpClient.login("ftpuser", "FTP_PASSWORD")) throw new IOException("login");
       				       
       				          
       				          System.out.println("status :: "+ ftpClient.getStatus());
       				          
       				        		  ftpClient.changeWorkingDirectory
       				        	  ("calidadimagenes/vines/");
       				          
       				          ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
       				           // The local file is the stored relative path under "/mnt/sdcard".
       				           // Photos must therefore live under that mount for the upload to
       				           // find them.
       				           String arxiu = "/mnt/sdcard"+imageEnviar.trim();
       				         Log.d("imagen", arxiu);
       				          buffIn =
       				                  new BufferedInputStream(new FileInputStream(arxiu));
       				          // Passive mode is set before the transfer because storeFile opens
       				          // the data connection.
       				          ftpClient.enterLocalPassiveMode();
       				          
       				          // The remote name drops the leading slash: "/AB1_X.JPG" is stored as
       				          // "AB1_X.JPG" in the working directory. A false result throws, so
       				          // the image is not marked as sent.
       				          if (!ftpClient.storeFile(imageEnviar.trim().substring(1).trim(), buffIn)) throw new IOException("storeFile");
       				          buffIn.close();
       				        
       				        ftpClient.logout();
       				        
       				       ftpClient.disconnect();
       				       
       				     UserFunctions userFunction = new UserFunctions();
  	     			
  	     			// The server record and the local mark come only after a successful upload.
  	     			// The server record is tagged "Salida" and uses the same slash-less name.
  	     			userFunction.insertarImagenInspeccion(vin,imageEnviar.trim().substring(1).trim()
  	     					,usuario,"","","Salida",ubicacion.toString().trim());
  	     			db.actInspeccionimagen(vin.trim(),imageEnviar.trim());
  	     			

       				    } catch (Exception e) {
       				    	
       				        e.printStackTrace();
       				   } finally {
       				   	// Cleanup errors are swallowed so the loop continues with the next image.
       				   	try {
       				   		if (buffIn != null) buffIn.close();
       				   	} catch (IOException e) {}
       				   	try {
       				   		if (ftpClient.isConnected()) ftpClient.disconnect();
       				   	} catch (IOException e) {}
       				   }
           	 			
           	 		} while (cursor2.moveToNext());
           	 	}
           	 	cursor2.close();
			} 
            catch (InterruptedException e) {}
           
        }
    }
    
    
    /**
     * Fetches VIN suggestions for the autocomplete field off the UI thread, then posts the list
     * back to it.
     */
    class getJson extends AsyncTask<String, String, String> {
		
		protected String doInBackground(String... key) {
			String res = key[0];
			final String texto = key[0];
			final List<String> lista = new ArrayList<String>();
			// Spaces become "+" before the query. The server is called only when the trimmed text
			// is longer than 16 characters; shorter input posts an empty list.
			res = res.trim().replace(" ","+");
		
			try
		
			{
			
				if(res.trim().length()>16)
				{
				
				UserFunctions userFunction = new UserFunctions();
     			JSONObject json =  userFunction.buscarvin_salida(res);
     			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
     			JSONObject json_vines =      json.getJSONObject("vin");
     			
     			lista.clear();
     			// The "vin" string is split on "XXcXX" into records, and each record becomes one
     			// suggestion in " ; "-separated form. The outer loop makes one pass for each key
     			// in the vin object.
     			for (int i = 0; i < json_vines.length(); i++) {
     					
     					String[] separated = json_vines.optString("vin").toString().split("XXcXX");
     					
     					for (int a =0;a< separated.length;a++)
     					{
     						String SuggestKey = separated[a].toString();
     					
     						lista.add(SuggestKey);
     					}
     				
     			
     	    }
				}
			}
			catch(Exception e)
			{
				 // Any failure, including a missing "vin" object, is logged. Whatever was
				 // collected, possibly nothing, is still posted.
				 Log.w("Error", e.getMessage());
				
			}
			
			// The adapter must be replaced on the UI thread, so the work is posted with
			// runOnUiThread from inside doInBackground.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					 // Drops stale results. For example, if the text was "…A" when this task
					 // started but is "…AB" now, this list is discarded and the later task's list
					 // is used instead.
					 if (!texto.equals(autoComplete.getText().toString())) return;
					 suggest = lista;
					 aAdapter = new ArrayAdapter<String>(
							getApplicationContext(), R.layout.item, suggest);
					autoComplete.setAdapter(aAdapter);
				    aAdapter.notifyDataSetChanged();
				    
				}
			
			});
			// No onPostExecute is defined; the result is delivered only through the posted
			// runnable.
			return null;
		}
	}
	    
}
