package com.dortefen.jiazheng.order.Bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A day of free times as the time pages keep it: the day shown as month and day, the chosen time
 * slot read back as its start and as the order's time, and a day without times.
 */
public class AppointmentTimeBeanTest {

    @Test
    public void theChosenSlotGivesItsStartAndTheOrdersTime() {
        AppointmentTimeBean day = new AppointmentTimeBean();
        day.setDate("2024-03-05");
        day.setTime("2024-03-05 08:00-11:00");
        assertEquals("03月05日", day.getDate());
        assertEquals("2024-03-05", day.getResultDate());
        assertEquals("08:00", day.getStartTime());
        assertEquals("2024-03-05 08:00:00", day.getTrueTme());

        day.setDate("next week");
        assertEquals("next week", day.getDate());
    }

    @Test
    public void aDayWithoutTimesHasNoList() {
        AppointmentTimeBean day = new AppointmentTimeBean();
        day.setList(new ArrayList<String>());
        assertFalse(day.hasData());
        assertNull(day.getList());
        day.setList(Arrays.asList("08:00", "08:30"));
        assertTrue(day.hasData());
        assertEquals(Arrays.asList("08:00", "08:30"), day.getList());
    }
}
