/*
 * Lets the user sign with a finger on a white drawing view. Once something is drawn, it saves the
 * drawing as a PNG on external storage, uploads it by FTP and reports it to the portal. The Save
 * button calls guardar, which builds the file name from the intent's extras and hands it to
 * enviar. Subclasses override guardar to pick other names or to stop after the local save. Only a
 * confirmed report closes the screen; any failure leaves it open with a dialog so the user can try
 * again.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talrano.nettracking.library.UserFunctions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signature taken from the portal (firmadealer, firmareceptor, firmaentrega, firmaconductor):
 * the user signs, the image is saved, uploaded as smartsales uploads its photos and reported
 * with insertar_firma_recepcion. The other signature screens extend it and save in their way.
 */
public class CaptureSignatureActivity extends Activity {

	signature mSignature;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);

		LinearLayout mContent = (LinearLayout) findViewById(R.id.linearLayout);
		mSignature = new signature(this, null);
		// The view fills its container, and save sizes the PNG from the view's width and height,
		// so this layout sets the image size.
		mContent.addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		Button mClear = (Button) findViewById(R.id.clear);
		mClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSignature.clear();
			}
		});

		Button mGetSign = (Button) findViewById(R.id.getsign);
		mGetSign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// firmado turns true on any ACTION_MOVE or ACTION_UP, so a plain tap (down then
				// up) already counts as signed.
				if (!mSignature.firmado) {
					Toast.makeText(getApplicationContext(), "Por favor firme antes de guardar", Toast.LENGTH_LONG).show();
					return;
				}
				guardar();
			}
		});
	}

	/** Saves the signature, uploads it as smartsales uploads its photos and reports it. */
	void guardar() {
		String tipo = getIntent().getStringExtra("tipo");
		String documento = getIntent().getStringExtra("documento");
		// name2 starts with a slash because enviar appends it to the external storage path and
		// drops the first character for the remote name. For example, tipo "dealer" and documento
		// "88" give /firma_dealer_88.png locally and firma_dealer_88.png on the server.
		enviar("ftp.servidor.example", "sitio2/nuevositio/calidadimagenes/vines", "/firma_" + tipo + "_" + documento + ".png",
				documento, getIntent().getStringExtra("concesionario"), tipo, tipo, "");
	}

	/** Saves the signature as name2, uploads it to servidor/carpeta and reports it with insertar_firma_recepcion. */
	void enviar(String servidor, String carpeta, String name2, String documento, String concesionario, String tipo, String accion, String idvin) {
		AlertDialog.Builder adb = new AlertDialog.Builder(CaptureSignatureActivity.this);
		adb.setPositiveButton("Acepto", null);
		try {
			// The local file is written first because the upload reads it back from that path; a
			// write failure skips the upload and lands in the IOException branch.
			mSignature.save(new File(Environment.getExternalStorageDirectory() + name2));

			FTPClient ftpClient = new FTPClient();
			boolean result;
			try {
				ftpClient.connect(InetAddress.getByName(servidor));
				ftpClient.login("FTP_USER", "FTP_PASSWORD");
				ftpClient.changeWorkingDirectory(carpeta);
				ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
				ftpClient.enterLocalPassiveMode();
				BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream(Environment.getExternalStorageDirectory() + name2));
				try {
					// storeFile reports a refused transfer by returning false rather than
					// throwing, so result is checked once the connection is closed.
					result = ftpClient.storeFile(name2.substring(1), buffIn);
				} finally {
					buffIn.close();
				}
				ftpClient.logout();
			} finally {
				// Runs whether or not login or the transfer threw, so a failed step does not leave
				// the connection open.
				if (ftpClient.isConnected()) {
					ftpClient.disconnect();
				}
			}
			if (!result) {
				throw new IOException("No se envio la firma " + name2.substring(1));
			}

			String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			JSONObject json = new UserFunctions().insertarFirmaColisionRecepcion(documento, concesionario,
					name2.substring(1), tipo, getIntent().getStringExtra("LOGINUSER"), androidId, idvin, accion, "");
			// Success needs the key envio to be present and equal to SI after trimming; a reply
			// without it shows the registration error and keeps the screen open.
			if (!json.isNull("envio") && json.getString("envio").trim().equals("SI")) {
				Toast.makeText(getApplicationContext(), "Se ha enviado la firma", Toast.LENGTH_LONG).show();
				finish();
			} else {
				adb.setTitle("Error");
				adb.setMessage("No se registro la firma, comuniquese con la mesa de Ayuda.");
				adb.show();
			}
		} catch (IOException e) {
			adb.setTitle("Error");
			adb.setMessage("No se ha enviado la firma, verifique su conexion: " + e.getMessage());
			adb.show();
		} catch (JSONException e) {
			adb.setTitle("Error");
			adb.setMessage("No se registro la firma, comuniquese con la mesa de Ayuda.");
			adb.show();
		}
	}

	/** The drawing surface: a black stroke on white, saved as a PNG. */
	public static class signature extends View {
		private final Paint paint = new Paint();
		private final Path path = new Path();
		boolean firmado = false;

		public signature(Context context, AttributeSet attrs) {
			super(context, attrs);
			setBackgroundColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(5f);
		}

		public void clear() {
			path.reset();
			firmado = false;
			invalidate();
		}

		public void save(File archivo) throws IOException {
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// A new ARGB_8888 bitmap starts transparent, so it is filled white here; the view's
			// own background is not part of what gets drawn into it.
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(path, paint);
			FileOutputStream out = new FileOutputStream(archivo);
			// PNG is lossless, so the quality argument of 90 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// moveTo starts a new subpath, so separate strokes are not joined by a line.
				path.moveTo(event.getX(), event.getY());
				// Returning true on ACTION_DOWN is what makes the view receive the following move
				// and up events of that gesture.
				return true;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				path.lineTo(event.getX(), event.getY());
				firmado = true;
				invalidate();
				return true;
			default:
				return false;
			}
		}
	}
}
