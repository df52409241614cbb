package it.frb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Campo calcolato: la formula e' il testo del JTextField, valutata sulle righe che FROM, WHERE e
 * ORDER BY del report scelgono. Gli argomenti del report riempiono i '?' della WHERE.
 */
public class ComputeField {
	private String sql;
	private String where;
	private Object[] args;

	/**
	 * from starts with FROM and orderBy, when not empty, with ORDER BY; where is the condition
	 * alone.
	 */
	public ComputeField(JComponent comp, String from, String where, String orderBy, Object[] args, Connessione c) {
		this.where = where == null ? "" : where;
		this.args = args;
		sql = "SELECT " + ((JTextField) comp).getText() + " " + from
				+ (this.where.trim().equals("") ? "" : " WHERE " + this.where) + " " + orderBy;
	}

	/** The first column of the first row; "" when there is no row or the query fails. */
	public String getValue() {
		try (PreparedStatement ps = Connessione.getConnessione().prepareStatement(sql)) {
			if (args != null) {
				int n = 0;
				for (int i = 0; i < where.length(); i++)
					if (where.charAt(i) == '?' && n < args.length) {
						ps.setObject(n + 1, args[n]);
						n++;
					}
			}
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					String s = rs.getString(1);
					return s == null ? "" : s;
				}
			}
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
		return "";
	}
}
