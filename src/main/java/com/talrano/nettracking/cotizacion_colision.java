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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * The activity keeps the state of one reception in its fields: the current VIN input, the latest
 * spinner choices, the photo counter and the names of the last captured file. The button handlers
 * in onCreate read and reset that state, so the handlers must run in the order the screen reveals
 * them.
 */
public class cotizacion_colision extends Activity {
    DbAdapter db;
     /**
      * confirmo reveals btnAdicionar when checked. confirmo2 reveals the yes/no damage buttons and
      * is hidden again on every VIN edit.
      */
     CheckBox confirmo;
     CheckBox confirmo2;
    /**
     * These checkboxes form the delivery checklist; verificacheck turns each one into "SI" or "NO"
     * for the inspection row, and generarIngreso unchecks them for the next vehicle.
     */
    CheckBox sinmanual;
    CheckBox sinmanualgarantia;
    CheckBox sinllaves;
    CheckBox sincontroles;
    CheckBox sucio;
    CheckBox empa;
    CheckBox c3;
    CheckBox proteccion;
    Button btnLimpiar;
    Button btnGrabar;
    Button imprime;
    Button generarIngreso;
    /**
     * Holds the serial most recently passed in by the WebView bridge; onActivityResult reads it as
     * the key of every image row it records.
     */
    public TextView idserialfoto;
    EditText Vin;
    EditText RecibidoDe;
    EditText RecibidoEn;
    EditText Observaciones;
    ImageButton btn00Action;
    ImageButton btn01Action;
    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on them to tell a
     * camera capture from a gallery pick.
     */
    private static int TAKE_PICTURE = 1;
    private static int SELECT_PICTURE = 2;
    /**
     * Last suggestion list built by getJson; when a lookup is skipped or fails, the adapter is
     * rebuilt from this older list.
     */
    public List<String> suggest;
    public AutoCompleteTextView autoComplete;
    public ArrayAdapter<String> aAdapter;
    public String data;
    public boolean         watch   = true;
    /**
     * Synchronized because the two background tasks append from worker threads while onPostExecute
     * clears the list on the UI thread.
     */
    List<String> listaErrores = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Sent with every inspection upload in tareaLarga so the server receives this value alongside
     * each row.
     */
    String versioninspeccion = "2.1.8";
    private ListView lvItem;
    public EditText vinSalida;
    /**
     * itemAdapter shows itemArrey, the descriptions added during the current reception, newest
     * first; edits to itemArrey need notifyDataSetChanged to appear.
     */
    private ArrayAdapter<String> itemAdapter;
    private ArrayList<String> itemArrey;
    TextView nrofotos;
    TextView out;
    String textmida;
    /**
     * Set to the VIN part of a chosen autocomplete suggestion and cleared by btnGrabar.
     */
    String vin = "";
    /**
     * Counts photos recorded through the full-size capture path since the last generarIngreso,
     * which saves it with addnroimagenes and then resets it to 0.
     */
    private int nrofoto = 0;
    /**
     * name is the absolute path the camera writes to. name2 is "/" plus an MD5 hex string plus
     * ".jpg"; its upper-case form is the key stored in the image row and later the FTP file path.
     */
    private String name = "";
    private String name2 = "";
    /**
     * Latest value picked in each spinner, null until that spinner reports a selection;
     * btnAdicionar and btnNo copy them into inspection rows.
     */
    String v_descripcion;
    String v_gravedad;
    String v_impacto;
    String v_medidas;
    String v_combustible;
    String v_zonas;
    String v_kms;
    String v_origen;
    String v_responsable;
    String v_ubicacion;
    String v_observaciones;

    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter btAdapter = null;
    private BluetoothSocket btSocket = null;
    private OutputStream outStream   = null;
    private static String address = "00:11:22:33:44:55";
    private static final UUID MY_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Each timer tick or reception close replaces these references with a new task instance.
     */
    private MiTareaAsincrona tarea1;
    private MiTareaAsincrona2 tarea2;
    /**
     * timer drives the inspection upload and timer2 the image upload; onDestroy cancels both.
     */
    private Timer timer;
    private Timer timer2;
    /**
     * Bound to the same view as vinSalida, so the damage argument of addInspeccion carries that
     * view's text.
     */
    public EditText dano;

    /**
     * Maps a checkbox to "SI" when checked and "NO" otherwise; the combo must not be null.
     */
    public static String verificacheck(CheckBox combo){
        String estadito = "NO";
        if(combo.isChecked()){
            estadito="SI";
        }
        return estadito;
    }
    /**
     * Hashes the string's default-charset bytes with MD5 and returns 32 lowercase hex characters.
     * The caller uses this to build unique photo file names from the current time in milliseconds.
     */
    public static String getMD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing with 0x100 forces three hex digits, so dropping the first keeps a
                // zero-padded pair: byte 0x0A gives 0x10A, "10a", then "0a".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

     static final String[] DESCRIPCION = new String[] {"Afghanistan", "Albania",
            "Algeria", "American Samoa", "Andorra", "Angola", "Anguilla",
            "Antarctica", "Antigua and Barbuda", "Argentina", "Armenia",
            "Aruba", "Australia", "Austria", "Azerbaijan", "Bahrain",
            "Bangladesh", "Barbados", "Belarus", "Belgium", "Belize", "Benin",
            "Bermuda", "Bhutan", "Bolivia" };


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, and the timers start here, so
        // each new instance of this screen starts its own pair.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_recepcionvehiculoscolision);
        btn00Action        = (ImageButton) this.findViewById(R.id.ImageButton00);
         // Both fields point at the codconductor view; the VIN lookup, length checks and
         // inspection rows all read this one input.
         vinSalida = (EditText)this.findViewById(R.id.codconductor);
         dano = (EditText)this.findViewById(R.id.codconductor);
        // this the list that store the data
        lvItem = (ListView) this.findViewById(R.id.listaContenido);
        itemArrey = new ArrayList<String>();
        itemArrey.clear();
        final TextView t = (TextView) findViewById(R.id.titulo);
        t.setText("Recepcion Vehiculo");


        // The list shows itemArrey directly, so handlers add to or clear that list and then notify
        // the adapter.
        itemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemArrey);
        lvItem.setAdapter(itemAdapter);

        Log.d("paso", "paso0");
        final Button btnAdicionar = (Button) this.findViewById(R.id.btnAdicionar);
        final Button btnSi = (Button) this.findViewById(R.id.btn_si);
        final Button btnNo = (Button) this.findViewById(R.id.btn_no);
        final Button btnGrabar = (Button) this.findViewById(R.id.btnGrabar);
        final Button generarIngreso = (Button) this.findViewById(R.id.generarIngreso);
        TextView nrofotos = (TextView) this.findViewById(R.id.nrofotos);
        nrofotos.setText("0");
        nrofoto=0;
        Log.d("paso", "paso1");
        // Stays hidden until confirmo is checked, and confirmo itself only appears after a
        // description is picked for a 17- or 18-character VIN.
        btnAdicionar.setVisibility(View.INVISIBLE);

         Vin = (EditText)this.findViewById(R.id.autoCompleteTextView1);
         RecibidoDe = (EditText)this.findViewById(R.id.EditText02);
         RecibidoEn = (EditText)this.findViewById(R.id.EditText03);
         Observaciones = (EditText)this.findViewById(R.id.txtObservacion);
        final EditText inspeccion = (EditText)this.findViewById(R.id.inspeccion);
         confirmo = (CheckBox)this.findViewById(R.id.confirmo);
         confirmo2 = (CheckBox)this.findViewById(R.id.confirmo2);
         sinmanual = (CheckBox)this.findViewById(R.id.sinmanuales);
         sinmanualgarantia = (CheckBox)this.findViewById(R.id.sinmanualesgarantia);
         sinllaves = (CheckBox)this.findViewById(R.id.sinllaves);
         sincontroles = (CheckBox)this.findViewById(R.id.sincontroles);
         sucio = (CheckBox)this.findViewById(R.id.sucio);
         empa = (CheckBox)this.findViewById(R.id.empa);
         c3 = (CheckBox)this.findViewById(R.id.C3);
         proteccion = (CheckBox)this.findViewById(R.id.proteccion);


            timer = new Timer();
            Toast toast = Toast.makeText(this, "Servicio envio datos creado ...", Toast.LENGTH_LONG);
            toast.show();
            // The first inspection upload runs 1,200,000 ms (20 minutes) after start, then every
            // 3,600,000 ms (60 minutes), on the Timer's own thread.
            timer.scheduleAtFixedRate(new MyTimerTask(), 1200000, 3600000);
            timer2 = new Timer();
            Toast toast2 = Toast.makeText(this, "Servicio envio imagenes creado ...", Toast.LENGTH_LONG);
            toast2.show();
            // Image uploads start after 10,000 ms and repeat every 10,000 ms, so pending photos
            // are retried every 10 seconds while the screen lives.
            timer2.scheduleAtFixedRate(new MyTimerTask2(), 10000, 10000);


        final Button btnVerifica = (Button) this.findViewById(R.id.btn_verificaenvio);
        btnVerifica.setVisibility(View.INVISIBLE);


        // Starts hidden and unchecked; the VIN text watcher hides and unchecks it again on every
        // edit.
        confirmo2.setVisibility(View.INVISIBLE);
        confirmo2.setChecked(false);

        WebView myWebView = (WebView) this.findViewById(R.id.webView3);
        myWebView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Registers an object named "ok" for the page's script; the page passes a file serial, and
        // the work runs on the UI thread because views may only be touched there. The camera
        // intent is started first, but idserial is set in the same run, before any result can come
        // back.
        myWebView.addJavascriptInterface(new Object()
        {
            public void performClick(final String nombrecompletoarchivo)
            {
               Log.d("click w-a", nombrecompletoarchivo);
               runOnUiThread(new Runnable() {
                   public void run() {
                btn00Action.callOnClick();
                idserialfoto = (TextView)findViewById(R.id.idserial);
                idserialfoto.setText(nombrecompletoarchivo);
                   }
               });

            }
        }, "ok");
        // The page gets the user id from the LOGINUSER extra; this screen needs that extra, since
        // getSerializableExtra returns null when it is absent and toString would then throw.
        myWebView.loadUrl("https://tracking-server.example/simplexweb/colision/browser_cotizacion.php?origentablet=SI&movil=SI&user_id=" +
                getIntent().getSerializableExtra("LOGINUSER").toString().trim()
        );

        // Logs the visit, opens the verification screen with the user and the VIN text passed as
        // "remesa", and then closes this screen.
        btnVerifica.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("Button", "Envio a firma");
                DatabaseHandler db = new DatabaseHandler(
                        getApplicationContext());
                db.addlog("Ingresa a verificar datos inspeccion vehiculos ", getIntent().getSerializableExtra("LOGINUSER").toString(), vinSalida.getText().toString().trim());

                Intent i = new Intent(getApplicationContext(),
                        verificacion_vines_confirmados_inspeccion.class);
                i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
                i.putExtra("remesa", vinSalida.getText().toString().trim());

                startActivity(i);

                finish();
            }
        });
        // Checking confirmo2 shows the damage question with its yes/no buttons, clears
        // observations, locks the VIN input and shows the camera button; unchecking unlocks the
        // VIN again.
        confirmo2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                final TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
                if (isChecked) {
                    ltieneaverias.setVisibility(View.VISIBLE);
                    btnSi.setVisibility(View.VISIBLE);
                    btnNo.setVisibility(View.VISIBLE);
                    Observaciones.setText("");
                    vinSalida.setEnabled(false);
                    btn00Action.setVisibility(View.VISIBLE);
               } else {
                    ltieneaverias.setVisibility(View.VISIBLE);
                    btnSi.setVisibility(View.INVISIBLE);
                    btnNo.setVisibility(View.INVISIBLE);
                    vinSalida.setEnabled(true);
                }
            }
        });
        // Ties btnAdicionar's visibility to this checkbox, so a damage row can only be added after
        // explicit confirmation.
        confirmo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnAdicionar.setVisibility(View.VISIBLE);

                } else {
                    btnAdicionar.setVisibility(View.INVISIBLE);
                }
            }
        });


        // Closes a reception: it hides the detail widgets, records the photo count, warns when a
        // damaged vehicle has no photos, clears the inputs and starts an inspection upload at
        // once.
        generarIngreso.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                generarIngreso.setVisibility(View.INVISIBLE);
                TextView idvin = (TextView) findViewById(R.id.idvin);
                TextView patioprod = (TextView) findViewById(R.id.patioprod);
                String vinbus;
                Integer textlength = vinSalida.getText().length();
                // An 18-character input drops its first character so the key is 17 long, e.g. "X"
                // followed by a 17-character VIN becomes just the VIN; any other length is used
                // unchanged.
                if (textlength.equals(18)) {
                    vinbus = vinSalida.getText().toString().substring(1, 18);
                } else {
                    vinbus = vinSalida.getText().toString();
                }

                TextView modeloReferencia =
                        (TextView) findViewById(R.id.ModeloReferencia);
                TextView patioaingresar =
                        (TextView) findViewById(R.id.patioaingresar);
                confirmo2.setVisibility(View.INVISIBLE);
                confirmo2.setChecked(false);
                btnSi.setVisibility(View.INVISIBLE);
                btnNo.setVisibility(View.INVISIBLE);
                final TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
                ltieneaverias.setVisibility(View.INVISIBLE);
                ListView lista = (ListView) findViewById(R.id.listaContenido);
                TextView l1 = (TextView) findViewById(R.id.l1);
                TextView l2 = (TextView) findViewById(R.id.l2);
                TextView l3 = (TextView) findViewById(R.id.l3);
                TextView l4 = (TextView) findViewById(R.id.l4);
                TextView l5 = (TextView) findViewById(R.id.l5);
                TextView l6 = (TextView) findViewById(R.id.l6);
                TextView l7 = (TextView) findViewById(R.id.l7);
                TextView l8 = (TextView) findViewById(R.id.l8);
                TextView lfaltantes = (TextView) findViewById(R.id.lfaltantes);
                l3.setVisibility(View.INVISIBLE);
                l4.setVisibility(View.INVISIBLE);
                l6.setVisibility(View.INVISIBLE);
                l7.setVisibility(View.INVISIBLE);
                l8.setVisibility(View.INVISIBLE);
                Observaciones.setVisibility(View.INVISIBLE);

                lista.setVisibility(View.INVISIBLE);
                // Unchecks the checklist so the next vehicle starts with every item at "NO".
                empa.setChecked(false);
                c3.setChecked(false);
                proteccion.setChecked(false);
                sucio.setChecked(false);
                sincontroles.setChecked(false);
                sinmanual.setChecked(false);
                sinmanualgarantia.setChecked(false);
                sinllaves.setChecked(false);
                patioprod.setText("");

                btnVerifica.setVisibility(View.INVISIBLE);
                Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
                Spinner spinner2 = (Spinner) findViewById(R.id.Spinner01);
                Spinner spinner3 = (Spinner) findViewById(R.id.Spinner02);
                Spinner spinner4 = (Spinner) findViewById(R.id.Spinner03);
                Spinner spinner5 = (Spinner) findViewById(R.id.Spinner04);
                Spinner spinner6 = (Spinner) findViewById(R.id.Spinner05);
                Spinner spinner7 = (Spinner) findViewById(R.id.Spinner06);
                Spinner spinner8 = (Spinner) findViewById(R.id.Spinner07);
                Spinner spinner9 = (Spinner) findViewById(R.id.Spinner08);


                spinner8.setVisibility(View.INVISIBLE);
                spinner9.setVisibility(View.INVISIBLE);
                spinner7.setVisibility(View.INVISIBLE);
                spinner4.setVisibility(View.INVISIBLE);
                spinner1.setVisibility(View.INVISIBLE);
                spinner2.setVisibility(View.INVISIBLE);
                spinner3.setVisibility(View.INVISIBLE);

                ltieneaverias.setVisibility(View.INVISIBLE);

                // Empties the description list of the finished reception; itemAdapter is backed by
                // itemArrey, so this clears both.
                itemAdapter.clear();
                itemAdapter.notifyDataSetChanged();


                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                // Saves nrofoto for this VIN and idvin; it must run before nrofoto is reset below,
                // or the count stored would be 0.
                db.addnroimagenes(vinbus.toString().trim(), Integer.toString(nrofoto), idvin.getText().toString().trim());
                Toast toast = Toast.makeText(getApplicationContext(), "Numero de Fotos :: " + Integer.toString(nrofoto), Toast.LENGTH_LONG);
                toast.show();

                // inspeccion holds "SI" after the damage "yes" button; a damaged vehicle with 0
                // photos triggers an alert and a server message with type "3".
                if(inspeccion.getText().toString().equals("SI") &&  Integer.toString(nrofoto).equals("0")) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(cotizacion_colision.this);
                    adb.setTitle("Vin Inspeccionado ");
                    adb.setMessage("En la inspeccion no se tomaron fotos ");
                    adb.setPositiveButton("Volver", null);
                    adb.show();

                    UserFunctions userFunction = new UserFunctions();
                    userFunction.enviar_mensaje(vinSalida.getText().toString().trim(),  "Para actualizar manualmente en preingreso", "sin Dato", getIntent().getSerializableExtra("LOGINUSER").toString(), "3");
                }
                modeloReferencia.setText("");
                patioaingresar.setText("");
                idvin.setText("");
                TextView statusVin = (TextView) findViewById(R.id.statusVin);
                statusVin.setText("");
                btn00Action.setVisibility(View.INVISIBLE);


                LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
                vf.clearChildFocus(view);
                vf.clearFocus();
                // Drops the photo thumbnails added by onActivityResult so the next reception
                // starts with an empty strip.
                vf.removeAllViews();
                vinSalida.setText("");
                vinSalida.setEnabled(true);
                vinSalida.requestFocus();
                nrofoto = 0;
                // Sends pending inspection rows now instead of waiting for the hourly timer;
                // MiTareaAsincrona runs tareaLarga off the UI thread.
                tarea1 = new MiTareaAsincrona();
                tarea1.execute();


            }

        }

        );

         // Answering "yes" to damage shows the checklist, the observation field, the description
         // list and all nine spinners, and marks inspeccion "SI" for the photo check in
         // generarIngreso.
         btnSi.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                confirmo2.setVisibility(View.INVISIBLE);
                confirmo2.setChecked(false);
                btnSi.setVisibility(View.INVISIBLE);
                btnNo.setVisibility(View.INVISIBLE);
                final TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);
                ltieneaverias.setVisibility(View.INVISIBLE);
                ListView lista = (ListView) findViewById(R.id.listaContenido);
                TextView l1 = (TextView) findViewById(R.id.l1);
                TextView l2 = (TextView) findViewById(R.id.l2);
                TextView l3 = (TextView) findViewById(R.id.l3);
                TextView l4 = (TextView) findViewById(R.id.l4);
                TextView l5 = (TextView) findViewById(R.id.l5);
                TextView l6 = (TextView) findViewById(R.id.l6);
                TextView l7 = (TextView) findViewById(R.id.l7);
                TextView l8 = (TextView) findViewById(R.id.l8);
                TextView lfaltantes = (TextView) findViewById(R.id.lfaltantes);
                l3.setVisibility(View.VISIBLE);
                l4.setVisibility(View.VISIBLE);
                l6.setVisibility(View.VISIBLE);
                l7.setVisibility(View.VISIBLE);
                l8.setVisibility(View.VISIBLE);
                lfaltantes.setVisibility(View.VISIBLE);
                lvItem.setVisibility(View.VISIBLE);

                RecibidoDe.setVisibility(View.VISIBLE);
                RecibidoEn.setVisibility(View.VISIBLE);
                Observaciones.setVisibility(View.VISIBLE);

                sincontroles.setVisibility(View.VISIBLE);
                sinllaves.setVisibility(View.VISIBLE);
                sinmanual.setVisibility(View.VISIBLE);
                sinmanualgarantia.setVisibility(View.VISIBLE);
                sucio.setVisibility(View.VISIBLE);

                empa.setVisibility(View.VISIBLE);
                c3.setVisibility(View.VISIBLE);
                proteccion.setVisibility(View.VISIBLE);
                Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
                Spinner spinner2 = (Spinner) findViewById(R.id.Spinner01);
                Spinner spinner3 = (Spinner) findViewById(R.id.Spinner02);
                Spinner spinner4 = (Spinner) findViewById(R.id.Spinner03);
                Spinner spinner5 = (Spinner) findViewById(R.id.Spinner04);
                Spinner spinner6 = (Spinner) findViewById(R.id.Spinner05);
                Spinner spinner7 = (Spinner) findViewById(R.id.Spinner06);
                Spinner spinner8 = (Spinner) findViewById(R.id.Spinner07);
                Spinner spinner9 = (Spinner) findViewById(R.id.Spinner08);

                spinner6.setVisibility(View.VISIBLE);
                spinner4.setVisibility(View.VISIBLE);
                spinner7.setVisibility(View.VISIBLE);
                spinner8.setVisibility(View.VISIBLE);
                spinner9.setVisibility(View.VISIBLE);
                spinner5.setVisibility(View.VISIBLE);
                spinner1.setVisibility(View.VISIBLE);
                spinner2.setVisibility(View.VISIBLE);
                spinner3.setVisibility(View.VISIBLE);
                ltieneaverias.setVisibility(View.INVISIBLE);
                inspeccion.setText("SI");

            }

        }

        );

         // Answering "no" hides the damage widgets, marks inspeccion "NO", shows generarIngreso,
         // and stores at once an inspection row stating no damage was found.
         btnNo.setOnClickListener(new View.OnClickListener() {

             public void onClick(View v) {

                 confirmo2.setVisibility(View.INVISIBLE);
                 confirmo2.setChecked(false);
                 btnSi.setVisibility(View.INVISIBLE);
                 btnNo.setVisibility(View.INVISIBLE);
                 final TextView ltieneaverias = (TextView) findViewById(R.id.ltieneaverias);

                 ListView lista = (ListView) findViewById(R.id.listaContenido);
                 ltieneaverias.setVisibility(View.INVISIBLE);
                 TextView l1 = (TextView) findViewById(R.id.l1);
                 TextView l2 = (TextView) findViewById(R.id.l2);
                 TextView l3 = (TextView) findViewById(R.id.l3);
                 TextView l4 = (TextView) findViewById(R.id.l4);
                 TextView l5 = (TextView) findViewById(R.id.l5);
                 TextView l6 = (TextView) findViewById(R.id.l6);
                 TextView l7 = (TextView) findViewById(R.id.l7);
                 TextView l8 = (TextView) findViewById(R.id.l8);
                 TextView lfaltantes = (TextView) findViewById(R.id.lfaltantes);
                 lfaltantes.setVisibility(View.INVISIBLE);

                 lvItem.setVisibility(View.INVISIBLE);

                 l6.setVisibility(View.INVISIBLE);
                 l7.setVisibility(View.INVISIBLE);
                 l8.setVisibility(View.INVISIBLE);
                 ltieneaverias.setVisibility(View.INVISIBLE);
                 Observaciones.setVisibility(View.INVISIBLE);

                 Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
                 Spinner spinner2 = (Spinner) findViewById(R.id.Spinner01);
                 Spinner spinner3 = (Spinner) findViewById(R.id.Spinner02);
                 Spinner spinner4 = (Spinner) findViewById(R.id.Spinner03);
                 Spinner spinner7 = (Spinner) findViewById(R.id.Spinner06);
                 Spinner spinner5 = (Spinner) findViewById(R.id.Spinner04);
                 Spinner spinner6 = (Spinner) findViewById(R.id.Spinner05);
                 Spinner spinner8 = (Spinner) findViewById(R.id.Spinner07);
                 Spinner spinner9 = (Spinner) findViewById(R.id.Spinner08);
                 TextView idvin = (TextView) findViewById(R.id.idvin);
                 spinner7.setVisibility(View.INVISIBLE);
                 spinner4.setVisibility(View.INVISIBLE);
                 spinner1.setVisibility(View.INVISIBLE);
                 spinner2.setVisibility(View.INVISIBLE);
                 spinner3.setVisibility(View.INVISIBLE);
                 generarIngreso.setVisibility(View.VISIBLE);
                 inspeccion.setText("NO");
                // Same VIN normalization as elsewhere: 18 characters lose the first, anything else
                // is kept.
                String vinbus;
                Integer textlength = vinSalida.getText().length();
                if (textlength.equals(18)) {
                    vinbus = vinSalida.getText().toString().substring(1, 18);
                } else {
                    vinbus = vinSalida.getText().toString();
                }
                 DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                 // Uses "XX" for description, severity and impact and blanks for measures, zones,
                 // origin and responsible, but still reads v_combustible and v_kms, so those two
                 // spinners must have reported a selection before this button is pressed.
                 db.addInspeccion(dano.getText().toString(),
                         vinbus.toString().trim(), idvin.getText().toString().trim(), RecibidoDe.getText().toString(), RecibidoEn.getText().toString(), "XX",
                         "XX", "XX", "Inspeccion sin Averias encontradas", getIntent().getSerializableExtra("LOGINUSER").toString()
                         , verificacheck(sinmanual), verificacheck(sinllaves), verificacheck(sincontroles),
                         verificacheck(sucio), verificacheck(sinmanualgarantia), "", v_combustible.toString().trim(), v_kms.toString().trim(),
                         verificacheck(empa), verificacheck(c3), "", "", "", "", "", "NO", verificacheck(proteccion));
                 Toast toast = Toast.makeText(getApplicationContext(),
                         "Se ha agregado inspeccion:" + v_descripcion,
                         Toast.LENGTH_LONG);
                 toast.show();

                 // Makes the VIN input focusable again for the next vehicle.
                 vinSalida.setFocusable(true);
             }

         }

         );

        // Stores one damage row from the current inputs and spinner values, then hides itself and
        // confirmo so each further damage needs a new description pick and confirmation.
        btnAdicionar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d("Button", "GrabarInspeccion");
                Log.d("GrabarDatos", vinSalida.getText().toString());
                Log.d("GrabarDatos", RecibidoDe.getText().toString());
                Log.d("GrabarDatos", RecibidoEn.getText().toString());
                // These toString calls need v_descripcion, v_gravedad and v_impacto to be set by
                // their spinners; a null value throws before anything is stored.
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
                // Only an empty VIN is rejected; every other field is taken as it stands.
                if (vinSalida.getText().toString().trim().isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Error: debe digitar todos los campos!!!",
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {

                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    String vinbus;
                    Integer textlength = vinSalida.getText().length();
                    if (textlength.equals(18)) {
                        vinbus = vinSalida.getText().toString().substring(1, 18);
                    } else {
                        vinbus = vinSalida.getText().toString();
                    }
                    TextView idvin = (TextView) findViewById(R.id.idvin);

                    // The damage row carries the VIN key, idvin, receipt fields, the three main
                    // spinner values, observations, user, the checklist as "SI"/"NO", the other
                    // spinner values, and "NO" in the fixed flag position.
                    db.addInspeccion(dano.getText().toString(),
                            vinbus.toString().trim(), idvin.getText().toString().trim(), RecibidoDe.getText().toString(), RecibidoEn.getText().toString(), v_descripcion.toString(),
                            v_gravedad.toString(), v_impacto.toString(), Observaciones.getText().toString().trim(), getIntent().getSerializableExtra("LOGINUSER").toString()
                            , verificacheck(sinmanual), verificacheck(sinllaves), verificacheck(sincontroles),
                            verificacheck(sucio), verificacheck(sinmanualgarantia), v_medidas.toString().trim(), v_combustible.toString().trim(), v_kms.toString().trim(),
                            verificacheck(empa), verificacheck(c3), v_zonas.toString().trim(), v_origen.toString(), v_responsable.toString(), "", "", "NO",
                            verificacheck(proteccion));

                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Se ha agregado inspeccion:" + v_descripcion,
                            Toast.LENGTH_LONG);
                    toast.show();
                    Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
                    btnAdicionar.setVisibility(View.INVISIBLE);

                    // Hiding confirmo means the next damage must reselect a description, whose
                    // listener shows confirmo again when the VIN length is 17 or 18.
                    confirmo.setVisibility(View.INVISIBLE);
                    confirmo.setChecked(false);
                    generarIngreso.setVisibility(View.VISIBLE);
                    btn00Action.setVisibility(View.VISIBLE);


                    // Inserted at index 0 so the list shows the latest damage first.
                    itemArrey.add(0,  v_descripcion.toString());
                    itemAdapter.notifyDataSetChanged();

                    ListView lv1 =(ListView) findViewById(R.id.listaContenido);

                    db.getDatos_inspeccion(vinSalida.getText().toString());
                }
            }
        }

        );

        // Opens the damage viewer and finishes this screen; finish does not stop this handler, so
        // the reset below still runs on the finishing activity, and any exception here only shows
        // a toast.
        btnGrabar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {

                        Log.d("Button", "Visorde Inspecciones");
                        final Intent xinspeccion = new Intent(getApplicationContext() ,
                                visoraverias.class);
                        xinspeccion.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
                        startActivity(xinspeccion);

                        finish();

                    vin   = "";
                        itemArrey.clear();
                    itemAdapter.notifyDataSetChanged();
                    confirmo2.setVisibility(View.INVISIBLE);
                    confirmo2.setChecked(false);


                    vinSalida.setText("");
                    Observaciones.setText("");
                    Vin.requestFocus();
                    btn00Action.setVisibility(View.VISIBLE);
                    LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
                    vf.clearChildFocus(v);
                    vf.clearFocus();
                    vf.removeAllViews();
                }catch(Exception e){
                    Toast toast = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion... por favor comuniquese con Sistemas ",
                            Toast.LENGTH_LONG);
                    toast.show();
                }
            }

        });


        // Fills the nine spinners and wires each one to its v_ field before the other listeners
        // can read those fields.
        rellenarListViewdescripciones();

        suggest = new ArrayList<String>();
        autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        vinSalida = (EditText)this.findViewById(R.id.codconductor);




        autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3)
            {
                // A suggestion line splits on " ; " into at least five parts: VIN, patio, two
                // model parts and status, e.g. "V ; P ; M ; R ; S"; fewer parts throw an index
                // exception.
                String vin1 = arg0.getItemAtPosition(arg2).toString();
                String[] separated = vin1.split(" ; ");

                String resultado = autoComplete.toString();

                Toast toast = Toast.makeText(getApplicationContext(),
                        "Ha seleccionado : " + arg0.getItemAtPosition(arg2).toString(), Toast.LENGTH_SHORT);
                toast.show();
                // Setting the text fires the autocomplete text watcher again, which starts one
                // more getJson lookup for the chosen VIN.
                autoComplete.setText(separated[0].toString().trim());

                TextView modeloReferencia =
                        (TextView)findViewById(R.id.ModeloReferencia);
                TextView patioaingresar =
                        (TextView)findViewById(R.id.patioaingresar);
                // The model label joins parts 2 and 3 with " - ", and patioaingresar and statusVin
                // take parts 1 and 4.
                modeloReferencia.setText(separated[2].toString().trim() + " - " + separated[3].toString().trim());
                patioaingresar.setText(separated[1].toString().trim());
                TextView statusVin =
                        (TextView)findViewById(R.id.statusVin);
                statusVin.setText(separated[4].toString().trim());
                vin = separated[0].toString().trim();

            }
        });

        /**Listener cuando cambia el texto en el EditText**/
        vinSalida.addTextChangedListener(new TextWatcher() {

            // Runs on each edit of the VIN input: it always hides and unchecks confirmo2, and only
            // an exact length of 17 triggers a VIN lookup and a reload of the embedded page.
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String valor =  s.toString().trim();
                Integer textlength = vinSalida.getText().length();
                confirmo2.setVisibility(View.INVISIBLE);
                confirmo2.setChecked(false);
                if(    textlength.equals(17)){
                    Log.d("DtoBuscado", s.toString().trim());
                    UserFunctions userFunction = new UserFunctions();
                    // The lookup runs with the trimmed text, which can be shorter than 17 if
                    // spaces were counted in the length.
                    userFunction.buscarvin_ingreso(s.toString().trim());

                    try {
                        WebView myWebView = (WebView) findViewById(R.id.webView3);
                        myWebView.setWebViewClient(new WebViewClient());
                        WebSettings webSettings = myWebView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        // Registers the "ok" bridge again with the same behavior and swaps the
                        // page for the reception page, so serials from that page also drive the
                        // camera button.
                        myWebView.addJavascriptInterface(new Object()
                        {
                            public void performClick(final String nombrecompletoarchivo)
                            {
                                runOnUiThread(new Runnable() { public void run() {
                                Log.d("click w-a", nombrecompletoarchivo);

                                btn00Action.callOnClick();
                                idserialfoto = (TextView)findViewById(R.id.idserial);
                                idserialfoto.setText(nombrecompletoarchivo);

                                }});
                            }
                        }, "ok");

                        myWebView.loadUrl("https://tracking-server.example/simplexweb/colision/browser_recepcion_vehiculo.php?movil=SI&user_id=" +
                                getIntent().getSerializableExtra("LOGINUSER").toString().trim()
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }




            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3)
            {
            }

            @Override
            public void afterTextChanged(Editable arg0)
            {
            }
        });


        // Every keystroke in the autocomplete starts a new getJson task; getJson itself skips the
        // server query until the text is longer than 16 characters.
        autoComplete.addTextChangedListener(new TextWatcher()
        {

            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {}

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {
                Integer textlength = autoComplete.getText().length();
                String value = s.toString();
                new getJson().execute(s.toString());

            }
        });

        name="";

        // Starts a photo for the current vehicle, choosing full-size capture to a file, gallery
        // pick, or plain capture from the two radio buttons.
        btn00Action.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                Calendar cal = Calendar.getInstance();

                // For example, an MD5 digest "ab12..." gives name2 "/ab12....jpg"; the time-based
                // hash gives each capture a distinct name.
                name2= "/"  + getMD5(String.valueOf(System.currentTimeMillis())) + ".jpg";

                // Only the file part is upper-cased, e.g. the storage directory plus
                // "/AB12....JPG", matching the key stored later with name2.toUpperCase().
                name= Environment.getExternalStorageDirectory()  + name2.toUpperCase();
                RadioButton rbtnFull = (RadioButton)findViewById(R.id.radbtnFull);
                RadioButton rbtnGallery =
                        (RadioButton)findViewById(R.id.radbtnGall);

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                int code = TAKE_PICTURE;

                // Full size writes to name through EXTRA_OUTPUT, gallery switches to a pick intent
                // with SELECT_PICTURE, and with neither checked the camera returns only a
                // thumbnail in the result data.
                if (rbtnFull.isChecked())
                {
                    Uri output =
                            Uri.fromFile(new File(name));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                }
                else if (rbtnGallery.isChecked())
                {
                    cameraIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    code = SELECT_PICTURE;
                }

                startActivityForResult(cameraIntent, code);
            }

        });




    }

    @Override
    protected void onDestroy() {
        // Only the timers are cancelled; a task that has already started is left to finish.
        if (timer != null) timer.cancel();
        if (timer2 != null) timer2.cancel();
        super.onDestroy();
    }

    private void quitarTeclado(View v)
    {
        InputMethodManager teclado = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        teclado.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Cancelled or failed results return at once; the full-size capture branch is the only one
     * that records an image row, adds a thumbnail and counts the photo.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data)
    {
        if (resultCode != RESULT_OK) return;
        if (requestCode == TAKE_PICTURE)
        {
            // A result Intent carrying a "data" thumbnail only updates imgView; nothing is stored
            // and nrofoto is unchanged.
            if(data!=null){
                if (data.hasExtra("data"))
                {
                    ImageView iv = (ImageView) findViewById(R.id.imgView);
                    iv.setImageBitmap((Bitmap) data.getParcelableExtra("data"));
                }}
            else {
                // This branch runs when the camera returns no data Intent, as in the full-size
                // path that wrote the photo to name.
                ImageView iv = new ImageView(this);
                LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
                iv.setImageResource(R.drawable.ic_launcher);
                RelativeLayout.LayoutParams  lp = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    Calendar cal = Calendar.getInstance()
                            ;
                String vinbus;
                Integer textlength = vinSalida.getText().length();
                if (textlength.equals(18)) {
                    vinbus = vinSalida.getText().toString().substring(1, 18);
                } else {
                    vinbus = vinSalida.getText().toString();
                }
                TextView idvin = (TextView) findViewById(R.id.idvin);
                DatabaseHandler db = new DatabaseHandler(getApplicationContext());

                // Falls back to the idserial view when the bridge has not run yet, so the row key
                // is that view's current text.
                if (idserialfoto == null) idserialfoto = (TextView)findViewById(R.id.idserial);
                // Queues the image for tareaLarga2 with the serial as key, "/HEX.JPG" as image
                // path, the user, "0" and an empty location.
                db.addInspeccionImage(idserialfoto.getText().toString().trim(), "" + name2.toUpperCase().toString() , getIntent().getSerializableExtra("LOGINUSER").toString(), "0", "");


                    // Counted right after the row is stored, so generarIngreso reports exactly the
                    // photos recorded through this path.
                    nrofoto = nrofoto + 1;


                    Toast toast = Toast.makeText(getApplicationContext(), "Foto Numero:: " + Integer.toString(nrofoto) + idserialfoto.getText().toString().trim() + name2.toUpperCase().toString(), Toast.LENGTH_LONG);
                    toast.show();
                    // Thumbnails in the photo strip are fixed at 150 by 150 pixels.
                    lp.width=150;
                    lp.height=150;

                    vf.addView(iv, lp);



                // Reads the full photo the camera wrote to name; decodeFile returns null if that
                // file cannot be decoded.
                Bitmap bitm = BitmapFactory.decodeFile(name);

                int width = bitm.getWidth();

                int height = bitm.getHeight();


                int newWidth = 150;
                int newHeight = 150;

                // Scale factors map the photo to 150 by 150, e.g. width 3000 gives 150 / 3000 =
                // 0.05.
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);


                // Leaves out a 20-pixel margin at the right and bottom before scaling, so a
                // 3000-pixel side becomes (3000 - 20) * 0.05 = 149 pixels.
                Bitmap resizedBitmap = Bitmap.createBitmap(bitm, 0, 0, width - 20, height - 20 , matrix, true);

                iv.setImageBitmap(resizedBitmap);

                // The client connects in its initializer, asks the media scanner to index the
                // photo once connected, and disconnects when the scan completes, so the new file
                // shows up in media queries.
                MediaScannerConnection.MediaScannerConnectionClient mediaScannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
                    private MediaScannerConnection msc = null;
                    {
                        msc = new MediaScannerConnection(getApplicationContext(), this);
                        msc.connect();
                    }

                    public void onMediaScannerConnected() {
                        // Reads the field name when the connection completes, which is the path of
                        // the latest capture at that moment.
                        msc.scanFile(name, null);
                    }

                    public void onScanCompleted(String path, Uri uri) {
                        msc.disconnect();


                    }
                };
            }
            }
        else if (requestCode == SELECT_PICTURE)
        {
            // Gallery picks decode the chosen image straight from the content resolver into
            // imgView; they add no image row and do not change nrofoto.
            Uri selectedImage = data.getData();
            try
            {
                InputStream is = this.getContentResolver().openInputStream(selectedImage);
                BufferedInputStream bis = new BufferedInputStream(is);
                Bitmap bitmap = BitmapFactory.decodeStream(bis);
                bis.close();
                ImageView iv =  (ImageView)findViewById(R.id.imgView);
                iv.setImageBitmap(bitmap);

            }
            catch (FileNotFoundException e1) {
                Toast.makeText(this, "No se pudo abrir la imagen", Toast.LENGTH_SHORT).show();
            }
            catch (IOException e1) { }

        }
    }


    /**
     * Loads nine spinners from string-array resources; each selection only stores its text in a v_
     * field, which the add and no-damage buttons read later.
     */
    void rellenarListViewdescripciones()
    {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.descripciones_manualandino0, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner1.setAdapter(adapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // The description spinner also gates confirmation: with a trimmed VIN of 17 or 18
                // characters it shows confirmo, which in turn reveals btnAdicionar.
                v_descripcion = parent.getItemAtPosition(position).toString();

                vinSalida = (EditText) findViewById(R.id.codconductor);

                Integer textlength = vinSalida.getText().toString().trim().length();
                if (textlength.equals(17) || textlength.equals(18)) {
                    Button obtn = (Button) findViewById(R.id.btnAdicionar);
                    confirmo.setVisibility(View.VISIBLE);
                    Button bobtn = (Button) findViewById(R.id.generarIngreso);


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });

        // The remaining spinners follow the same pattern: adapter from a resource array, dropdown
        // layout, then a listener that stores the chosen text.
        ArrayAdapter<CharSequence> adapter_gravedad = ArrayAdapter.createFromResource(this,
                R.array.gravedad_manualandino0, android.R.layout.simple_spinner_item);
        adapter_gravedad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner2 = (Spinner) findViewById(R.id.Spinner01);
        spinner2.setAdapter(adapter_gravedad);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                v_gravedad = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });

        ArrayAdapter<CharSequence> adapter_impacto = ArrayAdapter.createFromResource(this,
                R.array.impacto, android.R.layout.simple_spinner_item);
        adapter_impacto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner3 = (Spinner) findViewById(R.id.Spinner02);
        spinner3.setAdapter(adapter_impacto);

        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                v_impacto = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });

        ArrayAdapter<CharSequence> adapter_medidas = ArrayAdapter.createFromResource(this,
                R.array.medidas_manualandino, android.R.layout.simple_spinner_item);
        adapter_medidas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner4 = (Spinner) findViewById(R.id.Spinner03);
        spinner4.setAdapter(adapter_medidas);

        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                v_medidas = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });

        // Fuel and kilometers are read by both btnNo and btnAdicionar, so these two spinners feed
        // every stored inspection row.
        ArrayAdapter<CharSequence> adapter_combustible = ArrayAdapter.createFromResource(this,
                R.array.combustible, android.R.layout.simple_spinner_item);
        adapter_combustible.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner5 = (Spinner) findViewById(R.id.Spinner04);
        spinner5.setAdapter(adapter_combustible);

        spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                v_combustible = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });

        ArrayAdapter<CharSequence> adapter_kms = ArrayAdapter.createFromResource(this,
                R.array.kms, android.R.layout.simple_spinner_item);
        adapter_kms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner6 = (Spinner) findViewById(R.id.Spinner05);
        spinner6.setAdapter(adapter_kms);

        spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                v_kms = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });

        ArrayAdapter<CharSequence> adapter_zonas = ArrayAdapter.createFromResource(this,
                R.array.zonas, android.R.layout.simple_spinner_item);
        adapter_zonas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner7 = (Spinner) findViewById(R.id.Spinner06);
        spinner7.setAdapter(adapter_zonas);

        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                v_zonas = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });

        ArrayAdapter<CharSequence> adapter_origen = ArrayAdapter.createFromResource(this,
                R.array.origen, android.R.layout.simple_spinner_item);
        adapter_origen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner8 = (Spinner) findViewById(R.id.Spinner07);
        spinner8.setAdapter(adapter_origen);

        spinner8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                v_origen = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });

        ArrayAdapter<CharSequence> adapter_responsable = ArrayAdapter.createFromResource(this,
                R.array.responsable, android.R.layout.simple_spinner_item);
        adapter_responsable.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner9 = (Spinner) findViewById(R.id.Spinner08);
        spinner9.setAdapter(adapter_responsable);

        spinner9.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                v_responsable = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });

    }
    /**
     * Background wrapper for tareaLarga; a timer tick or generarIngreso creates a new instance for
     * each run.
     */
    private class MiTareaAsincrona extends AsyncTask<Void,Integer,Boolean>
    {



        @Override
        protected Boolean doInBackground(Void... params)
        {
            Log.d("click ing 4 tarealarga","1");

            // Runs the whole inspection upload off the UI thread; the result is always true,
            // whatever happened to each row.
            tareaLarga();

            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {


        }

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Clears the shared status list once a run ends, so messages only cover the run in
            // progress.
            listaErrores.clear();

        }

        @Override
        protected void onCancelled()
        {

        }


    }


    /**
     * Looks up VINs for the autocomplete in the background and swaps in a new adapter on the UI
     * thread with whatever suggestion list is current.
     */
    class getJson extends AsyncTask < String, String, String > {

        protected String doInBackground(String... key) {

            String SuggestKey = new String();

            String newText = key[0];

            // Spaces become "+" before the query, so "AB C" is sent as "AB+C".
            newText = newText.trim().replace(" ", "+");
            try {

                // Queries only when the trimmed text is longer than 16 characters, i.e. a full
                // 17-character VIN or more; shorter input reuses the last suggest list.
                if (newText.trim().length() > 16) {
                    UserFunctions userFunction = new UserFunctions();
                    JSONObject json = userFunction.buscarvin_salida(newText);
                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());

                    // Expects the reply to hold an object "vin" whose own "vin" string packs
                    // several suggestions.
                    JSONObject json_datos = json.getJSONObject("vin");

                    List<String> encontrados = new ArrayList<String>();

                    for (int i = 0; i < json_datos.length(); i++) {

                        String vinyorigen = json_datos.optString("vin");

                        // Suggestions are joined by "XXcXX", so "AXXcXXB" yields the two entries
                        // "A" and "B".
                        String[] separated = vinyorigen.split("XXcXX");

                        for (int a = 0; a < separated.length; a++) {
                            SuggestKey = separated[a].toString();
                            encontrados.add(SuggestKey);
                        }
                    }
                    suggest = encontrados;
                }



            } catch (Exception e) {

                // Any failure, including a reply without "vin", is only logged and keeps the
                // previous suggestions.
                Log.w("Error", e.getMessage());

            }

            // The current list is captured in a final local so the UI runnable can use it after
            // doInBackground returns.
            final List<String> datos = suggest;
            // The adapter is built on the UI thread through runOnUiThread rather than in
            // onPostExecute; the task itself returns null.
            runOnUiThread(new Runnable() {
                public void run() {

                    aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.item, datos);

                    autoComplete.setAdapter(aAdapter);
                    aAdapter.notifyDataSetChanged();
                }
            });

            return null;
        }

    }
    /**
     * Runs on the Timer thread and starts a fresh inspection upload on each tick; execute queues
     * on AsyncTask's default serial executor, so it waits behind any task already running there.
     */
    class MyTimerTask extends TimerTask {
        public void run(){
            tarea1 = new MiTareaAsincrona();
            tarea1.execute();

         }
    }

    /**
     * Same for images: every 10-second tick queues a new image upload task.
     */
    class MyTimerTask2 extends TimerTask {
        public void run(){
            tarea2 = new MiTareaAsincrona2();
            tarea2.execute();

        }
    }

    /**
     * Background wrapper for tareaLarga2, cleared the same way as MiTareaAsincrona through
     * listaErrores.
     */
    private class MiTareaAsincrona2 extends AsyncTask<Void,Integer,Boolean>
    {



        @Override
        protected Boolean doInBackground(Void... params)
        {
            Log.d("click ing 4 tarealarga","1");

            // Runs the FTP upload of pending images and then the photo-count report, off the UI
            // thread.
            tareaLarga2();

            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {


        }

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            listaErrores.clear();

        }

        @Override
        protected void onCancelled()
        {

        }


    }
    /**
     * Sends every inspection row that db.traerInspecciones(1) returns to the server, one request
     * per row, and marks each row sent or stores an error text on it from the reply.
     */
    private void tareaLarga()
    {
        String remesa = "";
        String metodo = "envio";
        String documento = "Inspeccion Enviada: ";
        SimpleDateFormat shf = new SimpleDateFormat    ("yyyy-MM-dd HH:mm");
        Calendar calendari = Calendar.getInstance();
        // Starts the status log for this run with a minute-precision timestamp, e.g.
        // "Conectando... 2020-01-31 14:05".
        listaErrores.add("Conectando... " + shf.format(calendari.getTime()));
        Log.d("click ing 3 tarealarga","Conectando");
        // The device's ANDROID_ID goes with each row so the server can tell which tablet sent it.
        String unique_id = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
         DatabaseHandler db = new DatabaseHandler(
                getApplicationContext());

        UserFunctions userFunction = new UserFunctions();



        Cursor datosInspeccion = db.traerInspecciones(1);
        Log.d("DBLista","2");
        if (datosInspeccion.moveToFirst()) {
            do {

                // Serial, damage, VIN and idvin are read outside the try, so a null in one of
                // these columns ends the whole pass instead of just that row.
                String serialInspeccion = datosInspeccion.getString(0).trim();

                String danoInspeccion = datosInspeccion.getString(1).trim();
                String vinInspeccion = datosInspeccion.getString(2).trim();
                String idvin = datosInspeccion.getString(3).trim();


                try {

                    String recibidode = datosInspeccion.getString(4).trim();

                    Log.d("DBLista_vin", datosInspeccion.getString(1).trim());
                    Log.d("DBLista_descripcion", datosInspeccion.getString(4).trim());
                    String recibidoen = datosInspeccion.getString(5).trim();

                    String descripcion = datosInspeccion.getString(6).trim();

                    String gravedad= datosInspeccion.getString(7).trim();

                    String impacto= datosInspeccion.getString(8).trim();

                    String observaciones= datosInspeccion.getString(11).trim();

                    String  usuario2 =  datosInspeccion.getString(12).trim();

                    String sinmanual = datosInspeccion.getString(13).trim();
                    String sinllaves = datosInspeccion.getString(14).trim();
                    String sincontrol = datosInspeccion.getString(15).trim();
                    String sucio = datosInspeccion.getString(16).trim();

                    String medida = datosInspeccion.getString(17).trim();
                    String combustible = datosInspeccion.getString(18).trim();
                    String kms = datosInspeccion.getString(19).trim();
                    String sinmanualgarantia= datosInspeccion.getString(20).trim();
                    String empa = datosInspeccion.getString(21).trim();
                    String c3 = datosInspeccion.getString(22).trim();
                    String zonas= datosInspeccion.getString(23).trim();
                    String origen = datosInspeccion.getString(24).trim();
                    String responsable= datosInspeccion.getString(25).trim();

                    // Columns 9 and 10 are never read and column 26 is read and dropped; the rest
                    // map by fixed index to the upload arguments.
                    datosInspeccion.getString(26).trim();

                    String proteccion = datosInspeccion.getString(27).trim();
                    Log.d("click lst descrip", datosInspeccion.getString(27).trim());
                    Log.d("EnvioDatops_1", vinInspeccion );
                    Log.d("EnvioDatops_1", idvin );
                    Log.d("EnvioDatops_1", danoInspeccion );
                    Log.d("EnvioDatops_2", recibidode );
                    Log.d("EnvioDatops_3", recibidoen );
                    Log.d("EnvioDatops_4", descripcion );
                    Log.d("EnvioDatops_5", gravedad );
                    Log.d("EnvioDatops_6", impacto );
                    Log.d("EnvioDatops_9", observaciones );
                    Log.d("EnvioDatops_9", usuario2 );
                    Log.d("EnvioDatops_9", sinmanual );
                    Log.d("EnvioDatops_9", sinllaves );
                    Log.d("EnvioDatops_9", sincontrol );
                    Log.d("EnvioDatops_9", sucio );
                    Log.d("EnvioDatops_9", empa );
                    Log.d("EnvioDatops_9", medida );
                    Log.d("EnvioDatops_9", combustible );
                    Log.d("EnvioDatops_9", kms );

                    String versioninsp = versioninspeccion.toString().trim();
                    // Passes the row's fields, the device id and versioninspeccion, with three
                    // empty strings before the protection flag.
                    JSONObject json = userFunction.insertarInspeccion(danoInspeccion, vinInspeccion, recibidode,recibidoen, descripcion, gravedad, impacto, observaciones, usuario2, sinmanual, sinllaves, sincontrol, sucio, medida, combustible,
                                    kms,sinmanualgarantia,idvin,unique_id, versioninsp, empa,c3,zonas, origen, responsable,"","","",proteccion) ;


                        // A reply without the "envio" key falls through to the error lines after
                        // this block.
                        if (!json.isNull(metodo)){

                            Log.d("click res 1 en confir", json.getString(metodo).toString().trim());

                            // Only "SI" marks the row sent through actInspeccion2; any other value
                            // stores a no-connection error on the row.
                            if(json.getString(metodo).toString().trim().equals("SI")){
                                db.addlog("Envio a INSPMOTOS inspeccion click", usuario2.toString(), vinInspeccion.toString().trim());
                                db.actInspeccion2(serialInspeccion.toString().trim());
                                listaErrores.add(documento + vinInspeccion.toString().trim() + " Envio OK " );


                                // In a do-while, continue jumps to the moveToNext condition, so
                                // the cursor still advances and the fallback error below is
                                // skipped.
                                continue;
                            }

                            db.actualizaErrActinspeccion2( serialInspeccion.toString().trim(), "Error de envio de informacion :: ( No tiene conexion con Servidor )");
                            listaErrores.add(documento + vinInspeccion.toString().trim() + "  Error de envio de informacion :: ( No tiene conexion con Servidor ) ");
                            continue;
                        }


                    // Reached only when the reply has no "envio" key; the row is flagged with the
                    // same no-connection text.
                    db.actualizaErrActinspeccion2( serialInspeccion.toString().trim(), "Error de envio de informacion :: ( No tiene conexion con Servidor )");
                    listaErrores.add("Inspeccion Enviada" + vinInspeccion.toString().trim() + " Error de envio de informacion :: ( No tiene conexion con Servidor ) ");

                } catch (JSONException e) {
                    // A malformed reply stores the JSON error message on the row, adds it to the
                    // status list and writes a log entry with an empty remesa.
                    Log.d("click error por json " + serialInspeccion, e.getMessage());
                    db.actualizaErrActinspeccion2(serialInspeccion.toString().trim(), "Error de envio de informacion :1: ( " + e.getMessage().toString().trim() + ")" );
                    listaErrores.add(documento + vinInspeccion.toString().trim() + "  Error de envio de informacion :1: ( " + e.getMessage().toString().trim() + ") ");
                    db.addlog("Error de envio de informacion ( " + e.getMessage().toString().trim() + ")",
                            getIntent().getSerializableExtra("LOGINUSER").toString() , remesa);

                }


                catch (Exception e) {

                    // Other failures, such as a null column inside the try or a network error,
                    // store a fixed communication error; a null message is replaced before it is
                    // logged.
                    String error = (e.getMessage() == null)?"Message is empty":e.getMessage();
                    Log.e("Message: click", error);
                    Log.e("Message: click", error);
                    Log.d("click error por exepcion 2 " + serialInspeccion, error);
                    db.actualizaErrActinspeccion2( serialInspeccion.toString().trim(), "Error de envio de informacion :2: ( Error de comunicacion )");
                    listaErrores.add(documento + vinInspeccion.toString().trim() + "  Error de comunicacion :2:  ");
                    db.addlog("Error en la comunicacion ", getIntent().getSerializableExtra("LOGINUSER").toString() , remesa);
                }

            }

            while (datosInspeccion.moveToNext());

        }
        // Closed only after the loop, so the cursor stays open through all of the network calls.
        datosInspeccion.close();
    }



    /**
     * Uploads every pending photo by FTP, tells the server about each stored file, and then
     * reports photo counts per VIN; every outcome is written back to the local rows.
     */
    private void tareaLarga2()
    {
        SimpleDateFormat shf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendari = Calendar.getInstance();
        listaErrores.add("Conectando... " + shf.format(calendari.getTime()));
        Log.d("click ing 5 tarealarga","Conectando");

        String unique_id = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        DatabaseHandler db = new DatabaseHandler(
                getApplicationContext());

        UserFunctions userFunction = new UserFunctions();



        // Host and login for every FTP connection in this pass come from these locals.
        String ftpServidor = "tracking-server.example";
        String ftpUsuario = "FTP_USER";
        String ftpContrasena = "FTP_PASSWORD";

        Cursor datosInspeccion2 = db.traerInspeccionesimagenes();
        if(datosInspeccion2.moveToFirst()) {
            do {
                // Columns are image path, VIN, user, idvin and location; the path has the
                // "/HEX.JPG" form stored by onActivityResult.
                String imageEnviar = datosInspeccion2.getString(0).trim();
                String vinInspeccion = datosInspeccion2.getString(1).trim();
                String usuario = datosInspeccion2.getString(2).trim();
                String idvin = datosInspeccion2.getString(3).trim();
                String ubicacion = datosInspeccion2.getString(4).trim();
                Log.d("click 1",imageEnviar.toString().trim());
                Log.d("click 2",vinInspeccion.toString().trim());
                Log.d("click 3",usuario.toString().trim());
                Log.d("click 4",idvin.toString().trim());
                Log.d("click 5",ubicacion.toString().trim());

                // A new client and connection are made for each image, so one failure does not
                // affect the next row.
                FTPClient client = new FTPClient();
                BufferedInputStream buffIn = null;
                try {

                    client.connect(InetAddress.getByName(ftpServidor));

                    client.login(ftpUsuario, ftpContrasena);
                    // The data timeout is 300 ms, so a stalled transfer fails quickly into the
                    // IOException branch.
                    client.setDataTimeout(300);

                    System.out.println("status :: " + client.getStatus());
                    client.changeWorkingDirectory("/");
                    client.setFileType(FTPClient.BINARY_FILE_TYPE);
                    // The local file is looked up under /mnt/sdcard, e.g. "/AB12.JPG" becomes
                    // "/mnt/sdcard/AB12.JPG".
                    String filePath =  "/mnt/sdcard" + imageEnviar.trim();
                    Log.d("click imagen", filePath);
                    buffIn = new BufferedInputStream(
                            new FileInputStream(filePath));
                    client.setConnectTimeout(300);
                    client.enterLocalPassiveMode();
                    boolean guardo =
                            client.storeFile(imageEnviar.trim().substring(1) .trim(), buffIn);
                    buffIn.close();
                    client.logout();
                    client.disconnect();

                    // Only a stored file is reported to the server with the type "Ingreso"; a
                    // false result records an FTP error on the row instead.
                    if(guardo == true) {
                        JSONObject json_im1 = userFunction.insertarImagenInspeccion(vinInspeccion,
                                imageEnviar.trim().substring(1) .trim(), usuario, unique_id, idvin, "Ingreso", ubicacion.toString().trim());
                       try {
                           Log.d("imagen in click",json_im1.optString("envio").toString());
                           // A reply without "envio" keeps the row pending and stores an error
                           // under the name without its slash.
                           if(json_im1.isNull("envio")){
                               db.actualizaErrActimagen(vinInspeccion.toString().trim(), imageEnviar.trim().substring(1).trim() , "Error de envio de informacion :: ( No tiene conexion con Servidor 0 )");
                               listaErrores.add("Envio imagen :" + vinInspeccion.toString().trim() + "Error de envio de informacion :: ( No tiene conexion con Servidor 0 )" );
                           }else {
                               Log.d("click resultado envio imagen " + filePath, json_im1.getString("envio").toString().trim());
                               // "SI" marks the image sent through actInspeccionimagen; any other
                               // value stores an error and leaves it to the next tick.
                               if (json_im1.getString("envio").toString().trim().equals("SI")) {
                                   db.actInspeccionimagen(vinInspeccion.trim(), imageEnviar.trim());
                                   listaErrores.add("Envio imagen :" + vinInspeccion.toString().trim() + "  Envio OK )");
                               } else {
                                   db.actualizaErrActimagen(vinInspeccion.toString().trim(), imageEnviar.trim(), " ( No tiene conexion con Servidor 1 )");
                                   listaErrores.add("Envio imagen :" + vinInspeccion.toString().trim() + " ( No tiene conexion con Servidor 1 )");
                               }
                           }
                       } catch (JSONException e) {
                           Log.d("click 1 por exepcion " , e.getMessage());
                           listaErrores.add("Envio imagen :" + vinInspeccion.toString().trim() + " " + e.getMessage().toString().trim());
                           db.actualizaErrActimagen(vinInspeccion.toString().trim(), imageEnviar.trim() , " ( " + e.getMessage().toString().trim() + " )");
                           db.addlog("error envio dato imagen " + e.getMessage().toString(), getIntent().getSerializableExtra("LOGINUSER").toString(), vinInspeccion.toString().trim());
                       }
                    } else {
                        db.actualizaErrActimagen(vinInspeccion.toString().trim(), imageEnviar.trim() , " ( No tiene conexion con Servidor FTP: ftp-server.example )");
                        listaErrores.add("Envio imagen :" + vinInspeccion.toString().trim() + " ( No tiene conexion con Servidor FTP: ftp-server.example )" );
                    }

                }
                catch (IOException e) {

                    Log.d("click 2 por java io " ,e.getMessage());
                    listaErrores.add("Envio imagen :" + vinInspeccion.toString().trim() + " " + e.getMessage().toString().trim());
                    db.actualizaErrActimagen(vinInspeccion.toString().trim(), imageEnviar.trim() , " ( " + e.getMessage().toString().trim() + " )");
                    db.addlog("error ftp" + e.getMessage().toString(), getIntent().getSerializableExtra("LOGINUSER").toString(), vinInspeccion.toString().trim());
                }
                finally {
                    // Runs on every path, so the stream is closed and the connection dropped even
                    // when an earlier step threw.
                    try { if (buffIn != null) buffIn.close(); } catch (IOException ignored) { }
                    if (client.isConnected()) {
                        try { client.disconnect(); } catch (IOException ignored) { }
                    }
                }

            } while (datosInspeccion2.moveToNext());
        }
        datosInspeccion2.close();
        Log.d("Envio info nro imagenes","aqui");
        // Second phase: each pending per-VIN photo count saved by generarIngreso is sent to the
        // server.
        Cursor datosInspeccion3 = db.traerInspeccionesnroimagenes();
        if(datosInspeccion3.moveToFirst()) {
            do {
                String vinSalida = datosInspeccion3.getString(0).trim();
                String nroimagenes = datosInspeccion3.getString(1).trim();
                String idvin = datosInspeccion3.getString(2).trim();

                    Log.d("vin nro imagenes", vinSalida);
                    Log.d("nro imagenes", nroimagenes);
                    try {
                        JSONObject json_im = userFunction.insertarNroImagen(vinSalida, nroimagenes.trim(),unique_id,idvin);
                        // Only an "SI" reply marks the count sent; otherwise the row is not
                        // marked.
                        if (json_im.optString("envio").trim().equals("SI"))
                            db.actInspeccionimagennro(vinSalida.trim(),  nroimagenes.trim());

                        } catch (Exception e) {
                        // Failures here are only printed, with no status line or row error text,
                        // and the loop goes on to the next VIN.
                        e.printStackTrace();
                        }
            } while (datosInspeccion3.moveToNext());
        }
        datosInspeccion3.close();

    }
}
