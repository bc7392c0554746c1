/**
 * Simulates NEEDLE_MAX needle drops. d is a random position times 2 and a is the sine of a random
 * angle times π. A drop is a hit when d+a ≥ 2 or d-a < 0, and the reported ratio is hits divided
 * by trials.
 */
public class BenchmarkNeedle extends Benchmark {
	protected int hit;
	protected static final int NEEDLE_MAX = 100000000;
	
	public BenchmarkNeedle() {
		hit = 0;
	}
	
	public int testNumber()
	{
		return 5;
	}
	
	protected void test()
	{
		RandomJames rand = new RandomJames();
		hit = 0;
		int i = 0;
		while (i++<NEEDLE_MAX) {
			double d = rand.uniformNumber()*2;
			double a = Math.sin(rand.uniformNumber()*Math.PI);
			if (d+a>=2 || d-a<0) hit++;
		}
	}
	
	public String testResult()
	{
		return "Needle simulation: N = "+(NEEDLE_MAX/1000000)+"M, ratio = "+((double)hit/NEEDLE_MAX);
	}
}
