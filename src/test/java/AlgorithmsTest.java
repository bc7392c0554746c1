/*
 * Runs the benchmarks' own algorithm steps on small inputs: transposing packed byte matrices, a
 * lossless round trip through the in-memory and on-disk wavelet lifting, and the alternating-file
 * merge sort. Each test fills its input from RandomJames, runs the step under test and checks the
 * result against a direct expectation. Files come from the TemporaryFolder rule, so JUnit deletes
 * them after each test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.RandomAccessFile;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The long tests' own methods, on small data.
public class AlgorithmsTest
{
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	/**
	 * Four bytes are packed into each int, lowest byte first: col>>2 picks the int and (col&3)<<3
	 * the shift, so col 6 reads bits 16 to 23 of the row's second int.
	 */
	protected static int byteAt(int[][] image, int row, int col)
	{
		return (image[row][col>>2]>>((col&3)<<3))&0xFF;
	}

	@Test
	public void transposes()
	{
		RandomJames rnd=new RandomJames();
		// Two ints of four bytes each make every row eight bytes wide, so both arrays hold an 8x8
		// byte matrix.
		int[][] a=new int[8][2],b=new int[8][2];
		for (int[] row : a) for (int j=0;j<row.length;j++) row[j]=(int)(rnd.uniformNumber()*Integer.MAX_VALUE)*3;
		BenchmarkTranspose.transposeCorrect(b,a);
		// Byte (r,c) of the result must equal byte (c,r) of the input, over all 64 positions.
		for (int r=0;r<8;r++) for (int c=0;c<8;c++) assertEquals(byteAt(a,c,r),byteAt(b,r,c));

		byte[][] x={{1,2,3},{4,5,6},{7,8,9}},y=new byte[3][3];
		BenchmarkTranspose.transpose(y,x);
		assertArrayEquals(new byte[][]{{1,4,7},{2,5,8},{3,6,9}},y);
	}

	@Test
	public void waveletMemoryIsLossless()
	{
		int n=2048;
		int[] b=new int[2*n+2],orig=new int[n];
		RandomJames rnd=new RandomJames();
		// The scaled value spans about plus or minus 2^31, and Java's double-to-int cast clamps at
		// the int limits, so the full signed range is covered.
		for (int i=0;i<n;i++) b[i]=orig[i]=(int)((rnd.uniformNumber()-0.5)*4294967295.0);
		// For n=2048 the three offsets into b are 0, 2049 and 3074, and the unlift call uses the
		// same ones.
		BenchmarkWaveletMemory.liftMemory(n,b,0,n+1,n+1+(n>>1)+1);
		BenchmarkWaveletMemory.unliftMemory(n,b,0,n+1,n+1+(n>>1)+1);
		assertArrayEquals(orig,Arrays.copyOf(b,n));
	}

	@Test
	public void waveletDiskIsLossless() throws Exception
	{
		int n=5000;
		double[] orig=new double[n];
		FileOfDouble a=new FileOfDouble(tmp.newFile().getPath(),true);
		FileOfDouble s=new FileOfDouble(tmp.newFile().getPath(),true);
		FileOfDouble d=new FileOfDouble(tmp.newFile().getPath(),true);
		new RandomJames().uniformNumbers(orig);
		for (double v : orig) a.put(v);
		BenchmarkWaveletDisk.liftDisk(n,a,s,d);
		// rewrite empties a, so unliftDisk writes the rebuilt values from its start.
		a.rewrite();
		BenchmarkWaveletDisk.unliftDisk(n,a,s,d);
		a.seek(0);
		for (int i=0;i<n;i++) assertEquals(orig[i],a.get(),1e-12);
		// get returns -1.0 once the file is used up, so this proves exactly n values came back.
		assertEquals(-1.0,a.get(),0.0);
		a.close(); s.close(); d.close();
	}

	@Test
	public void mergeSortAltOnSmallFiles() throws Exception
	{
		// sorted buckets, as its test() writes them
		double[] orig=new double[4096];
		RandomJames rnd=new RandomJames();
		RandomAccessFile[] f=new RandomAccessFile[4];
		for (int i=0;i<4;i++) f[i]=new RandomAccessFile(tmp.newFile(),"rw");
		// Four sorted buckets of 1024 values go into f[2], and the split must find two runs.
		for (int b=0;b<orig.length;b+=1024)
		{
			rnd.uniformNumbers(orig,b,1024);
			QuickSortDouble.sort(orig,b,1024);
			for (int i=b;i<b+1024;i++) f[2].writeDouble(orig[i]);
		}
		long[] run1={0,0},run2={0,0};
		RandomAccessFile sorted;
		BenchmarkMergeSortAlt.initialSplit(f[2],f[0],f[1],run1);
		assertEquals(2,run1[0]);
		// Passes alternate between the pairs f[0],f[1] and f[2],f[3]; once a pass leaves one
		// output with no runs, the other output holds the whole sorted file.
		while (true)
		{
			if (run1[1]==0) { sorted=f[0]; break; }
			if (run1[0]==0) { sorted=f[1]; break; }
			BenchmarkMergeSortAlt.mergeAndSplit(f[0],f[1],f[2],f[3],run2);
			if (run2[1]==0) { sorted=f[2]; break; }
			if (run2[0]==0) { sorted=f[3]; break; }
			BenchmarkMergeSortAlt.mergeAndSplit(f[2],f[3],f[0],f[1],run1);
		}
		assertTrue(BenchmarkMergeSortAlt.checkFile(sorted));
		Arrays.sort(orig);
		sorted.seek(0);
		// Eight bytes per double: 4096 values give 32768 bytes.
		assertEquals(orig.length*8L,sorted.length());
		for (double v : orig) assertEquals(v,sorted.readDouble(),0.0);
		for (RandomAccessFile r : f) r.close();
	}
}
