/*
 * Builds one string from a throwable: its message, then its printed stack trace, then each cause's
 * trace in turn. Any exception raised while doing this, including one from a null argument, makes
 * it return an empty string.
 */
package com.ralsario.platform.msgchannel.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具类
 */
public class ExceptionUtil
{
	/**
	 * 获取堆栈信息内容
	 * @param throwable 异常对象
	 * @return 返回异常堆栈信息内容
	 */
	public static String getStackTraceText(Throwable throwable)
	{
		String stackTraceText = "";

		try
		{
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			// PrintWriter.append writes the text "null" when the throwable has no message.
			printWriter.append(throwable.getMessage());
			throwable.printStackTrace(printWriter);
			Log.getStackTraceString(throwable);

			Throwable chainedThrowable = throwable.getCause();
			while (chainedThrowable != null)
			{
				chainedThrowable.printStackTrace(printWriter);
				chainedThrowable = chainedThrowable.getCause();
			}

			stackTraceText = stringWriter.toString();

			printWriter.close();
		} catch (Exception e)
		{
			stackTraceText = "";
		}

		return stackTraceText;
	}
}
