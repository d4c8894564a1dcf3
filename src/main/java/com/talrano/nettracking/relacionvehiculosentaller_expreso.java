package com.talrano.nettracking;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talrano.nettracking.library.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the vehicles returned by traervehiculosentaller_expreso, one row each. Tapping a row opens
 * item_vehiculosentaller for that vehicle.
 */
public class relacionvehiculosentaller_expreso extends Activity {

	private ListView maListViewPerso;
	String tiporemesa = "";
	/**
	 * This activity must be started with the extras LOGINUSER, tipousuario and permisos. Each is
	 * read with toString() only when a row is tapped, so a missing one throws at that moment, not
	 * here.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itmes_vehiculosentaller); 
		 maListViewPerso = (ListView) findViewById(R.id.listviewperso);

    	//la clase ArrayList nos permitirá almacenar nuestra información
    	ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

    	try {
    		
    		Log.d("DBLista", "1");
		//CONSULTA
    		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        	//Aqui se trae toda la información de la base de datos
    		Cursor c =vehiculos(db);

    		// Float.toString prints the row count as a decimal, so 3 rows logs "3.0".
    		Log.d("Cantidad registros", Float.toString(c.getCount()));

    		  // The finally block closes the cursor even when the row loop throws.
    		  try {

			  // moveToFirst() is false for an empty result, so the list simply stays empty.
			  if (c.moveToFirst()) {

			    do {
			    	
			    	
			    	// Columns are read by index, so the query must return them in the order 0 to 8
			    	// used here. An exception on one row, such as trim() on a missing value, is
			    	// logged and only that row is dropped.
			    	try {
			    	//se almacena la información que llega de la base de datos
			    	String plaveh = c.getString(0).trim();
			    	String consecmantenimientoveh = c.getString(1).trim();
			    	String kilometrosveh = c.getString(2).trim();
			    	String conductorveh = c.getString(3).trim();
			    	String repmecanico =c.getString(4).trim();
			    	String consec =c.getString(5).trim();
			    	String diasentaller =c.getString(6).trim();
			    	String flota =c.getString(7).trim();
			    	String razonentrada =c.getString(8).trim();
			    	//creación de item en el list view
			    	HashMap<String, String> map = new HashMap<String, String>();
			    	map.put("plaveh", plaveh.toString().trim() );
			    	map.put("kilometros", kilometrosveh.toString().trim());
			    	map.put("conductor", conductorveh.toString());
			    	map.put("repmecanico", repmecanico.toString());
			    	map.put("consec", consec.toString());
			    	map.put("diasentaller", diasentaller.toString());
			    	map.put("flota", flota.toString());
			    	// "##" separates entry reasons. It is shown as " , ", so "A##B" displays "A ,
			    	// B", while razonentrada2 keeps the raw text for the next screen.
			    	map.put("razonentrada",razonentrada.toString().replace("##", " , "));
			    	map.put("razonentrada2",razonentrada.toString());
			    	// The drawable id is stored as text; SimpleAdapter parses it back into a
			    	// resource id for the ImageView.
			    	map.put("img", String.valueOf(R.drawable.notebook_lock));
			    	listItem.add(map);
			    	} catch (Exception e) { Log.d("EnvioDatops_8_error", String.valueOf(e.getMessage())); }

			    } while (c.moveToNext());

			  }
    		  }
  		    catch (Exception e) { throw e; }
  	    	finally{c.close();}

    		//El ListView se rellena con los datos que tiene la base de datos
    		SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.row_vehiculosentaller,
        			          new String[] {"img", "plaveh","kilometros","conductor","repmecanico","consec","diasentaller","razonentrada"}, 
        			          new int[] {R.id.img, R.id.idcertificacion,  R.id.kilometros, R.id.descripcioncertificaciontitulo,  R.id.repmecanico, R.id.consec, R.id.diasentaller, R.id.razonentrada});

           // The adapter pairs keys and view ids by position, so plaveh fills idcertificacion and
           // conductor fills descripcioncertificaciontitulo.
           maListViewPerso.setAdapter(mSchedule);

           maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {

               public void onItemClick(AdapterView<?> a,View v,int position,long id) {

            	   // getItemAtPosition returns the HashMap built for that row in listItem.
            	   HashMap<String, String> map = (HashMap<String,String>) maListViewPerso.getItemAtPosition(position); //obtenemos el registro

               	 Intent myIntent = new Intent( getApplicationContext(),item_vehiculosentaller.class);
               	//Construimos el objeto contenedor de la información que queremos enviar
               	
          	//agregamos el parámetro del valor seleccionado al intent para que se muestre en el siguiente layout
                 myIntent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
                 myIntent.putExtra("placa", map.get("plaveh"));
                 myIntent.putExtra("conductor", map.get("conductor"));
                 myIntent.putExtra("otrabajo", map.get("consec"));
                 // The unreplaced "##" form is passed on, not the display text.
                 myIntent.putExtra("razonentrada", map.get("razonentrada2"));
                 myIntent.putExtra("tipousuario", getIntent().getSerializableExtra("tipousuario").toString().trim());
				
            	myIntent.putExtra("permisos", getIntent().getSerializableExtra("permisos").toString().trim());  	
            	
                 	//Activamos el intent para llamar a la clase que se mostrará
               	 startActivity(myIntent);

               }
           });

    	} 
    	catch (Exception e) { throw e; }
    

	}

	/** The vehicles this list shows. */
	protected Cursor vehiculos(DatabaseHandler db) {
		return db.traervehiculosentaller_expreso();
	}
}
