/*
 * Shows one remesa's header, up to five detail slots, photo thumbnails and signature image, and
 * lets the user attach photos, sign and confirm delivery. onCreate reads three DatabaseHandler
 * cursors keyed by the LOGINUSER intent extra and fills the views. It then shows or hides the
 * sign, confirm, photo, spinner and verify controls from the two flags found in the header row.
 * The photo button records a target path in the database and in the shared name field before
 * launching the camera or gallery, and onActivityResult reads that field back to show, save or
 * media-scan the image. The spinner selection kept in v_novedad is passed to actConfirmacion when
 * the confirm dialog is accepted, after which the screen relaunches itself or the travesa screen
 * according to TIPOREMESA.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class remesa_confirmacion_entrega_expreso extends Activity {
	private	 static String KEY_SUCCESS = "success";
	/**
	 * Request code passed to startActivityForResult for camera captures and matched in
	 * onActivityResult; it must differ from SELECT_PICTURE so the two results can be told apart.
	 */
	private static int TAKE_PICTURE=1;

	/**
	 * Request code for the gallery picker; a result carrying it is decoded and written to the path
	 * held in name.
	 */
	private static int SELECT_PICTURE=2;

	
	/**
	 * Last text chosen in the novedades spinner; null until the spinner reports a selection, and
	 * read by the confirm dialog's OK handler.
	 */
	String v_novedad;
	/**
	 * Activity reference used by the confirm listener to inflate the prompts layout and to build
	 * the AlertDialog.
	 */
	final Context context = this;
	 /**
	  * Absolute path of the photo most recently targeted. It starts empty, is set by the photo
	  * button just before the camera or gallery is launched, and is also overwritten by the
	  * thumbnail loop in onCreate. onActivityResult reads it to decode, save and scan the image.
	  */
	 private String name="";
	/**
	 * Builds the screen in a fixed order: spinner setup, signature bitmap, photo thumbnails,
	 * header row, detail rows, button listeners, and last the visibility rules, which depend on
	 * textofirma and confirmado captured while reading the header cursor.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remesa_confirmacion_entrega_expreso2);		 
		final TextView ciuori = (TextView) findViewById(R.id.ciuori);
		final TextView destino = (TextView) findViewById(R.id.destino);
		final TextView porcuentade = (TextView) findViewById(R.id.porcuentade);
		final TextView remitente = (TextView) findViewById(R.id.remitente);
		final TextView division = (TextView) findViewById(R.id.division);
		final TextView punto_factura = (TextView) findViewById(R.id.punto_factura);
		final TextView destinatario = (TextView) findViewById(R.id.destinatario);
		final TextView direccion = (TextView) findViewById(R.id.direccion);
		final TextView descripcioncertificaciontitulo = (TextView) findViewById(R.id.descripcioncertificaciontitulo);
		final TextView placa = (TextView) findViewById(R.id.placa);
		final TextView fecha = (TextView) findViewById(R.id.fecha);
		final TextView observacion = (TextView) findViewById(R.id.observacion);
		final TextView remesa = (TextView) findViewById(R.id.remesa);
		final TextView cedula = (TextView) findViewById(R.id.cedula);
		final TextView nombre = (TextView) findViewById(R.id.nombre);
		final TextView novedad = (TextView) findViewById(R.id.novedad);
		final TextView telefono = (TextView) findViewById(R.id.telefono);
		final ImageView firmaImagen = (ImageView) findViewById(R.id.imageFirma);
		final Button btnFirma = (Button) findViewById(R.id.RemesaFirma);
		final Button btnTomafotos = (Button) findViewById(R.id.tomafotos);
		final Button btnVerifica = (Button) findViewById(R.id.btn_verificar);
		// Both flags stay empty when the header cursor has no row or its row throws early, and
		// then neither visibility branch at the end matches, leaving those controls at their
		// layout defaults.
		String confirmado="";
		String textofirma="";

		// Must run before the visibility rules, which show or hide the same spinner; it also
		// installs the listener that fills v_novedad.
		rellenarListViewdescripciones();
		
		final TextView tiporemesa = (TextView) findViewById(R.id.tiporemesa);
		// getSerializableExtra returns null for a missing extra, so TIPOREMESA must be present or
		// toString throws here, outside any try block.
		tiporemesa.setText(getIntent().getSerializableExtra("TIPOREMESA").toString());
		// The signature is expected at the external storage directory plus
		// /remesa_<LOGINUSER>.png; if that file is absent decodeFile returns null and the
		// ImageView shows nothing.
		Bitmap bMap = BitmapFactory.decodeFile( Environment.getExternalStorageDirectory() + "/remesa_" + getIntent().getSerializableExtra("LOGINUSER").toString() +".png");
		firmaImagen.setImageBitmap(bMap);

		
		 Toast toast1 = Toast.makeText(getApplicationContext(), "Visualizacion de Remesa:"+ getIntent().getSerializableExtra("LOGINUSER").toString(), Toast.LENGTH_LONG);
		 toast1.show();

     	DatabaseHandler  db = new DatabaseHandler(getApplicationContext());
     	// Photo rows for this key; column 1 is appended to the external storage directory to form
     	// each image path.
     	Cursor cursor2 = db.traerRemesasporConfirmar_fotos(getIntent().getSerializableExtra("LOGINUSER").toString().trim());
		
     	Log.d("DBLista", "2");
				
		// moveToFirst is false for an empty cursor, so no thumbnails are added; each row's
		// exception is caught on its own, so one bad row shows the cod 02 toast and the loop goes
		// on.
		if (cursor2.moveToFirst()) { 
			int i=0;
			do {
			try {  
				  i=i+1;
					
				  Log.d("DBLista_campo0", cursor2.getString(0).trim());
				  Log.d("DBLista_campo1", cursor2.getString(1).trim());
				  ImageView iv = new ImageView(this);
		            LinearLayout vf =
		                    (LinearLayout)findViewById(R.id.ventanafotos);
		            
		            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		    			    LinearLayout.LayoutParams.WRAP_CONTENT,
		    			    LinearLayout.LayoutParams.WRAP_CONTENT);

		    			    // Fixed 40x40 size keeps each thumbnail small inside the ventanafotos
		    			    // strip; photos added in onActivityResult use the same size.
		    			    lp.width  = 40;
		    			    lp.height = 40;

		    			    vf.addView(iv, lp);
		            
		            
		            String nameor2 =cursor2.getString(1).trim();
		            // The assignment inside the call also overwrites the name field, so after this
		            // loop name holds the last row's path until the photo button sets a new one.
		            iv.setImageBitmap(BitmapFactory.decodeFile( name = Environment.getExternalStorageDirectory() + nameor2 ));
		            
	        	}
			
				catch (Exception ex) {
					
					Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion cod 02 ... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
					 toast3.show();
					
					}
				
			} while(cursor2.moveToNext());
		}
		
		
		
		cursor2.close();
		// Header rows: each row overwrites the same views, so with several rows the last one wins.
		// Columns map 1 remesa, 2 ciuori, 3 division, 4 porcuentade, 5 destino, 6 remitente, 7
		// punto_factura, 8 destinatario, 9 direccion, 10 telefono, 11 placa, 13 textofirma, 14
		// confirmado, 15 novedad, 17 fecha.
		Cursor cursor = db.traerRemesasporConfirmar_layout(getIntent().getSerializableExtra("LOGINUSER").toString().trim());
		  
		Log.d("DBListacursor", cursor.toString());		
		if (cursor.moveToFirst()) { 
			int i=0;
			do {
			try {  
				  i=i+1;
					
				  // trim on a null column throws, so a null in any logged column skips all of that
				  // row's assignments and shows the cod 03 toast instead.
				  Log.d("DBclick_campo0", cursor.getString(0).trim());
				  Log.d("DBclick_campo1", cursor.getString(1).trim());
				  Log.d("DBclick_campo2", cursor.getString(2).trim());
				  Log.d("DBclick_campo3", cursor.getString(3).trim());
				  Log.d("DBclick_campo4", cursor.getString(4).trim());
				  Log.d("DBclick_campo5", cursor.getString(5).trim());
				  Log.d("DBclick_campo6", cursor.getString(6).trim());
				  Log.d("DBclick_campo7", cursor.getString(7).trim());
				  Log.d("DBclick_campo8", cursor.getString(8).trim());
				  Log.d("DBclick_campo9", cursor.getString(9).trim());
				  Log.d("DBclick_campo10", cursor.getString(10).trim());
				  Log.d("DBclick_campo11", cursor.getString(11).trim());
				  Log.d("DBclick_campo13", cursor.getString(13).trim());
					remesa.setText(cursor.getString(1).trim());
					ciuori.setText(cursor.getString(2).trim());
					destino.setText(cursor.getString(5).trim());
					porcuentade.setText(cursor.getString(4).trim());
					remitente.setText(cursor.getString(6).trim());
					destinatario.setText(cursor.getString(8).trim());
					fecha.setText(cursor.getString(17).trim());
					// The #FINENCABEZADO# marker is stripped before display, e.g.
					// "ABC123#FINENCABEZADO#" shows as "ABC123".
					placa.setText(cursor.getString(11).trim().replace("#FINENCABEZADO#", ""));
					direccion.setText(cursor.getString(9).trim());
					telefono.setText(cursor.getString(10).trim());
					division.setText(cursor.getString(3).trim());
					punto_factura.setText(cursor.getString(7).trim());
					// These two values drive the visibility rules at the end of onCreate; a later
					// row replaces an earlier row's values.
					textofirma=cursor.getString(13).trim();
					confirmado=cursor.getString(14).trim();
					String textonovedad=cursor.getString(15).trim();
					novedad.setText(textonovedad);
					Log.d("confirmado_1",confirmado);
					Log.d("textofirma_1",textofirma);

	        	}
			
				catch (Exception ex) {
					
					Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion cod 03 ... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
					 toast3.show();
					}
				
			} while(cursor.moveToNext());

		
		
		}

		
		cursor.close();
		// Detail rows for the same key; columns 2 to 7 fill vin, modelo, color, orden, remision
		// and remision2 of one slot.
		Cursor cursor3 = db.traerRemesasporConfirmar_layout_detalle(getIntent().getSerializableExtra("LOGINUSER").toString().trim());
		  
     	Log.d("DBLista", "2");
				
		if (cursor3.moveToFirst()) { 
			int i=0;
			do {
			try {  
				  // The counter is incremented before anything can throw, so a failing row still
				  // uses up its slot number; rows past the fifth are logged but not shown.
				  i=i+1;
					
				  Log.d("DBclick_campo0", cursor3.getString(0).trim());
				
				  Log.d("DBclick_campo1", cursor3.getString(1).trim());
				  Log.d("DBclick_campo2", cursor3.getString(2).trim());
				  Log.d("DBclick_campo3", cursor3.getString(3).trim());
				  Log.d("DBclick_campo4", cursor3.getString(4).trim());
				  Log.d("DBclick_campo5", cursor3.getString(5).trim());
				  Log.d("DBclick_campo6", cursor3.getString(6).trim());

				  // Each detail row fills the next of the five vehicle slots
				  if (i==1)
				  {
					  final TextView vin1 = (TextView) findViewById(R.id.vin1);
						final TextView modelo1 = (TextView) findViewById(R.id.modelo1);
						final TextView color1 = (TextView) findViewById(R.id.color1);
						final TextView orden1 = (TextView) findViewById(R.id.orden1);
						final TextView remision1 = (TextView) findViewById(R.id.remision1);
						final TextView remision21 = (TextView) findViewById(R.id.remision21);
						vin1.setText(cursor3.getString(2).trim());
						modelo1.setText(cursor3.getString(3).trim());
						color1.setText(cursor3.getString(4).trim());
						orden1.setText(cursor3.getString(5).trim());
						remision1.setText(cursor3.getString(6).trim());
						// Column 7 is not among the logged columns above, so a null there throws
						// only at this point, after the slot's first five fields are already set.
						remision21.setText(cursor3.getString(7).trim());
				  }
				  
				  if (i==2)
				  {
					  final TextView vin2 = (TextView) findViewById(R.id.vin2);
						final TextView modelo2 = (TextView) findViewById(R.id.modelo2);
						final TextView color2 = (TextView) findViewById(R.id.color2);
						final TextView orden2 = (TextView) findViewById(R.id.orden2);
						final TextView remision2 = (TextView) findViewById(R.id.remision2);
						final TextView remision22 = (TextView) findViewById(R.id.remision22);
												vin2.setText(cursor3.getString(2).trim());
						modelo2.setText(cursor3.getString(3).trim());
						color2.setText(cursor3.getString(4).trim());
						orden2.setText(cursor3.getString(5).trim());
						remision2.setText(cursor3.getString(6).trim());
						remision22.setText(cursor3.getString(7).trim());
						
				  }
				  if (i==3)
				  {
					  final TextView vin3 = (TextView) findViewById(R.id.vin3);
						final TextView modelo3 = (TextView) findViewById(R.id.modelo3);
						final TextView color3 = (TextView) findViewById(R.id.color3);
						final TextView orden3 = (TextView) findViewById(R.id.orden3);
						final TextView remision3 = (TextView) findViewById(R.id.remision3);
						final TextView remision23 = (TextView) findViewById(R.id.remision23);

												vin3.setText(cursor3.getString(2).trim());
						modelo3.setText(cursor3.getString(3).trim());
						color3.setText(cursor3.getString(4).trim());
						orden3.setText(cursor3.getString(5).trim());
						remision3.setText(cursor3.getString(6).trim());
						remision23.setText(cursor3.getString(7).trim());
				  }
				  if (i==4)
				  {
					  final TextView vin4 = (TextView) findViewById(R.id.vin4);
						final TextView modelo4 = (TextView) findViewById(R.id.modelo4);
						final TextView color4 = (TextView) findViewById(R.id.color4);
						final TextView orden4 = (TextView) findViewById(R.id.orden4);
						final TextView remision4 = (TextView) findViewById(R.id.remision4);
						final TextView remision24 = (TextView) findViewById(R.id.remision24);
												vin4.setText(cursor3.getString(2).trim());
						modelo4.setText(cursor3.getString(3).trim());
						color4.setText(cursor3.getString(4).trim());
						orden4.setText(cursor3.getString(5).trim());
						remision4.setText(cursor3.getString(6).trim());
						remision24.setText(cursor3.getString(7).trim());
				  }
				  if (i==5)	
					  {
						  final TextView vin5 = (TextView) findViewById(R.id.vin5);
							final TextView modelo5 = (TextView) findViewById(R.id.modelo5);
							final TextView color5 = (TextView) findViewById(R.id.color5);
							final TextView orden5 = (TextView) findViewById(R.id.orden5);
							final TextView remision5 = (TextView) findViewById(R.id.remision5);
							final TextView remision25 = (TextView) findViewById(R.id.remision25);
													vin5.setText(cursor3.getString(2).trim());
							modelo5.setText(cursor3.getString(3).trim());
							color5.setText(cursor3.getString(4).trim());
							orden5.setText(cursor3.getString(5).trim());
							remision5.setText(cursor3.getString(6).trim());
							remision25.setText(cursor3.getString(7).trim());
					  }
				  
	        	}
			
				catch (Exception ex) {
					
					Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion cod 04 ... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
					 toast3.show();
					}
				
			} while(cursor3.moveToNext());


		}


		cursor3.close();
		// Verify button: hands the remesa number and type to verificacion_vines_confirmados with a
		// fixed bodegas value of XX, then closes this screen.
		btnVerifica.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("Button", "Envio a firma");

				DatabaseHandler  db = new DatabaseHandler(getApplicationContext());

				final TextView remesa = (TextView) findViewById(R.id.remesa);
				final TextView tiporemesa = (TextView) findViewById(R.id.tiporemesa);

				Intent i = new Intent(getApplicationContext(), verificacion_vines_confirmados.class);
				i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("remesa", remesa.getText().toString().trim());
				i.putExtra("TIPOREMESA", getIntent().getSerializableExtra("TIPOREMESA").toString());
				i.putExtra("bodegas", "XX");
				startActivity(i);
				finish();
			}
		});



		// Confirm button: collects cedula, nombre and cantidad in a non-cancelable dialog before
		// anything is stored.
		Button btnConfirmar = (Button)findViewById(R.id.btnConfirmar);
		btnConfirmar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final TextView remesa = (TextView) findViewById(R.id.remesa);
				final TextView cedula = (TextView) findViewById(R.id.cedula);
				final TextView nombre = (TextView) findViewById(R.id.nombre);
				final TextView cantidad = (TextView) findViewById(R.id.cantidad);

				LayoutInflater li = LayoutInflater.from(context);
				// Passing null as parent inflates the prompts layout detached, ready to become the
				// dialog's view.
				View promptsView = li.inflate(R.layout.prompts, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

				alertDialogBuilder.setView(promptsView);
				// These inputs live in promptsView, not in the activity layout, so they must be
				// looked up on it.
				final EditText cedulaInput = (EditText) promptsView.findViewById(R.id.editCedula);
				final EditText nombreInput = (EditText) promptsView.findViewById(R.id.editNombre);
				final EditText cantidadInput = (EditText) promptsView.findViewById(R.id.editCantidad);
				// set dialog message
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							// Copies the dialog inputs onto the screen, stores the confirmation,
							// then opens the next screen according to the type.
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// get user input and set it to result
								cedula.setText(cedulaInput.getText());
								nombre.setText(nombreInput.getText());
								cantidad.setText(cantidadInput.getText());


								DatabaseHandler db = new DatabaseHandler(getApplicationContext());
								// Stores remesa, the selected novedad, cedula, nombre and
								// cantidad; v_novedad.toString() needs the spinner to have
								// reported a selection first.
								db.actConfirmacion(remesa.getText().toString() , v_novedad.toString(),
										cedula.getText().toString(), nombre.getText().toString(), cantidad.getText().toString());

								Toast toast3 = Toast.makeText(getApplicationContext(), "Se ha confirmado la entrega Remesa Nro :" + remesa.getText().toString() + " Con los datos, Cedula:" + cedula.getText() + " y nombre:" + nombre.getText() , Toast.LENGTH_LONG);
								toast3.show();

								final TextView tiporemesa = (TextView) findViewById(R.id.tiporemesa);

								// The type is read from this screen's intent, while the new
								// intent's LOGINUSER extra carries the remesa number and its
								// TIPOREMESA the displayed type; "Travesa" opens the travesa
								// screen.
								if( getIntent().getSerializableExtra("TIPOREMESA").toString().trim().equals("Travesa")  ){
									Intent i = new Intent(getApplicationContext(), remesa_confirmacion_entrega_travesa.class);

									i.putExtra("LOGINUSER",remesa.getText().toString().trim());
									i.putExtra("TIPOREMESA", tiporemesa.getText().toString().trim());


									startActivity(i);
								}

								// "Expreso" reopens this same activity, so it reloads from the
								// database after the update; both comparisons are exact, so any
								// other value starts nothing.
								if( getIntent().getSerializableExtra("TIPOREMESA").toString().trim().equals("Expreso")  ){
									Intent i = new Intent(getApplicationContext(), remesa_confirmacion_entrega_expreso.class);

									i.putExtra("LOGINUSER",remesa.getText().toString().trim());
									i.putExtra("TIPOREMESA", tiporemesa.getText().toString().trim());


									startActivity(i);
								}
								// Runs for every type, so this instance closes whether or not a
								// new screen was started.
								finish();
								
							}	
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										// Cancel discards the inputs; nothing is written to the
										// database.
										dialog.cancel();
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();		
				
			}
		});
		
		
		// Signature button: forwards remesa, type, bodegas and LOGINUSER to pruebaFirma and closes
		// this screen.
		btnFirma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
				
				Log.d("Button", "Envio a firma");
								
				final TextView remesa = (TextView) findViewById(R.id.remesa);
				final TextView tiporemesa = (TextView) findViewById(R.id.tiporemesa);
				
				 Intent i = new Intent(getApplicationContext(), pruebaFirma.class);
				 i.putExtra("remesa", remesa.getText().toString().trim()); 
				 i.putExtra("TIPOREMESA", getIntent().getSerializableExtra("TIPOREMESA").toString()); 
				 // A missing bodegas extra makes toString throw; the catch below turns that into
				 // the Cod 01 toast, and the screen stays open because finish is never reached.
				 i.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString());
				 i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
				 startActivity(i);
				 finish();
				}
			catch (Exception e) {
				
				Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion Cod 01 ... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
				 toast3.show();
				}
						
			}
		});
		
		
		// Photo button: picks the target file first, records it, and only then launches the camera
		// or gallery; onActivityResult relies on name being set here.
		btnTomafotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            
            	SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
            	
            	Calendar calendari = Calendar.getInstance();
            	
            	final TextView Remesa = (TextView) findViewById(R.id.remesa);
            	 
                 // Define the file-name to save photo taken by Camera activity
            	String name2 = "/" + Remesa.getText() + "_" + sf.format(calendari.getTime()) + ".jpg";
            	// Upper-casing the whole relative name also turns the extension into .JPG; e.g.
            	// remesa abc gives /ABC_<yyyyMMddHHmmss>.JPG under external storage.
            	name = Environment.getExternalStorageDirectory() + name2.toUpperCase();
            	
            	DatabaseHandler  db = new DatabaseHandler(getApplicationContext());
	     // The relative path is recorded before the activity is launched, so the row is written
	     // even if the capture or pick is then cancelled.
	     db.addConfirmacionImage(Remesa.getText().toString() , name2.toUpperCase().toString(), getIntent().getSerializableExtra("LOGINUSER").toString()  );
            	
            	 final RadioButton rbtnFull = (RadioButton) findViewById(R.id.radbtnFull);
            	 final RadioButton rbtnGallery = (RadioButton) findViewById(R.id.radbtnGall);
            	 
            	 // Create the Intent for Image Capture.
                Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                // Default request code: with neither radio button checked, the plain capture
                // intent goes out without EXTRA_OUTPUT, so the camera returns only a small bitmap
                // in the data extra.
                int IMGEcapturada=TAKE_PICTURE;
                
        	  if((rbtnFull.isChecked()))
        	  {
        		  // With EXTRA_OUTPUT the camera writes the full image to name, and the null-data
        		  // branch of onActivityResult reads it back from there.
        		  Uri output = Uri.fromFile(new File(name));
        		 
        		  intent.putExtra( MediaStore.EXTRA_OUTPUT, output );
        		  IMGEcapturada=TAKE_PICTURE;
        	  }
        	  else if(rbtnGallery.isChecked())
        	  {
        		// The gallery picker browses the external media store.
        		Intent intent2 = new Intent(Intent.ACTION_PICK,   
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);    
        		// Gallery picks use the other request code, so onActivityResult copies the chosen
        		// image to name instead of expecting a camera file.
        		IMGEcapturada=SELECT_PICTURE;
        		  intent=intent2;
        	  }

	               startActivityForResult(intent,IMGEcapturada);
            }
        }); 
		
		
	Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
	   
	Log.d("confirmado_SALIDA",confirmado);
	Log.d("textofirma_SALIDA",textofirma);

	
		// Hidden by default; only the confirmado SI branch below shows it again.
		btnVerifica.setVisibility(View.INVISIBLE);
		
 	// SI shows the signature image and confirm button and hides the signature button; NO does the
 	// reverse; any other value leaves these three as laid out.
 	if(textofirma.trim().equals("SI"))
	  { 
		  Log.d("textofirma","porsisi");
		  btnFirma.setVisibility(View.INVISIBLE); 
		  firmaImagen.setVisibility(View.VISIBLE);  
		  btnConfirmar.setVisibility(View.VISIBLE);
		  
	  }
else if(textofirma.trim().equals("NO"))
	  { 	Log.d("textofirma","porsino");
	  	btnFirma.setVisibility(View.VISIBLE); 
		  firmaImagen.setVisibility(View.INVISIBLE);  
		  btnConfirmar.setVisibility(View.INVISIBLE);
		  
	  }

// Because this runs after the signature rules, SI here hides signing, confirming and photos even
// when textofirma was SI, and shows only the verify button; NO exposes the spinner and the photo
// button.
if(confirmado.trim().equals("NO"))
{ 
	Log.d("textonovedad","porsino");
	descripciones.setVisibility(View.VISIBLE); 
	  
	  btnTomafotos.setVisibility(View.VISIBLE);
	  
}
else if(confirmado.trim().equals("SI"))
{ 
	Log.d("textonovedad","porsisi");
	descripciones.setVisibility(View.INVISIBLE); 
	btnFirma.setVisibility(View.INVISIBLE); 
	btnConfirmar.setVisibility(View.INVISIBLE);
	  btnTomafotos.setVisibility(View.INVISIBLE);
	  btnVerifica.setVisibility(View.VISIBLE);
}
	
	}
	
	
	/**
	 * Results with any other request code, and gallery results without data, fall through and are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The branch depends on the request code, on whether data came back and, for a
	    // full-size capture, on the result code.
	    if (requestCode == TAKE_PICTURE) {
	        // A non-null data intent from the camera is the thumbnail case: only the data extra is
	        // shown in imgView, and nothing is saved or scanned.
	        if (data != null) {
	 	        // if NOT saving to Uri, get the photo data here
	 	        // which is of type "raw" and returned with the Intent
	 	        if (data.hasExtra("data")) {
	 	            ImageView iv = (ImageView)findViewById(R.id.imgView);
	 	            iv.setImageBitmap((Bitmap)data.getParcelableExtra("data"));
	 	        }
	 	    } else if (resultCode == RESULT_OK) {
	            // Null data with RESULT_OK is the EXTRA_OUTPUT case, where the full image was
	            // written to name.
	            ImageView iv = new ImageView(this);
	            
	            LinearLayout vf =
	                    (LinearLayout)findViewById(R.id.ventanafotos);
	            
	            // The launcher icon is a placeholder that is replaced once the file decodes; if
	            // decodeFile returns null the view ends up empty.
	            iv.setImageResource(R.drawable.ic_launcher);

	            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	            LinearLayout.LayoutParams.WRAP_CONTENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT);
			    lp.width  = 40;
			    lp.height = 40;

			    vf.addView(iv, lp);

	            	iv.setImageBitmap( BitmapFactory.decodeFile(name ) );

	            	// Let the media scanner index the new photo
	            	     MediaScannerConnection.MediaScannerConnectionClient mClient = new MediaScannerConnection.MediaScannerConnectionClient() {
	                         // The instance initializer below runs when this anonymous client is
	                         // constructed, so creating it is enough to open the connection.
	                         private MediaScannerConnection msc = null;
	                                {   msc = new MediaScannerConnection(getApplicationContext(), this); msc.connect();   }
	                         @Override
	                         public void onMediaScannerConnected() {
	                                 // Scanning starts only once the connection is up; a null MIME
	                                 // type lets the scanner infer it from the file extension.
	                                 msc.scanFile(name, null); 
	                         }
	                         @Override
	                         public void onScanCompleted(String path, Uri uri)   {
	                                 // Disconnecting after the single scan releases the scanner
	                                 // service.
	                                 msc.disconnect(); 
	                         } };
	        }
	    }
		   else if (requestCode == SELECT_PICTURE && data != null) {  
		                // Gallery branch: reads the picked content URI through the content
		                // resolver.
		                Uri selectedImage = data.getData();  
		                
		                InputStream is;  
		                 try {  
		                         is = getContentResolver().openInputStream(selectedImage);  
		                         BufferedInputStream bis = new BufferedInputStream(is);  
		                         Bitmap bitmap = BitmapFactory.decodeStream(bis);  
		                         // Close errors are ignored because the bitmap has already been
		                         // decoded.
		                         try { bis.close(); } catch (Exception e) { }
		                         ImageView iv = (ImageView)findViewById(R.id.imgView);  
		                        
		                         iv.setImageBitmap(bitmap);  
		                         // Re-encodes the picked image as JPEG at quality 100 into name,
		                         // the path built when the photo button was pressed; an
		                         // IOException while opening, writing or closing is swallowed by
		                         // the catch below.
		                         FileOutputStream out = new FileOutputStream(name);
		                         bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		                         out.close();
		                 } catch (IOException e) {  
		                        } }
	    
	}
	
	
	
/**
 * Loads the novedades string array into spinner1 with the platform's simple spinner layouts and
 * keeps the selected text in v_novedad; onNothingSelected leaves the previous value in place.
 */
void rellenarListViewdescripciones()	{

	 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.novedades, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
		   
		descripciones.setAdapter(adapter);
		
		descripciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()		  
		{
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	        {
	        	// The adapter holds CharSequence items, so toString gives the visible text that
	        	// the confirm dialog later passes to actConfirmacion.
	        	v_novedad=parent.getItemAtPosition(position).toString();
	        	Toast.makeText(parent.getContext(), "Novedad seleccionada és " + v_novedad , Toast.LENGTH_LONG).show();
	        }
		   
	        @Override
	        public void onNothingSelected(AdapterView<?> parentView) {
	        }
	 
	    });
		
}

}
