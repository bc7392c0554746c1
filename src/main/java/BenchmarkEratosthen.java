/**
 * Sieves a bit mask up to 100,000,000 until the 5,555,555th prime is reached, leaving it in prime
 * for testResult.
 */
public class BenchmarkEratosthen extends Benchmark
{
	protected final static int PRIME_ORDER=5555555;
	protected final static int PRIME_ASSERT=100000000;
	protected int prime=0;

	public int testNumber()
	{
		return 1;
	}

	protected void test()
	{
		BitMask mask=new BitMask();
		mask.assertSpace(2);
		mask.assertSpace(PRIME_ASSERT);
		int primes=0; prime=1;
		while (primes<PRIME_ORDER)
		{
			prime++;
			if (!mask.getUnsafe(prime))
			{
				// Marking starts at prime itself, which is harmless because the scan has already
				// passed it.
				for (int i=prime; i<=PRIME_ASSERT; i+=prime) mask.setUnsafe(i,true);
				primes++;
			}
		}
	}

	public String testResult()
	{
		return "The "+PRIME_ORDER+"-th prime number is: "+prime;
	}
}
