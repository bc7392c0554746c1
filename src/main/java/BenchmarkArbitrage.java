/**
 * Searches a random 12-by-12 table of rates near 1.0 for the simple cycle with the largest product
 * of rates above 1.0, trying every length from 2 to 11 and every start node. The static fields are
 * the shared search state: test fills m and drives solve, which extends result depth-first while
 * used marks taken nodes, and records each better cycle in best, bestLen and bestSeq for
 * testResult.
 */
public class BenchmarkArbitrage extends Benchmark
{
	protected final static int N=12;
	protected final static double MIN_BOUND=1.0;
	protected static double[][] m=new double[N][N];
	protected static int[] result=new int[N];
	protected static boolean used[]=new boolean[N];
	protected static int len;
	protected static double best;
	protected static int[] bestSeq=new int[N];
	protected static int bestLen;

	public BenchmarkArbitrage()
	{
		bestLen=0;
	}

	protected void solve(double profit, int depth)
	{
		if (depth+1==len)
		{
			for (int i=0;i<N;i++)
			{
				if (!used[i])
				{
					// Closes the cycle with the rate back to result[0]; for len 2 from node a this
					// is m[a][i]*m[i][a].
					double cycleProfit=profit*m[result[depth-1]][i]*m[i][result[0]];
					if (cycleProfit>best)
					{
						best=cycleProfit;
						bestLen=len;
						System.arraycopy(result,0,bestSeq,0,depth);
						bestSeq[depth]=i;
					}
				}
			}
		}
		else for (int i=0;i<N;i++)
		{
			if (used[i]) continue;
			used[i]=true;
			result[depth]=i;
			solve(profit*m[result[depth-1]][i],depth+1);
			used[i]=false;
		}
	}

	public int testNumber()
	{
		return 4;
	}

	protected void test()
	{
		RandomJames rnd=new RandomJames();
		for (int i=0;i<N;i++) rnd.normalNumbers(MIN_BOUND,MIN_BOUND/20.0,5,m[i]);
		for (int i=0;i<N;i++) used[i]=false;
		best=MIN_BOUND;
		bestLen=0;

		for (len=2;len<N;len++)
		{
			for (int i=0;i<N;i++)
			{
				used[i]=true;
				result[0]=i;
				solve(1.0,1);
				used[i]=false;
			}
		}
	}

	public String testResult()
	{
		if (bestLen<=0)
			return "No arbitrage sequence exists!";
		else
		{
			StringBuffer sb=new StringBuffer("Arbitrage profit: ");
			sb.append((int)(best*1000.0+0.5)/1000.0);
			sb.append(", seq: ");
			// Nodes print 1-based, and the first is repeated to show the cycle closing.
			for (int i=0;i<bestLen;i++) { sb.append(bestSeq[i]+1); sb.append(" "); }
			sb.append(bestSeq[0]+1);
			return new String(sb);
		}
	}
}
