// Most of the required functionality for sets
public class BitMask{

  /**
   * Bit i sits at bit (i-min)&7 of byte (i-min)>>3; min and max stay multiples of 8, and null
   * means empty.
   */
  protected byte[] mask;
  protected int min, max;

  public BitMask(){
    empty();
  }

  public void set(int i, boolean on){
    if(on){
      assertSpace(i);
      i-=min;
      mask[i>>3]|=1<<(i&7);
    }else{
      if(i<min || i>=max){
	return;
      }
      i-=min;
      mask[i>>3]&=~(1<<(i&7));
    }
  }

  public void on(int i){
    assertSpace(i);
    i-=min;
    mask[i>>3]|=1<<(i&7);
  }

  public void off(int i){
    if(i<min || i>=max){
      return;
    }
    i-=min;
    mask[i>>3]&=~(1<<(i&7));
  }

  /**
   * Grows mask so i lies in [min,max). For example, a first call with 13 gives min=8, one byte and
   * max=16; then i=5 prepends (8-5+7)>>3=1 byte and min becomes 0.
   */
  public void assertSpace(int i){
    if(mask==null){
      min=max=i&0xFFFFFFF8;
    }
    if(i<min){
      int delta=min-i+7>>3;
      byte[] tmp=new byte[mask.length+delta];
      System.arraycopy(mask, 0, tmp, delta, mask.length);
      mask=tmp;
      min-=delta<<3;
    }else if(i>=max){
      int l=i-min+8>>3;
      byte[] tmp=new byte[l];
      if(mask!=null){
	System.arraycopy(mask, 0, tmp, 0, mask.length);
      }
      mask=tmp;
      max=min+(l<<3);
    }
  }

  /**
   * No bounds check; i must already lie in [min,max).
   */
  public final void setUnsafe(int i, boolean on){
    i-=min;
    if(on){
      mask[i>>3]|=1<<(i&7);
    }else{
      mask[i>>3]&=~(1<<(i&7));
    }
  }

  public void range(int i, int n, boolean on){
    if(on){
      assertSpace(i);
      assertSpace(i+n-1);
    }else{
      // Clearing only touches existing bytes, so the range is clipped to [min,max); n of zero or
      // less clears nothing.
      if(i<min){
	n-=min-i;
	i=min;
      }
      if(i+n>max){
	n=max-i;
      }
    }
    for (;n-->0;){
      setUnsafe(i++, on);
    }
  }

  public final boolean get(int i){
    if(i<min || i>=max){
      return false;
    }
    i-=min;
    return (mask[i>>3]&(1<<(i&7)))!=0;
  }

  public final boolean getUnsafe(int i){
    i-=min;
    return (mask[i>>3]&(1<<(i&7)))!=0;
  }

  public void empty(){
    mask=null;
    min=max=0;
  }

  public int card(){
    if(mask==null){
      return 0;
    }else{
      int n=0;
      int t;
      for (int i=0; i<mask.length;){
	t=mask[i++]&0xFF;
	// Adds the set bits of the byte one at a time.
	for (;t!=0; t>>>=1){
	  n+=t&1;
	}
      }
      return n;
    }
  }

}
