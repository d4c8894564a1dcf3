package com.talrano.nettracking;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;

import java.io.File;
import java.io.IOException;

/**
 * The dealer's signature on a remesa: saved as remesa_<remesa>.png, where the delivery screens
 * show it and visorcondirmacion uploads it, marked with actFirma, then back to the screen that
 * started it (which closed itself).
 */
public class pruebaFirma extends CaptureSignatureActivity {

	@Override
	void guardar() {
		if (firmar("/remesa_" + remesa() + ".png")) {
			new DatabaseHandler(getApplicationContext()).actFirma(remesa());
			volver();
		}
	}

	/** The older Travesa screen passes only REMESA. */
	String remesa() {
		String remesa = getIntent().getStringExtra("remesa");
		return (remesa == null ? getIntent().getStringExtra("REMESA") : remesa).trim();
	}

	/** Saves the signature as name2 on the external storage. */
	boolean firmar(String name2) {
		try {
			mSignature.save(new File(Environment.getExternalStorageDirectory() + name2));
			return true;
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "No se ha guardado la firma: " + e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}
	}

	void volver() {
		String tipo = getIntent().getStringExtra("TIPOREMESA");
		Intent i = new Intent();
		if (tipo == null) {
			i.setClass(this, remesa_confirmacion_entrega_travesa.class);
			i.putExtra("LOGINUSER", remesa());
		} else {
			i.setClass(this, tipo.equals("Expreso") ? remesa_confirmacion_entrega_expreso.class
					: remesa_confirmacion_entrega_travesa2.class);
			i.putExtras(getIntent());
		}
		startActivity(i);
		finish();
	}
}
