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
 * Same list as the expreso screen, filled from traervehiculosentaller(2).
 */
public class relacionvehiculosentaller_pys extends Activity {

	private ListView maListViewPerso;
	String tiporemesa = "";
	/**
	 * The extras LOGINUSER, tipousuario and permisos must be present on the starting intent. They
	 * are read with toString() when a row is tapped, so a missing one throws then.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itmes_vehiculosentaller); 
		 maListViewPerso = (ListView) findViewById(R.id.listviewperso);

    	//la clase ArrayList nos permitirá almacenar nuestra información
    	ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

    		Log.d("DBLista", "1");
		//CONSULTA
    		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        	//Aqui se trae toda la información de la base de datos
    		Cursor c =db.traervehiculosentaller(2);

    		Log.d("DBLista", "2");

			  // An empty result skips the loop and leaves the list empty.
			  if (c.moveToFirst()) {

			    do {
			    	
			    	
			    	// Columns 0 to 8 are read by position and must match the query's order. A row
			    	// that throws, such as on trim() of a missing value, is logged and skipped
			    	// while the rest load.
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
			    	// "##" joins several reasons and shows as " , ", so "A##B" becomes "A , B".
			    	// The raw text is kept in razonentrada2.
			    	map.put("razonentrada",razonentrada.toString().replace("##", " , "));
			    	map.put("razonentrada2",razonentrada.toString());
			    	// SimpleAdapter turns this numeric string back into the drawable resource.
			    	map.put("img", String.valueOf(R.drawable.notebook_lock));
			    	listItem.add(map);
			    	} catch (Exception e) { Log.d("EnvioDatops_8_error", String.valueOf(e.getMessage())); }

			    } while (c.moveToNext());

			  }

  	    	// All rows are already copied into listItem, so the cursor can be closed before the
  	    	// adapter is built.
  	    	c.close();
    	

    		//El ListView se rellena con los datos que tiene la base de datos
    		SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.row_vehiculosentaller,
        			          new String[] {"img", "plaveh","kilometros","conductor","repmecanico","consec","diasentaller","razonentrada"}, 
        			          new int[] {R.id.img, R.id.idcertificacion,  R.id.kilometros, R.id.descripcioncertificaciontitulo,  R.id.repmecanico, R.id.consec, R.id.diasentaller, R.id.razonentrada});

           // Keys and view ids above are matched by position in their arrays.
           maListViewPerso.setAdapter(mSchedule);

           maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {

               public void onItemClick(AdapterView<?> a,View v,int position,long id) {

            	   // The returned item is the HashMap stored for this row.
            	   HashMap<String, String> map = (HashMap<String,String>) maListViewPerso.getItemAtPosition(position); //obtenemos el registro

               	 Intent myIntent = new Intent( getApplicationContext(),item_vehiculosentaller.class);
               	//Construimos el objeto contenedor de la información que queremos enviar
               	
          	//agregamos el parámetro del valor seleccionado al intent para que se muestre en el siguiente layout
                 myIntent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
                 myIntent.putExtra("placa", map.get("plaveh"));
                 myIntent.putExtra("conductor", map.get("conductor"));
                 myIntent.putExtra("otrabajo", map.get("consec"));
                 myIntent.putExtra("razonentrada", map.get("razonentrada2"));
                 myIntent.putExtra("tipousuario", getIntent().getSerializableExtra("tipousuario").toString().trim());
				
            	myIntent.putExtra("permisos", getIntent().getSerializableExtra("permisos").toString().trim());  	
            	
                 	//Activamos el intent para llamar a la clase que se mostrará
               	 startActivity(myIntent);

               }
           });

    

	}
}
