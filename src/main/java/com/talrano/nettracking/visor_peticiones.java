/*
 * Hosts two tabs for the logged-in user: "todas" runs visor_peticiones_sinsol with the LOGINUSER
 * extra, and "enviadas" runs vaverias_enviado with no extras. The refresh button restarts this
 * activity with the same LOGINUSER and finishes the current one, so both tabs are rebuilt.
 */
package com.talrano.nettracking;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TabHost;

public class visor_peticiones extends TabActivity  {

	
	private ProgressDialog pDialog;

	private ProgressBar pbarProgreso;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* Create the tabs */
	
		setContentView(R.layout.visorpeticiones);
		
		TabHost tabHost = getTabHost();

		TabHost.TabSpec sinsolicitar = tabHost.newTabSpec("todas");
		sinsolicitar.setIndicator("Sin Solicitar",getResources().getDrawable(R.drawable.notebook_edit));
		Intent photosIntent = new Intent(this, visor_peticiones_sinsol.class);
		// LOGINUSER must be present; otherwise toString() throws before any tab is added.
		photosIntent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
		sinsolicitar.setContent(photosIntent);

		TabHost.TabSpec solicitados = tabHost.newTabSpec("enviadas");
		solicitados.setIndicator("Solicitados",getResources().getDrawable(R.drawable.notebook_accept));
		//Enviadas
		Intent songsIntent = new Intent(this, vaverias_enviado.class);
		
		// This intent carries no extras, so vaverias_enviado gets no LOGINUSER from here.
		solicitados.setContent(songsIntent);
		
		// Adding all TabSpec to TabHost
		tabHost.addTab(sinsolicitar);
		tabHost.addTab(solicitados);
	
		
		pbarProgreso=(ProgressBar)findViewById(R.id.progressBar1);
		// Hidden from the start, and nothing in this class makes it visible.
		pbarProgreso.setVisibility(View.INVISIBLE);
		Button btnactualizar = (Button)findViewById(R.id.actualizar);
		btnactualizar.setOnClickListener(new View.OnClickListener() {

			

			
			@Override
			public void onClick(View view) {

				// Calling finish() after startActivity replaces this screen rather than stacking a
				// second copy.
				Intent menuprincipal = new Intent(getApplicationContext(), visor_peticiones.class);  
			      menuprincipal.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
			      startActivity(menuprincipal);
			      finish();
			}
		});
		}
}
