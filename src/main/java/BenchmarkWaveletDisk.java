/*
 * Benchmarks a lifting wavelet transform whose data lives in three scratch files of doubles read
 * and written in order. Each pass of test halves the signal length, refills the input file with
 * random values, then runs the forward transform into the s and d files and the inverse back into
 * the input, doubling the repeat count each time. After the last pass the files are closed and
 * deleted.
 */
import java.io.File;

public class BenchmarkWaveletDisk extends Benchmark{

  protected static final int WAVE_MAX_SIZE=16777216,
    WAVE_MIN_SIZE=131072, WAVE_ITER=1;

  protected static final int WAVE_MAX_SIZE_BIG=134217728,
    WAVE_MIN_SIZE_BIG=1048576;

  protected static final String S0_FILE_NAME="s0.bin",
    S1_FILE_NAME="s1.bin", D1_FILE_NAME="d1.bin";

  protected final int minSize, maxSize;

  protected int order;

  public BenchmarkWaveletDisk(int order){
    // Order 20 selects limits eight times larger.
    if(order==20){
      minSize=WAVE_MIN_SIZE_BIG;
      maxSize=WAVE_MAX_SIZE_BIG;
    }else{
      minSize=WAVE_MIN_SIZE;
      maxSize=WAVE_MAX_SIZE;
    }
    this.order=order;
  }

  public int testNumber(){
    return order;
  }

  protected static void liftDisk(int n, FileOfDouble a, FileOfDouble s, FileOfDouble d){
    int nn=n>>1;
    a.seek(0);
    s.seek(0);
    d.seek(0);
    double a0, d0, d1, s0, s1;
    double s0_1=0.0;
    a0=a.get();
    d0=a.get()-a0;
    s0=a0+d0*0.5;
    // Runs nn-1 times; each s and d is written one pair late because updating d needs the next s,
    // and missing neighbours at either end count as zero.
    for (int k=1; k++<nn;){
      a0=a.get();
      d1=a.get()-a0;
      s1=a0+d1*0.5;
      s.put(s0);
      d.put(d0+(s1+s0_1)*0.25);
      s0_1=s0;
      s0=s1;
      d0=d1;
    }
    s.put(s0);
    d.put(d0+(0.0+s0_1)*0.25);
  }

  protected static void unliftDisk(int n, FileOfDouble a, FileOfDouble s, FileOfDouble d){
    int nn=n>>1;
    a.seek(0);
    s.seek(0);
    d.seek(0);
    double d0, d1, s0, s1, x0, x1;
    double s0_1=0.0;
    s0=s.get();
    d0=d.get();
    for (int k=1; k++<nn;){
      s1=s.get();
      d1=d.get();
      // Undoes the update, then x0 is the even sample and x1+x0 the odd one.
      x1=d0-(s1+s0_1)*0.25;
      x0=s0-x1*0.5;
      a.put(x0);
      a.put(x1+x0);
      s0_1=s0;
      s0=s1;
      d0=d1;
    }
    x1=d0-(0.0+s0_1)*0.25;
    x0=s0-x1*0.5;
    a.put(x0);
    a.put(x1+x0);
  }

  protected void test(){
    FileOfDouble a, s, d;
    int wvSize, iter;
    RandomJames rng;
    a=new FileOfDouble(S0_FILE_NAME, true);
    s=new FileOfDouble(S1_FILE_NAME, true);
    d=new FileOfDouble(D1_FILE_NAME, true);
    wvSize=maxSize;
    iter=WAVE_ITER;
    rng=new RandomJames();
    do{
      a.rewrite();
      s.rewrite();
      d.rewrite();
      // Default limits give eight passes of 8388608 down to 65536 values, with 1 to 128 repeats.
      int wv0=wvSize>>=1;
      do{
	a.put(rng.uniformNumber());
      }while (--wv0>0);
      for (int j=0; j++<iter;){	
	liftDisk(wvSize, a, s, d);
	unliftDisk(wvSize, a, s, d);
      }
      iter+=iter;
    }while(wvSize>=minSize);
    a.close();
    s.close();
    d.close();
    try{
      new File(S0_FILE_NAME).delete();
      new File(S1_FILE_NAME).delete();
      new File(D1_FILE_NAME).delete();
    }catch(SecurityException exc){}
  }

  public String testResult(){
    return "Wavelet T-S transform on disk: arr: "+(maxSize>>17)+"MB-"+(minSize>>17)+"MB, iter: "+WAVE_ITER+"-"+(maxSize/minSize);
  }

}
