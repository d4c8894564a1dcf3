-- Seed of the portal stand-in's database (H2, in memory, loaded at each start).
CREATE TABLE usuarios (login VARCHAR PRIMARY KEY, password VARCHAR, nombre VARCHAR, codtienda VARCHAR,
  bodegas VARCHAR, modulos VARCHAR, ruta VARCHAR, foto VARCHAR, ubicacion VARCHAR);
CREATE TABLE firmas (id IDENTITY, documento VARCHAR, concesionario VARCHAR, accion VARCHAR, tipo VARCHAR,
  ubicacion VARCHAR, archivo VARCHAR, iddispositivo VARCHAR, loginuser VARCHAR, idvin VARCHAR);
CREATE TABLE imagenes_inspeccion (id IDENTITY, imagen VARCHAR, inspeccion VARCHAR, dispositivo VARCHAR,
  confirmada VARCHAR DEFAULT 'NO');
CREATE TABLE imagen_conteos (id IDENTITY, vin VARCHAR, nroimagenes VARCHAR, idvin VARCHAR, iddispositivo VARCHAR);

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
CREATE TABLE inspecciones (id IDENTITY, accion VARCHAR, idvin VARCHAR, vin VARCHAR, dano VARCHAR,
  recibidode VARCHAR, recibidoen VARCHAR, descripcion VARCHAR, gravedad VARCHAR, impacto VARCHAR,
  observaciones VARCHAR, loginuser VARCHAR, ts TIMESTAMP(0) DEFAULT LOCALTIMESTAMP(0));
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
