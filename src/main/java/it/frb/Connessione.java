package it.frb;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Connessione al database. Le impostazioni si leggono una volta dal file connessione.properties
 * nella cartella di lavoro, o in sua assenza dalla copia nel class path (chiavi driver, url, user,
 * password, multiStatement, resultSetForwardAndReverse). La connessione condivisa si riapre quando
 * e' stata chiusa.
 */
public class Connessione {
	public static final String FILE_NAME = "connessione.properties";
	private static Properties settings;
	private static Connection shared;

	private static synchronized Properties getSettings() throws SQLException {
		if (settings == null) {
			Properties p = new Properties();
			try (InputStream in = new File(FILE_NAME).isFile() ? new FileInputStream(FILE_NAME)
					: Connessione.class.getResourceAsStream("/" + FILE_NAME)) {
				if (in == null)
					throw new IOException("not found");
				p.load(in);
			} catch (IOException e) {
				throw new SQLException("Cannot read " + FILE_NAME + ": " + e.getMessage());
			}
			String driver = p.getProperty("driver", "").trim();
			if (!driver.equals("")) {
				try {
					Class.forName(driver);
				} catch (ClassNotFoundException e) {
					throw new SQLException("JDBC driver not found: " + driver);
				}
			}
			settings = p;
		}
		return settings;
	}

	private static Connection open() throws SQLException {
		Properties p = getSettings();
		return DriverManager.getConnection(p.getProperty("url", ""), p.getProperty("user", ""),
				p.getProperty("password", ""));
	}

	/** The shared connection, opened again when it was closed. */
	public static synchronized Connection getConnessione() throws SQLException {
		if (shared == null || shared.isClosed())
			shared = open();
		return shared;
	}

	/** "NEW" gives a connection of its own that the caller closes; any other value the shared one. */
	public static Connection getConnessione(String how) throws SQLException {
		if ("NEW".equals(how))
			return open();
		return getConnessione();
	}

	private static boolean getFlag(String key) {
		try {
			return Boolean.parseBoolean(getSettings().getProperty(key, "false").trim());
		} catch (SQLException e) {
			return false;
		}
	}

	public static boolean getDbUseMultiStatement() {
		return getFlag("multiStatement");
	}

	public static boolean getDbUseResultSetForwardAndReverse() {
		return getFlag("resultSetForwardAndReverse");
	}
}
