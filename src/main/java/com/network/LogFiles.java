/*
 * Appends time-stamped lines to per-day text files under the external storage folders zscf/error
 * and zscf/trade, and keeps static lists of those folders' file names for display and deletion.
 * writeLog picks the folder by level and appendLine does the writing. loadErrorFiles and
 * loadTradeFiles refill the shared lists, and setCurrentFiles or the refresh in deleteFiles
 * decides which list currentFiles points at. deleteFiles maps each checkbox position to the name
 * at the same position in currentFiles, so both must come from the same listing. cleanOldFiles
 * removes files whose name date is ten or more days old.
 */
package com.network;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 每日保存的日志内容
 */
public final class LogFiles {

    /**
     * Set by each writeLog to "/" plus today's date plus ".txt", so every write on one day lands
     * in the same file.
     */
    private static String fileName;

    public static String readFile(File file) {

        BufferedReader iReader = null;
        StringBuilder aBuilder = new StringBuilder();
        synchronized (file) {
            try {
                iReader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file), "UTF-8"));
                String curLine = "";
                // Each line gets a "\n" whatever the file's own line ending, so a non-empty result
                // ends with a newline; on an IOException the lines read so far are returned.
                while ((curLine = iReader.readLine()) != null) {
                    aBuilder.append(curLine + "\n");
                }
            } catch (IOException e) {
                // 读取出错时返回已读到的内容
            } finally {
                if (iReader != null) {
                    try {
                        iReader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return aBuilder.toString();
    }

    private static String stackTraceOf(Throwable exception) {
        String exceptionStackTrace = "";
        // A null exception gives an empty string, so writeLog records only the message; otherwise
        // the printed stack trace follows the message directly, with no separator.
        if (exception == null) {
            exceptionStackTrace = "";
        } else {
            StringWriter sw = new StringWriter();
            exception.printStackTrace(new PrintWriter(sw));
            exceptionStackTrace = sw.toString();
        }
        return exceptionStackTrace;
    }

    public static ArrayList getMenu() {
        // Clears and refills the same shared list on every call, so the caller always gets that
        // one object holding exactly two entries.
        menuItems.removeAll(menuItems);
        menuItems.add("1 error查询");
        menuItems.add("2 trade查询");
        return menuItems;
    }

    /**
     * SimpleDateFormat is not thread-safe; writeLog is synchronized, which serializes its own use
     * of this shared formatter.
     */
    private static SimpleDateFormat sEngFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static String sToday = sEngFormat.format(new Date());
    private static ArrayList menuItems = new ArrayList();
    private static ArrayList errorFiles = new ArrayList();
    private static ArrayList tradeFiles = new ArrayList();
    private static ArrayList currentFiles = new ArrayList();

    /**
     * Counts whole days from smdate to bdate by stepping the first calendar one day at a time
     * while it is before the second; both parse to midnight, so a name dated twelve days before
     * today gives 12. An equal or later smdate gives 0, and a name that does not parse also gives
     * 0 after printing the error.
     */
    private static int daysBetween(String smdate, String bdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        int between_days = 0;
        try {
            cal.setTime(sdf.parse(smdate));
            cal2.setTime(sdf.parse(bdate));
            while (cal.before(cal2)) {
                between_days++;
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println(" yyyy-MM-dd 2010-4-4.");
        }
        return between_days;
    }

    /**
     * 1 写入错误日志 2 写入交易日志
     * 
     * @param level
     * @param errorLog
     */
    public static synchronized void writeLog(int level, String errorLog,
            Throwable exception) {
        sToday = sEngFormat.format(new Date());
        fileName = "/" + sToday + ".txt";
        // Level 1 goes to the error folder and level 2 to the trade folder; any other level writes
        // nothing and only logs to logcat.
        switch (level) {
        case 1:
            appendLine(Environment.getExternalStorageDirectory() + "/zscf/error", errorLog
                    + stackTraceOf(exception), fileName);
            break;

        case 2:
            appendLine(Environment.getExternalStorageDirectory() + "/zscf/trade", errorLog
                    + stackTraceOf(exception), fileName);
            break;
        default:
            Log.e("default", "default");
            break;

        }
    }

    private static void appendLine(String filePath, String aLine, String date) {
        try {
            String strSdCardPath = Environment.getExternalStorageState();
            // When external storage is not mounted, the line is dropped without any notice to the
            // caller.
            if (!Environment.MEDIA_MOUNTED.equals(strSdCardPath)) {
                return;
            }
            File dir = new File(filePath);
            // date already starts with a slash, so the path becomes the folder, "/", the day and
            // ".txt".
            File file = new File(filePath + date);

            synchronized (file) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Each line is prefixed with the time of day in the default locale's format and "
                // : ", and ends with a newline.
                String ret = DateFormat.getTimeInstance().format(new Date());

                // Opened in append mode so the day's earlier lines stay; the finally closes the
                // writer even when the write throws.
                OutputStreamWriter outStream = new OutputStreamWriter(
                        new FileOutputStream(file, true));
                try {
                    outStream.write(ret + " : " + aLine + "\n");
                } finally {
                    outStream.close();
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the caller never learns that a line was
            // lost.
            e.printStackTrace();
        }

    }

    /**
     * 设置当前显示的文件列表
     * 
     * @param currentFiles1
     */
    public static void setCurrentFiles(ArrayList currentFiles1) {
        // Stores the caller's list itself, not a copy, so later changes on either side are seen by
        // deleteFiles.
        currentFiles = currentFiles1;
        return;

    }

    /**
     * 删除文件
     * 
     * @param checkBoxList
     * @param path
     */
    public static void deleteFiles(ArrayList checkBoxList, String path) {
        int len = checkBoxList.size();
        int pos = 0;
        String file;
        for (int i = 0; i < len; i++) {
            // checkBoxList holds Booleans parallel to currentFiles: position i selects
            // currentFiles[i], so [false, true] deletes only the second listed name.
            if ((Boolean) checkBoxList.get(i)) {
                file = currentFiles.get(i).toString();
                Log.e("path", file);
                File aFile = new File(path + "/" + file);
                synchronized (aFile) {
                    aFile.delete();
                    // pos counts selected entries whether or not delete succeeded; any count above
                    // zero triggers the refresh below.
                    pos++;
                }
            }
        }

        // 刷新显示列表
        if (pos > 0) {
            File error = new File(path);
            File[] files1 = error.listFiles();
            // The checkbox list is emptied, so the caller has to rebuild it for the new listing.
            checkBoxList.removeAll(checkBoxList);

            // The path must equal the folder string exactly; any other spelling leaves the name
            // lists and currentFiles unchanged.
            if (path.equals(Environment.getExternalStorageDirectory() + "/zscf/error")) {

                errorFiles.removeAll(errorFiles);

                for (int j = 0; j < files1.length; j++) {
                    errorFiles.add(files1[j].getName());
                }
                currentFiles = errorFiles;
            }

            if (path.equals(Environment.getExternalStorageDirectory() + "/zscf/trade")) {

                tradeFiles.removeAll(tradeFiles);

                for (int j = 0; j < files1.length; j++) {
                    tradeFiles.add(files1[j].getName());
                }
                currentFiles = tradeFiles;

            }

        }

    }

    /**
     * 清理文件
     * 
     * @param i
     */
    public static boolean cleanOldFiles(int i) {
        File file = null;
        boolean isDelete = false;

        switch (i) {
        case 1:
            file = new File(Environment.getExternalStorageDirectory(), "zscf/error");
            break;

        case 2:
            file = new File(Environment.getExternalStorageDirectory(), "zscf/trade");
            break;
        }
        // A missing folder makes listFiles return null, and the method then returns false.
        File[] files = file.listFiles();
        int subpath = 4;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (files != null)
            for (int j = 0; j < files.length; j++) {
                // Dropping the last four characters strips ".txt" and leaves the date part of the
                // name.
                String date = files[j].getName().substring(0,
                        files[j].getName().length() - subpath);
                int dis = daysBetween(date, today);
                // A file dated nine days ago gives 9 and is kept; one dated ten days ago gives 10
                // and is deleted.
                if (dis > 9) {
                    files[j].delete();
                    isDelete = true;
                }
            }
        return isDelete;

    }

    public static void loadErrorFiles() {

        // Cleared first so repeated loads don't duplicate names; a missing folder leaves the list
        // empty.
        errorFiles.removeAll(errorFiles);

        File file = new File(Environment.getExternalStorageDirectory(), "zscf/error");
        File[] files;
        if (file.exists()) {
            files = file.listFiles();
        } else {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            errorFiles.add(files[i].getName());
            Log.e("arralist2", files[i].getName());
        }
    }

    public static ArrayList getErrorFiles() {
        return errorFiles;
    }

    public static ArrayList getTradeFiles() {
        return tradeFiles;
    }

    public static ArrayList getCurrentFiles() {
        return currentFiles;
    }

    public static void loadTradeFiles() {
        tradeFiles.removeAll(tradeFiles);

        File file = new File(Environment.getExternalStorageDirectory(), "zscf/trade");
        File[] files;
        if (file.exists()) {
            files = file.listFiles();
        } else {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            tradeFiles.add(files[i].getName());
            Log.e("arralist3", files[i].getName());
        }

    }
}
