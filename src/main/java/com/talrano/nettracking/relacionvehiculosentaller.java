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
 * Primera pestaña de vehiculosentaller: la misma lista que _expreso y _pys, con los vehiculos de
 * la flota de traervehiculosentaller(0). Tocar una fila abre item_vehiculosentaller.
 */
public class relacionvehiculosentaller extends Activity {

	private ListView maListViewPerso;

	@Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.itmes_vehiculosentaller);
		 maListViewPerso = (ListView) findViewById(R.id.listviewperso);

    	//la clase ArrayList nos permitirá almacenar nuestra información
    	ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		//CONSULTA
    		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
    		Cursor c =db.traervehiculosentaller(0);

			  if (c.moveToFirst()) {

			    do {
			    	try {
			    	//se almacena la información que llega de la base de datos
			    	HashMap<String, String> map = new HashMap<String, String>();
			    	map.put("plaveh", c.getString(0).trim());
			    	map.put("kilometros", c.getString(2).trim());
			    	map.put("conductor", c.getString(3).trim());
			    	map.put("repmecanico", c.getString(4).trim());
			    	map.put("consec", c.getString(5).trim());
			    	map.put("diasentaller", c.getString(6).trim());
			    	map.put("flota", c.getString(7).trim());
			    	map.put("razonentrada", c.getString(8).trim().replace("##", " , "));
			    	map.put("razonentrada2", c.getString(8).trim());
			    	map.put("img", String.valueOf(R.drawable.notebook_lock));
			    	listItem.add(map);
			    	} catch (Exception e) { Log.d("EnvioDatops_8_error", String.valueOf(e.getMessage())); }

			    } while (c.moveToNext());

			  }
  	    	c.close();

    		//El ListView se rellena con los datos que tiene la base de datos
    		SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.row_vehiculosentaller,
        			          new String[] {"img", "plaveh","kilometros","conductor","repmecanico","consec","diasentaller","razonentrada"}, 
        			          new int[] {R.id.img, R.id.idcertificacion,  R.id.kilometros, R.id.descripcioncertificaciontitulo,  R.id.repmecanico, R.id.consec, R.id.diasentaller, R.id.razonentrada});

           maListViewPerso.setAdapter(mSchedule);

           maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {

               public void onItemClick(AdapterView<?> a,View v,int position,long id) {

            	   HashMap<String, String> map = (HashMap<String,String>) maListViewPerso.getItemAtPosition(position); //obtenemos el registro

               	 Intent myIntent = new Intent( getApplicationContext(),item_vehiculosentaller.class);
                 myIntent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
                 myIntent.putExtra("placa", map.get("plaveh"));
                 myIntent.putExtra("conductor", map.get("conductor"));
                 myIntent.putExtra("otrabajo", map.get("consec"));
                 myIntent.putExtra("razonentrada", map.get("razonentrada2"));
                 myIntent.putExtra("tipousuario", getIntent().getSerializableExtra("tipousuario").toString().trim());
            	myIntent.putExtra("permisos", getIntent().getSerializableExtra("permisos").toString().trim());  	
               	 startActivity(myIntent);

               }
           });
	}
}
