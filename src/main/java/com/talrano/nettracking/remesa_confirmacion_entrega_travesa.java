/*
 * Shows one remesa awaiting delivery confirmation for the user named in the LOGINUSER extra, and
 * lets that user confirm it with a novedad, open a signature screen or take photos. onCreate loads
 * the stored signature image and photo thumbnails from external storage, then fills the header
 * fields and up to nine vehicle slots from two database cursors keyed by that user. The last
 * header row's confirmado and textofirma flags decide which controls stay visible. The spinner
 * listener keeps the chosen novedad in v_novedad for the confirm button, and the photo button
 * stores a file path in name that onActivityResult reads back to show and scan the photo.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class remesa_confirmacion_entrega_travesa extends Activity {

 	// JSON Response node names
	private static String KEY_SUCCESS = "success";
	/**
	 * Request code passed to startActivityForResult by the photo button and matched in
	 * onActivityResult.
	 */
	private static int TAKE_PICTURE = 1;
	/**
	 * Request code for a gallery pick; it differs from TAKE_PICTURE so onActivityResult can tell
	 * the two results apart.
	 */
	private static int SELECT_PICTURE = 2;
	/**
	 * Typed to hold a MiTareaAsincrona2, the task that runs enviarConfirmacion off the main
	 * thread.
	 */
	private MiTareaAsincrona2 tarea1;
	
	/**
	 * Text of the last spinner choice, written by the listener in rellenarListViewdescripciones
	 * and read by the confirm button; null until that listener first fires.
	 */
	String v_novedad;
	/**
	 * Absolute photo path shared across callbacks: the thumbnail loop and the photo button
	 * overwrite it, and onActivityResult decodes and scans whatever it holds when the camera
	 * returns.
	 */
	private String name = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.remesa_confirmacion_entrega_travesa);
    	
    	TextView ciudadOrigen = (TextView) findViewById(R.id.ciuori);
		TextView ciudadDestino = (TextView) findViewById(R.id.destino);
		TextView porcuentade = (TextView) findViewById(R.id.porcuentade);
		TextView remitente = (TextView) findViewById(R.id.remitente);
		TextView destinatario = (TextView) findViewById(R.id.destinatario);
		TextView direccion = (TextView) findViewById(R.id.direccion);
		TextView descripcionCertificacion = (TextView) findViewById(R.id.descripcioncertificaciontitulo);
		TextView placa = (TextView) findViewById(R.id.placa);
		TextView fecha = (TextView) findViewById(R.id.fecha);
		TextView remesa = (TextView) findViewById(R.id.remesa);		
		TextView novedad = (TextView) findViewById(R.id.novedad);
		TextView telefono = (TextView) findViewById(R.id.telefono);
        ImageView firmaImagen = (ImageView)findViewById(R.id.imageFirma) ;
        final ImageButton btnFirma = (ImageButton) findViewById(R.id.RemesaFirma);
        ImageButton btn00Action = (ImageButton) findViewById(R.id.ImageButton00);
        String confirmado = "";
        String textofirma = "";        
        // The spinner gets its adapter and listener here, before the flags read below decide
        // whether it is shown.
        rellenarListViewdescripciones();
                    
        // Path is the storage root plus "/remesa_", the user key and ".png", so user "jp" reads
        // <root>/remesa_jp.png; if no such file decodes, the bitmap is null and the view stays
        // blank.
        Bitmap bMap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/remesa_"+ getIntent().getSerializableExtra("LOGINUSER").toString() + ".png");
                    firmaImagen.setImageBitmap(bMap);
                    
        Toast toast1 = Toast.makeText(getApplicationContext(), "Visualizacion de Remesa:" + getIntent().getSerializableExtra("LOGINUSER").toString(), Toast.LENGTH_LONG);
        toast1.show();
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	
        // Column 1 of each photo row is appended straight to the storage root, so it must start
        // with a separator, as the names the photo button stores do.
        Cursor cursor2 = db.traerRemesasporConfirmar_fotos(getIntent().getSerializableExtra("LOGINUSER").toString().trim());
	    Log.d("DBLista", "2");
	    // An empty cursor makes moveToFirst false, so no thumbnails are added.
	    if (cursor2.moveToFirst()) {
	    	    	
		    	    int x = 0;
			    	do  {
			    		x = x + 1;
			    		try {			    		  
			    			Log.d("DBLista_campo0", cursor2.getString(0).trim());
			    			Log.d("DBLista_campo1", cursor2.getString(1).trim());			    			  			    			
			    			
			    				// Each photo row adds its own 40 by 40 pixel thumbnail to
			    				// ventanafotos, in cursor order.
			    				ImageView iv = new ImageView(this);
			    				   LinearLayout vf = (LinearLayout)findViewById(R.id.ventanafotos);
			    				   RelativeLayout.LayoutParams lp;
			    				   lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			    				   lp.width = 40;
			    				   lp.height = 40;			    				   
			    				   vf.addView(iv, lp);
			    				   
			    				   String name2 = cursor2.getString(1).trim();
			    				   // The assignment inside the call leaves name holding the last
			    				   // row's full path once the loop ends.
			    				   iv.setImageBitmap(BitmapFactory.decodeFile(name = Environment.getExternalStorageDirectory() + name2));
			    						  			    				
				    	  	}
			    		catch (Exception e1) {
		    	    		// Any failure in one row, such as a null column making trim throw,
		    	    		// shows this toast and the loop continues with the next row.
		    	    		Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
		    			    toast3.show();
		    	    	}	    		    			
		    	}while(cursor2.moveToNext());	    	
	    }   
                    
        // Each row is a header row of the remesa. The header fields are overwritten on every
        // pass, so the last row's values win, including confirmado and textofirma used below.
        Cursor cursor = db.traerRemesasporConfirmar_layout(getIntent().getSerializableExtra("LOGINUSER").toString().trim());
        // The detail cursor is rewound by moveToFirst inside the header loop, so all its rows are
        // read again for each header row.
        Cursor cursor3 = db.traerRemesasporConfirmar_layout_detalle(getIntent().getSerializableExtra("LOGINUSER").toString().trim());
	    Log.d("DBLista", "2");
	    if (cursor.moveToFirst()) {
	    	    	
		    	    int x = 0;
			    	do  {
			    		try {			    		  
			    			// Each of columns 0 to 17 is trimmed here, so a null in any of them
			    			// throws before the fields below are set and the whole row, vehicle
			    			// slots included, falls to the catch.
			    			Log.d("DBLista_campo0", cursor.getString(0).trim());
			    			Log.d("DBLista_campo1", cursor.getString(1).trim());
			    			Log.d("DBLista_campo2", cursor.getString(2).trim());
			    			Log.d("DBLista_campo3", cursor.getString(3).trim());
			    			Log.d("DBLista_campo4", cursor.getString(4).trim());
			    			Log.d("DBLista_campo5", cursor.getString(5).trim());
			    			Log.d("DBLista_campo6", cursor.getString(6).trim());
			    			Log.d("DBLista_campo7", cursor.getString(7).trim());
			    			Log.d("DBLista_campo8", cursor.getString(8).trim());
			    			Log.d("DBLista_campo9", cursor.getString(9).trim());
			    			Log.d("DBLista_campo10", cursor.getString(10).trim());
			    			Log.d("DBLista_campo11", cursor.getString(11).trim());
			    			Log.d("DBLista_campo12", cursor.getString(12).trim());
			    			Log.d("DBLista_campo13", cursor.getString(13).trim());
			    			Log.d("DBLista_campo14", cursor.getString(14).trim());
			    			Log.d("DBLista_campo15", cursor.getString(15).trim());
			    			Log.d("DBLista_campo16", cursor.getString(16).trim());
			    			Log.d("DBLista_campo17", cursor.getString(17).trim());
			    			
			    			// Header columns map to views out of numeric order; columns 0, 3, 7,
			    			// 12 and 16 are only logged, never shown.
			    			remesa.setText(cursor.getString(1).trim());
			    			ciudadOrigen.setText(cursor.getString(2).trim());
							ciudadDestino.setText(cursor.getString(5).trim());
							porcuentade.setText(cursor.getString(4).trim());
							remitente.setText(cursor.getString(6).trim());
							destinatario.setText(cursor.getString(8).trim());
							fecha.setText(cursor.getString(17).trim());
							placa.setText(cursor.getString(11).trim());
							direccion.setText(cursor.getString(9).trim());
							telefono.setText(cursor.getString(10).trim());
			    			
							// Column 13 is the signature flag and column 14 the confirmation flag;
							// both are compared with "SI" and "NO" after the loop.
							textofirma = cursor.getString(13).trim();
							confirmado = cursor.getString(14).trim();
							String textonovedad = cursor.getString(15).trim();
							
							novedad.setText(textonovedad);						
							
							Log.d("confirmado_1", confirmado);
							Log.d("textofirma_1", textofirma);
			    			
							// The remesa's vehicles are its detail rows. x counts them from 1,
							// filling slots vin1 to vin9 in order. A tenth or later has no slot.
							x = 0;
							// In each detail row, columns 2 to 5 fill the vin, modelo, color and
							// orden views of the slot chosen by x.
							if (cursor3.moveToFirst()) do { x = x + 1;
							switch(x){
			    			case 1:
			    				TextView vin1 = (TextView) findViewById(R.id.vin1);
								TextView modelo1 = (TextView) findViewById(R.id.modelo1);
								TextView color1 = (TextView) findViewById(R.id.color1);
								TextView orden1 = (TextView) findViewById(R.id.orden1);
								
								vin1.setText(cursor3.getString(2).trim());
								modelo1.setText(cursor3.getString(3).trim());
								color1.setText(cursor3.getString(4).trim());
								orden1.setText(cursor3.getString(5).trim());			    			
			    				break;
			    			case 2:
			    				TextView vin2 = (TextView) findViewById(R.id.vin2);
								TextView modelo2 = (TextView) findViewById(R.id.modelo2);
								TextView color2 = (TextView) findViewById(R.id.color2);
								TextView orden2 = (TextView) findViewById(R.id.orden2);
								
								vin2.setText(cursor3.getString(2).trim());
								modelo2.setText(cursor3.getString(3).trim());
								color2.setText(cursor3.getString(4).trim());
								orden2.setText(cursor3.getString(5).trim());
			    				break;
			    			case 3:
			    				TextView vin3 = (TextView) findViewById(R.id.vin3);
								TextView modelo3 = (TextView) findViewById(R.id.modelo3);
								TextView color3 = (TextView) findViewById(R.id.color3);
								TextView orden3 = (TextView) findViewById(R.id.orden3);
								
								vin3.setText(cursor3.getString(2).trim());
								modelo3.setText(cursor3.getString(3).trim());
								color3.setText(cursor3.getString(4).trim());
								orden3.setText(cursor3.getString(5).trim());
			    				break;
			    			case 4:
			    				TextView vin4 = (TextView) findViewById(R.id.vin4);
								TextView modelo4 = (TextView) findViewById(R.id.modelo4);
								TextView color4 = (TextView) findViewById(R.id.color4);
								TextView orden4 = (TextView) findViewById(R.id.orden4);
								
								vin4.setText(cursor3.getString(2).trim());
								modelo4.setText(cursor3.getString(3).trim());
								color4.setText(cursor3.getString(4).trim());
								orden4.setText(cursor3.getString(5).trim());	
			    				break;
			    			case 5:
			    				TextView vin5 = (TextView) findViewById(R.id.vin5);
								TextView modelo5 = (TextView) findViewById(R.id.modelo5);
								TextView color5 = (TextView) findViewById(R.id.color5);
								TextView orden5 = (TextView) findViewById(R.id.orden5);
								
								vin5.setText(cursor3.getString(2).trim());
								modelo5.setText(cursor3.getString(3).trim());
								color5.setText(cursor3.getString(4).trim());
								orden5.setText(cursor3.getString(5).trim());
			    				break;
			    			case 6:
			    				TextView vin6 = (TextView) findViewById(R.id.vin6);
								TextView modelo6 = (TextView) findViewById(R.id.modelo6);
								TextView color6 = (TextView) findViewById(R.id.color6);
								TextView orden6 = (TextView) findViewById(R.id.orden6);
								
								vin6.setText(cursor3.getString(2).trim());
								modelo6.setText(cursor3.getString(3).trim());
								color6.setText(cursor3.getString(4).trim());
								orden6.setText(cursor3.getString(5).trim());
			    				break;
			    			case 7:
			    				TextView vin7 = (TextView) findViewById(R.id.vin7);
								TextView modelo7 = (TextView) findViewById(R.id.modelo7);
								TextView color7 = (TextView) findViewById(R.id.color7);
								TextView orden7 = (TextView) findViewById(R.id.orden7);
								
								vin7.setText(cursor3.getString(2).trim());
								modelo7.setText(cursor3.getString(3).trim());
								color7.setText(cursor3.getString(4).trim());
								orden7.setText(cursor3.getString(5).trim());
			    				break;
			    			case 8:
				    			TextView vin8 = (TextView) findViewById(R.id.vin8);
								TextView modelo8 = (TextView) findViewById(R.id.modelo8);
								TextView color8 = (TextView) findViewById(R.id.color8);
								TextView orden8 = (TextView) findViewById(R.id.orden8);
								
								vin8.setText(cursor3.getString(2).trim());
								modelo8.setText(cursor3.getString(3).trim());
								color8.setText(cursor3.getString(4).trim());
								orden8.setText(cursor3.getString(5).trim());
				    			break;
			    			case 9:
			    				TextView vin9 = (TextView) findViewById(R.id.vin9);
								TextView modelo9 = (TextView) findViewById(R.id.modelo9);
								TextView color9 = (TextView) findViewById(R.id.color9);
								TextView orden9 = (TextView) findViewById(R.id.orden9);
								
								vin9.setText(cursor3.getString(2).trim());
								modelo9.setText(cursor3.getString(3).trim());
								color9.setText(cursor3.getString(4).trim());
								orden9.setText(cursor3.getString(5).trim());	
			    				break;
			    				
			    			}
							} while (cursor3.moveToNext());
			    		}		    		
			    	catch (Exception e1) {
		    	    		// A failure anywhere in a header row, its vehicle rows included, shows
		    	    		// this toast and moves on to the next header row.
		    	    		Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
		    			    toast3.show();
		    	    	}		    		
		    	
			    		
			    	}while(cursor.moveToNext());	    	
	    }    
	    	    	
	    	// Botón de confirmar.
	    	 final Button btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
	    	 
	    	 btnConfirmar.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View view) {
       				TextView remesa = (TextView) findViewById(R.id.remesa);
       				
       				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
       				
       				// The remesa number comes from the on-screen field, so it is the one from the
       				// last header row; the last three arguments are passed as empty strings.
       				db.actConfirmacion(remesa.getText().toString(),v_novedad.toString(), "","","");
      				
       				Toast toast3 = Toast.makeText(getApplicationContext(), "Se ha confirmado la entrega Remesa Nro :" + remesa.getText().toString(), Toast.LENGTH_LONG);
       			    toast3.show();
       				
       			    // Finishing and then starting a new instance makes onCreate read the header,
       			    // flags and photos from the database again after the update.
       			    finish();
       			    
       			 // Reopen this screen for the same user
       			 Intent i = new Intent(getApplicationContext(), remesa_confirmacion_entrega_travesa.class);			
       			 // The user key is passed on trimmed, matching the trimmed key used for the
       			 // database queries.
       			 i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString().trim());
	 				
				  startActivity(i);

               }
           });
	    	 
	    	 
	    	 
	    	 btnFirma.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View view) {
                	 try{
	                	 Log.d("Button", "Envio a firma");
	    				
	                	 TextView remesa = (TextView) findViewById(R.id.remesa);
			    			
	    				// Launching the signature screen
						Intent i = new Intent(getApplicationContext(), pruebaFirma.class);
	
						// The signature screen receives only the remesa number shown on this
						// screen.
						i.putExtra("REMESA", remesa.getText().toString().trim());
						startActivity(i);
						// This screen is finished after the launch, so it does not stay on the
						// back stack behind the signature screen.
						finish();
	                 }
	                 catch(Exception e){
			    			Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
					        toast3.show();
			    		} 			  
                 }
             });

	        
	        // Tomar Foto.
	        btn00Action.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Names are unique only to the second: remesa 123 gives "/123_" plus 14
	            	// timestamp digits plus ".jpg", and two photos in the same second share one
	            	// name.
	            	SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		    		Calendar calendari = Calendar.getInstance();
	            	
	            	final TextView Remesa = (TextView) findViewById(R.id.remesa);								
					String name2 = "/" + Remesa.getText() + "_" + sf.format(calendari.getTime()) + ".jpg";
	            	// Uppercasing also turns the extension into ".JPG"; the database gets the
	            	// relative name and the thumbnail loop later puts the storage root in front of
	            	// it.
	            	name = Environment.getExternalStorageDirectory() + name2.toUpperCase();
	            	
	            	DatabaseHandler db = new DatabaseHandler(getApplicationContext());

                    // The row is written before the camera starts, so it exists whether or not a
                    // photo comes back.
                    db.addConfirmacionImage(Remesa.getText().toString(), name2.toUpperCase().toString(), getIntent().getSerializableExtra("LOGINUSER").toString());

	            	RadioButton rbtnFull = (RadioButton) findViewById(R.id.radbtnFull);
		    		RadioButton rbtnGall = (RadioButton) findViewById(R.id.radbtnGall);
		    		    		
		    		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		    		// Only TAKE_PICTURE is sent from here; SELECT_PICTURE is never chosen by this
		    		// button.
		    		int code = TAKE_PICTURE;
		    		// With the full-size option the camera writes to the file in name; without it,
		    		// the camera returns a small bitmap in the "data" extra, which
		    		// onActivityResult shows in imgView.
		    		if (rbtnFull.isChecked()){
		    			Uri imageUri = Uri.fromFile(new File(name));
		    			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
		    			intent.putExtra(android.provider.MediaStore.EXTRA_SIZE_LIMIT,"300K"); 
		    		}
		    		
		    		startActivityForResult(intent, code);
	            }
	        });
	        	        
	        final Spinner descripciones = (Spinner) findViewById(R.id.spinner1);

	        Log.d("confirmado_SALIDA", confirmado);
			Log.d("textofirma_SALIDA", textofirma);
			
			// Both flags are empty when the header cursor has no rows, so none of these checks
			// match and the layout's own visibility is kept.
			if ("NO".equals(confirmado.trim())){	
		        Log.d("textonovedad", "porsino" );
		        descripciones.setVisibility(View.VISIBLE);			
		        
			}
			
			// A confirmed remesa hides the novedad spinner and the signature button.
			if ("SI".equals(confirmado.trim())){	
		        Log.d("textonovedad", "porsisi" );
		        descripciones.setVisibility(View.INVISIBLE);			        
				btnFirma.setVisibility(View.INVISIBLE);
			}
			
			// The signature checks run last, so confirmado "SI" with textofirma "NO" still ends
			// with the signature button visible.
			if ("SI".equals(textofirma)){	
		        Log.d("textofirma", "porsisi" );
		        btnFirma.setVisibility(View.INVISIBLE);
		        firmaImagen.setVisibility(View.VISIBLE);		
			}
			
			if ("NO".equals(textofirma)){	
		        Log.d("textofirma", "porsino" );
		        btnFirma.setVisibility(View.VISIBLE);
		        firmaImagen.setVisibility(View.INVISIBLE);		
			}

	      }
    	
    	
    	/**
    	 * Sends the remesa number shown on screen, with six empty strings, through UserFunctions
    	 * and reads the reply; it performs network work, so it is called from
    	 * MiTareaAsincrona2.doInBackground.
    	 */
    	private void enviarConfirmacion() {
    		Log.d("llego a enviar confirmacion ", "llego a enviar confirmacion ");
    		
    		TextView remesa = (TextView) findViewById(R.id.remesa);
    		
    		
    		UserFunctions userFunction = new UserFunctions();
    		JSONObject json = userFunction.envioConfirmacionTravesa(remesa.getText().toString().trim()
    																,""
    																,""
    																,""
    																,""		
    																,""
    																,""
    																,getApplicationContext());
    		
    		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
    		
	        // check for confirmation response
	        try {
	            Log.d("entrada", "0");
	            // The value is not kept, so this only checks that the reply has a success key; a
	            // missing key raises JSONException, which is printed.
	            json.getString(KEY_SUCCESS);
	         } catch (JSONException e) {
	         e.printStackTrace();
	         }           		
    	}
    	
     
    	@Override
    	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	    // Only a successful camera result is handled here; a cancelled capture changes nothing
    	    // on screen.
    	    if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
    	    	// When EXTRA_OUTPUT was set, the camera writes to the file and usually returns no
    	    	// data intent, so the else branch reads the photo from name.
    	    	if(data != null){
    	    	
    	    	 if (data.hasExtra("data")) {
    	             ImageView iv = (ImageView)findViewById(R.id.imgView) ;
    	             iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));    	             
    	         }
    	     
    	         
    	    	} else {
    	    		ImageView iv = new ImageView(this);
 				   LinearLayout vf = (LinearLayout)findViewById(R.id.ventanafotos);
 				   // The launcher icon is a placeholder until the decoded file replaces it; if the
 				   // file does not decode, setImageBitmap(null) leaves the view empty.
 				   iv.setImageResource(R.drawable.ic_launcher);
 				   RelativeLayout.LayoutParams lp;
 				   lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
     			   lp.width = 40;
     			   lp.height = 40;

                   vf.addView(iv, lp);
                   iv.setImageBitmap(BitmapFactory.decodeFile(name));
                   
    	    		// Let the media scanner index the new photo
    	    		new MediaScannerConnection.MediaScannerConnectionClient(){
    	    				    // The anonymous client connects in its initializer, scans name
    	    				    // once connected and disconnects when the scan ends.
    	    				    private MediaScannerConnection msc = null;

    	    				    {
    	    				      msc = new MediaScannerConnection(getApplicationContext(), this);
    	    				      msc.connect();
    	    				    }

    	    				    @Override
    	    				    public void onMediaScannerConnected(){
    	    				      // name is read when the connection completes, so it must not
    	    				      // change between the capture and this callback.
    	    				      msc.scanFile(name, null);
    	    				    }
    	    				        
    	    				    @Override
    	    				    public void onScanCompleted(String path, Uri uri){
    	    				       msc.disconnect();
    	    				    }
    	    				  };
    	    	}
    	    } else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
    	        // The gallery result is decoded from the content URI and shown in the same imgView
    	        // used by the small camera bitmap.
    	        Uri selectedImage = data.getData();
    	        try {
    	            InputStream is = getContentResolver().openInputStream(selectedImage);
    	            BufferedInputStream bis = new BufferedInputStream(is);
    	            Bitmap bitmap = BitmapFactory.decodeStream(bis);
    	            // An IOException from opening or reading is caught and ignored, which leaves
    	            // imgView unchanged.
    	            bis.close();
    	            ImageView iv = (ImageView)findViewById(R.id.imgView) ;
    	            iv.setImageBitmap(bitmap);
    	        } catch (IOException e) {
    	        	
    	        }
    	    }
    	}
    	
    	
    	//novedades
    	  void rellenarListViewdescripciones() {

  			// The choices come from the novedades array resource, shown with the platform's plain
  			// spinner layouts.
  			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.novedades, android.R.layout.simple_spinner_item);
  			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  	        final Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
  			descripciones.setAdapter(adapter);
  			
  			descripciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
  			    @Override
  			    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

  			    	 // The item's text, not its position, is stored, and it is what
  			    	 // actConfirmacion later receives.
  			    	 v_novedad = parent.getItemAtPosition(position).toString();

  			    	 Toast.makeText(parent.getContext(), "Novedad seleccionada és " + v_novedad,Toast.LENGTH_LONG).show();
  			    }

  			    @Override
  			    public void onNothingSelected(AdapterView<?> adapterView) {
  			        // Clearing the selection keeps the previous v_novedad value.
  			        return;
  			    }
  			});
  			}
    		    
    		    /**
    		     * Runs enviarConfirmacion on a background thread; doInBackground always returns
    		     * true, whatever the server replies.
    		     */
    		    private class MiTareaAsincrona2 extends AsyncTask<Void, Integer, Boolean> {
    		        @Override
    		        protected Boolean doInBackground(Void... params) {
    		        	
    		        	enviarConfirmacion();
    		        	Log.d("Salida_confirmacion", "Salida_confirmacion");				
    		 		return true;
    		        }
    		    }
    	
      }
