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

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.itmes_vehiculosentaller);
		maListViewPerso = (ListView) findViewById(R.id.listviewperso);

		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		Cursor c = db.traercertificaciones(0);
		try {
			if (c.moveToFirst()) {
				do {
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("cod", c.getString(0).trim());
						map.put("descripcion", c.getString(1).trim());
						map.put("img", String.valueOf(R.drawable.notebook_edit));
						listItem.add(map);
					} catch (Exception e) { Log.d("EnvioDatops_8_error", String.valueOf(e.getMessage())); }
				} while (c.moveToNext());
			}
		}
		finally{c.close();}

		SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.row_certificaciones,
				new String[] {"img", "cod", "descripcion"},
				new int[] {R.id.img, R.id.idcertificacion, R.id.descripcioncertificaciontitulo});
		maListViewPerso.setAdapter(mSchedule);

		maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> a,View v,int position,long id) {

				HashMap<String, String> map = (HashMap<String,String>) maListViewPerso.getItemAtPosition(position);

				Intent myIntent = new Intent( getApplicationContext(),tab_certificacion.class);
				myIntent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
				myIntent.putExtra("idcertificacion", map.get("cod"));
				myIntent.putExtra("descripcioncertificacion", map.get("descripcion"));
				startActivity(myIntent);
			}
		});
	}
}
