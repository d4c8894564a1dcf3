/*
 * Shows the locally stored inspections returned by DatabaseHandler.traerInspecciones(0) in a list.
 * Each cursor row is turned into a map of trimmed column strings, plus an icon chosen from the
 * row's enviado value. A SimpleAdapter binds those maps to rowlayout. Tapping a row opens a dialog
 * that shows that row's Vin.
 */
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

public class vaverias_todo extends Activity {

	private ListView maListViewPerso;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vaverias_todo);
        maListViewPerso = (ListView) findViewById(R.id.listviewperso);
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		
		HashMap<String, String> map;
		String d_Vin ="";
		String d_descripcion ="";
		String d_gravedad = "";
		String d_enviado = "";
		String d_observaciones = "";
		String d_usuario = "";
		Log.d("DBLista", "1");
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		Cursor cursor =db.traerInspecciones(0);
		Log.d("DBLista", "2");
		// If the cursor has no rows, moveToFirst is false, so the list stays empty and the adapter
		// is still set.
		if (cursor.moveToFirst()) {
			do {
				// The try sits inside the loop, so an exception while reading one row drops only
				// that row and the loop goes on to the next.
				try {
					Log.d("DBLista_vin", cursor.getString(2).trim());
					Log.d("DBLista_descripcion", cursor.getString(6).trim());
					
						
					d_Vin= cursor.getString(2).trim();
				
					d_descripcion = cursor.getString(6).trim();
					d_gravedad = cursor.getString(7).trim();
					d_enviado = cursor.getString(9).trim();
					d_observaciones = cursor.getString(11).trim();
					d_usuario = cursor.getString(12).trim();
					
						map = new HashMap<String, String>();
						map.put("titre", d_Vin.toString());
						map.put("description", d_descripcion.toString());
						map.put("gravedad", d_gravedad.toString());
						map.put("observaciones", d_observaciones.toString());
						map.put("usuario", d_usuario.toString());
						map.put("enviado", d_enviado.toString());
						
						// The img key is set only when enviado trims to exactly "NO" or "SI". Any
						// other value leaves the map with no img entry.
						if ("NO".equals(d_enviado.toString().trim())){
							// The drawable ID is stored as a decimal string because SimpleAdapter
							// parses a numeric string as a resource ID when it binds an ImageView.
							map.put("img", String.valueOf(R.drawable.notebook_delete));
						}
						if ("SI".equals(d_enviado.toString().trim())){
							map.put("img", String.valueOf(R.drawable.notebook_accept));
						}
						listItem.add(map);
					}catch (Exception e) {	
					Log.d("EnvioDatops_8_error", e.getMessage());
					}
						
					} while (cursor.moveToNext());
		}
		// Every value has already been copied into listItem as a String, so the cursor can be
		// closed before the adapter is built.
		cursor.close();
		// The from keys and to view IDs pair by position, so "enviado" is shown in R.id.usuario.
		// The usuario key is not bound to any view.
		SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.rowlayout,
				new String[] {"img", "titre", "description","gravedad","observaciones","enviado"}, new int[] {R.id.img, R.id.titre, R.id.description, R.id.gravedad,R.id.observaciones,R.id.usuario});
		maListViewPerso.setAdapter(mSchedule);
		maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @SuppressWarnings("unchecked")
			@Override
		    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		    	
		        // getItemAtPosition returns the HashMap stored in listItem at that position, which
		        // is why the unchecked cast holds.
		        HashMap<String, String> map = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);
		       
		        AlertDialog.Builder adb=new AlertDialog.Builder(vaverias_todo.this);
		        adb.setTitle("Vin seleccionado");
		        adb.setMessage("Vin : " + map.get("titre"));
		        adb.setPositiveButton("Ok", null);
		        adb.show();
		        
		      }
		    });
        
    }
}
