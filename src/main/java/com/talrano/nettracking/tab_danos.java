/*
 * Looks up vehicle damage by VIN. Once the typed VIN reaches a full length, the screen queries the
 * server, shows the returned model reference, and hosts a damage-history activity for that VIN in
 * its single tab. The TextWatcher drives the whole flow: it parses the response, and on success it
 * clears the tab host and re-adds one reused tab spec whose intent carries the VIN and the user.
 * The consult button resets the screen by restarting this activity, and the two arrow buttons
 * scroll the result list.
 */
package com.talrano.nettracking;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrano.nettracking.library.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class tab_danos extends TabActivity{

	 private ProgressBar pbarProgreso;
	 private ProgressDialog pDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.tab_consultadanos);
	    
	    final TabHost tabHost = getTabHost();
	    final  EditText vinSalida = (EditText) findViewById(R.id.vinsalida);
	  
	    final  EditText text = (EditText) findViewById(R.id.vinsalida);
	    
	    // The tab spec and its intent are created once and reused. Each successful lookup
	    // overwrites the intent's extras before the tab is added again.
	    final TabHost.TabSpec photospec = tabHost.newTabSpec("todas");
	    photospec.setIndicator("Historial de daños", getResources().getDrawable(R.drawable.notebook_edit));
	    final  Intent photosIntent = new Intent(this, danosencontrados.class);
	    
	 Button btn_consultadedanos = (Button) findViewById(R.id.generarIngreso);
	    
	    
	     btn_consultadedanos.setOnClickListener(new View.OnClickListener() {

	      @Override
	      public void onClick(View v) {
	    	  // Starting a fresh copy of this activity and finishing the current one resets the
	    	  // VIN field, the title and the tab. Only LOGINUSER is carried over.
	    	  Intent i = new Intent(getApplicationContext(), tab_danos.class);
	             				       i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
	             		    	
	             				       startActivity(i);
	             				      finish();
	             				      
	           }});
	    
	        final  Button btn_arriba = (Button) findViewById(R.id.Btn_arriba);
	        final  Button btn_abajo = (Button) findViewById(R.id.btn_abajo);
	        
	        final  ListView maListViewPerso = (ListView) findViewById(R.id.listviewperso);
	        
	        btn_arriba.setOnClickListener(new Button.OnClickListener() {


				@Override
				public void onClick(View arg0) {
					
					// Each press scrolls the list by 70 pixels, up here and down on the other
					// button.
					maListViewPerso.scrollBy(0, -70);

				}
	            
	        });
	        
	        
	        btn_abajo.setOnClickListener(new Button.OnClickListener() {


				@Override
				public void onClick(View arg0) {
					
					maListViewPerso.scrollBy(0, 70);

				}
	            
	        });

	     vinSalida.addTextChangedListener(new TextWatcher(){
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	s.toString().trim();
		    	
				Integer textlength = vinSalida.getText().length();
				// The lookup runs only when the field holds exactly 17 or 18 characters, and on
				// every text change at those lengths. Typing an 18th character after the 17th
				// therefore queries twice.
				if(textlength.equals(17)  || textlength.equals(18) )
				{

				Log.d("DtoBuscado",s.toString().trim());
					UserFunctions userFunction = new UserFunctions();
					JSONObject json = userFunction.buscarvin_danos(s.toString().trim());
		 try 
		 {
		 JSONObject json_vines = json.getJSONObject("vin");
		 
		 // The response's vin.vin string is cut at the first "XXcXX" and split on ";". Field 0 is
		 // the VIN or the no-results text, and fields 2 and 3 are joined by " - " into the title.
		 String [] separated2 = json_vines.optString("vin").toString().split("XXcXX")[0].toString().split(";");
			
				
				if(separated2[0].toString().trim().equals("No Existen Resultados"))
		    	//error
				{
					// When there are no results, focus returns to the VIN field, and the title and
					// tab keep whatever they showed before.
					vinSalida.requestFocus();
					
					
				}
				else
		    	{
		    		
		    		
		    		final  TextView vintitulo = (TextView) findViewById(R.id.ModeloReferencia);
		    		final  TextView ubicacion_vin = (TextView) findViewById(R.id.patioaingresar);
		    		vintitulo.setText(separated2[2].toString().trim()+ " - " + separated2[3].toString().trim());
		    		
		    		
		    		
		    		
		    		 // primero eliminar el contenido del tab
		    		 tabHost.clearAllTabs();
		    		
		    		// enviamos el vin que quiere buscar
		    		photosIntent.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
		 		    // The tab receives the VIN as returned by the server, trimmed, rather than the
		 		    // typed text, together with the current user.
		 		    photosIntent.putExtra("VIN",separated2[0].toString().trim());
		 		   
		 		    
		 		    // add photos tab
		    	    
		    	    photospec.setContent(photosIntent);
		    	    // Because clearAllTabs ran first, the host always holds just this one tab,
		    	    // rebuilt for each VIN that is found.
		    	    tabHost.addTab(photospec);
		    		
		    		
		    		
		    		
		    	}
				
		 }
		 catch (JSONException e)
		                  {
		                      // A response without a "vin" object ends up here, and the screen is
		                      // left unchanged.
		                      e.printStackTrace();
		                  }
				}
		    	
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		    public void afterTextChanged(Editable s){}
	    }); 
		
	    
	    
	    
	    
	}
	
	
	
	
}
