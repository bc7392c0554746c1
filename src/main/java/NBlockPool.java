/*
 * Caches blocks of 1024 ints from a random access file in a fixed number of slots within one int
 * array. Callers take the array from getCache and a block's offset from getBlock, mark edits with
 * changeBlock, and append zeroed blocks with newBlock. On a miss a free slot is used, else the
 * unlocked slot with the oldest access stamp is written back if dirty and reused. sync and close
 * write every dirty slot.
 */
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class NBlockPool{
  protected static final int N_BLOCK_SIZE = 1024;
  protected static final int BYTE_BLOCK_SIZE = N_BLOCK_SIZE<<2;
  protected static final int IMPORTANT_PREFIX = N_BLOCK_SIZE;
  protected static final int MIN_POOL_SIZE = 16;

  protected RandomAccessFile f;
  protected int[] pool;

  protected byte[] fBuffer;
  protected int size, fetched[];   
  protected boolean[] changed;
  /**
   * Holds the serial value at each slot's last use; smaller means older.
   */
  protected int[] accessed;
  protected int serial;
  protected int[] locked;		// == 0 -- unlocked
  protected int used;

  public int reads, writes, flushes;

  protected void syncBuffer(int p){
    // If the write throws, changed stays set so a later sync retries; writes is incremented either
    // way.
    if(fetched[p]<0 || !changed[p]){
      return;
    }
    // p is the buffer slot, fetched[p] the block number in the file
    int k=p*N_BLOCK_SIZE, b, q;
    for (b=0, q=k, k+=N_BLOCK_SIZE; q<k;){
      fBuffer[b++]=(byte)(pool[q]);
      fBuffer[b++]=(byte)(pool[q]>>8);
      fBuffer[b++]=(byte)(pool[q]>>16);
      fBuffer[b++]=(byte)(pool[q++]>>24);
    }
    // write it to disk
    try{
      f.seek((long)fetched[p]*BYTE_BLOCK_SIZE);
      f.write(fBuffer);
      changed[p]=false;
    }catch(IOException exc){}
    writes++;
  }

  protected int fetchBlock(int p){
    int q=getFreeBuffer();
    int n, r;
    try{
      f.seek((long)p*BYTE_BLOCK_SIZE);
      f.read(fBuffer);
      n=q*N_BLOCK_SIZE;
      r=n+N_BLOCK_SIZE;
      for(int k=0; n<r;){
	pool[n++]=(fBuffer[k] &0xFF)
	  +((fBuffer[k+1]<<8)  &0x0000FF00)
	  +((fBuffer[k+2]<<16) &0x00FF0000)
	  +(fBuffer[k+3]<<24);
	k+=4;
      }
    }catch(IOException exc){
      return -1;
    }
    reads++;
    fetched[q]=p; changed[q]=false; accessed[q]=serial++; locked[q]=0;
    return q*N_BLOCK_SIZE;
  }

  // Frees the least recently accessed unlocked buffer
  protected int releaseBuffer(){
    // Starting n at serial lets any stamp qualify; every path returns in the first sweep, and -1
    // means all slots are locked.
    for (int p, q, n=this.serial;;){
      for (p=-1, q=0; q<size; q++){
	if(fetched[q]<0)
	  return q;
	if(locked[q]==0 && accessed[q]<n){
	  p=q;
	  n=accessed[q];
	}
      }
      if(p<0){
	return -1;
      }else{
	syncBuffer(p);
	fetched[p]=-1;       // released
	flushes++;
	return p;
      }
    }
  }

  protected int getFreeBuffer(){
    int i;
    for (i=0; i<size && fetched[i]>=0; i++){
    }
    if (i>=size){
      i=releaseBuffer();
    }
    return i;
  }

  public NBlockPool(String fName, int n){
    try{
      f=new RandomAccessFile(fName, "rw");
      size=(n<MIN_POOL_SIZE)?MIN_POOL_SIZE:n;
    }catch(FileNotFoundException exc){
      f=null;
      return;
    }
    pool=new int[N_BLOCK_SIZE*size];
    fetched=new int[size];
    for (int q=0; q<size;){
      fetched[q++]=-1;
    }
    changed=new boolean[size];
    accessed=new int[size];
    serial=0;
    locked=new int[size];
    try{
      // Counts whole blocks already in the file; a partial tail is ignored.
      used=(int)(f.length()/BYTE_BLOCK_SIZE);
    }catch(IOException exc){}
    fBuffer=new byte[BYTE_BLOCK_SIZE];
    flushes=writes=reads=0;
  }

  public int[] getCache(){
    return pool;
  }

  public int getBlock(int n){
    // Returns an offset into the cache array, not a slot number.
    if(n>=used){
      return -1;
    }
    for(int i=0; i<size; i++){
      if(fetched[i]==n){
	accessed[i]=serial++;
	return i*N_BLOCK_SIZE;
      }
    }
    return fetchBlock(n);
  }

  /**
   * Does nothing unless block n is cached, so call it while the edited block is still loaded.
   */
  public void changeBlock(int n){
    for (int i=0; i<size; i++){
      if(fetched[i]==n){
	changed[i]=true;
	accessed[i]=serial++;
	return;
      }
    }
  }

  public int newBlock(){
    int q=getFreeBuffer(),p,r;
    for(p=q*N_BLOCK_SIZE, r=p+N_BLOCK_SIZE; p<r;){
      pool[p++]=0;
    }
    fetched[q]=used;
    changed[q]=true;
    accessed[q]=serial++;
    locked[q]=0;
    // Writing at once extends the file; the block index is returned, then used grows.
    syncBuffer(q);
    return used++;
  }

  public void sync(){
    for (int q=0; q<size; q++){
      syncBuffer(q);
    }
  }

  public void close(){
    if(f!=null){
      sync();
      try{
	f.close();
      }catch(IOException exc){}
      f=null;
    }
  }

}
