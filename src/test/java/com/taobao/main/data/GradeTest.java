package com.taobao.main.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Grade's rules on small tables: a-b turns left onto c-a, c-a turns right onto a-c, a-c goes
 * straight onto c-a; every other way leads out.
 */
public class GradeTest {

    /**
     * Two blocks of counts for a-b, c-a and a-c: the given first counts, 1 car at step 1, 7 at
     * block 1's first step.
     */
    private static Map<String, Integer[]> flows(int... firstCounts) {
        Map<String, Integer[]> flows = new HashMap<>();
        String[] roads = {"a-b", "c-a", "a-c"};
        for (int r = 0; r < roads.length; r++) {
            Integer[] counts = new Integer[240];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = i == 0 ? firstCounts[r] : i == 1 ? 1 : i == 120 ? 7 : 0;
            }
            flows.put(roads[r], counts);
        }
        return flows;
    }

    private static void start(String taskId, int... firstCounts) {
        Map<String, String[]> lights = new HashMap<>();
        lights.put("a-b", new String[]{"c", "d", "e"});
        lights.put("c-a", new String[]{"f", "g", "a"});
        lights.put("a-c", new String[]{"i", "c", "k"});
        Grade.setLightInfo(taskId, lights);
        Grade.initPenalty(taskId);
        Grade.hourInit(taskId, flows(firstCounts), 0);
    }

    private static void setStatus(String taskId, String road, int left, int straight, int right) {
        Map<String, Integer[]> status = new HashMap<>();
        status.put(road + "-" + taskId, new Integer[]{left, straight, right});
        Grade.setCurrentStatus(status, 0);
    }

    private static void step(String taskId, int iIndex) {
        Grade.updateDynamicFlowTable(taskId, iIndex);
        Grade.updatePenalty(taskId, iIndex, 0);
    }

    private static int waiting(String taskId, String road) {
        return Grade.getCurrentFlow(taskId, 0).get(road + "-" + taskId);
    }

    @Test
    public void greenWaysPassFiveCarsEachOntoTheNextRoadOrOut() {
        start("moves", 12, 3, 4);
        setStatus("moves", "a-b", 1, 0, 1);
        setStatus("moves", "c-a", 0, 0, 1);
        setStatus("moves", "a-c", 0, 1, 0);
        step("moves", 0);
        // a-b: 5 left onto c-a, 5 right out, 2 held by the red straight way; then step 1's car
        assertEquals(2 + 1, waiting("moves", "a-b"));
        // c-a and a-c swap the cars they had before the step; what arrives moves no further
        assertEquals(5 + 4 + 1, waiting("moves", "c-a"));
        assertEquals(3 + 1, waiting("moves", "a-c"));
        assertEquals(3 + 10 + 4, Grade.getGrade("moves"));
    }

    @Test
    public void redWaysHoldCarsAndEachBlockBringsItsCounts() {
        start("held", 4, 0, 0);
        step("held", 0);
        assertEquals(4 + 1, waiting("held", "a-b"));
        step("held", 119);
        assertEquals(5, waiting("held", "a-b"));
        Grade.hourInit("held", flows(4, 0, 0), 1);
        assertEquals(7, waiting("held", "a-b"));
    }

    @Test
    public void crossingRoadsWithBothStraightWaysGreenCostTen() {
        start("crossing", 0, 0, 0);
        setStatus("crossing", "a-b", 0, 1, 0);
        step("crossing", 119);
        assertEquals(0, Grade.getGrade("crossing"));
        setStatus("crossing", "a-c", 0, 1, 0);
        step("crossing", 119);
        assertEquals(10, Grade.getGrade("crossing"));
    }

    @Test
    public void tasksAreKeptApart() {
        start("one", 6, 0, 0);
        start("two", 6, 0, 0);
        setStatus("one", "a-b", 1, 0, 0);
        step("one", 0);
        assertEquals(2 + 6 + 1, Grade.getGrade("one"));
        Grade.cleanCache("one");
        assertEquals(6, waiting("two", "a-b"));
        assertEquals(0, waiting("two", "c-a"));
        assertNull(Grade.getCurrentFlow("one", 0).get("a-b-one"));
    }
}
