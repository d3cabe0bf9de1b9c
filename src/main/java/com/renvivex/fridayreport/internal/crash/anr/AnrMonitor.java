/*
 * Detects ANRs in the current process by watching the trace directory for closed files and
 * reporting matches through the analytics agent. Each file event goes to handleTraceFile, which
 * parses the trace, filters by process id and a time window, then polls the activity manager for a
 * not-responding state to get its messages before reporting. The parsing flag and lastAnrTime are
 * shared between events. The monitor is a lazily created singleton and sees nothing until
 * startWatching runs.
 */
package com.renvivex.fridayreport.internal.crash.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;

import com.renvivex.fridayreport.FridayAnalyzeAgent;
import com.renvivex.fridayreport.internal.AppContextHolder;
import com.renvivex.fridayreport.util.Logger;

import java.util.List;

public class AnrMonitor {
    private static final long ANR_WAIT_TIMEOUT_MS = 10000;
    //默认检测10s内是否进行anr写入

    private static final long IGNORE_PERIOD_MS = 10000;
    //每次ANR检测默认忽略的时长

    private static final long RETRY_INTERVAL_MS = 500;
    //检测ANR进入兜底获取时每次重试间隔的时长

    private static final String TRACE_DIR = "/data/anr/";

    private static final String TRACE_KEYWORD = "trace";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AnrMonitor instance;

    private FileObserver observer;

    private volatile boolean parsing = false;
    //信息分析过程中拒绝新的写入请求

    private long lastAnrTime = 0;
    //上次处理的ANR时间,用于忽略时长内的重复ANR

    private TraceParser parser = new TraceParser();

    private AnrMonitor() {
        //禁止重复创建对象
    }

    /**
     * Observes only CLOSE_WRITE, so a trace is handled after its writer closes it rather than
     * mid-write.
     */
    private FileObserver createFileObserver() {
        return new FileObserver(TRACE_DIR, FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String fileName) {
                if (fileName == null) {
                    return;
                }
                if (!fileName.contains(TRACE_KEYWORD)) {
                    return;
                }
                String path = TRACE_DIR + fileName;
                Logger.d("Is anr file:" + path);
                handleTraceFile(path);
            }
        };
    }

    /**
     * Polls up to timeoutMs / RETRY_INTERVAL_MS + 1 times, sleeping after each try, and returns
     * the first NOT_RESPONDING entry of any process, or null. With 10000 and 500 that is 21 tries,
     * about 10.5 s at most, and a negative timeout gives one try.
     */
    private ActivityManager.ProcessErrorStateInfo waitForAnrInfo(Context context, long timeoutMs) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        long maxCount = 0;
        if (timeoutMs >= 0) maxCount = timeoutMs / RETRY_INTERVAL_MS;

        ActivityManager.ProcessErrorStateInfo stateInfo;
        for (int i = 0; i <= maxCount; i++) {
            Logger.d("Try to get anr error state info:" + i);
            List<ActivityManager.ProcessErrorStateInfo> info = am.getProcessesInErrorState();
            if (info != null) {
                for (ActivityManager.ProcessErrorStateInfo err : info) {
                    if (err.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        stateInfo = err;
                        Logger.d("Found an anr error info!");
                        return stateInfo;
                    }
                }
            }
            try {
                Thread.sleep(RETRY_INTERVAL_MS);
            } catch (InterruptedException ex) {
                Logger.e("Interrupted to get info.", ex);
            }
        }
        Logger.d("Get anr error info end!");
        return null;
    }

    public static AnrMonitor getInstance() {
        if (instance == null) {
            synchronized (AnrMonitor.class) {
                if (instance == null) {
                    instance = new AnrMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks the calling observer thread during the state poll. Events that arrive while parsing
     * is set are dropped, not queued, and the finally block clears the flag on every exit path.
     */
    private void handleTraceFile(String path) {
        if (parsing) {
            Logger.d("Is already in parse, just return!");
            return;
        }
        parsing = true;
        try {
            AnrInfo anrInfo = parser.parse(path, false);
            if (anrInfo == null) {
                Logger.d("Can't get trace, just return!");
                return;
            }
            long pid = android.os.Process.myPid();
            if (pid != anrInfo.getPid()) {
                Logger.d("ANRTrace: Not our process, no need to handle:" + anrInfo.getProcessName());
                return;
            }

            long time = anrInfo.getTimestamp();
            if (time <= 0) {
                Logger.d("Can't get trace timestamp, set to currentTimeMillis");
                time = System.currentTimeMillis();
            }
            // Example: an ANR at time T sets lastAnrTime. A trace stamped T+4000 is skipped
            // because 4000 < 10000, while one stamped T+12000 is handled.
            if (Math.abs(time - lastAnrTime) < IGNORE_PERIOD_MS) {
                Logger.d("Shout not process another anr in this period:" + IGNORE_PERIOD_MS);
                return;
            }
            lastAnrTime = time;

            Context context = AppContextHolder.getAppContext();
            ActivityManager.ProcessErrorStateInfo stateInfo = waitForAnrInfo(context, ANR_WAIT_TIMEOUT_MS);

            if (stateInfo == null) {
                Logger.d("Can't found a process error state info!");
                return;
            }
            // The returned state may belong to another process, so the pid is checked again.
            if (pid != stateInfo.pid) {
                Logger.d("ProcessErrorStateInfo: Not our process, no need to handle:" + stateInfo.processName);
                return;
            }

            anrInfo.setShortMsg(stateInfo.shortMsg);
            anrInfo.setLongMsg(stateInfo.longMsg);
            Logger.d("Found a valid anr:" + anrInfo.toString());

            reportAnr(anrInfo);
        } finally {
            parsing = false;
        }
    }

    /**
     * Sends the short and long messages joined by a newline as an "ANR" error, then ends page
     * tracking.
     */
    private void reportAnr(AnrInfo anrInfo) {
        FridayAnalyzeAgent.reportError("ANR", anrInfo.getShortMsg()
                + "\n" + anrInfo.getLongMsg());
        FridayAnalyzeAgent.endPageTracking();
    }

    /**
     * Synchronized with stopWatching so one caller at a time sets or clears the observer. A failed
     * start resets it so a later call can retry.
     */
    public synchronized void startWatching() {
        if (observer != null) {
            Logger.d("It's already started!");
            return;
        }
        observer = createFileObserver();
        try {
            observer.startWatching();
            Logger.d("Start anr watch dog!");
        } catch (Exception e) {
            observer = null;
            Logger.e("Start anr watch dog failed!", e);
        }
    }

    public synchronized void stopWatching() {
        if (observer == null) {
            Logger.d("It's already closed!");
            return;
        }
        try {
            // If stopWatching throws, the observer is kept, so startWatching still treats the
            // monitor as running.
            observer.stopWatching();
            observer = null;
            Logger.d("Close anr watch dog!");
        } catch (Exception e) {
            Logger.e("Stop anr watch dog failed!", e);
        }
    }
}
