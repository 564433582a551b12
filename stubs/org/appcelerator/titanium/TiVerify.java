// Stand-in for the host runtime's TiVerify, which no registry serves. It decodes nothing: it
// returns the requested range of the data as it is, and catches nothing, so that a failure
// reaches the caller.
package org.appcelerator.titanium;

public class TiVerify
{
	public static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		byte[] result = new byte[length];
		System.arraycopy(data, offset, result, 0, length);
		return result;
	}
}
