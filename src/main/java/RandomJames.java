import java.util.Calendar;
import java.util.Date;

// Pseudo random numbers.
//
// Uniform and normal Gaussian distribution.

public
class RandomJames
      {

  // Random seed (implicitly)..

  protected double u[]=new double[97];

  protected double c;
  protected double cd;
  protected double cm;

  protected int i97;
  protected int j97;

  // Pre-calculated normal gaussian value..

  protected double prepMean;
  protected double prepVar;
  protected double norMul;
  protected double norAdd;
  protected int prepRep;

  /**
   Indication of ok state. Is set if the parameters to the latest reset() are OK.
  */

  public boolean ok;

  // ________________________________________________________________________

  /**
   The specified seeds must be from the ranges
   0<=seed1<=31328 and 0<=seed2<=30081.
  */

  public
  RandomJames(int seed1, int seed2)
  {
    reset(seed1,seed2);
    prepMean=0.0;
    // Because the cached variance is -1, the first checkNormal() call almost always recomputes the
    // factors.
    prepVar=-1.0;
    prepRep=0;
  }

  /**
   Seeded with the fixed seeds 1802, 9373.
  */

  public
  RandomJames()
  {
    reset(1802,9373);
    prepMean=0.0;
    prepVar=-1.0;
    prepRep=0;
  }

  // ________________________________________________________________________

  /**
   Random generator seeding.
  */

  public
  void reset(int seed1,int seed2)
  {
    // Out-of-range seeds leave the table untouched; with ok false, uniformNumber() returns 0.0.
    if (seed1<0 || seed1>31328 || seed2<0 || seed2>30081)
    {
      ok=false;
      return;
    }

    ok=true;

    int i,j,ii,jj;
    double s,t;
    // Each seed splits into two small seeds: i1 and j1 in 2..178, k1 in 1..178, l1 in 0..168.
    int i1=seed1/177%177+2;
    int j1=seed1%177+2;
    int k1=seed2/169%178+1;
    int l1=seed2%169;

    for (i=0; i<97; i++)
    {
      s=0.0;
      t=0.5;
      // Builds 24 bits with weights 0.5, 0.25, and so on, so u[i] is a multiple of 2^-24 in [0,1).
      for (j=0; j++<24; )
      {
        ii=i1*j1%179*k1%179;
        i1=j1;
        j1=k1;
        k1=ii;
        jj=(53*l1+1)%169;
        l1=jj;
        if (jj*ii%64>=32)
        {
          s+=t;
        }
        t*=0.5;
      }
      u[i]=s;
    }
    // The carry values are also multiples of 2^-24, so results keep 24 exact bits.
    c=362436.0/16777216.0;
    cd=7654321.0/16777216.0;
    cm=16777213.0/16777216.0;
    // Both lag indices start at 96 and 32 and step down together, wrapping to 96.
    i97=97-1;
    j97=33-1;
  }

  /**
   Call reset() with seeds derived from the current time.
  */

  public
  void randomize()
  {
    Calendar cal=Calendar.getInstance();
    cal.setTime(new Date());
    int sec=cal.get(Calendar.SECOND);
    int min=cal.get(Calendar.MINUTE);
    int hour=cal.get(Calendar.HOUR_OF_DAY);
    int day=cal.get(Calendar.DAY_OF_YEAR)-1;

    // Time scaled into the seed ranges 0-31328 & 0-30081.

    int r1=(int)((sec+min/60.0+hour/60.0/60.0+day/24.0/60.0/60.0)
           /61.01090277777778*31328);
    int r2=(int)((sec+min*60.0+hour*60.0*60.0+day*24.0*60.0*60.0)
           /3.171246E07*30081);

    reset(r1,r2);
  }

  // ________________________________________________________________________

  /**
   If the seeder and random algorithm is OK returns true. Reseeds with the
   fixed seeds 1802 & 9373.
  */

  public
  boolean test()
  {
    reset(1802,9373);
    if (!ok)
    {
      return false;
    }

    double  f[]=new double[1000];
    int j;

    for (j=0; j++<20; )
    {
      uniformNumbers(f);
      if (!ok)
      {
        return false;
      }
    }

    // After 20000 numbers from the fixed seeds, the next six must match these known values.
    uniformNumbers(f,0,6);
    for (j=0; j<6; j++)
    {
      // Scales to a 24-bit integer (4096*4096 = 16777216) and rounds.
      f[j]=f[j]*4096.0*4096.0+0.5;
    }

    return
      (int)f[0]==6533892  && (int)f[1]==14220222 &&
      (int)f[2]==7275067  && (int)f[3]==6172232  &&
      (int)f[4]==8354498  && (int)f[5]==10633180;
  }

  /**
   Returns a uniform float (0&lt;=val&lt;1) if the seeding has been done OK. If
   the generator has not been seeded ok, 0.0 is returned and "ok" is false.<br>
   NOTE\: Always check the "ok" variable before calling uniformNumber().
  */

  public
  double uniformNumber()
  {
    if (!ok)
    {
      return 0.0;
    }

    // Lagged difference taken modulo 1.
    double uni=u[i97]-u[j97];

    if (uni<0)
    {
      uni+=1;
    }
    u[i97]=uni;
    if (--i97 < 0)
    {
      i97=97-1;
    }
    if (--j97 < 0)
    {
      j97=97-1;
    }
    // Second sequence: subtract cd modulo cm, then combine with the lagged value modulo 1.
    if ( ( c -=cd ) <0 )
    {
      c+=cm;
    }
    uni-=c;
    if (uni < 0)
    {
      uni+=1;
    }

    return uni;
  }

  /**
   Calls uniformNumber() for the whole input array.
  */

  public
  void uniformNumbers(double[] out)
  {
    uniformNumbers(out,0,out.length);
  }

  /**
   Same as uniformNumbers(double[]), from index start & for len indeces.
   Does nothing for a null array or a start beyond the array.
  */

  public
  void uniformNumbers(double[] out,int start,int len)
  {
    if (out==null || start>=out.length)
    {
      return;
    }

    int  next=start+len;

    // A len running past the array end is clipped to the end.
    if (next>out.length)
    {
      next=out.length;
    }
    while (start<next)
    {
      out[start++]=uniformNumber();
    }
  }

  // ________________________________________________________________________

  /**
   Returns a normally distribuated value close to gaussian. Usually the parameters
   mean, var & rep are pre-calculated, giving max speed in this method. If they are
   not already pre-calculated they will be re-done now. A large rep makes the
   method slow.
  */

  public
  double normalNumber(double mean, double var, int rep)
  {
    checkNormal(mean,var,rep);

    double sum=0.0;
    int r=0;

    while (r++<rep)
    {
      sum+=uniformNumber();
    }
    return sum*norMul+norAdd;
  }

  /**
   Same as normalNumber(double,double,int)
   but for all indeces in supplied array.
  */

  public
  void normalNumbers(double mean, double var, int rep,double[] out)
  {
    normalNumbers(mean,var,rep,out,0,out.length);
  }

  /**
   Same as normalNumber(double,double,int)
   but for those indeces starting at start, from the supplied array.
   Number of indeces to do is also specified.
  */

  public
  void normalNumbers( double mean, double var, int rep,double[] out,
                      int startAt, int howMany)
  {
    if (out==null || startAt >= out.length)
    {
      return;
    }

    int next=startAt+howMany;

    if (next>out.length)
    {
      next=out.length;
    }

    checkNormal(mean,var,rep);

    while (startAt<next)
    {
      double sum=0.0;
      int r=0;

      while (r++<rep)
      {
        sum+=uniformNumber();
      }
      out[startAt++]=sum*norMul+norAdd;
    }
  }

  // ______________________ N O R M A L   P R I V A T E _____________________

  /**
   Recalculate addtions and factors if new parameter values.
  */

  protected
  void checkNormal(double mean, double var, int rep)
  {
    if (rep!=prepRep || var!=prepVar || mean!=prepMean)
    {
      prepRep=rep;
      prepMean=mean;
      prepVar=var;

      // A sum of rep uniforms has mean rep/2 and variance rep/12, so the result has mean "mean"
      // and standard deviation "var". For rep=12, norMul=var and norAdd=mean-6*var.
      norMul=var*Math.sqrt(12.0/rep);
      norAdd=mean-0.5*rep*norMul;
    }
  }

}
