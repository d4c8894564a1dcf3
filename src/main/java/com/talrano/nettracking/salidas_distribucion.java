/*
 * Runs the vehicle exit screen: it looks up a vehicle, records damage and photos locally, and
 * sends everything to the server. When the typed identifier reaches 17 or 18 characters,
 * buscarvin_salida fills the model, yard, status and id labels and shows confirmo2. Its yes/no
 * buttons then show or hide the damage fields, whose spinner choices are kept in v_descripcion,
 * v_gravedad and v_impacto. Checking confirmo reveals the add button, which saves one damage row
 * through DatabaseHandler. The photo button stores the target path in name for onActivityResult to
 * use. Generating the exit starts MiTareaAsincrona, which uploads the rows and images that
 * DatabaseHandler returns and marks them sent; on a "SalidaOK" reply the form is reset for the
 * next vehicle.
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

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener objects created in onCreate read and write the fields below, so this state lives for as
 * long as the activity does and is shared by every button.
 */
public class salidas_distribucion extends Activity {
	/**
	 * Holds the upload task started by the most recent exit click; each click replaces it with a
	 * new instance, because an AsyncTask can be executed only once.
	 */
	private MiTareaAsincrona tarea1;
	public EditText vinSalida;
	public String data;
	String vin = "";
	private ListView lvItem;
	String v_observaciones;
	String v_ubicacion;
	CheckBox confirmo;
	CheckBox confirmo2;
	private static final int REQUEST_ENABLE_BT = 1;
	private BluetoothAdapter btAdapter = null;
	private BluetoothSocket btSocket = null;
	private OutputStream outStream = null;
	
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static String address = "00:1D:DF:87:12:AF";
	/**
	 * Suggestion state for the autocomplete field; getJson swaps in a new list and adapter on the
	 * UI thread after each server lookup.
	 */
	public ArrayAdapter<String> aAdapter;
	public List<String> suggest;
	public AutoCompleteTextView autoComplete;
	public boolean watch = true;
	DbAdapter db;
	Button imprime;
	String textmida;
	TextView out;
	Button generarSalida;
	Button btnGrabar;
	Button btnLimpiar;
	EditText Vin;
    EditText RecibidoDe;
    EditText RecibidoEn;
    /**
     * Set only by the spinner selection listeners in rellenarListViewdescripciones; the add
     * handler reads these values and calls toString on them.
     */
    String v_descripcion;
    String v_impacto;
    String v_gravedad;
    EditText Observaciones;

    /**
     * Gets the bytes in the platform default charset, digests them with MD5, reads the 16-byte
     * digest as a positive BigInteger and prints it in base 16; if the algorithm is missing, the
     * checked exception is rethrown unchecked.
     */
    public static String getMD5(String input) {
        try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] messageDigest = md.digest(input.getBytes());
                BigInteger number = new BigInteger(1, messageDigest);
                String md5 = number.toString(16);
                
                // BigInteger.toString drops leading zeros, so a digest whose first byte is 0x0A
                // gives only 31 hex digits; the loop pads the string back to the fixed 32.
                while (md5.length() < 32)
                      md5 = "0" + md5;
                
                return md5;
        } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
        }
  } 
    
	private ArrayAdapter<String> itemAdapter;
	private ArrayList<String> itemArrey;
	ImageButton btn00Action;
	ImageButton btn01Action;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell a camera
	 * capture from a gallery pick.
	 */
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 2;
	/**
	 * Absolute path of the photo being taken or picked; the photo button sets it before launching
	 * the intent, and onActivityResult reads or writes the file there.
	 */
	private String name = "";
	/**
	 * Sent with every inspection row uploaded by tareaLarga.
	 */
	String versioninspeccion = "2.1.8";
	
	  static final String[] DESCRIPCION = new String[] {
	    "Afghanistan", "Albania", "Algeria", "American Samoa", "Andorra", "Angola", "Anguilla", "Antarctica", "Antigua and Barbuda", "Argentina", 
	    "Armenia", "Aruba", "Australia", "Austria", "Azerbaijan", "Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium", "Belize", "Benin",
	    "Bermuda", "Bhutan", "Bolivia"};
	  
	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_salidas);
		lvItem = (ListView)findViewById(R.id.listaContenido);
		// Backs the on-screen damage list; the add handler inserts each new description at index
		// 0, so the newest appears first.
		itemArrey = new ArrayList<String>();
		itemArrey.clear();
		itemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemArrey);
		lvItem.setAdapter(itemAdapter);


		Log.d("paso","paso0");	

        Button btnAdicionar =   (Button)findViewById(R.id.btnAdicionar);
        Button btnSi =   (Button)findViewById(R.id.btn_si);
        Button btnNo =   (Button)findViewById(R.id.btn_no);
		Button btnGrabar =   (Button)findViewById(R.id.btnGrabar);
		Button generarSalida =   (Button)findViewById(R.id.generarIngreso);
		
     Log.d("paso","paso1");	

        // The add button stays hidden until confirmo is checked.
        btnAdicionar.setVisibility(View.INVISIBLE);
        Vin = (EditText)findViewById(R.id.autoCompleteTextView1);
        RecibidoDe = (EditText)findViewById(R.id.EditText02);
        RecibidoEn = (EditText)findViewById(R.id.EditText03);
        Observaciones = (EditText)findViewById(R.id.txtObservacion);
        confirmo = (CheckBox)findViewById(R.id.confirmo);
		confirmo2 = (CheckBox)findViewById(R.id.confirmo2);		
		// Stays hidden until a lookup or a suggestion click identifies a vehicle.
		confirmo2.setVisibility(View.INVISIBLE);
		btn00Action =   (ImageButton)findViewById(R.id.ImageButton00);
		vinSalida = (EditText) findViewById(R.id.codconductor);

       // Shows the yes/no damage question while confirmo2 is checked; the label is left visible in
       // both states and only the buttons toggle.
       confirmo2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
      {
          public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
          {
          	TextView ltieneaverias = (TextView)findViewById(R.id.ltieneaverias);
          	
              if (isChecked) {
              	ltieneaverias.setVisibility(View.VISIBLE);
              	btnSi.setVisibility(View.VISIBLE);
              	btnNo.setVisibility(View.VISIBLE);
              	
              } else {
              	ltieneaverias.setVisibility(View.VISIBLE);
              	btnSi.setVisibility(View.INVISIBLE);
              	btnNo.setVisibility(View.INVISIBLE);
              	
              }
          }
      });
        
        
       // Checking confirmo is the only thing that reveals the add button; unchecking it, including
       // the programmatic uncheck after an add, hides it again.
       confirmo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
       {
           public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
           {
               if (isChecked) {
               	btnAdicionar.setVisibility(View.VISIBLE);
               } else {
               		btnAdicionar.setVisibility(View.INVISIBLE);
               		
               }
           }
       });
       
       // Starts the background upload and then, in this handler, asks the server to register the
       // exit. It sends the typed identifier, the id that the last successful lookup wrote into
       // idvin, and the LOGINUSER extra, which must be present in the launching intent.
       generarSalida.setOnClickListener(new View.OnClickListener() 
       {
       	public void onClick(View v) 
           {
       		tarea1=  new MiTareaAsincrona();
       	tarea1.execute();
       	
       	TextView idvin = (TextView) findViewById(R.id.idvin);
       	UserFunctions userFunction = new UserFunctions();

       	JSONObject salida = userFunction.generar_salida(vinSalida.getText().toString().trim(),idvin.getText().toString().trim(),getIntent().getSerializableExtra("LOGINUSER").toString());
       	
       	JSONObject json_vines;
       	try {
       		
				json_vines = salida.getJSONObject("salida");
       			// The reply string is split on the "XXcXX" separator, and only the first piece is
       			// checked; for example, "SalidaOKXXcXXextra" splits into "SalidaOK" and "extra"
       			// and triggers the reset below.
       			String[] separated = json_vines.optString("salida").toString().split("XXcXX");

       			if (separated[0].toString().trim().equals("SalidaOK")){

       					// Clears the lookup labels and idvin, hides the whole damage section, and
       					// empties and refocuses the input, so the next identifier can be scanned
       					// at once.
       					TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
    					TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
    					modeloReferencia.setText("");
    					patioaingresar.setText("");
    					idvin.setText("");
    					TextView statusVin = (TextView) findViewById(R.id.statusVin);
    					statusVin.setText("");	
    					confirmo2.setVisibility(View.INVISIBLE);
    					confirmo2.setVisibility(View.INVISIBLE);
    					btnSi.setVisibility(View.INVISIBLE);
    					btnNo.setVisibility(View.INVISIBLE);
    					TextView ltieneaverias = (TextView)findViewById(R.id.ltieneaverias);
                      	ltieneaverias.setVisibility(View.INVISIBLE);
                      	ListView averiasencontradas  = (ListView) findViewById(R.id.listaContenido);
                      	TextView l1 = (TextView)findViewById(R.id.l1);
                      	TextView l2 = (TextView)findViewById(R.id.l2);
                      	TextView l3 = (TextView)findViewById(R.id.l3);
                      	TextView l4 = (TextView)findViewById(R.id.l4);
                      	TextView l5 = (TextView)findViewById(R.id.l5);
                      	TextView l6 = (TextView)findViewById(R.id.l6);
                      	TextView l7 = (TextView)findViewById(R.id.l7);
                      	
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
						
						Spinner list_descripciones = (Spinner)findViewById(R.id.spinner1);
						Spinner list_gravedad = (Spinner)findViewById(R.id.Spinner01);
						Spinner list_impacto = (Spinner)findViewById(R.id.Spinner02);
						list_descripciones.setVisibility(View.INVISIBLE);
						list_gravedad.setVisibility(View.INVISIBLE);
						list_impacto.setVisibility(View.INVISIBLE);
						
						ltieneaverias.setVisibility(View.INVISIBLE);
						vinSalida.setText("");
						vinSalida.requestFocus();

       		}
							 
				} catch (JSONException e) {
					// A reply without a "salida" object is only logged, and the form keeps its
					// current contents.
					e.printStackTrace();
				}
           }
       });

       
        
        // Answering yes hides the question and reveals the seven labels, the two text fields, the
        // notes field and the three spinners, so damage can be entered.
        btnSi.setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v) 
            {
        		confirmo2.setVisibility(View.INVISIBLE);
        	  	btnSi.setVisibility(View.INVISIBLE);
            	btnNo.setVisibility(View.INVISIBLE);
              
              TextView ltieneaverias = (TextView)findViewById(R.id.ltieneaverias);
              ltieneaverias.setVisibility(View.INVISIBLE);
              ListView averiasencontradas  = (ListView) findViewById(R.id.listaContenido);
              TextView l1 = (TextView)findViewById(R.id.l1);
              TextView l2 = (TextView)findViewById(R.id.l2);
              TextView l3 = (TextView)findViewById(R.id.l3);
              TextView l4 = (TextView)findViewById(R.id.l4);
              TextView l5 = (TextView)findViewById(R.id.l5);
              TextView l6 = (TextView)findViewById(R.id.l6);
              TextView l7 = (TextView)findViewById(R.id.l7);
              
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
				
				Spinner list_descripciones = (Spinner)findViewById(R.id.spinner1);
				Spinner list_gravedad = (Spinner)findViewById(R.id.Spinner01);
				Spinner list_impacto = (Spinner)findViewById(R.id.Spinner02);
				list_descripciones.setVisibility(View.VISIBLE);
				list_gravedad.setVisibility(View.VISIBLE);
				list_impacto.setVisibility(View.VISIBLE);
				
				ltieneaverias.setVisibility(View.INVISIBLE);

            }
         });
         
         // Answering no hides the question and every damage field, and shows the exit button so
         // the exit can go ahead without a damage record.
         btnNo.setOnClickListener(new View.OnClickListener() 
         {
         	public void onClick(View v) 
             {
                 
                 confirmo2.setVisibility(View.INVISIBLE);
           	  	btnSi.setVisibility(View.INVISIBLE);
               	btnNo.setVisibility(View.INVISIBLE);
              
                 TextView ltieneaverias = (TextView)findViewById(R.id.ltieneaverias);
                 ListView averiasencontradas  = (ListView) findViewById(R.id.listaContenido);
                 ltieneaverias.setVisibility(View.INVISIBLE);
               TextView l1 = (TextView)findViewById(R.id.l1);
                 TextView l2 = (TextView)findViewById(R.id.l2);
             	TextView l3 = (TextView)findViewById(R.id.l3);
             	TextView l4 = (TextView)findViewById(R.id.l4);
             	TextView l5 = (TextView)findViewById(R.id.l5);
             	TextView l6 = (TextView)findViewById(R.id.l6);
             	TextView l7 = (TextView)findViewById(R.id.l7);
                 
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
					
					Spinner list_descripciones = (Spinner)findViewById(R.id.spinner1);
					Spinner list_gravedad = (Spinner)findViewById(R.id.Spinner01);
					Spinner list_impacto = (Spinner)findViewById(R.id.Spinner02);
					list_descripciones.setVisibility(View.INVISIBLE);
					list_gravedad.setVisibility(View.INVISIBLE);
					list_impacto.setVisibility(View.INVISIBLE);
					generarSalida.setVisibility(View.VISIBLE);
                         
             }
            });
        
        
        // Saves one damage entry. The only check is that the identifier field is not blank; the
        // other fields and the spinner values are stored as they stand.
        btnAdicionar.setOnClickListener(new View.OnClickListener() 
         {
         	public void onClick(View v) 
             {
              	Log.d("Button","GrabarInspeccion");
              	Log.d("GrabarDatos",vinSalida.getText().toString());
              	Log.d("GrabarDatos",RecibidoDe.getText().toString());
              	Log.d("GrabarDatos",RecibidoEn.getText().toString());
              	Log.d("GrabarDatos",v_descripcion.toString());
              	Log.d("GrabarDatos",v_gravedad.toString());
              	Log.d("GrabarDatos",v_impacto.toString());
              	Log.d("GrabarDatos",Observaciones.getText().toString());
              	
              	if (vinSalida.getText().toString().trim().isEmpty())
              	{
              		Toast toast1 = Toast.makeText(getApplicationContext(),"Error: debe digitar todos los campos!!!", Toast.LENGTH_SHORT); 
              		toast1.show();
              	}else{
              		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                	
              		// Writes the row with a fixed "SI" flag, "0", the received-from and
              		// received-at texts, the three spinner values, trimmed notes, the logged-in
              		// user, blank extra columns and two trailing "NO" flags.
              		db.addInspeccion("SI", vinSalida.getText().toString(), "0", RecibidoDe.getText().toString(),RecibidoEn.getText().toString()
                		,v_descripcion.toString(),v_gravedad.toString(),v_impacto.toString(),Observaciones.getText().toString().trim()
                		,getIntent().getSerializableExtra("LOGINUSER").toString(),"","","","","","","","","","","","","","","","NO","NO");
                	
              			Toast toast3 = Toast.makeText(getApplicationContext(),
              			"Se ha agregado inspeccion:" + v_descripcion, Toast.LENGTH_LONG); 
              			toast3.show();
              			Button btnAdicionar =  (Button) findViewById(R.id.btnAdicionar);
              			btnAdicionar.setVisibility(View.INVISIBLE);
              			// After a successful add, confirmo is hidden and unchecked, and the exit
              			// and photo buttons are shown, so the next steps are to take a photo or
              			// generate the exit.
              			confirmo.setVisibility(View.INVISIBLE);
              			confirmo.setChecked(false);
              			generarSalida.setVisibility(View.VISIBLE);
              			btn00Action.setVisibility(View.VISIBLE);
              			// The description is inserted at the top of the adapter's list, and
              			// notifyDataSetChanged then redraws the ListView.
              			itemArrey.add(0,v_descripcion.toString());
              			itemAdapter.notifyDataSetChanged();
              		
              		ListView listainspecciones = (ListView) findViewById(R.id.listaContenido); 
              		db.getDatos_inspeccion(vinSalida.getText().toString());
              	}
            }
        });
        
        // Opens the damage viewer, passes on LOGINUSER and finishes this activity. finish()
        // returns immediately, so the reset statements after it still run on the closing screen.
        btnGrabar.setOnClickListener(new View.OnClickListener() {
  	      public void onClick(View v) {
  	        try {
  	        	
  		      	Log.d("Button","Visorde Inspecciones");
  				Intent viewInspecciones = new Intent(getApplicationContext(), visoraverias.class);
  				viewInspecciones.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
  		        startActivity(viewInspecciones);
  		        finish();
  		        vin = "";
  				itemArrey.clear();
  				itemAdapter.notifyDataSetChanged();
  				vinSalida.setText("");
  				Observaciones.setText("");
  				Vin.requestFocus();
  				// Removes the thumbnails that onActivityResult added to the photo strip.
  				final LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
				vf.clearChildFocus(v);
				vf.clearFocus();
				vf.removeAllViews();
  	        }catch (Exception e)
  	        {
  	        // Any exception in the handler, including a missing LOGINUSER extra, ends up in this
  	        // toast.
  	        Toast toast3 = Toast.makeText(getApplicationContext(),
	                "Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG); 
	                toast3.show();
  	        }
  	      }
        });

        
        // Fills the three damage spinners and installs the listeners that keep the v_ fields up to
        // date.
        rellenarListViewdescripciones();

        suggest = new ArrayList<String>();

        // autoComplete wraps the same view as Vin, and vinSalida is looked up again from the same
        // id as before, so the listeners below attach to those existing views.
        autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        vinSalida = (EditText) findViewById(R.id.codconductor);
        
        // A suggestion has the form "id ; yard ; model ; reference ; status" and needs at least
        // five parts. For example, "X1 ; P2 ; M ; R ; OK" sets the field to X1, the yard to P2,
        // the model label to "M - R" and the status to OK. This path does not fill idvin.
        autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	String[] separated = parent.getItemAtPosition(position).toString().split(" ; "); 
            	autoComplete.toString();
               Toast toast1 = Toast.makeText(getApplicationContext(),"Ha seleccionado : "+parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT); 
               toast1.show();
               autoComplete.setText(separated[0].toString().trim());
               
               TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
					TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
					modeloReferencia.setText(separated[2].toString().trim()+" - "+separated[3].toString().trim());
					patioaingresar.setText(separated[1].toString().trim());
					TextView statusVin = (TextView) findViewById(R.id.statusVin);
					statusVin.setText(separated[4].toString().trim());	
					
					vin = separated[0].toString().trim();
					confirmo2.setVisibility(View.VISIBLE);
            }
        });

        
        // Runs on every edit, but queries the server only when the length is exactly 17 or 18, so
        // typing an 18-character code triggers two lookups, at the 17th and the 18th character.
        vinSalida.addTextChangedListener(new TextWatcher() {
        	
        	  @Override
        	  public void onTextChanged(CharSequence s, int start, int before, int count) 
        	  {
        		  s.toString().trim();
        		  Integer textlength = vinSalida.getText().length();
	                 if ((textlength.equals(17))||(textlength.equals(18))) 
	                	{
	                		 Toast toast1 = Toast.makeText(getApplicationContext(),"Inicio de busqueda: ", Toast.LENGTH_SHORT); 
				                toast1.show();
				                Log.d("DtoBuscado",s.toString().trim());

				                	UserFunctions userFunction = new UserFunctions();

				                	JSONObject vin_buscado = userFunction.buscarvin_salida(s.toString().trim());
				                	JSONObject json_vines;
									try {
										json_vines = vin_buscado.getJSONObject("vin");
									
								        // Only the text before the first "XXcXX" is used, split on
								        // ";" into six fields: the identifier, yard, model,
								        // reference, status and id. For example,
								        // "A;P1;M;R;S;42XXcXX..." shows yard P1, model "M - R",
								        // status S and id 42.
								        String[] separated = json_vines.optString("vin").toString().split("XXcXX"); 
								        String[] separated2 = separated[0].toString().split(";"); 

								        // The "No Existen Resultados" reply clears the labels and
								        // idvin and hides confirmo2, so an exit cannot carry a
								        // stale id.
								        if (separated2[0].toString().trim().equals("No Existen Resultados")){
								        	TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
											TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
											TextView idvin = (TextView) findViewById(R.id.idvin);
											modeloReferencia.setText("");
											patioaingresar.setText("");
											idvin.setText("");
											TextView statusVin = (TextView) findViewById(R.id.statusVin);
											statusVin.setText("No existe vin para salida");	
											confirmo2.setVisibility(View.INVISIBLE);
											vinSalida.requestFocus();
											
											
								        }else{
											
											TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
											TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
											modeloReferencia.setText(separated2[2].toString().trim()+" - "+separated2[3].toString().trim());
											patioaingresar.setText(separated2[1].toString().trim());
											TextView statusVin = (TextView) findViewById(R.id.statusVin);
											statusVin.setText(separated2[4].toString().trim());	
											TextView idvin = (TextView) findViewById(R.id.idvin);
											idvin.setText(separated2[5].toString().trim());	

											confirmo2.setVisibility(View.VISIBLE);
								        }
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
	                		
	                	}

        	  }
        	  
        	  @Override
        	  public void afterTextChanged(Editable s) {}
        	  @Override
        	  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });

        // Starts a new getJson task on every keystroke. Each task replaces the adapter when it
        // finishes, so the lookup that completes last decides the suggestions shown.
        autoComplete.addTextChangedListener(new TextWatcher() {
        	
        	  @Override
        	  public void onTextChanged(CharSequence s, int start, int before, int count) 
        	  {
        		  
        		  autoComplete.getText().length();

        		  String searchKey = s.toString();
        		  new getJson().execute(searchKey);
        	  }
        	  
        	  @Override
        	  public void afterTextChanged(Editable s) {}
        	  @Override
        	  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
        
        name = "";
        //TOMARFOTO
        btn00Action.setOnClickListener(new View.OnClickListener() {
      	  public void onClick(View v00) {

      		  
              new SimpleDateFormat("yyyyMMddHHmmss");
      		  Calendar.getInstance();
      		  Vin = (EditText)findViewById(R.id.autoCompleteTextView1);
      		  // The file name is "/", the identifier, "_", the MD5 of the current milliseconds and
      		  // ".jpg", all upper-cased; for example, "/ABC_3F….JPG". The hash makes repeated
      		  // photos of one vehicle get distinct names.
      		  String name2 = "/"+vinSalida.getText()+"_"+getMD5(String.valueOf(System.currentTimeMillis()))+".jpg";
                name = Environment.getExternalStorageDirectory() + name2.toUpperCase();
                
                DatabaseHandler db = new DatabaseHandler(
        			getApplicationContext());
                // The image row is stored before the camera or gallery opens, so it exists even if
                // the user cancels; tareaLarga later uploads it using the relative path name2.
                db.addInspeccionImage(vinSalida.getText().toString(),name2.toUpperCase().toString(),getIntent().getSerializableExtra("LOGINUSER").toString(),"0",RecibidoEn.getText().toString().trim());

                final RadioButton rbtnFull 	= (RadioButton) findViewById(R.id.radbtnFull);
				final RadioButton rbtnGallery 	= (RadioButton) findViewById(R.id.radbtnGall);
				

      		  Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      		  int mode = TAKE_PICTURE;

      	
			// With Full checked, the camera writes the image to name. With Gallery checked, a
			// picker replaces the intent and the request code changes. With neither, the camera is
			// launched with no output file.
			if(rbtnFull.isChecked()) {
				Uri output = Uri.fromFile(new File(name));
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);

			} else if(rbtnGallery.isChecked()) {

				cameraIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				mode = SELECT_PICTURE;

			}
			 startActivityForResult(cameraIntent, mode);
      	  }
        });
	}// fin oncreate
	
	  @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		  if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {

				if(data!=null) {

					if (data.hasExtra("data")) {

			            ImageView imageView =(ImageView) findViewById(R.id.imgView);
			            imageView.setImageBitmap((Bitmap)data.getParcelableExtra("data"));

		            }

				} else {

		            ImageView iv = new ImageView(this);
		 final LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
		            iv.setImageResource(R.drawable.ic_launcher);
		            RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    		lp.width = 40;
		    		lp.height = 40;
		            vf.addView(iv, lp);
		            // original height and width of the bitmap
		    		int width = BitmapFactory.decodeFile(name).getWidth();
		    		int height = BitmapFactory.decodeFile(name).getHeight();

		    		// intended height and width of the bitmap
		    		int newWidth = 40;
		    		int newHeight = 40;

		    		// calculate the scale
		    		float scaleWidth = ((float) newWidth) / width;
		    		float scaleHeight = ((float) newHeight) / height;

		    		// createa matrix for the manipulation
		    		Matrix matrix = new Matrix();
		    		// resize the bitmap
		    		matrix.postScale(scaleWidth, scaleHeight);
		    	
		    		Bitmap resizedBitmap = Bitmap.createBitmap( BitmapFactory.decodeFile(name), 0, 0,
		    				width, height, matrix, true);

		            iv.setImageBitmap(resizedBitmap);

		            //KEEP THE PHOTO
		            new MediaScannerConnection.MediaScannerConnectionClient() {
		                private MediaScannerConnection msc = null; {
		                    msc = new MediaScannerConnection(getApplicationContext(), this); msc.connect();
		                    } 
		                public void onMediaScannerConnected() { msc.scanFile(name, null); }
		                public void onScanCompleted(String path, Uri uri) {msc.disconnect();
		                }
		                
		             };
		            
				 }

			} else if (requestCode == SELECT_PICTURE && data != null)  {
					 Uri selectedImage = data.getData();

					try {
						InputStream is = getContentResolver().openInputStream(selectedImage);
						BufferedInputStream bis = new BufferedInputStream(is);
						Bitmap bitmap = BitmapFactory.decodeStream(bis);
						bis.close();

						    ImageView imageView = (ImageView) findViewById(R.id.imgView);
						    imageView.setImageBitmap(bitmap);
						    FileOutputStream out = new FileOutputStream(name);
						    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						    out.close();

					} catch (IOException e) {
					}

			}

	  }


	  /**
	   * Fills the description, severity and impact spinners from array resources, and each
	   * selection listener copies the chosen text into its v_ field.
	   */
	  void rellenarListViewdescripciones(){
		  
		  ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		  this, R.array.descripciones, android.R.layout.simple_spinner_item);
		  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  Spinner list_descripciones = (Spinner)findViewById(R.id.spinner1);
		  list_descripciones.setAdapter(adapter);
		  list_descripciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		  {
			  public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
			  {v_descripcion = parent.getItemAtPosition(position).toString();
			 	  vinSalida = (EditText) findViewById(R.id.codconductor);
				  // Choosing a description reveals confirmo only when the trimmed identifier is 17
				  // or 18 characters long, the same lengths that start a lookup.
				  Integer textlength = vinSalida.getText().toString().trim().length();
		                 if ((textlength.equals(17))||(textlength.equals(18))) 
		                	{
		                		 Button btnAdicionar =  (Button) findViewById(R.id.btnAdicionar);
		                		 confirmo.setVisibility(View.VISIBLE);
		                		 Button gnrcsal =  (Button) findViewById(R.id.generarIngreso);
			                             }
			  }
			  
		    public void onNothingSelected(AdapterView<?> parent) 
		       {
		    	// vacio por ahora
		    	 
		        }

			  });
		  
		  ArrayAdapter<CharSequence> adapter_gravedad = ArrayAdapter.createFromResource(
		  this, R.array.gravedad, android.R.layout.simple_spinner_item);
		  adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  Spinner list_gravedad = (Spinner)findViewById(R.id.Spinner01);
		  list_gravedad.setAdapter(adapter_gravedad);
		  list_gravedad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		  {
			  public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
			  {v_gravedad = parent.getItemAtPosition(position).toString();
			  }
			  
		    public void onNothingSelected(AdapterView<?> parent) 
		       {
		        	//Another interface callback
		        }

			  });
		  
		  
		  ArrayAdapter<CharSequence> adapter_impacto = ArrayAdapter.createFromResource(
		  this, R.array.impacto, android.R.layout.simple_spinner_item);
		  adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  Spinner list_impacto = (Spinner)findViewById(R.id.Spinner02);
		  list_impacto.setAdapter(adapter_impacto);
		  list_impacto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		  {
			  public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
			  {v_impacto = parent.getItemAtPosition(position).toString();
			  }
			  
		    public void onNothingSelected(AdapterView<?> parent) 
		       {
		        	//Another interface callback
		        }

			  });
		  
	  }


	  
	  /**
	   * Looks up suggestions off the UI thread. A space in the key becomes "+", and the server is
	   * queried only when the trimmed key is longer than 16 characters.
	   */
	  class getJson extends AsyncTask<String, String, String> {
	   	@Override
	   	protected String doInBackground(String... key) {
	   		String searchKey = key[0];
	   		searchKey = searchKey.trim().replace(" ", "+");
	   		List<String> encontrados = null;
				try {

					if((searchKey.trim().length() > 16)) {
						
						UserFunctions userFunction = new UserFunctions();

		            	JSONObject vin_buscado = userFunction.buscarvin_salida(searchKey);
		            	new DatabaseHandler(getApplicationContext());
						JSONObject json_vines = vin_buscado.getJSONObject("vin");
						String[] separated;
						encontrados = new ArrayList<String>();
						
						for(int i = 0; i < json_vines.length(); i++)
						{
						     // The "vin" string is split on "XXcXX", and each piece becomes one
						     // suggestion, in the " ; "-separated form that the item click handler
						     // parses.
						     separated = json_vines.optString("vin").toString().split("XXcXX"); 
						     for (int a = 0; a < separated.length; a++) 
						        {
						        String SuggestKey = separated[a].toString();
						   	 	 encontrados.add(SuggestKey);
								}
						}
					}
				} catch (Exception e) {
					// On any failure, encontrados stays null.
					Log.w("Error", e.getMessage());
				}

	   		// When encontrados is null, because the key was too short or the lookup failed, the
	   		// previous suggestions stay. The adapter is rebuilt through runOnUiThread because
	   		// views may only be touched on the main thread.
	   		final List<String> resultado = encontrados;
	   		runOnUiThread(new Runnable() {
	   			@Override
	   			public void run() {
	   				if (resultado != null) suggest = resultado;
	   				aAdapter = new ArrayAdapter<String>(getApplicationContext(),
	   						R.layout.item, suggest);
	   				autoComplete.setAdapter(aAdapter);
	   				aAdapter.notifyDataSetChanged();
	   			}
	   		});

	   		// onPostExecute is not overridden, so the return value goes unused.
	   		return null;
	   	}
	   }
	  
	  
	/**
	 * Wraps tareaLarga so that uploading runs off the UI thread; the progress, pre-execute,
	 * post-execute and cancel hooks are empty.
	 */
	private class MiTareaAsincrona extends AsyncTask<Void,Integer,Boolean>
	{
		
		@Override
		protected Boolean doInBackground(Void... params) {
	    		
	    		tareaLarga();
	    		return true;            
	    	}
	    	
	    	@Override
	    	protected void onProgressUpdate(Integer... values) {
	           
	    	}
	    	
	    	@Override
	    	protected void onPreExecute() {}
	    	
	    	@Override
	    	protected void onPostExecute(Boolean result) {}
	    	
	    	
	    	@Override
	    	protected void onCancelled() {}

	/**
	 * Runs two upload passes. The first sends each row returned by traerInspecciones(1) to the
	 * server and then marks it with actInspeccion; the second sends each image file by FTP and
	 * records it. Errors inside a row are caught per row, so one bad row does not stop the others.
	 */
	private void tareaLarga()
	{
		try {
			DatabaseHandler db = new DatabaseHandler(
					getApplicationContext());
			Cursor ldatosInspeccion = db.traerInspecciones(1);
			//Recorremos el cursor hasta que no haya más registros
			Log.d("DBLista","2");
			if (ldatosInspeccion.moveToFirst()) 
			{
			     do 
			     {
	       	
			    	 try {
			    		 	Log.d("DBLista_vin",ldatosInspeccion.getString(1).trim());
			    		 	Log.d("DBLista_descripcion",ldatosInspeccion.getString(4).trim());
			        
			    		 	// Reads columns 2, 4, 5, 6, 7, 8, 11 and 12 as identifier,
			    		 	// received-from, received-at, description, severity, impact, notes and
			    		 	// user. A null column throws on trim and skips that row.
			    		 	String d_Vin = ldatosInspeccion.getString(2).trim();
	 		    		 	String d_recibidode = ldatosInspeccion.getString(4).trim();
	 		    		 	String d_recibidoen = ldatosInspeccion.getString(5).trim();
	 		    		 	String d_descripcion = ldatosInspeccion.getString(6).trim();
	 		    		 	String d_gravedad = ldatosInspeccion.getString(7).trim();
	 		    		 	String d_impacto = ldatosInspeccion.getString(8).trim();
	 		    		 	String d_observaciones = ldatosInspeccion.getString(11).trim();
	 		    		 	String d_usuario = ldatosInspeccion.getString(12).trim();
	 		    		 
	 		    		 	Log.d("EnvioDatops_1",d_Vin);
	 		    		 	Log.d("EnvioDatops_2",d_recibidode);
	 		    		 	Log.d("EnvioDatops_3",d_recibidoen);
	 		    		 	Log.d("EnvioDatops_4",d_descripcion);
	 		    		 	Log.d("EnvioDatops_5",d_gravedad);
	 		    		 	Log.d("EnvioDatops_6",d_impacto);
	 		    		 	Log.d("EnvioDatops_9",d_observaciones);
	 		    		 	Log.d("EnvioDatops_9",d_usuario);
			        	// The device's ANDROID_ID and versioninspeccion go with every row, so the
			        	// server can tell which device and build sent it.
			        	String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
			        	
			        	UserFunctions userFunction = new UserFunctions();
			        	userFunction.insertarInspeccion("SI", d_Vin, d_recibidode, d_recibidoen
			        			,d_descripcion,d_gravedad,d_impacto,d_observaciones,d_usuario
			        			,"","","","","","","","","",android_id,versioninspeccion,"","","","","","","","","NO");
			        	
			        	Log.d("EnvioDatos","retornojson");
			        	
			        	// The local row is marked with the same values that were just sent, once
			        	// the insert call returns without an exception.
			        	db.actInspeccion(d_Vin, d_recibidode, d_recibidoen, d_descripcion.toString()
			        			,d_gravedad.toString(), d_impacto.toString(), d_observaciones.toString().trim(), d_usuario.toString().trim());
			        	
			    	 		}catch (Exception e) 
			    	 		{
			    	 			Log.d("EnvioDatops_8_error" ,e.getMessage());
			    	 		}
			    	 } while(ldatosInspeccion.moveToNext());
			}
			
			ldatosInspeccion.close();
			// A 2 ms pause between the passes; an interruption here, or anywhere in this method,
			// ends both passes.
			Thread.sleep(2);
			
			Cursor ldatosImagenesinsp = db.traerInspeccionesimagenes();
			if (ldatosImagenesinsp.moveToFirst()) 
			{
			     do {
			     	// Reads column 0 as the image path (starting with "/"), 1 as the vehicle, 2 as
			     	// the driver code and 4 as the location; column 3 is read but not kept.
			     	String ImagenEnviar = 	ldatosImagenesinsp.getString(0).trim();
			     	String vin 			= 	ldatosImagenesinsp.getString(1).trim();
			     	String CodigoConductor 	= 	ldatosImagenesinsp.getString(2).trim();
			     	ldatosImagenesinsp.getString(3).trim();
			     	String ubicacion		= 	ldatosImagenesinsp.getString(4).trim();
			     	
			     	try {
						FTPClient ftpClient = new FTPClient();
						BufferedInputStream buffIn = null;
						try {
						ftpClient.connect(InetAddress.getByName("ftp.server.example"));
						ftpClient.login("ftp_user", "FTP_PASSWORD_PLACEHOLDER");
			                    
							System.out.println("status :: " +ftpClient.getStatus());
							ftpClient.changeWorkingDirectory("calidadimagenes/vines/");
							ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
							
							// The local file is "/mnt/sdcard" followed by the stored path; for
							// example, "/ABC_1F.JPG" reads "/mnt/sdcard/ABC_1F.JPG" and is stored
							// remotely as "ABC_1F.JPG".
							String arxiu = "/mnt/sdcard"+ImagenEnviar.trim();
							
			             	Log.d("imagen",arxiu);
			                
			                 buffIn = new BufferedInputStream(new FileInputStream(arxiu));
			                 // Passive mode is set just before the transfer. A false return from
			                 // storeFile becomes an IOException carrying the server's reply, so
			                 // the server and local records below are skipped for that image.
			                 ftpClient.enterLocalPassiveMode();
			                 if (!ftpClient.storeFile(ImagenEnviar.trim().substring(1).trim(),buffIn)) {
			                	 throw new IOException(ftpClient.getReplyString());
			                 }
			                 buffIn.close();
			                 
			                    ftpClient.logout();
			                    ftpClient.disconnect();

			                    UserFunctions userFunction = new UserFunctions();
						     	// The uploaded file name is recorded on the server with the
						     	// "Salida" tag, and the image row is marked locally, only after
						     	// the FTP store has succeeded.
						     	userFunction.insertarImagenInspeccion(vin, ImagenEnviar.trim().substring(1).trim(), CodigoConductor, "", "", "Salida",ubicacion.toString().trim());

						     	db.actInspeccionimagen(vin.trim(), ImagenEnviar.trim());

					} finally {
						// Runs on both success and failure, so the stream and the connection are
						// never left open.
						if (buffIn != null) {
							try { buffIn.close(); } catch (IOException e) {}
						}
						if (ftpClient.isConnected()) {
							try { ftpClient.disconnect(); } catch (IOException e) {}
						}
					}
					} catch (final Exception e) {
						// The error is logged, and the loop moves on to the next image.
						e.printStackTrace();

					}
			         
			     } while(ldatosImagenesinsp.moveToNext());
			}
			ldatosImagenesinsp.close();
		 
		} catch (InterruptedException e1) {
			
		}
	}
   
	}// fin MiTareaAsincrona
	
	  
	 
	}// fin actividad
