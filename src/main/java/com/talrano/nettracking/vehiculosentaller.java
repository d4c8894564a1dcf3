/*
 * Hosts three tabs, each running its own vehicle-list activity, and passes the LOGINUSER,
 * tipousuario and permisos extras on to each tab. The actualizar button rebuilds the local
 * vehicles-in-workshop table from the server through tareaLarga3. It then waits one second and
 * relaunches this screen with the same extras, so the tabs reload. The entradaataller button is
 * shown only when permisos contains "VTA". All three extras must be present in the launching
 * intent, because each one is read with toString without a null check.
 */
package com.talrano.nettracking;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import org.json.JSONObject;

public class vehiculosentaller extends TabActivity {
	private ProgressDialog pDialog;
	/**
	 * Hidden at start and shown when an update begins. It is never hidden again, because the
	 * screen is replaced instead.
	 */
	private ProgressBar pbarProgreso;
	private static String KEY_SUCCESS = "success";
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.visorvehiculosentaller);
        
        TabHost tabHost = getTabHost();
         
        TabHost.TabSpec travesa = tabHost.newTabSpec("travesa");
        travesa.setIndicator("Vehiculos", getResources().getDrawable(R.drawable.toolbox));
        Intent travesaIntent = new Intent(this, relacionvehiculosentaller.class);
        // If the launching intent lacks any of these extras, getSerializableExtra gives null and
        // toString throws during onCreate.
        travesaIntent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString()); 
        travesaIntent.putExtra("tipousuario",getIntent().getSerializableExtra("tipousuario").toString().trim());
        travesaIntent.putExtra("permisos",getIntent().getSerializableExtra("permisos").toString().trim());
        travesa.setContent(travesaIntent);
         
        TabHost.TabSpec expreso = tabHost.newTabSpec("expreso");        
        expreso.setIndicator("Distribucion", getResources().getDrawable(R.drawable.toolbox));
        Intent expresoIntent = new Intent(this, relacionvehiculosentaller_expreso.class);
        expresoIntent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString()); 
        expresoIntent.putExtra("tipousuario",getIntent().getSerializableExtra("tipousuario").toString().trim());
        expresoIntent.putExtra("permisos",getIntent().getSerializableExtra("permisos").toString().trim());
        expreso.setContent(expresoIntent);
        
        TabHost.TabSpec pys  = tabHost.newTabSpec("pys");
        pys.setIndicator("Masivo", getResources().getDrawable(R.drawable.toolbox));
        Intent pysIntent = new Intent(this, relacionvehiculosentaller_pys.class);
        pysIntent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString()); 
        pysIntent.putExtra("tipousuario",getIntent().getSerializableExtra("tipousuario").toString().trim());
        pysIntent.putExtra("permisos",getIntent().getSerializableExtra("permisos").toString().trim());
        pys.setContent(pysIntent);
        
 
        // Tabs appear in the order they are added, so Vehiculos is first and selected by default.
        tabHost.addTab(travesa);
        tabHost.addTab(expreso);
        tabHost.addTab(pys);
         
        
        pbarProgreso = (ProgressBar) findViewById(R.id.progressBar1);
        pbarProgreso.setVisibility(View.INVISIBLE);
        Button button = (Button)findViewById(R.id.sincronizar);
        
        Button btnactualizar = (Button)findViewById(R.id.actualizar);
        btnactualizar.setOnClickListener(new View.OnClickListener() {
	
	    	public void onClick(View v) {
	    		// The bar is made visible before the download, and the download runs on this same
	    		// click thread.
	    		pbarProgreso.setVisibility(View.VISIBLE);
	             
	             try {
	            	// tareaLarga3 catches its own exceptions, so this catch only handles an
	            	// interrupted sleep. The relaunch below happens even if the update failed.
	            	tareaLarga3();
	     			Thread.sleep( 1000 );
	     			 } catch ( InterruptedException e ) {
	                  e.printStackTrace();
	     			 }
	     			// Restarting with the same three extras makes every tab activity query the
	     			// refreshed table. finish removes the old instance so Back does not return to
	     			// it.
	     			Intent i = new Intent(getApplicationContext(), vehiculosentaller.class);
	     			i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
	     			i.putExtra("tipousuario",getIntent().getSerializableExtra("tipousuario").toString().trim());
	     			i.putExtra("permisos",getIntent().getSerializableExtra("permisos").toString().trim());
	     			startActivity(i);
	     			finish();

        }});
        
        Button btnnuevainspeccion = (Button)findViewById(R.id.entradaataller);
        btnnuevainspeccion.setVisibility(View.INVISIBLE);
        // indexOf matches the text anywhere in permisos. For example, "ADM,VTA" gives 4, so the
        // button is shown, while "ADM" gives -1, so it stays invisible and has no listener.
        if (getIntent().getSerializableExtra("permisos").toString().indexOf("VTA")!=-1){
        	 btnnuevainspeccion.setVisibility(View.VISIBLE);
        	 btnnuevainspeccion.setOnClickListener(new View.OnClickListener() {
             	public void onClick(View view) {
             			// Passes the same three extras to entrada_ataller and finishes this
             			// screen.
             			Intent i = new Intent(getApplicationContext(), entrada_ataller.class);
             			i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
             			i.putExtra("tipousuario",getIntent().getSerializableExtra("tipousuario").toString().trim());
            			i.putExtra("permisos",getIntent().getSerializableExtra("permisos").toString().trim());
             			startActivity(i);
             			finish();
             		}});
        }
    }
    /**
     * Clears the local vehicles-in-workshop table first, then downloads and inserts the new
     * records. If the download or parsing fails, the error is only logged and the table stays
     * empty or holds only the records inserted so far.
     */
    private void tareaLarga3() {
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
   	    db.limpiarVehiculosenTaller(getApplicationContext());
	    UserFunctions userFunction  = new UserFunctions();
		// A null result makes the getJSONObject call below throw, and the catch at the end of this
		// method handles it.
		JSONObject object = userFunction.traerVehiculosentaller(getApplicationContext());
		try {
		    JSONObject json_vines = object.getJSONObject("vehtall");
		    // records are separated by "XXcXX", fields within a record by ';'
		    String[] separated = (json_vines.optString("vehtall").toString()).split("XXcXX");
		    for ( String s1 : separated ){
		    	// A record needs at least nine fields, and field 1 is never passed on. For
		    	// example, "a;b;c;d;e;f;g;h;i" stores a, c, d, e, f, g, h and i. A shorter record
		    	// throws, which ends the whole loop, but the earlier inserts remain.
		    	String[] separated2 = (s1.toString()).split(";");
		    	db.addvehTaller(separated2[0].toString(), separated2[2].toString(), separated2[3].toString(), separated2[4].toString(), separated2[5].toString(), separated2[6].toString(), separated2[7].toString(),separated2[8].toString());
		    }
		}catch (Exception e1) {
			Log.d("error creacion archivo", e1.getMessage());
		}
	 }
}
