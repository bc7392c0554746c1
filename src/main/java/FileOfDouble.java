/*
 * Stores a sequence of doubles in a file, eight little-endian bytes each, through one window of
 * FILE_BUFFER doubles. fPos is the window start and ptr the next slot, both counted in doubles,
 * while used counts valid bytes. seek moves inside the window or discards it, get refills it from
 * the current position, and put writes a full window back before moving on. Edited data reaches
 * the file only through flushBuffer.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileOfDouble{

  protected static final int FILE_BUFFER=2048;

  protected RandomAccessFile f;
  protected String fileName;
  protected boolean readWrite;
  protected byte[] buffer;
  protected int fPos;
  protected int used;
  protected int ptr;
  protected boolean changed;

  protected void flushBuffer(){
    if(changed){
      try{
	f.seek((long)fPos<<3);
	f.write(buffer,0,used);
      }catch(IOException exc){}
      changed=false;
    }
  }

  protected void readBuffer(){
    flushBuffer();
    // Moves the window to the current position so the next double sits at index 0; at end of file
    // read returns -1, leaving used below 8.
    fPos+=ptr;
    try{
      f.seek((long)fPos<<3);
      used=f.read(buffer);
    }catch(IOException exc){
      used=0;
    }
    ptr=0;
  }

  public FileOfDouble(String fileName, boolean readWrite){
    this.readWrite=readWrite;
    this.fileName=fileName;
    try{
      f=new RandomAccessFile(this.fileName, this.readWrite?"rw":"r");
    }catch(FileNotFoundException exc){
      f=null;
    }
    buffer=new byte[FILE_BUFFER<<3];
    fPos=0;
    ptr=0;
    used=0;
    changed=false;
  }

  public void rewrite(){
    try{
      f.seek(0L);
      if(readWrite){
	if(VMVersion.version()>=1.3){
	  f.setLength(0L);
	}else{
	  f.close();
	  new File(fileName).delete();
	  f=new RandomAccessFile(fileName,"rw");
	}
      }
    }catch(IOException exc){}
    fPos=0;
    ptr=0;
    used=0;
    changed=false;
  }

  public void seek(int fPos){
    // used+7>>3 counts loaded doubles, rounding up a partial one.
    if(fPos>=this.fPos && fPos<this.fPos+(used+7>>3)){
      ptr=fPos-this.fPos;
    }else{
      flushBuffer();
      this.fPos=fPos;
      ptr=0;
      used=0;
    }
  }

  public int tell(){
    return fPos+ptr;
  }

  public void put(double d){
    if(!readWrite){
      return;
    }
    if (ptr==FILE_BUFFER){
      flushBuffer();
      fPos+=FILE_BUFFER;
      ptr=0;
      used=0;
    }
    long l=Double.doubleToLongBits(d);
    int k=(ptr++)<<3;
    buffer[k++]=(byte)(l);
    buffer[k++]=(byte)(l>>=8);
    buffer[k++]=(byte)(l>>=8);
    buffer[k++]=(byte)(l>>=8);
    buffer[k++]=(byte)(l>>=8);
    buffer[k++]=(byte)(l>>=8);
    buffer[k++]=(byte)(l>>=8);
    buffer[k]=(byte)(l>>=8);
    // Overwriting inside already loaded data leaves used unchanged.
    if((ptr<<3)>used){
      used=ptr<<3;
    }
    changed=true;
  }

  public double get(){
    if((ptr<<3)+8>used){
      readBuffer();
    }
    // Past end of file or after a read error, get yields -1.
    if(used<8){
      return -1;
    }
    long l;
    int k=(ptr++)<<3;
    l =((buffer[k]&0xFFL)
	 +((((long)buffer[k+1]<<8)&0xFF00L))
	 +((((long)buffer[k+2]<<16)&0xFF0000L))
	 +((((long)buffer[k+3]<<24)&0xFF000000L))
	 +((((long)buffer[k+4]<<32)&0xFF00000000L))
	 +((((long)buffer[k+5]<<40)&0xFF0000000000L))
	 +((((long)buffer[k+6]<<48)&0xFF000000000000L))
	 +((((long)buffer[k+7]<<56))));
    return Double.longBitsToDouble(l);
  }

  public void close(){
    if(f!=null){
      flushBuffer();
      try{
	f.close();
      }catch(IOException exc){}
      f=null;
    }
    ptr=0;
    used=0;
    fPos=0;
  }

}
