package com.talrano.nettracking;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;

import com.talrano.nettracking.library.UserFunctions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Un vehiculo en taller, abierto desde las listas de vehiculosentaller con LOGINUSER, placa,
 * conductor, otrabajo, razonentrada, tipousuario y permisos. Pestañas: sus ordenes de servicio
 * traidas del portal (tocar una abre administrar_orden_de_servicio), sus preventivos pendientes
 * y el cierre de la orden de trabajo; el boton entradaataller crea una orden de servicio nueva.
 */
public class item_vehiculosentaller extends TabActivity {

	// campos de cada orden, en el orden en que llegan separados por ';'
	static final String[] CAMPOS = { "ordenservicio", "proveedor", "fecinicial", "solicitudservicio", "sistema", "fecestimada" };
	private ListView maListViewPerso;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemsvehiculoentaller);

		TabHost tabHost = getTabHost();

		TabHost.TabSpec ordenes = tabHost.newTabSpec("ordenes");
		ordenes.setIndicator("Ordenes de Servicio", getResources().getDrawable(R.drawable.notebook_edit));
		ordenes.setContent(R.id.listaitems);

		// Las pestañas y la orden nueva reciben los mismos extras que llegaron aqui
		TabHost.TabSpec preventivos = tabHost.newTabSpec("preventivos");
		preventivos.setIndicator("Preventivos", getResources().getDrawable(R.drawable.notebook_search));
		preventivos.setContent(new Intent(this, visorpreventivosplaca.class).putExtras(getIntent()));

		TabHost.TabSpec cerrar = tabHost.newTabSpec("cerrar");
		cerrar.setIndicator("Cerrar Orden de Trabajo", getResources().getDrawable(R.drawable.notebook_accept));
		cerrar.setContent(new Intent(this, cierraordenentrada.class).putExtras(getIntent()));

		tabHost.addTab(ordenes);
		tabHost.addTab(preventivos);
		tabHost.addTab(cerrar);

		findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
		findViewById(R.id.sincronizar).setVisibility(View.GONE);
		Button btnnuevaorden = (Button) findViewById(R.id.entradaataller);
		btnnuevaorden.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(getApplicationContext(), creacionordendeservicio.class).putExtras(getIntent()));
				finish();
			}
		});

		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		UserFunctions userFunction = new UserFunctions();
		JSONObject object = userFunction.traerOrdenesServicio(getIntent().getSerializableExtra("otrabajo").toString(), getApplicationContext());
		try {
			// ordenes separadas por "XXcXX", campos por ';'; sin ordenes llega vacio
			for (String s1 : object.getJSONObject("ordserv").optString("ordserv").split("XXcXX")) {
				String[] separated2 = s1.split(";");
				HashMap<String, String> map = new HashMap<String, String>();
				for (int k = 0; k < CAMPOS.length; k++) {
					map.put(CAMPOS[k], separated2[k].trim());
				}
				map.put("img", String.valueOf(R.drawable.notebook_edit));
				listItem.add(map);
			}
		} catch (Exception e) {
			Log.d("error ordenes de servicio", String.valueOf(e.getMessage()));
		}
		maListViewPerso = (ListView) findViewById(R.id.listaitems);
		maListViewPerso.setAdapter(new SimpleAdapter(this.getBaseContext(), listItem, R.layout.row_ordenesdeservicio,
				new String[] { "img", "ordenservicio", "proveedor", "fecinicial", "solicitudservicio", "sistema", "fecestimada" },
				new int[] { R.id.img, R.id.ordenservicio, R.id.proveedor, R.id.fecinicial, R.id.solicitudservicio, R.id.sistema, R.id.fecestimada }));
		maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);
				Intent i = new Intent(getApplicationContext(), administrar_orden_de_servicio.class).putExtras(getIntent());
				for (int k = 0; k < 5; k++) {
					i.putExtra(CAMPOS[k], map.get(CAMPOS[k]));
				}
				startActivity(i);
			}
		});
	}
}
