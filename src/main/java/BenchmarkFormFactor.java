/**
 * Monte Carlo estimate: each point in the unit square is shot along a random direction to a
 * parallel plane one unit away. Ffull is the share of landings inside the square, and Fhalf is the
 * share of lower-left-quarter starts that land in that quarter.
 */
public class BenchmarkFormFactor extends Benchmark
{
	protected final static int FF_ITER=50000000;

	protected int halfHits,halfCount,fullHits;
	
	public BenchmarkFormFactor()
	{
		halfHits=0;
		halfCount=0;
		fullHits=0;
	}

	public int testNumber()
	{
		return 7;
	}

	protected void test()
	{
		halfHits=0;
		halfCount=0;
		fullHits=0;

		RandomJames rnd=new RandomJames();
		boolean inHalf;
		for (int iter=0; iter++<FF_ITER;)
		{
			double x=rnd.uniformNumber();
			double y=rnd.uniformNumber();
			if (inHalf=(x<0.5)&&(y<0.5)) halfCount++;
			double dx,dy,r2;
			do
			{
				dx=rnd.uniformNumber()*2.0-1.0;
				dy=rnd.uniformNumber()*2.0-1.0;
				r2=dx*dx+dy*dy;
			}
			while (r2>=1.0);
			// Dividing the disk point by its height aa gives where direction (dx,dy,aa) meets the
			// plane; aa at most 0.01 counts as a miss.
			double aa=Math.sqrt(1.0-r2);
			if (aa>0.01)
			{
				aa=1.0/aa;
				x+=(aa*dx);
				y+=(aa*dy);
				if ((x>=0.0)&&(y>=0.0)&&(x<1.0)&&(y<1.0))
				{
					fullHits++;
					if (inHalf&&(x<0.5)&&(y<0.5)) halfHits++;
				}
			}
		}
	}

	public String testResult()
	{
		return "Form-factor: iter = "+
			FF_ITER/1000000+"M, Ffull = "+(double)fullHits/FF_ITER+
			", Fhalf = "+(double)halfHits/halfCount;
	}
}
