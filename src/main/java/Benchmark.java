/**
 * A test runs test(), then reports testNumber() and testResult().
 */
public abstract class Benchmark
{
	public abstract int testNumber();

	protected abstract void test();

	public abstract String testResult();
}
