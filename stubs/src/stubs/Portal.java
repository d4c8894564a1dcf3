package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Stand-in for the PHP portal (login_api/indexpdi.php): HTTPS on 443 and HTTP on 80 for every
 * host name of the app that stubs/hosts points here. Each POST carries form fields whose "tag"
 * chooses the operation; the answer is one JSON object computed from an H2 database seeded
 * from stubs/portal.sql. A request without a tag (LoginActivity.isOnline) gets an empty object.
 */
public class Portal implements HttpHandler {

	private final Connection db;

	Portal(String seed) throws Exception {
		db = new org.h2.Driver().connect("jdbc:h2:mem:portal;DB_CLOSE_DELAY=-1;IGNORECASE=TRUE;INIT=RUNSCRIPT FROM '" + seed + "'", new Properties());
	}

	void listen(String keystore, int httpsPort, int httpPort) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(keystore)) {
			ks.load(in, "standin".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "standin".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this);
		https.start();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", this);
		http.start();
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String query = ex.getRequestURI().getRawQuery();
			Map<String, String> f = form(body + (query == null ? "" : "&" + query));
			String tag = f.get("tag");
			JSONObject reply = tag == null ? new JSONObject() : answer(tag, f);
			byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** One operation of the portal, by tag. */
	synchronized JSONObject answer(String tag, Map<String, String> f) throws Exception {
		JSONObject r = new JSONObject();
		switch (tag) {
		case "login": {
			List<String[]> u = rows("SELECT codtienda, bodegas, modulos, ruta FROM usuarios WHERE login=? AND password=?",
					f.get("email"), f.get("password"));
			r.put("existe", u.isEmpty() ? "NO" : "SI");
			if (!u.isEmpty()) {
				r.put("codtienda", u.get(0)[0]).put("bodegas", u.get(0)[1]).put("modulos", u.get(0)[2]).put("ruta", u.get(0)[3]);
			}
			break;
		}
		case "insertar_firma_recepcion":
			exec("INSERT INTO firmas (documento, concesionario, accion, tipo, ubicacion, archivo, iddispositivo, loginuser, idvin) VALUES (?,?,?,?,?,?,?,?,?)",
					f.get("documento"), f.get("concesionario"), f.get("accion"), f.get("tipo"), f.get("ubicacion"),
					f.get("archivo"), f.get("iddispositivo"), f.get("loginuser"), f.get("idvin"));
			r.put("envio", "SI");
			break;
		case "busca_conductor":
			lista(r, "conductor", rows("SELECT '2', codigo, nombre FROM conductores WHERE codigo=?", f.get("conductor")), "0");
			break;
		case "buscarvin_conductor":
			lista(r, "vin", rows(RING + "WHERE v.conductor=? AND v.liberado_ts IS NULL ORDER BY v.fecha_asignacion, v.idvin",
					f.get("conductor")), "0");
			break;
		case "buscarvin_ingreso2":
			lista(r, "vin", rows(RING + "WHERE v.vin=?", f.get("vin")), "0");
			break;
		case "buscarvin_asignacioningreso":
			lista(r, "vines", rows("SELECT vin, modelo, referencia, fecha_asignacion, DATEDIFF('MINUTE', fecha_asignacion, LOCALTIMESTAMP)"
					+ " FROM vehiculos WHERE conductor=? AND liberado_ts IS NULL ORDER BY fecha_asignacion", f.get("conductor")), "No Existen Resultados");
			break;
		case "generarvin_ingresoalmac":
			r.put("ingresoalmac", new JSONObject().put("ingresoalmac", exec("UPDATE vehiculos SET conductor=?, usuario_asigna=?,"
					+ " fecha_asignacion=LOCALTIMESTAMP(0) WHERE idvin=? AND vin=? AND conductor IS NULL AND fecha_salida IS NULL",
					f.get("conductor"), f.get("usuario"), f.get("idvin"), f.get("vin")) == 1 ? "ConsultaOk" : "NoAsignado"));
			break;
		case "liberar_conductor":
			if (exec("UPDATE vehiculos SET sector=?, posicion=?, liberado_ts=LOCALTIMESTAMP(0) WHERE idvin=? AND vin=? AND liberado_ts IS NULL",
					f.get("sector"), f.get("posicion"), f.get("idvin"), f.get("vin")) == 1) {
				r.put("confirmaliberarcion", new JSONObject().put("confirmaliberarcion", "SI"));
			}
			break;
		case "enviar_mensaje":
			exec("INSERT INTO mensajes (vin, modelo, idvin, conductor, error) VALUES (?,?,?,?,?)",
					f.get("vin"), f.get("modelo"), f.get("idvin"), f.get("conductor"), f.get("error"));
			r.put("envio", "SI");
			break;
		case "buscarvin_danos":
			lista(r, "vin", rows("SELECT vin, patio_destino, modelo, referencia, estado, idvin FROM vehiculos WHERE vin=?", f.get("vin")),
					"No Existen Resultados");
			break;
		case "traer_danos":
			lista(r, "danos", rows("SELECT i.vin, v.patio_destino, i.recibidode, i.recibidoen, i.ts, i.observaciones, i.descripcion, i.gravedad,"
					+ " i.loginuser FROM inspecciones i LEFT JOIN vehiculos v ON v.vin=i.vin WHERE i.vin=? AND i.dano='SI' ORDER BY i.id", f.get("vin")), null);
			break;
		case "traer_peticiones":
			lista(r, "peticionespendientes", rows("SELECT v.vin, v.idvin, v.patio_destino, v.modelo, v.color, v.sector, v.posicion, v.almac_alistamiento,"
					+ " v.almac_combus, v.almac_accesorios, v.paquete, v.fecpaquete FROM peticiones p JOIN vehiculos v ON v.idvin=p.idvin"
					+ " WHERE p.usuario=? AND p.solucionada='NO' ORDER BY v.idvin", f.get("usuario")), null);
			break;
		case "imageninspeccion":
			exec("INSERT INTO imagenes_inspeccion (imagen, inspeccion, dispositivo) VALUES (?,?,?)",
					f.get("imagen"), f.get("inspeccion"), f.get("dispositivo"));
			r.put("realizado", "SI");
			break;
		case "imageninspeccionupdate":
			r.put("realizado", exec("UPDATE imagenes_inspeccion SET confirmada='SI' WHERE imagen=? AND inspeccion=?",
					f.get("imagen"), f.get("inspeccion")) > 0 ? "SI" : "NO");
			break;
		case "insertar_nro_imagenes":
			exec("INSERT INTO imagen_conteos (vin, nroimagenes, idvin, iddispositivo) VALUES (?,?,?,?)",
					f.get("vin"), f.get("nroimagenes"), f.get("idvin"), f.get("iddispositivo"));
			r.put("envio", "SI");
			break;
		case "cambiofoto":
			r.put("realizado", exec("UPDATE usuarios SET foto=? WHERE login=?", f.get("foto"), f.get("idusuario")) > 0 ? "SI" : "NO");
			break;
		case "ubicaciongps":
			r.put("realizado", exec("UPDATE usuarios SET ubicacion=? WHERE login=?", f.get("ubicacion"), f.get("idusuario")) > 0 ? "SI" : "NO");
			break;
		// taller: vehicles in the workshop, entries, service orders and their tasks, preventives
		case "buscarvehiculosentaller":
			lista(r, "vehtall", rows("SELECT * FROM vehtall"), "");
			break;
		case "buscarplaca_taller_2":
			lista(r, "placa", rows("SELECT * FROM placas_taller WHERE placa LIKE ?",
					f.get("placa").replace('+', ' ') + "%"), "Vehiculo no programado o no existe");
			break;
		case "buscarplaca_preventivo_1":
			lista(r, "preventivo", rows("SELECT puntoclave || ':' || rutakm || ':' || sistema || ':' || kmprogramado"
					+ " FROM preventivos WHERE placa=?", f.get("placa")), "No Existen Resultdos");
			break;
		case "crearentrada_ataller": {
			exec("INSERT INTO entradas_taller (placa, placacabezote, kilometros, reportemecanico, fechaestimada, observaciones, usuario) VALUES (?,?,?,?,?,?,?)",
					f.get("placa"), f.get("placacabezote"), f.get("kilometros"), f.get("reportemecanico"), f.get("fechaestimada"), f.get("observaciones"), f.get("usuario"));
			String ot = rows("SELECT MAX(otrabajo) FROM entradas_taller").get(0)[0];
			for (String a : f.get("actividades").split("##dato##")) {
				if (!a.isEmpty()) {
					exec("INSERT INTO actividades_entrada (otrabajo, actividad) VALUES (?,?)", ot, a);
				}
			}
			r.put("envio", "SI").put("otrabajo", ot);
			break;
		}
		case "buscarordenesentaller":
			lista(r, "ordserv", rows("SELECT oservicio, proveedor, fecinicial, solicitud, sistema, COALESCE(NULLIF(fechaestimada, ''), ' ')"
					+ " FROM ordenes_servicio WHERE otrabajo=? AND fechacierre IS NULL ORDER BY oservicio", f.get("otrabajo")), "");
			break;
		case "buscarpreventivos":
			lista(r, "prevpend", rows("SELECT puntoclave, sistema, kmproyectado, kmprogramado, placa, rutakm, fechaprogramado,"
					+ " proxmafechatexto, actividades FROM preventivos WHERE placa=?", f.get("placa")), "");
			break;
		case "buscarproveedortaller":
			lista(r, "soltall", rows("SELECT nombre || ' ; ' || detalle FROM proveedores WHERE UPPER(nombre) LIKE UPPER(?)",
					"%" + f.get("proveedor").replace('+', ' ') + "%"), "");
			break;
		case "buscarproveedortarea":
			lista(r, "tarprov", rows("SELECT t.tarea || ' ; ' || t.proveedor FROM proveedor_tareas t JOIN ordenes_servicio o"
					+ " ON o.proveedor=t.proveedor WHERE o.oservicio=? AND UPPER(t.tarea) LIKE UPPER(?)", f.get("orden"), "%" + f.get("tarea").replace('+', ' ') + "%"), "");
			break;
		case "buscaritemesordenservicio":
			lista(r, "orditems", "orditems2", rows("SELECT actividad || ' - ' || proveedor FROM orden_tareas WHERE oservicio=?",
					f.get("oservicio")), "No Existen Resultados");
			break;
		case "adiciona_tarea_ordenservicio":
			exec("INSERT INTO orden_tareas VALUES (?,?,?,?,?)", f.get("oservicio"), f.get("otrabajo"), f.get("usuario"), f.get("actividad"), f.get("proveedor"));
			r.put("envio", "SI");
			break;
		case "crearorden_servicio":
			exec("INSERT INTO ordenes_servicio (otrabajo, placa, sistema, tpmant, proveedor, solicitud, usuario, puntoinspeccion, tsistema, rutakm, fechaestimada)"
					+ " VALUES (?,?,?,?,?,?,?,?,?,?,?)", f.get("otrabajo"), f.get("placa"), f.get("sistema"), f.get("tpmant"), f.get("proveedor"),
					f.get("solicitud"), f.get("usuario"), f.get("puntoinspeccion"), f.get("tsistema"), f.get("rutakm"), f.get("fechaestimada"));
			r.put("envio", "SI");
			break;
		case "cerrarorden_servicio":
			exec("UPDATE ordenes_servicio SET fechacierre=?, horacierre=?, usuariocierre=? WHERE oservicio=? AND otrabajo=?",
					f.get("fechacierre"), f.get("horacierre"), f.get("usuario"), f.get("oservicio"), f.get("otrabajo"));
			break;
		// certifications, precargues and the offline intake (certificaciondeinventarios, visordeprecargue, tab_tomaingreso)
		case "buscarvin_certificaciones2":
			lista(r, "certificacion2", rows("SELECT cod, descripcion FROM certificaciones ORDER BY cod"), "");
			break;
		case "envio_movimientoitem":
			exec("MERGE INTO certificacion_items KEY (cod, vin) VALUES (?,?,?,?,?)", f.get("cod"), f.get("vin"), f.get("posicion"), f.get("sector"), f.get("usuario"));
			r.put("envio", "SI");
			break;
		case "envio_movimientoitemingreso":
			exec("MERGE INTO ingreso_items KEY (patio, vin) VALUES (?,?,?,?,?)", f.get("patio"), f.get("vin"), f.get("posicion"), f.get("sector"), f.get("usuario"));
			r.put("envio", "SI");
			break;
		case "crear_precargue":
			if (rows("SELECT cod FROM precargues WHERE placa=? AND estado='En proceso'", f.get("placa")).isEmpty()) {
				exec("INSERT INTO precargues (placa, estado) VALUES (?, 'En proceso')", f.get("placa"));
				r.put("envio", "SI");
			} else {
				r.put("envio", "EX");
			}
			break;
		case "buscarvin_precargue":
			lista(r, "controlprecargue", rows("SELECT cod, placa, estado FROM precargues ORDER BY cod"), "");
			break;
		case "envio_movimientoitem_precargue":
		case "envio_movimientoitem_precargue_cerrar": {
			String estado = tag.endsWith("_cerrar") ? "Cerrado" : "SI";
			exec("MERGE INTO precargue_items KEY (cod, vin) VALUES (?,?,?,?,?,?)", f.get("cod"), f.get("vin"), f.get("posicion"), f.get("sector"), f.get("usuario"), estado);
			if (estado.equals("Cerrado")) {
				exec("UPDATE precargues SET estado='Cerrado' WHERE cod=?", f.get("cod"));
			}
			r.put("envio", estado);
			break;
		}
		// VIN lookups of inspecciondegarantia and tab_inspeccion over the vehicles table
		case "buscarvin_ingresogarantia":
			lista(r, "vin", rows(RING + "WHERE v.vin=?", f.get("vin")), "0;" + f.get("vin"));
			break;
		case "buscarvin_inspeccion3":
			lista(r, "vin", rows("SELECT CONCAT_WS(' ; ', vin, patio_destino, modelo, referencia, estado, idvin) FROM vehiculos"
					+ " WHERE vin LIKE ? ORDER BY vin", f.get("vin") + "%"), null);
			break;
		// inspections and their photos
		case "insertar_inspeccion_imagen2":
		case "insertar_imagen_recepcion_colision":
		case "insertar_imagen_transito_colision":
			// a user the portal has retired gets no row and "envio": null
			if (!rows("SELECT 1 FROM usuarios WHERE login=? AND activo='NO'", f.get("loginuser")).isEmpty()) {
				r.put("envio", JSONObject.NULL);
				break;
			}
			exec("INSERT INTO imagenes (tag, vin, idvin, archivo, accion, ubicacion, iddispositivo, loginuser) VALUES (?,?,?,?,?,?,?,?)",
					tag, f.containsKey("idserial") ? f.get("idserial") : f.get("vin"), f.get("idvin"), f.get("archivo"),
					f.get("accion"), f.get("ubicacion"), f.get("iddispositivo"), f.get("loginuser"));
			r.put("envio", "SI");
			break;
		// VIN suggestions: "vin ; patio ; modelo ; referencia ; estado ; idvin"
		case "buscarvin_salida2":
		case "buscarvin_salida_inspeccion":
		case "buscarvin_salida_motos":
			lista(r, "vin", rows("SELECT CONCAT_WS(' ; ', vin, patio_destino, modelo, referencia, estado, idvin) FROM vehiculos"
					+ " WHERE vin LIKE ? AND (tipo='moto' OR ?<>'buscarvin_salida_motos') ORDER BY vin", f.get("vin").trim() + "%", tag),
					"No Existen Resultados");
			break;
		// the delivery of remesas and the inspections (visorcondirmacion and the inspection screens)
		case "realizar_confirmacion_entrega":
			r.put("envio", insert("confirmaciones", f, "remesa", "usuario", "novedad", "cedula", "nombre", "fechaentrega", "cantidad", "archivos"));
			break;
		case "insertar_inspeccion":
		case "insertar_inspeccion_motos":
			r.put("envio", insert("inspecciones", f, "accion", "idvin", "vin", "dano", "recibidode", "recibidoen", "descripcion", "gravedad",
					"impacto", "observaciones", "loginuser", "sinmanual", "sinllaves", "sincontrol", "sucio", "medida", "combustible", "kms",
					"sinmanualgarantia", "iddispositivo", "version", "empa", "c3", "zonas", "origen", "responsable", "observacionconductor",
					"voltaje", "cca", "proteccion", "devolucion"));
			// a truck's load (agregar_cargue) names its remesa in combustible ("remesa| destinatario"): loaded, it goes on its way
			exec("UPDATE remesas SET estado='En ruta' WHERE remesa=? AND placa=? AND estado='Por cargar'",
					f.getOrDefault("combustible", "").split("\\|")[0].trim(), f.get("vin"));
			break;
		// motorcycle intake (ingresos_einspeccionmotos): a motorcycle's record as the yard lookups read it
		case "buscarvin_ingreso_motos":
			lista(r, "vin", rows(RING + "WHERE v.vin=? AND v.tipo='moto'", f.get("vin")), "0");
			break;
		// intake (ingresosapatio, tomaimprontas)
		case "buscarvin_improntas":
			lista(r, "vin", rows("SELECT CASE WHEN estado='Almacenamiento' THEN '1' ELSE '0' END, vin, patio_destino, modelo, referencia,"
					+ " CASE WHEN impronta IS NULL THEN estado ELSE 'Impronta' END, idvin, patioprod FROM vehiculos WHERE vin=?", f.get("vin")),
					"0;" + f.get("vin"));
			break;
		case "generarvin_ingreso2": {
			int n = f.get("id").equals("0")
					? exec("INSERT INTO vehiculos (vin, estado, patioprod, fecha_ingreso, usuario_ingreso)"
							+ " VALUES (?, 'Almacenamiento', ?, LOCALTIMESTAMP(0), ?)", f.get("vin"), f.get("patioprod2"), f.get("usuario"))
					: exec("UPDATE vehiculos SET estado='Almacenamiento', fecha_ingreso=LOCALTIMESTAMP(0), usuario_ingreso=?"
							+ " WHERE idvin=? AND vin=? AND estado NOT IN ('Almacenamiento','Alistamiento','Despachado')",
							f.get("usuario"), f.get("id"), f.get("vin"));
			r.put("ingreso", new JSONObject().put("ingreso", n == 1 ? "IngresoOK" : "NoIngresado"));
			break;
		}
		case "generarvin_tomaimprontas":
			r.put("improntas", new JSONObject().put("improntas", exec("UPDATE vehiculos SET impronta=?, fecha_impronta=LOCALTIMESTAMP(0)"
					+ " WHERE idvin=? AND vin=? AND estado='Almacenamiento' AND impronta IS NULL", f.get("usuario"), f.get("id"), f.get("vin")) == 1 ? "SI" : "NO"));
			break;
		// exits (salidas_inspeccion, salidas_distribucion(_motos), inspeccion_salidas)
		case "generarvin_salida": {
			boolean sale = exec("UPDATE vehiculos SET estado='Despachado', fecha_salida=LOCALTIMESTAMP(0) WHERE vin=? AND estado='Instruccion de despacho'",
					f.get("vin")) > 0;
			if (sale) {
				exec("INSERT INTO salidas (vin, idvin, usuario) VALUES (?,?,?)", f.get("vin"), f.get("id"), f.get("usuario"));
			}
			r.put("salida", new JSONObject().put("salida", sale ? "SalidaOK" : "Sin instruccion de despacho"));
			break;
		}
		// the initial inventory DashboardActivity loads (btn_cargarinventario): the vehicles in storage
		case "buscar_cargainv":
			lista(r, "cargainv", rows("SELECT vin, modelo, patioprod, idvin FROM vehiculos WHERE estado='Almacenamiento' ORDER BY idvin"), "");
			break;
		// the module dashboard: the remesas it loads, arrival notices, the store's messages; closing a work order
		case "buscarvin_placa_usuarios":
			r.put("remesasporconfirmar2", new JSONObject().put("remesasporconfirmar2", rows("SELECT LISTAGG('#INICIOENCABEZADO#' || " + REMESA
					+ ", fecha, COALESCE(NULLIF(claveconductor, ''), ' ')) || '#FINENCABEZADO#' || COALESCE((SELECT LISTAGG('#INICIODETALLE#'"
					+ " || CONCAT_WS(';', vin, modelo, color, descripcion, vin) || '#FINDETALLE#', '') WITHIN GROUP (ORDER BY vin)"
					+ " FROM remesa_vehiculos d WHERE d.remesa=r.remesa), ''), '') WITHIN GROUP (ORDER BY remesa)" + PENDIENTES,
					f.get("placauser"), "En ruta", f.get("excepcion")).get(0)[0]));
			break;
		case "buscar_remesas_cargues":
			r.put("remesasporconfirmar2", new JSONObject().put("remesasporconfirmar2", rows("SELECT LISTAGG(" + REMESA + "), 'XXX')"
					+ " WITHIN GROUP (ORDER BY remesa)" + PENDIENTES, f.get("placa"), "Por cargar", f.get("excepcion")).get(0)[0]));
			break;
		case "enviar_llegada":
			exec("INSERT INTO llegadas (cedula, nombre, cantidad) VALUES (?,?,?)", f.get("remesa"), f.get("nombre"), f.get("cantidad"));
			r.put("envio", "SI");
			break;
		case "buscarMensajes":
			lista(r, "mensajes", rows("SELECT mensaje FROM mensajes_tienda WHERE codtienda=? ORDER BY id", f.get("vendidoa")), null);
			break;
		case "buscarordenesabiertas":
			lista(r, "pendcierreos", rows("SELECT COUNT(*) FROM ordenes_servicio WHERE otrabajo=? AND fechacierre IS NULL", f.get("otrabajo")), null);
			break;
		case "cerrarorden_trabajo":
			exec("UPDATE entradas_taller SET fechacierre=?, horacierre=?, usuariocierre=? WHERE otrabajo=? AND fechacierre IS NULL",
					f.get("fechacierre"), f.get("horacierre"), f.get("usuario"), f.get("otrabajo"));
			break;
		default:
			System.err.println("portal stand-in: unknown tag " + tag);
		}
		return r;
	}

	/**
	 * A vehicle record as the yard lookups read it: 0 code ("1" in the yard, "2" gone out, cannot
	 * re-enter), vin, patio to enter, model, reference, state, idvin, production yard, assigned
	 * driver, entry inspector, assignment date, inspection date, assignment date, entry date.
	 */
	private static final String RING = "SELECT CASE WHEN v.fecha_salida IS NULL AND v.estado NOT IN ('Alistamiento','Despachado') THEN '1'"
			+ " ELSE '2' END, v.vin, v.patio_destino, v.modelo, v.referencia, v.estado, v.idvin, v.patioprod, v.conductor, i.loginuser,"
			+ " v.fecha_asignacion, FORMATDATETIME(i.ts, 'yyyy-MM-dd HH:mm'), v.fecha_asignacion, FORMATDATETIME(v.fecha_ingreso, 'yyyy-MM-dd HH:mm')"
			+ " FROM vehiculos v LEFT JOIN inspecciones i ON i.id=(SELECT MAX(id) FROM inspecciones WHERE vin=v.vin"
			+ " AND accion='Ingreso') ";

	/**
	 * A remesa's header as the dashboard's loads read it (an open CONCAT_WS: the caller adds fields
	 * or closes it), fields joined by ";": remesa, origen,
	 * division, cliente, punto_factura, remitente, destino, destinatario, direccion, telefono,
	 * placa, observacion (" " when empty: it ends the records of buscar_remesas_cargues).
	 */
	private static final String REMESA = "CONCAT_WS(';', remesa, origen, division, cliente, punto_factura, remitente, destino,"
			+ " destinatario, direccion, telefono, placa, COALESCE(NULLIF(observacion, ''), ' ')";

	/** The remesas of a truck in a state, less those the app lists as held (excepcion, "r1,r2,") and those delivered. */
	private static final String PENDIENTES = " FROM remesas r WHERE placa=? AND estado=? AND LOCATE(',' || remesa || ',', ',' || ?)=0"
			+ " AND NOT EXISTS (SELECT 1 FROM confirmaciones c WHERE c.remesa=r.remesa)";

	/**
	 * Puts a list reply {"key":{"key":"rec1XXcXXrec2"}}, fields joined by ";" (a null field is
	 * sent as " ": the app's split would drop it at the end of a record). No rows give the record
	 * "none", or no key if none is null.
	 */
	private static void lista(JSONObject r, String key, List<String[]> rows, String none) throws Exception {
		lista(r, key, key, rows, none);
	}

	/** The same with another inner key: {"key":{"inner":...}}. */
	private static void lista(JSONObject r, String key, String inner, List<String[]> rows, String none) throws Exception {
		List<String> recs = new ArrayList<>();
		for (String[] row : rows) {
			List<String> fields = new ArrayList<>();
			for (String v : row) {
				fields.add(v == null ? " " : v);
			}
			recs.add(String.join(";", fields));
		}
		if (recs.isEmpty() && none != null) {
			recs.add(none);
		}
		if (!recs.isEmpty()) {
			r.put(key, new JSONObject().put(inner, String.join("XXcXX", recs)));
		}
	}

	/** Stores the named fields of the form as a row of table; "SI" once stored. */
	String insert(String table, Map<String, String> f, String... names) throws Exception {
		Object[] values = new Object[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = f.get(names[i]);
		}
		exec("INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES (?" + ", ?".repeat(names.length - 1) + ")", values);
		return "SI";
	}

	/** The rows of a query, every column as text. Tests read the stand-in's state through it. */
	public synchronized List<String[]> rows(String sql, Object... args) throws Exception {
		try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
			List<String[]> out = new ArrayList<>();
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] row = new String[n];
				for (int i = 0; i < n; i++) {
					row[i] = rs.getString(i + 1);
				}
				out.add(row);
			}
			return out;
		}
	}

	synchronized int exec(String sql, Object... args) throws Exception {
		try (PreparedStatement st = prepare(sql, args)) {
			return st.executeUpdate();
		}
	}

	private PreparedStatement prepare(String sql, Object... args) throws Exception {
		PreparedStatement st = db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			st.setObject(i + 1, args[i]);
		}
		return st;
	}

	private static Map<String, String> form(String s) {
		Map<String, String> f = new HashMap<>();
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			f.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return f;
	}
}
