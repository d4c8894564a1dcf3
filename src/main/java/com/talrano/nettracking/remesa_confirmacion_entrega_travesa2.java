/*
 * Shows one consignment (remesa) for delivery confirmation and sends the user on to the next step.
 * onCreate reads the remesa key and the other extras from the launching intent. It loads signature
 * images, photo thumbnails, header fields and up to nine detail rows from the local
 * DatabaseHandler, then fills the layout with them. Flags read from those rows decide which
 * buttons show. The flags are applied in a fixed order: the reception check on the detail rows
 * runs first, then the dealer and driver signature flags, then the confirmed flag. Each button
 * logs its action and starts another screen, passing the same extras on. Two fields are shared
 * across callbacks: name is the photo path, written by the photo button and read in
 * onActivityResult; v_novedad is written by the spinner and read by the confirm dialog.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrano.nettracking.library.DatabaseHandler;
import com.talrano.nettracking.library.UserFunctions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Every extra this screen reads must be present. A missing LOGINUSER, bodegas, remesa or
 * TIPOREMESA makes the toString() calls throw a NullPointerException, either in onCreate or in the
 * click handler that reads it.
 */
public class remesa_confirmacion_entrega_travesa2 extends Activity{
    private static String KEY_SUCCESS = "success";
    /**
     * Request code for camera capture. onActivityResult tells the two launch modes apart by
     * comparing against this value and SELECT_PICTURE, so the two must stay different.
     */
    private static int TAKE_PICTURE = 1;
    /**
     * Request code for picking from the gallery. The photo button uses it instead of TAKE_PICTURE
     * only when the gallery radio button is checked.
     */
    private static int SELECT_PICTURE = 2;
    /**
     * Kept so the anonymous listeners can hand the activity to LayoutInflater and
     * AlertDialog.Builder. Inside those listeners, this refers to the listener, not the activity.
     */
    final Context context = this;
    /**
     * Absolute path of the photo being handled. The photo-thumbnail loop in onCreate overwrites it
     * with each stored path, so after loading it holds the last row's path. The photo button then
     * replaces it with the path of the new capture, and onActivityResult decodes, scans or writes
     * that same path.
     */
    private String name="";
    /**
     * Text of the item currently selected in the novedades spinner. Only the spinner listener sets
     * it, and the confirm dialog sends it to actConfirmacion.
     */
    String v_novedad;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.remesa_confirmacion_entrega_travesa2);
        Log.d("infollego_usuario_1", getIntent().getSerializableExtra("LOGINUSER").toString());
        Log.d("infollego_bodegas_1", getIntent().getSerializableExtra("bodegas").toString());
       /**
         se cargan en el View los datos
         **/
        TextView claveconductor = (TextView) findViewById(R.id.claveconductor);
        TextView ciuori = (TextView) findViewById(R.id.ciuori);
        TextView destino = (TextView) findViewById(R.id.destino);
        TextView porcuentade = (TextView) findViewById(R.id.porcuentade);
        TextView remitente = (TextView) findViewById(R.id.remitente);
        TextView division = (TextView) findViewById(R.id.division);
        TextView punto_factura = (TextView) findViewById(R.id.punto_factura);
        TextView destinatario = (TextView) findViewById(R.id.destinatario);
        TextView direccion = (TextView) findViewById(R.id.direccion);
        TextView titulo = (TextView) findViewById(R.id.descripcioncertificaciontitulo);
        TextView placa = (TextView) findViewById(R.id.placa);
        TextView fecha = (TextView) findViewById(R.id.fecha);
        TextView observacion = (TextView) findViewById(R.id.observacion);
        TextView remesa = (TextView) findViewById(R.id.remesa);
        TextView cedula = (TextView) findViewById(R.id.cedula);
        TextView nombre = (TextView) findViewById(R.id.nombre);
        TextView novedad = (TextView) findViewById(R.id.novedad);
        TextView telefono = (TextView) findViewById(R.id.telefono);
        ImageView firmaImagen = (ImageView) findViewById(R.id.imageFirma);
        ImageView firmaImagenconductor = (ImageView) findViewById(R.id.imageFirmaConductor);
        Button firma = (Button) findViewById(R.id.RemesaFirma);
        Button firma2 = (Button) findViewById(R.id.RemesaFirmaC);
        Button verifica = (Button) findViewById(R.id.btn_verificar);
        Button track = (Button) findViewById(R.id.btn_track);
        Button observaciones_cond = (Button) findViewById(R.id.btnobservacionescond);
        ImageButton btn00=(ImageButton)findViewById(R.id.ImageButton00);
        // These four locals start with fixed defaults. If the header cursor has no rows, or its
        // row fails before the flags are read, the flags stay "" and match neither "SI" nor "NO"
        // in the visibility checks at the end. parafirmar stays "NO" unless a detail row shown in
        // a slot has the "SIN RECEPCIONAR" status.
        String confirmado="";
        String textofirma="";
        String textofirmaconductor="";
        Button Recepcionar = (Button) findViewById(R.id.btnRecepcion);
        String parafirmar="NO";
        // Fills the spinner and registers the listener that keeps v_novedad in step with the
        // selection.
        rellenarListViewdescripciones();
        TextView tiporemesa = (TextView)findViewById(R.id.tiporemesa);
        // The tiporemesa view is filled from the extra here. The confirm dialog later reads this
        // view, not the extra, to pass TIPOREMESA on.
        tiporemesa.setText(getIntent().getSerializableExtra("TIPOREMESA").toString());
        /**
         Se cargan en las imagenes los PNG de las firmas guardados en el almacenamiento externo
         **/
        Bitmap bMap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/remesa_"+getIntent().getSerializableExtra("remesa").toString()+".png");
        firmaImagen.setImageBitmap(bMap);
        Bitmap bMap2 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/remesa_c"+getIntent().getSerializableExtra("remesa").toString()+".png");
        firmaImagenconductor.setImageBitmap(bMap2);

        // One handler serves the three read queries in onCreate. Each click handler below creates
        // its own.
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        /**
         Carga fotos realizadas
         **/
        Cursor cursor2 = db.traerRemesasporConfirmar_fotos(getIntent().getSerializableExtra("remesa").toString().trim());
        Log.d("DBLista", "2");
        // moveToFirst returns false on an empty cursor, so no thumbnails are added and name keeps
        // its "" start value.
        if (cursor2.moveToFirst()) {
            int x = 0;
            do {
                x++;

                // The try sits inside the loop. A row that throws, for example from trim() on a
                // null column, shows the "cod 02" toast and the loop goes on to the next row.
                try {
                    Log.d("DBLista_campo0", cursor2.getString(0).trim());
                    Log.d("DBLista_campo1", cursor2.getString(1).trim());

                    ImageView iv = new ImageView(this);
                    LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Each photo is shown as a fixed 40 x 40 thumbnail. Thumbnails are appended to
                    // ventanafotos in cursor order.
                    lp.width = 40;
                    lp.height = 40;

                    vf.addView(iv, lp);
                    String name2 = cursor2.getString(1).trim();
                    // The assignment inside the call also writes the field name. The thumbnail and
                    // the field therefore refer to the same file, until the photo button sets a
                    // new path.
                    iv.setImageBitmap(BitmapFactory.decodeFile(name = Environment.getExternalStorageDirectory()+name2));


                } catch (Exception e) {
                    Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion cod 02 ... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
                    toast3.show();
                }


            } while (cursor2.moveToNext());
        }
        // Closed after its last use, before the header query opens the next cursor.
        cursor2.close();


        /**
         cursor = consulta a la base de datos, quien traerá en el orden de los campos la información
         de la remesa almacenada previamente
         **/
        Cursor cursor = db.traerRemesasporConfirmar_layout(getIntent().getSerializableExtra("remesa").toString().trim());
        Log.d("DBListacursor", cursor.toString());
        // Every row rewrites the same views and flags, so with several rows the last one decides
        // what is shown.
        if (cursor.moveToFirst()) {
            int x = 0;
            do {
                x++;

                try {
                    // These logs call trim() on columns 0 to 13 before any view is set. A null in
                    // any of them aborts the whole row into the "cod 03" toast, leaving the views
                    // blank and the flags at their defaults.
                    Log.d("2clikDBLista_campo0", cursor.getString(0).trim());
                    Log.d("2clikDBLista_campo1", cursor.getString(1).trim());
                    Log.d("2clikDBLista_campo2", cursor.getString(2).trim());
                    Log.d("2clikDBLista_campo3", cursor.getString(3).trim());
                    Log.d("2clikDBLista_campo4", cursor.getString(4).trim());
                    Log.d("2clikDBLista_campo5", cursor.getString(5).trim());
                    Log.d("2clikDBLista_campo6", cursor.getString(6).trim());
                    Log.d("2clikDBLista_campo7", cursor.getString(7).trim());
                    Log.d("2clikDBLista_campo8", cursor.getString(8).trim());
                    Log.d("2clikDBLista_campo9", cursor.getString(9).trim());
                    Log.d("2clikDBLista_campo10", cursor.getString(10).trim());
                    Log.d("2clikDBLista_campo11", cursor.getString(11).trim());
                    Log.d("2clikDBLista_campo12", cursor.getString(12).trim());
                    Log.d("2clikDBLista_campo13", cursor.getString(13).trim());

                         /**
                         los campos del cursor se pasan a los TextView del layout
                         que fueron mapeados todos previamente
                         **/
                        remesa.setText(cursor.getString(1).trim());
                        ciuori.setText(cursor.getString(2).trim());
                        destino.setText(cursor.getString(5).trim());
                        porcuentade.setText(cursor.getString(4).trim());
                        remitente.setText(cursor.getString(6).trim());
                        destinatario.setText(cursor.getString(8).trim());
                        fecha.setText(cursor.getString(17).trim());
                        observacion.setText(cursor.getString(12).trim());
                        // The plate column carries a "#FINENCABEZADO#" marker, which is removed
                        // before display. Text before and after the marker is kept.
                        placa.setText(cursor.getString(11).trim().replace("#FINENCABEZADO#",""));
                        direccion.setText(cursor.getString(9).trim());
                        telefono.setText(cursor.getString(10).trim());
                        division.setText(cursor.getString(3).trim());
                        punto_factura.setText(cursor.getString(7).trim());
                        // Column 13 is the dealer-signature flag and column 14 the confirmed flag,
                        // with column 18 the driver-signature flag read below. Only "SI" and "NO"
                        // after trim change the visibility at the end of onCreate.
                        textofirma = cursor.getString(13).trim();
                        confirmado = cursor.getString(14).trim();
                        String textonovedad = cursor.getString(15).trim();
                        novedad.setText(textonovedad);
                        textofirmaconductor = cursor.getString(18).trim();
                        // Column 19 is the driver key. It is shown in the claveconductor view, and
                        // the driver-signature button later reads it back from that same view as
                        // the value to compare against.
                        claveconductor.setText(cursor.getString(19).trim());
                        Log.d("confirmado_1", confirmado);
                        Log.d("click textofirma_1", textofirma);
                        Log.d("click textofirma_2", textofirmaconductor);


                } catch (Exception e) {
                   Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion cod 03 ... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
                    toast3.show();
                }

                // Ends the loop once moveToNext finds no further row. The effect is the same as a
                // do-while on moveToNext.
                if(!cursor.moveToNext()) break;
            } while (true);
        }
        cursor.close();



            // detalle de los vehiculos de la remesa, una fila del layout por registro
            Cursor cursor3 = db.traerRemesasporConfirmar_layout_detalle(getIntent().getSerializableExtra("remesa").toString().trim());
            Log.d("DBLista", "2");
            if (cursor3.moveToFirst()) {
                int y = 0;
                do {
                    // y goes up before the try. A row that throws therefore still uses up its
                    // slot, and the next row goes into the following slot, leaving a gap.
                    y++;

                    try {
                        // Columns 0 to 8 are trimmed here first. A null in any of them sends the
                        // row to the "cod 04" toast before its slot is filled or its status is
                        // checked.
                        Log.d("CLICKDBLista_campo0", cursor3.getString(0).trim());
                        Log.d("CLICKDBLista_campo1", cursor3.getString(1).trim());
                        Log.d("CLICKDBLista_campo2", cursor3.getString(2).trim());
                        Log.d("CLICKDBLista_campo3", cursor3.getString(3).trim());
                        Log.d("CLICKDBLista_campo4", cursor3.getString(4).trim());
                        Log.d("CLICKDBLista_campo5", cursor3.getString(5).trim());
                        Log.d("CLICKDBLista_campo6", cursor3.getString(6).trim());
                        Log.d("CLICKDBLista_campo7", cursor3.getString(7).trim());
                        Log.d("CLICKDBLista_campo8", cursor3.getString(8).trim());

                        // Only y from 1 to 9 has a slot. From the tenth row on, the default case
                        // skips the row, so its status never reaches parafirmar.
                        switch (y) {

                            case 1:
                                TextView vin1 = (TextView) findViewById(R.id.vin1);
                                TextView modelo1 = (TextView) findViewById(R.id.modelo1);
                                TextView color1 = (TextView) findViewById(R.id.color1);
                                TextView orden1 = (TextView) findViewById(R.id.orden1);
                                TextView remision1 = (TextView) findViewById(R.id.remision1);
                                TextView remision21 = (TextView) findViewById(R.id.remision21);
                                TextView obscond1 = (TextView) findViewById(R.id.obscond1);
                                // Slot column mapping: 2 vin, 3 modelo, 4 color, 5 orden, 6
                                // remision, 7 reception status and 8 driver observation.
                                obscond1.setText(cursor3.getString(8).trim());
                                vin1.setText(cursor3.getString(2).trim());
                                modelo1.setText(cursor3.getString(3).trim());
                                color1.setText(cursor3.getString(4).trim());
                                orden1.setText(cursor3.getString(5).trim());
                                remision1.setText(cursor3.getString(6).trim());
                                remision21.setText(cursor3.getString(7).trim());
                                // The status check ignores case and surrounding spaces, so " sin
                                // recepcionar" also counts. A pending row sets parafirmar to "SI"
                                // and turns its order and remisión texts orange (#FF6633). Any
                                // other status turns them steel blue (#4682B4). Once set,
                                // parafirmar is never turned back to "NO".
                                if(cursor3.getString(7).toString().toUpperCase().trim().equals("SIN RECEPCIONAR")){

                                    parafirmar = "SI";
                                    remision1.setTextColor(Color.parseColor("#FF6633"));
                                    orden1.setTextColor(Color.parseColor("#FF6633"));
                                    remision21.setTextColor(Color.parseColor("#FF6633"));
                                }else
                                {
                                    remision1.setTextColor(Color.parseColor("#4682B4"));
                                    orden1.setTextColor(Color.parseColor("#4682B4"));
                                    remision21.setTextColor(Color.parseColor("#4682B4"));

                                }
                                break;

                            case 2:
                                TextView vin2 = (TextView) findViewById(R.id.vin2);
                                TextView modelo2 = (TextView) findViewById(R.id.modelo2);
                                TextView color2 = (TextView) findViewById(R.id.color2);
                                TextView orden2 = (TextView) findViewById(R.id.orden2);
                                TextView remision2 = (TextView) findViewById(R.id.remision2);
                                TextView remision22 = (TextView) findViewById(R.id.remision22);
                                vin2.setText(cursor3.getString(2).trim());
                                modelo2.setText(cursor3.getString(3).trim());
                                color2.setText(cursor3.getString(4).trim());
                                orden2.setText(cursor3.getString(5).trim());
                                remision2.setText(cursor3.getString(6).trim());
                                remision22.setText(cursor3.getString(7).trim());
                                TextView obscond2 = (TextView) findViewById(R.id.obscond2);
                                obscond2.setText(cursor3.getString(8).trim());
                                // Same status rule as slot 1. It is repeated because each slot has
                                // its own set of view ids.
                                if(cursor3.getString(7).toString().toUpperCase().trim().equals("SIN RECEPCIONAR")){
                                    parafirmar = "SI";
                                    remision2.setTextColor(Color.parseColor("#FF6633"));
                                    orden2.setTextColor(Color.parseColor("#FF6633"));
                                    remision22.setTextColor(Color.parseColor("#FF6633"));
                                }else
                                {
                                    remision2.setTextColor(Color.parseColor("#4682B4"));
                                    orden2.setTextColor(Color.parseColor("#4682B4"));
                                    remision22.setTextColor(Color.parseColor("#4682B4"));

                                }
                                break;
                            case 3:

                                TextView vin3 = (TextView) findViewById(R.id.vin3);
                                TextView modelo3 = (TextView) findViewById(R.id.modelo3);
                                TextView color3 = (TextView) findViewById(R.id.color3);
                                TextView orden3 = (TextView) findViewById(R.id.orden3);
                                TextView remision3 = (TextView) findViewById(R.id.remision3);
                                TextView remision23 = (TextView) findViewById(R.id.remision23);
                                vin3.setText(cursor3.getString(2).trim());
                                modelo3.setText(cursor3.getString(3).trim());
                                color3.setText(cursor3.getString(4).trim());
                                orden3.setText(cursor3.getString(5).trim());
                                remision3.setText(cursor3.getString(6).trim());
                                remision23.setText(cursor3.getString(7).trim());
                                TextView obscond3 = (TextView) findViewById(R.id.obscond3);
                                obscond3.setText(cursor3.getString(8).trim());
                                // Same status rule as slot 1, this time for the third slot's
                                // views.
                                if(cursor3.getString(7).toString().toUpperCase().trim().equals("SIN RECEPCIONAR")){
                                    parafirmar = "SI";
                                    remision3.setTextColor(Color.parseColor("#FF6633"));
                                    orden3.setTextColor(Color.parseColor("#FF6633"));
                                    remision23.setTextColor(Color.parseColor("#FF6633"));
                                }else
                                {
                                    remision3.setTextColor(Color.parseColor("#4682B4"));
                                    orden3.setTextColor(Color.parseColor("#4682B4"));
                                    remision23.setTextColor(Color.parseColor("#4682B4"));

                                }break;
                            case 4:
                                TextView vin4 = (TextView) findViewById(R.id.vin4);
                                TextView modelo4 = (TextView) findViewById(R.id.modelo4);
                                TextView color4 = (TextView) findViewById(R.id.color4);
                                TextView orden4 = (TextView) findViewById(R.id.orden4);
                                TextView remision4 = (TextView) findViewById(R.id.remision4);
                                TextView remision24 = (TextView) findViewById(R.id.remision24);
                                vin4.setText(cursor3.getString(2).trim());
                                modelo4.setText(cursor3.getString(3).trim());
                                color4.setText(cursor3.getString(4).trim());
                                orden4.setText(cursor3.getString(5).trim());
                                remision4.setText(cursor3.getString(6).trim());
                                remision24.setText(cursor3.getString(7).trim());
                                TextView obscond4 = (TextView) findViewById(R.id.obscond4);
                                obscond4.setText(cursor3.getString(8).trim());
                                // Same status rule as slot 1, this time for the fourth slot's
                                // views.
                                if(cursor3.getString(7).toString().toUpperCase().trim().equals("SIN RECEPCIONAR")){
                                    parafirmar = "SI";
                                    remision4.setTextColor(Color.parseColor("#FF6633"));
                                    orden4.setTextColor(Color.parseColor("#FF6633"));
                                    remision24.setTextColor(Color.parseColor("#FF6633"));
                                }else
                                {
                                    remision4.setTextColor(Color.parseColor("#4682B4"));
                                    orden4.setTextColor(Color.parseColor("#4682B4"));
                                    remision24.setTextColor(Color.parseColor("#4682B4"));

                                }
                                break;
                            case 5:
                                TextView vin5 = (TextView) findViewById(R.id.vin5);
                                TextView modelo5 = (TextView) findViewById(R.id.modelo5);
                                TextView color5 = (TextView) findViewById(R.id.color5);
                                TextView orden5 = (TextView) findViewById(R.id.orden5);
                                TextView remision5 = (TextView) findViewById(R.id.remision5);
                                TextView remision25 = (TextView) findViewById(R.id.remision25);
                                vin5.setText(cursor3.getString(2).trim());
                                modelo5.setText(cursor3.getString(3).trim());
                                color5.setText(cursor3.getString(4).trim());
                                orden5.setText(cursor3.getString(5).trim());
                                remision5.setText(cursor3.getString(6).trim());
                                remision25.setText(cursor3.getString(7).trim());
                                TextView obscond5 = (TextView) findViewById(R.id.obscond5);
                                obscond5.setText(cursor3.getString(8).trim());
                                // Same status rule as slot 1, this time for the fifth slot's
                                // views.
                                if(cursor3.getString(7).toString().toUpperCase().trim().equals("SIN RECEPCIONAR")){
                                    parafirmar = "SI";
                                    remision5.setTextColor(Color.parseColor("#FF6633"));
                                    orden5.setTextColor(Color.parseColor("#FF6633"));
                                    remision25.setTextColor(Color.parseColor("#FF6633"));

                                }else
                                {
                                    remision5.setTextColor(Color.parseColor("#4682B4"));
                                    orden5.setTextColor(Color.parseColor("#4682B4"));
                                    remision25.setTextColor(Color.parseColor("#4682B4"));

                                }
                                break;
                            case 6:

                                // Slots 6 to 9 have no vin, modelo or color views. Only order,
                                // remisión, status and observation are shown, so columns 2 to 4 of
                                // these rows are read only by the log lines.
                                TextView orden6 = (TextView) findViewById(R.id.orden6);
                                TextView remision6 = (TextView) findViewById(R.id.remision6);
                                TextView remision26 = (TextView) findViewById(R.id.remision26);
                                orden6.setText(cursor3.getString(5).trim());
                                remision6.setText(cursor3.getString(6).trim());
                                remision26.setText(cursor3.getString(7).trim());
                                TextView obscond6 = (TextView) findViewById(R.id.obscond6);
                                obscond6.setText(cursor3.getString(8).trim());
                                if(cursor3.getString(7).toString().toUpperCase().trim().equals("SIN RECEPCIONAR")){
                                    parafirmar = "SI";
                                    remision6.setTextColor(Color.parseColor("#FF6633"));
                                    orden6.setTextColor(Color.parseColor("#FF6633"));
                                    remision26.setTextColor(Color.parseColor("#FF6633"));

                                }else
                                {
                                    remision6.setTextColor(Color.parseColor("#4682B4"));
                                    orden6.setTextColor(Color.parseColor("#4682B4"));
                                    remision26.setTextColor(Color.parseColor("#4682B4"));
                                }

                                break;
                            case 7:
                                TextView orden7 = (TextView) findViewById(R.id.orden7);
                                TextView remision7 = (TextView) findViewById(R.id.remision7);
                                TextView remision27 = (TextView) findViewById(R.id.remision27);
                                orden7.setText(cursor3.getString(5).trim());
                                remision7.setText(cursor3.getString(6).trim());
                                remision27.setText(cursor3.getString(7).trim());
                                TextView obscond7 = (TextView) findViewById(R.id.obscond7);
                                obscond7.setText(cursor3.getString(8).trim());
                                // Same status rule as the other slots, for slot 7.
                                if(cursor3.getString(7).toString().toUpperCase().trim().equals("SIN RECEPCIONAR")){
                                    parafirmar = "SI";
                                    remision7.setTextColor(Color.parseColor("#FF6633"));
                                    orden7.setTextColor(Color.parseColor("#FF6633"));
                                    remision27.setTextColor(Color.parseColor("#FF6633"));

                                }else
                                {
                                    remision7.setTextColor(Color.parseColor("#4682B4"));
                                    orden7.setTextColor(Color.parseColor("#4682B4"));
                                    remision27.setTextColor(Color.parseColor("#4682B4"));

                                }
                                break;
                            case 8:
                                TextView orden8 = (TextView) findViewById(R.id.orden8);
                                TextView remision8 = (TextView) findViewById(R.id.remision8);
                                TextView remision28 = (TextView) findViewById(R.id.remision28);
                                orden8.setText(cursor3.getString(5).trim());
                                remision8.setText(cursor3.getString(6).trim());
                                remision28.setText(cursor3.getString(7).trim());
                                TextView obscond8 = (TextView) findViewById(R.id.obscond8);
                                obscond8.setText(cursor3.getString(8).trim());
                                if(cursor3.getString(7).toString().toUpperCase().trim().equals("SIN RECEPCIONAR")){
                                    parafirmar = "SI";
                                    remision8.setTextColor(Color.parseColor("#FF6633"));
                                    orden8.setTextColor(Color.parseColor("#FF6633"));
                                    remision28.setTextColor(Color.parseColor("#FF6633"));

                                }else
                                {
                                    remision8.setTextColor(Color.parseColor("#4682B4"));
                                    orden8.setTextColor(Color.parseColor("#4682B4"));
                                    remision28.setTextColor(Color.parseColor("#4682B4"));

                                }
                                break;
                            case 9:
                                TextView orden9 = (TextView) findViewById(R.id.orden9);
                                TextView remision9 = (TextView) findViewById(R.id.remision9);
                                TextView remision29 = (TextView) findViewById(R.id.remision29);
                                orden9.setText(cursor3.getString(5).trim());
                                remision9.setText(cursor3.getString(6).trim());
                                remision29.setText(cursor3.getString(7).trim());
                                TextView obscond9 = (TextView) findViewById(R.id.obscond9);
                                obscond9.setText(cursor3.getString(8).trim());
                                // Same status rule as the other slots. This is the last slot that
                                // can set parafirmar.
                                if(cursor3.getString(7).toString().toUpperCase().trim().equals("SIN RECEPCIONAR")){
                                    parafirmar = "SI";
                                    remision9.setTextColor(Color.parseColor("#FF6633"));
                                    orden9.setTextColor(Color.parseColor("#FF6633"));
                                    remision29.setTextColor(Color.parseColor("#FF6633"));

                                }else
                                {
                                    remision9.setTextColor(Color.parseColor("#4682B4"));
                                    orden9.setTextColor(Color.parseColor("#4682B4"));
                                    remision29.setTextColor(Color.parseColor("#4682B4"));

                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                    Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion cod 04 ... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
                    toast3.show();
                    }

                } while (cursor3.moveToNext());
            }
            cursor3.close();



        Log.d("Resultado parafirmar", parafirmar);
        // Both buttons start hidden. Only the confirmed-flag check at the end of onCreate shows
        // one of them.
        verifica.setVisibility(View.INVISIBLE);
        track.setVisibility(View.INVISIBLE);

        // When no slotted row is pending reception, the two signature buttons and the
        // driver-observation button show and reception hides. One pending row reverses all four.
        // The signature-flag checks further down may still hide a signature button again.
        if (parafirmar.equals("NO")){
            firma.setVisibility(View.VISIBLE);
            firma2.setVisibility(View.VISIBLE);
            observaciones_cond.setVisibility(View.VISIBLE);
            Recepcionar.setVisibility(View.INVISIBLE);
        }else{
            firma.setVisibility(View.INVISIBLE);
            firma2.setVisibility(View.INVISIBLE);
            observaciones_cond.setVisibility(View.INVISIBLE);
            Recepcionar.setVisibility(View.VISIBLE);
        }

        // Reception goes to recepcion_dealer. Plate and driver come from the views' current text,
        // and the other extras are passed on from the incoming intent. finish() removes this
        // screen, so returning from reception does not land back here.
        Recepcionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView Remesa = (TextView) findViewById(R.id.remesa);
                TextView Placa = (TextView) findViewById(R.id.placa);
                // CONDUCTOR is taken from the text of the conductor view, which onCreate does not
                // set.
                TextView Conductor = (TextView) findViewById(R.id.conductor);
                TextView tiporemesa = (TextView) findViewById(R.id.tiporemesa);
                Intent intent = new Intent(getApplicationContext(),recepcion_dealer.class);
                intent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
                intent.putExtra("remesa", getIntent().getSerializableExtra("remesa").toString());
                intent.putExtra("PLACA", Placa.getText().toString().trim());
                intent.putExtra("CONDUCTOR", Conductor.getText().toString().trim());
                intent.putExtra("TIPOREMESA", getIntent().getSerializableExtra("TIPOREMESA").toString());
                intent.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString());
                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                // The action is logged with the login user and the trimmed remesa before the next
                // screen starts.
                db.addlog("ha oprimido boton recepcionar",getIntent().getSerializableExtra("LOGINUSER").toString(),getIntent().getSerializableExtra("remesa").toString().trim());
                startActivity(intent);
                finish();
            }
        });

        /**
         ButtonAction btnConfirmar
         Evento click que pide cedula, nombre y cantidad y registra la confirmacion de la entrega en la base de datos
         **/
        Button btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
        // Confirming asks for the receiver's ID number, name and quantity in a dialog. Only the
        // dialog's OK button writes anything.
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				 TextView remesa = (TextView) findViewById(R.id.remesa);
                 TextView cedula = (TextView) findViewById(R.id.cedula);
                 TextView nombre = (TextView) findViewById(R.id.nombre);
				 // The quantity view belongs to the main layout and is filled only from the dialog
				 // input, just before the write.
				 TextView cantidad = (TextView) findViewById(R.id.cantidad);
                 

				 LayoutInflater li = LayoutInflater.from(context);
				 // The prompts layout is inflated fresh on each click, so each dialog gets empty
				 // inputs.
				 View promptsView = li.inflate(R.layout.prompts, null);
				 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
				 alertDialogBuilder.setView(promptsView);

	 			final EditText cedulaInput = (EditText) promptsView
						.findViewById(R.id.editCedula);
                final EditText nombreInput = (EditText) promptsView
                        .findViewById(R.id.editNombre);
				final EditText cantidadInput = (EditText) promptsView
						.findViewById(R.id.editCantidad);
				// With setCancelable(false), back or an outside touch does not close the dialog.
				// Only OK or Cancel do.
				alertDialogBuilder.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// ACA SE HACE LA ESCRITURA EN LA BASE DE DATOS

                                        cedula.setText(cedulaInput.getText());
                                        nombre.setText(nombreInput.getText());
										cantidad.setText(cantidadInput.getText());

 										// escribimos en la base de datos
   									    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
 				 	                    // actConfirmacion receives the remesa number shown on
 				 	                    // screen, the chosen novedad, then ID number, name and
 				 	                    // quantity in that order.
 				 	                    db.actConfirmacion(remesa.getText().toString(),v_novedad.toString(),cedula.getText().toString(),nombre.getText().toString(),cantidad.getText().toString());
                                        // mensaje de grabado
										 Toast toast3 = Toast.makeText(getApplicationContext(),"Se ha confirmado la entrega Remesa Nro :"+remesa.getText().toString()+" Con los datos, Cedula:"+cedula.getText()+ " y nombre:"+nombre.getText(), Toast.LENGTH_LONG);
									     toast3.show();
                                          // The completion is logged against the user and the
                                          // remesa extra, after the confirmation is written.
                                          db.addlog("finaliado proceso de recepcion",getIntent().getSerializableExtra("LOGINUSER").toString(),getIntent().getSerializableExtra("remesa").toString().trim());
                                         TextView tiporemesa = (TextView) findViewById(R.id.tiporemesa);

									     // For "Travesa" this same activity is started again with
									     // the same extras, so it reloads the confirmed state from
									     // the database. The match is exact and case-sensitive
									     // after trim.
									     if (getIntent().getSerializableExtra("TIPOREMESA").toString().trim().equals("Travesa")) {
                                            Intent intent = new Intent(getApplicationContext(),
                                                    remesa_confirmacion_entrega_travesa2.class);

                                            // get intent of calling screen and paste in to current screen
                                            intent.putExtra("remesa", getIntent().getSerializableExtra("remesa").toString());
                                            intent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
                                            // The type is read back from the tiporemesa view,
                                            // which onCreate filled from the same extra.
                                            intent.putExtra("TIPOREMESA", tiporemesa.getText().toString().trim());
                                            intent.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString());
                                            startActivity(intent);
                                        }

                                         // For "Expreso" the expreso screen opens without the
                                         // bodegas extra. Any other type starts no screen, and the
                                         // user just leaves this one.
                                         if (getIntent().getSerializableExtra("TIPOREMESA").toString().trim().equals("Expreso")) {
                                             Intent intent = new Intent(getApplicationContext(),
                                                     remesa_confirmacion_entrega_expreso.class);

                                             // get intent of calling screen and paste in to current screen
                                             intent.putExtra("remesa", getIntent().getSerializableExtra("remesa").toString());
                                             intent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
                                             intent.putExtra("TIPOREMESA", tiporemesa.getText().toString().trim());
                                             startActivity(intent);
                                         }

									    // Runs for every type, so the old copy of this screen is
									    // always closed after OK.
									    finish();

									}

								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// Cancel only closes the dialog. Nothing is written and
										// the screen views keep their values.
										dialog.cancel();
									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}


		});
        /**
         ButtonAction btnobservacionescond onClick: abre las observaciones del conductor
         **/
        observaciones_cond.setOnClickListener(new View.OnClickListener() {
            // Opens the driver's per-vehicle observations. The action is logged first, and
            // finish() drops this screen. This button shows only while no slotted row is pending
            // reception and the remesa is not confirmed.
            @Override
            public void onClick(View v) {
                try {

                    Log.d("Button", "Envio a firma");
                     DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    db.addlog("Ingresa a escribir comentario conductor",getIntent().getSerializableExtra("LOGINUSER").toString(),getIntent().getSerializableExtra("remesa").toString().trim());
                    TextView Remesa = (TextView) findViewById(R.id.remesa);
                    TextView tiporemesa = (TextView) findViewById(R.id.tiporemesa);
                    Intent intent = new Intent(getApplicationContext(), confirmacion_vines_conductor.class);
                    intent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
                    intent.putExtra("remesa", getIntent().getSerializableExtra("remesa").toString());
                     intent.putExtra("TIPOREMESA", getIntent().getSerializableExtra("TIPOREMESA").toString());
                    intent.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString());
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    // Any exception while building or starting the intent ends here, with the "Cod
                    // 03" toast.
                    Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion Cod 03 ... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
                    toast3.show();
                }
            }
        });

        track.setOnClickListener(new View.OnClickListener() {
            // Opens mostrarweb2 with the incoming extras. This button becomes visible only when
            // the confirmed flag is "NO".
            @Override
            public void onClick(View v) {
                try {

                    Log.d("Button", "Envio a firma");
                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    // The log text is the same one the verify button writes, so the two entries
                    // cannot be told apart in the log.
                    db.addlog("Ingresa a verificar datos",getIntent().getSerializableExtra("LOGINUSER").toString(),getIntent().getSerializableExtra("remesa").toString().trim());
                    TextView Remesa = (TextView) findViewById(R.id.remesa);
                    TextView tiporemesa = (TextView) findViewById(R.id.tiporemesa);
                     Intent intent = new Intent(getApplicationContext(), mostrarweb2.class);
                    intent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
                    intent.putExtra("remesa", getIntent().getSerializableExtra("remesa").toString());
                    intent.putExtra("TIPOREMESA", getIntent().getSerializableExtra("TIPOREMESA").toString());
                    intent.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString());
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion Cod 03 ... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
                    toast3.show();
                }
            }
        });

        verifica.setOnClickListener(new View.OnClickListener() {
            // Opens the verification of confirmed vehicles. This button becomes visible only when
            // the confirmed flag is "SI".
            @Override
            public void onClick(View v) {
                try {

                    Log.d("Button", "Envio a firma");
                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    db.addlog("Ingresa a verificar datos",getIntent().getSerializableExtra("LOGINUSER").toString(),getIntent().getSerializableExtra("remesa").toString().trim());
                    TextView Remesa = (TextView) findViewById(R.id.remesa);
                    TextView tiporemesa = (TextView) findViewById(R.id.tiporemesa);
                    Intent intent = new Intent(getApplicationContext(), verificacion_vines_confirmados.class);
                    intent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
                    intent.putExtra("remesa", getIntent().getSerializableExtra("remesa").toString());
                    intent.putExtra("TIPOREMESA", getIntent().getSerializableExtra("TIPOREMESA").toString());
                    intent.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString());
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion Cod 03 ... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
                    toast3.show();
                }
            }
        });



        /**
         ButtonAction RemesaFirma onClick: abre la firma del dealer
         **/
         firma.setOnClickListener(new View.OnClickListener() {
		@Override 
		public void onClick(View v) {
			// The dealer signature is taken in pruebaFirma. It is expected to store the
			// remesa_<remesa>.png file that onCreate loads. Failures show the "Cod 01" toast.
			try {

                Log.d("Button","Envio a firma");
                    TextView Remesa =(TextView) findViewById(R.id.remesa);
                    TextView TipoRemesa =(TextView) findViewById(R.id.tiporemesa);
                    Intent intent = new Intent(getApplicationContext(), pruebaFirma.class);
                    intent.putExtra("remesa",getIntent().getSerializableExtra("remesa").toString());
                    intent.putExtra("TIPOREMESA",getIntent().getSerializableExtra("TIPOREMESA").toString());
                    intent.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString());
                    intent.putExtra("LOGINUSER",getIntent().getSerializableExtra("LOGINUSER").toString());
                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    // The action is logged before startActivity and finish, so the log entry
                    // exists even if the launch fails.
                    db.addlog("ha oprimido boton firma dealer",getIntent().getSerializableExtra("LOGINUSER").toString(),getIntent().getSerializableExtra("remesa").toString().trim());
			    	startActivity(intent);
			    finish();
			} catch (Exception e) {
                Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion Cod 01 ... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
                toast3.show();
            }
		  }
		});

        // ventana para ingresar la clave del conductor

        final TextView claveConductorView = (TextView) findViewById(R.id.claveconductor);

        // The driver signature is gated by the driver key that the claveconductor view received
        // from header column 19.
        firma2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("Button", "Envio a firma");
                    TextView Remesa = (TextView) findViewById(R.id.remesa);
                    TextView TipoRemesa = (TextView) findViewById(R.id.tiporemesa);
                    TextView Boton_Claveconductor = (TextView) findViewById(R.id.claveconductor2);
                    LayoutInflater li = LayoutInflater.from(context);
                    // The key prompt is inflated on every click, even when the key check below is
                    // skipped.
                    View promptsView = li.inflate(R.layout.claveconductorprompt, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            context);
                    alertDialogBuilder.setView(promptsView);

                    final EditText claveConductorInput = (EditText) promptsView
                            .findViewById(R.id.claveConductor);

                    // sin clave asignada se pasa directo a la firma del conductor
                    if (claveConductorView.getText().toString().trim().equals("DSASDF") || claveConductorView.getText().toString().trim().equals("")) {
                        // An empty key, or the fixed literal compared here, opens the driver
                        // signature directly with no prompt. finish() only marks the activity to
                        // close, so the log lines after it still run.
                        Intent intent = new Intent(getApplicationContext(), firmaConductor.class);
                        intent.putExtra("remesa", getIntent().getSerializableExtra("remesa").toString());
                        intent.putExtra("TIPOREMESA", getIntent().getSerializableExtra("TIPOREMESA").toString());
                        intent.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString());
                        intent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
                        startActivity(intent);
                        finish();
                        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                        db.addlog("ha oprimido boton firma conductor en remesa sin clave",getIntent().getSerializableExtra("LOGINUSER").toString(),getIntent().getSerializableExtra("remesa").toString().trim());
                    } else {


                        // Otherwise the dialog asks for the key. Only OK or Cancel can close it.
                        alertDialogBuilder.setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                               try {


                                                new UserFunctions();


                                                // Both sides are trimmed and then compared exactly,
                                                // with case counted. A match opens firmaConductor,
                                                // logs the action and closes this screen.
                                                if (claveConductorView.getText().toString().trim().equals(claveConductorInput.getText().toString().trim())) {
                                                    Intent intent = new Intent(getApplicationContext(), firmaConductor.class);
                                                    intent.putExtra("remesa", getIntent().getSerializableExtra("remesa").toString());
                                                    intent.putExtra("TIPOREMESA", getIntent().getSerializableExtra("TIPOREMESA").toString());
                                                    intent.putExtra("bodegas", getIntent().getSerializableExtra("bodegas").toString());
                                                    intent.putExtra("LOGINUSER", getIntent().getSerializableExtra("LOGINUSER").toString());
                                                    startActivity(intent);
                                                    finish();
                                                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                                                    db.addlog("ha oprimido boton firma conductor",getIntent().getSerializableExtra("LOGINUSER").toString(),getIntent().getSerializableExtra("remesa").toString().trim());
                                                } else {
                                                    // A mismatch shows a notice and logs the failed
                                                    // attempt. The screen stays open, so the driver can
                                                    // press the button again.
                                                    AlertDialog.Builder adb = new AlertDialog.Builder(remesa_confirmacion_entrega_travesa2.this);
                                                    adb.setTitle("Firma del Conductor");
                                                    adb.setMessage("Señor Conductor:  Ha ingresado una clave invalida");
                                                    adb.setPositiveButton("Entendido", null);
                                                    adb.show();
                                                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                                                    db.addlog("ha tratado de meter clave de conductor erronea",getIntent().getSerializableExtra("LOGINUSER").toString(),getIntent().getSerializableExtra("remesa").toString().trim());
                                                }

                                            } catch (
                                        Exception e) {
                                            // Errors inside the OK handler are only printed. No
                                            // toast is shown from this branch.
                                            e.printStackTrace();
                                        }
                                        }
                                    })
                                .setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog alertDialog2 = alertDialogBuilder.create();
                        alertDialog2.show();
                    }
                } catch (Exception e) {
                    // Only exceptions raised before the dialog is shown reach this toast, because
                    // the dialog handlers run later.
                    Toast toast3 = Toast.makeText(getApplicationContext(), "Se han presentado errores con el envio de informacion Cod 01 ... por favor comuniquese con Sistemas ", Toast.LENGTH_LONG);
                    toast3.show();
                }
            }
        });

        /**
         ButtonAction del Imagebutton ImageButton00 onClick: toma una foto o la selecciona de la galeria
         **/
    	btn00.setOnClickListener(new View.OnClickListener() {
		    @Override public void onClick(View v) {
		    	// Photo names are the screen's remesa number plus a second-resolution timestamp.
		    	// For remesa ab12 this gives /AB12_<yyyyMMddHHmmss>.JPG once upper-cased. Two
		    	// shots in the same second get the same name.
		    	SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		    	Calendar calendari = Calendar.getInstance();


		    	TextView Remesa =(TextView) findViewById(R.id.remesa);
		    	String name = "/"+Remesa.getText()+"_"+sf.format(calendari.getTime())+".jpg";

		        // The field gets the absolute path, the database the relative path, both
		        // upper-cased; the photo loop in onCreate joins the latter back to the storage
		        // directory.
		        remesa_confirmacion_entrega_travesa2.this.name =  Environment.getExternalStorageDirectory()+ name.toUpperCase() ;

                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                // The photo row is written before the camera or gallery starts, whatever the
                // result turns out to be. The first argument is the remesa view text, the last is
                // the remesa extra.
                db.addConfirmacionImage(Remesa.getText().toString(),name.toUpperCase().toString(),getIntent().getSerializableExtra("remesa").toString());


		        // The radio buttons choose the mode. If neither is checked, the capture intent is
		        // sent without EXTRA_OUTPUT under TAKE_PICTURE. The result then takes the
		        // thumbnail branch of onActivityResult.
		        RadioButton objFull =(RadioButton) findViewById(R.id.radbtnFull);
		        RadioButton objGallery =(RadioButton) findViewById(R.id.radbtnGall);

		        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		        int code =  remesa_confirmacion_entrega_travesa2.TAKE_PICTURE;

		        // FULL SIZE CAPTURE IMAGE
		        if(objFull.isChecked()){

		        	// Full-size mode asks the camera to write to the absolute path in name. The
		        	// code expects no data intent back in this case, and onActivityResult sends a
		        	// null data to the branch that decodes name.
		        	Uri output = Uri.fromFile(new File(remesa_confirmacion_entrega_travesa2.this.name));
			            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		        } // SELECCION DESDE LA GALERIA
		        else if(objGallery.isChecked()){

		        	// Gallery mode replaces the intent and lists images from the external content
		        	// store under the SELECT_PICTURE code.
		        	intent = new    Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		        	code = SELECT_PICTURE;
		         }
		        // The activity starts with the code chosen above. That code is all
		        // onActivityResult uses to decide how to handle the result.
		        remesa_confirmacion_entrega_travesa2.this.startActivityForResult(intent,code);

		      }
		    });

        // The spinner is looked up again so that the confirmed-flag check below can hide it.
        Spinner desc = (Spinner) findViewById(R.id.spinner1);
        Log.d("confirmado_SALIDA", confirmado);
        Log.d("textofirma_SALIDA", textofirma);
        // These flag checks run after the parafirmar block and override it. btnConfirmar shows
        // only when both the dealer and the driver flags are "SI". A value other than "SI" or
        // "NO" leaves the earlier visibility unchanged.
        if (textofirma.trim().equals("SI")) {
            Log.d("textofirma", "porsisi");
            firma.setVisibility(View.INVISIBLE);
            firmaImagen.setVisibility(View.VISIBLE);
            btnConfirmar.setVisibility(View.VISIBLE);
        }else if (textofirma.trim().equals("NO")) {
            Log.d("textofirma", "porsino");
            firmaImagen.setVisibility(View.INVISIBLE );
            btnConfirmar.setVisibility(View.INVISIBLE );
        }

        if (textofirmaconductor.trim().equals("SI")) {
            firma2.setVisibility(View.INVISIBLE);
            firmaImagenconductor.setVisibility(View.VISIBLE);
            // Shows the confirm button only if the dealer flag is also "SI". Without this, a
            // driver "SI" would undo a hide set by a dealer "NO".
            btnConfirmar.setVisibility(textofirma.trim().equals("SI") ? View.VISIBLE : View.INVISIBLE);
        }else if (textofirmaconductor.trim().equals("NO")) {
            Log.d("textofirma", "porsino");
            firmaImagenconductor.setVisibility(View.INVISIBLE );
            btnConfirmar.setVisibility(View.INVISIBLE );
        }



        // This check runs last, so its settings win. "NO" shows the tracking button. "SI" hides
        // the spinner, confirm, photo and observation buttons and shows the verify button.
        if (confirmado.trim().equals("NO")) {
            Log.d("textonovedad", "porsino");
            track.setVisibility(View.VISIBLE);
        }else  if (confirmado.trim().equals("SI")) {
            Log.d("textonovedad", "porsisi");
            desc.setVisibility(View.INVISIBLE);
            btnConfirmar.setVisibility(View.INVISIBLE );
            btn00.setVisibility(View.INVISIBLE );
            observaciones_cond.setVisibility(View.INVISIBLE);
            verifica.setVisibility(View.VISIBLE);


        }


        

  }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode == TAKE_PICTURE && resultCode == RESULT_OK){

            // A non-null data means the capture ran without EXTRA_OUTPUT. Only a thumbnail comes
            // back, and it is not written to name.
            if(data != null){
                // tomamos un extra identificado por data, pues no se ha especificado el output
				// como se hace con la toma de fotografia full size dentro de la aplicacion

                if(data.hasExtra("data")){
                    // The thumbnail goes into imgView only. It is not added to ventanafotos.
                    ImageView iv = (ImageView) findViewById(R.id.imgView);
                    iv.setImageBitmap( (Bitmap) data.getParcelableExtra("data") );
                }
            }
            else{
        			
                // A null data means a full-size capture to name. A new 40 x 40 view is appended to
                // ventanafotos, matching the thumbnails from onCreate.
                ImageView iv = new ImageView(this);

                LinearLayout vf = (LinearLayout) findViewById(R.id.ventanafotos);

                // The launcher icon is set first and replaced when the file decodes. If decodeFile
                // returns null, the view ends up empty.
                iv.setImageResource(R.drawable.ic_launcher);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.width = 40;
                lp.height = 40;


                vf.addView(iv, lp);



                iv.setImageBitmap(android.graphics.BitmapFactory.decodeFile(name));

                  // registra la foto tomada en la galeria del dispositivo
                  MediaScannerConnection.MediaScannerConnectionClient mediaScannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient()
	                {
	                    private MediaScannerConnection msc = null;
	                    {
	                       // Connecting inside the initializer means building the object starts
	                       // the scan. No other call on the local variable is needed.
	                       msc = new MediaScannerConnection(getApplicationContext(),this); msc.connect();
	                    }
	                    public void onMediaScannerConnected()
	                    {
	                       // Scans the path held in name at the moment of the callback, with the
	                       // MIME type left for the scanner to work out.
	                       msc.scanFile(name, null);
	                    }
	                    public void onScanCompleted(String path, Uri uri)
	                    {
	                       msc.disconnect();
	                    }
	                };
             }
          }
          else if(requestCode == SELECT_PICTURE && data != null){
        	  // A picked image is decoded from the content resolver into imgView and saved at name,
        	  // where its row points. A URI that cannot be opened is ignored and the view stays unchanged.
        	  Uri selectedImage = data.getData();
        	  InputStream is;
			try {
				is = getContentResolver().openInputStream(selectedImage);
				 BufferedInputStream bis = new BufferedInputStream(is
				            );
				 Bitmap bitmap = BitmapFactory.decodeStream(bis);
				 ImageView    iv =  (ImageView) findViewById(R.id.imgView) ;
	        	  iv.setImageBitmap(bitmap);
				 // Writing the picked image to name makes the stored row point at a local JPEG
				 // copy at quality 100. This works because name is absolute and the row holds the
				 // same path relative to storage.
				 FileOutputStream out = new FileOutputStream(name);
				 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				 out.close();
				 // Both streams are closed only on success. When an IOException is caught, they
				 // are left open.
				 bis.close();
			} catch (IOException e) {
          }

        }
	}

/** LLENA EL SPINNER CON LAS DESCRIPCIONES DE LAS NOVEDADES desde R.array.novedades
**/
void rellenarListViewdescripciones(){

        // The spinner's items come from the novedades string array, shown in the standard one-line
        // spinner layouts.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.novedades, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner desc = (Spinner)findViewById(R.id.spinner1);
        desc.setAdapter(adapter);
        desc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        // The item's text becomes v_novedad. The confirm dialog sends this text as
                        // the novedad.
                        v_novedad=parent.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }});
}



}
