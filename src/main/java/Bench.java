/*
 * Runs numbered benchmarks from the command line. main reads the arguments, make maps each number
 * to a Benchmark (the alternative variant where one exists and -alt is given), and run times its
 * test() and prints the number, result and seconds.
 */
import java.util.Locale;

public class Bench
{
	protected final static int LAST=24;

	public static String formatSec(long ms)
	{
		// Three decimals of seconds with Locale.ROOT, so the separator is always a dot: 1234 ms
		// prints "1.234".
		return String.format(Locale.ROOT,"%.3f",ms/1000.0);
	}

	// the benchmark of test number n, null for an unknown number
	protected static Benchmark make(int n, boolean alt)
	{
		// Numbers without a case (8, 16, 21) fall through to null, so the full run skips them and
		// a named one is reported as unknown.
		switch (n)
		{
			case 1: return alt?new BenchmarkEratosthenAlt():new BenchmarkEratosthen();
			case 2: case 3: return new BenchmarkTranspose(n,false,alt);
			case 4: return new BenchmarkArbitrage();
			case 5: return new BenchmarkNeedle();
			case 6: return new BenchmarkMemoryCopy();
			case 7: return new BenchmarkFormFactor();
			case 9: return new BenchmarkWaveletMemory();
			case 10: case 19: return alt?new BenchmarkMergeSortAlt(n):new BenchmarkMergeSort(n);
			case 11: case 20: return new BenchmarkWaveletDisk(n);
			case 12: case 13: case 14: return new BenchmarkQuickSort(n);
			case 15: return new BenchmarkGC();
			case 17: case 18: return new BenchmarkTranspose(n,true,alt);
			case 22: case 23: return new BenchmarkThread(n);
			case 24: return new BenchmarkParallelSort(Runtime.getRuntime().availableProcessors());
		}
		return null;
	}

	protected static void run(Benchmark b)
	{
		// Only test() is timed, not the construction done in make.
		long time=System.currentTimeMillis();
		b.test();
		time=System.currentTimeMillis()-time;
		System.out.println(b.testNumber()+": "+b.testResult()+" ("+formatSec(time)+" sec)");
	}

	// java Bench [-alt] [N ...]: runs the numbered tests, all of them when none is named
	public static void main(String[] args)
	{
		boolean alt=false;
		int named=0;
		for (String a : args)
		{
			if (a.equals("-alt")) alt=true;
			else named++;
		}
		// Counting only non-"-alt" arguments lets "-alt" alone still run every test.
		if (named==0)
		{
			for (int n=1;n<=LAST;n++)
			{
				Benchmark b=make(n,alt);
				if (b!=null) run(b);
			}
		}
		for (String a : args)
		{
			if (a.equals("-alt")) continue;
			Benchmark b=null;
			try
			{
				// A non-numeric argument leaves b null and is reported like an unmapped number.
				b=make(Integer.parseInt(a),alt);
			}
			catch (NumberFormatException ex) {}
			if (b==null) System.err.println("Unknown test: "+a);
			else run(b);
		}
	}
}
