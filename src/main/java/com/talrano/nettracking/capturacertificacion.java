/*
 * Shows the damage records of one vehicle as a read-only list. On creation it asks the server,
 * through UserFunctions.traer_danos, for the damages of the vehicle whose VIN and user login
 * arrive as intent extras. It splits the returned text into records and fields, builds one map per
 * record and binds those maps to list rows with a SimpleAdapter. All of the work runs inside
 * onCreate, and the list is set not clickable, so rows only display data.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talrano.nettracking.library.UserFunctions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class capturacertificacion extends Activity {

	private ListView maListViewPerso;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itmes_vehiculosentaller);
		

		maListViewPerso = (ListView) findViewById(R.id.listviewperso);

		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		
	    
        UserFunctions userFunction = new UserFunctions();
		JSONObject json = null;
		json = userFunction.traer_danos(getIntent().getSerializableExtra("LOGINUSER").toString(),getIntent().getSerializableExtra("VIN").toString());
		
		
		try {
			
			JSONObject json_vines = json.getJSONObject("danos");
			
			// The damages arrive as one string inside the "danos" object. Records are joined by
			// the marker XXcXX and fields inside a record by semicolons, so one split yields
			// records and a second split yields fields.
			String separated_A[]=json_vines.optString("danos").toString().split("XXcXX");
			
			for (String sep : separated_A) {
				
				
				// Each record needs at least nine fields, indexes 0 to 8. Index 0 is the VIN shown
				// as the row title, 1 to 4 get readable labels, 5 holds observations, 6 the
				// description, 7 the severity and 8 the inspector.
				String separated_A2[]=sep.toString().split(";");
				
				Log.d("danos_1",separated_A2[0].toString());
				Log.d("danos_2",separated_A2[1].toString());
				Log.d("danos_3",separated_A2[2].toString());
				Log.d("danos_2","Retorno");
				
				
				String d_Vin=separated_A2[0].toString().trim();
				String d_patio="Bodega: " + separated_A2[1].toString().trim();
				String d_recibidode="Recibido De: " + separated_A2[2].toString().trim();
				String d_recibidoen="Recibido En: " + separated_A2[3].toString().trim();
				String d_fechains="Fecha de Inspeccion: " +separated_A2[4].toString().trim();
				String d_descripcion=separated_A2[6].toString().trim();
				String d_gravedad=separated_A2[7].toString().trim();
				String d_inspector=separated_A2[8].toString().trim();
				String d_observaciones=separated_A2[5].toString().trim();
								
				
				HashMap<String, String> map = new HashMap<String, String>();
				
				
				map.put("titre", d_Vin.toString());
				map.put("patio", d_patio.toString());
				map.put("recibidode", d_recibidode.toString());
				map.put("recibidoen", d_recibidoen.toString());
				map.put("fechains", d_fechains.toString());				
				map.put("description", d_descripcion.toString());
				map.put("gravedad", d_gravedad.toString());
				map.put("observaciones", d_observaciones.toString());
				map.put("usuario", d_inspector.toString());
				// Every row uses the same toolbox icon; SimpleAdapter receives the resource id as
				// a string and sets it on the ImageView.
				map.put("img",String.valueOf(R.drawable.toolbox));
				listItem.add(map);
				
			}
			
		}catch(JSONException e){
			// When the "danos" object is missing, the exception is only printed and the list is
			// built from whatever rows were added before it, possibly none.
			e.printStackTrace();
		
		}
		
		
	
		

		//Création d'un SimpleAdapter qui se chargera de mettre les items présent dans notre list (listItem) dans la vue affichageitem
		SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.rowlayout,
				new String[] {"img", "titre", "description", "gravedad","observaciones","usuario","patio","recibidode","recibidoen","fechains"}, 
				new int[] {R.id.img, R.id.titre,R.id.description,R.id.gravedad,R.id.observaciones,R.id.usuario,R.id.patio,R.id.recibidode,R.id.recibidoen,R.id.fechains});


		

		//On attribut à notre listView l'adapter que l'on vient de créer
		maListViewPerso.setAdapter(mSchedule);
		maListViewPerso.setClickable(false);
		
	}

}
