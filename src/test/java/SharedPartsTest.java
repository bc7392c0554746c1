/*
 * Tests the helpers that the numbered tests rely on: the range quicksort, the two-way growing bit
 * mask, the random generator, the file of doubles and the block pool. Each test compares against a
 * direct expectation, with files from the TemporaryFolder rule.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The parts that the numbered tests rest on.
public class SharedPartsTest
{
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	protected static void checkSort(double[] a, int base, int len)
	{
		// want is a full copy sorted only in [base, base+len), so an exact match also shows that
		// values outside the range are untouched.
		double[] want=a.clone();
		Arrays.sort(want,base,base+len);
		QuickSortDouble.sort(a,base,len);
		assertArrayEquals(want,a,0.0);
	}

	@Test
	public void quickSortSortsOnlyItsRange()
	{
		RandomJames rnd=new RandomJames();
		double[] a=new double[2000];
		rnd.uniformNumbers(a);
		checkSort(a,3,7);
		// Truncating to 0..9 fills the array with duplicates.
		for (int i=0;i<a.length;i++) a[i]=(int)(a[i]*10);
		checkSort(a,100,1500);
	}

	@Test
	public void bitMaskGrowsBothWays()
	{
		BitMask m=new BitMask();
		m.on(5);
		m.on(-20);
		m.set(100,true);
		assertTrue(m.get(5)&&m.get(-20)&&m.get(100));
		// Reads far outside anything set must return false.
		assertFalse(m.get(6)||m.get(-1000)||m.get(1000));
		m.off(5000);
		m.set(-5000,false);
		m.off(5);
		assertFalse(m.get(5));
		m.range(10,20,true);
		m.range(-100,115,false);
		// 10..29 were set and -100..14 then cleared, leaving 15..29 (15 bits) plus bit 100: 16.
		assertEquals(16,m.card());
		assertFalse(m.get(-20)||m.get(14));
		assertTrue(m.get(15)&&m.get(29)&&!m.get(30));
		m.empty();
		assertEquals(0,m.card());
		assertFalse(m.get(100));
	}

	@Test
	public void randomJames()
	{
		assertTrue(new RandomJames().test());
		// After bad seeds ok is false and uniformNumber gives 0.0; reset does not make ok true
		// again here.
		RandomJames bad=new RandomJames(-1,0);
		assertFalse(bad.ok);
		assertEquals(0.0,bad.uniformNumber(),0.0);
		bad.reset(31328,30082);
		assertFalse(bad.ok);
	}

	protected static void putAndReadBack(FileOfDouble f, int n)
	{
		// Multiples of 0.5 are exact in a double, so reads compare with zero tolerance.
		for (int i=0;i<n;i++) f.put(i*0.5);
		f.seek(0);
		for (int i=0;i<n;i++) assertEquals(i*0.5,f.get(),0.0);
		assertEquals(-1.0,f.get(),0.0);
	}

	@Test
	public void fileOfDouble() throws Exception
	{
		File file=tmp.newFile();
		FileOfDouble f=new FileOfDouble(file.getPath(),true);
		putAndReadBack(f,5000);
		f.rewrite();
		assertEquals(0,file.length());
		putAndReadBack(f,3000);
		// The same rewrite is checked with the version set to "1.2"; finally puts it back to null
		// for other tests.
		VMVersion.setVersion("1.2");
		try
		{
			f.rewrite();
			assertEquals(0,file.length());
			putAndReadBack(f,10);
		}
		finally
		{
			VMVersion.setVersion(null);
		}
		f.close();
	}

	@Test
	public void blockPoolWritesBackWhatItDrops() throws Exception
	{
		String name=tmp.newFile().getPath();
		NBlockPool p=new NBlockPool(name,16);
		// Forty blocks, more than the 16 given to the constructor, each with one marked int at
		// offset i.
		for (int i=0;i<40;i++)
		{
			int b=p.newBlock();
			p.getCache()[p.getBlock(b)+i]=1000+i;
			p.changeBlock(b);
		}
		p.close();
		// Reopening shows every block was written to the file; getBlock returns -1 for a block
		// number that was never made.
		p=new NBlockPool(name,16);
		for (int i=0;i<40;i++) assertEquals(1000+i,p.getCache()[p.getBlock(i)+i]);
		assertEquals(-1,p.getBlock(40));
		p.close();
	}
}
