/**
 * Models a tree node that holds an optional byte array and caches in sum an estimated memory size
 * for itself plus its subtrees. The constructor stores the parent link and a sum that counts no
 * children. regenerate() then recomputes sums from this node up through each ancestor, so the
 * children's sums must already be current.
 */
class TreeNode
      {

  protected final static int INSTANCE_SIZE=32;
  protected final static int ARRAY_OVERHEAD=12;
  protected final static int ARRAY_ROUNDUP=8;

  public TreeNode left=null;
  public TreeNode right=null;
  public TreeNode up=null;
  public byte[]   data=null;
  public int      sum;

  // ___________________________ _____________________________

  protected static final
  int arraySize(int l)
  {
     // Rounds the length plus the header up to a multiple of 8, because + binds tighter than &.
     // For example, l=5 gives 5+12+7=24, masked to 24; a length of zero or less gives 0.
     return l<=0 ? 0 : (l+ARRAY_OVERHEAD+ARRAY_ROUNDUP-1 & ~(ARRAY_ROUNDUP-1));
  }

  // ___________________________ _____________________________

  protected final
  int mySize()
  {
    return(INSTANCE_SIZE+(data==null ? 0 : arraySize(data.length)));
  }

  // ___________________________ _____________________________

  public
  TreeNode(int size, TreeNode parent)
  {
    left=null;
    up=parent;
    data=size>0 ? new byte[size] : null;
    sum=mySize();
  }

  // ___________________________ _____________________________

  public
  void regenerate()
  {
    TreeNode cur=this;

    // Each ancestor adds its children's freshly updated sums, so the change reaches the root.
    do{
      cur.sum=cur.mySize();
      if (cur.left!=null)
      {
        cur.sum+=cur.left.sum;
      }
      if (cur.right!=null)
      {
        cur.sum+=cur.right.sum;
      }
    }while ((cur=cur.up)!=null);
  }

}
