/**
 * Grows and prunes a random binary tree of TreeNode objects for 1,000,000 steps. Each step walks 0
 * to 71 edges from the root, creating missing children with a size from 12 to 155, then drops one
 * child subtree at the end. After any change, the root's sum is compared around n.regenerate():
 * rises add to totalAlloc, and maxAlloc keeps peaks.
 */
public class BenchmarkGC extends Benchmark
{
	protected final static int GC_ITER=1000000,MAX_PATH=72,MIN_DATA=12,VAR_DATA=144;
	protected Runtime r=Runtime.getRuntime();
	protected long totalAlloc;
	protected int maxAlloc;

	public BenchmarkGC()
	{
		if (VMVersion.microsoft())
		{
			byte[] b=new byte[16577216];
		}
	}

	public int testNumber()
	{
		return 15;
	}

	protected void test()
	{
		RandomJames rnd=new RandomJames();
		TreeNode node=new TreeNode(0,null);
		boolean alloced=false;
		totalAlloc=maxAlloc=node.sum;
		for (int iter=0;iter++<GC_ITER;)
		{
			int path=(int)(rnd.uniformNumber()*MAX_PATH);
			TreeNode n=node;
			boolean reg=false;
			while (path-->0)
			{
				if (rnd.uniformNumber()<0.5)
				{
					if (n.left==null)
					{
						n.left=new TreeNode((int)(rnd.uniformNumber()*VAR_DATA+MIN_DATA),n);
						reg=true;
					}
					n=n.left;
				}
				else
				{
					if (n.right==null)
					{
						n.right=new TreeNode((int)(rnd.uniformNumber()*VAR_DATA+MIN_DATA),n);
						reg=true;
					}
					n=n.right;
				}
			}
			if (rnd.uniformNumber()<0.5)
			{
				if (n.left!=null) { reg=true; n.left=null; }
			}
			else
			{
				if (n.right!=null) { reg=true; n.right=null; }
			}
			if (reg)
			{
				int old=node.sum;
				n.regenerate();
				int curr=node.sum;
				if (curr>old)
				{
					totalAlloc+=(curr-old);
					alloced=true;
				}
				else
				{
					// A drop after growth marks a local peak, so old is a maximum candidate; the
					// final sum is checked after the loop in case the run ends while growing.
					if (alloced&&(old>maxAlloc)) maxAlloc=old;
					alloced=false;
				}
			}
		}
		int fin=node.sum;
		if (fin>maxAlloc) maxAlloc=fin;
	}

	public String testResult()
	{
		return "Garbage collection test in "+((r.totalMemory()>>20)+1)+"MB ("+
			((totalAlloc+524288)>>20)+"MB, max "+((maxAlloc+512)>>10)+"KB)";
	}
}
