package com.talrano.nettracking;

/**
 * The client's signature on a collision vehicle's reception (recepcion_vehiculos_colision):
 * uploaded as that screen uploads its photos and reported with insertar_firma_recepcion.
 */
public class firmaColision extends CaptureSignatureActivity {

	@Override
	void guardar() {
		String idserial = getIntent().getStringExtra("idserial");
		enviar("portal.example", "/", "/firma_cliente_" + idserial + ".png", idserial, "", "cliente", "Recepcion", "0");
	}
}
