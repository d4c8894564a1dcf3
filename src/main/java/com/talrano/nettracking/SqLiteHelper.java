/*
 * Creates and versions a local SQLite database holding two tables: descripciones, code and
 * description pairs keyed by an autoincrement id, and inspeccionaverias, inspection records stored
 * as non-null text. SQLiteOpenHelper calls onCreate when the database file is first created and
 * onUpgrade when DATABASE_VERSION exceeds the stored version.
 */
package com.talrano.nettracking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class SqLiteHelper extends SQLiteOpenHelper {

	// The index (key) column name for use in where clauses.
	public static final String KEY_ID = "_id";
	// The name and column index of each column in your database.
	public static final String KEY_COD = "cod";
	public static final String KEY_DES = "des";
	
	
	public static final String DATABASE_NAME = "aldia_tablet_v061uro.db";
	/**
	 * Raising this number makes existing installs run onUpgrade, which drops both tables and their
	 * rows.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_TABLE_DESCRIPCION = "descripciones";
	
public static final String TABLE_CREATE =  	
	    "create table " + DATABASE_TABLE_DESCRIPCION + " (" +
	    		KEY_ID + " integer primary key autoincrement, " +
	    		KEY_COD + " text not null, " +	
	    		KEY_DES + " text not null);";
	
	
	SqLiteHelper(Context contexto) {
		super(contexto, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(TABLE_CREATE);

		
		
		// No key column is declared, so duplicate rows for the same vin are accepted.
		db.execSQL("create table inspeccionaverias(" +
		"vin text not null,  " +
		"fechains text not null,  " +
		"descripcion text not null,  " +
		"recibidode text not null,  "  +
		"recibidoen text not null,  " +
		"gravedad text not null,  " +
		"impacto text not null,  " +
		"inspector text not null,  " +
		"observacion text not null)  ;"); 
		
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("SqLiteHelper", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		// Table names are literal here, so renaming DATABASE_TABLE_DESCRIPCION also needs this
		// statement changed.
		db.execSQL("DROP TABLE IF EXISTS descripciones ");
		db.execSQL("DROP TABLE IF EXISTS inspeccionaverias ");

		// Creating tables again
		onCreate(db);
		}

}
