/*
 * Converts between calendar days or hours in a configurable business time zone and UTC
 * LocalDateTime values: it gives a day's UTC start and end for queries and maps UTC timestamps
 * back to a local date and hour.
 */
package com.dalmetix.common.time;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class BusinessClock {

    private final ZoneId zone;

    public BusinessClock(@Value("${app.business-timezone:Europe/Tirane}") String tz) {
        this.zone = ZoneId.of(tz);
    }

    public ZoneId zone() { return zone; }

    public LocalDate today() {
        return ZonedDateTime.now(zone).toLocalDate();
    }

    /**
     * Takes midnight in the business zone and shifts it to UTC; in a zone one hour ahead of UTC,
     * local midnight becomes 23:00 of the previous UTC day.
     */
    public LocalDateTime startOfDayUtc(LocalDate day) {
        return day.atStartOfDay(zone)
                .withZoneSameInstant(ZoneId.of("UTC"))
                .toLocalDateTime();
    }

    public LocalDateTime endOfDayUtcExclusive(LocalDate day) {
        return startOfDayUtc(day.plusDays(1));
    }

    public LocalDateTime endOfDayUtcInclusive(LocalDate day) {
        // Ends one second before the next day's UTC start, for use as an inclusive upper bound.
        return endOfDayUtcExclusive(day).minusSeconds(1);
    }

    /** Hour-of-day in the business zone for a UTC instant. */
    public int hourOf(LocalDateTime utc) {
        return utc.atZone(ZoneId.of("UTC"))
                .withZoneSameInstant(zone)
                .getHour();
    }

    /** Calendar date in the business zone for a UTC instant. */
    public LocalDate dateOf(LocalDateTime utc) {
        return utc.atZone(ZoneId.of("UTC"))
                .withZoneSameInstant(zone)
                .toLocalDate();
    }
}
