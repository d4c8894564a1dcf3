package com.talrano.nettracking;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talrano.nettracking.library.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists locally stored inspections already sent.
 */
public class vaverias_enviado extends Activity {
	private ListView maListViewPerso;
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.vaverias_todo);
		  
	 //Instanciation de la ListView
	 maListViewPerso = (ListView) findViewById(R.id.listviewperso);
	 //Création de la ArrayList qui nous permettra de remplir la listView
	 ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
    
	 Log.d("DBLista", "1");
	 DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	 Cursor cursor=null;
     
     // 20 selects sent inspections. vaverias_sinenvio uses 21 for unsent ones.
     cursor=db.traerInspecciones(20);
     Log.d("DBLista", "2");
	 //Si le curseur est non vide
	 if (cursor.moveToFirst()) {
	 //On défini les String contenant les valeurs des différentes colonnes pour chaque enregistrement
		 do{
			 try{
				 // A null in any of columns 1 to 4 or 6 to 9 throws at trim(), and the catch drops
				 // that row. Columns 7 and 9 are logged only, but they must be non-null too.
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
				 // Observations are shown only for rows marked "SI". Other rows leave that cell
				 // empty.
				 if(d_enviado.toString().equals("SI"))
				 {
				 map.put("observaciones", d_observaciones.toString()+"  "+d_fechaenvio);
				 }
				 map.put("enviado", d_enviado.toString());
				 // Prefix and gravedad are joined with no separator, so "/a.jpg" gives
				 // "/mnt/sdcard/a.jpg".
				 map.put("img", String.valueOf("/mnt/sdcard"+ d_gravedad));
				 listItem.add(map);
			 }
			 catch(Exception e)
			 {
				 Log.d("click mensaje error", e.getMessage());
			 }
		 }while(cursor.moveToNext());
	 }
	 cursor.close();
	//On lie notre listView à partir d'un SimpleAdapter prenant en argument ce qu'on souhaite afficher des
	//maps que le schedule contient
		 
		 
	
	 SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.rowlayout,
	//Un string contenant le nom de chaque information
	 new String[] {"img","titre", "description", "gravedad",	"observaciones"}, 
	//Les textview attendus par l'id du rowlayout list d'incidencias
	 new int[] {R.id.img,R.id.titre, R.id.description,R.id.gravedad,R.id.observaciones}); 
	 maListViewPerso.setAdapter(mSchedule);
	
		
	 }
}
