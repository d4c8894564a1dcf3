package com.talrano.nettracking.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * SQLiteOpenHelper runs onCreate the first time a connection is requested and the file named
 * DATABASE_NAME does not exist yet. Afterwards onUpgrade runs only when DATABASE_VERSION is higher
 * than the version recorded in that file. Table names are string constants spliced into SQL, but
 * most column names are written as literals inside the query strings below. Renaming a column in
 * onCreate therefore means finding every literal that uses it.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "SimplexWeb2022012103";

	// Login table name
	private static final String TABLE_LOGIN = "login";

	// Login Table Columns names
	private static final String KEY_ID = "id";
	private static final String KEY_EX_NOMBRE = "ex_nombre";
	private static final String KEY_EX_PASS = "ex_passw";
	private static final String KEY_EX_USER = "ex_user";
	private static final String KEY_EX_TIPO = "ex_modulos";
	/**
	 * ex_fecela holds the moment a login row was inserted. addUsuarios writes it with the pattern
	 * yyyyMMddHHmmss, a 14-digit text of year, month, day, hour, minute and second with no
	 * separators.
	 */
	private static final String KEY_CREATED_AT = "ex_fecela"; // Fecha Acceso
																// Ult vez

	// Nombre de las tablas
	private static final String TABLE_INSPECCION = "inspeccion";
	/**
	 * addInspeccionImage adds one row per photo with enviado 'NO'. While it is being sent
	 * actInspeccionimagenenv sets 'TR', and the row ends as 'SI' or goes back to 'NO'.
	 * resetImagenes purges rows by their creation time.
	 */
	private static final String TABLE_INSPECCION_IMAGES = "inspeccion_images";
	private static final String TABLE_INVENTARIOINICIAL = "inventarioinicial";
	/**
	 * Holds one row per remesa for its photo and signature batch; addInspeccionImageremesa checks
	 * before inserting, so a remesa is not added twice.
	 */
	private static final String TABLE_INSPECCION_IMAGES_REMESA = "inspeccion_images_remesas";
	/**
	 * Holds per-vehicle photo counts written by addnroimagenes; traerInspeccionesnroimagenes lists
	 * the ones still pending.
	 */
	private static final String TABLE_INSPECCIONNROIMAGENES = "vinesnroimagenes";
	private static final String TABLE_LOG = "logregistros";
	private static final String TABLE_CERTIFICACION = "certificaciontrazabilidad";
	/**
	 * Certification headers; their scanned items live in the _detallado table and are linked to a
	 * header through the shared cod value.
	 */
	private static final String TABLE_CERTIFICACION_INVENTARIO = "certificacionvehiculos";
	private static final String TABLE_CONDUCTORES_PATIO = "conductoresdepatio";
	/**
	 * Preload headers, mirrored by TABLE_PRECARGUE_DETALLADO in the same way the certification
	 * tables pair up through cod.
	 */
	private static final String TABLE_PRECARGUE = "precarguedevehiculos";
	private static final String TABLE_CERTIFICACION_INVENTARIO_DETALLADO = "certificacionvehiculos_detallado";
	private static final String TABLE_PRECARGUE_DETALLADO = "precarguedevehiculos_detallado";
	private static final String TABLE_CHKLIST = "cheklist";
	private static final String TABLE_FECHAS = "fechas";
	private static final String TABLE_VEHICULOS_ENTALLER = "vehiculosentaller";
	private static final String TABLE_PATIOS = "patios";
	/**
	 * Holds one header row per remesa. TABLE_CONFIRMACIONES_DETALLE holds its lines and
	 * TABLE_CONFIRMACIONES_IMAGES its photos, all tied together by the remesa text.
	 */
	private static final String TABLE_CONFIRMACIONES = "confirmaciones";
	private static final String TABLE_CONFIRMACIONES_DETALLE = "confirmaciones_detalle";
	private static final String TABLE_CONFIRMACIONES_IMAGES = "confirmaciones_images";
	
	/**
	 * The null CursorFactory selects the platform's default cursor. Nothing is opened here; the
	 * file is created or opened lazily by the first getWritableDatabase or getReadableDatabase
	 * call.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The login table has no key and no uniqueness constraint, so every addUsuarios call
		// appends a row. getUserDetails reads the first row by column position, and traerBodegas
		// and traerCodtienda keep the last matching row. Because of that positional read, the
		// column order in this statement matters.
		String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
				+ KEY_EX_USER + " TEXT ," + KEY_EX_PASS + " TEXT ,"
				+ KEY_EX_TIPO + " TEXT ," + KEY_EX_NOMBRE + " TEXT , ex_bodega TEXT,ex_bodegas TEXT, ex_codtienda TEXT, "
				+ "   ruta TEXT, rutaapi TEXT, rutaftp TEXT, " + KEY_CREATED_AT + " TEXT " + "); ";
		db.execSQL(CREATE_LOGIN_TABLE);
		
		// id INTEGER PRIMARY KEY aliases SQLite's rowid, so inserts leave it out and receive the
		// next number. traerInventarioinicial orders by it to return rows in insertion order.
		String CREATE_INVENTARIO_INICIAL = "CREATE TABLE " + TABLE_INVENTARIOINICIAL + "("
				+ "id INTEGER PRIMARY KEY, idvin TEXT, Vin TEXT , modelo TEXT , enviado TEXT , patioprod TEXT  , fila TEXT  , encontrado TEXT  , fechaenviado TEXT  , observaciones TEXT, usuario TEXT  )";
		db.execSQL(CREATE_INVENTARIO_INICIAL);

		// In this table idvin holds the remesa the vehicle came in, since addInspeccion matches it
		// against confirmaciones_detalle.remesa. enviado moves between 'NO' (pending), 'SI' (sent)
		// and 'CF' (remesa confirmed, the rows traerInspecciones tipo 3 returns).
		String CREATE_INSPECCION_TABLE = "CREATE TABLE " + TABLE_INSPECCION + "("
				+ "id INTEGER PRIMARY KEY, idvin TEXT, Vin TEXT , dano TEXT , sinmanualgarantia TEXT, sinmanual TEXT , sinllaves TEXT , sincontrol TEXT , sucio TEXT , medida TEXT , combustible TEXT , kms TEXT , empa TEXT , c3 TEXT,  zonas TEXT , origen TEXT, responsable TEXT,  RecibidoDe "
				+ " TEXT , RecibidoEn "
				+ " TEXT , v_descripcion "
				+ " TEXT , v_gravedad "
				+ " TEXT , v_impacto "
				+ " TEXT  , enviado "
				+ " TEXT  , fechaenviado "
				+ " TEXT  , observaciones "
				+ " TEXT, usuario "
				+ " TEXT , observacionconductor "
				+ " TEXT  , voltaje "
				+ " TEXT  , cca "
				+ " TEXT , mensajeerror "
				+ " TEXT  , fechaerror "
				+ " TEXT, devolucion TEXT , proteccion TEXT "
				+ "  )";
		db.execSQL(CREATE_INSPECCION_TABLE);

		// addlog creates log rows with enviado 'NO'. traerLog lists those rows, and actLog marks
		// one as 'SI' by its id.
		String CREATE_LOG_TABLE = "CREATE TABLE " + TABLE_LOG + "("
				+ "id INTEGER PRIMARY KEY, enviado TEXT  , fechaenviado TEXT  , log TEXT,  vin TEXT, usuario TEXT   )";
		db.execSQL(CREATE_LOG_TABLE);

		// addPatios fills this yard lookup, and getAllLabels turns each row into a "des | cod"
		// label.
		String CREATE_PATIOS_TABLE = "CREATE TABLE " + TABLE_PATIOS + "("
				+ "id INTEGER PRIMARY KEY, cod TEXT , des "
				+ "TEXT  )";
		db.execSQL(CREATE_PATIOS_TABLE);

		String CREATE_TABLE_CERTIFICACION_INVENTARIO = "CREATE TABLE " + TABLE_CERTIFICACION_INVENTARIO + "("
				+ "id INTEGER PRIMARY KEY, cod TEXT , descripcion "
				+ "TEXT  , enviado "
				+ " TEXT  , fechaenviado "
				+ " TEXT  , observaciones "
				+ " TEXT, usuario "
				+ " TEXT  )";
		db.execSQL(CREATE_TABLE_CERTIFICACION_INVENTARIO);

		String CREATE_TABLE_CERTIFICACION = "CREATE TABLE " + TABLE_CERTIFICACION + "("
				+ "id INTEGER PRIMARY KEY, fecha TEXT, usuario "
				+ "TEXT  , vin TEXT  , idcertificacion TEXT  , fila TEXT, posicion TEXT , enviado "
				+ " TEXT  )";
		db.execSQL(CREATE_TABLE_CERTIFICACION);

		String CREATE_TABLE_CERTIFICACION_INVENTARIO_DETALLADO = "CREATE TABLE " + TABLE_CERTIFICACION_INVENTARIO_DETALLADO + "("
				+ "id INTEGER PRIMARY KEY, cod TEXT , vin "
				+ " TEXT  , sector TEXT  ,  posicion TEXT  , enviado "
				+ " TEXT  , usuario "
				+ " TEXT  )";
		db.execSQL(CREATE_TABLE_CERTIFICACION_INVENTARIO_DETALLADO);

		String CREATE_TABLE_PRECARGUE = "CREATE TABLE " + TABLE_PRECARGUE + "("
				+ "id INTEGER PRIMARY KEY, cod TEXT , descripcion "
				+ "TEXT  , enviado "
				+ " TEXT  , fechaenviado "
				+ " TEXT  , observaciones "
				+ " TEXT, usuario "
				+ " TEXT  )";
		db.execSQL(CREATE_TABLE_PRECARGUE);

		String CREATE_TABLE_PRECARGUE_DETALLADO = "CREATE TABLE " + TABLE_PRECARGUE_DETALLADO + "("
				+ "id INTEGER PRIMARY KEY, cod TEXT , vin "
				+ " TEXT  , sector TEXT  ,  posicion TEXT  , enviado "
				+ " TEXT  , usuario "
				+ " TEXT  )";
		db.execSQL(CREATE_TABLE_PRECARGUE_DETALLADO);

		// tiempo defaults to CURRENT_TIMESTAMP, which SQLite writes in UTC as 'YYYY-MM-DD
		// HH:MM:SS'. resetImagenes compares that text against a bare date, so changing this
		// column's type or default changes which photos are purged.
		String CREATE_INSPECCION_IMAGES_TABLE = "CREATE TABLE " + TABLE_INSPECCION_IMAGES + "("
				+ "id INTEGER PRIMARY KEY, Vin TEXT , idvin TEXT, image TEXT , enviado TEXT  , fechaenviado TEXT  , usuario TEXT  , ubicacion TEXT  , mensajeerror TEXT  , fechaerror TEXT, tiempo TIMESTAMP DEFAULT CURRENT_TIMESTAMP )";
		db.execSQL(CREATE_INSPECCION_IMAGES_TABLE);

		// enviado 'NO' rows here feed traerInspeccionesnroimagenesremesa. actenvioremesa sets them
		// to 'SI', and actualizaErrActimagenfirma or resetRemesa set them back to 'NO'.
		String CREATE_INSPECCION_IMAGES_REMESA_TABLE = "CREATE TABLE " + TABLE_INSPECCION_IMAGES_REMESA + "("
				+ "id INTEGER PRIMARY KEY,  remesa TEXT , enviado TEXT  , fechaenviado TEXT , "
				+ " mensajeerror TEXT  , fechaerror TEXT )";
		db.execSQL(CREATE_INSPECCION_IMAGES_REMESA_TABLE);

		String CREATE_TABLE_INSPECCIONNROIMAGENES = "CREATE TABLE " + TABLE_INSPECCIONNROIMAGENES + "("
				+ "id INTEGER PRIMARY KEY, Vin TEXT , nroimagenes TEXT ,  idvin TEXT , enviado TEXT  )";
		db.execSQL(CREATE_TABLE_INSPECCIONNROIMAGENES);

		// The column is declared as Remesa but queries use remesa; SQLite column names are
		// case-insensitive, so both refer to it. confirmado goes from 'NO'
		// (addRemesasporconfirmar) to 'PR' (addnroimagenes) to 'SI' (actConfirmacion).
		// limpiarRemesasConfirmacion deletes only 'NO' rows, so remesas already started or
		// confirmed survive a reload.
		String CREATE_CONFIRMACION_TABLE = " CREATE TABLE " + TABLE_CONFIRMACIONES + "("
				+ "id INTEGER PRIMARY KEY, Remesa "
				+ "TEXT ,  origen "
				+ "TEXT , division TEXT , cliente TEXT , "
				+ "punto_factura TEXT , remitente TEXT , destino "
				+ "TEXT , destinatario TEXT ,direccion_destino"
				+ " TEXT , telefono_destino TEXT ,placa "
				+ "TEXT , observacion TEXT , fecha "
				+ "TEXT , fechaentrega "
				+ "TEXT , horaentrega TEXT, codigoconformidad TEXT, enviado "
				+ "TEXT  , fechaenviado "
				+ "TEXT  , observaciones "
				+ "TEXT, usuario "
				+ "TEXT  , textofirma "
				+ "TEXT , confirmado "
				+ "TEXT  , fechahoraconfirmado "
				+ "TEXT , novedad "
				+ "TEXT  , cedula TEXT , "
				+ "nombre TEXT  , cantidad TEXT , textofirmaconductor TEXT , "
				+ "claveconductor TEXT  , "
				+ "mensajeerror TEXT  , "
				+ "fechaerror TEXT)";
		db.execSQL(CREATE_CONFIRMACION_TABLE);
		
		// Detail lines share the remesa text with their header. remision holds the vehicle
		// identifier that inspections match case-insensitively, and addInspeccion rewrites
		// statusvin when that vehicle is inspected.
		String CREATE_CONFIRMACION_DETALLE_TABLE = " CREATE TABLE " + TABLE_CONFIRMACIONES_DETALLE + "("
				+ "id INTEGER PRIMARY KEY, Remesa "
				+ "TEXT ,   cantidad TEXT, clase TEXT, peso TEXT, descripcion TEXT, remision TEXT, statusvin  TEXT,observacionconductor TEXT,  despacho TEXT, enviado TEXT, fechaenviado TEXT , confirmado TEXT , fechahoraconfirmado text )";
		db.execSQL(CREATE_CONFIRMACION_DETALLE_TABLE);

		// This table has no mensajeerror column. The usuario column therefore carries the status
		// text: 'Pendiente de envio', an 'Envio Efectuado OK' message or an error, each with a
		// timestamp.
		String CREATE_CONFIRMACION_IMAGES_TABLE = "CREATE TABLE " + TABLE_CONFIRMACIONES_IMAGES + "("
				+ "id INTEGER PRIMARY KEY, Remesa TEXT , image TEXT , enviado TEXT  , fechaenviado TEXT  , usuario TEXT )";
		db.execSQL(CREATE_CONFIRMACION_IMAGES_TABLE);

		// This table and the three lookup tables below declare no id column. Their rows are found
		// only by content, and the limpiar methods clear them wholesale before a reload.
		String CREATE_TABLE_CONDUCTORES_PATIO = "CREATE TABLE "
				+ TABLE_CONDUCTORES_PATIO + "("
				+ " codigoconductor TEXT , nombreconductor TEXT, almacen TEXT    )";
		db.execSQL(CREATE_TABLE_CONDUCTORES_PATIO);

		String CREATE_TABLE_CHKLIST = "CREATE TABLE "
				+ TABLE_CHKLIST + "("
				+ " idchklist TEXT, item TEXT , tipoitem  TEXT, acciones TEXT, padreid TEXT, serial TEXT    )";
		db.execSQL(CREATE_TABLE_CHKLIST);

		String CREATE_FECHAS_TABLE = "CREATE TABLE " + TABLE_FECHAS + "("
				+ " fecha "
				+ "TEXT  )";
		db.execSQL(CREATE_FECHAS_TABLE);

		// Every column is TEXT, including diasentaller. traervehiculosentaller casts it to integer
		// when it needs numeric ordering.
		String CREATE_VEHICULOSENTALLER = "CREATE TABLE "
				+ TABLE_VEHICULOS_ENTALLER + "( plaveh TEXT , cabezote TEXT , kilometros TEXT , conductor TEXT , repmecanico TEXT , consec TEXT , diasentaller  TEXT , flota   TEXT , razoningreso TEXT )";
		db.execSQL(CREATE_VEHICULOSENTALLER);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
		// Create tables again		
		onCreate(db);
	}

	/**
	 * Storing user details in database
	 * */
	public void addUser(String name, String email, String uid, String created_at) {
		// Fills only ex_user, ex_nombre and ex_fecela from the arguments (name, email and
		// created_at respectively); the other login columns stay NULL.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_EX_USER, name); // Name
		
		values.put(KEY_EX_NOMBRE, email); // Email
		values.put(KEY_CREATED_AT, created_at); // Created At
		// Inserting Row
		db.insert(TABLE_LOGIN, null, values);		
		db.close(); // Closing database connection
	}

	// Actualiza los campos de enviado y fecha enviado
	public void actualizar_envioPrecargue(String d_cod, String d_vin, String d_posicion, String d_sector, String respuesta) {
		Log.d("click cert envio", "UPDATE  " + TABLE_CERTIFICACION_INVENTARIO_DETALLADO
				+ " SET  enviado='SI'  WHERE cod ='"+d_cod.toString().trim()+"' and vin ='"+d_vin.toString().trim()+"'" + "  ");

		SQLiteDatabase db = this.getWritableDatabase();

		// Unlike actualizar_envioCertificaciones, the new enviado value is the trimmed respuesta,
		// so callers choose the status text. The WHERE clause uses only cod and vin, so every
		// precargue row with that pair is updated together.
		db.execSQL("UPDATE  " + TABLE_PRECARGUE_DETALLADO
				+ " SET  enviado='" + respuesta.toString().trim() + "'  WHERE cod ='"
				+ d_cod.toString().trim() + "' and vin ='" + d_vin.toString().trim() + "'" + "  ");

		Log.d("Actualizar envio", "UPDATE  " + TABLE_CERTIFICACION_INVENTARIO_DETALLADO
				+ " SET  enviado='SI'  WHERE cod ='"+d_cod.toString().trim()+"' and vin ='"+d_vin.toString().trim()+"'" + "  ");

		db.close(); // Closing database connection
	}

	// Actualiza los campos de enviado y fecha enviado
	public void actualizar_envioCertificaciones(String d_cod, String d_vin, String d_posicion, String d_sector) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Sets every certification item with this cod and vin to 'SI', which drops it from
		// traerCertificacionesporenviar because that query looks only for enviado 'NO'.
		db.execSQL("UPDATE  " + TABLE_CERTIFICACION_INVENTARIO_DETALLADO
				+ " SET  enviado='SI'  WHERE cod ='"+d_cod.toString().trim()+"' and vin ='"+d_vin.toString().trim()+"'" + "  ");

		Log.d("Actualizar envio", "UPDATE  " + TABLE_CERTIFICACION_INVENTARIO_DETALLADO
				+ " SET  enviado='SI'  WHERE cod ='"+d_cod.toString().trim()+"' and vin ='"+d_vin.toString().trim()+"'" + "  ");

		db.close(); // Closing database connection
	}

	// Actualiza los campos de enviado y fecha enviado col error
	public void actualizaErrConfirmacionTravesa(String remesa, String Err) {
		// Minute-resolution stamp: the message ends with the formatted yyyy-MM-dd HH:mm, and no
		// seconds are kept.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		// The method writes an empty enviado, not 'NO', because traerRemesasporConfirmar tipo 2
		// selects confirmado='SI' and enviado=''. A failed confirmation send therefore stays
		// queued for retry. The bound message is the trimmed error, a space and the stamp, so
		// "timeout" becomes "timeout " followed by the date and minute. Binding means quotes in
		// the error text cannot break the statement.
		db.execSQL("UPDATE  " + TABLE_CONFIRMACIONES
				+ " SET  "
				+ " enviado='', mensajeerror=?   WHERE remesa =?",
				new Object[] { Err.toString().trim() + " " + sf.format(calendari.getTime()), remesa.toString().trim() });
		db.close(); // Closing database connection
	}

	/**
	 * Marks a remesa's photo batch as failed. enviado returns to 'NO', so
	 * traerInspeccionesnroimagenesremesa lists the batch again, and mensajeerror keeps the trimmed
	 * error followed by the minute stamp.
	 */
	public void actualizaErrActimagenfirma(String remesa, String Err) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		
		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL("UPDATE  " + TABLE_INSPECCION_IMAGES_REMESA
				+ " SET  "
				+ "enviado='NO', mensajeerror=?  "
				+ " WHERE remesa =? ",
				new Object[] { Err.toString().trim() + " " + sf.format(calendari.getTime()), remesa.toString().trim() });
		
		db.close(); // Closing database connection
		}
	/**
	 * Confirmation photos keep their status in the usuario column, so the error and stamp are
	 * written there. The row is found by remesa plus the exact image path, and enviado 'NO' puts
	 * it back into traerRemesasimagenes.
	 */
	public void actualizaErrActimagenCONF(String remesa, String imagenenviar, String Err) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL("UPDATE  " + TABLE_CONFIRMACIONES_IMAGES
				+ " SET  "
				+ "enviado='NO', usuario=?  "
				+ " WHERE remesa =? and image =?",
				new Object[] { Err.toString().trim() + " " + sf.format(calendari.getTime()), remesa.toString().trim(), imagenenviar.toString().trim() });
		
		db.close(); // Closing database connection
	}


	// Marca la imagen como no enviada y registra el error
	public void actualizaErrActimagen(String Vin, String imagenenviar, String Err) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		// Setting enviado to 'NO' returns the photo to traerInspeccionesimagenes, so it is retried
		// in a later batch. This is also how a photo left in 'TR' by actInspeccionimagenenv
		// re-enters the queue.
		db.execSQL("UPDATE  " + TABLE_INSPECCION_IMAGES
				+ " SET  "
				+ "enviado='NO', mensajeerror=?  "
				+ " WHERE Vin =? and image =?",
				new Object[] { Err.toString().trim() + " " + sf.format(calendari.getTime()), Vin.toString().trim(), imagenenviar.toString().trim() });


		db.close(); // Closing database connection
	}

	// Actualiza los campos de enviado y fecha enviado col error
	public void actualizaErrActinspeccion2(String idserial, String Err) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		Log.d("Actualizar envio click","UPDATE  " + TABLE_INSPECCION
				+ " SET  "
				+ " enviado='NO', mensajeerror='" + Err.toString().trim() + " "
				+ sf.format(calendari.getTime()) +
				"'   WHERE  id = " + idserial.toString());
		
		// The id is spliced in unquoted, so idserial must be numeric text such as "42", while the
		// error text is bound. enviado 'NO' makes the inspection reappear in traerInspecciones
		// tipo 1.
		db.execSQL("UPDATE  " + TABLE_INSPECCION
				+ " SET  "
				+ " enviado='NO', mensajeerror=?   WHERE  id = " + idserial.toString(),
				new Object[] { Err.toString().trim() + " " + sf.format(calendari.getTime()) });
		
		
		db.close(); // Closing database connection
		}

	/**
	 * date('now','-2 days') yields only a date, 'YYYY-MM-DD', and tiempo is compared to it as
	 * text. A tiempo on the cutoff day, e.g. 'YYYY-MM-DD 08:00:00', sorts after the bare date and
	 * is kept. So when today is day 10, only rows stamped before day 8 at 00:00 UTC are deleted,
	 * whatever their enviado. getReadableDatabase normally returns the writable connection, which
	 * lets the DELETE run.
	 */
	public boolean resetImagenes() {
		SQLiteDatabase db = this.getReadableDatabase();
		String SELECTQuery = "DELETE FROM inspeccion_images where tiempo < date('now','-2 days') ";
		db.execSQL(SELECTQuery);
		db.close();
		return true;
	}

	/**
	 * Puts one remesa back into the sending queues of four tables, stamping each with 'Reset
	 * Envio' and the same minute. The header gets enviado '' so traerRemesasporConfirmar tipo 2
	 * retries it. The photo batch and its photos get 'NO'. Inspections get 'CF' so
	 * traerInspecciones tipo 3 picks them up. Photos and inspections are matched by idvin because
	 * that column holds the remesa. true comes back only after all four statements run, since
	 * execSQL throws on an SQL error.
	 */
	public boolean resetRemesa(String remesa) {
		SQLiteDatabase db = this.getReadableDatabase();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		db.execSQL("UPDATE  "
				+ TABLE_CONFIRMACIONES
				+ " SET  "
				+ " enviado='', mensajeerror='Reset Envio "
				+ sf.format(calendari.getTime()) + "'  "
				+ " WHERE remesa ='" + remesa.toString().trim()
				+ "'  ");

		db.execSQL("UPDATE  "
				+ TABLE_INSPECCION_IMAGES_REMESA
				+ " SET  "
				+ " enviado='NO', mensajeerror='Reset Envio "
				+ sf.format(calendari.getTime()) + "'  "
				+ " WHERE remesa ='" + remesa.toString().trim()
				+ "'  ");

		db.execSQL("UPDATE  "
				+ TABLE_INSPECCION_IMAGES
				+ " SET  "
				+ " enviado='NO', mensajeerror='Reset Envio "
				+ sf.format(calendari.getTime()) + "'  "
				+ " WHERE idvin ='" + remesa.toString().trim()
				+ "'  ");

		db.execSQL("UPDATE  "
				+ TABLE_INSPECCION
				+ " SET  "
				+ " enviado='CF', mensajeerror='Reset Envio "
				+ sf.format(calendari.getTime()) + "'  "
				+ " WHERE idvin ='" + remesa.toString().trim()
				+ "'");

		db.close();
		return true;
	}

	// Registra el envio correcto en el mensaje de la inspeccion
	public void actualizaActinspeccion2(String idserial) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		// Writes only the success message and leaves enviado as it is. actInspeccion2 is the
		// variant that also sets 'SI'.
		db.execSQL("UPDATE  " + TABLE_INSPECCION
		+ " SET  "
		+ " mensajeerror='Envio Efectuado OK "
		+ sf.format(calendari.getTime())
		+ "'   WHERE  id = "
		+ idserial.toString());
		db.close(); // Closing database connection
	}	
	
	// Actualiza los campos de enviado y fecha enviado
	public void envioConfirmacionTravesa2(String remesa) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		// enviado 'SI' takes the header out of traerRemesasporConfirmar tipo 2. The next statement
		// stamps the success message separately for the same trimmed remesa.
		db.execSQL("UPDATE  " + TABLE_CONFIRMACIONES
				+ " SET  " + "enviado='SI'  WHERE remesa ='" + remesa.toString().trim() + "'  ");

		db.execSQL("UPDATE  " + TABLE_CONFIRMACIONES
				+ " SET  "
				+ "mensajeerror='Envio Efectuado OK "
				+ sf.format(calendari.getTime())
				+ "'    WHERE remesa ='" + remesa.toString().trim()
				+ "'  ");

		
		Log.d("Actualizar envio click", "UPDATE  " + TABLE_CONFIRMACIONES
				+ " SET  "
				+ "mensajeerror='Envio Efectuado OK "
				+ sf.format(calendari.getTime()) + "' , enviado='SI'  WHERE remesa ='"
				+ remesa.toString().trim() + "'  ");
		
		db.close(); // Closing database connection

		
		}

	// Actualiza los campos de enviado y fecha enviado
	public void actLog(int id) {

		Log.d("click insertar log", "UPDATE  " + TABLE_LOG
				+ " SET  " + "enviado='SI'" + "  WHERE id =" + id+ "   ");

		SQLiteDatabase db = this.getWritableDatabase();
		// id is the numeric key read from a traerLog row. Marking it 'SI' removes it from the next
		// traerLog result.
		db.execSQL("UPDATE " + TABLE_LOG
				+ " SET  " + "enviado='SI'" + "  WHERE id =" + id+ "   ");


		db.close(); // Closing database connection
	}

	// Actualiza los campos de enviado y fecha enviado
	public void actInspeccion(String Vin,String RecibidoDe,String RecibidoEn,String v_descripcion,String v_gravedad,String v_impacto,String observaciones,String usuario) {
		SQLiteDatabase db = this.getWritableDatabase();

		// The match needs Vin, RecibidoDe, RecibidoEn and v_descripcion to be equal all at once,
		// so every inspection sharing those four values is marked. The remaining parameters do not
		// take part in the WHERE clause.
		db.execSQL("UPDATE  " + TABLE_INSPECCION
				+ " SET  "
				+ "enviado='SI'  WHERE Vin ='" + Vin.toString().trim() +
				"' and RecibidoDe='" + RecibidoDe.toString().trim() +
				"' and RecibidoEn  ='" + RecibidoEn.toString().trim() +
				"' and v_descripcion='" + v_descripcion.toString().trim() +
				"'  ");


		Log.d("Actualizar envio", "UPDATE  " + TABLE_INSPECCION
				+ " SET  "
				+ "enviado='SI'  WHERE Vin ='" + Vin.toString().trim() + "' and RecibidoDe='"
				+ RecibidoDe.toString().trim() +"' and RecibidoEn  ='" + RecibidoEn.toString().trim()
				+"' and v_descripcion='"+v_descripcion.toString().trim()+"'  ");

		

		db.close(); // Closing database connection
	}



	// Actualiza los campos de enviado y fecha enviado
	public void actenvioremesa(String remesa) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		// One statement sets both the sent flag and the success message, so
		// traerInspeccionesnroimagenesremesa stops listing the batch.
		db.execSQL("UPDATE  " + TABLE_INSPECCION_IMAGES_REMESA
				+ " SET  "	+ "enviado='SI' ,  mensajeerror='Envio Efectuado OK "
				+ sf.format(calendari.getTime())+"'" + "  WHERE remesa ='" + remesa.toString().trim() + "'  ");
		db.close(); // Closing database connection
	}

	// Actualiza los campos de enviado y fecha enviado
	public void actInspeccion2(String idserial) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		// Both statements target the same numeric id. enviado 'SI' removes the inspection from
		// traerInspecciones tipo 1, and the message shows up in the visor queries.
		db.execSQL("UPDATE  " + TABLE_INSPECCION
				+ " SET  " + "enviado='SI'  WHERE  id = " + idserial.toString());

		db.execSQL("UPDATE  " + TABLE_INSPECCION
				+ " SET  "
				+ "mensajeerror='Envio Efectuado OK "
				+ sf.format(calendari.getTime())
				+ "'   WHERE  id = "
				+ idserial.toString());
		
		
		Log.d("Actualizar envio","UPDATE  " + TABLE_INSPECCION
				+ " SET  " + "enviado='SI'  WHERE  id = " + idserial.toString());

		db.close(); // Closing database connection
		}
	
	// Registra la observacion del conductor en la inspeccion y en el detalle de la remesa
		public void actInspeccioncondcutor(String Vin, String observacionconductor) {
			SQLiteDatabase db = this.getWritableDatabase();

			// The same text is matched exactly against inspeccion.Vin but case-insensitively
			// against confirmaciones_detalle.remision, with upper on both sides.
			db.execSQL("UPDATE  " + TABLE_INSPECCION
					+ " SET  "
					+ "observacionconductor=?  WHERE Vin =?",
					new Object[] { observacionconductor, Vin.toString().trim() });
			
				// The detail line goes back to enviado 'NO', so the changed driver observation is
				// picked up and sent again.
				db.execSQL("UPDATE  " + TABLE_CONFIRMACIONES_DETALLE
						+ " SET  "
						+ "enviado='NO', observacionconductor=?  WHERE upper(remision) = upper(?)",
						new Object[] { observacionconductor, Vin.toString().toUpperCase().trim() });
				Log.d("Actualizar envio conductor click",
						"UPDATE  "
								+ TABLE_CONFIRMACIONES_DETALLE
								+ " SET  "
								+ "enviado='NO', observacionconductor='" + observacionconductor
								+ "'  WHERE upper(remision) = upper('" + Vin.toString().toUpperCase().trim() + "')  ");

			db.close(); // Closing database connection
		}


	// Marca la remesa como confirmada con sus datos de recepcion
	public void actConfirmacion(String Remesa, String Novedad, String cedula, String nombre, String cantidad) {

		// This method and addInspeccion stamp with slashes (yyyy/MM/dd HH:mm), while the status
		// messages elsewhere use dashes. The same text lands in both fechahoraconfirmado columns.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Calendar calendari = Calendar.getInstance();

		SQLiteDatabase db = this.getWritableDatabase();

		// confirmado 'SI' protects the header from limpiarRemesasConfirmacion and puts it into
		// traerRemesasporConfirmar tipo 1 and 2. enviado is left alone, so a header still holding
		// '' from addRemesasporconfirmar becomes pending for the send that tipo 2 drives. All
		// values are bound and trimmed, so none may be null.
		db.execSQL("UPDATE  " + TABLE_CONFIRMACIONES
				+ " SET  " + "confirmado='SI', fechahoraconfirmado=?,  novedad=? ,  cedula=? ,  nombre=?,  cantidad =? WHERE remesa =?",
				new Object[] { sf.format(calendari.getTime()), Novedad.toString().trim(), cedula.toString().trim(),
						nombre.toString().trim(), cantidad.toString().trim(), Remesa.toString().trim() });

		// Confirms every detail line of the remesa, which also protects them from
		// limpiarRemesasConfirmaciondetalle.
		db.execSQL("UPDATE  " + TABLE_CONFIRMACIONES_DETALLE
				+ " SET  " + "confirmado='SI', fechahoraconfirmado='"+sf.format(calendari.getTime())+"'  WHERE remesa ='"
				+ Remesa.toString().trim() + "' ");

		

		// Inspections whose idvin is this remesa move to 'CF', the state traerInspecciones tipo 3
		// selects for the confirmed-remesa upload.
		db.execSQL("UPDATE  " + TABLE_INSPECCION
				+ " SET  "
				+ "enviado='CF'  WHERE idvin ='"+ Remesa.toString().trim() + "' ");


		Log.d("Clickactuali", "UPDATE  " + TABLE_CONFIRMACIONES
				+ " SET  " + "confirmado='SI', fechahoraconfirmado='"+sf.format(calendari.getTime())+"',  novedad='" + Novedad.toString().trim() + "' WHERE remesa ='"
				+ Remesa.toString().trim() + "' ");

		Log.d("Clickactuali", "UPDATE  " + TABLE_INSPECCION
				+ " SET  "
				+ "enviado='CF'  WHERE idvin ='"+ Remesa.toString().trim() + "' ");

		Log.d("Clickactuali", "UPDATE  " + TABLE_CONFIRMACIONES_DETALLE
				+ " SET  " + "confirmado='SI', fechahoraconfirmado='"+sf.format(calendari.getTime())+"'  WHERE remesa ='"
				+ Remesa.toString().trim() + "' ");
		
		db.close(); // Closing database connection
	}
	
	// Marca la firma del destinatario de la remesa
	public void actFirma(String Remesa) {
		SQLiteDatabase db = this.getWritableDatabase();

		// textofirma starts as 'NO' in addRemesasporconfirmar. 'SI' records that the recipient's
		// signature was captured, and traerRemesasporConfirmar_layout returns it to the screen.
		db.execSQL("UPDATE  "
				+ TABLE_CONFIRMACIONES
				+ " SET  " + "textofirma='SI'  WHERE remesa ='" + Remesa.toString().trim() + "' ");

		Log.d("actualizacion firma CLICK DEALER ", "UPDATE  "
				+ TABLE_CONFIRMACIONES
				+ " SET  " + "textofirma='SI'  WHERE remesa ='" + Remesa.toString().trim() + "' ");

		

		db.close(); // Closing database connection
		}
	
	// Marca la firma del conductor de la remesa
	public void actFirmaConductor(String Remesa) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Same pattern for the driver: textofirmaconductor goes from its initial 'NO' to 'SI'.
		db.execSQL("UPDATE  "
				+ TABLE_CONFIRMACIONES
				+ " SET  " + "textofirmaconductor='SI'  WHERE remesa ='" + Remesa.toString().trim() + "' ");

		Log.d("actualizacion firma CLICK CONDUCTOR", "UPDATE  "
				+ TABLE_CONFIRMACIONES
				+ " SET  " + "textofirmaconductor='SI'  WHERE remesa ='" + Remesa.toString().trim() + "' ");

		

		db.close(); // Closing database connection
		}
	
	// Actualiza los campos de enviado y fecha enviado
		public void actInspeccionimagenCONF(String remesa, String imagenenviar) {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar calendari = Calendar.getInstance();
			SQLiteDatabase db = this.getWritableDatabase();
			// The success text goes into usuario because confirmation photos keep their status
			// there. enviado 'SI' removes the photo from traerRemesasimagenes.
			db.execSQL("UPDATE  " + TABLE_CONFIRMACIONES_IMAGES
					+ " SET  " + "enviado='SI',  usuario='Envio Efectuado OK "+sf.format(calendari.getTime())+ "'  WHERE remesa ='"
					+ remesa.toString().trim() + "' and image ='" + imagenenviar.toString().trim() + "'  ");

			db.close(); // Closing database connection
			}


	// Actualiza los campos de enviado y fecha enviado
	public void actInspeccionimagenerr(String Vin, String imagenenviar) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		// Keeps the photo pending with enviado 'NO' and records an 'Envio Error' message stamped
		// to the minute.
		db.execSQL("UPDATE  " + TABLE_INSPECCION_IMAGES
				+ " SET  "
				+ "enviado='NO',  mensajeerror='Envio Error "+sf.format(calendari.getTime())+ "'  WHERE Vin ='"
				+ Vin.toString().trim() + "' and image ='" + imagenenviar.toString().trim() + "'  ");

		db.close(); // Closing database connection
	}


	// Actualiza los campos de enviado y fecha enviado
	public void actInspeccionimagen(String Vin, String imagenenviar) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		// The stored image is upper-cased, but the argument is only trimmed. A row therefore
		// matches only when imagenenviar has no lower-case letters: stored "/a.jpg" matches
		// "/A.JPG" but not "/a.jpg".
		db.execSQL("UPDATE  " + TABLE_INSPECCION_IMAGES
					+ " SET  "
					+ "enviado='SI',  mensajeerror='Envio Efectuado OK "+sf.format(calendari.getTime())+ "'  WHERE Vin ='"
					+ Vin.toString().trim() + "' and upper(image) ='" + imagenenviar.toString().trim() + "'  ");

		
		Log.d("click update imagen","UPDATE  " + TABLE_INSPECCION_IMAGES
				+ " SET  "
				+ "enviado='SI',  mensajeerror='Envio Efectuado OK "+sf.format(calendari.getTime())+ "'  WHERE Vin ='"
				+ Vin.toString().trim() + "' and upper(image) ='" + imagenenviar.toString().trim() + "'  ");
		
		db.close(); // Closing database connection
	}


	// Actualiza los campos de enviado y fecha enviado
	public void actCertificacion(String Vin, String idcertificacion) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		// Marks the trace certification for this vehicle and certification id as sent, which
		// removes it from traerCertificacionesTrazabilidad.
		db.execSQL("UPDATE  " + TABLE_CERTIFICACION
				+ " SET  "
				+ "enviado='SI'  WHERE vin ='" + Vin.toString().trim() +
				"' and idcertificacion ='" + idcertificacion.toString().trim() +
				"'");

		db.close(); // Closing database connection
	}

	// Actualiza los campos de enviado y fecha enviado
	public void actInspeccionimagennro(String Vin, String nroimagenes) {

		SQLiteDatabase db = this.getWritableDatabase();

		// The count is compared as text, so nroimagenes must equal exactly the value stored by
		// addnroimagenes. Matching rows leave traerInspeccionesnroimagenes.
		db.execSQL("UPDATE  " + TABLE_INSPECCIONNROIMAGENES
				+ " SET  "
				+ "enviado='SI'  WHERE Vin ='" + Vin.toString().trim() +
				"' and nroimagenes ='" + nroimagenes.toString().trim() +
				"'  ");

		db.close(); // Closing database connection
	}

	// Actualiza los campos de enviado y fecha enviado
	public void actRemesaimagen(String remesa, String imagenenviar) {

		SQLiteDatabase db = this.getWritableDatabase();

		// Sets the confirmation photo to 'SI' by remesa and exact path. Unlike
		// actInspeccionimagenCONF, it leaves the usuario status text unchanged.
		db.execSQL("UPDATE  " + TABLE_CONFIRMACIONES_IMAGES
				+ " SET  "
				+ "enviado='SI'  WHERE remesa ='" + remesa.toString().trim()
				+ "' and image ='" + imagenenviar.toString().trim() + "'  ");

		Log.d("click envio imagen ", "UPDATE  " + TABLE_INSPECCION_IMAGES
				+ " SET  " + "enviado='SI'  WHERE Vin ='"
				+ remesa.toString().trim() + "' and image ='"
				+ imagenenviar.toString().trim() + "'  ");


		db.close(); // Closing database connection
	}


	/**
	 * Appends one pending log entry. The message gets a space and a yyyy-MM-dd HH:mm stamp
	 * appended, so "Login" becomes "Login " plus the minute. enviado 'NO' makes traerLog return
	 * the entry until actLog marks it.
	 */
	public void addlog(String log, String usuario, String vin) {
		// Recuperar fecha y hora y segundos
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("log", log + " "
				+ sf.format(calendari.getTime()));
		values.put("usuario", usuario);
		values.put("vin", vin);
		values.put("enviado", "NO");
		db.insert(TABLE_LOG, null, values);
		Log.d("click log", log + usuario + vin);
		db.close(); // Closing database connection
	}

	// addCertificacion
	public void addCertificacion(String idcertificacion, String Vin, String fila, String posicion, String usuario) {
		// Recuperar fecha y hora y segundos
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// fecha keeps the scan time to the minute. enviado 'NO' lets
		// traerCertificacionesTrazabilidad return the row until actCertificacion marks it.
		values.put("fecha", sf.format(calendari.getTime()).toString());
		values.put("usuario", usuario);
		values.put("vin", Vin);
		values.put("idcertificacion", idcertificacion);
		values.put("fila", fila);
		values.put("posicion", posicion);
		values.put("enviado", "NO");

		db.insert(TABLE_CERTIFICACION, null, values);
		Log.d("click ins cert", idcertificacion + Vin + fila);
		db.close(); // Closing database connection
	}

	// Inserta la inspeccion de un vin y actualiza su estado en la remesa
	public void addInspeccion(
			String dano,
			String Vin,
			String idVin,
			String RecibidoDe,
			String RecibidoEn,
			String v_descripcion,
			String v_gravedad,
			String v_impacto,
			String observaciones,
			String usuario, //10
			String sinmanual,
			String sinllaves,
			String sincontrol,
			String sucio,
			String sinmanualgarantia,
			String medida,
			String combustible,
			String kms,
	String empa,
	String c3,
		String zonas,
		String origen,
		String responsable,
		String voltaje,
		String cca,
		String aplicadev,
		String proteccion

) {
		// Inserts the inspection first, then rewrites the matching detail line's statusvin on the
		// same connection. The detail update changes zero rows when no line of that remesa lists
		// this vehicle. mensajeerror starts as "Pendiente de sincronizacion", and the visor
		// queries show it until a send result replaces it.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The key "vin" reaches the declared Vin column because SQLite column names are
		// case-insensitive.
		values.put("vin", Vin);
		values.put("idvin", idVin);
		values.put("dano", dano);
		values.put("RecibidoDe", RecibidoDe);
		values.put("RecibidoEn", RecibidoEn);
		values.put("v_descripcion", v_descripcion);
		values.put("v_gravedad", v_gravedad);
		values.put("v_impacto", v_impacto);
		values.put("enviado", "NO");
		values.put("observaciones", observaciones);
		values.put("observacionconductor", "");
		values.put("usuario", usuario);
		values.put("sinmanual", sinmanual);
		values.put("sinllaves", sinllaves);
		values.put("sincontrol", sincontrol);
		values.put("sucio", sucio);
		values.put("medida", medida);
		values.put("combustible", combustible);
		values.put("kms", kms);
		values.put("empa", empa);
		values.put("c3", c3);
		values.put("zonas", zonas);
		values.put("origen", origen);
		values.put("responsable", responsable);
		values.put("sinmanualgarantia", sinmanualgarantia);
		values.put("voltaje", voltaje);
		values.put("cca", cca);
		values.put("devolucion", aplicadev);
		values.put("proteccion", proteccion);
		values.put("mensajeerror", "Pendiente de sincronizacion");
		values.put("fechaerror", "");

		db.insert(TABLE_INSPECCION, null, values);

		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Calendar calendari = Calendar.getInstance();

		//Actualizar el estado del vin en la remesa o enviarlo al cliente
		if (dano.toString().trim().equals("SI")){
		// dano must not be null because it is trimmed before the comparison. When it equals "SI",
		// statusvin becomes gravedad + " en " + descripcion, so "Leve" and "Puerta" give "Leve en
		// Puerta". The line goes back to enviado 'NO' so the new status is sent. The vehicle is
		// matched to remision case-insensitively within the remesa held in idVin.
		db.execSQL("UPDATE  " + TABLE_CONFIRMACIONES_DETALLE
				+ " SET  " +
				"enviado='NO', " +
				"statusvin='" + v_gravedad+
				" en "+v_descripcion +
				"'  "
				+ "WHERE remesa ='" + idVin.toString().trim()
				+"' and upper(remision) = upper('"+Vin.toString().trim()+"')  ");
		}else{
			// Any other dano value, including "si" or an empty string, records "Recepcionado sin
			// hallazgos  -  " followed by the slash-format stamp.
			db.execSQL("UPDATE  " + TABLE_CONFIRMACIONES_DETALLE
					+ " SET  " +
					"enviado='NO', " +
					"statusvin='Recepcionado sin hallazgos" +
					"  -  "+sf.format(calendari.getTime()) +
					"'  "
					+ "WHERE remesa ='" + idVin.toString().trim()
					+"' and upper(remision) = upper('"+Vin.toString().trim()+"')  ");

		}




		db.close(); // Closing database connection


		Log.d("valor dano2", dano.toString().trim());
		Log.d("string Insert",
				Vin +
						idVin +
						RecibidoDe +
						RecibidoEn +
						v_descripcion +
						v_gravedad +
						v_impacto + usuario +
						sinmanual +
						sinllaves +
						sincontrol +
						sucio +
						medida +
						combustible +
						empa +
						zonas);

	}

	// FUNCION PARA INSERTAR LOS ITEMS A CERTIFICAR
	public void additemCertifica(String idcertificacion, String Vin, String posicion, String sector) {
		// idcertificacion is stored as cod, which links the item to its certificacionvehiculos
		// header. There is no duplicate check, so scanning the same vehicle twice yields two rows.
		// enviado 'NO' queues the item for traerCertificacionesporenviar.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("vin", Vin);
		values.put("cod", idcertificacion);
		values.put("sector", sector);
		values.put("posicion", posicion);
		values.put("enviado", "NO");
		db.insert(TABLE_CERTIFICACION_INVENTARIO_DETALLADO, null, values);
		db.close(); // Closing database connection
	}

	// FUNCION PARA INSERTAR LOS ITEMS A PRECARGAR
	public void additemPrecargue(String idcertificacion, String Vin, String posicion, String sector) {
		// Mirror of additemCertifica for the preload tables. actualizar_envioPrecargue later
		// overwrites enviado by cod and vin.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("vin", Vin);
		values.put("cod", idcertificacion);
		values.put("sector", sector);
		values.put("posicion", posicion);
		values.put("enviado", "NO");
		db.insert(TABLE_PRECARGUE_DETALLADO, null, values);
		db.close(); // Closing database connection
	}

	// FUNCION PARA INSERTAR POR VIN CANTIDAD DE IMAGENES
	public void addnroimagenes(String Vin, String nroimagenes, String idvin) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Before the count is recorded, the header and all its detail lines move to confirmado
		// 'PR'. That keeps them out of the 'NO'-only deletes and lists them in
		// traerremesaexistentes and traerRemesasporConfirmar tipo 0. A header already at 'SI' is
		// set to 'PR' as well.
		db.execSQL("UPDATE  " + TABLE_CONFIRMACIONES + " SET  " + "confirmado='PR'  WHERE remesa ='" + idvin.toString().trim() + "' ");
		db.execSQL("UPDATE  " + TABLE_CONFIRMACIONES_DETALLE + " SET  " + "confirmado='PR'   WHERE remesa ='" +idvin.toString().trim()+ "' ");
		ContentValues values = new ContentValues();
		values.put("vin", Vin);
		values.put("nroimagenes", nroimagenes);
		values.put("enviado", "NO");
		values.put("idvin", idvin);
		// The count is stored as text with enviado 'NO', and traerInspeccionesnroimagenes returns
		// it with vin and idvin.
		db.insert(TABLE_INSPECCIONNROIMAGENES, null, values);
		db.close(); // Closing database connection
		Log.d("grabacion nro fotos", "Vin: " + Vin.trim() + " - Nro Imagenes :" + nroimagenes.trim());
	}

	// FUNCION PARA INSERTAR UN VIN EN LA TABLA CARGA INICIAL
	public void addcargainv(String vin, String modelo, String patioprod, String idvin) {
		// existeVin opens and closes its own connection and counts exact matches on the trimmed
		// vin. A vehicle already in the initial inventory is skipped with only a log line, so the
		// table holds one row per vin when loaded through this method.
		if (existeVin(vin) > 0) {
			Log.d("Existe Vin" + vin, "Si");

		} else {
			Log.d("No Existe Vin" + vin, "NO");
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("vin", vin.trim());
			values.put("modelo", modelo.trim());
			values.put("patioprod", patioprod.trim());
			values.put("idvin", idvin.trim());
			values.put("enviado", "NO");
			db.insert(TABLE_INVENTARIOINICIAL, null, values);
			db.close(); // Closing database connection

		}
	}

	// FUNCION PARA INSERTAR DATOS EN LA TABLA REMESAS POR
	// CONFIRMAR
	public void addRemesasporconfirmar(String remesa, String origen, String division, String cliente, 
			String punto_factura, String remitente, String destino, String destinatario, 
			String direccion_destino, String telefono_destino, String placa, String observacion, String fecha, String claveconductor
		) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		// Every argument is trimmed, so none may be null.
		values.put("remesa", remesa.trim());
		values.put("origen", origen.trim());
		values.put("division", division.trim());
		values.put("cliente", cliente.trim());
		values.put("punto_factura", punto_factura.trim());
		values.put("remitente", remitente.trim());
		values.put("destino", destino.trim());
		values.put("destinatario", destinatario.trim());
		values.put("direccion_destino", direccion_destino.trim());
		values.put("telefono_destino", telefono_destino.trim());
		values.put("placa", placa.trim());
		values.put("observacion", observacion.trim());
		values.put("claveconductor", claveconductor.trim());
		// The incoming fecha carries a "#FINENCABEZADO#" marker. It is replaced by a space and the
		// result trimmed, so text ending in the marker loses it completely.
		values.put("fecha", fecha.replace("#FINENCABEZADO#", " ").trim());


		// Initial state: unconfirmed, both signatures 'NO', enviado '' (turned into a pending send
		// once actConfirmacion sets confirmado 'SI'), cantidad "0", and a pending-sync message for
		// the visor.
		values.put("confirmado", "NO");
		values.put("textofirma", "NO");
		values.put("textofirmaconductor", "NO");
		values.put("fechaentrega", "");
		values.put("horaentrega", "");
		values.put("codigoconformidad", "");
		values.put("enviado", "");
		values.put("fechaenviado", "");
		values.put("observaciones", "");
		values.put("usuario", "");
		values.put("mensajeerror", "Pendiente de Sincronizacion");
		values.put("fechahoraconfirmado", "");
		values.put("novedad","");
		values.put("cantidad", "0");

		Log.d("Remesa click", remesa.trim() + " - destinatario :"
				+ destinatario.trim());

		db.insert(TABLE_CONFIRMACIONES, null, values);		
		db.close(); // Closing database connection
	}

	// FUNCION PARA INSERTAR DATOS EN LA TABLA REMESAS POR
	// CONFIRMAR CODIGO_DETALLE
	public void addRemesasporconfirmar_detalle(
			String remesa,
			String cantidad,
			String clase,
			String peso,
			String descripcion,
			String remision
		) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Each line starts as "Sin Recepcionar" until addInspeccion records the vehicle's outcome
		// in statusvin.
		String no = "Sin Recepcionar";

		ContentValues values = new ContentValues();

		values.put("remesa", remesa.trim());
		values.put("cantidad", cantidad.trim());
		values.put("clase", clase.trim());
		values.put("peso", peso.trim());
		values.put("descripcion", descripcion.trim()); 
		values.put("remision", remision.trim());		
		values.put("statusvin", no.toString().trim());
		values.put("confirmado", "NO");
		// A single space seeds the driver observation. enviado is not set here, so it stays NULL
		// until an update writes 'NO'.
		values.put("observacionconductor", " ");

		db.insert(TABLE_CONFIRMACIONES_DETALLE, null, values);

		db.close(); // Closing database connection

		Log.d("remesa_detalle", ":"+remesa.trim() + " - descripcion :" + descripcion.trim());
		}

	// ADICIONAR USUARIO AL APP
	public void addUsuarios(String us, String pass, String tipo,
			String bodega, String codtienda, String nombre, String bodegas,
			String modulos,
			String ruta,String rutaapi, String rutaftp) {

		SQLiteDatabase db = this.getWritableDatabase();

		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar calendari = Calendar.getInstance();

		ContentValues values = new ContentValues();

		// Appends a login row without checking for an existing user. existeUsuario later matches
		// ex_user case-insensitively and ex_passw exactly against these trimmed values. Every
		// String argument that is stored must be non-null because of the trim.
		values.put("ex_user", us.trim());
		values.put("ex_passw", pass.trim());
		values.put("ex_modulos", modulos.trim());
		values.put("ex_nombre", nombre.trim());
		values.put("ex_bodega", bodega.trim());
		values.put("ex_codtienda", codtienda.trim());
		values.put("ex_bodegas", bodegas.trim());
		// The stamp is the 14-digit yyyyMMddHHmmss form described at KEY_CREATED_AT.
		values.put("ex_fecela", sf.format(calendari.getTime()));

		// Inserting Row
		db.insert(TABLE_LOGIN, null, values);
		db.close(); // Closing database connection

		Log.d("ins","ok:" + us.trim()+"-Bodegas:"+bodegas.trim());
				
		
		}
		
		/**
		 * Each call appends one yard with no uniqueness check. A repeated load duplicates the
		 * labels in getAllLabels unless limpiarUsuarios clears the table first.
		 */
		public void addPatios(
				String cod, 
				String patio) {

			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put("cod", cod.trim());
			values.put("des", patio.trim());
			
			// Inserting Row
			db.insert(TABLE_PATIOS, null, values);
			db.close(); // Closing database connection
					
			
			}
	
	// ADICIONAR vehiculos en taller a la bd
	public void addvehTaller(String plaveh, String kilometros, String conductor, String repmecanico, String consec, String diasentaller, String flota, String razoningreso) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		Log.d("click_plaveh", plaveh.trim());
		values.put("plaveh", plaveh.trim());

		Log.d("click_cabezote", "NA");
		// cabezote is always the literal "NA". flota must equal one of the exact fleet strings in
		// traervehiculosentaller, or the row never shows in those lists.
		values.put("cabezote", "NA");

		Log.d("click_kilometros", kilometros.trim());
		values.put("kilometros", kilometros.trim());

		Log.d("click_conductor", conductor.trim());
		values.put("conductor", conductor.trim());

		Log.d("click_repmecanico", repmecanico.trim());
		values.put("repmecanico", repmecanico.trim());

		Log.d("click_consec", consec.trim());
		values.put("consec", consec.trim());

		Log.d("click_diasentaller", diasentaller.trim());
		values.put("diasentaller", diasentaller.trim());

		Log.d("click_flota", flota.trim());
		values.put("flota", flota.trim());

		Log.d("click_razoningreso", razoningreso.trim());
		values.put("razoningreso", razoningreso.trim());

		db.insert(TABLE_VEHICULOS_ENTALLER, null, values);
		db.close(); // Closing database connection

		Log.d("insertar vehiculos en taller: "+plaveh.toString()+" : Empresa: "+flota.trim(), "ok");
	}

	// Codigo agregado para registrar todas las certificaciones del almacen
	public void addcertificacion(String id, String descripcion) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Stores the header code and description. enviado is not set, so it stays NULL for
		// certification headers.
		ContentValues values = new ContentValues();
		values.put("cod", id.trim());
		values.put("descripcion", descripcion.trim());		
		db.insert(TABLE_CERTIFICACION_INVENTARIO, null, values);
		db.close(); // Closing database connection
		Log.d("click insertar certificacion en almacen : "+id.toString()+" : Empresa: "+descripcion.trim(), "ok");
	}

	// Codigo agregado para registrar los precargues del almacen
	public void addprecargue(String id, String descripcion, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cod", id.trim());
		values.put("descripcion", descripcion.trim());
		// Here the trimmed status argument fills enviado, and traerprecargue returns it as the
		// third column.
		values.put("enviado", status.trim());
		db.insert(TABLE_PRECARGUE, null, values);
		db.close(); // Closing database connection
		Log.d("click insertar PRECARGUE en almacen : "+id.toString()+" : Empresa: "+descripcion.trim(), "ok");
	}

	// CODIGO AGREGADO PARA INSERTAR LA IMAGEN AL SISTEMA CON LA UBICACION
	public void addInspeccionImage(
		String Vin, 
		String Image, 
		String usuario, 
		String idvin, 
		String ubicacion
		) {
		// Inserting Row
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		// The image path is stored as given. Other methods treat it as a path that starts with "/"
		// under external storage and strip that character with substring(1).
		values.put("vin", Vin);
		values.put("image", Image);
		values.put("enviado", "NO");
		values.put("usuario", usuario);
		values.put("idvin", idvin);
		values.put("ubicacion", ubicacion);
		values.put("mensajeerror", "Pendiente de Sincronizacion");
		// fechaenviado holds the text "Sin Envio" rather than a date. The row's tiempo comes from
		// the column default and later drives resetImagenes.
		values.put("fechaenviado", "Sin Envio");
		values.put("fechaerror", "");
		db.insert(TABLE_INSPECCION_IMAGES, null, values);
		db.close(); // Closing database connection
				
		Log.d("infollego_imagen2 click ", Vin.toString()+"--"+idvin.toString());
				
	}

	// Registra la remesa de imagenes si aun no existe
	public void addInspeccionImageremesa(String remesa) {
		// Inserting Row
		SQLiteDatabase db = this.getWritableDatabase();

		// The lookup compares against the trimmed remesa, while the insert below stores the
		// argument as given.
		String SELECTQuery = "SELECT  remesa FROM "
				+ TABLE_INSPECCION_IMAGES_REMESA
				+ " where remesa ='" + remesa.toString().trim() + "'";
		
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		
		// The lookup and insert share one connection, so the batch row is added only when the
		// count is zero.
		if (cursor.getCount() <= 0) {			
			ContentValues values = new ContentValues();
			values.put("remesa", remesa);
			values.put("enviado", "NO");
			values.put("mensajeerror", "Pendiente de Sincronizacion");
			values.put("fechaerror", "");
			db.insert(TABLE_INSPECCION_IMAGES_REMESA, null, values);
		}
		cursor.close();
		db.close(); // Closing database connection		
		Log.d("infollego_imagenclick2", remesa.toString());			
	}

	// CODIGO AGREGADO PARA INSERTAR LA IMAGEN DE LA CONFIRMACION
	public void addConfirmacionImage(String Remesa, String Image, String usuario) {
		// Inserting Row
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("remesa", Remesa);
		values.put("image", Image);
		values.put("enviado", "NO");		
		// Seeds the usuario status column that the confirmation-photo update methods later
		// overwrite.
		values.put("usuario", "Pendiente de envio");
			
		db.insert(TABLE_CONFIRMACIONES_IMAGES, null, values);
		db.close(); // Closing database connection
	}

	// ELIMINA TODOS LOS VEHIUCLOS EN TALLER
	public boolean limpiarVehiculosenTaller(Context context) {
		// Empties the table before a fresh load. true is returned once the DELETE runs, because
		// execSQL throws on failure rather than returning a status.
		SQLiteDatabase db = this.getReadableDatabase();
		String SELECTQuery2 = "DELETE FROM "+TABLE_VEHICULOS_ENTALLER+" ";
		db.execSQL(SELECTQuery2);	
		db.close();
		return true;
	}
	
	// ELIMINA TODOS LA TABLA CERTIFICACIONES
	public boolean limpiarCertificaciones(Context context) {
		// Clears all certification headers before they are reloaded through addcertificacion.
		SQLiteDatabase db = this.getReadableDatabase();
		String SELECTQuery2 = "DELETE FROM "+TABLE_CERTIFICACION_INVENTARIO+" ";
		db.execSQL(SELECTQuery2);
		db.close();
		return true;
	}
	// ELIMINA TODOS LA TABLA PRECARGUE
	public boolean limpiarPrecargue(Context context) {
		// Clears all preload headers before they are reloaded through addprecargue.
		SQLiteDatabase db = this.getReadableDatabase();
		String SELECTQuery2 = "DELETE FROM "+TABLE_PRECARGUE+" ";
		db.execSQL(SELECTQuery2);
		db.close();
		return true;
	}
	

	// ELIMINA LAS REMESAS SIN CONFIRMAR
	public boolean limpiarRemesasConfirmacion() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Removes only headers still 'NO'; 'PR' and 'SI' headers stay. Detail lines are removed
		// separately by limpiarRemesasConfirmaciondetalle with the same filter.
		String SELECTQuery2 = "DELETE FROM "+TABLE_CONFIRMACIONES+" WHERE confirmado ='NO'  ";
		db.execSQL(SELECTQuery2);
		db.close();
		return true;
	}

	// ELIMINA EL DETALLE DE LAS REMESAS SIN CONFIRMAR
	public boolean limpiarRemesasConfirmaciondetalle() {

		// Detail lines whose confirmado is 'PR' or 'SI' survive, matching the headers kept by
		// limpiarRemesasConfirmacion.
		String SELECTQuery = "DELETE FROM "+TABLE_CONFIRMACIONES_DETALLE+" WHERE confirmado ='NO'  ";
		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL(SELECTQuery);	
		db.close();
		return true;
	}

	// ELIMINA LA TABLA USUARIO para el logeo
	public boolean limpiarUsuarios() {

		// Clears both the login table and the yard lookup, so a fresh user load also needs its
		// yards reloaded.
		String SELECTQuery = "DELETE FROM "+TABLE_LOGIN+"";
		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL(SELECTQuery);

		String SELECTQuery2 = "DELETE FROM "+TABLE_PATIOS+"";
		SQLiteDatabase db2 = this.getReadableDatabase();
		db2.execSQL(SELECTQuery2);

		db.close();
		db2.close();

		return true;
	}

	// Traer las remesas por confirmar en imagenes IDe la Remesa
	public Cursor traerRemesasporConfirmar_fotos(String remesa) {
		// Returns id, remesa and image for one remesa. The cursor already sits on its first row,
		// so with no photos it is past the end and callers must check getCount before reading.
		String SELECTQuery = "SELECT  id, remesa, image FROM " + TABLE_CONFIRMACIONES_IMAGES
				+ " WHERE remesa='" + remesa + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();
		db.close();
		db.close();
		return cursor;
	}

	// Traer las remesas por confirmar en extenso IDe la Remesa
	public Cursor traerRemesasporConfirmar_layout(String remesa) {
		// Callers read by position: id 0, Remesa 1, then origen through observacion at 2–12,
		// textofirma 13, confirmado 14, novedad 15, fechahoraconfirmado 16, fecha 17,
		// textofirmaconductor 18 and claveconductor 19.
		String SELECTQuery = "SELECT   id, Remesa "
				+"   ,  origen "
				+"   , division "				
				+"   , cliente "
				+"   , punto_factura "
				+"   , remitente "				
				+"   , destino "
				+"   , destinatario "									
				+"   ,direccion_destino "
				+"   , telefono_destino "
				+"   ,placa "
				+"   , observacion "
				+"   , textofirma "		
				+"   , confirmado "		
				+"    , novedad, fechahoraconfirmado "
				+"  , fecha ,textofirmaconductor "
				+"  , claveconductor     "
				+" FROM " + TABLE_CONFIRMACIONES
				+ " WHERE remesa='" + remesa + "'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();

		db.close();
		return cursor;
	}
	// Traer las remesas por confirmar en layout detalle IDe la Remesa
	public Cursor traerRemesasporConfirmar_layout_detalle(String remesa) {
		// SELECT * returns detail columns in table order: id, Remesa, cantidad, clase, peso,
		// descripcion, remision, statusvin and the rest.
		String SELECTQuery = "SELECT  * FROM " + TABLE_CONFIRMACIONES_DETALLE
				+ " WHERE remesa='" + remesa + "'";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();
		
		db.close();
		return cursor;
	}

	// Traer las remesas por confirmar en layout detalle IDe la Remesa
	public Cursor traerVinRemesasporConfirmar_layout_detalle(String remesa, String Vin) {

		// Returns one remesa's line for a single vehicle, upper-casing both remision and the
		// argument so the case of the scan does not matter.
		String SELECTQuery = "SELECT  * FROM " + TABLE_CONFIRMACIONES_DETALLE
				+ " WHERE remesa='" + remesa +  "' and upper(remision) = upper('"+Vin.toString().toUpperCase().trim()+"') ";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();
		
		db.close();
		return cursor;
	}

	// Traer las remesas registradas previamente;
	public String traerremesaexistentes(String placauser) {
		SQLiteDatabase db = this.getReadableDatabase();
		String remesasExistentes = "";

		// SELECT QUERY
		 String SELECTQuery = "SELECT  remesa FROM "+ TABLE_CONFIRMACIONES + " WHERE  confirmado = 'SI' or confirmado = 'PR'  ";
		// Collects remesas already started ('PR') or confirmed ('SI'). The placauser parameter
		// does not enter the query.
		Cursor cursor = db.rawQuery(SELECTQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {		
				
				try {
					// Each value is followed by a comma, so rows A and B give "A,B," and no rows
					// give "". A NULL remesa makes trim throw; the catch logs it and that row is
					// left out.
					remesasExistentes += cursor.getString(0).trim() + ",";
				} catch (Exception upe) {
					Log.d("EnvioDatops_8_error click", upe.getMessage());
				}					
				
			} while (cursor.moveToNext());
		}

		Log.d("Remesas Existente click",
				remesasExistentes);

		cursor.close();
		db.close();
		return remesasExistentes;
	}

	// Traer las remesas registradas previamente;
	public String traerremesaexistentes2(String placauser) {
		SQLiteDatabase db = this.getReadableDatabase();
		String remesasExistentes = "";

		// SELECT QUERY
				 String SELECTQuery = "SELECT  remesa FROM "
				+ TABLE_CONFIRMACIONES + " WHERE  confirmado = 'NO' ";
		
		// Same comma-joined form as traerremesaexistentes, but only for remesas still unconfirmed
		// ('NO').
		Cursor cursor = db.rawQuery(SELECTQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {			
		
				try {
					remesasExistentes += cursor.getString(0).trim() + ",";
				} catch (Exception upe) {
					Log.d("EnvioDatops_8_error click", upe.getMessage());
				}	
			} while (cursor.moveToNext());
		}

		Log.d("Remesas Existente click",
				remesasExistentes);

		cursor.close();
		db.close();
		return remesasExistentes;
	}

		
	// Traer las imagenes registradas previamente;
	public String traerremesaexistentesimagenes(String placauser) {
		SQLiteDatabase db = this.getReadableDatabase();

		String remesasExistentesimagenes = "";
		// SELECT QUERY
		String SELECTQuery = "SELECT  image FROM "
				+ TABLE_CONFIRMACIONES_IMAGES + " WHERE remesa ='"
				+ placauser + "'";
		
		// Here placauser is used as the remesa, and the result is that remesa's photo paths joined
		// with trailing commas.
		Cursor cursor = db.rawQuery(SELECTQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {						
				
				try {
					remesasExistentesimagenes += cursor.getString(0).trim() + ",";
				} catch (Exception upe) {
					Log.d("EnvioDatops_8_error", upe.getMessage());
				}					
			} while (cursor.moveToNext());
		}

		Log.d("archivos",remesasExistentesimagenes.trim());

		cursor.close();
		db.close();
		return remesasExistentesimagenes;
	}

	/**
	 * tipo must be 0, 1 or 2, each selecting one fleet by its exact flota text; no query is built
	 * for any other value. diasentaller is TEXT, so the CAST makes "9" sort before "10".
	 */
	public Cursor traervehiculosentaller(int tipo) {

		String SELECTQuery = null;

		if (tipo == 0) {
			SELECTQuery = "SELECT  * FROM "+TABLE_VEHICULOS_ENTALLER+"  WHERE flota ='TRAVESA SA.S.'  " +
					"order by CAST(diasentaller as integer) asc ";
		}
		if (tipo == 1) {

			SELECTQuery = "SELECT  * FROM "+TABLE_VEHICULOS_ENTALLER+"  WHERE flota ='PROVEEDOR Y SERCARGA S.A. - DISTRIBUCION'     " +
					"order by CAST(diasentaller as integer)  asc ";

		}
		if (tipo == 2) {

			SELECTQuery = "SELECT  * FROM "+TABLE_VEHICULOS_ENTALLER+"  WHERE flota ='PROVEEDOR Y SERCARGA S.A.'    " +
					"order by CAST(diasentaller as integer)  asc ";
		}

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();

		db.close();
		return cursor;
	}

	public Cursor traercertificaciones(int tipo) {

		// tipo does not affect the query. cod is ordered as text descending, so "9" sorts above
		// "10".
		String SELECTQuery = "SELECT  cod , descripcion FROM "+TABLE_CERTIFICACION_INVENTARIO+" order by cod desc   " ;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();

		db.close();
		return cursor;
	}

	public Cursor traerprecargue(int tipo) {

		// Same listing as traercertificaciones plus the enviado status that addprecargue stored.
		String SELECTQuery = "SELECT  cod , descripcion, enviado FROM "+TABLE_PRECARGUE+" order by cod desc   " ;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();

		db.close();
		return cursor;
	}

	public Cursor traervehiculosentaller_expreso() {
		// Same fleet as traervehiculosentaller tipo 1, but diasentaller is ordered as text here,
		// so "10" comes before "9".
		String SELECTQuery = "SELECT  * FROM "+TABLE_VEHICULOS_ENTALLER+" " +
				" WHERE flota ='PROVEEDOR Y SERCARGA S.A. - DISTRIBUCION' order by diasentaller asc  ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor2 = null ;
		// The finally block closes the connection even if rawQuery throws; in that case the
		// exception still propagates and nothing is returned.
		try {
			cursor2 = db.rawQuery(SELECTQuery, null);
			cursor2.moveToFirst();

		} finally {
			db.close();
		}
		return cursor2;
	}

	// Traer las inspecciones de los vines de una remesa para el visor
	public Cursor traervinconfirmacion_visor(String remesa) {
	
		Log.d("click traerremesaas", "entro");
		
		// idvin holds the remesa, so this lists every inspection of that remesa as id, vin,
		// mensajeerror, fechaerror, v_descripcion and v_gravedad.
		String SELECTQuery = "SELECT  id " +
				", vin " +
				", mensajeerror, fechaerror " +
				", v_descripcion " +
				", v_gravedad " +
				" FROM "
				+ TABLE_INSPECCION+" where idvin ='"+remesa.toString().trim()+"'";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);

		// getCount makes the cursor run its query and fill its window before the connection is
		// closed; the count itself is discarded.
		cursor.getCount();

		cursor.moveToFirst();

		db.close();

		Log.d("click consulta_traerremesaas", SELECTQuery);
		return cursor;
	}

	// Traer las inspecciones de un vin para el visor
	public Cursor traervininspeccion_visor(String vin) {

		Log.d("click traerremesaas", "entro");

		// Same column layout as traervinconfirmacion_visor, but filtered by the vehicle instead of
		// the remesa.
		String SELECTQuery = "SELECT  id " +
				", vin " +
				", mensajeerror, fechaerror " +
				", v_descripcion " +
				", v_gravedad " +
				" FROM "
				+ TABLE_INSPECCION+" where vin ='"+vin.toString().trim()+"'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);

		cursor.getCount();

		cursor.moveToFirst();

		db.close();

		Log.d("click consulta_traerremesaas", SELECTQuery);
		return cursor;
	}


	public Cursor traerremesaconfirmacion_visor(String remesa) {

		Log.d("click traerremesaas", "entro");

		// Returns the header's id, remesa, mensajeerror and fechaerror so the visor can show the
		// latest send result.
		String SELECTQuery = "SELECT  id " +
				", remesa" +
				", mensajeerror, fechaerror " +
				"  FROM "
				+ TABLE_CONFIRMACIONES+" where remesa ='"+remesa.toString().trim()+"'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);

		cursor.getCount();

		cursor.moveToFirst();

		db.close();

		Log.d("click consulta_traerremesaas", SELECTQuery);
		return cursor;
	}
	public Cursor traervinesremesas(String remesa) {

		Log.d("click traerremesaas", "entro");

		// Column positions: id 0, dano 1, Vin 2, idvin 3, RecibidoDe 4, RecibidoEn 5,
		// v_descripcion 6, v_gravedad 7, medida 8, combustible 9, kms 10, zonas 11.
		String SELECTQuery = "SELECT  id " +
				", dano" +
				", Vin " +
				", idvin" +
				", RecibidoDe " +
				"  , RecibidoEn " +
				"  , v_descripcion " +
				"  , v_gravedad " +
				"  , medida" +
				" , combustible" +
				", kms " +
				", zonas " +
				"  FROM "
				+ TABLE_INSPECCION+" where idvin ='"+remesa.toString().trim()+"'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		
		cursor.getCount();
		
		cursor.moveToFirst();

		db.close();

		 Log.d("click consulta_traerremesaas", SELECTQuery);
		return cursor;
	}

	// Traer los Log
	public Cursor traerLog() {
		// SELECT * follows the log table order: id, enviado, fechaenviado, log, vin, usuario.
		// Callers take id from column 0 to pass to actLog.
		String SELECTQuery = "SELECT  * " +
				" FROM " + TABLE_LOG+" " +
				"WHERE enviado ='NO'    ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);				
		cursor.getCount();		
		cursor.moveToFirst();
		
		db.close();

		return cursor;
	}

	// Traer las remesas  por Cargar
	public Cursor traerRemesasporCargar(int tipo, String placa) {

		String SELECTQuery = null;
		
		// tipo 0 lists unconfirmed headers and tipo 1 confirmed ones; no query is built for other
		// values, and placa does not enter the query.
		if (tipo == 0) {
			SELECTQuery = "SELECT  * FROM " + TABLE_CONFIRMACIONES
					+ "  WHERE confirmado='NO'    ";
		}
		if (tipo == 1) {
			SELECTQuery = "SELECT  * FROM " + TABLE_CONFIRMACIONES
					+ "  WHERE confirmado='SI'    ";
		}


		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);		
		
		cursor.getCount();
		
		cursor.moveToFirst();
		db.close();
		Log.d("consulta_traerremesaas click", SELECTQuery);
		return cursor;
	}
	
	
	
	
	// Traer las remesas
	public Cursor traerRemesasporConfirmar(int tipo, String placa) {
		 Log.d("traerremesaas", "entro");

		String SELECTQuery = null;

		// tipo 0 includes 'PR' headers, so remesas with photos started still show as pending
		// confirmation.
		if (tipo == 0) {
			SELECTQuery = "SELECT  * FROM " + TABLE_CONFIRMACIONES
					+ "  WHERE confirmado='NO' or   confirmado='PR' ";
		}
		if (tipo == 1) {
			SELECTQuery = "SELECT  * FROM " + TABLE_CONFIRMACIONES
					+ " WHERE confirmado='SI'  ";
		}
		if (tipo == 2) {
			// tipo 2 is the send queue: confirmed headers whose enviado is still the empty string.
			// Its columns are Remesa, novedad, cedula, nombre, fechahoraconfirmado and cantidad. A
			// NULL enviado does not equal '', so such a header is not listed.
			SELECTQuery = "SELECT  Remesa " +
					",   novedad " +
					", cedula " +
					", nombre " +
					", fechahoraconfirmado "+
					", cantidad "+
					"FROM " + TABLE_CONFIRMACIONES
					+ " WHERE confirmado='SI' and enviado =''    ";
		}

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.getCount();
		cursor.moveToFirst();

		db.close();

		 Log.d("consulta_traerremesaas", SELECTQuery);
		return cursor;

	}

	// Traer los items de certificacion por enviar
	public Cursor traerCertificacionesporenviar() {
		// Returns cod, vin, posicion and sector for every unsent certification item across all
		// headers.
		String SELECTQuery = "SELECT   cod, vin, posicion, sector  FROM " + TABLE_CERTIFICACION_INVENTARIO_DETALLADO
				+ " WHERE enviado='NO' ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	// Traer los items de certificacion de un codigo
	public Cursor traerCertificacionesporenviar_porcod(String idcod) {
		// Same columns, limited to one certification code whatever its enviado status.
		String SELECTQuery = "SELECT   cod, vin, posicion, sector  FROM " + TABLE_CERTIFICACION_INVENTARIO_DETALLADO
				+ " WHERE cod='"+idcod.toString().trim()+"' ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	// Traer los items de precargue de un codigo
	public Cursor traerPrecargueporenviar_porcod(String idcod) {
		// Preload counterpart of traerCertificacionesporenviar_porcod.
		String SELECTQuery = "SELECT   cod, vin, posicion, sector  FROM " + TABLE_PRECARGUE_DETALLADO
				+ " WHERE cod='"+idcod.toString().trim()+"' ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	// Traer los items certificados de un codigo
	public Cursor traerItemsCertificados(String cod) {
		// Adds the enviado column as position 4 so the screen can show which items were sent.
		String SELECTQuery = "SELECT   cod, vin, posicion, sector , enviado  FROM " + TABLE_CERTIFICACION_INVENTARIO_DETALLADO
				+ " WHERE cod ='" + cod.toString().trim() + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	// Traer los items precargados de un codigo
	public Cursor traerItemsPrecargados(String cod) {

		// Preload counterpart of traerItemsCertificados, with enviado at position 4.
		String SELECTQuery = "SELECT   cod, vin, posicion, sector , enviado  FROM " + TABLE_PRECARGUE_DETALLADO
				+ " WHERE cod ='" + cod.toString().trim() + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	// Traer los datos de la tablas Vin Inicial
	public Cursor traerVininicial(String vin) {

		// Returns vin, modelo, patioprod and idvin for an exact trimmed vin; addcargainv keeps at
		// most one such row.
		String SELECTQuery = "SELECT  vin, modelo, patioprod, idvin   " +
				" FROM " + TABLE_INVENTARIOINICIAL+" where vin ='"+vin.toString().trim()+"'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();

		db.close();
		return cursor;
	}

	// Traer todo el inventario inicial: vin, modelo, patioprod, encontrado
	public Cursor traerInventarioinicial() {
		// encontrado stays NULL until actInventarioinicial sets it to 'SI'.
		String SELECTQuery = "SELECT  vin, modelo, patioprod, encontrado FROM " + TABLE_INVENTARIOINICIAL + " order by id";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	// Marca un vin del inventario inicial como encontrado por el usuario
	public void actInventarioinicial(String vin, String usuario) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Values are bound, and every row with that vin is marked found together with the user who
		// found it.
		db.execSQL("UPDATE " + TABLE_INVENTARIOINICIAL + " SET encontrado='SI', usuario=? WHERE vin=?",
				new Object[] { usuario.trim(), vin.trim() });
		db.close(); // Closing database connection
	}

	// Renombra la foto y la deja pendiente para reenvio
	public void actInspeccionimagenreenvio(String Vin, String imagenenviar) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();

		SQLiteDatabase db = this.getWritableDatabase();

		// The stored path starts with "/", so substring(1) makes it relative to external storage.
		// Stored "/a.jpg" renames the file a.jpg to Xa.jpg in that folder.
		File sdcard = Environment.getExternalStorageDirectory();
			        //Get the text file
			File from = new File(sdcard,imagenenviar.substring(1));
			        //create a new file, specifying the path, and the filename
			        //which we want to save the file as.
			File to      = new File(sdcard,"X"+imagenenviar.substring(1));

			        //rename to the desired filename
			if (from.renameTo(to)) {
		// The row is changed only when the rename succeeds. It then points at "/Xa.jpg" with
		// enviado 'NO', so traerInspeccionesimagenes sends it again under the new name.
		db.execSQL("UPDATE  " + TABLE_INSPECCION_IMAGES
				+ " SET "+"image='/X" + imagenenviar.substring(1) + "',  enviado='NO',  mensajeerror='ReEnvio Foto"+sf.format(calendari.getTime())+ "'  WHERE Vin ='"
				+ Vin.toString().trim() + "' and image ='" + imagenenviar.toString().trim() + "'  ");
			}

		db.close(); // Closing database connection
	}

	// Traer los datos de la tablas inspeccion
	public Cursor traerInspecciones(int tipo) {
		// Select All Query
		String SELECTQuery = null;

		if (tipo == 0) {
			// tipo 0 returns all inspections with 26 columns: id 0, dano 1, Vin 2, idvin 3,
			// RecibidoDe 4, RecibidoEn 5, v_descripcion 6, v_gravedad 7, v_impacto 8, enviado 9,
			// fechaenviado 10, observaciones 11, usuario 12, then sinmanual through responsable at
			// 13–25.
			SELECTQuery = "SELECT  id " +
					", dano" +
					", Vin " +
					", idvin" +
					", RecibidoDe " +
					"  , RecibidoEn " +
					"  , v_descripcion "+
					"  , v_gravedad "+
					"  , v_impacto "+
					"   , enviado "+ "  , fechaenviado "+
					", observaciones, usuario " +
					" , sinmanual " +
					", sinllaves " +
					", sincontrol " +
					", sucio " +
					", medida "+
					", combustible" +
					", kms " +
					", sinmanualgarantia" +
					", empa" +
					", c3" +
					", zonas" +
					", origen " +
					", responsable " +
					"  FROM "
					+ TABLE_INSPECCION;
		}
		if (tipo == 1) {
			// tipo 1 is the pending upload set (enviado 'NO'). It has the same first 26 columns as
			// tipo 0, then devolucion 26 and proteccion 27.
			SELECTQuery = "SELECT  id " +
					", dano" +
					", Vin" +
					" , idvin" +
					", RecibidoDe " +
					"  , RecibidoEn " +
					"  , v_descripcion " +
					"  , v_gravedad " +
					"  , v_impacto "+
					"   , enviado "+ "  , fechaenviado "+
					", observaciones, usuario " +
					", sinmanual " +
					", sinllaves " +
					", sincontrol " +
					", sucio " +
					", medida " +
					", combustible" +
					" , kms " +
					", sinmanualgarantia" +
					", empa" +
					",c3" +
					",  zonas" +
					", origen " +
					", responsable " +
					", devolucion"+
					", proteccion"+
					"   FROM "
					+ TABLE_INSPECCION +
					" WHERE enviado='NO' ";
		}

		if (tipo == 3) {
			// tipo 3 returns inspections of confirmed remesas ('CF'), grouped by remesa through
			// ORDER BY idvin. After the shared 26 columns come observacionconductor 26, voltaje 27
			// and cca 28.
			SELECTQuery = "SELECT  id " +
					", dano" +
					", Vin "
					+ ", idvin" +
					", RecibidoDe "
					+ "  , RecibidoEn "
					+ "  , v_descripcion "
					+ "  , v_gravedad "
					+ "  , v_impacto "
					+ "   , enviado "
					+ "  , fechaenviado "
					+ ", observaciones, usuario " +
					", sinmanual " +
					", sinllaves " +
					", sincontrol " +
					", sucio " +
					", medida "+
					", combustible " +
					", kms " +
					", sinmanualgarantia" +
					", empa" +
					",c3" +
					",  zonas" +
					", origen " +
					", responsable " +
					",observacionconductor "+
					", voltaje"+
					", cca "+
					"  FROM "
					+ TABLE_INSPECCION +
					" WHERE enviado='CF' ORDER BY idvin   " ;
		}

		// tipo 2 returns photos, with Vin, image, enviado and fechaenviado first, followed by
		// every column again through *.
		if (tipo == 2) {
			// Select All Query
			 SELECTQuery = "SELECT   "+
			 		"Vin "
					 +", image"
					+", enviado"
					+",fechaenviado "
					+ ", * "
					+ "  FROM " + TABLE_INSPECCION_IMAGES +"  ";
			  Log.d("click busqueda", SELECTQuery);
		}
		if (tipo == 20) {
			// tipo 20 lists photos already sent.
			SELECTQuery = "SELECT * FROM " + TABLE_INSPECCION_IMAGES
					+ " WHERE enviado='SI'  ";
				Log.d("click", "SELECT * FROM " + TABLE_INSPECCION_IMAGES
						+ " WHERE enviado='SI'  ");
		}
		if (tipo == 21) {
			// tipo 21 lists photos still to send, including 'NO' and 'TR'. A NULL enviado makes
			// both comparisons unknown, so such rows are excluded.
			SELECTQuery = "SELECT * FROM " + TABLE_INSPECCION_IMAGES
					+ " WHERE enviado<>'SI' and enviado<>'ERR'  ";
			Log.d("click", "SELECT * FROM " + TABLE_INSPECCION_IMAGES
					+ " WHERE enviado<>'SI' and enviado<>'ERR'  ");
		}



		// Any tipo other than 0, 1, 2, 3, 20 or 21 leaves the query null.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);

		cursor.moveToFirst();

		db.close();
		return cursor;
	}

	/**
	 * Builds labels in table order as "des | cod", so cod "P1" with des "Norte" yields "Norte |
	 * P1". An empty yard table gives an empty list.
	 */
	public List<String> getAllLabels() {
		List<String> labels = new ArrayList<String>();

		// Select All Query
		String selectQuery = "SELECT  cod,des FROM " + TABLE_PATIOS;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				labels.add(cursor.getString(1)+" | "+cursor.getString(0));
			} while (cursor.moveToNext());
		}

		// closing connection
		cursor.close();
		db.close();

		// returning lables
		return labels;
	}

	public Cursor traerimagenesconfirmacion_visor(String remesa) {
		// Lists photos of one remesa through idvin: id, vin, mensajeerror, fechaerror and image.
		String SELECTQuery = "SELECT  id " +
				", vin " +
				", mensajeerror, fechaerror," +
				"  image" +
				"  FROM " + TABLE_INSPECCION_IMAGES
				+ " where idvin ='"+remesa.toString().trim()+"'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor4 = db.rawQuery(SELECTQuery, null);
		cursor4.moveToFirst();

		db.close();
		return cursor4;
	}

	public Cursor traerimagenesinspeccion_visor(String remesa) {
		// Same columns as traerimagenesconfirmacion_visor, filtered by vehicle instead of remesa.
		String SELECTQuery = "SELECT  id " +
				", vin " +
				", mensajeerror, fechaerror," +
				"  image" +
				"  FROM " + TABLE_INSPECCION_IMAGES
				+ " where vin ='"+remesa.toString().trim()+"'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor4 = db.rawQuery(SELECTQuery, null);
		cursor4.moveToFirst();

		db.close();
		return cursor4;
	}

	public Cursor traerimagenesconfirmacionfirmas_visor(String remesa) {
		// Shows the remesa-level batch status: id, remesa, mensajeerror and fechaerror.
		String SELECTQuery = "SELECT  id " +
				", remesa " +
				", mensajeerror, fechaerror "+
				"  FROM " + TABLE_INSPECCION_IMAGES_REMESA
				+ " where remesa ='"+remesa.toString().trim()+"'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor4 = db.rawQuery(SELECTQuery, null);
		cursor4.moveToFirst();

		db.close();
		return cursor4;
	}


	public Cursor traerInspeccionesnroimagenesremesa() {
		// Returns the remesas whose photo batch is still 'NO'; actenvioremesa or
		// actualizaErrActimagenfirma then update each one.
		String SELECTQuery = "SELECT  remesa "+
		"  FROM " + TABLE_INSPECCION_IMAGES_REMESA
				+ " WHERE enviado='NO'  ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor4 = db.rawQuery(SELECTQuery, null);
		cursor4.moveToFirst();

		db.close();
		return cursor4;
	}

	public Cursor traerInspeccionesnroimagenes() {
		// Returns vin, nroimagenes and idvin for unsent counts; actInspeccionimagennro marks them
		// by vin and count.
		String SELECTQuery = "SELECT  vin, nroimagenes, idvin  "+
				" FROM " + TABLE_INSPECCIONNROIMAGENES
				+ " WHERE enviado='NO'  ";

		Log.d("consulta nroimagenes", "SELECT  vin, nroimagenes, idvin  "+
				" FROM " + TABLE_INSPECCIONNROIMAGENES
				+ " WHERE enviado='NO'  ");
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor4 = db.rawQuery(SELECTQuery, null);
		cursor4.moveToFirst();

		db.close();
		return cursor4;
	}

	// Marca la imagen en transito con fecha
	public void actInspeccionimagenenv(String Vin, String imagenenviar) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendari = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();

		// 'TR' marks the photo as in transit. traerInspeccionesimagenes selects only 'NO', so a
		// photo being sent is not fetched again. The "Envio Error" message stays until
		// actInspeccionimagen or actualizaErrActimagen overwrites it.
		db.execSQL("UPDATE  " + TABLE_INSPECCION_IMAGES
				+ " SET  "
				+ "enviado='TR',  mensajeerror='Envio Error "+sf.format(calendari.getTime())+ "'  WHERE Vin ='"
				+ Vin.toString().trim() + "' and image ='" + imagenenviar.toString().trim() + "'  ");

		db.close(); // Closing database connection
	}

	// Traer los datos de la tablas inspeccion
	public Cursor traerInspeccionesimagenes() {
		// Select All Query
		String SELECTQuery = "SELECT  image, vin, usuario, idvin , ubicacion, enviado FROM "
				+ TABLE_INSPECCION_IMAGES
				+ " WHERE enviado='NO' LIMIT 50 ";
		// At most 50 pending photos come back per call, as image 0, vin 1, usuario 2, idvin 3,
		// ubicacion 4 and enviado 5. Callers have to query again for further batches.
		Log.d("click2 query", SELECTQuery);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor3 = db.rawQuery(SELECTQuery, null);
		cursor3.moveToFirst();

		db.close();
		return cursor3;
	}

	// Traer las certificaciones de trazabilidad pendientes de envio
	public Cursor traerCertificacionesTrazabilidad() {
		// Select All Query
		String SELECTQuery = "SELECT  fecha " +
				", usuario " +
				"  , vin " +
				"  , idcertificacion " +
				"  , fila , posicion"+
				" FROM " +
				TABLE_CERTIFICACION+" " +
				"WHERE ( enviado='NO' or enviado is NULL)";

		// Rows with enviado 'NO' or NULL both count as pending, since IS NULL is needed to catch
		// values that = 'NO' misses.
		Log.d("click query", SELECTQuery);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor3 = db.rawQuery(SELECTQuery, null);
		cursor3.moveToFirst();

		// The count is used only for the log line below.
		int  cont =cursor3.getCount();

		db.close();

		Log.d("nro Cert click:: ", String.valueOf(
				cont));

		return cursor3;
	}

	// Traer las imagenes de confirmacion pendientes de envio
	public Cursor traerRemesasimagenes() {
		Log.d("traerRemesasimagenes", "entro");
		// Select All Query
		String SELECTQuery = "SELECT  id, " + " remesa " + ", image, usuario"
				+ " FROM " + TABLE_CONFIRMACIONES_IMAGES
				+ " WHERE enviado='NO'  ";
		// Returns id, remesa, image and the usuario status for every confirmation photo still
		// 'NO'.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor3 = db.rawQuery(SELECTQuery, null);
		cursor3.moveToFirst();

		db.close();

		Log.d("traerRemesasimagenes", "salio");
		
		return cursor3;
	}

	// Traer las imagenes de confirmacion de una remesa
	public Cursor traerRemesasimagenesVISOR(String remesa) {
		Log.d("traerRemesasimagenes", "entro");
		// Select All Query
		String SELECTQuery = "SELECT  id, " + " remesa " + ", image, usuario"
				+ " FROM " + TABLE_CONFIRMACIONES_IMAGES
				+ " WHERE remesa='"+remesa.toString().trim()+"'  ";
		// Same columns for one remesa whatever the send state, for the visor.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor3 = db.rawQuery(SELECTQuery, null);
		cursor3.moveToFirst();

		db.close();

		Log.d("traerRemesasimagenes", "salio");
		
		return cursor3;
	}

	// Traer los datos del login
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		// Only the first login row is read, and its values are taken by position.
		String SELECTQuery = "SELECT  * FROM " + TABLE_LOGIN;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(SELECTQuery, null);				
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			// Positions 1–4 are, in onCreate's column order, ex_passw, ex_modulos, ex_nombre and
			// ex_bodega; the map keys do not follow those column names. Reordering the CREATE
			// TABLE columns changes what each key holds. With no login rows the map comes back
			// empty.
			user.put("name", cursor.getString(1));
			user.put("email", cursor.getString(2));
			user.put("uid", cursor.getString(3));
			user.put("created_at", cursor.getString(4));
		}
		cursor.close();
		db.close();

		return user;
	}

	// Numero de Registro en la tabla LOGIN
	public int getRowCount() {
		String countQuery = "SELECT  * FROM " + TABLE_LOGIN;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		// Counts all login rows, duplicates included.
		int rowCount = cursor.getCount();
		db.close();
		cursor.close();	
		return rowCount;
	}

	// Numero de Registro en la tabla CONFIRMACIONES
	public int getRowCountnoconformidades() {
		// Counts every confirmation header whatever its confirmado or enviado state.
		String countQuery = "SELECT  * FROM " + TABLE_CONFIRMACIONES;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		db.close();
		cursor.close();	
		return rowCount;
	}


	// Numero de Registro en la tabla FECHAS
	public int getRowCountfechas(String fecha) {
		// Counts rows whose fecha equals the trimmed argument exactly, so a value in a different
		// format does not match.
		String countQuery = "SELECT  * FROM " + TABLE_FECHAS
				+ " WHERE fecha='" + fecha.toString().trim() + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		db.close();
		cursor.close();	
		return rowCount;
	}
	
	// seleccione usuario
	public Cursor traerUsuario() {
		// Column positions: ex_user 0, ex_passw 1, ex_codtienda 2, ex_bodegas 3, ex_modulos 4,
		// taken from the first row.
		String SELECTQuery = "SELECT  ex_user,ex_passw,ex_codtienda,ex_bodegas,ex_modulos FROM " + TABLE_LOGIN;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor4 = db.rawQuery(SELECTQuery, null);
		cursor4.moveToFirst();
		db.close();
		return cursor4;
	}

	// Retorno si existe un vin
	public int existeVin(String vin) {
		Log.d("u:", vin);
		// Returns the number of exact matches on the trimmed vin; callers treat any value above
		// zero as the vehicle being present.
		String countQuery = "SELECT  * FROM "+ TABLE_INVENTARIOINICIAL+" WHERE vin  = '"+ 
				vin.trim()+"'  " ;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		db.close();
		cursor.close();		
		Log.d("resultado:: "+vin, String.valueOf(rowCount));
		return rowCount;

	}

	// Retorno si existe un usuario con esa clave
	public int existeUsuario(String user,String passw) {
		Log.d("u:", user);
		// The user is compared case-insensitively and the password exactly, both bound after
		// trimming. The result can exceed 1 because login rows may repeat.
		String countQuery = "SELECT  * FROM "+ TABLE_LOGIN+" WHERE upper(ex_user) = upper(?) and ex_passw = ? " ;

		Log.d("t: click", countQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, new String[] { user.trim(), passw.trim() });
		int rowCount = cursor.getCount();

		db.close();
		cursor.close();

		Log.d("resultado click", String.valueOf(
				rowCount));
		return rowCount;

	}

	// Traer el limite de la bodega al usuario
	public String traerBodegas(String user) {
		String countQuery = "SELECT ex_bodegas FROM "+ TABLE_LOGIN+
		" WHERE upper(ex_user) = upper('"+user.trim()+"') ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		String codtienda = "" ;
		// When several rows match, the loop keeps the last one; with none it returns "".
		if (cursor.moveToFirst()) {
			do {
				codtienda = cursor.getString(0).trim() ;
			} while (cursor.moveToNext());
		}

		db.close();
		cursor.close();

		return codtienda;
	}

	// Lee el codtienda para generar la bd
	public String traerCodtienda(String user) {
		String countQuery = "SELECT ex_codtienda FROM "+ TABLE_LOGIN+
		" WHERE upper(ex_user) = upper('"+user.trim()+"') ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		String codtienda = "" ;
		// Same last-row-wins lookup as traerBodegas, reading ex_codtienda instead.
		if (cursor.moveToFirst()) {
			do {
				codtienda = cursor.getString(0).trim() ;
			} while (cursor.moveToNext());
		}

		db.close();
		cursor.close();

		return codtienda;
	}

	// Numero de Registro en la tabla LOGIN
	public int getUsuarios() {
		// Counts login rows holding one fixed user and password pair written into the query.
		String countQuery = "SELECT  * FROM "
				+ TABLE_LOGIN
				+ " WHERE ex_user = 'admin' and ex_passw = 'admin' ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		db.close();
		cursor.close();
		return rowCount;
	}


	// Numero de Registro en la tabla INSPECCION
	public int getRowCount_inspeccion(String vin) {
		// Counts inspections whose vin equals the trimmed argument, so zero means the vehicle has
		// not been inspected.
		String countQuery = "SELECT  * FROM " + TABLE_INSPECCION
				+ " WHERE vin='" + vin.toString().trim() + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		db.close();
		cursor.close();	
		return rowCount;
	}

	// Leer las imagnes del vin de inspeccion para envio al FTP
	public String envioDatosFtp(String vin, String loginuser) {
		// Walks every stored photo of the vehicle, whatever its enviado state.
		String countQuery = "SELECT  image FROM " + TABLE_INSPECCION_IMAGES
				+ " WHERE vin='" + vin.toString().trim() + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				String imageEnviar = cursor.getString(0).trim();
				    try {
				        // A fresh FTP client is created, connected and logged in for each photo.
				        // Any exception prints its stack trace and the loop goes on with the next
				        // row, so one failure does not stop the rest.
				        FTPClient ftpClient = new FTPClient();
				        ftpClient.connect(InetAddress.getByName("ftp.example"));
				        ftpClient.login("FTP_USER", "FTP_PASSWORD");
				        System.out.println("status :: " + ftpClient.getStatus());
				        ftpClient.changeWorkingDirectory("/nuevositio/calidadimagenes/vines");
				        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

				        // The local file is looked up as "/mnt/sdcard" plus the stored path, which
				        // already starts with "/".
				        String arxiu = "/mnt/sdcard"+imageEnviar.trim();
				        
				        Log.d("imagen", arxiu);
				        
				        // If the file is missing, opening the stream throws and control jumps to
				        // the catch, so the registration call below is skipped for that photo.
				        BufferedInputStream buffIn = new BufferedInputStream(
				                new FileInputStream(arxiu));

				        ftpClient.enterLocalPassiveMode();
				        
				        buffIn.close();

				        ftpClient.logout();
				        ftpClient.disconnect();
				        UserFunctions userFunction = new UserFunctions();						
						// The registration sends the path without its leading slash and "0" as the
						// FTP result, leaving the date slots empty. The local enviado is not
						// changed here.
						userFunction.insertarImagenInspeccion(
								vin, // VIN
								imageEnviar.trim().substring(1).trim(), // ruta archivo
								loginuser, // USUARIO
								"", // FECHA AL OBTENER EL O.K DE FTP
								"0", // RESULTADO FTP
								"", //FECHA ENVIO
								"");// RESULTADO WEB
				    } catch (Exception e) {
				        e.printStackTrace();
				    }								
			} while (cursor.moveToNext());
		}

		// closing connection
		db.close();
		cursor.close();
		// "OK" is returned whatever happened inside the loop.
		return "OK";
	}

	// Leer los datos de inspeccion para envio desktop
	public String envioDatosSiat(String vin, String loginuser) {
		Log.d("Entradaaenvio",vin);
		// Reads only the vehicle's pending ('NO') inspections. Positions: id 0, Vin 1, RecibidoDe
		// 2, RecibidoEn 3, v_descripcion 4, v_gravedad 5, v_impacto 6, enviado 7, fechaenviado 8,
		// observaciones 9, idvin 10.
		String countQuery = "SELECT  id " +
				", Vin " +
				", RecibidoDe " +
				"  , RecibidoEn " +
				"  , v_descripcion " +
				"  , v_gravedad " +
				"  , v_impacto "+
				"   , enviado "+
				"  , fechaenviado "+
				", observaciones " +
				", idvin " +
				"FROM "
				+ TABLE_INSPECCION + " WHERE vin='"+ vin.toString().trim() + 
				"' and enviado='NO'  ";
		
		SQLiteDatabase db2 = this.getReadableDatabase();
		Cursor cursor2 = db2.rawQuery(countQuery, null);
		String d_enviado = "";
		String d_fechaenviado = "";
		Log.d("inicioCursor", vin);

		// Each row is sent on its own, so an exception from insertarInspeccion is logged and the
		// next row still goes out.
		if (cursor2.moveToFirst()) {
			do {
				String d_Vin = cursor2.getString(1).trim();
				String d_RecibidoDe = cursor2.getString(2).trim();
				String d_RecibidoEn = cursor2.getString(3).trim();
				String d_v_descripcion = cursor2.getString(4).trim();
				String d_v_gravedad = cursor2.getString(5).trim();
				String d_v_impacto = cursor2.getString(6).trim();
				String Observaciones = cursor2.getString(9).trim();
				// d_enviado and d_fechaenviado stay "" for every row and appear only in the logs.
				String idvin = cursor2.getString(10).trim();

				try {
					Log.d("EnvioDatops_1",d_Vin);
					Log.d("EnvioDatops_2",d_RecibidoDe);
					Log.d("EnvioDatops_3",d_RecibidoEn);
					Log.d("EnvioDatops_4",d_v_descripcion);
					Log.d("EnvioDatops_5",d_v_gravedad);
					Log.d("EnvioDatops_6",d_v_impacto);
					Log.d("EnvioDatops_7",d_enviado);
					Log.d("EnvioDatops_8",d_fechaenviado);
					Log.d("EnvioDatops_9",Observaciones);
					UserFunctions userFunction = new UserFunctions();
					// The remote call receives "SI" first, "0" at the sixteenth position and "NO"
					// last, with empty strings for the checklist fields. This method does not
					// update enviado; marking rows as sent is left to the act* methods.
					userFunction
							.insertarInspeccion(
									"SI",
									d_Vin,
									d_RecibidoDe,
									d_RecibidoEn,
									d_v_descripcion,
									d_v_gravedad,
									d_v_impacto,
									Observaciones,
									loginuser,
									"",
									"",
									"",
									"",
									"",
									"",
									"0",
									"",
									idvin,
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									"",
									"NO");
					Log.d("EnvioDatos", "retornojson");
				} catch (Exception upe) {
					Log.d("EnvioDatops_8_error",upe.getMessage());
				}

			} while (cursor2.moveToNext());
		}

		// closing connection
		db2.close();
		cursor2.close();

		// "OK" is returned regardless of how many rows were found or failed.
		return "OK";
	}

	// Concatena las descripciones de las inspecciones del vin
	public String getDatos_inspeccion(String vin) {
		String textoEnviar = "";
		// Reads every inspection of the vehicle, sent or not.
		String countQuery = "SELECT  v_descripcion FROM " + TABLE_INSPECCION
				+ " WHERE vin='" + vin.toString().trim() + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		cursor.getCount();

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				// Descriptions are joined with no separator, so "Puerta" then "Capo" gives
				// "PuertaCapo". A NULL description appends the text "null" through Java string
				// concatenation.
				textoEnviar += cursor.getString(0);
			} while (cursor.moveToNext());
		}
		// closing connection
		db.close();
		cursor.close();
		return textoEnviar;
	}

	// Borrar todos las rows de la tabla
	public void resetTables() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Only the login table is emptied; every other table keeps its rows.
		db.delete(TABLE_LOGIN, null, null);
		db.close(); // Closing database connection
	}

}
