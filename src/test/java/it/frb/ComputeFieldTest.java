/*
 * Checks ComputeField, which evaluates the aggregate expression in a text field against the sample
 * table, using a FROM clause, a WHERE with ? placeholders bound from an argument array, and an
 * ORDER BY. It also checks that Connessione hands out an open shared connection again after it is
 * closed, and that a named request returns a separate one.
 */
package it.frb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.sql.Connection;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Computed fields over the sample database of the class-path connessione.properties. */
class ComputeFieldTest {
	@Test
	void computedFieldBindsTheArgumentsAndIgnoresCase() throws Exception {
		JTextField sum = new JTextField("SUM(IMPORTO)");
		// upper-cased literals still match: the URL sets IGNORECASE
		assertEquals("245.25", new ComputeField(sum, "FROM PERSONE", "CITTA = 'ROMA' and IMPORTO > ?", "", new Object[] {10}, null).getValue());
		assertEquals("120.50", new ComputeField(sum, "FROM PERSONE", "CITTA = ? and IMPORTO > ?", "ORDER BY CITTA", new Object[] {"Milano", 100}, null).getValue());
		// A blank WHERE and null arguments add up IMPORTO over every row of PERSONE.
		assertEquals("545.65", new ComputeField(sum, "FROM PERSONE", " ", "", null, null).getValue());
		// When no row matches, the value is the empty string, not a zero.
		assertEquals("", new ComputeField(sum, "FROM PERSONE", "CITTA = ?", "", new Object[] {"Napoli"}, null).getValue());
	}

	@Test
	void sharedConnectionOpensAgainOnceClosed() throws Exception {
		Connessione.getConnessione().close();
		assertFalse(Connessione.getConnessione().isClosed());
		// Asking with "NEW" gives a connection of its own, and closing it leaves the shared one
		// usable, as the check with "" shows.
		Connection own = Connessione.getConnessione("NEW");
		assertNotSame(own, Connessione.getConnessione());
		own.close();
		assertFalse(Connessione.getConnessione("").isClosed());
	}
}
