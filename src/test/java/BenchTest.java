/*
 * Starts Bench.main with the arguments a user would type, capturing standard output and error, and
 * checks the printed result lines. Some tests expect exact results, such as the prime, the
 * arbitrage sequence and the digest, while the Monte Carlo ones compare a parsed number within a
 * tolerance. Other checks call Bench.make directly, to see which class each test number and the
 * alt flag produce.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

// The numbered tests, run through Bench as a user starts them.
public class BenchTest
{
	/**
	 * Standard error text of the latest run call.
	 */
	protected String err;

	protected String run(String... args)
	{
		// The old streams are restored in finally, even when main throws, so later tests still
		// print to the console.
		PrintStream out=System.out,errOut=System.err;
		ByteArrayOutputStream o=new ByteArrayOutputStream(),e=new ByteArrayOutputStream();
		System.setOut(new PrintStream(o,true));
		System.setErr(new PrintStream(e,true));
		try
		{
			Bench.main(args);
		}
		finally
		{
			System.setOut(out);
			System.setErr(errOut);
		}
		// Set only after main returns normally; if it throws, err keeps the previous run's text.
		err=e.toString();
		return o.toString();
	}

	protected static double number(String text, String before)
	{
		// The prefix is quoted so characters like '=' or '.' match literally; for "ratio = 0.637"
		// and before "ratio = " the result is 0.637. On no match, the assertion message is the
		// whole output.
		Matcher m=Pattern.compile(Pattern.quote(before)+"([0-9.]+)").matcher(text);
		assertTrue(text,m.find());
		return Double.parseDouble(m.group(1));
	}

	@Test
	public void startRunsNamedTestsAndSkipsUnknown()
	{
		String out=run("6","8");
		// Output must be exactly one line whose time has three decimals, so the unknown 8 adds
		// nothing to standard output.
		assertTrue(out,out.matches("6: Fast mem-copy: array size = 16 MB, iterations = 100 \\(\\d+\\.\\d{3} sec\\)\\R"));
		assertEquals("Unknown test: 8",err.trim());
	}

	@Test
	public void altPicksAlternatives()
	{
		assertTrue(run("-alt","1").contains("1: The 5555555-th prime number is: 96210113 ("));
		assertTrue(Bench.make(1,true) instanceof BenchmarkEratosthenAlt);
		assertTrue(Bench.make(10,true) instanceof BenchmarkMergeSortAlt);
		assertFalse(Bench.make(10,false) instanceof BenchmarkMergeSortAlt);
		assertTrue(((BenchmarkTranspose)Bench.make(17,true)).alt);
	}

	@Test
	public void everyNumberMakesItsTest()
	{
		// Must stay in ascending order for Arrays.binarySearch; any number left out of it must
		// make Bench.make return null.
		int[] numbers={1,2,3,4,5,6,7,9,10,11,12,13,14,15,17,18,19,20,22,23,24};
		for (int n=0;n<=Bench.LAST+1;n++)
		{
			Benchmark b=Bench.make(n,false);
			if (Arrays.binarySearch(numbers,n)<0) assertNull(b);
			else assertEquals(n,b.testNumber());
		}
	}

	@Test
	public void sieve()
	{
		assertTrue(run("1").contains("1: The 5555555-th prime number is: 96210113 ("));
	}

	@Test
	public void arbitrage()
	{
		assertTrue(run("4").contains("4: Arbitrage profit: 1.882, seq: 2 7 1 4 9 6 10 5 8 12 11 2 ("));
	}

	@Test
	public void monteCarlo()
	{
		// 2/pi is about 0.6366.
		assertEquals(2.0/Math.PI,number(run("5"),"ratio = "),0.001);
		assertEquals(0.19982,number(run("7"),"Ffull = "),0.002);
	}

	@Test
	public void sorts()
	{
		assertTrue(run("10").contains("10: Merge-sort on disk: OK, file size: 64 MB ("));
		// Test 10 must leave no sort*.bin file behind in the working directory.
		assertEquals(0,new File(".").list((dir,name)->name.startsWith("sort")&&name.endsWith(".bin")).length);
		assertTrue(run("12").contains("12: Quick-sort in virtual memory: OK, double[8M] ("));
	}

	@Test
	public void garbageCollection()
	{
		assertTrue(run("15").contains("MB (3766MB, max 1095KB) ("));
	}

	@Test
	public void parallelDigest()
	{
		String out=run("22");
		// Expects a plain \n line break ahead of the digest line.
		assertTrue(out,out.contains("result = OK\nb38098263e749b74af6a36b6ed1d5cdd69bd3f57 ("));
	}

	@Test
	public void parallelSort()
	{
		assertTrue(run("24").contains("24: Parallel sort in virtual memory: OK, double[128M] ("));
	}
}
