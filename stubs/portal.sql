-- Seed of the portal stand-in's database (H2, in memory, loaded at each start).
CREATE TABLE usuarios (login VARCHAR PRIMARY KEY, password VARCHAR, nombre VARCHAR, codtienda VARCHAR,
  bodegas VARCHAR, modulos VARCHAR, ruta VARCHAR, foto VARCHAR, ubicacion VARCHAR);
CREATE TABLE firmas (id IDENTITY, documento VARCHAR, concesionario VARCHAR, accion VARCHAR, tipo VARCHAR,
  ubicacion VARCHAR, archivo VARCHAR, iddispositivo VARCHAR, loginuser VARCHAR, idvin VARCHAR);

INSERT INTO usuarios (login, password, nombre, codtienda, bodegas, modulos, ruta) VALUES
  ('inspector@talrano.example', 'clave123', 'Ines Inspectora', '001', 'BOGOTA', 'CE,VT,IP,SD', 'https://portal.example/portal/'),
  ('sinruta@talrano.example', 'clave123', 'Sin Ruta', '001', 'BOGOTA', 'CE', ''),
  ('TKL123', 'clave123', 'Conductor TKL123', '001', 'BOGOTA', 'CG', 'https://portal.example/portal/');

-- shared with issue 5: the yard's vehicles and what the inspections send
CREATE TABLE vehiculos (idvin VARCHAR PRIMARY KEY, vin VARCHAR UNIQUE, tipo VARCHAR, modelo VARCHAR, referencia VARCHAR,
  estado VARCHAR, patio VARCHAR, patioprod VARCHAR, inspector VARCHAR DEFAULT ' ', fecha_inspeccion VARCHAR DEFAULT ' ');
CREATE TABLE inspecciones (id IDENTITY, idvin VARCHAR, vin VARCHAR, dano VARCHAR, recibidode VARCHAR, recibidoen VARCHAR,
  descripcion VARCHAR, gravedad VARCHAR, impacto VARCHAR, observaciones VARCHAR, accion VARCHAR, loginuser VARCHAR,
  sinmanual VARCHAR, sinllaves VARCHAR, sincontrol VARCHAR, sucio VARCHAR, medida VARCHAR, combustible VARCHAR, kms VARCHAR,
  sinmanualgarantia VARCHAR, iddispositivo VARCHAR, version VARCHAR, empa VARCHAR, c3 VARCHAR, zonas VARCHAR, origen VARCHAR,
  responsable VARCHAR, observacionconductor VARCHAR, voltaje VARCHAR, cca VARCHAR, proteccion VARCHAR);
CREATE TABLE imagenes (id IDENTITY, vin VARCHAR, accion VARCHAR, ubicacion VARCHAR, archivo VARCHAR, iddispositivo VARCHAR,
  loginuser VARCHAR, idvin VARCHAR);
CREATE TABLE nroimagenes (id IDENTITY, vin VARCHAR, nroimagenes VARCHAR, idvin VARCHAR, iddispositivo VARCHAR);

-- exits (issue 7)
CREATE TABLE salidas (id IDENTITY, vin VARCHAR, idvin VARCHAR, usuario VARCHAR);
CREATE TABLE mensajes (id IDENTITY, conductor VARCHAR, vin VARCHAR, modelo VARCHAR, idvin VARCHAR, error VARCHAR);

INSERT INTO vehiculos (idvin, vin, tipo, modelo, referencia, estado, patio, patioprod) VALUES
  ('50101', '3VWFE21C04M000501', 'auto', 'Jetta', 'Trendline', 'Instruccion de despacho', 'PATIO 3', 'P3-FILA 2'),
  ('50102', '9BWAB45U1KT000502', 'auto', 'Gol', 'Comfortline', 'Instruccion de despacho', 'PATIO 1', 'P1-FILA 7'),
  ('50103', '8AJFB8CD3K0000503', 'auto', 'Hilux', 'SRV', 'Instruccion de despacho', 'PATIO 2', 'P2-FILA 1'),
  ('50104', '9C2JC4110KR000504', 'moto', 'CB 190R', 'Estandar', 'Instruccion de despacho', 'PATIO MOTOS', 'PM-FILA 3'),
  ('50106', '9C2JC4110KR000506', 'moto', 'XR 150L', 'Estandar', 'Almacenamiento', 'PATIO MOTOS', 'PM-FILA 4'),
  ('50107', '3VWFE21C04M000507', 'auto', 'Jetta', 'Highline', 'Instruccion de despacho', 'PATIO 3', 'P3-FILA 5');
INSERT INTO vehiculos (idvin, vin, tipo, modelo, referencia, estado, patio, patioprod, inspector, fecha_inspeccion) VALUES
  ('50105', '3VWFE21C04M000505', 'auto', 'Tiguan', 'Trendline', 'Almacenamiento', 'PATIO 3', 'P3-FILA 9', 'Ines Inspectora', '2026-12-15 09:40');
