-- Seed of the portal stand-in's database (H2, in memory, loaded at each start).
CREATE TABLE usuarios (login VARCHAR PRIMARY KEY, password VARCHAR, nombre VARCHAR, codtienda VARCHAR,
  bodegas VARCHAR, modulos VARCHAR, ruta VARCHAR, foto VARCHAR, ubicacion VARCHAR);
CREATE TABLE firmas (id IDENTITY, documento VARCHAR, concesionario VARCHAR, accion VARCHAR, tipo VARCHAR,
  ubicacion VARCHAR, archivo VARCHAR, iddispositivo VARCHAR, loginuser VARCHAR, idvin VARCHAR);
CREATE TABLE imagenes (id IDENTITY, tag VARCHAR, vin VARCHAR, idvin VARCHAR, archivo VARCHAR, accion VARCHAR,
  ubicacion VARCHAR, iddispositivo VARCHAR, loginuser VARCHAR);
-- issue 6 (collision screens): a minimal vehiculos for buscarvin_salida2, until the full table
-- (issue 9 on main, issue 5) replaces it; the collision vehicle's row stays
CREATE TABLE vehiculos (idvin INT PRIMARY KEY, vin VARCHAR UNIQUE, modelo VARCHAR, referencia VARCHAR,
  estado VARCHAR, patio_destino VARCHAR);
INSERT INTO vehiculos (idvin, vin, modelo, referencia, estado, patio_destino) VALUES
  (4711, '9BWAB45U0KT061204', 'Volkswagen Gol', 'Trendline 1.6', 'Colision', 'Taller Sur');

INSERT INTO usuarios (login, password, nombre, codtienda, bodegas, modulos, ruta) VALUES
  ('inspector@talrano.example', 'clave123', 'Ines Inspectora', '001', 'BOGOTA', 'CE,VT,IP,SD', 'https://portal.example/portal/'),
  ('sinruta@talrano.example', 'clave123', 'Sin Ruta', '001', 'BOGOTA', 'CE', '');
