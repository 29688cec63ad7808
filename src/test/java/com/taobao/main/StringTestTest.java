/*
 * Captures what StringTest.main prints and checks two lines: index 14, where the two values differ
 * and both are shown, and index 17, where both are empty.
 */
package com.taobao.main;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StringTestTest {

	@Test
	public void mainShowsBothValuesOfAFieldThatDiffers() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			StringTest.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String lines = printed.toString();
		assertTrue(lines.contains("index=14,a1=[1354],a2=[1365]"));
		assertTrue(lines.contains("index=17,a1=[],a2=[]"));
	}
}
