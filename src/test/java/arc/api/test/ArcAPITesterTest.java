/*
 * Runs the tester program with standard output captured and checks that it lists two simulated
 * boards and reports the filled common buffer.
 */
package arc.api.test;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class ArcAPITesterTest
{
	@Test
	void listsBoardsAndFillsTheBuffer()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try { ArcAPITester.main(new String[0]); }
		finally { System.setOut(stdout); }
		assertTrue(out.toString().matches("(?s)Device -> Simulated PCIe board 0\nDevice -> Simulated PCIe board 1\n.*: 4840000 words hold 1234\n.*"), out.toString());
	}
}
