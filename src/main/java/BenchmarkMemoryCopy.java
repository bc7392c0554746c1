/**
 * Copies between two 16 MB arrays 100 times in each direction; testResult reports only the size
 * and the count.
 */
public class BenchmarkMemoryCopy extends Benchmark
{
	protected final static int MEM_COPY_MAX=1024*1024*16,MEM_COPY_ITER=100;

	public int testNumber()
	{
		return 6;
	}

	protected void test()
	{
		byte[] b1=new byte[MEM_COPY_MAX];
		byte[] b2=new byte[MEM_COPY_MAX];
		for (int iter=0;iter++<MEM_COPY_ITER;)
		{
			System.arraycopy(b1,0,b2,0,MEM_COPY_MAX);
			System.arraycopy(b2,0,b1,0,MEM_COPY_MAX);
		}
	}

	public String testResult()
	{
		return "Fast mem-copy: array size = "+(MEM_COPY_MAX>>20)+" MB, iterations = "+MEM_COPY_ITER;
	}
}
