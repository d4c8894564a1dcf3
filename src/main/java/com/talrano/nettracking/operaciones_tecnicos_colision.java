/*
 * Records vehicle damage inspections and photos for a technician in a local database and sends
 * them to a server in the background. onCreate wires an embedded web page, whose JavaScript bridge
 * picks the serial a photo belongs to and opens the camera, together with a VIN field, an
 * autocomplete lookup, nine spinners and several buttons. Spinner choices land in the v_ fields,
 * which the save buttons read. onActivityResult stores each captured photo and counts it in
 * nrofoto until generarIngreso saves the count and resets it. Two Timers start AsyncTasks:
 * tareaLarga uploads inspection rows, and tareaLarga2 pushes image files by FTP plus per-VIN photo
 * counts, both writing status text into listaErrores.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launching Intent must carry a LOGINUSER extra. It is read with toString() for the web page,
 * for every stored record and log entry, and for each activity this screen opens.
 */
public class operaciones_tecnicos_colision extends Activity {
	/**
	 * Fires MyTimerTask, which uploads the stored inspection rows on a schedule set in onCreate.
	 */
	private Timer tareaprog;
	/**
	 * Fires MyTimerTask2 every 10 seconds to upload pending image files and photo counts.
	 */
	private Timer tareaprog2;
	/**
	 * Backing list for itemAdapter and lvItem. btnAdicionar inserts each new description at index
	 * 0, so the newest entry shows first, and generarIngreso empties the list for the next
	 * vehicle.
	 */
	private ArrayList<String> itemArrey;  
	private ArrayAdapter<String> itemAdapter;
	private ListView lvItem;

	/**
	 * Turns a checkbox into the SI or NO text that the inspection rows store. An unchecked box
	 * gives NO.
	 */
	public static String verificacheck(CheckBox combo) {

		String valor = "NO";
		if (combo.isChecked()) {
			valor = "SI";

		}
		return valor;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns lowercase hex, which
	 * the camera button uses to build a file name. A missing MD5 provider is rethrown unchecked.
	 */
	public static String getMD5(String s) {

		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			byte messageDigest[] = digest.digest(s.getBytes());

			// Create Hex String
			String hashtext = new BigInteger(1, messageDigest).toString(16);
			// BigInteger with signum 1 reads the digest as a positive number, and toString(16)
			// drops leading zeros. A digest whose first byte is 0x0a therefore yields 31 digits,
			// and this loop puts one zero back in front to restore the full 32.
			while (hashtext.length() < 32) {
				hashtext = "0" + hashtext;
			}
			return hashtext;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	TextView out;
	CheckBox proteccion;
	CheckBox empa;
	CheckBox c3;
	CheckBox sinmanual;
	CheckBox sinmanualgarantia;
	CheckBox sinllaves;
	CheckBox confirmo;
	CheckBox confirmo2;
	CheckBox sincontroles;
	CheckBox sucio;
	Button btnGrabar;
	Button btnLimpiar;
	Button generarIngreso;
	DbAdapter db;
	Button imprime;
	EditText Vin;
	EditText RecibidoEn;
	/**
	 * Bound to the same view as Vin. Typing in it starts getJson lookups, and picking a suggestion
	 * fills the vehicle labels.
	 */
	public AutoCompleteTextView autoComplete; // references the UI control
	public EditText dano;
	EditText RecibidoDe;
	EditText Observaciones;
	/**
	 * VIN of the current intake. An 18-character entry is cut to its last 17 characters before
	 * storage, and exactly 17 characters trigger the lookup in its TextWatcher.
	 */
	public EditText vinSalida;
	ImageButton btn00Action;
	ImageButton btn01Action;
	/**
	 * Holds the serial chosen through the web page bridge. onActivityResult files every new camera
	 * photo under its text, so it must be set before a photo is taken.
	 */
	public TextView idserialfoto;
	/**
	 * Latest autocomplete list. getJson replaces it on a worker thread and rebuilds the adapter
	 * from it, and it keeps the previous list when no lookup runs or the lookup fails.
	 */
	public List<String> suggest;
	public ArrayAdapter<String> aAdapter;
	public boolean watch = true;

	TextView nrofotos;

	/**
	 * Status lines from the upload routines. The list is synchronized because tareaLarga and
	 * tareaLarga2 append to it from background threads, and it is cleared in each task's
	 * onPostExecute.
	 */
	List<String> listaErrores = Collections.synchronizedList(new ArrayList<String>());

	public String data;
	/**
	 * Sent along with every uploaded inspection row.
	 */
	String versioninspeccion = "2.1.8";
	/**
	 * Each v_ field that has a spinner listener holds the text of that spinner's current
	 * selection. It is set in rellenarListViewdescripciones, stays null until its listener first
	 * runs, and is read when an inspection row is saved.
	 */
	String v_descripcion;
	String v_gravedad;
	String v_impacto;
	String v_observaciones;
	String v_medidas;
	String v_combustible;
	String v_kms;
	String v_zonas;
	String v_origen;
	String v_responsable;
	String v_ubicacion;
	String textmida;
	/**
	 * Last VIN picked from the autocomplete list; btnGrabar clears it.
	 */
	String vin = "";
	/**
	 * Photos stored since the current intake began. onActivityResult adds one per stored camera
	 * photo, and generarIngreso saves the count with addnroimagenes before resetting it to 0.
	 */
	private int nrofoto = 0;

	private static final int REQUEST_ENABLE_BT = 1;
	static final String[] DESCRIPCION = { "Afghanistan", "Albania", "Algeria",
			"American Samoa", "Andorra", "Angola", "Anguilla", "Antarctica",
			"Antigua and Barbuda", "Argentina", "Armenia", "Aruba",
			"Australia", "Austria", "Azerbaijan", "Bahrain", "Bangladesh",
			"Barbados", "Belarus", "Belgium", "Belize", "Benin", "Bermuda",
			"Bhutan", "Bolivia" };
	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Request codes that let onActivityResult tell a camera answer from a gallery answer.
	 */
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 2;
	private BluetoothAdapter btAdapter = null;
	private BluetoothSocket btSocket = null;
	private OutputStream outStream = null;

	// String para la direccion MAC
	private static String address = "00:1D:DF:87:12:AF";

	/**
	 * name is the absolute path the camera writes to. name2 is the same file's '/'-prefixed name
	 * that gets stored and later uploaded. The camera button rebuilds both on every press, so a
	 * result refers to the file from the latest press.
	 */
	private String name = "";
	private String name2 = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_recepcionvehiculoscolision);
		btn00Action = (ImageButton) findViewById(R.id.ImageButton00);
		// vinSalida and dano both point to R.id.codconductor, so any text read through dano is the
		// VIN field's text.
		vinSalida = (EditText) findViewById(R.id.codconductor);
		dano = (EditText) findViewById(R.id.codconductor);

		lvItem = (ListView) findViewById(R.id.listaContenido);
		// The ArrayAdapter built below displays this list object itself, so the list must exist
		// before the adapter is created.
		itemArrey = new ArrayList<String>();
		itemArrey.clear();
		TextView titulo = (TextView) findViewById(R.id.titulo);
		titulo.setText("Operaciones Tecnicos");
		itemAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, itemArrey);
		lvItem.setAdapter(itemAdapter);
		Log.d("paso", "paso0");
		final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
		final Button btnSi = (Button) findViewById(R.id.btn_si);
		final Button btnNo = (Button) findViewById(R.id.btn_no);
		final Button btnGrabar= (Button) findViewById(R.id.btnGrabar);
	 	
		final Button generarIngreso = (Button) findViewById(R.id.generarIngreso);
		TextView nrofotos = (TextView) findViewById(R.id.nrofotos);
		nrofotos.setText("0");
		nrofoto = 0;
		Log.d("paso", "paso1");
		// The Add button stays hidden until the confirmo checkbox is ticked.
		btnAdicionar.setVisibility(Button.INVISIBLE);
		Vin = (EditText) findViewById(R.id.autoCompleteTextView1);
		RecibidoDe = (EditText) findViewById(R.id.EditText02);
		RecibidoEn = (EditText) findViewById(R.id.EditText03);
		Observaciones = (EditText) findViewById(R.id.txtObservacion);

		// Holds SI or NO, set by btnSi or btnNo. generarIngreso reads it to warn about a damage
		// inspection that has no photos.
		final EditText inspeccion = (EditText) findViewById(R.id.inspeccion);

		confirmo = (CheckBox) findViewById(R.id.confirmo);
		confirmo2 = (CheckBox) findViewById(R.id.confirmo2);
		
		sinmanual = (CheckBox) findViewById(R.id.sinmanuales);
		sinmanualgarantia = (CheckBox) findViewById(R.id.sinmanualesgarantia);
		sinllaves = (CheckBox) findViewById(R.id.sinllaves);
		sincontroles = (CheckBox) findViewById(R.id.sincontroles);
		sucio = (CheckBox) findViewById(R.id.sucio);
		empa = (CheckBox) findViewById(R.id.empa);
		c3 = (CheckBox) findViewById(R.id.C3);
		proteccion = (CheckBox) findViewById(R.id.proteccion);
		
		tareaprog = new Timer();
		Toast.makeText(this, "Servicio envio datos creado ...",
				Toast.LENGTH_LONG).show();
		// Delays are in milliseconds: the first run comes after 1,200,000 ms, which is 20 minutes,
		// and later runs repeat every 3,600,000 ms, which is one hour. Timer calls the task on its
		// own thread, not on the UI thread.
		tareaprog.scheduleAtFixedRate(new MyTimerTask(), 1200000, 3600000);
		tareaprog2 = new Timer();
		Toast.makeText(this, "Servicio envio imagenes creado ...",
				Toast.LENGTH_LONG).show();
		tareaprog2.scheduleAtFixedRate(new MyTimerTask2(), 10000, // Iniciara
																	// a los 10
																	// segundos
				10000); // Durante el curso de ejecución, se repetira cada 10s.
		Button btnVerifica = (Button) findViewById(R.id.btn_verificaenvio);
		// The verification button and confirmo2 start out hidden, and confirmo2 starts unchecked.
		btnVerifica.setVisibility(Button.INVISIBLE);
		confirmo2.setVisibility(Button.INVISIBLE);
		confirmo2.setChecked(false);
		// Photo taking is driven from the embedded page. JavaScript is enabled, and the object
		// below is exposed to the page under the name ok.
		final WebView myWebView = (WebView) findViewById(R.id.webView3);
		myWebView.setWebViewClient(new WebViewClient());
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The page's JavaScript calls performClick on a WebView background thread, so the view
		// work is posted with runOnUiThread. The trimmed serial is stored in idserialfoto before
		// the camera button click is simulated, so the resulting photo is filed under that serial.
		myWebView.addJavascriptInterface(new Object() {
			public void performClick(final String strVin) {
				runOnUiThread(new Runnable() { public void run() {
				Log.d("click llego desde web accion",strVin);			
				HorizontalScrollView barratomarfotos = (HorizontalScrollView) findViewById(R.id.barratomarfotos);
				barratomarfotos.setVisibility(View.VISIBLE);
				idserialfoto = (TextView) findViewById(R.id.idserial);
				idserialfoto.setText(strVin.toString().trim());
				btn00Action.callOnClick();
				}});
			}
		}, "ok");

		// The user id in the page address is the trimmed LOGINUSER extra.
		myWebView.loadUrl("https://portal.fleetsite.example/portalweb/colision/browser_tecnicos.php?origentablet=SI&movil=SI&user_id="+this.getIntent()
				.getSerializableExtra("LOGINUSER").toString().trim());

		// Opens the confirmed-VIN check screen for the current VIN, passed as remesa, and closes
		// this screen.
		btnVerifica.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Log.d("Button", "Envio a firma");
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				db.addlog("Ingresa a verificar datos inspeccion vehiculos " ,getIntent()
						.getSerializableExtra("LOGINUSER").toString(),vinSalida.getText().toString().trim());
				Intent i = new Intent(getApplicationContext(),
						verificacion_vines_confirmados_inspeccion.class);
				i.putExtra("LOGINUSER", getIntent().getSerializableExtra(
						"LOGINUSER").toString());
				i.putExtra("remesa", vinSalida.getText().toString().trim());
				startActivity(i);
				finish();
			}
		});

		// Checking confirmo2 shows the SI and NO buttons and the camera button, clears
		// Observaciones, and locks the VIN field so it cannot change mid-inspection. Unchecking
		// hides the two buttons and unlocks the field, while the question label stays visible.
		confirmo2
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				final TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
				if (isChecked == true) {
					ltieneaverias.setVisibility(TextView.VISIBLE);
					btnSi.setVisibility(Button.VISIBLE);
					btnNo.setVisibility(Button.VISIBLE);
					Observaciones.setText("");
					vinSalida.setEnabled(false);
					btn00Action.setVisibility(Button.VISIBLE);

				} else {
					ltieneaverias.setVisibility(TextView.VISIBLE);
					btnSi.setVisibility(Button.INVISIBLE);
					btnNo.setVisibility(Button.INVISIBLE);
					vinSalida.setEnabled(true);
				}

			}

		});

		// Ticking confirmo is what makes the Add button available.
		confirmo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked == true) {
					btnAdicionar.setVisibility(Button.VISIBLE);
				} else {
					btnAdicionar.setVisibility(Button.INVISIBLE);
				}
			}
		});
		// Final copies so the anonymous listeners below can capture these locals.
		final Button btnVerifica1=btnVerifica;
		final EditText inspeccion1=inspeccion;
		final View.OnClickListener generarIngresoListener;
		// Closes the current vehicle intake: resets the form, saves the photo count, warns when a
		// damage inspection has no photos, and starts an immediate inspection upload.
		generarIngreso.setOnClickListener(generarIngresoListener = new Button.OnClickListener() {
			public void onClick(View v) {
				final Button generarIngreso=(Button)v;
				// Hidden first, so it cannot be tapped again until btnNo or btnAdicionar shows it
				// once more.
				generarIngreso.setVisibility(Button.INVISIBLE);						
				final TextView idvin = (TextView) findViewById(R.id.idvin);
				final TextView patioprod = (TextView) findViewById(R.id.patioprod);
				// An 18-character entry drops its first character, so substring(1, 18) keeps the
				// last 17. Any other length is used as typed; for example, a 17-character VIN with
				// one extra character in front comes out as just the VIN.
				Integer text = vinSalida.getText().length();
				String vinbus="";
				if (text.equals(18)) {
					vinbus = vinSalida.getText().toString().substring(1, 18);
				} else {
					vinbus = vinSalida.getText().toString();
				}
				final TextView idvin1 = (TextView) findViewById(R.id.ModeloReferencia);
				final TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
				confirmo2.setVisibility(Button.INVISIBLE);
				confirmo2.setChecked(false);
				final Button btnSi = (Button) findViewById(R.id.btn_si);
				final	Button btnNo = (Button) findViewById(R.id.btn_no);
				btnSi.setVisibility(Button.INVISIBLE);
				btnNo.setVisibility(Button.INVISIBLE);
				final TextView  ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
				ltieneaverias.setVisibility(TextView.INVISIBLE);

				final ListView listaContenidoView = (ListView) findViewById(R.id.listaContenido);
				final TextView labelL1 = (TextView) findViewById(R.id.l1);
				final TextView labelL2 = (TextView) findViewById(R.id.l2);
				final TextView l3 = (TextView) findViewById(R.id.l3);
				final TextView l4 = (TextView) findViewById(R.id.l4);
				final TextView  labelL5 = (TextView) findViewById(R.id.l5);
				final TextView  l6 = (TextView) findViewById(R.id.l6);
				final TextView  l7= (TextView) findViewById(R.id.l7);
				final TextView l8 = (TextView) findViewById(R.id.l8);
				final TextView  labelFaltantes = (TextView) findViewById(R.id.lfaltantes);
				l3.setVisibility(TextView.INVISIBLE);
				l4.setVisibility(TextView.INVISIBLE);	
				l6.setVisibility(TextView.INVISIBLE);
				l7.setVisibility(TextView.INVISIBLE);
				l8.setVisibility(TextView.INVISIBLE);
				Observaciones.setVisibility(TextView.INVISIBLE);
				listaContenidoView.setVisibility(TextView.INVISIBLE);
				// Unticks the checklist so the next vehicle starts from a blank one.
				empa.setChecked(false);
				c3.setChecked(false);
				proteccion.setChecked(false);
				sucio.setChecked(false);
				sincontroles.setChecked(false);
				sinmanual.setChecked(false);
				sinmanualgarantia.setChecked(false);
				sinllaves.setChecked(false);
				patioprod.setText("");
				btnVerifica1.setVisibility(Button.INVISIBLE);			    


				final Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
				final Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
				final Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
				final Spinner medidas= (Spinner) findViewById(R.id.Spinner03);
				final Spinner combustible = (Spinner) findViewById(R.id.Spinner04);
				final Spinner kms = (Spinner) findViewById(R.id.Spinner05);
				final Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
				final Spinner origen = (Spinner) findViewById(R.id.Spinner07);
				final Spinner responsable = (Spinner) findViewById(R.id.Spinner08);
				origen.setVisibility(Spinner.INVISIBLE);
				responsable.setVisibility(Spinner.INVISIBLE);
				zonas.setVisibility(Spinner.INVISIBLE);
				medidas.setVisibility(Spinner.INVISIBLE);
				descripciones.setVisibility(Spinner.INVISIBLE);
				gravedad.setVisibility(Spinner.INVISIBLE);
				impacto.setVisibility(Spinner.INVISIBLE);
				ltieneaverias.setVisibility(TextView.INVISIBLE);
				// Empties the damage list shown for the previous vehicle.
				itemAdapter.clear();
				itemAdapter.notifyDataSetChanged();
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				// The count must be saved here, before nrofoto is reset below. The row is keyed by
				// the VIN, with the count as text and the idvin label.
				db.addnroimagenes(vinbus.toString().trim(),Integer.toString(nrofoto),idvin.getText().toString().trim());
				final Toast toast123 = Toast.makeText(getApplicationContext(),"Numero de Fotos :: " +Integer.toString(nrofoto)	,Toast.LENGTH_LONG);
				toast123.show();
				// Only an intake marked SI with no photos gets the alert and the enviar_mensaje
				// call with the fixed arguments shown. Integer.toString(nrofoto).equals("0") is
				// the same test as nrofoto == 0.
				if(inspeccion1.getText().toString().equals("SI") && Integer.toString(nrofoto).equals("0")){					
					AlertDialog.Builder adb = new AlertDialog.Builder(operaciones_tecnicos_colision.this);
					adb.setTitle("Vin Inspeccionado ");
					adb.setMessage("En la inspeccion no se tomaron fotos ");
					adb.setPositiveButton("Volver", null);
					adb.show();
					UserFunctions userFunction = new UserFunctions();
					userFunction.enviar_mensaje(vinSalida.getText().toString().trim(),"Para actualizar manualmente en preingreso","sin Dato",getIntent().getSerializableExtra("LOGINUSER").toString(),"3");
				}
				idvin1.setText("");
				patioaingresar.setText("");
				idvin.setText("");
				TextView statusVin = (TextView) findViewById(R.id.statusVin);
				statusVin.setText("");
				btn00Action.setVisibility(Button.INVISIBLE);
				// Removes every photo thumbnail that onActivityResult added for this vehicle.
				LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
				vf.clearChildFocus(v);
				vf.clearFocus();
				vf.removeAllViews();
				// setText also fires the VIN TextWatcher, which hides and unticks confirmo2 again.
				// The field is then re-enabled for the next vehicle.
				vinSalida.setText("");
				vinSalida.setEnabled(true);
				vinSalida.requestFocus();	
				// Reset only after the count was saved above.
				nrofoto=0;							
				// Uploads the just-closed inspections now instead of waiting for the timer. A
				// fresh AsyncTask is created because an instance can be executed only once.
				tarea1 = new MiTareaAsincrona();
				tarea1.execute();
			}

		});



		// The vehicle has damage: the question is hidden, and the checklist, spinners, list and
		// observation fields appear. inspeccion is marked SI, which generarIngreso later checks
		// against the photo count.
		btnSi.setOnClickListener(
				new Button.OnClickListener() {
					public void onClick(View v) {
						final	Button btnSi = (Button) v;
						confirmo2.setVisibility(Button.INVISIBLE);
						confirmo2.setChecked(false);

						final Button btnNoA = (Button) findViewById(R.id.btn_no);
						btnSi.setVisibility(Button.INVISIBLE);
						btnNoA.setVisibility(Button.INVISIBLE);
						final TextView  ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
						ltieneaverias.setVisibility(TextView.INVISIBLE);
						final ListView listaContenidoView = (ListView) findViewById(R.id.listaContenido);
						final TextView labelL1 = (TextView) findViewById(R.id.l1);
						final TextView labelL2 = (TextView) findViewById(R.id.l2);
						final TextView l3 = (TextView) findViewById(R.id.l3);
						final TextView l4 = (TextView) findViewById(R.id.l4);
						final TextView  labelL5 = (TextView) findViewById(R.id.l5);
						final TextView  l6 = (TextView) findViewById(R.id.l6);
						final TextView  l7= (TextView) findViewById(R.id.l7);
						final TextView l8 = (TextView) findViewById(R.id.l8);
						final TextView  labelFaltantes = (TextView) findViewById(R.id.lfaltantes);
						l3.setVisibility(TextView.VISIBLE);
						l4.setVisibility(TextView.VISIBLE);	
						l6.setVisibility(TextView.VISIBLE);
						l7.setVisibility(TextView.VISIBLE);
						l8.setVisibility(TextView.VISIBLE);
						labelFaltantes.setVisibility(TextView.VISIBLE);
						lvItem.setVisibility(TextView.VISIBLE);
						RecibidoDe.setVisibility(EditText.VISIBLE);
						RecibidoEn.setVisibility(EditText.VISIBLE);
						Observaciones.setVisibility(EditText.VISIBLE);
						sincontroles.setVisibility(EditText.VISIBLE);
						sinllaves.setVisibility(EditText.VISIBLE);
						sinmanual.setVisibility(EditText.VISIBLE);
						sinmanualgarantia.setVisibility(EditText.VISIBLE);
						sucio.setVisibility(EditText.VISIBLE);
						empa.setVisibility(EditText.VISIBLE);
						c3.setVisibility(EditText.VISIBLE);
						proteccion.setVisibility(EditText.VISIBLE);
						final Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
						final Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
						final Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
						final Spinner medidas= (Spinner) findViewById(R.id.Spinner03);
						final Spinner combustible = (Spinner) findViewById(R.id.Spinner04);
						final Spinner kms = (Spinner) findViewById(R.id.Spinner05);
						final Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
						final Spinner origen = (Spinner) findViewById(R.id.Spinner07);
						final Spinner responsable = (Spinner) findViewById(R.id.Spinner08);
						kms.setVisibility(Spinner.VISIBLE);
						medidas.setVisibility(Spinner.VISIBLE);
						zonas.setVisibility(Spinner.VISIBLE);
						origen.setVisibility(Spinner.VISIBLE);
						responsable.setVisibility(Spinner.VISIBLE);
						combustible.setVisibility(Spinner.VISIBLE);
						descripciones.setVisibility(Spinner.VISIBLE);
						gravedad.setVisibility(Spinner.VISIBLE);
						impacto.setVisibility(Spinner.VISIBLE);
						ltieneaverias.setVisibility(TextView.INVISIBLE);
						inspeccion1.setText("SI");			    
					}
				});
		// The vehicle has no damage: the damage widgets are hidden, the close-intake button
		// appears, inspeccion is marked NO, and one inspection row is stored right away.
		btnNo.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				final  Button btnNo = (Button) v;
				confirmo2.setVisibility(Button.INVISIBLE);
				confirmo2.setChecked(false);
				Button btnSi = (Button) findViewById(R.id.btn_si);
				btnSi.setVisibility(Button.INVISIBLE);
				btnNo.setVisibility(Button.INVISIBLE);
				final TextView  ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
				final	ListView listaContenidoView = (ListView) findViewById(R.id.listaContenido);
				ltieneaverias.setVisibility(TextView.INVISIBLE);
				final TextView labelL1 = (TextView) findViewById(R.id.l1);
				final TextView labelL2 = (TextView) findViewById(R.id.l2);
				final TextView labelL3 = (TextView) findViewById(R.id.l3);
				final TextView labelL4 = (TextView) findViewById(R.id.l4);
				final TextView  labelL5 = (TextView) findViewById(R.id.l5);
				final TextView  l6 = (TextView) findViewById(R.id.l6);
				final TextView l7 = (TextView) findViewById(R.id.l7);
				final TextView l8 =(TextView) findViewById(R.id.l8);
				final TextView lfaltantes =(TextView) findViewById(R.id.lfaltantes);
				lfaltantes.setVisibility(TextView.INVISIBLE);				
				lvItem.setVisibility(TextView.INVISIBLE);
				l6.setVisibility(TextView.INVISIBLE);
				l7.setVisibility(TextView.INVISIBLE);
				l8.setVisibility(TextView.INVISIBLE);
				ltieneaverias.setVisibility(TextView.INVISIBLE);
				Observaciones.setVisibility(EditText.INVISIBLE);				

				final Spinner descripciones = (Spinner) findViewById(R.id.spinner1);
				final Spinner gravedad = (Spinner) findViewById(R.id.Spinner01);
				final Spinner impacto = (Spinner) findViewById(R.id.Spinner02);
				final Spinner medidas= (Spinner) findViewById(R.id.Spinner03);
				final Spinner zonas = (Spinner) findViewById(R.id.Spinner06);
				final Spinner combustible = (Spinner) findViewById(R.id.Spinner04);
				final Spinner kms = (Spinner) findViewById(R.id.Spinner05);
				final Spinner origen = (Spinner) findViewById(R.id.Spinner07);
				final Spinner responsable = (Spinner) findViewById(R.id.Spinner08);
				final TextView idvin = (TextView) findViewById(R.id.idvin);
				
				zonas.setVisibility(Spinner.INVISIBLE);
				medidas.setVisibility(Spinner.INVISIBLE);
				descripciones.setVisibility(Spinner.INVISIBLE);
				gravedad.setVisibility(Spinner.INVISIBLE);
				impacto.setVisibility(Spinner.INVISIBLE);
				generarIngreso.setVisibility(Button.VISIBLE);
				inspeccion1.setText("NO");
				// Same VIN rule as in generarIngreso: 18 characters lose the first one.
				Integer text = vinSalida.getText().length();
				String vinbus = "";
				if (text.equals(18)) {
					vinbus = vinSalida.getText().toString().substring(1, 18);
				} else {
					vinbus = vinSalida.getText().toString();
				}				
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				// Arguments are positional and follow the same addInspeccion order that
				// btnAdicionar uses. Description, gravity and impact are the fixed text XX, and
				// the observation is a fixed sentence. Checklist flags come from the boxes, and
				// fuel and kms come from the v_combustible and v_kms selections.
				db.addInspeccion(dano.getText().toString(), vinbus
								.toString().trim(), idvin.getText().toString().trim(), RecibidoDe.getText().toString(), RecibidoEn.getText()
								.toString(), "XX", "XX", "XX",
								"Inspeccion sin Averias encontradas",
								getIntent().getSerializableExtra("LOGINUSER")
								.toString(), verificacheck(sinmanual),verificacheck(sinllaves), verificacheck(sincontroles),verificacheck(sucio),verificacheck(sinmanualgarantia), "",
								v_combustible.toString().trim(), v_kms.toString().trim(), verificacheck(empa), verificacheck(c3), 
								"", "", "", "", "","NO",verificacheck(proteccion));
				Toast toast2 = Toast.makeText(
						getApplicationContext(),
						"Se ha agregado inspeccion:"
						+ v_descripcion, Toast.LENGTH_LONG);
				toast2.show();
				vinSalida.setFocusable(true);

			}
		});
		// Saves one damage entry for the current VIN from the spinner selections and checkboxes.
		// One vehicle can get several entries, each added after confirmo is ticked again.
		btnAdicionar.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Log.d("Button", "GrabarInspeccion");
				Log.d("GrabarDatos", vinSalida.getText().toString());
				Log.d("GrabarDatos", RecibidoDe.getText().toString());
				Log.d("GrabarDatos", RecibidoEn.getText().toString());
				Log.d("GrabarDatos", v_descripcion.toString());
				Log.d("GrabarDatos", v_gravedad.toString());
				Log.d("GrabarDatos", v_impacto.toString());
				Log.d("GrabarDatos", Observaciones.getText().toString());
				Log.d("GrabarDatos", sinmanual.getText().toString());
				Log.d("GrabarDatos", sincontroles.getText().toString());
				Log.d("GrabarDatos", sinllaves.getText().toString());
				Log.d("GrabarDatos", sucio.getText().toString());
				Log.d("GrabarDatos", empa.getText().toString());
				Log.d("GrabarDatos", c3.getText().toString());
				Log.d("GrabarDatos", proteccion.getText().toString());
				Log.d("GrabarDatos", Observaciones.getText().toString());

				// Only the VIN is checked here; a blank one stops the handler before anything is
				// stored.
				if (vinSalida.getText().toString().trim().equals("")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Error: debe digitar todos los campos!!!",
							Toast.LENGTH_SHORT);
					toast.show();
					return;
				}		

				DatabaseHandler db = new DatabaseHandler(getApplicationContext());

				Integer text = vinSalida.getText().length();
				String vinbus = "";
				if (text.equals(18)) {
					vinbus = vinSalida.getText().toString().substring(1, 18);
				} else {
					vinbus = vinSalida.getText().toString();
				}
				TextView idvin = (TextView) findViewById(R.id.idvin);

				// Same positional layout as the row btnNo stores, but v_descripcion, v_gravedad,
				// v_impacto, v_medidas, v_zonas, v_origen and v_responsable fill the places that
				// hold fixed values there.
				db.addInspeccion(dano.getText().toString(), vinbus
						.toString().trim(), idvin.getText().toString().trim(), RecibidoDe.getText().toString(), RecibidoEn.getText()
						.toString(), v_descripcion.toString(), v_gravedad.toString(),
						v_impacto.toString(), Observaciones.getText().toString().trim(),
						getIntent().getSerializableExtra("LOGINUSER")
						.toString(), verificacheck(sinmanual),verificacheck(sinllaves), verificacheck(sincontroles),verificacheck(sucio),verificacheck(sinmanualgarantia), v_medidas.toString().trim(),
						v_combustible.toString().trim(), v_kms.toString().trim(), verificacheck(empa), verificacheck(c3), 
						v_zonas.toString().trim(), v_origen.toString(), v_responsable.toString(), "", "", "NO",verificacheck(proteccion));
				Toast toast2 = Toast.makeText(getApplicationContext(),
						"Se ha agregado inspeccion:" + v_descripcion,
						Toast.LENGTH_LONG);
				toast2.show();
				// Hides Add and unticks confirmo, so the next entry needs a new confirmation. The
				// close-intake and camera buttons become available.
				final Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
				btnAdicionar.setVisibility(Button.INVISIBLE);
				confirmo.setVisibility(Button.INVISIBLE);
				confirmo.setChecked(false);
				generarIngreso.setVisibility(Button.VISIBLE);
				btn00Action.setVisibility(Button.VISIBLE);
				///Adiciona la inspeccion al listview
				itemArrey.add(0, v_descripcion.toString());
				// The new description was inserted at index 0 just above, so it appears at the top
				// of the list.
				itemAdapter.notifyDataSetChanged();
				ListView listaContenidoView = (ListView) findViewById(R.id.listaContenido);
				db.getDatos_inspeccion(vinSalida.getText().toString());

			}
		});
		// Opens the damage viewer and finishes this screen. finish() does not end this method, so
		// the reset steps below still run on the closing activity. Any exception shows a generic
		// error toast.
		btnGrabar.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try {
					Log.d("Button", "Visorde Inspecciones");
					Intent i = new Intent(getApplicationContext(),visoraverias.class);
					i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
					startActivity(i);
					finish();
					vin = "";
					itemArrey.clear();
					itemAdapter.notifyDataSetChanged();
					confirmo2.setVisibility(Button.INVISIBLE);
					confirmo2.setChecked(false);
					vinSalida.setText("");
					Observaciones.setText("");
					Vin.requestFocus();
					btn00Action.setVisibility(Button.VISIBLE);
					LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
					vf.clearChildFocus(v);
					vf.clearFocus();
					vf.removeAllViews();
				} catch (Exception ex) {
					Toast toast22 = Toast
							.makeText(
									getApplicationContext(),
									"Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
					toast22.show();

				}
			}
		});

		// Binds every spinner and its listener so the v_ fields fill in before any save button
		// reads them.
		rellenarListViewdescripciones();
		suggest = new ArrayList<String>();
		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		vinSalida = (EditText) findViewById(R.id.codconductor);
		// Suggestion text is split on " ; " and needs at least five parts. Part 0 goes back into
		// the box and into vin, part 1 into patioaingresar, parts 2 and 3 into ModeloReferencia as
		// "x - y", and part 4 into statusVin. For "A ; B ; C ; D ; E" the box shows A and
		// ModeloReferencia shows C - D.
		autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View arg1,	int position, long id) {

				String[] separated = adapter.getItemAtPosition(position).toString().split(" ; ");
				autoComplete.toString();
				final Toast toastvin = Toast.makeText(
						getApplicationContext(),
						"Ha seleccionado : "
						+ adapter.getItemAtPosition(position)
						.toString(), Toast.LENGTH_SHORT);
				toastvin.show();
				autoComplete.setText(separated[0].toString().trim());
				final TextView idvin1 = (TextView) findViewById(R.id.ModeloReferencia);
				final TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
				idvin1.setText(separated[2].toString().trim() +" - " +separated[3].toString().trim());
				patioaingresar.setText(separated[1].toString().trim());
				TextView statusVin = (TextView) findViewById(R.id.statusVin);
				statusVin.setText(separated[4].toString().trim());
				vin = separated[0].toString().trim();

			}

		});
		// Any edit hides and unticks confirmo2. At exactly 17 characters, counted untrimmed, it
		// calls buscarvin_ingreso and reloads the web view with the reception page, registering
		// the ok bridge again; a length of 18 does not trigger it.
		vinSalida.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String value = s.toString().trim();
				Integer text = vinSalida.getText().length();
				confirmo2.setVisibility(Button.INVISIBLE);
				confirmo2.setChecked(false);

				if (text.equals(17)) {
					Log.d("DtoBuscado", s.toString().trim());
					UserFunctions userFunction = new UserFunctions();
					userFunction.buscarvin_ingreso(s.toString().trim());
					try {
						final WebView myWebView = (WebView) findViewById(R.id.webView3);
						myWebView.setWebViewClient(new WebViewClient());
						WebSettings webSettings = myWebView.getSettings();
						webSettings.setJavaScriptEnabled(true);
						myWebView.addJavascriptInterface(new Object() {
							// Here the camera click is simulated before idserialfoto is set. The
							// camera result only arrives after this Runnable has finished, so the
							// serial is in place by then.
							public void performClick(final String strVin) {								
								runOnUiThread(new Runnable() { public void run() {
								HorizontalScrollView barratomarfotos = (HorizontalScrollView) findViewById(R.id.barratomarfotos);
								barratomarfotos.setVisibility(View.VISIBLE);
								btn00Action.callOnClick();								
								idserialfoto= (TextView) findViewById(R.id.idserial);
								idserialfoto.setText(strVin);
								}});
							}
						}, "ok");

						myWebView.loadUrl("https://portal.fleetsite.example/portalweb/colision/browser_recepcion_vehiculo.php?movil=SI&user_id="+ getIntent().getSerializableExtra("LOGINUSER").toString().trim());

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// Every keystroke starts a new getJson task with the full text. getJson itself only
		// queries once the trimmed text has at least 17 characters.
		autoComplete.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Integer text = autoComplete.getText().length();

				final String value = s.toString();
				getJson getjson = new getJson();
				getjson.execute(value);

			}

		});
		name = "";
		// Prepares a new file name for the next photo, then opens the camera or the gallery
		// according to the radio buttons.
		btn00Action.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v00) {

				final SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				final Calendar calendar = Calendar.getInstance();				
				// name2 is '/' plus the lowercase MD5 hex of the current milliseconds plus '.jpg'.
				// Its uppercased form is used both in the path and in the stored record, so a hash
				// starting 0a9f gives /0A9F….JPG in both places.
				name2 = "/" + operaciones_tecnicos_colision.getMD5(String.valueOf(System.currentTimeMillis()))+ ".jpg";
				name = Environment.getExternalStorageDirectory() + name2.toUpperCase();
				final RadioButton rbtnFull = (RadioButton) findViewById(R.id.radbtnFull);
				final RadioButton rbtnGallery = (RadioButton) findViewById(R.id.radbtnGall);			
				Intent intent;
				int code;
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				code = TAKE_PICTURE;
				// With radbtnFull the camera is told to write the photo to the file at name. With
				// radbtnGall a picker opens under SELECT_PICTURE. With neither checked, the plain
				// camera intent is sent without an output file.
				if (rbtnFull.isChecked()) {
					Uri output = Uri.fromFile(new File(name));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
				} else if (rbtnGallery.isChecked()) {
					intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					code = SELECT_PICTURE;
				}
				startActivityForResult(intent, code);
			}
		});
	} // END onCreate()

	/**
	 * Handles camera and gallery answers. Only a camera answer delivered with a null Intent stores
	 * a photo record and raises nrofoto.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			if (data != null) {
				// Thumbnail case: the bitmap from the data extra is only shown in imgView; it is
				// neither stored nor counted.
				if (data.hasExtra("data")) {
					ImageView iv = (ImageView) findViewById(R.id.imgView);
					iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));
				}
			} else {
				// Placeholder icon until the scaled photo replaces it below.
				ImageView iv = new ImageView(this);
				LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
				iv.setImageResource(R.drawable.ic_launcher);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				final Calendar calendar = Calendar.getInstance();
				Integer text = vinSalida.getText().length();
				String vinbus = "";
				if (text.equals(18)) {
					vinbus = vinSalida.getText().toString().substring(1, 18);
				} else {
					vinbus = vinSalida.getText().toString();
				}
				final TextView idvin = (TextView) findViewById(R.id.idvin);
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				// The record is keyed by idserialfoto and holds the uppercased '/'-prefixed name
				// that tareaLarga2 later uploads, the user, and a fixed 0.
				db.addInspeccionImage(idserialfoto.getText().toString().trim(),name2.toUpperCase().toString(), getIntent().getSerializableExtra("LOGINUSER").toString(), "0", "");
				nrofoto = nrofoto + 1;
				Toast toastvin = Toast.makeText(getApplicationContext(),
						"Foto Numero:: " + Integer.toString(nrofoto)+ idserialfoto.getText().toString().trim()+name2.toUpperCase().toString(),
						Toast.LENGTH_LONG);
				toastvin.show();
				// Thumbnails are laid out at 150 by 150 pixels.
				lp.width = 150;
				lp.height = 150;
				vf.addView(iv, lp);
				int width = BitmapFactory.decodeFile(name).getWidth();
				int height = BitmapFactory.decodeFile(name).getHeight();
				int newWidth = 150;
				int newHeight = 150;
				// The scale factors bring the photo to about 150 px. A 3000 by 4000 photo gives
				// 0.05 and 0.0375; the source region is cut by 20 px on each axis, so 2980 by 3980
				// scales to about 149 by 149.
				float scaleWidth = ((float) (newWidth)) / width;
				float scaleHeight = ((float) (newHeight)) / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				Bitmap resizedBitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(name), 0,
						0, width - 20, height - 20, matrix, true);
				iv.setImageBitmap(resizedBitmap);
				// Creating this client connects to the media scanner in its initializer. Once
				// connected it scans the new file so it shows in the gallery, and it disconnects
				// when the scan completes.
				new MediaScannerConnection.MediaScannerConnectionClient() {
					private MediaScannerConnection msc = null;
					{
						msc = new MediaScannerConnection(
								getApplicationContext(), this);
						msc.connect();
					}

					public void onMediaScannerConnected() {
						msc.scanFile(name, null);
					}

					public void onScanCompleted(String path, Uri uri) {
						msc.disconnect();
					}
				};
			}
		} else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
			// Gallery picks are only displayed; they are neither stored nor counted. An
			// IOException while reading the picked image is ignored.
			Uri selectedImage = data.getData();
			try {
				InputStream is = getContentResolver().openInputStream(
						selectedImage);
				BufferedInputStream bis = new BufferedInputStream(is);
				Bitmap bitmap = BitmapFactory.decodeStream(bis);
				bis.close();
				ImageView iv = (ImageView) findViewById(R.id.imgView);
				iv.setImageBitmap(bitmap);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Fills the nine spinners from string-array resources and gives each one a listener that
	 * copies the chosen item's text into its v_ field.
	 */
	void rellenarListViewdescripciones() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.descripciones_manualandino0,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner descripciones = (Spinner) this.findViewById(R.id.spinner1);
		descripciones.setAdapter(adapter);
		descripciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {

				// Choosing a description reveals confirmo when the trimmed VIN field holds 17 or
				// 18 characters.
				v_descripcion = parent.getItemAtPosition(position).toString();
				vinSalida = (EditText) findViewById(R.id.codconductor);
				Integer text = vinSalida.getText().toString().trim().length();
				if (text.equals(17) || text.equals(18)) {
					Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
					confirmo.setVisibility(CheckBox.VISIBLE);
					Button generarIngreso = (Button) findViewById(R.id.generarIngreso);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		ArrayAdapter<CharSequence> adapter_gravedad = ArrayAdapter
				.createFromResource(this, R.array.gravedad_manualandino0,
						android.R.layout.simple_spinner_item);
		adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner gravedad = (Spinner) this.findViewById(R.id.Spinner01);
		gravedad.setAdapter(adapter_gravedad);
		gravedad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
				v_gravedad = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		
		
		ArrayAdapter<CharSequence> adapter_impacto = ArrayAdapter.createFromResource(this, R.array.impacto,android.R.layout.simple_spinner_item);

		adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner impacto = (Spinner) this.findViewById(R.id.Spinner02);
		impacto.setAdapter(adapter_impacto);
		impacto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

				v_impacto = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		ArrayAdapter<CharSequence> adapter_medidas = ArrayAdapter.createFromResource(this, R.array.medidas_manualandino,android.R.layout.simple_spinner_item);
		adapter_medidas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner medidas= (Spinner) this.findViewById(R.id.Spinner03);
		medidas.setAdapter(adapter_medidas);
		medidas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {

				v_medidas = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		ArrayAdapter<CharSequence> adapter_combustible = ArrayAdapter.createFromResource(this, R.array.combustible,android.R.layout.simple_spinner_item);
		adapter_combustible.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner combustible = (Spinner) this.findViewById(R.id.Spinner04);
		combustible.setAdapter(adapter_combustible);
		combustible.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {

				v_combustible = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ArrayAdapter<CharSequence> adapter_kms = ArrayAdapter.createFromResource(this, R.array.kms,android.R.layout.simple_spinner_item);
		adapter_kms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner kms = (Spinner) this.findViewById(R.id.Spinner05);
		kms.setAdapter(adapter_kms);
		kms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {

				v_kms = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		ArrayAdapter<CharSequence> adapter_zonas = ArrayAdapter.createFromResource(this, R.array.zonas,android.R.layout.simple_spinner_item);
		adapter_zonas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner zonas = (Spinner) this.findViewById(R.id.Spinner06);
		zonas.setAdapter(adapter_zonas);
		zonas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {

				v_zonas = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ArrayAdapter<CharSequence> adapter_origen = ArrayAdapter.createFromResource(this, R.array.origen,android.R.layout.simple_spinner_item);
		adapter_origen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner origen = (Spinner) this.findViewById(R.id.Spinner07);
		origen.setAdapter(adapter_origen);
		origen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {

				v_origen = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ArrayAdapter<CharSequence> adapter_responsable = ArrayAdapter.createFromResource(this, R.array.responsable,android.R.layout.simple_spinner_item);
		adapter_responsable.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner responsable = (Spinner) this.findViewById(R.id.Spinner08);
		responsable.setAdapter(adapter_responsable);
		responsable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {

				v_responsable = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	/**
	 * Runs on an AsyncTask worker thread. Every row returned by traerInspecciones(1) is sent with
	 * its own insertarInspeccion request. An envio of SI marks the row as sent, and any other
	 * answer stores an error text on it. Failures are caught per row, so the loop goes on to the
	 * next row.
	 */
	private void tareaLarga() {
		String E = "envio";
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar cal = Calendar.getInstance();
		listaErrores.add("Conectando... " + sf.format(cal.getTime()));
		Log.d("click ing 3 tarealarga", "Conectando");
		// The device's ANDROID_ID goes with every row as the device identifier.
		String now = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		UserFunctions userFunction = new UserFunctions();
		JSONObject json;
		// Rows still to be uploaded, read one at a time by the loop below.
		Cursor cur = db.traerInspecciones(1);
		Log.d("DBLista", "2");
		if (cur.moveToFirst()) {
			do {
				// Columns 0 to 3 are read before the try so the catch blocks can name the row.
				// Column 0 is the local key used to mark the row afterwards.
				String d_serial = cur.getString(0).trim();
				String d_dano = cur.getString(1).trim();
				String d_Vin = cur.getString(2).trim();
				String d_id = cur.getString(3).trim();
				try {

					Log.d("DBLista_vin", cur.getString(1).trim());
					Log.d("DBLista_descripcion", cur.getString(4).trim());

					// Columns 4 to 8 hold the form fields, 11 the observation, 12 the user, and 13
					// to 27 the checklist flags and spinner values.
					String d_recibidode = cur.getString(4).trim();
					String d_recibidoen = cur.getString(5).trim();
					String d_descripcion = cur.getString(6).trim();
					String d_gravedad = cur.getString(7).trim();
					String d_impacto = cur.getString(8).trim();
					String d_observaciones = cur.getString(11).trim();
					String d_usuario = cur.getString(12).trim();
					String sinmanual = cur.getString(13).trim();
					String sinllaves = cur.getString(14).trim();
					String sincontrol = cur.getString(15).trim();
					String sucio = cur.getString(16).trim();
					String medida = cur.getString(17).trim();
					String combustible = cur.getString(18).trim();
					String kms = cur.getString(19).trim();
					String sinmanualgarantia = cur.getString(20).trim();
					String empaval = cur.getString(21).trim();
					String c3val = cur.getString(22).trim();
					String zonas = cur.getString(23).trim();
					String origen = cur.getString(24).trim();
					String responsable = cur.getString(25).trim();
					cur.getString(26).trim();
					String proteccion_llanta	= cur.getString(27).trim();					
					Log.d("click lst descrip", cur.getString(27).trim());

					Log.d("EnvioDatops_1", d_Vin);
					Log.d("EnvioDatops_1", d_id);
					Log.d("EnvioDatops_1", d_dano);

					Log.d("EnvioDatops_2", d_recibidode);
					Log.d("EnvioDatops_3", d_recibidoen);
					Log.d("EnvioDatops_4", d_descripcion);
					Log.d("EnvioDatops_5", d_gravedad);
					Log.d("EnvioDatops_6", d_impacto);
					Log.d("EnvioDatops_9", d_observaciones);
					Log.d("EnvioDatops_9", d_usuario);
					Log.d("EnvioDatops_9", sinmanual);
					Log.d("EnvioDatops_9", sinllaves);
					Log.d("EnvioDatops_9", sincontrol);
					Log.d("EnvioDatops_9", sucio);
					Log.d("EnvioDatops_9", empaval);
					Log.d("EnvioDatops_9", medida);
					Log.d("EnvioDatops_9", combustible);
					Log.d("EnvioDatops_9", kms);

					// Arguments are positional and must match insertarInspeccion's order.
					// versioninspeccion and the device id travel with every row, and three slots
					// are sent as empty strings.
					json = userFunction.insertarInspeccion(d_dano, d_Vin, d_recibidode, d_recibidoen,d_descripcion, d_gravedad, d_impacto, d_observaciones,d_usuario, 
							sinmanual, sinllaves, sincontrol, sucio, 
							medida, combustible, kms, sinmanualgarantia, 
							d_id, now, this.versioninspeccion.toString().trim(), empaval, c3val, 
							zonas, origen, responsable, "", "", "",proteccion_llanta);

					// Success requires an envio value of exactly SI after trimming. Any other
					// value, or a missing key, stores the no-connection error text on the row.
					if (!json.isNull(E)) {
						Log.d("click res 1 en confir", json.getString(E)
								.toString().trim());
						if (json.getString(E).toString().trim().equals("SI")) {

							db.addlog("Envio a INSPMOTOS inspeccion click", d_usuario.toString(),d_Vin.toString().trim());
							// Marks the row by the local key read from column 0.
							db.actInspeccion2(d_serial.toString().trim());
							listaErrores
							.add("Inspeccion Enviada: " + d_Vin.toString().trim()+ " Envio OK ");

						} else {
							db.actualizaErrActinspeccion2(
									d_serial.toString().trim(),
									"Error de envio de informacion :: ( No tiene conexion con Servidor )");
							listaErrores
							.add("Inspeccion Enviada: "
									+ d_Vin.toString().trim()
									+ "  Error de envio de informacion :: ( No tiene conexion con Servidor ) ");

						}
					} else {
						db.actualizaErrActinspeccion2(d_serial.toString()
								.trim(),
								"Error de envio de informacion :: ( No tiene conexion con Servidor )");
						listaErrores
						.add("Inspeccion Enviada"
								+ d_Vin.toString().trim()
								+ " Error de envio de informacion :: ( No tiene conexion con Servidor ) ");

					}
				} catch (final JSONException e1) {
					// A JSON failure stores its message on the row, in listaErrores and in the
					// local log.
					Log.d("click error por json " + d_serial, e1.getMessage());
					db.actualizaErrActinspeccion2(d_serial.toString().trim(),
							"Error de envio de informacion :1: ( "
									+ e1.getMessage().toString().trim() + ")");
					listaErrores.add("Inspeccion Enviada: "
							+ d_Vin.toString().trim()
							+ "  Error de envio de informacion :1: ( "
							+ e1.getMessage().toString().trim() + ") ");
					db.addlog("Error de envio de informacion ( "
							+ e1.getMessage().toString().trim() + ")", getIntent().getSerializableExtra("LOGINUSER").toString(),"");

				} catch (final Exception e) {
					// Any other failure is recorded as a communication error. A null message is
					// replaced before it is logged.
					final String errorMessage = e.getMessage() == null ? "Message is empty"
							: e.getMessage();
					Log.e("Message: click", errorMessage);

					Log.e("Message: click", errorMessage);
					Log.d("click error por exepcion 2 " + d_serial,
							errorMessage);
					db.actualizaErrActinspeccion2(d_serial.toString().trim(),
							"Error de envio de informacion :2: ( Error de comunicacion )");
					listaErrores.add("Inspeccion Enviada: "
							+ d_Vin.toString().trim()
							+ "  Error de comunicacion :2:  ");
					db.addlog("Error en la comunicacion ", getIntent().getSerializableExtra("LOGINUSER").toString(),"");

				}

			} while (cur.moveToNext());
		}

	}

	/**
	 * Runs on a worker thread every 10 seconds. It first uploads each pending image file by FTP
	 * and, when the file is stored, registers it with insertarImagenInspeccion. It then sends each
	 * pending per-VIN photo count. One FTP connection is opened and closed per image.
	 */
	private void tareaLarga2() {
		String imageEnviar = "";
		String vin = "";
		String E = "envio";

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar cal = Calendar.getInstance();
		listaErrores.add("Conectando... " + sf.format(cal.getTime()));
		Log.d("click ing 5 tarealarga", "Conectando");
		String now = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		UserFunctions userFunction = new UserFunctions();
		JSONObject json_im1;
		Cursor cur = db.traerInspeccionesimagenes();

		if (cur.moveToFirst()) {
			do {
				// Columns are 0 the stored file name starting with '/', 1 the VIN, 2 the user, 3
				// idvin, and 4 the image location.
				imageEnviar = cur.getString(0).trim();
				vin = cur.getString(1).trim();
				String usuario = cur.getString(2).trim();
				String idvin1 = cur.getString(3).trim();
				String ubicacionimagen = cur.getString(4).trim();
				Log.d("click 1", imageEnviar.toString().trim());
				Log.d("click 2", vin.toString().trim());
				Log.d("click 3", usuario.toString().trim());
				Log.d("click 4", idvin1.toString().trim());
				Log.d("click 5", ubicacionimagen.toString().trim());

				// A new client for every image, so a failure on one row does not carry over to the
				// next.
				FTPClient ftpClient = new FTPClient();
				BufferedInputStream buffIn = null;
				try {
					ftpClient.connect(InetAddress
							.getByName("portal.fleetsite.example"));
					ftpClient.login("FTP_USER", "FTP_PASSWORD"); // enviar usuario
					// FTP timeouts are given in milliseconds.
					ftpClient.setDataTimeout(300);
					System.out.println("status :: " + ftpClient.getStatus());
					String directorio = "/";
					ftpClient.changeWorkingDirectory(directorio);
					// Binary mode keeps the JPEG bytes unchanged during transfer.
					ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
					// lee file
					String arxiu = "/mnt/sdcard" + imageEnviar.trim();

					Log.d("click imagen", arxiu);
					// The stored name already starts with '/', so /X.JPG is read from
					// /mnt/sdcard/X.JPG.
					buffIn = new BufferedInputStream(
							new FileInputStream(arxiu));
					ftpClient.setConnectTimeout(300);
					// Passive Mode
					ftpClient.enterLocalPassiveMode();

					// The remote name drops the leading '/', so /X.JPG is stored as X.JPG in the
					// root directory set above. storeFile returns false when the server refuses
					// the transfer.
					boolean result = ftpClient.storeFile(imageEnviar.trim()
							.substring(1).trim(), buffIn);
					// Stream and session are closed before the server call, so the FTP connection
					// is released even if the registration fails.
					buffIn.close();
					ftpClient.logout();
					ftpClient.disconnect();
					if (result) {

						String nombreImagen = imageEnviar.trim().substring(1).trim();
						ubicacionimagen = ubicacionimagen.toString().trim();
						// The image is registered under the same name without the slash, with the
						// device id and the fixed kind Ingreso.
						json_im1 = userFunction.insertarImagenInspeccion(vin,
								nombreImagen, usuario, now, idvin1, "Ingreso",
								ubicacionimagen);

						// getString throws JSONException when envio is absent; that case is
						// handled by the catch below.
						Log.d("imagen in click", json_im1.getString(E)
								.toString());

						if (!json_im1.isNull(E)) {
							Log.d("click resultado envio imagen " + arxiu,
									json_im1.getString(E).toString().trim());
							if (json_im1.getString(E).toString().trim()
									.equals("SI")) {
								// Success marks the image row by VIN and by the stored name as it
								// appears in the database.
								db.actInspeccionimagen(vin.trim(),
										imageEnviar.trim());
								listaErrores.add("Envio imagen :"
										+ vin.toString().trim()
										+ "  Envio OK )");
							} else {
								db.actualizaErrActimagen(
										vin.toString().trim(),
										imageEnviar.trim(),
										" ( No tiene conexion con Servidor 1 )");
								listaErrores
								.add("Envio imagen :"
										+ vin.toString().trim()
										+ " ( No tiene conexion con Servidor 1 )");
							}

						} else {

							db.actualizaErrActimagen(vin.toString().trim(),
									imageEnviar.trim().substring(1).trim(),
									"Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
							listaErrores
							.add("Envio imagen :"
									+ vin.toString().trim()
									+ "Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");

						}

						if (json_im1.getString(E).toString().trim()
								.equals("SI")) {
							listaErrores.add("Envio imagen :"
									+ vin.toString().trim()
									+ "  Envio OK )");
							db.actInspeccionimagen(vin.trim(),
									imageEnviar.trim());
						}

					} else {
						// storeFile returned false, so the row gets an FTP error text.
						db.actualizaErrActimagen(
								vin.toString().trim(),
								imageEnviar.trim(),
								" ( No tiene conexion con Servidor FTP: files.fleetsite.example )");
						listaErrores
						.add("Envio imagen :"
								+ vin.toString().trim()
								+ " ( No tiene conexion con Servidor FTP: files.fleetsite.example )");

					}
				} catch (final JSONException e1) {
					Log.d("click 1 por exepcion ", e1.getMessage());
					listaErrores.add("Envio imagen :" + vin.toString().trim()
							+ " " + e1.getMessage().toString().trim());
					db.actualizaErrActimagen(vin.toString().trim(),
							imageEnviar.trim(), " ( " + e1.getMessage().toString().trim() + " )");
					db.addlog("error envio dato imagen " + e1.getMessage().toString() ,getIntent().getSerializableExtra("LOGINUSER").toString(),vin.toString().trim());
				} catch (IOException e1) {
					// On an I/O failure the stream and connection are closed quietly before the
					// error is recorded, so the next row starts from a fresh client.
					try { if (buffIn != null) buffIn.close(); } catch (IOException e2) { }
					try { if (ftpClient.isConnected()) ftpClient.disconnect(); } catch (IOException e2) { }
					Log.d("click 2 por java io ", e1.getMessage());
					listaErrores.add("Envio imagen :" + vin.toString().trim()
							+ " " + e1.getMessage().toString().trim());
					db.actualizaErrActimagen(vin.toString().trim(),
							imageEnviar.trim(), " ( " + e1.getMessage().toString().trim() + " )");
					db.addlog("error ftp" + e1.getMessage().toString() ,getIntent().getSerializableExtra("LOGINUSER").toString(),vin.toString().trim());

				}
			} while (cur.moveToNext());
		}
		// envio lo nro de imagenes
		Log.d("Envio info nro imagenes", "aqui");
		// Second pass over the photo counts saved by generarIngreso. Columns are 0 the VIN, 1 the
		// count, and 2 idvin.
		Cursor cur2 = db.traerInspeccionesnroimagenes();

		if (cur2.moveToFirst()) {
			do {
				vin = cur2.getString(0).trim();
				String nroimagenes = cur2.getString(1).trim();
				String idvin1 = cur2.getString(2).trim();
				Log.d("vin nro imagenes", vin);
				Log.d("nro imagenes", nroimagenes);
				try {
					JSONObject json_nro = userFunction.insertarNroImagen(vin,
							nroimagenes.trim(), now, idvin1);
					// optString returns an empty string for a missing key, so only an explicit SI
					// marks the count as sent. Exceptions are printed and the loop moves on.
					if (json_nro.optString("envio").trim().equals("SI"))
						db.actInspeccionimagennro(vin.trim(),
							nroimagenes.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cur2.moveToNext());
		}
	}

	/**
	 * Called on the Timer thread. Each tick creates a fresh MiTareaAsincrona, because an AsyncTask
	 * instance can be executed only once.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			tarea1 = new MiTareaAsincrona();
			tarea1.execute();
		}
	}

	/**
	 * Same pattern as MyTimerTask, for the image and photo-count upload.
	 */
	class MyTimerTask2 extends TimerTask {

		@Override
		public void run() {
			tarea2 = new MiTareaAsincrona2();
			tarea2.execute();
		}
	}

	/**
	 * Most recent task instances. generarIngreso also replaces tarea1.
	 */
	private MiTareaAsincrona tarea1;
	private MiTareaAsincrona2 tarea2;

	/**
	 * Runs tareaLarga2 off the UI thread and always reports true.
	 */
	@SuppressWarnings("unused")
	private class MiTareaAsincrona2 extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Log.d("click ing 4 tarealarga", "1");
			tareaLarga2();
			return true;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Runs on the UI thread after the pass. listaErrores is shared, so clearing it here also
		 * drops lines the inspection task added.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			listaErrores.clear();
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Runs tareaLarga off the UI thread and always reports true.
	 */
	@SuppressWarnings("unused")
	private class MiTareaAsincrona extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			Log.d("click ing 4 tarealarga", "1");
			tareaLarga();
			return true;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Same shared clear as in MiTareaAsincrona2; it also drops lines the image task added.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			listaErrores.clear();
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Looks up VIN suggestions on a worker thread, then installs them in autoComplete's adapter on
	 * the UI thread.
	 */
	class getJson extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... key) {			
			String key1 = key[0];
			// Spaces become '+' before the lookup. Only text longer than 16 characters, that is 17
			// or more, is sent.
			key1 = key1.trim().replace(" ", "+");
			try {
				if (key1.trim().length() > 16) {
					UserFunctions userFunction = new UserFunctions();
					JSONObject json = userFunction.buscarvin_salida(key1);
					final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					JSONObject json_vines = json.getJSONObject("vin");
					List<String> encontrados = new ArrayList<String>();
					// The loop runs once per key in the vin object. Each pass splits the object's
					// vin string on XXcXX and adds every piece, so with one key "AXXcXXB" yields A
					// and B.
					for (int i = 0; i < json_vines.length(); i++) {
						String[] separated = json_vines.optString("vin")
								.toString().split("XXcXX");
						for (int a = 0; a < separated.length; a++) {

							String SuggestKey = separated[a].toString();
							encontrados.add(SuggestKey);
						}
					}
					suggest = encontrados;

				}

			} catch (Exception e) {
				Log.w("Error", e.getMessage());
			}

			// This step also runs when no lookup took place, so the adapter is then rebuilt from
			// the previous suggest list. The final local lets the Runnable capture the list.
			final List<String> datos = suggest;
			runOnUiThread(new Runnable() {

				public void run() {
					aAdapter = new ArrayAdapter<String>(
							getApplicationContext(), R.layout.item, datos);
					// Each suggestion row uses R.layout.item, and the box starts suggesting from
					// the new list.
					autoComplete.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
				}

			});

			return null;
		}

	}

	/**
	 * Hides the soft keyboard for the window that the given view belongs to.
	 */
	private void quitarTeclado(View v) {
		InputMethodManager teclado = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		teclado.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Cancels both timers so no new upload tasks start once the activity is gone. Timer.cancel
	 * does not stop a run already in progress, and AsyncTasks already started still finish.
	 */
	@Override
	protected void onDestroy() {
		tareaprog.cancel();
		tareaprog2.cancel();
		super.onDestroy();
	}
}
