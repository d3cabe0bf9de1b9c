package com.renvivex.fridayreport.internal.crash.anr;

import com.renvivex.fridayreport.util.IoUtil;
import com.renvivex.fridayreport.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析 /data/anr 下的 trace 文件：取第一个进程段的 pid、时间、进程名，以及（可选）各线程的堆栈
 */
public class TraceParser {
    /** ----- pid 1234 at 2024-01-02 03:04:05[.fraction][zone] ----- */
    private static final Pattern PROCESS_START =
            Pattern.compile("^----- pid (\\d+) at (\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2})\\S* -----$");
    private static final Pattern PROCESS_END = Pattern.compile("^----- end (\\d+) -----$");
    private static final String CMD_LINE = "Cmd line: ";
    /** "main" prio=5 tid=1 Native */
    private static final Pattern THREAD_START = Pattern.compile("^\"(.+?)\"\\s.*$");

    /**
     * @param path        trace 文件路径
     * @param withStacks  是否解析各线程的堆栈
     * @return 解析结果，文件不可读或不含进程段时为 null
     */
    public AnrInfo parse(String path, boolean withStacks) {
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(path);
            reader = new BufferedReader(fileReader);
            AnrInfo info = null;
            Map<String, String[]> stacks = new LinkedHashMap<>();
            String threadName = null;
            List<String> frames = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (info == null) {
                    Matcher start = PROCESS_START.matcher(line);
                    if (start.matches()) {
                        info = new AnrInfo();
                        info.setPid(Long.parseLong(start.group(1)));
                        info.setTimestamp(parseTime(start.group(2)));
                    }
                    continue;
                }
                if (PROCESS_END.matcher(line).matches()) {
                    break;
                }
                if (line.startsWith(CMD_LINE)) {
                    info.setProcessName(line.substring(CMD_LINE.length()).trim());
                    continue;
                }
                if (!withStacks) {
                    if (info.getProcessName() != null) {
                        break;
                    }
                    continue;
                }
                Matcher thread = THREAD_START.matcher(line);
                if (thread.matches()) {
                    threadName = thread.group(1);
                    frames = new ArrayList<>();
                } else if (line.isEmpty()) {
                    if (threadName != null) {
                        stacks.put(threadName, frames.toArray(new String[0]));
                    }
                    threadName = null;
                } else if (threadName != null) {
                    frames.add(line);
                }
            }
            if (info != null && withStacks) {
                if (threadName != null) {
                    stacks.put(threadName, frames.toArray(new String[0]));
                }
                info.setThreadStacks(stacks);
            }
            return info;
        } catch (Exception e) {
            Logger.e("parse trace " + path, e);
            return null;
        } finally {
            IoUtil.closeQuietly(reader);
            IoUtil.closeQuietly(fileReader);
        }
    }

    private static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
