/**
 * Sieves odd numbers only, index k meaning 2k-1: step 2k-1 reaches its odd multiples, primes
 * starts at 1 to count 2, and the end converts k back.
 */
public class BenchmarkEratosthenAlt extends BenchmarkEratosthen
{
	protected final static int PRIME_ASSERT=50000000;

	protected void test()
	{
		BitMask mask=new BitMask();
		mask.assertSpace(2);
		mask.assertSpace(PRIME_ASSERT);
		int primes=1; prime=1;
		while (primes<PRIME_ORDER)
		{
			prime++;
			if (!mask.getUnsafe(prime))
			{
				int step=prime+prime-1;
				for (int i=prime; i<=PRIME_ASSERT; i+=step) mask.setUnsafe(i,true);
				primes++;
			}
		}
		prime+=(prime-1);
	}
}
