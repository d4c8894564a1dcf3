package com.talrano.nettracking;

import android.database.Cursor;

import com.talrano.nettracking.library.DatabaseHandler;

/**
 * Primera pestaña de vehiculosentaller: la lista de _expreso con los vehiculos de la flota de
 * traervehiculosentaller(0). Tocar una fila abre item_vehiculosentaller.
 */
public class relacionvehiculosentaller extends relacionvehiculosentaller_expreso {

	@Override
	protected Cursor vehiculos(DatabaseHandler db) {
		return db.traervehiculosentaller(0);
	}
}
