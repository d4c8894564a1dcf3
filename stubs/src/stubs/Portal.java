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
		// shared with issue 5: the VIN lookups and what the inspections send (g8-server-api.md 2.2, 2.4)
		case "buscarvin_salida2": // R-SAL; the exit lookups of issue 7 answer the same way
		case "buscarvin_salida_inspeccion":
		case "buscarvin_salida_motos":
			r.put("vin", new JSONObject().put("vin", records(rows("SELECT vin, patio, modelo, referencia, estado, idvin FROM vehiculos"
					+ " WHERE vin LIKE ? AND (tipo='moto' OR ?<>'buscarvin_salida_motos')", "%" + f.get("vin") + "%", tag), " ; ", "No Existen Resultados")));
			break;
		case "buscarvin_ingreso2": // R-ING: "0" unknown, "2" already gone, else "1"
			r.put("vin", new JSONObject().put("vin", records(rows("SELECT CASE estado WHEN 'Despachado' THEN '2' ELSE '1' END, vin, patio, modelo,"
					+ " referencia, estado, idvin, patioprod, ' ', inspector, ' ', fecha_inspeccion, ' ', ' ' FROM vehiculos WHERE vin=?", f.get("vin")), ";", "0")));
			break;
		case "insertar_inspeccion":
			exec("INSERT INTO inspecciones (" + INSPECCION + ") VALUES (?" + ",?".repeat(INSPECCION.split(",").length - 1) + ")",
					Arrays.stream(INSPECCION.split(",")).map(f::get).toArray());
			r.put("envio", "SI");
			break;
		case "insertar_inspeccion_imagen2": { // a user the portal no longer has gets no row and "envio": null
			boolean usuario = !rows("SELECT 1 FROM usuarios WHERE login=?", f.get("loginuser")).isEmpty();
			if (usuario) {
				exec("INSERT INTO imagenes (vin, accion, ubicacion, archivo, iddispositivo, loginuser, idvin) VALUES (?,?,?,?,?,?,?)", f.get("vin"),
						f.get("accion"), f.get("ubicacion"), f.get("archivo"), f.get("iddispositivo"), f.get("loginuser"), f.get("idvin"));
			}
			r.put("envio", usuario ? "SI" : JSONObject.NULL);
			break;
		}
		case "insertar_nro_imagenes":
			exec("INSERT INTO nroimagenes (vin, nroimagenes, idvin, iddispositivo) VALUES (?,?,?,?)", f.get("vin"), f.get("nroimagenes"),
					f.get("idvin"), f.get("iddispositivo"));
			r.put("envio", "SI");
			break;
		// end of the part shared with issue 5
		case "generarvin_salida": {
			boolean sale = exec("UPDATE vehiculos SET estado='Despachado' WHERE vin=? AND estado='Instruccion de despacho'", f.get("vin")) > 0;
			if (sale) {
				exec("INSERT INTO salidas (vin, idvin, usuario) VALUES (?,?,?)", f.get("vin"), f.get("id"), f.get("usuario"));
			}
			r.put("salida", new JSONObject().put("salida", sale ? "SalidaOK" : "Sin instruccion de despacho"));
			break;
		}
		case "enviar_mensaje":
			exec("INSERT INTO mensajes (conductor, vin, modelo, idvin, error) VALUES (?,?,?,?,?)", f.get("conductor"), f.get("vin"),
					f.get("modelo"), f.get("idvin"), f.get("error"));
			r.put("envio", "SI");
			break;
		default:
			System.err.println("portal stand-in: unknown tag " + tag);
		}
		return r;
	}

	/** The fields insertar_inspeccion sends, as the columns of inspecciones. */
	static final String INSPECCION = "idvin,vin,dano,recibidode,recibidoen,descripcion,gravedad,impacto,observaciones,accion,loginuser,sinmanual,sinllaves,"
			+ "sincontrol,sucio,medida,combustible,kms,sinmanualgarantia,iddispositivo,version,empa,c3,zonas,origen,responsable,observacionconductor,"
			+ "voltaje,cca,proteccion";

	/** A list reply: records joined by XXcXX, fields by sep; none gives the portal's word for it. */
	private static String records(List<String[]> rows, String sep, String none) {
		List<String> out = new ArrayList<>();
		for (String[] row : rows) {
			out.add(String.join(sep, row));
		}
		return out.isEmpty() ? none : String.join("XXcXX", out);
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
