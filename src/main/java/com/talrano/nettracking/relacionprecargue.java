package com.talrano.nettracking;

import android.database.Cursor;

import com.talrano.nettracking.library.DatabaseHandler;

/**
 * Lists the precargues returned by traerprecargue, one row each, as relacioncertificaciones lists
 * the certifications. Tapping a row opens tab_precargue for that precargue, with its status.
 */
public class relacionprecargue extends relacioncertificaciones {

	{
		claves = new String[] { "img", "cod", "descripcion", "status" };
		vistas = new int[] { R.id.img, R.id.idcertificacion, R.id.descripcioncertificaciontitulo, R.id.status };
		fila = R.layout.row_precargue;
		destino = tab_precargue.class;
	}

	@Override
	protected Cursor filas(DatabaseHandler db) {
		return db.traerprecargue(0);
	}
}
