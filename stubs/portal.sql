-- Seed of the portal stand-in's database (H2, in memory, loaded at each start).
CREATE TABLE usuarios (login VARCHAR PRIMARY KEY, password VARCHAR, nombre VARCHAR, codtienda VARCHAR,
  bodegas VARCHAR, modulos VARCHAR, ruta VARCHAR, foto VARCHAR, ubicacion VARCHAR);
CREATE TABLE firmas (id IDENTITY, documento VARCHAR, concesionario VARCHAR, accion VARCHAR, tipo VARCHAR,
  ubicacion VARCHAR, archivo VARCHAR, iddispositivo VARCHAR, loginuser VARCHAR, idvin VARCHAR);
CREATE TABLE imagenes_inspeccion (id IDENTITY, imagen VARCHAR, inspeccion VARCHAR, dispositivo VARCHAR,
  confirmada VARCHAR DEFAULT 'NO');
CREATE TABLE imagen_conteos (id IDENTITY, vin VARCHAR, nroimagenes VARCHAR, idvin VARCHAR, iddispositivo VARCHAR);
CREATE TABLE imagenes (id IDENTITY, tag VARCHAR, vin VARCHAR, idvin VARCHAR, archivo VARCHAR, accion VARCHAR,
  ubicacion VARCHAR, iddispositivo VARCHAR, loginuser VARCHAR);
-- what the delivery of remesas sends (realizar_confirmacion_entrega)
CREATE TABLE confirmaciones (id IDENTITY, remesa VARCHAR, usuario VARCHAR, novedad VARCHAR, cedula VARCHAR, nombre VARCHAR,
  fechaentrega VARCHAR, cantidad VARCHAR, archivos VARCHAR);

INSERT INTO usuarios (login, password, nombre, codtienda, bodegas, modulos, ruta) VALUES
  ('inspector@talrano.example', 'clave123', 'Ines Inspectora', '001', 'BOGOTA', 'CE,VT,IP,SD', 'https://portal.example/portal/'),
  ('sinruta@talrano.example', 'clave123', 'Sin Ruta', '001', 'BOGOTA', 'CE', '');

-- Yard: drivers, vehicles (driver assignment, release to sector/position), inspections with their
-- damages, yard requests and the messages the app sends about vehicles it cannot assign.
CREATE TABLE conductores (codigo VARCHAR PRIMARY KEY, nombre VARCHAR, patio VARCHAR);
CREATE TABLE vehiculos (idvin INT PRIMARY KEY, vin VARCHAR UNIQUE, modelo VARCHAR, referencia VARCHAR,
  color VARCHAR, estado VARCHAR, patio_destino VARCHAR, patioprod VARCHAR, sector VARCHAR, posicion VARCHAR,
  conductor VARCHAR, usuario_asigna VARCHAR, fecha_asignacion TIMESTAMP(0), liberado_ts TIMESTAMP(0),
  fecha_ingreso TIMESTAMP(0), fecha_salida TIMESTAMP(0), almac_alistamiento VARCHAR, almac_combus VARCHAR,
  almac_accesorios VARCHAR, paquete VARCHAR, fecpaquete TIMESTAMP(0));
CREATE TABLE inspecciones (id IDENTITY, accion VARCHAR, idvin VARCHAR, vin VARCHAR, dano VARCHAR, recibidode VARCHAR,
  recibidoen VARCHAR, descripcion VARCHAR, gravedad VARCHAR, impacto VARCHAR, observaciones VARCHAR, loginuser VARCHAR,
  sinmanual VARCHAR, sinllaves VARCHAR, sincontrol VARCHAR, sucio VARCHAR, medida VARCHAR, combustible VARCHAR, kms VARCHAR,
  sinmanualgarantia VARCHAR, iddispositivo VARCHAR, version VARCHAR, empa VARCHAR, c3 VARCHAR, zonas VARCHAR, origen VARCHAR,
  responsable VARCHAR, observacionconductor VARCHAR, voltaje VARCHAR, cca VARCHAR, proteccion VARCHAR,
  ts TIMESTAMP(0) DEFAULT LOCALTIMESTAMP(0));
CREATE TABLE peticiones (idvin INT, usuario VARCHAR, solucionada VARCHAR);
CREATE TABLE mensajes (id IDENTITY, vin VARCHAR, modelo VARCHAR, idvin VARCHAR, conductor VARCHAR, error VARCHAR);

INSERT INTO conductores VALUES
  ('CND000000000001', 'Carlos Rodriguez', 'BOGOTA'),
  ('CND000000000002', 'Maria Lopez', 'BOGOTA'),
  ('CND000000000003', 'Jorge Pardo', 'BOGOTA'),
  ('CND000000000004', 'Luis Gomez', 'BOGOTA');
INSERT INTO vehiculos (idvin, vin, modelo, referencia, color, estado, patio_destino, patioprod, sector, posicion,
  conductor, fecha_asignacion, fecha_ingreso, fecha_salida, almac_alistamiento, almac_combus, almac_accesorios, paquete, fecpaquete) VALUES
  (101, '9GDR435GTF45GTFG5', 'Chevrolet Zafira', 'CD 2.0', 'Negro Perlado', 'Almacenamiento', 'Patio Siberia', 'PLANTA', NULL, NULL,
   'CND000000000001', '2024-05-02 08:40:00', '2024-05-02 07:55:00', NULL, NULL, NULL, NULL, NULL, NULL),
  (102, '9GDR435GTF45GTFG6', 'Chevrolet Sail', 'LTZ 1.4', 'Blanco Galaxia', 'Almacenamiento', 'Patio Siberia', 'PLANTA', NULL, NULL,
   'CND000000000001', '2024-05-02 08:45:00', '2024-05-02 07:58:00', NULL, NULL, NULL, NULL, NULL, NULL),
  (103, '9GAJM52306B012345', 'Chevrolet Spark', 'GT 1.2', 'Rojo Velvet', 'Almacenamiento', 'Patio Siberia', 'PLANTA', NULL, NULL,
   NULL, NULL, '2024-05-02 09:10:00', NULL, NULL, NULL, NULL, NULL, NULL),
  (104, '9GAJM52306B012346', 'Chevrolet Spark', 'GT 1.2', 'Gris Ocaso', 'Almacenamiento', 'Patio Siberia', 'PLANTA', NULL, NULL,
   NULL, NULL, '2024-05-02 09:12:00', NULL, NULL, NULL, NULL, NULL, NULL),
  (105, '9GAJM52306B012347', 'Chevrolet Onix', 'LT 1.4', 'Azul Eclipse', 'Almacenamiento', 'Patio Siberia', 'PLANTA', NULL, NULL,
   'CND000000000003', '2024-05-02 10:00:00', '2024-05-02 09:30:00', NULL, NULL, NULL, NULL, NULL, NULL),
  (106, '9GAJM52306B012348', 'Chevrolet Captiva', 'Sport 2.4', 'Plata Brillante', 'Almacenamiento', 'Patio Siberia', 'PLANTA', 'Sector B', '04',
   'CND000000000004', '2024-04-20 11:00:00', '2024-04-20 10:00:00', NULL, 'SI', '1/2', 'Tapetes, kit de carretera', 'PQ-2041', '2024-05-03 14:00:00'),
  (107, '9GAJM52306B012349', 'Chevrolet Tracker', 'LS 1.8', 'Negro Carbon', 'Almacenamiento', 'Patio Siberia', 'PLANTA', 'Sector C', '01',
   'CND000000000004', '2024-04-21 11:00:00', '2024-04-21 10:00:00', NULL, 'NO', 'Reserva', 'Ninguno', NULL, NULL);
UPDATE vehiculos SET liberado_ts = fecha_asignacion + INTERVAL '1' HOUR WHERE idvin IN (106, 107);
UPDATE vehiculos SET fecha_asignacion = LOCALTIMESTAMP(0) - INTERVAL '25' MINUTE WHERE idvin = 105;
INSERT INTO inspecciones (accion, idvin, vin, dano, recibidode, recibidoen, descripcion, gravedad, impacto, observaciones, loginuser, ts) VALUES
  ('Ingreso', '101', '9GDR435GTF45GTFG5', 'NO', 'Planta', 'Porteria', '', '', '', '', 'inspector@talrano.example', '2024-05-02 08:10:00'),
  ('Ingreso', '102', '9GDR435GTF45GTFG6', 'NO', 'Planta', 'Porteria', '', '', '', '', 'inspector@talrano.example', '2024-05-02 08:12:00'),
  ('Ingreso', '103', '9GAJM52306B012345', 'SI', 'Planta', 'Porteria', 'Rayon', 'Leve', 'Puerta delantera izquierda', 'Rayon de 3 cm', 'inspector@talrano.example', '2024-05-02 09:20:00'),
  ('Ingreso', '103', '9GAJM52306B012345', 'SI', 'Planta', 'Porteria', 'Abolladura', 'Moderada', 'Capo', 'Golpe de granizo', 'inspector@talrano.example', '2024-05-02 09:21:00'),
  ('Ingreso', '105', '9GAJM52306B012347', 'NO', 'Planta', 'Porteria', '', '', '', '', 'inspector@talrano.example', '2024-05-02 09:40:00');
INSERT INTO peticiones VALUES (106, 'inspector@talrano.example', 'NO'), (107, 'inspector@talrano.example', 'NO'),
  (101, 'inspector@talrano.example', 'SI');
-- Taller (issue 10): the fleet, workshop entries (work orders) with their activities, service
-- orders and their tasks, suppliers, preventives. Entries still open are the vehicles in the workshop.
CREATE TABLE flota (placa VARCHAR PRIMARY KEY, flota VARCHAR, modelo VARCHAR, estado VARCHAR, conductor VARCHAR,
  ultimo_km VARCHAR, km_actual VARCHAR, programado VARCHAR, razon_ingreso VARCHAR);
CREATE TABLE entradas_taller (otrabajo BIGINT GENERATED BY DEFAULT AS IDENTITY (START WITH 5001) PRIMARY KEY,
  placa VARCHAR, placacabezote VARCHAR, kilometros VARCHAR, reportemecanico VARCHAR, fechaestimada VARCHAR,
  observaciones VARCHAR, usuario VARCHAR, fecha_ingreso DATE DEFAULT CURRENT_DATE, fechacierre VARCHAR);
CREATE TABLE actividades_entrada (id IDENTITY, otrabajo BIGINT, actividad VARCHAR);
CREATE TABLE ordenes_servicio (oservicio BIGINT GENERATED BY DEFAULT AS IDENTITY (START WITH 7001) PRIMARY KEY,
  otrabajo VARCHAR, placa VARCHAR, sistema VARCHAR, tpmant VARCHAR, proveedor VARCHAR, solicitud VARCHAR, usuario VARCHAR,
  puntoinspeccion VARCHAR, tsistema VARCHAR, rutakm VARCHAR, fechaestimada VARCHAR, fecinicial DATE DEFAULT CURRENT_DATE,
  fechacierre VARCHAR, horacierre VARCHAR, usuariocierre VARCHAR);
CREATE TABLE orden_tareas (oservicio VARCHAR, otrabajo VARCHAR, usuario VARCHAR, actividad VARCHAR, proveedor VARCHAR);
CREATE TABLE proveedores (nombre VARCHAR, detalle VARCHAR);
CREATE TABLE proveedor_tareas (proveedor VARCHAR, tarea VARCHAR);
CREATE TABLE preventivos (placa VARCHAR, puntoclave VARCHAR, sistema VARCHAR, kmproyectado VARCHAR, kmprogramado VARCHAR,
  rutakm VARCHAR, fechaprogramado VARCHAR, proxmafechatexto VARCHAR, actividades VARCHAR);
-- buscarvehiculosentaller: placa;cabezote;km;conductor;reporte;otrabajo;dias;flota;razones ("id->MP:..."/"id->MC:..." joined by ##)
CREATE VIEW vehtall AS SELECT e.placa, COALESCE(e.placacabezote, ''), e.kilometros, f.conductor, e.reportemecanico, e.otrabajo,
  DATEDIFF('DAY', e.fecha_ingreso, CURRENT_DATE), f.flota, COALESCE((SELECT LISTAGG(a.id || '->' || CASE WHEN a.actividad LIKE 'MP:%'
  THEN a.actividad ELSE 'MC:' || a.actividad END, '##') WITHIN GROUP (ORDER BY a.id) FROM actividades_entrada a
  WHERE a.otrabajo = e.otrabajo), ' ') FROM entradas_taller e JOIN flota f ON f.placa = e.placa WHERE e.fechacierre IS NULL ORDER BY e.otrabajo;
-- buscarplaca_taller_2: placa;estado;modelo;en taller SI/NO;ultimo km;km actual ("0" = no reading);programado;razon ("" = not scheduled)
CREATE VIEW placas_taller AS SELECT placa, estado, modelo, CASE WHEN EXISTS (SELECT 1 FROM entradas_taller e WHERE e.placa = f.placa
  AND e.fechacierre IS NULL) THEN 'SI' ELSE 'NO' END, ultimo_km, km_actual, COALESCE(programado, ''), COALESCE(razon_ingreso, '') FROM flota f;

INSERT INTO flota VALUES
  ('SXT481', 'TRAVESA SA.S.', 'KENWORTH T800 2016', 'ACTIVO', 'Carlos Rojas', '148900', '151200', '2026/12/14', 'Mantenimiento 150000 km'),
  ('WPN220', 'PROVEEDOR Y SERCARGA S.A. - DISTRIBUCION', 'CHEVROLET NPR 2019', 'ACTIVO', 'Luis Pardo', '88200', '90110', '2026/12/15', 'Falla electrica'),
  ('GTR903', 'PROVEEDOR Y SERCARGA S.A.', 'INTERNATIONAL 7600 2014', 'ACTIVO', 'Jorge Diaz', '301000', '305400', '2026/12/16', 'Cambio de llantas'),
  ('TKL123', 'TRAVESA SA.S.', 'FREIGHTLINER M2 2018', 'ACTIVO', 'Ana Suarez', '120000', '124950', '2026/12/18', 'Revision de frenos'),
  ('UVB552', 'PROVEEDOR Y SERCARGA S.A.', 'HINO 500 2020', 'EN RUTA', 'Pedro Gomez', '64000', '65210', NULL, NULL);
INSERT INTO entradas_taller (placa, placacabezote, kilometros, reportemecanico, fechaestimada, usuario, fecha_ingreso) VALUES
  ('SXT481', 'R45120', '151200', 'Ruido en frenos delanteros', '2026/12/20', 'jefetaller@talrano.example', DATEADD('DAY', -3, CURRENT_DATE)),
  ('WPN220', '', '90110', 'No enciende tablero', '2026/12/19', 'jefetaller@talrano.example', DATEADD('DAY', -2, CURRENT_DATE)),
  ('GTR903', '', '305400', 'Llantas traseras lisas', '2026/12/18', 'jefetaller@talrano.example', DATEADD('DAY', -1, CURRENT_DATE));
INSERT INTO actividades_entrada (otrabajo, actividad) VALUES
  (5001, 'MP:Cambio aceite motor:10000:MOTOR:150000'), (5001, 'Revisar frenos delanteros'),
  (5002, 'Revisar sistema electrico'), (5003, 'Cambiar llantas traseras');
INSERT INTO ordenes_servicio (otrabajo, placa, sistema, tpmant, proveedor, solicitud, usuario, fechaestimada) VALUES
  ('5001', 'SXT481', 'FRENOS', 'CORRECTIVO', 'Frenos y Embragues Ltda', '2->MC:Revisar frenos delanteros', 'jefetaller@talrano.example', '2026/12/19'),
  ('5002', 'WPN220', 'ELECTRICO', 'CORRECTIVO', 'Electricos La 80', '3->MC:Revisar sistema electrico', 'jefetaller@talrano.example', '2026/12/19');
INSERT INTO orden_tareas VALUES ('7002', '5002', 'jefetaller@talrano.example', '1,Diagnostico electrico,0', 'Electricos La 80');
INSERT INTO proveedores VALUES ('Frenos y Embragues Ltda', 'Av Boyaca 64-10 Bogota'), ('Lubricantes del Norte', 'Cra 30 12-40 Bogota'),
  ('Electricos La 80', 'Calle 80 68-20 Bogota'), ('Llantas La Sabana', 'Autopista Norte km 19');
INSERT INTO proveedor_tareas VALUES ('Frenos y Embragues Ltda', 'Cambio de pastillas de freno'),
  ('Frenos y Embragues Ltda', 'Rectificar discos de freno'), ('Electricos La 80', 'Cambio de alternador'),
  ('Electricos La 80', 'Cambio de bateria'), ('Lubricantes del Norte', 'Cambio de aceite y filtro');
INSERT INTO preventivos VALUES
  ('SXT481', 'Cambio aceite motor', 'MOTOR', '160000', '150000', '10000', '2026/12/10', 'Vencido hace 7 dias', 'Cambio de aceite 15W40 y filtro'),
  ('TKL123', 'Rotacion de llantas', 'LLANTAS', '125000', '125000', '5000', '2026/12/20', 'En 3 dias', 'Rotar y calibrar llantas');
-- certifications, precargues and the offline intake
CREATE TABLE certificaciones (cod VARCHAR PRIMARY KEY, descripcion VARCHAR);
CREATE TABLE certificacion_items (cod VARCHAR, vin VARCHAR, posicion VARCHAR, sector VARCHAR, usuario VARCHAR, PRIMARY KEY (cod, vin));
CREATE TABLE precargues (cod IDENTITY, placa VARCHAR, estado VARCHAR);
CREATE TABLE precargue_items (cod VARCHAR, vin VARCHAR, posicion VARCHAR, sector VARCHAR, usuario VARCHAR, estado VARCHAR, PRIMARY KEY (cod, vin));
CREATE TABLE ingreso_items (patio VARCHAR, vin VARCHAR, posicion VARCHAR, sector VARCHAR, usuario VARCHAR, PRIMARY KEY (patio, vin));

INSERT INTO certificaciones VALUES ('CERT-2026-014', 'Inventario patio Bogota'), ('CERT-2026-015', 'Conteo bodega Funza');
INSERT INTO precargues (placa, estado) VALUES ('SKT410', 'Cerrado');

-- Vehicles of the warranty and damage inspections, and a collision vehicle

INSERT INTO vehiculos (idvin, vin, modelo, referencia, estado, patio_destino, patioprod, fecha_salida) VALUES
  (5001, '9BWZZZ377VT004251', 'GOL', 'TRENDLINE 1.6', 'Almacenamiento', 'PATIO NORTE', 'BOGOTA', NULL),
  (5002, '9BWZZZ377VT004252', 'AMAROK', 'HIGHLINE 2.0', 'Almacenamiento', 'PATIO SUR', 'BOGOTA', NULL),
  (5003, '3VWFE21C04M000123', 'JETTA', 'COMFORTLINE', 'Despachado', 'PATIO NORTE', 'BOGOTA', '2024-04-30 16:00:00'),
  (4711, '9BWAB45U0KT061204', 'Volkswagen Gol', 'Trendline 1.6', 'Colision', 'Taller Sur', NULL, NULL);
