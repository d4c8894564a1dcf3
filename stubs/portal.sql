-- Seed of the portal stand-in's database (H2, in memory, loaded at each start).
CREATE TABLE usuarios (login VARCHAR PRIMARY KEY, password VARCHAR, nombre VARCHAR, codtienda VARCHAR,
  bodegas VARCHAR, modulos VARCHAR, ruta VARCHAR, foto VARCHAR, ubicacion VARCHAR);
CREATE TABLE firmas (id IDENTITY, documento VARCHAR, concesionario VARCHAR, accion VARCHAR, tipo VARCHAR,
  ubicacion VARCHAR, archivo VARCHAR, iddispositivo VARCHAR, loginuser VARCHAR, idvin VARCHAR);

INSERT INTO usuarios (login, password, nombre, codtienda, bodegas, modulos, ruta) VALUES
  ('inspector@talrano.example', 'clave123', 'Ines Inspectora', '001', 'BOGOTA', 'CE,VT,IP,SD', 'https://portal.example/portal/'),
  ('sinruta@talrano.example', 'clave123', 'Sin Ruta', '001', 'BOGOTA', 'CE', '');

-- Vehicle intake (issue 5). vehiculos: the yard's vehicles, read by the VIN lookups. estado: 'Por ingresar'
-- (announced), 'Almacenamiento' (in the yard), 'Vin Bloqueado', 'Alistamiento' (being prepared: cannot
-- re-enter), 'Despachado'. inspector/fecha_inspeccion: the intake inspection; impronta: who took it.
CREATE TABLE vehiculos (idvin IDENTITY PRIMARY KEY, vin VARCHAR UNIQUE, modelo VARCHAR, referencia VARCHAR,
  estado VARCHAR, patio VARCHAR, patioprod VARCHAR, inspector VARCHAR, fecha_inspeccion TIMESTAMP,
  fecha_ingreso TIMESTAMP, usuario_ingreso VARCHAR, impronta VARCHAR, fecha_impronta TIMESTAMP);
CREATE TABLE inspecciones (id IDENTITY, idvin VARCHAR, vin VARCHAR, dano VARCHAR, recibidode VARCHAR, recibidoen VARCHAR,
  descripcion VARCHAR, gravedad VARCHAR, impacto VARCHAR, observaciones VARCHAR, accion VARCHAR, loginuser VARCHAR,
  sinmanual VARCHAR, sinllaves VARCHAR, sincontrol VARCHAR, sucio VARCHAR, medida VARCHAR, combustible VARCHAR,
  kms VARCHAR, sinmanualgarantia VARCHAR, iddispositivo VARCHAR, version VARCHAR, empa VARCHAR, c3 VARCHAR,
  zonas VARCHAR, origen VARCHAR, responsable VARCHAR, observacionconductor VARCHAR, voltaje VARCHAR, cca VARCHAR,
  proteccion VARCHAR);
CREATE TABLE imagenes (id IDENTITY, vin VARCHAR, idvin VARCHAR, archivo VARCHAR, accion VARCHAR, ubicacion VARCHAR,
  iddispositivo VARCHAR, loginuser VARCHAR);
CREATE TABLE imagen_conteos (id IDENTITY, vin VARCHAR, idvin VARCHAR, nroimagenes VARCHAR, iddispositivo VARCHAR);

INSERT INTO vehiculos (idvin, vin, modelo, referencia, estado, patio, patioprod, inspector, fecha_inspeccion, fecha_ingreso) VALUES
  (101, '3VWFE21C04M000101', 'GOL', 'TRENDLINE 1.6', 'Almacenamiento', 'SIBERIA', 'PLANTA PACHECO', NULL, NULL, '2026-12-14 08:10:00'),
  (102, '3VWFE21C04M000102', 'JETTA', 'COMFORTLINE 2.0', 'Almacenamiento', 'SIBERIA', 'PLANTA PUEBLA', 'inspector@talrano.example', '2026-12-10 09:30:00', '2026-12-10 08:00:00'),
  (103, '3VWFE21C04M000103', 'AMAROK', 'HIGHLINE V6', 'Alistamiento', 'SIBERIA', 'PLANTA PACHECO', 'inspector@talrano.example', '2026-12-02 15:45:00', '2026-12-02 14:20:00'),
  (104, '3VWFE21C04M000104', 'T-CROSS', 'TRENDLINE 1.6', 'Por ingresar', 'FUNZA', 'PLANTA SAO PAULO', NULL, NULL, NULL),
  (105, '3VWFE21C04M000105', 'POLO', 'TRACK 1.6', 'Almacenamiento', 'FUNZA', 'PLANTA PACHECO', NULL, NULL, '2026-12-15 11:00:00');
