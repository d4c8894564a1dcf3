/*
 * Shows the vehicles of one remittance, read from the local database, so the driver can add a
 * comment to each one before closing. onCreate shows an instruction dialog and loads the rows for
 * the "remesa" extra into maps for a SimpleAdapter. While loading, it sets tiporemesa from the
 * first two characters of column 1. The close button opens remesa_confirmacion_entrega_travesa2
 * only when the TIPOREMESA extra is "Travesa". Row clicks pick the next screen from tiporemesa.
 * myClickHandler handles a button inside a row: it saves that row's comment for its VIN and turns
 * the row yellow.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talrano.nettracking.library.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class confirmacion_vines_conductor extends Activity{

	private ListView maListViewPerso;
	private ProgressBar pbarProgreso;
	
	/**
	 * Set by the load loop: "01" gives "Expreso" and "03" gives "Travesa". Each matching row
	 * overwrites it, so the last match wins, and it stays empty if no row matches.
	 */
	String tiporemesa="";
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        	//Cargar layout del activity
			setContentView(R.layout.visorinspeccionados);
			 
			//Recuperar los layout del listview
			maListViewPerso = (ListView) findViewById(R.id.listviewperso);
		
			//Crear un ArrayList<> de tipo HashMap
			
			ArrayList<HashMap<String,String>> listItem = new ArrayList<HashMap<String,String>>();
			
			//ShowDialog
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Comentarios de Conductor");
			adb.setMessage("Señor Conductor:  Despues de realizar los comentarios oprimir el boton de cerrar ");
			// The dialog is informational only, because a null listener just dismisses it.
			adb.setPositiveButton("Aceptado", null);
			adb.show();
			
			Button btnsincronizar = (Button) findViewById(R.id.btn_cerrar);
			btnsincronizar.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {

					// For any other remittance type the button does nothing. The Travesa path
					// needs the LOGINUSER, TIPOREMESA, bodegas and remesa extras.
					if(getIntent().getSerializableExtra("TIPOREMESA").toString().trim().equals("Travesa")){
						Intent i = new Intent(getApplicationContext(),remesa_confirmacion_entrega_travesa2.class);
						i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString().trim());
						i.putExtra("TIPOREMESA", getIntent().getSerializableExtra("TIPOREMESA").toString().trim());
						i.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString());
						i.putExtra("remesa", getIntent().getSerializableExtra("remesa").toString());
						startActivity(i);
						finish();
					}


				}
			});	
			
			
			HashMap<String, String> map;
			
			
			Log.d("infollego_usuario",getIntent().getSerializableExtra("LOGINUSER").toString());
			Log.d("infollego_bodegas",getIntent().getSerializableExtra("bodegas").toString());
			
			Log.d("DBLista","1");
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			// Rows are read from column 1 up to column 11, so the query must return at least
			// twelve columns.
			Cursor cursor = db.traervinesremesas(getIntent().getSerializableExtra("remesa").toString());	
			String titulo;
			String subtitulo;
			Log.d("DBLista","2");
			
			if(cursor.moveToFirst())  
			{
				do
				{
					// Each row has its own try. A null column, or one too short for substring,
					// logs the message and skips only that row.
					try{
					Log.d("DBLista_porconfirmar_campo0",cursor.getString(0).trim());
					Log.d("DBLista_porconfirmar_campo1",cursor.getString(1).trim());
					Log.d("DBLista_porconfirmar_campo2",cursor.getString(2).trim());
					Log.d("DBLista_porconfirmar_campo3",cursor.getString(3).trim());
					Log.d("DBLista_porconfirmar_campo4",cursor.getString(4).trim());
					Log.d("DBLista_porconfirmar_campo5",cursor.getString(5).trim());
					Log.d("DBLista_porconfirmar_campo6",cursor.getString(6).trim());
					Log.d("DBLista_porconfirmar_campo7",cursor.getString(7).trim());
					Log.d("DBLista_porconfirmar_campo8",cursor.getString(8).trim());
					Log.d("DBLista_porconfirmar_campo9",cursor.getString(9).trim());
					Log.d("DBLista_porconfirmar_campo10",cursor.getString(10).trim());
					Log.d("DBLista_porconfirmar_campo11",cursor.getString(11).trim());
					titulo = cursor.getString(1).trim();
					cursor.getString(3).trim();
					cursor.getString(6).trim();
					cursor.getString(5).trim();
					cursor.getString(8).trim();
					subtitulo = "Destino Final: "+cursor.getString(5).trim()+" "+cursor.getString(9).trim();
					map = new HashMap<String, String>();
					map.put("vin", cursor.getString(2).trim());
					// For example, a column 1 value starting "03" marks the remittance as Travesa.
					// A value shorter than two characters throws, and the row is skipped.
					Log.d("tiporemesa",titulo.substring(0, 2).toString());
						if(titulo.substring(0, 2).toString().equals("01")){
							tiporemesa = "Expreso";
						}
						if(titulo.substring(0, 2).toString().equals("03")){
							tiporemesa = "Travesa";
						}
					
					map.put("modelo", "");
					// Builds the row description. Column 7 loses its first three characters, so
					// "01-Puerta" becomes "Puerta", and column 6 loses its first four. Zone,
					// measure, fuel level and kilometres come from columns 11, 8, 9 and 10.
					map.put("pieza", cursor.getString(7).trim().substring(3)+", en "+
									 cursor.getString(6).trim().substring(4)+", en Zona: "+
									 cursor.getString(11).trim()+" con medida (mm): "+
									 cursor.getString(8).trim()+", Fue recepcionado con Nivel de Combustible: "+
									 cursor.getString(9).trim()+" y "+
									 cursor.getString(10).trim()+" Kms.");

					// The icon resource id is stored as a string; SimpleAdapter parses a numeric
					// string as an image resource for an ImageView.
					map.put("img", String.valueOf(R.drawable.notebook_delete));
					listItem.add(map);
					}
					catch(Exception e){
						Log.d("EnvioDatops_8_error", e.getMessage());
					}
					
				}while(cursor.moveToNext());
			}
			cursor.close();
			
			
			SimpleAdapter mSchedule;

			// The keys and view ids are matched by position, so "img" goes to R.id.img, "vin" to
			// R.id.vin, and so on.
			mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.row_confirmacionconductor,
					   new String[] {"img", "vin","modelo","pieza"}, new int[] {R.id.img, R.id.vin, R.id.modelo, R.id.pieza});
			maListViewPerso.setAdapter(mSchedule);

			// The screen a click opens depends on the tiporemesa left by the load loop, so every
			// row routes the same way.
			maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		            @SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>)maListViewPerso.getItemAtPosition(position);

		            //Creation d'une boite de dialogue pour afficher un message
		            AlertDialog.Builder adb = new AlertDialog.Builder(confirmacion_vines_conductor.this);
		            adb.setTitle("Vin seleccionado");
		            adb.setMessage("Vin : "+ map.get("remesa"));
		            adb.setPositiveButton("Ok", null);

		            
		            
		            if(tiporemesa=="Travesa"){
		            	Intent i = new Intent(getApplicationContext(),remesa_confirmacion_entrega_travesa2.class);
			            i.putExtra("remesa",map.get("remesa"));
						i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
						i.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString());
						i.putExtra("TIPOREMESA", "Travesa");
						startActivity(i);}
		            if(tiporemesa=="Expreso"){
		            	Intent i = new Intent(getApplicationContext(),remesa_confirmacion_entrega_expreso.class);
			            i.putExtra("LOGINUSER",map.get("remesa"));
			            i.putExtra("TIPOREMESA", "Expreso");
						startActivity(i);
		            }
		            
		            
		        }
		    });
			
			// Returning true consumes the long press, so the ordinary item click does not also
			// fire.
			maListViewPerso.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
					maListViewPerso.getItemAtPosition(pos);
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(confirmacion_vines_conductor.this);
					alertDialogBuilder.setTitle("Delete item");
					alertDialogBuilder
					.setMessage("Are you sure?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							                        
							// here we should remove item
							mSchedule.notifyDataSetChanged();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							// "No" closes the dialog and leaves the list unchanged.
							dialog.cancel();
						}
					});
						
						
					AlertDialog alertDialog = alertDialogBuilder.create();

						// show alert
					alertDialog.show();
					return true;
				}

			});
	}	
	/**
	 * Relies on the child order inside the row's RelativeLayout: index 3 is the VIN TextView, 5
	 * the comment EditText and 6 the Button. If the row layout is reordered, these casts fail.
	 */
	public void myClickHandler(View v) {
		Log.d("click","paso por aqui");
		RelativeLayout vwParentRow = (RelativeLayout)v.getParent();
	   Button btnChild = (Button)vwParentRow.getChildAt(6);
	   EditText comentario = (EditText)vwParentRow.getChildAt(5);
	   TextView d_vin = (TextView)vwParentRow.getChildAt(3);
	   // The new button label and yellow background mark the row as saved on screen.
	   btnChild.setText("Adicionado");
	   int c = Color.YELLOW;
	   vwParentRow.setBackgroundColor(c);
	   vwParentRow.refreshDrawableState();
	   
	   DatabaseHandler db = new DatabaseHandler(getApplicationContext());	
	   // Saves the typed comment, keyed by the VIN text shown in that row.
	   db.actInspeccioncondcutor(d_vin.getText().toString(),comentario.getText().toString());
	  
	}
	
}
