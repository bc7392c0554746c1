/*
 * Sorts a disk file of doubles with a two-way natural merge and checks the result. The test writes
 * sorted chunks of random numbers to sort3.bin, and initialSplit deals that file's ascending runs
 * alternately into two files. mergeAndSplit then merges pairs of runs from two files into two
 * others, switching each pass between sort1/sort2 and sort3/sort4. Each pass reports its run
 * counts in a two-element array. Once one output holds zero runs, checkFile verifies the other
 * output, and all four files are deleted.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BenchmarkMergeSortAlt extends BenchmarkMergeSort
{
	public BenchmarkMergeSortAlt(int order)
	{
		super(order);
	}
	
	/**
	 * Length>>3 is the count of 8-byte doubles. The values are read in order, and the method
	 * returns false at the first descent or on any I/O error. A file with fewer than two values
	 * counts as sorted.
	 */
	protected static boolean checkFile(RandomAccessFile sort)
	{
		try {
			sort.seek(0);
			long size = sort.length()>>3;
			if (size<2) return true;
			double prev;
			double next = sort.readDouble();
			long i=1;
			while (i++<size) {
				prev = next;
				next = sort.readDouble();
				if (next<prev) return false;
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Switches destination at every descent, so each ascending run lands whole in one file, and
	 * counts the runs of each destination in runs[0] and runs[1]. Example: 1 3 2 5 4 gives dest1 =
	 * 1 3 4, dest2 = 2 5 and runs = {2, 1}. Reading stops at the end-of-file exception, and an
	 * empty src leaves both counts at zero.
	 */
	protected static void initialSplit(RandomAccessFile src, RandomAccessFile dest1, RandomAccessFile dest2,
		long[] runs)
	{
		runs[1] = 0;
		runs[0] = 0;
		boolean side = true;
		try {
			dest1.seek(0);
			// The files are reused across passes, so without truncation leftover bytes from a
			// longer earlier pass would be read back as extra runs.
			dest1.setLength(0);
			dest2.seek(0);
			dest2.setLength(0);
			src.seek(0);
			double prev;
			double next = src.readDouble();
			dest1.writeDouble(next);
			runs[0]++;
			for (;;) {
				prev = next;
				next = src.readDouble();
				if (next<prev) {
					side = !side;
					runs[side?0:1]++;
				}
				if (side) dest1.writeDouble(next);
				else dest2.writeDouble(next);
			}
		} catch (IOException e) {
			// end of source reached
		}
	}
	
	/**
	 * Merges the i-th run of src1 with the i-th run of src2 and writes each merged run alternately
	 * to dest1 and dest2. Each source keeps a current value plus one look-ahead, and -1 replaces a
	 * read past the end. Ties take the src2 value first. Example: src1 = 1 4 2 and src2 = 3 5 give
	 * dest1 = 1 3 4 5, dest2 = 2 and runs = {1, 1}.
	 */
	protected static void mergeAndSplit(RandomAccessFile src1, RandomAccessFile src2,
		RandomAccessFile dest1, RandomAccessFile dest2, long[] runs)
	{
		runs[1] = 0;
		runs[0] = 0;
		double cur1, next1, cur2, next2;
		boolean side = true;
		boolean write1;
		try {
			dest1.seek(0);
			dest1.setLength(0);
			dest2.seek(0);
			dest2.setLength(0);
			src1.seek(0);
			src2.seek(0);
			cur1 = src1.readDouble();
			next1 = src1.readDouble();
			cur2 = src2.readDouble();
			next2 = src2.readDouble();
			runs[0]++;
		} catch (IOException e) {
			return;
		}
		// merge runs of both sources, a negative value marks the end of a source
		merge:
		for (;;) {
			if (cur1<cur2) {
				try {
					if (side) dest1.writeDouble(cur1);
					else dest2.writeDouble(cur1);
				} catch (IOException ex) { return; }
				// The src1 run ended at cur1, so the rest of the current src2 run is copied. A new
				// output run then starts on the other side, unless either source is exhausted.
				if (cur1>next1) {
					// write out rest of 2
					for (;;) {
						try {
							if (side) dest1.writeDouble(cur2);
							else dest2.writeDouble(cur2);
						} catch (IOException ex) { return; }
						if (next2<cur2) {
							if (next1<0 || next2<0) break merge;
							side = !side;
							runs[side?0:1]++;
							cur2 = next2;
							try { next2 = src2.readDouble(); } catch (IOException ex) { next2 = -1; }
							break;
						}
						cur2 = next2;
						try { next2 = src2.readDouble(); } catch (IOException ex) { next2 = -1; }
					}
				}
				cur1 = next1;
				try { next1 = src1.readDouble(); } catch (IOException ex) { next1 = -1; }
			} else {
				try {
					if (side) dest1.writeDouble(cur2);
					else dest2.writeDouble(cur2);
				} catch (IOException ex) { return; }
				if (cur2>next2) {
					// write out rest of 1
					for (;;) {
						try {
							if (side) dest1.writeDouble(cur1);
							else dest2.writeDouble(cur1);
						} catch (IOException ex) { return; }
						if (next1<cur1) {
							if (next1<0 || next2<0) break merge;
							side = !side;
							runs[side?0:1]++;
							cur1 = next1;
							try { next1 = src1.readDouble(); } catch (IOException ex) { next1 = -1; }
							break;
						}
						cur1 = next1;
						try { next1 = src1.readDouble(); } catch (IOException ex) { next1 = -1; }
					}
				}
				cur2 = next2;
				try { next2 = src2.readDouble(); } catch (IOException ex) { next2 = -1; }
			}
		}
		// After the merge stops, each remaining src1 run is appended whole to the destination
		// holding fewer runs. A tie sends the run to dest2.
		while (next1>=0) {
			write1 = runs[0]<runs[1];
			try {
				if (write1) {
					runs[0]++;
					dest1.writeDouble(next1);
				} else {
					runs[1]++;
					dest2.writeDouble(next1);
				}
			} catch (IOException ex) { return; }
			for (;;) {
				cur1 = next1;
				try { next1 = src1.readDouble(); } catch (IOException ex) { next1 = -1; }
				if (cur1>next1) break;
				try {
					if (write1) dest1.writeDouble(next1);
					else dest2.writeDouble(next1);
				} catch (IOException ex) { return; }
			}
		}
		// Only the run starting at next2 is copied here, again to the destination with fewer runs.
		if (next2<0) return;
		write1 = runs[0]<runs[1];
		try {
			if (write1) {
				runs[0]++;
				dest1.writeDouble(next2);
			} else {
				runs[1]++;
				dest2.writeDouble(next2);
			}
		} catch (IOException ex) { return; }
		for (;;) {
			cur2 = next2;
			try { next2 = src2.readDouble(); } catch (IOException ex) { next2 = -1; }
			if (cur2>next2) return;
			try {
				if (write1) dest1.writeDouble(next2);
				else dest2.writeDouble(next2);
			} catch (IOException ex) { return; }
		}
	}
	
	protected void test()
	{
		ok = false;
		System.out.print("init: random generator, bucket-sort\r");
		RandomJames rand = new RandomJames();
		RandomAccessFile sort1, sort2, sort3, sort4;
		try {
			sort1 = new RandomAccessFile("sort1.bin", "rw");
			sort2 = new RandomAccessFile("sort2.bin", "rw");
			sort3 = new RandomAccessFile("sort3.bin", "rw");
			sort4 = new RandomAccessFile("sort4.bin", "rw");
		} catch (FileNotFoundException e) {
			return;
		}
		long[] run1 = {0, 0}, run2 = {0, 0};
		//
		// generate random sequence of sorted buckets in sort3.bin
		//
		double[] buf = new double[(int)bucketSize];
		// Sorting each bucket first means sort3.bin starts as runs of bucketSize values instead of
		// many short runs.
		for (long i=0; i<buckets; i++) {
			rand.uniformNumbers(buf);
			QuickSortDouble.sort(buf, 0, (int)bucketSize);
			int j = 0;
			try {
				while (j<bucketSize) sort3.writeDouble(buf[j++]);
			} catch (IOException e) { return; }
		}
		//
		// solve
		//
		initialSplit(sort3, sort1, sort2, run1);
		for (;;) {
			System.out.print(" "+run1[0]+" "+run1[1]+"                            \r");
			System.out.flush();
			// A pass that leaves one destination empty has produced a single run in the other, so
			// the loop stops and verifies that file.
			if (run1[1]==0) {
				ok = checkFile(sort1);
				break;
			}
			if (run1[0]==0) {
				ok = checkFile(sort2);
				break;
			}
			mergeAndSplit(sort1, sort2, sort3, sort4, run2);
			System.out.print(" "+run2[0]+" "+run2[1]+"                            \r");
			System.out.flush();
			if (run2[1]==0) {
				ok = checkFile(sort3);
				break;
			}
			if (run2[0]==0) {
				ok = checkFile(sort4);
				break;
			}
			mergeAndSplit(sort3, sort4, sort1, sort2, run1);
		}
		try {
			sort1.close();
			sort2.close();
			sort3.close();
			sort4.close();
		} catch (IOException e) {}
		try {
			new File("sort1.bin").delete();
			new File("sort2.bin").delete();
			new File("sort3.bin").delete();
			new File("sort4.bin").delete();
		} catch (SecurityException e) {}
	}
	
	public String testResult()
	{
		return "Merge-sort on disk (alt): "+(ok?"OK":"failed")+", file size: "+(sortSize>>17)+" MB";
	}
}
