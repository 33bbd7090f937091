/*
 * Checks Query's two connection helpers: building a PostgreSQL descriptor, and finding the
 * connection named flexdb among the main frame's connections. Both tests need a reachable flexdb
 * database on 127.0.0.1.
 */
package org.solvitec.flextat.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import it.businesslogic.ireport.IReportConnection;
import it.businesslogic.ireport.connection.JDBCConnection;
import it.businesslogic.ireport.gui.MainFrame;

import java.sql.Connection;

import org.junit.Test;

public class QueryTest {

	@Test
	public void createIReportConnectionBuildsPostgresDescriptorKeepingPasswordOnlyWhenAsked() throws Exception {
		JDBCConnection kept = (JDBCConnection) Query.createIReportConnection("127.0.0.1", "flexdb", "postgres", "secret", true);
		assertEquals("secret", kept.getPassword());
		// With the last argument false, the password given is not kept: the descriptor holds an
		// empty one.
		JDBCConnection dropped = (JDBCConnection) Query.createIReportConnection("127.0.0.1", "flexdb", "postgres", "secret", false);
		assertEquals("", dropped.getPassword());
		// the descriptor connects for real to the url Query built (postgres needs no password from this machine)
		Connection c = dropped.getConnection();
		assertNotNull(c);
		assertEquals("jdbc:postgresql://127.0.0.1:5432/flexdb", c.getMetaData().getURL());
		c.close();
	}

	@Test
	public void getIReportConnectionFindsOnlyTheOneNamedFlexdb() {
		// Constructing the frame makes it MainFrame.getMainInstance(), whose connection list the
		// lookup searches.
		MainFrame frame = new MainFrame();
		IReportConnection other = Query.createIReportConnection("127.0.0.1", "flexdb", "postgres", "", false);
		frame.getConnections().add(other);
		// With only an unnamed connection present, the lookup is expected to end in a
		// NullPointerException rather than take that connection.
		try {
			Query.getIReportConnection();
			throw new AssertionError("a connection not named flexdb was taken");
		} catch (NullPointerException expected) {
		}
		IReportConnection flexdb = Query.createIReportConnection("127.0.0.1", "flexdb", "postgres", "", false);
		flexdb.setName("flexdb");
		frame.getConnections().add(flexdb);
		assertSame(flexdb, Query.getIReportConnection());
		frame.dispose();
	}
}
