package com.welmevex.login;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class ParamTest {
	Param param = new Param();

	@Before
	public void writeSettings() throws Exception {
		Files.writeString(Path.of("NaviCookie.txt"), "navi=1\n");
		Files.writeString(Path.of("MapCookie.txt"), "map=1\n");
		Files.writeString(Path.of("LastestSV.txt"), "10.2.0\n");
		Files.writeString(Path.of("IOSSV.txt"), "10.1.5\n");
	}

	@Test
	public void updateParamWritesWhatSetParamReads() throws Exception {
		param.updateParam(param.SV, "10.3.0");
		param.setParam();
		assertEquals("10.3.0", param.getLastSV());
		assertEquals("map=1", param.getMapCooike());
	}

	@Test
	public void unknownTagWritesNoSettingsFile() throws Exception {
		Set<String> before = Set.of(new File(".").list());
		param.updateParam("IOSSV", "10.1.9");
		assertEquals(before, Set.of(new File(".").list()));
		param.setParam();
		assertEquals("navi=1 map=1 10.2.0 10.1.5", param.getNaviCookie() + " " + param.getMapCooike() + " " + param.getLastSV() + " " + param.getiosSV());
	}
}
