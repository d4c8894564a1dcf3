package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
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
 * Lists locally stored inspections not yet sent, showing each one's send state.
 */
public class vaverias_sinenvio extends Activity {
	private ListView maListViewPerso;
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.vaverias_todo);
			// Any failure setting up the screen is only logged, and the list is left without an
			// adapter.
			try{
			//Instanciation de la ListView
			  maListViewPerso = (ListView) findViewById(R.id.listviewperso);
			//Création de la ArrayList qui nous permettra de remplir la listView
			  ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
			  Log.d("DBLista", "1");
			  DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			  Cursor cursor=null;
			  cursor=db.traerInspecciones(21);
			  Log.d("DBLista", "2");
			//Si le curseur est non vide
			  try {
			  if (cursor.moveToFirst()) {
			//On défini les String contenant les valeurs des différentes colonnes pour chaque enregistrement
			  do {
				  try
				  {	 
		             // A null in any logged column throws at trim(), and the row is skipped.
		             Log.d("DBLista_vin", cursor.getString(1).trim());
		             Log.d("DBLista_descripcion", cursor.getString(4).trim());
					 Log.d("click 1", cursor.getString(1).trim());
					 Log.d("click 2", cursor.getString(2).trim());
					 Log.d("click 3", cursor.getString(3).trim());
					 Log.d("click 4", cursor.getString(4).trim());
					 Log.d("click 6", cursor.getString(6).trim());
					 Log.d("click 7", cursor.getString(7).trim());
					 Log.d("click 8", cursor.getString(8).trim());
					 Log.d("click 9", cursor.getString(9).trim());
					 String d_Vin = cursor.getString(1).trim(); 
					 String d_descripcion = cursor.getString(2).trim();
					 String d_gravedad = cursor.getString(3).trim();
					 String d_enviado = cursor.getString(4).trim();
					 String d_observaciones = cursor.getString(6).trim();
					 String d_fechaenvio = cursor.getString(8).trim();
					 HashMap<String, String> map = new HashMap<String, String>();
					 map.put("titre", d_Vin.toString());
					 map.put("description", d_descripcion.toString());
					 map.put("gravedad", d_gravedad.toString());
				     try
				     {
				    	// "ERR" and "NO" show observations, state and date. "TR" also notes the
				    	// link was not completed. Any other state leaves observaciones empty.
				    	if(d_enviado.toString().equals("ERR")){
				           map.put("observaciones", d_observaciones.toString()+" "+d_enviado+" "+d_fechaenvio);
				    	}else{
				             
				    	}
				    	if(d_enviado.toString().equals("NO")){
				           map.put("observaciones", d_observaciones.toString()+" "+d_enviado+" "+d_fechaenvio);
				    	}
				    	if(d_enviado.toString().equals("TR")){
					       map.put("observaciones", d_observaciones.toString()+" "+d_enviado+" No Completo Enlace, "+d_fechaenvio);
					    }
					    map.put("enviado", d_enviado.toString());
					    // Path is built exactly as in vaverias_enviado: prefix joined straight to
					    // gravedad.
					    map.put("img", String.valueOf("/mnt/sdcard"+ d_gravedad));
					    listItem.add(map);
				     }
				     catch(Exception e)
				     {
						 Log.d("click mensaje error", e.getMessage());
				     }
				  }
				  catch(Exception e)
				  {
					Log.d("click mensaje error", e.getMessage());
				  }
			   } while(cursor.moveToNext());
			  }
			  } finally {
			  if (cursor != null) cursor.close();
			  }
			//On lie notre listView à partir d'un SimpleAdapter prenant en argument ce qu'on souhaite afficher des
			//maps que le schedule contient
			  SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.rowlayout,
					  //Un string contenant le nom de chaque information
					  new String[] {"img","titre", "description", "gravedad",	"observaciones"},
					  //Les textview attendus par l'id du rowlayout list d'incidencias
					  new int[] {R.id.img,R.id.titre, R.id.description,R.id.gravedad,R.id.observaciones});
					  maListViewPerso.setAdapter(mSchedule);
					  //a ecouteur d'evenements
					  maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					  // The tap only shows gravedad. "Procesar" has no listener, so it just closes
					  // the dialog.
					  public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					  //on récupère la HashMap contenant les infos de notre item
					  @SuppressWarnings("unchecked")
					  HashMap<String, String> map = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);
					  //on crée une boite de dialogue
					  AlertDialog.Builder adb = new AlertDialog.Builder(vaverias_sinenvio.this);
					  adb.setTitle("Habilitacion Imagen para Envio");
					  adb.setMessage("Imagen : "+map.get("gravedad"));
					  adb.setPositiveButton("Procesar", null);
					  adb.show();
					  DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					  }
					  });
			  }
		  catch(Exception e)
		  {
			 Log.d("click mensaje error", e.getMessage());
		  }
	 }

}
