/*
 * Takes a task's result for one step, logs it to output.txt and feeds it into Grade. writeData
 * parses entries into integer triples. It then updates status, the dynamic flow table and
 * penalties in that order, using the step within the hour (index mod 120) and the hour (index /
 * 120). writeException clears the task's Grade cache and logs the message.
 */
package com.taobao.main.data;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

public class DefaultDataWriter {
    /**
     * s holds entries separated by ";", each with five comma fields. The first two fields plus
     * taskId form the key, matching the task-id suffix that readData filters on.
     */
    public static boolean writeData(String taskId, String s, int index){
        try {
            // Logging happens before parsing, so malformed input is still written. Index 0
            // truncates the file.
            writeFile("output.txt", taskId + "\t" + index + "\t" + s, index != 0);
            int iHour = index / 120;
            int iIndex = index % 120;

            Map<String, Integer[]> iCurrentStatus = new HashMap<>();
            // An empty s still yields one empty entry. Reading its missing second field throws, so
            // writeData returns false.
            String[] statusStrings = s.trim().split(";");
            for(String aString:statusStrings){
                String[] aStatus = aString.split(",");
                String aKey = aStatus[0] + "-" + aStatus[1] + "-" + taskId;
                Integer[] values = new Integer[]{Integer.parseInt(aStatus[2]), Integer.parseInt(aStatus[3]), Integer.parseInt(aStatus[4])};
                // If a key repeats, the last entry wins.
                iCurrentStatus.put(aKey, values);
            }
            Grade.setCurrentStatus(iCurrentStatus, iIndex);
            Grade.updateDynamicFlowTable(taskId, iIndex);

            Grade.updatePenalty(taskId, iIndex, iHour);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeException(String taskId, String exception){
        try {
            Grade.cleanCache(taskId);
            // This always appends, and unlike writeData's lines it carries no index field.
            writeFile("output.txt", taskId + "\t" + exception, true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void writeFile(String path, String outputStr, boolean append){
        try{
            File file = new File(path);
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, append));
            writer.write(outputStr + "\n");
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
