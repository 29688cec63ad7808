/*
 * Runs JarTest end to end. exec starts the contestant jar for task "graded", which pauses 200 ms
 * inside its first reply. The test expects a blank result, one output.txt line per reply that
 * starts with the task id and a tab, and a positive penalty in Grade. The other tests check what
 * main prints without arguments and what exec returns for a missing jar.
 */
package com.taobao.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

import com.taobao.main.data.Grade;

public class JarTestTest {

	@Test
	public void gradesTheContestantOverEveryStep() throws Exception {
		// The stand-in writes its first reply in two parts, which must still count as one.
		String rs = JarTest.exec("graded", "stubs/contestant.jar 200");
		assertTrue(rs, StringUtils.isBlank(rs));
		// Only lines tagged with this task are counted, because output.txt also gets lines from
		// other tasks, such as DefaultDataTest's "failed\tbroken".
		long replies = Files.readAllLines(Paths.get("output.txt")).stream()
				.filter(line -> line.startsWith("graded\t")).count();
		assertEquals(1680, replies);
		assertTrue(Grade.getGrade("graded") > 0);
	}

	@Test
	public void mainWithoutArgumentsAsksForThem() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// The autoflushing stream leaves all of main's output in the buffer, and finally puts
		// stdout back even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			JarTest.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertEquals("param not defined", printed.toString().trim());
	}

	@Test
	public void aMissingJarReturnsTheChildsError() {
		String rs = JarTest.exec("missing", "stubs/missing.jar");
		// This is the java launcher's message, so exec hands back the child's error output as its
		// result.
		assertTrue(rs, rs.contains("Unable to access jarfile stubs/missing.jar"));
	}
}
