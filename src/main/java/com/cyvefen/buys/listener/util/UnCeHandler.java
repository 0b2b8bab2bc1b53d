/*
 * Handles crashes for the app: it shows a brief toast, logs the stack trace with the app version,
 * asks AlarmManager to start MainActivity about 200 ms later, and kills the current process. The
 * handler that was the default when this object was built is called instead only when
 * handleException declines, which happens just for a null throwable.
 */
package com.cyvefen.buys.listener.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jx.commonlibrary.myutils.LogPlus;

import com.miritix.kira.kiralibrary.tools.ToastUtil;
import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.cyvefen.buys.listener.App;
import com.cyvefen.buys.listener.activity.MainActivity;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class UnCeHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CatchExcep";
	App application;

	/**
	 * mDefaultHandler is captured while this object is constructed, so it holds whatever handler
	 * was the default before this one was installed.
	 */
	public UnCeHandler(App application) {

		this.application = application;
	}

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler = Thread
			.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理：
			LogPlus.e("spm","如果用户没有处理则让系统默认的异常处理器来处理："+ex.toString());
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			String et = getStackTraceInfo(ex);
			LogPlus.e("spm","因为异常，重启应用：当前版本"+ UsualTools.getAppVerson(application)+","+et);
			Intent i = new Intent(application, MainActivity.class);
			// NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task rather than on
			// top of old activities.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent restartIntent = PendingIntent.getActivity(
					application.getApplicationContext(), 0, i,
					Intent.FLAG_ACTIVITY_NEW_TASK);

			AlarmManager mgr = (AlarmManager) application
					.getSystemService(Context.ALARM_SERVICE);
			// RTC counts wall-clock time and does not wake a sleeping device.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis()+200,
					restartIntent); // 200毫秒后重启应用
			// The crashed process ends, so that the restart takes its place.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 自定义错误处理,用Toast提示异常.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// 使用Toast提示异常
		new Thread() {
			@Override
			public void run() {
				try {
					// A toast needs a thread with a Looper, so this worker prepares one and then
					// loops; loop does not return, so the thread lasts until the process ends.
					Looper.prepare();
					ToastUtil.showOne(application,"Exception cause,restart now....");
					Looper.loop();
				} catch (Exception e) {

				}
			}
		}.start();
		// Every non-null throwable counts as handled, so a real crash always takes the restart
		// path.
		return true;
	}

	/**
	 * 获取APP崩溃异常报告
	 */
	public static String getStackTraceInfo(Throwable ex) {

		PrintWriter pw = null;
		// This text is returned if printing the trace fails.
		String info = "发生错误";
		Writer writer = null;
		try {
			writer = new StringWriter();
			pw = new PrintWriter(writer);
			ex.printStackTrace(pw);
			pw.flush();
			writer.flush();
			info = writer.toString();
		} catch (Exception e) {

		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (pw != null) {
				pw.close();
			}
		}
		return info;
	}
}
