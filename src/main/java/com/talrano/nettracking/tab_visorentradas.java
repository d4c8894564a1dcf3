/*
 * Shows a driver's pending vehicle and releases it. Two spinners store the chosen position and
 * sector in fields. Typing a 15-character code into codConductor looks up the driver, then fetches
 * the driver's first pending vehicle record and fills the detail views. The release button sends
 * the shown vehicle with the stored sector and position, and on confirmation reloads the next
 * record for the same code. Each server reply carries one string that is split into records and
 * then into fields.
 */
package com.talrano.nettracking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.talrano.nettracking.library.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class tab_visorentradas extends TabActivity {

	/**
	 * Driver code input. Its text watcher runs the lookup, and the release handler reads it again
	 * to fetch the next record.
	 */
	public EditText codConductor;
	
	public EditText vinSalida;
	Button btn_adicionar;
	
	final Context context = this;
	/**
	 * Text of the last row picked in the positions spinner. It stays null until a selection event
	 * fires, and it is passed as-is to the release call.
	 */
	String v_posicion;
	/**
	 * Text of the last row picked in the sectors spinner, passed to the release call the same way
	 * as v_posicion.
	 */
	String  v_sector;
	
	private ProgressDialog pDialog;
	private ProgressBar pbarProgreso;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.tab_visorentrada_ingresos);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		        R.array.posiciones, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner posiciones = (Spinner)findViewById(R.id.spin_posiciones);
		posiciones.setAdapter(adapter);
		
		posiciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Android normally reports the initial row too, so this usually holds the first
				// entry even before the user taps anything.
				v_posicion= parent.getItemAtPosition(position).toString();
			}
		});
		
		ArrayAdapter<CharSequence> adapter_sector = ArrayAdapter.createFromResource(this, R.array.sectores, android.R.layout.simple_spinner_item);
		adapter_sector.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		Spinner sector = (Spinner)findViewById(R.id.spin_sector);
		sector.setAdapter(adapter_sector);
		sector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				v_sector= parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		
		TabHost tabHost = getTabHost();
		codConductor=(EditText) findViewById(R.id.codConductor);
		TabHost.TabSpec photospec = tabHost.newTabSpec("todas");
		photospec.setIndicator("Historial de da??os", getResources().getDrawable(R.drawable.notebook_edit));
		
		new Intent(this, danosencontrados.class);
		
		// Recarga esta misma pantalla conservando el usuario
		Button btn_consultadedanos =(Button)findViewById(R.id.generarIngreso);
		// Reloads this screen by starting a new instance and finishing the current one. The
		// launching intent must carry LOGINUSER, because its value is dereferenced with toString.
		btn_consultadedanos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(getApplicationContext(), tab_visorentradas.class);
				i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
				startActivity(i);
				finish();
			}
		});
		
		Button btn_arriba =(Button)findViewById(R.id.Btn_arriba);
		Button btn_abajo =(Button)findViewById(R.id.btn_abajo);
		final ListView maListViewPerso = (ListView) findViewById(R.id.listviewperso);
		
		btn_arriba.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Scrolls the list content by 70 pixels per tap; the negative value moves it up.
				maListViewPerso.scrollBy(0, -70);
			}
		});
		
		btn_abajo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// The positive value moves the list down by the same step.
				maListViewPerso.scrollBy(0, 70);
			}
		});
		
		
		final Button btn_liberar=(Button)findViewById(R.id.Btn_liberar);
		
	
		btn_liberar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// These views hold the vehicle shown by the last lookup, so releasing needs a
				// prior successful search.
				TextView vin = (TextView) findViewById(R.id.vin);
				TextView idvin = (TextView) findViewById(R.id.idvin);
				TextView patioaingresar =(TextView) findViewById(R.id.patioaingresar);
				 
				UserFunctions userFunction = new UserFunctions();
				
				// Sends the trimmed vin and id together with the spinner fields stored by the two
				// listeners.
				JSONObject json1 =userFunction.liberar_conductor(vin.getText().toString().trim(), idvin.getText().toString().trim(),  v_sector ,v_posicion);
				TextView nombreConductor = (TextView) findViewById(R.id.nombreConductor);
				
				try{
					 
					// Only the presence of this key is checked. If it is missing, a JSONException
					// jumps to the outer catch, and the screen stays as it was with no reload.
					json1.getJSONObject("confirmaliberarcion");
					 
					nombreConductor.setText("Verificando..");
					 
					// Asks again for the pending records of the same driver code, so the screen
					// moves on to the next vehicle.
					JSONObject json =userFunction.buscarvin_conductor(codConductor.getText().toString().trim());
					try
					{
						JSONObject json_vines =json.getJSONObject("vin");
						
						// Registros separados por "XXcXX", campos separados por ";"
						String[] separated = (json_vines.optString("vin").toString().split("XXcXX"));
						
						// Only the first record is read; its first field selects the branch below.
						String[] separated0 = (separated[0].toString().split(";"));
						
						// A leading field of "0" clears every detail view, hides the release
						// button and shows a dialog. Any value other than "0" or "1" leaves
						// "Verificando.." on the name label and changes nothing else.
						if (separated0[0].toString().trim().equals("0")) { //NO TIENE MAS VEHICULOS POR LIBERAR LIMPIAR CAMPOS
							
							TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
							TextView patioprod =(TextView) findViewById(R.id.patioprod);
							modeloReferencia.setText("") ;
							TextView patioa =(TextView) findViewById(R.id.patioaingresar);
							patioa.setText(""); 	 
							patioprod.setText(""); 
							idvin.setText(""); 	 
							TextView statusVin = (TextView) findViewById(R.id.statusVin);
							statusVin.setText("");
							
							TextView fecing = (TextView) findViewById(R.id.fecing);
							TextView fecinginsp = (TextView) findViewById(R.id.fecinginsp);
							TextView fecingasig = (TextView) findViewById(R.id.fecingasig);
							
							fecing.setText("");
							fecinginsp.setText("");
							fecingasig.setText("");
							vin.setText("");
							
							btn_liberar.setVisibility(View.INVISIBLE);// boton escondido
							AlertDialog.Builder adb=new AlertDialog.Builder(tab_visorentradas.this);
							adb.setTitle("Sr. Conductor");
							adb.setMessage("Liberacion Exitosa y no tiene mas por liberar!!!!");
							adb.setPositiveButton("Cerrar", null);
							adb.show();
						} else 
						if (separated0[0].toString().trim().equals("1")) {
							
							TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
							TextView patioprod =(TextView) findViewById(R.id.patioprod);
							TextView statusVin = (TextView) findViewById(R.id.statusVin);
							TextView fecing = (TextView) findViewById(R.id.fecing);
							TextView fecinginsp = (TextView) findViewById(R.id.fecinginsp);
							TextView fecingasig = (TextView) findViewById(R.id.fecingasig);
							// Rebinds the local variable to the same view that was found above.
							vin=(TextView) findViewById(R.id.vin);
							
							statusVin.setText(separated0[5].toString().trim()); 
							vin.setText(separated0[1].toString().trim());
							idvin.setText(separated0[6].toString().trim());
							patioprod.setText(separated0[7].toString().trim());
							modeloReferencia.setText(separated0[3].toString().trim()+" - "+separated0[4].toString().trim());
							patioaingresar.setText(separated0[2].toString().trim());
							
							// Keeps the first 16 characters, so a value shaped like yyyy-MM-dd
							// HH:mm:ss shows as yyyy-MM-dd HH:mm. Each of the three date fields
							// must be at least 16 characters long.
							fecing.setText(separated0[13].toString().trim().substring(0, 16));
							fecinginsp.setText(separated0[11].toString().trim().substring(0, 16));
							fecingasig.setText(separated0[12].toString().trim().substring(0, 16));
							
							btn_liberar.setVisibility(View.VISIBLE);// boton visible
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
		
		// Fires on every edit of the driver code, including programmatic ones.
		codConductor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				s.toString().trim();
				// Length is read from the field itself, before trimming, so leading or trailing
				// spaces count toward the 15.
				Integer textlength = codConductor.getText().length();
				TextView nombreConductor = (TextView) findViewById(R.id.nombreConductor);
				// Set on every change, so this text stays whenever the code is not exactly 15
				// characters long.
				nombreConductor.setText("Buscando..");
				
				// Se busca al conductor cuando el codigo esta completo
				if (textlength.equals(15)) {
					Log.d("DtoBuscado", s.toString().trim());
					UserFunctions userFunction = new UserFunctions();
					JSONObject json = userFunction.buscar_conductorPatio(s.toString().trim());
					JSONObject json2;
					try
					{
						JSONObject json_vines = json.getJSONObject("conductor");
						// Takes the first record of the reply and splits it into fields.
						String[] separated2 = json_vines.optString("conductor").toString().split("XXcXX")[0].toString().split(";");
						// Status "0" means no such driver. Any status other than "2" is reported
						// as a communication error. Only "2" continues, with the name taken from
						// field 2.
						if (separated2[0].toString().trim().equals("0")) {
							nombreConductor.setText("Conductor No Existe");
							return;
						}
						if (!separated2[0].toString().trim().equals("2")) {
							nombreConductor.setText("Error de Comunicacion");
							return;
						}
						nombreConductor.setText(separated2[2].toString().trim());
						Toast toast1 = Toast.makeText(getApplicationContext(),
								"Buscando Vehiculos pendientes de Entrada... ", Toast.LENGTH_LONG);
						toast1.show();
						// json2 is assigned only on this path, and the catch returns, so it is set
						// whenever the second try runs.
						json2 = userFunction.buscarvin_conductor(s.toString().trim());
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						return;
					}
					try
					{
						JSONObject json_vines2 = json2.getJSONObject("vin");
						String[] separated02 = json_vines2.optString("vin").toString().split("XXcXX")[0].toString().split(";");
						// A leading "0" clears the details, hides the release button, shows the
						// dialog and returns.
						if (separated02[0].toString().trim().equals("0")) { //NO TIENE VEHICULOS POR LIBERAR LIMPIAR CAMPOS
							TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
							TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
							TextView idvin = (TextView) findViewById(R.id.idvin);
							TextView patioprod = (TextView) findViewById(R.id.patioprod);
							modeloReferencia.setText("");
							patioaingresar.setText("");
							patioprod.setText("");
							idvin.setText("");
							TextView statusVin = (TextView) findViewById(R.id.statusVin);
							statusVin.setText("");
							TextView fecing = (TextView) findViewById(R.id.fecing);
							TextView fecinginsp = (TextView) findViewById(R.id.fecinginsp);
							TextView fecingasig = (TextView) findViewById(R.id.fecingasig);
							fecing.setText("");
							fecinginsp.setText("");
							fecingasig.setText("");
							btn_liberar.setVisibility(View.INVISIBLE);// boton escondido
							AlertDialog.Builder adb=new AlertDialog.Builder(tab_visorentradas.this);
							adb.setTitle("Sr. Conductor");
							adb.setMessage("No tiene ningun vehiculo por liberar");
							adb.setPositiveButton("Cerrar", null);
							adb.show();
							return;
						}
						// Uses the same positional layout as the release handler: field 1 vin, 6
						// idvin, and the dates at 11 to 13.
						if (separated02[0].toString().trim().equals("1")) {
							TextView modeloReferencia = (TextView) findViewById(R.id.ModeloReferencia);
							TextView patioaingresar = (TextView) findViewById(R.id.patioaingresar);
							TextView patioprod = (TextView) findViewById(R.id.patioprod);
							TextView statusVin = (TextView) findViewById(R.id.statusVin);
							TextView idvin = (TextView) findViewById(R.id.idvin);
							TextView fecing = (TextView) findViewById(R.id.fecing);
							TextView fecinginsp = (TextView) findViewById(R.id.fecinginsp);
							TextView fecingasig = (TextView) findViewById(R.id.fecingasig);
							TextView vin = (TextView) findViewById(R.id.vin);
							statusVin.setText(separated02[5].toString().trim());
							vin.setText(separated02[1].toString().trim());
							idvin.setText(separated02[6].toString().trim());
							patioprod.setText(separated02[7].toString().trim());
							modeloReferencia.setText(separated02[3].toString().trim()+" - "+separated02[4].toString().trim());
							patioaingresar.setText(separated02[2].toString().trim());
							// Same 16-character truncation as in the release path, with the same
							// minimum length for each date field.
							fecing.setText(separated02[13].toString().trim().substring(0, 16));
							fecinginsp.setText(separated02[11].toString().trim().substring(0, 16));
							fecingasig.setText(separated02[12].toString().trim().substring(0, 16));
							btn_liberar.setVisibility(View.VISIBLE);// boton visible
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
}
