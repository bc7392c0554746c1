/**
 * Benchmarks an integer lifting wavelet transform inside one int array: liftMemory splits a signal
 * into even and odd halves and applies predict and update steps, unliftMemory reverses them
 * exactly, and test repeats the pair with the length halved and repeats doubled each pass.
 */
public class BenchmarkWaveletMemory extends Benchmark{

  protected static final int WAVE_MAX_SIZE=4194304,
    WAVE_MIN_SIZE=2048, WAVE_ITER=20;

  public BenchmarkWaveletMemory(){
    super();
  }

  public int testNumber(){
    return 9;
  }

  protected static void liftMemory(int n, int[] buff, int bS, int bl, int bh){
    int i, j, k, nn;
    nn=n>>1;
    for (i=bl, j=bh, k=0; k++<nn; ){
      buff[i++]=buff[bS++];
      buff[j++]=buff[bS++];
    }
    for (i=bl, j=bh, k=0; k++<nn;){
      buff[j]=buff[j]-buff[i];
      buff[i]=buff[i]+(buff[j++]>>1);
      i++;
    }
    // Padding slots just outside the even half repeat its end values, so the neighbour differences
    // need no bounds checks.
    for (i=bl, j=bh, k=0, buff[i+nn]=buff[i+nn-1], buff[i-1]=buff[i]; k++<nn; j++){
      buff[j]=buff[j]+((buff[i-1]-buff[i+1]+2)>>2);
      i++;
    }
  }

  protected static void unliftMemory(int n, int[] buff, int bS, int bl, int bh){
    int i, j, k, nn;
    nn=n>>1;
    for (i=bl, j=bh, k=0, buff[i+nn]=buff[i+nn-1], buff[i-1]=buff[i]; k++<nn; j++){
      buff[j]=buff[j]-((buff[i-1]-buff[i+1]+2)>>2);
      i++;
    }
    for (i=bl, j=bh, k=0; k++<nn;){
      buff[i]=buff[i]-(buff[j]>>1);
      buff[j]=buff[j]+buff[i++];
      j++;
    }
    for (i=bl, j=bh, k=0; k++<nn;){
      buff[bS++]=buff[i++];
      buff[bS++]=buff[j++];
    }
  }

  protected void test(){
    int wvSize, blockL, blockH;
    int iter;
    int[] b=new int[WAVE_MAX_SIZE+2];
    wvSize  = WAVE_MAX_SIZE;
    iter= WAVE_ITER;
    do{
      wvSize >>= 1;
      // blockL-1 and blockL+nn are the padding slots; the first pass ends exactly at index
      // WAVE_MAX_SIZE+1, the array's last slot.
      blockL= wvSize+1;
      blockH= blockL+(wvSize >> 1)+1;
      for (int j=0; j++<iter;){
	liftMemory(wvSize, b, 0, blockL, blockH);
	unliftMemory(wvSize, b, 0, blockL, blockH);
      }
      iter += iter;
    }while(wvSize>=WAVE_MIN_SIZE);
  }

  public String testResult(){
    return "Wavelet T-S transform: arr: 16MB-8KB, iter: 20-40960";
  }

}
