/*
 * Each Add press trims the scanned VIN, looks it up and, if present, marks it found under the
 * user's LOGINUSER; the outcome goes to ultimoingreso. After every scan, and once on opening,
 * listarEncontrados rebuilds the list and count from the table. They therefore show every VIN
 * marked SI, not only this session's.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrano.nettracking.library.DatabaseHandler;

import java.util.ArrayList;

/**
 * Toma del inventario inicial: cada VIN leido se busca en el inventario cargado desde el portal
 * (btn_cargarinventario del Dashboard); si esta, queda marcado como encontrado por el usuario.
 */
public class tomainventario_inicial extends Activity {

/**
 * Backed by a growable ArrayList because listarEncontrados clears and refills it.
 */
private ArrayAdapter<String> itemAdapter;
TextView conteo;

@Override
public void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);

	setContentView(R.layout.tab_tomainventarioinicial);

	ListView lvItem = (ListView) findViewById(R.id.listaContenido);
	itemAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
	lvItem.setAdapter(itemAdapter);

	final EditText vinSalida = (EditText) findViewById(R.id.codconductor);
	final TextView ultimoingreso = (TextView) findViewById(R.id.ultimoingreso);
	conteo = (TextView) findViewById(R.id.conteo);
	// Needs itemAdapter and conteo set first; running it here shows VINs found before the screen
	// opened.
	listarEncontrados();

	Button btn_adicionar = (Button) findViewById(R.id.Btn_add);
	btn_adicionar.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View view) {
			String vin = vinSalida.getText().toString().trim();
			// El lector entrega 18 caracteres: se descarta el primero
			if (vin.length() == 18) vin = vin.substring(1, 18);

			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			Cursor cur1 = db.traerVininicial(vin);
			if (cur1.getCount() > 0) {
				db.actInventarioinicial(vin, getIntent().getSerializableExtra("LOGINUSER").toString());
				ultimoingreso.setText("OK:" + vin + " " + cur1.getString(1) + " " + cur1.getString(2));
			} else {
				ultimoingreso.setText("No existe en inventario inicial: " + vin);
			}
			cur1.close();
			// Clears the field so the reader's next scan starts empty.
			vinSalida.setText("");
			listarEncontrados();
		}
	});
}

// Lista los vines encontrados y los cuenta
private void listarEncontrados() {
	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	Cursor cur1 = db.traerInventarioinicial();
	itemAdapter.clear();
	if (cur1.moveToFirst()) {
		do {
			if ("SI".equals(cur1.getString(3))) {
				itemAdapter.add(cur1.getString(0) + " _ " + cur1.getString(1) + " _ " + cur1.getString(2));
			}
		} while (cur1.moveToNext());
	}
	cur1.close();
	// The count covers only found rows, unlike tab_inventarioinicial, which shows found over
	// total.
	conteo.setText(String.valueOf(itemAdapter.getCount()));
}

}
