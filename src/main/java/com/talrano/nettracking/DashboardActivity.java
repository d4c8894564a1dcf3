/*
 * Shows a menu of work screens whose buttons are chosen by the comma-separated module codes in the
 * launching intent, and keeps local tables in step with the server. onCreate hides every button,
 * then walks the codes: each code shows its buttons, and some also start a background load. A load
 * fetches a delimited text payload through UserFunctions and writes its rows through
 * DatabaseHandler while a non-cancelable progress dialog is up. Most buttons open another
 * activity, passing on the LOGINUSER and RUTA extras; for the shared inspection screen they also
 * pass an ACCION string that picks the step. A Timer ticks hourly to run an AsyncTask that pulls
 * store messages into listaErrores off the UI thread, then shows each as a toast and a status-bar
 * notification.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extras are read from getIntent() inside each listener and load method rather than copied into
 * fields, so every extra those places read must stay present in the launching intent for the whole
 * life of the activity.
 */
public class DashboardActivity  extends Activity {
	
	private static String KEY_SUCCESS = "success";
	/**
	 * The arrival dialog uses this as the context for LayoutInflater and AlertDialog.Builder; it
	 * is the activity itself, which a dialog needs, rather than the application context used
	 * elsewhere.
	 */
	final Context context = this;
	/**
	 * Each button field is bound in onCreate by findViewById; an id missing from the dashboard
	 * layout would leave its field null, and the setVisibility call that follows would throw.
	 */
	Button btn_sincronizar;
	Button btn_sincronizar_expreso;
	Button btn_cargue;
	Button btn_descargue;
	Button btn_confirmacion_entrega;
	Button btn_confirmacion_entrega_expreso;
	Button btn_vehiculos_entaller;
	Button btn_ingresos;
	Button btn_ingresosmotos;
	Button btn_recepcionvehiculo;
	Button btn_salidas;
	Button btn_asigEntrada;
	Button btn_salidasmotos;
	Button btn_alistamiento;
	Button btn_controlingresos;
	Button btn_combustible;
	Button btn_transito;
	
	Button btn_certificacion;
	Button btn_certificacionentradas;
	Button btn_consultadedanos;
	Button btn_improntas;
	Button btn_ingreso_offline;
	Button btn_avisollegada;
	Button btn_precargue;
	Button btn_inspeccionsalidas;
	Button btn_inspeccionfinal;
	Button btn_inspecion1;
	Button btn_largoperiodo;
	Button btn_libEntrada;
	Button btn_movimientobodega;
	Button btn_peticionesAlmac;
	Button btn_tomainventario;
	Button btn_cargarinventario;
	Button btn_visorinventarioinicial;
	Button btn_verificacionexterior;
	Button btn_iniciarlavado;
	Button btn_inspalmac;
	Button btn_finalizarlavado;
	Button btn_salidacargue;
	Button btn_finalizarembellecimiento;
	Button btn_inicioembellecimiento;
	Button btn_mecanico_inicio;
	Button btn_mecanico_final;
	Button btn_chklist;
	Button btn_col_tecnicos;
	Button btn_cotizacion;
	Button btn_iniciaracc;
	Button btn_finalizaracc;
	
	/**
	 * Last notification id used by imprimirmensaje. It is pre-incremented before each notify, so
	 * the first message gets id 1 and the second id 2, and no message replaces an earlier one
	 * while this activity instance lives.
	 */
	public int NOTIFICATION_ID3 = 0;	
	/**
	 * Holds the most recent messaging task; each timer tick overwrites it with a new instance,
	 * because an AsyncTask instance can be executed only once.
	 */
	private MensajeriaAsincronica tarea2;
	/**
	 * Created in onCreate and cancelled in onDestroy; its single background thread runs
	 * MyTimerTask.
	 */
	Timer timer;
	int valor=1;
	/**
	 * Filled by buscarMensajes on the AsyncTask worker thread and drained by onPostExecute on the
	 * UI thread. Both sides lock on this list, so an add that arrives during a drain waits until
	 * the drain ends.
	 */
	ArrayList<String> listaErrores = new ArrayList<String>();
	String modulos;
	/**
	 * Set from the last VT or VTA code in the module list and handed on by the workshop-vehicles
	 * button. It stays null when neither code appears, and in that case that button also stays
	 * hidden.
	 */
	String tipousuario;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		
		// The first tick fires 5000 ms after creation, then every 60*60*1000 = 3,600,000 ms, one
		// hour. scheduleAtFixedRate measures each period from the planned start times, so ticks
		// delayed by a busy thread are followed by catch-up runs.
		timer= new Timer();
		timer.scheduleAtFixedRate(new MyTimerTask(), 5000, 60*60*1000);
		Log.d("inicio log servicio click", "inicio");
		// These lookups rely on setContentView having run above; before it, findViewById has no
		// view tree and returns null.
		btn_cargue=(Button)findViewById(R.id.btn_cargue);
		btn_descargue=(Button)findViewById(R.id.btn_descargue);
		btn_mecanico_inicio=(Button)findViewById(R.id.btn_mecanico_inicio);
		btn_mecanico_final=(Button)findViewById(R.id.btn_mecanico_final);
		btn_iniciarlavado=(Button)findViewById(R.id.btn_iniciarlavado);
		btn_verificacionexterior=(Button)findViewById(R.id.btn_verificacionexterior);
		btn_finalizarlavado=(Button)findViewById(R.id.btn_finalizarlavado);
		btn_inspeccionfinal=(Button)findViewById(R.id.btn_inspeccionfinal);
		btn_inspalmac=(Button)findViewById(R.id.btn_inspalmac);
		btn_salidacargue=(Button)findViewById(R.id.btn_salidacargue);
		btn_improntas=(Button)findViewById(R.id.btn_improntas);
		btn_inicioembellecimiento=(Button)findViewById(R.id.btn_inicioembellecimiento);
		btn_finalizarembellecimiento=(Button)findViewById(R.id.btn_finembellecimiento);
		btn_iniciaracc=(Button)findViewById(R.id.btn_iniciaracc);
		btn_finalizaracc=(Button)findViewById(R.id.btn_finalizaracc);
		btn_cotizacion=(Button)findViewById(R.id.btn_cotizacion);
		btn_col_tecnicos=(Button)findViewById(R.id.btn_col_tecnicos);
		btn_transito=(Button)findViewById(R.id.btn_transito);
		btn_consultadedanos=(Button)findViewById(R.id.btn_consultadanos);
		btn_controlingresos=(Button)findViewById(R.id.btn_controldeingresos);
		btn_certificacion=(Button)findViewById(R.id.btn_certificacion);
		btn_inspeccionsalidas=(Button)findViewById(R.id.btn_inspeccionsalida);
		btn_combustible=(Button)findViewById(R.id.btn_combustible);
		btn_chklist=(Button)findViewById(R.id.btn_chklist);
		btn_inspecion1=(Button)findViewById(R.id.btn_inspecion1);
		btn_largoperiodo=(Button)findViewById(R.id.btn_largoperiodo);
		btn_alistamiento=(Button)findViewById(R.id.btn_alistamiento);
		btn_confirmacion_entrega=(Button)findViewById(R.id.btn_confirmacion_entrega);
		btn_confirmacion_entrega_expreso=(Button)findViewById(R.id.btn_confirmacion_entrega_expreso);
		btn_sincronizar=(Button)findViewById(R.id.Btn_sincronizar);
		btn_sincronizar_expreso=(Button)findViewById(R.id.Btn_sincronizar_expreso);
		btn_vehiculos_entaller=(Button)findViewById(R.id.btn_vehiculosentaller);
		btn_ingresos=(Button)findViewById(R.id.btn_ingresos);
		btn_ingresosmotos=(Button)findViewById(R.id.btn_ingresomotos);
		btn_recepcionvehiculo=(Button)findViewById(R.id.btn_recepcionvehiculo);
		btn_precargue=(Button)findViewById(R.id.btn_precargue);
		btn_salidas=(Button)findViewById(R.id.btn_salidas);
		btn_salidasmotos=(Button)findViewById(R.id.btn_salidasmotos);
		btn_asigEntrada=(Button)findViewById(R.id.Btn_asigEntrada);
		btn_libEntrada=(Button)findViewById(R.id.Btn_libEntrada);
		btn_tomainventario=(Button)findViewById(R.id.btn_tomainventario);
		btn_cargarinventario=(Button)findViewById(R.id.btn_cargarinventario);
		btn_visorinventarioinicial=(Button)findViewById(R.id.btn_visorinventarioinicial);
		btn_movimientobodega=(Button)findViewById(R.id.Btn_movimientosenbodega);
		btn_certificacionentradas=(Button)findViewById(R.id.btn_certificaciondiaria);
		btn_peticionesAlmac=(Button)findViewById(R.id.Btn_peticionesAlmac);
		btn_ingreso_offline=(Button)findViewById(R.id.btn_ingreso_offline);
		btn_avisollegada=(Button)findViewById(R.id.Btn_avisollegada);
		
		// This handle is used on the UI thread for the certificate clearing in the CI and PR
		// branches; each background load opens its own DatabaseHandler.
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// codtienda, bodegas and modulos must all be present: toString() on a missing extra throws
		// NullPointerException and the activity fails to start. codtienda and bodegas are captured
		// by the threads and listeners below.
		String codtienda=getIntent().getSerializableExtra("codtienda").toString();
		String bodegas=getIntent().getSerializableExtra("bodegas").toString();
		
		String modulos=getIntent().getSerializableExtra("modulos").toString();
		
		// Splitting on a bare comma keeps surrounding spaces, which is why each code is trimmed
		// before it is compared: "CG, SM" yields "CG" and " SM", and both match. An empty modulos
		// string yields one empty code, which matches nothing, so every button stays hidden.
		String[] modulos_select = modulos.toString().split(",");
		
		// Every button starts hidden; only the codes checked in the loop below can show one, so a
		// button that no code maps to stays hidden.
		btn_cargue.setVisibility(View.GONE);
		btn_descargue.setVisibility(View.GONE);
		btn_confirmacion_entrega.setVisibility(View.GONE);
		btn_confirmacion_entrega_expreso.setVisibility(View.GONE);
		btn_certificacion.setVisibility(View.GONE);
		btn_inspecion1.setVisibility(View.GONE);
		btn_largoperiodo.setVisibility(View.GONE);
		btn_ingresos.setVisibility(View.GONE);
		btn_precargue.setVisibility(View.GONE);
		btn_salidas.setVisibility(View.GONE);
		btn_salidasmotos.setVisibility(View.GONE);
		btn_vehiculos_entaller.setVisibility(View.GONE);
		btn_consultadedanos.setVisibility(View.GONE);
		btn_inspeccionsalidas.setVisibility(View.GONE);
		btn_controlingresos.setVisibility(View.GONE);
		btn_combustible.setVisibility(View.GONE);
		btn_chklist.setVisibility(View.GONE);
		btn_inspecion1.setVisibility(View.GONE);
		btn_largoperiodo.setVisibility(View.GONE);
		btn_alistamiento.setVisibility(View.GONE);
		
		btn_movimientobodega.setVisibility(View.GONE);
		btn_certificacionentradas.setVisibility(View.GONE);
		btn_asigEntrada.setVisibility(View.GONE);
		btn_libEntrada.setVisibility(View.GONE);
		btn_peticionesAlmac.setVisibility(View.GONE);
		btn_tomainventario.setVisibility(View.GONE);
		btn_cargarinventario.setVisibility(View.GONE);
		btn_visorinventarioinicial.setVisibility(View.GONE);
		btn_ingreso_offline.setVisibility(View.GONE);
		btn_avisollegada.setVisibility(View.GONE);
		btn_sincronizar.setVisibility(View.GONE);
		btn_sincronizar_expreso.setVisibility(View.GONE);
		btn_salidasmotos.setVisibility(View.GONE);
		btn_ingresosmotos.setVisibility(View.GONE);
		btn_recepcionvehiculo.setVisibility(View.GONE);
		btn_verificacionexterior.setVisibility(View.GONE);
		btn_iniciarlavado.setVisibility(View.GONE);
		btn_finalizarlavado.setVisibility(View.GONE);
		btn_finalizarembellecimiento.setVisibility(View.GONE);
		btn_inicioembellecimiento.setVisibility(View.GONE);
		btn_mecanico_inicio.setVisibility(View.GONE);
		btn_mecanico_final.setVisibility(View.GONE);
		btn_improntas.setVisibility(View.GONE);
		btn_inspeccionfinal.setVisibility(View.GONE);
		btn_inspalmac.setVisibility(View.GONE);
		btn_salidacargue.setVisibility(View.GONE);
		btn_iniciaracc.setVisibility(View.GONE);
		btn_finalizaracc.setVisibility(View.GONE);
		btn_cotizacion.setVisibility(View.GONE);
		btn_col_tecnicos.setVisibility(View.GONE);
		btn_transito.setVisibility(View.GONE);
		
		// The checks are independent ifs, not else-ifs, so one code can show several buttons and
		// several codes can show the same one. CG shows both the loading and the initial-inventory
		// buttons, and IM and PDIIM both show the imprints button. A repeated code repeats its
		// side effects, including the dialogs and loads further down.
		for (String b : modulos_select){
			Log.d("click modulos",b.toString().trim());
			if(b.toString().trim().equals("PR"))btn_precargue.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("CG"))btn_cargue.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("SM"))btn_sincronizar.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("SME")){
				btn_sincronizar_expreso.setVisibility(View.VISIBLE);
				// SME also relabels its button at runtime, so the layout's own text for it is
				// replaced.
				btn_sincronizar_expreso.setText("Sincronizacion manual remesas EC");
			}
			if(b.toString().trim().equals("LL"))btn_avisollegada.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("VV"))btn_visorinventarioinicial.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("II"))btn_tomainventario.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("CG"))btn_cargarinventario.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("IO"))btn_ingreso_offline.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("IS"))btn_inspeccionsalidas.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("IM"))btn_improntas.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("VM")){}
			if(b.toString().trim().equals("AL"))btn_alistamiento.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("CO"))btn_combustible.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("IV"))btn_inspecion1.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("LP"))btn_largoperiodo.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("RCV"))btn_recepcionvehiculo.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("IP"))btn_ingresos.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("IPM"))btn_ingresosmotos.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("SDM"))btn_salidasmotos.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("SD"))btn_salidas.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("CDA"))btn_consultadedanos.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("MB"))btn_movimientobodega.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("VD"))btn_certificacionentradas.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("AC"))btn_asigEntrada.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("VE"))btn_libEntrada.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("PA"))btn_peticionesAlmac.setVisibility(View.VISIBLE);
			
			if(b.toString().trim().equals("PDIVE"))btn_verificacionexterior.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("PDIIL"))btn_iniciarlavado.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("PDIFL"))btn_finalizarlavado.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("PDIFE"))btn_finalizarembellecimiento.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("PDIIE"))btn_inicioembellecimiento.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("PDIIME"))btn_mecanico_inicio.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("PDIFME"))btn_mecanico_final.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("PDIIM"))btn_improntas.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("PDIIF"))btn_inspeccionfinal.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("PDISC"))btn_salidacargue.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("PDIIAL"))btn_inspalmac.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("PDIIA"))btn_iniciaracc.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("PDIFA"))btn_finalizaracc.setVisibility(View.VISIBLE);
			
			if(b.toString().trim().equals("COLCOT"))btn_cotizacion.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("COLTEC"))btn_col_tecnicos.setVisibility(View.VISIBLE);
			if(b.toString().trim().equals("COLTRA"))btn_transito.setVisibility(View.VISIBLE);
			

			
			// From here on a code both shows a button and starts a load. Each shows a
			// non-cancelable ProgressDialog on the UI thread, runs the load on a new plain Thread,
			// and dismisses the dialog from that thread. The empty catch drops any failure but
			// still lets the dismiss run, leaving whatever rows were written before the failure.
			if(b.toString().trim().equals("CH")){
				btn_chklist.setVisibility(View.VISIBLE);
				final ProgressDialog myPd_ring=ProgressDialog.show(DashboardActivity.this, "Aldia Tablet", "Buscando datos de chklist ..", false);
				myPd_ring.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							tareaLarga_chklist();
						} catch (Exception e) {}
						myPd_ring.dismiss();
					}
				}).start();}
			// CI and PR both show the certification button and clear certifications on the UI
			// thread before their thread starts. Only CI then refills certifications; PR loads
			// precargue rows instead.
			if(b.toString().trim().equals("CI")){
				btn_certificacion.setVisibility(View.VISIBLE);
				// limpiar y actualizar certificaicones a inspeccionadas del sistema
				db.limpiarCertificaciones(getApplicationContext());
				final ProgressDialog myPd_ring=ProgressDialog.show(DashboardActivity.this, "Aldia Tablet", 
						"Verificando ceriticaciones pendientes ..", false);
				myPd_ring.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							tareaLarga4();
						} catch (Exception e) {}
						myPd_ring.dismiss();
					}
				}).start();}
			// PR was already matched near the top of the loop for the precargue button; this
			// second check adds the certification button, the certificate clearing and the
			// precargue load.
			if(b.toString().trim().equals("PR")){
				btn_certificacion.setVisibility(View.VISIBLE);
				db.limpiarCertificaciones(getApplicationContext());
				final ProgressDialog myPd_ring=ProgressDialog.show(DashboardActivity.this, "Aldia Tablet",
						"Verificando Vehiculos en Precargue Activos ..", false);
				myPd_ring.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							tareaLarga5();
						} catch (Exception e) {}
						myPd_ring.dismiss();
					}
				}).start();}
			
			// CE and CEE both reload the consignment header and detail tables. Their load methods
			// are synchronized on the activity, so when both codes are present one thread waits,
			// and its clearing calls run after the other thread's inserts.
			if(b.toString().trim().equals("CE")){
				btn_confirmacion_entrega.setVisibility(View.VISIBLE);
				final ProgressDialog myPd_ring=ProgressDialog.show(DashboardActivity.this, "Aldia Tablet", "Iniciando datos por favor esperar ..", false);
				myPd_ring.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							tareaLargaConfirma(codtienda, bodegas);
						} catch (Exception e) {}
						myPd_ring.dismiss();
					}
				}).start();
			}

			if(b.toString().trim().equals("CEE")){
				btn_confirmacion_entrega_expreso.setVisibility(View.VISIBLE);
				final ProgressDialog myPd_ring=ProgressDialog.show(DashboardActivity.this, "Aldia Tablet", "Iniciando datos por favor esperar ..", false);
				myPd_ring.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							tareaLargaConfirmaExpreso(codtienda, bodegas);
						} catch (Exception e) {}
						myPd_ring.dismiss();
					}
				}).start();
			}
			
			// VT and VTA share one button; the code that matched is kept in tipousuario so the
			// workshop screen learns which of the two applied.
			if(b.toString().trim().equals("VT") || b.toString().trim().equals("VTA")){
				tipousuario= b.toString().trim();
				btn_vehiculos_entaller.setVisibility(View.VISIBLE);
				
				final ProgressDialog myPd_ring=ProgressDialog.show(DashboardActivity.this, "Aldia Tablet", "Iniciando datos por favor esperar ..", false);
				myPd_ring.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							tareaLarga3();
						} catch (Exception e) {}
						myPd_ring.dismiss();
					}
				}).start();
			}
		}
		
		// Opens a prompt for the driver's id number, name and quantity. On OK it sends them with
		// enviar_llegada, writes a local log entry, and confirms with a toast when the reply
		// allows it.
		btn_avisollegada.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TextView remesa=(TextView)findViewById(R.id.remesa);
				TextView cedula=(TextView)findViewById(R.id.cedula);
				TextView nombre=(TextView)findViewById(R.id.nombre);
				TextView cantidad=(TextView)findViewById(R.id.cantidad);
				LayoutInflater li = LayoutInflater.from(context);
				View promptsView = li.inflate(R.layout.avisollegadaprompt, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setView(promptsView);
				final EditText cedulaInput = (EditText) promptsView.findViewById(R.id.editCedula);
				final EditText nombreInput = (EditText) promptsView.findViewById(R.id.editNombre);
				final EditText cantidadInput = (EditText) promptsView.findViewById(R.id.editCantidad);
				// set dialog message
				alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					// enviar_llegada is called here on the UI thread, inside the dialog click. The
					// local log entry is written before the reply is checked, so it is recorded
					// even when envio is not SI. Only JSONException is caught, and it is just
					// printed.
					public void onClick(DialogInterface dialog,int id) {
						try {
							UserFunctions userFunction =new UserFunctions();
							DatabaseHandler db = new DatabaseHandler(getApplicationContext());
							JSONObject json = userFunction.enviar_llegada(cedulaInput.getText().toString().trim(), nombreInput.getText().toString().trim(), cantidadInput.getText().toString().trim());
							db.addlog("Registro de llegada de conductor", getIntent().getSerializableExtra("LOGINUSER").toString(), cedulaInput.getText().toString());
							// The toast appears only when envio equals SI exactly after trimming;
							// any other value closes the dialog with no message.
							if(json.getString("envio").toString().trim().equals("SI")){
								Toast toast3 = Toast.makeText(getApplicationContext(), "Se ha registrado el aviso de llegada correctamente ", Toast.LENGTH_LONG);
								toast3.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});

		btn_cargue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The loading thread and the startActivity below run at the same time. The next
				// screen opens right away, without waiting for tareaLarga_cargues to finish or for
				// its dialog to close.
				final ProgressDialog myPd_ring=ProgressDialog.show(DashboardActivity.this, "Aldia Tablet", "Verificando remesas pendientes de Cargue ..", false);
				myPd_ring.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							tareaLarga_cargues();
						} catch (Exception e) {}
						myPd_ring.dismiss();
					}
				}).start();
				
				// The loading screen receives only LOGINUSER and RUTA; both extras must exist in
				// this activity's intent, or toString() throws inside the click.
				Intent i = new Intent(getApplicationContext(), agregar_cargue.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA",getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_libEntrada.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), tab_visorentradas.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_ingreso_offline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), tab_tomaingreso.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				
				startActivity(i);
			}
		});
		
		btn_visorinventarioinicial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(),tab_inventarioinicial.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_tomainventario.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), tomainventario_inicial.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_cargarinventario.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Runs the initial-inventory load on its own thread. Unlike the loading button, it
				// opens no screen afterwards.
				final ProgressDialog myPd_ring=ProgressDialog.show(DashboardActivity.this, "Aldia Tablet",
						"Cargando inventario inicial GM..", false);
				myPd_ring.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							tareaCargainvcentario();
						} catch (Exception e) {}
						myPd_ring.dismiss();
					}
				}).start();
			}
		});
		
		btn_ingresos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ingresos_einspeccion serves many buttons here; the ACCION extra tells it which
				// step to run, INSP_INGRESO for this one.
				Intent i = new Intent(getApplicationContext(), ingresos_einspeccion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				i.putExtra("ACCION", "INSP_INGRESO");
				startActivity(i);
			}
		});
		
		btn_mecanico_final.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same shared screen with the action that ends the functional setup; the start
				// button below differs only in its ACCION value.
				Intent i = new Intent(getApplicationContext(), ingresos_einspeccion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("ACCION", "FINALISTAMIENTOFUNCIONAL");
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_mecanico_inicio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), ingresos_einspeccion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("ACCION", "INICIOALISTAMIENTOFUNCIONAL");
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		
		btn_recepcionvehiculo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Vehicle reception opens the collision reception screen; it still sends an ACCION
				// value, RECEPCIONVEHICULO.
				Intent i = new Intent(getApplicationContext(), recepcion_vehiculos_colision.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("ACCION", "RECEPCIONVEHICULO");
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_inspalmac.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), ingresos_einspeccion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("ACCION", "INSP_PDI");
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
	btn_iniciaracc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// INICIOACCESORIO here and FINACCESORIO in the next listener bracket an accessory
				// job on the same shared screen.
				Intent i = new Intent(getApplicationContext(), ingresos_einspeccion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("ACCION", "INICIOACCESORIO");
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
	
	btn_finalizaracc.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(getApplicationContext(), ingresos_einspeccion.class);
			i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
			i.putExtra("ACCION", "FINACCESORIO");
			i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
			startActivity(i);
		}
	});
	
	btn_cotizacion.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Each collision button opens its own activity but still sends an ACCION string
			// alongside LOGINUSER and RUTA.
			Intent i = new Intent(getApplicationContext(), cotizacion_colision.class);
			i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
			i.putExtra("ACCION", "COTIZACIONCOLISION");
			i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
			startActivity(i);
		}
	});
	
	btn_col_tecnicos.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(getApplicationContext(), operaciones_tecnicos_colision.class);
			i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
			i.putExtra("ACCION", "OPERACIONESCOLISION");
			i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
			startActivity(i);
		}
	});
	
	btn_transito.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(getApplicationContext(), transito_colision.class);
			i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
			i.putExtra("ACCION", "TRANSITOCOLISION");
			i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
			startActivity(i);
		}
	});
		
		btn_iniciarlavado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The washing and beautifying buttons all open the shared screen; only the ACCION
				// value changes between them.
				Intent i = new Intent(getApplicationContext(), ingresos_einspeccion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("ACCION", "INICIARLAVADO");
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_verificacionexterior.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), ingresos_einspeccion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("ACCION", "VERIFICACIONEXTERIOR");
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_inicioembellecimiento.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), ingresos_einspeccion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("ACCION", "INICIOEMBELLECIMIENTO");
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_finalizarembellecimiento.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This ends the step begun by the INICIOEMBELLECIMIENTO button above; the end step
				// sends FINALIZARPOLICHADO.
				Intent i = new Intent(getApplicationContext(), ingresos_einspeccion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("ACCION", "FINALIZARPOLICHADO");
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_finalizarlavado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), ingresos_einspeccion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("ACCION", "FINALIZARLAVADO");
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});

		btn_inspeccionfinal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), ingresos_einspeccion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("ACCION", "INSPECCIONFINAL");
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});


		
		btn_improntas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The imprints screen gets no ACCION; it is reached from both the IM and the PDIIM
				// codes.
				Intent i = new Intent(getApplicationContext(), tomaimprontas.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_ingresosmotos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), ingresos_einspeccionmotos.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_asigEntrada.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(),asignacion_conductor.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_movimientobodega.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same target as the certification button; the two differ only in which module
				// code shows them: MB here, CI or PR there.
				Intent i = new Intent(getApplicationContext(),certificaciondeinventarios.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_salidasmotos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), salidas_distribucion_motos.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_salidas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), salidas_inspeccion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_certificacion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), certificaciondeinventarios.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_precargue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), visordeprecargue.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_consultadedanos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), tab_danos.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_inspeccionsalidas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), inspeccion_salidas.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});

		btn_inspecion1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first inspection button opens ingresosapatio without an ACCION, unlike the
				// long-term storage button below, which uses the shared screen.
				Intent i = new Intent(getApplicationContext(), ingresosapatio.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_largoperiodo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Long-term storage reuses the shared inspection screen with LARGOPLAZO as the
				// action.
				Intent i = new Intent(getApplicationContext(), ingresos_einspeccion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("ACCION", "LARGOPLAZO");
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_peticionesAlmac.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(),visor_peticiones.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_confirmacion_entrega.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the trimmed bodegas value read in onCreate; the express button below
				// sends the literal "expreso" to the same screen instead.
				Intent i = new Intent(getApplicationContext(), visorcondirmacion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("bodegas",bodegas.trim());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_confirmacion_entrega_expreso.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), visorcondirmacion.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				i.putExtra("bodegas","expreso");
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});
		
		btn_sincronizar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final ProgressDialog myPd_ring=ProgressDialog.show(DashboardActivity.this, "Aldia Tablet", "Verificacion manual de remesas por confirmar..", false);
				myPd_ring.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Same load as the CE branch in onCreate: it clears the unconfirmed rows and
						// fetches again.
						try {tareaLargaConfirma(codtienda, bodegas);} catch (Exception e) {}
						myPd_ring.dismiss();
					}
				}).start();
			}
		});
		
		btn_sincronizar_expreso.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reruns the same load as the CEE branch in onCreate, under the same dialog text
				// as the standard sync. The codtienda and bodegas arguments are the values
				// captured in onCreate.
				final ProgressDialog myPd_ring=ProgressDialog.show(DashboardActivity.this, "Aldia Tablet", "Verificacion manual de remesas por confirmar..", false);
				myPd_ring.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {tareaLargaConfirmaExpreso(codtienda, bodegas);} catch (Exception e) {}
						myPd_ring.dismiss();
					}
				}).start();
			}
		});
		
		btn_vehiculos_entaller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(),vehiculosentaller.class);
				i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
				// tipousuario is set only by the VT or VTA code, and those codes are also what
				// show this button, so the field is filled whenever the button can be pressed.
				i.putExtra("tipousuario",tipousuario.toString().trim());
				// modulos here is the local string read in onCreate and captured by this listener,
				// so the next screen gets the whole comma-separated code list.
				i.putExtra("permisos",modulos.toString());
				i.putExtra("RUTA", getIntent().getSerializableExtra("RUTA").toString());
				startActivity(i);
			}
		});		
	}
	
	
	/**
	 * Fetches the initial inventory and adds one row of four fields per record. The reply holds an
	 * object under cargainv whose own cargainv string carries records split by XXcXX and fields
	 * split by ;. For example "A;B;C;DXXcXXE;F;G;H" adds two rows. Nothing is cleared first.
	 */
	private void tareaCargainvcentario(){	
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		Log.d("traer items chklist","OK");
			UserFunctions userFunction =new UserFunctions();
			JSONObject json2 = userFunction.traer_cargainv();
			try {
				JSONObject json_cargainv=json2.getJSONObject("cargainv");
				String datogeneral = json_cargainv.optString("cargainv").toString();
				// split takes a regex, but XXcXX and ; hold no special characters, so they match
				// literally. An empty payload gives one empty record with no second field, which
				// throws before anything is added.
				String[] separated = datogeneral.split("XXcXX");
				
				for (String temporal : separated){
					String[] separated2 = temporal.toString().split(";");
					// A record with fewer than four fields throws ArrayIndexOutOfBoundsException.
					// The catch ends the whole loop, and rows added before that record stay.
					db.addcargainv(separated2[0].toString(), separated2[1].toString(), separated2[2].toString(),separated2[3].toString());
				}
			} catch (Exception e1) {
				Log.d("error creacion archivo new::  ", e1.getMessage());
			}
	}
	
	/**
	 * Fetches the checklist payload and splits it into XXcXX records and ; fields, in the same
	 * layout as the other loads.
	 */
	private void tareaLarga_chklist(){	
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		Log.d("traer items chklist","OK");
			UserFunctions userFunction =new UserFunctions();
			JSONObject json2 = userFunction.traer_chklist();
			try {
				JSONObject json_chklist=json2.getJSONObject("chklist");
				String datogeneral = json_chklist.optString("chklist").toString();
				String[] separated = datogeneral.split("XXcXX");
				
				for (String temporal : separated){
					String[] separated2 = temporal.toString().split(";");
				}
			} catch (Exception e1) {
				Log.d("error creacion archivo new::  ", e1.getMessage());
			}
	}
	
	/**
	 * Fetches the loading consignments for LOGINUSER and adds them to the consignment header
	 * table. The reply reuses the remesasporconfirmar2 key of the confirmation loads, but its
	 * records are split by XXX and carry twelve fields; the last two arguments are filled with an
	 * empty string and NA. The table is not cleared first.
	 */
	private void tareaLarga_cargues(){	
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			UserFunctions userFunction =new UserFunctions();
			JSONObject json2 = userFunction.traerRemesasCargues(getIntent().getSerializableExtra("LOGINUSER").toString(),getApplicationContext());
			try {
				JSONObject json_vines=json2.getJSONObject("remesasporconfirmar2");
				Log.d("datosetrada",json_vines.toString());
				String datogeneral = json_vines.optString("remesasporconfirmar2").toString();
				// For example "R1;…;f12XXXR2;…;f12" gives two records. A record with fewer than
				// twelve fields throws and stops the loop, keeping the rows already added.
				String[] separated = datogeneral.split("XXX");
				
				for (String temporal : separated){					
					String[] separated2 = temporal.toString().split(";");
					Log.d("datosinsertcabeza; click log  ", temporal.toString());
					db.addRemesasporconfirmar(separated2[0].toString(), separated2[1].toString(),
							separated2[2].toString(),separated2[3].toString(),
							separated2[4].toString(), separated2[5].toString(), 
							separated2[6].toString(),separated2[7].toString(),
							separated2[8].toString(), separated2[9].toString(),
							separated2[10].toString(), separated2[11].toString(), "","NA");
					String ramesa=separated2[0].toString();
				}
			} catch (Exception e1) {
				Log.d("error creacion archivo click", e1.getMessage());
			}
	}
	
	/**
	 * Clears the consignment header and detail tables, fetches the consignments for the intent's
	 * LOGINUSER, password and codtienda, and refills both tables. It differs from
	 * tareaLargaConfirma only in reading thirteen header fields and passing NA as the fourteenth.
	 * It is synchronized on the activity, the same lock tareaLargaConfirma takes, so the two never
	 * interleave their clearing and inserting.
	 */
	private synchronized void tareaLargaConfirmaExpreso(String codtienda,String bodegas) {	
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		
		// Clearing runs before the fetch, so if the fetch or the parse fails, what was cleared is
		// not restored until a later sync succeeds.
		db.limpiarRemesasConfirmacion();
		db.limpiarRemesasConfirmaciondetalle();
		
		UserFunctions userFunction =new UserFunctions();
		JSONObject json2 = userFunction.traerRemesasConfirmar(getIntent().getSerializableExtra("LOGINUSER").toString(),
				getIntent().getSerializableExtra("password").toString(),getIntent().getSerializableExtra("codtienda").toString(),getApplicationContext());
		
		try {
			JSONObject json_vines=json2.getJSONObject("remesasporconfirmar2");
			Log.d("datosetrada",json_vines.toString());
			String datogeneral = json_vines.optString("remesasporconfirmar2").toString();
			// Payload layout: each consignment starts with "#INICIOENCABEZADO#" and holds a header
			// ended by "#FINENCABEZADO#". Zero or more detail lines follow, each wrapped in
			// "#INICIODETALLE#" ... "#FINDETALLE#". For example,
			// "#INICIOENCABEZADO#R1;...#FINENCABEZADO##INICIODETALLE#a;b;c;d;e#FINDETALLE#" splits
			// into "" and one block.
			String[] separated = datogeneral.split("#INICIOENCABEZADO#");
			for (String temporal : separated){
				// The text before the first header marker, normally empty, is skipped; any
				// non-empty text there would be parsed as a header.
				if(!temporal.equals("")){
					// the first block is the header, the rest are detail lines
					String[] separated2 = temporal.toString().split("#INICIODETALLE#");
					// x counts the pieces of this consignment: piece 0 is the header, and remesa
					// takes its first field so that every detail line after it is linked to that
					// consignment.
					int x=0;
					String remesa="";
					for (String temporal2 : separated2){
						if(x==0){
							// The marker must match the server text exactly. replace() is
							// literal, not a regex.
							temporal2=temporal2.replace("#FINENCABEZADO#","");
							String[] separated3 = temporal2.toString().split(";");
							Log.d("click cabeza; ", temporal2);
							// A header needs at least thirteen ;-separated fields. Fewer throws
							// ArrayIndexOutOfBoundsException, which the outer catch takes; that
							// ends the whole parse, and the consignments already stored stay.
							db.addRemesasporconfirmar(separated3[0].toString(), separated3[1].toString(),
									separated3[2].toString(),separated3[3].toString(),
									separated3[4].toString(), separated3[5].toString(),
									separated3[6].toString(),separated3[7].toString(), 
									separated3[8].toString(), separated3[9].toString(),
									separated3[10].toString(), separated3[11].toString(), separated3[12].toString(),"NA");
							Log.d("click cabeza salio; ", temporal2);
							x++;
							remesa=separated3[0].toString();
						}else{
							temporal2=temporal2.replace("#FINDETALLE#","");
							String[] separated3 = temporal2.toString().split(";");
							// Each detail line needs five fields and is stored under the first
							// field of the header before it.
							db.addRemesasporconfirmar_detalle(
									remesa.toString(), separated3[0].toString(), separated3[1].toString(),
									separated3[2].toString(), separated3[3].toString(), separated3[4].toString());
							Log.d("click detalle; ", temporal2);
							x++;
						}
					}
				}
			}
		} catch (Exception e1) {
			Log.d("error creacion archivo", e1.getMessage());
		}
	}
	
	/**
	 * Same parse as tareaLargaConfirmaExpreso, but each header carries fourteen fields, and the
	 * fourteenth comes from the server instead of the NA constant.
	 */
	private synchronized void tareaLargaConfirma(String codtienda,String bodegas) {	
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// Header and detail rows still unconfirmed are cleared and reloaded. Requires the
		// LOGINUSER, password and codtienda extras.
		db.limpiarRemesasConfirmacion();
		db.limpiarRemesasConfirmaciondetalle();
			UserFunctions userFunction =new UserFunctions();
			JSONObject json2 = userFunction.traerRemesasConfirmar(
					getIntent().getSerializableExtra("LOGINUSER").toString(),
					getIntent().getSerializableExtra("password").toString(),
					getIntent().getSerializableExtra("codtienda").toString(),
					getApplicationContext());
			try {
				JSONObject json_vines=json2.getJSONObject("remesasporconfirmar2");
				Log.d("datosetrada",json_vines.toString());
				String datogeneral = json_vines.optString("remesasporconfirmar2").toString();
				// For
				// "#INICIOENCABEZADO#H1#FINENCABEZADO##INICIODETALLE#D1#FINDETALLE##INICIODETALLE#D2#FINDETALLE##INICIOENCABEZADO#H2#FINENCABEZADO#"
				// this gives "", the H1 block and the H2 block. The H1 block then splits into its
				// header and two details stored under H1's first field; H2 gets no details.
				String[] separated = datogeneral.split("#INICIOENCABEZADO#");
				for (String temporal : separated){
					if(!temporal.equals("")){
						String[] separated2 = temporal.toString().split("#INICIODETALLE#");
						int x=0;
						String remesa="";
						for (String temporal2 : separated2){
							if(x==0){
								temporal2=temporal2.replace("#FINENCABEZADO#","");
								String[] separated3 = temporal2.toString().split(";");
								Log.d("datosinsertcabeza; ", temporal2);
								// String.split drops trailing empty strings, so a header whose
								// last fields are empty, such as one ending in ";;", yields fewer
								// pieces and throws here.
								db.addRemesasporconfirmar(separated3[0].toString(), separated3[1].toString(),
										separated3[2].toString(),separated3[3].toString(),
										separated3[4].toString(), separated3[5].toString(),
										separated3[6].toString(),separated3[7].toString(),
										separated3[8].toString(), separated3[9].toString(),
										separated3[10].toString(),
										separated3[11].toString(), separated3[12].toString(), separated3[13].toString());
								x++;
								remesa=separated3[0].toString();
							}else{
								temporal2=temporal2.replace("#FINDETALLE#","");
								String[] separated3 = temporal2.toString().split(";");
								db.addRemesasporconfirmar_detalle(remesa.toString(), separated3[0].toString(), separated3[1].toString(),separated3[2].toString(), separated3[3].toString(), separated3[4].toString());
								Log.d("datosinsertcabeza; ", temporal2);
								x++;}
						}	
					}
					
				}
			} catch (Exception e1) {
				Log.d("error creacion archivo", e1.getMessage());
			}
	}
	
	/**
	 * Clears the precargue table and refills it from the controlprecargue payload, with records
	 * split by XXcXX and three ;-separated fields each. It runs on the thread started by the PR
	 * branch in onCreate, after that branch has cleared certifications on the UI thread.
	 */
	private void tareaLarga5(){	

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		db.limpiarPrecargue(getApplicationContext());
		Log.d("limpieza Certificaciones","OK");
			UserFunctions userFunction =new UserFunctions();
			JSONObject json2 = userFunction.traerPrecargue();
			try {
				JSONObject json_vines=json2.getJSONObject("controlprecargue");
				String datogeneral = json_vines.optString("controlprecargue").toString();
				String[] separated = datogeneral.split("XXcXX");
				for (String temporal : separated){
					String[] separated2 = temporal.toString().split(";");
					db.addprecargue(separated2[0].toString(), separated2[1].toString(), separated2[2].toString());
				}
			} catch (Exception e1) {
				Log.d("error creacion archivo new::  ", e1.getMessage());
			}
	}
	
	
	/**
	 * Refills certifications from the certificacion2 payload, two fields per record. It clears
	 * nothing itself; the CI branch in onCreate clears certifications on the UI thread before
	 * starting this thread.
	 */
	private void tareaLarga4(){	

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		Log.d("limpieza Certificaciones","OK");
			UserFunctions userFunction =new UserFunctions();
			JSONObject json2 = userFunction.traerCertificaciones();
			try {
				JSONObject json_vines=json2.getJSONObject("certificacion2");
				String datogeneral = json_vines.optString("certificacion2").toString();
				String[] separated = datogeneral.split("XXcXX");
				for (String temporal : separated){
					String[] separated2 = temporal.toString().split(";");
					db.addcertificacion(separated2[0].toString(), separated2[1].toString());
				}
			} catch (Exception e1) {
				Log.d("error creacion archivo new::  ", e1.getMessage());
			}
	}	
	
	
	/**
	 * Clears the workshop-vehicle table and refills it from the vehtall payload. Each record needs
	 * at least nine fields; field 1 is skipped and fields 0 and 2 to 8 are passed in order, so
	 * "a;b;c;d;e;f;g;h;i" stores a, c, d, e, f, g, h, i.
	 */
	private void tareaLarga3(){	

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		db.limpiarVehiculosenTaller(getApplicationContext());
			UserFunctions userFunction =new UserFunctions();
			JSONObject json2 = userFunction.traerVehiculosentaller(getApplicationContext());
			try {
				JSONObject json_vines=json2.getJSONObject("vehtall");
				String datogeneral = json_vines.optString("vehtall").toString();
				String[] separated = datogeneral.split("XXcXX");
				
				for (String temporal : separated){
					String[] separated2 = temporal.toString().split(";");
					db.addvehTaller(separated2[0].toString(), 
							separated2[2].toString(),
							separated2[3].toString(),
							separated2[4].toString(),
							separated2[5].toString(),
							separated2[6].toString(),
							separated2[7].toString(),
							separated2[8].toString());
				}
			} catch (Exception e1) {
				Log.d("error creacion archivo", e1.getMessage());
			}
	}	
	/**
	 * Does the same clearing, fetch and field mapping as tareaLarga3, and also logs the whole
	 * reply and each record's stored fields joined by "--".
	 */
	private void tareaLarga3_4(){	
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		db.limpiarVehiculosenTaller(getApplicationContext());
			UserFunctions userFunction =new UserFunctions();
			JSONObject json2 = userFunction.traerVehiculosentaller(getApplicationContext());
			Log.d("click-registrar en vtaller",json2.toString());
			try {
				JSONObject json_vines=json2.getJSONObject("vehtall");
				String datogeneral = json_vines.optString("vehtall").toString();
				String[] separated = datogeneral.split("XXcXX");
				for (String temporal : separated){	
					String[] separated2 = temporal.toString().split(";");
					Log.d("click-registrar en vtaller",separated2[0].toString()+"--"+
							separated2[2].toString()+"--"+separated2[3].toString()+"--"+
							separated2[4].toString()+"--"+separated2[5].toString()+"--"+
							separated2[6].toString()+"--"+separated2[7].toString()+"--"+separated2[8].toString());
					db.addvehTaller(separated2[0].toString(), separated2[2].toString(),separated2[3].toString(),separated2[4].toString(),separated2[5].toString(),separated2[6].toString(),separated2[7].toString(),separated2[8].toString());
				}
			} catch (Exception e1) {
				Log.d("click error creacion archivo", e1.getMessage());
			}
	}	
	
	
	
	/**
	 * Adds to listaErrores the messages the portal holds for this store ("codtienda" extra),
	 * separated by "XXcXX"; a reply without "mensajes" adds none.
	 */
	private void buscarMensajes(){
		UserFunctions userFunction =new UserFunctions();
		JSONObject json2 = userFunction.traerMensajes(getIntent().getSerializableExtra("codtienda").toString());
		try {
			synchronized (listaErrores) {
			// The reply uses the mensajes key twice, an object and then its string. optString
			// returns an empty string when the inner key is absent, which yields no messages; a
			// missing outer object throws and is logged. For "AXXcXX XXcXXB" the pieces are "A", "
			// " and "B", and the blank one is dropped.
			for (String mensaje : json2.getJSONObject("mensajes").optString("mensajes").split("XXcXX")){
				if(!mensaje.trim().equals(""))listaErrores.add(mensaje);
			}
			}
		} catch (Exception e1) {
			Log.d("error mensajes", e1.getMessage());
		}
	}
	
	/**
	 * Shows each message in list order, trimmed, then empties the list passed in. It touches views
	 * and the notification service, so it must run on the UI thread; here it is called only from
	 * onPostExecute while the list lock is held.
	 */
	private void enviarmensaje(ArrayList mensaje){
		for(int x=0;x<mensaje.size();x++){
			imprimirmensaje(mensaje.get(x).toString().trim());
		}
		mensaje.clear();
	}
	
	/**
	 * Shows one message in two ways: as a long custom toast near the top-left corner, and as a
	 * status-bar notification whose tap opens LoginActivity.
	 */
	private void imprimirmensaje(String mensaje){
		//inicio imprime mensaje
		Log.d("inicio log servicio click", "armando mensaje");
		
		  View v = this.getLayoutInflater().inflate(R.layout.toast_layout_mensajeria, null);
		  TextView txtMessage = (TextView)v.findViewById(R.id.toastText);
		  txtMessage.setText(mensaje.toString());
		  Toast toast = new Toast(this);
		  toast.setView(v);
		  toast.setDuration(Toast.LENGTH_LONG);
		  // Gravity TOP|LEFT with offsets 50 and 10 places the toast 50 pixels from the left edge
		  // and 10 from the top of the screen.
		  toast.setGravity(Gravity.TOP|Gravity.LEFT, 50, 10);
		  toast.show();
		  PendingIntent intent;
		  NotificationManager notifManager;
		  Notification note3;
		  
		  // Request code 0 and no flags are used every time, so all notifications built here share
		  // one equivalent PendingIntent to LoginActivity.
		  intent = PendingIntent.getActivity(this, 0, new Intent(this, LoginActivity.class), 0);
		  notifManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		  
		  note3= new Notification(R.drawable.logo_mini_talrano_android, "Mensaje - Talrano", System.currentTimeMillis() + 1);
		  note3.setLatestEventInfo(this,"Mensaje . Trazabilidad Chevrolet", mensaje.toString().trim(), intent);
		  
		  notifManager.notify(++NOTIFICATION_ID3, note3);
		  Log.d("inicio log servicio click", "armando fin");
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks, so no new messaging task starts after the activity is
		// gone; a task already running is not stopped by this.
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Runs on the Timer's own thread, first after five seconds and then hourly; each run creates
	 * and executes a fresh messaging task.
	 */
	class MyTimerTask extends TimerTask {
		public void run() {
			Log.d("inicio log servicio click", "entro al run");
			tarea2 = new MensajeriaAsincronica();
			tarea2.execute();
			Log.d("inicio log servicio click", "salio al run");
		}
	}

	/**
	 * Splits one messaging cycle into two parts: doInBackground fills listaErrores on a worker
	 * thread, and onPostExecute shows and drains it on the UI thread. doInBackground returns true
	 * whatever happened, since buscarMensajes catches its own failures.
	 */
	private class MensajeriaAsincronica extends AsyncTask<Void, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			Log.d("inicio log servicio click", "entro buscarMensajes");
			buscarMensajes();
			return true;
		}
		protected void onProgressUpdate(Integer... values) {
		}
		@Override
		protected void onPreExecute() {
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			// Holding the list lock for both the display loop and the clear means a concurrent
			// buscarMensajes cannot add a message in between and have it cleared without being
			// shown.
			synchronized (listaErrores) {
			enviarmensaje(listaErrores);
			//elimina la lista
			listaErrores.clear();
			}
			Log.d("inicio log servicio click", "salio buscarMensajes");
		}

		@Override
		protected void onCancelled() {
			// Runs on the UI thread instead of onPostExecute when the task is cancelled. The list
			// is not drained in that case, so its messages wait for the next cycle.
			Toast.makeText(DashboardActivity.this,"Tarea cancelada!",
					Toast.LENGTH_SHORT).show();
		}
	}

}
