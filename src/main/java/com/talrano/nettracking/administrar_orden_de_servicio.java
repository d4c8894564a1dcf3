/*
 * Shows one service order as a tabbed screen and uploads pending data for it. onCreate copies the
 * order details it received as intent extras into the intents of three tabs, each hosting its own
 * activity, and wires two buttons. The sync button runs tareaLarga on a new thread under a
 * non-cancelable dialog. tareaLarga sends each pending confirmation row through UserFunctions and
 * marks it locally, then uploads three images per image row over FTP and marks that row.
 * MiTareaAsincrona, started by MyTimerTask, runs the same tareaLarga as an AsyncTask and drives
 * the progress bar.
 */
package com.talrano.nettracking;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class administrar_orden_de_servicio extends TabActivity {
	/**
	 * Created in onCreate and cancelled in onDestroy, so onDestroy depends on onCreate having
	 * assigned it.
	 */
	private Timer timer;
	
	/**
	 * Hidden after layout inflation and shown when sync is pressed; only onPostExecute hides it
	 * again.
	 */
	private ProgressBar pbarProgreso;
	/**
	 * Replaced on every MyTimerTask run, so it refers only to the most recent task.
	 */
	private MiTareaAsincrona tarea1;
	private static String KEY_SUCCESS = "success";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must supply progressBar1, sincronizar, entradaataller and the TabHost that
		// TabActivity requires, or the lookups below fail.
		setContentView(R.layout.itemsvehiculoentaller);
		
		TabHost tabHost = getTabHost();

		// Tab para cerrar la orden
		TabHost.TabSpec cerraorden = tabHost.newTabSpec("cerrarorden");
		cerraorden.setIndicator("Cerrar Orden de Servicio",
				getResources().getDrawable(R.drawable.notebook_accept));
		Intent cerrarordenIntent = new Intent(this, cierraordenservicio.class);
		// Each extra must be present in the launching intent: getSerializableExtra returns null
		// for a missing key, and the toString call then throws, so onCreate fails before any tab
		// is added.
		cerrarordenIntent.putExtra("ordenservicio",getIntent().getSerializableExtra("ordenservicio").toString());
		cerrarordenIntent.putExtra("otrabajo",getIntent().getSerializableExtra("otrabajo").toString());
		cerrarordenIntent.putExtra("proveedor",getIntent().getSerializableExtra("proveedor").toString());
		cerrarordenIntent.putExtra("fecinicial",getIntent().getSerializableExtra("fecinicial").toString());
		cerrarordenIntent.putExtra("solicitudservicio",getIntent().getSerializableExtra("solicitudservicio").toString());
		cerrarordenIntent.putExtra("sistema",getIntent().getSerializableExtra("sistema").toString());
		cerrarordenIntent.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
		cerrarordenIntent.putExtra("placa",getIntent().getSerializableExtra("placa").toString());
		cerrarordenIntent.putExtra("conductor",getIntent().getSerializableExtra("conductor").toString());
		cerrarordenIntent.putExtra("razonentrada",getIntent().getSerializableExtra("razonentrada").toString());
		// Only tipousuario and permisos are trimmed; the other extras are passed on exactly as
		// received.
		cerrarordenIntent.putExtra("tipousuario",getIntent().getSerializableExtra("tipousuario").toString().trim());
		cerrarordenIntent.putExtra("permisos",getIntent().getSerializableExtra("permisos").toString().trim());
		// Giving an Intent as content makes the TabHost start that activity inside the tab when it
		// is first selected.
		cerraorden.setContent(cerrarordenIntent);
		
		// Tab para anular la orden (no se agrega al TabHost)
		TabHost.TabSpec anulaorden = tabHost.newTabSpec("anulaorden");
		anulaorden.setIndicator("Anular",getResources().getDrawable(R.drawable.notebook_delete));
		Intent anulaordenIntent = new Intent(this, anulaordenservicio.class);
		anulaorden.setContent(anulaordenIntent);
		
		// Tab para agregar tareas
		TabHost.TabSpec agregartareas = tabHost.newTabSpec("agregartareas");
		agregartareas.setIndicator("Adicionar Tareas",getResources().getDrawable(R.drawable.notebook_add));
		Intent agregartareasIntent = new Intent(this, addtareasordenservicio.class);
		// The same twelve keys as the close tab; extras are looked up by key, so the different
		// order has no effect.
		agregartareasIntent.putExtra("ordenservicio",getIntent().getSerializableExtra("ordenservicio").toString());
		agregartareasIntent.putExtra("otrabajo",getIntent().getSerializableExtra("otrabajo").toString());
		agregartareasIntent.putExtra("proveedor",getIntent().getSerializableExtra("proveedor").toString());
		agregartareasIntent.putExtra("fecinicial",getIntent().getSerializableExtra("fecinicial").toString());
		agregartareasIntent.putExtra("solicitudservicio",getIntent().getSerializableExtra("solicitudservicio").toString());
		agregartareasIntent.putExtra("sistema",getIntent().getSerializableExtra("sistema").toString());
		agregartareasIntent.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
		agregartareasIntent.putExtra("placa",getIntent().getSerializableExtra("placa").toString());
		agregartareasIntent.putExtra("conductor",getIntent().getSerializableExtra("conductor").toString());
		agregartareasIntent.putExtra("tipousuario",getIntent().getSerializableExtra("tipousuario").toString().trim());
		agregartareasIntent.putExtra("permisos",getIntent().getSerializableExtra("permisos").toString().trim());
		agregartareasIntent.putExtra("razonentrada",getIntent().getSerializableExtra("razonentrada").toString());
		agregartareas.setContent(agregartareasIntent);
		
		// Tab para agregar pedidos de partes
		TabHost.TabSpec agregarpedidos = tabHost.newTabSpec("agregarpedidos");
		agregarpedidos.setIndicator("Adicionar Pedido Partes",getResources().getDrawable(R.drawable.notebook_add));
		Intent agregarpedidosIntent = new Intent(this, cierraordenservicio.class);
		agregarpedidosIntent.putExtra("ordenservicio",getIntent().getSerializableExtra("ordenservicio").toString());
		agregarpedidosIntent.putExtra("otrabajo",getIntent().getSerializableExtra("otrabajo").toString());
		agregarpedidosIntent.putExtra("proveedor",getIntent().getSerializableExtra("proveedor").toString());
		agregarpedidosIntent.putExtra("fecinicial",getIntent().getSerializableExtra("fecinicial").toString());
		agregarpedidosIntent.putExtra("solicitudservicio",getIntent().getSerializableExtra("solicitudservicio").toString());
		agregarpedidosIntent.putExtra("sistema",getIntent().getSerializableExtra("sistema").toString());
		agregarpedidosIntent.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
		agregarpedidosIntent.putExtra("placa",getIntent().getSerializableExtra("placa").toString());
		agregarpedidosIntent.putExtra("conductor",getIntent().getSerializableExtra("conductor").toString());
		agregarpedidosIntent.putExtra("razonentrada",getIntent().getSerializableExtra("razonentrada").toString());
		agregarpedidosIntent.putExtra("tipousuario",getIntent().getSerializableExtra("tipousuario").toString().trim());
		agregarpedidosIntent.putExtra("permisos",getIntent().getSerializableExtra("permisos").toString().trim());
		agregarpedidos.setContent(agregarpedidosIntent);
		
		timer = new Timer();
		
		// Tabs appear in the order added, and the first one added, Adicionar Tareas, becomes the
		// current tab.
		tabHost.addTab(agregartareas);
		tabHost.addTab(agregarpedidos);
		tabHost.addTab(cerraorden);
		
	     pbarProgreso = (ProgressBar) this.findViewById(R.id.progressBar1);
	      // Stays hidden until the sync button is pressed.
	      pbarProgreso.setVisibility(View.INVISIBLE);
	      Button btnsincronizar = (Button) findViewById(R.id.sincronizar);
	        btnsincronizar.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        	    pbarProgreso.setVisibility(View.VISIBLE);
	        	     // The last argument makes the dialog indeterminate, and setCancelable(false)
	        	     // keeps the back key from closing it, so only the worker thread's dismiss
	        	     // removes it.
	        	     final ProgressDialog myPd_ring=ProgressDialog.show(administrar_orden_de_servicio.this, "Aldia Tablet", "Trasmitiendo datos.. favor esperar..", true);
	        	        myPd_ring.setCancelable(false);
	        	        // tareaLarga does database work and network I/O, which would block the UI
	        	        // thread and which Android refuses on the main thread.
	        	        new Thread(new Runnable() {
	        	            @Override
	        	            public void run() {
	        	                // Operación larga fuera del hilo de la interfaz
	        	                try {
	        	                	tareaLarga();    
	        	                }
	        	                catch (Exception e) {
	        	                }
	        	                // Reached whether tareaLarga returns or throws, because the catch
	        	                // above swallows the exception, so the dialog is always dismissed.
	        	                myPd_ring.dismiss();
	        	            }
	        	        }).start();

	        	    }
	        	  });
	        
	      Button btnnuevainspeccion = (Button) findViewById(R.id.entradaataller);
	        btnnuevainspeccion.setOnClickListener(new View.OnClickListener() {
	          @Override
	  		  public void onClick(View view) {
		    			// Passes seven of the received extras to creacionordendeservicio, and
		    			// finish removes this screen so the back key does not return here.
		    			Intent i = new Intent(getApplicationContext(), creacionordendeservicio.class);
		    			i.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
		    			i.putExtra("otrabajo",getIntent().getSerializableExtra("otrabajo").toString());
		    			i.putExtra("razonentrada", getIntent().getSerializableExtra("razonentrada").toString());
		    			i.putExtra("conductor",getIntent().getSerializableExtra("conductor").toString());
		    			i.putExtra("placa",getIntent().getSerializableExtra("placa").toString());
		    			i.putExtra("tipousuario",getIntent().getSerializableExtra("tipousuario").toString().trim());
		    			i.putExtra("permisos",getIntent().getSerializableExtra("permisos").toString().trim());
		    			startActivity(i);
		    			finish();
				}
		   });	
	}
	
	 /**
	  * Synchronized on the activity, so a button-thread run and an AsyncTask run cannot execute at
	  * the same time. It works in two passes over local cursors: confirmations first, then images.
	  */
	 private synchronized void tareaLarga() 
	    {
			
			    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	 	        // Columns 0 to 5 are read below as remesa, novedad, cedula, nombre, fechaentrega
	 	        // and cantidad.
	 	        Cursor _Cursor = db.traerRemesasporConfirmar(2,getIntent().getSerializableExtra("LOGINUSER").toString());
        	    Log.d("DBLista","2");
 			    // moveToFirst returns false for an empty cursor, which skips the whole
 			    // confirmation pass.
 			    if( _Cursor.moveToFirst() ){
 			    	do{
 			    		// The try is inside the loop, so a failing row is logged and the loop goes
 			    		// on with the next row.
 			    		try{
     	 				    	
         	 			 Log.d("DBLista_remesa",_Cursor.getString(0).trim())  ;
         	 			 Log.d("DBLista_remesa",_Cursor.getString(0).trim())  ;
         	 			 Log.d("DBLista_remesa",_Cursor.getString(0).trim())  ;
         	 			 Log.d("DBLista_remesa",_Cursor.getString(0).trim())  ;
         	 			 Log.d("DBLista_remesa",_Cursor.getString(0).trim())  ;
         	 			 Log.d("DBLista_remesa",_Cursor.getString(0).trim()) ;
         	 			// Every column is trimmed, so a null column throws here and the row is
         	 			// skipped through the catch.
         	 			String d_remesa = _Cursor.getString(0).trim();
         	 			String d_novedad = _Cursor.getString(1).trim();
         	 			String d_cedula = _Cursor.getString(2).trim();
         	 			String d_nombre= _Cursor.getString(3).trim();
         	 			String d_fechaentrega= _Cursor.getString(4).trim();
         	 			String d_cantidad= _Cursor.getString(5).trim();
         	 	        Log.d("EnvioDatops_1",d_remesa);
         	 			UserFunctions userFunction = new UserFunctions();
         	 			userFunction.envioConfirmacionTravesa(d_remesa,d_novedad,d_cedula,d_nombre,
         	 					d_fechaentrega,d_cantidad,getIntent().getSerializableExtra("LOGINUSER").toString(),getApplicationContext());
         	 			
            	 			Log.d("EnvioDatos","retornojson");
            	 			// Runs only after the send call returns without throwing; if it
            	 			// throws, the local update for this remesa is skipped.
            	 			db.envioConfirmacionTravesa2(d_remesa);
         	 			       	 			
 			    		} catch (Exception e) {
 			    			 Log.d("EnvioDatops_8_error",e.getMessage()); 			    		
 			    		}
 			    	}while( _Cursor.moveToNext() );
 			    	
 			    }
 			    String imageEnviar;
			    String remesa;
			    // Image rows are read with column 1 as the remesa and column 2 as the image path.
			    Cursor _Cursor2 = db.traerRemesasimagenes();
			    if( _Cursor2.moveToFirst() ){
 			    	 Log.d("traerRemesasimagenes","entro90909");
 			    	do{			    
 	 			     // The path is expected to start with a separator character: for "/foto1.jpg"
 	 			     // the local file becomes "/mnt/sdcard/foto1.jpg" and the remote name, after
 	 			     // substring(1), "foto1.jpg".
 	 			     imageEnviar = _Cursor2.getString(2).trim();
 	 			     remesa = _Cursor2.getString(1).trim();
 	 			     _Cursor2.getString(2).trim();
 					 // All three clients and streams are declared before the try so the catch can
 					 // close whichever of them were opened.
 					 FTPClient ftpClient3 = new FTPClient();
 					 BufferedInputStream buffIn3 = null;
 					 FTPClient ftpClient4 = new FTPClient();
 					 BufferedInputStream buffIn4 = null;
 					 FTPClient ftpClient = new FTPClient();
 					 BufferedInputStream buffIn = null;
 					 // The three uploads run in sequence: png, then JPG, then the image path. Any
 					 // failure jumps to the catch, which skips the remaining uploads and
 					 // actRemesaimagen, so that row is not marked. For example, a missing
 					 // remesa_123.png makes FileInputStream throw, and nothing after it runs for
 					 // that row.
 					 try {
				 	
						ftpClient3.connect(InetAddress.getByName("ftp.nettracking.example"));
						ftpClient3.login("FTP_USER", "FTP_PASSWORD");
						System.out.println("status :: " + ftpClient3.getStatus());
						ftpClient3.changeWorkingDirectory("/nuevositio/calidadimagenes/vines");
						// Binary type keeps image bytes unchanged; ASCII mode could rewrite
						// line-end bytes.
						ftpClient3.setFileType(FTP.BINARY_FILE_TYPE);
						
						// For remesa "123" this is "/mnt/sdcard/remesa_123.png", stored remotely
						// as "remesa_123.png".
						String arxiu3 = "/mnt/sdcard/remesa_" + remesa.trim() + ".png";
							        					        		
						Log.d("imagen",arxiu3);
					
				        
				        buffIn3 = new BufferedInputStream(new FileInputStream(arxiu3));
				        
				        // Passive mode makes the client open the data connection, which must be
				        // set before storeFile.
				        ftpClient3.enterLocalPassiveMode();
				        // storeFile returns false on a negative server reply; throwing with the
				        // reply text sends that case to the same cleanup as other failures.
				        if (!ftpClient3.storeFile(	  "remesa_" + remesa.trim() + ".png", buffIn3)) {
				        	throw new IOException(ftpClient3.getReplyString());
				        }
				        buffIn3.close();							    
				        
				        ftpClient3.logout();
						ftpClient3.disconnect();
					 	

							ftpClient4.connect(InetAddress.getByName("ftp.nettracking.example"));
							ftpClient4.login("FTP_USER", "FTP_PASSWORD");
							System.out.println("status :: " + ftpClient4.getStatus());
							ftpClient4.changeWorkingDirectory("/nuevositio/calidadimagenes/vines");
							
							ftpClient4.setFileType(FTP.BINARY_FILE_TYPE);
								        					        		

							// The local name uses ".JPG" while the remote name uses ".jpg": for
							// remesa "123", /mnt/sdcard/remesa_123.JPG is stored as
							// remesa_123.jpg.
							String arxiu4 = "/mnt/sdcard/remesa_" + remesa.trim() + ".JPG";
							Log.d("imagen",arxiu4);
						
					        
					        buffIn4 = new BufferedInputStream(new FileInputStream(arxiu4));
					        
					        ftpClient4.enterLocalPassiveMode();
					        if (!ftpClient4.storeFile(	  "remesa_" + remesa.trim() + ".jpg"  , buffIn4)) {
					        	throw new IOException(ftpClient4.getReplyString());
					        }
					        buffIn4.close();							    
					        
					        ftpClient4.logout();
					        ftpClient4.disconnect();
		 	

					// The host comes from the servidor.fotos system property, and the literal
					// address is used only when that property is unset.
					ftpClient.connect(InetAddress.getByName(System.getProperty("servidor.fotos", "203.0.113.10")));
					ftpClient.login("FTP_IMAGES_USER","FTP_IMAGES_PASSWORD");
					System.out.println("status :: " + ftpClient.getStatus());
					ftpClient.changeWorkingDirectory("/fotos");
					ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
						        					        		
					String arxiu = "/mnt/sdcard" + imageEnviar.trim();
					Log.d("imagen",arxiu);
				
			        
			        buffIn = new BufferedInputStream(new FileInputStream(arxiu));
			        
			        ftpClient.enterLocalPassiveMode();
			        if (!ftpClient.storeFile(imageEnviar.trim().substring(1).trim() , buffIn)) {
			        	throw new IOException(ftpClient.getReplyString());
			        }
			        buffIn.close();							    
			        
			        ftpClient.logout();
			        ftpClient.disconnect();
					// Marks the image row only after all three uploads have succeeded.
					db.actRemesaimagen(remesa.trim(),imageEnviar.trim());
			        
				} catch (Exception e) {
					// Each close and disconnect has its own try, so one failing call does not stop
					// the rest. After printing the trace, the loop moves on to the next image row.
					try { if (buffIn3 != null) buffIn3.close(); } catch (IOException e2) { }
					try { if (ftpClient3.isConnected()) ftpClient3.disconnect(); } catch (IOException e2) { }
					try { if (buffIn4 != null) buffIn4.close(); } catch (IOException e2) { }
					try { if (ftpClient4.isConnected()) ftpClient4.disconnect(); } catch (IOException e2) { }
					try { if (buffIn != null) buffIn.close(); } catch (IOException e2) { }
					try { if (ftpClient.isConnected()) ftpClient.disconnect(); } catch (IOException e2) { }
					e.printStackTrace();
			        
				}
				
 			    	} while( _Cursor2.moveToNext() );
 			    	
 			    }
				
	    }
	 
	/**
	 * Each run builds a new MiTareaAsincrona, because an AsyncTask instance can be executed only
	 * once.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			tarea1 = new MiTareaAsincrona();
			tarea1.execute();
		}
	}
	
	 private class MiTareaAsincrona extends AsyncTask<Void, Integer, Boolean>
	    {
	        @Override
	        protected Boolean doInBackground(Void... params) 
	        {
	        	
	        	// Returns true whenever tareaLarga returns normally, since per-row failures are
	        	// caught inside it.
	        	tareaLarga();
	            
	            return true;
	        }
	        
	        @Override
	        protected void onProgressUpdate(Integer... values)
	        {
	            // Reads the first value as the new position on the 0 to 100 scale set in
	            // onPreExecute.
	            int progreso = values[0].intValue();
	            
	            pbarProgreso.setProgress(progreso);
	        }
	
	        @Override
	        protected void onPreExecute() 
	        {
	      	     // Runs on the UI thread before doInBackground, so the bar is reset before any
	      	     // work starts.
	      	     pbarProgreso.setMax(100);
	      	     pbarProgreso.setProgress(0);
	      	    	 
	        }
	
	        @Override
	        protected void onPostExecute(Boolean result) 
	        {        
	        	// The toast shows only for a true result, but the bar is hidden for either result.
	        	if(result)
	            	Toast.makeText(administrar_orden_de_servicio.this, "Sincronizacion finalizada!", Toast.LENGTH_SHORT).show();
	        	pbarProgreso.setVisibility(View.INVISIBLE);
	        }
	        
	        @Override
	        protected void onCancelled() 
	        {
	            // After a cancel, Android calls this instead of onPostExecute.
	            Toast.makeText(administrar_orden_de_servicio.this, "Tarea cancelada!", Toast.LENGTH_SHORT).show();
	        }        
	    }

	@Override
	protected void onDestroy() {
		// Drops any tasks still scheduled on the timer so none start after the activity is
		// destroyed; a task already running is not interrupted.
		timer.cancel();
		super.onDestroy();
	}
}
