/*
 * Wraps each server operation of the app in a method that builds a list of name/value pairs,
 * including a "tag" entry, and hands it with an address to the shared JSONParser. Each such method
 * returns the JSONObject that getJSONFromUrl gives back, without inspecting it. Every address
 * field holds the same string, so all requests reach one endpoint and only the tag and the keys
 * tell operations apart. A few methods first read local records through DatabaseHandler and send
 * them along, as exceptions or image lists. isUserLoggedIn and logoutUser touch only the local
 * database. Most methods let exceptions from the parser reach the caller; a handful catch them and
 * return null.
 */
package com.talrano.nettracking.library;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Instances hold only the parser; addresses and tag strings are static, so every instance shares
 * them, and assigning one of those fields changes it for all instances.
 */
public class UserFunctions {

    /**
     * Created once in the constructor and reused for every request this instance sends, so a
     * method called before construction finishes cannot run.
     */
    private JSONParser jsonParser;
    /**
     * loginURL, registerURLaldia and registerURL hold the same address, so which field a method
     * names makes no difference to where it posts; editing one field alone would send some
     * operations to a different address than others.
     */
    private static String loginURL = "https://portal.example/login_api/indexpdi.php";
    private static String registerURLaldia = "https://portal.example/login_api/indexpdi.php";
    private static String registerURL = "https://portal.example/login_api/indexpdi.php";

    /**
     * Values placed under the "tag" key of a request; a field's value can differ from its name,
     * e.g. buscarvin_inspeccion_tag holds "buscarvin_inspeccion2", so follow the values the
     * methods send, not the field names. Many methods pass a literal tag instead of one of these
     * fields.
     */
    private static String login_tag = "login";
	private static String buscarvin_inspeccion_tag = "buscarvin_inspeccion2";
    /**
     * buscarvin_inspeccion2 sends this value, "buscarvin_inspeccion3", while buscarvin_inspeccion
     * sends the field above, so the method names and the server tags are shifted by one.
     */
    private static String buscarvin_inspeccion_tag2 = "buscarvin_inspeccion3";
    private static String buscarvin_salida = "buscarvin_salida2";
    private static String buscarvin_ingreso = "buscarvin_ingreso2";
    private static String buscarvin_ingreso_motos = "buscarvin_ingreso_motos";
    private static String buscarvin_salida_inspeccion = "buscarvin_salida_inspeccion";
    private static String buscarvin_danos = "buscarvin_danos";
    private static String generarvin_salida = "generarvin_salida";
    private static String generarvin_ingreso = "generarvin_ingreso";
    private static String generarvin_ingreso2 = "generarvin_ingreso2";
    private static String envio_movimientoitem = "envio_movimientoitem";
    private static String traer_danos = "traer_danos";

    /**
     * Sent by traerUsuarios; the value carries a suffix that the field name does not show.
     */
    private static String buscarvin_usuarios = "buscarvin_usuarios_simplex";

    /**
     * buscarvin_certificaciones feeds traerCertificaciones and buscarvin_placa_usuarios feeds
     * traerRemesasConfirmar.
     */
    private static String buscarvin_certificaciones = "buscarvin_certificaciones2";
    private static String buscarvin_placa_usuarios = "buscarvin_placa_usuarios";

    private static String buscar_remesas = "buscar_remesas_por_confirmar";
    private static String buscar_remesas_porconfirmar = "buscar_remesas_porconfirmar";

    /**
     * register_tag is used by registerUser; insertar_inspeccion is shared by insertarInspeccion
     * and insertarInspeccion_salida, which differ in the "accion" value they add.
     */
    private static String register_tag = "register";
	private static String insertar_inspeccion = "insertar_inspeccion";
    private static String insertar_inspeccion_imagen="insertar_inspeccion_imagen";
    private static String insertar_inspeccion_imagen2="insertar_inspeccion_imagen2";
    /**
     * Tags for the collision image upload in transit, the collision image upload at reception and
     * the reception signature upload, used by the three insertar…Colision… and Firma methods.
     */
    private static String insertar_imagen_transito = "insertar_imagen_transito_colision";
    private static String insertar_imagen_recepcion = "insertar_imagen_recepcion_colision";
    private static String insertar_firma_recepcion = "insertar_firma_recepcion";


    // constructor
    public UserFunctions(){
        // The only setup needed; every request method depends on this parser being present.
        jsonParser = new JSONParser();
    }




    /**
     * Sends tag "cambiofoto" with foto and idusuario; foto goes out as a plain text value, and no
     * encoding or size check happens here.
     */
    public JSONObject cambiofoto(String foto, String idusuario){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "cambiofoto"));
        params.add(new BasicNameValuePair("foto", foto));
        params.add(new BasicNameValuePair("idusuario", idusuario));

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);

        // return json
        return json;
    }


    /**
     * Sends tag "imageninspeccion" with the imagen text, the inspeccion id and the dispositivo
     * value; updateimageninspeccion sends the same keys apart from dispositivo, under a different
     * tag.
     */
    public JSONObject agregarimageninspeccion(String imagen, String inspeccion, String dispositivo){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "imageninspeccion"));
        params.add(new BasicNameValuePair("imagen", imagen));
        params.add(new BasicNameValuePair("inspeccion", inspeccion));
        params.add(new BasicNameValuePair("dispositivo", dispositivo));

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);

        // return json
        return json;
    }

    /**
     * Sends the ubicacion string exactly as the caller formats it, under tag "ubicaciongps",
     * together with idusuario.
     */
    public JSONObject ubicaciongps(String ubicacion, String idusuario){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "ubicaciongps"));
        params.add(new BasicNameValuePair("ubicacion", ubicacion));
        params.add(new BasicNameValuePair("idusuario", idusuario));

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);

        // return json
        return json;
    }

    /**
     * Same keys as agregarimageninspeccion but without dispositivo, under tag
     * "imageninspeccionupdate".
     */
    public JSONObject updateimageninspeccion(String imagen, String inspeccion){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "imageninspeccionupdate"));
        params.add(new BasicNameValuePair("imagen", imagen));
        params.add(new BasicNameValuePair("inspeccion", inspeccion));

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);

        // return json
        return json;
    }

    /**
     * The method name reads "Cetificacion" but the tag sent is "actualizaCertificacion"; seven
     * pairs go out, the tag plus the six arguments under keys equal to the parameter names.
     */
    public JSONObject actualizaCetificacion(String fecha, String usuario, String vin, String idcertificacion, String fila, String posicion){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "actualizaCertificacion"));
        params.add(new BasicNameValuePair("fecha", fecha));
        params.add(new BasicNameValuePair("usuario", usuario));
        params.add(new BasicNameValuePair("vin", vin));
        params.add(new BasicNameValuePair("idcertificacion", idcertificacion));
        params.add(new BasicNameValuePair("fila", fila));
        params.add(new BasicNameValuePair("posicion", posicion));

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);

        // return json
        return json;
    }


/**
 * Sends only the tag and the version string; comparing versions, if any, happens in whatever reads
 * the returned object.
 */
public JSONObject verificaversion(String version){
    // Building Parameters
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("tag", "verificaversion"));
    params.add(new BasicNameValuePair("version", version));


    // getting JSON Object
    JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);

    // return json
    return json;
}




    /**
	 * Function to Login
	 **/
	public JSONObject loginUser(String email, String password){
		// Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // email and password travel as plain form values in the list; the parsed response is
        // handed back with no check of its fields, so the caller decides whether login succeeded.
        params.add(new BasicNameValuePair("tag", login_tag));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        // return json
        return json;
    }
	
	/**
	 * Sends a tag-only request; the list of users comes back in the returned object.
	 */
	public JSONObject traerUsuarios(){
        Log.d("en","01");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", buscarvin_usuarios));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }

    /**
     * The codtienda argument is sent under the key "vendidoa", not "codtienda", so server-side
     * lookups use that key.
     */
    public JSONObject traerMensajes(String codtienda){
        Log.d("en","01");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "buscarMensajes"));
        params.add(new BasicNameValuePair("vendidoa", codtienda));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }


    /**
     * Unlike most methods here, any Exception thrown while fetching is caught and turned into a
     * null result, so callers must test for null rather than catch.
     */
    public JSONObject traerPatios(){
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", "traer_patios"));
            JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
            return json;
        }
        catch (Exception e){
            return  null;
        }
    }


    /**
     * Reads, through a new DatabaseHandler, the string of remesas already stored for destino, then
     * sends it as "excepcion" together with destino under tag "buscarvin_confirmacion_dealers2".
     */
    public JSONObject traerRemesasConfirmar_travesa(String destino,Context context){
        Log.d("traerRemesas1","1");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The local read must happen before the request because its result is one of the sent
        // values.
        DatabaseHandler db = new DatabaseHandler(context);
        String traerremesaexistentes  =  db.traerremesaexistentes(destino);
        Log.d("traerRemesas2","2");
        params.add(new BasicNameValuePair("tag","buscarvin_confirmacion_dealers2"));
        params.add(new BasicNameValuePair("excepcion",traerremesaexistentes));
        params.add(new BasicNameValuePair("destino",destino));
        // trim only shapes the log text; destino is sent untrimmed. A null destino reaches this
        // call after the database read and would throw NullPointerException before any request is
        // made.
        Log.d("placauser3",destino.trim());
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        Log.d("traerRemesas5","4");
        return json;
    }

/**
 * Tag-only request; no arguments or local data are involved.
 */
public JSONObject traer_cargainv(){
	
	List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("tag","buscar_cargainv"));
    JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
    return json;
}
    

/**
 * Tag-only request with "buscar_chklist".
 */
public JSONObject traer_chklist(){
	
	List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("tag","buscar_chklist"));             
    JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
    return json;
}
    
    /**
     * Uses traerremesaexistentes2, not the traerremesaexistentes used by the other remesa methods,
     * and sends the plate under key "placa".
     */
    public JSONObject traerRemesasCargues(String placauser, Context context){
  
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    DatabaseHandler db = new DatabaseHandler(context);
    String traerremesaexistentes  =  db.traerremesaexistentes2(placauser);
    params.add(new BasicNameValuePair("tag","buscar_remesas_cargues"));
    params.add(new BasicNameValuePair("excepcion",traerremesaexistentes));
    params.add(new BasicNameValuePair("placa",placauser));
    JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
    return json;
    }
 
    
	/**
	 * Sends the local exception string, placauser, password and codtienda under tag
	 * "buscarvin_placa_usuarios".
	 */
	public JSONObject traerRemesasConfirmar(String placauser, String password,String codtienda, Context context){
        Log.d("traerRemesas1","1");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        DatabaseHandler db = new DatabaseHandler(context);
        String traerremesaexistentes  =  db.traerremesaexistentes(placauser);
        Log.d("traerRemesas2","2");
        params.add(new BasicNameValuePair("tag", buscarvin_placa_usuarios));
        params.add(new BasicNameValuePair("excepcion", traerremesaexistentes));
        params.add(new BasicNameValuePair("placauser", placauser));
        params.add(new BasicNameValuePair("password",password));
        params.add(new BasicNameValuePair("codtienda",codtienda));
        // Both trim calls exist only for logging; a null placauser or codtienda would throw
        // NullPointerException here, after the database read but before the request.
        Log.d("placauser3",placauser.trim());
        Log.d("codtienda",codtienda.trim());
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        Log.d("traerRemesas5","4");
        return json;
    }



    /**
     * Shares tag "buscarvin_confirmacion_dealers2" with traerRemesasConfirmar_travesa, but sends
     * the plate under "placauser" plus "codtienda" instead of "destino".
     */
    public JSONObject traerRemesasConfirmarVEHICULOS(String placauser, String codtienda, Context context){
        Log.d("traerRemesas1","1");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        DatabaseHandler db = new DatabaseHandler(context);
        String traerremesaexistentes  =  db.traerremesaexistentes(placauser);
        Log.d("traerRemesas2","2");
        params.add(new BasicNameValuePair("tag", "buscarvin_confirmacion_dealers2"));
        params.add(new BasicNameValuePair("excepcion", traerremesaexistentes));
        params.add(new BasicNameValuePair("placauser", placauser));
        params.add(new BasicNameValuePair("codtienda",codtienda));
        Log.d("placauser3",placauser.trim());
        Log.d("codtienda",codtienda.trim());
        // Calls trim on the database result, so a null from traerremesaexistentes throws here,
        // outside the try, and reaches the caller.
        Log.d("excepciones4",traerremesaexistentes.trim());
        JSONObject json = null;
        // If getJSONFromUrl throws, json stays null; if it returns null, json.toString() throws,
        // the catch runs, and null is returned either way.
        try{
             json = jsonParser.getJSONFromUrl(loginURL, params);
            Log.d(" click inspeccion ","Llegodatos_confirmacion inspeccion "+json.toString());
        }
        catch (Exception e){
            Log.d(" click inspeccion ","Llegodatos_confirmacion inspeccion ");
        }
        return json;
    }

    /**
     * Sends "buscarvin_certificaciones2" through the buscarvin_certificaciones field.
     */
    public JSONObject traerCertificaciones(){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", buscarvin_certificaciones));         
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        Log.d("Certificaciones_new","4");
        return json;
    }

    /**
     * Tag-only request with "buscarvin_precargue".
     */
    public JSONObject traerPrecargue(){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "buscarvin_precargue"));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        Log.d("Certificaciones_new","4");
        return json;
    }

    /**
     * Sends only the tag "buscarvehiculosentaller"; nothing from the Context goes into the
     * request.
     */
    public JSONObject traerVehiculosentaller(Context context){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "buscarvehiculosentaller"));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }

    /**
     * Sends otrabajo under tag "buscarordenesabiertas"; traerOrdenesServicio sends the same key
     * under "buscarordenesentaller".
     */
    public JSONObject buscarordenesabiertas(String otrabajo){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "buscarordenesabiertas"));
        params.add(new BasicNameValuePair("otrabajo", otrabajo));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }

    /**
     * Same single key as buscarordenesabiertas, told apart only by the tag.
     */
    public JSONObject traerOrdenesServicio(String otrabajo,Context context){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "buscarordenesentaller"));
        params.add(new BasicNameValuePair("otrabajo", otrabajo));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }

    /**
     * Sends placa under tag "buscarpreventivos"; buscarplaca_preventivo sends the same key under
     * "buscarplaca_preventivo_1".
     */
    public JSONObject traerPreventivos(String placa,Context context){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "buscarpreventivos"));
        params.add(new BasicNameValuePair("placa", placa));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }

    /**
     * Sends vin and usuario under the tag stored in the traer_danos field, whose value is also
     * "traer_danos".
     */
    public JSONObject traer_danos(String usuario,String vin){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", traer_danos));
        params.add(new BasicNameValuePair("vin", vin));
        params.add(new BasicNameValuePair("usuario", usuario));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }

    /**
     * Sends usuario under tag "traer_peticiones".
     */
    public JSONObject traer_peticionessinsol(String usuario){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "traer_peticiones"));
        params.add(new BasicNameValuePair("usuario", usuario));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }

    /**
     * Sends vin, id and usuario under tag "generarvin_salida", logging vin and id before the
     * request.
     */
    public JSONObject generar_salida(String vin,String id,String usuario){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", generarvin_salida));
        params.add(new BasicNameValuePair("vin", vin));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("usuario", usuario));
        Log.d("click salida",vin);
        Log.d("click salida",id);
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }

	
	/**
	 * Uses the key "idvin" for the id, where generar_ingreso uses "id", and adds conductor.
	 */
	public JSONObject generar_ingresoAlmacen(String vin,String idvin,String conductor,String usuario){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", "generarvin_ingresoalmac"));
		params.add(new BasicNameValuePair("vin", vin));
		params.add(new BasicNameValuePair("idvin", idvin));
        params.add(new BasicNameValuePair("usuario", usuario));
        params.add(new BasicNameValuePair("conductor", conductor));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	/**
	 * Sends vin, id, patioprod and usuario under tag "generarvin_ingreso".
	 */
	public JSONObject generar_ingreso(String vin,String id,String usuario,String patioprod){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", generarvin_ingreso));         
        params.add(new BasicNameValuePair("vin", vin));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("patioprod", patioprod));
        params.add(new BasicNameValuePair("usuario", usuario));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }

    /**
     * Same keys as generar_ingreso_versionnueva (vin, id, patioprod, patioprod2, usuario) but
     * under tag "generarvin_tomaimprontas".
     */
    public JSONObject generar_ingreso_improntas(String vin,String id,String usuario,String patioprod,String patioprod2){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "generarvin_tomaimprontas"));
        params.add(new BasicNameValuePair("vin", vin));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("patioprod", patioprod));
        params.add(new BasicNameValuePair("patioprod2", patioprod2));
        params.add(new BasicNameValuePair("usuario", usuario));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }




    /**
     * Adds patioprod2 to the generar_ingreso keys and sends tag "generarvin_ingreso2".
     */
    public JSONObject generar_ingreso_versionnueva(String vin,String id,String usuario,String patioprod,String patioprod2){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", generarvin_ingreso2));
        params.add(new BasicNameValuePair("vin", vin));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("patioprod", patioprod));
        params.add(new BasicNameValuePair("patioprod2", patioprod2));
        params.add(new BasicNameValuePair("usuario", usuario));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }


    /**
     * Sends cod, vin, posicion, sector and usuario; the d_ prefixes of the parameters are dropped
     * in the keys. The tag is "envio_movimientoitem".
     */
    public JSONObject envioItemscertificaciones(
            String d_cod,
            String d_vin,
            String d_posicion,
            String d_sector,
            String usuario
    ){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", envio_movimientoitem));
        params.add(new BasicNameValuePair("cod", d_cod));
        params.add(new BasicNameValuePair("vin", d_vin));
        params.add(new BasicNameValuePair("posicion", d_posicion));
        params.add(new BasicNameValuePair("sector", d_sector));
        params.add(new BasicNameValuePair("usuario", usuario));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }

    /**
     * Same five keys as envioItemscertificaciones under tag
     * "envio_movimientoitem_precargue_cerrar".
     */
    public JSONObject envioItemsPrecarguecerrar(
            String d_cod,
            String d_vin,
            String d_posicion,
            String d_sector,
            String usuario

    ){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "envio_movimientoitem_precargue_cerrar"));
        params.add(new BasicNameValuePair("cod", d_cod));
        params.add(new BasicNameValuePair("vin", d_vin));
        params.add(new BasicNameValuePair("posicion", d_posicion));
        params.add(new BasicNameValuePair("sector", d_sector));
        params.add(new BasicNameValuePair("usuario", usuario));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }

    /**
     * Same five keys under tag "envio_movimientoitem_precargue"; this one and
     * envioItemsPrecarguecerrar differ only by the "_cerrar" suffix.
     */
    public JSONObject envioItemsPrecargue(
            String d_cod,
            String d_vin,
            String d_posicion,
            String d_sector,
            String usuario
    ){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "envio_movimientoitem_precargue"));
        params.add(new BasicNameValuePair("cod", d_cod));
        params.add(new BasicNameValuePair("vin", d_vin));
        params.add(new BasicNameValuePair("posicion", d_posicion));
        params.add(new BasicNameValuePair("sector", d_sector));
        params.add(new BasicNameValuePair("usuario", usuario));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }


    /**
     * Sends "patio" where the other envioItems methods send "cod"; the tag is
     * "envio_movimientoitemingreso".
     */
    public JSONObject envioItemscertificacionesingresos(
            String d_patio,
            String d_vin,
            String d_posicion,
            String d_sector,
            String usuario
    ){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "envio_movimientoitemingreso"));
        params.add(new BasicNameValuePair("patio", d_patio));
        params.add(new BasicNameValuePair("vin", d_vin));
        params.add(new BasicNameValuePair("posicion", d_posicion));
        params.add(new BasicNameValuePair("sector", d_sector));
        params.add(new BasicNameValuePair("usuario", usuario));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	 /**
	  * Sends conductor under tag "buscarvin_asignacioningreso".
	  */
	 public JSONObject buscarvin_asignacioningreso(String conductor){
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();		
	        params.add(new BasicNameValuePair("tag", "buscarvin_asignacioningreso"));         
	        params.add(new BasicNameValuePair("conductor", conductor));
	        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
	        return json;
	    }
	 
	 /**
	  * Sends conductor under tag "busca_conductor"; buscarvin_conductor sends the same key under
	  * "buscarvin_conductor".
	  */
	 public JSONObject buscar_conductorPatio(String conductor){
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();		
	        params.add(new BasicNameValuePair("tag", "busca_conductor"));         
	        params.add(new BasicNameValuePair("conductor", conductor));
	        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
	        return json;
	    }
	 
	 /**
	  * Sends vin, idvin, sector and posicion under tag "liberar_conductor".
	  */
	 public JSONObject liberar_conductor(String vin,String idvin,String sector,String posicion){
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();		
	        params.add(new BasicNameValuePair("tag", "liberar_conductor"));         
	        params.add(new BasicNameValuePair("vin", vin));
	        params.add(new BasicNameValuePair("idvin", idvin));
	        params.add(new BasicNameValuePair("sector", sector));
	        params.add(new BasicNameValuePair("posicion", posicion));
	        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
	        return json;
	    }
	
	
	
	
	
	/**
	 * Sends vin under "buscarvin_danos"; traer_danos also sends usuario, under a different tag.
	 */
	public JSONObject buscarvin_danos(String vin){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", buscarvin_danos));         
        params.add(new BasicNameValuePair("vin", vin));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	 /**
	  * Sends vin under "buscarvin_salida_inspeccion".
	  */
	 public JSONObject buscarvin_salida_inspeccion(String vin){
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();		
	        params.add(new BasicNameValuePair("tag", buscarvin_salida_inspeccion));         
	        params.add(new BasicNameValuePair("vin", vin));
	        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
	        return json;
	    }
	
	
	/**
	 * The buscarvin_salida field holds "buscarvin_salida2", which is the tag actually sent.
	 */
	public JSONObject buscarvin_salida(String vin){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", buscarvin_salida));         
        params.add(new BasicNameValuePair("vin", vin));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }


	/**
	 * Sends vin under the literal tag "buscarvin_salida_motos".
	 */
	public JSONObject buscarvin_salida_motos(String vin){

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", "buscarvin_salida_motos"));
		params.add(new BasicNameValuePair("vin", vin));
		JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
		return json;
	}

    /**
     * Sends placa under "crear_precargue".
     */
    public JSONObject crear_Precargue(String placa){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "crear_precargue"));
        params.add(new BasicNameValuePair("placa", placa));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }

    /**
     * Sends remesa, nombre and cantidad, the count as a string, under "enviar_llegada".
     */
    public JSONObject enviar_llegada(String remesa,String nombre,String cantidad){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "enviar_llegada"));
        params.add(new BasicNameValuePair("remesa", remesa));
        params.add(new BasicNameValuePair("nombre", nombre));
        params.add(new BasicNameValuePair("cantidad", cantidad));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }


    /**
     * Sends vin, modelo, idvin, error and conductor under "enviar_mensaje".
     */
    public JSONObject enviar_mensaje(String vin,String modelo,String idvin,String conductor,String error){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "enviar_mensaje"));
        params.add(new BasicNameValuePair("conductor", conductor));
        params.add(new BasicNameValuePair("vin", vin));
        params.add(new BasicNameValuePair("modelo", modelo));
        params.add(new BasicNameValuePair("idvin", idvin));
        params.add(new BasicNameValuePair("error", error));
        params.add(new BasicNameValuePair("conductor", conductor));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }

	/**
	 * The buscarvin_ingreso_motos field holds "buscarvin_ingreso_motos", the tag sent here.
	 */
	public JSONObject buscarvin_ingreso_moto(String vin){

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", buscarvin_ingreso_motos));
		params.add(new BasicNameValuePair("vin", vin));
		JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
		return json;
	}

	
	/**
	 * Posts to registerURLaldia, which holds the same address as loginURL, with the tag
	 * "buscarvin_ingreso2".
	 */
	public JSONObject buscarvin_ingreso(String vin){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", buscarvin_ingreso));         
        params.add(new BasicNameValuePair("vin", vin));
        JSONObject json = jsonParser.getJSONFromUrl(registerURLaldia, params);
        return json;
    }


    /**
     * Sends vin under "buscarvin_improntas" via registerURLaldia.
     */
    public JSONObject buscarvin_impronta(String vin){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "buscarvin_improntas"));
        params.add(new BasicNameValuePair("vin", vin));
        JSONObject json = jsonParser.getJSONFromUrl(registerURLaldia, params);
        return json;
    }

    /**
     * Sends vin under "buscarvin_ingresogarantia" via registerURLaldia.
     */
    public JSONObject buscarvin_ingresogarantia(String vin){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "buscarvin_ingresogarantia"));
        params.add(new BasicNameValuePair("vin", vin));
        JSONObject json = jsonParser.getJSONFromUrl(registerURLaldia, params);
        return json;
    }
	
	/**
	 * Sends vin under "buscarvin_ingresoeinspeccion".
	 */
	public JSONObject buscarvin_ingresoeinspeccion(String vin){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", "buscarvin_ingresoeinspeccion"));         
        params.add(new BasicNameValuePair("vin", vin));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	/**
	 * Sends conductor under "buscarvin_conductor".
	 */
	public JSONObject buscarvin_conductor(String conductor){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", "buscarvin_conductor"));         
        params.add(new BasicNameValuePair("conductor", conductor));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	
	/**
	 * Sends the buscarvin_ingreso field value, "buscarvin_ingreso2", with vin, so for a given vin
	 * it produces the same request as buscarvin_ingreso.
	 */
	public JSONObject buscarvin_certificacion(String vin){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", buscarvin_ingreso));         
        params.add(new BasicNameValuePair("vin", vin));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	/**
	 * Sends "buscarvin_inspeccion3" through buscarvin_inspeccion_tag2.
	 */
	public JSONObject buscarvin_inspeccion2(String vin){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", buscarvin_inspeccion_tag2));         
        params.add(new BasicNameValuePair("vin", vin));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	/**
	 * Sends "buscarvin_inspeccion2" through buscarvin_inspeccion_tag.
	 */
	public JSONObject buscarvin_inspeccion(String vin){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", buscarvin_inspeccion_tag));
        params.add(new BasicNameValuePair("vin", vin));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	
	/**
	 * fechacierre and horacierre are sent as separate strings, so their format is whatever the
	 * caller builds; the tag is "cerrarorden_trabajo".
	 */
	public JSONObject cerrar_ordendetrabajo(String otrabajo,String usuario,String fechacierre,String horacierre){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", "cerrarorden_trabajo")); 
        params.add(new BasicNameValuePair("otrabajo", otrabajo));
        params.add(new BasicNameValuePair("usuario", usuario));
        params.add(new BasicNameValuePair("fechacierre", fechacierre));
        params.add(new BasicNameValuePair("horacierre", horacierre));
        
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	
	
	/**
	 * Sends oservicio under "buscaritemesordenservicio".
	 */
	public JSONObject buscaritemesordenservicio(String oservicio){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", "buscaritemesordenservicio")); 
        params.add(new BasicNameValuePair("oservicio", oservicio));
        
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	/**
	 * Sends five values under "adiciona_tarea_ordenservicio", one key per parameter.
	 */
	public JSONObject adiciona_tarea_ordenservicio(String otrabajo,String oservicio,String usuario,String actividad,String proveedor){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", "adiciona_tarea_ordenservicio")); 
        params.add(new BasicNameValuePair("otrabajo", otrabajo));
        params.add(new BasicNameValuePair("oservicio", oservicio));
        params.add(new BasicNameValuePair("usuario", usuario));
        params.add(new BasicNameValuePair("actividad", actividad));
        params.add(new BasicNameValuePair("proveedor", proveedor));
        
        
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	/**
	 * Like cerrar_ordendetrabajo, but adds oservicio and uses tag "cerrarorden_servicio".
	 */
	public JSONObject cerrar_ordendeservicio(String otrabajo,String oservicio,String usuario,String fechacierre,String horacierre){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", "cerrarorden_servicio")); 
        params.add(new BasicNameValuePair("otrabajo", otrabajo));
        params.add(new BasicNameValuePair("oservicio", oservicio));
        params.add(new BasicNameValuePair("usuario", usuario));
        params.add(new BasicNameValuePair("fechacierre", fechacierre));
        params.add(new BasicNameValuePair("horacierre", horacierre));
        
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	/**
	 * Takes eleven values and sends twelve pairs with the tag. Pairs are added in a different
	 * order from the parameters, e.g. otrabajo is the second parameter but the fourth pair, so
	 * callers must follow the signature, not the key order.
	 */
	public JSONObject crear_ordendeservicio(String placa,String otrabajo,String sistema,String tpmant, String proveedor,String usuario,
			String solicitud,String fechaestimada,String tsistema, String puntoinspeccion, String rutakm){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", "crearorden_servicio")); 
        params.add(new BasicNameValuePair("placa", placa));
        params.add(new BasicNameValuePair("sistema", sistema));
        params.add(new BasicNameValuePair("tpmant", tpmant));
        params.add(new BasicNameValuePair("otrabajo", otrabajo));
        params.add(new BasicNameValuePair("proveedor", proveedor));
        params.add(new BasicNameValuePair("solicitud", solicitud));
        params.add(new BasicNameValuePair("usuario", usuario));
        params.add(new BasicNameValuePair("puntoinspeccion", puntoinspeccion));
        params.add(new BasicNameValuePair("tsistema", tsistema));
        params.add(new BasicNameValuePair("rutakm", rutakm));
        params.add(new BasicNameValuePair("fechaestimada", fechaestimada));
        
        
        // The request goes out only after all twelve pairs are in the list; a null argument is
        // added as is, with no check here.
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	/**
	 * Sends eight values plus the tag "crearentrada_ataller"; kilometros is the fourth parameter
	 * but is added after observaciones.
	 */
	public JSONObject crear_entradaataller(String placa,String reportemecanico,String fechaestimada,String kilometros,String observaciones,String usuario, 
			String placacabezote,String actividades){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", "crearentrada_ataller")); 
        params.add(new BasicNameValuePair("placa", placa));
        params.add(new BasicNameValuePair("reportemecanico", reportemecanico));
        params.add(new BasicNameValuePair("fechaestimada", fechaestimada));
        params.add(new BasicNameValuePair("observaciones", observaciones));
        params.add(new BasicNameValuePair("kilometros", kilometros));
        params.add(new BasicNameValuePair("usuario", usuario));
        params.add(new BasicNameValuePair("placacabezote", placacabezote));
        params.add(new BasicNameValuePair("actividades", actividades));
        
        
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	
	/**
	 * Sends placa under "buscarplaca_taller_1"; buscarplaca_entrada uses "buscarplaca_taller_2"
	 * with the same key.
	 */
	public JSONObject buscarplaca_entrada_taller(String placa){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", "buscarplaca_taller_1")); 
        params.add(new BasicNameValuePair("placa", placa));
        
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	/**
	 * Same key as buscarplaca_entrada_taller, told apart only by the "_2" tag.
	 */
	public JSONObject buscarplaca_entrada(String placa){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", "buscarplaca_taller_2")); 
        params.add(new BasicNameValuePair("placa", placa));
        
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	/**
	 * Sends placa under "buscarplaca_preventivo_1".
	 */
	public JSONObject buscarplaca_preventivo(String placa){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", "buscarplaca_preventivo_1")); 
        params.add(new BasicNameValuePair("placa", placa));
        
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	/**
	 * Sends proveedor under "buscarproveedortaller".
	 */
	public JSONObject buscarproveedor_servicio(String proveedor){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", "buscarproveedortaller")); 
        params.add(new BasicNameValuePair("proveedor", proveedor));
        
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	/**
	 * The parameters are tarea then orden, but orden is added first; both go out under their own
	 * keys.
	 */
	public JSONObject buscarproveedor_tarea(String tarea,String orden){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
        params.add(new BasicNameValuePair("tag", "buscarproveedortarea")); 
        params.add(new BasicNameValuePair("orden", orden));
        params.add(new BasicNameValuePair("tarea", tarea));
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        return json;
    }
	
	
	
	
	
	/**
	 * Sends name, email and password under register_tag ("register") to registerURL, which is the
	 * same address as loginURL.
	 */
	public JSONObject registerUser(String name, String email, String password){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", register_tag));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        // getting JSON Object
		JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
		// return json
        return json;
    }

	/**
	 * Takes 29 strings and sends 31 pairs: the tag, a fixed "accion" of "Salida", and one pair per
	 * argument. Observaciones goes under the lowercase key "observaciones". No exception is caught
	 * here, so failures reach the caller.
	 */
	public JSONObject insertarInspeccion_salida(String dano, String vin,String recibidode,String recibidoen,String descripcion	,
			String gravedad,String impacto,String Observaciones,String loginuser,
			String sinmanual,String sinllaves,String sincontrol,String sucio,	String medida,String combustible,String kms,
			String sinmanualgarantia,String idvin,
			String iddispositivo,String version,String empa,String c3,String zonas,String origen,String responsable,String observacionconductor,String voltaje,String cca,String proteccion){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		  Log.d("androidphp", "Enviodatos");
        // Shares the insertar_inspeccion tag with insertarInspeccion; only the accion value below
        // separates an exit record from an entry record.
        params.add(new BasicNameValuePair("tag", insertar_inspeccion));
        params.add(new BasicNameValuePair("idvin", idvin));
        params.add(new BasicNameValuePair("vin", vin));
        params.add(new BasicNameValuePair("dano", dano));
        params.add(new BasicNameValuePair("recibidode", recibidode));
        params.add(new BasicNameValuePair("recibidoen", recibidoen));
        params.add(new BasicNameValuePair("descripcion", descripcion));
        params.add(new BasicNameValuePair("gravedad", gravedad));
        params.add(new BasicNameValuePair("impacto", impacto));
        params.add(new BasicNameValuePair("observaciones", Observaciones));
        // The literal "Salida" is the only value insertarInspeccion sends differently, as
        // "Ingreso".
        params.add(new BasicNameValuePair("accion", "Salida"));
        params.add(new BasicNameValuePair("loginuser", loginuser));
        params.add(new BasicNameValuePair("sinmanual", sinmanual));
        params.add(new BasicNameValuePair("sinllaves", sinllaves));
        params.add(new BasicNameValuePair("sincontrol", sincontrol));
        params.add(new BasicNameValuePair("sucio", sucio));
        params.add(new BasicNameValuePair("medida", medida));
        params.add(new BasicNameValuePair("combustible", combustible));
        params.add(new BasicNameValuePair("kms", kms));
        params.add(new BasicNameValuePair("sinmanualgarantia", sinmanualgarantia));
        params.add(new BasicNameValuePair("iddispositivo", iddispositivo));
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("empa", empa));
        params.add(new BasicNameValuePair("c3", c3));
        params.add(new BasicNameValuePair("zonas", zonas));
        params.add(new BasicNameValuePair("origen", origen));
        params.add(new BasicNameValuePair("responsable", responsable));
        params.add(new BasicNameValuePair("observacionconductor", observacionconductor));
        params.add(new BasicNameValuePair("voltaje", voltaje));
        params.add(new BasicNameValuePair("cca", cca));
        params.add(new BasicNameValuePair("proteccion", proteccion));
        // getting JSON Object
         JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
       
		Log.d("androidphp", "Llegodatos"); 
        // return json
        	return json;        
        }
	
	//insertarInspeccion
	public JSONObject insertarInspeccion(String dano, String vin,String recibidode,String recibidoen,String descripcion	,
			String gravedad,String impacto,String Observaciones,String loginuser,
			String sinmanual,String sinllaves,String sincontrol,String sucio,	String medida,String combustible,String kms,
			String sinmanualgarantia,String idvin,
			String iddispositivo,String version,String empa,String c3,String zonas,String origen,String responsable,String observacionconductor,String voltaje,String cca,String proteccion){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		  // Builds the same 31 pairs as insertarInspeccion_salida, but with accion "Ingreso", and
		  // wraps the request so that failures return null instead of throwing.
		  Log.d("androidphp", "Enviodatos");
        params.add(new BasicNameValuePair("tag", insertar_inspeccion));
        params.add(new BasicNameValuePair("idvin", idvin));
        params.add(new BasicNameValuePair("vin", vin));
        params.add(new BasicNameValuePair("dano", dano));
        params.add(new BasicNameValuePair("recibidode", recibidode));
        params.add(new BasicNameValuePair("recibidoen", recibidoen));
        params.add(new BasicNameValuePair("descripcion", descripcion));
        params.add(new BasicNameValuePair("gravedad", gravedad));
        params.add(new BasicNameValuePair("impacto", impacto));
        params.add(new BasicNameValuePair("observaciones", Observaciones));
        // Capitalised "Ingreso"; insertarInspeccionmotos sends lowercase "ingreso" under its own
        // tag.
        params.add(new BasicNameValuePair("accion", "Ingreso"));
        params.add(new BasicNameValuePair("loginuser", loginuser));
        params.add(new BasicNameValuePair("sinmanual", sinmanual));
        params.add(new BasicNameValuePair("sinllaves", sinllaves));
        params.add(new BasicNameValuePair("sincontrol", sincontrol));
        params.add(new BasicNameValuePair("sucio", sucio));
        params.add(new BasicNameValuePair("medida", medida));
        params.add(new BasicNameValuePair("combustible", combustible));
        params.add(new BasicNameValuePair("kms", kms));
        params.add(new BasicNameValuePair("sinmanualgarantia", sinmanualgarantia));
        params.add(new BasicNameValuePair("iddispositivo", iddispositivo));
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("empa", empa));
        params.add(new BasicNameValuePair("c3", c3));
        params.add(new BasicNameValuePair("zonas", zonas));
        params.add(new BasicNameValuePair("origen", origen));
        params.add(new BasicNameValuePair("responsable", responsable));
        params.add(new BasicNameValuePair("observacionconductor", observacionconductor));
        params.add(new BasicNameValuePair("voltaje", voltaje));
        params.add(new BasicNameValuePair("cca", cca));
        params.add(new BasicNameValuePair("proteccion", proteccion));
        // getting JSON Object
        JSONObject json = null;
        // A thrown fetch leaves json null, and a null result makes json.toString() throw into the
        // catch, so in both cases the caller gets null.
        try{
             json = jsonParser.getJSONFromUrl(registerURL, params);
            Log.d(" click inspeccion ","Llegodatos_confirmacion inspeccion "+json.toString());
        }
        catch (Exception e){
            Log.d(" click inspeccion ","Llegodatos_confirmacion inspeccion ");
        }
        return json;
        }


    /**
     * Sends tag "insertar_inspeccion_motos" with the same keys as insertarInspeccion, except that
     * the last argument, devolucion, replaces proteccion.
     */
    public JSONObject insertarInspeccionmotos(String dano, String vin,String recibidode,String recibidoen,String descripcion	,
                                          String gravedad,String impacto,String Observaciones,String loginuser,
                                          String sinmanual,String sinllaves,String sincontrol,String sucio,	String medida,String combustible,String kms,
                                          String sinmanualgarantia,String idvin,
                                          String iddispositivo,String version,String empa,String c3,String zonas,String origen,String responsable,String observacionconductor,String voltaje,String cca,String devolucion){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Log.d("androidphp", "Enviodatos");
        params.add(new BasicNameValuePair("tag", "insertar_inspeccion_motos"));
        params.add(new BasicNameValuePair("idvin", idvin));
        params.add(new BasicNameValuePair("vin", vin));
        params.add(new BasicNameValuePair("dano", dano));
        params.add(new BasicNameValuePair("recibidode", recibidode));
        params.add(new BasicNameValuePair("recibidoen", recibidoen));
        params.add(new BasicNameValuePair("descripcion", descripcion));
        params.add(new BasicNameValuePair("gravedad", gravedad));
        params.add(new BasicNameValuePair("impacto", impacto));
        params.add(new BasicNameValuePair("observaciones", Observaciones));
        // Lowercase "ingreso", unlike the "Ingreso" of insertarInspeccion.
        params.add(new BasicNameValuePair("accion", "ingreso"));
        params.add(new BasicNameValuePair("loginuser", loginuser));
        params.add(new BasicNameValuePair("sinmanual", sinmanual));
        params.add(new BasicNameValuePair("sinllaves", sinllaves));
        params.add(new BasicNameValuePair("sincontrol", sincontrol));
        params.add(new BasicNameValuePair("sucio", sucio));
        params.add(new BasicNameValuePair("medida", medida));
        params.add(new BasicNameValuePair("combustible", combustible));
        params.add(new BasicNameValuePair("kms", kms));
        params.add(new BasicNameValuePair("sinmanualgarantia", sinmanualgarantia));
        params.add(new BasicNameValuePair("iddispositivo", iddispositivo));
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("empa", empa));
        params.add(new BasicNameValuePair("c3", c3));
        params.add(new BasicNameValuePair("zonas", zonas));
        params.add(new BasicNameValuePair("origen", origen));
        params.add(new BasicNameValuePair("responsable", responsable));
        params.add(new BasicNameValuePair("observacionconductor", observacionconductor));
        params.add(new BasicNameValuePair("voltaje", voltaje));
        params.add(new BasicNameValuePair("cca", cca));
        // The last key here is "devolucion"; there is no "proteccion" pair in this request.
        params.add(new BasicNameValuePair("devolucion", devolucion));
        // getting JSON Object
        JSONObject json = null;
        // Same null handling as insertarInspeccion: any exception here yields a null return rather
        // than propagating.
        try{
            json = jsonParser.getJSONFromUrl(registerURL, params);
            Log.d(" click inspeccion ","Llegodatos_confirmacion inspeccion "+json.toString());
        }
        catch (Exception e){
            Log.d(" click inspeccion ","Llegodatos_confirmacion inspeccion ");
        }
        return json;
    }


    /**
     * Reads, through DatabaseHandler, the stored image list for the remesa and sends it as
     * "archivos" with the delivery fields under tag "realizar_confirmacion_entrega".
     */
    public JSONObject envioConfirmacionTravesa(String remesa, String novedad,String cedula, String nombre, String fechaentrega, String cantidad, String usuario,Context context){
		// Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        DatabaseHandler db = new DatabaseHandler(context);
        // This local read runs before the request and outside the try, so an exception here
        // reaches the caller, while failures of the request itself return null.
        String traerremesaexistentesimagenes  =  db.traerremesaexistentesimagenes(remesa);
        Log.d("androidclick", "Enviodatos_confirmacion");
        params.add(new BasicNameValuePair("archivos",traerremesaexistentesimagenes));
        params.add(new BasicNameValuePair("remesa", remesa));
        params.add(new BasicNameValuePair("usuario", usuario));
        params.add(new BasicNameValuePair("novedad", novedad));
        params.add(new BasicNameValuePair("cedula", cedula));
        params.add(new BasicNameValuePair("nombre", nombre));
        params.add(new BasicNameValuePair("fechaentrega", fechaentrega));
        params.add(new BasicNameValuePair("cantidad", cantidad));
        // The tag is added last here, unlike the other methods; the pairs are keyed, so only the
        // key matters within this list.
        params.add(new BasicNameValuePair("tag", "realizar_confirmacion_entrega"));
        JSONObject json = null;
        try {
            json = jsonParser.getJSONFromUrl(registerURL, params);
            Log.d(" click", "Llegodatos_confirmacion" + json.toString());
        }
        catch (Exception e){
            Log.d(" click", "Llegodatos_confirmacion");
        }
        return json;
    }


    public JSONObject envioLog(String log, String vin,String usuario){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The log text goes under the key "accion", not "log".
        params.add(new BasicNameValuePair("accion",log));
        params.add(new BasicNameValuePair("vin",vin));
        params.add(new BasicNameValuePair("usuario",usuario));
        params.add(new BasicNameValuePair("tag", "recibo_tablet_log"));
        JSONObject json = null;
        // Exceptions from the fetch are not caught, and the result is returned without being
        // inspected.
        json = jsonParser.getJSONFromUrl(registerURL, params);
        Log.d("androidphp", "Llegodatos_confirmacion");
        return json;
    }
	

/**
 * Uses the insertar_inspeccion_imagen2 field, which holds "insertar_inspeccion_imagen2"; archivo
 * is sent as a text value with vin, accion, ubicacion, device, user and idvin.
 */
public JSONObject insertarImagenInspeccion(String vin, String archivo,String loginuser,String iddispositivo,String idvin, String accion, String ubicacion){
// Building Parameters
List<NameValuePair> params = new ArrayList<NameValuePair>();
    Log.d("androidphp", "Enviodatos_imagen");
    params.add(new BasicNameValuePair("tag", insertar_inspeccion_imagen2));
    params.add(new BasicNameValuePair("vin", vin));
    params.add(new BasicNameValuePair("accion", accion));
    params.add(new BasicNameValuePair("ubicacion", ubicacion));
    params.add(new BasicNameValuePair("archivo", archivo));
    params.add(new BasicNameValuePair("iddispositivo", iddispositivo));
    params.add(new BasicNameValuePair("loginuser", loginuser));
    params.add(new BasicNameValuePair("idvin", idvin));
    // getting JSON Object
    JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
    Log.d("androidphpclick","Llegodatos_imagen");  
return json;        
}



/**
 * Sends the idserialfoto string under the key "idserial", tagged
 * "insertar_imagen_transito_colision".
 */
public JSONObject insertarImagenColisionTransito(String idserialfoto, String archivo,String loginuser,String iddispositivo,String idvin, String accion, String ubicacion){
    // Building Parameters
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    Log.d("androidphp", "Enviodatos_imagen");
    params.add(new BasicNameValuePair("tag", insertar_imagen_transito));
    // toString on a String gives back the same text; a null idserialfoto throws
    // NullPointerException here, before any request.
    params.add(new BasicNameValuePair("idserial", idserialfoto.toString()));
    params.add(new BasicNameValuePair("accion", accion));
    params.add(new BasicNameValuePair("ubicacion", ubicacion));
    params.add(new BasicNameValuePair("archivo", archivo));
    params.add(new BasicNameValuePair("iddispositivo", iddispositivo));
    params.add(new BasicNameValuePair("loginuser", loginuser));
    params.add(new BasicNameValuePair("idvin", idvin));
    // getting JSON Object
    JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
    // There is no try here, so a null result from the parser throws NullPointerException to the
    // caller after the request has been sent.
    Log.d("click i-transito",json.toString());
    return json;
}

    /**
     * Same keys as insertarImagenColisionTransito; only the tag differs,
     * "insertar_imagen_recepcion_colision".
     */
    public JSONObject insertarImagenColisionRecepcion(String idserialfoto, String archivo,String loginuser,String iddispositivo,String idvin, String accion, String ubicacion){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Log.d("androidphp", "Enviodatos_imagen");
        params.add(new BasicNameValuePair("tag", insertar_imagen_recepcion));
        params.add(new BasicNameValuePair("idserial", idserialfoto.toString()));
        params.add(new BasicNameValuePair("accion", accion));
        params.add(new BasicNameValuePair("ubicacion", ubicacion));
        params.add(new BasicNameValuePair("archivo", archivo));
        params.add(new BasicNameValuePair("iddispositivo", iddispositivo));
        params.add(new BasicNameValuePair("loginuser", loginuser));
        params.add(new BasicNameValuePair("idvin", idvin));
        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        // As in the transit variant, a null result throws NullPointerException here to the caller.
        Log.d("click i-transito",json.toString());
        return json;
    }



    /**
     * Sends documento, concesionario and tipo in addition to the image keys, under tag
     * "insertar_firma_recepcion"; a null documento or concesionario throws on toString before the
     * request.
     */
    public JSONObject insertarFirmaColisionRecepcion(String documento,String concesionario, String archivo,String tipo, String loginuser,String iddispositivo,String idvin, String accion, String ubicacion){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Log.d("androidphp", "Enviodatos_imagen");
        params.add(new BasicNameValuePair("tag", insertar_firma_recepcion));
        params.add(new BasicNameValuePair("documento", documento.toString()));
        params.add(new BasicNameValuePair("concesionario", concesionario.toString()));
        params.add(new BasicNameValuePair("accion", accion));
        params.add(new BasicNameValuePair("tipo", tipo));
        params.add(new BasicNameValuePair("ubicacion", ubicacion));
        params.add(new BasicNameValuePair("archivo", archivo));
        params.add(new BasicNameValuePair("iddispositivo", iddispositivo));
        params.add(new BasicNameValuePair("loginuser", loginuser));
        params.add(new BasicNameValuePair("idvin", idvin));
        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        // A null parser result throws here, after the upload has been attempted.
        Log.d("click i-transito",json.toString());
        return json;
    }







/**
 * Sends the count of images as the string nroimagenes with vin, idvin and iddispositivo under
 * "insertar_nro_imagenes".
 */
public JSONObject insertarNroImagen(String vin, String nroimagenes,String iddispositivo,String idvin){
	// Building Parameters
	List<NameValuePair> params = new ArrayList<NameValuePair>();

    params.add(new BasicNameValuePair("tag", "insertar_nro_imagenes"));
    params.add(new BasicNameValuePair("vin", vin));
    params.add(new BasicNameValuePair("nroimagenes", nroimagenes));
    params.add(new BasicNameValuePair("idvin", idvin));
        params.add(new BasicNameValuePair("iddispositivo", iddispositivo));
     // getting JSON Object
    JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
    Log.d("Envio de nro imagenes","ok");
return json;        
}

	/**
	 * Function get Login status
	 * */
	public boolean isUserLoggedIn(Context context){
        // Login state is taken purely from the local row count, with no server call: a count of 0
        // gives false, and 1 or more gives true.
        DatabaseHandler db = new DatabaseHandler(context);
        int count = db.getRowCount();
        if(count > 0){
            // user logged in
            return true;
        }
        return false;
    }
	
	/**
	 * Function to logout user
	 * Reset Database
	 * */
	public boolean logoutUser(Context context){
        // Clears the local tables through resetTables; it returns true whenever resetTables
        // returns without throwing, and no server call is made.
        DatabaseHandler db = new DatabaseHandler(context);
        db.resetTables();
        return true;
    }
	
 
}
