-- Seed of the portal stand-in's database (H2, in memory, loaded at each start).
CREATE TABLE usuarios (login VARCHAR PRIMARY KEY, password VARCHAR, nombre VARCHAR, codtienda VARCHAR,
  bodegas VARCHAR, modulos VARCHAR, ruta VARCHAR, foto VARCHAR, ubicacion VARCHAR);
CREATE TABLE firmas (id IDENTITY, documento VARCHAR, concesionario VARCHAR, accion VARCHAR, tipo VARCHAR,
  ubicacion VARCHAR, archivo VARCHAR, iddispositivo VARCHAR, loginuser VARCHAR, idvin VARCHAR);
-- what the delivery of remesas sends (realizar_confirmacion_entrega, insertar_inspeccion,
-- insertar_inspeccion_imagen2, insertar_nro_imagenes)
CREATE TABLE confirmaciones (id IDENTITY, remesa VARCHAR, usuario VARCHAR, novedad VARCHAR, cedula VARCHAR, nombre VARCHAR,
  fechaentrega VARCHAR, cantidad VARCHAR, archivos VARCHAR);
CREATE TABLE inspecciones (id IDENTITY, accion VARCHAR, idvin VARCHAR, vin VARCHAR, dano VARCHAR, recibidode VARCHAR,
  recibidoen VARCHAR, descripcion VARCHAR, gravedad VARCHAR, impacto VARCHAR, observaciones VARCHAR, loginuser VARCHAR,
  sinmanual VARCHAR, sinllaves VARCHAR, sincontrol VARCHAR, sucio VARCHAR, medida VARCHAR, combustible VARCHAR, kms VARCHAR,
  sinmanualgarantia VARCHAR, iddispositivo VARCHAR, version VARCHAR, empa VARCHAR, c3 VARCHAR, zonas VARCHAR, origen VARCHAR,
  responsable VARCHAR, observacionconductor VARCHAR, voltaje VARCHAR, cca VARCHAR, proteccion VARCHAR);
CREATE TABLE imagenes (id IDENTITY, vin VARCHAR, archivo VARCHAR, loginuser VARCHAR, idvin VARCHAR, accion VARCHAR,
  ubicacion VARCHAR, iddispositivo VARCHAR);
CREATE TABLE imagen_conteos (id IDENTITY, vin VARCHAR, idvin VARCHAR, nroimagenes VARCHAR, iddispositivo VARCHAR);

INSERT INTO usuarios (login, password, nombre, codtienda, bodegas, modulos, ruta) VALUES
  ('inspector@talrano.example', 'clave123', 'Ines Inspectora', '001', 'BOGOTA', 'CE,VT,IP,SD', 'https://portal.example/portal/'),
  ('sinruta@talrano.example', 'clave123', 'Sin Ruta', '001', 'BOGOTA', 'CE', '');
