-- Seed of the portal stand-in's database (H2, in memory, loaded at each start).
CREATE TABLE usuarios (login VARCHAR PRIMARY KEY, password VARCHAR, nombre VARCHAR, codtienda VARCHAR,
  bodegas VARCHAR, modulos VARCHAR, ruta VARCHAR, foto VARCHAR, ubicacion VARCHAR);
CREATE TABLE firmas (id IDENTITY, documento VARCHAR, concesionario VARCHAR, accion VARCHAR, tipo VARCHAR,
  ubicacion VARCHAR, archivo VARCHAR, iddispositivo VARCHAR, loginuser VARCHAR, idvin VARCHAR);

INSERT INTO usuarios (login, password, nombre, codtienda, bodegas, modulos, ruta) VALUES
  ('inspector@talrano.example', 'clave123', 'Ines Inspectora', '001', 'BOGOTA', 'CE,VT,IP,SD', 'https://portal.example/portal/'),
  ('sinruta@talrano.example', 'clave123', 'Sin Ruta', '001', 'BOGOTA', 'CE', '');

-- certifications, precargues and the offline intake
CREATE TABLE certificaciones (cod VARCHAR PRIMARY KEY, descripcion VARCHAR);
CREATE TABLE certificacion_items (cod VARCHAR, vin VARCHAR, posicion VARCHAR, sector VARCHAR, usuario VARCHAR, PRIMARY KEY (cod, vin));
CREATE TABLE precargues (cod IDENTITY, placa VARCHAR, estado VARCHAR);
CREATE TABLE precargue_items (cod VARCHAR, vin VARCHAR, posicion VARCHAR, sector VARCHAR, usuario VARCHAR, estado VARCHAR, PRIMARY KEY (cod, vin));
CREATE TABLE ingreso_items (patio VARCHAR, vin VARCHAR, posicion VARCHAR, sector VARCHAR, usuario VARCHAR, PRIMARY KEY (patio, vin));

INSERT INTO certificaciones VALUES ('CERT-2026-014', 'Inventario patio Bogota'), ('CERT-2026-015', 'Conteo bodega Funza');
INSERT INTO precargues (placa, estado) VALUES ('SKT410', 'Cerrado');

-- shared with issue 5 (minimal): vehicles, inspections, their photos and photo counts
CREATE TABLE vehiculos (idvin INT PRIMARY KEY, vin VARCHAR UNIQUE, modelo VARCHAR, referencia VARCHAR, estado VARCHAR,
  reingreso_bloqueado VARCHAR, patio_destino VARCHAR, patioprod VARCHAR);
CREATE TABLE inspecciones (id IDENTITY, accion VARCHAR, idvin VARCHAR, vin VARCHAR, dano VARCHAR, descripcion VARCHAR,
  gravedad VARCHAR, impacto VARCHAR, observaciones VARCHAR, loginuser VARCHAR);
CREATE TABLE imagenes (id IDENTITY, vin VARCHAR, idvin VARCHAR, archivo VARCHAR, accion VARCHAR, ubicacion VARCHAR, loginuser VARCHAR);
CREATE TABLE imagen_conteos (vin VARCHAR, idvin VARCHAR, nroimagenes VARCHAR);

INSERT INTO vehiculos VALUES
  (5001, '9BWZZZ377VT004251', 'GOL', 'TRENDLINE 1.6', 'Almacenamiento', 'NO', 'PATIO NORTE', 'BOGOTA'),
  (5002, '9BWZZZ377VT004252', 'AMAROK', 'HIGHLINE 2.0', 'Almacenamiento', 'NO', 'PATIO SUR', 'BOGOTA'),
  (5003, '3VWFE21C04M000123', 'JETTA', 'COMFORTLINE', 'Despachado', 'SI', 'PATIO NORTE', 'BOGOTA');
