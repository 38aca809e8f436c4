/*
 * Runs Main end to end, for a given day or for none, and checks the report files it writes and the
 * crashdata rows it adds. Each test starts from fresh settings and no report files. Row counts are
 * taken before and after, so rows left by earlier runs don't break the checks.
 */
package com.welmevex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;

// Needs the crash-stats stand-in with stubs/crashes.csv at -Dcrashstats.url, and the MariaDB of .ci/run.
public class MainTest {
	// The settings files that Param.setParam reads, in the tests' working folder.
	static void writeSettings() throws Exception {
		Files.writeString(Path.of("NaviCookie.txt"), "PHPSESSID=navi-session\n");
		Files.writeString(Path.of("MapCookie.txt"), "PHPSESSID=map-session\n");
		Files.writeString(Path.of("LastestSV.txt"), "10.2.0\n");
		Files.writeString(Path.of("IOSSV.txt"), "10.1.5\n");
	}

	/**
	 * Deleting the reports first means the checks below see only what this test's run wrote.
	 */
	@Before
	public void writeSettingsAndClearReports() throws Exception {
		writeSettings();
		Files.deleteIfExists(Path.of("android_navi_crash.txt"));
		Files.deleteIfExists(Path.of("ios_navi_crash.txt"));
	}

	/**
	 * Counts the crashdata rows that match the condition, using a connection it opens and closes
	 * itself.
	 */
	static int rows(String where) {
		MySQLInterface msql = new MySQLInterface();
		msql.Create();
		int count = msql.GetResultSetCount(msql.executeQuery("SELECT * FROM crashdata WHERE " + where));
		msql.Close();
		return count;
	}

	@Test
	public void reportsADayInTheData() throws Exception {
		String row = "day='2026-12-09' AND map=1200 AND mapnavi=30 AND rate=0.025 AND sv='10.2.0' AND os='android'";
		int before = rows(row);
		Main.main(new String[] {"2026-12-09"});
		// 0.025 is 30 navi crashes over 1200 map crashes.
		assertEquals("2026-12-09$30$1200$0.025$10.2.0$android\n", Files.readString(Path.of("android_navi_crash.txt")));
		// The iOS line instead expects 1.5 (12 × 100 / 800, a percentage) and an empty last field.
		assertEquals("2026-12-09$12$800$1.5$10.1.5$\n", Files.readString(Path.of("ios_navi_crash.txt")));
		assertEquals(before + 1, rows(row));
	}

	@Test
	public void withNoArgumentAsksForTwoDaysBeforeToday() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		// The finally restores System.out even if main throws, so later output is not captured.
		try {
			Main.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		// LocalDate prints in ISO form, and the & on each side requires the day as a whole query
		// parameter.
		assertTrue(out.toString().contains("&day=" + LocalDate.now().minusDays(2) + "&"));
	}

	@Test
	public void emptyCookieWritesNoAndroidLineAndNoRow() throws Exception {
		// A file holding only a newline leaves the navi cookie blank.
		Files.writeString(Path.of("NaviCookie.txt"), "\n");
		int before = rows("day='2026-12-10'");
		Main.main(new String[] {"2026-12-10"});
		assertFalse(Files.exists(Path.of("android_navi_crash.txt")));
		assertEquals(before, rows("day='2026-12-10'"));
	}
}
