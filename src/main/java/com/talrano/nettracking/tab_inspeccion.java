/*
 * Drives an inspection screen: typing in the autocomplete box starts a getJson background lookup
 * per change of text, and picking a suggestion fills the ModeloReferencia, patioaingresar and
 * statusVin labels and stores the VIN in the vin field. A Si/No prompt then reveals or hides the
 * detail form, whose spinners keep their current choices in the v_ fields that the add button
 * writes through DatabaseHandler.addInspeccion and shows at the top of the on-screen list. The
 * photo button records an image row, then launches the camera or the gallery, and onActivityResult
 * shows the result, adding a 40x40 thumbnail for full-size shots. The save button passes the
 * LOGINUSER extra to visoraverias and closes this screen.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Expects the launching Intent to carry a LOGINUSER extra; every database write and the hand-off
 * to visoraverias call toString() on it.
 */
public class tab_inspeccion extends Activity  {
	ImageButton btn00Action,btn01Action;
	/**
	 * Request code for a camera capture; onActivityResult matches it to choose the camera branch.
	 */
	private static int TAKE_PICTURE = 1;
	/**
	 * Request code for a gallery pick, used instead of TAKE_PICTURE when the gallery option is
	 * checked.
	 */
	private static int SELECT_PICTURE = 2;
	
	static final String[] DESCRIPCION = {"Afghanistan", "Albania", "Algeria", "American Samoa", "Andorra", "Angola",
			"Anguilla", "Antarctica", "Antigua and Barbuda", "Argentina", "Armenia", "Aruba", "Australia", "Austria",
			"Azerbaijan", "Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium", "Belize", "Benin", "Bermuda",
			"Bhutan", "Bolivia"};
	
	Button btnLimpiar, btnGrabar,imprime;
	
	EditText Vin,RecibidoDe,RecibidoEn,Observaciones;
	public boolean watch=true;
	
	
	 String textmida;
	
	 public ArrayAdapter<String> aAdapter;
	
	 CheckBox confirmo,confirmo2;
	
	 public String data;
	 DbAdapter db;
	 TextView out;
	
	 private ArrayAdapter<String> itemAdapter;
	 /**
	  * Backs lvItem; inspections are inserted at index 0, so the newest description appears first.
	  */
	 private ArrayList<String> itemArrey;
	 private ListView lvItem;
	
	 /**
	  * Current selections of the spinners, set by the listeners in rellenarListViewdescripciones;
	  * each stays null until its spinner reports a selection.
	  */
	 String v_descripcion,v_gravedad,v_impacto,v_observaciones,v_ubicacion;
	 /**
	  * VIN taken from the chosen suggestion; the add button treats an empty value as no vehicle
	  * chosen, and the save button resets it to empty.
	  */
	 String vin = "";

	public AutoCompleteTextView autoComplete; 
	  
	
	
	/**
	 * Data behind the suggestion adapter; a lookup that builds a list replaces it, and one that
	 * fails before building a list keeps the previous suggestions.
	 */
	public List<String> suggest; 

	
	  private static final int REQUEST_ENABLE_BT = 1;

	  
	  
	  // Socket entry point
	  private static final UUID MY_UUID =
	    UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	  // String for MAC address
	  private static String address = "00:1D:DF:87:12:AF";
	  private BluetoothAdapter btAdapter = null;
	  private BluetoothSocket btSocket = null;
	  private OutputStream outStream = null;
	  
	  

	  
	
	  /**
	   * Absolute path of the full-size photo, set by the photo button and read by onActivityResult
	   * to decode and media-scan the picture.
	   */
	  private String name = "";
	  
	
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_inspeccion);
		
		lvItem = (ListView)findViewById(R.id.listaContenido);
   	  	  
  	  	  itemArrey = new ArrayList<String>();
  	  	  itemArrey.clear();
  	  	  // The adapter reads itemArrey directly, so later changes to the list need
  	  	  // notifyDataSetChanged to show.
  	  	  itemAdapter= new ArrayAdapter<String>(this
//(nombre de la clase en la cual se desplegara la informacion, identificador del layout, donde se desplegara la informacion)
  	      ,android.R.layout.simple_list_item_1, itemArrey);
//seteando la propiedad elemento en el layout con el nombre de la lista desplegables y cargando en el
  	      lvItem.setAdapter(itemAdapter);
  	      
  	      Log.d("paso","paso0");
    
		final Button btnAdicionar = (Button)findViewById(R.id.btnAdicionar);
		
		Button btnSi=(Button)findViewById(R.id.btn_si);
		Button btnNo=(Button)findViewById(R.id.btn_no);
		Button btnGrabar=(Button)findViewById(R.id.btnGrabar);
		
		Log.d("paso","paso1");
		
		// Hidden until the confirmo box is checked, so an inspection cannot be added before
		// confirmation.
		btnAdicionar.setVisibility(android.view.View.INVISIBLE);
		
		

		 Vin = (EditText)findViewById(R.id.autoCompleteTextView1);
		 RecibidoDe = (EditText)findViewById(R.id.EditText02);
		 RecibidoEn = (EditText)findViewById(R.id.EditText03);
		 
		 Observaciones= (EditText)findViewById(R.id.txtObservacion);
		 
		 confirmo = (CheckBox)findViewById(R.id.confirmo);
		 confirmo2 = (CheckBox)findViewById(R.id.confirmo2);
		 
		 // Shown only after a suggestion is picked in the autocomplete list.
		 confirmo2.setVisibility(android.view.View.INVISIBLE);
		 
		 
		 

		 btn00Action = (ImageButton)findViewById(R.id.ImageButton00);
		
		
		// Checking the box offers the Si/No buttons; unchecking hides both buttons while the
		// ltieneaverias label is left visible.
		confirmo2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean ischecked) {
				TextView    ltieneaverias= (TextView)    findViewById(R.id.ltieneaverias);				
					
				if (ischecked){
					ltieneaverias.setVisibility(android.view.View.VISIBLE);
					
					btnSi.setVisibility(android.view.View.VISIBLE);
					btnNo.setVisibility(android.view.View.VISIBLE);
				}
				else{
					
					ltieneaverias.setVisibility(android.view.View.VISIBLE);
					
					btnSi.setVisibility(android.view.View.INVISIBLE);
					btnNo.setVisibility(android.view.View.INVISIBLE);
			
					
				}
			}
		});
		
		// The add button follows this box: visible while checked, hidden otherwise.
		confirmo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
				if (isChecked){
					btnAdicionar.setVisibility(android.view.View.VISIBLE);
				}
				else{
					
					btnAdicionar.setVisibility(android.view.View.INVISIBLE);
				}

		
			}
		});
		
		

		
		
		
		// Si hides the prompt and reveals the detail form: labels l1 to l7, RecibidoDe,
		// RecibidoEn, Observaciones, the spinners spinner1, Spinner01 and Spinner02, and the
		// confirmo box.
		btnSi.setOnClickListener(new OnClickListener() {
			
		
			@Override
			public void onClick(View v) {
				{
					
					confirmo2.setVisibility(android.view.View.INVISIBLE);
					btnSi.setVisibility(android.view.View.INVISIBLE);
					btnNo.setVisibility(android.view.View.INVISIBLE);
					

					TextView    ltieneaverias= (TextView)    findViewById(R.id.ltieneaverias);
					ltieneaverias.setVisibility(android.view.View.INVISIBLE);
	
				
					
					ListView     vlContenido= (ListView)      findViewById(R.id.listaContenido);
					TextView    l1= (TextView)    findViewById(R.id.l1);
					TextView    l2= (TextView)    findViewById(R.id.l2);
					TextView    l3= (TextView)    findViewById(R.id.l3);
					TextView    l4= (TextView)    findViewById(R.id.l4);
					TextView    l5= (TextView)    findViewById(R.id.l5);
					TextView    l6= (TextView)    findViewById(R.id.l6);
					TextView    l7= (TextView)    findViewById(R.id.l7);
					
				
					confirmo.setVisibility(android.view.View.VISIBLE);
					
					
					l1.setVisibility(android.view.View.VISIBLE);
					l2.setVisibility(android.view.View.VISIBLE);
					l3.setVisibility(android.view.View.VISIBLE);
					l4.setVisibility(android.view.View.VISIBLE);
					l5.setVisibility(android.view.View.VISIBLE);
					l6.setVisibility(android.view.View.VISIBLE);
					l7.setVisibility(android.view.View.VISIBLE);
					
					RecibidoDe.setVisibility(android.view.View.VISIBLE);
					RecibidoEn.setVisibility(android.view.View.VISIBLE);
					
					Observaciones.setVisibility(android.view.View.VISIBLE);
					
					

					Spinner    l1a= (Spinner)    findViewById(R.id.spinner1);
					Spinner    l2a= (Spinner)    findViewById(R.id.Spinner01);
					Spinner    l3a= (Spinner)    findViewById(R.id.Spinner02);
					
					l1a.setVisibility(android.view.View.VISIBLE);
					l2a.setVisibility(android.view.View.VISIBLE);
					l3a.setVisibility(android.view.View.VISIBLE);
					
					ltieneaverias.setVisibility(android.view.View.INVISIBLE);
				
				}
				

			}

			
			
		});
		
		
		
		// No hides the prompt and the same form views that Si reveals; it leaves the confirmo box
		// as it was.
		btnNo.setOnClickListener(new OnClickListener() {
			
		
			@Override
			public void onClick(View v) {
				{
					
					confirmo2.setVisibility(android.view.View.INVISIBLE);
					btnSi.setVisibility(android.view.View.INVISIBLE);
					btnNo.setVisibility(android.view.View.INVISIBLE);
					
					TextView    ltieneaverias= (TextView)    findViewById(R.id.ltieneaverias);
					ListView     vlContenido= (ListView)      findViewById(R.id.listaContenido);
					
					ltieneaverias.setVisibility(android.view.View.INVISIBLE);
	
					TextView    l1= (TextView)    findViewById(R.id.l1);
					TextView    l2= (TextView)    findViewById(R.id.l2);
					TextView    l3= (TextView)    findViewById(R.id.l3);
					TextView    l4= (TextView)    findViewById(R.id.l4);
					TextView    l5= (TextView)    findViewById(R.id.l5);
					TextView    l6= (TextView)    findViewById(R.id.l6);
					TextView    l7= (TextView)    findViewById(R.id.l7);
					
					l1.setVisibility(android.view.View.INVISIBLE);
					l2.setVisibility(android.view.View.INVISIBLE);
					l3.setVisibility(android.view.View.INVISIBLE);
					l4.setVisibility(android.view.View.INVISIBLE);
					l5.setVisibility(android.view.View.INVISIBLE);
					l6.setVisibility(android.view.View.INVISIBLE);
					l7.setVisibility(android.view.View.INVISIBLE);
					
					ltieneaverias.setVisibility(android.view.View.INVISIBLE);
					
					RecibidoDe.setVisibility(android.view.View.INVISIBLE);
					RecibidoEn.setVisibility(android.view.View.INVISIBLE);
					
					Observaciones.setVisibility(android.view.View.INVISIBLE);
					
					

					Spinner    l1a= (Spinner)    findViewById(R.id.spinner1);
					Spinner    l2a= (Spinner)    findViewById(R.id.Spinner01);
					Spinner    l3a= (Spinner)    findViewById(R.id.Spinner02);
					
					l1a.setVisibility(android.view.View.INVISIBLE);
					l2a.setVisibility(android.view.View.INVISIBLE);
					l3a.setVisibility(android.view.View.INVISIBLE);
					
				
					
					
				}
				
				
			}
			
			
			
		});
		

		
		
		// Saves one inspection row for the current VIN and spinner choices, then resets the
		// confirmation so the next row needs a fresh check.
		btnAdicionar.setOnClickListener(new OnClickListener() {
	
		
			@Override
			public void onClick(View v) {

				Log.d("Button","GrabarInspeccion");
				
				Log.d("GrabarDatos",Vin.getText().toString());
				Log.d("GrabarDatos",RecibidoDe.getText().toString());
				Log.d("GrabarDatos",RecibidoEn.getText().toString());
				// These logs call toString() on the spinner fields, so they depend on the spinners
				// having reported a selection before the button is pressed.
				Log.d("GrabarDatos",v_descripcion.toString());
				Log.d("GrabarDatos",v_gravedad.toString());
				Log.d("GrabarDatos",v_impacto.toString());
				
				Log.d("GrabarDatos",Observaciones.getText().toString());
				
				
				// The guard checks the vin field, which only a picked suggestion sets, so a VIN
				// typed without picking a suggestion still gets the error toast.
				if (vin.trim().length() == 0)
				{
					Toast toast1 = Toast.makeText(getApplicationContext(),"Error: debe digitar todos los campos!!!", Toast.LENGTH_SHORT);
					
					toast1.show();

					
				}
				
				else
				{
					DatabaseHandler dbad=new DatabaseHandler(getApplicationContext());
	                
					// Arguments in order: the literal "SI", the VIN text, "0", RecibidoDe,
					// RecibidoEn, the three spinner values, the trimmed Observaciones, the
					// LOGINUSER extra, fifteen empty strings and two "NO" values.
					dbad.addInspeccion("SI",Vin.getText().toString(),"0",RecibidoDe.getText().toString(),
							                                   RecibidoEn.getText().toString(),
				   								               v_descripcion.toString(),
				   								               v_gravedad.toString(),
				   								               v_impacto.toString(),
				   								               Observaciones.getText().toString().trim(),
				   								               getIntent().getSerializableExtra("LOGINUSER").toString(),
				   								               "" ,"" ,"",
				   								               "" ,"" ,"",
				   								               "" ,"" ,"",
				   								               "" ,"" ,"",
				   								               "" ,"" ,"","NO","NO");
				   								             
				   								
				     
					Toast toast3 = Toast.makeText(getApplicationContext(),"Se ha agregado inspeccion:"+v_descripcion, Toast.LENGTH_LONG);
					
					toast3.show();
					
					 Button di=(Button)findViewById(R.id.btnAdicionar);
					 di.setVisibility(android.view.View.INVISIBLE);
					 
					 confirmo.setVisibility(android.view.View.INVISIBLE);
					 // Unchecking fires the confirmo listener, which also hides the add button, so
					 // the button stays hidden until the box is checked again.
					 confirmo.setChecked(false);
					
					// Inserting at 0 puts the latest description on top; notifyDataSetChanged
					// makes the ListView redraw from the changed list.
					itemArrey.add(0,v_descripcion.toString() );
  	  	            itemAdapter.notifyDataSetChanged();
					
  	  	          ListView lvItem = (ListView)findViewById(R.id.listaContenido);
  	  	            
  	  	          dbad.getDatos_inspeccion(Vin.getText().toString());
			         
				}
				

			}
		});
		
		
	
	
		
		
// Hands the LOGINUSER extra to visoraverias, closes this screen and clears the VIN, the list,
// Observaciones and the thumbnails.
btnGrabar.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
			    try
			    {
			    	
			    
				
				Log.d("Button","Visorde Inspecciones");

			 	Intent i = new Intent(getApplicationContext(), visoraverias.class);
			 
			 	i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
			    startActivity(i);
			    
			    // finish() only schedules the close, so the resets below still run on this
			    // instance.
			    finish();
			    
			    vin="";
			    itemArrey.clear();
  	  	        itemAdapter.notifyDataSetChanged();
			    
  	  	      Vin.setText("");
  	  	    Observaciones.setText("");
  	  	      Vin.requestFocus();
  	  	     
		    	  LinearLayout vf = (LinearLayout)	findViewById(R.id.ventanafotos);
			    	 vf.clearChildFocus(arg0);
			    	 vf.clearFocus();
			    	 
			    	 // Removes the thumbnails that onActivityResult adds for full-size photos.
			    	 vf.removeAllViews();
  	  	      
			    }
			    catch (Exception e) {

			    	 // Any exception in the hand-off or the resets, such as a missing LOGINUSER
			    	 // extra, ends here with a toast instead of closing the app.
			    	 Toast toast3 = Toast.makeText(getApplicationContext(),"Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
						
						toast3.show();
			    	
				}
				
			}
		});


			
		// Installs the spinner adapters and listeners; the description listener uses vin, confirmo
		// and btn00Action, all set by this point.
		rellenarListViewdescripciones();
		
		suggest = new ArrayList<String>();
		
		
		//MUESTRA LA LISTA DE VEHICULOS COMO SUGERENCIA
		
		  autoComplete = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);
		
		    // Suggestions are " ; "-separated lines with at least five fields; a line with fewer
		    // fields throws when indexes 1 to 4 are read.
		    autoComplete.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				String pruebaLinea =arg0.getItemAtPosition(arg2).toString();
				
				
				// For "V1 ; P2 ; M ; R ; S" the box gets "V1", ModeloReferencia "M - R",
				// patioaingresar "P2", statusVin "S", and vin becomes "V1".
				String[] separated = pruebaLinea.split(" ; ");
				
				String lineatxt=autoComplete.toString();
				
				Toast toast1 = Toast.makeText(getApplicationContext(),"Ha seleccionado : "+arg0.getItemAtPosition(arg2).toString() , Toast.LENGTH_SHORT);
				
				toast1.show();
				
				// Setting the text fires the TextWatcher below, which starts one more lookup with
				// the bare VIN.
				autoComplete.setText(separated[0].toString().trim());
  
				  TextView    ModeloReferencia= (TextView)    findViewById(R.id.ModeloReferencia);
				  TextView    patioaingresar= (TextView)    findViewById(R.id.patioaingresar);
				  
				  
				  ModeloReferencia.setText(separated[2].toString().trim() +" - " +separated[3].toString().trim());
				  patioaingresar.setText(separated[1].toString().trim());
				  
				  TextView  statusVin= (TextView)    findViewById(R.id.statusVin);
				  statusVin.setText(separated[4].toString().trim());
				  
				
				  vin = separated[0].toString().trim();
				  
				
				  
			      confirmo2.setVisibility(android.view.View.VISIBLE);
				
			}
		});
			
			autoComplete.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					Integer len= autoComplete.getText().length();
				    
					String key = s.toString();
					
					// A new task runs for every change of text and each one replaces the adapter
					// when it finishes, so whichever task finishes last decides the suggestions
					// shown.
					new getJson().execute(key);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				
				}

				@Override
				public void afterTextChanged(Editable s) {
				
				}
			});
			
		
	
	
	  name = "";
	 
	 // Builds the photo name as "/" + VIN + "_" + 14-digit timestamp + ".jpg"; VIN "abc" gives
	 // "/abc_<timestamp>.jpg". The database and the file on disk both get the upper-cased name,
	 // "/ABC_<timestamp>.JPG". The row is written before the camera
	 // returns, so a cancelled capture still leaves a record.
	 btn00Action.setOnClickListener(new ImageButton.OnClickListener() {
		@Override
		public void onClick(View v00) {
			 SimpleDateFormat sf = 
		          new SimpleDateFormat("yyyyMMddHHmmss");
		      Calendar calendari = Calendar.getInstance();//obtiene fecha y hora 
				Vin = (EditText)findViewById(R.id.autoCompleteTextView1);
				
				String name2="/"+Vin.getText()+"_"+sf.format(calendari.getTime())+".jpg";
				
				
				
			 DatabaseHandler dbad=new DatabaseHandler(getApplicationContext());
			 // guarda la ruta de la foto en la base de datos
			 dbad.addInspeccionImage(Vin.getText().toString(),
					 			name2.toUpperCase().toString(),
					 getIntent().getSerializableExtra("LOGINUSER").toString(),"0",
					 RecibidoEn.getText().toString().trim());
			
			 // This is the path the camera writes to when Full is checked, and the one
			 // onActivityResult later decodes and scans.
			 name= Environment.getExternalStorageDirectory() + name2.toUpperCase();
		
			 
			RadioButton rbtnFull = (RadioButton)findViewById(R.id.radbtnFull);
			RadioButton rbtnGallery = (RadioButton)findViewById(R.id.radbtnGall);
			
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			int code = TAKE_PICTURE;
			
			// Full asks the camera to write to the file, and the result then usually comes back
			// with no data Intent. Gallery picks from the external media store instead. With
			// neither option checked, only a thumbnail comes back in the "data" extra.
			if (rbtnFull.isChecked())
			{
				Uri output = Uri.fromFile(new File(name));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
			}
			else
				if (rbtnGallery.isChecked())
				{
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					code = SELECT_PICTURE;
				}
			
			// The request code chosen above decides which branch of onActivityResult handles the
			// result.
			startActivityForResult(intent, code);
	
			
			
		}
	});

	}
	
	
	/**
	 * Shows the picture that came back from the camera or gallery; a cancelled or failed request
	 * shows nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // si se cancelo la camara o la galeria no hay imagen que mostrar
	    if (resultCode != RESULT_OK)
	    {
	    	return;
	    }
	    if (requestCode == TAKE_PICTURE)
	    {
	    	// A null data Intent is handled as the full-size case, where the picture sits at name;
	    	// a thumbnail capture brings its bitmap in the "data" extra.
	    	if (data != null) 
	    	{
	    		if (data.hasExtra("data"))
	    		{
	    			ImageView iv = (ImageView)findViewById(R.id.imgView);
	    			iv.setImageBitmap((Bitmap)data.getParcelableExtra("data"));
	    		}
	    	}
		    	else
		    	{
		    		 // Each full-size shot adds a new 40x40 view to ventanafotos, showing the
		    		 // launcher icon until the scaled bitmap replaces it.
		    		 ImageView iv = new ImageView(this);
		    		 
		    			 LinearLayout vf = (LinearLayout)	findViewById(R.id.ventanafotos);
		    				
		    		 iv.setImageResource(R.drawable.ic_launcher);
		    		 
		    	
		    		  RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		    		    ViewGroup.LayoutParams.WRAP_CONTENT,
		    		    ViewGroup.LayoutParams.WRAP_CONTENT);
		    		  	lp.width=40;
		    		  	lp.height=40;
		    		  
		    		  vf.addView(iv, lp);
		    		    
		    		  //Obtencion del tamano original de la imagen
		    		  int width = BitmapFactory.decodeFile(name).getWidth();
		    		  int height = BitmapFactory.decodeFile(name).getHeight();

		    		  //Asignacion del tamano de salida de la imagen
		    		  int newWidth = 40;
		    		  int newHeight = 40; 
		    		     
		    		  //Determinar el factor de escala (tamano entre los dos tamanos de la imagen)
		    		  float scaleWidth = ((float) newWidth) / width;
		    		  float scaleHeight = ((float) newHeight) / height;
		    		  
		    		  //Creando nueva matriz para manipular la imagen
		    		  Matrix matrix = new Matrix();
		    		  
		    		  //redimensionando o ajustando el tamano de la nueva matriz
		    		  matrix.postScale(scaleWidth, scaleHeight);
		    		  
		    		  // obteniendo la imagen redimensionada o cambiando el tamano
		    		  Bitmap resizedBitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(name), 0, 0, width, height, matrix, true);

		    		  //Asignado la imagen redimensionada al imageview
		    		  iv.setImageBitmap(resizedBitmap);
		    		 
		    		  
		    		// The client connects itself in its instance initializer, asks the scanner to
		    		// index the file at name once connected, and disconnects when the scan
		    		// completes, so the photo is added to the media store; no reference to it is
		    		// kept.
		    		new MediaScannerConnectionClient()
		             {
		               private MediaScannerConnection msc = null;     
		               
		               {
		                msc = new MediaScannerConnection(tab_inspeccion.this.getApplicationContext(), this);
		                msc.connect();
		               }    
		               
		               public void onMediaScannerConnected() 
		               {
		                msc.scanFile(tab_inspeccion.this.name, null);
		               }

		               public void onScanCompleted(String path, Uri uri) 
		               {
		                msc.disconnect();
		               }

		             };
		             
		    	}
	    }
	    else
	    	if (requestCode == SELECT_PICTURE) 
	    	{
				// The content URI is opened through the ContentResolver and decoded into the same
				// imgView; the stream is closed in finally, and a FileNotFoundException leaves the
				// previous image in place.
				Uri selectedImage = data.getData();
				
				try 
				{
					InputStream is = getContentResolver().openInputStream (selectedImage);
					try
					{
						BufferedInputStream bis = new BufferedInputStream(is);
						Bitmap bitmap = BitmapFactory.decodeStream(bis);
						ImageView iv = (ImageView)findViewById(R.id.imgView); 
						iv.setImageBitmap(bitmap);
					}
					finally
					{
						try { is.close(); } catch (IOException e) { }
					}
				} 
				catch (FileNotFoundException e) 
				{
				}
			}
	}
	
	
	         /**
	          * Binds four spinners to their string-array resources and stores each selection in
	          * its v_ field; only the description spinner also changes what is visible.
	          */
	         void rellenarListViewdescripciones() 
	         {
	        	 //Categoria Descripcion Damage
	        	 
		        	 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.descripciones, android.R.layout.simple_spinner_item);
				     adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				     Spinner descripciones = (Spinner)findViewById(R.id.spinner1);
				     descripciones.setAdapter(adapter);
				     descripciones.setOnItemSelectedListener(new OnItemSelectedListener()
				     {
			    	      @Override
			    	      public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
				    	  {
				    	    	 
				    	    	 
				    	    	 // Besides storing the choice, this listener reveals the confirmo
				    	    	 // box and the photo button.
				    	    	 v_descripcion = parent.getItemAtPosition(position).toString();
				    	    	
				    	    	 Vin = (EditText)findViewById(R.id.autoCompleteTextView1); 
				    	   
				    	    	 if(vin.toString().trim() != "")
				    		    {
				    	             
				    		         Button di=(Button)findViewById(R.id.btnAdicionar);
			    		        	 confirmo.setVisibility(android.view.View.VISIBLE);
			    		        	 btn00Action.setVisibility(android.view.View.VISIBLE);
				    		       
				    		    }
				    		
				    		                
				    	    }
				    	    public void onNothingSelected(AdapterView<?> parent) 
				    	    { 
				    	    }
		    	      });	 
	        	 
				  //Categoria Gravedad Severity
				     ArrayAdapter<CharSequence> adapter_gravedad = ArrayAdapter.createFromResource(this, R.array.gravedad, android.R.layout.simple_spinner_item);
				     adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				     Spinner gravedad = (Spinner)findViewById(R.id.Spinner01);
				     gravedad.setAdapter(adapter_gravedad);
				     gravedad.setOnItemSelectedListener(new OnItemSelectedListener()
				     {
			    	      @Override
			    	      public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
				    	    {		    	    	 
				    		  v_gravedad = parent.getItemAtPosition(position).toString();				    		  
				    	   }
				    	   public void onNothingSelected(AdapterView<?> parent) 
				    	   {
				    		   
				    	   }
		    	      });	
	         
				   //Categoria Impacto Impact
				     ArrayAdapter<CharSequence> adapter_impacto = ArrayAdapter.createFromResource(this, R.array.impacto, android.R.layout.simple_spinner_item);
				     adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				     Spinner impacto = (Spinner)findViewById(R.id.Spinner02);
				     impacto.setAdapter(adapter_impacto);
				     impacto.setOnItemSelectedListener(new OnItemSelectedListener()
				     {
				    	      @Override
				    	      public void onItemSelected(AdapterView<?> parent, View v, int position, long id)	{	    	    	 
				    	    		  v_impacto = parent.getItemAtPosition(position).toString();				    		  
				    	    	}
				    	    	public void onNothingSelected(AdapterView<?> parent) 
				    	    	{
				    	    		
				    	    	}
		    	      });	
	         
				     //Categoria Ubicacion Location
				     ArrayAdapter<CharSequence> adapter_ubicacion = ArrayAdapter.createFromResource(this, R.array.ubicacion, android.R.layout.simple_spinner_item);
				     adapter_ubicacion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				     Spinner ubicacion = (Spinner)findViewById(R.id.Spinner03);
				     ubicacion.setAdapter(adapter_ubicacion);
				     ubicacion.setOnItemSelectedListener(new OnItemSelectedListener()
				     {
				    	      @Override
				    	      public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
					    	    {		    	    	 
				    		      v_ubicacion = parent.getItemAtPosition(position).toString();				    		  
					    	 }
					    	 public void onNothingSelected(AdapterView<?> parent) 
					    	 {
					    		
					    	 }
			    	     });	
	             
	
		}
	         
	         
	         
	         
	         
	         
	         
	         /**
	          * Background lookup behind the autocomplete: it queries UserFunctions with the typed
	          * text, splits the returned "vin" value into suggestion lines and posts them to the
	          * UI thread itself, so nothing is returned for onPostExecute.
	          */
	         class getJson extends AsyncTask<String,String,String>
		        {

		        	@Override
		        	protected String doInBackground(final String... key) 
		        	{
		        	
		        		String  newText= key[0];
		        		
		        		// Trimming then turning spaces into "+" makes " ab c " become "ab+c"
		        		// before it is sent.
		        		newText = newText.trim().replace(" ", "+");
		        		
		        		List<String> nuevas = null;
		        		try
		        		{
		        			UserFunctions userFunction= new UserFunctions();
		        			JSONObject json;
		        			json =userFunction.buscarvin_inspeccion2(newText);
		        			DatabaseHandler db=new DatabaseHandler(getApplicationContext());
		        		
		        			JSONObject json_vines =json.getJSONObject("vin");
		        		
		        			nuevas  = new ArrayList<String>();
		        			for (int i=0 ; i<json_vines.length(); i++ )
			    			{
		        				
		        				// The "vin" string holds many suggestions joined by the literal
		        				// "XXcXX": "V1 ; P ; M ; R ; SXXcXXV2 ; P ; M ; R ; S" yields two
		        				// lines in the format onItemClick expects.
		        				String[] separated = json_vines.optString("vin").toString().split("XXcXX");
		        				 
		        				 for (int j=0 ; j < separated.length; j++)
					 		        {
				        				
		        					 String SuggestKey = separated[j].toString();
				        			
				        			nuevas.add(SuggestKey);
					 		        }
			    			}
		      
		          }
	catch (Exception e)
			{
		             // A failure before the list is created leaves nuevas null, which the Runnable
		             // below treats as keeping the old suggestions.
		             Log.w("Error", e.getMessage());
	}

		        	// A final copy is needed so the Runnable can read the result.
		        	final List<String> lista = nuevas;
		        	//muestra la lista de sugerencias
		        	runOnUiThread(new Runnable() 
		        	{
		        	  public void run() 
		        	    {
		        		  // updating UI from Background Thread
		        		// Creando autocompletar con Adaptador anterior :
		        	        if (lista != null)
		        	        	suggest = lista;
		        	        // A fresh adapter over suggest, using R.layout.item rows, is installed
		        	        // on each update so the dropdown reflects the new list.
		        	        aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.item,suggest); 
		        	        autoComplete.setAdapter(aAdapter);
		        	        aAdapter.notifyDataSetChanged();
		        	       
		        	      
		        	    }
		        	    
		        	 });
		        	return null;
		        	}	
	         }
}
