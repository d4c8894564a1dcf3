/*
 * Runs a motorcycle exit screen. A VIN typed into vinSalida is looked up on the server through
 * UserFunctions when the text ends with a newline, and the lookup fills the model, yard, status
 * and id labels. Checking confirmo2 shows the No button. The Yes button reveals the damage fields,
 * which the three spinners feed, and btnAdicionar stores those values as a local inspection row
 * through DatabaseHandler. The No button hides the damage fields, starts MiTareaAsincrona to send
 * the local inspection and image rows, requests the exit itself and clears the form when the reply
 * is SalidaOK. Separately, getJson fills the autocomplete suggestions, and btn00Action captures or
 * picks a photo whose path stays in name until onActivityResult.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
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
import java.util.UUID;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;
import org.json.JSONObject;

public class salidas_distribucion_motos extends Activity{
	private static final int REQUEST_ENABLE_BT = 1;
	static final String[] DESCRIPCION = new String[] {
		"Afghanistan","Albania","Algeria","American Samoa","Andorra","Angola","Anguilla",
		"Antarctica","Antigua and Barbuda","Argentina","Armenia","Aruba","Australia","Austria",
		"Azerbaijan","Bahrain","Bangladesh","Barbados","Belarus","Belgium","Belize","Benin",
		"Bermuda","Bhutan","Bolivia"};
	/**
	 * Background sender started by the No button. A new instance is created on each press because
	 * an AsyncTask can be executed only once.
	 */
	private MiTareaAsincrona tarea1;
	public ArrayAdapter<String> aAdapter;
	/**
	 * Suggestion list shared between getJson's background thread and its UI-thread adapter update.
	 * It is replaced as a whole and never appended to, so a skipped or failed lookup keeps the
	 * previous list.
	 */
	public List<String> suggest;
	public boolean watch =true;
	public String data;
	EditText Vin;
	TextView out;
	String textmida;
	/**
	 * The next three fields are set only by the spinner listeners in
	 * rellenarListViewdescripciones. btnAdicionar calls toString() on them, so a spinner selection
	 * must have happened before that button is pressed.
	 */
	String v_descripcion;
	String v_observaciones;
	String v_gravedad;
	String v_impacto;
	String v_ubicacion;
	
	EditText RecibidoDe;
	EditText RecibidoEn;
	
	EditText Observaciones;
	
	
	/**
	 * Sent as one field of every inspection that tareaLarga uploads.
	 */
	String versioninspeccion="2.1.8";
	/**
	 * Set from the autocomplete selection and cleared by btnGrabar. The upload loop and
	 * btnAdicionar declare their own local variables with this name.
	 */
	String vin="";
	
	Button imprime;

	private BluetoothAdapter btAdapter = null;
	private BluetoothSocket btSocket = null;
	private OutputStream outStream = null;

	/**
	 * Absolute path of the photo file chosen in btn00Action. onActivityResult reads it to decode
	 * the captured image or to write the picked one, so it must be set before the result arrives.
	 */
	private String name = "";
	CheckBox confirmo;
	CheckBox confirmo2;
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private ArrayAdapter<String> itemAdapter;
	/**
	 * Backing list of itemAdapter. New descriptions are inserted at index 0 so the latest one
	 * appears first.
	 */
	private ArrayList<String> itemArrey;
	private ListView lvItem;
	public AutoCompleteTextView autoComplete;
	Button btnGrabar;
	Button generarSalida;
	public EditText vinSalida;
	ImageButton btn00Action;
	DbAdapter db;
	Button btnLimpiar;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 2;
	  
	private static String address = "00:1D:DF:87:12:AF";

	/**
	 * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex digits. BigInteger
	 * with signum 1 reads the digest as a positive number, but toString(16) drops leading zeros,
	 * so the loop pads them back. For example, a digest whose first byte is 0x0a yields 31 digits,
	 * and one '0' is prepended.
	 */
	public static String getMD5(String messageDigest) {
		
		try {
			
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(messageDigest.getBytes());
			String hash= new BigInteger(1, array).toString(16);
		    while(hash.length()<32){//pad with leading zeros
		        hash="0"+hash;
		    } 
		    
			return hash;
			
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a required MessageDigest algorithm on Java platforms, so this is not
			// expected. Wrapping it unchecked means callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	@Override
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every findViewById lookup below depends on this layout being set first.
		setContentView(R.layout.tab_salidas_motos);
		lvItem = (ListView) findViewById(R.id.listaContenido);
		itemArrey = new ArrayList<String>();
		itemArrey.clear();
		// The list view shows itemArrey through this adapter. Later changes to itemArrey appear
		// only after notifyDataSetChanged.
		itemAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, itemArrey);
		lvItem.setAdapter(itemAdapter);
		Log.d("paso","paso0");
		final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
		final Button generarSalida= (Button) findViewById(R.id.generarIngreso);
		Log.d("paso","paso1");
		// The add button stays hidden until confirmo is checked.
		btnAdicionar.setVisibility(View.INVISIBLE);
		Vin = (EditText) findViewById(R.id.autoCompleteTextView1);
		RecibidoDe = (EditText) findViewById(R.id.EditText02);	
		RecibidoEn = (EditText) findViewById(R.id.EditText03);
		Observaciones = (EditText) findViewById(R.id.txtObservacion);
		confirmo = (CheckBox) findViewById(R.id.confirmo);
		confirmo2 = (CheckBox) findViewById(R.id.confirmo2);
	
		// confirmo2 becomes visible only after a successful VIN lookup or an autocomplete
		// selection.
		confirmo2.setVisibility(View.INVISIBLE);
		//Inicializar controles
		btn00Action = (ImageButton) findViewById(R.id.ImageButton00);
		vinSalida= (EditText) findViewById(R.id.codconductor);
		
		final Button btnSi = (Button) findViewById(R.id.btn_si);
		final Button btnNo = (Button) findViewById(R.id.btn_no);
		
		// Checking confirmo2 shows only the No button. Unchecking it hides the damages label and
		// both the Yes and No buttons.
		confirmo2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TextView ltieneaverias= (TextView) findViewById(R.id.ltieneaverias);
			    if (isChecked) { 
			    	btnNo.setVisibility(View.VISIBLE);
			    } else {
			    	ltieneaverias.setVisibility(View.INVISIBLE);
					btnSi.setVisibility(View.INVISIBLE);
					btnNo.setVisibility(View.INVISIBLE);
			    }
			}
		});
		
	
		// Ties the add button's visibility to confirmo, so a damage entry can be stored only while
		// the box is ticked.
		confirmo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	
		    	if (isChecked) { 
			    	
			    	btnAdicionar.setVisibility(View.VISIBLE);
			    } else {
					btnAdicionar.setVisibility(View.INVISIBLE);
			    }
			}
		});
		
		
		// A press does nothing here; the exit request is sent from the btnNo handler.
		generarSalida.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		
		
		            
		
		// Yes path: hides the question controls and reveals labels l1 to l7, the two received
		// fields, the observations field and the three spinners, so a damage entry can be
		// recorded.
		btnSi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				confirmo2.setVisibility(View.INVISIBLE);
				btnSi.setVisibility(View.INVISIBLE);
				btnNo.setVisibility(View.INVISIBLE);
				
				TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
					ltieneaverias.setVisibility(View.INVISIBLE);
				ListView lvItem = (ListView) findViewById(R.id.listaContenido);
					
				TextView l1=(TextView) findViewById(R.id.l1);
				TextView l2=(TextView) findViewById(R.id.l2);
				TextView l3=(TextView) findViewById(R.id.l3);
				TextView l4=(TextView) findViewById(R.id.l4);
				TextView l5=(TextView) findViewById(R.id.l5);
				TextView l6=(TextView) findViewById(R.id.l6);
				TextView l7=(TextView) findViewById(R.id.l7); 

				l1.setVisibility(View.VISIBLE); 
				l2.setVisibility(View.VISIBLE); 
				l3.setVisibility(View.VISIBLE); 
				l4.setVisibility(View.VISIBLE); 
				l5.setVisibility(View.VISIBLE); 
				l6.setVisibility(View.VISIBLE); 
				l7.setVisibility(View.VISIBLE); 
				
				RecibidoDe.setVisibility(View.VISIBLE); 
				RecibidoEn.setVisibility(View.VISIBLE); 

				Observaciones.setVisibility(View.VISIBLE); 
				
				Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
				Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
				Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
				
				descripciones.setVisibility(View.VISIBLE);
				gravedad.setVisibility(View.VISIBLE);
				impacto.setVisibility(View.VISIBLE);
				
				ltieneaverias.setVisibility(View.INVISIBLE);

			}
		});
		
		// No path: hides every damage-entry control. If a network is available, it then sends the
		// pending local data and requests the exit for the VIN in vinSalida.
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				confirmo2.setVisibility(View.INVISIBLE);
				btnSi.setVisibility(View.INVISIBLE);
				btnNo.setVisibility(View.INVISIBLE);
				TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
				ListView lvItem = (ListView) findViewById(R.id.listaContenido);
			
				ltieneaverias.setVisibility(View.INVISIBLE);
				
				TextView l1=(TextView) findViewById(R.id.l1);
				TextView l2=(TextView) findViewById(R.id.l2);
				TextView l3=(TextView) findViewById(R.id.l3);
				TextView l4=(TextView) findViewById(R.id.l4);
				TextView l5=(TextView) findViewById(R.id.l5);
				TextView l6=(TextView) findViewById(R.id.l6);
				TextView l7=(TextView) findViewById(R.id.l7); 

				l1.setVisibility(View.INVISIBLE); 
				l2.setVisibility(View.INVISIBLE); 
				l3.setVisibility(View.INVISIBLE); 
				l4.setVisibility(View.INVISIBLE); 
				l5.setVisibility(View.INVISIBLE); 
				l6.setVisibility(View.INVISIBLE); 
				l7.setVisibility(View.INVISIBLE); 
				
				ltieneaverias.setVisibility(View.INVISIBLE);
				
				RecibidoDe.setVisibility(View.INVISIBLE); 
				RecibidoEn.setVisibility(View.INVISIBLE); 
				
				Observaciones.setVisibility(View.INVISIBLE); 
				Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
				Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
				Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
				
				descripciones.setVisibility(View.INVISIBLE);
				gravedad.setVisibility(View.INVISIBLE);
				impacto.setVisibility(View.INVISIBLE);
				
				
				// Without an active or connecting network, only a dialog is shown, and neither the
				// upload nor the exit request starts.
				if (!isOnline()) {
					AlertDialog.Builder adb = new AlertDialog.Builder(
							salidas_distribucion_motos.this);
					adb.setTitle("Señor Receptor");
					adb.setMessage("La tablet tiene fallas de conexion de internet, comuniquese con sistemas o vuelva a intentar");
					adb.setPositiveButton("Acepto y entiendo", null);
					adb.show();
				}

				else
				{
				
					// The upload runs on a background thread, while the exit request below runs
					// immediately on this thread, so the two are not ordered with respect to each
					// other.
					tarea1 = new MiTareaAsincrona();
					tarea1.execute();
					TextView idvin = (TextView) findViewById(R.id.idvin);
					UserFunctions userFunction = new UserFunctions();
					
					// Sends the trimmed VIN, the id shown in idvin (filled by the newline lookup)
					// and the login name passed in the starting intent under LOGINUSER.
					JSONObject json = userFunction.generar_salida(vinSalida.getText().toString().trim(),idvin.getText().toString().trim(),getIntent().getSerializableExtra("LOGINUSER").toString());
					// Initialised so that the catch block's dialog button has a label even if
					// parsing fails before rsp is reassigned.
					String rsp= "Volver";
					try {
						       
						       
						        JSONObject json_vines = json.getJSONObject("salida");
						       
						        // The reply text is split on the XXcXX separator, and only the
						        // first trimmed piece is compared. For example, "SalidaOK XXcXX
						        // 123" gives rsp "SalidaOK".
						        String[] separated = json_vines.optString("salida").toString().split("XXcXX");
						        
						        rsp = separated[0].toString().trim();
						        
			
						        // On success, clears the VIN details, hides all question and
						        // damage controls, and puts focus back on vinSalida for the next
						        // vehicle.
						        if (rsp.trim().equals("SalidaOK"))	{	
		
									Toast toast1 =Toast.makeText(getApplicationContext(),"Salida efectuada correctamente",Toast.LENGTH_LONG);
									toast1.show();
									TextView modeloReferencia=(TextView) findViewById(R.id.ModeloReferencia);
									TextView patioaingresar=(TextView) findViewById(R.id.patioaingresar);
									
									
									modeloReferencia.setText("");
									patioaingresar.setText("");
									
									idvin.setText("");
									
									TextView statusVin=(TextView) findViewById(R.id.statusVin);
									statusVin.setText("");
									
									confirmo2.setVisibility(View.INVISIBLE);
									confirmo2.setVisibility(View.INVISIBLE);
									btnSi.setVisibility(View.INVISIBLE);
									btnNo.setVisibility(View.INVISIBLE);
									ltieneaverias.setVisibility(View.INVISIBLE);
									
									l1.setVisibility(View.INVISIBLE); 
									l2.setVisibility(View.INVISIBLE); 
									l3.setVisibility(View.INVISIBLE); 
									l4.setVisibility(View.INVISIBLE); 
									l5.setVisibility(View.INVISIBLE); 
									l6.setVisibility(View.INVISIBLE); 
									l7.setVisibility(View.INVISIBLE); 
									
									RecibidoDe.setVisibility(View.INVISIBLE); 
									RecibidoEn.setVisibility(View.INVISIBLE); 
		
									Observaciones.setVisibility(View.INVISIBLE); 
									
									descripciones.setVisibility(View.INVISIBLE);
									gravedad.setVisibility(View.INVISIBLE);
									impacto.setVisibility(View.INVISIBLE);
									ltieneaverias.setVisibility(View.INVISIBLE);

									vinSalida.setText("");
									vinSalida.requestFocus();
									}
						        else {
									// Any first piece other than SalidaOK is reported as a failed
									// exit.
									AlertDialog.Builder adb=new AlertDialog.Builder(salidas_distribucion_motos.this);
									adb.setTitle("Señor Inspector");
									
									adb.setMessage("Se genero error de salida, intentelo de nuevo");
									adb.setPositiveButton("Volver", null);
									adb.show();
									}
						       
						        



					} catch (JSONException e) {
						// Si existe algún error lo mostramos por pantalla
						
									AlertDialog.Builder adb=new AlertDialog.Builder(salidas_distribucion_motos.this);
									adb.setTitle("Señor Inspector");
									
									adb.setMessage("Se genero error de salida, intentelo de nuevo");
									// A JSONException can come only from getJSONObject, which runs
									// before rsp is reassigned, so this button reads Volver.
									adb.setPositiveButton(rsp, null);
									adb.show();
								
					}
						
				}
		
			}
		});
		
		// Stores one damage entry locally. It refuses an empty VIN, writes a row with the current
		// spinner values, puts the description at the top of the list and switches the screen back
		// to the photo and exit controls.
		btnAdicionar.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View view) {
				Log.d("Button", "GrabarInspeccion");
				Log.d("GrabarDatos",  vinSalida.getText().toString());
				Log.d("GrabarDatos",  RecibidoDe.getText().toString());
				Log.d("GrabarDatos",  RecibidoEn.getText().toString());
				Log.d("GrabarDatos",  v_descripcion.toString());
				Log.d("GrabarDatos",  v_gravedad.toString());
				Log.d("GrabarDatos",  v_impacto.toString());
				Log.d("GrabarDatos",  Observaciones.getText().toString());

				
				// Only the VIN is checked here; the received fields and observations may be empty.
				if (vinSalida.getText().toString().trim().equals("")){
					 				CharSequence text = "Error: debe digitar todos los campos!!!";
					 				int duration = Toast.LENGTH_SHORT;
									Toast toast1 =Toast.makeText(getApplicationContext(),text,duration);
									toast1.show();
									return;
			
				}
				
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());	
				// The trailing positions are filled with empty strings and two NO flags. What each
				// position means is decided by DatabaseHandler.addInspeccion.
				db.addInspeccion("SI", vinSalida.getText().toString(), "0", 
				RecibidoDe.getText().toString(),
				RecibidoEn.getText().toString(),
				v_descripcion.toString(),
				v_gravedad.toString(),
				v_impacto.toString(),
				Observaciones.getText().toString().trim(),
				getIntent().getSerializableExtra("LOGINUSER").toString(), "","","","","", "","","","","", "","","","","", "NO","NO");
				
				CharSequence text = "Se ha agregado inspeccion:"+v_descripcion ;
				int duration = Toast.LENGTH_LONG;
				Toast toast3 = Toast.makeText(getApplicationContext(), text, duration);
				toast3.show();
				final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
				btnAdicionar.setVisibility(View.INVISIBLE);
				confirmo.setVisibility(View.INVISIBLE);
				// Unchecking confirmo also fires its listener, which hides btnAdicionar a second
				// time.
				confirmo.setChecked(false);
				final Button generarSalida= (Button) findViewById(R.id.generarIngreso);
				generarSalida.setVisibility(View.VISIBLE);
				btn00Action.setVisibility(View.VISIBLE);

				itemArrey.add(0, v_descripcion.toString());
				itemAdapter.notifyDataSetChanged();
				ListView lvItem = (ListView) findViewById(R.id.listaContenido);
				String vin=vinSalida.getText().toString();
				db.getDatos_inspeccion(vin);
				
			}
		});
		
		// Opens the damages viewer with the same LOGINUSER extra and finishes this activity. The
		// resets after finish() still run, because finish only schedules the teardown.
		Button btnGrabar = (Button) findViewById(R.id.btnGrabar);
		btnGrabar.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View view) {
					
					
				try 
				{
						Log.d("Button", "Visorde Inspecciones");	
						final Intent i = new Intent(getApplicationContext(),visoraverias.class);
						i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
						startActivity(i);
						finish();

						vin="";
						
						itemArrey.clear();
						itemAdapter.notifyDataSetChanged();
						vinSalida.setText("");
						Observaciones.setText("");
						Vin.requestFocus();
						LinearLayout vf=(LinearLayout) findViewById(R.id.ventanafotos);
						
						vf.clearChildFocus(view);
					
						vf.clearFocus();
						// Removes the thumbnails that onActivityResult appended to this container.
						vf.removeAllViews();
						
					} 
					catch (Exception e) 
						{CharSequence text = "Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas ";
 							int duration = Toast.LENGTH_LONG;
							Toast toast3 = Toast.makeText(getApplicationContext(), text, duration);
							toast3.show();}
			}
		});	
		
  	
		// Binds the spinners before any listener reads their selections.
		rellenarListViewdescripciones();
		
				
		suggest = new ArrayList<String>();
		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		vinSalida= (EditText) findViewById(R.id.codconductor);
		// A suggestion is split on " ; " and must have at least five pieces, otherwise indexing
		// throws. For example, "V1 ; P2 ; M ; R ; S" sets the text to V1, the model to "M - R",
		// the yard to P2 and the status to S.
		autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			    String[] separated = arg0.getItemAtPosition(arg2).toString().split(" ; ");
			    	autoComplete.toString();
			    CharSequence text = "Ha seleccionado : " + arg0.getItemAtPosition(arg2).toString();
			    int duration = Toast.LENGTH_SHORT;
				Toast toast1 =Toast.makeText(getApplicationContext(),text,duration);
				toast1.show();
				
			    // Setting the text fires the autocomplete's TextWatcher, which starts another
			    // getJson lookup with the VIN alone.
			    autoComplete.setText(separated[0].toString().trim());
			    TextView modeloReferencia=(TextView) findViewById(R.id.ModeloReferencia);
				TextView patioaingresar=(TextView) findViewById(R.id.patioaingresar);
				
				
				modeloReferencia.setText(separated[2].toString().trim()+" - "+separated[3].toString().trim());
				patioaingresar.setText(separated[1].toString().trim());
				
				TextView statusVin=(TextView) findViewById(R.id.statusVin);
				statusVin.setText(separated[4].toString().trim());
				vin=separated[0].toString().trim();
				
				// A selected suggestion counts as a found VIN, so the damage question is offered.
				confirmo2.setVisibility(View.VISIBLE);
			  }
			});
		
		
		
		// Every edit resets both checkboxes, so changing the VIN withdraws any earlier
		// confirmation. A server lookup starts only when the text ends with a newline.
		vinSalida.addTextChangedListener(new TextWatcher() { 

			public void afterTextChanged(Editable arg0) { 

				} 

			public void beforeTextChanged(CharSequence arg0,int arg1,int arg2,int arg3) { 

				} 

			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) { 
				confirmo.setChecked(false);
				confirmo2.setChecked(false);
				
				
					

				String value = s.toString().trim();
				Integer textlentgth = vinSalida.getText().length();
				if(s.length() > 0)
			  	{

			
				  	String lastChar = s.subSequence(
			               s.length() - 1, s.length()).toString();
			            if(lastChar.equalsIgnoreCase("\n"))
			              {
				           
			            	   CharSequence text = "Inicio de busqueda: ";
								int duration = Toast.LENGTH_SHORT;
								Toast toast1 =Toast.makeText(getApplicationContext(),text,duration);
								toast1.show();
								// Removing the newline with setText calls this watcher again. That
								// nested call sees no trailing newline and only resets the
								// checkboxes. The lookup key below trims s, so the newline is
								// dropped from it either way.
								vinSalida.setText(
								    vinSalida.getText().subSequence(
								    0, vinSalida.length() - 1));
								
								
								Log.d("DtoBuscado", s.toString().trim());
							
								UserFunctions userFunction = new UserFunctions();
								JSONObject json = userFunction.buscarvin_salida_motos(s.toString().trim());
								try {
								       
								        JSONObject json_vines = json.getJSONObject("vin");
								      
								        
								        String[] separated = json_vines.optString("vin").toString().split("XXcXX");
								        
								        // The first XXcXX piece is split on ';'. Index 1 is shown
								        // as the yard, 2 and 3 as the model, 4 as the status, and
								        // 5 is kept in idvin for the exit request. For example,
								        // "V;P;M;R;S;9" gives model "M - R", yard P, status S and
								        // id 9.
								        String[] separated2 = separated[0].toString().split(";");
								        // The not-found marker clears the details, shows a message
								        // in place of the status and hides confirmo2, so no exit
								        // can be confirmed.
								        if(separated2[0].toString().trim().equals("No Existen Resultados"))
								        { 
								        	
											TextView modeloReferencia=(TextView) findViewById(R.id.ModeloReferencia);
											TextView patioaingresar=(TextView) findViewById(R.id.patioaingresar);
											TextView idvin=(TextView) findViewById(R.id.idvin);
											
											modeloReferencia.setText("");
											patioaingresar.setText("");
											idvin.setText("");
											
											TextView statusVin=(TextView) findViewById(R.id.statusVin);
											statusVin.setText("No existe vin para salida");
											
											confirmo2.setVisibility(View.INVISIBLE);
											vinSalida.requestFocus();}
								        else {
								        	
											TextView modeloReferencia=(TextView) findViewById(R.id.ModeloReferencia);
											TextView patioaingresar=(TextView) findViewById(R.id.patioaingresar);
											
											
											modeloReferencia.setText(separated2[2].toString().trim()+" - "+separated2[3].toString().trim());
											patioaingresar.setText(separated2[1].toString().trim());
											
											TextView statusVin=(TextView) findViewById(R.id.statusVin);
											statusVin.setText(separated2[4].toString().trim());
											
											TextView idvin=(TextView) findViewById(R.id.idvin);
											idvin.setText(separated2[5].toString().trim());
											
											// Showing confirmo2 lets the user continue to the
											// damage question for this VIN.
											confirmo2.setVisibility(View.VISIBLE);}
								        
									} catch (JSONException e) {
									       e.printStackTrace();
									}
								}
			  	} 

			
			} 

			}); 

		// Every keystroke starts a getJson task with the raw text. getJson ignores keys of 16
		// characters or fewer after trimming and replacing spaces.
		autoComplete.addTextChangedListener(new TextWatcher() { 

			public void afterTextChanged(Editable arg0) { 

				} 

			public void beforeTextChanged(CharSequence arg0,int arg1,int arg2,int arg3) { 

				} 

			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) { 

				Integer textlentgth = autoComplete.getText().length();
				
		
			    String SuggestKey = s.toString();
				new getJson().execute(SuggestKey);
			
				} 

			}); 
		
		name="";
			
		// Builds an upper-cased file name from the VIN and the MD5 of the current time, for
		// example "/ABC_" plus 32 hex digits plus ".JPG". It records the name in the local image
		// table before the camera or gallery returns, then launches the chosen source.
		btn00Action.setOnClickListener(new View.OnClickListener() {
				  public void onClick(View v00) {
					  
					  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					  Calendar cal = Calendar.getInstance();

					  Vin = (EditText) findViewById(R.id.autoCompleteTextView1);
					  String ficheroImagen ="/"+vinSalida.getText() + "_"+getMD5(String.valueOf(System.currentTimeMillis())) + ".jpg";
					  name=Environment.getExternalStorageDirectory() + ficheroImagen.toUpperCase();
					
					  
					  DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					  // The row stores the path relative to external storage. tareaLarga later
					  // prefixes it with /mnt/sdcard to open the file.
					  db.addInspeccionImage(vinSalida.getText().toString(), ficheroImagen.toUpperCase().toString(), getIntent().getSerializableExtra("LOGINUSER").toString(),"0",RecibidoEn.getText().toString());
					  				
					  Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					  
					  int cod;
					   
					  
					  RadioButton rbtnFull =(RadioButton) findViewById(R.id.radbtnFull);
					  RadioButton rbtnGallery =(RadioButton) findViewById(R.id.radbtnGall);
					
					  // The camera is the default. With the full-size option, EXTRA_OUTPUT asks
					  // the camera to write directly to name. With neither option checked, the
					  // camera returns only a small bitmap in the "data" extra.
					  cod=TAKE_PICTURE;
					  if (rbtnFull.isChecked())
					  {
						  Uri output = Uri.fromFile(new File(name));
						  intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
					  }
					  else if (rbtnGallery.isChecked())
					  {
						  // The gallery result goes to the SELECT_PICTURE branch, which writes the
						  // picked image to name.
						  intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						  cod=SELECT_PICTURE;
					  }
					  
					  startActivityForResult(intent, cod);
					  
				     
				    }
				});
			  }
			  
			 @Override
			 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				 // If the camera returned data, a thumbnail found in the "data" extra is shown in
				 // imgView. If data is null, as happens when the camera wrote to EXTRA_OUTPUT, the
				 // else branch reads the full-size file from name.
				 if (requestCode==TAKE_PICTURE && resultCode==RESULT_OK) {
				   if (data!=null) {
				    if (data.hasExtra("data") ) {
				     ImageView iv=(ImageView) findViewById(R.id.imgView);
				     iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));
				    }
				   }
				   else {
					  
					   ImageView iv = new ImageView(this);
					   
				       LinearLayout vf=(LinearLayout) findViewById(R.id.ventanafotos);
						  
						  // A 40x40 thumbnail is appended to ventanafotos, with the launcher icon
						  // as a placeholder until the scaled bitmap is set.
						  int height = 40;
				          int width = 40;
				          
				          iv.setImageResource(R.drawable.ic_launcher);
				          
					      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					      
						  lp.width = 40;
						  lp.height = 40;
				          
				          

				          vf.addView(iv, lp);
				          
				          int viewWidth   = BitmapFactory.decodeFile(name).getWidth();
				          int viewHeight  = BitmapFactory.decodeFile(name).getHeight();
				          // The scale factors map the decoded file to 40x40. For example, a
				          // 1600x1200 photo gives 0.025 and about 0.0333, and createBitmap then
				          // returns a 40x40 bitmap.
				          float scaleWidth = ((float) width) / viewWidth;
				          float scaleHeight = ((float) height) / viewHeight;

				          // create a matrix for the manipulation
				          Matrix matrix = new Matrix();
				          // resize the bit map
				          matrix.postScale(scaleWidth, scaleHeight);

				          Bitmap resizedBitmap = Bitmap.createBitmap(
				                        BitmapFactory.decodeFile(name), 0, 0, viewWidth, viewHeight, 
				                        matrix, true);
				        iv.setImageBitmap(resizedBitmap);
						  
					   // The instance initializer connects as soon as the anonymous client is
					   // created. The scan of name starts once connected, and the connection
					   // closes when the scan completes, so the new file becomes visible to media
					   // apps.
					   new MediaScannerConnection.MediaScannerConnectionClient() {
					       private MediaScannerConnection msc=null; {
					           msc=new MediaScannerConnection(salidas_distribucion_motos.this.getApplicationContext(), this);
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
				  } else if (requestCode==SELECT_PICTURE && data!=null) {
				   // Decodes the picked image, shows it, and re-encodes it as JPEG at quality 100
				   // into the path in name. The copy therefore sits where the image row recorded
				   // by btn00Action points.
				   Uri selectedImage=data.getData();
				   InputStream is;
				   try {
				    is = getContentResolver().openInputStream(selectedImage);
				    BufferedInputStream bis = new BufferedInputStream(is);
				    Bitmap bitmap = BitmapFactory.decodeStream(bis);
				    bis.close();
				    ImageView iv=(ImageView) findViewById(R.id.imgView);
				    iv.setImageBitmap(bitmap);
				    FileOutputStream out = new FileOutputStream(name);
				    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				    out.close();
				   }
				   catch (FileNotFoundException e) {
				    e.printStackTrace();
				   }
				   catch (IOException e) {
				    e.printStackTrace();
				   }
				  }
				 }
	
	/**
	 * Binds the three spinners to string-array resources and copies each selection into
	 * v_descripcion, v_gravedad and v_impacto.
	 */
	void rellenarListViewdescripciones() {
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,  R.array.descripciones,  android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
		descripciones.setAdapter(adapter);
		
		descripciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		        
		    	String selState=parent.getItemAtPosition(position).toString();
		    	v_descripcion=selState;
				vinSalida= (EditText) findViewById(R.id.codconductor);
				Integer textlentgth = vinSalida.getText().toString().trim().length();
		    	// A description choice reveals confirmo only when the trimmed VIN has 17 or 18
		    	// characters. For example, a 16-character entry leaves it hidden.
		    	if (textlentgth.equals(17) || textlentgth.equals(18)){
		    	Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
		    	confirmo.setVisibility(View.VISIBLE);
			    Button generarIngreso= (Button) findViewById(R.id.generarIngreso);}
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});
		
		
		ArrayAdapter<CharSequence> adapter_gravedad = ArrayAdapter.createFromResource(this,  R.array.gravedad,  android.R.layout.simple_spinner_item);
		adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
		gravedad.setAdapter(adapter_gravedad);
		
		gravedad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		        
		    	String selState=parent.getItemAtPosition(position).toString();
		    	v_gravedad=selState;
		    	
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});
		
		
		ArrayAdapter<CharSequence> adapter_impacto = ArrayAdapter.createFromResource(this,  R.array.impacto,  android.R.layout.simple_spinner_item);
		adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
		impacto.setAdapter(adapter_impacto);
		
		impacto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		        
		    	String selState=parent.getItemAtPosition(position).toString();
		    	v_impacto=selState;
		    	
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		    
		});
		

	}
	/**
	 * Returns true when an active network is connected or still connecting. With no active
	 * network, getActiveNetworkInfo returns null and the result is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {

			return true;
		}
		return false;
	}
	
	/**
	 * Runs tareaLarga on a background thread. The callbacks are empty and the result is always
	 * true, so only the error dialogs posted by tareaLarga reach the screen.
	 */
	private class MiTareaAsincrona extends AsyncTask<Void, Integer, Boolean> {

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

		// Sends pending inspections, then uploads pending images by FTP
		private void tareaLarga() {
			try {
				
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());	
				// Rows from traerInspecciones(1) are read by column index, so these indices must
				// match the table layout in DatabaseHandler.
				Cursor c= db.traerInspecciones(1);
				 Log.d("DBLista", "2");
				        if (c.moveToFirst()) {
				             //Recorremos el cursor hasta que no haya más registros
				             do 
				             {
				            	try {
				            		 Log.d("DBLista_vin", c.getString(1).trim());
				            		 Log.d("DBLista_descripcion", c.getString(4).trim());
		            		
				            	String d_Vin=c.getString(2).trim();
				            	String d_recibidode=c.getString(4).trim();
				            	String d_recibidoen=c.getString(5).trim();
				            	String d_descripcion=c.getString(6).trim();
				            	String d_gravedad=c.getString(7).trim();
				            	String d_impacto=c.getString(8).trim();
				            	String d_observaciones=c.getString(11).trim();
				            	String d_usuario=c.getString(12).trim();
				            	
				            	 Log.d("EnvioDatops_1", d_Vin);
				            	 Log.d("EnvioDatops_2", d_recibidode);
				            	 Log.d("EnvioDatops_3", d_recibidoen);
				            	 Log.d("EnvioDatops_4", d_descripcion);
				            	 Log.d("EnvioDatops_5", d_gravedad);
				            	 Log.d("EnvioDatops_6", d_impacto);
				            	 Log.d("EnvioDatops_9", d_observaciones);
				            	 Log.d("EnvioDatops_9", d_usuario);
				            	 // The device's ANDROID_ID is sent with each inspection, along
				            	 // with versioninspeccion.
				            	 final String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				            	 UserFunctions userFunction = new UserFunctions();
									
									userFunction.insertarInspeccion("SI", d_Vin, d_recibidode,d_recibidoen,d_descripcion,d_gravedad,d_impacto,d_observaciones,d_usuario, "", "",""
									, "", "", "",""
									, "", "", android_id,versioninspeccion, "", "", "",""
									, "","","","", "NO");
									Log.d("EnvioDatos", "retornojson");
									// A row is updated through actInspeccion only after
									// insertarInspeccion returns without throwing, so a failed
									// send leaves the row unchanged.
									db.actInspeccion(d_Vin, d_recibidode, d_recibidoen, d_descripcion.toString(), d_gravedad.toString(),
											d_impacto.toString(), d_observaciones.toString().trim(), d_usuario.toString().trim() );

									

								} 
				            	catch (Exception e) {
									// This runs on a worker thread, so the dialog is posted to the
									// UI thread. The loop then continues with the next row.
									runOnUiThread(new Runnable() {
									public void run() {
									AlertDialog.Builder adb = new AlertDialog.Builder(
											salidas_distribucion_motos.this);
									adb.setTitle("Señor Inpector   ");
									adb.setMessage("Se ha presentado un error en la transmicion por favor volver a intentar");
									adb.setPositiveButton("Acepto", null);
									adb.show();
									}
									});
								}			            		 

						            		 
				            	} 
				               while(c.moveToNext());
				        }
				             
			    			c.close();
			    			// Thread.sleep declares InterruptedException, which is the exception
			    			// the outer catch handles.
			    			Thread.sleep(2);
			    			Cursor cc= db.traerInspeccionesimagenes();
		    				if (cc.moveToFirst()) {
			
		    						do 
		    						{
		
		    							String imageEnviar = cc.getString(0).trim();
		    							String vin = cc.getString(1).trim();
		    							String usuario = cc.getString(2).trim();
		    							String tipo = cc.getString(3).trim();
		    							String ubicacion = cc.getString(4).trim();
		    							
		    							// A new FTP connection is opened for each image and closed
		    							// in finally, so one failed upload does not stop the
		    							// remaining ones.
		    							FTPClient ftpClient = new FTPClient();
		    							BufferedInputStream buffIn = null;
		    							try {
		    							    ftpClient.connect(InetAddress.getByName("files.example"));
		    							    ftpClient.login("usuario_ftp", "FTP_PASSWORD");
		    							    System.out.println("status :: "+ftpClient.getStatus());
		    							    ftpClient.changeWorkingDirectory("calidadimagenes/vines/");
		    							  	
		    							    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

		    							    // The stored path starts with '/', so it is appended
		    							    // to /mnt/sdcard to read the file, and the leading
		    							    // slash is dropped for the remote name. For example,
		    							    // "/ABC_X.JPG" is read from /mnt/sdcard/ABC_X.JPG and
		    							    // stored remotely as ABC_X.JPG.
		    							    String arxiu = "/mnt/sdcard"+imageEnviar.trim();
			    							Log.d("imagen", arxiu);
		    							    buffIn=new BufferedInputStream(new FileInputStream(arxiu));
		    							   
		    							    ftpClient.enterLocalPassiveMode();
		    							    // A refused upload is turned into an exception
		    							    // carrying the server reply. The server record and the
		    							    // local update below are then skipped for that image.
		    							    if (!ftpClient.storeFile(imageEnviar.trim().substring(1).trim(), buffIn)) {
		    							    	throw new IOException(ftpClient.getReplyString());
		    							    }
		    							    
		    							    buffIn.close();
		    							    
		    							   
		    							    
		    							    ftpClient.logout();
		    							    ftpClient.disconnect();
		    							    

											UserFunctions userFunction = new UserFunctions();
											// Registers the uploaded name with the server under
											// type Salida and the stored location.
											// actInspeccionimagen then updates the local row,
											// matched by VIN and original path.
											userFunction.insertarImagenInspeccion(vin, imageEnviar.trim().substring(1).trim(), usuario,"","","Salida", ubicacion.toString().trim());
		    											
		    								
		    								 
		    				           
		    				            	db.actInspeccionimagen(vin.trim(), imageEnviar.trim());
		    											
		    							}
		    								      
		    							catch (Exception e) {
		    							    e.printStackTrace();
		    							}
		    							finally {
		    							    // Runs whether or not the upload succeeded. Close
		    							    // errors are swallowed so the loop can go on.
		    							    if (buffIn != null) { try { buffIn.close(); } catch (IOException e) {} }
		    							    if (ftpClient.isConnected()) { try { ftpClient.disconnect(); } catch (IOException e) {} }
		    							}
		    			    			
		    					
		    				               
		    		                    
		    				            } while(cc.moveToNext());
		    				        	
		    		} 


						
			
		    				cc.close();
							} catch (InterruptedException e) {}

		}
	
	}
	
	/**
	 * Fetches VIN suggestions for the autocomplete on a background thread and installs them on the
	 * UI thread.
	 */
	class getJson extends AsyncTask<String, String, String> {

		  @Override
		  protected String doInBackground(String... key) {
			  
			  String SuggestKey = key[0];
			  // Inner spaces become '+', so " AB C " becomes "AB+C".
			  SuggestKey=SuggestKey.trim().replace(" ", "+");
		try
		
		{
			// Only keys longer than 16 characters query the server, so a full 17-character VIN is
			// needed. Shorter input reuses whatever suggest already holds.
			if(SuggestKey.trim().length()>16)
			{
		    UserFunctions userFunction = new UserFunctions();
	    	JSONObject json = userFunction.buscarvin_salida(SuggestKey);
	    	 DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			        JSONObject json_vines = json.getJSONObject("vin");
			       
					List<String> encontrados = new ArrayList<String>();
					// Each pass over the keys of json_vines adds every XXcXX piece of the "vin"
					// value. With a single vin key, each piece is added once.
					for (int i = 0; i < json_vines.length(); i++)
					{    
						String[] separated = json_vines.optString("vin").toString().split("XXcXX");
						for (int a1 = 0; a1 < separated.length; a1++)
						{
							SuggestKey = separated[a1].toString();
							encontrados.add(SuggestKey);
						}
					}
					suggest = encontrados;
			}
		} catch(Exception e) {
		    // Any failure, including a malformed reply, is logged, and suggest keeps its previous
		    // list.
		    Log.w("Error", e.getMessage());
		}

		  // The adapter is rebuilt inside runOnUiThread because views may only be touched on the
		  // UI thread. datos is declared final so the Runnable can capture it.
		  final List<String> datos = suggest;
		  runOnUiThread(new Runnable() {
		   public void run()
		   {
			   		aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.item, datos);
			
					autoComplete.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
	
		   }
		  }); 
		  // The result is unused because this task defines no onPostExecute.
		  return null;
		 }
		}


	
}
