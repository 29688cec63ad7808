/*
 * Loads a light table and a flow table from two text files once, when the class is first
 * initialised. It then serves one task's flows a step at a time through readData. readData drives
 * Grade: index 0 resets penalties, and the start of each 120-step block loads that hour's flows.
 * The current step's flows for the task are then returned as text and logged to input.txt. Those
 * resets fire only at those indices, so a task whose first call is not index 0 skips them.
 */
package com.taobao.main.data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DefaultDataReader {
    /**
     * Both paths are relative, so they resolve against the process working directory.
     */
    protected static String trafficLightFile = "TrafficLightTable.txt";
    protected static String trafficFlowFile = "flow0901.txt";
    /**
     * The key is the first two fields joined by '-', and the value is fields 2 to 4. A later line
     * with the same key replaces the earlier one.
     */
    protected static Map<String, String[]> trafficLightMap = new HashMap<>();
    protected static Map<String, Integer[]> trafficFlowMap = new HashMap<>();


    static{
        // A failure is only printed. The maps keep whatever lines were read before it, and the
        // class still loads.
        try{
            BufferedReader in = new BufferedReader(new FileReader(trafficLightFile));
            String line;
            while((line = in.readLine()) != null){
                String[] lights = line.trim().split(",");
                String aKey = lights[0] + "-" + lights[1];
                String[] value = new String[]{lights[2], lights[3], lights[4]};
                trafficLightMap.put(aKey, value);
            }
            in.close();

            BufferedReader flowIn = new BufferedReader(new FileReader(trafficFlowFile));
            String flowLine;
            while((flowLine = flowIn.readLine()) != null){
                String[] aLine = flowLine.trim().split(",");
                String aKey = aLine[0] + "-" + aLine[1];
                // Each line needs at least 1682 fields. With fewer, parsing throws and the
                // remaining lines are not loaded.
                Integer[] aValue = new Integer[1680];
                for(int i = 0; i < aValue.length; i++){
                    aValue[i] = Integer.parseInt(aLine[i+2]);
                }
                trafficFlowMap.put(aKey, aValue);
            }
            flowIn.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static String readData(String taskId, String tag, int index) throws IOException{
        String flowString = null;
        try{
            Grade.setLightInfo(taskId, trafficLightMap);
            // For example, index 245 gives hour 2 and step 5 within that hour.
            int iHour = index / 120;
            int iIndex = index % 120;
            if(index == 0){
                Grade.initPenalty(taskId);
            }
            if(iIndex == 0){
                Grade.hourInit(taskId, trafficFlowMap, iHour);
            }

            Map<String, Integer> iFlowMap = Grade.getCurrentFlow(taskId, iIndex);

            ArrayList<String> records = new ArrayList<>();
            for(String aKey: iFlowMap.keySet()){
                String[] keyString = aKey.split("-");
                // Flow keys carry the task id as their third '-' part, so entries of other tasks
                // are skipped.
                if(keyString[2].equals(taskId)){
                    String aRecord = keyString[0] + "," + keyString[1] + "," + iFlowMap.get(aKey);
                    records.add(aRecord);
                }
            }
            // For example, two matches give "a,b,3;c,d,0". No matches give an empty string.
            flowString = StringUtils.join(records, ";");
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            // This runs even after a failure, in which case it logs "null" as the flow. Index 0
            // truncates input.txt and later steps append.
            writeFile("input.txt", taskId + "\t" + index + "\t" + flowString, index != 0);
        }

        return flowString;
    }

    private static void writeFile(String path, String outputStr, boolean append) {
        try{
            File file =new File(path);
            BufferedWriter writer=new BufferedWriter(new FileWriter(file, append));
            writer.write(outputStr + "\n");
            writer.flush();
            writer.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static int getTotalCount(String taskId, String tag){
        // Both arguments are ignored. 1680 equals the per-line count loaded above, that is 14
        // blocks of 120 steps.
        return 1680;
    }
}
