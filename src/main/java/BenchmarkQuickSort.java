/**
 * Sorts a random double array of 8M, 32M or 128M elements, chosen by order clamped to 12..14,
 * using QuickSortDouble. ok is set only if every neighbouring pair is non-decreasing, and the
 * result shows length>>20 in millions.
 */
public class BenchmarkQuickSort extends Benchmark {
	protected int order;
	protected static final int[] size = {8388608, 33554432, 134217728};
	protected boolean ok;
	
	public BenchmarkQuickSort(int order) {
		if (order<12) order = 12;
		if (order>14) order = 14;
		this.order = order;
		ok = false;
	}
	
	public int testNumber()
	{
		return order;
	}
	
	protected void test()
	{
		// generate table
		ok = false;
		int len = size[order-12];
		double[] a = new double[len];
		RandomJames rand = new RandomJames();
		int i = 0;
		while (i<len) a[i++] = rand.uniformNumber();
		// sort
		QuickSortDouble.sort(a, 0, len);
		// verify
		i = 0;
		while (i<len-1) {
			if (a[i]>a[i+1]) return;
			i++;
		}
		ok = true;
	}
	
	public String testResult()
	{
		return "Quick-sort in virtual memory: "+(ok?"OK":"failed")+", double["+(size[order-12]>>20)+"M]";
	}
}
