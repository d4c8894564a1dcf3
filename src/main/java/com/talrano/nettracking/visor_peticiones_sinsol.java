/*
 * Lists the pending requests of the user named by the LOGINUSER extra, and opens a Bluetooth
 * serial link when a row is tapped. onCreate fetches the data through UserFunctions, splits it
 * into records and fields, and binds one map per record to a row layout with a SimpleAdapter. A
 * row tap calls findBT, closeBT and openBT in that order, then shows the row's VIN in a dialog.
 * openBT starts a worker thread that gathers newline-ended lines into readBuffer. The UI thread
 * and that worker share the socket, the streams, the worker thread and the stopWorker flag.
 */
package com.talrano.nettracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talrano.nettracking.library.UserFunctions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class visor_peticiones_sinsol extends Activity {
	BluetoothAdapter mBluetoothAdapter;
	BluetoothSocket mmSocket;
	BluetoothDevice mmDevice;
	OutputStream mmOutputStream;
	InputStream mmInputStream;
	Thread workerThread;
	/**
	 * Holds the bytes of the current line that no newline has ended yet; readBufferPosition is the
	 * next free index and goes back to 0 after each newline.
	 */
	byte[] readBuffer;
	int readBufferPosition;
	int counter;
	/**
	 * Volatile so the worker thread sees the stop request that closeBT writes on the UI thread.
	 */
	volatile boolean stopWorker;

	private ListView maListViewPerso;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.visorpeticiones_sinsol);
		// Récupération de la listview créée dans le layout
		maListViewPerso = (ListView) findViewById(R.id.listviewperso);
		// Création de la ArrayList qui nous permettra de remplire la listView
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		UserFunctions userFunction = new UserFunctions();
		// The activity must be started with a LOGINUSER extra; without it getSerializableExtra
		// returns null and toString throws before any request is made.
		JSONObject json = userFunction
				.traer_peticionessinsol(getIntent().getSerializableExtra(
						"LOGINUSER").toString());

		try {
			JSONObject json_vines2 = json.getJSONObject("peticionespendientes");
			// Records are separated by XXcXX and fields by semicolons. If the inner field is
			// missing, optString returns an empty string, which splits into one empty record.
			String[] separated_A = json_vines2.optString("peticionespendientes")
					.toString().split("XXcXX");
			for (String sep : separated_A) {

				// Each record must split into at least 12 fields, indexes 0 to 11. A shorter
				// record throws ArrayIndexOutOfBoundsException, which the JSONException handler
				// below does not catch. For example V1;7;P;M;C;3;4;S;N;S;K;F gives vin V1, idvin 7
				// and fila 3.
				String separated_A2[] = sep.toString().split(";");
				Log.d("danos_1", separated_A2[0].toString());
				Log.d("danos_2", separated_A2[1].toString());
				Log.d("danos_3", separated_A2[2].toString());

				Log.d("danos_2", "Retorno");
				String d_Vin = separated_A2[0].toString().trim();
				String d_id = separated_A2[1].toString().trim();
				String d_nmpatio = separated_A2[2].toString().trim();
				String d_modelo = separated_A2[3].toString().trim();
				String d_color = separated_A2[4].toString().trim();
				String d_fila = separated_A2[5].toString().trim();
				String d_columna = separated_A2[6].toString().trim();
				String d_almac_alistamiento = separated_A2[7].toString().trim();
				String d_almac_combus = separated_A2[8].toString().trim();
				String d_almac_accesorios = separated_A2[9].toString().trim();
				String d_paquete = separated_A2[10].toString().trim();
				String d_fecpaquete = separated_A2[11].toString().trim();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("vin", d_Vin.toString());
				map.put("idvin", d_id.toString());
				map.put("nmpatio", d_nmpatio.toString());
				map.put("modelo", d_modelo.toString());
				map.put("color", d_color.toString());
				map.put("fila", d_fila.toString());
				map.put("columna", d_columna.toString());
				map.put("almac_alistamiento", d_almac_alistamiento.toString());
				map.put("almac_combus", d_almac_combus.toString());
				map.put("almac_accesorios", d_almac_accesorios.toString());
				map.put("paquete", d_paquete.toString());
				map.put("fecpaquete", d_fecpaquete.toString());
				// The drawable id is stored as text; SimpleAdapter parses a numeric string bound
				// to an ImageView as an image resource id.
				map.put("img", String.valueOf(R.drawable.codbarras));
				listItem.add(map);
			}
		} catch (

		JSONException e)

		{
			e.printStackTrace();
		}
		// Création du SimpleAdapter qui se chargera de mettre les items
		// présent dans notre list (listItem) dans la vue rowlayout_peticiones
		SimpleAdapter mSchedule = new SimpleAdapter(this.getBaseContext(),
				listItem, R.layout.rowlayout_peticiones, new String[] { "img",
						"vin", "idvin", "nmpatio", "modelo", "color", "fila",
						"columna", "almac_alistamiento", "almac_combus",
						"almac_accesorios" }, new int[] { R.id.img, R.id.vin,
						R.id.idvin, R.id.nmpatio, R.id.modelo, R.id.color,
						R.id.fila, R.id.columna, R.id.almac_alistamiento,
						R.id.almac_combus, R.id.almac_accesorios });

		// On attribut à notre listView l'adapter que l'on vient de créer
		maListViewPerso.setAdapter(mSchedule);

		maListViewPerso.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

				// findBT picks the device and closeBT sets stopWorker and closes the previous
				// connection. The old worker then gets up to 1000 ms to end before openBT replaces
				// the shared streams and buffer. On the first tap these fields are still null, and
				// closeBT's NullPointerException handler absorbs that.
				findBT();
				try {
					closeBT();
					if (workerThread != null) {
						workerThread.interrupt();
						try { workerThread.join(1000); } catch (InterruptedException e) { e.printStackTrace(); }
					}
					openBT();
				} catch (IOException e) {
					e.printStackTrace();
				}

				HashMap<String, String> map = (HashMap<String, String>) maListViewPerso
						.getItemAtPosition(position);
				AlertDialog.Builder adb = new AlertDialog.Builder(
						visor_peticiones_sinsol.this);
				adb.setTitle("Vin seleccionado");
				adb.setMessage("Vin : " + map.get("vin"));

				adb.setPositiveButton("Ok", null);

				adb.show();
			}
		});

	}

	void findBT() {
		try {
			// getDefaultAdapter returns null on a device without Bluetooth. The next call then
			// throws, and the handler leaves mmDevice unchanged.
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBluetooth = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The enable request is only started; the bonded devices are queried at once,
				// without waiting for the user's answer.
				startActivityForResult(enableBluetooth, 0);
			}

			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
					.getBondedDevices();
			if (pairedDevices.size() > 0) {
				// The loop keeps the last device in the set's iteration order. With no bonded
				// devices, mmDevice keeps its previous value, which is null before the first
				// success.
				for (BluetoothDevice device : pairedDevices) {
					mmDevice = device;
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void openBT() throws IOException {
		try {
			UUID uuid = UUID
					.fromString("00001101-0000-1000-8000-00805f9b34fb"); // Standard
																			// SerialPortService
																			// ID
			mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
			// connect blocks the calling thread until the link is made or fails; when reached from
			// a row tap, that is the UI thread.
			mmSocket.connect();
			mmOutputStream = mmSocket.getOutputStream();
			mmInputStream = mmSocket.getInputStream();

			beginListenForData();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void beginListenForData() {
		try {
			final Handler handler = new Handler();
			final byte delimiter = 10; // This is the ASCII code for a newline
										// character

			stopWorker = false;
			readBufferPosition = 0;
			readBuffer = new byte[1024];
			// The worker polls available, reads whatever is there and appends bytes to readBuffer
			// until a newline. For OK followed by a newline, it stores O and K and
			// readBufferPosition reaches 2. The newline then copies those 2 bytes out and resets
			// the position to 0.
			workerThread = new Thread(new Runnable() {

				public void run() {
					while (!Thread.currentThread().isInterrupted()
							&& !stopWorker) {
						try {
							int bytesAvailable = mmInputStream.available();
							if (bytesAvailable > 0) {
								byte[] packetBytes = new byte[bytesAvailable];
								mmInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++) {
									byte b = packetBytes[i];
									if (b == delimiter) {
										byte[] encodedBytes = new byte[readBufferPosition];
										System.arraycopy(readBuffer, 0,
												encodedBytes, 0,
												encodedBytes.length);
										new String(encodedBytes, "US-ASCII");
										readBufferPosition = 0;

										handler.post(new Runnable() {
											public void run() {
											}
										});
									} else {
										// A line holds at most 1024 bytes. A 1025th byte before a
										// newline throws ArrayIndexOutOfBoundsException, which
										// ends the thread because only IOException is caught.
										readBuffer[readBufferPosition++] = b;
									}
								}
							}
						} catch (IOException ex) {
							// A read error ends the loop, including the one raised when closeBT
							// closes the stream.
							stopWorker = true;
						}
					}
				}
			});

			workerThread.start();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void sendData() throws IOException {
		try {

			String msg = "^XA^MCY^PMN^PW406^JZY^LL800^LH0,0^LRN^XZ^XA^FO9,33^GB373,0,35^FS^FO11,30^GB369,33,33^FS^FT11,58^CI0^A0N,31,43^FR^FDTransportes Ejemplo ^FS^FT  ^FR^FD WMS Vehiculos^FS^FT19,340^ABN,22,14^FDConductor:^FS^FT19,284^ABN,22,14^FDDate:^FS^FO27,104^BY3^BCN,77,N,N,,A^FD9GDR435GTF45GTFG5^FS^FT96,207^A0N,28,39^FD 9GDR435GTF45GTFG5 ^FS^FT19,386^ABN,22,14^FDModelo:^FS^FT19,442^ABN,22,14^FDColor:^FS^FT19,605^ABN,22,14^FDAsignado por: ^FS^FT19,642^ABN,22,14^FDFirma: ^FS^FT123,284^ABN,22,14^FD2013/12/05^FS^FT251,340^ABN,22,14^FDJUAN PEREZ GOMEZ^FS^FT179,386^ABN,22,14^FDChevrolet Zafira^FS^FT179,442^ABN,22,14^FDNegro Perlado^FS^FT19,497^ABN,22,14^FDFila/Sector:^FS^FT19,546^ABN,22,14^FD17B / 4 .^FS^FO17,662^GB370,129,3^FS^FT267,605^ABN,22,14^FDMario Ruiz^FS^PQ1,0,1,Y^XZ";

			// getBytes uses the platform default charset. If openBT did not connect,
			// mmOutputStream is null and the NullPointerException is caught.
			mmOutputStream.write(msg.getBytes());

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	void closeBT() throws IOException {
		try {
			// The flag is set before closing so the worker loop stops at its next check. If any of
			// the three is null, the exception skips the remaining closes.
			stopWorker = true;
			mmOutputStream.close();
			mmInputStream.close();
			mmSocket.close();

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
