/*
 * Measures parallel SHA-1 hashing through a two-stage pipeline that shares one ring queue. The
 * main thread enqueues seed tasks; a worker expands each seed into dataSize bytes and re-queues
 * the task, and a worker later digests it. Every digest is XORed into totalDigest, so the total
 * does not depend on thread scheduling. The semaphore queue caps tasks in flight at QUEUE_SIZE,
 * avail counts waiting tasks, and a run passes only if the total equals the expected digest.
 */
import java.util.Arrays;
import java.util.concurrent.Semaphore;

public class BenchmarkThread extends Benchmark {
	protected int order;
	protected final int dataSize;
	protected final int dataFiles;
	protected boolean ok;
	protected static final int DATA_SIZE = 1048576;  // 1 MB / item
	protected static final int DATA_FILES = 4000;  // n *DATA_SIZE data
	protected static final int QUEUE_SIZE = 64;
	protected static final int MAX_THREADS = 16;
	// thread count for the short variant
	protected static final int THREADS_23 = 2;
	// digest results
	protected final byte[] totalDigest;
	protected static final byte[] OK_DIGEST = {-77, -128, -104, 38, 62, 116, -101, 116, -81, 106, 54,
		-74, -19, 29, 92, -35, 105, -67, 63, 87};
	protected static final byte[] OK_DIGEST2 = {-60, -13, -10, 81, 10, 61, 118, 90, 22, -84, 55,
		-71, 1, -23, 27, 57, -40, -76, 30, -123};
	protected final byte[] okDigest;

	protected Semaphore avail;
	protected boolean running;
	protected Semaphore queue;
	protected WorkerTask[] tasks;
	protected int putPtr = 0;
	protected int getPtr = 0;
	protected Worker[] workers;
	
	public BenchmarkThread(int order) {
		this.order = order;
		totalDigest = new byte[20];
		if (this.order==22) {
			dataSize = DATA_SIZE;
			dataFiles = DATA_FILES;
			okDigest = OK_DIGEST;
		} else {
			// many small items
			dataSize = 128;
			dataFiles = 32768000;
			okDigest = OK_DIGEST2;
		}
	}
	
	public int testNumber()
	{
		return order;
	}
	
	/**
	 * No fullness check is needed here. Every task takes a queue permit before entering and gives
	 * it back only after digesting, so the ring never holds more than QUEUE_SIZE tasks.
	 */
	protected synchronized void putTask(WorkerTask t)
	{
		tasks[putPtr++] = t;
		if (putPtr>=QUEUE_SIZE) putPtr = 0;
	}
	
	protected synchronized WorkerTask getTask()
	{
		WorkerTask wt = tasks[getPtr];
		tasks[getPtr++] = null;
		if (getPtr>=QUEUE_SIZE) getPtr = 0;
		return wt;
	}
	
	/**
	 * Synchronized because several workers fold their digests into the same array; XOR gives the
	 * same result in any order.
	 */
	protected synchronized void setResult(byte[] result)
	{
		for (int i=0; i<20; i++) totalDigest[i] ^= result[i];
	}
	
	protected long oneRun(int threads)
	{
		long time = System.currentTimeMillis();
		running = true;
		Arrays.fill(totalDigest, (byte)0);
		avail = new Semaphore(0);
		tasks = new WorkerTask[QUEUE_SIZE];
		queue = new Semaphore(QUEUE_SIZE);
		workers = new Worker[threads];
		for (int i=0; i<threads; i++) {
			workers[i] = new Worker();
			workers[i].start();
		}
		RandomJames rand = new RandomJames();
		int k = 0;
		while (k<dataFiles) {
			try {
				queue.acquire();
			} catch (InterruptedException ev) {}
			WorkerTask wt = new WorkerTask();
			wt.type = 0;
			wt.seed = (int)(rand.uniformNumber()*Integer.MAX_VALUE);
			putTask(wt);
			avail.release();
			k++;
		}
		
		try {
			// Taking back all QUEUE_SIZE permits succeeds only after the last task has been
			// digested.
			queue.acquire(QUEUE_SIZE);
		} catch (InterruptedException ev) {}
		//
		// free workers
		running = false;
		avail.release(threads);
		for (int i=0; i<threads; i++) {
			try {
				workers[i].join();
			} catch (InterruptedException ev) {}
			workers[i] = null;
		}
		//
		ok = true;
		for (int i=0; i<20; i++) {
			if (totalDigest[i]!=okDigest[i]) {
				ok = false;
				break;
			}
		}
		tasks = null;
		queue = null;
		workers = null;
		//
		time = System.currentTimeMillis()-time;
		return ok?time:-1;
	}

	protected void test()
	{
		// Order 22 repeats the run with 1, 2, 4, 8 and 16 threads and fails if any run fails. The
		// short variant runs once with THREADS_23 threads.
		if (order==22) {
			boolean success = true;
			int threads = 1;
			do {
				long time = oneRun(threads);
				if (time<0) {
					System.out.println("Threads "+threads+" failed!");
					success = false;
				} else System.out.println("Threads "+threads+": "+Bench.formatSec(time)+" sec ");
				threads += threads;
			} while (threads<=MAX_THREADS);
			ok = success;
		} else {
			ok = oneRun(THREADS_23)>=0;
		}
	}
	
	public String testResult()
	{
		StringBuffer sb = new StringBuffer("Parallel SHA-1 digest: files = ");
		if (order==22) {
			sb.append(dataFiles).append(", size = ").append(dataSize>>10).append(" KB, threads = ").
				append(MAX_THREADS);
		} else {
			// dataFiles>>20 prints the count in units of 2^20, so 32768000 shows as 31.
			sb.append(dataFiles>>20).append(" M, size = ").append(dataSize).append(", threads = ")
				.append(THREADS_23);
		}
		sb.append(", result = ").append(ok?"OK":"fail").append("\n").append(SHA1.digestToString(totalDigest));
		return sb.toString();
	}
	
	private static class WorkerTask {
		public int type; // generating(0), digesting(1)
		public int seed;  // [0]
		public byte[] data;  // [1]
	}
	
	protected class Worker extends Thread {
		protected byte[] digest;
		protected SHA1 sha;
		
		public Worker()
		{
			digest = new byte[20];
			sha = new SHA1();
		}
		
		public void run()
		{
			for (;;) {
				try {
					avail.acquire();
				} catch (InterruptedException ev) {}
				if (!running) return;
				// get one task
				WorkerTask task = getTask();
				if (task.type==0) {
					// generate
					int i = task.seed;
					task.data = new byte[dataSize];
					int index = 0;
					while (index<dataSize) {
						// Each byte is bits 19 to 26 of a state updated by i*149+10007 with int
						// wraparound, so the same seed always yields the same bytes.
						task.data[index++] = (byte)((i>>19)&0xFF);
						i = i*149+10007;
					}
					// put back into the queue for digesting
					task.type = 1;
					// Re-queuing fills the slot this task just left, so the in-flight count does
					// not change.
					putTask(task);
					avail.release();
				} else {
					// digest
					sha.init();
					sha.update(task.data);
					setResult(sha.finish());
					queue.release();
				}
			}
		}
	}
}
