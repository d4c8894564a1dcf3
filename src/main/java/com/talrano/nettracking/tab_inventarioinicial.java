/*
 * Reads every row of the inventario inicial table and shows columns 0 to 2 of each with a found
 * flag. The list is headed by found over total.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrano.nettracking.library.DatabaseHandler;

import java.util.ArrayList;

/**
 * Visor del inventario inicial cargado desde el portal: cada VIN con su modelo y patio de
 * produccion, y si la toma del inventario lo encontro.
 */
public class tab_inventarioinicial extends Activity {

@Override
public void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);

	setContentView(R.layout.tab_visorinventarioinicial);

	ArrayList<String> itemArrey = new ArrayList<String>();
	Integer encontrados = 0;
	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	Cursor cur1 = db.traerInventarioinicial();
	if (cur1.moveToFirst()) {
		do {
			// Only the exact text SI counts as found; null or any other value shows NO.
			String encontrado = "SI".equals(cur1.getString(3)) ? "SI" : "NO";
			if (encontrado.equals("SI")) encontrados = encontrados + 1;
			itemArrey.add(cur1.getString(0) + " _ " + cur1.getString(1) + " _ " + cur1.getString(2) + " ::: Encontrado::" + encontrado);
		} while (cur1.moveToNext());
	}
	// Three rows with two marked SI give "2 / 3" above the list; an empty table gives "0 / 0".
	cur1.close();
	((TextView) findViewById(R.id.conteo)).setText(encontrados + " / " + itemArrey.size());
	((ListView) findViewById(R.id.listviewperso)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemArrey));
}

}
