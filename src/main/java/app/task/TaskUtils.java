package app.task;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import java.util.List;

public class TaskUtils {
    private static final String TAG = "b";

    private static final boolean DEBUG = false;

    private TaskUtils() {
        // Этот класс предоставляет только статические методы
        // не нужно создавать его экземпляры
    }

    /**
     * Возвращает id задачи, базовая активность которой принадлежит этому приложению,
     * либо -1 если таковой не имеется.
     *
     * @param context контекст
     * @return id задачи этого приложения либо -1 если такой задачи нет
     */
    public static int getTaskIdOfApp(@NonNull final Context context) {
        int ret = -1;
        // Integer.MAX_VALUE asks for every task the system is willing to report.
        @NonNull List<ActivityManager.RunningTaskInfo> runningTasks =
                context.getSystemService(ActivityManager.class)
                        .getRunningTasks(Integer.MAX_VALUE);
        final int n = runningTasks.size();
        for (int i = 0; i < n; i++) {
            // The first task whose base activity belongs to this package is taken.
            if (runningTasks.get(i).baseActivity.getPackageName()
                    .equals(context.getPackageName())) {
                ret = runningTasks.get(i).id;
                break;
            }
        } // конец for
        return ret;
    }

    /**
     * Выводит на передний план задачу этого приложения, если таковая имеется
     *
     * @param context контекст
     */
    @RequiresPermission("android.permission.REORDER_TASKS")
    public static void bringAppToFront(@NonNull final Context context) {
        final int taskId = getTaskIdOfApp(context);
        // Only positive ids are moved, and -1 means no task of this app was found.
        if (taskId > 0) {
            context.getSystemService(ActivityManager.class)
                    .moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

}
