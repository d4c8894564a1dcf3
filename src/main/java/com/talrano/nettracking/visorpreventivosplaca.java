package com.talrano.nettracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talrano.nettracking.library.UserFunctions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Lists pending preventive maintenance for the plate in the "placa" extra. Tapping a row opens
 * creacionordendeservicio prefilled from that row.
 */
public class visorpreventivosplaca extends Activity {
	String tiporemesa = "";
	private ListView maListViewPerso;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.itmes_vehiculosentaller);

		maListViewPerso = (ListView) findViewById(R.id.listviewperso);

		// Creación de la ArrayList qui nous permettra de remplire la listView
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		UserFunctions userFunction = new UserFunctions();
		// The incoming intent must carry "placa", because toString() on a missing extra throws.
		JSONObject object = userFunction.traerPreventivos(
				getIntent().getSerializableExtra("placa").toString(),
				getApplicationContext());
		try {

			// Items are separated by "XXcXX" and fields by ";". Each item needs at least nine
			// fields (0 to 8). A shorter item throws, the loop stops, and only the items added
			// before it are shown.
			JSONObject json_vines = object.getJSONObject("prevpend");

			// Obtener lista completa
			String listadoapp = json_vines.optString("prevpend").toString();
			// Separados por XXcXX cada item
			String[] separated = listadoapp.split("XXcXX");

			// Guardado nuevo listado
			for (String item : separated) {

				// separados por ; cada campo item
				String[] separated2 = item.toString().split(";");
				String puntoclave = separated2[0].toString();
				String sistema = separated2[1].toString();

				String kmproyectado = separated2[2].toString();
				String kmprogramado = separated2[3].toString();
				String plaveh = separated2[4].toString();

				String rutakm = separated2[5].toString();
				String fechaprogramado = separated2[6].toString();
				String proxmafechatexto = separated2[7].toString();
				String actividades = separated2[8].toString();

				HashMap<String, String> map = new HashMap<String, String>();
				// il y a autant de HashMap que de ligne dons on crée une hashMap par ligne
				// on remplit notre hashMap en lui passant
				// la clé qui référence à la donnée img avec put(...)
				// l'entier correspond à la l'identifiant de la ressource donc l'image

				map.put("puntoclave", puntoclave.toString().trim());
				map.put("sistema", sistema.toString().trim());

				map.put("kmproyectado", kmproyectado.toString().trim());
				map.put("kmprogramado", kmprogramado.toString().trim());
				map.put("plaveh", plaveh.toString().trim());

				map.put("rutakm", rutakm.toString().trim());
				map.put("fechaprogramado", fechaprogramado.toString().trim());
				map.put("proxmafechatexto", proxmafechatexto.toString().trim());
				map.put("actividades", actividades.toString().trim());
				// SimpleAdapter reads a numeric string bound to an ImageView as a drawable
				// resource id.
				map.put("img", String.valueOf(R.drawable.codbarras));

				// enfin on ajoute cette hashMap dans la arrayList
				listItem.add(map);
			}
		} catch (Exception e) {
			Log.d("error creacion archivo", e.getMessage());
		}
		// Creation d'un SimpleAdapter qui se chargera de mettre les items
		// presents dans notre list (listItem) dans la vue row_preventivospendientes
		SimpleAdapter mSchedule = new SimpleAdapter(this.getBaseContext(),
				listItem, R.layout.row_preventivospendientes,
				// on passe à ce constructeur le nom des données à affiche la vue
				// qui contient la vue, et le mapping android:id
				new String[] { "img", "actividades", "puntoclave", "rutakm",
						"kmprogramado", "sistema", "kmproyectado",
						"fechaprogramado" },
				new int[] { R.id.img, R.id.actividades, R.id.puntoclave,
						R.id.frecuenciakm, R.id.kmprogramado, R.id.sistema,
						R.id.kmproyectado, R.id.fechaprogramada });

		// enfin on ajoute le Adapter créé à la ListView
		maListViewPerso.setAdapter(mSchedule);
		// enfin on ajoute un listener sur un clic de liste
		maListViewPerso
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> a, View v, int pos,
							long id) {
						// on récupere la HashMap contenant les infos de notre item
						HashMap<String, String> map = (HashMap<String, String>) maListViewPerso
								.getItemAtPosition(pos);
						Intent i = new Intent(getApplicationContext(),
								creacionordendeservicio.class);

						// All six extras must be present in the incoming intent, or toString()
						// throws when a row is tapped.
						i.putExtra("LOGINUSER", getIntent()
								.getSerializableExtra("LOGINUSER").toString());
						i.putExtra("conductor", getIntent()
								.getSerializableExtra("conductor").toString());
						i.putExtra("razonentrada", getIntent()
								.getSerializableExtra("razonentrada")
								.toString());
						i.putExtra("otrabajo", getIntent()
								.getSerializableExtra("otrabajo").toString());
						i.putExtra(
								"tipousuario",
								getIntent()
										.getSerializableExtra("tipousuario")
										.toString().trim());
						i.putExtra("permisos", getIntent()
								.getSerializableExtra("permisos").toString().trim());

						// The plate comes from the row's plaveh field, not from the incoming
						// "placa" extra.
						i.putExtra("placa", map.get("plaveh"));
						i.putExtra("actividades", map.get("actividades"));
						i.putExtra("kmproyectado", map.get("kmproyectado"));
						i.putExtra("puntoclave", map.get("puntoclave"));
						i.putExtra("rutakm", map.get("rutakm"));
						i.putExtra("sistema", map.get("sistema"));

						startActivity(i);
					}
				});

	}

}
