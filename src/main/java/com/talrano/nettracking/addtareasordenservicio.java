/*
 * Screen for adding tasks to a service order. It shows the order's header from the launching
 * Intent and loads the order's existing items from the server into a read-only list. The user then
 * picks a provider task from server suggestions, or types a new one, and queues it with a quantity
 * and value. After a confirmation checkbox, each queued entry is sent to the server and the
 * vehicles-in-shop screen opens. The pending list (itemArrey), the display list (itemArrey2) and
 * the suggestion list (suggest) are shared across the listeners, and button visibility enforces
 * the order of steps: choose, tick add, add, tick confirm, submit.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Reads the extras placa, ordenservicio, razonentrada, sistema, fecinicial, solicitudservicio,
 * proveedor, otrabajo, LOGINUSER, tipousuario and permisos with toString(), so each must be
 * present or a NullPointerException is thrown.
 */
public class addtareasordenservicio extends Activity{

    EditText Observaciones;
    EditText cantTarea;
    EditText valorTarea;
    TextView Conductor;

    TextView Placa;
    TextView Razonentrada;
    TextView ordenservicio;
    TextView puntoinspeccion;
    TextView tpmantenimiento;
    TextView out;
    EditText txtkilometros;
    EditText txtfechaestimada;
    TextView fechainicial;
    TextView proveedor;
    TextView tsistema;
    String placa="";
    String v_sistema;
    String v_impacto;
    String v_gravedad;
    String rutakm;
    /**
     * Holds the text before " ; " of the last suggestion the user picked.
     */
    String Proveedor="";
    String v_tpmant;
    String v_observaciones;
    String v_descripcion;
    public String data;

    String fechaestimada="";
    CheckBox confirmo;
    CheckBox checkadicionar;
    TimePicker horacierre;
    String textmida;
    Button imprime;
    Button btnGrabar;
    Button btnLimpiar;

    //Declaramos nuestro arraylist y nuestro adaptadoe de datos
    private ListView lvItem;
    private ListView lvItem2;
    /**
     * Pending tasks as "cantidad,actividad,valor", newest first; btnAdicionar sends these strings
     * one by one.
     */
    private ArrayList<String>itemArrey;
    /**
     * Display list: the order's existing items plus each newly queued task shown as "actividad
     * (cantidad)".
     */
    private ArrayList<String>itemArrey2;
    private ArrayAdapter<String> itemAdapter;
    private ArrayAdapter<String>itemAdapter2;
    TextView lpuntoinspeccion;

    DbAdapter db;
    private String name="";

    public AutoCompleteTextView autoComplete;
    public ArrayAdapter<String> aAdapter;
    public ArrayAdapter<String> aAdapter2;
    /**
     * Backing list for the autocomplete; getJson replaces it only when its fetch produced a list.
     */
    public List<String> suggest;
    public List<String> suggest2;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtareaordenservicio);

        Placa = (TextView)findViewById(R.id.txtplaca);
        ordenservicio = (TextView)findViewById(R.id.ordenservicio);
        cantTarea=(EditText)findViewById(R.id.cantTarea);
        valorTarea=(EditText)findViewById(R.id.valorTarea);
        Conductor = (TextView)findViewById(R.id.descripcioncertificaciontitulo);
        Razonentrada = (TextView)findViewById(R.id.razonentrada);
        puntoinspeccion = (TextView)findViewById(R.id.puntoinspeccion);
        tpmantenimiento  = (TextView)findViewById(R.id.tpmantenimiento);
        fechainicial  = (TextView)findViewById(R.id.fechainicial);
        proveedor =(TextView)findViewById(R.id.proveedor);
        tsistema =(TextView)findViewById(R.id.sistema);
        // Header views are filled while the fields still point at them; Placa and Observaciones
        // are later rebound to the autocomplete search field.
        Placa.setText(getIntent().getSerializableExtra("placa").toString());
        ordenservicio.setText(getIntent().getSerializableExtra("ordenservicio").toString());
        Placa = (EditText)findViewById(R.id.autoCompleteTextView1);
        Observaciones = (EditText)findViewById(R.id.txtObservacion);
        txtkilometros = (EditText)findViewById(R.id.kilometros);
        txtfechaestimada = (EditText)findViewById(R.id.txtfechaestimada);
        confirmo = (CheckBox)findViewById(R.id.confirmo);
        horacierre= (TimePicker)findViewById(R.id.horacierre);
        checkadicionar = (CheckBox)findViewById(R.id.checkadicionar);
        Razonentrada.setText(getIntent().getSerializableExtra("razonentrada").toString());
        tsistema.setText(getIntent().getSerializableExtra("sistema").toString());
        fechainicial.setText(getIntent().getSerializableExtra("fecinicial").toString());
        Observaciones.setText(getIntent().getSerializableExtra("solicitudservicio").toString());
        proveedor.setText(getIntent().getSerializableExtra("proveedor").toString());

        // The estimated date defaults to today, formatted yyyy-MM-dd.
        long tim= System.currentTimeMillis();
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");

        String curTime = df.format(tim);
        txtfechaestimada.setText(curTime);
        Log.d("paso","paso0");

        final   Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
        final   Button btnAdicionarTareaNueva = (Button) findViewById(R.id.btnAdicionarTareaNueva);
        Button btnGrabar = (Button) findViewById(R.id.btnGrabar);
        // These controls stay hidden until a task is typed or chosen, which forces the
        // add-then-confirm sequence.
        cantTarea.setVisibility(View.INVISIBLE);
        valorTarea.setVisibility(View.INVISIBLE);
        checkadicionar.setVisibility(View.INVISIBLE);

        confirmo.setVisibility(View.INVISIBLE);
        btnAdicionar.setVisibility(View.INVISIBLE);
        btnAdicionarTareaNueva.setVisibility(View.INVISIBLE);

        // Ticking the confirmation is the only way to reveal the final submit button.
        confirmo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){




                btnAdicionar.setVisibility(View.VISIBLE);
                }
                else{
                    btnAdicionar.setVisibility(View.INVISIBLE);
                }

            }
        });

        //Referenciamos los objetos
        lvItem = (ListView)findViewById(R.id.listaContenido);
        lvItem2 = (ListView)findViewById(R.id.listaContenido2);
        //Inicializamos la lista
        itemArrey = new ArrayList<String>();
        itemArrey.clear();
        itemArrey2 = new ArrayList<String>();
        itemArrey2.clear();
        //3 y 4 Creamos nuestro apaptador
        itemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_selectable_list_item,itemArrey);
        itemAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_selectable_list_item,itemArrey2);
        //Lo asignamos a nuestra lista
        lvItem.setAdapter(itemAdapter);
        lvItem2.setAdapter(itemAdapter2);

        // Loads the order's existing items on this thread. The response's "orditems" object
        // carries one string under "orditems2", joined by "XXcXX". Each piece is inserted at index
        // 0, so "AXXcXXB" displays as B then A. optString gives "" for a missing key, and that
        // splits into one empty entry. On an exception, items already added remain.
        try {
            UserFunctions userFunction = new UserFunctions();
            JSONObject json =userFunction.buscaritemesordenservicio(ordenservicio.getText().toString());
            JSONObject json_vines = json.getJSONObject("orditems");

            String[] separated;

            // Los items llegan en una sola cadena separados por "XXcXX"
            separated = json_vines.optString("orditems2").toString().split("XXcXX");
            Log.d("paso",json_vines.optString("orditems2").toString());

            for (String aSeparated : separated) {

                String NuevoData=aSeparated.toString();

                itemArrey2.add(0, NuevoData);
            }

        } catch (Exception e1) {
            Log.d("error creacion archivo",e1.getMessage());

        }

        // From here on, Observaciones refers to the autocomplete field, so queued task text is
        // whatever is typed or chosen there.
        Observaciones = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);

      final   Button btnAdicionarTarea = (Button) findViewById(R.id.btnAdicionarTarea);

        checkadicionar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){

                    btnAdicionarTarea.setVisibility(View.VISIBLE);
                }
                else{
                    btnAdicionarTarea.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Path for a typed task that was not picked from the list. It does nothing on blank text,
        // and it leaves the value editable, starting at "0".
        btnAdicionarTareaNueva.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (!autoComplete.getText().toString().trim().equals("")) {
                btnAdicionarTareaNueva.setVisibility(View.INVISIBLE);
                cantTarea.setVisibility(View.VISIBLE);
                valorTarea.setVisibility(View.VISIBLE);
                valorTarea.setText("0");
                valorTarea.setEnabled(true);
                checkadicionar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Queues the current task. With quantity "2", text "Cambio aceite" and value "0", it
        // stores "2,Cambio aceite,0" for sending and shows "Cambio aceite (2)". Clearing the field
        // fires the text watcher, which hides the quantity, value and confirm controls. Unchecking
        // checkadicionar hides this button again through its listener. Confirm is re-shown at the
        // end so the user can submit.
        btnAdicionarTarea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Log.d("Button", "GrabarInspeccion");
                Log.d("Click agregar observa",Observaciones.getText().toString());
                if (Observaciones.getText().toString().trim().equals("")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Error: debe digitar una actividad!!!", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                itemArrey.add(0, cantTarea.getText().toString().trim()+","+Observaciones.getText().toString().trim()+","+valorTarea.getText().toString().trim());
                itemAdapter.notifyDataSetChanged();
                itemArrey2.add(0, Observaciones.getText().toString().trim()+" ("+cantTarea.getText().toString().trim()+")");
                itemAdapter2.notifyDataSetChanged();
                Observaciones.setText("");
                cantTarea.setText("1");
                btnAdicionarTarea.setVisibility(View.INVISIBLE);
                checkadicionar.setChecked(false);

                DatabaseHandler db   =   new DatabaseHandler(getApplicationContext());


                TextView idvin = (TextView)findViewById(R.id.idvin);


                Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
                btnAdicionar.setVisibility(View.INVISIBLE);
                ListView listaactividades =(ListView)findViewById(R.id.listaContenido);

                // Shows the number of rows now queued in the pending list.
                Toast toast31 = Toast.makeText(getApplicationContext(), "numeros de items"+listaactividades.getCount(), Toast.LENGTH_LONG);
                toast31.show();


                int    numerodeitems=listaactividades.getAdapter().getCount();

                for (int y=0;y<itemArrey.size();y++){
                                Log.d("dato click",itemArrey.get(y).toString().trim());
                }

                confirmo.setVisibility(View.VISIBLE);

            }

        });

    // Submits every pending entry, on this thread, with the work order, service order, user login,
    // entry string and the provider header text. It then resets the confirmation, opens the
    // vehicles-in-shop screen with login, user type and permissions, and finishes this activity so
    // Back does not return here.
    btnAdicionar.setOnClickListener(new View.OnClickListener() {
        public void onClick(View arg0) {
            ListView    listaactividades =(ListView)findViewById(R.id.listaContenido);
            Toast toast31 = Toast.makeText(getApplicationContext(), "numeros de items"+listaactividades.getCount(), Toast.LENGTH_LONG);
            toast31.show();


            int numerodeitems=listaactividades.getAdapter().getCount();

            UserFunctions userFunction = new UserFunctions();

            for (int y=0;y<itemArrey.size();y++){
                Log.d("dato click",itemArrey.get(y).toString().trim());

                userFunction.adiciona_tarea_ordenservicio(getIntent().getSerializableExtra("otrabajo").toString(),getIntent().getSerializableExtra("ordenservicio").toString(),getIntent().getSerializableExtra("LOGINUSER").toString(),itemArrey.get(y).toString().trim(),proveedor.getText().toString());

            }


            Button btnAdicionar = (Button) findViewById(R.id.btnAdicionar);
            btnAdicionar.setVisibility(View.INVISIBLE);

            confirmo.setVisibility(View.INVISIBLE);
            confirmo.setChecked(false);
            final Intent i = new Intent(getApplicationContext(),vehiculosentaller.class);
            i.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
            i.putExtra("tipousuario",getIntent().getSerializableExtra("tipousuario").toString().trim());
            i.putExtra("permisos",getIntent().getSerializableExtra("permisos").toString().trim());
            startActivity(i);
            finish();




        }



    });

    // Starts empty, so the first adapter built before any successful fetch has a list to show.
    suggest = new ArrayList<String>();



    autoComplete=(AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);
    // Suggestions are expected as "task ; rest", and only the part before " ; " is kept:
    // "Alineacion ; X" becomes "Alineacion". The text is set before the fields are made visible,
    // because setText fires the watcher, which hides them; reversing the order would leave them
    // hidden. A chosen task gets the fixed, non-editable value "Acuerdo".
    autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView <?> parent, View view, int position, long id) {

            String str=parent.getItemAtPosition(position).toString();
            String[] separated;

            separated = str.split(" ; ");


            autoComplete.toString();

            confirmo.setVisibility(View.VISIBLE);
            confirmo.setChecked(false);

            autoComplete.setText(separated[0].toString().trim());

            Proveedor=separated[0].toString().trim();
            btnAdicionarTareaNueva.setVisibility(View.INVISIBLE);
            cantTarea.setVisibility(View.VISIBLE);
            valorTarea.setVisibility(View.VISIBLE);
            valorTarea.setText("Acuerdo");
            valorTarea.setEnabled(false);
            checkadicionar.setVisibility(View.VISIBLE);
            confirmo.setVisibility(View.VISIBLE);
        }
    });
    // Any edit hides the quantity, value and confirm controls and shows the new-task button, so a
    // selection must be redone after editing. From five characters on, every change starts a
    // separate fetch, and the suggestions are replaced by whichever fetch finishes last.
    autoComplete.addTextChangedListener(new TextWatcher() {
        public void afterTextChanged(Editable s) { }
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {


            Integer textlength1 = autoComplete.getText().length();
            cantTarea.setVisibility(View.INVISIBLE);
            valorTarea.setVisibility(View.INVISIBLE);
            checkadicionar.setVisibility(View.INVISIBLE);
            confirmo.setVisibility(View.INVISIBLE);
            btnAdicionarTareaNueva.setVisibility(View.VISIBLE);
            if(textlength1 > 4){

                String newText=s.toString();
                new getJson().execute(newText);

            }
        }
        });
        name="";
    }

    /**
     * Returns false for null, for a trimmed length other than the 10 characters of "yyyy/MM/dd",
     * or for text the non-lenient parser rejects, such as a month of 13. Once the length check
     * passes, it also moves focus to the estimated-date field. The ParseException is caught
     * inside, so callers only see the boolean.
     */
    public boolean validarFecha(String fecha) throws ParseException {
          if(fecha == null){
             return false;
          }

      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd",Locale.getDefault());

        if(fecha.trim().length()!= dateFormat.toPattern().length()){
         return false;
         }
        txtfechaestimada.requestFocus();
        dateFormat.setLenient(false);
       try {
         dateFormat.parse(fecha.trim());
      }  catch (ParseException pe) {
         return false;
       }
         return true;


    }

    /**
     * Refreshes the local vehicles-in-shop table: it clears the table, fetches the "vehtall"
     * string, splits it into records on "XXcXX" and then into fields on ";".
     */
    private void tareaLarga3() {

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        db.limpiarVehiculosenTaller(getApplicationContext());

        UserFunctions userFunction = new UserFunctions();

        JSONObject json = userFunction.traerVehiculosentaller(getApplicationContext());
        try {

            JSONObject json_vines = json.getJSONObject("vehtall");
            String[] separated;

            separated = json_vines.optString("vehtall").toString().split("XXcXX");
            Log.d("paso",json_vines.optString("vehtall").toString());

            for (String aSeparated : separated) {
                String[] separated2;
                String data=aSeparated.toString();
                separated2 = data.toString().split(";");



                Log.d("paso",data.toString());
                // Stores fields 0 and 2 through 8, skipping field 1. A record with fewer than nine
                // fields throws, which ends the loop in the outer handler and keeps rows already
                // stored.
                db.addvehTaller(separated2[0].toString(),separated2[2].toString(),separated2[3].toString(),separated2[4].toString(),separated2[5].toString(),separated2[6].toString(),separated2[7].toString(),separated2[8].toString());


                Log.d("addvehTaller","Retorno");
            }

        } catch (Exception e1) {
            Log.d("error creacion archivo",e1.getMessage());

        }

    }
    /**
     * Fetches provider-task suggestions off the UI thread and hands them to the autocomplete on
     * the UI thread.
     */
    class getJson extends AsyncTask<String, String, String>{


        protected String doInBackground(String... search) {
            String newText = search[0];
            // Trims the text and turns spaces into "+", so "filtro aceite" is sent as
            // "filtro+aceite" together with the service order number.
            newText = newText.trim().replace(" ", "+");
            List<String> nuevos = null;
            try {
                UserFunctions userFunction = new UserFunctions();
                JSONObject json =userFunction.buscarproveedor_tarea(newText,ordenservicio.getText().toString());



                DatabaseHandler db   =   new DatabaseHandler(getApplicationContext());
                JSONObject json_vines = json.getJSONObject("tarprov");
                nuevos = new ArrayList<String>();
                String[] separated;
                // The "tarprov" string is split on "XXcXX", and each piece becomes one suggestion
                // line.
                separated = json_vines.optString("tarprov").toString().split("XXcXX");
                String SuggestKey;
                for (int index = 0; index < separated.length; index++) {
                    SuggestKey = separated[index].toString();
                    nuevos.add(SuggestKey);


                }
            }
            catch (Exception e) {
                Log.w("Error", e.getMessage());
            }

            // If the failure came before the list was created, lista is null and the previous
            // suggestions stay. Otherwise the entries gathered so far are used.
            final List<String> lista = nuevos;
            // Adapter changes must happen on the UI thread. A new adapter is built each time,
            // using the R.layout.item row layout.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (lista != null) {
                        suggest = lista;
                    }
                    aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.item, suggest);
                    autoComplete.setAdapter(aAdapter);

                    aAdapter.notifyDataSetChanged();
                }
            });
            return null;
        }

    }


}
