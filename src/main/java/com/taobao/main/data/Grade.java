package com.taobao.main.data;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Scores a task step by step. A road "a-b" holds the cars waiting at light a that came from
 * light b; waiting cars and statuses are kept under "a-b-taskId", the rest per task id.
 */
public class Grade {
    private static final int CARS_PER_WAY = 5;
    private static final int CROSSING_PENALTY = 10;

    private static Map<String, Map<String, String[]>> lightInfo = new HashMap<>();
    private static Map<String, Map<String, Integer[]>> hourFlow = new HashMap<>();
    private static Map<String, Integer> currentFlow = new HashMap<>();
    private static Map<String, Integer[]> currentStatus = new HashMap<>();
    private static Map<String, Integer> penalty = new HashMap<>();

    /**
     * Keeps the task's light table: "a-b" to the lights reached by a left turn, straight on and
     * a right turn.
     */
    public static void setLightInfo(String taskId, Map<String, String[]> lights) {
        lightInfo.put(taskId, lights);
    }

    public static void initPenalty(String taskId) {
        penalty.put(taskId, 0);
    }

    /**
     * Keeps each road's 120 counts of block iHour and sets its waiting cars to the first count.
     */
    public static void hourInit(String taskId, Map<String, Integer[]> flows, int iHour) {
        Map<String, Integer[]> counts = new HashMap<>();
        for (Map.Entry<String, Integer[]> road : flows.entrySet()) {
            Integer[] block = Arrays.copyOfRange(road.getValue(), iHour * 120, iHour * 120 + 120);
            counts.put(road.getKey(), block);
            currentFlow.put(road.getKey() + "-" + taskId, block[0]);
        }
        hourFlow.put(taskId, counts);
    }

    /**
     * The waiting cars of every task, keys "a-b-taskId".
     */
    public static Map<String, Integer> getCurrentFlow(String taskId, int iIndex) {
        return currentFlow;
    }

    /**
     * Keeps the statuses {left, straight, right} of a reply, keys "a-b-taskId"; 1 is green.
     */
    public static void setCurrentStatus(Map<String, Integer[]> status, int iIndex) {
        currentStatus.putAll(status);
    }

    /**
     * Moves up to 5 of the cars that waited before the step through each green way, onto the
     * next road or out of the network, then adds each road's count for the next step.
     */
    public static void updateDynamicFlowTable(String taskId, int iIndex) {
        Map<String, String[]> lights = lightInfo.get(taskId);
        Map<String, Integer> before = new HashMap<>(currentFlow);
        for (Map.Entry<String, String[]> road : lights.entrySet()) {
            String aKey = road.getKey() + "-" + taskId;
            Integer[] status = currentStatus.get(aKey);
            int waiting = before.getOrDefault(aKey, 0);
            for (int way = 0; status != null && way < 3; way++) {
                if (status[way] != 1) {
                    continue;
                }
                int passed = Math.min(CARS_PER_WAY, waiting);
                waiting -= passed;
                currentFlow.put(aKey, waiting(aKey) - passed);
                String next = road.getValue()[way] + "-" + road.getKey().split("-")[0];
                if (lights.containsKey(next)) {
                    currentFlow.put(next + "-" + taskId, waiting(next + "-" + taskId) + passed);
                }
            }
        }
        if (iIndex + 1 < 120) {
            for (Map.Entry<String, Integer[]> road : hourFlow.get(taskId).entrySet()) {
                String aKey = road.getKey() + "-" + taskId;
                currentFlow.put(aKey, waiting(aKey) + road.getValue()[iIndex + 1]);
            }
        }
    }

    /**
     * Adds every car still waiting, and 10 for each pair of crossing roads with both straight
     * ways green.
     */
    public static void updatePenalty(String taskId, int iIndex, int iHour) {
        int sum = penalty.get(taskId);
        for (Map.Entry<String, Integer> flow : currentFlow.entrySet()) {
            if (flow.getKey().endsWith("-" + taskId)) {
                sum += flow.getValue();
            }
        }
        Map<String, String[]> lights = lightInfo.get(taskId);
        for (Map.Entry<String, String[]> road : lights.entrySet()) {
            String crossing = road.getKey().split("-")[0] + "-" + road.getValue()[0];
            if (lights.containsKey(crossing) && straightGreen(road.getKey() + "-" + taskId)
                    && straightGreen(crossing + "-" + taskId)) {
                sum += CROSSING_PENALTY;
            }
        }
        penalty.put(taskId, sum);
    }

    /**
     * The task's penalty so far; lower is better.
     */
    public static int getGrade(String taskId) {
        return penalty.getOrDefault(taskId, 0);
    }

    /**
     * Forgets the task's waiting cars, statuses, counts and light table.
     */
    public static void cleanCache(String taskId) {
        currentFlow.keySet().removeIf(aKey -> aKey.endsWith("-" + taskId));
        currentStatus.keySet().removeIf(aKey -> aKey.endsWith("-" + taskId));
        hourFlow.remove(taskId);
        lightInfo.remove(taskId);
    }

    private static int waiting(String aKey) {
        return currentFlow.getOrDefault(aKey, 0);
    }

    private static boolean straightGreen(String aKey) {
        Integer[] status = currentStatus.get(aKey);
        return status != null && status[1] == 1;
    }
}
