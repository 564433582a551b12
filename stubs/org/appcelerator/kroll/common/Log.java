// Stand-in for the host runtime's Log, which no registry serves: writes an error, with its
// stack trace, to standard error.
package org.appcelerator.kroll.common;

public class Log
{
	public static void e(String tag, String msg, Throwable t)
	{
		System.err.println(tag + ": " + msg);
		t.printStackTrace();
	}
}
