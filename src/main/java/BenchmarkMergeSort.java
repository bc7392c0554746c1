/*
 * Runs an external two-way merge sort through four binary files. test writes buckets of sorted
 * random doubles as ready-made runs, and initialSplit deals these runs alternately into two files.
 * mergeAndSplit then merges run pairs from one file pair into the other until one output holds no
 * runs, and checkFile verifies the file left. Readers treat a negative value from get as end of
 * data, so stored values must be nonnegative.
 */
import java.io.File;

public class BenchmarkMergeSort extends Benchmark
{
	protected final static long SORT_SIZE=8*(1L<<20),SORT_SIZE_BIG=SORT_SIZE<<3,
		BUCKET_SIZE=1024,BUCKET_SIZE_BIG=BUCKET_SIZE<<3;
	protected int order;
	protected final long sortSize,bucketSize,buckets;
	protected boolean ok;

	public BenchmarkMergeSort(int n)
	{
		// Order 19 selects 64M values in buckets of 8192, and other orders 8M values in buckets of
		// 1024, giving 8192 buckets either way.
		if (n==19)
		{
			sortSize=SORT_SIZE_BIG;
			bucketSize=BUCKET_SIZE_BIG;
		}
		else
		{
			sortSize=SORT_SIZE;
			bucketSize=BUCKET_SIZE;
		}
		buckets=sortSize/bucketSize;
		order=n;
	}
	
	public int testNumber()
	{
		return order;
	}
	
	protected static boolean checkFile(FileOfDouble f)
	{
		f.seek(0);
		double d1=f.get(),d2;
		while ((d2=f.get())>=0)
		{
			if (d2<d1) return false;
			d1=d2;
		}
		return true;
	}
	
	protected static void initialSplit(FileOfDouble f,FileOfDouble f1,FileOfDouble f2,long[] res)
	{
		f1.rewrite(); res[0]=res[1]=0; f2.rewrite();
		f.seek(0);
		double d1=f.get(),d2;
		if (d1<0) return;
		boolean side=true;
		f1.put(d1); res[0]++;
		while ((d2=f.get())>=0)
		{
			// A value below its predecessor starts a new run, sent to the other output and counted
			// in res; res[0] starts at 1 for the first run.
			if (d2<d1) { side=!side; res[side?0:1]++; }
			if (side) f1.put(d2); else f2.put(d2);
			d1=d2;
		}
	}
	
	protected static void mergeAndSplit(FileOfDouble f1,FileOfDouble f2,FileOfDouble f3,FileOfDouble f4,long[] res)
	{
		f3.rewrite(); res[0]=res[1]=0; f4.rewrite();
		f1.seek(0); f2.seek(0);
		// a1 and b1 are the current heads and a2 and b2 are one-value lookaheads, read with no end
		// check, so both inputs must hold data.
		double a1=f1.get(),a2=f1.get(),b1=f2.get(),b2=f2.get();
		boolean side=true;
		res[0]++;
		mergeLoop: while (true)
		{
			if (a1<b1)
			{
				if (side) f3.put(a1); else f4.put(a1);
				// The end of the file also ends a run, since the negative value in a2 is below any
				// stored value.
				if (a1>a2)
					while (true)
				{
					// run of f1 ended, copy the rest of the current run of f2
					if (side) f3.put(b1); else f4.put(b1);
					if (b2<b1)
					{
						// Merging stops once either input is exhausted; otherwise the next pair of
						// runs goes to the other output.
						if ((a2<0)||(b2<0)) break mergeLoop;
						side=!side; res[side?0:1]++;
						b1=b2; b2=f2.get();
						break;
					}
					b1=b2; b2=f2.get();
				}
				a1=a2; a2=f1.get();
				continue;
			}
			if (side) f3.put(b1); else f4.put(b1);
			if (b1>b2)
				while (true)
			{
				// run of f2 ended, copy the rest of the current run of f1
				if (side) f3.put(a1); else f4.put(a1);
				if (a2<a1)
				{
					if ((a2<0)||(b2<0)) break mergeLoop;
					side=!side; res[side?0:1]++;
					a1=a2; a2=f1.get();
					break;
				}
				a1=a2; a2=f1.get();
			}
			b1=b2; b2=f2.get();
		}
		// remaining runs go to the output holding fewer runs
		while (a2>=0)
		{
			boolean write3=res[0]<res[1];
			if (write3) { res[0]++; f3.put(a2); } else { res[1]++; f4.put(a2); }
			while (true)
			{
				double d=a2;
				a2=f1.get();
				if (d>a2) break;
				if (write3) f3.put(a2); else f4.put(a2);
			}
		}
		if (b2>=0)
		{
			boolean write3=res[0]<res[1];
			if (write3) { res[0]++; f3.put(b2); } else { res[1]++; f4.put(b2); }
			while (true)
			{
				double d=b2;
				b2=f2.get();
				if (d>b2) return;
				if (write3) f3.put(b2); else f4.put(b2);
			}
		}
	}

	protected void test()
	{
		ok=false;
		System.out.print("init: random generator, bucket-sort\r");
		RandomJames rnd=new RandomJames();
		FileOfDouble f1=new FileOfDouble("sort1.bin",true);
		FileOfDouble f2=new FileOfDouble("sort2.bin",true);
		FileOfDouble f3=new FileOfDouble("sort3.bin",true);
		FileOfDouble f4=new FileOfDouble("sort4.bin",true);
		long[] res={0,0}, res2={0,0};
		double[] buf=new double[(int)bucketSize];
		for (long buc=0; buc++<buckets;)
		{
			rnd.uniformNumbers(buf);
			QuickSortDouble.sort(buf,0,(int)bucketSize);
			for (int t=0;t<bucketSize;t++) f3.put(buf[t]);
		}
		initialSplit(f3,f1,f2,res);
		loop: while (true)
		{
			System.out.print(" "+res[0]+" "+res[1]+"                            \r"); System.out.flush();
			// Zero runs in one output means all data forms a single run in the other, so that file
			// is checked.
			if (res[1]==0) { ok=checkFile(f1); break loop; }
			if (res[0]==0) { ok=checkFile(f2); break loop; }
			mergeAndSplit(f1,f2,f3,f4,res2);
			System.out.print(" "+res2[0]+" "+res2[1]+"                            \r"); System.out.flush();
			if (res2[1]==0) { ok=checkFile(f3); break loop; }
			if (res2[0]==0) { ok=checkFile(f4); break loop; }
			mergeAndSplit(f3,f4,f1,f2,res);
		}
		
		f1.close(); f2.close(); f3.close(); f4.close();
		try
		{
			(new File("sort1.bin")).delete();
			(new File("sort2.bin")).delete();
			(new File("sort3.bin")).delete();
			(new File("sort4.bin")).delete();
		}
		catch (SecurityException ex) {}
	}
	
	public String testResult()
	{
		// sortSize>>17 is sortSize times 8 bytes divided by 2^20, so 8M values print as 64 MB.
		return "Merge-sort on disk: "+(ok?"OK":"failed")+
			", file size: "+(sortSize>>17)+" MB";
	}
}
