/*
 * Drives one graded step for task "data". readData builds the record of waiting cars, writeData
 * passes a reply to Grade, and the next readData shows the cars moved and step 1's counts added.
 * The second test checks that writeException drops the task's waiting cars and appends
 * "taskId\tmessage" to output.txt.
 */
package com.taobao.main.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * The step record and the reply on the shipped TrafficLightTable.txt and flow0901.txt.
 */
public class DefaultDataTest {

    /**
     * Records are compared as sets of their ';'-separated roads, so the order of the roads doesn't
     * matter.
     */
    private static HashSet<String> roads(String record) {
        return new HashSet<>(Arrays.asList(record.split(";")));
    }

    @Test
    public void aReplyMovesCarsAndAddsToThePenalty() throws Exception {
        assertEquals(roads("tl1,tl3,3;tl1,tl2,3;tl2,tl1,0;tl2,tl4,1"),
                roads(DefaultDataReader.readData("data", "", 0)));

        assertTrue(DefaultDataWriter.writeData("data", "tl1,tl3,1,1,1;tl1,tl2,0,0,0;tl2,tl1,0,0,0;tl2,tl4,1,1,1\n", 0));
        // tl1-tl3's 3 cars turn left onto tl2-tl1, tl2-tl4's car leaves; then step 1's counts
        assertEquals(roads("tl1,tl3,2;tl1,tl2,3;tl2,tl1,4;tl2,tl4,3"),
                roads(DefaultDataReader.readData("data", "", 1)));
        // 12 is the sum of the cars still waiting, 2+3+4+3, so no crossing pair adds its 10.
        assertEquals(12, Grade.getGrade("data"));

        // A reply with one road and no statuses makes writeData return false.
        assertFalse(DefaultDataWriter.writeData("data", "tl1,tl3,1", 1));
    }

    @Test
    public void writeExceptionClearsTheTaskAndLogsIt() throws Exception {
        DefaultDataReader.readData("failed", "", 0);
        assertTrue(DefaultDataWriter.writeException("failed", "broken"));
        assertTrue(Grade.getCurrentFlow("failed", 0).keySet().stream().noneMatch(k -> k.endsWith("-failed")));
        List<String> lines = Files.readAllLines(Paths.get("output.txt"));
        assertEquals("failed\tbroken", lines.get(lines.size() - 1));
    }
}
