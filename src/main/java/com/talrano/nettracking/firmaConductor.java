package com.talrano.nettracking;

import com.talrano.nettracking.library.DatabaseHandler;

/**
 * The driver's signature. On a remesa (remesa_confirmacion_entrega_travesa2) it is saved as
 * remesa_c<remesa>.png and marked with actFirmaConductor; on an inspection (idserial) it is
 * stored as that inspection's image, so the inspection's uploader sends it.
 */
public class firmaConductor extends pruebaFirma {

	@Override
	void guardar() {
		String idserial = getIntent().getStringExtra("idserial");
		if (idserial == null) {
			if (firmar("/remesa_c" + remesa() + ".png")) {
				new DatabaseHandler(getApplicationContext()).actFirmaConductor(remesa());
				volver();
			}
			return;
		}
		String name2 = ("/firma_" + idserial + "_" + smartsales.getMD5(String.valueOf(System.currentTimeMillis())) + ".png").toUpperCase();
		if (firmar(name2)) {
			new DatabaseHandler(getApplicationContext()).addInspeccionImage(idserial, name2, getIntent().getStringExtra("LOGINUSER"), "", "");
			finish();
		}
	}
}
