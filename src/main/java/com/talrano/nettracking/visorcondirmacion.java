/*
 * Shows two tabs of remesas, one for those awaiting confirmation and one for confirmed ones, and
 * pushes locally stored records to a server. Two Timers start 10 seconds after creation.
 * MyTimerTask runs MiTareaAsincrona every 5 minutes, which calls tareaLarga and then shows the
 * collected messages as toasts. MyTimerTask1 runs MiTareaAsincrona2 every 10 minutes, which does
 * no work beyond a toast. The sincronizar button runs tareaLarga on a plain thread behind a
 * blocking dialog. tareaLarga reads DatabaseHandler cursors in a fixed order: remesa
 * confirmations, inspections, remesa images, inspection images, image counts, then signature
 * images. It appends one line per outcome to listaErrores and marks each row as sent or failed.
 */
package com.talrano.nettracking;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launching Intent must carry the serializable extras "LOGINUSER" and "bodegas". Both are read
 * with toString() with no null check, here and throughout the sync code.
 */
public class visorcondirmacion extends TabActivity {
	/**
	 * Fires MyTimerTask. It is cancelled in onDestroy together with timer2.
	 */
	private Timer timer;
	private Timer timer2;
	private static String KEY_SUCCESS = "success";
	private MiTareaAsincrona tarea1;
	private MiTareaAsincrona2 tarea2;
	private ProgressBar pbarProgreso;
	/**
	 * Background threads write to this list while onPostExecute reads and clears it on the UI
	 * thread, so it is wrapped as a synchronized list.
	 */
	List<String> listaErrores = Collections.synchronizedList(new ArrayList<String>());
	
	private ProgressDialog pDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visorcondirmacion);

		// Each tab hosts a child activity started from an Intent, so both lists live in their own
		// activities under this TabActivity.
		TabHost tabHost = getTabHost();

		// Tab for remesas por confirmar
		TabHost.TabSpec photospec = tabHost.newTabSpec("todas");
		// setting Title and Icon for the Tab
		photospec.setIndicator("Remesas por confirmar", getResources().getDrawable(R.drawable.notebook_edit));
		Intent photosIntent = new Intent(this, remesas_por_confirmar.class);
		// If either extra is missing, toString() throws a NullPointerException and onCreate fails.
		// Both children receive the same user and bodegas values as plain strings.
		photosIntent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
		photosIntent.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString());
		photospec.setContent(photosIntent);

		// Tab for remesas confirmadas
		TabHost.TabSpec songspec = tabHost.newTabSpec("enviadas");
		songspec.setIndicator("Remesas confirmadas", getResources().getDrawable(R.drawable.notebook_accept));
		Intent songsIntent = new Intent(this, remesas_confirmadas.class);
		songsIntent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
		songsIntent.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString());
		songspec.setContent(songsIntent);



		// Adding all TabSpec to TabHost
		tabHost.addTab(photospec);
		
		tabHost.addTab(songspec);
		
		// The bar stays hidden until a sync starts. MiTareaAsincrona's onPostExecute hides it
		// again after a timer run.
		pbarProgreso = (ProgressBar) findViewById(R.id.progressBar1);
		pbarProgreso.setVisibility(View.INVISIBLE);
		
		Log.d("tm","1");
		timer = new Timer();
		// Fixed-rate scheduling: the first run is at 10000 ms, then one every 300000 ms (5
		// minutes). If a run is delayed, later runs are scheduled against the original start
		// times, not the delayed one.
		timer.scheduleAtFixedRate(new MyTimerTask(), 10000, 300000);
		
		timer2 = new Timer();
		// Same 10 second start, then one run every 600000 ms (10 minutes).
		timer2.scheduleAtFixedRate(new MyTimerTask1(), 10000, 600000);
		

        Log.d("tm","2");
        final Button btnsincronizar = (Button) findViewById(R.id.sincronizar);
        btnsincronizar.setOnClickListener(new View.OnClickListener(){
        @Override
            public void onClick(View v) {
        	// The button path does not hide the bar itself. It becomes invisible only when a timer
        	// run's onPostExecute executes.
        	pbarProgreso.setVisibility(View.VISIBLE);
        	// The last argument true makes the dialog indeterminate. setCancelable(false) keeps
        	// the user from dismissing it with Back while data is sent.
        	final ProgressDialog myPd_ring=ProgressDialog.show(visorcondirmacion.this, "Aldia Tablet", "Trasmitiendo datos.. favor esperar..", true);
        	myPd_ring.setCancelable(false);
        	// tareaLarga does network and database I/O, so it runs on a separate thread. The empty
        	// catch ensures dismiss is reached even when the sync throws. Messages collected here
        	// are not shown at this point. They stay in listaErrores until the next
        	// MiTareaAsincrona finishes.
        	new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        tareaLarga();
                    } catch (Exception e) { }
                    // Dialog.dismiss may be called from a non-UI thread; it posts the dismissal to
                    // the dialog's own handler.
                    myPd_ring.dismiss();
                }

            }).start();
        }});
  
	}
	
	/**
	 * An AsyncTask instance can execute only once, so every tick builds a new MiTareaAsincrona and
	 * stores it in tarea1.
	 */
	class MyTimerTask extends TimerTask {

		@SuppressWarnings("unchecked")
		public void run() {
			tarea1 = new MiTareaAsincrona();
			tarea1.execute();
        }
        
    }
	
	class MyTimerTask1 extends TimerTask {

		public void run() {	
			tarea2 = new MiTareaAsincrona2();
			tarea2.execute();
        }
        
    }
	
	/**
	 * Timer-driven sync. It prepares the progress bar, runs tareaLarga in the background, then
	 * turns the collected listaErrores lines into toasts.
	 */
	private class MiTareaAsincrona extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) 
		{
				// The result is always true, so onPostExecute always hides the bar after
				// tareaLarga returns normally.
				tareaLarga();
			return true;
		}


		protected void onProgressUpdate(Integer... values)
		{
			int progreso = values[0].intValue();

			pbarProgreso.setProgress(progreso);
		}

		@Override
		protected void onPreExecute() 
		{
			// Resets the bar to 0 of 100 before each run.
			pbarProgreso.setMax(100);
			pbarProgreso.setProgress(0);
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			if(result)
			{
				pbarProgreso.setVisibility(View.INVISIBLE);				
			}
			// Shows every line gathered during this run, and any left over from button runs.
			// enviarmensaje clears the list after displaying it.
			enviarmensaje(listaErrores);
			listaErrores.clear();
		}

		@Override
		protected void onCancelled()
		{
			Toast.makeText(visorcondirmacion.this, "Tarea cancelada!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * doInBackground does nothing and returns true. Each run of this task therefore only resets
	 * the bar, shows the "Sincronizacion de Log finalizado" toast and hides the bar.
	 */
	private class MiTareaAsincrona2 extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) 
		{
			return true;
		}


		protected void onProgressUpdate(Integer... values)
		{
			int progreso = values[0].intValue();

			pbarProgreso.setProgress(progreso);
		}

		@Override
		protected void onPreExecute() 
		{
			pbarProgreso.setMax(100);
			pbarProgreso.setProgress(0);
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			if(result)
			{
				Toast.makeText(visorcondirmacion.this, "Sincronizacion de Log finalizado", Toast.LENGTH_SHORT).show();				
			}
			pbarProgreso.setVisibility(View.INVISIBLE);

		}

		@Override
		protected void onCancelled()
		{
			Toast.makeText(visorcondirmacion.this, "Tarea cancelada!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * synchronized on the activity instance, so a button run and a timer run never execute the
	 * steps below at the same time; the second caller waits. The order of steps is fixed. Each
	 * cursor is processed fully before the next is opened. A failure on one row is caught inside
	 * the loop, so the remaining rows are still processed.
	 */
	private synchronized void tareaLarga() 
	{
		final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		final Calendar calendari = Calendar.getInstance();
		// The first message stamps the run start to the minute using the "yyyy-MM-dd HH:mm"
		// pattern.
		listaErrores.add("Conectando... "+sf.format(calendari.getTime()));
		// The device's ANDROID_ID is sent with every inspection, image and image-count call below
		// to identify the sending device.
		final String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
		// key_envio names the JSON field each server reply is checked for. dato_si is the value in
		// that field that counts as success.
		String key_envio = "envio";
		String dato_si = "SI";
		String dato_op0 = "LOGINUSER";
		String dato_op1 = "Error de envio de informacion :: ( No tiene conexion con Servidor )";
		String dato_op2 = "Error de envio de informacion :2: ( ";
		String dato_op3 = ")";
		String dato_op4 = "Error de envio de informacion :1: ( ";
		String dato_op5 = "Error de envio de informacion :: ( No tiene conexion con Servidor )";
		String dato_op6 = "Error de envio de informacion :: ( ";
		String dato_op7 = "";
		String dato_op8 = "Envio Inspeccion :";
		String tag_click_envio = "ClickEnvioDatops_9";
		
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		UserFunctions userFunction = new UserFunctions();
		// Rows come from traerRemesasporConfirmar for the logged-in user. Columns 0 to 5 are read
		// in order as remesa, novedad, cedula, nombre, delivery date and quantity.
		Cursor cursor4 = db.traerRemesasporConfirmar(2,getIntent().getSerializableExtra(dato_op0).toString());
		Log.d("DBLista", "2");
			// Moverse al primer registro
			if (cursor4.moveToFirst()) 
			{
				  do 
				  {
					  	// These column reads are outside the try below. Each of columns 0 to 5
					  	// must be non-null, or trim() throws and ends tareaLarga for every later
					  	// step.
					  	Log.d("DBLista_remesa_click_dev", cursor4.getString(0).trim());
					  	String d_remesa = cursor4.getString(0).trim();
						String d_novedad = cursor4.getString(1).trim();
						String d_cedula = cursor4.getString(2).trim(); 
						String d_nombre = cursor4.getString(3).trim();
						String d_fechaentrega = cursor4.getString(4).trim();
						String d_cantidad = cursor4.getString(5).trim();
						  
						  
						  try
						  {
							// Before sending the confirmation, the remesa gets a log entry and an
							// image record via addInspeccionImageremesa.
							db.addlog("Creacion registro remesa: click " + d_remesa.toString(), getIntent().getSerializableExtra(dato_op0).toString(), d_remesa.toString().trim());
							db.addInspeccionImageremesa(d_remesa.toString().trim());
							Log.d("click inicio envio confirmacion 0 ", d_remesa+" "+d_fechaentrega);
							// There are three outcomes. If "envio" equals "SI", the remesa is
							// marked with envioConfirmacionTravesa2. Any other value stores a
							// data-error message. If the field is absent or null, a no-connection
							// message is stored.
							JSONObject json_confirmacion = userFunction.envioConfirmacionTravesa(d_remesa,d_novedad,d_cedula,d_nombre,d_fechaentrega,d_cantidad,getIntent().getSerializableExtra(dato_op0).toString(),getApplicationContext());
							// isNull is true both when the key is missing and when its value is
							// JSON null, so both cases take the no-connection branch.
							if(!json_confirmacion.isNull(key_envio)){
							Log.d("click resultado envio confirmacion ", json_confirmacion.getString(key_envio).toString().trim());
							if(json_confirmacion.getString(key_envio).toString().trim().equals(dato_si))
								{
									listaErrores.add("Confirmando Remesa:"+d_remesa.toString().trim()+" ..     Envio OK");
									db.envioConfirmacionTravesa2(d_remesa);
								}
							  else
								  {
										listaErrores.add("Confirmando Remesa:"+d_remesa.toString().trim()+" ...    Error de envio de informacion :: ( Error de datos )");
										db.actualizaErrConfirmacionTravesa(d_remesa.toString().trim(), "Error de envio de informacion :: ( Error de datos )");
								  } 
							} else {
								db.actualizaErrConfirmacionTravesa(d_remesa.toString().trim(), dato_op1);
								listaErrores.add("Confirmando Remesa:"+d_remesa.toString().trim()+" "+dato_op1+" ");
							}
						  }
					  
						  catch(JSONException e) {
								  // JSON parsing problems store the parser's message, wrapped in
								  // dato_op6 and ")", both in the remesa row and in the general
								  // log.
								  listaErrores.add("Confirmando Remesa:"+d_remesa.toString().trim()+" ... "+dato_op6+e.getMessage().toString().trim()+dato_op3);
								    Log.d("click error por json "+d_remesa,e.getMessage());
									db.actualizaErrConfirmacionTravesa(d_remesa.toString().trim(), dato_op6+e.getMessage().toString().trim()+dato_op3);
									db.addlog("Error de envio de informacion ( "+ e.getMessage().toString().trim()+dato_op3, getIntent().getSerializableExtra(dato_op0).toString(), dato_op7);
								  }
							catch(Exception e) {
								listaErrores.add("Confirmando Remesa:"+d_remesa.toString().trim()+" ....Error de envio de informacion ( Falla en la comunicacion )");
								String errmsg=e.getMessage();
								// Log.e rejects a null message, so a null exception message is
								// replaced with fixed text before logging.
								if(errmsg==null)errmsg="Message is empty";
								Log.e("Message: click",errmsg);
								Log.d("click error por exepcion "+d_remesa,errmsg);
								db.actualizaErrConfirmacionTravesa(d_remesa.toString().trim(), "Error de envio de informacion :: ( Falla de comunicacion )");
								db.addlog("Error de envio de informacion ( Falla en la comunicacion )", getIntent().getSerializableExtra(dato_op0).toString(),dato_op7);
								  }
					    // Moverse al siguiente registro
					  
					  
				  } while(cursor4.moveToNext());

			}
			else
			{
				dato_op1 = dato_op5;
				key_envio = "envio";
				dato_si = "SI";				
			}
			// Inspection rows come from traerInspecciones. The code reads columns 0 to 8 and 11 to
			// 28, so the query must return at least 29 columns, all non-null, since the reads
			// happen before the try.
			Cursor cursor = db.traerInspecciones(3);
			Log.d("DBLista", "2");
			// Holds the id of the last remesa registered, so the remesa's log and image record are
			// created once per consecutive group of rows with the same id. For example, rows with
			// ids A, A, B register A then B. Rows A, B, A register A three times.
			String remesafirma ="";
				// Moverse al primer registro
				if (cursor.moveToFirst()) 
				{
					  do 
					  {
						  	Log.d("DBLista_vin", cursor.getString(1).trim());
						  	Log.d("DBLista_descripcion", cursor.getString(4).trim());
							String d_serial = cursor.getString(0).trim();
						  	String d_dano = cursor.getString(1).trim();
							String d_Vin = cursor.getString(2).trim(); 
							String d_id = cursor.getString(3).trim();
							String d_recibidode = cursor.getString(4).trim();
						  	String d_recibidoen = cursor.getString(5).trim();
						  	String d_descripcion = cursor.getString(6).trim();
						  	String d_gravedad = cursor.getString(7).trim();
						  	String d_impacto = cursor.getString(8).trim();
							String d_observaciones = cursor.getString(11).trim(); 
							String d_usuario = cursor.getString(12).trim();
						  	String sinmanual = cursor.getString(13).trim();
						  	String sinllaves = cursor.getString(14).trim();
						  	String sincontrol = cursor.getString(15).trim();
						  	String sucio = cursor.getString(16).trim();
						  	String medida = cursor.getString(17).trim();
						  	String combustible = cursor.getString(18).trim();
							String kms = cursor.getString(19).trim(); 
							String sinmanualgarantia = cursor.getString(20).trim();
							String empa = cursor.getString(21).trim();
							String c3 = cursor.getString(22).trim();
						  	String zonas = cursor.getString(23).trim();
						  	String origen = cursor.getString(24).trim();
						  	String responsable = cursor.getString(25).trim();
							String observacionconductor = cursor.getString(26).trim(); 
							String voltaje = cursor.getString(27).trim();
							String cca = cursor.getString(28).trim();
							
							try
							  {
							  
							  if(!remesafirma.toString().trim().equals(d_id)){
								  db.addlog("Creacion registro remesa: click " + d_id.toString(), getIntent().getSerializableExtra(dato_op0).toString(), d_id.toString().trim());
								  db.addInspeccionImageremesa(d_id.toString().trim());
								  remesafirma = d_id;
							  }
							  	Log.d("ClickEnvioDatops_serial", d_serial); 
							  	Log.d("ClickEnvioDatops_1", d_Vin); 
								Log.d("ClickEnvioDatops_1", d_id);
								Log.d("ClickEnvioDatops_1", d_dano); 
								Log.d("ClickEnvioDatops_2", d_recibidode); 
							  	Log.d("ClickEnvioDatops_3", d_recibidoen); 
							  	Log.d("ClickEnvioDatops_4", d_descripcion); 
							  	Log.d("ClickEnvioDatops_5", d_gravedad); 
							  	Log.d("ClickEnvioDatops_6", d_impacto); 
								Log.d(tag_click_envio, d_observaciones); 
							  	Log.d(tag_click_envio, d_usuario); 
							  	Log.d(tag_click_envio, sinmanual);
							  	Log.d(tag_click_envio, sinllaves); 
							  	Log.d(tag_click_envio, sincontrol); 
								Log.d(tag_click_envio, sucio); 
							  	Log.d(tag_click_envio, empa); 
							  	Log.d(tag_click_envio, medida); 
							  	Log.d(tag_click_envio, combustible);
							  	Log.d(tag_click_envio, kms); 
							  	Log.d("ClickEnvioDatops_10", observacionconductor); 
							  	Log.d("ClickEnvioDatops_11", voltaje);
							  	Log.d("ClickEnvioDatops_12", cca);
							  	final String d_versioninspeccion = "2.1.8"; 
								// Sends every inspection field, plus the remesa id, the device id
								// and a fixed inspection version string, in one call.
								JSONObject json0 = userFunction.insertarInspeccion(d_dano,d_Vin,d_recibidode,d_recibidoen,d_descripcion,d_gravedad,d_impacto,d_observaciones,d_usuario,sinmanual,sinllaves,sincontrol,sucio,medida,combustible,kms,sinmanualgarantia,d_id,android_id,d_versioninspeccion.toString().trim(),empa,c3,zonas,origen,responsable,observacionconductor,voltaje,cca,"NO");
								// getString is called before the isNull check. A reply without
								// "envio" throws JSONException here and lands in the JSON catch.
								// The else branch at the isNull check is reached only when "envio"
								// is present with a JSON null value.
								Log.d("retorno JSON inspeccion click",json0.getString(key_envio).toString());
								if(!json0.isNull(key_envio)){
									Log.d("click resultado envio confirmacion ", json0.getString(key_envio).toString().trim());
									if(json0.getString(key_envio).toString().trim().equals(dato_si))
									{
										// On success the row is marked sent by its serial (column
										// 0) through actInspeccion2. The VIN is only used in
										// messages and the log.
										listaErrores.add(dato_op8+d_Vin.toString().trim()+" ... Envio OK )");
										db.addlog("Envio a TRAZCHRV inspeccion click", d_usuario.toString(), d_Vin.toString().trim());
										db.actInspeccion2(d_serial.toString().trim());
									}
							  		else
									{
							  			listaErrores.add(dato_op8+d_Vin.toString().trim()+dato_op1);
							  			db.actualizaErrActinspeccion2(d_serial.toString().trim(), dato_op1);
									} 
								} else {
									listaErrores.add(dato_op8+d_Vin.toString().trim()+" ... "+dato_op1);
									db.actualizaErrActinspeccion2(d_serial.toString().trim(), dato_op1);
								}
							  }
							catch(JSONException e) {
									// The on-screen line reuses the no-connection text. The stored
									// error instead carries dato_op4 plus the parser message.
									listaErrores.add(dato_op8+d_Vin.toString().trim()+"..."+dato_op1);
								    Log.d("click error por json "+d_serial,e.getMessage());
								    db.actualizaErrActinspeccion2(d_serial.toString().trim(), dato_op4+e.getMessage().toString().trim()+dato_op3);
								    db.addlog("Error de envio de informacion ( "+ e.getMessage().toString().trim()+dato_op3, getIntent().getSerializableExtra(dato_op0).toString(), dato_op7);
								  }
						catch(Exception e) {
								listaErrores.add(dato_op8+d_Vin.toString().trim()+"...Error de envio de informacion :: ( No tiene conexion con Servidor )");
								String errmsg=e.getMessage();
								if(errmsg==null)errmsg="Message is empty";
								Log.e("Message: click",errmsg);
								Log.e("Message: click",errmsg);
							    Log.d("click error por exepcion 2 "+d_serial,errmsg);
							    db.actualizaErrActinspeccion2(d_serial.toString().trim(), dato_op2+"Error de comunicacion )");
							    db.addlog("Error en la comunicacion ", getIntent().getSerializableExtra(dato_op0).toString(), dato_op7);		
								  }
						    // Moverse al siguiente registro
				  } while(cursor.moveToNext());

				}
				else
				{
					key_envio = "envio";
					dato_si = "SI";
					dato_op0 = "LOGINUSER";
					dato_op7 = "";
				}
			// Envio de Imagenes de Remesas Traveza/ Confirmacion 
						
						String imageEnviar;
						String vin;
						String usuario;
						String idvin;
						String arxiu;
						// Image paths in the database begin with a slash and are relative to this
						// folder. For example, "/foto1.jpg" is read from "/mnt/sdcard/foto1.jpg"
						// and uploaded under the remote name "foto1.jpg", after substring(1) drops
						// the slash.
						String d_folder_imagen="/mnt/sdcard";			
						
						Log.d("llegoinfoClick", "va a contar imagenes para enviar");
						// Each row gives the remesa record id (column 0), the remesa number
						// (column 1) and the stored image path (column 2).
						Cursor cursorFr = db.traerRemesasimagenes();
						Log.d("llegoinfoClick", "regreso de contar imagenes");
						if (cursorFr.moveToFirst()) 
						{
							  do {
								  
								  String idremesa = cursorFr.getString(0).trim();
								  String remesa = cursorFr.getString(1).trim();
								  imageEnviar = cursorFr.getString(2).trim();
								  arxiu = d_folder_imagen+imageEnviar.trim();
								  Log.d("Click inicio envio imagen remesa ", "remesa:"+arxiu.toString().trim());
								  
									// A new client is opened, logged in and disconnected for every
									// image. A failure on one file therefore leaves no connection
									// open for the next.
									FTPClient ftpClient = new FTPClient();
									BufferedInputStream buffIn=null;
									try
									{	          
										//Declaro la instancia al FTPClient y establezco los paramentros del Server
							        	ftpClient.connect(InetAddress.getByName("ftp.server.example"));
							            ftpClient.login("ftp.user", "FTP_PASSWORD");
										Log.d("status :: click ",ftpClient.getStatus());
									    System.out.println("status :: "+ftpClient.getStatus());
									    ftpClient.changeWorkingDirectory("/");
									    // Binary mode sends image bytes unchanged. ASCII mode
									    // could rewrite line-end bytes and corrupt the file.
									    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
									    Log.d("infollego_imagenftp001click", arxiu);
							            // FileInputStream throws FileNotFoundException, an
							            // IOException, when the image is missing. That case goes
							            // to the IOException handler, which records the error
							            // against this image.
							            buffIn =new BufferedInputStream(new FileInputStream(arxiu));
										// Passive mode makes the device open the data connection
										// itself. It must be set before storeFile.
										ftpClient.enterLocalPassiveMode();
							            //usando ftpClients yo obtengo un true o false al subir el fichero
							            boolean result = ftpClient.storeFile(imageEnviar.trim().substring(1).trim(), buffIn);
							            //Cierro el buffer
							            buffIn.close();
							            ftpClient.logout();
							            ftpClient.disconnect();
										// The server is told about the image through
										// insertarImagenInspeccion only after the FTP upload
										// succeeds. A refused upload is recorded as an FTP
										// connection error instead.
										if(result)
											{
												
												// The remesa number is passed as both the first and
												// the third argument, with the record id and the
												// fixed "Confirmacion"/"confirmacion" labels.
												JSONObject json_im1 = userFunction.insertarImagenInspeccion(remesa,imageEnviar.trim().substring(1).trim(),remesa,android_id,idremesa,"Confirmacion","confirmacion");
												Log.d("retorno JSON imagen inspeccion click",json_im1.getString(key_envio).toString());
												if(!json_im1.isNull(key_envio)){
													Log.d("click resultado envio imagen "+arxiu, json_im1.getString(key_envio).toString().trim());
													if(json_im1.getString(key_envio).toString().trim().equals(dato_si))
													{
														// Success is stored per remesa and full image path
														// with the CONF variant of the update, separate from
														// inspection images.
														db.actInspeccionimagenCONF(remesa.trim(),imageEnviar.trim());
														listaErrores.add("Envio imagen :(d)"+remesa.toString().trim()+"  Envio OK )");
													}
											  		else
													{
											  			db.actualizaErrActimagenCONF(remesa.toString().trim(),imageEnviar.trim(), " ( No tiene conexion con Servidor 1 )");
											  			listaErrores.add("Envio imagen (c):"+remesa.toString().trim()+" ( No tiene conexion con Servidor 1 )");
													} 
												} else {
										  			// This branch stores the path without its leading
										  			// slash, while the other branches store it with the
										  			// slash.
										  			db.actualizaErrActimagenCONF(remesa.toString().trim(),imageEnviar.trim().substring(1).trim(), "Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
										  			listaErrores.add("Envio imagen :(e)"+remesa.toString().trim()+"Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
										  		}
												if(json_im1.getString(key_envio).toString().trim().equals(dato_si))
												{
													listaErrores.add("Envio imagen (a):"+remesa.toString().trim()+"  Envio OK )");
													db.actInspeccionimagenCONF(remesa.trim(),imageEnviar.trim());
												}
											}
									        else
									        {
									        	db.actualizaErrActimagenCONF(remesa.toString().trim(),imageEnviar.trim(), " ( No tiene conexion con Servidor FTP: "+"ftp.server.example )");
									        	listaErrores.add("Envio imagen (b):"+remesa.toString().trim()+" ( No tiene conexion con Servidor FTP: "+"ftp.server.example )");
									        }
									}
							        catch(IOException e){
							        	try { if (buffIn != null) buffIn.close(); } catch (IOException e2) { }
							        	try { if (ftpClient.isConnected()) ftpClient.disconnect(); } catch (IOException e2) { }
							        	Log.d("click error por java io ", e.getMessage());
							        	listaErrores.add("Envio imagen (1):"+remesa.toString().trim()+" "+e.getMessage().toString().trim());
							        	db.actualizaErrActimagenCONF(remesa.toString().trim(),imageEnviar.trim(), " ( "+e.getMessage().toString().trim()+" )");
							        	db.addlog("error ftp"+ e.getMessage().toString(), getIntent().getSerializableExtra(dato_op0).toString(), remesa.toString().trim());
							        }  
									catch(JSONException e) {
									    Log.d("click error por exepcion ", e.getMessage());
									    listaErrores.add("Envio imagen (2) :"+remesa.toString().trim()+" "+e.getMessage().toString().trim());
									    db.actualizaErrActimagenCONF(remesa.toString().trim(),imageEnviar.trim(), " ( "+e.getMessage().toString().trim()+" )");
									    db.addlog("error envio dato imagen "+ e.getMessage().toString(), getIntent().getSerializableExtra(dato_op0).toString(), remesa.toString().trim());
								    }
									
								
							// Moverse al siguiente registro
							} while(cursorFr.moveToNext());

						}
						
						
						Log.d("llegoinfoClick", "va a contar imagenes para enviar");
						// Each row gives the stored image path (column 0), VIN (column 1), user
						// (column 2) and VIN record id (column 3). The upload steps match the
						// remesa image loop above.
						Cursor cursor2 = db.traerInspeccionesimagenes();
						Log.d("llegoinfoClick", "regreso de contar imagenes");
						if (cursor2.moveToFirst()) 
						{
							  do {
								  imageEnviar = cursor2.getString(0).trim();
								  vin = cursor2.getString(1).trim();
								  usuario = cursor2.getString(2).trim();
								  idvin = cursor2.getString(3).trim();
								  arxiu = d_folder_imagen+imageEnviar.trim();
								  Log.d("Click inicio envio imagen ", "vin"+arxiu.toString().trim());
								  
									FTPClient ftpClient = new FTPClient();
									BufferedInputStream buffIn=null;
									try
									{	          
										//Declaro la instancia al FTPClient y establezco los paramentros del Server
							        	ftpClient.connect(InetAddress.getByName("ftp.server.example"));
							            ftpClient.login("ftp.user", "FTP_PASSWORD");
										Log.d("status :: click ",ftpClient.getStatus());
									    System.out.println("status :: "+ftpClient.getStatus());
									    ftpClient.changeWorkingDirectory("/");
									    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
									    Log.d("infollego_imagenftp001click", arxiu);
							            buffIn =new BufferedInputStream(new FileInputStream(arxiu));
										ftpClient.enterLocalPassiveMode();
							            //usando ftpClients yo obtengo un true o false al subir el fichero
							            boolean result = ftpClient.storeFile(imageEnviar.trim().substring(1).trim(), buffIn);
							            //Cierro el buffer
							            buffIn.close();
							            ftpClient.logout();
							            ftpClient.disconnect();
						        
										if(result)
											{
												
												// Unlike the remesa loop, the third argument here is
												// the user who owns the inspection image.
												JSONObject json_im1 = userFunction.insertarImagenInspeccion(vin,imageEnviar.trim().substring(1).trim(),usuario,android_id,idvin,"Confirmacion","confirmacion");
												Log.d("rt JSON img ins click",json_im1.getString(key_envio).toString());
												if(!json_im1.isNull(key_envio)){
													Log.d("click resultado envio imagen "+arxiu, json_im1.getString(key_envio).toString().trim());
													if(json_im1.getString(key_envio).toString().trim().equals(dato_si))
													{
														// Inspection images are marked with
														// actInspeccionimagen and actualizaErrActimagen
														// rather than the CONF variants used for remesa
														// images.
														db.actInspeccionimagen(vin.trim(),imageEnviar.trim());
														listaErrores.add("Envio imagen :"+vin.toString().trim()+"  Envio OK )");
													}
											  		else
													{
											  			db.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim(), " ( No tiene conexion con Servidor 1 )");
											  			listaErrores.add("Envio imagen :"+vin.toString().trim()+" ( No tiene conexion con Servidor 1 )");
													} 
												} else {
										  			db.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim().substring(1).trim(), "Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
										  			listaErrores.add("Envio imagen :"+vin.toString().trim()+"Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
										  		}
												if(json_im1.getString(key_envio).toString().trim().equals(dato_si))
												{
													listaErrores.add("Envio imagen :"+vin.toString().trim()+"  Envio OK )");
													db.actInspeccionimagen(vin.trim(),imageEnviar.trim());
												}
											}
									        else
									        {
									        	db.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim(), " ( No tiene conexion con Servidor FTP: "+"ftp.server.example )");
									        	listaErrores.add("Envio imagen :"+vin.toString().trim()+" ( No tiene conexion con Servidor FTP: "+"ftp.server.example )");
									        }
				 					}
							        catch(IOException e){
							        	try { if (buffIn != null) buffIn.close(); } catch (IOException e2) { }
							        	try { if (ftpClient.isConnected()) ftpClient.disconnect(); } catch (IOException e2) { }
							        	Log.d("click error por java io ", e.getMessage());
							        	listaErrores.add("Envio imagen :"+vin.toString().trim()+" "+e.getMessage().toString().trim());
							        	
							        	db.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim(), " ( "+e.getMessage().toString().trim()+" )");
							        	db.addlog("error ftp"+ e.getMessage().toString(), getIntent().getSerializableExtra(dato_op0).toString(), vin.toString().trim());
							        }  
									catch(JSONException e) {
									    Log.d("click error por exepcion ", e.getMessage());
									    listaErrores.add("Envio imagen :"+vin.toString().trim()+" "+e.getMessage().toString().trim());
									    db.actualizaErrActimagen(vin.toString().trim(),imageEnviar.trim(), " ( "+e.getMessage().toString().trim()+" )");
									    db.addlog("error envio dato imagen "+ e.getMessage().toString(), getIntent().getSerializableExtra(dato_op0).toString(), vin.toString().trim());
								    }
									
								
							// Moverse al siguiente registro
							} while(cursor2.moveToNext());

						}
			
		
		Log.d("Envio info nro imagenes click", "aqui");
		// Each row gives a VIN (column 0), its image count (column 1) and a record id (column 2).
		Cursor cursor3 = db.traerInspeccionesnroimagenes();
		
		if (cursor3.moveToFirst()) 
		{
			  do {
				  vin = cursor3.getString(0).trim();
				  String nroimagenes = cursor3.getString(1).trim();
				  String idnumimgvin = cursor3.getString(2).trim();
				  Log.d("vin nro imagenes", vin);
				  Log.d("nro imagenes", nroimagenes);
				  
					try
					{
						JSONObject json0A = userFunction.insertarNroImagen(vin,nroimagenes.trim(),android_id,idnumimgvin);
						// Only an "SI" reply marks the count as sent. Any other reply changes
						// nothing and adds no message, so the row can be picked up again on the
						// next run.
						if(json0A.getString(key_envio).toString().trim().equals(dato_si))
						{
							db.actInspeccionimagennro(vin.trim(),nroimagenes.trim());
							listaErrores.add("Envio nro imagenes :"+vin.toString().trim()+ " envio Ok");
						}
						
					} catch(Exception e)
					{
						listaErrores.add("Envio nro imagenes :"+vin.toString().trim()+ " Error en comunicacion ");
						db.addlog(e.getMessage(), getIntent().getSerializableExtra(dato_op0).toString(), dato_op7);
						e.printStackTrace();
					}
			  } while(cursor3.moveToNext());
		}
		/*
		 * Envio de imagen de firmas en remesas
		 */
			Log.d("Envio info nro imagenes click", "aqui");
			// Column 0 holds a remesa id whose signature images still need uploading. Each id is
			// handed to envioremesafirmas, which does its own FTP work and result tracking.
			Cursor cursor9 = db.traerInspeccionesnroimagenesremesa();
			if (cursor9.moveToFirst()) 
			{
				  do {
					  String remesa_envio = cursor9.getString(0).trim();
					  Log.d("click remesa envio", remesa_envio);
					  Boolean key_remesa_envio=false;
					  
					  try
						{
						  key_remesa_envio = envioremesafirmas(remesa_envio.toString());
						  if(key_remesa_envio){
							 	db.addlog("Regreso de envio firmas", getIntent().getSerializableExtra(dato_op0).toString(), remesa_envio.toString().trim());
							 }
						  }
					  catch (Exception e) {
						 	db.addlog(e.getMessage(), getIntent().getSerializableExtra(dato_op0).toString(), dato_op7);
						  }
					  
				  } while(cursor9.moveToNext());}
			
	}
		
/**
 * Shows every queued line as its own custom toast, in insertion order, then empties the list.
 */
private void enviarmensaje(List mensaje){
	for (int x=0;x<mensaje.size();x++){
	   imprimirmensaje(mensaje.get(x).toString().trim());
		}
	mensaje.clear();
}

/**
 * Inflates toast_layout, puts the text in its toastText view and shows it horizontally centred
 * with an 8, 5 offset.
 */
private void imprimirmensaje(String mensaje){
	LayoutInflater inflater = getLayoutInflater();
	View layout = inflater.inflate(R.layout.toast_layout, null);

	// set a message
	TextView txtMessage = (TextView) layout.findViewById(R.id.toastText);
	txtMessage.setText(mensaje.toString());

	// Toast...
	Toast toast = new Toast(this);
	toast.setView(layout);
	toast.setDuration(1800);
	toast.setGravity(Gravity.CENTER_HORIZONTAL, 8, 5);
	toast.show();
}

/**
 * Sends every row from traerLog through envioLog, one call per row. Columns used: 0 as the id, 3
 * as the log text, 4 as the device identifier and 5 as the user. The reply's "envio" status is
 * read but does not change any row.
 */
private void tareaLarga2() 
	{
	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	String idlog;
	String log;
	String d_usuario;
	String imei;
	Cursor cursorLog = db.traerLog();
	Log.d("DBLista", "2");
		// Moverse al primer registro
		if (cursorLog.moveToFirst()) 
		{
			  do 
			  {
					  
					  try
					  {
						  	idlog = cursorLog.getString(0).trim();
						  	// the log id must be numeric
						  	Integer.parseInt(idlog);
						  	log = cursorLog.getString(3).trim();
						  	imei = cursorLog.getString(4).trim(); 
							d_usuario = cursorLog.getString(5).trim();
						  	UserFunctions userFunction = new UserFunctions();
							JSONObject jsonlog = userFunction.envioLog(log,imei,d_usuario);
							Log.d("EnvioDatos", "retornojson");
							String status = jsonlog.getString("envio").toString().trim();
					  }
					 
					  catch(JSONException e) {
						  	// A reply without "envio" makes getString throw JSONException. The
						  	// error is written back into the local log with an empty remesa field.
						  	db.addlog("error actualizacion dato  "+ e.getMessage().toString(), getIntent().getSerializableExtra("LOGINUSER").toString(),"");
					  			}
					catch(Exception e) {
					  	Log.d("EnvioDatops_8_error click",e.getMessage());
						db.addlog(e.getMessage(), getIntent().getSerializableExtra("LOGINUSER").toString(),"");
							  }

			  } while(cursorLog.moveToNext());
		}
	
	}
	/**
	 * Uploads the signature image "remesa_<id>.png". For ids whose first two characters are "03",
	 * it also uploads "remesa_c<id>.png". For an "03" id, it returns true and marks the remesa
	 * sent only if both uploads succeed. For other ids, actenvioremesa runs only when result3 is
	 * true, but the method returns true whatever result3 was.
	 */
	public boolean envioremesafirmas(String d_id){
		DatabaseHandler db = new DatabaseHandler(getApplicationContext
				());
		Boolean key_envio=false;
		String d_folder_imagen="/mnt/sdcard";
		FTPClient ftpClient3 = new FTPClient();
		BufferedInputStream buffIn3=null;
		FTPClient ftpClient30 = new FTPClient();
		BufferedInputStream buffIn30=null;
		try{	          
			
			db.addlog("inicio envio de Firmas digitalizadas en remesa "+d_id.toString().trim(), getIntent().getSerializableExtra("LOGINUSER").toString(), d_id.toString().trim());
			
			//Declaro la instancia al FTPClient y establezco los paramentros del Server
	    	ftpClient3.connect(InetAddress.getByName("ftp.server.example"));
	    	// Data-connection reads may wait up to 120000 ms (two minutes). 60000 ms is set as the
	    	// client's default timeout.
	    	ftpClient3.setDataTimeout(120000);
	    	ftpClient3.setDefaultTimeout(60000);
	        ftpClient3.login("ftp.user", "FTP_PASSWORD");
		    System.out.println("status :: "+ftpClient3.getStatus());
		    ftpClient3.changeWorkingDirectory("/");
		    ftpClient3.setFileType(FTP.BINARY_FILE_TYPE);
		    // The local signature is expected at "/mnt/sdcard/remesa_<id>.png". The remote file
		    // keeps the same name without the folder.
		    String arxiu3 = d_folder_imagen+"/remesa_"+d_id.trim()+".png";
		    Log.d("imagenclick_dealer", arxiu3);
		    buffIn3 =new BufferedInputStream(new FileInputStream(arxiu3));
			ftpClient3.enterLocalPassiveMode();
            //usando ftpClients yo obtengo un true o false al subir el fichero
            boolean result3 = ftpClient3.storeFile("remesa_"+d_id.trim()+".png", buffIn3);
            //Cierro el buffer
            buffIn3.close();
            ftpClient3.logout();
            ftpClient3.disconnect();
            // substring(0, 2) requires an id of at least two characters. A shorter one throws
            // StringIndexOutOfBoundsException, which is not an IOException and so propagates to
            // the caller.
            Log.d("click envio remesa firma", d_id.trim().substring(0, 2).toString().trim());
            if(d_id.trim().substring(0, 2).equals("03")){
		    	// The second upload uses its own client. The catch block can then close both
		    	// connections independently, whichever step failed.
		    	ftpClient30.connect(InetAddress.getByName("ftp.server.example"));
		    	ftpClient30.setDataTimeout(120000);
		    	ftpClient30.setDefaultTimeout(60000);
		        ftpClient30.login("ftp.user", "FTP_PASSWORD");
			    System.out.println("status :: "+ftpClient30.getStatus());
			    ftpClient30.changeWorkingDirectory("/");
			    ftpClient30.setFileType(FTP.BINARY_FILE_TYPE);
			    String arxiu30 = d_folder_imagen+"/remesa_c"+d_id.trim()+".png";
			    Log.d("imagenclick_conductor", arxiu30);
			    buffIn30 =new BufferedInputStream(new FileInputStream(arxiu30));
				ftpClient30.enterLocalPassiveMode();
	            //usando ftpClients yo obtengo un true o false al subir el fichero
	            boolean result30 = ftpClient30.storeFile("remesa_c"+d_id.trim()+".png", buffIn30);
	            //Cierro el buffer
	            buffIn30.close();
	            ftpClient30.logout();
	            ftpClient30.disconnect();
	        	if(result3 && result30){
					db.actenvioremesa(d_id.toString());
					listaErrores.add("Envio Firmas :"+d_id.toString().trim()+" OK ");
					db.addlog("Finalizo envio de Firmas digitalizadas en remesa "+d_id.toString().trim(), getIntent().getSerializableExtra("LOGINUSER").toString(), d_id.toString().trim());
					key_envio=true;}
				else{
					// Either upload refused leaves the remesa unmarked and stores an FTP error
					// through actualizaErrActimagenfirma.
					db.actualizaErrActimagenfirma(d_id.toString().trim(), " ( No tiene conexion con Servidor FTP: "+"ftp.server.example )");
					listaErrores.add("Envio Firmas :"+d_id.toString().trim()+" ( No tiene conexion con Servidor FTP: "+"ftp.server.example )");
					key_envio=false;}
            }
            else{
            	if(result3) db.actenvioremesa(d_id.toString());
            	key_envio=true;}
	        }
		catch(IOException e){
        	try { if (buffIn3 != null) buffIn3.close(); } catch (IOException e2) { }
        	try { if (ftpClient3.isConnected()) ftpClient3.disconnect(); } catch (IOException e2) { }
        	try { if (buffIn30 != null) buffIn30.close(); } catch (IOException e2) { }
        	try { if (ftpClient30.isConnected()) ftpClient30.disconnect(); } catch (IOException e2) { }
        	Log.d("click error por java io ", e.getMessage());
        	listaErrores.add("Envio Firmas :"+d_id.toString().trim()+" "+e.getMessage().toString().trim());
        	db.actualizaErrActimagenfirma(d_id.toString().trim(), " ( "+e.getMessage().toString().trim()+" )");
        	db.addlog("error ftp"+ e.getMessage().toString(), getIntent().getSerializableExtra("LOGINUSER").toString(), d_id.toString().trim());
        	key_envio=false;
        	}  
		return key_envio;
	}
	
	/**
	 * Cancelling both timers stops further ticks from starting new tasks against this activity. A
	 * tareaLarga call already running is not interrupted.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		timer2.cancel();
		super.onDestroy();
	}
}
