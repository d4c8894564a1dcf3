/*
 * Lists the damages recorded for one vehicle, fetched from the server with the "LOGINUSER" and
 * "VIN" extras. The "danos" string in the response is split into records on "XXcXX" and into
 * fields on ";". Each record becomes a map of labeled texts, and a SimpleAdapter binds the map
 * keys to the row views of rowlayout. The list is read-only and not clickable.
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

public class danosencontrados extends Activity
{
	private ListView             maListViewPerso;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaverias_todo);
		maListViewPerso=(ListView)findViewById(R.id.listviewperso);
		    JSONObject json_vines = null;
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		UserFunctions userFunction = new UserFunctions();
		// Both extras must be present, since calling toString on a missing one throws before any
		// list is built.
		JSONObject json = userFunction.traer_danos(getIntent().getSerializableExtra("LOGINUSER").toString(),getIntent().getSerializableExtra("VIN").toString());
		try {
			// A JSONException here or below is only printed, and the list then shows whatever rows
			// were built before it, possibly none.
			json_vines = json.getJSONObject("danos");
		
			String d_Vin ="";
			 	String d_patio ="";
			   String d_recibidode ="";
			   String d_recibidoen ="";
			   String d_fechains ="";
			   String d_gravedad ="";
			   String d_inspector ="";
			   String d_descripcion ="";
			   String d_observaciones ="";
			   String separated_A[] = json_vines.optString("danos").toString().split("XXcXX");    
		        for(String sep : separated_A){
		      	  // en separated_A2 se tiene cada campo por separado
		      	  String separated_A2[] = sep.toString().split(";");
		      	  Log.d("danos_1",separated_A2[0].toString());
		      	  Log.d("danos_2",separated_A2[1].toString());	  	
		      	Log.d("danos_3",separated_A2[2].toString());
				Log.d("danos_2","Retorno");
				 // Each record must have at least nine fields: 0 VIN, 1 warehouse, 2 received
				 // from, 3 received at, 4 inspection date, 5 observations, 6 description, 7
				 // severity, 8 inspector.
				 d_Vin = separated_A2[0].toString().trim();
				 d_patio = "Bodega: "+separated_A2[1].toString().trim();
				   d_recibidode = "Recibido De: "+separated_A2[2].toString().trim();
				   d_recibidoen = "Recibido En: "+separated_A2[3].toString().trim();
				   d_fechains = "Fecha de Inspeccion: "+separated_A2[4].toString().trim();
				   d_descripcion = separated_A2[6].toString().trim();
				   d_gravedad = separated_A2[7].toString().trim();
				   d_inspector = separated_A2[8].toString().trim();
				   d_observaciones = separated_A2[5].toString().trim();
				
				
				HashMap<String, String> map;
				map = new HashMap<String, String>();
	    		 map.put("titre", d_Vin.toString());
	    		 map.put("patio",d_patio.toString());
	    		 map.put("recibidode",d_recibidode.toString());
	    		 map.put("recibidoen",d_recibidoen.toString());
	    		 map.put("fechains",d_fechains.toString());
				 map.put("description", d_descripcion.toString());
				 map.put("gravedad", d_gravedad.toString());
				 map.put("observaciones", d_observaciones.toString());
				 map.put("usuario", d_inspector.toString());
				 // The drawable id is stored as a string, which SimpleAdapter reads as a resource
				 // id for the ImageView.
				 map.put("img", String.valueOf(R.drawable.toolbox));
				 
				 listItem.add(map);
		 
		 } 
		}
		 catch (JSONException e) {
		     e.printStackTrace();}
			
		// The keys and view ids pair up by position, so both arrays must stay in the same order
		// and length.
		SimpleAdapter mSchedule = new SimpleAdapter (getBaseContext(),     listItem, R.layout.rowlayout,    
                  new String[] {"img", "titre", "description","gravedad","observaciones","usuario","patio","recibidode","recibidoen","fechains"}, new int[] {R.id.img, R.id.titre,    R.id.description,R.id.gravedad,R.id.observaciones,R.id.usuario,R.id.patio,R.id.recibidode,R.id.recibidoen,R.id.fechains});
		               maListViewPerso.setAdapter(mSchedule);
		               maListViewPerso.setClickable(false);
}
}
