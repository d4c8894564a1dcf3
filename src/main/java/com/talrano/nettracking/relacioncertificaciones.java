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
 * Lists the certifications returned by traercertificaciones, one row each. Tapping a row opens
 * tab_certificacion for that certification.
 */
public class relacioncertificaciones extends Activity {

	private ListView maListViewPerso;

	/**
	 * A row's keys and the views that show them: "img", then one key for each column of the list's
	 * cursor. Then the row's layout and the screen a tap opens.
	 */
	protected String[] claves = { "img", "cod", "descripcion" };
	protected int[] vistas = { R.id.img, R.id.idcertificacion, R.id.descripcioncertificaciontitulo };
	protected int fila = R.layout.row_certificaciones;
	protected Class<?> destino = tab_certificacion.class;

	protected Cursor filas(DatabaseHandler db) {
		return db.traercertificaciones(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.itmes_vehiculosentaller);
		maListViewPerso = (ListView) findViewById(R.id.listviewperso);

		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		Cursor c = filas(db);
		try {
			if (c.moveToFirst()) {
				do {
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						for (int k = 1; k < claves.length; k++) {
							map.put(claves[k], c.getString(k - 1).trim());
						}
						map.put("img", String.valueOf(R.drawable.notebook_edit));
						listItem.add(map);
					} catch (Exception e) { Log.d("EnvioDatops_8_error", String.valueOf(e.getMessage())); }
				} while (c.moveToNext());
			}
		}
		finally{c.close();}

		SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, fila, claves, vistas);
		maListViewPerso.setAdapter(mSchedule);

		maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> a,View v,int position,long id) {

				HashMap<String, String> map = (HashMap<String,String>) maListViewPerso.getItemAtPosition(position);

				Intent myIntent = new Intent( getApplicationContext(),destino);
				myIntent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
				myIntent.putExtra("idcertificacion", map.get("cod"));
				myIntent.putExtra("descripcioncertificacion", map.get("descripcion"));
				// the columns after the code and the description go on under their own keys
				for (int k = 3; k < claves.length; k++) {
					myIntent.putExtra(claves[k], map.get(claves[k]));
				}
				startActivity(myIntent);
			}
		});
	}
}
