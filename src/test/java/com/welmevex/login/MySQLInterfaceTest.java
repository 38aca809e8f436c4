/*
 * Exercises MySQLInterface against a live database. Each test opens a connection with Create,
 * builds a scratch table, checks one group of helpers and closes. Dropping the table first lets
 * each run start fresh.
 */
package com.welmevex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.Test;

public class MySQLInterfaceTest {
	@Test
	public void queriesAndInspectsATable() {
		MySQLInterface msql = new MySQLInterface();
		msql.Create();
		msql.execute("DROP TABLE IF EXISTS helper_items");
		msql.execute("CREATE TABLE helper_items (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(16) COMMENT 'item name')");
		assertTrue(msql.executeUpdate("INSERT INTO helper_items (name) VALUES ('a'), ('b')"));
		assertTrue(msql.executeUpdate("INSERT INTO helper_items (name) VALUES ('c')"));
		// The table is new, so the ids are 1, 2 and 3, and the last insert added only 'c', whose
		// id is 3.
		assertEquals(3, msql.GetLastID());
		ResultSet rs = msql.executeQuery("SELECT id, name FROM helper_items");
		assertEquals(3, msql.GetResultSetCount(rs));
		assertEquals(Arrays.asList("id", "name"), msql.GetColumnNameList(rs));
		// Comments come back in column order, with "" for id, which has none, read from the schema
		// "test".
		assertEquals(Arrays.asList("", "item name"), msql.GetColumnCommentList("test", "helper_items"));
		msql.Close();
	}

	@Test
	public void emptiesAndDeletesATable() {
		MySQLInterface msql = new MySQLInterface();
		msql.Create();
		msql.execute("DROP TABLE IF EXISTS helper_old");
		assertFalse(msql.CheckTableIsExist("helper_old"));
		msql.execute("CREATE TABLE helper_old (n INT)");
		msql.executeUpdate("INSERT INTO helper_old VALUES (1)");
		// Emptying keeps the table, as the next check shows.
		msql.EmptyTableContent("helper_old");
		assertTrue(msql.CheckTableIsExist("helper_old"));
		assertEquals(0, msql.GetResultSetCount(msql.executeQuery("SELECT * FROM helper_old")));
		msql.DeleteTable("helper_old");
		assertFalse(msql.CheckTableIsExist("helper_old"));
		msql.Close();
	}

	@Test(expected = RuntimeException.class)
	public void createFailsWhenTheDatabaseIsUnreachable() {
		MySQLInterface msql = new MySQLInterface();
		// With port 1 the connection fails, and Create must throw a RuntimeException rather than
		// return.
		msql.linux_port = "1";
		msql.Create();
	}
}
