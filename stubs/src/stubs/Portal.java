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
		// the delivery of remesas, the inspections at reception and their photos (visorcondirmacion)
		case "realizar_confirmacion_entrega":
			r.put("envio", insert("confirmaciones", f, "remesa", "usuario", "novedad", "cedula", "nombre", "fechaentrega", "cantidad", "archivos"));
			break;
		case "insertar_inspeccion":
			r.put("envio", insert("inspecciones", f, "accion", "idvin", "vin", "dano", "recibidode", "recibidoen", "descripcion", "gravedad",
					"impacto", "observaciones", "loginuser", "sinmanual", "sinllaves", "sincontrol", "sucio", "medida", "combustible", "kms",
					"sinmanualgarantia", "iddispositivo", "version", "empa", "c3", "zonas", "origen", "responsable", "observacionconductor",
					"voltaje", "cca", "proteccion"));
			break;
		case "insertar_inspeccion_imagen2":
			r.put("envio", insert("imagenes", f, "vin", "archivo", "loginuser", "idvin", "accion", "ubicacion", "iddispositivo"));
			break;
		case "insertar_nro_imagenes":
			r.put("envio", insert("imagen_conteos", f, "vin", "idvin", "nroimagenes", "iddispositivo"));
			break;
		default:
			System.err.println("portal stand-in: unknown tag " + tag);
		}
		return r;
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
