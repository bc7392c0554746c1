public
class QuickSortDouble
       {

  /**
   Switch from quicksort to straight selection sort when interval < QSMIN.
  */

  protected static final int QSMIN = 12;

  // ________________________________________________________________________

  /**
   Non-stable sort method "sort(double[],int,int)". The selected
   range of the input array is sorted.
  */

  public static final
  void sort(double[] a, int base, int len)
  {
    int end=base+len;

    if (len<QSMIN)
    {
      // Straight selection sort.

      for (  ; len>1; len--)
      {
        int o=base;
        double m=a[o];

        int oo=o+1;
        while (oo<end)
        {
          if (a[oo]<m)
          {
            m=a[oo];
            o=oo;
          }
          oo++;
        }
        if (o!=base)
        {
          a[o]=a[base];
          a[base]=m;
        }
        base++;
      }
      return;
    }

    double t;
    // Pivot is the midpoint of the first and last values and need not be an element, e.g. 2.0 and
    // 10.0 give 6.0.
    double v=(a[base]+a[end-1])*0.5;
    int l=base-1,r=end;

    while (true)
    {
      while (++l<end && a[l]<=v)
      {
      }
      while (--r>=base && a[r]>=v)
      {
      }
      // Once the scans cross, a[base..r] are all <= v, a[l..end-1] are all >= v, and anything
      // between them equals v and is already in place.
      if (r<l)
      {
        break;
      }
      t=a[l];
      a[l]=a[r];
      a[r]=t;
    }

    // The smaller side is sorted first.
    if (r-base+1<end-l)
    {
      if (r>base)
      {
        sort(a,base,r-base+1);  // Including "r".
      }
      sort(a,l,end-l);
    }
    else
    {
      if (end-l>1)
      {
        sort(a,l,end-l);
      }
      sort(a,base,r-base+1);    // Including "r".
    }
  }

  // ________________________________________________________________________

}
