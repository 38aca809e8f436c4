/*
 * Checks that setParam reads back what updateParam writes, and that an unknown tag changes no
 * settings file.
 */
package com.welmevex.login;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class ParamTest {
	Param param = new Param();

	@Before
	public void writeSettings() throws Exception {
		MainTest.writeSettings();
	}

	@Test
	public void updateParamWritesWhatSetParamReads() throws Exception {
		param.updateParam(param.SV, "10.3.0");
		param.setParam();
		assertEquals("10.3.0", param.getLastSV());
		// The map cookie keeps its written value, so updating SV left that file alone.
		assertEquals("PHPSESSID=map-session", param.getMapCooike());
	}

	@Test
	public void unknownTagWritesNoSettingsFile() throws Exception {
		Set<String> before = Set.of(new File(".").list());
		param.updateParam("IOSSV", "10.1.9");
		assertEquals(before, Set.of(new File(".").list()));
		param.setParam();
		// The getters return each value without the file's trailing newline.
		assertEquals("PHPSESSID=navi-session PHPSESSID=map-session 10.2.0 10.1.5", param.getNaviCookie() + " " + param.getMapCooike() + " " + param.getLastSV() + " " + param.getiosSV());
	}
}
