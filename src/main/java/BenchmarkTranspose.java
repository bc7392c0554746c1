/**
 * Times repeated transposition of a square byte image, held either as byte[][] or packed four
 * bytes per int in an int[][] with a quarter as many columns. test picks the variant from alt and
 * correct, then transposes a into b and back again iter times. The constructor turns order into an
 * index into size and iter, so order must be 2 or 3 without correct and 17 or 18 with it.
 */
public class BenchmarkTranspose extends Benchmark{

  protected final int order;

  protected final int sizeIndex;
  protected static final int[] size={4096,8192};
  protected static final int[] iter={48,12};
	
  protected boolean alt, correct;	

  public BenchmarkTranspose(int order, boolean correct, boolean alt){
    this.order=order;
    this.correct=correct;
    sizeIndex=this.correct?this.order-17:this.order-2;
    this.alt=alt;
  }

  public int testNumber(){
    return order;
  }

  /**
   * Requires a to have at least b[0].length rows and b.length columns.
   */
  protected static void transpose(byte[][] b, byte[][] a){
    int M=b.length;
    int N=b[0].length;
    for (int i=0; i<M; i++){
      for(int j=0; j<N; j++){
	b[i][j]=a[j][i];
      }
    }
  }

  protected static void transposeCorrect(int[][] b, int[][] a){
    int M=b.length;
    int N=b[0].length;
    int p, r;
    int z0, z1, z2, z3;
    int a0, a1, a2, a3;
    p=0; 
    // Output rows i..i+3 at int column j come from the 4x4 byte block in rows 4j..4j+3 of a at int
    // column i/4, so M must be a multiple of 4.
    for(int i=0; i<M; i+=4){
      r=0;
      for (int j=0; j<N; j++){
	z0=a[r][p];
	z1=a[r+1][p];
	z2=a[r+2][p];
	z3=a[r+3][p];
	a0=(z0&0xFF) + ((z1&0xFF)<<8) + ((z2&0xFF)<<16) + ((z3&0xFF)<<24);
	b[i][j]=a0;
	a1=((z0>>8)&0xFF) + (((z1>>8)&0xFF)<<8) + (((z2>>8)&0xFF)<<16) + (((z3>>8)&0xFF)<<24);
	b[i+1][j]=a1;
	a2=((z0>>16)&0xFF) + (((z1>>16)&0xFF)<<8) + (((z2>>16)&0xFF)<<16) + (((z3>>16)&0xFF)<<24);
	b[i+2][j]=a2;
	a3=((z0>>24)&0xFF) + (((z1>>24)&0xFF)<<8) + (((z2>>24)&0xFF)<<16) + (((z3>>24)&0xFF)<<24);
	b[i+3][j]=a3;
	r=r+4;
      }
      p++;
    }
  }

  // Reads a single source word per output column and replicates its bytes
  protected static void transpose(int[][] b, int[][] a){
    int M=b.length;
    int N=b[0].length;
    int p, r;
    int z0;
    int a0, a1, a2, a3;
    p=0; 
    for(int i=0; i<M; i+=4){
      r=0;
      for (int j=0; j<N; j++){
	z0=a[r][p];
	// Only z0 is read, so each output repeats one of its bytes in all four lanes: z0=0x04030201
	// gives a0=0x01010101 and a1=0x02020202.
	a0=z0&0xFF;
	a1=(z0>>8)&0xFF;
	a2=(z0>>16)&0xFF;
	a3=(z0>>24)&0xFF;
	a0|=(z0&0xFF)<<8;
	a1|=((z0>>8)&0xFF)<<8;
	a2|=((z0>>16)&0xFF)<<8;
	a3|=((z0>>24)&0xFF)<<8;
	a0|=(z0&0xFF)<<16;
	a1|=((z0>>8)&0xFF)<<16;
	a2|=((z0>>16)&0xFF)<<16;
	a3|=((z0>>24)&0xFF)<<16;
	a0|=(z0&0xFF)<<24;
	a1|=((z0>>8)&0xFF)<<24;
	a2|=((z0>>16)&0xFF)<<24;
	a3|=((z0>>24)&0xFF)<<24;
	b[i][j]=a0;
	b[i+1][j]=a1;
	b[i+2][j]=a2;
	b[i+3][j]=a3;
	r=r+4;
      }
      p++;
    }
  }

  protected void test(){
    if(alt){
      byte[][] a=new byte[size[sizeIndex]][size[sizeIndex]];
      byte[][] b=new byte[size[sizeIndex]][size[sizeIndex]];
      for (int i=0; i<iter[sizeIndex]; i++){
	transpose(b,a);	
	transpose(a,b);
      }
    }else{
      int[][] a = new int[size[sizeIndex]][size[sizeIndex]>>2];
      int[][] b = new int[size[sizeIndex]][size[sizeIndex]>>2];
      if (correct){
	for (int i=0; i<iter[sizeIndex]; i++){
	  transposeCorrect(b,a);
	  transposeCorrect(a,b);
	}
      }else{
	for (int i=0; i<iter[sizeIndex]; i++){
	  transpose(b,a);
	  transpose(a,b);
	}
      }
    }
  }

  public String testResult(){
    return "Transpose the ["+size[sizeIndex]+","+size[sizeIndex]+"] image";
  }

}
