-- Sample data for the report designer; run by the INIT of the URL in connessione.properties.
CREATE TABLE IF NOT EXISTS PERSONE(ID INT PRIMARY KEY, CITTA VARCHAR(12), COGNOME VARCHAR(15), NOME VARCHAR(12), IMPORTO DECIMAL(8,2));
MERGE INTO PERSONE KEY(ID) VALUES
 (1, 'Milano', 'Rossi', 'Mario', 120.50),
 (2, 'Milano', 'Bianchi', 'Luca', 80.00),
 (3, 'Roma', 'Verdi', 'Anna', 45.25),
 (4, 'Roma', 'Neri', 'Paola', 200.00),
 (5, 'Torino', 'Gallo', 'Marco', 99.90);
