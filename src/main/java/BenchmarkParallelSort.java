/*
 * Sorts 128M random doubles with a pool of threads that take tasks from a shared ring queue. The
 * data array has two halves of CELLS cells each, and every cell is first quick-sorted in place. A
 * finished task checks whether its partner block is done at the same level and, if so, becomes a
 * merge of the pair into the other half at double size. The semaphore avail counts queued tasks,
 * and fin signals the final full-size merge.
 */
import java.util.Arrays;
import java.util.concurrent.Semaphore;

public class BenchmarkParallelSort extends Benchmark {
	protected boolean ok;
	protected boolean running;
	protected int maxThreads = 1;
	protected byte[] finish;
	protected Semaphore fin;
	protected Semaphore avail;
	protected WorkerTask[] tasks;
	protected int putPtr;
	protected int getPtr;
	protected double[] data;
	protected static final int TOTAL_SIZE = 134217728;  // 1 GB, double[134217728]
	protected static final int CELL_SIZE = 32768;
	protected static final int CELLS = TOTAL_SIZE/CELL_SIZE; // 4096
	
	/**
	 * CELLS slots suffice because only CELLS tasks are ever created, and a task is re-queued only
	 * after it has been taken out.
	 */
	protected synchronized void newTask(WorkerTask t)
	{
		tasks[putPtr++] = t;
		if (putPtr>=CELLS) putPtr = 0;
		avail.release();
	}
		
	/**
	 * Marks sorted cell dest. When its partner dest^1 is also done, the same task is reused to
	 * merge both cells into the second half at first+CELLS.
	 */
	protected synchronized void finishSort(WorkerTask task)
	{
		int pos = task.dest;
		finish[pos] = 1;
		pos ^= 1;
		if (finish[pos]!=1) return;
		int first = pos&~1;
		task.type = 1;
		task.src1 = first;
		task.src2 = first+1;
		task.dest = first+CELLS;
		task.size = CELL_SIZE<<1;
		task.logSize++;
		newTask(task);
	}
	
	protected synchronized void finishMerge(WorkerTask task)
	{
		int size = task.size;
		if (size==TOTAL_SIZE) {
			fin.release();
			return;
		}
		finish[task.dest] = task.logSize;
		// Blocks at this level span size/CELL_SIZE cells, so flipping that bit gives the partner,
		// and the xor with CELLS sends the merge to the other half. After the sort and 12 merges
		// (4096 = 2^12), the final block lands in the first half, which oneRun checks.
		int pos = size/CELL_SIZE;
		int pos2 = task.dest^pos;
		// Requiring the exact level stops stale marks from earlier levels in the same half from
		// pairing up.
		if (finish[pos2]!=task.logSize) return;
		int first = task.dest<pos2?task.dest:pos2;
		task.src1 = first;
		task.src2 = first+pos;
		task.dest = first^CELLS;
		task.size += task.size;
		task.logSize++;
		newTask(task);
	}
	
	protected synchronized WorkerTask getTask()
	{
		WorkerTask task = tasks[getPtr];
		tasks[getPtr++] = null;
		if (getPtr>=CELLS) getPtr = 0;
		return task;
	}

	public BenchmarkParallelSort(int threads) {
		while (maxThreads+maxThreads<=threads) maxThreads += maxThreads;
		finish = new byte[CELLS<<1];
		data = new double[TOTAL_SIZE<<1];
	}
	
	public int testNumber()
	{
		return 24;
	}
	
	protected long oneRun(int threads)
	{
		long time = System.currentTimeMillis();
		ok = false;
		running = true;
		// initialize queue
		avail = new Semaphore(0);
		fin = new Semaphore(0);
		tasks = new WorkerTask[CELLS];
		getPtr = 0;
		putPtr = 0;
		Arrays.fill(finish, (byte)0);
		Worker[] w = new Worker[threads];
		for (int i=0; i<threads; i++) {
			w[i] = new Worker();
			w[i].start();
		}
		// init start cells
		RandomJames rand = new RandomJames();
		int i, j, k=0;
		i = 0;
		while (i<CELLS) {
			j = 0;
			while(j++<CELL_SIZE) data[k++] = rand.uniformNumber();
			WorkerTask t = new WorkerTask();
			t.type = 0;
			t.dest = i;
			t.size = CELL_SIZE;
			t.logSize = 1;
			newTask(t);
			i++;
		}
		// wait for finish
		try {
			fin.acquire(1);
		} catch (InterruptedException e) {}
		// release workers
		running = false;
		// The queue is empty at this point, so one permit per worker wakes each blocked thread,
		// which then sees running == false and exits.
		avail.release(threads);
		for (i=0; i<threads; i++) {
			try {
				w[i].join();
			} catch (InterruptedException e) {}
			w[i] = null;
		}
		fin = null;
		avail = null;
		tasks = null;
		for (i=1; i<TOTAL_SIZE; i++) {
			if (data[i-1]>data[i]) break;
		}
		if (i==TOTAL_SIZE) {
			ok = true;
		} else {
			return -1;
		}
		time = System.currentTimeMillis()-time;
		return time;
	}
	
	protected void test()
	{
		boolean success = true;
		int threads = 2;
		do {
			long time = oneRun(threads);
			if (time<0) {
				System.out.println("Threads "+threads+" failed!");
				success = false;
			} else System.out.println("Threads "+threads+": "+Bench.formatSec(time)+" sec ");
			threads += threads;
		} while (threads<=maxThreads);
		ok = success;
	}
	
	public String testResult()
	{
		return "Parallel sort in virtual memory: "+(ok?"OK":"failed")+", double["+(TOTAL_SIZE>>20)+"M]";
	}
	
	private static class WorkerTask {
		public int type;  // single(0), merge(1)
		public int src1;
		public int src2;
		public int dest;
		public int size;
		public byte logSize;  // merge level
	}
	
	protected class Worker extends Thread {
		public void run()
		{
			for (;;) {
				try {
					avail.acquire();
				} catch (InterruptedException e) {}
				if (!running) return;
				WorkerTask task = getTask();
				if (task.type==0) {
					// 1-lvl sort of 1 cell from table
					QuickSortDouble.sort(data, task.dest*CELL_SIZE, CELL_SIZE);
					finishSort(task);
				} else {
					// merge two sorted halves
					int l1 = task.src1*CELL_SIZE;
					int l2 = task.src2*CELL_SIZE;
					int dest = task.dest*CELL_SIZE;
					// i and j count the values left in each half. Strict < takes ties from the
					// second half, and once either half is used up the rest of the other is
					// copied.
					int i = task.size>>1;
					int j = i;
					for(;;) {
						if (data[l1]<data[l2]) {
							data[dest++] = data[l1++];
							if (--i<=0) {
								// j>0
								while (j-->0) data[dest++] = data[l2++];
								break;
							}
						} else {
							data[dest++] = data[l2++];
							if (--j<=0) {
								// i>0
								while (i-->0) data[dest++] = data[l1++];
								break;
							}
						}
					}
					finishMerge(task);
				}
			}
		}
	}
}
