/*
 * Checks BusinessClock's conversions between business-zone days and UTC times, and that its zone
 * comes from the app.business-timezone property.
 */
package com.dalmetix.common.time;

import static org.assertj.core.api.Assertions.assertThat;

import com.dalmetix.example.ExampleApplication;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

@SpringBootTest(classes = ExampleApplication.class)
class BusinessClockTest {

    @Autowired
    BusinessClock clock;

    @Test
    void utcBoundsOfTheDaylightSavingChangeDay() {
        // Europe/Tirane moves from UTC+1 to UTC+2 on 2026-03-29, a 23-hour day.
        LocalDate day = LocalDate.of(2026, 3, 29);

        assertThat(clock.zone()).isEqualTo(ZoneId.of("Europe/Tirane"));
        // Local midnight is still at UTC+1, so it falls at 23:00 UTC the day before.
        assertThat(clock.startOfDayUtc(day)).isEqualTo("2026-03-28T23:00");
        // The next local midnight is already at UTC+2, so the day ends at 22:00 UTC.
        assertThat(clock.endOfDayUtcExclusive(day)).isEqualTo("2026-03-29T22:00");
        // The inclusive end is one second before the exclusive one.
        assertThat(clock.endOfDayUtcInclusive(day)).isEqualTo("2026-03-29T21:59:59");
    }

    @Test
    void hourAndDateOfUtcTimesAroundLocalMidnight() {
        LocalDateTime before = LocalDateTime.of(2026, 3, 28, 22, 59);
        LocalDateTime after = before.plusMinutes(1);

        // 22:59 UTC is 23:59 at UTC+1, still the 28th locally, and one minute later is local
        // midnight.
        assertThat(clock.hourOf(before)).isEqualTo(23);
        assertThat(clock.dateOf(before)).isEqualTo("2026-03-28");
        assertThat(clock.hourOf(after)).isZero();
        assertThat(clock.dateOf(after)).isEqualTo("2026-03-29");
    }

    @Test
    void theZoneComesFromTheProperty() {
        // A bare context holding only the clock and this property, so nothing else can set the
        // zone.
        new ApplicationContextRunner().withBean(BusinessClock.class)
                .withPropertyValues("app.business-timezone=Asia/Tokyo")
                .run(context -> assertThat(context.getBean(BusinessClock.class).zone()).isEqualTo(ZoneId.of("Asia/Tokyo")));
    }
}
