/*
 * Shows two tabs, each hosting its own activity, one for sent and one for unsent photos, plus a
 * button that reloads the whole screen.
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

public class visoraverias extends TabActivity {

	private ProgressDialog pDialog;
	private ProgressBar pbarProgreso;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visoraverias);
		TabHost tabHost = getTabHost();

		TabHost.TabSpec songspec = tabHost.newTabSpec("enviadas");
		songspec.setIndicator("Fotos Enviadas",
				getResources().getDrawable(R.drawable.notebook_accept));
		Intent songsIntent = new Intent(this, vaverias_enviado.class);
		songspec.setContent(songsIntent);

		TabHost.TabSpec videospec = tabHost.newTabSpec("sinenvio");
		videospec.setIndicator("Fotos sin Envio",
				getResources().getDrawable(R.drawable.notebook_delete));
		Intent videosIntent = new Intent(this, vaverias_sinenvio.class);
		videospec.setContent(videosIntent);

		tabHost.addTab(songspec); // Adding sent photos tab
		tabHost.addTab(videospec); // Adding unsent photos tab
		
		// Declaracion variables
		this.pbarProgreso = (ProgressBar) findViewById(R.id.progressBar1);
		// The progress bar from the layout starts hidden, and nothing in this class shows it.
		this.pbarProgreso.setVisibility(View.INVISIBLE);


		Button btnactualizar = (Button) this.findViewById(R.id.actualizar);
		btnactualizar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting a new instance and finishing this one creates both tab activities anew.
				Intent i = new Intent(getApplicationContext(),
						visoraverias.class);
				startActivity(i);
				finish();// Close this activity so it is reloaded
			}
		});

	}

}
