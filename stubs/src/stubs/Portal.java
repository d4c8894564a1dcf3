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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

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
		db = new org.h2.Driver().connect("jdbc:h2:mem:portal;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM '" + seed + "'", new Properties());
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
		// certifications, precargues and the offline intake (certificaciondeinventarios, visordeprecargue, tab_tomaingreso)
		case "buscarvin_certificaciones2":
			r.put("certificacion2", new JSONObject().put("certificacion2", joined(rows("SELECT cod, descripcion FROM certificaciones ORDER BY cod"), ";")));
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
			r.put("controlprecargue", new JSONObject().put("controlprecargue", joined(rows("SELECT cod, placa, estado FROM precargues ORDER BY cod"), ";")));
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
		// VIN lookups of inspecciondegarantia and tab_inspeccion over the vehicles table (shared with issue 5)
		case "buscarvin_ingresogarantia": {
			List<String[]> v = rows("SELECT CASE reingreso_bloqueado WHEN 'SI' THEN '2' ELSE '1' END, vin, patio_destino, modelo, referencia, estado, idvin, patioprod FROM vehiculos WHERE vin=?", f.get("vin"));
			r.put("vin", new JSONObject().put("vin", v.isEmpty() ? "0;" + f.get("vin") : joined(v, ";")));
			break;
		}
		case "buscarvin_inspeccion3": {
			List<String[]> v = rows("SELECT vin, patio_destino, modelo, referencia, estado, idvin FROM vehiculos WHERE vin LIKE ? ORDER BY vin", f.get("vin") + "%");
			if (!v.isEmpty()) {
				r.put("vin", new JSONObject().put("vin", joined(v, " ; ")));
			}
			break;
		}
		// shared with issue 5 (minimal): inspections, their photos and photo counts, in the shapes of g8-server-api.md 2.4
		case "insertar_inspeccion":
			exec("INSERT INTO inspecciones (accion, idvin, vin, dano, descripcion, gravedad, impacto, observaciones, loginuser) VALUES (?,?,?,?,?,?,?,?,?)",
					f.get("accion"), f.get("idvin"), f.get("vin"), f.get("dano"), f.get("descripcion"), f.get("gravedad"), f.get("impacto"),
					f.get("observaciones"), f.get("loginuser"));
			r.put("envio", "SI");
			break;
		case "insertar_inspeccion_imagen2":
			exec("INSERT INTO imagenes (vin, idvin, archivo, accion, ubicacion, loginuser) VALUES (?,?,?,?,?,?)",
					f.get("vin"), f.get("idvin"), f.get("archivo"), f.get("accion"), f.get("ubicacion"), f.get("loginuser"));
			r.put("envio", "SI");
			break;
		case "insertar_nro_imagenes":
			exec("INSERT INTO imagen_conteos (vin, idvin, nroimagenes) VALUES (?,?,?)", f.get("vin"), f.get("idvin"), f.get("nroimagenes"));
			r.put("envio", "SI");
			break;
		default:
			System.err.println("portal stand-in: unknown tag " + tag);
		}
		return r;
	}

	/** Rows as the portal lists them: fields joined by sep, records by "XXcXX". */
	private static String joined(List<String[]> rows, String sep) {
		List<String> out = new ArrayList<>();
		for (String[] row : rows) {
			out.add(String.join(sep, row));
		}
		return String.join("XXcXX", out);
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
