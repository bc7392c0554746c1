/**
 * Turns a version string into a number such as 1.42 and keeps it in static fields. version() and
 * microsoft() parse the java.version property lazily on first use, unless setVersion() has already
 * supplied a string.
 */
public
class VMVersion
      {

  protected static double  vmVersion;
  protected static boolean vmMicrosoft;
  protected static boolean sniffed=false;

  public static
  void setVersion(String version)
  {
    sniff(version);
  }

  public static
  double version()
  {
    if (!sniffed)
    {
      sniff(null);
    }
    return vmVersion;
  }

  public static
  boolean microsoft()
  {
    if (!sniffed)
    {
      sniff(null);
    }
    return vmMicrosoft;
  }

  protected static
  void sniff(String version)
  {
    int c,f=0;
    double mult=0.1;

    sniffed=true;

    if (version==null)
    {
      version=System.getProperty("java.version","1.0");
    }

    vmVersion=0.0;

    // Digits before the first dot form the integer part, and every later digit adds a decimal
    // place. Other characters are skipped, so "1.4.2" gives 1 + 0.4 + 0.02 = 1.42.
    for (c=0; c<version.length(); c++)
    {
      int i=version.charAt(c)-'0';

      if (f!=0)
      {
        if (i>=0 && i<=9)
        {
          vmVersion+=mult*i;
          mult*=0.1;
        }
      }
      else if (version.charAt(c)=='.')
      {
        f=1;
      }
      else if (i>=0 && i<=9)
      {
        vmVersion=vmVersion*10.0+i;
      }
    }

    // Detect Microsoft's Java Virtual Machine.

    vmMicrosoft=(System.getProperty("java.vendor","Sun").indexOf("Microsoft")>=0);
  }

}
