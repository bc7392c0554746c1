/*
 * Wraps a SHA-1 MessageDigest: init resets it, update feeds bytes, finish returns the hash, and
 * digestToString renders lowercase hex.
 */
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1
{
	protected MessageDigest md;

	public SHA1()
	{
		try
		{
			md=MessageDigest.getInstance("SHA-1");
		}
		catch (NoSuchAlgorithmException ex)
		{
			// A missing SHA-1 provider becomes an unchecked exception.
			throw new IllegalStateException(ex);
		}
	}

	public void init()
	{
		md.reset();
	}

	public void update(byte[] data)
	{
		md.update(data);
	}

	public byte[] finish()
	{
		return md.digest();
	}

	public static String digestToString(byte[] digest)
	{
		StringBuilder sb=new StringBuilder();
		// b&0xFF stops negative bytes sign-extending, giving two digits each.
		for (byte b : digest) sb.append(String.format("%02x",b&0xFF));
		return sb.toString();
	}
}
